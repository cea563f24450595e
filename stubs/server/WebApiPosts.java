/*
 * Stand-in for the posts part of the app's web API (see WebApiServer): timelines, post detail,
 * comments, posting, empathy, shares, votes, play shares (webdav), games, search, hashtags,
 * rankings, reports and the review answer. It answers from seed-posts.json (posts by the seed's
 * users, games, a ranking, play shares, report reasons, answer deadlines) and keeps in memory what
 * later reads show: a new post is on the timelines and in its author's own list, a comment in the
 * comment list, an empathy toggles the count and the flag, an answer counts in the vote, a share
 * is a new post carrying the shared one, a delete removes. Each post is rendered for the one who
 * asks (owner, empathy and answer flags, counts); a guest sees only public posts. A post's text
 * goes out as the HTML the app shows for web_view_flg "1": the user's text escaped, each hashtag
 * a link to its search results (jp.573.eam://searchHashtag/<tag>) and each URL a link to itself;
 * where the app shows the text as it is (pick-ups, the ranking, a share whose post is gone) it
 * goes out as typed.
 *
 * The server's checks: writes need a session and the one-time token made for their path; a text
 * holding one of the seed's "ng_words" is refused with error_window_flg 2 (the app's NG-word
 * screen); only the author deletes a post, only the comment's or the post's author a comment; a
 * closed vote or one already answered takes no answer; a post with comments off takes none.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static server.WebApiServer.failure;
import static server.WebApiServer.isEmpty;
import static server.WebApiServer.ok;
import static server.WebApiServer.string;

final class WebApiPosts {

    static final int NO_POST = 120000001;
    static final int NOT_ALLOWED = 120000002;
    static final int CLOSED = 120000003;
    static final int NG_WORD = 120000004;
    static final int TOO_LONG = 120000005;
    private static final int PAGE = 20;
    private static final int USERS_SHOWN = 5;
    private static final int TAGS_SHOWN = 3;
    private static final Pattern HASHTAG = Pattern.compile("[#\uff03]([^\\s#\uff03]+)");
    private static final Pattern LINK = Pattern.compile("(https?://[^\\s<>\"]+)|" + HASHTAG.pattern());

    private final WebApiServer api;
    private final long now = System.currentTimeMillis() / 1000;
    /** The posts, newest first; each holds its author, empathy users, comments, answers and shares. */
    private List<JsonObject> posts;
    private int lastId = 100;
    private final List<JsonObject> reports = new ArrayList<>();
    private final Map<String, String> reviews = new LinkedHashMap<>();

    WebApiPosts(WebApiServer api) {
        this.api = api;
        api.put("blog/post/index.php", c -> timeline(c, false));
        api.put("blog/post/indexGuest.php", c -> timeline(c, true));
        api.put("blog/post/detail.php", c -> detail(c, false));
        api.put("blog/post/detailGuest.php", c -> detail(c, true));
        api.put("blog/post/comment/index.php", c -> comments(c, false));
        api.put("blog/post/comment/indexGuest.php", c -> comments(c, true));
        api.put("blog/post/regist.php", this::regist);
        api.put("blog/post/delete.php", this::delete);
        api.put("blog/post/comment/regist.php", this::commentRegist);
        api.put("blog/post/comment/delete.php", this::commentDelete);
        api.put("blog/post/empathy/regist.php", this::empathy);
        api.put("blog/post/share/regist.php", this::share);
        api.put("blog/post/answer/regist.php", this::answer);
        api.put("blog/post/answer/limitIndex.php", c -> list(c, "answer_limit_list", "answer_limits"));
        api.put("blog/post/empathy/index.php", c -> users(c, "post_id", "post_empathy_list"));
        api.put("blog/post/comment/user/index.php", c -> users(c, "post_id", "post_comment_list"));
        api.put("blog/post/share/user/index.php", c -> users(c, "share_post_id", "post_share_user_list"));
        api.put("blog/post/comment/self.php", c -> reacted(c, "comments"));
        api.put("blog/post/empathy/self.php", c -> reacted(c, "empathy"));
        api.put("blog/post/webdav/index.php", this::playShares);
        api.put("blog/post/webdav/read.php", this::playSharesRead);
        api.put("blog/game/index.php", c -> games(c, "1".equals(c.param("narrow_down_flg"))));
        api.put("blog/game/indexRanking.php", c -> games(c, true));
        api.put("blog/search.php", this::search);
        api.put("blog/hashtag/search.php", this::hashtagSearch);
        api.put("blog/post/hashtag/search.php", this::postHashtagSearch);
        api.put("blog/profile/search.php", this::profileSearch);
        api.put("blog/ranking/index.php", this::ranking);
        api.put("blog/notify/division/index.php", this::divisions);
        api.put("blog/notify/regist.php", this::notifyRegist);
        api.put("user/review/regist.php", this::reviewRegist);
        WebApiServer.Endpoint home = api.endpoint("blog/home/info.php");
        api.put("blog/home/info.php", c -> home(c, home));
    }

    // ---- the posts, kept from the seed on

    private List<JsonObject> posts() {
        if (posts == null) {
            posts = new ArrayList<>();
            for (JsonElement e : api.seed().getAsJsonArray("posts")) {
                JsonObject p = e.getAsJsonObject().deepCopy();
                p.addProperty("entry_time", now - p.get("age").getAsLong());
                for (JsonElement c : p.getAsJsonArray("comments")) {
                    c.getAsJsonObject().addProperty("time", now - c.getAsJsonObject().get("age").getAsLong());
                }
                if (p.has("image")) {
                    p.addProperty("image_url", string(api.seed(), "posts_image_base") + string(p, "image"));
                }
                posts.add(p);
            }
            posts.sort((a, b) -> Long.compare(b.get("entry_time").getAsLong(), a.get("entry_time").getAsLong()));
        }
        return posts;
    }

    private JsonObject post(String id) {
        for (JsonObject p : posts()) {
            if (string(p, "post_id").equals(id)) {
                return p;
            }
        }
        return null;
    }

    /**
     * Whether the viewer (a username, null for a guest) may see the post: not one by a user the
     * viewer blocked, and one limited to follow lists only by its author and those lists' members.
     */
    private boolean visible(JsonObject p, String viewer) {
        String uuid = viewer == null ? null : string(api.user(viewer), "uuid");
        String author = string(api.user(string(p, "author")), "uuid");
        if (uuids(uuid, "block_list", null).contains(author)) {
            return false;
        }
        if (!"2".equals(string(p, "public_range")) || author.equals(uuid)) {
            return true;
        }
        for (JsonElement id : p.getAsJsonArray("followlist_ids")) {
            if (uuid != null && uuids(author, "follows", id.getAsString()).contains(uuid)) {
                return true;
            }
        }
        return false;
    }

    // ---- rendering, for the one who asks

    private void author(JsonObject to, String username, String uuidKey) {
        person(to, string(api.user(username), "uuid"), uuidKey);
    }

    private void person(JsonObject to, String uuid, String uuidKey) {
        to.addProperty(uuidKey, uuid);
        for (String key : new String[] {"nick_name", "profile_url", "achievement_image_url", "user_description"}) {
            to.addProperty(key, profile(uuid, key));
        }
        to.addProperty("user_type", profile(uuid, "user_type").isEmpty() ? "0" : profile(uuid, "user_type"));
    }

    /**
     * A member of a person: the seed user's (into which the people area joins its own), else the
     * people area's ("people" by uuid, which also holds people who do not log in).
     */
    private JsonElement member(String uuid, String key) {
        JsonObject user = api.user(username(uuid));
        if (user != null && user.has(key)) {
            return user.get(key);
        }
        JsonObject people = api.seed().getAsJsonObject("people");
        JsonObject extra = people == null ? null : people.getAsJsonObject(uuid);
        return extra == null ? null : extra.get(key);
    }

    private String profile(String uuid, String key) {
        JsonElement user = api.user(username(uuid)) == null ? null : api.user(username(uuid)).get("profile_info");
        if (user != null && user.getAsJsonObject().has(key)) {
            return string(user.getAsJsonObject(), key);
        }
        JsonObject people = api.seed().getAsJsonObject("people");
        JsonObject extra = people == null ? null : people.getAsJsonObject(uuid);
        return extra == null ? "" : string(extra.getAsJsonObject("profile_info"), key);
    }

    /** The uuids in a person's list member (block_list, share_block_list), or in the lists of "follows". */
    private Set<String> uuids(String uuid, String key, String followlistId) {
        Set<String> uuids = new LinkedHashSet<>();
        JsonElement e = uuid == null ? null : member(uuid, key);
        if (e != null && e.isJsonArray()) {
            e.getAsJsonArray().forEach(u -> uuids.add(u.getAsString()));
        } else if (e != null && e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> list : e.getAsJsonObject().entrySet()) {
                if (followlistId == null || followlistId.equals(list.getKey())) {
                    list.getValue().getAsJsonArray().forEach(u -> uuids.add(u.getAsString()));
                }
            }
        }
        return uuids;
    }

    private JsonObject game(String id) {
        for (JsonElement e : api.seed().getAsJsonArray("games")) {
            if (string(e.getAsJsonObject(), "game_id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return api.seed().getAsJsonObject("games_all");
    }

    /** A PostEntity (or its share_info) as the viewer sees it. */
    private JsonObject render(JsonObject p, String viewer) {
        JsonObject r = new JsonObject();
        r.addProperty("post_id", string(p, "post_id"));
        author(r, string(p, "author"), "uuid");
        r.addProperty("content", html(string(p, "content")));
        r.addProperty("entry_time", string(p, "entry_time"));
        JsonObject game = game(string(p, "game_id"));
        r.addProperty("game_id", string(p, "game_id"));
        r.addProperty("game_image_url", string(game, "image_url"));
        r.addProperty("background_color", string(game, "background_color"));
        if (p.has("image_url")) {
            JsonObject image = api.seed().getAsJsonObject("images_posts").getAsJsonObject(string(p, "image"));
            r.addProperty("image_url", string(p, "image_url"));
            r.addProperty("image_width", image == null ? "" : string(image, "width"));
            r.addProperty("image_height", image == null ? "" : string(image, "height"));
            r.addProperty("image_crop_type", "0");
        }
        r.addProperty("public_range", p.has("public_range") ? string(p, "public_range") : "1");
        r.addProperty("comment_flg", p.has("comment_flg") ? string(p, "comment_flg") : "1");
        r.addProperty("owner_flg", string(p, "author").equals(viewer) ? "1" : "0");
        r.addProperty("post_empathy_flg", viewer != null && p.getAsJsonArray("empathy").contains(new JsonPrimitive(viewer)) ? "1" : "0");
        r.addProperty("empathy_count", String.valueOf(p.getAsJsonArray("empathy").size()));
        r.addProperty("comment_count", String.valueOf(p.getAsJsonArray("comments").size()));
        r.addProperty("share_count", String.valueOf(sharers(string(p, "post_id")).size()));
        r.addProperty("anonymous_flg", "0");
        r.addProperty("web_view_flg", "1");
        r.addProperty("public_url_flg", "0");
        r.addProperty("sns_share_message", string(p, "content"));
        r.addProperty("sns_share_url", string(api.seed(), "posts_image_base").replaceAll("img/$", "") + "blog/post/detailGuest.php?post_id=" + string(p, "post_id"));
        r.addProperty("facility_name", facilityName(string(p, "facility_code")));
        JsonObject q = p.getAsJsonObject("question");
        r.addProperty("question_flg", q == null ? "0" : "1");
        if (q != null) {
            JsonArray choices = q.getAsJsonArray("choices");
            r.add("question_info", choices.deepCopy());
            r.addProperty("question_balance_count", Math.max(0, choices.size() - 2));
            r.addProperty("question_status", questionStatus(p));
            r.addProperty("answer_status", answerStatus(p, viewer));
            r.addProperty("question_end_elapsed", questionEnd(p));
            r.addProperty("anonymous_flg", string(q, "anonymous_flg"));
        }
        return r;
    }

    /** A timeline row: the post, or a share carrying the shared post (or a note that it is gone). */
    private JsonObject row(JsonObject p, String viewer) {
        JsonObject r = render(p, viewer);
        if (p.has("share_of")) {
            JsonObject shared = post(string(p, "share_of"));
            JsonObject info;
            if (shared == null || !visible(shared, viewer)) {
                info = new JsonObject();
                info.addProperty("message", message("no_post"));
                r.addProperty("content", string(p, "content"));
                r.addProperty("web_view_flg", "0");
            } else {
                info = render(shared, viewer);
            }
            r.add("share_info", info);
        }
        return r;
    }

    /** The text as the app's HTML posts take it: escaped, its URLs and hashtags links. */
    static String html(String text) {
        StringBuilder out = new StringBuilder();
        Matcher m = LINK.matcher(text);
        int at = 0;
        while (m.find()) {
            out.append(escape(text.substring(at, m.start())));
            String href = m.group(1) != null ? m.group(1)
                    : "jp.573.eam://searchHashtag/" + URLEncoder.encode(m.group(2), StandardCharsets.UTF_8).replace("+", "%20");
            out.append("<a href=\"").append(escape(href)).append("\">").append(escape(m.group())).append("</a>");
            at = m.end();
        }
        return out.append(escape(text.substring(at))).toString();
    }

    static String escape(String text) {
        return AdServer.escape(text).replace("'", "&#39;").replace("\n", "<br>");
    }

    private String questionStatus(JsonObject p) {
        JsonObject q = p.getAsJsonObject("question");
        return now() >= p.get("entry_time").getAsLong() + q.get("limit_hours").getAsLong() * 3600 ? "1" : "0";
    }

    /** "0" may answer, "1" has answered, "2" may not (the author). */
    private String answerStatus(JsonObject p, String viewer) {
        if (viewer != null && p.getAsJsonObject("question").getAsJsonObject("answers").has(viewer)) {
            return "1";
        }
        return string(p, "author").equals(viewer) ? "2" : "0";
    }

    private String questionEnd(JsonObject p) {
        long left = p.get("entry_time").getAsLong() + p.getAsJsonObject("question").get("limit_hours").getAsLong() * 3600 - now();
        if (left <= 0) {
            return "Closed";
        }
        return left >= 3600 ? (left / 3600) + " hours left" : Math.max(1, left / 60) + " minutes left";
    }

    private long now() {
        return System.currentTimeMillis() / 1000;
    }

    private JsonObject question(JsonObject p, String viewer) {
        JsonObject q = p.getAsJsonObject("question");
        JsonObject answers = q.getAsJsonObject("answers");
        JsonArray choices = q.getAsJsonArray("choices");
        int[] counts = new int[choices.size() + 1];
        for (Map.Entry<String, JsonElement> a : answers.entrySet()) {
            counts[a.getValue().getAsInt()]++;
        }
        JsonArray list = new JsonArray();
        for (int i = 1; i <= choices.size(); i++) {
            JsonObject a = new JsonObject();
            a.addProperty("answer_no", i);
            a.addProperty("answer_string", choices.get(i - 1).getAsString());
            a.addProperty("percent", answers.size() == 0 ? "0" : String.valueOf(Math.round(100.0 * counts[i] / answers.size())));
            int rank = 1;
            for (int j = 1; j <= choices.size(); j++) {
                rank += counts[j] > counts[i] ? 1 : 0;
            }
            a.addProperty("ranking_no", rank);
            list.add(a);
        }
        JsonObject r = new JsonObject();
        r.addProperty("question_id", string(q, "question_id"));
        r.addProperty("anonymous_flg", string(q, "anonymous_flg"));
        r.addProperty("question_status", questionStatus(p));
        r.addProperty("answer_status", answerStatus(p, viewer));
        r.addProperty("question_end_elapsed", questionEnd(p));
        r.addProperty("answer_summary_count_total", String.valueOf(answers.size()));
        r.addProperty("user_choise_string", viewer != null && answers.has(viewer) ? choices.get(answers.get(viewer).getAsInt() - 1).getAsString() : "");
        r.add("answer_list", list);
        return r;
    }

    // ---- reads

    /** blog/post/index.php (and the guest's): the posts of the list type asked for, a page at a time. */
    private JsonObject timeline(WebApiServer.Call call, boolean guest) {
        String viewer = viewer(call, guest);
        if (!guest && viewer == null) {
            return failure(WebApiServer.NO_SESSION, api.message("no_session"));
        }
        String type = call.param("list_type");
        String game = call.param("game_id");
        List<JsonObject> rows = new ArrayList<>();
        JsonObject header = new JsonObject();
        JsonObject gameInfo = game(isEmpty(game) ? "0" : game);
        header.addProperty("background_color", string(gameInfo, "background_color"));
        Set<String> authors = null;
        String facility = null;
        if ("1".equals(type)) {
            authors = new LinkedHashSet<>();
            authors.add(username(call.param("uuid_to")));
        } else if ("2".equals(type) || "3".equals(type) || "4".equals(type)) {
            // Everyone in the viewer's follow lists, in the one asked for, or the friends: those
            // who follow the viewer back.
            String me = viewer == null ? null : string(api.user(viewer), "uuid");
            authors = new LinkedHashSet<>();
            for (String uuid : uuids(me, "follows", "3".equals(type) ? nonNull(call.param("followlist_id")) : null)) {
                if (!"4".equals(type) || uuids(uuid, "follows", null).contains(me)) {
                    authors.add(username(uuid));
                }
            }
            if (!"3".equals(type)) {
                header.addProperty("followlist_name", string(api.seed().getAsJsonObject("follow_rows"), type));
            }
            JsonElement lists = me == null ? null : member(me, "followlist_list");
            for (JsonElement l : lists == null ? new JsonArray() : lists.getAsJsonArray()) {
                if ("3".equals(type) && string(l.getAsJsonObject(), "followlist_id").equals(call.param("followlist_id"))) {
                    header.addProperty("followlist_name", string(l.getAsJsonObject(), "followlist_name"));
                }
            }
        } else if ("11".equals(type)) {
            facility = guest ? null : call.param("facility_code");
            header.addProperty("facility_name", facilityName(facility));
        }
        if ("5".equals(type)) {
            header.addProperty("game_name", string(gameInfo, "game_name"));
            header.addProperty("game_image_url", string(gameInfo, "image_url"));
            if (gameInfo.has("header")) {
                for (Map.Entry<String, JsonElement> e : gameInfo.getAsJsonObject("header").entrySet()) {
                    header.add(e.getKey(), e.getValue().deepCopy());
                }
            }
        }
        Set<String> shareBlocked = uuids(viewer == null ? null : string(api.user(viewer), "uuid"), "share_block_list", null);
        for (JsonObject p : posts()) {
            if (!visible(p, viewer)
                    || (p.has("share_of") && shareBlocked.contains(string(api.user(string(p, "author")), "uuid")))
                    || (authors != null && !authors.contains(string(p, "author")))
                    || (!isEmpty(game) && !"0".equals(game) && !game.equals(string(p, "game_id")))
                    || (facility != null && !facility.equals(string(p, "facility_code")))
                    || ("13".equals(type) && !p.has("question"))
                    || ("1".equals(call.param("hide_playshare")) && p.has("content_id"))) {
                continue;
            }
            rows.add(row(p, viewer));
        }
        if ("0".equals(type)) {
            JsonArray pickup = new JsonArray();
            for (JsonElement id : api.seed().getAsJsonArray("pickup_post_ids")) {
                JsonObject p = post(id.getAsString());
                if (p != null && visible(p, viewer)) {
                    JsonObject r = render(p, viewer);
                    r.addProperty("content", string(p, "content"));
                    r.addProperty("post_time", r.get("entry_time").getAsString());
                    pickup.add(r);
                }
            }
            if (pickup.size() > 0) {
                JsonObject row = new JsonObject();
                row.add("pickup_list", pickup);
                rows.add(Math.min(1, rows.size()), row);
            }
        }
        JsonObject answer = page(rows, call.param("next_key"), "post_list");
        answer.add("header_info", header);
        return answer;
    }

    private JsonObject detail(WebApiServer.Call call, boolean guest) {
        String viewer = viewer(call, guest);
        if (!guest && viewer == null) {
            return failure(WebApiServer.NO_SESSION, api.message("no_session"));
        }
        JsonObject p = post(call.param("post_id"));
        if (p == null || !visible(p, viewer)) {
            return failure(NO_POST, message("no_post"));
        }
        JsonObject answer = ok();
        answer.add("post_info", row(p, viewer));
        if (p.has("question")) {
            answer.add("question_info", question(p, viewer));
        }
        return answer;
    }

    /** The comments of a post, oldest first for list_order 0, newest first for 1. */
    private JsonObject comments(WebApiServer.Call call, boolean guest) {
        String viewer = viewer(call, guest);
        if (!guest && viewer == null) {
            return failure(WebApiServer.NO_SESSION, api.message("no_session"));
        }
        JsonObject p = post(call.param("post_id"));
        if (p == null || !visible(p, viewer)) {
            return failure(NO_POST, message("no_post"));
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : p.getAsJsonArray("comments")) {
            JsonObject c = e.getAsJsonObject();
            JsonObject r = new JsonObject();
            r.addProperty("post_comment_id", string(c, "post_comment_id"));
            author(r, string(c, "author"), "uuid_from");
            r.addProperty("comment", string(c, "comment"));
            r.addProperty("elapsed", elapsed(c.get("time").getAsLong()));
            r.addProperty("owner_flg", string(c, "author").equals(viewer) ? "1" : "0");
            String choice = "";
            if (c.has("answer_no") && p.has("question")) {
                choice = p.getAsJsonObject("question").getAsJsonArray("choices").get(c.get("answer_no").getAsInt() - 1).getAsString();
            }
            r.addProperty("user_choice_string", choice);
            rows.add(r);
        }
        if ("1".equals(call.param("list_order"))) {
            java.util.Collections.reverse(rows);
        }
        return page(rows, call.param("next_key"), "post_comment_list");
    }

    private static String elapsed(long time) {
        long s = Math.max(0, System.currentTimeMillis() / 1000 - time);
        if (s < 60) {
            return "just now";
        }
        if (s < 3600) {
            return (s / 60) + " minutes ago";
        }
        return s < 86400 ? (s / 3600) + " hours ago" : (s / 86400) + " days ago";
    }

    /** Who empathized with, commented on or shared a post. */
    private JsonObject users(WebApiServer.Call call, String idParam, String listName) {
        if (call.user == null) {
            return failure(WebApiServer.NO_SESSION, api.message("no_session"));
        }
        JsonObject p = post(call.param(idParam));
        if (p == null || !visible(p, viewer(call, false))) {
            return failure(NO_POST, message("no_post"));
        }
        Set<String> names = new LinkedHashSet<>();
        if (listName.equals("post_empathy_list")) {
            p.getAsJsonArray("empathy").forEach(e -> names.add(e.getAsString()));
        } else if (listName.equals("post_comment_list")) {
            p.getAsJsonArray("comments").forEach(e -> names.add(string(e.getAsJsonObject(), "author")));
        } else {
            names.addAll(sharers(string(p, "post_id")));
        }
        List<JsonObject> rows = new ArrayList<>();
        for (String name : names) {
            rows.add(userRow(name));
        }
        return page(rows, call.param("next_key"), listName);
    }

    private JsonObject userRow(String username) {
        JsonObject r = new JsonObject();
        author(r, username, "uuid");
        return r;
    }

    private List<String> sharers(String postId) {
        List<String> names = new ArrayList<>();
        for (JsonObject p : posts()) {
            if (postId.equals(string(p, "share_of")) && !names.contains(string(p, "author"))) {
                names.add(string(p, "author"));
            }
        }
        return names;
    }

    /** The posts the user commented on ("comments") or empathized with ("empathy"). */
    private JsonObject reacted(WebApiServer.Call call, String kind) {
        String viewer = viewer(call, false);
        if (viewer == null) {
            return failure(WebApiServer.NO_SESSION, api.message("no_session"));
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : posts()) {
            boolean reacted = false;
            for (JsonElement e : p.getAsJsonArray(kind)) {
                reacted |= viewer.equals(e.isJsonObject() ? string(e.getAsJsonObject(), "author") : e.getAsString());
            }
            if (reacted && visible(p, viewer)) {
                rows.add(row(p, viewer));
            }
        }
        JsonObject answer = page(rows, call.param("next_key"), "post_list");
        answer.add("header_info", new JsonObject());
        return answer;
    }

    /** Home's play-share strip shows when the user has a play share not yet read. */
    private JsonObject home(WebApiServer.Call call, WebApiServer.Endpoint home) {
        JsonObject answer = home.answer(call);
        if (call.user != null && answer.has("playshare_new_flg")) {
            for (JsonElement e : api.seed().getAsJsonArray("play_shares")) {
                JsonObject s = e.getAsJsonObject();
                if (string(s, "owner").equals(string(call.user, "username")) && "1".equals(string(s, "new_flg"))) {
                    answer.addProperty("playshare_new_flg", "1");
                }
            }
        }
        return answer;
    }

    private JsonObject list(WebApiServer.Call call, String name, String seedKey) {
        JsonObject answer = ok();
        answer.add(name, api.seed().getAsJsonArray(seedKey).deepCopy());
        return answer;
    }

    /** The user's play shares (webdav), newest first, with the read mark. */
    private JsonObject playShares(WebApiServer.Call call) {
        if (call.user == null) {
            return failure(WebApiServer.NO_SESSION, api.message("no_session"));
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : api.seed().getAsJsonArray("play_shares")) {
            JsonObject s = e.getAsJsonObject();
            if (string(s, "owner").equals(string(call.user, "username"))) {
                JsonObject r = s.deepCopy();
                r.remove("owner");
                r.remove("age");
                r.addProperty("last_play_date", now - s.get("age").getAsLong());
                list.add(r);
            }
        }
        JsonObject answer = ok();
        answer.add("list", list);
        answer.addProperty("post_game_web_url", string(api.seed(), "post_game_web_url"));
        return answer;
    }

    private JsonObject playSharesRead(WebApiServer.Call call) {
        JsonObject refused = refuse(call);
        if (refused != null) {
            return refused;
        }
        for (JsonElement e : api.seed().getAsJsonArray("play_shares")) {
            if (string(e.getAsJsonObject(), "owner").equals(string(call.user, "username"))) {
                e.getAsJsonObject().addProperty("new_flg", "0");
            }
        }
        return ok();
    }

    /** The games; for a filter (narrow_down_flg 1, and the ranking's) "All games" (id 0) first. */
    private JsonObject games(WebApiServer.Call call, boolean withAll) {
        JsonArray list = new JsonArray();
        if (withAll) {
            list.add(gameRow(api.seed().getAsJsonObject("games_all")));
        }
        for (JsonElement e : api.seed().getAsJsonArray("games")) {
            list.add(gameRow(e.getAsJsonObject()));
        }
        JsonObject answer = ok();
        answer.add("game_list", list);
        return answer;
    }

    private static JsonObject gameRow(JsonObject game) {
        JsonObject r = game.deepCopy();
        r.remove("header");
        return r;
    }

    // ---- search

    /**
     * Users, hashtags and posts that hold the keyword (without one: the latest posts), the posts
     * narrowed to a game. The users and hashtags are a first few, with the key to the rest.
     */
    private JsonObject search(WebApiServer.Call call) {
        String keyword = nonNull(call.param("keyword"));
        String viewer = viewer(call, false);
        JsonObject result = new JsonObject();
        result.add("profile_list", fill(new JsonObject(), profiles(keyword), null, "list", USERS_SHOWN));
        result.add("hashtag_list", fill(new JsonObject(), hashtags(keyword), null, "list", TAGS_SHOWN));
        result.add("post_list", fill(new JsonObject(), matching(keyword, call.param("game_id"), viewer, false), call.param("next_key"), "list", PAGE));
        JsonObject answer = ok();
        answer.add("multi_search_list_result", result);
        return answer;
    }

    private JsonObject hashtagSearch(WebApiServer.Call call) {
        return page(hashtags(nonNull(call.param("keyword"))), call.param("next_key"), "hashtag_info_list");
    }

    /** The posts that carry the hashtag (the keyword, with or without its #). */
    private JsonObject postHashtagSearch(WebApiServer.Call call) {
        if (isEmpty(call.param("keyword"))) {
            return failure(WebApiServer.MISSING_PARAMETER, api.message("missing_parameter"));
        }
        String tag = call.param("keyword").replaceFirst("^[#\uff03]", "");
        JsonObject answer = page(matching(tag, call.param("game_id"), viewer(call, false), true), call.param("next_key"), "post_list");
        JsonObject header = new JsonObject();
        header.addProperty("background_color", string(game("0"), "background_color"));
        answer.add("header_info", header);
        return answer;
    }

    private JsonObject profileSearch(WebApiServer.Call call) {
        return page(profiles(nonNull(call.param("nick_name"))), call.param("next_key"), "profile_list");
    }

    /** The users and the other people whose nickname holds the keyword. */
    private List<JsonObject> profiles(String keyword) {
        Set<String> uuids = new LinkedHashSet<>();
        for (JsonElement e : api.seed().getAsJsonArray("users")) {
            uuids.add(string(e.getAsJsonObject(), "uuid"));
        }
        if (api.seed().has("people")) {
            uuids.addAll(api.seed().getAsJsonObject("people").keySet());
        }
        List<JsonObject> rows = new ArrayList<>();
        for (String uuid : uuids) {
            if (contains(profile(uuid, "nick_name"), keyword)) {
                JsonObject r = new JsonObject();
                person(r, uuid, "uuid");
                rows.add(r);
            }
        }
        return rows;
    }

    private List<JsonObject> hashtags(String keyword) {
        Set<String> tags = new LinkedHashSet<>();
        for (JsonObject p : posts()) {
            Matcher m = HASHTAG.matcher(string(p, "content"));
            while (m.find()) {
                if (contains(m.group(1), keyword.replaceFirst("^[#\uff03]", ""))) {
                    tags.add(m.group(1));
                }
            }
        }
        List<JsonObject> rows = new ArrayList<>();
        for (String tag : tags) {
            JsonObject r = new JsonObject();
            r.addProperty("hashtag_name", tag);
            rows.add(r);
        }
        return rows;
    }

    private List<JsonObject> matching(String keyword, String game, String viewer, boolean hashtag) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : posts()) {
            if (!visible(p, viewer) || (!isEmpty(game) && !"0".equals(game) && !game.equals(string(p, "game_id")))) {
                continue;
            }
            boolean found = false;
            if (hashtag) {
                Matcher m = HASHTAG.matcher(string(p, "content"));
                while (m.find()) {
                    found |= m.group(1).equalsIgnoreCase(keyword);
                }
            } else {
                found = contains(string(p, "content"), keyword);
            }
            if (found) {
                rows.add(row(p, viewer));
            }
        }
        return rows;
    }

    private static boolean contains(String text, String keyword) {
        return text.toLowerCase().contains(keyword.toLowerCase());
    }

    // ---- ranking

    /** The daily (ranking_type 0) or weekly (1) ranking of the posts, of all games or of one. */
    private JsonObject ranking(WebApiServer.Call call) {
        JsonObject ranking = api.seed().getAsJsonObject("rankings").getAsJsonObject(call.param("ranking_type"));
        if (ranking == null) {
            return failure(WebApiServer.MISSING_PARAMETER, api.message("missing_parameter"));
        }
        String game = "1".equals(call.param("ranking_range")) ? call.param("game_id") : "0";
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : ranking.getAsJsonArray("list")) {
            JsonObject p = post(string(e.getAsJsonObject(), "post_id"));
            if (p == null || !visible(p, null) || (!isEmpty(game) && !"0".equals(game) && !game.equals(string(p, "game_id")))) {
                continue;
            }
            JsonObject post = render(p, null);
            post.addProperty("content", string(p, "content"));
            JsonObject r = new JsonObject();
            for (String key : new String[] {"post_id", "content", "empathy_count", "image_url", "nick_name", "profile_url", "user_type"}) {
                if (post.has(key)) {
                    r.add(key, post.get(key));
                }
            }
            r.addProperty("post_time", p.get("entry_time").getAsLong());
            r.addProperty("this_time_ranking", String.valueOf(rows.size() + 1));
            r.addProperty("ranking_change", string(e.getAsJsonObject(), "ranking_change"));
            rows.add(r);
        }
        JsonObject answer = page(rows, call.param("next_key"), "ranking_list");
        JsonObject gameInfo = game(isEmpty(game) ? "0" : game);
        answer.addProperty("title", string(gameInfo, "game_name"));
        answer.addProperty("background_color", string(gameInfo, "background_color"));
        answer.addProperty("ranking_icon_image_url", string(gameInfo, "image_url"));
        answer.addProperty("last_update", now - ranking.get("age").getAsLong());
        return answer;
    }

    // ---- writes

    /** The session and the one-time token a write needs, or the failure to answer. */
    private JsonObject refuse(WebApiServer.Call call) {
        if (call.user == null) {
            return failure(WebApiServer.NO_SESSION, api.message("no_session"));
        }
        if (!api.spendToken(call)) {
            return failure(WebApiServer.BAD_TOKEN, api.message("bad_token"));
        }
        return null;
    }

    private JsonObject ngWord(String text) {
        for (JsonElement word : api.seed().getAsJsonArray("ng_words")) {
            if (text != null && contains(text, word.getAsString())) {
                JsonObject answer = failure(NG_WORD, message("ng_word"));
                answer.addProperty("error_window_flg", 2);
                return answer;
            }
        }
        return null;
    }

    /** blog/post/regist.php (multipart): a new post, with the photo of the file part "file". */
    private JsonObject regist(WebApiServer.Call call) {
        JsonObject refused = refuse(call);
        if (refused != null) {
            return refused;
        }
        String content = call.param("content");
        byte[] photo = call.files.get("file");
        if (isEmpty(content) && photo == null && isEmpty(call.param("post_webdav_file_path"))) {
            return failure(WebApiServer.MISSING_PARAMETER, api.message("missing_parameter"));
        }
        if (content != null && content.length() > 1800) {
            return failure(TOO_LONG, message("post_limit"));
        }
        JsonObject ng = ngWord(content);
        if (ng != null) {
            return ng;
        }
        String username = string(call.user, "username");
        JsonObject p = newPost(username, content);
        p.addProperty("game_id", isEmpty(call.param("game_id")) ? "0" : call.param("game_id"));
        for (String key : new String[] {"facility_code", "content_id", "photo_frame_id", "comment_flg"}) {
            if (!isEmpty(call.param(key))) {
                p.addProperty(key, call.param(key));
            }
        }
        p.addProperty("public_range", "2".equals(call.param("public_range")) ? "2" : "1");
        JsonArray lists = new JsonArray();
        List<String> choices = new ArrayList<>();
        for (Map.Entry<String, String> e : call.params.entrySet()) {
            if (e.getKey().startsWith("followlist_id_list[")) {
                lists.add(e.getValue());
            } else if (e.getKey().startsWith("question_choice_list[")) {
                choices.add(e.getValue());
            }
        }
        p.add("followlist_ids", lists);
        if (choices.size() >= 2) {
            JsonObject q = new JsonObject();
            q.addProperty("question_id", "Q" + p.get("post_id").getAsString());
            JsonArray c = new JsonArray();
            choices.forEach(c::add);
            q.add("choices", c);
            long hours = 24;
            try {
                hours = Long.parseLong(call.param("answer_limit"));
            } catch (NumberFormatException e) {
                // the default deadline
            }
            q.addProperty("limit_hours", hours);
            q.addProperty("anonymous_flg", "1".equals(call.param("anonymous_flg")) ? "1" : "0");
            q.add("answers", new JsonObject());
            p.add("question", q);
        }
        // A play share is posted whenever its path comes, with the photo the app made of it or without.
        if (!isEmpty(call.param("post_webdav_file_path"))) {
            p.addProperty("image_url", call.param("post_webdav_file_path"));
            for (JsonElement e : api.seed().getAsJsonArray("play_shares")) {
                JsonObject s = e.getAsJsonObject();
                if (string(s, "file_path").equals(call.param("post_webdav_file_path")) && string(s, "owner").equals(username)) {
                    s.addProperty("post_flg", "1");
                    p.addProperty("image", string(s, "file_path").replaceFirst(".*/", ""));
                }
            }
        }
        if (photo != null) {
            String name = "upload_" + p.get("post_id").getAsString() + ".png";
            api.seed().getAsJsonObject("images_posts").add(name, imageSpec(photo));
            p.addProperty("image", name);
            p.addProperty("image_url", string(api.seed(), "posts_image_base") + name);
        }
        JsonObject answer = ok();
        answer.addProperty("post_id", p.get("post_id").getAsString());
        answer.addProperty("review_flg", reviews.containsKey(username) ? 0 : 1);
        return answer;
    }

    private JsonObject newPost(String username, String content) {
        JsonObject p = new JsonObject();
        p.addProperty("post_id", "P" + (++lastId));
        p.addProperty("author", username);
        p.addProperty("content", content == null ? "" : content);
        p.addProperty("entry_time", now());
        p.add("empathy", new JsonArray());
        p.add("comments", new JsonArray());
        posts().add(0, p);
        return p;
    }

    /** The uploaded photo as a placeholder image: its size, in the colour of its middle pixel. */
    private static JsonObject imageSpec(byte[] photo) {
        JsonObject spec = new JsonObject();
        int width = 640, height = 480, rgb = 0x808080;
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(photo));
            if (image != null) {
                width = image.getWidth();
                height = image.getHeight();
                rgb = image.getRGB(width / 2, height / 2) & 0xffffff;
            }
        } catch (IOException e) {
            // not an image the JDK reads: the grey default
        }
        spec.addProperty("color", String.format("#%06x", rgb));
        spec.addProperty("width", width);
        spec.addProperty("height", height);
        return spec;
    }

    private JsonObject delete(WebApiServer.Call call) {
        JsonObject refused = refuse(call);
        if (refused != null) {
            return refused;
        }
        JsonObject p = post(call.param("post_id"));
        if (p == null) {
            return failure(NO_POST, message("no_post"));
        }
        if (!string(p, "author").equals(string(call.user, "username"))) {
            return failure(NOT_ALLOWED, message("not_owner"));
        }
        posts().remove(p);
        return ok();
    }

    private JsonObject commentRegist(WebApiServer.Call call) {
        JsonObject refused = refuse(call);
        if (refused != null) {
            return refused;
        }
        JsonObject p = post(call.param("post_id"));
        if (p == null || !visible(p, string(call.user, "username"))) {
            return failure(NO_POST, message("no_post"));
        }
        if (isEmpty(call.param("comment"))) {
            return failure(WebApiServer.MISSING_PARAMETER, api.message("missing_parameter"));
        }
        if ("0".equals(string(p, "comment_flg"))) {
            return failure(CLOSED, message("comments_closed"));
        }
        if (call.param("comment").length() > 500) {
            return failure(TOO_LONG, message("post_limit"));
        }
        JsonObject ng = ngWord(call.param("comment"));
        if (ng != null) {
            return ng;
        }
        addComment(p, string(call.user, "username"), call.param("comment"), null);
        return ok();
    }

    private void addComment(JsonObject p, String username, String text, Integer answerNo) {
        JsonObject c = new JsonObject();
        c.addProperty("post_comment_id", "C" + (++lastId));
        c.addProperty("author", username);
        c.addProperty("time", now());
        c.addProperty("comment", text == null ? "" : text);
        if (answerNo != null) {
            c.addProperty("answer_no", answerNo);
        }
        p.getAsJsonArray("comments").add(c);
    }

    private JsonObject commentDelete(WebApiServer.Call call) {
        JsonObject refused = refuse(call);
        if (refused != null) {
            return refused;
        }
        String username = string(call.user, "username");
        for (JsonObject p : posts()) {
            JsonArray comments = p.getAsJsonArray("comments");
            for (int i = 0; i < comments.size(); i++) {
                JsonObject c = comments.get(i).getAsJsonObject();
                if (string(c, "post_comment_id").equals(call.param("post_comment_id"))) {
                    if (!username.equals(string(c, "author")) && !username.equals(string(p, "author"))) {
                        return failure(NOT_ALLOWED, message("not_owner"));
                    }
                    comments.remove(i);
                    return ok();
                }
            }
        }
        return failure(NO_POST, message("no_comment"));
    }

    /** Empathy toggles: a second one takes it back. */
    private JsonObject empathy(WebApiServer.Call call) {
        JsonObject refused = refuse(call);
        if (refused != null) {
            return refused;
        }
        String username = string(call.user, "username");
        JsonObject p = post(call.param("post_id"));
        if (p == null || !visible(p, username)) {
            return failure(NO_POST, message("no_post"));
        }
        JsonArray empathy = p.getAsJsonArray("empathy");
        JsonPrimitive me = new JsonPrimitive(username);
        boolean on = !empathy.contains(me);
        if (on) {
            empathy.add(me);
        } else {
            empathy.remove(me);
        }
        JsonObject answer = ok();
        answer.addProperty("empathy_count", String.valueOf(empathy.size()));
        answer.addProperty("post_empathy_flg", on ? "1" : "0");
        return answer;
    }

    /** A share is a new post by the sharer that carries the shared post, with an optional comment. */
    private JsonObject share(WebApiServer.Call call) {
        JsonObject refused = refuse(call);
        if (refused != null) {
            return refused;
        }
        String username = string(call.user, "username");
        JsonObject shared = post(call.param("share_post_id"));
        if (shared == null || !visible(shared, username) || "2".equals(string(shared, "public_range"))) {
            return failure(NO_POST, message("no_post"));
        }
        JsonObject ng = ngWord(call.param("content"));
        if (ng != null) {
            return ng;
        }
        if (call.param("content") != null && call.param("content").length() > 150) {
            return failure(TOO_LONG, message("post_limit"));
        }
        JsonObject p = newPost(username, call.param("content"));
        p.addProperty("game_id", string(shared, "game_id"));
        p.addProperty("share_of", string(shared, "post_id"));
        return ok();
    }

    /** A vote's answer; a comment with it joins the post's comments with the choice. */
    private JsonObject answer(WebApiServer.Call call) {
        JsonObject refused = refuse(call);
        if (refused != null) {
            return refused;
        }
        String username = string(call.user, "username");
        JsonObject p = post(call.param("post_id"));
        if (p == null || !p.has("question") || !visible(p, username)
                || !string(p.getAsJsonObject("question"), "question_id").equals(call.param("question_id"))) {
            return failure(NO_POST, message("no_post"));
        }
        if ("1".equals(questionStatus(p))) {
            return failure(CLOSED, message("vote_closed"));
        }
        if (!"0".equals(answerStatus(p, username))) {
            return failure(NOT_ALLOWED, message("vote_answered"));
        }
        int no;
        try {
            no = Integer.parseInt(call.param("answer_no"));
        } catch (NumberFormatException e) {
            no = 0;
        }
        if (no < 1 || no > p.getAsJsonObject("question").getAsJsonArray("choices").size()) {
            return failure(WebApiServer.MISSING_PARAMETER, api.message("missing_parameter"));
        }
        JsonObject ng = ngWord(call.param("comment"));
        if (ng != null) {
            return ng;
        }
        p.getAsJsonObject("question").getAsJsonObject("answers").addProperty(username, no);
        addComment(p, username, call.param("comment"), no);
        return ok();
    }

    // ---- reports and the review

    private JsonObject divisions(WebApiServer.Call call) {
        JsonObject answer = ok();
        boolean profile = "1".equals(call.param("is_profile"));
        answer.add("division_list", profile ? new JsonArray() : api.seed().getAsJsonArray("notify_divisions").deepCopy());
        answer.add("division_target_list", profile ? api.seed().getAsJsonArray("notify_profile_divisions").deepCopy() : new JsonArray());
        return answer;
    }

    /** A report of a post (place 101), a comment (103) or a profile (107), with a reason and a text. */
    private JsonObject notifyRegist(WebApiServer.Call call) {
        JsonObject refused = refuse(call);
        if (refused != null) {
            return refused;
        }
        String place = call.param("place_id");
        boolean profile = "107".equals(place);
        String reason = profile ? call.param("target_division_id") : call.param("notify_division");
        String reasonKey = profile ? "target_division_id" : "notify_division";
        boolean known = false;
        for (JsonElement e : api.seed().getAsJsonArray(profile ? "notify_profile_divisions" : "notify_divisions")) {
            known |= string(e.getAsJsonObject(), reasonKey).equals(reason);
        }
        if (!known || isEmpty(call.param("text")) || !("101".equals(place) || "103".equals(place) || profile)
                || (profile ? isEmpty(call.param("uuid_to")) : isEmpty(call.param("content_id")))) {
            return failure(WebApiServer.MISSING_PARAMETER, api.message("missing_parameter"));
        }
        JsonObject report = new JsonObject();
        report.addProperty("from", string(call.user, "username"));
        for (String key : new String[] {"place_id", "notify_division", "target_division_id", "content_id", "uuid_to", "text"}) {
            report.addProperty(key, call.param(key));
        }
        reports.add(report);
        return ok();
    }

    /** The answer to the store-review prompt (review_status 1 rate, 2 later, 3 never); no more prompts after it. */
    private JsonObject reviewRegist(WebApiServer.Call call) {
        JsonObject refused = refuse(call);
        if (refused != null) {
            return refused;
        }
        String status = call.param("review_status");
        if (!"1".equals(status) && !"2".equals(status) && !"3".equals(status)) {
            return failure(WebApiServer.MISSING_PARAMETER, api.message("missing_parameter"));
        }
        reviews.put(string(call.user, "username"), status);
        return ok();
    }

    // ---- helpers

    private String viewer(WebApiServer.Call call, boolean guest) {
        return guest || call.user == null ? null : string(call.user, "username");
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    private String username(String uuid) {
        for (JsonElement e : api.seed().getAsJsonArray("users")) {
            if (string(e.getAsJsonObject(), "uuid").equals(uuid)) {
                return string(e.getAsJsonObject(), "username");
            }
        }
        return "";
    }

    private String facilityName(String code) {
        for (JsonElement u : api.seed().getAsJsonArray("users")) {
            for (JsonElement f : u.getAsJsonObject().getAsJsonArray("my_facility_list")) {
                if (string(f.getAsJsonObject(), "facility_code").equals(code)) {
                    return string(f.getAsJsonObject(), "facility_name");
                }
            }
        }
        return "";
    }

    private String message(String key) {
        return string(api.seed().getAsJsonObject("posts_messages"), key);
    }

    private static JsonObject page(List<JsonObject> rows, String nextKey, String listName) {
        return fill(ok(), rows, nextKey, listName, PAGE);
    }

    /** A page of rows into {@code answer}: next_key is the offset of the next page, none after the last. */
    private static JsonObject fill(JsonObject answer, List<JsonObject> rows, String nextKey, String listName, int size) {
        int from = 0;
        try {
            from = isEmpty(nextKey) ? 0 : Integer.parseInt(nextKey);
        } catch (NumberFormatException e) {
            from = rows.size();
        }
        JsonArray list = new JsonArray();
        for (int i = from; i < Math.min(rows.size(), from + size); i++) {
            list.add(rows.get(i));
        }
        answer.add(listName, list);
        if (from + size < rows.size()) {
            answer.addProperty("next_key", String.valueOf(from + size));
        }
        return answer;
    }
}
