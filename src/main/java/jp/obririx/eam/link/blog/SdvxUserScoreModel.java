/*
 * Holds the state behind the SDVX score screens. It fetches the index and last-play data over the
 * network, caches the results and posts each outcome on EventBus, and it keeps the user's filter,
 * sort and share choices between screens. loadScoreIndex first obtains a token through
 * BaseTokenRequest.createToken, then calls the index API on a new thread and receives the result
 * on the main thread. Each load sets its own flag, so a second call made while one is pending
 * returns at once. The index getters return null or empty lists until a load has succeeded; the
 * build*Items methods merge the fetched lists with chart items already on screen, and the animate
 * methods size result bars from a score scaled to 0.0–1.0.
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

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import jp.obririx.eam.link.db.SdvxDatabase;
import jp.obririx.eam.link.entities.BaseEntity;
import jp.obririx.eam.link.entities.SdvxIndexEntity;
import jp.obririx.eam.link.entities.SdvxLastPlayTimeEntity;
import jp.obririx.eam.link.entities.SdvxMusicEntity;
import jp.obririx.eam.link.entities.TokenEntity;
import jp.obririx.eam.link.network.ApiClient;
import jp.obririx.eam.link.util.PreferenceHelper;
import jp.obririx.eam.link.util.RankingCategory;
import jp.obririx.eam.link.util.RecordKind;
import jp.obririx.eam.link.views.originals.ScorePieChartView;
import jp.obririx.eam.link.views.widgets.PieChartView;

import rx.schedulers.Schedulers;

public class SdvxUserScoreModel extends BaseTokenRequest {

    /**
     * Result of the last successful loadLastPlayTime. It stays null until one succeeds, and a
     * failed load leaves any earlier value in place.
     */
    private SdvxLastPlayTimeEntity lastPlayTimeEntity = null;
    /**
     * Result of the last successful loadScoreIndex. Every index-based getter below reads from it,
     * and reset does not clear it.
     */
    private SdvxIndexEntity indexEntity = null;

    /**
     * Set to true when a load starts and cleared only in onNext or onError. Any call made in
     * between is dropped. reset clears indexLoading but leaves this flag as it is.
     */
    private boolean lastPlayLoading = false;
    private boolean indexLoading = false;

    /**
     * Also carries the sort direction through isDescending and setDescending, so reset setting it
     * to false also clears a descending sort.
     */
    private boolean loading = false;

    private String searchText = null;
    private String sortKey = null;
    private String filterKey = null;

    private String titleLogoUrl = null;

    private String[] keyArray = null;
    private String courseName = null;

    private String[] courseArray = null;
    private List<String> tagList = null;
    private List<String> titleList = null;
    private List<String> artistList = null;
    private List<String> genreList = null;

    private List<String> noteList = null;
    private List<String> rankList = null;
    private List<String> detailList = null;
    private List<String> summaryList = null;

    /**
     * -100 marks an unset bound. buildWhereClause and buildWhereArgs skip any bound equal to it,
     * so -100 can never act as a real limit. resetDefaults restores all twelve bounds to this
     * value.
     */
    private int clearMin = -100;
    private int clearMax = -100;

    private int averageMin = -100;
    private int averageMax = -100;

    private int playCountMin = -100;
    private int playCountMax = -100;

    private int linkScoreMin = -100;
    private int linkScoreMax = -100;

    private int score2Min = -100;
    private int score2Max = -100;

    private int extraMin = -100;
    private int extraMax = -100;

    /**
     * Null until a category is chosen, and null again after resetDefaults.
     */
    private RankingCategory clearSelection = null;
    private boolean ascending = true;
    /**
     * Both visibility flags start true, and resetDefaults sets them back to true.
     */
    private boolean tableVisible = true;
    private boolean graphVisible = true;

    private String courseTitle = null;
    private boolean flagOne = false;
    private boolean flagTwo = false;
    private boolean expanded = false;

    /**
     * The four selection lists are null until their setter runs, and none of the reset methods
     * clears them. Their getters turn null into an empty list.
     */
    private List<SdvxIndexEntity.SdvxRefineMusicLevelEntity> levelSelection = null;
    private List<SdvxIndexEntity.SdvxRefineDifficultyEntity> difficultySelection = null;
    private List<SdvxIndexEntity.SdvxRefineClearTypeEntity> clearTypeSelection = null;
    private List<SdvxIndexEntity.SdvxRefineScoreGradeEntity> gradeSelection = null;

    /**
     * Posted on the default EventBus once per index load attempt. On success, error is null and
     * entity is the fetched index. On failure, from either the token step or the index request,
     * entity is null.
     */
    public static class IndexEvent {
        public final Throwable error;
        public final BaseEntity entity;

        IndexEvent(Throwable error, BaseEntity entity) {
            this.error = error;
            this.entity = entity;
        }
    }

    /**
     * Posted once per loadLastPlayTime attempt, with the same split: error is null on success and
     * entity is null on failure.
     */
    public static class LastPlayTimeEvent {
        public final Throwable error;
        public final BaseEntity entity;

        LastPlayTimeEvent(Throwable error, BaseEntity entity) {
            this.error = error;
            this.entity = entity;
        }
    }

    /**
     * A mutable entry for the bar charts. buildMusicLevelItems and buildDifficultyItems create it
     * with value and text taken from the index and all three ratios set to 0.0.
     */
    public static class ChartItem {
        public int value;
        public String text;
        public int color;
        public int colorFill;
        public double ratio;
        public double ratioAlt;
        public double ratioExtra;

        public ChartItem(int value, String text, int color, int colorFill, double ratio, double ratioAlt, double ratioExtra) {
            this.value = value;
            this.text = text;
            this.color = color;
            this.colorFill = colorFill;
            this.ratio = ratio;
            this.ratioAlt = ratioAlt;
            this.ratioExtra = ratioExtra;
        }
    }

    /**
     * Handles a bar whose scaled width floors to zero. The bar is held at width 0 and the given
     * height while text1 fades in. The second label fades in and becomes visible only when
     * division, the raw score passed by both callers, is positive. For example, a score of 0 shows
     * only text1.
     */
    private void animateSingleBar(View bar, TextView text1, TextView text2, double division, int max, int height, int animatedValue) {
        // Runs from 0 to 1 as animatedValue goes from 0 to max. This is float division, so a max
        // of 0 yields NaN rather than throwing.
        float animProgress = (float) animatedValue / (float) max;

        ViewGroup.LayoutParams params = bar.getLayoutParams();
        // A view that has not been added to a parent yet may have no layout params. A fresh one is
        // made here so that width and height can still be applied.
        if( params == null ) {
            params = new ViewGroup.LayoutParams(0, height);
        }

        params.width = 0;
        params.height = height;
        bar.setLayoutParams(params);

        text1.setAlpha( animProgress );

        if( division > 0 ) {
            text2.setAlpha( animProgress );
            text2.setVisibility( View.VISIBLE );
        }
    }

    /**
     * Grows the bar to animatedValue pixels wide. Callers pass the final width as max, so
     * animProgress reaches 1 exactly at full width. One of two labels is then chosen: text2 when
     * the final width exceeds text3's current width, otherwise text3. The other label is set
     * INVISIBLE, so it keeps its layout space.
     */
    private void animateDualBar(View bar, TextView text1, TextView text2, TextView text3, double division, int max, int height, int animatedValue) {
        float animProgress = (float) animatedValue / (float) max;

        ViewGroup.LayoutParams params = bar.getLayoutParams();
        if( params == null ) {
            params = new ViewGroup.LayoutParams(animatedValue, height);
        }

        // バーの幅をアニメーションさせる
        params.width = animatedValue;
        params.height = height;
        bar.setLayoutParams(params);

        // The bar fades in as it grows, so it reaches full opacity at full width.
        bar.setAlpha( animProgress );
        text1.setAlpha( animProgress );

        // getWidth is 0 before text3 has been laid out, so any positive final width picks text2 at
        // that stage.
        if( max > text3.getWidth() ) {
            // テキストの表示・非表示を変更する
            text2.setAlpha( animProgress );     // テキストの透明度も操作しておく
            // The swap happens once, after 30% of the growth and only for a positive score. For
            // example, with a final width of 200 the label switches when animatedValue passes 60.
            // Before that, only the alpha changes.
            if( text2.getVisibility() != View.VISIBLE && division > 0 && animProgress > 0.3 ) {
                text2.setVisibility( View.VISIBLE );
                text3.setVisibility( View.INVISIBLE );
            }
        } else {
            // テキストの表示・非表示を変更する
            text3.setAlpha( animProgress );     // テキストの透明度も操作しておく
            if( text3.getVisibility() != View.VISIBLE && division > 0 && animProgress > 0.3 ) {
                text2.setVisibility( View.INVISIBLE );
                text3.setVisibility( View.VISIBLE );
            }
        }
    }

    /**
     * Clears the filter, sort and loading fields and then calls resetDetails and resetDefaults, so
     * those two groups are cleared as well. It keeps indexEntity, lastPlayTimeEntity,
     * lastPlayLoading and the four selection lists.
     */
    public void reset() {
        indexLoading = false;
        loading = false;
        searchText = null;
        sortKey = null;
        filterKey = null;
        titleLogoUrl = null;
        keyArray = null;
        tagList = null;
        titleList = null;
        artistList = null;
        genreList = null;
        resetDetails();
        courseTitle = null;
        flagOne = false;
        flagTwo = false;
        expanded = false;
        resetDefaults();
    }

    /**
     * Clears only the aggregate-screen filter fields and leaves the score-list filter untouched.
     */
    public void resetDetails() {
        courseName = null;
        courseArray = null;
        noteList = null;
        rankList = null;
        detailList = null;
        summaryList = null;
    }

    /**
     * Restores the share options: null category, three flags set to true, and -100 for every min
     * and max pair.
     */
    public void resetDefaults() {
        clearSelection = null;
        tableVisible = true;
        graphVisible = true;
        ascending = true;
        clearMin = -100;
        clearMax = -100;
        averageMin = -100;
        averageMax = -100;
        playCountMin = -100;
        playCountMax = -100;
        linkScoreMin = -100;
        linkScoreMax = -100;
        score2Min = -100;
        score2Max = -100;
        extraMin = -100;
        extraMax = -100;
    }

    /**
     * Scales value by 10,000,000, caps it at 1.0 and floors it to pixels of max. For example,
     * value 9,500,000 with max 400 gives a ratio of 0.95 and a bar of 380, animated from 0 to 380
     * over 1000 ms after delay. Value 10,000 with max 400 gives 0.4, which floors to 0. That takes
     * the zero-width path, where the animator runs from 0 to 400 and only drives the fades.
     */
    public void animateValue(View bar, TextView text1, TextView text2, TextView text3, double value, int max, int height, long delay) {
        double dividedValue = value / 10000000;     // 実際の配分は0.0～1.0
        double maxValue = dividedValue > 1.0 ? 1.0 : dividedValue;
        int animateMax = (int) Math.floor(max * maxValue);
        // True when the bar would be zero pixels wide, or negative for a negative value.
        boolean withAlt = animateMax > 0 ? false : true;

        // アニメーションの作成
        ValueAnimator animator = ValueAnimator.ofInt(0, withAlt ? max : animateMax);
        animator.setDuration( 1000 );
        animator.setStartDelay( delay );
        animator.setInterpolator(new AccelerateDecelerateInterpolator());

        // アニメーション中の処理
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The value is an Integer because the animator was created with ofInt.
                int animatedValue = (Integer)animation.getAnimatedValue();

                if( withAlt ) {
                    // text3 is passed in animateSingleBar's text2 slot, so for a zero-width bar it
                    // is text3 that fades in when the score is positive.
                    animateSingleBar( bar, text1, text3, value, max, height, animatedValue );
                } else {
                    // The final width is passed as max, so progress is measured against the bar's
                    // own length, and the raw value serves as the positive-score test.
                    animateDualBar( bar, text1, text2, text3, value, animateMax, height, animatedValue );
                }
            }
        });

        // アニメーションの開始
        animator.start();
    }

    /**
     * The same sizing as animateValue, but without animation. The end value is passed as
     * animatedValue, so progress is 1 and the label choice is made immediately. The division
     * argument is used as the bar height.
     */
    public void animateBar(View bar, TextView text1, TextView text2, TextView text3, double value, int max, int division) {
        double dividedValue = value / 10000000;     // 実際の配分は0.0～1.0
        double maxValue = dividedValue > 1.0 ? 1.0 : dividedValue;
        int animateMax = (int) Math.floor(max * maxValue);
        boolean withAlt = animateMax > 0 ? false : true;

        if( withAlt ) {
            animateSingleBar( bar, text1, text3, value, max, division, max );
        } else {
            animateDualBar( bar, text1, text2, text3, value, animateMax, division, animateMax );
        }
    }

    /**
     * A two-stage load: get a token, then request the index with it. The call returns at once, and
     * the result or error arrives later as an IndexEvent.
     */
    public void loadScoreIndex() {
        // While a request is pending, any further call is ignored rather than queued.
        if( indexLoading ) {
            return;
        }
        indexLoading = true;

        // Defined before the token request so that the token callback can subscribe it. Because of
        // observeOn, its callbacks run on the main thread, where the fields are updated.
        final rx.Observer indexSubscriber = new rx.Observer<SdvxIndexEntity>() {
            @Override
            public void onNext(SdvxIndexEntity entity) {
                indexLoading = false;
                indexEntity = entity;
                // The entity is stored before posting, so subscribers can read it through the
                // getters right away.
                EventBus.getDefault().post( new IndexEvent(null, entity) );
            }

            @Override
            public void onError(Throwable error) {
                indexLoading = false;
                EventBus.getDefault().post( new IndexEvent(error, null) );
            }

            @Override
            public void onCompleted() {
                // NO OP
            }
        };

        // トークンの取得
        super.createToken("user/score/sdvx/index.php")
                .subscribe(new rx.Observer<TokenEntity>() {
                    @Override
                    public void onNext(TokenEntity token) {
                        // A null token entity is not treated as an error; the index request is
                        // still sent, with a null token string.
                        String tokenStr = token == null ? null : token.token;

                        // The request runs on a new thread, and its result is delivered on the
                        // main thread to the shared observer.
                        ApiClient.getApiService().userScoreSdvxIndex( tokenStr )
                                .subscribeOn(Schedulers.newThread())
                                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                .subscribe(indexSubscriber);
                    }

                    @Override
                    public void onError(Throwable error) {
                        // A token failure clears the guard too, so the caller can retry, and it is
                        // reported through the same IndexEvent as an index failure.
                        indexLoading = false;
                        EventBus.getDefault().post( new IndexEvent(error, null) );
                    }

                    @Override
                    public void onCompleted() {
                        // NO OP
                    }
                });
    }

    /**
     * A single-stage load that calls the API without a token. Its guard works like
     * loadScoreIndex's, and the result arrives as a LastPlayTimeEvent.
     */
    public void loadLastPlayTime() {
        if( lastPlayLoading ) {
            return;
        }
        lastPlayLoading = true;

        // 最終プレー日時の取得
        ApiClient.getApiService().userScoreSdvxLastPlayTime()
                .subscribeOn(Schedulers.newThread())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Observer<SdvxLastPlayTimeEntity>() {
                    @Override
                    public void onNext(SdvxLastPlayTimeEntity entity) {
                        lastPlayLoading = false;
                        // Stored before posting so that getLastPlayDatetime already returns the
                        // new value when subscribers run.
                        lastPlayTimeEntity = entity;
                        EventBus.getDefault().post( new LastPlayTimeEvent(null, entity) );
                    }

                    @Override
                    public void onError(Throwable error) {
                        lastPlayLoading = false;
                        EventBus.getDefault().post( new LastPlayTimeEvent(error, null) );
                    }

                    @Override
                    public void onCompleted() {
                        // NO OP
                    }
                });
    }

    /**
     * Maps each of the five record kinds to its own preference key. A kind outside those cases
     * leaves key null, which is passed on as is. A null recordKind throws NullPointerException at
     * the switch.
     */
    public boolean readSdvxFlag(Context context, RecordKind recordKind) {
        String key = null;

        switch ( recordKind ) {
            case SCORE:         key = "pref_key_sdvx_flag_score";           break;
            case CLEAR:         key = "pref_key_sdvx_flag_clear";           break;
            case GRADE:         key = "pref_key_sdvx_flag_grade";           break;
            case AVERAGE:       key = "pref_key_sdvx_flag_average";         break;
            case RANKING:       key = "pref_key_sdvx_flag_ranking";         break;
        }

        return PreferenceHelper.getBoolean2(context, key);
    }

    /**
     * Uses the same key table as readSdvxFlag. The two switches must change together, or a written
     * flag would be read back from a different key.
     */
    public void writeSdvxFlag(Context context, RecordKind recordKind, boolean flag) {
        String key = null;

        switch ( recordKind ) {
            case SCORE:         key = "pref_key_sdvx_flag_score";           break;
            case CLEAR:         key = "pref_key_sdvx_flag_clear";           break;
            case GRADE:         key = "pref_key_sdvx_flag_grade";           break;
            case AVERAGE:       key = "pref_key_sdvx_flag_average";         break;
            case RANKING:       key = "pref_key_sdvx_flag_ranking";         break;
        }

        PreferenceHelper.putBoolean(context, key, flag);
    }

    /**
     * Builds a SQL fragment with "?" placeholders. The bound values only decide which conditions
     * appear; they are never placed in the text. For example, columnA "a" with min 5, columnB "b"
     * with max 18, and the other two bounds at -100 gives "a >= ? AND b <= ?". If all four are
     * -100, the result is an empty string.
     */
    public String buildWhereClause(String columnA, String columnB, int linkScoreMin, int linkScoreMax, int score2Min, int score2Max) {
        String comb = "";

        if( linkScoreMin != -100 ) {
            comb = columnA + " >= ?";
        }
        if( linkScoreMax != -100 ) {
            // AND is inserted only after an earlier condition, so the fragment never starts with
            // AND.
            comb += TextUtils.isEmpty(comb) ? "" : " AND ";
            comb += columnA + " <= ?";
        }
        if( score2Min != -100 ) {
            comb += TextUtils.isEmpty(comb) ? "" : " AND ";
            comb += columnB + " >= ?";
        }
        if( score2Max != -100 ) {
            comb += TextUtils.isEmpty(comb) ? "" : " AND ";
            comb += columnB + " <= ?";
        }

        return comb;
    }

    /**
     * Must receive the same four bounds in the same order as buildWhereClause, so that the n-th
     * placeholder gets the n-th value. The example above yields ["5", "18"], and all-unset bounds
     * yield an empty array.
     */
    public String[] buildWhereArgs(int combat1Min, int combat1Max, int combat2Min, int combat2Max) {
        List<String> where = new ArrayList<>();

        if( combat1Min != -100 ) {
            where.add( String.valueOf(combat1Min) );
        }
        if( combat1Max != -100 ) {
            where.add( String.valueOf(combat1Max) );
        }
        if( combat2Min != -100 ) {
            where.add( String.valueOf(combat2Min) );
        }
        if( combat2Max != -100 ) {
            where.add( String.valueOf(combat2Max) );
        }

        return where.toArray( new String[0] );
    }

    /**
     * Returns false without doing anything when context is null. Otherwise it removes three
     * preference keys first and then deletes the database file. Those keys are already gone if the
     * delete fails or throws.
     */
    public boolean deleteLocalDatabase(Context context, SdvxDatabase db) {
        if( context == null ) {
            return false;
        }

        // その他テキスト保存用のプリファレンス削除
        PreferenceHelper.removePreference(context, "pref_key_sdvx_other_text1");
        PreferenceHelper.removePreference(context, "pref_key_sdvx_other_text2");
        PreferenceHelper.removePreference(context, "pref_key_sdvx_other_text3");

        // When no database is passed, a new one is built only to learn the file name.
        SdvxDatabase dbAssist = db == null ? new SdvxDatabase(context) : db;
        try {
            // データベース削除
            return SQLiteDatabase.deleteDatabase( context.getDatabasePath( dbAssist.databaseFileName() ) );
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Both URL getters return null until an index load has succeeded.
     */
    public String getCourseAboutUrl() {
        return indexEntity == null ? null : indexEntity.eabasic_course_about_url;
    }

    public String getCourseSelectUrl() {
        return indexEntity == null ? null : indexEntity.eabasic_course_select_url;
    }

    public String getLastPlayDatetime() {
        return lastPlayTimeEntity == null ? null : lastPlayTimeEntity.last_play_datetime;
    }

    /**
     * Returns the cached profile object itself, not a copy. When the index carries a non-empty
     * logo URL, each call writes it into that cached object, so every later reader sees it as
     * well.
     */
    public SdvxIndexEntity.SdvxUserProfileEntity getProfileInfo() {
        if( indexEntity == null || indexEntity.user_score_info == null ) {
            return null;
        }

        // タイトルロゴのURLが存在すればステータスに保管
        if( !TextUtils.isEmpty(indexEntity.title_logo_url) ) {
            indexEntity.user_score_info.profile_info.save_title_logo_url = indexEntity.title_logo_url;
        }

        return indexEntity.user_score_info.profile_info;
    }

    /**
     * The copy can be sorted or filtered without touching the cached list. The entities themselves
     * are shared, so changing one changes the cache.
     */
    public List<SdvxMusicEntity> getMusicList() {
        if( indexEntity == null || indexEntity.user_score_info == null || indexEntity.user_score_info.music_list == null ) {
            return new ArrayList<>();
        }
        return new ArrayList<>( indexEntity.user_score_info.music_list );
    }

    /**
     * This and the four getters after it follow the same pattern: an empty list before any index
     * or when the field is absent, otherwise a shallow copy.
     */
    public List<SdvxIndexEntity.SdvxRefineDifficultyEntity> getDifficultyList() {
        if( indexEntity == null || indexEntity.difficulty_list == null ) {
            return new ArrayList<>();
        }
        return new ArrayList<>( indexEntity.difficulty_list );
    }

    public List<SdvxIndexEntity.SdvxRefineMusicLevelEntity> getMusicLevelList() {
        if( indexEntity == null || indexEntity.music_level_list == null ) {
            return new ArrayList<>();
        }
        return new ArrayList<>( indexEntity.music_level_list );
    }

    public List<SdvxIndexEntity.SdvxRefineClearTypeEntity> getClearTypeList() {
        if( indexEntity == null || indexEntity.clear_type_list == null ) {
            return new ArrayList<>();
        }
        return new ArrayList<>( indexEntity.clear_type_list );
    }

    public List<SdvxIndexEntity.SdvxRefineScoreGradeEntity> getScoreGradeList() {
        if( indexEntity == null || indexEntity.score_grade_list == null ) {
            return new ArrayList<>();
        }
        return new ArrayList<>( indexEntity.score_grade_list );
    }

    public List<String> getOtherList() {
        if( indexEntity == null || indexEntity.other_list == null ) {
            return new ArrayList<>();
        }
        return new ArrayList<>( indexEntity.other_list );
    }

    /**
     * Reads courseName, the same field that setRecordFilterWhere writes and getSearchWhere reads.
     */
    public String getCourseKey() {
        return courseName;
    }

    /**
     * Builds pie items in the order of clearTypeList. For each clear type, an existing item whose
     * label equals clear_type_text is reused with its current values. Otherwise a new item is made
     * with the parsed colour and a weight of 0. Existing items with no matching type are dropped,
     * and when labels repeat, the first match wins. Neither list may be null.
     */
    public List<PieChartView.PieChartItem> buildClearTypeItems(List<SdvxIndexEntity.SdvxRefineClearTypeEntity> clearTypeList, List<PieChartView.PieChartItem> currentItems) {
        List<PieChartView.PieChartItem> pieItems = new ArrayList<>();

        for(SdvxIndexEntity.SdvxRefineClearTypeEntity clearType : clearTypeList) {

            boolean added = false;
            for( PieChartView.PieChartItem pieItem : currentItems ) {

                // Null items and items without a label can never match, so they are skipped
                // instead of compared.
                if( pieItem == null || TextUtils.isEmpty(pieItem.label) ) {
                    continue;
                }

                if( pieItem.label.equals( clearType.clear_type_text ) ) {
                    pieItems.add( pieItem );
                    added = true;
                    break;
                }
            }

            if( !added ) {
                int color = 0;
                // A malformed or null colour string throws; it is caught, and the colour stays 0,
                // which is fully transparent.
                try {
                    color = Color.parseColor( clearType.clear_type_graph_color );
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // デフォルトの描画を行う際の設定
                PieChartView.PieChartItem pieItem = new PieChartView.PieChartItem(
                        clearType.clear_type_text,
                        color,
                        0.0f
                );

                pieItems.add( pieItem );
            }
        }

        return pieItems;
    }

    /**
     * The same merge as buildClearTypeItems, keyed on score_grade_text, with fallback items
     * coloured from score_grade_graph_color.
     */
    public List<PieChartView.PieChartItem> buildScoreGradeItems(List<SdvxIndexEntity.SdvxRefineScoreGradeEntity> scoreGradeList, List<PieChartView.PieChartItem> currentItems) {
        List<PieChartView.PieChartItem> pieItems = new ArrayList<>();

        for(SdvxIndexEntity.SdvxRefineScoreGradeEntity scoreGrade : scoreGradeList) {

            boolean added = false;
            for( PieChartView.PieChartItem pieItem : currentItems ) {

                if( pieItem == null || TextUtils.isEmpty(pieItem.label) ) {
                    continue;
                }

                if( pieItem.label.equals( scoreGrade.score_grade_text ) ) {
                    pieItems.add( pieItem );
                    added = true;
                    break;
                }
            }

            if( !added ) {
                int color = 0;
                try {
                    color = Color.parseColor( scoreGrade.score_grade_graph_color );
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // デフォルトの描画を行う際の設定
                PieChartView.PieChartItem pieItem = new PieChartView.PieChartItem(
                        scoreGrade.score_grade_text,
                        color,
                        0.0f
                );

                pieItems.add( pieItem );
            }
        }

        return pieItems;
    }

    /**
     * The same merge for bar items, matching ChartItem.text against music_level_text. New items
     * carry music_level as their value and zero ratios. The output keeps musicLevelList's order.
     */
    public List<ChartItem> buildMusicLevelItems(List<SdvxIndexEntity.SdvxRefineMusicLevelEntity> musicLevelList, List<ChartItem> currentItems) {
        List<ChartItem> musicLevelItems = new ArrayList<>();

        for(SdvxIndexEntity.SdvxRefineMusicLevelEntity musicLevel : musicLevelList) {

            boolean added = false;
            for( ChartItem playStyleItem : currentItems ) {

                if( playStyleItem == null || TextUtils.isEmpty(playStyleItem.text) ) {
                    continue;
                }

                if( playStyleItem.text.equals( musicLevel.music_level_text ) ) {
                    musicLevelItems.add( playStyleItem );
                    added = true;
                    break;
                }
            }

            if( !added ) {
                // Each colour is parsed separately, so a bad string falls back to 0 without
                // affecting the other colour.
                int colorFill = 0;
                try {
                    colorFill = Color.parseColor( musicLevel.music_level_graph_color_fill );
                } catch (Exception e) {
                    e.printStackTrace();
                }
                int color = 0;
                try {
                    color = Color.parseColor( musicLevel.music_level_graph_color );
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // デフォルトの描画を行う際の設定
                ChartItem playStyleItem = new ChartItem(
                        musicLevel.music_level,
                        musicLevel.music_level_text,
                        colorFill,
                        color,
                        0.0,
                        0.0,
                        0.0
                );

                musicLevelItems.add( playStyleItem );
            }
        }

        return musicLevelItems;
    }

    /**
     * The same merge as buildMusicLevelItems, keyed on difficulty_text, taking difficulty as the
     * value and the two difficulty colours.
     */
    public List<ChartItem> buildDifficultyItems(List<SdvxIndexEntity.SdvxRefineDifficultyEntity> difficultyList, List<ChartItem> currentItems) {
        List<ChartItem> difficultyItems = new ArrayList<>();

        for(SdvxIndexEntity.SdvxRefineDifficultyEntity difficulty : difficultyList) {

            boolean added = false;
            for( ChartItem playStyleItem : currentItems ) {

                if( playStyleItem == null || TextUtils.isEmpty(playStyleItem.text) ) {
                    continue;
                }

                if( playStyleItem.text.equals( difficulty.difficulty_text ) ) {
                    difficultyItems.add( playStyleItem );
                    added = true;
                    break;
                }
            }

            if( !added ) {
                int colorFill = 0;
                try {
                    colorFill = Color.parseColor( difficulty.difficulty_graph_color_fill );
                } catch (Exception e) {
                    e.printStackTrace();
                }
                int color = 0;
                try {
                    color = Color.parseColor( difficulty.difficulty_graph_color );
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // デフォルトの描画を行う際の設定
                ChartItem playStyleItem = new ChartItem(
                        difficulty.difficulty,
                        difficulty.difficulty_text,
                        colorFill,
                        color,
                        0.0,
                        0.0,
                        0.0
                );

                difficultyItems.add( playStyleItem );
            }
        }

        return difficultyItems;
    }

    /**
     * Appends the pie items to chartLayout two per row, keeping any children already there. For
     * example, 5 items give 2 full rows (items 0–1 and 2–3) plus a single row for item 4. An empty
     * list adds nothing. Each weight is shown through Double.toString, and each value is truncated
     * to int.
     */
    public List<ScorePieChartView> addChartRows(Context context, LinearLayout chartLayout, List<PieChartView.PieChartItem> chartItems, boolean animation) {
        int cellCount = chartItems.size();
        int totalRows = cellCount / 2;
        int modulo = cellCount % 2;

        List<ScorePieChartView> chartViewList = new ArrayList<>();

        for(int i=0; i<totalRows; i++) {

            ScorePieChartView scoreRow = new ScorePieChartView( context );
            scoreRow.setScores(
                    chartItems.get(i * 2).color,
                    chartItems.get(i * 2).label,
                    Double.toString( chartItems.get(i * 2).weight ),
                    (int)chartItems.get(i * 2).value,
                    chartItems.get(i * 2 + 1).color,
                    chartItems.get(i * 2 + 1).label,
                    Double.toString( chartItems.get(i * 2 + 1).weight ),
                    (int)chartItems.get(i * 2 + 1).value,
                    animation
            );
            // Each row spans the full width and takes only the height it needs.
            chartLayout.addView( scoreRow, new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT ) );
            chartViewList.add( scoreRow );
        }

        // An odd count leaves the last item alone in a one-item row.
        if(modulo > 0) {
            ScorePieChartView scoreRow = new ScorePieChartView( context );
            scoreRow.setScore(
                    chartItems.get(cellCount - 1).color,
                    chartItems.get(cellCount - 1).label,
                    Double.toString( chartItems.get(cellCount - 1).weight ),
                    (int)chartItems.get(cellCount - 1).value,
                    animation
            );
            chartLayout.addView( scoreRow, new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT ) );
            chartViewList.add( scoreRow );
        }

        // Returned in the order added, so the caller can reach each row later.
        return chartViewList;
    }

    public String getSearchText() {
        return searchText;
    }

    public String getSortKey() {
        return sortKey;
    }

    public String getFilterKey() {
        return filterKey;
    }

    public String getTitleLogoUrl() {
        return titleLogoUrl;
    }

    /**
     * Returns the stored array itself, not a copy, unlike the list getters below.
     */
    public String[] getKeyArray() {
        return keyArray;
    }

    public String[] getCourseArray() {
        return courseArray;
    }

    /**
     * These list getters never return null: an unset list gives a new empty list, otherwise a
     * copy, so callers cannot change the stored state through them.
     */
    public List<String> getTagList() {
        return tagList == null ? new ArrayList<String>() : new ArrayList<>(tagList);
    }

    public List<String> getTitleList() {
        return titleList == null ? new ArrayList<String>() : new ArrayList<>(titleList);
    }

    public List<String> getArtistList() {
        return artistList == null ? new ArrayList<String>() : new ArrayList<>(artistList);
    }

    public List<String> getGenreList() {
        return genreList == null ? new ArrayList<String>() : new ArrayList<>(genreList);
    }

    public List<String> getNoteList() {
        return noteList == null ? new ArrayList<String>() : new ArrayList<>(noteList);
    }

    public List<String> getRankList() {
        return rankList == null ? new ArrayList<String>() : new ArrayList<>(rankList);
    }

    public List<String> getDetailList() {
        return detailList == null ? new ArrayList<String>() : new ArrayList<>(detailList);
    }

    public List<String> getSummaryList() {
        return summaryList == null ? new ArrayList<String>() : new ArrayList<>(summaryList);
    }

    /**
     * Each bound getter returns -100 while that bound is unset.
     */
    public int getClearMin() {
        return clearMin;
    }

    public int getClearMax() {
        return clearMax;
    }

    public int getAverageMin() {
        return averageMin;
    }

    public int getAverageMax() {
        return averageMax;
    }

    public int getPlayCountMin() {
        return playCountMin;
    }

    public int getPlayCountMax() {
        return playCountMax;
    }

    public int getLinkScoreMin() {
        return linkScoreMin;
    }

    public int getLinkScoreMax() {
        return linkScoreMax;
    }

    public int getScore2Min() {
        return score2Min;
    }

    public int getScore2Max() {
        return score2Max;
    }

    public int getExtraMin() {
        return extraMin;
    }

    public int getExtraMax() {
        return extraMax;
    }

    public RankingCategory getClearSelection() {
        return clearSelection;
    }

    public boolean getTableVisible() {
        return tableVisible;
    }

    public boolean getGraphVisible() {
        return graphVisible;
    }

    public boolean getAscending() {
        return ascending;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    /**
     * As with the string lists, these return empty lists when unset and copies otherwise.
     */
    public List<SdvxIndexEntity.SdvxRefineDifficultyEntity> getDifficultySelection() {
        return difficultySelection == null ? new ArrayList<SdvxIndexEntity.SdvxRefineDifficultyEntity>() : new ArrayList<>(difficultySelection);
    }

    public List<SdvxIndexEntity.SdvxRefineMusicLevelEntity> getLevelSelection() {
        return levelSelection == null ? new ArrayList<SdvxIndexEntity.SdvxRefineMusicLevelEntity>() : new ArrayList<>(levelSelection);
    }

    public List<SdvxIndexEntity.SdvxRefineClearTypeEntity> getClearTypeSelection() {
        return clearTypeSelection == null ? new ArrayList<SdvxIndexEntity.SdvxRefineClearTypeEntity>() : new ArrayList<>(clearTypeSelection);
    }

    public List<SdvxIndexEntity.SdvxRefineScoreGradeEntity> getGradeSelection() {
        return gradeSelection == null ? new ArrayList<SdvxIndexEntity.SdvxRefineScoreGradeEntity>() : new ArrayList<>(gradeSelection);
    }

    public boolean getFlagOne() {
        return flagOne;
    }

    public boolean getFlagTwo() {
        return flagTwo;
    }

    public boolean getExpanded() {
        return expanded;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public void setFilterKey(String filterKey) {
        this.filterKey = filterKey;
    }

    public void setTitleLogoUrl(String titleLogoUrl) {
        this.titleLogoUrl = titleLogoUrl;
    }

    /**
     * The array is stored by reference, so later changes to it by the caller show through
     * getKeyArray.
     */
    public void setKeyArray(String[] keyArray) {
        this.keyArray = keyArray;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setCourseArray(String[] courseArray) {
        this.courseArray = courseArray;
    }

    /**
     * The list setters copy their argument, so the model never shares the caller's list. A null
     * argument throws NullPointerException.
     */
    public void setTagList(List<String> list) {
        this.tagList = new ArrayList<>(list);
    }

    public void setTitleList(List<String> list) {
        this.titleList = new ArrayList<>(list);
    }

    public void setArtistList(List<String> list) {
        this.artistList = new ArrayList<>(list);
    }

    public void setGenreList(List<String> list) {
        this.genreList = new ArrayList<>(list);
    }

    public void setNoteList(List<String> list) {
        this.noteList = new ArrayList<>(list);
    }

    public void setRankList(List<String> list) {
        this.rankList = new ArrayList<>(list);
    }

    public void setDetailList(List<String> list) {
        this.detailList = new ArrayList<>(list);
    }

    public void setSummaryList(List<String> list) {
        this.summaryList = new ArrayList<>(list);
    }

    /**
     * Passing -100 to any bound setter clears that bound for buildWhereClause and buildWhereArgs.
     */
    public void setClearMin(int min) {
        clearMin = min;
    }

    public void setClearMax(int max) {
        clearMax = max;
    }

    public void setAverageMin(int min) {
        averageMin = min;
    }

    public void setAverageMax(int max) {
        averageMax = max;
    }

    public void setPlayCountMin(int min) {
        playCountMin = min;
    }

    public void setPlayCountMax(int max) {
        playCountMax = max;
    }

    public void setLinkScoreMin(int min) {
        linkScoreMin = min;
    }

    public void setLinkScoreMax(int max) {
        linkScoreMax = max;
    }

    public void setScore2Min(int min) {
        score2Min = min;
    }

    public void setScore2Max(int max) {
        score2Max = max;
    }

    public void setExtraMin(int min) {
        extraMin = min;
    }

    public void setExtraMax(int max) {
        extraMax = max;
    }

    public void setClearSelection(RankingCategory selection) {
        clearSelection = selection;
    }

    public void setTableVisible(boolean visible) {
        this.tableVisible = visible;
    }

    public void setGraphVisible(boolean visible) {
        this.graphVisible = visible;
    }

    public void setAscending(boolean ascending) {
        this.ascending = ascending;
    }

    public void setCourseTitle(String title) {
        this.courseTitle = title;
    }

    public void setLevelSelection(List<SdvxIndexEntity.SdvxRefineMusicLevelEntity> selection) {
        this.levelSelection = new ArrayList<>(selection);
    }

    public void setDifficultySelection(List<SdvxIndexEntity.SdvxRefineDifficultyEntity> selection) {
        this.difficultySelection = new ArrayList<>(selection);
    }

    public void setClearTypeSelection(List<SdvxIndexEntity.SdvxRefineClearTypeEntity> selection) {
        this.clearTypeSelection = new ArrayList<>(selection);
    }

    public void setGradeSelection(List<SdvxIndexEntity.SdvxRefineScoreGradeEntity> selection) {
        this.gradeSelection = new ArrayList<>(selection);
    }

    public void setFlagOne(boolean flag) {
        this.flagOne = flag;
    }

    public void setFlagTwo(boolean flag) {
        this.flagTwo = flag;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * Writes the same field as setDescending.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean getLoading() {
        return loading;
    }

    /*
     * The score list's filter and sort, as ScoreFilterSelectFragment, ScoreFragment and
     * SortSelectFragment name them, kept in the fields reset clears: the where clause in filterKey
     * (which getFilterKey returns) and its arguments in keyArray, the selected codes in tagList,
     * titleList, artistList and genreList, the free word in searchText, the three options in
     * flagOne, flagTwo and expanded, and the sort title, second key and direction in courseTitle,
     * titleLogoUrl and loading.
     */
    public void setScoreFilterWhere(String where) {
        this.filterKey = where;
    }

    public void setScoreFilterWhereArgs(String[] args) {
        this.keyArray = args;
    }

    /**
     * The same array as getKeyArray and setScoreFilterWhereArgs, returned without copying.
     */
    public String[] getFilterValues() {
        return keyArray;
    }

    /**
     * Delegates to getTagList, so it also returns a copy, or an empty list when unset.
     */
    public List<String> getScoreFilterMusicLevels() {
        return getTagList();
    }

    public void setScoreFilterMusicLevels(List<String> list) {
        setTagList(list);
    }

    public List<String> getScoreFilterDifficulties() {
        return getTitleList();
    }

    public void setScoreFilterDifficulties(List<String> list) {
        setTitleList(list);
    }

    public List<String> getScoreFilterClearTypes() {
        return getArtistList();
    }

    public void setScoreFilterClearTypes(List<String> list) {
        setArtistList(list);
    }

    public List<String> getScoreFilterScoreGrades() {
        return getGenreList();
    }

    public void setScoreFilterScoreGrades(List<String> list) {
        setGenreList(list);
    }

    /**
     * The same field as getSearchText, so either getter sees the other's setter.
     */
    public String getFreeWord() {
        return searchText;
    }

    public void setFreeWord(String freeWord) {
        this.searchText = freeWord;
    }

    /**
     * These three option pairs share their fields with getFlagOne, getFlagTwo and getExpanded, and
     * reset sets all three to false.
     */
    public boolean isFavoriteOnly() {
        return flagOne;
    }

    public void setFavoriteOnly(boolean flag) {
        this.flagOne = flag;
    }

    public boolean isPlayedOnly() {
        return flagTwo;
    }

    public void setPlayedOnly(boolean flag) {
        this.flagTwo = flag;
    }

    public boolean isOldScoreUpdateOnly() {
        return expanded;
    }

    public void setOldScoreUpdateOnly(boolean flag) {
        this.expanded = flag;
    }

    /**
     * Shares courseTitle with getCourseTitle and setCourseTitle.
     */
    public String getSortTitle() {
        return courseTitle;
    }

    public void setSortTitle(String title) {
        this.courseTitle = title;
    }

    /**
     * Shares titleLogoUrl with getTitleLogoUrl, which getProfileInfo does not read.
     */
    public String getSecondarySortKey() {
        return titleLogoUrl;
    }

    public void setSecondarySortKey(String key) {
        this.titleLogoUrl = key;
    }

    /**
     * setLoading writes this field too, so changing the loading flag also changes the sort
     * direction.
     */
    public boolean isDescending() {
        return loading;
    }

    public void setDescending(boolean descending) {
        this.loading = descending;
    }

    /*
     * The aggregate screens' filter (clear type and grade pies, averages, ranking), kept in the
     * fields resetDetails clears: the where clause in courseName, its arguments in courseArray and
     * the selected codes in noteList, rankList, detailList and summaryList.
     */
    public void setRecordFilterWhere(String where) {
        this.courseName = where;
    }

    public void setRecordFilterWhereArgs(String[] args) {
        this.courseArray = args;
    }

    /**
     * Reads the same field as getCourseKey. It returns null after reset or resetDetails.
     */
    public String getSearchWhere() {
        return courseName;
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public String[] getSearchArgs() {
        return courseArray;
    }

    /**
     * These delegate to the generic list accessors, so the getters return copies and the setters
     * reject null.
     */
    public List<String> getRecordFilterMusicLevels() {
        return getNoteList();
    }

    public void setRecordFilterMusicLevels(List<String> list) {
        setNoteList(list);
    }

    public List<String> getRecordFilterDifficulties() {
        return getRankList();
    }

    public void setRecordFilterDifficulties(List<String> list) {
        setRankList(list);
    }

    public List<String> getRecordFilterClearTypes() {
        return getDetailList();
    }

    public void setRecordFilterClearTypes(List<String> list) {
        setDetailList(list);
    }

    public List<String> getRecordFilterScoreGrades() {
        return getSummaryList();
    }

    public void setRecordFilterScoreGrades(List<String> list) {
        setSummaryList(list);
    }

    /*
     * The profile share options, as SdvxProfileShareFilterFragment writes them and the share
     * screen and its preview read them, kept in the fields resetDefaults restores: the pending
     * category in clearSelection, the profile block in ascending, the two average rows of the
     * difficulty bars in tableVisible and graphVisible, and -100 for every unset bound. The
     * clear-type pie's level and difficulty bounds are linkScore and clear, the grade pie's
     * score2 and average, the difficulty bars' extra and the level bars' playCount.
     */
    public void setFilterType(RankingCategory type) {
        // setFilterType and setSortType write the same field, and getSortType reads it.
        this.clearSelection = type;
    }

    public RankingCategory getSortType() {
        return clearSelection;
    }

    public void setSortType(RankingCategory type) {
        this.clearSelection = type;
    }

    /**
     * Defaults to true after resetDefaults.
     */
    public boolean isProfileEnabled() {
        return ascending;
    }

    public void setProfileEnabled(boolean enabled) {
        this.ascending = enabled;
    }

    /**
     * Both display flags default to true after resetDefaults.
     */
    public boolean isDisplayGroupOverEnabled() {
        return tableVisible;
    }

    public void setDisplayGroupOverEnabled(boolean enabled) {
        this.tableVisible = enabled;
    }

    public boolean isDisplayGroupUnderEnabled() {
        return graphVisible;
    }

    public void setDisplayGroupUnderEnabled(boolean enabled) {
        this.graphVisible = enabled;
    }

    /**
     * Shares linkScoreMin with getLinkScoreMin and getScoreMin.
     */
    public int getClearTypeMusicLevelMin() {
        return linkScoreMin;
    }

    public void setClearTypeMusicLevelMin(int min) {
        linkScoreMin = min;
    }

    public int getClearTypeMusicLevelMax() {
        return linkScoreMax;
    }

    public void setClearTypeMusicLevelMax(int max) {
        linkScoreMax = max;
    }

    /**
     * A second reader of the clear-type level bounds; it always equals getClearTypeMusicLevelMin.
     */
    public int getScoreMin() {
        return linkScoreMin;
    }

    public int getScoreMax() {
        return linkScoreMax;
    }

    /**
     * Shares clearMin with getClearMin and setClearMin.
     */
    public int getClearTypeDifficultyMin() {
        return clearMin;
    }

    public void setClearTypeDifficultyMin(int min) {
        clearMin = min;
    }

    public int getClearTypeDifficultyMax() {
        return clearMax;
    }

    public void setClearTypeDifficultyMax(int max) {
        clearMax = max;
    }

    /**
     * Shares score2Min with getScore2Min and getGradeMin.
     */
    public int getScoreGradeMusicLevelMin() {
        return score2Min;
    }

    public void setScoreGradeMusicLevelMin(int min) {
        score2Min = min;
    }

    public int getScoreGradeMusicLevelMax() {
        return score2Max;
    }

    public void setScoreGradeMusicLevelMax(int max) {
        score2Max = max;
    }

    /**
     * A second reader of the grade pie's level bounds; it always equals
     * getScoreGradeMusicLevelMin.
     */
    public int getGradeMin() {
        return score2Min;
    }

    public int getGradeMax() {
        return score2Max;
    }

    /**
     * Shares averageMin with getAverageMin and setAverageMin.
     */
    public int getScoreGradeDifficultyMin() {
        return averageMin;
    }

    public void setScoreGradeDifficultyMin(int min) {
        averageMin = min;
    }

    public int getScoreGradeDifficultyMax() {
        return averageMax;
    }

    public void setScoreGradeDifficultyMax(int max) {
        averageMax = max;
    }

    /**
     * Shares extraMin with getExtraMin and, through the swapped pair below, with getRankingMax.
     */
    public int getDifficultyMin() {
        return extraMin;
    }

    public void setDifficultyMin(int min) {
        extraMin = min;
    }

    public int getDifficultyMax() {
        return extraMax;
    }

    public void setDifficultyMax(int max) {
        extraMax = max;
    }

    /**
     * The difficulty bars read their bounds in this pairing: getRankingMax gives the lower bound
     * and getRankingMin the upper one.
     */
    public int getRankingMax() {
        return extraMin;
    }

    public int getRankingMin() {
        return extraMax;
    }

    /**
     * Shares playCountMin with getPlayCountMin and setPlayCountMin.
     */
    public int getMusicLevelMin() {
        return playCountMin;
    }

    public void setMusicLevelMin(int min) {
        playCountMin = min;
    }

    /**
     * Returns -100 until a level upper bound is set.
     */
    public int getMusicLevelMax() {
        return playCountMax;
    }

    public void setMusicLevelMax(int max) {
        playCountMax = max;
    }
}
