/*
 * Stand-in for the people part of the app's web API (a part of WebApiServer): profiles and their
 * images, follows and follow lists, blocks, facilities, settings, contact, e-money, photo frames,
 * stamps, achievements and the management notices. Data from seed-people.json: "people" adds
 * this area's members to the seed users (by uuid) and holds the people who do not log in; the
 * other members are the catalogues (facilities, moods, frames, stamp books, achievement groups).
 * What a write changes is kept on those objects, so later reads (and blog/home/info.php) show
 * it. Every endpoint but the contact ones needs a session; every write spends its one-time token.
 * An uploaded image is served back as a solid PNG of its size and mean colour. Friends are mutual
 * follows. To blog/home/info.php it adds, for a logged-in user, the follow rows before her lists
 * (everyone she follows, list type 2; her friends, 4; named by "follow_rows") and
 * login_stamp_type: "1" when a stamp of the login stamp book (the first) waits to be shown (in
 * her "new_stamps"), "2" when one of another book does, else "0".
 */
package server;

import static server.WebApiServer.failure;
import static server.WebApiServer.isEmpty;
import static server.WebApiServer.ok;
import static server.WebApiServer.string;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

final class WebApiPeople {

    static final int NOT_FOUND = 120000001;
    static final int REFUSED = 120000002;
    private static final int FOLLOW_LISTS = 10;
    private static final int FACILITIES = 3;

    private final WebApiServer api;
    private final Set<String> joined = new HashSet<>();
    /** Inquiries received, in order (user/inquiry/regist.php). */
    final List<JsonObject> inquiries = new ArrayList<>();
    private int uploads;

    WebApiPeople(WebApiServer api) {
        this.api = api;
        put("blog/profile/detail.php", false, this::profile);
        put("blog/profile/inDetail.php", false, this::profile);
        put("blog/profile/update.php", true, this::profileUpdate);
        put("blog/profile/updateImage.php", true, this::profileImage);
        put("blog/profile/updateBgImage.php", true, this::profileBackground);
        put("blog/profile/mind/index.php", false, c -> list("mind_list", api.seed().getAsJsonArray("minds").deepCopy()));
        put("blog/profile/follow/index.php", false, c -> users(c, "follows", followed(target(c))));
        put("blog/profile/follower/index.php", false, c -> users(c, "followers", followers(target(c))));
        put("blog/followlist/index.php", false, this::followLists);
        put("blog/follow/index.php", false, this::followListUsers);
        put("blog/follow/regist.php", true, this::follow);
        put("blog/followlist/regist.php", true, this::followListAdd);
        put("blog/followlist/rename.php", true, this::followListRename);
        put("blog/followlist/delete.php", true, this::followListDelete);
        put("user/block/index.php", false, c -> users(c, "block_list", uuids(me(c), "block_list")));
        put("user/shareBlock/index.php", false, c -> users(c, "block_list", uuids(me(c), "share_block_list")));
        put("user/block/regist.php", true, c -> block(c, "block_list", true));
        put("user/block/delete.php", true, c -> block(c, "block_list", false));
        put("user/shareBlock/regist.php", true, c -> block(c, "share_block_list", true));
        put("user/shareBlock/delete.php", true, c -> block(c, "share_block_list", false));
        put("blog/profile/facility/userFacilityIndex.php", false, this::facilities);
        put("blog/profile/facility/facilityListRegist.php", true, this::facilitiesRegist);
        put("user/setting/store/update.php", true, this::storeUpdate);
        put("blog/profile/facility/search.php", false, this::facilityUsers);
        put("user/setting/index.php", false, c -> list("notification_list", settings(me(c)).deepCopy()));
        put("activities/setting/update.php", true, this::settingUpdate);
        put("user/setting/indexExternalCooperation.php", false, this::externalCooperation);
        api.put("user/inquiry/category/index.php", c -> list("category_list", api.seed().getAsJsonArray("inquiry_categories").deepCopy()));
        api.put("user/inquiry/regist.php", this::inquiry);
        api.put("user/paseli/history.php", this::paseli);
        put("activities/manage/index.php", false, this::manageActivities);
        put("activities/read.php", true, this::read);
        put("contents/photo/title/index.php", false, this::frameTitles);
        put("contents/photo/title/detail.php", false, this::frameTitle);
        put("contents/history/lastUse.php", false, this::lastUse);
        put("contents/photo/regist.php", true, this::frameUsed);
        put("blog/stamp/index.php", false, this::stampBooks);
        put("blog/stamp/detail.php", false, this::stampBook);
        put("blog/stamp/notification/update.php", true, this::stampNotification);
        put("blog/stamp/item/popup/regist.php", true, c -> popupSeen(c, "new_stamps", "stamp_id"));
        put("blog/stamp/popup/regist.php", true, c -> popupSeen(c, "stamp_popups", "stamp_book_id"));
        put("achievement/index.php", false, this::achievements);
        put("achievement/detail.php", false, c -> achievementGroup(c, "group_summary_info", false));
        put("achievement/newer/index.php", false, c -> achievementGroup(c, "achievement_history", true));
        WebApiServer.Endpoint home = api.endpoint("blog/home/info.php");
        api.put("blog/home/info.php", c -> home(c, home));
    }

