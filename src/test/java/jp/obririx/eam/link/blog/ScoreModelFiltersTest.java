/*
 * Checks that the score models' setters, called as the filter screens call them, reach the getters
 * and query builders that the share and aggregate screens read, and that each reset clears its own
 * part. JubeatUserScoreModel is driven through its clear-mark bounds and the profile-share option.
 * SdvxUserScoreModel is driven through clear-type bounds, difficulty bars, sort type, and the
 * score and record filters. It then goes through resetDefaults, resetDetails and reset in turn,
 * and each reset leaves exactly what the next assertions expect.
 */
package jp.obririx.eam.link.blog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import jp.obririx.eam.link.util.RankingCategory;

/**
 * R10/S9/S3: what the filter screens store under their names reaches the queries the share and
 * aggregate screens build from the names they read, and reopening a screen resets it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScoreModelFiltersTest {

    @Test
    public void jubeatShareFilterReachesTheShareQueries() {
        JubeatUserScoreModel model = new JubeatUserScoreModel();
        // JubeatProfileShareFilterFragment, CLEAR_MARK and PROFILE.
        model.setClearMarkFilterMode(true);
        model.setClearMarkLevelMin(9);
        model.setClearMarkDifficultyMax(2);
        // isShowScore reads this option, so it turns false.
        model.setProfileShareOptionOne(false);

        // JubeatProfileShareFragment's clear-mark pie.
        assertEquals("music_level >= ? AND difficulty <= ? AND hard_played_flg IN (?)", model.buildWhereClause(
                model.getLevelMin(), model.getLevelMax(), model.getDifficultyMin(), model.getDifficultyMax(), model.isFlagHidden()));
        // The arguments follow the clause order: level minimum 9, difficulty maximum 2, then the
        // flag value 1. Bounds left unset add neither a clause nor an argument.
        assertArrayEquals(new String[]{"9", "2", "1"}, model.buildWhereArgs(
                model.getLevelMin(), model.getLevelMax(), model.getDifficultyMin(), model.getDifficultyMax()));
        assertFalse(model.isShowScore());

        // resetFlags drops the bounds and the clear-mark mode, leaving only the normal_played_flg
        // clause, and sets option one back to true.
        model.resetFlags();
        assertEquals("normal_played_flg IN (?)", model.buildWhereClause(
                model.getLevelMin(), model.getLevelMax(), model.getDifficultyMin(), model.getDifficultyMax(), model.isFlagHidden()));
        assertTrue(model.isProfileShareOptionOne());
    }

    @Test
    public void sdvxFiltersReachTheirReadersAndResets() {
        SdvxUserScoreModel model = new SdvxUserScoreModel();
        // SdvxProfileShareFilterFragment, CLEAR_TYPE then DIFFICULTY.
        model.setClearTypeMusicLevelMin(16);
        // Read back through getClearMax, just as the level minimum is read back through
        // getScoreMin, which gives the two-clause where below.
        model.setClearTypeDifficultyMax(3);
        model.setDifficultyMin(2);
        model.setDifficultyMax(4);
        model.setFilterType(RankingCategory.CLEAR_TYPE);

        // SdvxProfileShareFragment.clearTransientUi and the difficulty bars' bounds (lower, upper).
        assertEquals(RankingCategory.CLEAR_TYPE, model.getSortType());
        assertEquals("music_level >= ? AND difficulty <= ?", model.buildWhereClause("music_level", "difficulty",
                model.getScoreMin(), model.getScoreMax(), model.getClearMin(), model.getClearMax()));
        // getRankingMax returns the lower bound set by setDifficultyMin, and getRankingMin returns
        // the upper one, so they give 2 and 4 here.
        assertEquals(2, model.getRankingMax());
        assertEquals(4, model.getRankingMin());

        // ScoreFilterSelectFragment: the score list's filter and the aggregate screens' filter.
        model.setScoreFilterWhere("music_level IN (?)");
        model.setScoreFilterWhereArgs(new String[]{"18"});
        model.setRecordFilterWhere("difficulty IN (?)");
        model.setRecordFilterDifficulties(Arrays.asList("2"));
        // The score filter comes back through getFilterKey and getFilterValues, and the record
        // filter through getSearchWhere.
        assertEquals("music_level IN (?)", model.getFilterKey());
        assertArrayEquals(new String[]{"18"}, model.getFilterValues());
        assertEquals("difficulty IN (?)", model.getSearchWhere());

        // Opening the share screen, then a pie screen, then SDVX again.
        model.resetDefaults();
        assertNull(model.getSortType());
        assertEquals("", model.buildWhereClause("music_level", "difficulty",
                model.getScoreMin(), model.getScoreMax(), model.getClearMin(), model.getClearMax()));
        // resetDetails clears the record filter but keeps the score filter; only reset, below,
        // clears that.
        model.resetDetails();
        assertNull(model.getSearchWhere());
        assertTrue(model.getRecordFilterDifficulties().isEmpty());
        assertEquals("music_level IN (?)", model.getFilterKey());
        model.reset();
        assertNull(model.getFilterKey());
        assertNull(model.getFilterValues());
    }
}
