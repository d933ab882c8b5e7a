// Server stand-in, orders: creation and payment from wallet or coin (法币), unpaid WeChat/Alipay
// orders and top-ups, lawyer acceptance, cancel, reassign, confirm, refund request, review, delete,
// legal-aid orders and exclusive lawyers.
package zazserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import zazserver.StubServer.Req;

import static zazserver.StubServer.*;

class Orders {
    private final StubServer s;
    private final JsonArray orders;

    Orders(StubServer s) {
        this.s = s;
        orders = s.orders;
        Map<String, H> r = s.routes;
        r.put("order/add", q -> {
            JsonObject u = q.user(), o = create(u, q, q.p("goods_type_en"), q.p("total"));
            String way = q.p("payway");
            pay(u, o, way, q.p("deduction").equals("1"), 10001);
            return ok(o.get("pay").getAsString().equals("1") ? "支付成功" : "订单已创建",
                    o("order_no", s(o, "order_no"), "describe", s(o, "describe"), "info", payInfo(way, s(o, "order_no"), s(o, "total"))));
        });
        r.put("do/Order.add", q -> {
            JsonObject u = q.user(), o = create(u, q, q.p("goods_type_en"), q.p("total"));
            String way = q.p("payway");
            pay(u, o, way, false, 11808);
            JsonElement info = payInfo(way, s(o, "order_no"), s(o, "total"));
            if (info.isJsonObject()) info.getAsJsonObject().addProperty("order_no", s(o, "order_no"));
            JsonObject res = res(11800, "提交成功", info.isJsonNull() ? o("code", 11800) : info);
            res.addProperty("order_no", s(o, "order_no"));
            return res;
        });
        r.put("order/repay", q -> {
            JsonObject u = q.user(), o = mine(u, "id", q.p("id"));
            if (!s(o, "pay").equals("0") || !s(o, "create").equals("1")) throw new Fail(10001, "订单无需支付");
            pay(u, o, q.p("payway"), false, 10001);
            return ok(s(o, "pay").equals("1") ? "支付成功" : "请完成支付", o("order_no", s(o, "order_no"), "info", payInfo(q.p("payway"), s(o, "order_no"), s(o, "total"))));
        });
        r.put("order/recharge", q -> {
            JsonObject u = q.user();
            String way = q.p("payway"), no = "R" + now() + (++s.seq);
            if (d(q.p("total")) <= 0) throw new Fail(10001, "请输入正确的充值金额");
            if (!way.equals("wxpay") && !way.equals("alipay")) throw new Fail(10001, "请选择支付方式");
            s.recharges.add(o("order_no", no, "uid", s(u, "uid"), "total", money(d(q.p("total"))), "payway", way, "pay", "0"));
            return ok(o("order_no", no, "info", payInfo(way, no, money(d(q.p("total"))))));
        });
        r.put("member/myorder", q -> {
            JsonObject u = q.user();
            boolean tab = !q.p("deliver").isEmpty() || !q.p("receive").isEmpty();
            List<JsonElement> l = listed(u, o -> !s(o, "goods_type_en").equals("help") && in(q, o, "pay") && in(q, o, "deliver")
                    && in(q, o, "receive") && in(q, o, "refund") && (!tab || q.p("refund").isEmpty() && s(o, "refund").equals("0") && s(o, "create").equals("1")));
            return ok(o("total", l.size(), "list", page(l, q, 10)));
        });
        r.put("do/Userinfo.allorder", q -> ok(page(listed(q.user(), o -> !s(o, "goods_type_en").equals("help") && in(q, o, "refund")), q, 10)));
        r.put("do/Userinfo.refundorder", q -> ok(page(listed(q.user(), o -> !s(o, "refund").equals("0")), q, 10)));
        r.put("help/orderlist", q -> ok(o("list", page(listed(q.user(), o -> s(o, "goods_type_en").equals("help")), q, 10))));
        H cancel = q -> {
            JsonObject u = q.user(), o = mine(u, "order_no", q.p("order_no"));
            if (s(o, "create").equals("-1")) throw new Fail(10001, "订单已取消");
            if (!s(o, "ustatus").equals("0")) throw new Fail(11888, "律师已接单，无法取消");
            o.addProperty("create", "-1");
            o.addProperty("ustatus", "-1");
            if (s(o, "pay").equals("1") && !s(o, "goods_type_en").equals("help")) {
                u.addProperty("wallet", money(d(s(u, "wallet")) + d(s(o, "paid_wallet"))));
                u.addProperty("coin", num(d(s(u, "coin")) + d(s(o, "paid_coin"))));
                o.addProperty("refund", "2");
            }
            return res(11800, "订单已取消", null);
        };
        r.put("member/cancelorder", cancel);
        r.put("help/cancelOrder", cancel);
        H accept = q -> {
            JsonObject u = q.user(), o = mine(u, "order_no", q.p("order_no"));
            if (s(o, "create").equals("-1")) throw new Fail(10001, "订单已取消");
            if (s(o, "pay").equals("0")) throw new Fail(10001, "订单未支付");
            if (s(o, "ustatus").equals("0")) {
                int polls = (int) d(s(o, "polls")) + 1;
                o.addProperty("polls", String.valueOf(polls));
                if (polls < 2) return res(10109, "等待律师接单", null);
                if (s.lawyer(s(o, "lid")) == null) o.addProperty("lid", pick(s(o, "gid"), ""));
                o.addProperty("ustatus", "1");
            }
            JsonObject l = s.lawyer(s(o, "lid"));
            return ok("律师已接单", o("username", s(l, "username"), "list", s(l, "lawid"), "weburl", "", "face", s(l, "face")));
        };
        r.put("home/jiedanajax", accept);
        r.put("help/jiedanajax", accept);
        H help = q -> {
            JsonObject u = q.user(), o = create(u, q, "help", "0");
            o.addProperty("pay", "1");
            orders.add(o);
            return ok("提交成功", o("order_no", s(o, "order_no")));
        };
        r.put("do/Helporder.helporder", help);
        r.put("help/helporder", help);
        r.put("member/getlawyer", q -> {
            JsonObject o = mine(q.user(), "order_no", q.p("order_no"));
            if (!s(o, "ustatus").equals("1") || !s(o, "deliver").equals("0")) throw new Fail(10001, "当前订单不能重新分配");
            int times = (int) d(s(o, "reassign"));
            if (times >= 3) throw new Fail(10001, "重新分配已超过三次");
            o.addProperty("reassign", String.valueOf(times + 1));
            o.addProperty("lid", pick(s(o, "gid"), s(o, "lid")));
            return ok("已重新分配律师", null);
        });
        r.put("member/confirmContactOrder", q -> {
            step(q, "deliver", "2").addProperty("deliver", "1");
            return ok("确认服务成功", null);
        });
        r.put("member/endorder", q -> {
            JsonObject o = step(q, "ustatus", "1");
            o.addProperty("ustatus", "2");
            o.addProperty("receive", "1");
            o.addProperty("deliver", "1");
            return res(11850, "确认订单成功", null);
        });
        r.put("member/refund", q -> {
            JsonObject o = mine(q.user(), "id", q.p("id"));
            if (q.p("refund_cause").isEmpty()) throw new Fail(10001, "请填写退款原因");
            if (!s(o, "pay").equals("1") || !s(o, "refund").equals("0") || s(o, "create").equals("-1")) throw new Fail(10001, "该订单不能申请退款");
            o.addProperty("refund", "1");
            o.addProperty("refund_cause", q.p("refund_cause"));
            return ok("退款申请已提交", null);
        });
        r.put("member/delOrder", q -> {
            JsonObject o = mine(q.user(), "id", q.p("id"));
            if (!s(o, "create").equals("-1") && !s(o, "ustatus").equals("2") && !s(o, "refund").equals("2")) throw new Fail(10001, "订单进行中，不能删除");
            orders.remove(o);
            return ok("删除成功", null);
        });
        r.put("comment/add", q -> {
            JsonObject u = q.user(), o = mine(u, "order_no", q.p("order_no"));
            if (q.p("content").isEmpty()) throw new Fail(10001, "请填写评价内容");
            if (!s(o, "ustatus").equals("2") || s(o, "comment").equals("1")) throw new Fail(10001, "该订单不能评价");
            o.addProperty("comment", "1");
            s.data.getAsJsonArray("comments").add(o("lid", s(o, "lid"), "face", s(u, "face"), "nickname", s(u, "nickname"),
                    "address", s(u, "detail").replace("-", " "), "content", q.p("content"), "star", q.p("star")));
            return ok("评价成功", null);
        });
        r.put("member/mylawyer", q -> {
            JsonArray a = new JsonArray();
            JsonObject u = q.user();
            if (u.has("mylawyer")) for (JsonElement e : u.getAsJsonArray("mylawyer")) {
                JsonObject m = e.getAsJsonObject(), l = s.lawyer(s(m, "lid"));
                String industry = list(s.industries(l)).stream().map(i -> s(i.getAsJsonObject(), "name")).collect(Collectors.joining("-"));
                a.add(with(m, "username", s(l, "username"), "weburl", "", "face", s(l, "face"), "online", s(l, "online"),
                        "work_time", s(l, "practicestartime"), "province_cn", s(l, "province"), "city_cn", s(l, "city"),
                        "company", s(l, "company"), "industry", industry));
            }
            return ok(o("list", a));
        });
        r.put("do/lawyer.check_exclusive", q -> {
            JsonObject u = q.user();
            if (u.has("mylawyer")) for (JsonElement e : u.getAsJsonArray("mylawyer"))
                if (s(e.getAsJsonObject(), "lid").equals(q.p("lid")) && s(e.getAsJsonObject(), "status").equals("1")) return ok("专职律师", null);
            return res(10001, "不是专职律师", null);
        });
    }