    /** An endpoint that needs a session and, for a write, the one-time token made for it. */
    private void put(String path, boolean write, WebApiServer.Endpoint endpoint) {
        api.put(path, call -> {
            if (call.user == null) {
                return failure(WebApiServer.NO_SESSION, api.message("no_session"));
            }
            if (write && !api.spendToken(call)) {
                return failure(WebApiServer.BAD_TOKEN, api.message("bad_token"));
            }
            return endpoint.answer(call);
        });
    }

    // ---- people

    /** The person with this uuid: a seed user with this area's members joined in, or one of "people"; null if none. */
    private JsonObject person(String uuid) {
        JsonObject extra = api.seed().getAsJsonObject("people").getAsJsonObject(uuid);
        JsonObject person = null;
        for (JsonElement e : api.seed().getAsJsonArray("users")) {
            if (string(e.getAsJsonObject(), "uuid").equals(uuid)) {
                person = e.getAsJsonObject();
            }
        }
        if (person == null) {
            person = extra;
        }
        if (person != null && joined.add(uuid)) {
            person.addProperty("uuid", uuid);
            if (extra != null && extra != person) {
                for (Map.Entry<String, JsonElement> m : extra.entrySet()) {
                    if (m.getKey().equals("profile_info")) {
                        for (Map.Entry<String, JsonElement> f : m.getValue().getAsJsonObject().entrySet()) {
                            person.getAsJsonObject("profile_info").add(f.getKey(), f.getValue());
                        }
                    } else if (!person.has(m.getKey())) {
                        person.add(m.getKey(), m.getValue());
                    }
                }
            }
            for (String key : new String[] {"followlist_list", "my_facility_list", "block_list", "share_block_list"}) {
                if (!person.has(key)) {
                    person.add(key, new JsonArray());
                }
            }
            for (String key : new String[] {"follows", "achieved"}) {
                if (!person.has(key)) {
                    person.add(key, new JsonObject());
                }
            }
        }
        return person;
    }

    private JsonObject me(WebApiServer.Call call) {
        return person(string(call.user, "uuid"));
    }

    /** The uuid_to of the call, or the caller's own uuid when it has none. */
    private String target(WebApiServer.Call call) {
        return isEmpty(call.param("uuid_to")) ? string(call.user, "uuid") : call.param("uuid_to");
    }

    private List<String> everyone() {
        Set<String> uuids = new LinkedHashSet<>();
        for (JsonElement e : api.seed().getAsJsonArray("users")) {
            uuids.add(string(e.getAsJsonObject(), "uuid"));
        }
        uuids.addAll(api.seed().getAsJsonObject("people").keySet());
        return new ArrayList<>(uuids);
    }

    /** A person as a row of a user list, with the viewer's follow lists that hold them (none for a guest or if not followed). */
    private JsonObject userRow(WebApiServer.Call call, String uuid) {
        JsonObject info = person(uuid).getAsJsonObject("profile_info");
        JsonObject row = new JsonObject();
        row.addProperty("uuid", uuid);
        for (String key : new String[] {"nick_name", "profile_url", "user_description", "achievement_image_url", "user_type"}) {
            row.addProperty(key, string(info, key));
        }
        JsonArray lists = call.user == null ? new JsonArray() : listsHolding(me(call), uuid);
        if (lists.size() > 0) {
            row.add("followlist_list", lists);
        }
        return row;
    }

    private JsonObject users(WebApiServer.Call call, String member, List<String> uuids) {
        JsonArray rows = new JsonArray();
        for (String uuid : uuids) {
            if (person(uuid) != null) {
                rows.add(userRow(call, uuid));
            }
        }
        return list(member, rows);
    }

    private static JsonObject list(String member, JsonArray items) {
        JsonObject answer = ok();
        answer.add(member, items);
        return answer;
    }

    private static List<String> uuids(JsonObject person, String member) {
        List<String> uuids = new ArrayList<>();
        for (JsonElement e : person.getAsJsonArray(member)) {
            uuids.add(e.getAsString());
        }
        return uuids;
    }

    private static boolean contains(JsonArray array, String value) {
        return array.contains(new JsonPrimitive(value));
    }

    // ---- profiles

    private JsonObject profile(WebApiServer.Call call) {
        String uuid = target(call);
        JsonObject person = person(uuid);
        if (person == null) {
            return unavailable("no_user");
        }
        if (contains(person.getAsJsonArray("block_list"), string(call.user, "uuid"))) {
            return unavailable("unavailable");
        }
        boolean owner = uuid.equals(string(call.user, "uuid"));
        JsonObject info = person.getAsJsonObject("profile_info").deepCopy();
        info.addProperty("owner_flg", owner ? "1" : "0");
        info.addProperty("follow_count", String.valueOf(followed(uuid).size()));
        info.addProperty("follower_count", String.valueOf(followers(uuid).size()));
        info.addProperty("friend_count", String.valueOf(friends(uuid).size()));
        // The owner's own lists; on another's profile the caller's lists that hold them, none if not followed.
        JsonArray lists = owner ? followListsOf(person, uuid) : listsHolding(me(call), uuid);
        if (owner || lists.size() > 0) {
            info.add("followlist_list", lists);
        }
        info.add("my_facility_list", person.get("my_facility_list").deepCopy());
        JsonArray games = new JsonArray();
        for (JsonElement tag : api.seed().getAsJsonObject("home").getAsJsonArray("tag_list")) {
            if (person.has("games") && contains(person.getAsJsonArray("games"), string(tag.getAsJsonObject(), "game_id"))) {
                games.add(tag.deepCopy());
            }
        }
        info.add("game_list", games);
        JsonArray latest = new JsonArray();
        int points = 0;
        for (JsonObject a : achievedNewestFirst(person)) {
            points += a.get("point").getAsInt();
            if (latest.size() < 6) {
                latest.add(a);
            }
        }
        info.add("achievement_list", latest);
        info.addProperty("own_app_total_point_string", String.valueOf(points));
        JsonObject answer = ok();
        answer.add("profile_info", info);
        return answer;
    }

