/*
 * Fetches a player's last play time and score index, holds the sort, filter and share settings the
 * score views edit, and turns index data into chart rows, bar animations and SQL filter parts.
 * loadIndex first gets a token through createToken and only then requests the index. Both loaders
 * set an in-flight flag, store the response in a field and post a result event on the default
 * EventBus, and the list getters then read from that stored index. The build* methods merge fresh
 * refine lists with earlier stats or pie items, and setBarWidths and animateBars size bars from a
 * value. buildWhereClause and buildWhereArgs must get the same numbers so their placeholders and
 * arguments line up.
 */
package jp.obririx.eam.link.blog;

import android.animation.ValueAnimator;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import jp.obririx.eam.link.db.JubeatDbHelper;
import jp.obririx.eam.link.entities.BaseEntity;
import jp.obririx.eam.link.entities.JubeatIndexEntity;
import jp.obririx.eam.link.entities.JubeatLastPlayTimeEntity;
import jp.obririx.eam.link.entities.JubeatMusicEntity;
import jp.obririx.eam.link.entities.TokenEntity;
import jp.obririx.eam.link.network.ApiClient;
import jp.obririx.eam.link.util.ScoreSortType;
import jp.obririx.eam.link.util.PreferenceHelper;
import jp.obririx.eam.link.util.TextHelper;
import jp.obririx.eam.link.views.widgets.PieChartView;

import org.greenrobot.eventbus.EventBus;

import rx.schedulers.Schedulers;

/**
 * Jubeat User Score Model.
 */
public class JubeatUserScoreModel extends BaseTokenRequest {

    /** 最終プレイ時間取得 */
    private boolean loadingLastPlayTime = false;
    /**
     * Last response from loadLastPlayTime. It stays null until the first success, and no reset
     * method clears it, so getLastPlayDatetime keeps returning the previous value after resetAll.
     */
    private JubeatLastPlayTimeEntity lastPlayTimeEntity = null;

    /** ユーザスコア一覧インデックス取得 */
    private boolean loadingIndex = false;
    /**
     * Last index response from loadIndex, read by getUserProfile, the two course URL getters,
     * getUserScoreMusics and every get*Refines method. None of the reset methods clear it, so
     * those keep answering from the previous load.
     */
    private JubeatIndexEntity indexEntity = null;

    /**
     * Also read and written as the sort direction by isScoreSortDescending and
     * setScoreSortDescending, so both pairs of accessors share one value.
     */
    private boolean averageEnabled = false;

    /**
     * userName, playerName and playerCode are also the sort title, key and date key through the
     * getScoreSort* accessors, and resetAll sets all three to null.
     */
    private String userName = null;
    private String playerName = null;
    private String playerCode = null;
    private String selectedCourse = null;
    /**
     * setCourseIds stores the caller's array itself, unlike the List fields, which are copied on
     * both set and get.
     */
    private String[] courseIds = null;
    private String version = null;
    /**
     * Like courseIds, tags is kept as the caller's array, so later changes to that array show
     * here. resetScoreState clears it along with version.
     */
    private String[] tags = null;
    /**
     * Each title list is copied by its setter and copied again by its getter, and a null field
     * reads back as a new empty list, so callers never share the stored list.
     */
    private List<String> musicTitles = null;
    private List<String> gradeTitles = null;
    private List<String> difficultyTitles = null;
    private List<String> levelTitles = null;
    private List<String> ratingTitles = null;
    private List<String> clearTitles = null;
    private int playerLevel = 0;
    private int playerRank = 0;
    /**
     * versionTitles through courseTitles, with version, tags and the two counts, make up the score
     * state that resetScoreState clears without touching the sort fields or the flags.
     */
    private List<String> versionTitles = null;
    private List<String> normalTitles = null;
    private List<String> hardTitles = null;
    private List<String> expertTitles = null;
    private List<String> otherTitles = null;
    private List<String> courseTitles = null;
    private String footer = null;

    /**
     * Set only through setLoaded and cleared by resetAll; no method in this class reads it for its
     * own logic.
     */
    private boolean loaded = false;

    /**
     * Plain counters set from outside; resetScoreState sets both back to zero.
     */
    private int scoreCount = 0;
    private int playCount = 0;

    /**
     * The *Cache lists hold copies of refine lists handed in by callers, kept apart from
     * indexEntity. No reset method clears them, and their getters return empty lists until they
     * are set.
     */
    private List<JubeatIndexEntity.JubeatRefineMusicLevelEntity> musicLevelCache = null;
    private List<JubeatIndexEntity.JubeatRefineDifficultyEntity> difficultyCache = null;
    private List<JubeatIndexEntity.JubeatRefineClearMarkEntity> clearMarkCache = null;
    private List<JubeatIndexEntity.JubeatRefineRatingEntity> ratingCache = null;
    private List<JubeatIndexEntity.JubeatRefineVersionEntity> versionCache = null;
    private List<JubeatIndexEntity.JubeatRefineTargetMusicEntity> targetMusicCache = null;

    /**
     * The four show flags start as true and resetFlags restores that. The same fields back the
     * profile share counts and the difficulty "all" row.
     */
    private boolean showScore = true;
    private boolean showClearMark = true;
    private boolean showRating = true;
    private boolean showAverage = true;

    /**
     * The four flag fields start as false. Each one is also read and written under a second name
     * by one of the *FilterMode accessors.
     */
    private boolean flagHidden = false;
    private boolean flagHighlight = false;
    private boolean flagSorted = false;
    private boolean flagRecent = false;

    /**
     * -100 marks a bound as unset, and resetFlags restores it. Because it is below zero, passing
     * it to buildWhereClause or buildWhereArgs adds no condition, since those test levels with > 0
     * and difficulties with >= 0.
     */
    private int levelMin = -100;
    private int levelMax = -100;
    private int difficultyMin = -100;
    private int difficultyMax = -100;
    private int clearMarkMin = -100;
    private int clearMarkMax = -100;
    private int ratingMin = -100;
    private int ratingMax = -100;
    private int versionMin = -100;
    private int versionMax = -100;
    private int targetMin = -100;
    private int targetMax = -100;


    /**
     * ユーザスコア一覧インデックス取得の結果通知
     */
    public static class UserScoreEvent {
        /**
         * Posts from loadIndex fill one side only: the received entity with a null error, or the
         * error with a null entity.
         */
        public final BaseEntity entity;
        public final Throwable error;

        /**
         * Package-private, so only code in this package can create these events. The error comes
         * first in the argument list.
         */
        UserScoreEvent(Throwable error, BaseEntity entity) {
            this.error = error;
            this.entity = entity;
        }
    }

    /**
     * 最終プレイ日時取得の結果通知
     */
    public static class LastPlayTimeEvent {
        /**
         * Filled by loadLastPlayTime the same way: either the received entity or the error, with
         * the other left null.
         */
        public final Throwable error;
        public final BaseEntity entity;

        LastPlayTimeEvent(Throwable error, BaseEntity entity) {
            this.error = error;
            this.entity = entity;
        }
    }

