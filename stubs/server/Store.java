/*
 * The constructor reads /server/seed.json from the classpath and builds the area tree, with a
 * leading 全国 entry and a 不限 choice under each province, then hashes that tree's JSON for the areas
 * call; it also seeds users, cards and groups with times counted back from start-up. Each handler
 * takes a Req and returns a map built by res or ok, and most rejected requests are thrown as Fail
 * with a 400, 401 or 404 code and a message. login checks a code issued by sendCode and hands out
 * a token, which me and needMe look up from the Authorization header. Purchases run in order:
 * payOrder records an unpaid order, markPaid flags it, and then vasGenerate, openGroup or
 * joinGroup makes the card or group. The result is kept in the order's made field, so repeating
 * that last call does not make a second one. All of this state is held in the object's own maps
 * and lists.
 */
package server;

// The server stand-in's data: the seed catalogue (spots, areas, routes, services, cards, groups) and
// the state kept while it runs (codes sent, users and tokens, cards, orders, groups).

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.robot.common.utils.crypto.CryptoUtils;
import com.robot.common.utils.crypto.HashUtil;
import com.robot.common.utils.crypto.SecretUtils;
import server.ApiServer.Req;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

class Store {

    static final int PAGE = 20;
    static final long HOUR = 3_600_000L, DAY = 24 * HOUR, SMS_GAP = 60_000L, SMS_TTL = 300_000L, TOKEN_TTL = 30 * DAY;

    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static class User {
        long id;
        String mobile, name, imei;
    }

    static class Token {
        User user;
        long until;
    }

    static class Sms {
        String mobile, id, code, temp;
        long at;
        boolean used;
    }

    static class Card {
        String cardNo, cdkNo, holder, rev, give, name, idCardNo;
        int cdkType;
        JsonObject svc;
        long buyAt, startAt;
    }

    static class Order {
        String no, channel, address, travelDate;
        User user;
        int type;
        long amount;
        JsonObject svc, route;
        Group group;
        boolean paid;
        Object made;
    }

    static class Group {
        String id, province, city, district, travelDate;
        JsonObject route;
        long startAt, endAt;
        final List<Member> members = new ArrayList<>();
    }

    static class Member {
        User user;
        long at;
        String orderNo;
    }

    private final JsonObject seed;
    private final List<JsonObject> spots, routes, services;
    private final List<Object> areas = new ArrayList<>();
    private final String areaMd5;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Token> tokens = new HashMap<>();
    private final Map<String, Sms> sms = new HashMap<>(), lastSms = new HashMap<>();
    private final List<Card> cards = new ArrayList<>();
    private final Map<String, Order> orders = new HashMap<>();
    private final List<Group> groups = new ArrayList<>();
    private final Map<String, JsonObject> devices = new HashMap<>();
    private final List<JsonObject> logs = new ArrayList<>();
    private final Random random = new Random();
    private long seq;

    Store() {
        seed = JsonParser.parseReader(new InputStreamReader(Store.class.getResourceAsStream("/server/seed.json"),
                StandardCharsets.UTF_8)).getAsJsonObject();
        spots = list("spots");
        routes = sorted(list("routes"));
        services = sorted(list("services"));
        areas.add(area("全国", Collections.singletonList(area("不限", null))));
        for (Map.Entry<String, JsonElement> p : seed.getAsJsonObject("areas").entrySet()) {
            List<Object> cities = new ArrayList<>(Collections.singletonList(area("不限", null)));
            for (Map.Entry<String, JsonElement> c : p.getValue().getAsJsonObject().entrySet()) {
                List<Object> districts = new ArrayList<>();
                for (JsonElement d : c.getValue().getAsJsonArray()) districts.add(area(d.getAsString(), null));
                cities.add(area(c.getKey(), districts));
            }
            areas.add(area(p.getKey(), cities));
        }
        areaMd5 = HashUtil.hash(ApiServer.GSON.toJson(areas));
        long now = now();
        for (JsonObject u : list("users")) user(str(u, "mobile")).name = str(u, "name");
        for (JsonObject o : list("cards")) {
            Card c = new Card();
            c.cardNo = str(o, "cardNo");
            c.cdkNo = str(o, "cdkNo");
            c.cdkType = num(o, "cdkType");
            c.svc = find(services, "id", str(o, "service"));
            c.holder = str(o, "mobile");
            if (o.has("boughtDays")) c.buyAt = now - num(o, "boughtDays") * DAY;
            if (o.has("activeDays")) c.startAt = now - num(o, "activeDays") * DAY;
            cards.add(c);
        }
        for (JsonObject o : list("groups")) {
            Group g = new Group();
            g.id = str(o, "id");
            g.route = find(routes, "id", str(o, "route"));
            String[] area = str(o, "area").split("-");
            g.province = area[0];
            g.city = area[1];
            g.district = area[2];
            g.travelDate = travelDates(g.route).get(num(o, "travel"));
            g.startAt = now - num(o, "openedHours") * HOUR;
            g.endAt = g.startAt + num(g.route, "validity") * DAY;
            for (JsonElement m : o.getAsJsonArray("members")) addMember(g, user(m.getAsString()), orderNo(), g.startAt + g.members.size() * HOUR);
            groups.add(g);
        }
    }

