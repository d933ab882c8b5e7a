// Server stand-in, content from data.json: config and prices, versions, guide pages, ads and
// banners, home and tool pages, articles, law provisions, lawyers, services, contract templates,
// categories.
package zazserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zazserver.StubServer.Req;

import static zazserver.StubServer.*;

class Content {
    private final StubServer s;
    private final JsonObject data;
    private int lecture;

    Content(StubServer s) {
        this.s = s;
        data = s.data;
        Map<String, H> r = s.routes;
        r.put("config/show", q -> ok(o("assist", data.get("assist"), "config", data.get("config"))));
        r.put("do/config.getc", q -> with(res(11006, "成功", null), "assist", data.get("assist")));
        r.put("home/version", q -> {
            JsonArray a = new JsonArray();
            a.add(data.getAsJsonObject("version").get(q.p("flag").isEmpty() ? "android_user" : q.p("flag")));
            return ok(a);
        });
        r.put("do/Index.version", q -> ok(data.getAsJsonObject("version").get("android_lvs")));
        r.put("User/agree", q -> ok(o("content", s(data.getAsJsonObject("agree"), q.p("flag")))));
        r.put("advertisement/showbyid", q -> ok(data.get("guide")));
        r.put("home/indexTopAdv", q -> ok(regional(q.p("flag").equals("launch") ? "launch" : "banners", q)));
        r.put("home/incclick", q -> ok(null));
        r.put("home/governmentaffairs", q -> ok(regional("gov", q)));
        r.put("home/classroom", q -> {
            JsonObject l = lecture();
            lecture++;
            return ok(o("title", s(l, "title"), "describe", s(l, "content")));
        });
        r.put("do/Homepage.changeonce", q -> {
            lecture++;
            JsonArray a = new JsonArray();
            a.add(lecture());
            return ok(a);
        });
        r.put("tool/get_active", q -> ok(weburl(data.getAsJsonArray("active"))));
        r.put("tool/getdata", q -> ok(o("list", lawyers())));
        r.put("do/Homepage.getdata", q -> ok(o("orderdynamic", weburl(data.getAsJsonArray("active")),
                "lawyer", d(q.p("page")) > 1 ? new JsonArray() : lawyers())));
        r.put("do/Homepage.showrecommend", q -> with(ok(o("banner", regional("banners", q), "article", lecture(),
                "reading", page(list(data.getAsJsonArray("articles")), q, 10))), "total", data.getAsJsonArray("articles").size()));
        r.put("do/Content.mustread", q -> with(ok(page(list(matching("articles", q, "goods_type_id")), q, 20)), "ad", regional("banners", q)));
        r.put("do/Content.showread", q -> {
            JsonObject a = item("articles", q.p("show_id"));
            a.addProperty("browse", String.valueOf((int) d(s(a, "browse")) + 1));
            JsonObject u = find(s.users, "uid", q.p("uid"));
            return ok(with(a, "favor", u != null && has(u, "favContent", s(a, "id")) ? "1" : "0"));
        });
        r.put("do/Content.provision", q -> with(ok(page(list(data.getAsJsonArray("provisions")), q, 10)), "ad", regional("banners", q)));
        r.put("do/Content.showprovision", q -> {
            JsonObject p = item("provisions", q.p("show_id")), u = q.userOpt();
            return ok(with(p, "favor", u != null && has(u, "favContent", s(p, "id")) ? "1" : "0"));
        });
        r.put("find/globalsearch", q -> {
            List<JsonElement> l = new ArrayList<>();
            for (JsonElement e : data.getAsJsonArray("provisions"))
                if ((s(e.getAsJsonObject(), "title") + s(e.getAsJsonObject(), "content")).contains(q.p("key_words"))) l.add(e);
            JsonArray a = page(l, q, 10);
            return a.size() == 0 ? res(10001, "没有更多了", a) : ok(a);
        });
        r.put("find/gettype", q -> ok(data.get("findTypes")));
        r.put("find/share", q -> {
            JsonObject l = s.lawyer(q.p("id")), c = find(data.getAsJsonArray("articles"), "id", q.p("id"));
            if (c == null) c = find(data.getAsJsonArray("provisions"), "id", q.p("id"));
            if (q.p("type").equals("1") && l != null) return ok(o("title", s(l, "username") + "律师", "describe", s(l, "company"), "img", s(l, "face")));
            if (c == null) throw new Fail(10001, "内容不存在");
            return ok(o("title", s(c, "title"), "describe", c.has("describe") ? s(c, "describe") : s(c, "section"), "img", "/img/share.png"));
        });
        r.put("home/showall", q -> ok(weburl(data.getAsJsonArray("industries"))));
        r.put("do/Industry.showAll", q -> ok(weburl(data.getAsJsonArray("industries"))));
        r.put("home/getallmsg", q -> {
            JsonArray a = new JsonArray();
            a.add(data.get("court"));
            return ok(a);
        });
        // services: legal service (service), lawyer letters (itext), training, market (shop)
        r.put("goods/newgetgoodsbyid", q -> {
            JsonArray a = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("services"))
                if (s(e.getAsJsonObject(), "type").equals(q.p("type"))) a.add(with(e.getAsJsonObject(), "weburl", ""));
            return ok(a);
        });
        r.put("goods/newgetdetailbyid", q -> ok(with(item("services", q.p("id")), "weburl", "")));
        r.put("goods/newgetallgoods", q -> ok(item("services", q.p("id")).get("options")));
        r.put("goods/newgetdoc", q -> ok(data.get("doc")));
        // contract templates
        H types = q -> ok(o("goodstypeall", data.get("templateTypes"), "list", weburl(data.getAsJsonArray("templates"))));
        r.put("goods/newgetgoods", types);
        r.put("do/Goods.newgetgoods", types);
        r.put("goods/newgethtgoodsbyid", q -> ok(templates(q.p("id"))));
        r.put("do/Goods.newgethtgoodsbyid", q -> ok(o("list", templates(q.p("id")))));
        r.put("goods/newgethtdetailbyid", q -> {
            JsonObject t = item("templates", q.p("id")), u = q.userOpt();
            return ok(with(t, "weburl", "", "favor", u != null && has(u, "favGoods", s(t, "id")) ? "1" : "0", "other", others(t)));
        });
        r.put("do/Goods.newgethtdetailbyid", q -> {
            JsonObject t = item("templates", q.p("id"));
            return ok(o("list", o("sevice_content", s(t, "detail"), "img", s(t, "img")), "other", others(t)));
        });
        r.put("do/Goodsva.showByid", q -> ok(matching("goodsva", q, "name_en")));
        // lawyers
        r.put("lawyer/showall", q -> {
            List<JsonElement> l = new ArrayList<>();
            for (JsonElement e : data.getAsJsonArray("lawyers")) {
                JsonObject w = e.getAsJsonObject();
                String region = q.p("regionid"), ind = q.p("industryid"), years = q.p("practicestartime");
                if ((region.isEmpty() || region.equals(s(w, "pro_id")) || region.equals(s(w, "city_id")))
                        && (ind.isEmpty() || has(w, "industry", ind)) && (d(years) <= d(s(w, "practicestartime")))
                        && (!q.p("is_free_receipt").equals("1") || s(w, "free").equals("1"))) l.add(s.lawyerOut(w));
            }
            return ok(o("total", l.size(), "list", page(l, q, 10)));
        });
        r.put("do/Lawyer.showByid", q -> {
            JsonObject l = s.lawyer(q.p("lawyerid"));
            if (l == null) throw new Fail(10001, "律师不存在");
            JsonArray comments = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("comments")) if (s(e.getAsJsonObject(), "lid").equals(s(l, "lawid"))) comments.add(e);
            return ok(with(s.lawyerOut(l), "info", o("practicelaw", s(l, "company"), "practicestartime", s(l, "practicestartime")), "comment", comments));
        });
    }

    /** The entries of a list whose field holds the value sent under the same name (all when none is sent). */
    private JsonArray matching(String list, Req q, String field) {
        JsonArray a = new JsonArray();
        for (JsonElement e : data.getAsJsonArray(list)) if (match(q, e.getAsJsonObject(), field, field)) a.add(e);
        return a;
    }

    /** The entries of a list for the region sent (pro, city, area or regionid: a name or a code, a district's code within its city's); entries without a region answer every region. */
    private JsonArray regional(String list, Req q) {
        JsonArray a = new JsonArray();
        for (JsonElement e : data.getAsJsonArray(list)) {
            JsonObject x = e.getAsJsonObject();
            boolean in = !x.has("region");
            for (String k : new String[]{"pro", "city", "area", "regionid"}) {
                String v = q.p(k);
                in |= !v.isEmpty() && (v.equals(s(x, "region_cn")) || v.matches("\\d{6}") && v.startsWith(s(x, "region").replaceAll("(00)+$", "")));
            }
            if (in) a.add(x);
        }
        return a;
    }

    private JsonObject lecture() {
        JsonArray a = data.getAsJsonArray("lectures");
        return a.get(lecture % a.size()).getAsJsonObject();
    }

    private JsonObject item(String list, String id) {
        JsonObject o = find(data.getAsJsonArray(list), "id", id);
        if (o == null) throw new Fail(10001, "内容不存在");
        return o;
    }

    private JsonArray lawyers() {
        JsonArray a = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("lawyers")) a.add(s.lawyerOut(e.getAsJsonObject()));
        return a;
    }

    private static JsonArray weburl(JsonArray in) {
        JsonArray a = new JsonArray();
        for (JsonElement e : in) a.add(with(e.getAsJsonObject(), "weburl", ""));
        return a;
    }

    private JsonArray templates(String tid) {
        JsonArray a = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("templates"))
            if (s(e.getAsJsonObject(), "tid").equals(tid)) a.add(with(e.getAsJsonObject(), "weburl", ""));
        return a;
    }

    private JsonArray others(JsonObject t) {
        JsonArray a = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("templates"))
            if (!s(e.getAsJsonObject(), "id").equals(s(t, "id"))) a.add(o("id", s(e.getAsJsonObject(), "id"), "goods_name", s(e.getAsJsonObject(), "goods_name")));
        return a;
    }
}
