// Server stand-in, the user's own content: favourites, followed lawyers, paid questions with
// answers, follow-ups and adoption, feedback with files, system messages.
package zazserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static zazserver.StubServer.*;

class Social {
    private final StubServer s;

    Social(StubServer s) {
        this.s = s;
        Map<String, H> r = s.routes;
        JsonObject data = s.data;
        // favourites: contract templates (type 7) and content (articles, provisions)
        r.put("find/collection", q -> {
            JsonObject u = q.user();
            if (q.p("type").equals("7")) return toggle(u, "favGoods", q.p("id")) ? res(10000, "收藏成功", null) : res(10001, "取消收藏", null);
            boolean on = toggle(u, "favContent", q.p("id"));
            return ok(on ? "收藏成功" : "取消收藏", o("info", on ? "1" : "0"));
        });
        r.put("do/Userinfo.favor", q -> toggle(q.user(), "favContent", q.p("contentid")) ? res(10000, "收藏成功", null) : res(10001, "取消收藏", null));
        r.put("member/getcollection", q -> {
            JsonObject u = q.user();
            JsonArray goods = new JsonArray(), law = new JsonArray(), articles = new JsonArray();
            for (JsonElement id : arr(u, "favGoods")) {
                JsonObject t = find(data.getAsJsonArray("templates"), "id", id.getAsString());
                if (t != null) goods.add(o("id", s(t, "id"), "goods_name", s(t, "goods_name"), "weburl", "", "goods_img", s(t, "img")));
            }
            for (JsonElement id : arr(u, "favContent")) {
                JsonObject p = find(data.getAsJsonArray("provisions"), "id", id.getAsString()), a = find(data.getAsJsonArray("articles"), "id", id.getAsString());
                if (p != null) law.add(o("id", s(p, "id"), "title", s(p, "title"), "add_time", s(p, "release_time"), "section", s(p, "section")));
                if (a != null) articles.add(o("id", s(a, "id"), "title", s(a, "title"), "weburl", "", "thumbnail", s(a, "thumbnail"), "click", s(a, "browse")));
            }
            JsonObject all = o("goods", goods, "law", law, "long_article", articles, "short_article", new JsonArray());
            return goods.size() + law.size() + articles.size() == 0 ? res(10001, "暂无收藏", all) : ok(all);
        });
        r.put("do/Userinfo.delcollect", q -> {
            JsonObject u = q.user();
            for (String id : q.p("goodsid").split(",")) arr(u, "favGoods").remove(GSON.toJsonTree(id));
            for (String id : q.p("contentid").split(",")) arr(u, "favContent").remove(GSON.toJsonTree(id));
            return ok("删除成功", null);
        });
        r.put("member/getguanzhu", q -> {
            JsonArray a = new JsonArray();
            for (JsonElement id : arr(q.user(), "follows")) {
                JsonObject l = s.lawyer(id.getAsString());
                if (l != null) a.add(s.lawyerOut(l));
            }
            return ok(a);
        });
        // questions with a coin (法币) reward
        r.put("question/add", q -> {
            JsonObject u = q.user();
            double pay = d(q.p("pay_coin")), coin = d(s(u, "coin"));
            if (q.p("describe").isEmpty()) throw new Fail(10001, "请填写问题描述");
            if (pay < d(s(data.getAsJsonObject("assist"), "question_price"))) throw new Fail(10001, "赏金不能少于" + s(data.getAsJsonObject("assist"), "question_price") + "法币");
            if (pay > coin) throw new Fail(10001, "法币不足");
            u.addProperty("coin", num(coin - pay));
            s.questions.add(o("id", String.valueOf(++s.seq), "uid", s(u, "uid"), "describe", q.p("describe"), "pay_coin", num(pay),
                    "goods_type_id", q.p("goods_type_id"), "province_cn", q.p("province_cn"), "city_cn", q.p("city_cn"), "area_cn", q.p("area_cn"),
                    "province_id", q.p("province"), "city_id", q.p("city"), "area_id", q.p("area"), "add_time", now(), "status", "1",
                    "read_num", "0", "lid", "", "answers", new JsonArray()));
            return ok("发布成功", null);
        });
        r.put("question/showquestion", q -> {
            List<JsonElement> l = new ArrayList<>();
            for (JsonObject x : newest())
                if (s(x, "describe").contains(q.p("keywords")) && match(q, x, "goods_type_id", "goods_type_id") && match(q, x, "status", "status")
                        && match(q, x, "province_cn", "province_id") && match(q, x, "city_cn", "city_id") && match(q, x, "area_cn", "area_id"))
                    l.add(out(x));
            return ok(o("total", l.size(), "list", page(l, q, 10)));
        });
        r.put("do/Question.showquestion", q -> {
            List<JsonElement> l = new ArrayList<>();
            for (JsonObject x : newest()) if (match(q, x, "industry_id", "goods_type_id")) l.add(out(x));
            JsonArray a = page(l, q, 10);
            return a.size() == 0 ? res(10004, "没有更多了", a) : ok(a);
        });
        r.put("question/showallByid", q -> {
            JsonObject x = find(s.questions, "id", q.p("id"));
            if (x == null) throw new Fail(10001, "问题不存在");
            x.addProperty("read_num", String.valueOf((int) d(s(x, "read_num")) + 1));
            JsonArray answers = new JsonArray();
            for (JsonElement e : arr(x, "answers")) {
                JsonObject a = e.getAsJsonObject(), l = s.lawyer(s(a, "lid"));
                answers.add(with(a, "uid", s(a, "lid"), "username", s(l, "username"), "province", s(l, "province"), "city", s(l, "city"),
                        "practicelaw", s(l, "company"), "face", s(l, "face"), "addtime", time(s(a, "add_time")), "zhui", timed(arr(a, "zhui"), "addtime")));
            }
            return ok(o("question", out(x), "answer", answers));
        });
        r.put("question/editByid", q -> {
            JsonObject u = q.user(), x = null, a = null;
            for (JsonElement e : s.questions)
                for (JsonElement f : arr(e.getAsJsonObject(), "answers"))
                    if (s(f.getAsJsonObject(), "id").equals(q.p("id"))) { x = e.getAsJsonObject(); a = f.getAsJsonObject(); }
            if (x == null) throw new Fail(10001, "回答不存在");
            if (!s(x, "uid").equals(s(u, "uid"))) throw new Fail(10001, "只能采纳自己问题的回答");
            if (s(x, "status").equals("2")) throw new Fail(10001, "已采纳过回答");
            x.addProperty("status", "2");
            x.addProperty("lid", s(a, "lid"));
            a.addProperty("status", "2");
            return ok("采纳成功", null);
        });
        r.put("question/questionagain", q -> {
            JsonObject u = q.user(), x = find(s.questions, "id", q.p("id")), a = x == null ? null : find(arr(x, "answers"), "id", q.p("aid"));
            if (a == null) throw new Fail(10001, "回答不存在");
            if (q.p("content").isEmpty()) throw new Fail(10001, "请填写追问内容");
            String[] place = (s(u, "detail") + "--").split("-");
            arr(a, "zhui").add(o("user_type", "0", "uid", s(u, "uid"), "username", s(u, "nickname"), "nickname", s(u, "nickname"),
                    "province", place[0], "pro", place[0], "city", place.length > 1 ? place[1] : "", "face", s(u, "face"), "headportrait", s(u, "face"),
                    "content", q.p("content"), "addtime", now()));
            return ok("追问成功", null);
        });
        // feedback and messages
        r.put("user/complaint", q -> {
            JsonObject u = q.user();
            if (q.p("content").isEmpty()) throw new Fail(10001, "请填写反馈内容");
            List<String> files = q.files.getOrDefault("images[]", q.files.getOrDefault("images", new ArrayList<>()));
            s.complaints.add(o("uid", s(u, "uid"), "phone", q.p("phone"), "content", q.p("content"), "type", q.p("type"), "tag", q.p("tag"), "images", files));
            return ok("提交成功", null);
        });
        // system messages, and the answers to the user's questions for the message centre's 留言 list (pid = question id)
        r.put("msg/sysmsg", q -> {
            JsonObject u = q.user();
            JsonArray a = new JsonArray();
            for (JsonObject x : newest())
                if (s(x, "uid").equals(s(u, "uid"))) for (JsonElement e : arr(x, "answers"))
                    a.add(o("pid", s(x, "id"), "username", s(s.lawyer(s(e.getAsJsonObject(), "lid")), "username"), "add_time", s(e.getAsJsonObject(), "add_time")));
            // SystemActivity shows a system message's time as sent; MessageActivity formats the answers' own.
            return ok(o("list", page(list(timed(data.getAsJsonArray("sysmsg"), "add_time")), q, 20), "answer", a));
        });
    }

