/*
 * Saves one canned SDVX index into a Robolectric-backed database before each test, then reads it
 * back through RxJava observables made blocking with toBlocking().first(). The index holds three
 * songs whose current and old values differ, so each query shows whether it read the latest
 * columns or the all_ columns that merge every play. The SdvxDatabase in the db field is shared by
 * setup and tests, and every test depends on the save in saveIndex having succeeded first.
 */
package jp.obririx.eam.link.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import jp.obririx.eam.link.entities.SdvxIndexEntity;
import jp.obririx.eam.link.entities.SdvxMusicEntity;
import jp.obririx.eam.link.views.widgets.PieChartView;

/** S2/S3/S5: the SDVX score JSON saved into the local database, read back latest or over all plays. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdvxDatabaseTest {

    /**
     * One music_list entry; the thirteen format arguments fill, in order, music id, reading text,
     * clear type and its text, old clear type and its text, score grade and its text, hi score,
     * old hi score, plays, old plays and the played flag.
     */
    private static final String MUSIC = "{\"uuid\":\"u\",\"player_id\":\"P\",\"music_id\":\"%s\",\"music_name_reading_text\":\"%s\","
            + "\"clear_type\":%d,\"clear_type_text\":\"%s\",\"clear_type_graph_color\":\"#00FF00\","
            + "\"old_clear_type\":%d,\"old_clear_type_text\":\"%s\",\"old_clear_type_graph_color\":\"#00FF00\","
            + "\"score_grade\":%d,\"score_grade_text\":\"%s\",\"score_grade_graph_color\":\"#0000FF\","
            + "\"hi_score\":%d,\"old_hi_score\":%d,\"number_of_plays\":%d,\"old_number_of_plays\":%d,\"played_flg\":\"%s\"}";

    /**
     * Three songs: x is now COMP at 9,000,000 but was UC at 9,500,000; y is UC at 9,800,000 with
     * no old play; z has no current play (flag "0", 0 plays) but three old plays ending COMP at
     * 8,000,000.
     */
    public static final String INDEX_JSON = "{\"status\":true,\"status_code\":0,"
            + "\"music_level_list\":[{\"music_level\":18,\"music_level_text\":\"18\"}],"
            + "\"difficulty_list\":[{\"difficulty\":2,\"difficulty_text\":\"EXH\"}],"
            + "\"clear_type_list\":[{\"clear_type\":2,\"clear_type_text\":\"COMP\"},{\"clear_type\":4,\"clear_type_text\":\"UC\"}],"
            + "\"score_grade_list\":[{\"score_grade\":9,\"score_grade_text\":\"AAA\"}],\"other_list\":[\"fav\",\"not updated\",\"not played\"],"
            + "\"user_score_info\":{\"profile_info\":{\"player_id\":\"P\",\"title_plate\":\"plate\",\"player_force\":15.5,"
            + "\"title_value_list\":[{\"title\":\"plays\",\"value\":\"12\"}]},\"music_list\":["
            + String.format(MUSIC, "x", "X", 2, "COMP", 4, "UC", 9, "AAA", 9000000, 9500000, 2, 1, "1") + ","
            + String.format(MUSIC, "y", "Y", 4, "UC", 0, "", 9, "AAA", 9800000, 0, 1, 0, "1") + ","
            + String.format(MUSIC, "z", "Z", 1, "PLAYED", 2, "COMP", 0, "", 0, 8000000, 0, 3, "0") + "]}}";

    private Context context;
    private SdvxDatabase db;

    @Before
    public void saveIndex() {
        context = RuntimeEnvironment.getApplication();
        SdvxIndexEntity index = new Gson().fromJson(INDEX_JSON, SdvxIndexEntity.class);
        db = new SdvxDatabase(context);
        // Hands every list from the parsed index to the save in one call; blocking on the first
        // emission keeps the tests from running against a half-written database.
        boolean saved = db.observeSaveAllData(index.user_score_info.music_list, index.user_score_info.profile_info,
                index.music_level_list, index.difficulty_list, index.clear_type_list, index.score_grade_list)
                .toBlocking().first();
        assertTrue(saved);
    }

    @Test
    public void filterAndSortReadLatestOrAllColumns() {
        String where = "clear_type IN (?)";
        String order = "hi_score DESC";
        // Latest columns: only y has clear_type 4, since x's 4 sits in its old play.
        assertEquals("[y]", ids(db.observeUserMusic(where, new String[]{"4"}, order).toBlocking().first()));
        // The score list's "all" flag moves the filter and the sort onto the all_ columns, where a
        // song keeps its best clear type and score of all its plays.
        assertEquals("[y, x]", ids(db.observeUserMusic(db.toAllColumnNames(where), new String[]{"4"},
                db.toAllColumnNames(order)).toBlocking().first()));
        assertEquals("plate", db.observeUserProfile().toBlocking().first().title_plate);
        // The profile's title_value_list has one entry, so there is one profile item.
        assertEquals(1, db.observeProfileItems().toBlocking().first().size());
    }

    @Test
    public void pieCountsByClearTypeAndGrade() {
        // Latest columns over the played songs x and y give one UC and one COMP; z is left out by
        // its flag "0".
        assertEquals("[UC=1.0, COMP=1.0]", slices(db.observeClearTypeChart(context, "played_flg IN (?)",
                new String[]{"1"}, false).toBlocking().first()));
        // All columns: z passes through its three old plays and counts as COMP, while x counts as
        // UC from its old play, giving UC=2 (x and y) and COMP=1 (z).
        assertEquals("[UC=2.0, COMP=1.0]", slices(db.observeClearTypeChart(context, "all_number_of_plays > ?",
                new String[]{"0"}, true).toBlocking().first()));
        // Both played songs, x and y, hold grade 9, so there is a single AAA slice of 2.
        assertEquals("[AAA=2.0]", slices(db.observeScoreGradeChart(context, "played_flg IN (?)",
                new String[]{"1"}, false).toBlocking().first()));
    }

    /**
     * Reduces a query result to its music ids in result order, so the assertions check the order
     * too.
     */
    private static String ids(List<SdvxMusicEntity> list) {
        List<String> ids = new ArrayList<>();
        for (SdvxMusicEntity music : list) {
            ids.add(music.music_id);
        }
        return ids.toString();
    }

    /**
     * Renders each pie slice as label=value, with the value printed as a float, in the order the
     * chart built them.
     */
    private static String slices(List<PieChartView.PieChartItem> items) {
        List<String> out = new ArrayList<>();
        for (PieChartView.PieChartItem item : items) {
            out.add(item.label + "=" + item.value);
        }
        return out.toString();
    }
}