    private JsonObject unavailable(String message) {
        JsonObject answer = failure(NOT_FOUND, message(message));
        answer.addProperty("error_window_flg", 1);
        return answer;
    }

    private String message(String key) {
        return string(api.seed().getAsJsonObject("messages_people"), key);
    }

    /** user_mind is a mood's code from mind/index.php, or "1" with the user's own words (1 to 17 characters). */
    private JsonObject profileUpdate(WebApiServer.Call call) {
        String mind = call.param("user_mind");
        String text = "1".equals(mind) ? call.param("user_description") : null;
        for (JsonElement e : api.seed().getAsJsonArray("minds")) {
            if (string(e.getAsJsonObject(), "user_mind").equals(mind)) {
                text = string(e.getAsJsonObject(), "user_description");
            }
        }
        if (isEmpty(text) || ("1".equals(mind) && text.length() > 17)) {
            return failure(WebApiServer.MISSING_PARAMETER, message("mind"));
        }
        JsonObject info = me(call).getAsJsonObject("profile_info");
        info.addProperty("user_mind", mind);
        info.addProperty("user_description", text);
        return ok();
    }

    /** A new profile image (part "file1") and/or the badge: badge_setting_flg 1 shows achievement_id's badge. */
    private JsonObject profileImage(WebApiServer.Call call) {
        JsonObject info = me(call).getAsJsonObject("profile_info");
        if (call.files.containsKey("file1")) {
            String url = upload(call, call.files.get("file1"));
            if (url == null) {
                return failure(WebApiServer.MISSING_PARAMETER, message("image"));
            }
            info.addProperty("profile_url", url);
        }
        if ("1".equals(call.param("badge_setting_flg"))) {
            String id = isEmpty(call.param("achievement_id")) ? string(info, "achievement_id") : call.param("achievement_id");
            if (!me(call).getAsJsonObject("achieved").has(id)) {
                return failure(REFUSED, message("not_found"));
            }
            info.addProperty("achievement_id", id);
            info.addProperty("achievement_image_url", string(api.seed().getAsJsonObject("achievement_images"), "open"));
        } else {
            info.addProperty("achievement_image_url", "");
        }
        return ok();
    }

    private JsonObject profileBackground(WebApiServer.Call call) {
        String url = call.files.containsKey("image") ? upload(call, call.files.get("image")) : null;
        if (url == null) {
            return failure(WebApiServer.MISSING_PARAMETER, message("image"));
        }
        me(call).getAsJsonObject("profile_info").addProperty("profile_bg_url", url);
        return ok();
    }

