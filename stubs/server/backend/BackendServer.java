/*
 * STAND-IN FOR THE APP'S BACKEND. The real backend (the identity-verification service behind
 * server.example, api.example and userman.service.example) cannot be had here; this small server
 * replaces it on port 8080. It keeps real books in memory from what the app sends (accounts, codes,
 * tokens, counts, records, orders); what no small server can do (reading ID photos, comparing faces,
 * the state identity database) is done by plain stand-ins computed from the request and what is stored.
 * Seed data: stubs/server/seed.json. Paths: the app's config.properties, plus the URLs written in its code.
 * Start: BackendServer.start() in the app's / tests' JVM, or standalone `java backend.BackendServer`.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONObject;

public final class BackendServer {
    public static final int PORT = 8080;
    /** Billing callback (Alipay notify_url, WeChat notify). */
    static final String NOTIFY = "/identify/record/payNotify";
    /** URLs written in the app's code instead of config.properties (hosts are all this machine). */
    static final String[][] LITERAL = {
            {"getNewToken", "/identify/user/getNewToken"}, // Utils/GetNewToken, api.example
            {"refreshSystemMessage", "/identify/pushMessage/refreshSystemMessage"}, // SystemMsgActivity, api.example
            {"refreshTimeStamp", "/identify/pushMessage/refreshTimeStamp"}, // RefreshTimeStampTask, server.example
            {"checkSchoolCensus", "/identify/validate/checkSchoolCensus"}}; // IdentifySchoolCensusActivity, userman.service.example

    interface Page { void serve(HttpExchange x, Map<String, String> q) throws Exception; }

    private static boolean started;
    private static Store store;
    private static Api api;
    private static final Map<String, Api.Call> json = new HashMap<>();
    private static final Map<String, Page> pages = new HashMap<>();

    private BackendServer() { }

    /** Starts once per JVM. If port 8080 is taken (a copy in another class loader serves it), returns quietly. */
    public static synchronized void start() {
        if (started) return;
        System.setProperty("java.awt.headless", "true");
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress(PORT), 64);
        } catch (BindException e) {
            started = true;
            return;
        } catch (Exception e) {
            throw new IllegalStateException("backend: cannot open port " + PORT, e);
        }
        try {
            Properties config = config();
            store = new Store();
            api = new Api(store, config.getProperty("ip_port", "http://server.example:8080").trim());
            routes(config);
        } catch (Exception e) {
            server.stop(0);
            throw new IllegalStateException("backend: cannot load config.properties / seed data", e);
        }
        server.createContext("/", BackendServer::handle);
        server.setExecutor(Executors.newFixedThreadPool(16, r -> { Thread t = new Thread(r, "backend"); t.setDaemon(true); return t; }));
        server.start();
        started = true;
        System.out.println("[backend] stand-in backend on port " + PORT + ", " + json.size() + " JSON paths");
    }

    public static void main(String[] args) throws Exception {
        start();
        Thread.currentThread().join();
    }

    /** The app's config.properties: class path, else -Dbackend.config, else src/main/resources. */
    static Properties config() throws Exception {
        Properties p = new Properties();
        InputStream in = BackendServer.class.getResourceAsStream("/config.properties");
        Path f = Paths.get(System.getProperty("backend.config", "src/main/resources/config.properties"));
        try (InputStream i = in != null ? in : Files.newInputStream(f)) { p.load(i); }
        return p;
    }

    /** A config key naming a JSON call is served at its config path; the literal URLs at theirs; then pages and files. */
    static void routes(Properties config) throws Exception {
        for (String key : config.stringPropertyNames())
            if (api.calls.containsKey(key) && config.getProperty(key).trim().startsWith("/")) json.put(config.getProperty(key).trim(), api.calls.get(key));
        for (String[] l : LITERAL) json.put(l[1], api.calls.get(l[0]));
        JSONArray banners = store.seed.getJSONArray("banners");
        json.put(config.getProperty("getBannerImg", "/identify/banner/getBanner").trim(), p -> {
            JSONArray list = new JSONArray();
            for (JSONObject b : Store.list(banners)) list.put(Api.J("path", b.getString("path"), "title", b.optString("title")));
            return Api.J("bannerNum", list.length(), "bannerList", list);
        });
        for (JSONObject b : Store.list(banners)) {
            byte[] png = Store.file(b.getString("file"));
            pages.put("/identify" + b.getString("path"), (x, q) -> send(x, 200, "image/png", png)); // the app loads ip_port + "/identify" + path
        }
        JSONObject html = store.seed.getJSONObject("pages");
        for (Iterator<String> k = html.keys(); k.hasNext(); ) {
            String path = k.next();
            pages.put(path, (x, q) -> send(x, 200, "text/html; charset=utf-8", html.getString(path)));
        }
        pages.put(config.getProperty("version", "/identify/version.xml").trim(), (x, q) -> send(x, 200, "text/xml; charset=utf-8", versionXml()));
        pages.put("/identify/download/" + store.settings.getString("apkName"), (x, q) -> send(x, 200, "application/vnd.android.package-archive", "stand-in APK " + store.settings.getString("apkName")));
        pages.put(config.getProperty("h5_page", "/identify/app/index.html").trim(), BackendServer::sameNamePage);
        pages.put(NOTIFY, BackendServer::payNotify);
        pages.put("/stub/sms", (x, q) -> { // the user's inbox: last code sent to ?to=<phone or e-mail>
            String code;
            synchronized (store) { code = store.inbox.get(q.getOrDefault("to", "")); }
            send(x, code == null ? 404 : 200, "text/plain; charset=utf-8", code == null ? "" : code);
        });
        pages.put("/stub/version", (x, q) -> { // test hook: ?code=N sets the version number version.xml announces
            synchronized (store) { if (q.containsKey("code")) store.settings.put("version", Integer.parseInt(q.get("code"))); }
            send(x, 200, "text/xml; charset=utf-8", versionXml());
        });
        pages.put("/stub/message", (x, q) -> { // test hook: the operator posts a system message ?userId=N&text=... to one user
            Store.Account a;
            synchronized (store) { a = store.byUserId(q.getOrDefault("userId", "")); if (a != null) store.userMessage(a, q.getOrDefault("text", "")); }
            send(x, a == null ? 404 : 200, "text/plain; charset=utf-8", a == null ? "" : "ok");
        });
    }

    // ---- HTTP

    static void handle(HttpExchange x) {
        try {
            String path = x.getRequestURI().getPath(), body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            x.getResponseHeaders().add("Access-Control-Allow-Origin", "*"); // the app's local HTML pages call these by XHR
            Map<String, String> q = form(x.getRequestURI().getRawQuery());
            if (!body.isBlank() && !body.trim().startsWith("{") && !body.trim().startsWith("<")) q.putAll(form(body));
            q.put("", body);
            if (pages.containsKey(path)) pages.get(path).serve(x, q);
            else if (json.containsKey(path)) json(x, path, json.get(path), q);
            else send(x, 404, "application/json; charset=utf-8", "{\"errorCode\":\"404\",\"errorMessage\":\"没有这个服务：" + path + "\"}");
        } catch (Throwable e) {
            e.printStackTrace();
            try { send(x, 500, "text/plain; charset=utf-8", String.valueOf(e)); } catch (Exception ignored) { }
        } finally {
            x.close();
        }
    }

    /** Parameters: field jsonParams (form or query; non-JSON text becomes {"value": text}), else a JSON body, else the plain fields. */
    static JSONObject params(Map<String, String> q) throws Exception {
        String body = q.get(""), raw = q.containsKey("jsonParams") ? q.get("jsonParams").trim() : body.trim().startsWith("{") ? body : null;
        if (raw != null) return raw.startsWith("{") ? new JSONObject(raw) : Api.J("value", raw);
        JSONObject p = new JSONObject();
        for (Map.Entry<String, String> e : q.entrySet()) if (!e.getKey().isEmpty()) p.put(e.getKey(), e.getValue());
        return p;
    }

    static void json(HttpExchange x, String path, Api.Call call, Map<String, String> q) throws Exception {
        JSONObject p = params(q), reply = new JSONObject();
        try {
            Object result;
            synchronized (store) { result = call.run(p); }
            reply.put("errorCode", "0").put("errorMessage", "").put("result", result);
        } catch (Store.Fail f) {
            reply.put("errorCode", f.code).put("errorMessage", f.getMessage()).putOpt("result", f.result);
        } catch (org.json.JSONException e) {
            reply.put("errorCode", "1002").put("errorMessage", "参数错误：" + e.getMessage());
        }
        String log = p.toString().replaceAll("\"(img\\w*)\":\"([^\"]{0,8})[^\"]*\"", "\"$1\":\"$2…\"");
        System.out.println("[backend] " + path + " " + log + " -> " + reply.getString("errorCode") + " " + reply.getString("errorMessage"));
        send(x, 200, "application/json; charset=utf-8", reply.toString());
    }

    static Map<String, String> form(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String pair : s == null || s.isEmpty() ? new String[0] : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            try { m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8)); }
            catch (IllegalArgumentException e) { m.put(k, v); }
        }
        return m;
    }

    static void send(HttpExchange x, int status, String type, Object body) throws Exception {
        byte[] b = body instanceof byte[] ? (byte[]) body : body.toString().getBytes(StandardCharsets.UTF_8);
        if (type != null) x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        if (b.length > 0) x.getResponseBody().write(b);
    }

    // ---- pages and files

    /** version.xml: version (versionCode, seed setting "version"), name (APK file name), url (the APK), force (0/1). */
    static String versionXml() {
        synchronized (store) {
            String name = store.settings.optString("apkName");
            return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<update>\n  <version>" + store.settings.optInt("version") + "</version>\n  <name>" + name
                    + "</name>\n  <url>" + api.base + "/identify/download/" + name + "</url>\n  <force>" + store.settings.optInt("force") + "</force>\n</update>\n";
        }
    }

    /** h5_page ?jsonParams={userId:'..',token:'..',name:'..'}: how many registered people have this name. */
    static void sameNamePage(HttpExchange x, Map<String, String> q) throws Exception {
        String name = "";
        try { name = new JSONObject(q.getOrDefault("jsonParams", "{}")).optString("name"); } catch (Exception ignored) { }
        int n;
        synchronized (store) { n = store.sameNameCount(name); }
        send(x, 200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>同名查询</title></head><body><p>全国与「<span id=\"name\">"
                + name.replace("&", "&amp;").replace("<", "&lt;") + "</span>」同名的人数：<b id=\"number\">" + n + "</b></p></body></html>");
    }

    /**
     * Billing callback: the order from out_trade_no (or prepayid / prepay_id) in the query, a form body, a JSON body or jsonParams, or
     * WeChat's XML. A trade_status / result_code other than TRADE_SUCCESS, TRADE_FINISHED or SUCCESS leaves it unpaid.
     */
    static void payNotify(HttpExchange x, Map<String, String> q) throws Exception {
        String body = q.get("");
        Map<String, String> f = new HashMap<>(q);
        JSONObject js = params(q);
        for (Iterator<String> k = js.keys(); k.hasNext(); ) { String key = k.next(); f.put(key, js.optString(key)); }
        Matcher m = Pattern.compile("<(\\w+)>(?:<!\\[CDATA\\[)?([^<\\]]*)").matcher(body);
        while (m.find()) f.putIfAbsent(m.group(1), m.group(2));
        boolean xml = body.trim().startsWith("<"), known;
        String no = f.getOrDefault("out_trade_no", f.getOrDefault("prepayid", f.getOrDefault("prepay_id", "")));
        String status = f.getOrDefault("trade_status", f.getOrDefault("result_code", ""));
        synchronized (store) {
            JSONObject order = api.findOrder(no);
            known = order != null;
            if (known && status.matches("TRADE_SUCCESS|TRADE_FINISHED|SUCCESS")) api.markPaid(order);
        }
        System.out.println("[backend] pay notify " + no + " " + status + (known ? "" : " (no such order)"));
        send(x, known ? 200 : 404, xml ? "text/xml; charset=utf-8" : "text/plain; charset=utf-8",
                xml ? "<xml><return_code><![CDATA[" + (known ? "SUCCESS" : "FAIL") + "]]></return_code></xml>" : known ? "success" : "fail");
    }
}
