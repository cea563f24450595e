/*
 * Keeps a player's per-chart score rows, one profile record, its title and value items, and four
 * lookup tables (music level, difficulty, clear type, score grade) in an SQLCipher-encrypted
 * SQLite file. Each public observe method wraps a private Callable that calls a matching save or
 * query method, and toObservable turns that Callable into an RxJava Observable, so no database
 * work starts until someone subscribes. Every save or query opens its own handle through
 * openDatabase with the passphrase in mDbKey and closes that handle in a finally block.
 * saveAllData must fill the tables before the reads return rows, and the CREATE statements in
 * createTables run on the first open of the file. The chart and stats queries group the same score
 * table that queryUserMusic returns row by row.
 */
package jp.obririx.eam.link.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.text.TextUtils;

import rx.Observable;
import rx.Subscriber;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.blog.SdvxUserScoreModel;
import jp.obririx.eam.link.entities.SdvxIndexEntity;
import jp.obririx.eam.link.entities.SdvxMusicEntity;
import jp.obririx.eam.link.util.AppUtils;
import jp.obririx.eam.link.util.PreferenceHelper;
import jp.obririx.eam.link.util.TextHelper;
import jp.obririx.eam.link.views.widgets.PieChartView;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Subclasses the SQLCipher SQLiteOpenHelper, so the file is created, opened and versioned by that
 * helper, and every open needs the passphrase. Instances hold no open connection between calls.
 * Each save or query opens a handle and closes it again before it returns or throws.
 */
public class SdvxDatabase extends SQLiteOpenHelper {

    /**
     * The helper compares this value with the version stored in the file. A file with no stored
     * version gets onCreate, and a lower stored version gets onUpgrade.
     */
    private static final int DB_VERSION  = 1;
    /**
     * The file name is resolved by the helper inside the app's database directory, and
     * databaseFileName returns the same string to callers.
     */
    private static final String DB_NAME = "eam_app_sdvx.db";

    /**
     * This passphrase goes to every getWritableDatabase or getReadableDatabase call. It is fixed
     * in the constructor, so a later change to the seed preference only takes effect in a new
     * instance, and SQLCipher cannot read a file with a different passphrase.
     */
    private String mDbKey;