    /** Keeps an uploaded image as a solid PNG of its size and mean colour; its URL, or null if unreadable. */
    private String upload(WebApiServer.Call call, byte[] bytes) {
        BufferedImage image;
        try {
            image = ImageIO.read(new ByteArrayInputStream(bytes));
        } catch (IOException e) {
            image = null;
        }
        if (image == null) {
            return null;
        }
        long r = 0, g = 0, b = 0;
        int n = image.getWidth() * image.getHeight();
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int rgb = image.getRGB(x, y);
                r += (rgb >> 16) & 0xff;
                g += (rgb >> 8) & 0xff;
                b += rgb & 0xff;
            }
        }
        JsonObject spec = new JsonObject();
        spec.addProperty("color", String.format("#%02x%02x%02x", r / n, g / n, b / n));
        spec.addProperty("width", image.getWidth());
        spec.addProperty("height", image.getHeight());
        String name = "upload" + (++uploads) + ".png";
        api.seed().getAsJsonObject("images_people").add(name, spec);
        return "http://" + call.exchange.getRequestHeaders().getFirst("Host") + WebApiServer.PATH + "img/" + name;
    }

    // ---- follows

    /** The uuids this person follows, in any of their lists. */
    private List<String> followed(String uuid) {
        Set<String> uuids = new LinkedHashSet<>();
        JsonObject person = person(uuid);
        if (person != null) {
            for (Map.Entry<String, JsonElement> list : person.getAsJsonObject("follows").entrySet()) {
                list.getValue().getAsJsonArray().forEach(e -> uuids.add(e.getAsString()));
            }
        }
        return new ArrayList<>(uuids);
    }

    private List<String> followers(String uuid) {
        List<String> uuids = new ArrayList<>();
        for (String other : everyone()) {
            if (followed(other).contains(uuid)) {
                uuids.add(other);
            }
        }
        return uuids;
    }

    /** Those this person follows who follow them back. */
    private List<String> friends(String uuid) {
        List<String> uuids = new ArrayList<>();
        for (String other : followed(uuid)) {
            if (followed(other).contains(uuid)) {
                uuids.add(other);
            }
        }
        return uuids;
    }

    /** The person's follow lists with their counts, and follow_flg for whether {@code member} is in each. */
    private JsonArray followListsOf(JsonObject person, String member) {
        JsonArray lists = new JsonArray();
        for (JsonElement e : person.getAsJsonArray("followlist_list")) {
            JsonObject list = e.getAsJsonObject();
            JsonArray members = members(person, string(list, "followlist_id"));
            list.addProperty("follow_count", String.valueOf(members.size()));
            JsonObject row = list.deepCopy();
            row.addProperty("follow_flg", member != null && contains(members, member));
            lists.add(row);
        }
        return lists;
    }

    /** The viewer's follow lists that hold {@code member}. */
    private JsonArray listsHolding(JsonObject viewer, String member) {
        JsonArray lists = followListsOf(viewer, member);
        for (JsonElement e : lists.deepCopy()) {
            if (!e.getAsJsonObject().get("follow_flg").getAsBoolean()) {
                lists.remove(e);
            }
        }
        return lists;
    }

    private static JsonArray members(JsonObject person, String listId) {
        JsonObject follows = person.getAsJsonObject("follows");
        if (!follows.has(listId)) {
            follows.add(listId, new JsonArray());
        }
        return follows.getAsJsonArray(listId);
    }

    private static JsonObject ownList(JsonObject person, String listId) {
        for (JsonElement e : person.getAsJsonArray("followlist_list")) {
            if (string(e.getAsJsonObject(), "followlist_id").equals(listId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject followLists(WebApiServer.Call call) {
        String other = call.param("uuid_to");
        JsonObject answer = list("followlist_list", followListsOf(me(call), other));
        if (!isEmpty(other)) {
            if (person(other) == null) {
                return failure(NOT_FOUND, message("no_user"));
            }
            JsonObject to = new JsonObject();
            to.addProperty("user_nickname", string(person(other).getAsJsonObject("profile_info"), "nick_name"));
            answer.add("uuid_to_info", to);
        }
        return answer;
    }

    private JsonObject followListUsers(WebApiServer.Call call) {
        JsonObject me = me(call);
        if (ownList(me, call.param("followlist_id")) == null) {
            return failure(NOT_FOUND, message("no_list"));
        }
        return users(call, "follow_list", uuids(members(me, call.param("followlist_id"))));
    }

    private static List<String> uuids(JsonArray array) {
        List<String> uuids = new ArrayList<>();
        array.forEach(e -> uuids.add(e.getAsString()));
        return uuids;
    }

    /** uuid_to is in exactly the lists of followlist_id_list[] afterwards (none: followed in no list). */
    private JsonObject follow(WebApiServer.Call call) {
        JsonObject me = me(call);
        String other = call.param("uuid_to");
        if (isEmpty(other) || person(other) == null) {
            return failure(NOT_FOUND, message("no_user"));
        }
        if (other.equals(string(me, "uuid"))) {
            return failure(REFUSED, message("self"));
        }
        List<String> ids = call.list("followlist_id_list[]");
        for (String id : ids) {
            if (ownList(me, id) == null) {
                return failure(NOT_FOUND, message("no_list"));
            }
        }
        for (JsonElement e : me.getAsJsonArray("followlist_list")) {
            String id = string(e.getAsJsonObject(), "followlist_id");
            JsonArray members = members(me, id);
            members.remove(new JsonPrimitive(other));
            if (ids.contains(id)) {
                members.add(other);
            }
        }
        followListsOf(me, null);   // counts the lists again
        return ok();
    }

    private String listName(WebApiServer.Call call) {
        String name = call.param("followlist_name");
        return isEmpty(name) || name.trim().isEmpty() || name.length() > 12 ? null : name;
    }

    private JsonObject followListAdd(WebApiServer.Call call) {
        JsonObject me = me(call);
        if (listName(call) == null) {
            return failure(WebApiServer.MISSING_PARAMETER, message("list_name"));
        }
        if (me.getAsJsonArray("followlist_list").size() >= FOLLOW_LISTS) {
            return failure(REFUSED, message("list_limit"));
        }
        int id = 0;
        for (String uuid : everyone()) {
            for (JsonElement e : person(uuid).getAsJsonArray("followlist_list")) {
                id = Math.max(id, Integer.parseInt(string(e.getAsJsonObject(), "followlist_id")));
            }
        }
        JsonObject list = new JsonObject();
        list.addProperty("followlist_id", String.valueOf(id + 1));
        list.addProperty("followlist_name", listName(call));
        list.addProperty("follow_count", "0");
        list.addProperty("list_type", "3");
        me.getAsJsonArray("followlist_list").add(list);
        return ok();
    }

    private JsonObject followListRename(WebApiServer.Call call) {
        JsonObject list = ownList(me(call), call.param("followlist_id"));
        if (list == null) {
            return failure(NOT_FOUND, message("no_list"));
        }
        if (listName(call) == null) {
            return failure(WebApiServer.MISSING_PARAMETER, message("list_name"));
        }
        list.addProperty("followlist_name", listName(call));
        return ok();
    }

    private JsonObject followListDelete(WebApiServer.Call call) {
        JsonObject me = me(call);
        JsonObject list = ownList(me, call.param("followlist_id"));
        if (list == null) {
            return failure(NOT_FOUND, message("no_list"));
        }
        me.getAsJsonArray("followlist_list").remove(list);
        me.getAsJsonObject("follows").remove(call.param("followlist_id"));
        return ok();
    }

    // ---- home: the follow rows and the login stamp

    private JsonObject home(WebApiServer.Call call, WebApiServer.Endpoint home) {
        JsonObject me = call.user == null ? null : me(call);
        JsonObject answer = home.answer(call);
        if (me == null || !answer.has("followlist_list")) {
            return answer;
        }
        String uuid = string(me, "uuid");
        JsonArray rows = new JsonArray();
        rows.add(followRow("2", followed(uuid).size()));
        rows.add(followRow("4", friends(uuid).size()));
        rows.addAll(answer.getAsJsonArray("followlist_list"));
        answer.add("followlist_list", rows);
        answer.addProperty("login_stamp_type", loginStampType(me));
        return answer;
    }

    private JsonObject followRow(String listType, int count) {
        JsonObject row = new JsonObject();
        row.addProperty("followlist_name", string(api.seed().getAsJsonObject("follow_rows"), listType));
        row.addProperty("follow_count", String.valueOf(count));
        row.addProperty("list_type", listType);
        return row;
    }

    private String loginStampType(JsonObject person) {
        String type = "0";
        JsonArray books = api.seed().getAsJsonArray("stamp_books");
        for (int i = books.size() - 1; i >= 0; i--) {
            for (JsonElement s : books.get(i).getAsJsonObject().getAsJsonArray("stamps")) {
                if (has(person, "new_stamps", string(s.getAsJsonObject(), "stamp_id"))) {
                    type = i == 0 ? "1" : "2";
                }
            }
        }
        return type;
    }

    // ---- blocks

    private JsonObject block(WebApiServer.Call call, String member, boolean add) {
        JsonObject me = me(call);
        String other = call.param("uuid_to");
        if (isEmpty(other) || person(other) == null) {
            return failure(NOT_FOUND, message("no_user"));
        }
        if (other.equals(string(me, "uuid"))) {
            return failure(REFUSED, message("self"));
        }
        JsonArray blocked = me.getAsJsonArray(member);
        blocked.remove(new JsonPrimitive(other));
        if (add) {
            blocked.add(other);
        }
        return ok();
    }

    // ---- facilities

    private JsonObject facilities(WebApiServer.Call call) {
        JsonArray mine = me(call).getAsJsonArray("my_facility_list");
        JsonArray all = new JsonArray();
        for (JsonElement e : api.seed().getAsJsonArray("facilities")) {
            JsonObject facility = e.getAsJsonObject().deepCopy();
            boolean selected = false;
            for (JsonElement m : mine) {
                selected |= string(m.getAsJsonObject(), "facility_code").equals(string(facility, "facility_code"));
            }
            facility.addProperty("list_type", "11");
            facility.addProperty("select_flg", selected ? "1" : "0");
            all.add(facility);
        }
        return list("facility_list", all);
    }

    private JsonObject facilitiesRegist(WebApiServer.Call call) {
        List<String> codes = new ArrayList<>(new LinkedHashSet<>(call.list("my_facility_code_list[]")));
        if (codes.size() > FACILITIES) {
            return failure(REFUSED, message("facility"));
        }
        JsonArray mine = new JsonArray();
        for (String code : codes) {
            JsonObject facility = null;
            for (JsonElement e : api.seed().getAsJsonArray("facilities")) {
                if (string(e.getAsJsonObject(), "facility_code").equals(code)) {
                    facility = e.getAsJsonObject().deepCopy();
                }
            }
            if (facility == null) {
                return failure(NOT_FOUND, message("not_found"));
            }
            facility.addProperty("list_type", "11");
            facility.addProperty("select_flg", "1");
            mine.add(facility);
        }
        me(call).add("my_facility_list", mine);
        return ok();
    }

    private JsonObject storeUpdate(WebApiServer.Call call) {
        String flag = call.param("store_public_flg");
        if (!"0".equals(flag) && !"1".equals(flag)) {
            return failure(WebApiServer.MISSING_PARAMETER, api.message("missing_parameter"));
        }
        me(call).getAsJsonObject("profile_info").addProperty("store_public_flg", flag);
        return ok();
    }

    /** The people who registered the facility and show their facilities. */
    private JsonObject facilityUsers(WebApiServer.Call call) {
        List<String> found = new ArrayList<>();
        for (String uuid : everyone()) {
            JsonObject person = person(uuid);
            for (JsonElement e : person.getAsJsonArray("my_facility_list")) {
                if (string(e.getAsJsonObject(), "facility_code").equals(call.param("facility_code"))
                        && "1".equals(string(person.getAsJsonObject("profile_info"), "store_public_flg"))) {
                    found.add(uuid);
                }
            }
        }
        return users(call, "profile_list", found);
    }

    // ---- settings

    private JsonArray settings(JsonObject person) {
        if (!person.has("notification_settings")) {
            person.add("notification_settings", api.seed().getAsJsonArray("notification_settings").deepCopy());
        }
        return person.getAsJsonArray("notification_settings");
    }

    /** notification_data: {"notification_id": n, and "notification_flg" or the row's activities_setting_name: "0"/"1"}. */
    private JsonObject settingUpdate(WebApiServer.Call call) {
        JsonObject data;
        try {
            data = JsonParser.parseString(String.valueOf(call.param("notification_data"))).getAsJsonObject();
        } catch (RuntimeException e) {
            return failure(WebApiServer.MISSING_PARAMETER, api.message("missing_parameter"));
        }
        for (JsonElement e : settings(me(call))) {
            JsonObject row = e.getAsJsonObject();
            if (data.has("notification_id") && row.get("notification_id").getAsInt() == data.get("notification_id").getAsInt()) {
                if (data.has("notification_flg")) {
                    row.addProperty("notification_flg", string(data, "notification_flg"));
                } else if (row.has("activities_setting_name") && data.has(string(row, "activities_setting_name"))) {
                    row.addProperty("activities_flg", string(data, string(row, "activities_setting_name")));
                } else {
                    break;
                }
                return ok();
            }
        }
        return failure(NOT_FOUND, message("not_found"));
    }

    private JsonObject externalCooperation(WebApiServer.Call call) {
        JsonObject answer = ok();
        answer.addProperty("twitter_status", me(call).has("twitter_status") ? string(me(call), "twitter_status") : "invalidToken");
        answer.addProperty("easite_twitter_url", string(api.seed(), "easite_twitter_url"));
        return answer;
    }

    // ---- contact (guests too)

    private JsonObject inquiry(WebApiServer.Call call) {
        if (!api.spendToken(call)) {
            return failure(WebApiServer.BAD_TOKEN, api.message("bad_token"));
        }
        String mail = call.param("mail");
        if (isEmpty(mail) || !mail.matches("[^@\\s]+@[^@\\s]+")) {
            return failure(WebApiServer.MISSING_PARAMETER, message("mail"));
        }
        boolean known = false;
        for (JsonElement e : api.seed().getAsJsonArray("inquiry_categories")) {
            known |= string(e.getAsJsonObject(), "category_code").equals(call.param("category"));
        }
        if (!known || isEmpty(call.param("body"))) {
            return failure(WebApiServer.MISSING_PARAMETER, api.message("missing_parameter"));
        }
        JsonObject inquiry = new JsonObject();
        for (String key : new String[] {"mail", "body", "category", "konami_id"}) {
            inquiry.addProperty(key, call.param(key));
        }
        inquiry.addProperty("uuid", call.user == null ? "" : string(call.user, "uuid"));
        inquiries.add(inquiry);
        return ok();
    }

    // ---- e-money: the balance of the logged-in user and the links; maintenance_flg is always sent

    private JsonObject paseli(WebApiServer.Call call) {
        JsonObject answer = call.user == null ? failure(WebApiServer.NO_SESSION, api.message("no_session")) : ok();
        for (Map.Entry<String, JsonElement> e : api.seed().getAsJsonObject("paseli_links").entrySet()) {
            answer.add(e.getKey(), e.getValue().deepCopy());
        }
        if (call.user != null && me(call).has("paseli")) {
            for (Map.Entry<String, JsonElement> e : me(call).getAsJsonObject("paseli").entrySet()) {
                answer.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        return answer;
    }

    // ---- notifications: the management notices and read marks (the activities are WebApiServer's)

    /** How many management notices this seed user has not read. */
    static int unreadNotices(JsonObject seed, JsonObject user) {
        int unread = 0;
        for (JsonElement e : seed.getAsJsonArray("manage_activities")) {
            if (!has(user, "notices_read", string(e.getAsJsonObject(), "management_notice_id"))) {
                unread++;
            }
        }
        return unread;
    }

    private JsonObject manageActivities(WebApiServer.Call call) {
        JsonObject person = me(call);
        JsonArray notices = new JsonArray();
        for (JsonElement e : api.seed().getAsJsonArray("manage_activities")) {
            JsonObject notice = e.getAsJsonObject().deepCopy();
            notice.addProperty("read_flg", has(person, "notices_read", string(notice, "management_notice_id")) ? "1" : "0");
            notices.add(notice);
        }
        JsonObject answer = list("manage_activity_list", notices);
        int unreadActivities = 0;
        for (JsonElement e : call.user.getAsJsonArray("activities")) {
            unreadActivities += "1".equals(string(e.getAsJsonObject(), "read_flg")) ? 0 : 1;
        }
        int unread = unreadNotices(api.seed(), call.user);
        answer.addProperty("total_count", unreadActivities + unread);
        answer.addProperty("activities_count", String.valueOf(unreadActivities));
        answer.addProperty("manage_count", String.valueOf(unread));
        return answer;
    }

    /** One activity (activity_id), all activities (read_to_all_flg 1) or all management notices (2). */
    private JsonObject read(WebApiServer.Call call) {
        String all = call.param("read_to_all_flg");
        if ("2".equals(all)) {
            JsonArray read = new JsonArray();
            for (JsonElement e : api.seed().getAsJsonArray("manage_activities")) {
                read.add(string(e.getAsJsonObject(), "management_notice_id"));
            }
            me(call).add("notices_read", read);
            return ok();
        }
        boolean found = false;
        for (JsonElement e : call.user.getAsJsonArray("activities")) {
            JsonObject activity = e.getAsJsonObject();
            if ("1".equals(all) || string(activity, "activity_id").equals(call.param("activity_id"))) {
                activity.addProperty("read_flg", "1");
                activity.addProperty("read_flg_to", "1");
                found = true;
            }
        }
        return found || "1".equals(all) ? ok() : failure(NOT_FOUND, message("not_found"));
    }

    // ---- photo frames: each title's frames, the first ones opened for the user

    private JsonObject frameTitle(JsonObject person, JsonObject title, boolean withFrames) {
        JsonObject row = title.deepCopy();
        JsonArray frames = row.getAsJsonArray("frames");
        row.remove("frames");
        String key = string(title, "game_id") + "/" + string(title, "package_id");
        JsonObject open = person.has("frames_open") ? person.getAsJsonObject("frames_open") : new JsonObject();
        row.addProperty("total_count", frames.size());
        row.addProperty("user_open_count", open.has(key) ? Math.min(open.get(key).getAsInt(), frames.size()) : 1);
        if (withFrames) {
            for (JsonElement f : frames) {
                f.getAsJsonObject().addProperty("game_id", string(title, "game_id"));
                f.getAsJsonObject().addProperty("package_id", string(title, "package_id"));
            }
            row.add("photo_frame_list", frames);
        }
        return row;
    }

    private JsonObject frameTitles(WebApiServer.Call call) {
        JsonArray titles = new JsonArray();
        for (JsonElement e : api.seed().getAsJsonArray("photo_frame_titles")) {
            titles.add(frameTitle(me(call), e.getAsJsonObject(), false));
        }
        return list("title_list", titles);
    }

    private JsonObject frameTitle(WebApiServer.Call call) {
        for (JsonElement e : api.seed().getAsJsonArray("photo_frame_titles")) {
            JsonObject title = e.getAsJsonObject();
            if (string(title, "game_id").equals(call.param("game_id")) && string(title, "package_id").equals(call.param("package_id"))) {
                JsonObject answer = ok();
                answer.add("photo_frame_info", frameTitle(me(call), title, true));
                return answer;
            }
        }
        return failure(NOT_FOUND, message("not_found"));
    }

    private JsonObject frame(String id) {
        for (JsonElement e : api.seed().getAsJsonArray("photo_frame_titles")) {
            for (JsonElement f : frameTitle(new JsonObject(), e.getAsJsonObject(), true).getAsJsonArray("photo_frame_list")) {
                if (string(f.getAsJsonObject(), "contents_id").equals(id)) {
                    return f.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private JsonObject lastUse(WebApiServer.Call call) {
        JsonObject answer = ok();
        String id = string(me(call), "last_frame");
        if (!id.isEmpty()) {
            answer.add("last_use_info", frame(id));
        }
        return answer;
    }

    private JsonObject frameUsed(WebApiServer.Call call) {
        if (frame(call.param("photo_frame_id")) == null) {
            return failure(NOT_FOUND, message("not_found"));
        }
        me(call).addProperty("last_frame", call.param("photo_frame_id"));
        return ok();
    }

    // ---- stamps: a stamp is got when its id is in the person's "stamps"

    private JsonObject stampBookRow(JsonObject person, JsonObject book) {
        JsonObject row = book.deepCopy();
        int got = 0;
        for (JsonElement s : row.remove("stamps").getAsJsonArray()) {
            got += contains(stamps(person), string(s.getAsJsonObject(), "stamp_id")) ? 1 : 0;
        }
        row.addProperty("total_stamp_count", book.getAsJsonArray("stamps").size());
        row.addProperty("get_stamp_count", got);
        return row;
    }

    private static JsonArray stamps(JsonObject person) {
        JsonArray got = new JsonArray();
        if (person.has("stamps")) {
            person.getAsJsonArray("stamps").forEach(e -> got.add(e.getAsString()));
        }
        return got;
    }

    private JsonObject stampBooks(WebApiServer.Call call) {
        JsonArray books = new JsonArray();
        for (JsonElement e : api.seed().getAsJsonArray("stamp_books")) {
            books.add(stampBookRow(me(call), e.getAsJsonObject()));
        }
        return list("stamp_book_list", books);
    }

    /** The book of stamp_book_id; 0 is the first (the current login stamp book). */
    private JsonObject book(String id) {
        for (JsonElement e : api.seed().getAsJsonArray("stamp_books")) {
            if ("0".equals(id) || string(e.getAsJsonObject(), "stamp_book_id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject stampBook(WebApiServer.Call call) {
        JsonObject book = book(call.param("stamp_book_id"));
        if (book == null) {
            return failure(NOT_FOUND, message("not_found"));
        }
        JsonObject person = me(call);
        String bookId = string(book, "stamp_book_id");
        JsonObject info = stampBookRow(person, book);
        JsonObject flags = person.has("stamp_notifications") ? person.getAsJsonObject("stamp_notifications") : new JsonObject();
        info.addProperty("stamp_notification_flg", flags.has(bookId) ? string(flags, bookId) : "1");
        info.addProperty("stamp_start_popup_flg", has(person, "stamp_popups", bookId) ? 1 : 0);
        JsonArray list = new JsonArray();
        JsonArray history = new JsonArray();
        for (JsonElement e : book.getAsJsonArray("stamps")) {
            JsonObject stamp = e.getAsJsonObject().deepCopy();
            boolean got = contains(stamps(person), string(stamp, "stamp_id"));
            stamp.addProperty("stamp_status", got ? 1 : 3);
            stamp.addProperty("stamp_item_get_flg", has(person, "new_stamps", string(stamp, "stamp_id")) ? 1 : 0);
            if (got) {
                JsonObject row = new JsonObject();
                for (String key : new String[] {"stamp_title", "stamp_image_url", "stamp_description", "stamp_item_expire"}) {
                    row.addProperty(key, string(stamp, key));
                }
                row.addProperty("expire_text", string(book, "expire_text"));
                history.add(row);
            }
            stamp.remove("stamp_item_expire");
            list.add(stamp);
        }
        JsonObject answer = ok();
        answer.add("stamp_book_info", info);
        answer.add("stamp_list", list);
        answer.add("stamp_history", history);
        return answer;
    }

    private static boolean has(JsonObject person, String member, String id) {
        return person.has(member) && contains(person.getAsJsonArray(member), id);
    }

    private JsonObject stampNotification(WebApiServer.Call call) {
        JsonObject book = book(call.param("stamp_book_id"));
        String flag = call.param("notification_flg");
        if (book == null || (!"0".equals(flag) && !"1".equals(flag))) {
            return failure(NOT_FOUND, message("not_found"));
        }
        JsonObject person = me(call);
        if (!person.has("stamp_notifications")) {
            person.add("stamp_notifications", new JsonObject());
        }
        person.getAsJsonObject("stamp_notifications").addProperty(string(book, "stamp_book_id"), flag);
        return ok();
    }

    private JsonObject popupSeen(WebApiServer.Call call, String member, String idParam) {
        if (me(call).has(member)) {
            me(call).getAsJsonArray(member).remove(new JsonPrimitive(String.valueOf(call.param(idParam))));
        }
        return ok();
    }

    // ---- achievements: achieved when the id is in the person's "achieved" (id -> epoch seconds)

    private JsonObject achievement(JsonObject person, JsonObject group, JsonObject a) {
        JsonObject row = a.deepCopy();
        JsonObject achieved = person.getAsJsonObject("achieved");
        String id = string(a, "achievement_id");
        JsonObject images = api.seed().getAsJsonObject("achievement_images");
        row.addProperty("achieved_time", achieved.has(id) ? achieved.get(id).getAsLong() : 0L);
        row.addProperty("achievement_status", achieved.has(id) ? 1 : 0);
        row.addProperty("effect_flg", 0);
        row.addProperty("open_img_url", string(images, achieved.has(id) ? "open" : "locked"));
        row.addProperty("group_id", string(group, "group_id"));
        return row;
    }

    private List<JsonObject> achievedNewestFirst(JsonObject person) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement g : api.seed().getAsJsonArray("achievement_groups")) {
            for (JsonElement a : g.getAsJsonObject().getAsJsonArray("achievements")) {
                JsonObject row = achievement(person, g.getAsJsonObject(), a.getAsJsonObject());
                if (row.get("achieved_time").getAsLong() > 0) {
                    all.add(row);
                }
            }
        }
        all.sort((x, y) -> Long.compare(y.get("achieved_time").getAsLong(), x.get("achieved_time").getAsLong()));
        return all;
    }

    private JsonObject titleInfo(JsonObject person, JsonObject group) {
        JsonObject title = group.deepCopy();
        int total = 0, own = 0;
        for (JsonElement a : title.remove("achievements").getAsJsonArray()) {
            int point = a.getAsJsonObject().get("point").getAsInt();
            total += point;
            own += person.getAsJsonObject("achieved").has(string(a.getAsJsonObject(), "achievement_id")) ? point : 0;
        }
        title.addProperty("title_total_point", total);
        title.addProperty("own_title_total_point", own);
        title.addProperty("title_percent_comp", total == 0 ? 0 : own * 100 / total);
        return title;
    }

    private JsonObject achievements(WebApiServer.Call call) {
        JsonObject person = person(target(call));
        if (person == null) {
            return failure(NOT_FOUND, message("no_user"));
        }
        JsonArray titles = new JsonArray();
        int points = 0;
        for (JsonElement g : api.seed().getAsJsonArray("achievement_groups")) {
            JsonObject title = titleInfo(person, g.getAsJsonObject());
            points += title.get("own_title_total_point").getAsInt();
            titles.add(title);
        }
        JsonObject all = new JsonObject();
        all.addProperty("own_app_total_point", points);
        JsonObject summary = new JsonObject();
        summary.add("app_all_info", all);
        summary.add("title_list", titles);
        JsonObject answer = ok();
        answer.add("achievement_summary", summary);
        return answer;
    }

    /** The group's achievements (all of them, or only the achieved ones newest first) with its title. */
    private JsonObject achievementGroup(WebApiServer.Call call, String member, boolean achievedOnly) {
        JsonObject person = person(target(call));
        for (JsonElement g : api.seed().getAsJsonArray("achievement_groups")) {
            JsonObject group = g.getAsJsonObject();
            if (person != null && string(group, "group_id").equals(call.param("group_id"))) {
                JsonArray list = new JsonArray();
                if (achievedOnly) {
                    for (JsonObject a : achievedNewestFirst(person)) {
                        if (string(a, "group_id").equals(string(group, "group_id"))) {
                            list.add(a);
                        }
                    }
                } else {
                    for (JsonElement a : group.getAsJsonArray("achievements")) {
                        list.add(achievement(person, group, a.getAsJsonObject()));
                    }
                }
                JsonObject summary = new JsonObject();
                summary.add("achievement_list", list);
                summary.add("title_info", titleInfo(person, group));
                JsonObject answer = ok();
                answer.add(member, summary);
                return answer;
            }
        }
        return failure(NOT_FOUND, message("not_found"));
    }
}
