/*
 * Stand-in for the ad network's server that the ad SDK jp.valdelix.sdk talks to (its
 * ValdelixConsts.Environment addresses). Mounted under /valdelix on StandInServer, with the
 * settings valdelix.url.RELEASE, STAGING, DEVELOP and SANDBOX pointing there. It answers the
 * calls the SDK makes when the app starts it and opens the recommended-apps list, from what each
 * request carries: the app (appli_id and ua_app_package of the SDK's UA parameters), the device
 * (udid) and the login session (a cookie set by the login call). Answers are JSON in the envelope
 * the SDK checks (status, error_code "100000000"); a missing parameter or session is answered
 * with status false and the error code and kind the SDK tells apart. Apps join the catalog the
 * first time they call; the list page shows the catalog's other apps. Reward is off for every
 * app, so the reward calls are not served.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AdServer implements HttpHandler {

    public static final String PATH = "/valdelix";
    private static final String[] ENVIRONMENTS = {"RELEASE", "STAGING", "DEVELOP", "SANDBOX"};

    static final String OK = "100000000";
    static final String LOGIN_ERROR = "202403001";
    static final String UNEXPECTED_ERROR = "999999999";
    private static final String SESSION_COOKIE = "VXSESSION";
    /** The SDK's ad_model number of the recommended-apps list (ValdelixConsts.AdModel.LIST). */
    private static final String LIST_MODEL = "1";
    /** Seconds the SDK may keep a banner/list status. */
    private static final String STATUS_EXPIRE = "300";
    private static final String COUNTRY_CODE = "JP";

    /** An app of the network: its appli id, package, category and ad id. */
    private static final class App {
        String appliId;
        String packageName;
        String categoryId;
        String adId;
    }

    private static final class Session {
        String udid;
        String userId;
        App app;
    }

    /** A request as the handlers see it: query and form parameters together, and cookies. */
    private static final class Request {
        String method;
        String path;
        Map<String, String> params = new LinkedHashMap<>();
        Map<String, String> cookies = new LinkedHashMap<>();
    }

    private final Map<String, App> apps = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new LinkedHashMap<>();
    private final List<Map<String, String>> installs = new ArrayList<>();
    private final List<Map<String, String>> events = new ArrayList<>();
    private final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    public void mountOn(StandInServer server) {
        server.mount(PATH, this);
        for (String env : ENVIRONMENTS) {
            server.setting("valdelix.url." + env, PATH);
        }
    }

    /** "METHOD path" of every call so far, in order. */
    public List<String> calls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    /** The analysis events (AN-1) received so far, each with its parameters. */
    public synchronized List<Map<String, String>> events() {
        return new ArrayList<>(events);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            Request r = read(exchange);
            calls.add(r.method + " " + r.path);
            synchronized (this) {
                route(exchange, r);
            }
        } finally {
            exchange.close();
        }
    }

    private void route(HttpExchange exchange, Request r) throws IOException {
        JsonObject json;
        switch (r.path) {
            case "/app/env/detail.php":
                json = envDetail(r);
                break;
            case "/app/setting/index.php":
                json = appSetting(r);
                break;
            case "/ad/external/detail.php":       // L-3
                json = externalDetail(r);
                break;
            case "/app/info/index.php":
                json = appInfo(r);
                break;
            case "/ad/external/app/install/regist.php":   // L-1
                json = installRegist(r);
                break;
            case "/ad/auth/login.php":            // LA-1
                if (r.method.equals("GET")) {
                    loginPage(exchange, r);
                    return;
                }
                json = login(exchange, r);
                break;
            case "/ad/auth/checkLoginStatus.php": // LA-2
                json = loginStatus(r);
                break;
            case "/ad/external/banner/detail.php":        // L-4
                json = bannerDetail(r);
                break;
            case "/ad/external/adid/index.php":   // L-7
                json = adIdIndex(r);
                break;
            case "/analysis/regist.php":          // AN-1
                json = analysisRegist(r);
                break;
            case "/ad/external/app/allAdDataForDisplay.php":   // L-14
                json = adDataForDisplay(r);
                break;
            case "/ad/external/layout/index.php": // L-15
                json = layoutIndex(r);
                break;
            case "/ad/external/index.php":        // L-2, the list page
                listPage(exchange, r);
                return;
            default:
                send(exchange, 404, "application/json", error(UNEXPECTED_ERROR, "not_found", "No such API: " + r.path).toString());
                return;
        }
        send(exchange, 200, "application/json", json.toString());
    }

    // ---- the app's environment and settings

    private JsonObject envDetail(Request r) {
        App app = app(r);
        if (app == null) {
            return parameterError("appli_id");
        }
        JsonObject json = ok();
        // The app keeps the environment it asked for.
        json.addProperty("env_setting_flg", 0);
        json.addProperty("env", 0);
        return json;
    }

    private JsonObject appSetting(Request r) {
        App app = app(r);
        if (app == null) {
            return parameterError("appli_id");
        }
        JsonObject json = ok();
        json.addProperty("init", "1");
        json.addProperty("reward", "0");
        return json;
    }

    // ---- L-3, A-1, L-1, L-7: the catalog and installs

    private JsonObject externalDetail(Request r) {
        App app = app(r);
        String missing = missing(r, "udid");
        if (app == null || missing != null) {
            return parameterError(app == null ? "appli_id" : missing);
        }
        JsonObject json = ok();
        json.addProperty("category_id", app.categoryId);
        json.addProperty("country_code", COUNTRY_CODE);
        return json;
    }

    private JsonObject appInfo(Request r) {
        if (app(r) == null) {
            return parameterError("appli_id");
        }
        JsonArray list = new JsonArray();
        for (App a : apps.values()) {
            JsonObject item = new JsonObject();
            item.addProperty("appli_id", a.appliId);
            item.addProperty("default_package", a.packageName);
            list.add(item);
        }
        JsonObject json = ok();
        json.add("list", list);
        return json;
    }

    private JsonObject installRegist(Request r) {
        String missing = missing(r, "udid", "category_id");
        if (missing != null) {
            return parameterError(missing);
        }
        Map<String, String> install = new LinkedHashMap<>();
        for (String key : new String[] {"udid", "category_id", "ad_id_from", "ad_type", "appli_id"}) {
            if (r.params.containsKey(key)) {
                install.put(key, r.params.get(key));
            }
        }
        installs.add(install);
        return ok();
    }

    private JsonObject adIdIndex(Request r) {
        App caller = app(r);
        if (caller == null) {
            return parameterError("appli_id");
        }
        JsonArray list = new JsonArray();
        for (App a : apps.values()) {
            if (a != caller) {
                JsonObject item = new JsonObject();
                item.addProperty("ad_id", a.adId);
                item.addProperty("default_package", a.packageName);
                list.add(item);
            }
        }
        JsonObject json = ok();
        json.add("list", list);
        return json;
    }

    // ---- LA-1, LA-2: login session

    private Session startSession(HttpExchange exchange, Request r) {
        Session session = new Session();
        session.udid = r.params.get("udid");
        session.userId = r.params.get("user_id");
        session.app = app(r);
        String token = UUID.randomUUID().toString();
        sessions.put(token, session);
        exchange.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + token + "; Path=/");
        return session;
    }

    private JsonObject login(HttpExchange exchange, Request r) {
        String missing = missing(r, "udid");
        if (missing != null) {
            return parameterError(missing);
        }
        startSession(exchange, r);
        return ok();
    }

    /** The WebView's login: logs in as the POST does, then goes on to rturl. */
    private void loginPage(HttpExchange exchange, Request r) throws IOException {
        if (missing(r, "udid", "rturl") != null) {
            send(exchange, 400, "text/html; charset=utf-8", page("Bad request", "<p>udid and rturl are required.</p>"));
            return;
        }
        startSession(exchange, r);
        exchange.getResponseHeaders().add("Location", r.params.get("rturl"));
        send(exchange, 302, "text/html; charset=utf-8", "");
    }

    private JsonObject loginStatus(Request r) {
        JsonObject json = ok();
        json.addProperty("login_status", session(r) != null);
        return json;
    }

    // ---- L-4, L-14, L-15, L-2: what a logged-in app may show

    private JsonObject bannerDetail(Request r) {
        if (session(r) == null) {
            return loginError();
        }
        String missing = missing(r, "ad_model");
        if (missing != null) {
            return parameterError(missing);
        }
        JsonObject info = new JsonObject();
        info.addProperty("expire", STATUS_EXPIRE);
        info.addProperty("status", LIST_MODEL.equals(r.params.get("ad_model")) ? "1" : "0");
        JsonObject json = ok();
        json.add("info", info);
        return json;
    }

    /** No native ads are served: every part is present and empty. */
    private JsonObject adDataForDisplay(Request r) {
        if (session(r) == null) {
            return loginError();
        }
        JsonObject json = ok();
        App app = app(r);
        if (app != null) {
            json.addProperty("ad_id", app.adId);
        }
        json.addProperty("country_code", COUNTRY_CODE);
        json.add("list", new JsonArray());
        json.add("ad_model_setting_list", new JsonArray());
        JsonObject spec = new JsonObject();
        spec.add("ad_display_spec", new JsonArray());
        spec.add("ad_location_display_spec", new JsonArray());
        json.add("interstitial_spec_list", spec);
        JsonObject recommend = new JsonObject();
        recommend.addProperty("use_rate_flg", 0);
        json.add("recommend_info", recommend);
        JsonObject targeting = new JsonObject();
        targeting.addProperty("targeting_flg", 0);
        targeting.addProperty("find_flg", 0);
        targeting.addProperty("display_flg", 0);
        targeting.add("level_rating_list", new JsonArray());
        json.add("targeting_info", targeting);
        json.add("banner_display_status_list", new JsonArray());
        return json;
    }

    private JsonObject layoutIndex(Request r) {
        if (session(r) == null) {
            return loginError();
        }
        JsonObject json = ok();
        json.add("list", new JsonArray());
        return json;
    }

    /** The recommended-apps page: the network's apps that the device does not have yet. */
    private void listPage(HttpExchange exchange, Request r) throws IOException {
        Session session = session(r);
        if (session == null) {
            send(exchange, 403, "text/html; charset=utf-8", page("Not logged in",
                    "<p>Log in first.</p><p><a href=\"valdelix://ext-app:80/close\">Close</a></p>"));
            return;
        }
        List<String> installed = new ArrayList<>();
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            if (e.getKey().startsWith("install_ad_id_list[")) {
                installed.add(e.getValue());
            }
        }
        StringBuilder items = new StringBuilder();
        for (App a : apps.values()) {
            if (a == session.app || installed.contains(a.adId)) {
                continue;
            }
            String store = "https://play.google.com/store/apps/details?id=" + a.packageName;
            items.append("<li><a href=\"valdelix://ext-app:80/").append(encode(store))
                    .append("?default_package=").append(a.packageName)
                    .append("&ad_id_from=").append(a.adId)
                    .append("&category_id=").append(a.categoryId)
                    .append("&country_code=").append(COUNTRY_CODE)
                    .append("\">").append(escape(a.packageName)).append("</a></li>");
        }
        String body = (items.length() == 0 ? "<p>No apps to recommend.</p>" : "<ul>" + items + "</ul>")
                + "<p><a href=\"valdelix://ext-app:80/close\">Close</a></p>";
        send(exchange, 200, "text/html; charset=utf-8", page("Recommended apps", body));
    }

    // ---- AN-1

    private JsonObject analysisRegist(Request r) {
        String missing = missing(r, "udid", "action_type");
        if (missing != null) {
            return parameterError(missing);
        }
        events.add(new LinkedHashMap<>(r.params));
        return ok();
    }

    // ---- helpers

    /** The calling app, joined to the catalog on its first call; null without an appli_id. */
    private App app(Request r) {
        String appliId = r.params.get("appli_id");
        if (appliId == null || appliId.isEmpty()) {
            return null;
        }
        App app = apps.get(appliId);
        if (app == null) {
            app = new App();
            app.appliId = appliId;
            String pkg = r.params.get("ua_app_package");
            app.packageName = pkg == null || pkg.isEmpty() ? appliId : pkg;
            app.adId = String.valueOf(apps.size() + 1);
            app.categoryId = String.valueOf(100 + apps.size() + 1);
            apps.put(appliId, app);
        }
        return app;
    }

    private Session session(Request r) {
        String token = r.cookies.get(SESSION_COOKIE);
        return token == null ? null : sessions.get(token);
    }

    private static String missing(Request r, String... keys) {
        for (String key : keys) {
            String value = r.params.get(key);
            if (value == null || value.isEmpty()) {
                return key;
            }
        }
        return null;
    }

    static JsonObject ok() {
        JsonObject json = new JsonObject();
        json.addProperty("status", true);
        json.addProperty("error_code", OK);
        return json;
    }

    static JsonObject error(String code, String kind, String message) {
        JsonObject json = new JsonObject();
        json.addProperty("status", false);
        json.addProperty("error_code", code);
        json.addProperty("kind", kind);
        json.addProperty("message", message);
        return json;
    }

    private static JsonObject parameterError(String key) {
        return error(UNEXPECTED_ERROR, "parameter_error", "Missing parameter: " + key);
    }

    private static JsonObject loginError() {
        return error(LOGIN_ERROR, "authorization", "Not logged in");
    }

    private static Request read(HttpExchange exchange) throws IOException {
        Request r = new Request();
        r.method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        r.path = path.substring(exchange.getHttpContext().getPath().length());
        parse(exchange.getRequestURI().getRawQuery(), r.params);
        if (r.method.equals("POST")) {
            parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), r.params);
        }
        List<String> cookieHeaders = exchange.getRequestHeaders().get("Cookie");
        if (cookieHeaders != null) {
            for (String header : cookieHeaders) {
                for (String pair : header.split(";")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        r.cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                    }
                }
            }
        }
        return r;
    }

    static void parse(String encoded, Map<String, String> into) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) >= 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        }
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
    }

    private static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
