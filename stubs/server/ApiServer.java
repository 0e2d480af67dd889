package server;

// Stands in for the app's own backend: every path of com.robot.common.api.ApiService, served on
// 127.0.0.1 by the JDK's HTTP server from seed.json and the state kept in Store.

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class ApiServer {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer http;
    private final Store store = new Store();
    private final Map<String, Function<Req, Object>> routes = new HashMap<>();

    private ApiServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        Store s = store;
        for (String p : new String[]{"log/frontReq", "log/errorLog", "log/behaviorLog", "log/openLog"}) on("POST " + p, s::log);
        on("GET cms/areaList", s::areas);
        on("GET home", s::empty);
        on("GET nearScenic", s::empty);
        on("GET localPlay", s::empty);
        on("GET home/scenicListCondition", s::empty);
        on("GET last/version/*", s::version);
        on("GET advertising", s::ads);
        on("GET bannerList", s::banners);
        on("GET popularThemeList", s::themes);
        on("GET scenicInfo/recommend/1", s::categories);
        on("GET scenicHome", s::scenicHome);
        on("POST home/scenicListPage", s::scenicList);
        on("GET home/scenicInfo/*", s::scenicDetail);
        on("GET hotScenes", s::hotScenes);
        on("GET ranHotScenic", s::randomHot);
        on("GET recommendedScenic", s::recommend);
        on("GET goodRecommend", s::goodRecommend);
        on("GET route/quality/route", s::routes);
        on("GET route/quality/route/*", s::routeDetail);
        on("GET route/groupCall", s::groupCalls);
        on("GET route/departureGroupInfo/*", s::routeGroups);
        on("GET route/group/groupRecordDetail/*", s::groupDetail);
        on("POST route/group/generate", s::openGroup);
        on("POST route/group/join", s::joinGroup);
        on("POST users/groupOrder", s::groupOrders);
        on("GET vas/service", s::services);
        on("GET vas/service-v2", s::services);
        on("GET vas/cardInfo/*", s::cardInfo);
        on("PUT vas/cdkActivate-v2", s::cdkActivate);
        on("PUT vas/activate", s::activate);
        on("POST vas/give", s::give);
        on("GET vas/orderList", s::vipOrders);
        on("POST vas/generate", s::vasGenerate);
        on("GET pay/channel", s::channels);
        on("POST pay/order", s::payOrder);
        on("GET pay/query/*", s::payQuery);
        on("GET problems", s::questions);
        on("GET dictMapping", s::dict);
        on("POST sign/sendMsgCode", s::sendCode);
        on("POST sms/send", s::sendCode);
        on("POST sign/code", s::login);
        on("DELETE sign/out", s::logout);
        on("GET users/info", s::userInfo);
        on("GET users/checkUserGrade", s::userInfo);
        on("POST sign/dus/register", s::device);
        on("PUT sign/dus/umengToken", s::umengToken);
        http.createContext("/", this::serve);
        http.start();
    }

    private void on(String key, Function<Req, Object> handler) {
        routes.put(key, handler);
    }

    /** Port 0 picks a free one. */
    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The billing side of a test: only this marks an order paid. */
    public synchronized void markPaid(String orderNo) {
        store.markPaid(orderNo);
    }

    /** The last SMS code sent to a plain mobile, or null. */
    public synchronized String lastCode(String mobile) {
        return store.lastCode(mobile);
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).baseUrl());
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath().replaceFirst("^/+", "");
        String method = ex.getRequestMethod();
        try {
            if (method.equals("GET") && path.matches("img/[\\w.-]+\\.png")) {
                send(ex, 200, "image/png", png(path));
                return;
            }
            Function<Req, Object> handler = routes.get(method + " " + path);
            String param = null;
            int cut = path.lastIndexOf('/');
            if (handler == null && cut > 0) {
                handler = routes.get(method + " " + path.substring(0, cut) + "/*");
                param = URLDecoder.decode(path.substring(cut + 1), StandardCharsets.UTF_8);
            }
            Object body;
            if (handler == null) {
                body = Store.res(404, "no such endpoint: " + method + " /" + path, null);
            } else {
                Req req = new Req(ex, param);
                synchronized (this) {
                    try {
                        body = handler.apply(req);
                    } catch (Store.Fail f) {
                        body = Store.res(f.code, f.getMessage(), null);
                    }
                }
            }
            send(ex, handler == null ? 404 : 200, "application/json;charset=UTF-8",
                    GSON.toJson(withBase(GSON.toJsonTree(body))).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 500, "application/json;charset=UTF-8",
                    GSON.toJson(Store.res(500, String.valueOf(e), null)).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Image paths of the seed ("/img/x.png") become URLs of this server. */
    private JsonElement withBase(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) en.setValue(withBase(en.getValue()));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, withBase(a.get(i)));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("/img/")) {
            return new JsonPrimitive(baseUrl() + e.getAsString().substring(1));
        }
        return e;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A 96x64 PNG of one colour, taken from the name. */
    static byte[] png(String name) throws IOException {
        int w = 96, h = 64, rgb = name.hashCode() | 0x404040;
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int i = 0; i < raw.length; i++) {
            int x = i % (1 + w * 3);
            raw[i] = x == 0 ? 0 : (byte) (rgb >> (16 - 8 * ((x - 1) % 3)));
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            d.write(raw);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** What the app sent: query and form fields, a JSON body, the path parameter and the headers. */
    static class Req {
        final Map<String, String> fields = new HashMap<>();
        final HttpExchange ex;
        final String param;
        JsonObject body = new JsonObject();

        Req(HttpExchange ex, String param) throws IOException {
            this.ex = ex;
            this.param = param;
            form(ex.getRequestURI().getRawQuery());
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).contains("json")) {
                if (!text.isBlank()) body = JsonParser.parseString(text).getAsJsonObject();
            } else {
                form(text);
            }
        }

        private void form(String s) {
            if (s == null || s.isEmpty()) return;
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }

        /** A field from the query, the form or the JSON body; null when absent. */
        String s(String key) {
            String v = fields.get(key);
            JsonElement e = body.get(key);
            return v != null || e == null || e.isJsonNull() ? v : e.getAsString();
        }

        int i(String key, int def) {
            String v = s(key);
            try {
                return v == null || v.isEmpty() ? def : Integer.parseInt(v);
            } catch (NumberFormatException e) {
                throw Store.fail("参数错误：" + key);
            }
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }
    }
}
