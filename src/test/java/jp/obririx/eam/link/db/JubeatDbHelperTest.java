/*
 * Parses a fixed jubeat index JSON with Gson and, before each test, saves its songs, profile and
 * code lists through JubeatDbHelper. The tests read the data back with the same where clauses,
 * arguments and sort orders the screens use. The filtered song list, a reload that deletes and
 * refills the database, and the clear-mark counts that feed JubeatUserScoreModel's pie slices are
 * each checked against results worked out by hand from the four songs. Saves and loads return
 * RxJava observables, and the tests block on their first value.
 */
package jp.obririx.eam.link.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Color;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import jp.obririx.eam.link.blog.JubeatUserScoreModel;
import jp.obririx.eam.link.entities.JubeatIndexEntity;
import jp.obririx.eam.link.entities.JubeatMusicEntity;
import jp.obririx.eam.link.views.widgets.PieChartView;

/** R2/R3/R5: the jubeat score JSON saved into the local database and read back by the screens' queries. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JubeatDbHelperTest {

    /**
     * The four songs are: a (level 9, difficulty 1, mark 3, 900000), b (10, 3, mark 3, 950000), c
     * (10, 3, mark 1, 990000) and d (8, 1, mark 3, 999999, played flag 0).
     */
    public static final String INDEX_JSON = "{\"status\":true,\"status_code\":0,"
            + "\"music_level_list\":[{\"music_level\":9,\"music_level_text\":\"9\"},{\"music_level\":10,\"music_level_text\":\"10\"}],"
            + "\"difficulty_list\":[{\"difficulty\":1,\"difficulty_text\":\"BSC\"},{\"difficulty\":3,\"difficulty_text\":\"EXT\"}],"
            + "\"clear_mark_list\":[{\"clear_mark\":1,\"clear_mark_text\":\"PLAYED\",\"clear_mark_graph_color\":\"#808080\"},"
            + "{\"clear_mark\":3,\"clear_mark_text\":\"FULL COMBO\",\"clear_mark_graph_color\":\"#FF0000\"}],"
            + "\"rating_list\":[{\"rating\":1,\"rating_text\":\"E\"}],\"version_list\":[{\"version\":1,\"version_text\":\"v1\"}],"
            + "\"target_music_list\":[{\"target_id\":1,\"target_text\":\"pick up\"}],\"other_list\":[\"not played\"],"
            + "\"user_score_info\":{\"profile_info\":{\"player_id\":\"P1\",\"player_name\":\"NAME\",\"total_jubility\":12.3},\"music_list\":["
            + "{\"music_id\":\"a\",\"music_name\":\"A\",\"music_name_reading_text\":\"A\",\"music_level\":9,\"difficulty\":1,\"normal_clear_mark\":3,\"normal_hi_score\":900000,\"normal_played_flg\":\"1\"},"
            + "{\"music_id\":\"b\",\"music_name\":\"B\",\"music_name_reading_text\":\"B\",\"music_level\":10,\"difficulty\":3,\"normal_clear_mark\":3,\"normal_hi_score\":950000,\"normal_played_flg\":\"1\"},"
            + "{\"music_id\":\"c\",\"music_name\":\"C\",\"music_name_reading_text\":\"C\",\"music_level\":10,\"difficulty\":3,\"normal_clear_mark\":1,\"normal_hi_score\":990000,\"normal_played_flg\":\"1\"},"
            + "{\"music_id\":\"d\",\"music_name\":\"D\",\"music_name_reading_text\":\"D\",\"music_level\":8,\"difficulty\":1,\"normal_clear_mark\":3,\"normal_hi_score\":999999,\"normal_played_flg\":\"0\"}]}}";

    private JubeatIndexEntity index;
    private JubeatDbHelper db;

    @Before
    public void saveIndex() {
        index = new Gson().fromJson(INDEX_JSON, JubeatIndexEntity.class);
        db = new JubeatDbHelper(RuntimeEnvironment.getApplication());
        boolean saved = db.saveAll(index.user_score_info.music_list, index.user_score_info.profile_info,
                index.music_level_list, index.difficulty_list, index.clear_mark_list, index.rating_list,
                index.version_list, index.target_music_list).toBlocking().first();
        // saveAll emits true on success, and every test starts from this saved data.
        assertTrue(saved);
    }

    @Test
    public void filteredListComesBackInSortOrderAndReloadReplacesIt() {
        // The score filter's IN clauses with their codes, sorted as JubeatActivity.loadMusicList builds it.
        List<JubeatMusicEntity> list = db.loadUserMusic("music_level IN (?,?) AND normal_clear_mark IN (?)",
                new String[]{"9", "10", "3"}, "normal_hi_score DESC, normal_hi_score_date ASC").toBlocking().first();
        // Levels 9 or 10 with mark 3 leave a and b, since c fails on its mark and d on its level.
        // Sorting by score descending puts b (950000) before a (900000).
        assertEquals("[b, a]", ids(list));
        assertEquals("P1", db.loadUserProfile().toBlocking().first().player_id);
        // difficulty_list in the JSON has two entries.
        assertEquals(2, db.loadDifficulties(false).toBlocking().first().size());

        // R2's reload: the old database goes, the new data is saved once.
        assertTrue(new JubeatUserScoreModel().deleteUserDatabase(RuntimeEnvironment.getApplication(), db));
        saveIndex();
        // There are four rows after the second save, not eight, so the delete removed the first
        // copy.
        assertEquals(4, db.loadUserMusic(null, null, "music_name_reading_text ASC").toBlocking().first().size());
    }

    @Test
    public void pieCountsByClearMarkOfPlayedSongs() {
        LinkedHashMap<Integer, Float> counts = db.loadClearMarkCounts("normal_played_flg IN (?)", new String[]{"1"}, false)
                .toBlocking().first();
        // Songs with played flag 1 are a, b and c, with marks 3, 3 and 1, so mark 3 counts 2 and
        // mark 1 counts 1; d is left out by its flag.
        assertEquals("{3=2.0, 1=1.0}", counts.toString());

        List<PieChartView.PieChartItem> slices = new JubeatUserScoreModel().buildPieEntries(
                index.clear_mark_list, index.rating_list, counts, Color.GRAY, true);
        assertEquals("FULL COMBO", slices.get(0).label);
        // The colour comes from that entry's clear_mark_graph_color, "#FF0000".
        assertEquals(Color.RED, slices.get(0).color);
        // Weights are percentages rounded to two places: 2 of 3 gives 66.67 and 1 of 3 gives
        // 33.33. The 0.001 tolerance would reject the unrounded 66.666.
        assertEquals(66.67, slices.get(0).weight, 0.001);
        assertEquals(33.33, slices.get(1).weight, 0.001);
    }

    /**
     * Turns a song list into its id-list string, for example "[b, a]", so that order and
     * membership are compared in one assert.
     */
    static String ids(List<JubeatMusicEntity> list) {
        List<String> ids = new ArrayList<>();
        for (JubeatMusicEntity music : list) {
            ids.add(music.music_id);
        }
        return ids.toString();
    }
}