    /** A new order of the user from the request fields, not yet stored. */
    private JsonObject create(JsonObject u, Req q, String type, String total) {
        String id = String.valueOf(++s.seq), title = q.p("title");
        return o("id", id, "order_no", "Z" + now() + id, "uid", s(u, "uid"), "lid", q.p("lid"), "gid", q.p("gid"), "oid", "",
                "title", title, "goods_name", title, "goods_type_en", type, "payway", q.p("payway"), "total", total, "price", q.p("price"),
                "urgent", q.p("urgent").isEmpty() ? "0" : q.p("urgent"), "describe", q.p("describe"), "tel", q.p("phone"),
                "trademark_name", q.p("trademark_name"), "add_time", now(), "status", "1", "ustatus", "0", "create", "1", "pay", "0",
                "deliver", "0", "receive", "0", "comment", "0", "refund", "0", "icon", "/img/order.png", "paid_wallet", "0", "paid_coin", "0");
    }

    /** Pays from wallet or coin (moving the balance) and stores the order; wxpay/alipay leave it unpaid. */
    private void pay(JsonObject u, JsonObject o, String way, boolean deduction, int failCode) {
        JsonObject assist = s.data.getAsJsonObject("assist");
        double total = d(s(o, "total")), wallet = d(s(u, "wallet")), coin = d(s(u, "coin"));
        double extra = deduction ? d(s(assist, "deduction_coin_num")) : 0, byCoin = way.equals("coin") ? total * d(s(assist, "expcoin")) : 0;
        if (way.equals("wallet") && total > wallet + 1e-9) throw new Fail(failCode, "余额不足");
        if (way.equals("wallet") || way.equals("coin")) {
            if (byCoin + extra > coin + 1e-9) throw new Fail(failCode, "法币不足");
            double byWallet = way.equals("wallet") ? total : 0;
            u.addProperty("wallet", money(wallet - byWallet));
            u.addProperty("coin", num(coin - byCoin - extra));
            o.addProperty("paid_wallet", money(byWallet));
            o.addProperty("paid_coin", num(byCoin + extra));
            o.addProperty("pay", "1");
        } else if (!way.equals("wxpay") && !way.equals("alipay")) throw new Fail(failCode, "请选择支付方式");
        o.addProperty("payway", way);
        if (!orders.contains(o)) orders.add(o);
    }