    // ---- helpers

    static Map<String, Object> res(int code, String msg, Object data) {
        return m("code", code, "success", code == 200, "msg", msg, "data", data);
    }

    static Object ok(Object data) {
        return res(200, "success", data);
    }

    static Fail fail(String msg) {
        return new Fail(400, msg);
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    static Map<String, Object> pick(JsonObject o, String... keys) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (String k : keys) map.put(k, o.get(k));
        return map;
    }

    static Map<String, Object> page(List<?> all, int page, int size) {
        page = Math.max(page, 1);
        if (size <= 0) size = PAGE;
        int from = Math.min(all.size(), (page - 1) * size), to = Math.min(all.size(), from + size);
        return m("records", new ArrayList<>(all.subList(from, to)), "first", page == 1, "last", to >= all.size(), "total", all.size());
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static int num(JsonObject o, String k) {
        return o.get(k).getAsInt();
    }

    static long now() {
        return System.currentTimeMillis();
    }

    static String time(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
    }

    static String date(long t) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(t));
    }

    /** A field the app encrypted with CryptoUtils, decoded; null if it is not in that form. */
    static String dec(String v) {
        String plain = SecretUtils.decrypt(v);
        return v != null && v.equals(CryptoUtils.encrypt(plain)) ? plain : null;
    }

    static String mobile(String encrypted) {
        String m = dec(encrypted);
        if (m == null || !m.matches("1\\d{10}")) throw fail("请输入正确的手机号");
        return m;
    }

    /** "浙江省" and "浙江" name the same place. */
    static boolean same(String a, String b) {
        return a != null && b != null && shortName(a).equals(shortName(b));
    }

    static String shortName(String n) {
        String s = n.replaceFirst("(省|市|特别行政区|(壮族|回族|维吾尔)?自治区|自治州|自治县|地区|区|县)$", "");
        return s.isEmpty() ? n : s;
    }

    private static Map<String, Object> area(String name, List<Object> children) {
        return m("name", name, "shortName", shortName(name), "children", children);
    }

    private List<JsonObject> list(String key) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(key)) l.add(e.getAsJsonObject());
        return l;
    }

    private static List<JsonObject> sorted(List<JsonObject> l) {
        l.sort(Comparator.comparingInt(o -> num(o, "sortNo")));
        return l;
    }

    private static JsonObject find(List<JsonObject> l, String key, String value) {
        for (JsonObject o : l) if (String.valueOf(value).equals(str(o, key))) return o;
        return null;
    }

    private static <T> List<T> where(List<T> l, Predicate<T> p) {
        return l.stream().filter(p).collect(Collectors.toList());
    }

    private String orderNo() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", ++seq);
    }

    private User user(String mobile) {
        return users.computeIfAbsent(mobile, k -> {
            User u = new User();
            u.id = 10001 + users.size();
            u.mobile = k;
            return u;
        });
    }

    private User me(Req r) {
        Token t = tokens.get(r.header("Authorization"));
        return t != null && t.until > now() ? t.user : null;
    }

    private User needMe(Req r) {
        User u = me(r);
        if (u == null) throw new Fail(401, "请先登录");
        return u;
    }

    private Map<String, Object> token(User u) {
        Token t = new Token();
        t.user = u;
        t.until = now() + TOKEN_TTL;
        String value = UUID.randomUUID().toString().replace("-", "");
        tokens.put(value, t);
        return m("mobile", CryptoUtils.encrypt(u.mobile), "expires_in", String.valueOf(TOKEN_TTL / 1000), "access_token", value);
    }

    private static String avatar(User u) {
        return "/img/avatar-" + u.id + ".png";
    }

    // ---- catalogue

    Object empty(Req r) {
        return ok(m());
    }

    Object log(Req r) {
        r.body.addProperty("Imei", dec(r.header("Imei")));
        logs.add(r.body);
        return ok(null);
    }

    Object device(Req r) {
        devices.put(dec(r.s("deviceImei")), r.body);
        return ok(null);
    }

    Object umengToken(Req r) {
        devices.computeIfAbsent(dec(r.header("Imei")), k -> new JsonObject()).addProperty("umengToken", r.s("token"));
        return ok(null);
    }

    /** No newer version than the app's is known, so data stays empty. */
    Object version(Req r) {
        return ok(null);
    }

    Object areas(Req r) {
        Map<String, Object> res = res(200, "success", areaMd5.equals(r.s("md5")) ? null : areas);
        res.put("md5", areaMd5);
        return res;
    }

    private List<Object> adverts(String key, Predicate<JsonObject> p) {
        return where(list(key), p).stream().map(o -> pick(o, "img", "title", "linkType", "link")).collect(Collectors.toList());
    }

    Object ads(Req r) {
        return ok(adverts("ads", o -> str(o, "advsType").equals(r.s("advsType")) && str(o, "showType").equals(r.s("showType"))));
    }

    Object banners(Req r) {
        return ok(adverts("banners", o -> str(o, "showType").equals(r.s("showType"))));
    }

    private List<Object> themeList() {
        return list("themes").stream().map(t -> {
            Map<String, Object> o = pick(t, "id", "name", "desc", "img", "imgMin");
            o.put("linkScenicNum", where(spots, s -> hasId(s, "themes", str(t, "id"))).size());
            return o;
        }).collect(Collectors.toList());
    }

    Object themes(Req r) {
        return ok(themeList());
    }

    Object categories(Req r) {
        return ok(sorted(list("categories")));
    }

    private static boolean hasId(JsonObject spot, String key, String id) {
        for (JsonElement e : spot.getAsJsonArray(key)) if (e.getAsString().equals(id)) return true;
        return false;
    }

    private static boolean inPlace(JsonObject spot, String place) {
        return same(str(spot, "city"), place) || same(str(spot, "province"), place);
    }

    private static Map<String, Object> spot(JsonObject s) {
        Map<String, Object> o = pick(s, "scenicId", "sname", "province", "city", "address", "level", "price", "img",
                "openTime", "tel", "clockNumber", "scenicDescribe", "scenicDescribeStr");
        int price = num(s, "price"), member = num(s, "member");
        o.put("country", "中国");
        o.put("free", member == 0 ? "1" : "0");
        o.put("discountsMember", member == 0 ? "免费" : member + "元");
        o.put("discounts", "立省" + (price - member) + "元");
        return o;
    }

    private List<JsonObject> byClock() {
        List<JsonObject> l = new ArrayList<>(spots);
        l.sort(Comparator.comparingInt((JsonObject s) -> num(s, "clockNumber")).reversed());
        return l;
    }

    private static List<Object> spotList(List<JsonObject> l) {
        return l.stream().map(Store::spot).collect(Collectors.toList());
    }

    Object scenicHome(Req r) {
        List<Object> cities = list("hotCities").stream().map(c -> {
            Map<String, Object> o = pick(c, "id", "name", "img");
            o.put("linkScenicNum", where(spots, s -> inPlace(s, str(c, "name"))).size());
            return o;
        }).collect(Collectors.toList());
        return ok(m("banners", adverts("banners", o -> str(o, "showType").equals("1")),
                "hotScenes", spotList(byClock().subList(0, Math.min(4, spots.size()))), "hotCitys", cities,
                "popularThemes", themeList()));
    }

    /** ScenicParams: province, city, keyword, theme, hot city, category, level, popularity sort, page. */
    Object scenicList(Req r) {
        List<JsonObject> l = r.s("clockSort") != null && Boolean.parseBoolean(r.s("clockSort")) ? byClock() : spots;
        String province = r.s("province"), city = r.s("city"), keyword = r.s("keyword"), level = r.s("level");
        String theme = r.s("popularThemeIds"), category = r.s("classificationId");
        String hotCity = r.s("hotPopularCityIds") != null ? r.s("hotPopularCityIds") : r.s("hotCityId");
        JsonObject hot = hotCity == null ? null : find(list("hotCities"), "id", hotCity);
        if (hotCity != null && hot == null) l = Collections.emptyList();
        l = where(l, s -> (province == null || province.isEmpty() || same(province, str(s, "province")))
                && (city == null || city.isEmpty() || same(city, str(s, "city")))
                && (keyword == null || keyword.isEmpty() || (str(s, "sname") + str(s, "address") + str(s, "scenicDescribe")
                + s.get("scenicDescribeStr")).contains(keyword))
                && (level == null || level.isEmpty() || level.equals(str(s, "level")))
                && (theme == null || hasId(s, "themes", theme))
                && (category == null || hasId(s, "cats", category))
                && (hot == null || inPlace(s, str(hot, "name"))));
        return ok(page(spotList(l), r.i("page", 1), r.i("pageCount", PAGE)));
    }

    Object hotScenes(Req r) {
        return ok(page(spotList(byClock()), r.i("page", 1), r.i("size", PAGE)));
    }

    Object randomHot(Req r) {
        List<JsonObject> l = new ArrayList<>(spots);
        Collections.shuffle(l, random);
        return ok(spotList(l.subList(0, Math.min(4, l.size()))));
    }

    Object recommend(Req r) {
        String city = r.s("city"), province = r.s("province");
        List<JsonObject> l = where(byClock(), s -> same(city, str(s, "city")));
        String place = city;
        if (l.isEmpty()) {
            l = where(byClock(), s -> same(province, str(s, "province")));
            place = province;
        }
        String title = l.isEmpty() ? "热门推荐" : shortName(place) + "周边必玩";
        if (l.isEmpty()) l = byClock();
        return ok(m("title", title, "recommendList", spotList(l.subList(0, Math.min(6, l.size())))));
    }

    Object goodRecommend(Req r) {
        List<Object> good = byClock().subList(0, Math.min(4, spots.size())).stream().map(s -> {
            Map<String, Object> o = spot(s);
            o.keySet().retainAll(Arrays.asList("sname", "scenicDescribe", "img", "discounts", "price", "scenicId", "discountsMember"));
            return o;
        }).collect(Collectors.toList());
        List<Object> lines = routes.subList(0, Math.min(3, routes.size())).stream().map(t -> m("routeId", str(t, "id"),
                "routeName", str(t, "name"), "description", str(t, "description"), "image", str(t, "image"),
                "oriPrice", t.get("oriPrice"), "price", t.get("price"))).collect(Collectors.toList());
        return ok(m("goodScenicDtoList", good, "goodLineDtoList", lines));
    }

    Object scenicDetail(Req r) {
        JsonObject s = find(spots, "scenicId", r.param);
        if (s == null) throw new Fail(404, "景区不存在");
        Map<String, Object> o = spot(s);
        String img = str(s, "img");
        o.put("name", o.remove("sname"));
        o.put("open_time", o.remove("openTime"));
        o.put("coordinates", str(s, "coordinates"));
        o.put("imgs", Arrays.asList(img, img.replace(".png", "-2.png"), img.replace(".png", "-3.png")));
        o.put("introduction", "<p>" + str(s, "scenicDescribe") + "</p><p>" + str(s, "intro") + "</p>");
        o.put("notes", "<p>开放时间：" + str(s, "openTime") + "</p><p>会员凭电子凭证入园，每个景区每日一次。</p>");
        o.put("remark", str(s, "remark"));
        List<Object> tickets = new ArrayList<>();
        for (JsonElement e : s.getAsJsonArray("tickets")) {
            JsonArray t = e.getAsJsonArray();
            tickets.add(m("name", t.get(0), "price", t.get(1).getAsString() + "元", "single", t.get(2),
                    "discounts_member", t.get(2), "discounts", t.get(3).getAsString() + "元", "discounts_num", t.get(4),
                    "ticket_info", t.size() > 5 ? t.get(5) : null, "is_advance", "0"));
        }
        o.put("ticketList", tickets);
        User me = me(r);
        Map<String, Object> u = me == null ? null : userMap(me);
        int level = u == null ? 0 : (int) u.get("level"), un = u == null ? 0 : (int) u.get("unActivateNum");
        o.put("userLevel", level);
        o.put("userOpt", me == null ? 1 : level == 1 ? 4 : un > 0 ? 3 : 2);
        o.put("unActivateNum", un);
        if (me != null && level == 0 && un > 0) {
            Card c = unactivated(me).get(0);
            o.put("cardNo", c.cardNo);
            o.put("serviceTypeDesc", str(c.svc, "name"));
        } else if (level == 1) {
            // the voucher is for a card in force, not one still to activate
            String cardNo = active(me).get(0).cardNo;
            o.put("cardNo", cardNo);
            o.put("qrcode", "/img/qr-" + r.param + "-" + cardNo + ".png");
        }
        return ok(o);
    }

    Object services(Req r) {
        return ok(services.stream().map(s -> {
            Map<String, Object> o = pick(s, "id", "name", "duration", "durationType", "image", "oriPrice", "price", "remark", "sortNo");
            o.put("priceHtml", "<b>¥" + num(s, "price") / 100 + "</b>/" + num(s, "duration") + "天");
            o.put("oriPriceDesc", "原价¥" + num(s, "oriPrice") / 100);
            return o;
        }).collect(Collectors.toList()));
    }

    Object channels(Req r) {
        return ok(sorted(list("channels")));
    }

    Object questions(Req r) {
        return ok(list("questions"));
    }

    Object dict(Req r) {
        String value = str(seed.getAsJsonObject("dict"), String.valueOf(r.s("name")));
        return ok(value == null ? null : m("name", r.s("name"), "value", value));
    }

    // ---- SMS, sign-in, users

    Object sendCode(Req r) {
        String mobile = mobile(r.s("mobile"));
        Sms last = lastSms.get(mobile);
        if (last != null && now() - last.at < SMS_GAP) return res(-603, "验证码发送太频繁，请稍后再试", null);
        Sms s = new Sms();
        s.mobile = mobile;
        s.id = UUID.randomUUID().toString().replace("-", "");
        s.code = String.format("%06d", random.nextInt(1_000_000));
        s.temp = r.s("tempCode");
        s.at = now();
        sms.put(s.id, s);
        lastSms.put(mobile, s);
        return ok(m("id", s.id));
    }

    String lastCode(String mobile) {
        Sms s = lastSms.get(mobile);
        return s == null ? null : s.code;
    }

    private void checkCode(String mobile, String msgId, String code) {
        Sms s = msgId == null ? null : sms.get(msgId);
        if (s == null || s.used || !s.mobile.equals(mobile) || now() - s.at > SMS_TTL) throw fail("验证码已失效，请重新获取");
        if (!s.code.equals(code)) throw fail("验证码错误");
        s.used = true;
    }

    Object login(Req r) {
        String mobile = mobile(r.s("mobile"));
        checkCode(mobile, r.s("msgId"), dec(r.s("msgCode")));
        User u = user(mobile);
        u.imei = dec(r.s("deviceImei"));
        return ok(token(u));
    }

    Object logout(Req r) {
        needMe(r);
        tokens.remove(r.header("Authorization"));
        return ok(null);
    }

    Object userInfo(Req r) {
        return ok(userMap(needMe(r)));
    }

    private Map<String, Object> userMap(User u) {
        List<Card> active = active(u);
        List<Card> un = unactivated(u);
        long start = active.stream().mapToLong(c -> c.startAt).min().orElse(0), end = active.stream().mapToLong(this::end).max().orElse(0);
        Card shown = !un.isEmpty() ? un.get(0) : active.isEmpty() ? null : active.get(0);
        return m("userId", String.valueOf(u.id), "mobile", CryptoUtils.encrypt(u.mobile), "level", active.isEmpty() ? 0 : 1,
                "startDate", start > 0 ? date(start) : null, "endDate", end > 0 ? date(end) : null,
                "vasDay", end > 0 ? daysLeft(end) : 0, "unActivateNum", un.size(), "cardNo", shown == null ? null : shown.cardNo);
    }

    // ---- cards

    private long end(Card c) {
        return c.startAt + num(c.svc, "duration") * DAY;
    }

    private int status(Card c) {
        return c.startAt == 0 ? 0 : now() < end(c) ? 1 : 2;
    }

    private static int daysLeft(long end) {
        return (int) Math.max(0, (end - now() + DAY - 1) / DAY);
    }

    private List<Card> active(User u) {
        return where(cards, c -> u.mobile.equals(c.holder) && c.rev == null && status(c) == 1);
    }

    private List<Card> unactivated(User u) {
        return where(cards, c -> u.mobile.equals(c.holder) && c.rev == null && status(c) == 0);
    }

    private Map<String, Object> vip(Card c) {
        int st = status(c);
        return m("cardNo", c.cardNo, "serviceTypeDesc", str(c.svc, "name"), "buyTime", c.buyAt > 0 ? time(c.buyAt) : null,
                "surplusDay", st == 0 ? num(c.svc, "duration") : daysLeft(end(c)), "mobile", c.holder, "status", st,
                "statusDesc", new String[]{"未激活", "已激活", "已过期"}[st], "revMobile", c.rev, "giveMobile", c.give);
    }

    private Card byCdk(String cdkNo) {
        for (Card c : cards) if (c.cdkNo != null && c.cdkNo.equalsIgnoreCase(String.valueOf(cdkNo))) return c;
        return null;
    }

    /** A CDK code, or the signed-in user's own mobile (then: that user's cards still to activate). */
    Object cardInfo(Req r) {
        if (r.param.matches("1\\d{10}")) {
            User u = needMe(r);
            if (!u.mobile.equals(r.param)) throw fail("只能查询本人手机号名下的卡");
            List<Card> un = unactivated(u);
            Card first = un.isEmpty() ? null : un.get(0);
            return ok(m("cdkType", 2, "virCardNum", un.size(), "cardNo", first == null ? null : first.cardNo,
                    "serviceTypeDesc", first == null ? null : str(first.svc, "name")));
        }
        Card c = byCdk(r.param);
        if (c == null) throw fail("卡号不存在，请检查后重新输入");
        User me = me(r);
        if (status(c) != 0 || c.rev != null) throw fail("该卡已激活");
        if (c.holder != null && (me == null || !c.holder.equals(me.mobile))) throw fail("该卡已绑定其他手机号");
        return ok(m("cdkType", c.cdkType, "cardNo", c.cardNo, "cdkNo", c.cdkNo, "serviceTypeDesc", str(c.svc, "name"),
                "plusDay", num(c.svc, "duration"), "virCardNum", c.cdkType == 2 ? 1 : 0));
    }

    /** vas/cdkActivate-v2: a cdkType 1 code opens a card for the mobile, signing that mobile in. */
    Object cdkActivate(Req r) {
        Card c = byCdk(r.s("cdkNo"));
        if (c == null || c.cdkType != 1 || r.s("cardNo") != null && !r.s("cardNo").equals(c.cardNo)) throw fail("激活码不存在");
        if (status(c) != 0) throw fail("该卡已激活");
        String mobile = mobile(r.s("mobile"));
        checkCode(mobile, r.s("msgId"), r.s("msgCode"));
        User u = user(mobile);
        c.holder = mobile;
        c.buyAt = c.startAt = now();
        Map<String, Object> v = vip(c);
        if (me(r) != u) v.put("token", token(u));
        return ok(v);
    }

    /** vas/activate: real-name activation of a card the signed-in user holds (or an unbound cdkType 2 card). */
    Object activate(Req r) {
        User u = needMe(r);
        if (!mobile(r.s("mobile")).equals(u.mobile)) throw fail("请使用本人手机号激活");
        String name = dec(r.s("name")), idCardNo = dec(r.s("idCardNo"));
        if (name == null || name.trim().isEmpty() || idCardNo == null || !idCardNo.matches("\\d{17}[\\dXx]")) throw fail("请填写正确的姓名和身份证号");
        List<Card> l = where(cards, c -> c.cardNo.equals(r.s("cardNo")) && c.rev == null && status(c) == 0
                && (u.mobile.equals(c.holder) || c.holder == null && c.cdkType == 2));
        if (l.isEmpty()) throw fail("没有可激活的卡");
        checkCode(u.mobile, r.s("msgId"), r.s("msgCode"));
        Card c = l.get(0);
        c.holder = u.mobile;
        c.name = name;
        c.idCardNo = idCardNo;
        c.startAt = now();
        if (c.buyAt == 0) c.buyAt = c.startAt;
        if (u.name == null) u.name = name;
        return ok(vip(c));
    }

    Object give(Req r) {
        User u = needMe(r);
        String to = mobile(r.s("mobile"));
        if (to.equals(u.mobile)) throw fail("不能赠送给自己");
        List<Card> l = where(unactivated(u), c -> c.cardNo.equals(r.s("cardNo")));
        if (l.isEmpty()) throw fail("该卡不可赠送");
        Card c = l.get(0), g = new Card();
        c.rev = to;
        g.cardNo = c.cardNo;
        g.cdkType = c.cdkType;
        g.svc = c.svc;
        g.buyAt = c.buyAt;
        g.holder = to;
        g.give = u.mobile;
        cards.add(g);
        return ok(m("cardNo", c.cardNo, "mobile", CryptoUtils.encrypt(to)));
    }

    Object vipOrders(Req r) {
        User u = needMe(r);
        List<Card> l = where(cards, c -> u.mobile.equals(c.holder));
        l.sort(Comparator.comparingLong((Card c) -> c.buyAt).reversed());
        return ok(page(l.stream().map(this::vip).collect(Collectors.toList()), r.i("page", 1), PAGE));
    }

    // ---- billing

    /** pay/order: the order is checked against the catalogue and stays unpaid until markPaid. */
    Object payOrder(Req r) {
        Order o = new Order();
        o.user = needMe(r);
        o.type = r.i("orderType", 0);
        o.amount = r.i("amount", -1);
        o.channel = r.s("payChannel");
        if (find(list("channels"), "code", o.channel) == null) throw fail("不支持的支付方式");
        long price;
        if (o.type == 1 || o.type == 2) {
            o.svc = find(services, "id", r.s("vasId"));
            if (o.svc == null) throw fail("会员服务不存在");
            price = num(o.svc, "price");
        } else if (o.type == 3) {
            o.route = find(routes, "id", r.s("vasCode"));
            if (o.route == null) throw fail("线路不存在");
            o.travelDate = r.s("travelDate");
            o.address = r.s("address");
            if (!travelDates(o.route).contains(o.travelDate)) throw fail("请选择出行日期");
            if (o.address == null || o.address.split("-").length != 3) throw fail("请选择出发地");
            price = num(o.route, "price");
        } else if (o.type == 5) {
            o.group = group(r.s("groupId"));
            if (o.group.endAt <= now()) throw fail("该团已结束");
            if (member(o.group, o.user) != null) throw fail("您已在该团中");
            price = num(o.group.route, "price");
        } else {
            throw fail("订单类型错误");
        }
        if (o.amount != price) throw fail("订单金额有误");
        o.no = orderNo();
        orders.put(o.no, o);
        return ok(m("orderNo", o.no));
    }

    Object payQuery(Req r) {
        Order o = orders.get(r.param);
        if (o == null || o.user != needMe(r)) throw fail("订单不存在");
        return ok(m("orderNo", o.no, "paid", o.paid));
    }

    void markPaid(String orderNo) {
        Order o = orders.get(orderNo);
        if (o == null) throw new IllegalArgumentException("no order " + orderNo);
        o.paid = true;
    }

    private Order paidOrder(Req r, int... types) {
        User u = needMe(r);
        Order o = orders.get(String.valueOf(r.s("orderNo")));
        if (o == null || o.user != u || Arrays.stream(types).noneMatch(t -> t == o.type)) throw fail("订单不存在");
        if (!o.paid) throw fail("订单未支付");
        return o;
    }

    Object vasGenerate(Req r) {
        Order o = paidOrder(r, 1, 2);
        if (o.made == null) {
            Card c = new Card();
            c.cardNo = "HY" + (20000000 + ++seq);
            c.cdkType = 2;
            c.svc = o.svc;
            c.holder = o.user.mobile;
            c.buyAt = now();
            cards.add(c);
            o.made = c;
        }
        return ok(vip((Card) o.made));
    }

    // ---- routes and groups

    private List<String> travelDates(JsonObject route) {
        List<String> l = new ArrayList<>();
        for (JsonElement d : route.getAsJsonArray("travelDays")) l.add(date(now() + d.getAsInt() * DAY));
        return l;
    }

    private Map<String, Object> pathInfo(JsonObject t) {
        Map<String, Object> o = pick(t, "id", "name", "description", "image", "limitNum", "oriPrice", "price", "sortNo", "requirement");
        List<String> dates = travelDates(t);
        o.put("startAt", dates.get(0));
        o.put("endAt", dates.get(dates.size() - 1));
        return o;
    }

    Object routes(Req r) {
        return ok(page(routes.stream().map(this::pathInfo).collect(Collectors.toList()), r.i("page", 1), PAGE));
    }

    private JsonObject route(String id) {
        JsonObject t = find(routes, "id", id);
        if (t == null) throw new Fail(404, "线路不存在");
        return t;
    }

    Object routeDetail(Req r) {
        JsonObject t = route(r.param);
        Map<String, Object> o = pathInfo(t);
        String img = str(t, "image");
        List<Object> open = where(groupsOf(t), g -> g.endAt > now()).stream().map(this::groupCall).collect(Collectors.toList());
        o.put("details", str(t, "details"));
        o.put("attention", str(t, "attention"));
        o.put("travelDate", travelDates(t));
        o.put("descImg", Arrays.asList(img, img.replace(".png", "-2.png")));
        o.put("total", open.size());
        o.put("groupRecordInfoDTOS", open);
        return ok(o);
    }

    private List<Group> groupsOf(JsonObject route) {
        List<Group> l = where(groups, g -> g.route == route);
        l.sort(Comparator.comparing((Group g) -> g.endAt <= now()).thenComparing(g -> -g.startAt));
        return l;
    }

    private Group group(String id) {
        for (Group g : groups) if (g.id.equals(id)) return g;
        throw new Fail(404, "该团不存在");
    }

    private static Member member(Group g, User u) {
        for (Member m : g.members) if (m.user == u) return m;
        return null;
    }

    private static void addMember(Group g, User u, String orderNo, long at) {
        Member m = new Member();
        m.user = u;
        m.orderNo = orderNo;
        m.at = at;
        g.members.add(m);
    }

    private static boolean formed(Group g) {
        return g.members.size() >= num(g.route, "limitNum");
    }

    /** GroupCall.status: 1 recruiting, 2 formed (canJoin while open), 3 ended unformed. */
    private static int callStatus(Group g) {
        return formed(g) ? 2 : g.endAt > now() ? 1 : 3;
    }

    private static Object left(Group g) {
        long s = (g.endAt - now()) / 1000;
        return s <= 0 ? null : m("days", s / 86400, "hours", s % 86400 / 3600, "minutes", s % 3600 / 60, "seconds", s % 60);
    }

    private Map<String, Object> groupCall(Group g) {
        User lead = g.members.get(0).user;
        boolean open = g.endAt > now();
        return m("id", g.id, "routeId", str(g.route, "id"), "groupName", str(g.route, "name"), "image", str(g.route, "image"),
                "avatar", avatar(lead), "mobile", lead.mobile, "province", g.province, "city", g.city, "district", g.district,
                "person", Math.max(0, num(g.route, "limitNum") - g.members.size()), "status", callStatus(g), "canJoin", open ? 1 : 0,
                "total", where(groupsOf(g.route), x -> x.endAt > now()).size(), "endAt", time(g.endAt), "timeIntervalDTO", left(g));
    }

    /** One open group per route (the fullest), with the route's count of open groups. */
    Object groupCalls(Req r) {
        List<Object> l = new ArrayList<>();
        for (JsonObject t : routes) {
            where(groupsOf(t), g -> g.endAt > now()).stream().max(Comparator.comparingInt(g -> g.members.size()))
                    .ifPresent(g -> l.add(groupCall(g)));
        }
        return ok(l);
    }

    Object routeGroups(Req r) {
        List<Object> l = groupsOf(route(r.param)).stream().map(this::groupCall).collect(Collectors.toList());
        return ok(page(l, r.i("page", 1), PAGE));
    }

    private static Map<String, Object> wrappedMobile(User u) {
        return m("val", u.mobile);
    }

    Object groupDetail(Req r) {
        Group g = group(r.param);
        JsonObject t = g.route;
        User lead = g.members.get(0).user;
        Member mine = member(g, me(r));
        boolean open = g.endAt > now();
        List<Object> members = g.members.stream().map(x -> m("groupId", g.id, "groupName", str(t, "name"),
                "joinAt", time(x.at), "joinType", x.user == lead ? 1 : 2, "memberType", x.user == lead ? 1 : 2,
                "mobile", wrappedMobile(x.user), "name", m("val", x.user.name), "userId", x.user.id)).collect(Collectors.toList());
        return ok(m("groupName", str(t, "name"), "avatar", avatar(lead), "province", g.province, "city", g.city,
                "district", g.district, "description", str(t, "description"), "requirement", num(t, "limitNum") + "人",
                "routeId", str(t, "id"), "routeStatus", travelDates(t).isEmpty() ? 0 : 1, "startAt", time(g.startAt),
                "endAt", time(g.endAt), "trPrice", t.get("price"), "status", callStatus(g), "timeIntervalDTO", left(g),
                "tourRouteImg", str(t, "image"), "travelDate", g.travelDate, "limitNum", num(t, "limitNum"),
                "validity", num(t, "validity"), "userId", lead.id, "joinNum", g.members.size(),
                "joinStatus", mine != null ? (open ? 2 : 3) : (open ? 1 : 4), "orderNo", mine == null ? null : mine.orderNo,
                "groupJoinRecordList", members, "mobile", wrappedMobile(lead), "name", m("val", lead.name),
                "oriPrice", t.get("oriPrice"), "price", t.get("price")));
    }

    /** GroupRecord.status: 1 in progress, 2 formed, 3 failed. */
    private Map<String, Object> record(Group g, Member x) {
        JsonObject t = g.route;
        int limit = num(t, "limitNum"), st = formed(g) ? 2 : g.endAt > now() ? 1 : 3;
        return m("groupId", g.id, "groupName", str(t, "name"), "address", g.province + "-" + g.city + "-" + g.district,
                "avatar", avatar(g.members.get(0).user), "province", g.province, "city", g.city, "district", g.district,
                "createdAt", time(g.startAt), "startAt", time(g.startAt), "endAt", time(g.endAt),
                "joinNum", g.members.size(), "limitNum", limit, "memberType", g.members.get(0) == x ? 1 : 2,
                "openSuccAt", st == 2 ? time(g.members.get(limit - 1).at) : null, "orderNo", x.orderNo, "payStatus", 1,
                "routeId", str(t, "id"), "routeImg", str(t, "image"), "status", st,
                "statusDesc", new String[]{"拼团中", "拼团成功", "拼团失败"}[st - 1],
                "stopReason", st == 3 ? "未满" + limit + "人" : null, "stopAt", st == 3 ? time(g.endAt) : null,
                "stopBy", st == 3 ? "系统" : null, "travelDate", g.travelDate, "oriPrice", t.get("oriPrice"), "price", t.get("price"));
    }

    Object openGroup(Req r) {
        Order o = paidOrder(r, 3);
        if (o.made == null) {
            Group g = new Group();
            g.id = String.valueOf(4000 + groups.size());
            g.route = o.route;
            String[] a = o.address.split("-");
            g.province = a[0];
            g.city = a[1];
            g.district = a[2];
            g.travelDate = o.travelDate;
            g.startAt = now();
            g.endAt = g.startAt + num(o.route, "validity") * DAY;
            addMember(g, o.user, o.no, g.startAt);
            groups.add(g);
            o.made = g;
        }
        Group g = (Group) o.made;
        return ok(record(g, member(g, o.user)));
    }

    Object joinGroup(Req r) {
        Order o = paidOrder(r, 5);
        if (o.made == null) {
            if (o.group.endAt <= now()) throw fail("该团已结束");
            addMember(o.group, o.user, o.no, now());
            o.made = o.group;
        }
        return ok(record(o.group, member(o.group, o.user)));
    }

    Object groupOrders(Req r) {
        User u = needMe(r);
        List<Object[]> mine = new ArrayList<>();
        for (Group g : groups) {
            Member x = member(g, u);
            if (x != null) mine.add(new Object[]{g, x});
        }
        mine.sort(Comparator.comparingLong((Object[] p) -> -((Member) p[1]).at));
        return ok(page(mine.stream().map(p -> record((Group) p[0], (Member) p[1])).collect(Collectors.toList()), r.i("page", 1), PAGE));
    }
}