    public SdvxDatabase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);

        // The seed comes from the app's preference store under "pref_key_seed". What getString2
        // returns when the key is absent is decided inside PreferenceHelper.
        String seed = PreferenceHelper.getString2(context, "pref_key_seed");
        // The passphrase is whatever TextHelper.sha256 returns for the seed string. The same seed
        // always gives the same passphrase, and that is what lets later instances reopen the
        // existing file.
        mDbKey = TextHelper.sha256(seed);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Called by the helper only when the file has no tables yet, so it creates all seven
        // tables and eight indexes in one pass.
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Reached only when DB_VERSION is higher than the version recorded in the file. It
        // reissues the createTables statements as they stand and drops nothing first.
        createTables(db);
    }

    /**
     * Returns the bare file name passed to the helper, not a full path.
     */
    public String databaseFileName() {
        return DB_NAME;
    }

    /**
     * Rewrites a selection or sort string so that it refers to the merged all_ columns instead of
     * the current-only ones. For example, "clear_type = ? AND score_grade >= ?" becomes
     * "all_clear_type = ? AND all_score_grade >= ?", and "hi_score DESC" becomes "all_hi_score
     * DESC". The rewrite matches substrings, so suffixed names follow too: clear_type_text becomes
     * all_clear_type_text. It also affects longer names such as old_clear_type, which becomes
     * old_all_clear_type.
     */
    public String toAllColumnNames(String keyword) {
        // A null or empty string comes back unchanged, so callers can pass an absent selection or
        // sort order straight through.
        if(TextUtils.isEmpty(keyword)) return keyword;

        // The input must use the base column names. Text that already holds all_clear_type would
        // have its inner clear_type matched again, giving all_all_clear_type.
        return keyword.replace("clear_type", "all_clear_type")
                .replace("score_grade", "all_score_grade")
                .replace("hi_score", "all_hi_score");
    }

    /**
     * Every caller in this class passes true, so reads also use the writable handle. Both paths
     * hand mDbKey to the helper.
     */
    private SQLiteDatabase openDatabase(boolean writable) {
        return writable ? getWritableDatabase(mDbKey) : getReadableDatabase(mDbKey);
    }

    /**
     * Creates five data tables and two more lookup tables, then eight indexes on the score table.
     * No table declares a PRIMARY KEY or UNIQUE constraint, so inserting the same values twice
     * produces two rows, and nothing here removes earlier rows.
     */
    private void createTables(SQLiteDatabase db) {
        StringBuilder sbUserComments = new StringBuilder();
        // One row per stored score entry. Each of music_level, difficulty, clear_type and
        // score_grade is stored as a number plus a display text and four colour strings (list,
        // graph, graph fill, detail). The same number, text and colours appear again under the
        // old_ and all_ prefixes for clear type and grade. The all_ columns are never supplied by
        // callers; insertUserMusic derives them from the current and old values at insert time.
        sbUserComments.append("CREATE TABLE tbl_sdvx_user_music (")
                .append("uuid TEXT NOT NULL, ")
                .append("player_id TEXT NOT NULL, ")
                .append("music_id TEXT NOT NULL, ")
                .append("music_name TEXT, ")
                .append("music_name_reading_text TEXT, ")
                .append("music_level INTEGER DEFAULT 0, ")
                .append("music_level_text TEXT, ")
                .append("music_level_list_color TEXT, ")
                .append("music_level_graph_color TEXT, ")
                .append("music_level_graph_color_fill TEXT, ")
                .append("music_level_detail_color TEXT, ")
                .append("artist_name TEXT, ")
                .append("artist_name_reading_text TEXT, ")
                .append("difficulty INTEGER DEFAULT 0, ")
                .append("difficulty_text TEXT, ")
                .append("difficulty_list_color TEXT, ")
                .append("difficulty_graph_color TEXT, ")
                .append("difficulty_graph_color_fill TEXT, ")
                .append("difficulty_detail_color TEXT, ")
                .append("clear_type INTEGER DEFAULT 0, ")
                .append("clear_type_text TEXT, ")
                .append("clear_type_list_color TEXT, ")
                .append("clear_type_graph_color TEXT, ")
                .append("clear_type_graph_color_fill TEXT, ")
                .append("clear_type_detail_color TEXT, ")
                .append("score_grade INTEGER DEFAULT 0, ")
                .append("score_grade_text TEXT, ")
                .append("score_grade_list_color TEXT, ")
                .append("score_grade_graph_color TEXT, ")
                .append("score_grade_graph_color_fill TEXT, ")
                .append("score_grade_detail_color TEXT, ")
                .append("hi_score INTEGER DEFAULT 0, ")
                .append("hi_score_date TEXT, ")
                .append("critical INTEGER DEFAULT 0, ")
                .append("near INTEGER DEFAULT 0, ")
                .append("error INTEGER DEFAULT 0, ")
                .append("combo INTEGER DEFAULT 0, ")
                .append("btn_rate INTEGER DEFAULT 0, ")
                .append("long_rate INTEGER DEFAULT 0, ")
                .append("vol_rate INTEGER DEFAULT 0, ")
                .append("effect_artist TEXT, ")
                .append("illustrator TEXT, ")
                .append("jacket_ilust_url TEXT, ")
                .append("number_of_plays INTEGER DEFAULT 0, ")
                .append("clear_count INTEGER DEFAULT 0, ")
                .append("ultimate_chain_count INTEGER DEFAULT 0, ")
                .append("perfect_count INTEGER DEFAULT 0, ")
                .append("volforce REAL, ") // ボルフォース
                .append("favorite_flg TEXT, ") // お気に入りフラグ
                .append("played_flg TEXT, ") // プレイ済みフラグ（1：プレイ済み）
                .append("old_score_update_flg TEXT, ")
                .append("old_clear_type INTEGER DEFAULT 0, ")
                .append("old_clear_type_text TEXT, ")
                .append("old_clear_type_list_color TEXT, ")
                .append("old_clear_type_graph_color TEXT, ")
                .append("old_clear_type_graph_color_fill TEXT, ")
                .append("old_clear_type_detail_color TEXT, ")
                .append("old_score_grade INTEGER DEFAULT 0, ")
                .append("old_score_grade_text TEXT, ")
                .append("old_score_grade_list_color TEXT, ")
                .append("old_score_grade_graph_color TEXT, ")
                .append("old_score_grade_graph_color_fill TEXT, ")
                .append("old_score_grade_detail_color TEXT, ")
                .append("old_hi_score INTEGER DEFAULT 0, ")
                .append("old_combo INTEGER DEFAULT 0, ")
                .append("old_number_of_plays INTEGER DEFAULT 0, ")
                .append("old_clear_count INTEGER DEFAULT 0, ")
                .append("old_ultimate_chain_count INTEGER DEFAULT 0, ")
                .append("old_perfect_count INTEGER DEFAULT 0, ")
                .append("last_play_datetime TEXT, ")
                .append("all_clear_type INTEGER DEFAULT 0, ") // 旧クリアタイプと新クリアタイプを合わせたクリアタイプの最大値
                .append("all_clear_type_text TEXT, ")
                .append("all_clear_type_list_color TEXT, ")
                .append("all_clear_type_graph_color TEXT, ")
                .append("all_clear_type_graph_color_fill TEXT, ")
                .append("all_clear_type_detail_color TEXT, ")
                .append("all_score_grade INTEGER DEFAULT 0, ") // 旧マーク（スコアグレード）と新マーク（スコアグレード）を合わせたグレードの最大値
                .append("all_score_grade_text TEXT, ")
                .append("all_score_grade_list_color TEXT, ")
                .append("all_score_grade_graph_color TEXT, ")
                .append("all_score_grade_graph_color_fill TEXT, ")
                .append("all_score_grade_detail_color TEXT, ")
                .append("all_hi_score INTEGER DEFAULT 0, ") // 旧ハイスコアと新ハイスコアを合わせたハイスコアの最大値
                .append("all_number_of_plays INTEGER DEFAULT 0") // 過去プレイ回数を含めたプレイ回数
                .append(");");
        // uuid, player_id and music_id are NOT NULL, so an insert whose entity carries null in any
        // of them cannot add that row.
        db.execSQL(sbUserComments.toString());

        StringBuilder sbMypage = new StringBuilder();
        // Holds the profile record. player_id and title_plate are NOT NULL. queryUserProfile keeps
        // only the last row the cursor returns, so extra rows from repeated saves do not change
        // its result shape.
        sbMypage.append("CREATE TABLE tbl_sdvx_user_profile (")
                .append("appeal_card_url TEXT, ")
                .append("skill TEXT, ")
                .append("skill_color TEXT, ")
                .append("player_id TEXT NOT NULL, ")
                .append("player_title TEXT, ")
                .append("player_name TEXT, ")
                .append("player_force REAL, ")
                .append("total_number_of_plays INTEGER DEFAULT 0, ")
                .append("title_plate TEXT NOT NULL, ")
                .append("last_play_datetime TEXT, ")
                .append("last_play_datetime_text TEXT, ")
                .append("last_play_facility TEXT, ")
                .append("continuous_playing_days INTEGER DEFAULT 0, ")
                .append("continuous_playing_weeks INTEGER DEFAULT 0, ")
                .append("publish_setting_music_data INTEGER DEFAULT 0, ")
                .append("publish_setting_number_of_plays INTEGER DEFAULT 0, ")
                .append("publish_setting_packet_block INTEGER DEFAULT 0, ")
                .append("publish_setting_last_play_datetime INTEGER DEFAULT 0, ")
                .append("publish_setting_last_facility INTEGER DEFAULT 0, ")
                .append("easite_profile_url TEXT, ")
                .append("rival_profile_url TEXT, ")
                .append("save_title_logo_url TEXT")
                .append(");");
        // The publish_setting_ columns are stored as plain integers, and this class gives them no
        // meaning.
        db.execSQL(sbMypage.toString());

        StringBuilder sbMypageItem = new StringBuilder();
        // Title and value pairs saved from the profile's title_value_list. There is no column
        // linking a pair to a player, so every row belongs to whatever profile was saved alongside
        // it.
        sbMypageItem.append("CREATE TABLE tbl_sdvx_user_profile_item (")
                .append("item_title TEXT, ")
                .append("item_value TEXT")
                .append(");");
        db.execSQL(sbMypageItem.toString());

        StringBuilder sbLevelMst = new StringBuilder();
        // Lookup rows for music levels, read by queryMusicLevelMaster. Only music_level_text is
        // NOT NULL; the colour columns may be empty.
        sbLevelMst.append("CREATE TABLE tbl_sdvx_level_mst (")
                .append("music_level INTEGER DEFAULT 0, ")
                .append("music_level_text TEXT NOT NULL, ")
                .append("music_level_list_color TEXT, ")
                .append("music_level_graph_color TEXT, ")
                .append("music_level_graph_color_fill TEXT, ")
                .append("music_level_detail_color TEXT")
                .append(");");
        db.execSQL(sbLevelMst.toString());

        StringBuilder sbDifficultyMst = new StringBuilder();
        // Lookup rows for difficulties, with the same shape as the level table: a number, a
        // required text, and four optional colour strings.
        sbDifficultyMst.append("CREATE TABLE tbl_sdvx_difficulty_mst (")
                .append("difficulty INTEGER DEFAULT 0, ")
                .append("difficulty_text TEXT NOT NULL, ")
                .append("difficulty_list_color TEXT, ")
                .append("difficulty_graph_color TEXT, ")
                .append("difficulty_graph_color_fill TEXT, ")
                .append("difficulty_detail_color TEXT")
                .append(");");
        db.execSQL(sbDifficultyMst.toString());

        StringBuilder sbClearTypeMst = new StringBuilder();
        // Lookup rows for clear types. Their number, text and colour strings mirror the clear_type
        // group of columns in the score table.
        sbClearTypeMst.append("CREATE TABLE tbl_sdvx_clear_type_mst (")
                .append("clear_type INTEGER DEFAULT 0, ")
                .append("clear_type_text TEXT NOT NULL, ")
                .append("clear_type_list_color TEXT, ")
                .append("clear_type_graph_color TEXT, ")
                .append("clear_type_graph_color_fill TEXT, ")
                .append("clear_type_detail_color TEXT")
                .append(");");
        db.execSQL(sbClearTypeMst.toString());

        StringBuilder sbScoreGradeMst = new StringBuilder();
        // Lookup rows for score grades. The table name ends in grade_mst, and both
        // insertScoreGradeMaster and queryScoreGradeMaster use that exact name.
        sbScoreGradeMst.append("CREATE TABLE tbl_sdvx_grade_mst (")
                .append("score_grade INTEGER DEFAULT 0, ")
                .append("score_grade_text TEXT NOT NULL, ")
                .append("score_grade_list_color TEXT, ")
                .append("score_grade_graph_color TEXT, ")
                .append("score_grade_graph_color_fill TEXT, ")
                .append("score_grade_detail_color TEXT")
                .append(");");
        db.execSQL(sbScoreGradeMst.toString());

        // These single-column indexes cover the columns that the stats and chart queries group by
        // and that caller selections are likely to filter on. Each index is kept up to date on
        // every insert into the score table.
        db.execSQL("CREATE INDEX tbl_sdvx_user_music_idx1 ON tbl_sdvx_user_music (music_level);");
        db.execSQL("CREATE INDEX tbl_sdvx_user_music_idx2 ON tbl_sdvx_user_music (difficulty);");
        db.execSQL("CREATE INDEX tbl_sdvx_user_music_idx3 ON tbl_sdvx_user_music (clear_type);");
        db.execSQL("CREATE INDEX tbl_sdvx_user_music_idx4 ON tbl_sdvx_user_music (score_grade);");
        db.execSQL("CREATE INDEX tbl_sdvx_user_music_idx5 ON tbl_sdvx_user_music (favorite_flg);");
        db.execSQL("CREATE INDEX tbl_sdvx_user_music_idx6 ON tbl_sdvx_user_music (played_flg);");
        db.execSQL("CREATE INDEX tbl_sdvx_user_music_idx7 ON tbl_sdvx_user_music (old_score_update_flg);");
        // This composite index can serve filters on a leading run of these seven columns in this
        // order, starting with music_level. A filter that skips music_level cannot use it to
        // narrow rows.
        db.execSQL("CREATE INDEX tbl_sdvx_user_music_idx8 ON tbl_sdvx_user_music (music_level, difficulty, clear_type, score_grade, favorite_flg, played_flg, old_score_update_flg);");
    }

    /**
     * Runs the callable inside call(subscriber) of the OnSubscribe handed to Observable.create. A returned value,
     * including null, goes to onNext. Any Exception goes to onError, and onNext is then never
     * reached. Only Exception is caught; an Error propagates out of call. The database work
     * therefore happens on whatever thread invokes call, not when the observe* method itself
     * returns.
     */
    private static <T> Observable<T> toObservable(final Callable<T> callable) {
        // Observable.create runs this OnSubscribe again for every subscription. Subscribing twice
        // to a save Observable therefore inserts the whole batch twice, and subscribing twice to a
        // query runs it twice.
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                try {
                    // This call is where the wrapped save or query actually opens the database, so
                    // it runs on the subscribing thread or on whatever scheduler the caller
                    // applies.
                    T result = callable.call();
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    // An Exception thrown by the subscriber's own onNext or onCompleted is also
                    // caught here and reported through onError after onNext has already run.
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Emits true when every insert ran inside one committed transaction, and false when an insert
     * step threw and the transaction was rolled back. A failure while opening the database or
     * starting the transaction happens outside saveAllData's try block, so it reaches the
     * subscriber through onError instead.
     */
    public Observable<Boolean> observeSaveAllData(List<SdvxMusicEntity> musicList,
                                           SdvxIndexEntity.SdvxUserProfileEntity userMypage,
                                           List<SdvxIndexEntity.SdvxRefineMusicLevelEntity> levelList,
                                           List<SdvxIndexEntity.SdvxRefineDifficultyEntity> difficultyList,
                                           List<SdvxIndexEntity.SdvxRefineClearTypeEntity> clearTypeList,
                                           List<SdvxIndexEntity.SdvxRefineScoreGradeEntity> scoreGradeList) {
        return toObservable(saveAllDataCallable(musicList, userMypage, levelList, difficultyList, clearTypeList, scoreGradeList));
    }

    /**
     * The anonymous Callable captures the six references, not copies. Any changes made to those
     * lists before subscription are therefore what gets written.
     */
    private Callable<Boolean> saveAllDataCallable(final List<SdvxMusicEntity> musicList,
                                                  final SdvxIndexEntity.SdvxUserProfileEntity userProfile,
                                                  final List<SdvxIndexEntity.SdvxRefineMusicLevelEntity> levelList,
                                                  final List<SdvxIndexEntity.SdvxRefineDifficultyEntity> difficultyList,
                                                  final List<SdvxIndexEntity.SdvxRefineClearTypeEntity> clearTypeList,
                                                  final List<SdvxIndexEntity.SdvxRefineScoreGradeEntity> scoreGradeList) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Runs on the thread that invokes call on the OnSubscribe. The boxed result of
                // saveAllData becomes the single onNext value.
                return saveAllData(musicList, userProfile, levelList, difficultyList, clearTypeList, scoreGradeList);
            }
        };
    }

    /**
     * Writes one full snapshot in a fixed order: score rows, then the profile row, then its items,
     * then the level, difficulty, clear type and grade lookup rows. All of it happens in one
     * transaction, so a failure partway leaves none of this call's rows behind. Rows from earlier
     * calls are not touched.
     */
    private boolean saveAllData(List<SdvxMusicEntity> musicList,
                                SdvxIndexEntity.SdvxUserProfileEntity userMypage,
                                List<SdvxIndexEntity.SdvxRefineMusicLevelEntity> levelList,
                                List<SdvxIndexEntity.SdvxRefineDifficultyEntity> difficultyList,
                                List<SdvxIndexEntity.SdvxRefineClearTypeEntity> clearTypeList,
                                List<SdvxIndexEntity.SdvxRefineScoreGradeEntity> scoreGradeList) {
        // Stays false unless control reaches the line right after setTransactionSuccessful, so any
        // caught exception yields false.
        boolean result = false;
        // The open and beginTransaction sit outside the try block. An exception from either skips
        // the finally block and leaves the method without a result.
        SQLiteDatabase db = openDatabase(true);
        db.beginTransaction();

        try {
            // A null musicList throws here, inside the try block, which rolls back the whole batch
            // and returns false. An empty list simply inserts no score rows and the rest of the
            // batch still runs.
            for(SdvxMusicEntity entity : musicList) {
                // The entity's field jacket_illust_url feeds the parameter and column named
                // jacket_ilust_url. The all_ values are not passed; insertUserMusic computes them.
                insertUserMusic(db,
                        entity.uuid,
                        entity.player_id,
                        entity.music_id,
                        entity.music_name,
                        entity.music_name_reading_text,
                        entity.music_level,
                        entity.music_level_text,
                        entity.music_level_list_color,
                        entity.music_level_graph_color,
                        entity.music_level_graph_color_fill,
                        entity.music_level_detail_color,
                        entity.artist_name,
                        entity.artist_name_reading_text,
                        entity.difficulty,
                        entity.difficulty_text,
                        entity.difficulty_list_color,
                        entity.difficulty_graph_color,
                        entity.difficulty_graph_color_fill,
                        entity.difficulty_detail_color,
                        entity.clear_type,
                        entity.clear_type_text,
                        entity.clear_type_list_color,
                        entity.clear_type_graph_color,
                        entity.clear_type_graph_color_fill,
                        entity.clear_type_detail_color,
                        entity.score_grade,
                        entity.score_grade_text,
                        entity.score_grade_list_color,
                        entity.score_grade_graph_color,
                        entity.score_grade_graph_color_fill,
                        entity.score_grade_detail_color,
                        entity.hi_score,
                        entity.hi_score_date,
                        entity.critical,
                        entity.near,
                        entity.error,
                        entity.combo,
                        entity.btn_rate,
                        entity.long_rate,
                        entity.vol_rate,
                        entity.effect_artist,
                        entity.illustrator,
                        entity.jacket_illust_url,
                        entity.number_of_plays,
                        entity.clear_count,
                        entity.ultimate_chain_count,
                        entity.perfect_count,
                        entity.volforce,
                        entity.favorite_flg,
                        entity.played_flg,
                        entity.old_score_update_flg,
                        entity.old_clear_type,
                        entity.old_clear_type_text,
                        entity.old_clear_type_list_color,
                        entity.old_clear_type_graph_color,
                        entity.old_clear_type_graph_color_fill,
                        entity.old_clear_type_detail_color,
                        entity.old_score_grade,
                        entity.old_score_grade_text,
                        entity.old_score_grade_list_color,
                        entity.old_score_grade_graph_color,
                        entity.old_score_grade_graph_color_fill,
                        entity.old_score_grade_detail_color,
                        entity.old_hi_score,
                        entity.old_combo,
                        entity.old_number_of_plays,
                        entity.old_clear_count,
                        entity.old_ultimate_chain_count,
                        entity.old_perfect_count,
                        entity.last_play_datetime);
            }

            // Exactly one profile row is inserted per call. A null userMypage throws on the first
            // field read, and the whole batch rolls back.
            insertUserProfile(db,
                    userMypage.appeal_card_url,
                    userMypage.skill,
                    userMypage.skill_color,
                    userMypage.player_id,
                    userMypage.player_title,
                    userMypage.player_name,
                    userMypage.player_force,
                    userMypage.total_number_of_plays,
                    userMypage.title_plate,
                    userMypage.last_play_datetime,
                    userMypage.last_play_datetime_text,
                    userMypage.last_play_facility,
                    userMypage.continuous_playing_days,
                    userMypage.continuous_playing_weeks,
                    userMypage.publish_setting_music_data,
                    userMypage.publish_setting_number_of_plays,
                    userMypage.publish_setting_packet_block,
                    userMypage.publish_setting_last_play_datetime,
                    userMypage.publish_setting_last_facility,
                    userMypage.easite_profile_url,
                    userMypage.rival_profile_url,
                    userMypage.save_title_logo_url);

            // A null title_value_list makes the loop below throw and rolls back every insert made
            // so far in this call, including the score rows.
            List<SdvxIndexEntity.SdvxProfileItemEntity> items = userMypage.title_value_list;
            // Each title and value pair becomes its own row, in list order.
            for(SdvxIndexEntity.SdvxProfileItemEntity entity : items) {
                insertProfileItem(db,
                        entity.title,
                        entity.value);
            }

            // The four lookup loops run in sequence and have no dependence on each other. An empty
            // list skips its table, while a null list throws and rolls back the batch.
            for(SdvxIndexEntity.SdvxRefineMusicLevelEntity entity : levelList) {
                insertMusicLevelMaster(db,
                        entity.music_level,
                        entity.music_level_text,
                        entity.music_level_list_color,
                        entity.music_level_graph_color,
                        entity.music_level_graph_color_fill,
                        entity.music_level_detail_color);
            }

            for(SdvxIndexEntity.SdvxRefineDifficultyEntity entity : difficultyList) {
                insertDifficultyMaster(db,
                        entity.difficulty,
                        entity.difficulty_text,
                        entity.difficulty_list_color,
                        entity.difficulty_graph_color,
                        entity.difficulty_graph_color_fill,
                        entity.difficulty_detail_color);
            }

            for(SdvxIndexEntity.SdvxRefineClearTypeEntity entity : clearTypeList) {
                insertClearTypeMaster(db,
                        entity.clear_type,
                        entity.clear_type_text,
                        entity.clear_type_list_color,
                        entity.clear_type_graph_color,
                        entity.clear_type_graph_color_fill,
                        entity.clear_type_detail_color);
            }

            for(SdvxIndexEntity.SdvxRefineScoreGradeEntity entity : scoreGradeList) {
                insertScoreGradeMaster(db,
                        entity.score_grade,
                        entity.score_grade_text,
                        entity.score_grade_list_color,
                        entity.score_grade_graph_color,
                        entity.score_grade_graph_color_fill,
                        entity.score_grade_detail_color);
            }

            // Marks the transaction for commit. It must stay the last statement in the try block
            // so that any earlier throw leaves it unset.
            db.setTransactionSuccessful();
            result = true;

        } catch(Exception e) {
            // The exception is only printed. Callers learn of the failure only through the false
            // result.
            e.printStackTrace();
        } finally {
            // Commits when setTransactionSuccessful ran and rolls back otherwise. It must come
            // before close so that the transaction is ended on an open handle.
            db.endTransaction();
            // Closes the helper's handle after every save, whether it committed or not, so the
            // next operation reopens the file with mDbKey.
            db.close();
        }

        return result;
    }

    /**
     * Builds one score row from the given values and inserts it. Besides copying each argument to
     * the column of the same name, it fills the all_ columns: the larger of the current and old
     * clear type and grade (with their text and colours), the larger hi score, and the summed play
     * count.
     */
    private void insertUserMusic(SQLiteDatabase db,
                                 String uuid,
                                 String player_id,
                                 String music_id,
                                 String music_name,
                                 String music_name_reading_text,
                                 int music_level,
                                 String music_level_text,
                                 String music_level_list_color,
                                 String music_level_graph_color,
                                 String music_level_graph_color_fill,
                                 String music_level_detail_color,
                                 String artist_name,
                                 String artist_name_reading_text,
                                 int difficulty,
                                 String difficulty_text,
                                 String difficulty_list_color,
                                 String difficulty_graph_color,
                                 String difficulty_graph_color_fill,
                                 String difficulty_detail_color,
                                 int clear_type,
                                 String clear_type_text,
                                 String clear_type_list_color,
                                 String clear_type_graph_color,
                                 String clear_type_graph_color_fill,
                                 String clear_type_detail_color,
                                 int score_grade,
                                 String score_grade_text,
                                 String score_grade_list_color,
                                 String score_grade_graph_color,
                                 String score_grade_graph_color_fill,
                                 String score_grade_detail_color,
                                 int hi_score,
                                 String hi_score_date,
                                 int critical,
                                 int near,
                                 int error,
                                 int combo,
                                 int btn_rate,
                                 int long_rate,
                                 int vol_rate,
                                 String effect_artist,
                                 String illustrator,
                                 String jacket_ilust_url,
                                 int number_of_plays,
                                 int clear_count,
                                 int ultimate_chain_count,
                                 int perfect_count,
                                 double volforce,
                                 String favorite_flg,
                                 String played_flg,
                                 String old_score_update_flg,
                                 int old_clear_type,
                                 String old_clear_type_text,
                                 String old_clear_type_list_color,
                                 String old_clear_type_graph_color,
                                 String old_clear_type_graph_color_fill,
                                 String old_clear_type_detail_color,
                                 int old_score_grade,
                                 String old_score_grade_text,
                                 String old_score_grade_list_color,
                                 String old_score_grade_graph_color,
                                 String old_score_grade_graph_color_fill,
                                 String old_score_grade_detail_color,
                                 int old_hi_score,
                                 int old_combo,
                                 int old_number_of_plays,
                                 int old_clear_count,
                                 int old_ultimate_chain_count,
                                 int old_perfect_count,
                                 String last_play_datetime) {

        // ContentValues holds each column name only once, so a second put under the same key would
        // replace the first. Each column here is put exactly once.
        ContentValues values = new ContentValues();
        values.put("uuid", uuid);
        values.put("player_id", player_id);
        values.put("music_id", music_id);
        values.put("music_name", music_name);
        values.put("music_name_reading_text", music_name_reading_text);
        values.put("artist_name", artist_name);
        values.put("artist_name_reading_text", artist_name_reading_text);

        values.put("music_level", music_level);
        values.put("music_level_text", music_level_text);
        values.put("music_level_list_color", music_level_list_color);
        values.put("music_level_graph_color", music_level_graph_color);
        values.put("music_level_graph_color_fill", music_level_graph_color_fill);
        values.put("music_level_detail_color", music_level_detail_color);

        values.put("difficulty", difficulty);
        values.put("difficulty_text", difficulty_text);
        values.put("difficulty_list_color", difficulty_list_color);
        values.put("difficulty_graph_color", difficulty_graph_color);
        values.put("difficulty_graph_color_fill", difficulty_graph_color_fill);
        values.put("difficulty_detail_color", difficulty_detail_color);

        values.put("clear_type", clear_type);
        values.put("clear_type_text", clear_type_text);
        values.put("clear_type_list_color", clear_type_list_color);
        values.put("clear_type_graph_color", clear_type_graph_color);
        values.put("clear_type_graph_color_fill", clear_type_graph_color_fill);
        values.put("clear_type_detail_color", clear_type_detail_color);

        values.put("score_grade", score_grade);
        values.put("score_grade_text", score_grade_text);
        values.put("score_grade_list_color", score_grade_list_color);
        values.put("score_grade_graph_color", score_grade_graph_color);
        values.put("score_grade_graph_color_fill", score_grade_graph_color_fill);
        values.put("score_grade_detail_color", score_grade_detail_color);

        values.put("hi_score", hi_score);
        values.put("hi_score_date", hi_score_date);
        values.put("critical", critical);
        values.put("near", near);
        values.put("error", error);
        values.put("combo", combo);
        values.put("btn_rate", btn_rate);
        values.put("long_rate", long_rate);
        values.put("vol_rate", vol_rate);

        values.put("effect_artist", effect_artist);
        values.put("illustrator", illustrator);
        values.put("jacket_ilust_url", jacket_ilust_url);
        values.put("number_of_plays", number_of_plays);
        values.put("clear_count", clear_count);
        values.put("ultimate_chain_count", ultimate_chain_count);
        values.put("perfect_count", perfect_count);
        // The volforce column is declared REAL, so the double is stored as a floating-point value
        // and read back with getDouble.
        values.put("volforce", volforce);
        values.put("favorite_flg", favorite_flg);
        values.put("played_flg", played_flg);
        values.put("old_score_update_flg", old_score_update_flg);
        values.put("old_clear_type", old_clear_type);
        values.put("old_clear_type_text", old_clear_type_text);
        values.put("old_clear_type_list_color", old_clear_type_list_color);
        values.put("old_clear_type_graph_color", old_clear_type_graph_color);
        values.put("old_clear_type_graph_color_fill", old_clear_type_graph_color_fill);
        values.put("old_clear_type_detail_color", old_clear_type_detail_color);
        values.put("old_score_grade", old_score_grade);
        values.put("old_score_grade_text", old_score_grade_text);
        values.put("old_score_grade_list_color", old_score_grade_list_color);
        values.put("old_score_grade_graph_color", old_score_grade_graph_color);
        values.put("old_score_grade_graph_color_fill", old_score_grade_graph_color_fill);
        values.put("old_score_grade_detail_color", old_score_grade_detail_color);
        values.put("old_hi_score", old_hi_score);
        values.put("old_combo", old_combo);
        values.put("old_number_of_plays", old_number_of_plays);
        values.put("old_clear_count", old_clear_count);
        values.put("old_ultimate_chain_count", old_ultimate_chain_count);
        values.put("old_perfect_count", old_perfect_count);
        values.put("last_play_datetime", last_play_datetime);

        // オール対応用
        values.put("all_hi_score", Math.max(hi_score, old_hi_score));
        // Ties keep the current side. For example, clear_type 3 with old_clear_type 3 copies the
        // current text and colours, while clear_type 2 with old_clear_type 4 copies every
        // old_clear_type field. The hi score just above this comparison is merged without a tie
        // rule: hi_score 9,500,000 with old_hi_score 9,700,000 stores 9,700,000 in all_hi_score.
        // The text and colours always come from the same side as the number, so a display never
        // pairs one side's label with the other's value.
        if(clear_type >= old_clear_type) { // 新クリアタイプの方が大きい
            values.put("all_clear_type", clear_type);
            values.put("all_clear_type_text", clear_type_text);
            values.put("all_clear_type_list_color", clear_type_list_color);
            values.put("all_clear_type_graph_color", clear_type_graph_color);
            values.put("all_clear_type_graph_color_fill", clear_type_graph_color_fill);
            values.put("all_clear_type_detail_color", clear_type_detail_color);
        } else { // 旧クリアタイプの方が大きい
            values.put("all_clear_type", old_clear_type);
            values.put("all_clear_type_text", old_clear_type_text);
            values.put("all_clear_type_list_color", old_clear_type_list_color);
            values.put("all_clear_type_graph_color", old_clear_type_graph_color);
            values.put("all_clear_type_graph_color_fill", old_clear_type_graph_color_fill);
            values.put("all_clear_type_detail_color", old_clear_type_detail_color);
        }
        // The same rule applied to the grade: score_grade 5 with old_score_grade 6 copies all six
        // old grade fields, and 6 against 6 keeps the current ones.
        if(score_grade >= old_score_grade) { // スコアグレード（新マーク）の方が大きい
            values.put("all_score_grade", score_grade);
            values.put("all_score_grade_text", score_grade_text);
            values.put("all_score_grade_list_color", score_grade_list_color);
            values.put("all_score_grade_graph_color", score_grade_graph_color);
            values.put("all_score_grade_graph_color_fill", score_grade_graph_color_fill);
            values.put("all_score_grade_detail_color", score_grade_detail_color);
        } else { // スコアグレード（旧マーク）の方が大きい
            values.put("all_score_grade", old_score_grade);
            values.put("all_score_grade_text", old_score_grade_text);
            values.put("all_score_grade_list_color", old_score_grade_list_color);
            values.put("all_score_grade_graph_color", old_score_grade_graph_color);
            values.put("all_score_grade_graph_color_fill", old_score_grade_graph_color_fill);
            values.put("all_score_grade_detail_color", old_score_grade_detail_color);
        }
        // Both plain ints are added before boxing, so number_of_plays 12 and old_number_of_plays 5
        // store 17. A sum beyond Integer.MAX_VALUE would wrap to a negative number under Java int
        // arithmetic.
        values.put("all_number_of_plays", number_of_plays + old_number_of_plays);

        // The null second argument means an all-empty ContentValues would not be turned into a row
        // of NULLs, but this map is never empty. A NOT NULL violation on uuid, player_id or
        // music_id means this row is not added.
        db.insert("tbl_sdvx_user_music", null, values);
    }

    /**
     * selection is a raw WHERE fragment with ? placeholders filled from selectionArgs in order,
     * and sortOrder is a raw ORDER BY fragment. Passing them through toAllColumnNames first
     * switches filtering and sorting to the merged all_ columns.
     */
    public Observable<List<SdvxMusicEntity>> observeUserMusic(String selection,
                                                       String[] selectionArgs,
                                                       String sortOrder) {
        return toObservable(userMusicCallable(selection, selectionArgs, sortOrder));
    }

    /**
     * Captures the three arguments for a later subscription. No validation happens here, so a
     * malformed fragment surfaces as onError when the query runs.
     */
    private Callable<List<SdvxMusicEntity>> userMusicCallable(final String selection,
                                                              final String[] selectionArgs,
                                                              final String sortOrder) {
        return new Callable<List<SdvxMusicEntity>>() {
            @Override
            public List<SdvxMusicEntity> call() {
                return queryUserMusic(selection, selectionArgs, sortOrder);
            }
        };
    }

    /**
     * Reads every column of every matching score row, in the order sortOrder gives, into a new
     * list of SdvxMusicEntity. With no matching rows the list is empty. It is never null when the
     * method returns normally.
     */
    private List<SdvxMusicEntity> queryUserMusic(String selection,
                                                 String[] selectionArgs,
                                                 String sortOrder) {
        List<SdvxMusicEntity> list = new ArrayList<>();
        // A writable handle is opened for this read-only query. It is closed in the finally block
        // together with the cursor.
        SQLiteDatabase db = openDatabase(true);
        Cursor cursor = null;

        try {
            // Passing null for columns selects all of them, which is why every column name,
            // including the all_ ones, can be looked up below.
            cursor = db.query("tbl_sdvx_user_music",
                    null, // columns
                    selection,
                    selectionArgs,
                    null,
                    null,
                    sortOrder);

            // Column indexes are resolved once, before the loop, and then reused for every row.
            // These indexes are not checked for -1 the way the stats and lookup queries check
            // theirs.
            final int uuidIndex = cursor.getColumnIndex("uuid");
            final int playerIdIndex = cursor.getColumnIndex("player_id");
            final int musicIdIndex = cursor.getColumnIndex("music_id");
            final int musicNameIndex = cursor.getColumnIndex("music_name");
            final int musicNameReadingTextIndex = cursor.getColumnIndex("music_name_reading_text");
            final int musicLevelIndex = cursor.getColumnIndex("music_level");
            final int musicLevelTextIndex = cursor.getColumnIndex("music_level_text");
            final int musicLevelListColorIndex = cursor.getColumnIndex("music_level_list_color");
            final int musicLevelGraphColorIndex = cursor.getColumnIndex("music_level_graph_color");
            final int musicLevelGraphColorFillIndex = cursor.getColumnIndex("music_level_graph_color_fill");
            final int musicLevelDetailColorIndex = cursor.getColumnIndex("music_level_detail_color");
            final int artistNameIndex = cursor.getColumnIndex("artist_name");
            final int artistNameReadingTextIndex = cursor.getColumnIndex("artist_name_reading_text");
            final int difficultyIndex = cursor.getColumnIndex("difficulty");
            final int difficultyTextIndex = cursor.getColumnIndex("difficulty_text");
            final int difficultyListColorIndex = cursor.getColumnIndex("difficulty_list_color");
            final int difficultyGraphColorIndex = cursor.getColumnIndex("difficulty_graph_color");
            final int difficultyGraphColorFillIndex = cursor.getColumnIndex("difficulty_graph_color_fill");
            final int difficultyDetailColorIndex = cursor.getColumnIndex("difficulty_detail_color");
            final int clearTypeIndex = cursor.getColumnIndex("clear_type");
            final int clearTypeTextIndex = cursor.getColumnIndex("clear_type_text");
            final int clearTypeListColorIndex = cursor.getColumnIndex("clear_type_list_color");
            final int clearTypeGraphColorIndex = cursor.getColumnIndex("clear_type_graph_color");
            final int clearTypeGraphColorFillIndex = cursor.getColumnIndex("clear_type_graph_color_fill");
            final int clearTypeDetailColorIndex = cursor.getColumnIndex("clear_type_detail_color");
            final int scoreGradeIndex = cursor.getColumnIndex("score_grade");
            final int scoreGradeTextIndex = cursor.getColumnIndex("score_grade_text");
            final int scoreGradeListColorIndex = cursor.getColumnIndex("score_grade_list_color");
            final int scoreGradeGraphColorIndex = cursor.getColumnIndex("score_grade_graph_color");
            final int scoreGradeGraphColorFillIndex = cursor.getColumnIndex("score_grade_graph_color_fill");
            final int scoreGradeDetailColorIndex = cursor.getColumnIndex("score_grade_detail_color");
            final int hiScoreIndex = cursor.getColumnIndex("hi_score");
            final int hiScoreDateIndex = cursor.getColumnIndex("hi_score_date");
            final int criticalIndex = cursor.getColumnIndex("critical");
            final int nearIndex = cursor.getColumnIndex("near");
            final int errorIndex = cursor.getColumnIndex("error");
            final int comboIndex = cursor.getColumnIndex("combo");
            final int btnRateIndex = cursor.getColumnIndex("btn_rate");
            final int longRateIndex = cursor.getColumnIndex("long_rate");
            final int volRateIndex = cursor.getColumnIndex("vol_rate");
            final int effectArtistIndex = cursor.getColumnIndex("effect_artist");
            final int illustratorIndex = cursor.getColumnIndex("illustrator");

            final int jacketIlustUrlIndex = cursor.getColumnIndex("jacket_ilust_url");
            final int numberOfPlaysIndex = cursor.getColumnIndex("number_of_plays");
            final int clearCountIndex = cursor.getColumnIndex("clear_count");
            final int ultimateChainCountIndex = cursor.getColumnIndex("ultimate_chain_count");
            final int perfectCountIndex = cursor.getColumnIndex("perfect_count");
            final int volforceIndex = cursor.getColumnIndex("volforce");
            final int favoriteFlgIndex = cursor.getColumnIndex("favorite_flg");
            final int playedFlgIndex = cursor.getColumnIndex("played_flg");
            final int oldScoreUpdateFlgIndex = cursor.getColumnIndex("old_score_update_flg");
            final int oldClearTypeIndex = cursor.getColumnIndex("old_clear_type");
            final int oldClearTypeTextIndex = cursor.getColumnIndex("old_clear_type_text");
            final int oldClearTypeListColorIndex = cursor.getColumnIndex("old_clear_type_list_color");
            final int oldClearTypeGraphColorIndex = cursor.getColumnIndex("old_clear_type_graph_color");
            final int oldClearTypeGraphColorFillIndex = cursor.getColumnIndex("old_clear_type_graph_color_fill");
            final int oldClearTypeDetailColorIndex = cursor.getColumnIndex("old_clear_type_detail_color");
            final int oldScoreGradeIndex = cursor.getColumnIndex("old_score_grade");
            final int oldScoreGradeTextIndex = cursor.getColumnIndex("old_score_grade_text");
            final int oldScoreGradeListColorIndex = cursor.getColumnIndex("old_score_grade_list_color");
            final int oldScoreGradeGraphColorIndex = cursor.getColumnIndex("old_score_grade_graph_color");
            final int oldScoreGradeGraphColorFillIndex = cursor.getColumnIndex("old_score_grade_graph_color_fill");
            final int oldScoreGradeDetailColorIndex = cursor.getColumnIndex("old_score_grade_detail_color");
            final int oldHiScoreIndex = cursor.getColumnIndex("old_hi_score");
            final int oldComboIndex = cursor.getColumnIndex("old_combo");
            final int oldNumberOfPlaysIndex = cursor.getColumnIndex("old_number_of_plays");
            final int oldClearCountIndex = cursor.getColumnIndex("old_clear_count");
            final int oldUltimateChainCountIndex = cursor.getColumnIndex("old_ultimate_chain_count");
            final int oldPerfectCountIndex = cursor.getColumnIndex("old_perfect_count");
            final int lastPlayDatetimeIndex = cursor.getColumnIndex("last_play_datetime");

            // オール対応用
            final int allClearTypeIndex = cursor.getColumnIndex("all_clear_type");
            final int allClearTypeTextIndex = cursor.getColumnIndex("all_clear_type_text");
            final int allClearTypeListColorIndex = cursor.getColumnIndex("all_clear_type_list_color");
            final int allClearTypeGraphColorIndex = cursor.getColumnIndex("all_clear_type_graph_color");
            final int allClearTypeGraphColorFillIndex = cursor.getColumnIndex("all_clear_type_graph_color_fill");
            final int allClearTypeDetailColorIndex = cursor.getColumnIndex("all_clear_type_detail_color");
            final int allScoreGradeIndex = cursor.getColumnIndex("all_score_grade");
            final int allScoreGradeTextIndex = cursor.getColumnIndex("all_score_grade_text");
            final int allScoreGradeListColorIndex = cursor.getColumnIndex("all_score_grade_list_color");
            final int allScoreGradeGraphColorIndex = cursor.getColumnIndex("all_score_grade_graph_color");
            final int allScoreGradeGraphColorFillIndex = cursor.getColumnIndex("all_score_grade_graph_color_fill");
            final int allScoreGradeDetailColorIndex = cursor.getColumnIndex("all_score_grade_detail_color");
            final int allHiScoreIndex = cursor.getColumnIndex("all_hi_score");
            final int allNumberOfPlaysIndex = cursor.getColumnIndex("all_number_of_plays");

            // moveToNext starts before the first row, so the loop visits every row exactly once
            // and does nothing when the cursor is empty.
            while (cursor.moveToNext()) {
                String uuid = cursor.getString(uuidIndex);
                String player_id = cursor.getString(playerIdIndex);
                String music_id = cursor.getString(musicIdIndex);
                String music_name = cursor.getString(musicNameIndex);
                String music_name_reading_text = cursor.getString(musicNameReadingTextIndex);
                // Integer columns stored as NULL come back as 0 from getInt, which matches the
                // DEFAULT 0 declared for them.
                int music_level = cursor.getInt(musicLevelIndex);
                String music_level_text = cursor.getString(musicLevelTextIndex);
                String music_level_list_color = cursor.getString(musicLevelListColorIndex);
                String music_level_graph_color = cursor.getString(musicLevelGraphColorIndex);
                String music_level_graph_color_fill = cursor.getString(musicLevelGraphColorFillIndex);
                String music_level_detail_color = cursor.getString(musicLevelDetailColorIndex);
                String artist_name = cursor.getString(artistNameIndex);
                String artist_name_reading_text = cursor.getString(artistNameReadingTextIndex);
                int difficulty = cursor.getInt(difficultyIndex);
                String difficulty_text = cursor.getString(difficultyTextIndex);
                String difficulty_list_color = cursor.getString(difficultyListColorIndex);
                String difficulty_graph_color = cursor.getString(difficultyGraphColorIndex);
                String difficulty_graph_color_fill = cursor.getString(difficultyGraphColorFillIndex);
                String difficulty_detail_color = cursor.getString(difficultyDetailColorIndex);
                int clear_type = cursor.getInt(clearTypeIndex);
                String clear_type_text = cursor.getString(clearTypeTextIndex);
                String clear_type_list_color = cursor.getString(clearTypeListColorIndex);
                String clear_type_graph_color = cursor.getString(clearTypeGraphColorIndex);
                String clear_type_graph_color_fill = cursor.getString(clearTypeGraphColorFillIndex);
                String clear_type_detail_color = cursor.getString(clearTypeDetailColorIndex);
                int score_grade = cursor.getInt(scoreGradeIndex);
                String score_grade_text = cursor.getString(scoreGradeTextIndex);
                String score_grade_list_color = cursor.getString(scoreGradeListColorIndex);
                String score_grade_graph_color = cursor.getString(scoreGradeGraphColorIndex);
                String score_grade_graph_color_fill = cursor.getString(scoreGradeGraphColorFillIndex);
                String score_grade_detail_color = cursor.getString(scoreGradeDetailColorIndex);
                int hi_score = cursor.getInt(hiScoreIndex);
                String hi_score_date = cursor.getString(hiScoreDateIndex);
                int critical = cursor.getInt(criticalIndex);
                int near = cursor.getInt(nearIndex);
                int error = cursor.getInt(errorIndex);
                int combo = cursor.getInt(comboIndex);
                int btn_rate = cursor.getInt(btnRateIndex);
                int long_rate = cursor.getInt(longRateIndex);
                int vol_rate = cursor.getInt(volRateIndex);
                String effect_artist = cursor.getString(effectArtistIndex);
                String illustrator = cursor.getString(illustratorIndex);
                String jacket_ilust_url = cursor.getString(jacketIlustUrlIndex);
                int number_of_plays = cursor.getInt(numberOfPlaysIndex);
                int clear_count = cursor.getInt(clearCountIndex);
                int ultimate_chain_count = cursor.getInt(ultimateChainCountIndex);
                int perfect_count = cursor.getInt(perfectCountIndex);
                // A NULL volforce comes back as 0.0, because the column has no default.
                double volforce = cursor.getDouble(volforceIndex);
                String favorite_flg = cursor.getString(favoriteFlgIndex);
                String played_flg = cursor.getString(playedFlgIndex);
                String old_score_update_flg = cursor.getString(oldScoreUpdateFlgIndex);
                int old_clear_type = cursor.getInt(oldClearTypeIndex);
                String old_clear_type_text = cursor.getString(oldClearTypeTextIndex);
                String old_clear_type_list_color = cursor.getString(oldClearTypeListColorIndex);
                String old_clear_type_graph_color = cursor.getString(oldClearTypeGraphColorIndex);
                String old_clear_type_graph_color_fill = cursor.getString(oldClearTypeGraphColorFillIndex);
                String old_clear_type_detail_color = cursor.getString(oldClearTypeDetailColorIndex);
                int old_score_grade = cursor.getInt(oldScoreGradeIndex);
                String old_score_grade_text = cursor.getString(oldScoreGradeTextIndex);
                String old_score_grade_list_color = cursor.getString(oldScoreGradeListColorIndex);
                String old_score_grade_graph_color = cursor.getString(oldScoreGradeGraphColorIndex);
                String old_score_grade_graph_color_fill = cursor.getString(oldScoreGradeGraphColorFillIndex);
                String old_score_grade_detail_color = cursor.getString(oldScoreGradeDetailColorIndex);
                int old_hi_score = cursor.getInt(oldHiScoreIndex);
                int old_combo = cursor.getInt(oldComboIndex);
                int old_number_of_plays = cursor.getInt(oldNumberOfPlaysIndex);
                int old_clear_count = cursor.getInt(oldClearCountIndex);
                int old_ultimate_chain_count = cursor.getInt(oldUltimateChainCountIndex);
                int old_perfect_count = cursor.getInt(oldPerfectCountIndex);
                String last_play_datetime = cursor.getString(lastPlayDatetimeIndex);

                // These values are read exactly as insertUserMusic stored them. Nothing recomputes
                // the max or the sum on read, so a row written by other code would return whatever
                // that code put here.
                int all_clear_type = cursor.getInt(allClearTypeIndex);
                String all_clear_type_text = cursor.getString(allClearTypeTextIndex);
                String all_clear_type_list_color = cursor.getString(allClearTypeListColorIndex);
                String all_clear_type_graph_color = cursor.getString(allClearTypeGraphColorIndex);
                String all_clear_type_graph_color_fill = cursor.getString(allClearTypeGraphColorFillIndex);
                String all_clear_type_detail_color = cursor.getString(allClearTypeDetailColorIndex);
                int all_score_grade = cursor.getInt(allScoreGradeIndex);
                String all_score_grade_text = cursor.getString(allScoreGradeTextIndex);
                String all_score_grade_list_color = cursor.getString(allScoreGradeListColorIndex);
                String all_score_grade_graph_color = cursor.getString(allScoreGradeGraphColorIndex);
                String all_score_grade_graph_color_fill = cursor.getString(allScoreGradeGraphColorFillIndex);
                String all_score_grade_detail_color = cursor.getString(allScoreGradeDetailColorIndex);
                int all_hi_score = cursor.getInt(allHiScoreIndex);
                int all_number_of_plays = cursor.getInt(allNumberOfPlaysIndex);

                // The constructor receives the 70 stored fields in schema order followed by the 14
                // all_ fields. Adding a column means changing the schema, the insert, the index
                // lookups and this argument list together.
                SdvxMusicEntity entity = new SdvxMusicEntity(uuid,
                        player_id,
                        music_id,
                        music_name,
                        music_name_reading_text,
                        music_level,
                        music_level_text,
                        music_level_list_color,
                        music_level_graph_color,
                        music_level_graph_color_fill,
                        music_level_detail_color,
                        artist_name,
                        artist_name_reading_text,
                        difficulty,
                        difficulty_text,
                        difficulty_list_color,
                        difficulty_graph_color,
                        difficulty_graph_color_fill,
                        difficulty_detail_color,
                        clear_type,
                        clear_type_text,
                        clear_type_list_color,
                        clear_type_graph_color,
                        clear_type_graph_color_fill,
                        clear_type_detail_color,
                        score_grade,
                        score_grade_text,
                        score_grade_list_color,
                        score_grade_graph_color,
                        score_grade_graph_color_fill,
                        score_grade_detail_color,
                        hi_score,
                        hi_score_date,
                        critical,
                        near,
                        error,
                        combo,
                        btn_rate,
                        long_rate,
                        vol_rate,
                        effect_artist,
                        illustrator,
                        jacket_ilust_url,
                        number_of_plays,
                        clear_count,
                        ultimate_chain_count,
                        perfect_count,
                        volforce,
                        favorite_flg,
                        played_flg,
                        old_score_update_flg,
                        old_clear_type,
                        old_clear_type_text,
                        old_clear_type_list_color,
                        old_clear_type_graph_color,
                        old_clear_type_graph_color_fill,
                        old_clear_type_detail_color,
                        old_score_grade,
                        old_score_grade_text,
                        old_score_grade_list_color,
                        old_score_grade_graph_color,
                        old_score_grade_graph_color_fill,
                        old_score_grade_detail_color,
                        old_hi_score,
                        old_combo,
                        old_number_of_plays,
                        old_clear_count,
                        old_ultimate_chain_count,
                        old_perfect_count,
                        last_play_datetime,
                        all_clear_type,
                        all_clear_type_text,
                        all_clear_type_list_color,
                        all_clear_type_graph_color,
                        all_clear_type_graph_color_fill,
                        all_clear_type_detail_color,
                        all_score_grade,
                        all_score_grade_text,
                        all_score_grade_list_color,
                        all_score_grade_graph_color,
                        all_score_grade_graph_color_fill,
                        all_score_grade_detail_color,
                        all_hi_score,
                        all_number_of_plays
                );
                list.add(entity);
            }
        } finally {
            // The cursor is closed before the database, and both steps also run when the query or
            // an entity constructor throws.
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }

        return list;
    }

    /**
     * Emits one ChartItem per difficulty that has at least one counted row. The flag decides which
     * rows are counted and which score column is totalled and averaged.
     */
    public Observable<List<SdvxUserScoreModel.ChartItem>> observeDifficultyStats(boolean isAllPlaysVisible) {
        return toObservable(difficultyStatsCallable(isAllPlaysVisible));
    }

    private Callable<List<SdvxUserScoreModel.ChartItem>> difficultyStatsCallable(final boolean isAllPlaysVisible) {
        return new Callable<List<SdvxUserScoreModel.ChartItem>>() {
            @Override
            public List<SdvxUserScoreModel.ChartItem> call() {
                return queryDifficultyStats(isAllPlaysVisible);
            }
        };
    }

    /**
     * Groups the score table by difficulty and returns, for each group, its label, two parsed
     * colours, the row count, and the sum and average of the chosen score column, in ascending
     * difficulty order.
     */
    private List<SdvxUserScoreModel.ChartItem> queryDifficultyStats(boolean isAllPlaysVisible) {
        SQLiteDatabase db = openDatabase(true);
        List<SdvxUserScoreModel.ChartItem> list = new ArrayList<>();
        Cursor cursor = null;

        String[] tmpSelectionArgs;
        String tmpSelection;
        // With the flag set, a row counts when its summed play count is above zero, so rows played
        // only under the old counters still count. Without it, only rows whose played_flg text
        // equals "1" count. The "0" is bound as text, but all_number_of_plays has INTEGER
        // affinity, so SQLite compares it as the number 0.
        if(isAllPlaysVisible) { // すべてのプレイ回数が存在するデータを集計対象とする
            tmpSelectionArgs = new String[] { "0" }; // プレイ回数
            tmpSelection = "all_number_of_plays > ?";
        } else { // 現在までにプレイ済みであれば集計対象とする
            tmpSelectionArgs = new String[] { "1" }; // プレイ済みフラグ（プレイ済み）
            tmpSelection = "played_flg IN (?)";
        }

        try {
            // The column name is chosen from two fixed literals, never from caller input, before
            // it is spliced into the SUM and AVG expressions.
            String valueCol = isAllPlaysVisible ?
                    "all_hi_score" : "hi_score";
            // difficulty_text and the two colour columns are bare columns in a grouped query, so
            // SQLite takes them from one row of each group. The labels are consistent only when
            // every row with the same difficulty stores the same text and colours. For example,
            // three rows at difficulty 2 with scores 9,000,000, 9,500,000 and 10,000,000 give
            // count 3, sum 28,500,000 and avg 9,500,000.
            cursor = db.query("tbl_sdvx_user_music",
                    new String[] {
                            "difficulty",
                            "difficulty_text",
                            "difficulty_graph_color_fill",
                            "difficulty_graph_color",
                            "COUNT(*) AS count", // 件数
                            "SUM(" + valueCol + ") AS sum_score",
                            "AVG(" + valueCol + ") AS avg_score",
                    },
                    tmpSelection,
                    tmpSelectionArgs,
                    "difficulty",
                    null,
                    "difficulty ASC");

            final int difficultyIndex = cursor.getColumnIndex("difficulty");
            final int difficultyTextIndex = cursor.getColumnIndex("difficulty_text");
            final int difficultyGraphColorFillIndex = cursor.getColumnIndex("difficulty_graph_color_fill");
            final int difficultyGraphColorIndex = cursor.getColumnIndex("difficulty_graph_color");
            final int countIndex = cursor.getColumnIndex("count");
            final int sumIndex = cursor.getColumnIndex("sum_score");
            final int avgIndex = cursor.getColumnIndex("avg_score");

            // Returns an empty list if any expected result column is missing. The return still
            // passes through the finally block, which closes the cursor and the database.
            if (difficultyIndex < 0 || difficultyTextIndex < 0 || difficultyGraphColorFillIndex < 0
                    || difficultyGraphColorIndex < 0 || countIndex < 0 || sumIndex < 0 || avgIndex < 0) {
                return new ArrayList<>();
            }

            while (cursor.moveToNext()) {
                int difficulty = cursor.getInt(difficultyIndex);
                String text = cursor.getString(difficultyTextIndex);
                String bgColor = cursor.getString(difficultyGraphColorFillIndex);
                String textColor = cursor.getString(difficultyGraphColorIndex);
                // COUNT is an integer in SQLite but is read as a double, so the ChartItem receives
                // 3.0 for three rows.
                double count = cursor.getDouble(countIndex);
                double sum = cursor.getDouble(sumIndex);
                double avg = cursor.getDouble(avgIndex);

                // Color.parseColor throws on a null or unrecognised string. The catch then leaves
                // 0, which as an ARGB int is fully transparent.
                int bgColorInt = 0;
                try {
                    bgColorInt = Color.parseColor(bgColor);
                } catch(Exception e) {
                    e.printStackTrace();
                }

                int textColorInt = 0;
                try {
                    textColorInt = Color.parseColor(textColor);
                } catch(Exception e) {
                    e.printStackTrace();
                }

                // The grouped difficulty number is passed first, so each item keeps the key it was
                // grouped by, alongside its display text.
                SdvxUserScoreModel.ChartItem item =
                        new SdvxUserScoreModel.ChartItem(difficulty, text, bgColorInt, textColorInt, count, sum, avg);
                list.add(item);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }

        return list;
    }

    /**
     * Emits the difficulty lookup rows sorted by difficulty, descending when the flag is set.
     */
    public Observable<List<SdvxIndexEntity.SdvxRefineDifficultyEntity>> observeDifficultyMaster(boolean isDescOrder) {
        return toObservable(difficultyMasterCallable(isDescOrder));
    }

    private Callable<List<SdvxIndexEntity.SdvxRefineDifficultyEntity>> difficultyMasterCallable(final boolean isDescOrder) {
        return new Callable<List<SdvxIndexEntity.SdvxRefineDifficultyEntity>>() {
            @Override
            public List<SdvxIndexEntity.SdvxRefineDifficultyEntity> call() {
                return queryDifficultyMaster(isDescOrder);
            }
        };
    }

    /**
     * difficulty_text is NOT NULL, so a null text means this row is not added. Any nulls among the
     * colour strings are stored as NULL.
     */
    private void insertDifficultyMaster(SQLiteDatabase db,
                                        int difficulty,
                                        String difficulty_text,
                                        String difficulty_list_color,
                                        String difficulty_graph_color,
                                        String difficulty_graph_color_fill,
                                        String difficulty_detail_color) {
        ContentValues values = new ContentValues();
        values.put("difficulty", difficulty);
        values.put("difficulty_text", difficulty_text);
        values.put("difficulty_list_color", difficulty_list_color);
        values.put("difficulty_graph_color", difficulty_graph_color);
        values.put("difficulty_graph_color_fill", difficulty_graph_color_fill);
        values.put("difficulty_detail_color", difficulty_detail_color);

        db.insert("tbl_sdvx_difficulty_mst", null, values);
    }

    /**
     * Reads the whole difficulty lookup table into a new list. An empty table or a missing column
     * gives an empty list.
     */
    private List<SdvxIndexEntity.SdvxRefineDifficultyEntity> queryDifficultyMaster(boolean isDescOrder) {
        SQLiteDatabase db = openDatabase(true);
        List<SdvxIndexEntity.SdvxRefineDifficultyEntity> list = new ArrayList<>();
        Cursor cursor = null;

        try {
            // An ORDER BY with no direction sorts ascending, so false lists the smallest
            // difficulty first. Rows with equal numbers come back in an order SQLite does not fix.
            cursor = db.query("tbl_sdvx_difficulty_mst",
                    null, // columns
                    null,
                    null,
                    null,
                    null,
                    isDescOrder ? "difficulty DESC" : "difficulty");

            final int difficultyIndex = cursor.getColumnIndex("difficulty");
            final int difficultyTextIndex = cursor.getColumnIndex("difficulty_text");
            final int difficultyListColorIndex = cursor.getColumnIndex("difficulty_list_color");
            final int difficultyGraphColorIndex = cursor.getColumnIndex("difficulty_graph_color");
            final int difficultyGraphColorFillIndex = cursor.getColumnIndex("difficulty_graph_color_fill");
            final int difficultyDetailColorIndex = cursor.getColumnIndex("difficulty_detail_color");

            // All six lookup columns must exist, otherwise an empty list is returned and the
            // cursor and database are still closed in the finally block.
            if (difficultyIndex < 0 || difficultyTextIndex < 0 || difficultyListColorIndex < 0
                    || difficultyGraphColorIndex < 0 || difficultyGraphColorFillIndex < 0
                    || difficultyDetailColorIndex < 0) {
                return new ArrayList<>();
            }

            while (cursor.moveToNext()) {
                int difficulty = cursor.getInt(difficultyIndex);
                String difficulty_text = cursor.getString(difficultyTextIndex);
                String difficulty_list_color = cursor.getString(difficultyListColorIndex);
                String difficulty_graph_color = cursor.getString(difficultyGraphColorIndex);
                String difficulty_graph_color_fill = cursor.getString(difficultyGraphColorFillIndex);
                String difficulty_detail_color = cursor.getString(difficultyDetailColorIndex);

                // Each entity takes its values in the same order the insert writes them: number,
                // text, list, graph, graph fill and detail colour.
                SdvxIndexEntity.SdvxRefineDifficultyEntity entity = new SdvxIndexEntity.SdvxRefineDifficultyEntity(
                        difficulty,
                        difficulty_text,
                        difficulty_list_color,
                        difficulty_graph_color,
                        difficulty_graph_color_fill,
                        difficulty_detail_color);
                list.add(entity);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }

        return list;
    }

    /**
     * Emits per-level chart rows for the score table, built the same way as the difficulty stats
     * but grouped by music_level.
     */
    public Observable<List<SdvxUserScoreModel.ChartItem>> observeMusicLevelStats(boolean isAllPlaysVisible) {
        return toObservable(musicLevelStatsCallable(isAllPlaysVisible));
    }

    private Callable<List<SdvxUserScoreModel.ChartItem>> musicLevelStatsCallable(final boolean isAllPlaysVisible) {
        return new Callable<List<SdvxUserScoreModel.ChartItem>>() {
            @Override
            public List<SdvxUserScoreModel.ChartItem> call() {
                return queryMusicLevelStats(isAllPlaysVisible);
            }
        };
    }

    /**
     * Groups the counted score rows by music_level and returns each level's label, colours, row
     * count, and score sum and average, with the lowest level first.
     */
    private List<SdvxUserScoreModel.ChartItem> queryMusicLevelStats(boolean isAllPlaysVisible) {
        SQLiteDatabase db = openDatabase(true);
        List<SdvxUserScoreModel.ChartItem> list = new ArrayList<>();
        Cursor cursor = null;

        String[] tmpSelectionArgs;
        String tmpSelection;
        // The same two counting rules as the difficulty stats: a summed play count above zero when
        // the flag is set, or a played_flg of "1" when it is not.
        if(isAllPlaysVisible) { // すべてのプレイ回数が存在するデータを集計対象とする
            tmpSelectionArgs = new String[] { "0" }; // プレイ回数
            tmpSelection = "all_number_of_plays > ?";
        } else { // 現在までにプレイ済みであれば集計対象とする
            tmpSelectionArgs = new String[] { "1" }; // プレイ済みフラグ（プレイ済み）
            tmpSelection = "played_flg IN (?)";
        }

        try {
            String valueCol = isAllPlaysVisible ?
                    "all_hi_score" : "hi_score";
            // The level text and colour columns are bare columns taken from one row of each group,
            // so they only match when every row with the same music_level stores the same values.
            // For example, rows at level 18 with scores 9,800,000 and 9,900,000 give count 2, sum
            // 19,700,000 and avg 9,850,000.
            cursor = db.query("tbl_sdvx_user_music",
                    new String[] {
                            "music_level",
                            "music_level_text",
                            "music_level_graph_color_fill",
                            "music_level_graph_color",
                            "COUNT(*) AS count", // 件数
                            "SUM(" + valueCol + ") AS sum_score",
                            "AVG(" + valueCol + ") AS avg_score",
                    },
                    tmpSelection,
                    tmpSelectionArgs,
                    "music_level",
                    null,
                    "music_level ASC");

            final int musicLevelIndex = cursor.getColumnIndex("music_level");
            final int musicLevelTextIndex = cursor.getColumnIndex("music_level_text");
            final int musicLevelGraphColorFillIndex = cursor.getColumnIndex("music_level_graph_color_fill");
            final int musicLevelGraphColorIndex = cursor.getColumnIndex("music_level_graph_color");
            final int countIndex = cursor.getColumnIndex("count");
            final int sumIndex = cursor.getColumnIndex("sum_score");
            final int avgIndex = cursor.getColumnIndex("avg_score");

            // Any missing result column yields an empty list instead of rows built from index -1.
            if (musicLevelIndex < 0 || musicLevelTextIndex < 0 || musicLevelGraphColorFillIndex < 0
                    || musicLevelGraphColorIndex < 0 || countIndex < 0 || sumIndex < 0 || avgIndex < 0) {
                return new ArrayList<>();
            }

            while (cursor.moveToNext()) {
                int musicLevel = cursor.getInt(musicLevelIndex);
                String text = cursor.getString(musicLevelTextIndex);
                String bgColor = cursor.getString(musicLevelGraphColorFillIndex);
                String textColor = cursor.getString(musicLevelGraphColorIndex);
                // The count is read as a double so ChartItem gets the same numeric types as it
                // does from the difficulty stats.
                double count = cursor.getDouble(countIndex);
                double sum = cursor.getDouble(sumIndex);
                double avg = cursor.getDouble(avgIndex);

                // An unparseable or null fill colour leaves 0, which is transparent, and only a
                // stack trace is printed.
                int bgColorInt = 0;
                try {
                    bgColorInt = Color.parseColor(bgColor);
                } catch(Exception e) {
                    e.printStackTrace();
                }

                int textColorInt = 0;
                try {
                    textColorInt = Color.parseColor(textColor);
                } catch(Exception e) {
                    e.printStackTrace();
                }

                SdvxUserScoreModel.ChartItem item =
                        new SdvxUserScoreModel.ChartItem(musicLevel, text, bgColorInt, textColorInt, count, sum, avg);
                list.add(item);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }

        return list;
    }

    /**
     * Emits the music level lookup rows, with the highest level first when isDescOrder is true.
     */
    public Observable<List<SdvxIndexEntity.SdvxRefineMusicLevelEntity>> observeMusicLevelMaster(boolean isDescOrder) {
        return toObservable(musicLevelMasterCallable(isDescOrder));
    }

    private Callable<List<SdvxIndexEntity.SdvxRefineMusicLevelEntity>> musicLevelMasterCallable(final boolean isDescOrder) {
        return new Callable<List<SdvxIndexEntity.SdvxRefineMusicLevelEntity>>() {
            @Override
            public List<SdvxIndexEntity.SdvxRefineMusicLevelEntity> call() {
                return queryMusicLevelMaster(isDescOrder);
            }
        };
    }

    /**
     * Reads the whole music level lookup table into a new list. It returns an empty list when the
     * table is empty or a column is missing.
     */
    private List<SdvxIndexEntity.SdvxRefineMusicLevelEntity> queryMusicLevelMaster(boolean isDescOrder) {
        SQLiteDatabase db = openDatabase(true);
        List<SdvxIndexEntity.SdvxRefineMusicLevelEntity> list = new ArrayList<>();
        Cursor cursor = null;

        try {
            // Only the sort direction is configurable here. There is no filter, so every stored
            // level row is returned, including duplicates left by repeated saves.
            cursor = db.query("tbl_sdvx_level_mst",
                    null, // columns
                    null,
                    null,
                    null,
                    null,
                    isDescOrder ? "music_level DESC" : "music_level");

            final int musicLevelIndex = cursor.getColumnIndex("music_level");
            final int musicLevelTextIndex = cursor.getColumnIndex("music_level_text");
            final int musicLevelListColorIndex = cursor.getColumnIndex("music_level_list_color");
            final int musicLevelGraphColorIndex = cursor.getColumnIndex("music_level_graph_color");
            final int musicLevelGraphColorFillIndex = cursor.getColumnIndex("music_level_graph_color_fill");
            final int musicLevelDetailColorIndex = cursor.getColumnIndex("music_level_detail_color");

            // The six-way index check protects the getString and getInt calls below from receiving
            // -1.
            if (musicLevelIndex < 0 || musicLevelTextIndex < 0 || musicLevelListColorIndex < 0
                    || musicLevelGraphColorIndex < 0 || musicLevelGraphColorFillIndex < 0
                    || musicLevelDetailColorIndex < 0) {
                return new ArrayList<>();
            }

            while (cursor.moveToNext()) {
                int musicLevel = cursor.getInt(musicLevelIndex);
                String musicLevelText = cursor.getString(musicLevelTextIndex);
                String musicLevelListColor = cursor.getString(musicLevelListColorIndex);
                String musicLevelGraphColor = cursor.getString(musicLevelGraphColorIndex);
                String musicLevelGraphColorFill = cursor.getString(musicLevelGraphColorFillIndex);
                String musicLevelDetailColor = cursor.getString(musicLevelDetailColorIndex);

                SdvxIndexEntity.SdvxRefineMusicLevelEntity entity = new SdvxIndexEntity.SdvxRefineMusicLevelEntity(
                        musicLevel,
                        musicLevelText,
                        musicLevelListColor,
                        musicLevelGraphColor,
                        musicLevelGraphColorFill,
                        musicLevelDetailColor
                );
                list.add(entity);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }

        return list;
    }

    /**
     * music_level_text is NOT NULL, so a row with a null text is not added. The number defaults to
     * 0 only when the column is left out, and it is always supplied here.
     */
    private void insertMusicLevelMaster(SQLiteDatabase db,
                                        int music_level,
                                        String music_level_text,
                                        String music_level_list_color,
                                        String music_level_graph_color,
                                        String music_level_graph_color_fill,
                                        String music_level_detail_color) {
        ContentValues values = new ContentValues();
        values.put("music_level", music_level);
        values.put("music_level_text", music_level_text);
        values.put("music_level_list_color", music_level_list_color);
        values.put("music_level_graph_color", music_level_graph_color);
        values.put("music_level_graph_color_fill", music_level_graph_color_fill);
        values.put("music_level_detail_color", music_level_detail_color);

        db.insert("tbl_sdvx_level_mst", null, values);
    }

    /**
     * Emits the clear type lookup rows ordered by clear_type, descending when isDescOrder is true.
     */
    public Observable<List<SdvxIndexEntity.SdvxRefineClearTypeEntity>> observeClearTypeMaster(boolean isDescOrder) {
        return toObservable(clearTypeMasterCallable(isDescOrder));
    }

    private Callable<List<SdvxIndexEntity.SdvxRefineClearTypeEntity>> clearTypeMasterCallable(final boolean isDescOrder) {
        return new Callable<List<SdvxIndexEntity.SdvxRefineClearTypeEntity>>() {
            @Override
            public List<SdvxIndexEntity.SdvxRefineClearTypeEntity> call() {
                return queryClearTypeMaster(isDescOrder);
            }
        };
    }

    /**
     * Mirrors the clear_type group of score-table columns into the lookup table. clear_type_text
     * is NOT NULL, so a null text means this row is not added.
     */
    private void insertClearTypeMaster(SQLiteDatabase db,
                                       int clear_type,
                                       String clear_type_text,
                                       String clear_type_list_color,
                                       String clear_type_graph_color,
                                       String clear_type_graph_color_fill,
                                       String clear_type_detail_color) {
        ContentValues values = new ContentValues();
        values.put("clear_type", clear_type);
        values.put("clear_type_text", clear_type_text);
        values.put("clear_type_list_color", clear_type_list_color);
        values.put("clear_type_graph_color", clear_type_graph_color);
        values.put("clear_type_graph_color_fill", clear_type_graph_color_fill);
        values.put("clear_type_detail_color", clear_type_detail_color);

        db.insert("tbl_sdvx_clear_type_mst", null, values);
    }

    /**
     * Reads the whole clear type lookup table into a new list. Missing columns or an empty table
     * give an empty list.
     */
    private List<SdvxIndexEntity.SdvxRefineClearTypeEntity> queryClearTypeMaster(boolean isDescOrder) {
        SQLiteDatabase db = openDatabase(true);
        List<SdvxIndexEntity.SdvxRefineClearTypeEntity> list = new ArrayList<>();
        Cursor cursor = null;

        try {
            // With no selection every row comes back. Ties on clear_type keep no particular order.
            cursor = db.query("tbl_sdvx_clear_type_mst",
                    null, // columns
                    null,
                    null,
                    null,
                    null,
                    isDescOrder ? "clear_type DESC" : "clear_type");

            final int clearTypeIndex = cursor.getColumnIndex("clear_type");
            final int clearTypeTextIndex = cursor.getColumnIndex("clear_type_text");
            final int clearTypeListColorIndex = cursor.getColumnIndex("clear_type_list_color");
            final int clearTypeGraphColorIndex = cursor.getColumnIndex("clear_type_graph_color");
            final int clearTypeGraphColorFillIndex = cursor.getColumnIndex("clear_type_graph_color_fill");
            final int clearTypeDetailColorIndex = cursor.getColumnIndex("clear_type_detail_color");

            // All six columns must resolve, otherwise the method returns early and the finally
            // block still closes the cursor and the database.
            if (clearTypeIndex < 0 || clearTypeTextIndex < 0 || clearTypeListColorIndex < 0
                    || clearTypeGraphColorIndex < 0 || clearTypeGraphColorFillIndex < 0
                    || clearTypeDetailColorIndex < 0) {
                return new ArrayList<>();
            }

            while (cursor.moveToNext()) {
                int clear_type = cursor.getInt(clearTypeIndex);
                String clear_type_text = cursor.getString(clearTypeTextIndex);
                String clear_type_list_color = cursor.getString(clearTypeListColorIndex);
                String clear_type_graph_color = cursor.getString(clearTypeGraphColorIndex);
                String clear_type_graph_color_fill = cursor.getString(clearTypeGraphColorFillIndex);
                String clear_type_detail_color = cursor.getString(clearTypeDetailColorIndex);

                SdvxIndexEntity.SdvxRefineClearTypeEntity entity = new SdvxIndexEntity.SdvxRefineClearTypeEntity(
                        clear_type,
                        clear_type_text,
                        clear_type_list_color,
                        clear_type_graph_color,
                        clear_type_graph_color_fill,
                        clear_type_detail_color
                );
                list.add(entity);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }

        return list;
    }

    /**
     * Emits the score grade lookup rows, with the highest grade number first when isDescOrder is
     * true.
     */
    public Observable<List<SdvxIndexEntity.SdvxRefineScoreGradeEntity>> observeScoreGradeMaster(boolean isDescOrder) {
        return toObservable(scoreGradeMasterCallable(isDescOrder));
    }

    private Callable<List<SdvxIndexEntity.SdvxRefineScoreGradeEntity>> scoreGradeMasterCallable(final boolean isDescOrder) {
        return new Callable<List<SdvxIndexEntity.SdvxRefineScoreGradeEntity>>() {
            @Override
            public List<SdvxIndexEntity.SdvxRefineScoreGradeEntity> call() {
                return queryScoreGradeMaster(isDescOrder);
            }
        };
    }

    /**
     * Writes to tbl_sdvx_grade_mst, the same name createTables and queryScoreGradeMaster use.
     * score_grade_text is NOT NULL, so a null text means this row is not added.
     */
    private void insertScoreGradeMaster(SQLiteDatabase db,
                                        int score_grade,
                                        String score_grade_text,
                                        String score_grade_list_color,
                                        String score_grade_graph_color,
                                        String score_grade_graph_color_fill,
                                        String score_grade_detail_color) {
        ContentValues values = new ContentValues();
        values.put("score_grade", score_grade);
        values.put("score_grade_text", score_grade_text);
        values.put("score_grade_list_color", score_grade_list_color);
        values.put("score_grade_graph_color", score_grade_graph_color);
        values.put("score_grade_graph_color_fill", score_grade_graph_color_fill);
        values.put("score_grade_detail_color", score_grade_detail_color);

        db.insert("tbl_sdvx_grade_mst", null, values);
    }

    /**
     * Reads the whole grade lookup table into a new list. Missing columns or an empty table give
     * an empty list.
     */
    private List<SdvxIndexEntity.SdvxRefineScoreGradeEntity> queryScoreGradeMaster(boolean isDescOrder) {
        SQLiteDatabase db = openDatabase(true);
        List<SdvxIndexEntity.SdvxRefineScoreGradeEntity> list = new ArrayList<>();
        Cursor cursor = null;

        try {
            // A true isDescOrder sorts on "score_grade DESC", and false leaves the default
            // ascending order.
            cursor = db.query("tbl_sdvx_grade_mst",
                    null, // columns
                    null,
                    null,
                    null,
                    null,
                    isDescOrder ? "score_grade DESC" : "score_grade");

            final int scoreGradeIndex = cursor.getColumnIndex("score_grade");
            final int scoreGradeTextIndex = cursor.getColumnIndex("score_grade_text");
            final int scoreGradeListColorIndex = cursor.getColumnIndex("score_grade_list_color");
            final int scoreGradeGraphColorIndex = cursor.getColumnIndex("score_grade_graph_color");
            final int scoreGradeGraphColorFillIndex = cursor.getColumnIndex("score_grade_graph_color_fill");
            final int scoreGradeDetailColorIndex = cursor.getColumnIndex("score_grade_detail_color");

            // A -1 from any lookup returns an empty list instead of reading invalid columns.
            if (scoreGradeIndex < 0 || scoreGradeTextIndex < 0 || scoreGradeListColorIndex < 0
                    || scoreGradeGraphColorIndex < 0 || scoreGradeGraphColorFillIndex < 0
                    || scoreGradeDetailColorIndex < 0) {
                return new ArrayList<>();
            }

            while (cursor.moveToNext()) {
                int score_grade = cursor.getInt(scoreGradeIndex);
                String score_grade_text = cursor.getString(scoreGradeTextIndex);
                String score_grade_list_color = cursor.getString(scoreGradeListColorIndex);
                String score_grade_graph_color = cursor.getString(scoreGradeGraphColorIndex);
                String score_grade_graph_color_fill = cursor.getString(scoreGradeGraphColorFillIndex);
                String score_grade_detail_color = cursor.getString(scoreGradeDetailColorIndex);

                SdvxIndexEntity.SdvxRefineScoreGradeEntity entity = new SdvxIndexEntity.SdvxRefineScoreGradeEntity(
                        score_grade,
                        score_grade_text,
                        score_grade_list_color,
                        score_grade_graph_color,
                        score_grade_graph_color_fill,
                        score_grade_detail_color
                );
                list.add(entity);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }

        return list;
    }

    /**
     * Emits null when the profile table has no rows or lacks a column, since RxJava 1 passes null
     * through onNext. Subscribers must handle that case.
     */
    public Observable<SdvxIndexEntity.SdvxUserProfileEntity> observeUserProfile() {
        return toObservable(userProfileCallable());
    }

    /**
     * The Callable is created when observeUserProfile is called, but the query itself runs only
     * when call is invoked on subscription.
     */
    private Callable<SdvxIndexEntity.SdvxUserProfileEntity> userProfileCallable() {
        return new Callable<SdvxIndexEntity.SdvxUserProfileEntity>() {
            @Override
            public SdvxIndexEntity.SdvxUserProfileEntity call() {
                return queryUserProfile();
            }
        };
    }

    /**
     * Copies each argument to the profile column of the same name. title_plate and player_id are
     * NOT NULL, so a null in either means the profile row is not added.
     */
    private void insertUserProfile(SQLiteDatabase db,
                                   String appeal_card_url,
                                   String skill,
                                   String skill_color,
                                   String player_id,
                                   String player_title,
                                   String player_name,
                                   double player_force,
                                   int total_number_of_plays,
                                   String title_plate,
                                   String last_play_datetime,
                                   String last_play_datetime_text,
                                   String last_play_facility,
                                   int continuous_playing_days,
                                   int continuous_playing_weeks,
                                   int publish_setting_music_data,
                                   int publish_setting_number_of_plays,
                                   int publish_setting_packet_block,
                                   int publish_setting_last_play_datetime,
                                   int publish_setting_last_facility,
                                   String easite_profile_url,
                                   String rival_profile_url,
                                   String save_title_logo_url) {
        ContentValues values = new ContentValues();
        values.put("appeal_card_url", appeal_card_url);
        values.put("skill", skill);
        values.put("skill_color", skill_color);
        values.put("player_id", player_id);
        values.put("player_title", player_title);
        values.put("player_name", player_name);
        // player_force is stored in a REAL column and read back with getDouble.
        values.put("player_force", player_force);
        values.put("total_number_of_plays", total_number_of_plays);
        values.put("title_plate", title_plate);
        values.put("last_play_datetime", last_play_datetime);
        values.put("last_play_datetime_text", last_play_datetime_text);
        values.put("last_play_facility", last_play_facility);
        values.put("continuous_playing_days", continuous_playing_days);
        values.put("continuous_playing_weeks", continuous_playing_weeks);
        values.put("publish_setting_music_data", publish_setting_music_data);
        values.put("publish_setting_number_of_plays", publish_setting_number_of_plays);
        values.put("publish_setting_packet_block", publish_setting_packet_block);
        values.put("publish_setting_last_play_datetime", publish_setting_last_play_datetime);
        values.put("publish_setting_last_facility", publish_setting_last_facility);
        values.put("easite_profile_url", easite_profile_url);
        values.put("rival_profile_url", rival_profile_url);
        values.put("save_title_logo_url", save_title_logo_url);

        db.insert("tbl_sdvx_user_profile", null, values);
    }

    /**
     * Returns the profile built from the last row the cursor visits, or null if there are none.
     * Without an ORDER BY, SQLite does not promise which stored row comes last when several exist.
     */
    private SdvxIndexEntity.SdvxUserProfileEntity queryUserProfile() {
        SQLiteDatabase db = openDatabase(true);
        Cursor cursor = null;
        SdvxIndexEntity.SdvxUserProfileEntity entity = null;

        try {
            cursor = db.query("tbl_sdvx_user_profile",
                    null, // columns
                    null,
                    null,
                    null,
                    null,
                    null);

            final int appealCardUrlIndex = cursor.getColumnIndex("appeal_card_url");
            final int skillIndex = cursor.getColumnIndex("skill");
            final int skillColorIndex = cursor.getColumnIndex("skill_color");
            final int playerIdIndex = cursor.getColumnIndex("player_id");
            final int playerTitleIndex = cursor.getColumnIndex("player_title");
            final int playerNameIndex = cursor.getColumnIndex("player_name");
            final int playerForceIndex = cursor.getColumnIndex("player_force");
            final int totalNumberOfPlaysIndex = cursor.getColumnIndex("total_number_of_plays");
            final int titlePlateIndex = cursor.getColumnIndex("title_plate");
            final int lastPlayDatetimeIndex = cursor.getColumnIndex("last_play_datetime");
            final int lastPlayDatetimeTextIndex = cursor.getColumnIndex("last_play_datetime_text");
            final int lastPlayFacilityIndex = cursor.getColumnIndex("last_play_facility");
            final int continuousPlayingDaysIndex = cursor.getColumnIndex("continuous_playing_days");
            final int continuousPlayingWeeksIndex = cursor.getColumnIndex("continuous_playing_weeks");
            final int publishSettingMusicDataIdIndex = cursor.getColumnIndex("publish_setting_music_data");
            final int publishSettingNumberOfPlaysIndex = cursor.getColumnIndex("publish_setting_number_of_plays");
            final int publishSettingPacketBlockIndex = cursor.getColumnIndex("publish_setting_packet_block");
            final int publishSettingLastPlayDatetimeIndex = cursor.getColumnIndex("publish_setting_last_play_datetime");
            final int publishSettingLastFacilityIndex = cursor.getColumnIndex("publish_setting_last_facility");
            final int easiteProfileUrlIndex = cursor.getColumnIndex("easite_profile_url");
            final int rivalProfileUrlIndex = cursor.getColumnIndex("rival_profile_url");
            final int saveTitleLogoUrlIndex = cursor.getColumnIndex("save_title_logo_url");

            // Unlike the list queries, a missing column yields null rather than an empty value,
            // matching the null result for an empty table.
            if (appealCardUrlIndex < 0 || skillIndex < 0 || skillColorIndex < 0 || playerIdIndex < 0
                    || playerTitleIndex < 0 || playerNameIndex < 0 || playerForceIndex < 0
                    || totalNumberOfPlaysIndex < 0 || titlePlateIndex < 0 || lastPlayDatetimeIndex < 0
                    || lastPlayDatetimeTextIndex < 0 || lastPlayFacilityIndex < 0
                    || continuousPlayingDaysIndex < 0 || continuousPlayingWeeksIndex < 0
                    || publishSettingMusicDataIdIndex < 0 || publishSettingNumberOfPlaysIndex < 0
                    || publishSettingPacketBlockIndex < 0 || publishSettingLastPlayDatetimeIndex < 0
                    || publishSettingLastFacilityIndex < 0 || easiteProfileUrlIndex < 0
                    || rivalProfileUrlIndex < 0 || saveTitleLogoUrlIndex < 0) {
                return null;
            }

            // 複数行ある場合は最後の行を採用する
            while (cursor.moveToNext()) {
                String appealCardUrl = cursor.getString(appealCardUrlIndex);
                String skill = cursor.getString(skillIndex);
                String skillColor = cursor.getString(skillColorIndex);
                String playerId = cursor.getString(playerIdIndex);
                String playerTitle = cursor.getString(playerTitleIndex);
                String playerName = cursor.getString(playerNameIndex);
                double playerForce = cursor.getDouble(playerForceIndex);
                int totalNumerOfPlays = cursor.getInt(totalNumberOfPlaysIndex);
                String titlePlate = cursor.getString(titlePlateIndex);
                String lastPlayDatetime = cursor.getString(lastPlayDatetimeIndex);
                String lastPlayDatetimeText = cursor.getString(lastPlayDatetimeTextIndex);
                String lastPlayFacility = cursor.getString(lastPlayFacilityIndex);
                int continuousPlayingDays = cursor.getInt(continuousPlayingDaysIndex);
                int continuousPlayingWeeks = cursor.getInt(continuousPlayingWeeksIndex);
                int publishSettingMusicData = cursor.getInt(publishSettingMusicDataIdIndex);
                int publishSettingNumberOfPlays = cursor.getInt(publishSettingNumberOfPlaysIndex);
                int publishSettingPacketBlock = cursor.getInt(publishSettingPacketBlockIndex);
                int publishSettingLastPlayDatetime = cursor.getInt(publishSettingLastPlayDatetimeIndex);
                int publishSettingLastFacility = cursor.getInt(publishSettingLastFacilityIndex);
                String easiteProfileUrl = cursor.getString(easiteProfileUrlIndex);
                String rivalProfileUrl = cursor.getString(rivalProfileUrlIndex);
                String saveTitleLogoUrl = cursor.getString(saveTitleLogoUrlIndex);

                // Each pass replaces entity with a new object, so only the final row's values
                // survive the loop. The item list is not loaded here; it comes from
                // queryProfileItems.
                entity = new SdvxIndexEntity.SdvxUserProfileEntity(appealCardUrl,
                        skill,
                        skillColor,
                        playerId,
                        playerTitle,
                        playerName,
                        playerForce,
                        totalNumerOfPlays,
                        titlePlate,
                        lastPlayDatetime,
                        lastPlayDatetimeText,
                        lastPlayFacility,
                        continuousPlayingDays,
                        continuousPlayingWeeks,
                        publishSettingMusicData,
                        publishSettingNumberOfPlays,
                        publishSettingPacketBlock,
                        publishSettingLastPlayDatetime,
                        publishSettingLastFacility,
                        easiteProfileUrl,
                        rivalProfileUrl,
                        saveTitleLogoUrl
                );
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }

        return entity;
    }

    /**
     * Emits the stored title and value pairs. The list is empty when nothing has been saved.
     */
    public Observable<List<SdvxIndexEntity.SdvxProfileItemEntity>> observeProfileItems() {
        return toObservable(profileItemsCallable());
    }

    private Callable<List<SdvxIndexEntity.SdvxProfileItemEntity>> profileItemsCallable() {
        return new Callable<List<SdvxIndexEntity.SdvxProfileItemEntity>>() {
            @Override
            public List<SdvxIndexEntity.SdvxProfileItemEntity> call() {
                return queryProfileItems();
            }
        };
    }

    /**
     * Both columns accept null, so every pair passed in becomes a row even when its title or value
     * is null.
     */
    private void insertProfileItem(SQLiteDatabase db,
                                   String item_title,
                                   String item_value) {
        ContentValues values = new ContentValues();
        values.put("item_title", item_title);
        values.put("item_value", item_value);

        db.insert("tbl_sdvx_user_profile_item", null, values);
    }

    /**
     * Reads every title and value pair into a new list. There is no column check and no ORDER BY,
     * so SQLite does not promise that rows come back in insertion order.
     */
    private List<SdvxIndexEntity.SdvxProfileItemEntity> queryProfileItems() {
        SQLiteDatabase db = openDatabase(true);
        List<SdvxIndexEntity.SdvxProfileItemEntity> list = new ArrayList<>();
        Cursor cursor = null;

        try {
            // Every row in the item table is returned. Rows from repeated saves are not told
            // apart, because the table has no key or player column.
            cursor = db.query("tbl_sdvx_user_profile_item",
                    null, // columns
                    null,
                    null,
                    null,
                    null,
                    null);

            final int itemTitleIndex = cursor.getColumnIndex("item_title");
            final int itemValueIndex = cursor.getColumnIndex("item_value");

            while (cursor.moveToNext()) {
                String itemTitle = cursor.getString(itemTitleIndex);
                String itemValue = cursor.getString(itemValueIndex);

                SdvxIndexEntity.SdvxProfileItemEntity entity = new SdvxIndexEntity.SdvxProfileItemEntity(
                        itemTitle,
                        itemValue
                );
                list.add(entity);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }

        return list;
    }

    /**
     * Emits one pie slice per distinct clear type among the rows that match selection. isAllColumn
     * switches the grouping to the merged all_clear_type columns. The Context is used only to fill
     * in a label and colour for slices with no text or colour.
     */
    public Observable<List<PieChartView.PieChartItem>> observeClearTypeChart(Context context,
                                                                      String selection,
                                                                      String[] selectionArgs,
                                                                      boolean isAllColumn) {
        return toObservable(clearTypeChartCallable(context, selection, selectionArgs, isAllColumn));
    }

    private Callable<List<PieChartView.PieChartItem>> clearTypeChartCallable(final Context context,
                                                                             final String selection,
                                                                             final String[] selectionArgs,
                                                                             final boolean isAllColumn) {
        return new Callable<List<PieChartView.PieChartItem>>() {
            @Override
            public List<PieChartView.PieChartItem> call() {
                return queryClearTypeChart(context, selection, selectionArgs, isAllColumn);
            }
        };
    }

    /**
     * Groups the matching score rows by clear type, highest type first, and turns each group into
     * a PieChartItem with a label, a colour and a row count. The caller's selection must name
     * columns that exist in the score table.
     */
    private List<PieChartView.PieChartItem> queryClearTypeChart(Context context,
                                                                String selection,
                                                                String[] selectionArgs,
                                                                boolean isAllColumn) {
        SQLiteDatabase db = openDatabase(true);
        List<PieChartView.PieChartItem> list = new ArrayList<>();
        Cursor cursor = null;

        try {
            // The three column names are chosen together, so the grouped number, its text and its
            // colour always come from the same current or merged set.
            final String colClearType = isAllColumn ?
                    "all_clear_type" : "clear_type";
            final String colClearTypeText = isAllColumn ?
                    "all_clear_type_text" : "clear_type_text";
            final String colClearTypeGraphColor = isAllColumn ?
                    "all_clear_type_graph_color" : "clear_type_graph_color";
            // The text and colour are bare columns in the grouped query, so each slice takes them
            // from one row of its group. For example, with isAllColumn true, selection
            // "music_level = ?" and args {"18"}, five rows at all_clear_type 4 and two at 2 give
            // slices of 5 and 2, in that order.
            cursor = db.query("tbl_sdvx_user_music",
                    new String[] {
                            colClearType,
                            colClearTypeText,
                            colClearTypeGraphColor,
                            "COUNT(*) AS total", // 件数
                    },
                    selection,
                    selectionArgs,
                    colClearType,
                    null,
                    colClearType + " DESC"
            );

            // Only the text, colour and total are read back. The grouped number itself just orders
            // and separates the slices.
            final int indexText = cursor.getColumnIndex(colClearTypeText);
            final int indexGraphSurface = cursor.getColumnIndex(colClearTypeGraphColor);
            final int indexTotal = cursor.getColumnIndex("total");

            if (indexText < 0 || indexGraphSurface < 0 || indexTotal < 0) {
                return new ArrayList<>();
            }

            while (cursor.moveToNext()) {
                String text = cursor.getString(indexText);
                String chartColor = cursor.getString(indexGraphSurface);
                // COUNT comes back as an integer and is widened to float for the chart item, so 5
                // becomes 5.0f.
                float total = cursor.getInt(indexTotal);

                int color = 0;
                // A group whose text or colour is null or empty, as with rows stored with no clear
                // type text, gets the no-play string and the blue_pale colour. With a null context
                // the text stays as read.
                if(TextUtils.isEmpty(text) || TextUtils.isEmpty(chartColor)) {
                    text = context != null ?
                            context.getString(R.string.sdvx_aggregate_average_no_play) : text;
                    color = AppUtils.getColor(context, R.color.blue_pale);
                } else {
                    try {
                        // A non-empty but unrecognised colour string leaves color at 0, which is
                        // transparent. The slice keeps its own text.
                        color = Color.parseColor(chartColor);
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                }

                PieChartView.PieChartItem item = new PieChartView.PieChartItem(text, color, total);
                list.add(item);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }

        return list;
    }

    /**
     * Emits one pie slice per distinct score grade among the rows that match selection.
     * isAllColumn switches the grouping to the merged all_score_grade columns.
     */
    public Observable<List<PieChartView.PieChartItem>> observeScoreGradeChart(Context context,
                                                                       String selection,
                                                                       String[] selectionArgs,
                                                                       boolean isAllColumn) {
        return toObservable(scoreGradeChartCallable(context, selection, selectionArgs, isAllColumn));
    }

    private Callable<List<PieChartView.PieChartItem>> scoreGradeChartCallable(final Context context,
                                                                              final String selection,
                                                                              final String[] selectionArgs,
                                                                              final boolean isAllColumn) {
        return new Callable<List<PieChartView.PieChartItem>>() {
            @Override
            public List<PieChartView.PieChartItem> call() {
                return queryScoreGradeChart(context, selection, selectionArgs, isAllColumn);
            }
        };
    }

    /**
     * Works like queryClearTypeChart, but groups by score grade, highest grade first, and labels
     * each slice with the grade text and graph colour.
     */
    private List<PieChartView.PieChartItem> queryScoreGradeChart(Context context,
                                                                 String selection,
                                                                 String[] selectionArgs,
                                                                 boolean isAllColumn) {
        SQLiteDatabase db = openDatabase(true);
        List<PieChartView.PieChartItem> list = new ArrayList<>();
        Cursor cursor = null;

        try {
            // The grade number, text and graph colour columns switch together between the current
            // and the merged all_ set.
            final String colScoreGrade = isAllColumn ?
                    "all_score_grade" : "score_grade";
            final String colScoreGradeText = isAllColumn ?
                    "all_score_grade_text" : "score_grade_text";
            final String colScoreGradeGraphColor = isAllColumn ?
                    "all_score_grade_graph_color" : "score_grade_graph_color";
            // The selection is passed as given, without toAllColumnNames, so it filters on
            // whatever columns it names even when the grouping uses the all_ set. For example,
            // three rows at grade 7 and one at grade 5 give slices of 3 and 1.
            cursor = db.query("tbl_sdvx_user_music",
                    new String[] {
                            colScoreGrade,
                            colScoreGradeText,
                            colScoreGradeGraphColor,
                            "COUNT(*) AS total", // 件数
                    },
                    selection,
                    selectionArgs,
                    colScoreGrade,
                    null,
                    colScoreGrade + " DESC"
            );

            final int indexText = cursor.getColumnIndex(colScoreGradeText);
            final int indexGraphSurface = cursor.getColumnIndex(colScoreGradeGraphColor);
            final int indexTotal = cursor.getColumnIndex("total");

            if (indexText < 0 || indexGraphSurface < 0 || indexTotal < 0) {
                return new ArrayList<>();
            }

            while (cursor.moveToNext()) {
                String text = cursor.getString(indexText);
                String chartColor = cursor.getString(indexGraphSurface);
                // The grade count is widened to float, so a group of 3 rows becomes 3.0f for the
                // chart.
                float total = cursor.getInt(indexTotal);

                int color = 0;
                // Grade groups with null or empty text or colour, such as rows stored with no
                // grade text, get the no-play label when a context is given and always get the
                // blue_pale colour.
                if(TextUtils.isEmpty(text) || TextUtils.isEmpty(chartColor)) {
                    text = context != null ?
                            context.getString(R.string.sdvx_aggregate_average_no_play) : text;
                    color = AppUtils.getColor(context, R.color.blue_pale);
                } else {
                    try {
                        // A bad or null colour string leaves color at 0 (transparent), and only a
                        // stack trace records the failure.
                        color = Color.parseColor(chartColor);
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                }

                PieChartView.PieChartItem item = new PieChartView.PieChartItem(text, color, total);
                list.add(item);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }

        return list;
    }
}