    /**
     * 難易度・レベルごとの集計データ
     */
    public static class DifficultyStat {
        /**
         * value is the difficulty or level number that refine entries are matched on. The builders
         * overwrite label and the two colors in place.
         */
        public int value;
        public String label;
        public int fillColor;
        public int lineColor;
        /**
         * When buildMusicLevelStats merges groups it recomputes ratio as weightedSum / total. For
         * example, totals 10 and 5 with sums 8,000 and 5,000 merge to total 15, sum 13,000 and
         * ratio about 866.67.
         */
        public double total;
        public double weightedSum;
        public double ratio;

        public DifficultyStat(int value, String label, int fillColor, int lineColor, double total, double weightedSum,
                              double ratio) {
            this.value = value;
            this.label = label;
            this.fillColor = fillColor;
            this.lineColor = lineColor;
            this.total = total;
            this.weightedSum = weightedSum;
            this.ratio = ratio;
        }
    }

    /**
     * 最終プレイ日時を取得
     *
     * @return 取得できない場合はnull
     */
    public String getLastPlayDatetime() {
        // Before loadLastPlayTime has succeeded this returns null instead of throwing.
        if (lastPlayTimeEntity == null) {
            return null;
        }
        return lastPlayTimeEntity.last_play_datetime;
    }

    /**
     * JUBEATのUser情報を取得
     *
     * @return 取得できない場合はnull
     */
    public JubeatIndexEntity.JubeatUserProfileEntity getUserProfile() {
        // Returns null when the index has not loaded or has no user score info.
        if (indexEntity == null || indexEntity.user_score_info == null) {
            return null;
        }
        // Copies the index-level logo URL into the profile before returning it, so each call
        // changes the stored profile. An empty URL leaves any earlier copied value in place.
        if (!TextUtils.isEmpty(indexEntity.title_logo_url)) {
            indexEntity.user_score_info.profile_info.save_title_logo_url = indexEntity.title_logo_url;
        }
        return indexEntity.user_score_info.profile_info;
    }

    /**
     * Both course URL getters read the stored index directly and return null until loadIndex has
     * succeeded.
     */
    public String getEaBasicCourseAboutUrl() {
        if (indexEntity == null) {
            return null;
        }
        return indexEntity.eabasic_course_about_url;
    }

    public String getEaBasicCourseSelectUrl() {
        if (indexEntity == null) {
            return null;
        }
        return indexEntity.eabasic_course_select_url;
    }

    /**
     * Maps a sort type to its stored boolean preference; RATING reads the key ending in _grade.
     * Any other type passes a null key to PreferenceHelper. This switch must match the one in
     * setFlagEnabled, or a value written under one key would be read from another.
     */
    public boolean isFlagEnabled(Context context, ScoreSortType type) {
        String key;
        switch (type) {
            case SCORE:
                key = "pref_key_jubeat_flag_score";
                break;
            case CLEAR_MARK:
                key = "pref_key_jubeat_flag_clear_mark";
                break;
            case RATING:
                key = "pref_key_jubeat_flag_grade";
                break;
            case AVERAGE:
                key = "pref_key_jubeat_flag_average";
                break;
            default:
                key = null;
                break;
        }
        return PreferenceHelper.getBoolean(context, key);
    }

    /**
     * Writes the same keys that isFlagEnabled reads, so the two switches have to change together.
     */
    public void setFlagEnabled(Context context, ScoreSortType type, boolean val) {
        String key;
        switch (type) {
            case SCORE:
                key = "pref_key_jubeat_flag_score";
                break;
            case CLEAR_MARK:
                key = "pref_key_jubeat_flag_clear_mark";
                break;
            case RATING:
                key = "pref_key_jubeat_flag_grade";
                break;
            case AVERAGE:
                key = "pref_key_jubeat_flag_average";
                break;
            default:
                key = null;
                break;
        }
        PreferenceHelper.putBoolean(context, key, val);
    }