    /** The order fields WeChat Pay / Alipay callers read; the payment itself never completes here. */
    private static JsonElement payInfo(String way, String no, String total) {
        if (way.equals("wxpay")) return o("appid", "wx0000000000000000", "partnerid", "1900000000", "mch_id", "1900000000", "prepay_id", "wx" + no,
                "nonce_str", Long.toHexString(no.hashCode()), "timestamp", now(), "package", "Sign=WXPay", "sign", "0", "order_no", no);
        if (way.equals("alipay")) return new JsonPrimitive("app_id=2021000000000000&method=alipay.trade.app.pay&out_trade_no=" + no + "&total_amount=" + total);
        return JsonNull.INSTANCE;
    }

    private JsonObject mine(JsonObject u, String key, String v) {
        JsonObject o = find(orders, key, v);
        if (o == null || !s(o, "uid").equals(s(u, "uid"))) throw new Fail(10001, "订单不存在");
        return o;
    }

    /** The user's order by order_no, which must be in the given state and not in refund. */
    private JsonObject step(Req q, String key, String from) {
        JsonObject o = mine(q.user(), "order_no", q.p("order_no"));
        if (!s(o, key).equals(from) || !s(o, "refund").equals("0")) throw new Fail(10001, "订单状态已变化");
        return o;
    }

    /** Whether the order's field is one of the comma-separated values asked for (or none asked). */
    private static boolean in(Req q, JsonObject o, String k) {
        return q.p(k).isEmpty() || ("," + q.p(k) + ",").contains("," + s(o, k) + ",");
    }

    /** The user's orders that pass the test, newest first, each with its lawyer's fields under every key the lists read. */
    private List<JsonElement> listed(JsonObject u, Predicate<JsonObject> test) {
        List<JsonElement> l = new java.util.ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            JsonObject o = orders.get(i).getAsJsonObject();
            if (!s(o, "uid").equals(s(u, "uid")) || !test.test(o)) continue;
            JsonObject law = s.lawyer(s(o, "lid"));
            String name = law == null ? "" : s(law, "username");
            l.add(with(o, "addtime", s(o, "add_time"), "lawyer", name, "lawyer_name", name, "username", name, "weburl", "",
                    "face", law == null ? s(o, "icon") : s(law, "face"), "phone", law == null ? "" : s(law, "phone")));
        }
        return l;
    }

    /** A lawyer for an order: one practising in the category gid, other than the current one if possible. */
    private String pick(String gid, String not) {
        String any = null;
        for (JsonElement e : s.data.getAsJsonArray("lawyers")) {
            JsonObject l = e.getAsJsonObject();
            if (s(l, "lawid").equals(not)) continue;
            if (has(l, "industry", gid)) return s(l, "lawid");
            if (any == null) any = s(l, "lawid");
        }
        return any == null ? not : any;
    }
}
