/*
 * Stand-in for the score part of the app's web API (see WebApiServer): each logged-in player's
 * play data for the two games, from seed-scores.json's "scores". Per game the seed holds the
 * master lists (each entry's code, label and four colours [list, graph, graph fill, detail]), the
 * title logo, the course pages and "players": a user missing there is not subscribed (answer
 * code x0000004), a user with an empty music list has no play data (x0000002). The index answer
 * is built the way the server joins its tables: master colours spread into *_list_color and the
 * like, each SDVX song row given its masters' labels and colours and the player's uuid and id,
 * each jubeat row's "normal"/"hard" results spread into normal_ and hard_ fields.
 *
 * It also serves the placeholder videos of "videos_*" members (name -> {"bytes": n}): a file
 * that starts with an MP4 "ftyp" box, its data box filled with zeros, with its Content-Length.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

final class WebApiScores {

    private static final String[] COLORS = {"_list_color", "_graph_color", "_graph_color_fill", "_detail_color"};

    private final WebApiServer api;

    WebApiScores(WebApiServer api) {
        this.api = api;
        api.put("user/score/jubeat/index.php", c -> index(c, "jubeat", 230000000));
        api.put("user/score/jubeat/lastPlayTime.php", c -> lastPlayTime(c, "jubeat"));
        api.put("user/score/sdvx/index.php", c -> index(c, "sdvx", 220000000));
        api.put("user/score/sdvx/lastPlayTime.php", c -> lastPlayTime(c, "sdvx"));
    }

    private JsonObject game(String game) {
        return api.seed().getAsJsonObject("scores").getAsJsonObject(game);
    }

    /** The user's play data for the game, or null when the user is not subscribed to it. */
    private JsonObject player(WebApiServer.Call call, String game) {
        JsonElement player = game(game).getAsJsonObject("players").get(WebApiServer.string(call.user, "username"));
        return player instanceof JsonObject ? (JsonObject) player : null;
    }

    /** The masters, the user's profile and songs; or the code for no play data / not subscribed. */
    private JsonObject index(WebApiServer.Call call, String game, int codes) {
        if (call.user == null) {
            return WebApiServer.failure(WebApiServer.NO_SESSION, api.message("no_session"));
        }
        if (!api.spendToken(call)) {
            return WebApiServer.failure(WebApiServer.BAD_TOKEN, api.message("bad_token"));
        }
        JsonObject seed = game(game);
        JsonObject player = player(call, game);
        JsonObject answer = WebApiServer.ok();
        if (player == null || player.getAsJsonArray("music_list").size() == 0) {
            answer.addProperty("status_code", codes + (player == null ? 4 : 2));
            if (player == null) {
                answer.add("eabasic_course_select_url", seed.get("eabasic_course_select_url"));
                answer.add("eabasic_course_about_url", seed.get("eabasic_course_about_url"));
            }
            return answer;
        }
        answer.add("title_logo_url", seed.get("title_logo_url"));
        answer.add("other_list", seed.get("other_list").deepCopy());
        JsonObject masters = seed.getAsJsonObject("masters");
        for (Map.Entry<String, JsonElement> list : masters.entrySet()) {
            JsonArray entries = new JsonArray();
            for (JsonElement entry : list.getValue().getAsJsonArray()) {
                entries.add(master(entry.getAsJsonObject(), list.getKey().replace("_list", ""), ""));
            }
            answer.add(list.getKey(), entries);
        }
        JsonObject profile = player.getAsJsonObject("profile_info").deepCopy();
        JsonArray songs = new JsonArray();
        for (JsonElement row : player.getAsJsonArray("music_list")) {
            JsonObject song = row.getAsJsonObject().deepCopy();
            if (game.equals("sdvx")) {
                song.addProperty("uuid", WebApiServer.string(call.user, "uuid"));
                song.addProperty("player_id", WebApiServer.string(profile, "player_id"));
                for (String key : new String[] {"music_level", "difficulty", "clear_type", "score_grade", "old_clear_type", "old_score_grade"}) {
                    String list = key.replace("old_", "") + "_list";
                    for (Map.Entry<String, JsonElement> e : join(masters.getAsJsonArray(list), key.replace("old_", ""), key, song).entrySet()) {
                        song.add(e.getKey(), e.getValue());
                    }
                }
            } else {
                profile.addProperty("uuid", WebApiServer.string(call.user, "uuid"));
                for (String chart : new String[] {"normal", "hard"}) {
                    for (Map.Entry<String, JsonElement> e : song.remove(chart).getAsJsonObject().entrySet()) {
                        song.add(chart + "_" + e.getKey(), e.getValue());
                    }
                }
            }
            songs.add(song);
        }
        JsonObject info = new JsonObject();
        info.add("profile_info", profile);
        info.add("music_list", songs);
        answer.add("user_score_info", info);
        return answer;
    }

    /** A master entry as sent: its code and label, its colours under their names. */
    private static JsonObject master(JsonObject entry, String key, String prefix) {
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> e : entry.entrySet()) {
            if (!e.getKey().equals("colors")) {
                out.add(prefix + e.getKey(), e.getValue());
            }
        }
        if (entry.has("colors")) {
            for (int i = 0; i < COLORS.length; i++) {
                out.add(prefix + key + COLORS[i], entry.getAsJsonArray("colors").get(i));
            }
        }
        return out;
    }

    /** The label and colours of the master entry whose code the song holds under {@code field}. */
    private static JsonObject join(JsonArray masters, String key, String field, JsonObject song) {
        String prefix = field.startsWith("old_") ? "old_" : "";
        for (JsonElement entry : masters) {
            if (entry.getAsJsonObject().get(key).getAsInt() == song.get(field).getAsInt()) {
                JsonObject joined = master(entry.getAsJsonObject(), key, prefix);
                joined.remove(prefix + key);
                return joined;
            }
        }
        JsonObject none = new JsonObject();
        none.addProperty(field + "_text", "");
        return none;
    }

    /** The user's last play as the profile gives it; empty when there is none. */
    private JsonObject lastPlayTime(WebApiServer.Call call, String game) {
        if (call.user == null) {
            return WebApiServer.failure(WebApiServer.NO_SESSION, api.message("no_session"));
        }
        JsonObject player = player(call, game);
        JsonObject profile = player == null ? null : player.getAsJsonObject("profile_info");
        JsonObject answer = WebApiServer.ok();
        answer.addProperty("last_play_datetime", WebApiServer.string(profile, "last_play_datetime"));
        return answer;
    }

    /** Sends the seed's placeholder video at {@code path}, if there is one; whether it did. */
    static boolean video(HttpExchange exchange, JsonObject seed, String path) throws IOException {
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (e.getKey().startsWith("videos") && e.getValue().getAsJsonObject().has(path)) {
                byte[] mp4 = mp4(e.getValue().getAsJsonObject().getAsJsonObject(path).get("bytes").getAsInt());
                exchange.getResponseHeaders().set("Content-Type", "video/mp4");
                exchange.sendResponseHeaders(200, mp4.length);
                try (OutputStream os = exchange.getResponseBody()) {
                    os.write(mp4);
                }
                return true;
            }
        }
        return false;
    }

    /** {@code size} bytes: an "ftyp" box (isom) and an "mdat" box of zeros. */
    static byte[] mp4(int size) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(28);
        d.write("ftypisom".getBytes(StandardCharsets.US_ASCII));
        d.writeInt(0x200);
        d.write("isomiso2mp41".getBytes(StandardCharsets.US_ASCII));
        d.writeInt(size - 28);
        d.write("mdat".getBytes(StandardCharsets.US_ASCII));
        d.write(new byte[size - 36]);
        return out.toByteArray();
    }
}