    /** Copies of the entries with the unix seconds under key made ready to read. */
    private static JsonArray timed(JsonArray in, String key) {
        JsonArray a = new JsonArray();
        for (JsonElement e : in) a.add(with(e.getAsJsonObject(), key, time(s(e.getAsJsonObject(), key))));
        return a;
    }

    private static JsonArray arr(JsonObject o, String k) {
        if (!o.has(k)) o.add(k, new JsonArray());
        return o.getAsJsonArray(k);
    }

    private List<JsonObject> newest() {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : s.questions) l.add(0, e.getAsJsonObject());
        return l;
    }

    /** A question under every key its lists and detail read, with the asker's name and picture; its time ready to read (the lists show it as sent). */
    private JsonObject out(JsonObject x) {
        JsonObject u = find(s.users, "uid", s(x, "uid")), x2 = x.deepCopy(), t = find(s.data.getAsJsonArray("industries"), "id", s(x, "goods_type_id"));
        x2.remove("answers");
        String face = u == null ? "/img/face.png" : s(u, "face"), n = String.valueOf(arr(x, "answers").size()), at = time(s(x, "add_time"));
        return with(x2, "nickname", u == null ? "网友" : s(u, "nickname"), "face", face, "headportrait", face, "weburl", "",
                "pro", s(x, "province_cn"), "city", s(x, "city_cn"), "add_time", at, "addtime", at, "answer", n, "answer_num", n,
                "type_cn", s(t, "name"));
    }
}
