/*
 * Stand-in for the app's own web API (the server behind ApiClient's base URL). Mounted under
 * /aqb/ on StandInServer, with the setting link.baseUrl pointing there. It answers from the seed
 * data file beside it (seed.json; the system property webapi.seed names another) and keeps in
 * memory what later calls show: the sessions (a cookie set at login), the login tokens, the
 * one-time tokens of user/createToken.php, the registered devices and the click counts. Each seed
 * user's "login_token" (the one her device kept) logs her in every time; one handed out at a
 * login is spent by the one login it serves.
 *
 * Every answer is the app's flat JSON envelope (status, status_code, message, notice,
 * error_window_flg, review_flg) with the entity's fields beside it. Before any endpoint runs, the
 * server's checks: "maintenance_notice" in the seed answers 100999000 with that notice, and an
 * app whose User-Agent "app-version; <version>" is below the seed's "min_app_version" (or has
 * none) gets 115000001, the forced upgrade. Strings in the seed may hold "{base}", this server's
 * base URL, so the images and pages it names are served here: img/<name> is a solid PNG as the
 * seed's "images" describes it (with "window": n, only a border n pixels wide, the rest
 * transparent), other paths in "pages" (or any member named pages*) are small HTML pages, and
 * paths in a "videos*" member are placeholder videos (WebApiScores). A page computed per call
 * (the push click page) is a method returning HTML, put in the map of pages.
 *
 * Endpoints live in one map from path to a method taking the call and returning the answer: to
 * serve another, add a method and one put(...) in the constructor. Each area of the API may keep
 * its endpoints in a class of its own (WebApi<Area>, built in the constructor, calling put) and
 * its data in a seed file of its own beside seed.json (seed-<area>.json), whose top-level members
 * join the seed's (images are looked up in every member whose name starts with "images").
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class WebApiServer implements HttpHandler {

    public static final String PATH = "/aqb/";
    public static final String SEED = "stubs/server/seed.json";

    static final int MAINTENANCE = 100999000;
    static final int UPGRADE = 115000001;
    static final int MISSING_PARAMETER = 100000001;
    static final int LOGIN_FAILED = 110000001;
    static final int NO_SESSION = 110000002;
    static final int BAD_TOKEN = 110000003;
    private static final String SESSION_COOKIE = "AQBSESSION";
    private static final Pattern BOUNDARY = Pattern.compile("multipart/form-data;.*boundary=\"?([^\";]+)");
    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Pattern APP_VERSION = Pattern.compile("app-version; ([0-9.]+)");

    /** A call as the endpoints see it: its parameters (query and form), the session's user. */
    static final class Call {
        String method;
        String path;
        String userAgent;
        Map<String, String> params = new LinkedHashMap<>();
        /** Every value of each parameter, in order: "followlist_id_list[]" -> [..] */
        Map<String, List<String>> lists = new LinkedHashMap<>();
        /** The file parts of a multipart body: part name -> bytes */
        Map<String, byte[]> files = new LinkedHashMap<>();
        String session;
        JsonObject user;
        HttpExchange exchange;

        String param(String key) {
            return params.get(key);
        }

        List<String> list(String key) {
            return lists.getOrDefault(key, new ArrayList<>());
        }

        void add(String key, String value) {
            params.put(key, value);
            lists.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
    }

    interface Endpoint {
        JsonObject answer(Call call);
    }

    interface Page {
        String html(Call call);
    }

    private final Map<String, Endpoint> endpoints = new LinkedHashMap<>();
    private final Map<String, Page> pages = new LinkedHashMap<>();
    private JsonObject seed;
    /** session cookie -> username; login token -> username; one-time token -> file_path */
    private final Map<String, String> sessions = new LinkedHashMap<>();
    private final Map<String, String> loginTokens = new LinkedHashMap<>();
    private final Map<String, String> tokens = new LinkedHashMap<>();
    /** username -> user_device_id -> device_id */
    private final Map<String, Map<String, String>> devices = new LinkedHashMap<>();
    /** "home_banner_id:1", "sidemenu_id:2" -> clicks */
    private final Map<String, Integer> clicks = new LinkedHashMap<>();

    public WebApiServer() {
        endpoints.put("user/checkSession.php", this::checkSession);
        endpoints.put("user/login.php", this::login);
        endpoints.put("user/initialize.php", this::initialize);
        endpoints.put("user/logout.php", this::logout);
        endpoints.put("user/device/regist.php", this::deviceRegist);
        endpoints.put("user/createToken.php", this::createToken);
        endpoints.put("blog/home/info.php", this::homeInfo);
        endpoints.put("blog/home/click/count.php", c -> clickCount(c, "home_banner_id"));
        endpoints.put("blog/sidemenu/click/count.php", c -> clickCount(c, "sidemenu_id"));
        endpoints.put("activities/index.php", this::activities);
        pages.put("activities/notification/click/regist.php", this::notificationClick);
        new WebApiPeople(this);
        new WebApiScores(this);
        new WebApiPosts(this);
    }

    void put(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    Endpoint endpoint(String path) {
        return endpoints.get(path);
    }

    JsonObject seed() {
        return seed;
    }

    public void mountOn(StandInServer server) throws IOException {
        String base = server.url(PATH);
        Path main = Paths.get(System.getProperty("webapi.seed", SEED));
        seed = readSeed(main, base);
        try (DirectoryStream<Path> areas = Files.newDirectoryStream(main.toAbsolutePath().getParent(), "seed-*.json")) {
            List<Path> sorted = new ArrayList<>();
            areas.forEach(sorted::add);
            Collections.sort(sorted);
            for (Path area : sorted) {
                for (Map.Entry<String, JsonElement> e : readSeed(area, base).entrySet()) {
                    seed.add(e.getKey(), e.getValue());
                }
            }
        }
        server.mount(PATH, this);
        server.setting("link.baseUrl", PATH);
    }

    /** How often each home banner / side menu item was counted, as "home_banner_id:1" -> n. */
    public synchronized Map<String, Integer> clicks() {
        return new LinkedHashMap<>(clicks);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            Call call = read(exchange);
            synchronized (this) {
                if (call.path.startsWith("img/")) {
                    image(exchange, call.path.substring(4));
                    return;
                }
                for (Map.Entry<String, JsonElement> pages : seed.entrySet()) {
                    if (pages.getKey().startsWith("pages") && pages.getValue().getAsJsonObject().has(call.path)) {
                        AdServer.send(exchange, 200, "text/html; charset=utf-8", pages.getValue().getAsJsonObject().get(call.path).getAsString());
                        return;
                    }
                }
                if (WebApiScores.video(exchange, seed, call.path)) {
                    return;
                }
                if (pages.containsKey(call.path)) {
                    AdServer.send(exchange, 200, "text/html; charset=utf-8", pages.get(call.path).html(call));
                    return;
                }
                Endpoint endpoint = endpoints.get(call.path);
                if (endpoint == null) {
                    AdServer.send(exchange, 404, "application/json", failure(MISSING_PARAMETER, "No such API: " + call.path).toString());
                    return;
                }
                JsonObject answer = gate(call);
                if (answer == null) {
                    answer = endpoint.answer(call);
                }
                AdServer.send(exchange, 200, "application/json; charset=utf-8", answer.toString());
            }
        } finally {
            exchange.close();
        }
    }

    private static JsonObject readSeed(Path file, String base) throws IOException {
        String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
        return JsonParser.parseString(text.replace("{base}", base)).getAsJsonObject();
    }

    // ---- the server's checks before every endpoint

    private JsonObject gate(Call call) {
        String notice = string(seed, "maintenance_notice");
        if (!notice.isEmpty()) {
            JsonObject answer = failure(MAINTENANCE, message("maintenance"));
            answer.addProperty("notice", notice);
            return answer;
        }
        Matcher m = APP_VERSION.matcher(call.userAgent == null ? "" : call.userAgent);
        if (!m.find() || compareVersions(m.group(1), string(seed, "min_app_version")) < 0) {
            return failure(UPGRADE, message("upgrade"));
        }
        return null;
    }

    /** Dotted versions compared part by part as numbers; a missing part counts as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    // ---- user/*: session, login, device, tokens

    private JsonObject checkSession(Call call) {
        if (call.user == null) {
            return failure(NO_SESSION, message("no_session"));
        }
        return loginAnswer(call.user, null);
    }

    /** Credentials (username, password) or method=login_token with a token from an earlier login. */
    private JsonObject login(Call call) {
        JsonObject user;
        if ("login_token".equals(call.param("method"))) {
            String username = loginTokens.remove(nonNull(call.param("login_token")));
            for (JsonElement e : seed.getAsJsonArray("users")) {
                if (username == null && string(e.getAsJsonObject(), "login_token").equals(call.param("login_token"))) {
                    username = string(e.getAsJsonObject(), "username");
                }
            }
            user = username == null ? null : user(username);
        } else {
            if (isEmpty(call.param("username")) || isEmpty(call.param("password"))) {
                return failure(MISSING_PARAMETER, message("missing_parameter"));
            }
            user = user(call.param("username"));
            if (user != null && !string(user, "password").equals(call.param("password"))) {
                user = null;
            }
        }
        if (user == null) {
            return failure(LOGIN_FAILED, message("login_failed"));
        }
        if (call.session != null) {
            sessions.remove(call.session);
        }
        String session = UUID.randomUUID().toString();
        sessions.put(session, string(user, "username"));
        call.exchange.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + session + "; Path=/");
        String loginToken = UUID.randomUUID().toString();
        loginTokens.put(loginToken, string(user, "username"));
        return loginAnswer(user, loginToken);
    }

    private JsonObject initialize(Call call) {
        return ok();
    }

    private JsonObject logout(Call call) {
        if (call.user == null) {
            return failure(NO_SESSION, message("no_session"));
        }
        sessions.remove(call.session);
        Map<String, String> userDevices = devices.get(string(call.user, "username"));
        if (userDevices != null && call.param("user_device_id") != null) {
            userDevices.remove(call.param("user_device_id"));
        }
        return ok();
    }

    private JsonObject deviceRegist(Call call) {
        if (call.user == null) {
            return failure(NO_SESSION, message("no_session"));
        }
        if (isEmpty(call.param("device_id"))) {
            return failure(MISSING_PARAMETER, message("missing_parameter"));
        }
        Map<String, String> userDevices = devices.computeIfAbsent(string(call.user, "username"), k -> new LinkedHashMap<>());
        String id = null;
        for (Map.Entry<String, String> e : userDevices.entrySet()) {
            if (e.getValue().equals(call.param("device_id"))) {
                id = e.getKey();
            }
        }
        if (id == null) {
            id = string(call.user, "uuid") + "-d" + (userDevices.size() + 1);
            userDevices.put(id, call.param("device_id"));
        }
        JsonObject answer = ok();
        answer.addProperty("user_device_id", id);
        return answer;
    }

    private JsonObject createToken(Call call) {
        if (isEmpty(call.param("file_path"))) {
            return failure(MISSING_PARAMETER, message("missing_parameter"));
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, call.param("file_path"));
        JsonObject answer = ok();
        answer.addProperty("token", token);
        return answer;
    }

    /** A write's one-time token: made by createToken for this path, and spent by this call. */
    boolean spendToken(Call call) {
        String token = call.param("token");
        return token != null && ("/" + call.path).equals(tokens.remove(token));
    }

    // ---- blog/home/*, activities

    private JsonObject homeInfo(Call call) {
        JsonObject answer = ok();
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("home").entrySet()) {
            if (call.user != null || !e.getKey().equals("sidemenu_list")) {
                answer.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        if (call.user != null) {
            for (String key : new String[] {"profile_info", "followlist_list", "my_facility_list"}) {
                answer.add(key, call.user.get(key).deepCopy());
            }
        }
        return answer;
    }

    private JsonObject clickCount(Call call, String idParam) {
        if (!spendToken(call)) {
            return failure(BAD_TOKEN, message("bad_token"));
        }
        if (isEmpty(call.param(idParam))) {
            return failure(MISSING_PARAMETER, message("missing_parameter"));
        }
        clicks.merge(idParam + ":" + call.param(idParam), 1, Integer::sum);
        return ok();
    }

    private JsonObject activities(Call call) {
        if (call.user == null) {
            return failure(NO_SESSION, message("no_session"));
        }
        JsonArray list = call.user.getAsJsonArray("activities");
        int unread = 0;
        for (JsonElement e : list) {
            if (!"1".equals(string(e.getAsJsonObject(), "read_flg"))) {
                unread++;
            }
        }
        int notices = WebApiPeople.unreadNotices(seed, call.user);
        JsonObject answer = ok();
        answer.add("activities_list", list.deepCopy());
        answer.addProperty("total_count", unread + notices);
        answer.addProperty("activities_count", String.valueOf(unread));
        answer.addProperty("manage_count", String.valueOf(notices));
        return answer;
    }

    /**
     * The page a push's link opens (api/notification/{id}/{uuid}): the click on the seed's push
     * "notification_schedule_id" sent to "uuid_to" is counted, and the page shows the push with a
     * link to where it leads.
     */
    private String notificationClick(Call call) {
        for (JsonElement e : seed.getAsJsonArray("push_notifications")) {
            JsonObject push = e.getAsJsonObject();
            if (string(push, "notification_schedule_id").equals(call.param("notification_schedule_id"))
                    && string(push, "uuid_to").equals(call.param("uuid_to"))) {
                clicks.merge("notification_schedule_id:" + string(push, "notification_schedule_id"), 1, Integer::sum);
                return "<html><body><h1>" + WebApiPosts.escape(string(push, "message")) + "</h1><p><a href=\""
                        + WebApiPosts.escape(string(push, "url")) + "\">" + WebApiPosts.escape(string(push, "link_text")) + "</a></p></body></html>";
            }
        }
        return "<html><body><h1>" + WebApiPosts.escape(message("no_notification")) + "</h1></body></html>";
    }

    // ---- images: a solid PNG in the colour and size the seed gives

    private void image(HttpExchange exchange, String name) throws IOException {
        JsonObject images = null;
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (e.getKey().startsWith("images") && e.getValue().getAsJsonObject().has(name)) {
                images = e.getValue().getAsJsonObject();
            }
        }
        if (images == null) {
            AdServer.send(exchange, 404, "text/plain", "No such image: " + name);
            return;
        }
        JsonObject spec = images.getAsJsonObject(name);
        byte[] png = solidPng(spec.get("width").getAsInt(), spec.get("height").getAsInt(),
                Integer.parseInt(string(spec, "color").substring(1), 16), spec.has("window") ? spec.get("window").getAsInt() : -1);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(png);
        }
    }

    /** With {@code border} 0 or more, an RGBA PNG: the colour in a border that wide, transparent inside. */
    static byte[] solidPng(int width, int height, int rgb, int border) throws IOException {
        int channels = border < 0 ? 3 : 4;
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < height; y++) {
                byte[] row = new byte[1 + width * channels];
                for (int x = 0; x < width; x++) {
                    row[1 + x * channels] = (byte) (rgb >> 16);
                    row[2 + x * channels] = (byte) (rgb >> 8);
                    row[3 + x * channels] = (byte) rgb;
                    if (channels == 4) {
                        boolean window = x >= border && x < width - border && y >= border && y < height - border;
                        row[4 + x * channels] = (byte) (window ? 0 : 255);
                    }
                }
                z.write(row);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(header);
        h.writeInt(width);
        h.writeInt(height);
        h.write(new byte[] {8, (byte) (channels == 4 ? 6 : 2), 0, 0, 0});   // 8-bit RGB or RGBA
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(data.length);
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        d.write(name);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }

    // ---- helpers

    JsonObject user(String username) {
        for (JsonElement e : seed.getAsJsonArray("users")) {
            if (string(e.getAsJsonObject(), "username").equals(username)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject loginAnswer(JsonObject user, String loginToken) {
        JsonObject answer = ok();
        answer.addProperty("uuid", string(user, "uuid"));
        answer.addProperty("konami_id", string(user, "konami_id"));
        answer.addProperty("username", string(user, "username"));
        if (loginToken != null) {
            answer.addProperty("login_token", loginToken);
        }
        return answer;
    }

    String message(String key) {
        return string(seed.getAsJsonObject("messages"), key);
    }

    static JsonObject ok() {
        return envelope(true, 0, "");
    }

    static JsonObject failure(int code, String message) {
        return envelope(false, code, message);
    }

    private static JsonObject envelope(boolean status, int code, String message) {
        JsonObject json = new JsonObject();
        json.addProperty("status", status);
        json.addProperty("status_code", code);
        json.addProperty("message", message);
        json.addProperty("notice", "");
        json.addProperty("error_window_flg", 0);
        json.addProperty("review_flg", 0);
        return json;
    }

    static String string(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e instanceof JsonPrimitive ? e.getAsString() : "";
    }

    static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    private Call read(HttpExchange exchange) throws IOException {
        Call call = new Call();
        call.exchange = exchange;
        call.method = exchange.getRequestMethod();
        call.path = exchange.getRequestURI().getPath().substring(PATH.length());
        call.userAgent = exchange.getRequestHeaders().getFirst("User-Agent");
        form(exchange.getRequestURI().getRawQuery(), call);
        if (call.method.equals("POST")) {
            byte[] body = AdServer.readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            Matcher boundary = BOUNDARY.matcher(type == null ? "" : type);
            if (boundary.find()) {
                multipart(body, boundary.group(1), call);
            } else {
                form(new String(body, StandardCharsets.UTF_8), call);
            }
        }
        List<String> cookieHeaders = exchange.getRequestHeaders().get("Cookie");
        if (cookieHeaders != null) {
            for (String header : cookieHeaders) {
                for (String pair : header.split(";")) {
                    String[] kv = pair.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals(SESSION_COOKIE)) {
                        call.session = kv[1];
                    }
                }
            }
        }
        synchronized (this) {
            String username = call.session == null ? null : sessions.get(call.session);
            call.user = username == null ? null : user(username);
        }
        return call;
    }

    private static void form(String encoded, Call call) {
        Map<String, String> pair = new LinkedHashMap<>();
        for (String part : encoded == null ? new String[0] : encoded.split("&")) {
            pair.clear();
            AdServer.parse(part, pair);
            pair.forEach(call::add);
        }
    }

    /** Text parts become parameters; parts with a filename become files. */
    private static void multipart(byte[] body, String boundary, Call call) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            Matcher name = PART_NAME.matcher(headers);
            if (!name.find()) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (headers.contains("filename=")) {
                call.files.put(name.group(1), bytes);
            } else {
                call.add(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }
}