    /**
     * 最終プレイ日時の取得
     */
    public void loadLastPlayTime() {
        // Guards against overlapping requests. A call made while one is in flight returns at once
        // and posts no event, so listeners get only the first request's result.
        if (loadingLastPlayTime) {
            return;
        }
        loadingLastPlayTime = true;

        // The request runs on a new thread and its callbacks run on the Android main thread, so
        // the field writes and EventBus posts below happen on the main thread.
        ApiClient.getApiService()
                .userScoreJubeatLastPlayTime()
                .subscribeOn(Schedulers.newThread())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Observer<JubeatLastPlayTimeEntity>() {
                    @Override
                    public void onNext(JubeatLastPlayTimeEntity entity) {
                        // The flag is cleared before the post, so a handler that starts a new load
                        // from inside the post is not blocked by the guard.
                        JubeatUserScoreModel.this.loadingLastPlayTime = false;
                        JubeatUserScoreModel.this.lastPlayTimeEntity = entity;
                        EventBus.getDefault().post(new LastPlayTimeEvent(null, entity));
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the previous lastPlayTimeEntity is kept and only the error is
                        // posted.
                        JubeatUserScoreModel.this.loadingLastPlayTime = false;
                        EventBus.getDefault().post(new LastPlayTimeEvent(e, null));
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    /**
     * ユーザーのスコアリストを読み込み
     */
    public void loadIndex() {
        // Same in-flight guard as loadLastPlayTime, but here the flag covers both the token
        // request and the index request.
        if (loadingIndex) {
            return;
        }
        loadingIndex = true;

        // A single observer handles the index response. It is built before the token call so that
        // the token's onNext can subscribe it.
        final rx.Observer<JubeatIndexEntity> indexSubscriber = new rx.Observer<JubeatIndexEntity>() {
            @Override
            public void onNext(JubeatIndexEntity entity) {
                JubeatUserScoreModel.this.loadingIndex = false;
                // The entity is stored before the post so that handlers can read the new data
                // through the getters.
                JubeatUserScoreModel.this.indexEntity = entity;
                EventBus.getDefault().post(new UserScoreEvent(null, entity));
            }

            @Override
            public void onError(Throwable e) {
                JubeatUserScoreModel.this.loadingIndex = false;
                // A failed index request keeps the previous indexEntity.
                EventBus.getDefault().post(new UserScoreEvent(e, null));
            }

            @Override
            public void onCompleted() {
            }
        };

        // トークン取得後にインデックスを取得
        super.createToken("user/score/jubeat/index.php").subscribe(new rx.Observer<TokenEntity>() {

            @Override
            public void onNext(TokenEntity entity) {
                // A null token entity does not stop the chain; the index request is sent with a
                // null token instead.
                String token = null;
                if (entity != null) {
                    token = entity.token;
                }
                // The index call starts only after the token arrives. A failure here reaches
                // indexSubscriber, while a token failure goes to onError below, and both post the
                // same UserScoreEvent type.
                ApiClient.getApiService().userScoreJubeatIndex(token)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(indexSubscriber);
            }

            @Override
            public void onError(Throwable e) {
                // Clearing the guard here is needed because the index request never started, so
                // indexSubscriber would never reset it.
                JubeatUserScoreModel.this.loadingIndex = false;
                EventBus.getDefault().post(new UserScoreEvent(e, null));
            }

            @Override
            public void onCompleted() {
            }
        });
    }

    /**
     * 変数を初期化
     */
    public void resetAll() {
        // Clearing the in-flight guards lets a new load start while an older one is still pending.
        // That older response will still overwrite the stored entity when it arrives.
        this.loadingLastPlayTime = false;
        this.loadingIndex = false;

        // The sort fields are cleared here too, since they share averageEnabled, userName,
        // playerName and playerCode.
        this.averageEnabled = false;
        this.userName = null;
        this.playerName = null;
        this.playerCode = null;
        this.selectedCourse = null;
        this.courseIds = null;
        this.musicTitles = null;
        this.gradeTitles = null;
        this.difficultyTitles = null;
        this.levelTitles = null;
        this.ratingTitles = null;
        this.clearTitles = null;
        this.playerLevel = 0;
        this.playerRank = 0;

        this.footer = null;

        this.loaded = false;

        // Hands off to the score state reset and the flag and range reset. indexEntity,
        // lastPlayTimeEntity and the *Cache lists are not touched by any of the three reset
        // methods.
        resetScoreState();

        resetFlags();
    }

    /**
     * Restores the display flags and every range bound to their field defaults. This also resets
     * the profile share options and filter modes, since they use the same fields.
     */
    public void resetFlags() {
        /* フラグ関連 */
        this.showScore = true;
        this.showClearMark = true;
        this.showRating = true;
        this.showAverage = true;

        this.flagHidden = false;
        this.flagHighlight = false;
        this.flagSorted = false;
        this.flagRecent = false;
        this.levelMin = -100;
        this.levelMax = -100;
        this.difficultyMin = -100;
        this.difficultyMax = -100;
        this.clearMarkMin = -100;
        this.clearMarkMax = -100;
        this.ratingMin = -100;
        this.ratingMax = -100;
        this.versionMin = -100;
        this.versionMax = -100;
        this.targetMin = -100;
        this.targetMax = -100;
    }

    /**
     * Clears only version, tags, the grouped title lists and the counts; the sort fields, flags
     * and loaded state stay as they are.
     */
    public void resetScoreState() {
        this.version = null;
        this.tags = null;

        this.versionTitles = null;
        this.normalTitles = null;
        this.hardTitles = null;
        this.expertTitles = null;
        this.otherTitles = null;

        this.courseTitles = null;

        this.scoreCount = 0;
        this.playCount = 0;
    }

    public String getVersion() {
        return this.version;
    }

    public void setVersion(String val) {
        this.version = val;
    }

    public String[] getTags() {
        return this.tags;
    }

    public void setTags(String[] val) {
        this.tags = val;
    }

    /**
     * Returns a copy, or a new empty list when the field was never set or was cleared by
     * resetScoreState, so callers can change the result freely.
     */
    public List<String> getVersionTitles() {
        if (versionTitles == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(versionTitles);
    }

    /**
     * A null argument throws NullPointerException from the ArrayList copy constructor; clearing
     * these lists goes through resetScoreState.
     */
    public void setVersionTitles(List<String> versionTitles) {
        this.versionTitles = new ArrayList<>(versionTitles);
    }

    public List<String> getNormalTitles() {
        if (normalTitles == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(normalTitles);
    }

    public void setNormalTitles(List<String> normalTitles) {
        this.normalTitles = new ArrayList<>(normalTitles);
    }

    public List<String> getHardTitles() {
        if (hardTitles == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(hardTitles);
    }

    public void setHardTitles(List<String> hardTitles) {
        this.hardTitles = new ArrayList<>(hardTitles);
    }

    public List<String> getExpertTitles() {
        if (expertTitles == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(expertTitles);
    }

    public void setExpertTitles(List<String> expertTitles) {
        this.expertTitles = new ArrayList<>(expertTitles);
    }

    public List<String> getOtherTitles() {
        if (otherTitles == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(otherTitles);
    }

    public void setOtherTitles(List<String> otherTitles) {
        this.otherTitles = new ArrayList<>(otherTitles);
    }

    public List<String> getCourseTitles() {
        if (courseTitles == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(courseTitles);
    }

    public void setCourseTitles(List<String> courseTitles) {
        this.courseTitles = new ArrayList<>(courseTitles);
    }

    public int getScoreCount() {
        return this.scoreCount;
    }

    public void setScoreCount(int val) {
        this.scoreCount = val;
    }

    public int getPlayCount() {
        return this.playCount;
    }

    public void setPlayCount(int val) {
        this.playCount = val;
    }

    /**
     * Writes the same field as setScoreSortDescending, so either call replaces the other's value.
     */
    public void setAverageEnabled(boolean val) {
        this.averageEnabled = val;
    }

    public boolean isAverageEnabled() {
        return this.averageEnabled;
    }

    public String getUserName() {
        return this.userName;
    }

    /**
     * Shares its field with setScoreSortTitle.
     */
    public void setUserName(String val) {
        this.userName = val;
    }

    public String getPlayerName() {
        return this.playerName;
    }

    /**
     * Shares its field with setScoreSortKey.
     */
    public void setPlayerName(String val) {
        this.playerName = val;
    }

    public String getPlayerCode() {
        return this.playerCode;
    }

    /**
     * Shares its field with setScoreSortDateKey.
     */
    public void setPlayerCode(String val) {
        this.playerCode = val;
    }

    public String getSelectedCourse() {
        return this.selectedCourse;
    }

    public void setSelectedCourse(String val) {
        this.selectedCourse = val;
    }

    public String[] getCourseIds() {
        return this.courseIds;
    }

    public void setCourseIds(String[] val) {
        this.courseIds = val;
    }

    /**
     * Follows the same copy-on-get and copy-on-set rule as the grouped title lists, but only
     * resetAll clears this field.
     */
    public List<String> getMusicTitles() {
        if (musicTitles == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(musicTitles);
    }

    public void setMusicTitles(List<String> musicTitles) {
        this.musicTitles = new ArrayList<>(musicTitles);
    }

    public List<String> getGradeTitles() {
        if (gradeTitles == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(gradeTitles);
    }

    public void setGradeTitles(List<String> gradeTitles) {
        this.gradeTitles = new ArrayList<>(gradeTitles);
    }

    public List<String> getDifficultyTitles() {
        if (difficultyTitles == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(difficultyTitles);
    }

    public void setDifficultyTitles(List<String> difficultyTitles) {
        this.difficultyTitles = new ArrayList<>(difficultyTitles);
    }

    public List<String> getLevelTitles() {
        if (levelTitles == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(levelTitles);
    }

    public void setLevelTitles(List<String> levelTitles) {
        this.levelTitles = new ArrayList<>(levelTitles);
    }

    public List<String> getRatingTitles() {
        if (ratingTitles == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(ratingTitles);
    }

    public void setRatingTitles(List<String> ratingTitles) {
        this.ratingTitles = new ArrayList<>(ratingTitles);
    }

    public List<String> getClearTitles() {
        if (clearTitles == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(clearTitles);
    }

    public void setClearTitles(List<String> clearTitles) {
        this.clearTitles = new ArrayList<>(clearTitles);
    }

    public int getPlayerLevel() {
        return this.playerLevel;
    }

    public void setPlayerLevel(int val) {
        this.playerLevel = val;
    }

    public int getPlayerRank() {
        return this.playerRank;
    }

    public void setPlayerRank(int val) {
        this.playerRank = val;
    }

    public String getFooter() {
        return this.footer;
    }

    public void setFooter(String val) {
        this.footer = val;
    }


    public boolean isLoaded() {
        return this.loaded;
    }

    public void setLoaded(boolean val) {
        this.loaded = val;
    }

    public boolean isShowScore() {
        return this.showScore;
    }

    public void setShowScore(boolean val) {
        this.showScore = val;
    }

    public boolean isShowClearMark() {
        return this.showClearMark;
    }

    public void setShowClearMark(boolean val) {
        this.showClearMark = val;
    }

    public boolean isShowRating() {
        return this.showRating;
    }

    public void setShowRating(boolean val) {
        this.showRating = val;
    }

    public boolean isShowAverage() {
        return this.showAverage;
    }

    public void setShowAverage(boolean val) {
        this.showAverage = val;
    }

    public boolean isFlagHidden() {
        return this.flagHidden;
    }

    /**
     * flagHidden is also the clear-mark filter mode, so setting either one changes both.
     */
    public void setFlagHidden(boolean val) {
        this.flagHidden = val;
    }

    public boolean isFlagHighlight() {
        return this.flagHighlight;
    }

    /**
     * flagHighlight is also the rating filter mode.
     */
    public void setFlagHighlight(boolean val) {
        this.flagHighlight = val;
    }

    public boolean isFlagSorted() {
        return this.flagSorted;
    }

    /**
     * flagSorted is also the difficulty filter mode.
     */
    public void setFlagSorted(boolean val) {
        this.flagSorted = val;
    }

    public boolean isFlagRecent() {
        return this.flagRecent;
    }

    /**
     * flagRecent is also the level filter mode.
     */
    public void setFlagRecent(boolean val) {
        this.flagRecent = val;
    }

    public int getLevelMin() {
        return this.levelMin;
    }

    /**
     * levelMin and levelMax also hold the clear-mark level range, and -100 means unset.
     */
    public void setLevelMin(int val) {
        this.levelMin = val;
    }

    public int getLevelMax() {
        return this.levelMax;
    }

    public void setLevelMax(int val) {
        this.levelMax = val;
    }

    public int getDifficultyMin() {
        return this.difficultyMin;
    }

    /**
     * difficultyMin and difficultyMax also hold the clear-mark difficulty range.
     */
    public void setDifficultyMin(int val) {
        this.difficultyMin = val;
    }

    public int getDifficultyMax() {
        return this.difficultyMax;
    }

    public void setDifficultyMax(int val) {
        this.difficultyMax = val;
    }

    public int getClearMarkMin() {
        return this.clearMarkMin;
    }

    /**
     * clearMarkMin and clearMarkMax also hold the rating level range, so a clear-mark bound set
     * here changes the rating share range.
     */
    public void setClearMarkMin(int val) {
        this.clearMarkMin = val;
    }

    public int getClearMarkMax() {
        return this.clearMarkMax;
    }

    public void setClearMarkMax(int val) {
        this.clearMarkMax = val;
    }

    public int getRatingMin() {
        return this.ratingMin;
    }

    /**
     * ratingMin and ratingMax also hold the rating difficulty range.
     */
    public void setRatingMin(int val) {
        this.ratingMin = val;
    }

    public int getRatingMax() {
        return this.ratingMax;
    }

    public void setRatingMax(int val) {
        this.ratingMax = val;
    }

    public int getVersionMin() {
        return this.versionMin;
    }

    /**
     * versionMin and versionMax also hold the level share range.
     */
    public void setVersionMin(int val) {
        this.versionMin = val;
    }

    public int getVersionMax() {
        return this.versionMax;
    }

    public void setVersionMax(int val) {
        this.versionMax = val;
    }

    public int getTargetMin() {
        return this.targetMin;
    }

    /**
     * targetMin and targetMax also hold the difficulty share range.
     */
    public void setTargetMin(int val) {
        this.targetMin = val;
    }

    public int getTargetMax() {
        return this.targetMax;
    }

    public void setTargetMax(int val) {
        this.targetMax = val;
    }

    /*
     * The score list's sort, as ScoreListFragment and SortSelectFragment name it. It lives in the
     * fields resetAll clears: the title in userName, the key in playerName, the date key in
     * playerCode and the direction in averageEnabled.
     */
    public String getScoreSortTitle() {
        return this.userName;
    }

    public void setScoreSortTitle(String val) {
        this.userName = val;
    }

    public String getScoreSortKey() {
        return this.playerName;
    }

    public void setScoreSortKey(String val) {
        this.playerName = val;
    }

    public String getScoreSortDateKey() {
        return this.playerCode;
    }

    public void setScoreSortDateKey(String val) {
        this.playerCode = val;
    }

    public boolean isScoreSortDescending() {
        return this.averageEnabled;
    }

    public void setScoreSortDescending(boolean val) {
        this.averageEnabled = val;
    }

    /*
     * The profile share options, as JubeatProfileShareFilterFragment names them. They live in the
     * flags and ranges that the share screen and its preview read, and resetFlags restores:
     * the three counts in showScore, showClearMark and showRating; the "all" row of the
     * difficulty bars in showAverage; the hard mode of the clear-mark pie, the rating pie, the
     * difficulty bars and the level bars in flagHidden, flagHighlight, flagSorted and flagRecent;
     * their ranges in level/difficulty, clearMark/rating, target and version.
     */
    public boolean isProfileShareOptionOne() {
        return this.showScore;
    }

    public void setProfileShareOptionOne(boolean val) {
        this.showScore = val;
    }

    public boolean isProfileShareOptionTwo() {
        return this.showClearMark;
    }

    public void setProfileShareOptionTwo(boolean val) {
        this.showClearMark = val;
    }

    public boolean isProfileShareOptionThree() {
        return this.showRating;
    }

    public void setProfileShareOptionThree(boolean val) {
        this.showRating = val;
    }

    /**
     * The setters store any value, so callers must keep each min no greater than its max
     * themselves.
     */
    public boolean isDifficultyFilterMode() {
        return this.flagSorted;
    }

    public void setDifficultyFilterMode(boolean val) {
        this.flagSorted = val;
    }

    public int getDifficultyShareMin() {
        return this.targetMin;
    }

    public void setDifficultyShareMin(int val) {
        this.targetMin = val;
    }

    public int getDifficultyShareMax() {
        return this.targetMax;
    }

    public void setDifficultyShareMax(int val) {
        this.targetMax = val;
    }

    /**
     * Same field as isShowAverage and setShowAverage.
     */
    public boolean isDifficultyShareAll() {
        return this.showAverage;
    }

    public void setDifficultyShareAll(boolean val) {
        this.showAverage = val;
    }

    public boolean isLevelFilterMode() {
        return this.flagRecent;
    }

    public void setLevelFilterMode(boolean val) {
        this.flagRecent = val;
    }

    public int getLevelShareMin() {
        return this.versionMin;
    }

    public void setLevelShareMin(int val) {
        this.versionMin = val;
    }

    public int getLevelShareMax() {
        return this.versionMax;
    }

    public void setLevelShareMax(int val) {
        this.versionMax = val;
    }

    public boolean isRatingFilterMode() {
        return this.flagHighlight;
    }

    public void setRatingFilterMode(boolean val) {
        this.flagHighlight = val;
    }

    public int getRatingLevelMin() {
        return this.clearMarkMin;
    }

    public void setRatingLevelMin(int val) {
        this.clearMarkMin = val;
    }

    public int getRatingLevelMax() {
        return this.clearMarkMax;
    }

    public void setRatingLevelMax(int val) {
        this.clearMarkMax = val;
    }

    public int getRatingDifficultyMin() {
        return this.ratingMin;
    }

    public void setRatingDifficultyMin(int val) {
        this.ratingMin = val;
    }

    public int getRatingDifficultyMax() {
        return this.ratingMax;
    }

    public void setRatingDifficultyMax(int val) {
        this.ratingMax = val;
    }

    public boolean isClearMarkFilterMode() {
        return this.flagHidden;
    }

    public void setClearMarkFilterMode(boolean val) {
        this.flagHidden = val;
    }

    /**
     * Reads levelMin, the same value getLevelMin returns.
     */
    public int getClearMarkLevelMin() {
        return this.levelMin;
    }

    public void setClearMarkLevelMin(int val) {
        this.levelMin = val;
    }

    public int getClearMarkLevelMax() {
        return this.levelMax;
    }

    public void setClearMarkLevelMax(int val) {
        this.levelMax = val;
    }

    public int getClearMarkDifficultyMin() {
        return this.difficultyMin;
    }

    public void setClearMarkDifficultyMin(int val) {
        this.difficultyMin = val;
    }

    public int getClearMarkDifficultyMax() {
        return this.difficultyMax;
    }

    public void setClearMarkDifficultyMax(int val) {
        this.difficultyMax = val;
    }

    /**
     * Cache getters copy the same way as the title lists; an empty result means the cache was
     * never set.
     */
    public List<JubeatIndexEntity.JubeatRefineMusicLevelEntity> getMusicLevelCache() {
        if (musicLevelCache == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(musicLevelCache);
    }

    public void setMusicLevelCache(List<JubeatIndexEntity.JubeatRefineMusicLevelEntity> musicLevelCache) {
        this.musicLevelCache = new ArrayList<>(musicLevelCache);
    }

    public List<JubeatIndexEntity.JubeatRefineDifficultyEntity> getDifficultyCache() {
        if (difficultyCache == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(difficultyCache);
    }

    public void setDifficultyCache(List<JubeatIndexEntity.JubeatRefineDifficultyEntity> difficultyCache) {
        this.difficultyCache = new ArrayList<>(difficultyCache);
    }

    public List<JubeatIndexEntity.JubeatRefineClearMarkEntity> getClearMarkCache() {
        if (clearMarkCache == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(clearMarkCache);
    }

    public void setClearMarkCache(List<JubeatIndexEntity.JubeatRefineClearMarkEntity> clearMarkCache) {
        this.clearMarkCache = new ArrayList<>(clearMarkCache);
    }

    public List<JubeatIndexEntity.JubeatRefineRatingEntity> getRatingCache() {
        if (ratingCache == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(ratingCache);
    }

    public void setRatingCache(List<JubeatIndexEntity.JubeatRefineRatingEntity> ratingCache) {
        this.ratingCache = new ArrayList<>(ratingCache);
    }

    public List<JubeatIndexEntity.JubeatRefineVersionEntity> getVersionCache() {
        if (versionCache == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(versionCache);
    }

    public void setVersionCache(List<JubeatIndexEntity.JubeatRefineVersionEntity> versionCache) {
        this.versionCache = new ArrayList<>(versionCache);
    }

    public List<JubeatIndexEntity.JubeatRefineTargetMusicEntity> getTargetMusicCache() {
        if (targetMusicCache == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(targetMusicCache);
    }

    public void setTargetMusicCache(List<JubeatIndexEntity.JubeatRefineTargetMusicEntity> targetMusicCache) {
        this.targetMusicCache = new ArrayList<>(targetMusicCache);
    }

    /**
     * Makes a shallow copy of the stored index's music list. The list is new but its entries are
     * the same objects, so edits to an entry change the stored index. The result is empty until
     * loadIndex succeeds.
     */
    public List<JubeatMusicEntity> getUserScoreMusics() {
        if (indexEntity != null && indexEntity.user_score_info != null && indexEntity.user_score_info.music_list != null) {
            return new ArrayList<>(indexEntity.user_score_info.music_list);
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Every *Refines getter follows the same rule: a new list over the stored index's entries, or
     * an empty list when the index or that list is missing.
     */
    public List<JubeatIndexEntity.JubeatRefineMusicLevelEntity> getMusicLevelRefines() {
        if (indexEntity != null && indexEntity.music_level_list != null) {
            return new ArrayList<>(indexEntity.music_level_list);
        } else {
            return new ArrayList<>();
        }
    }

    public List<JubeatIndexEntity.JubeatRefineDifficultyEntity> getDifficultyRefines() {
        if (indexEntity != null && indexEntity.difficulty_list != null) {
            return new ArrayList<>(indexEntity.difficulty_list);
        } else {
            return new ArrayList<>();
        }
    }

    public List<JubeatIndexEntity.JubeatRefineClearMarkEntity> getClearMarkRefines() {
        if (indexEntity != null && indexEntity.clear_mark_list != null) {
            return new ArrayList<>(indexEntity.clear_mark_list);
        } else {
            return new ArrayList<>();
        }
    }

    public List<JubeatIndexEntity.JubeatRefineRatingEntity> getRatingRefines() {
        if (indexEntity != null && indexEntity.rating_list != null) {
            return new ArrayList<>(indexEntity.rating_list);
        } else {
            return new ArrayList<>();
        }
    }

    public List<JubeatIndexEntity.JubeatRefineVersionEntity> getVersionRefines() {
        if (indexEntity != null && indexEntity.version_list != null) {
            return new ArrayList<>(indexEntity.version_list);
        } else {
            return new ArrayList<>();
        }
    }

    public List<JubeatIndexEntity.JubeatRefineTargetMusicEntity> getTargetMusicRefines() {
        if (indexEntity != null && indexEntity.target_music_list != null) {
            return new ArrayList<>(indexEntity.target_music_list);
        } else {
            return new ArrayList<>();
        }
    }

    public List<String> getOtherRefines() {
        if (indexEntity != null && indexEntity.other_list != null) {
            return new ArrayList<>(indexEntity.other_list);
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Returns false when context is null, without touching anything. Otherwise the other-text
     * preference is removed first, so it is gone even if the database deletion then fails.
     */
    public boolean deleteUserDatabase(Context context, JubeatDbHelper dbHelper) {
        if (context == null) {
            return false;
        }

        PreferenceHelper.removePreference(context, "pref_key_jubeat_other_text");


        // A null helper is replaced by a new one only to learn the database file name.
        if(dbHelper == null){
            dbHelper = new JubeatDbHelper(context);
        }

        boolean result = false;
        try {
            final String dbName = dbHelper.databaseFileName();
            // getDatabasePath gives the app's database file for that name. deleteDatabase also
            // removes SQLite's companion journal files and returns false if nothing was deleted.
            final File file = context.getDatabasePath(dbName);
            // データ削除
            result = SQLiteDatabase.deleteDatabase(file);
        } catch (Exception e) {
            // Any exception while resolving or deleting the file is reported as failure instead of
            // being passed up.
            result = false;
        }

        return result;
    }

    /**
     * Rebuilds the difficulty bars in the order of the refine list. For each difficulty, the first
     * non-null stat with the same value is reused: its label and colors are overwritten in place
     * and its totals kept. A difficulty with no stat gets a new zero stat, and stats whose value
     * matches no difficulty are dropped. For example, difficulties 1, 2, 3 with stats for 2 and 5
     * give [new 1, reused 2, new 3].
     */
    public List<DifficultyStat> buildDifficultyStats(
            List<JubeatIndexEntity.JubeatRefineDifficultyEntity> difficulties,
            List<DifficultyStat> stats) {
        final List<DifficultyStat> results = new ArrayList<>();
        for (JubeatIndexEntity.JubeatRefineDifficultyEntity entity : difficulties) {
            final String label = entity.difficulty_text;
            final int value = entity.difficulty;
            boolean eqObj = false;
            int fillColor = 0;
            int lineColor = 0;
            // If the fill color fails to parse, both colors stay 0. If only the line color fails,
            // the fill color is kept. The error is printed and the entry still appears.
            try {
                fillColor = Color.parseColor(entity.difficulty_graph_color_fill);
                lineColor = Color.parseColor(entity.difficulty_graph_color);
            } catch (Exception e) {
                e.printStackTrace();
            }
            for (DifficultyStat stat : stats) {
                if (stat == null) {
                    continue;
                }
                if (stat.value == value) {
                    stat.label = label;
                    stat.fillColor = fillColor;
                    stat.lineColor = lineColor;
                    results.add(stat);
                    eqObj = true;
                    break;
                }
            }
            if (!eqObj) {
                results.add(new DifficultyStat(value, label, fillColor, lineColor, 0, 0, 0));
            }
        }
        return results;
    }

    /**
     * Builds the level bars in refine order, folding fractional levels into their integer level.
     * Each level starts as a new zero stat, and its totals are copied from any stat with the same
     * value. The input stats are never changed, so the results hold only new objects.
     */
    public List<DifficultyStat> buildMusicLevelStats(
            List<JubeatIndexEntity.JubeatRefineMusicLevelEntity> musicLevels,
            List<DifficultyStat> stats) {
        final List<DifficultyStat> results = new ArrayList<>();
        for (JubeatIndexEntity.JubeatRefineMusicLevelEntity entity : musicLevels) {
            final String label = entity.music_level_text;
            final int value = entity.music_level;

            boolean eqObjParent = false;
            int fillColor = 0;
            int lineColor = 0;
            try {
                fillColor = Color.parseColor(entity.music_level_graph_color_fill);
                lineColor = Color.parseColor(entity.music_level_graph_color);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // "9.5" のようなラベルは整数部を親ラベルとしてまとめる
            String labelParent = "";
            // A label with exactly one dot, such as "9.5", gives the parent "9". Labels like "9",
            // "9.", "9.5.1", empty or null leave the parent empty, so the stat is listed under its
            // own label.
            if (!TextUtils.isEmpty(label)) {
                final String spritLabel[] = label.split("\\.");
                if (spritLabel.length == 2) {
                    labelParent = spritLabel[0];
                }
            }
            final DifficultyStat statThis = new DifficultyStat(value, label, fillColor, lineColor, 0, 0, 0);
            for (DifficultyStat stat : stats) {
                if (stat == null) {
                    continue;
                }
                // There is no break here, so if several stats share this value the last one's
                // totals win.
                if (stat.value == value) {
                    statThis.value = value;
                    statThis.label = label;
                    statThis.fillColor = fillColor;
                    statThis.lineColor = lineColor;
                    statThis.total = stat.total;
                    statThis.weightedSum = stat.weightedSum;
                    statThis.ratio = stat.ratio;
                }
            }
            // Merging looks for a result whose label already equals the parent, such as a plain
            // "9" added earlier or an earlier "9.x" renamed to "9". If found, its total and
            // weightedSum grow and ratio is recomputed; otherwise this stat is renamed to the
            // parent and becomes that group's entry.
            if(!TextUtils.isEmpty(labelParent)) {
                    // 総計が存在するか否か
                for (DifficultyStat statP : results) {
                    if (statP == null) {
                        continue;
                    }
                    if (labelParent.equals(statP.label)) {
                        eqObjParent = true;
                        statP.total += statThis.total;
                        statP.weightedSum += statThis.weightedSum;
                        statP.ratio = statP.weightedSum / statP.total;
                        break;
                    }
                }
                if(!eqObjParent) {
                    statThis.label = labelParent;
                    results.add(statThis);
                }
            } else {
                // Refine order matters: a label without a parent is appended as it is and never
                // merged, so a plain "9" that comes after "9.5" adds a second entry labelled "9".
                results.add(statThis);
            }
        }
        return results;
    }

    /**
     * Matches earlier pie items to clear-mark refines by display text, keeping the first match
     * with its existing value and color. A refine with no match gets a new item with value 0 and
     * the parsed graph color, or 0 if parsing fails. The output follows refine order, and items
     * without a label or without a matching refine are dropped.
     */
    public List<PieChartView.PieChartItem> buildClearMarkEntries(
            List<JubeatIndexEntity.JubeatRefineClearMarkEntity> clearMarkRefines,
            List<PieChartView.PieChartItem> entries) {
        final List<PieChartView.PieChartItem> results = new ArrayList<>();
        for (JubeatIndexEntity.JubeatRefineClearMarkEntity entity : clearMarkRefines) {
            boolean eqObj = false;
            for (PieChartView.PieChartItem entry : entries) {
                if (entry == null || TextUtils.isEmpty(entry.label)) {
                    continue;
                }
                if (entry.label.equals(entity.clear_mark_text)) {
                    results.add(entry);
                    eqObj = true;
                    break;
                }
            }
            if (!eqObj) {
                int color = 0;
                try {
                    color = Color.parseColor(entity.clear_mark_graph_color);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                results.add(new PieChartView.PieChartItem(entity.clear_mark_text, color, 0));
            }
        }

        return results;
    }

    /**
     * Uses the same matching rule as buildClearMarkEntries, keyed on rating text and rating graph
     * color.
     */
    public List<PieChartView.PieChartItem> buildRatingEntries(
            List<JubeatIndexEntity.JubeatRefineRatingEntity> ratingRefines,
            List<PieChartView.PieChartItem> entries) {
        final List<PieChartView.PieChartItem> results = new ArrayList<>();
        for (JubeatIndexEntity.JubeatRefineRatingEntity entity : ratingRefines) {
            boolean eqObj = false;
            for (PieChartView.PieChartItem entry : entries) {
                if (entry == null || TextUtils.isEmpty(entry.label)) {
                    continue;
                }
                if (entry.label.equals(entity.rating_text)) {
                    results.add(entry);
                    eqObj = true;
                    break;
                }
            }
            if (!eqObj) {
                int color = 0;
                try {
                    color = Color.parseColor(entity.rating_graph_color);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                results.add(new PieChartView.PieChartItem(entity.rating_text, color, 0));
            }
        }
        return results;
    }

    /**
     * Turns counts keyed by clear-mark or rating number into pie items, in the map's insertion
     * order. isClear picks which refine list is searched for each key's label and color, and the
     * other list is ignored. A key with no matching refine keeps an empty label and the fallback
     * color gRes, and a failed color parse also leaves gRes.
     */
    public List<PieChartView.PieChartItem> buildPieEntries(List<JubeatIndexEntity.JubeatRefineClearMarkEntity> clearMarkRefines,
                                                           List<JubeatIndexEntity.JubeatRefineRatingEntity> ratingRefines,
                                                           LinkedHashMap<Integer, Float> values, int gRes, boolean isClear) {
        final List<PieChartView.PieChartItem> results = new ArrayList<>();
        // offset ends up as the sum of all values. Every ratio needs that full sum, which is why
        // ratios are set in a second loop.
        float offset = 0;
        for (Integer key : values.keySet()) {
            final float value = values.get(key);
            offset += value;
            String label = "";
            int color = gRes;
            if (isClear) {
                for (JubeatIndexEntity.JubeatRefineClearMarkEntity entity : clearMarkRefines) {
                    if (entity == null) {
                        continue;
                    }
                    if (entity.clear_mark == key) {
                        label = entity.clear_mark_text;
                        try {
                            color = Color.parseColor(entity.clear_mark_graph_color);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }
            } else {
                for (JubeatIndexEntity.JubeatRefineRatingEntity entity : ratingRefines) {
                    if (entity == null) {
                        continue;
                    }
                    if (entity.rating == key) {
                        label = entity.rating_text;
                        try {
                            color = Color.parseColor(entity.rating_graph_color);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }
            }
            final PieChartView.PieChartItem item =
                    new PieChartView.PieChartItem(label, color, value);
            results.add(item);
        }
        // 合計に対する割合をパーセント（小数第2位まで）で設定
        for (PieChartView.PieChartItem item : results) {
            // For example, values 2 and 1 give offset 3, ratios 0.6667 and 0.3333, and weights
            // round(6666.67)/100 = 66.67 and round(3333.33)/100 = 33.33.
            item.offset = offset;
            item.ratio = item.value / item.offset;
            item.weight = (double) Math.round(item.ratio * 10000) / 100;
        }
        return results;
    }

    /**
     * Adds one full-width row per entry to the container, in entry order, showing the weight as
     * text and the value cut to an int. It returns the rows in the same order.
     */
    public List<jp.obririx.eam.link.views.originals.ScorePieChartView> addSimpleRows(Context context, LinearLayout container,
                                                                                     List<PieChartView.PieChartItem> entries, boolean showAverage) {
        final List<jp.obririx.eam.link.views.originals.ScorePieChartView> rows = new ArrayList<>();
        for (PieChartView.PieChartItem entry : entries) {
            final jp.obririx.eam.link.views.originals.ScorePieChartView row = new jp.obririx.eam.link.views.originals.ScorePieChartView(context);
            row.applyScore(entry.color, entry.label, Double.toString(entry.weight), (int) entry.value, showAverage, true);
            container.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            rows.add(row);
        }
        return rows;
    }

    /**
     * Lays entries out two per row: entries 0 and 1 share the first row, 2 and 3 the next, and an
     * odd last entry gets a row of its own through setScore. For example, five entries give three
     * rows: (0,1), (2,3), (4). An empty list adds nothing.
     */
    public List<jp.obririx.eam.link.views.originals.ScorePieChartView> addPairedRows(Context context, LinearLayout container, List<PieChartView.PieChartItem> entries, boolean showAverage) {
        final int size = entries.size();
        final int pairSize = size / 2;
        final int remainder = size % 2;
        final List<jp.obririx.eam.link.views.originals.ScorePieChartView> rows = new ArrayList<>();
        for (int i = 0; i < pairSize; i++) {
            final jp.obririx.eam.link.views.originals.ScorePieChartView row = new jp.obririx.eam.link.views.originals.ScorePieChartView(context);
            final int pair = i * 2;
            // For setScores, each entry of the pair gives its color, label, weight text and
            // integer value, first entry then second.
            final int value1 = entries.get(pair).color;
            final String key1 = entries.get(pair).label;
            final String weight1 = Double.toString(entries.get(pair).weight);
            final int value2 = (int) entries.get(pair).value;
            final int value3 = entries.get(pair + 1).color;
            final String key3 = entries.get(pair + 1).label;
            final String weight3 = Double.toString(entries.get(pair + 1).weight);
            final int value4 = (int) entries.get(pair + 1).value;
            row.setScores(value1, key1, weight1, value2, value3, key3, weight3, value4, showAverage);
            container.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            rows.add(row);
        }
        if (remainder > 0) {
            final jp.obririx.eam.link.views.originals.ScorePieChartView row = new jp.obririx.eam.link.views.originals.ScorePieChartView(context);
            final int position = size - 1;
            final int pair2 = entries.get(position).color;
            final String key2 = entries.get(position).label;
            final String weight2 = Double.toString(entries.get(position).weight);
            final int value2 = (int) entries.get(position).value;
            row.setScore(pair2, key2, weight2, value2, showAverage);
            container.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            rows.add(row);
        }
        return rows;
    }


    /**
     * Sets a bar's final state without animation. value is divided by 1,000,000, capped at 1 and
     * scaled to width. For example, 850,000 on width 400 gives 340 pixels, and 2,000,000 also
     * gives 400. A result of 0 or less, such as value 2,000 on width 400 (0.8 floors to 0), takes
     * the zero-width path. Both paths are called with their end value, so every alpha ends at 1.
     */
    public void setBarWidths(View view1, TextView dummyText, TextView view2, TextView statText, double value, int width, int height) {
        double setValue = value / 1000000;
        if (setValue > 1) {
            setValue = 1;
        }
        int setWidth = (int) Math.floor(width * setValue);
        // savedLayout is true when the bar would have no width. The zero path still shows the stat
        // text when value is positive.
        boolean savedLayout = setWidth <= 0;
        if (savedLayout) {
            resetBarView(view1, dummyText, statText, value, width, height, width);
        } else {
            updateBarViews(view1, dummyText, view2, statText, value, setWidth, height, setWidth);
        }
    }

    /**
     * Uses the same width calculation as setBarWidths, but grows the bar over one second after
     * startDelayMs with an accelerate-decelerate curve. The zero case animates 0 to width only to
     * drive the fade: the bar stays at width 0 while the texts fade in.
     */
    public void animateBars(final View view1, final TextView dummyText, final TextView view2, final TextView statText, final double value, final int width, final int height, final long startDelayMs) {
        double setValue = value / 1000000;
        if (setValue > 1) {
            setValue = 1;
        }
        final int setWidth = (int) Math.floor(width * setValue);
        boolean savedLayout = setWidth <= 0;
        // Copied into a final variable so the listener can read it.
        final boolean isZero = savedLayout;

        final ValueAnimator animation;
        if (savedLayout) {
            animation = ValueAnimator.ofInt(0, width);
        } else {
            animation = ValueAnimator.ofInt(0, setWidth);
        }
        animation.setDuration(1000);
        animation.setStartDelay(startDelayMs);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // Each frame passes the current animated width; the helpers turn it into a 0-to-1
                // alpha by dividing by the target.
                int animValue = ((Integer) animator.getAnimatedValue());
                if (isZero) {
                    resetBarView(view1, dummyText, statText, value, width, height, animValue);
                } else {
                    updateBarViews(view1, dummyText, view2, statText, value, setWidth, height, animValue);
                }
            }
        });
        animation.start();
    }

    /**
     * Keeps the bar at zero width and fades dummyText by animValue / width. statText is made
     * visible and faded only for a positive value, so a value of 0 leaves statText's visibility as
     * it was.
     */
    private void resetBarView(View view1, TextView dummyText, TextView statText, double value, int width, int height, int animValue) {
        float floor = ((float)animValue)/((float)width);
        ViewGroup.LayoutParams params = view1.getLayoutParams();
        // A view with no layout params yet gets new ones. Either way width and height are then set
        // and the params assigned again so the change takes effect.
        if (params == null) {
            params = new ViewGroup.LayoutParams(0, height);
        }
        params.width = 0;
        params.height = height;
        view1.setLayoutParams(params);
        dummyText.setAlpha(floor);
        if (value > 0) {
            statText.setAlpha(floor);
            statText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the bar to the current animated width and fades it and dummyText by progress, where
     * width is the final bar width. It then picks where the number shows: view2 if the final bar
     * is wider than statText's current width, otherwise statText. The swap happens when value > 0
     * and progress passes 0.3; on a 400-pixel bar, 121 gives 0.3025 but 120 does not.
     */
    private void updateBarViews(View view1, TextView dummyText, TextView view2, TextView statText, double value, int width, int height, int animValue) {
        float floor = ((float)animValue)/((float)width);
        ViewGroup.LayoutParams params = view1.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(animValue, height);
        }
        params.width = animValue;
        params.height = height;
        view1.setLayoutParams(params);
        view1.setAlpha(floor);
        dummyText.setAlpha(floor);
        // statText.getWidth() is 0 before statText has been laid out, which sends every positive
        // width to the view2 branch.
        if(width > statText.getWidth()) {
            view2.setAlpha(floor);
            if (view2.getVisibility() != View.VISIBLE && value > 0 && floor > 0.3) {
                view2.setVisibility(View.VISIBLE);
                statText.setVisibility(View.INVISIBLE);
            }
        } else {
            statText.setAlpha(floor);
            if (statText.getVisibility() != View.VISIBLE && value > 0 && floor > 0.3) {
                view2.setVisibility(View.INVISIBLE);
                statText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds the bound values for buildWhereClause. Both must get the same four numbers, because
     * each test here mirrors one there in the same order. Levels count only when > 0 and
     * difficulties when >= 0, so 0 is a real difficulty bound but not a level bound.
     */
    public String[] buildWhereArgs(int key1, int key2, int clear1, int clear2) {
        List<String> whereArgs = new ArrayList<>();

        if (key1 > 0) {
            whereArgs.add(TextHelper.intToString(key1));
        }
        if (key2 > 0) {
            whereArgs.add(TextHelper.intToString(key2));
        }
        if (clear1 >= 0) {
            whereArgs.add(TextHelper.intToString(clear1));
        }
        if (clear2 >= 0) {
            whereArgs.add(TextHelper.intToString(clear2));
        }
        // played_flg IN (?) の引数
        whereArgs.add("1");
        // The array length always equals the number of ? in the matching clause: one per bound
        // passed, plus one for the played flag.
        return whereArgs.toArray(new String[whereArgs.size()]);
    }

    /**
     * Joins the active bounds with AND and always ends with the played-flag test: hard_played_flg
     * when isHiddenOn, otherwise normal_played_flg. For example, key1 5, key2 0, clear1 -1, clear2
     * 2 with isHiddenOn true give "music_level >= ? AND difficulty <= ? AND hard_played_flg IN
     * (?)", which matches three arguments from buildWhereArgs.
     */
    public String buildWhereClause(int key1, int key2, int clear1, int clear2, boolean isHiddenOn) {
        String recentSelection = "";

        if (key1 > 0) {
            // Each step adds AND only when something comes before it, so the clause never starts
            // with AND.
            if (!TextUtils.isEmpty(recentSelection)) {
                recentSelection += " AND ";
            }
            recentSelection += "music_level >= ?";
        }
        if (key2 > 0) {
            if (!TextUtils.isEmpty(recentSelection)) {
                recentSelection += " AND ";
            }
            recentSelection += "music_level <= ?";
        }
        if (clear1 >= 0) {
            if (!TextUtils.isEmpty(recentSelection)) {
                recentSelection += " AND ";
            }
            recentSelection += "difficulty >= ?";
        }
        if (clear2 >= 0) {
            if (!TextUtils.isEmpty(recentSelection)) {
                recentSelection += " AND ";
            }
            recentSelection += "difficulty <= ?";
        }
        String hiddenSelection = isHiddenOn ? "hard_played_flg IN (?)" : "normal_played_flg IN (?)";


        // With no bounds the clause is only the played-flag test, such as "normal_played_flg IN
        // (?)".
        if (!TextUtils.isEmpty(recentSelection)) {
            recentSelection += " AND ";
        }
        recentSelection += hiddenSelection;
        return recentSelection;
    }


}
