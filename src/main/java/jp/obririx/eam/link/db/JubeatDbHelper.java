/*
 * Keeps a player's song scores, profile and six display lookup tables in a password-protected
 * SQLCipher database, and reads them back as lists, grouped totals and maps. saveAll hands eight
 * inputs to saveAllData, where one transaction appends the song, profile and lookup rows and
 * commits only if no statement threw. Each load method pairs a Callable factory with a private
 * query method that opens the database, runs one query, copies the cursor into entities and closes
 * both handles. toObservable wraps every public call in an RxJava Observable, so nothing touches
 * the database until subscription, and each subscription repeats the work.
 */
package jp.obririx.eam.link.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import rx.Observable;
import rx.Subscriber;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.Callable;

import jp.obririx.eam.link.blog.JubeatUserScoreModel;
import jp.obririx.eam.link.entities.JubeatIndexEntity;
import jp.obririx.eam.link.entities.JubeatMusicEntity;
import jp.obririx.eam.link.util.PreferenceHelper;
import jp.obririx.eam.link.util.TextHelper;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * jubeatのDBヘルパ
 *
 */
public class JubeatDbHelper extends SQLiteOpenHelper {

    /**
     * Schema version passed to the open helper; when a file on disk carries a lower number, the
     * helper calls onUpgrade instead of onCreate on the next open.
     */
    public static final int DATABASE_VERSION = 1;

    /**
     * File name the helper resolves inside the app's database directory; databaseFileName hands
     * the same constant to callers.
     */
    public static final String DATABASE_NAME = "eam_app_jubeat.db";



    /** パスワード */
    private String _password;



    /**
     * コンストラクタ
     * @param context
     */
    public JubeatDbHelper(Context context) {
        // The null argument selects the library's default cursor factory. The file is not opened
        // here; opening, and with it table creation, waits until openDatabase first calls
        // getWritableDatabase or getReadableDatabase.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        // パスワードセット
        _password = PreferenceHelper.getString2(context, "pref_key_seed");
        // The key is whatever TextHelper.sha256 returns for the string read from preferences just
        // above, recomputed each time a helper is constructed. SQLCipher opens a file only with
        // the key that wrote it, so every instance must derive the same string: a changed
        // preference value or a changed transformation leaves an existing file unreadable, and the
        // failure shows up later, at the first openDatabase call.
        _password = TextHelper.sha256(_password);
    }



    /**
     * Returns the constant without touching the file, so it works before the database has ever
     * been opened.
     */
    public String databaseFileName() {
        return DATABASE_NAME;
    }



    /**
     * Both getters take the derived key and, when the file has no schema yet, create it and run
     * onCreate before returning, so whichever method opens first also builds the tables. Every
     * call in this class passes true, the read-only queries included, so reads and writes use the
     * same kind of handle.
     */
    private SQLiteDatabase openDatabase(boolean writable) {
        if (writable) {
            return getWritableDatabase(_password);
        } else {
            return getReadableDatabase(_password);
        }
    }



    /**
     * データの一括保存
     *
     * @param entityMusicList
     * @param entityProfile
     * @return 結果
     */
    public Observable<Boolean> saveAll(final List<JubeatMusicEntity> entityMusicList,
        final JubeatIndexEntity.JubeatUserProfileEntity entityProfile,
        final List<JubeatIndexEntity.JubeatRefineMusicLevelEntity> entityMusicLevelList,
        final List<JubeatIndexEntity.JubeatRefineDifficultyEntity> entityDifficultyEntityList,
        final List<JubeatIndexEntity.JubeatRefineClearMarkEntity> entityClearMarkEntityList,
        final List<JubeatIndexEntity.JubeatRefineRatingEntity> entityRatingEntityList,
        final List<JubeatIndexEntity.JubeatRefineVersionEntity> entityVersionEntityList,
        final List<JubeatIndexEntity.JubeatRefineTargetMusicEntity> entityTargetMusicEntityList
    ) {
        // Only builds the Observable; saveAllData runs when something subscribes, on the
        // subscribing thread. Because toObservable starts a fresh run per subscription,
        // subscribing twice appends every row twice. A false value means a statement inside the
        // transaction threw and everything was rolled back, while a failure to open the database
        // reaches the subscriber through onError instead.
        return toObservable(saveAllCallable(entityMusicList, entityProfile, entityMusicLevelList, entityDifficultyEntityList, entityClearMarkEntityList, entityRatingEntityList, entityVersionEntityList, entityTargetMusicEntityList));
    }



    /**
     * データの一括保存
     *
     * @param entityMusicList
     * @param entityProfile
     * @return 結果
     */
    private boolean saveAllData(final List<JubeatMusicEntity> entityMusicList,
        final JubeatIndexEntity.JubeatUserProfileEntity entityProfile,
        final List<JubeatIndexEntity.JubeatRefineMusicLevelEntity> entityMusicLevelList,
        final List<JubeatIndexEntity.JubeatRefineDifficultyEntity> entityDifficultyEntityList,
        final List<JubeatIndexEntity.JubeatRefineClearMarkEntity> entityClearMarkEntityList,
        final List<JubeatIndexEntity.JubeatRefineRatingEntity> entityRatingEntityList,
        final List<JubeatIndexEntity.JubeatRefineVersionEntity> entityVersionEntityList,
        final List<JubeatIndexEntity.JubeatRefineTargetMusicEntity> entityTargetMusicEntityList
    ) {
        // DBオープン
        SQLiteDatabase sdb = openDatabase(true);

        // トランザクション開始
        sdb.beginTransaction();

        // The database is opened and the transaction begun outside this try, so an exception from
        // either leaves saveAllData at once and becomes onError. Inside, the steps run in a fixed
        // order: song rows, then exactly one profile row, then the five colour tables and the
        // target rows. Nothing in this class deletes rows, so each successful save adds to what
        // earlier saves stored.
        try {
            // INSERT

            // 楽曲リスト
            for (JubeatMusicEntity entityMusic : entityMusicList) {
                // One song row per list element, in list order; an empty list inserts none and a
                // null list throws on iteration, which the catch turns into a rollback and a false
                // result. The arguments are positional and many share a type, so they must follow
                // insertUserMusic's parameter order exactly; the compiler catches only type
                // mismatches, not two swapped int counts.
                insertUserMusic(
                    sdb,
                    entityMusic.history_id,
                    entityMusic.music_id,
                    entityMusic.music_name,
                    entityMusic.music_name_reading_text,
                    entityMusic.music_level,
                    entityMusic.artist_name,
                    entityMusic.difficulty,
                    entityMusic.normal_clear_mark,
                    entityMusic.normal_rating,
                    entityMusic.normal_ranking,
                    entityMusic.normal_hi_score,
                    entityMusic.normal_hi_score_date,
                    entityMusic.normal_play_cnt,
                    entityMusic.normal_clear_cnt,
                    entityMusic.normal_full_combo_cnt,
                    entityMusic.normal_exc_cnt,
                    entityMusic.normal_played_flg,
                    entityMusic.normal_jubility,
                    entityMusic.normal_music_rate_string,
                    entityMusic.hard_clear_mark,
                    entityMusic.hard_rating,
                    entityMusic.hard_ranking,
                    entityMusic.hard_hi_score,
                    entityMusic.hard_hi_score_date,
                    entityMusic.hard_play_cnt,
                    entityMusic.hard_clear_cnt,
                    entityMusic.hard_full_combo_cnt,
                    entityMusic.hard_exc_cnt,
                    entityMusic.hard_played_flg,
                    entityMusic.hard_jubility,
                    entityMusic.hard_music_rate_string,
                    entityMusic.version,
                    entityMusic.target_music,
                    entityMusic.jubility,
                    entityMusic.total_play_cnt,
                    entityMusic.jacket_illust_url,
                    entityMusic.license_txt
                );
            }

            // プロフィール
            insertUserProfile(
                sdb,
                entityProfile.uuid,
                entityProfile.emblem_url_1,
                entityProfile.emblem_url_2,
                entityProfile.emblem_url_3,
                entityProfile.emblem_url_4,
                entityProfile.emblem_url_5,
                entityProfile.player_id,
                entityProfile.player_title,
                entityProfile.player_name,
                entityProfile.player_name_color,
                entityProfile.total_jubility,
                entityProfile.total_pickup_jubility,
                entityProfile.total_common_jubility,
                entityProfile.total_full_combo_cnt,
                entityProfile.total_excellent_cnt,
                entityProfile.total_clear_cnt,
                entityProfile.total_play_cnt,
                entityProfile.last_play_datetime,
                entityProfile.last_play_datetime_text,
                entityProfile.last_play_facility,
                entityProfile.easite_profile_url,
                entityProfile.rival_profile_url,
                entityProfile.save_title_logo_url
            );

            // 楽曲レベル
            for (JubeatIndexEntity.JubeatRefineMusicLevelEntity entity : entityMusicLevelList) {
                // Reaching this loop means the profile insert above ran, since a null
                // entityProfile would already have thrown while its fields were read. Each level
                // entity becomes one row of the level table with its text and four colour strings.
                insertMusicLevel(
                    sdb,
                    entity.music_level,
                    entity.music_level_text,
                    entity.music_level_list_color,
                    entity.music_level_graph_color,
                    entity.music_level_graph_color_fill,
                    entity.music_level_detail_color
                );
            }

            // 難易度
            for (JubeatIndexEntity.JubeatRefineDifficultyEntity entity : entityDifficultyEntityList) {
                // Difficulty entities map onto the difficulty table the same way; the schema marks
                // difficulty_text NOT NULL, so each entity is expected to carry a text value.
                insertDifficulty(
                    sdb,
                    entity.difficulty,
                    entity.difficulty_text,
                    entity.difficulty_list_color,
                    entity.difficulty_graph_color,
                    entity.difficulty_graph_color_fill,
                    entity.difficulty_detail_color
                );
            }

            // クリアマーク
            for (JubeatIndexEntity.JubeatRefineClearMarkEntity entity : entityClearMarkEntityList) {
                // Clear mark rows feed queryClearMarks, which later returns them ordered by the
                // numeric clear_mark value rather than by insertion order.
                insertClearMark(
                    sdb,
                    entity.clear_mark,
                    entity.clear_mark_text,
                    entity.clear_mark_list_color,
                    entity.clear_mark_graph_color,
                    entity.clear_mark_graph_color_fill,
                    entity.clear_mark_detail_color
                );
            }

            // レート
            for (JubeatIndexEntity.JubeatRefineRatingEntity entity : entityRatingEntityList) {
                // Rating rows pair each numeric rating with the text and colours that queryRatings
                // reads back; the numbers grouped in queryRatingCounts come from the song table,
                // not from these rows.
                insertRating(
                    sdb,
                    entity.rating,
                    entity.rating_text,
                    entity.rating_list_color,
                    entity.rating_graph_color,
                    entity.rating_graph_color_fill,
                    entity.rating_detail_color
                );
            }

            // バージョン
            for (JubeatIndexEntity.JubeatRefineVersionEntity entity : entityVersionEntityList) {
                // Version rows are stored keyed by their integer version, which queryVersions
                // later sorts on.
                insertVersion(
                    sdb,
                    entity.version,
                    entity.version_text,
                    entity.version_list_color,
                    entity.version_graph_color,
                    entity.version_graph_color_fill,
                    entity.version_detail_color
                );
            }

            // ターゲット楽曲
            for (JubeatIndexEntity.JubeatRefineTargetMusicEntity entity : entityTargetMusicEntityList) {
                // Target rows carry only an id and a text; target_text is NOT NULL in the schema.
                insertTargetMusic(
                    sdb,
                    entity.target_id,
                    entity.target_text
                );
            }

            // コミット
            sdb.setTransactionSuccessful();
            // The return inside the try still runs the finally first, so endTransaction commits
            // and close releases the handle before true reaches the Callable.
            return true;

        } catch (Exception e) {
            // Any exception from an insert step is printed and swallowed here, and control passes
            // through the finally to the final return false; subscribers therefore get
            // onNext(false) followed by onCompleted, not onError.
            e.printStackTrace();
        } finally {
            // Commits only if setTransactionSuccessful ran earlier in this call; on the catch path
            // it discards every row inserted since beginTransaction, so a failed save leaves the
            // tables as they were before it started.
            sdb.endTransaction();
            // Each save opens and closes its own handle; no connection is kept between calls.
            sdb.close();
        }
        // Only the catch path gets here, after the rollback in the finally has run.
        return false;
    }



    /**
     * Builds the eight tables and ten indexes on the handle the open helper passes to onCreate or
     * onUpgrade. Every insert method and cursor lookup repeats these column names as string
     * literals with identical spelling, including total_pickup_jubiity and total_coomon_jubility
     * in the profile table; renaming a column in one place alone makes its getColumnIndex return
     * -1. No table has a primary key or UNIQUE constraint, so inserts never conflict with earlier
     * rows. INTEGER columns declare DEFAULT 0, which applies only when an insert leaves them out;
     * the insert methods here supply every column.
     */
    private void createTables(SQLiteDatabase sdb) {
        // 楽曲リスト
        sdb.execSQL("CREATE TABLE tbl_jubeat_user_music ("
            + "history_id TEXT,"
            + "music_id TEXT NOT NULL,"
            + "music_name TEXT,"
            + "music_name_reading_text TEXT,"
            + "music_level INTEGER DEFAULT 0,"
            + "artist_name TEXT,"
            + "difficulty INTEGER DEFAULT 0,"
            + "normal_clear_mark INTEGER DEFAULT 0,"
            + "normal_rating INTEGER DEFAULT 0,"
            + "normal_ranking INTEGER DEFAULT 0,"
            + "normal_hi_score INTEGER DEFAULT 0,"
            + "normal_hi_score_date TEXT,"
            + "normal_play_cnt INTEGER DEFAULT 0,"
            + "normal_clear_cnt INTEGER DEFAULT 0,"
            + "normal_full_combo_cnt INTEGER DEFAULT 0,"
            + "normal_exc_cnt INTEGER DEFAULT 0,"
            + "normal_played_flg TEXT,"
            + "normal_jubility REAL,"
            + "normal_music_rate_string REAL,"
            + "hard_clear_mark INTEGER DEFAULT 0,"
            + "hard_rating INTEGER DEFAULT 0,"
            + "hard_ranking INTEGER DEFAULT 0,"
            + "hard_hi_score INTEGER DEFAULT 0,"
            + "hard_hi_score_date TEXT,"
            + "hard_play_cnt INTEGER DEFAULT 0,"
            + "hard_clear_cnt INTEGER DEFAULT 0,"
            + "hard_full_combo_cnt INTEGER DEFAULT 0,"
            + "hard_exc_cnt INTEGER DEFAULT 0,"
            + "hard_played_flg TEXT,"
            + "hard_jubility REAL,"
            + "hard_music_rate_string REAL,"
            + "version INTEGER DEFAULT 0,"
            + "target_music INTEGER DEFAULT 0,"
            + "jubility REAL,"
            + "total_play_cnt INTEGER DEFAULT 0,"
            + "jacket_illust_url TEXT,"
            + "license_txt TEXT"
            + ");"
        );

        // プロフィール
        sdb.execSQL("CREATE TABLE tbl_jubeat_user_profile ("
            + "uuid TEXT,"
            + "emblem_url_1 TEXT,"
            + "emblem_url_2 TEXT,"
            + "emblem_url_3 TEXT,"
            + "emblem_url_4 TEXT,"
            + "emblem_url_5 TEXT,"
            + "player_id TEXT,"
            + "player_title TEXT,"
            + "player_name TEXT,"
            + "player_name_color TEXT,"
            + "total_jubility REAL,"
            + "total_pickup_jubiity REAL,"
            + "total_coomon_jubility REAL,"
            + "total_full_combo_cnt INTEGER DEFAULT 0,"
            + "total_excellent_cnt INTEGER DEFAULT 0,"
            + "total_clear_cnt INTEGER DEFAULT 0,"
            + "total_play_cnt INTEGER DEFAULT 0,"
            + "last_play_datetime TEXT,"
            + "last_play_datetime_text TEXT,"
            + "last_play_facility TEXT,"
            + "easite_profile_url TEXT,"
            + "rival_profile_url TEXT,"
            + "save_title_logo_url TEXT"
            + ");"
        );

        // 楽曲レベル
        sdb.execSQL("CREATE TABLE tbl_jubeat_level_mst ("
            + "music_level INTEGER DEFAULT 0,"
            + "music_level_text TEXT NOT NULL,"
            + "music_level_list_color TEXT,"
            + "music_level_graph_color TEXT,"
            + "music_level_graph_color_fill TEXT,"
            + "music_level_detail_color TEXT"
            + ");"
        );

        // 難易度
        sdb.execSQL("CREATE TABLE tbl_jubeat_difficulty_mst ("
            + "difficulty INTEGER DEFAULT 0,"
            + "difficulty_text TEXT NOT NULL,"
            + "difficulty_list_color TEXT,"
            + "difficulty_graph_color TEXT,"
            + "difficulty_graph_color_fill TEXT,"
            + "difficulty_detail_color TEXT"
            + ");"
        );

        // クリアマーク
        sdb.execSQL("CREATE TABLE tbl_jubeat_clear_mark_mst ("
            + "clear_mark INTEGER DEFAULT 0,"
            + "clear_mark_text TEXT NOT NULL,"
            + "clear_mark_list_color TEXT,"
            + "clear_mark_graph_color TEXT,"
            + "clear_mark_graph_color_fill TEXT,"
            + "clear_mark_detail_color TEXT"
            + ");"
        );

        // レート
        sdb.execSQL("CREATE TABLE tbl_jubeat_rating_mst ("
            + "rating INTEGER DEFAULT 0,"
            + "rating_text TEXT NOT NULL,"
            + "rating_list_color TEXT,"
            + "rating_graph_color TEXT,"
            + "rating_graph_color_fill TEXT,"
            + "rating_detail_color TEXT"
            + ");"
        );

        // バージョン
        sdb.execSQL("CREATE TABLE tbl_jubeat_version_mst ("
            + "version INTEGER DEFAULT 0,"
            + "version_text TEXT NOT NULL,"
            + "version_list_color TEXT,"
            + "version_graph_color TEXT,"
            + "version_graph_color_fill TEXT,"
            + "version_detail_color TEXT"
            + ");"
        );

        // ターゲット楽曲
        sdb.execSQL("CREATE TABLE tbl_jubeat_target_music_mst ("
            + "target_id INTEGER DEFAULT 0,"
            + "target_text TEXT NOT NULL"
            + ");"
        );

        // インデックス
        sdb.execSQL("CREATE INDEX tbl_jubeat_user_music_idx1 on tbl_jubeat_user_music(music_level);");
        // Single-column indexes cover values the grouped queries use; difficulty here is the GROUP
        // BY key of queryDifficultyStats, as music_level above is for queryMusicLevelStats.
        sdb.execSQL("CREATE INDEX tbl_jubeat_user_music_idx2 on tbl_jubeat_user_music(difficulty);");
        // One index per mode for the clear mark, matching the two grouping columns
        // queryClearMarkCounts switches between with isHard.
        sdb.execSQL("CREATE INDEX tbl_jubeat_user_music_idx3 on tbl_jubeat_user_music(normal_clear_mark);");
        sdb.execSQL("CREATE INDEX tbl_jubeat_user_music_idx4 on tbl_jubeat_user_music(hard_clear_mark);");
        // The rating indexes pair with queryRatingCounts the same way, normal_rating here and
        // hard_rating on the next statement.
        sdb.execSQL("CREATE INDEX tbl_jubeat_user_music_idx5 on tbl_jubeat_user_music(normal_rating);");
        sdb.execSQL("CREATE INDEX tbl_jubeat_user_music_idx6 on tbl_jubeat_user_music(hard_rating);");
        // No query written in this class filters on target_music; this index serves selections
        // that callers pass into loadUserMusic and the count methods.
        sdb.execSQL("CREATE INDEX tbl_jubeat_user_music_idx7 on tbl_jubeat_user_music(target_music);");
        // Both played-flag columns are the WHERE targets of the two stats queries, which keep only
        // rows whose flag equals "1".
        sdb.execSQL("CREATE INDEX tbl_jubeat_user_music_idx8 on tbl_jubeat_user_music(normal_played_flg);");
        sdb.execSQL("CREATE INDEX tbl_jubeat_user_music_idx9 on tbl_jubeat_user_music(hard_played_flg);");
        // SQLite can use a multi-column index only for conditions on a leading run of its columns,
        // so this one helps filters that start with music_level, then difficulty, and so on in the
        // listed order; a filter on difficulty alone relies on the single index above instead.
        sdb.execSQL("CREATE INDEX tbl_jubeat_user_music_idx10 on tbl_jubeat_user_music("
            + "music_level,"
            + "difficulty,"
            + "normal_clear_mark,"
            + "hard_clear_mark,"
            + "normal_rating,"
            + "hard_rating,"
            + "target_music,"
            + "normal_played_flg,"
            + "hard_played_flg"
            + ");");
    }



    /**
     * Appends one target row; the row id that insert returns is not read, as in every insert
     * method here.
     */
    private void insertTargetMusic(SQLiteDatabase sdb, int targetId, String targetText) {
        ContentValues cv = new ContentValues();
        cv.put("target_id", targetId);
        cv.put("target_text", targetText);
        sdb.insert("tbl_jubeat_target_music_mst", null, cv);
    }

    /**
     * Copies its 37 arguments into a ContentValues keyed by column name and appends one song row.
     * ContentValues is matched by name, not position, so the put order below, with each rate
     * string placed before the play counts instead of in schema order, has no effect; what matters
     * is that each key spells an existing column and each value type fits its column.
     */
    private void insertUserMusic(SQLiteDatabase sdb,
        String history_id,
        String music_id,
        String music_name,
        String music_name_reading_text,
        int music_level,
        String artist_name,
        int difficulty,
        int normal_clear_mark,
        int normal_rating,
        int normal_ranking,
        int normal_hi_score,
        String normal_hi_score_date,
        int normal_play_cnt,
        int normal_clear_cnt,
        int normal_full_combo_cnt,
        int normal_exc_cnt,
        String normal_played_flg,
        double normal_jubility,
        double normal_music_rate_string,
        int hard_clear_mark,
        int hard_rating,
        int hard_ranking,
        int hard_hi_score,
        String hard_hi_score_date,
        int hard_play_cnt,
        int hard_clear_cnt,
        int hard_full_combo_cnt,
        int hard_exc_cnt,
        String hard_played_flg,
        double hard_jubility,
        double hard_music_rate_string,
        int version,
        int target_music,
        double jubility,
        int total_play_cnt,
        String jacket_illust_url,
        String license_txt
    ) {
        // A new ContentValues per call, so no value from one song can carry over into the next
        // row.
        ContentValues cv = new ContentValues();
        cv.put("history_id", history_id);
        cv.put("music_id", music_id);
        cv.put("music_name", music_name);
        cv.put("music_name_reading_text", music_name_reading_text);
        cv.put("music_level", music_level);
        cv.put("artist_name", artist_name);
        cv.put("difficulty", difficulty);
        cv.put("normal_clear_mark", normal_clear_mark);
        cv.put("normal_rating", normal_rating);
        cv.put("normal_ranking", normal_ranking);
        cv.put("normal_hi_score", normal_hi_score);
        cv.put("normal_hi_score_date", normal_hi_score_date);
        // A double goes into the REAL column of this name, and queryUserMusic reads it back with
        // getDouble, so a change of type must be made here, in the read and in the schema
        // together.
        cv.put("normal_music_rate_string", normal_music_rate_string);
        cv.put("normal_play_cnt", normal_play_cnt);
        cv.put("normal_clear_cnt", normal_clear_cnt);
        cv.put("normal_full_combo_cnt", normal_full_combo_cnt);
        cv.put("normal_exc_cnt", normal_exc_cnt);
        // The flag is TEXT and the stats queries compare it with the bound string "1": a song
        // saved with "1" is counted in the normal totals, one saved with any other string or with
        // null is not.
        cv.put("normal_played_flg", normal_played_flg);
        cv.put("normal_jubility", normal_jubility);
        cv.put("hard_clear_mark", hard_clear_mark);
        cv.put("hard_rating", hard_rating);
        cv.put("hard_ranking", hard_ranking);
        cv.put("hard_hi_score", hard_hi_score);
        cv.put("hard_hi_score_date", hard_hi_score_date);
        cv.put("hard_music_rate_string", hard_music_rate_string);
        cv.put("hard_play_cnt", hard_play_cnt);
        cv.put("hard_clear_cnt", hard_clear_cnt);
        cv.put("hard_full_combo_cnt", hard_full_combo_cnt);
        cv.put("hard_exc_cnt", hard_exc_cnt);
        cv.put("hard_played_flg", hard_played_flg);
        cv.put("hard_jubility", hard_jubility);
        cv.put("version", version);
        cv.put("target_music", target_music);
        cv.put("jubility", jubility);
        cv.put("total_play_cnt", total_play_cnt);
        cv.put("jacket_illust_url", jacket_illust_url);
        cv.put("license_txt", license_txt);
        // Appends a new row even when a row with the same music_id already exists, since the table
        // has no unique key.
        sdb.insert("tbl_jubeat_user_music", null, cv);
    }

    /**
     * Appends one profile row from 23 values. Rows are never replaced, so after several saves the
     * table holds several profiles and queryUserProfile returns the one its loop sees last.
     */
    private void insertUserProfile(
        SQLiteDatabase sdb,
        String uuid,
        String emblem_url_1,
        String emblem_url_2,
        String emblem_url_3,
        String emblem_url_4,
        String emblem_url_5,
        String player_id,
        String player_title,
        String player_name,
        String player_name_color,
        double total_jubility,
        double total_pickup_jubility,
        double total_common_jubility,
        int total_full_combo_cnt,
        int total_excellent_cnt,
        int total_clear_cnt,
        int total_play_cnt,
        String last_play_datetime,
        String last_play_datetime_text,
        String last_play_facility,
        String easite_profile_url,
        String rival_profile_url,
        String save_title_logo_url
    ) {
        // Every profile column gets a value, nulls included, so no column falls back to its schema
        // default.
        ContentValues cv = new ContentValues();
        cv.put("uuid", uuid);
        cv.put("emblem_url_1", emblem_url_1);
        cv.put("emblem_url_2", emblem_url_2);
        cv.put("emblem_url_3", emblem_url_3);
        cv.put("emblem_url_4", emblem_url_4);
        cv.put("emblem_url_5", emblem_url_5);
        cv.put("player_id", player_id);
        cv.put("player_title", player_title);
        cv.put("player_name", player_name);
        cv.put("player_name_color", player_name_color);
        cv.put("total_jubility", total_jubility);
        // The key follows the column spelling in createTables, not the parameter name;
        // queryUserProfile looks up the same spelling, as it does for total_coomon_jubility on the
        // next line.
        cv.put("total_pickup_jubiity", total_pickup_jubility);
        cv.put("total_coomon_jubility", total_common_jubility);
        cv.put("total_full_combo_cnt", total_full_combo_cnt);
        cv.put("total_excellent_cnt", total_excellent_cnt);
        cv.put("total_clear_cnt", total_clear_cnt);
        cv.put("total_play_cnt", total_play_cnt);
        cv.put("last_play_datetime", last_play_datetime);
        cv.put("last_play_datetime_text", last_play_datetime_text);
        cv.put("last_play_facility", last_play_facility);
        cv.put("easite_profile_url", easite_profile_url);
        cv.put("rival_profile_url", rival_profile_url);
        cv.put("save_title_logo_url", save_title_logo_url);
        sdb.insert("tbl_jubeat_user_profile", null, cv);
    }

    /**
     * Level table row: the integer level that queryMusicLevels sorts on, its display text, and
     * four colour strings stored as given, without parsing.
     */
    private void insertMusicLevel(SQLiteDatabase sdb,
                                  int music_level,
                                  String music_level_text,
                                  String music_level_list_color,
                                  String music_level_graph_color,
                                  String music_level_graph_color_fill,
                                  String music_level_detail_color
    ) {
        ContentValues cv = new ContentValues();
        cv.put("music_level", music_level);
        cv.put("music_level_text", music_level_text);
        cv.put("music_level_list_color", music_level_list_color);
        cv.put("music_level_graph_color", music_level_graph_color);
        cv.put("music_level_graph_color_fill", music_level_graph_color_fill);
        cv.put("music_level_detail_color", music_level_detail_color);
        sdb.insert("tbl_jubeat_level_mst", null, cv);
    }

    /**
     * Same shape for difficulties; queryDifficulties reads these six columns back by name and
     * returns an empty list if any is missing.
     */
    private void insertDifficulty(SQLiteDatabase sdb,
                                  int difficulty,
                                  String difficulty_text,
                                  String difficulty_list_color,
                                  String difficulty_graph_color,
                                  String difficulty_graph_color_fill,
                                  String difficulty_detail_color
    ) {
        ContentValues cv = new ContentValues();
        cv.put("difficulty", difficulty);
        cv.put("difficulty_text", difficulty_text);
        cv.put("difficulty_list_color", difficulty_list_color);
        cv.put("difficulty_graph_color", difficulty_graph_color);
        cv.put("difficulty_graph_color_fill", difficulty_graph_color_fill);
        cv.put("difficulty_detail_color", difficulty_detail_color);
        sdb.insert("tbl_jubeat_difficulty_mst", null, cv);
    }

    /**
     * Clear mark row with the integer key, display text and four colour strings; queryClearMarks
     * reads them back sorted on the key.
     */
    private void insertClearMark(SQLiteDatabase sdb,
                                  int clear_mark,
                                  String clear_mark_text,
                                  String clear_mark_list_color,
                                  String clear_mark_graph_color,
                                  String clear_mark_graph_color_fill,
                                  String clear_mark_detail_color
    ) {
        ContentValues cv = new ContentValues();
        cv.put("clear_mark", clear_mark);
        cv.put("clear_mark_text", clear_mark_text);
        cv.put("clear_mark_list_color", clear_mark_list_color);
        cv.put("clear_mark_graph_color", clear_mark_graph_color);
        cv.put("clear_mark_graph_color_fill", clear_mark_graph_color_fill);
        cv.put("clear_mark_detail_color", clear_mark_detail_color);
        sdb.insert("tbl_jubeat_clear_mark_mst", null, cv);
    }

    /**
     * Rating row with the same six-column shape; the colour strings are kept as given and only
     * read back by queryRatings.
     */
    private void insertRating(SQLiteDatabase sdb,
                                 int rating,
                                 String rating_text,
                                 String rating_list_color,
                                 String rating_graph_color,
                                 String rating_graph_color_fill,
                                 String rating_detail_color
    ) {
        ContentValues cv = new ContentValues();
        cv.put("rating", rating);
        cv.put("rating_text", rating_text);
        cv.put("rating_list_color", rating_list_color);
        cv.put("rating_graph_color", rating_graph_color);
        cv.put("rating_graph_color_fill", rating_graph_color_fill);
        cv.put("rating_detail_color", rating_detail_color);
        sdb.insert("tbl_jubeat_rating_mst", null, cv);
    }

    /**
     * Version row; the integer version is the sort key in queryVersions.
     */
    private void insertVersion(SQLiteDatabase sdb,
                              int version,
                              String version_text,
                              String version_list_color,
                              String version_graph_color,
                              String version_graph_color_fill,
                              String version_detail_color
    ) {
        ContentValues cv = new ContentValues();
        cv.put("version", version);
        cv.put("version_text", version_text);
        cv.put("version_list_color", version_list_color);
        cv.put("version_graph_color", version_graph_color);
        cv.put("version_graph_color_fill", version_graph_color_fill);
        cv.put("version_detail_color", version_detail_color);
        sdb.insert("tbl_jubeat_version_mst", null, cv);
    }



    /**
     * Called by the open helper when the file has no stored version, before the first open
     * returns, so the tables exist by the time any insert or query runs.
     */
    @Override
    public void onCreate(SQLiteDatabase sdb) {
        createTables(sdb);
    }

    /**
     * Runs the same statements as onCreate; oldVersion and newVersion are not consulted.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sdb, int oldVersion, int newVersion) {
        createTables(sdb);
    }



    /**
     * Adapts a Callable to RxJava 1's Observable.create: every subscription calls the callable
     * once, on the subscribing thread, and emits its single result then completion, or onError
     * with whatever it threw. No scheduler is applied here, so the database work runs on whichever
     * thread subscribes unless the caller adds subscribeOn.
     */
    private static <T> Observable<T> toObservable(final Callable<T> callable) {
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                try {
                    // The result goes to onNext as is, even when null; queryUserProfile returns
                    // null when no profile row exists.
                    T result = callable.call();
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    // Only exceptions that escape the callable arrive here, such as an open
                    // failure; insert failures inside saveAllData never do, because it catches
                    // them and returns false.
                    subscriber.onError(e);
                }
            }
        });
    }



    /**
     * Per-difficulty totals of played songs; useHardMode picks whether the filter and the summed
     * score use the hard_ or the normal_ columns. The list is built anew on each subscription.
     */
    public Observable<List<JubeatUserScoreModel.DifficultyStat>> loadDifficultyStats(final boolean useHardMode) {
        Callable<List<JubeatUserScoreModel.DifficultyStat>> callable = difficultyStatsCallable(useHardMode);
        // Same Callable-then-wrap pattern as every load method; the Callable itself does nothing
        // until toObservable's subscriber calls it.
        return toObservable(callable);
    }



    /**
     * 難易度リストを取得
     * @return リスト
     */
    public Observable<List<JubeatIndexEntity.JubeatRefineDifficultyEntity>> loadDifficulties(boolean desc) {
        // Emits the whole difficulty table, ascending by difficulty, or descending when desc is
        // true.
        return toObservable(difficultiesCallable(desc));
    }



    /**
     * 楽曲リストを取得
     * @return リスト
     */
    public Observable<List<JubeatMusicEntity>> loadUserMusic(final String selection, final String[] selectionArgs, final String sortOrder) {
        // The three arguments go straight into SQLiteDatabase.query: selection is a WHERE body
        // without the keyword, using ? placeholders, selectionArgs supplies one string per
        // placeholder in order, and sortOrder is an ORDER BY body. A null selection returns all
        // rows, and a null sortOrder leaves the order to SQLite.
        return toObservable(userMusicCallable(selection, selectionArgs, sortOrder));
    }



    /**
     * レベル別の集計を取得
     * @return リスト
     */
    public Observable<List<JubeatUserScoreModel.DifficultyStat>> loadMusicLevelStats(final boolean useHardMode) {
        // Same aggregate as loadDifficultyStats but grouped by music_level, filtered on the same
        // played flag of the chosen mode.
        Callable<List<JubeatUserScoreModel.DifficultyStat>> callable = musicLevelStatsCallable(useHardMode);
        return toObservable(callable);
    }



    /**
     * レベルリストを取得
     * @return リスト
     */
    public Observable<List<JubeatIndexEntity.JubeatRefineMusicLevelEntity>> loadMusicLevels(boolean desc) {
        // Emits the level table sorted on music_level, descending when desc is true.
        return toObservable(musicLevelsCallable(desc));
    }



    /**
     * レート総数を取得
     * @return レート総数
     */
    public Observable<LinkedHashMap<Integer, Float>> loadRatingCounts(final String selection, final String[] selectionArgs, final boolean isHard) {
        // Emits a map from each rating value to the number of song rows holding it, restricted by
        // the caller's selection; isHard switches the grouped column from normal_rating to
        // hard_rating. Keys arrive in descending rating order.
        Callable<LinkedHashMap<Integer, Float>> callable = ratingCountsCallable(selection, selectionArgs, isHard);
        return toObservable(callable);
    }

    /**
     * レートリストを取得
     * @return リスト
     */
    public Observable<List<JubeatIndexEntity.JubeatRefineRatingEntity>> loadRatings(boolean desc) {
        // Emits the rating table sorted on the integer rating.
        return toObservable(ratingsCallable(desc));
    }

    /**
     * ターゲット楽曲を取得
     * @return リスト
     */
    public Observable<List<JubeatIndexEntity.JubeatRefineTargetMusicEntity>> loadTargetMusics(boolean desc) {
        // Emits the target table sorted on target_id.
        return toObservable(targetMusicsCallable(desc));
    }

    /**
     * バージョンのリストを取得
     * @return リスト
     */
    public Observable<List<JubeatIndexEntity.JubeatRefineVersionEntity>> loadVersions(boolean desc) {
        // Emits the version table sorted on version, descending when desc is true.
        return toObservable(versionListCallable(desc));
    }

    /**
     * マーク総数を取得
     * @return マーク総数
     */
    public Observable<LinkedHashMap<Integer, Float>> loadClearMarkCounts(final String selection, final String[] selectionArgs, final boolean isHard) {
        // Works like loadRatingCounts but groups on the clear mark column of the chosen mode.
        Callable<LinkedHashMap<Integer, Float>> callable = clearMarkCountsCallable(selection, selectionArgs, isHard);
        return toObservable(callable);
    }

    /**
     * クリアマークを取得
     * @return リスト
     */
    public Observable<List<JubeatIndexEntity.JubeatRefineClearMarkEntity>> loadClearMarks(boolean desc) {
        // Emits the clear mark table sorted on clear_mark.
        return toObservable(clearMarksCallable(desc));
    }

    /**
     * プロフィールを取得
     * @return プロフィール
     */
    public Observable<JubeatIndexEntity.JubeatUserProfileEntity> loadUserProfile() {
        // Emits the profile row the query visits last, or null when the table is empty or lacks a
        // column.
        return toObservable(userProfileCallable());
    }



    /**
     * Captures the eight arguments in a Callable so saveAllData runs only when a subscriber
     * triggers it. The lists are held by reference, not copied here, so anything a caller adds to
     * them before subscription is saved too.
     */
    private Callable<Boolean> saveAllCallable(
        final List<JubeatMusicEntity> entityMusicList,
        final JubeatIndexEntity.JubeatUserProfileEntity entityProfile,
        final List<JubeatIndexEntity.JubeatRefineMusicLevelEntity> entityMusicLevelList,
        final List<JubeatIndexEntity.JubeatRefineDifficultyEntity> entityDifficultyEntityList,
        final List<JubeatIndexEntity.JubeatRefineClearMarkEntity> entityClearMarkEntityList,
        final List<JubeatIndexEntity.JubeatRefineRatingEntity> entityRatingEntityList,
        final List<JubeatIndexEntity.JubeatRefineVersionEntity> entityVersionEntityList,
        final List<JubeatIndexEntity.JubeatRefineTargetMusicEntity> entityTargetMusicEntityList) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return saveAllData(entityMusicList, entityProfile, entityMusicLevelList, entityDifficultyEntityList, entityClearMarkEntityList, entityRatingEntityList, entityVersionEntityList, entityTargetMusicEntityList);
            }
        };
    }
    /**
     * Each factory below follows one pattern: it captures its arguments as final values and defers
     * the matching query method until call, which toObservable invokes once per subscription.
     */
    private Callable<List<JubeatUserScoreModel.DifficultyStat>> difficultyStatsCallable(final boolean useHardMode) {
        return new Callable<List<JubeatUserScoreModel.DifficultyStat>>() {
            @Override
            public List<JubeatUserScoreModel.DifficultyStat> call() {
                return queryDifficultyStats(useHardMode);
            }
        };
    }
    /**
     * Defers queryDifficulties; desc is fixed when the factory runs, not at subscription.
     */
    private Callable<List<JubeatIndexEntity.JubeatRefineDifficultyEntity>> difficultiesCallable(final boolean desc) {
        return new Callable<List<JubeatIndexEntity.JubeatRefineDifficultyEntity>>() {
            @Override
            public List<JubeatIndexEntity.JubeatRefineDifficultyEntity> call() {
                return queryDifficulties(desc);
            }
        };
    }
    /**
     * Defers queryUserMusic with selection, arguments and order captured; the selectionArgs array
     * is held by reference, so changing its elements before subscription changes the query that
     * runs.
     */
    private Callable<List<JubeatMusicEntity>> userMusicCallable(final String selection, final String[] selectionArgs, final String sortOrder) {
        return new Callable<List<JubeatMusicEntity>>() {
            @Override
            public List<JubeatMusicEntity> call() {
                return queryUserMusic(selection, selectionArgs, sortOrder);
            }
        };
    }
    /**
     * Defers queryMusicLevelStats; like the difficulty factory, it fixes the mode at creation.
     */
    private Callable<List<JubeatUserScoreModel.DifficultyStat>> musicLevelStatsCallable(final boolean useHardMode) {
        return new Callable<List<JubeatUserScoreModel.DifficultyStat>>() {
            @Override
            public List<JubeatUserScoreModel.DifficultyStat> call() {
                return queryMusicLevelStats(useHardMode);
            }
        };
    }
    /**
     * Defers queryMusicLevels with the sort direction fixed at creation.
     */
    private Callable<List<JubeatIndexEntity.JubeatRefineMusicLevelEntity>> musicLevelsCallable(final boolean desc) {
        return new Callable<List<JubeatIndexEntity.JubeatRefineMusicLevelEntity>>() {
            @Override
            public List<JubeatIndexEntity.JubeatRefineMusicLevelEntity> call() {
                return queryMusicLevels(desc);
            }
        };
    }
    /**
     * Defers queryRatingCounts with selection, arguments and mode captured.
     */
    private Callable<LinkedHashMap<Integer, Float>> ratingCountsCallable(final String selection, final String[] selectionArgs, final boolean isHard) {
        return new Callable<LinkedHashMap<Integer, Float>>() {
            @Override
            public LinkedHashMap<Integer, Float> call() {
                return queryRatingCounts(selection, selectionArgs, isHard);
            }
        };
    }
    /**
     * Defers queryRatings with the sort direction fixed at creation.
     */
    private Callable<List<JubeatIndexEntity.JubeatRefineRatingEntity>> ratingsCallable(final boolean desc) {
        return new Callable<List<JubeatIndexEntity.JubeatRefineRatingEntity>>() {
            @Override
            public List<JubeatIndexEntity.JubeatRefineRatingEntity> call() {
                return queryRatings(desc);
            }
        };
    }
    /**
     * Defers queryTargetMusics with the sort direction fixed at creation.
     */
    private Callable<List<JubeatIndexEntity.JubeatRefineTargetMusicEntity>> targetMusicsCallable(final boolean desc) {
        return new Callable<List<JubeatIndexEntity.JubeatRefineTargetMusicEntity>>() {
            @Override
            public List<JubeatIndexEntity.JubeatRefineTargetMusicEntity> call() {
                return queryTargetMusics(desc);
            }
        };
    }
    /**
     * Defers queryVersions with the sort direction fixed at creation.
     */
    private Callable<List<JubeatIndexEntity.JubeatRefineVersionEntity>> versionListCallable(final boolean desc) {
        return new Callable<List<JubeatIndexEntity.JubeatRefineVersionEntity>>() {
            @Override
            public List<JubeatIndexEntity.JubeatRefineVersionEntity> call() {
                return queryVersions(desc);
            }
        };
    }
    /**
     * Defers queryClearMarkCounts with selection, arguments and mode captured.
     */
    private Callable<LinkedHashMap<Integer, Float>> clearMarkCountsCallable(final String selection, final String[] selectionArgs, final boolean isHard) {
        return new Callable<LinkedHashMap<Integer, Float>>() {
            @Override
            public LinkedHashMap<Integer, Float> call() {
                return queryClearMarkCounts(selection, selectionArgs, isHard);
            }
        };
    }
    /**
     * Defers queryClearMarks with the sort direction fixed at creation.
     */
    private Callable<List<JubeatIndexEntity.JubeatRefineClearMarkEntity>> clearMarksCallable(final boolean desc) {
        return new Callable<List<JubeatIndexEntity.JubeatRefineClearMarkEntity>>() {
            @Override
            public List<JubeatIndexEntity.JubeatRefineClearMarkEntity> call() {
                return queryClearMarks(desc);
            }
        };
    }
    /**
     * Defers queryUserProfile, which takes no arguments, so every subscription runs the same
     * query.
     */
    private Callable<JubeatIndexEntity.JubeatUserProfileEntity> userProfileCallable() {
        return new Callable<JubeatIndexEntity.JubeatUserProfileEntity>() {
            @Override
            public JubeatIndexEntity.JubeatUserProfileEntity call() {
                return queryUserProfile();
            }
        };
    }



    /**
     * Groups the played songs of one mode by difficulty and returns one stat per group, in
     * ascending difficulty. Rows whose played flag is not "1" are left out before grouping, so a
     * difficulty with no played songs has no entry at all. For example, three normal-mode rows at
     * difficulty 2 with flag "1" and hi scores 900000, 950000 and 1000000 yield one stat with
     * count 3, sum 2850000 and average 950000.
     */
    private List<JubeatUserScoreModel.DifficultyStat> queryDifficultyStats(boolean useHardMode) {
        SQLiteDatabase sdb = null;
        Cursor cursor = null;
        List<JubeatUserScoreModel.DifficultyStat> difficulties = new ArrayList<>();

        try {
            // DBオープン
            sdb = openDatabase(true);

            // Only the column name is chosen in Java; the value "1" is bound through the
            // placeholder, so it is compared as text, matching the TEXT type of the flag columns.
            String psc = useHardMode ? "hard_played_flg IN (?)" : "normal_played_flg IN (?)";
            String[] psv = { "1" };
            // Concatenated into SUM and AVG below; only these two fixed names can reach the SQL.
            String hiscoreSql = useHardMode ? "hard_hi_score" : "normal_hi_score";

            // Selects difficulty, COUNT(*), SUM and AVG of the chosen score from the song table
            // where the flag matches, grouped by difficulty and ordered ascending. AVG returns a
            // REAL even for integer scores, and within a group SUM equals count times average.
            cursor = sdb.query(
                "tbl_jubeat_user_music",
                new String[]{
                    "difficulty",
                    "COUNT(*) AS count",
                    "SUM(" + hiscoreSql + ") AS sum_score",
                    "AVG(" + hiscoreSql + ") AS avg_score",
                },
                psc,
                psv,
                "difficulty",
                null,
                "difficulty ASC"
            );

            // The aliases become the cursor's column names, so the lookups below ask for count,
            // sum_score and avg_score rather than the expressions.
            int difficulty, index1, index2, index3, index4;

            index1 = cursor.getColumnIndex("difficulty");
            index2 = cursor.getColumnIndex("count");
            index3 = cursor.getColumnIndex("sum_score");
            index4 = cursor.getColumnIndex("avg_score");
            // Any missing column ends the method with the empty list; the finally still closes the
            // cursor and database.
            if (index1 < 0 || index2 < 0 || index3 < 0 || index4 < 0) {
                return difficulties;
            }

            // The count is read with getDouble so all three numbers reach DifficultyStat as
            // doubles.
            while (cursor.moveToNext()) {
                // 難易度
                difficulty = cursor.getInt(index1);
                // 件数
                double count = cursor.getDouble(index2);
                // 合計点
                double scoreSum = cursor.getDouble(index3);
                // 平均点
                double scoreAvg = cursor.getDouble(index4);
                // モデルにセット
                JubeatUserScoreModel.DifficultyStat difficultyStat = new JubeatUserScoreModel.DifficultyStat(difficulty, "", 0, 0, count, scoreSum, scoreAvg);
                // Only the key, count, sum and average come from this query; the empty string and
                // the two zeros are the same for every stat built here.
                difficulties.add(difficultyStat);
            }

        } finally {
            // The cursor is closed before the database it came from; the null checks cover an
            // exception thrown before either was assigned, for instance by openDatabase.
            if (cursor != null) {
                cursor.close();
            }
            if (sdb != null) {
                sdb.close();
            }
        }
        // Empty when no row of the chosen mode is flagged "1".
        return difficulties;
    }



    /**
     * 難易度リストを取得
     * @return リスト
     */
    private List<JubeatIndexEntity.JubeatRefineDifficultyEntity> queryDifficulties(boolean desc) {
        // Reads every difficulty row, ascending by difficulty or descending when desc is true,
        // into entities with the same six fields that insertDifficulty stores.
        SQLiteDatabase sdb = null;
        Cursor cursor = null;
        List<JubeatIndexEntity.JubeatRefineDifficultyEntity> difficulties = new ArrayList<>();

        try {
            // DBオープン
            sdb = openDatabase(true);

            // A null column list selects all columns, which is why each name is looked up on the
            // cursor below rather than assumed by position.
            cursor = sdb.query(
                "tbl_jubeat_difficulty_mst",
                null,
                null,
                null,
                null,
                null,
                desc ? "difficulty DESC" : "difficulty"
            );

            // These locals are overwritten on each pass of the loop; only the entity built from
            // them is kept.
            int difficulty, index1, index2, index3, index4, index5, index6;
            String difficulty_text, difficulty_list_color, difficulty_graph_color, difficulty_graph_color_fill, difficulty_detail_color;

            index1 = cursor.getColumnIndex("difficulty");
            index2 = cursor.getColumnIndex("difficulty_text");
            index3 = cursor.getColumnIndex("difficulty_list_color");
            index4 = cursor.getColumnIndex("difficulty_graph_color");
            index5 = cursor.getColumnIndex("difficulty_graph_color_fill");
            index6 = cursor.getColumnIndex("difficulty_detail_color");
            // All six columns must exist; otherwise an empty list is returned instead of partly
            // filled entities.
            if (index1 < 0 || index2 < 0 || index3 < 0  || index4 < 0 || index5 < 0 || index6 < 0) {
                return difficulties;
            }

            // Each pass builds one entity from the current row; an empty table leaves the list
            // empty.
            while (cursor.moveToNext()) {
                // 難易度
                difficulty = cursor.getInt(index1);
                // 難易度テキスト
                difficulty_text = cursor.getString(index2);
                // 一覧の文字色
                difficulty_list_color = cursor.getString(index3);
                // グラフの線色
                difficulty_graph_color = cursor.getString(index4);
                // グラフの塗色
                difficulty_graph_color_fill = cursor.getString(index5);
                // 詳細表示の文字色
                difficulty_detail_color = cursor.getString(index6);
                // モデルにセット
                JubeatIndexEntity.JubeatRefineDifficultyEntity entity = new JubeatIndexEntity.JubeatRefineDifficultyEntity(difficulty, difficulty_text, difficulty_list_color, difficulty_graph_color, difficulty_graph_color_fill, difficulty_detail_color);
                difficulties.add(entity);
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (sdb != null) {
                sdb.close();
            }
        }
        // Never null, only possibly empty.
        return difficulties;
    }



    /**
     * 楽曲リストを取得
     * @return リスト
     */
    private List<JubeatMusicEntity> queryUserMusic(String selection, String[] selectionArgs, String sortOrder) {
        // Reads song rows filtered, bound and sorted exactly as the caller specifies, and turns
        // each row into a JubeatMusicEntity carrying all 37 columns. Building a valid selection,
        // with one selectionArgs entry per placeholder, is up to the caller.
        SQLiteDatabase sdb = null;
        Cursor cursor = null;
        List<JubeatMusicEntity> entityList = new ArrayList<>();

        try {
            // DBオープン
            sdb = openDatabase(true);

            // The caller's selection, arguments and sortOrder pass through unchanged; no grouping
            // or HAVING is applied.
            cursor = sdb.query(
                "tbl_jubeat_user_music",
                null,
                selection,
                selectionArgs,
                null,
                null,
                sortOrder
            );

            // Index N and value N refer to the same column, numbered in the schema's column order,
            // and the constructor below takes the values positionally in that order.
            int
                index01,
                index02,
                index03,
                index04,
                index05,
                index06,
                index07,
                index08,
                index09,
                index10,
                index11,
                index12,
                index13,
                index14,
                index15,
                index16,
                index17,
                index18,
                index19,
                index20,
                index21,
                index22,
                index23,
                index24,
                index25,
                index26,
                index27,
                index28,
                index29,
                index30,
                index31,
                index32,
                index33,
                index34,
                index35,
                index36,
                index37
                ;
            // Values are split by Java type so each uses the cursor getter matching its column:
            // getString for TEXT, getInt for INTEGER, getDouble for REAL.
            String
                value01,
                value02,
                value03,
                value04,
                value06,
                value12,
                value17,
                value24,
                value29,
                value36,
                value37
                ;
            int
                value05,
                value07,
                value08,
                value09,
                value10,
                value11,
                value13,
                value14,
                value15,
                value16,
                value20,
                value21,
                value22,
                value23,
                value25,
                value26,
                value27,
                value28,
                value32,
                value33,
                value35
                ;
            double
                value18,
                value19,
                value30,
                value31,
                value34
                ;

            // Looking up each column by name keeps the reads independent of where SQLite places
            // that column in the result.
            index01 = cursor.getColumnIndex("history_id");
            index02 = cursor.getColumnIndex("music_id"  );
            index03 = cursor.getColumnIndex("music_name")          ;
            index04 = cursor.getColumnIndex("music_name_reading_text")          ;
            index05 = cursor.getColumnIndex("music_level")         ;
            index06 = cursor.getColumnIndex("artist_name")         ;
            index07 = cursor.getColumnIndex("difficulty")          ;
            index08 = cursor.getColumnIndex("normal_clear_mark")   ;
            index09 = cursor.getColumnIndex("normal_rating")       ;
            index10 = cursor.getColumnIndex("normal_ranking")      ;
            index11 = cursor.getColumnIndex("normal_hi_score")     ;
            index12 = cursor.getColumnIndex("normal_hi_score_date");
            index13 = cursor.getColumnIndex("normal_play_cnt")     ;
            index14 = cursor.getColumnIndex("normal_clear_cnt")    ;
            index15 = cursor.getColumnIndex("normal_full_combo_cnt")  ;
            index16 = cursor.getColumnIndex("normal_exc_cnt")      ;
            index17 = cursor.getColumnIndex("normal_played_flg")   ;
            index18 = cursor.getColumnIndex("normal_jubility")     ;
            index19 = cursor.getColumnIndex("normal_music_rate_string");
            index20 = cursor.getColumnIndex("hard_clear_mark")     ;
            index21 = cursor.getColumnIndex("hard_rating")         ;
            index22 = cursor.getColumnIndex("hard_ranking")        ;
            index23 = cursor.getColumnIndex("hard_hi_score")       ;
            index24 = cursor.getColumnIndex("hard_hi_score_date")  ;
            index25 = cursor.getColumnIndex("hard_play_cnt")       ;
            index26 = cursor.getColumnIndex("hard_clear_cnt")      ;
            index27 = cursor.getColumnIndex("hard_full_combo_cnt")    ;
            index28 = cursor.getColumnIndex("hard_exc_cnt")        ;
            index29 = cursor.getColumnIndex("hard_played_flg")     ;
            index30 = cursor.getColumnIndex("hard_jubility")       ;
            index31 = cursor.getColumnIndex("hard_music_rate_string");
            index32 = cursor.getColumnIndex("version")             ;
            index33 = cursor.getColumnIndex("target_music")        ;
            index34 = cursor.getColumnIndex("jubility")            ;
            index35 = cursor.getColumnIndex("total_play_cnt")      ;
            index36 = cursor.getColumnIndex("jacket_illust_url")   ;
            index37 = cursor.getColumnIndex("license_txt")         ;

            // One entity per row, appended in cursor order, which is the caller's sortOrder when
            // one was given.
            while (cursor.moveToNext()) {
                value01 = cursor.getString(index01);
                value02 = cursor.getString(index02);
                value03 = cursor.getString(index03);
                value04 = cursor.getString(index04);
                value05 = cursor.getInt(index05);
                value06 = cursor.getString(index06);
                value07 = cursor.getInt(index07);
                value08 = cursor.getInt(index08);
                value09 = cursor.getInt(index09);
                value10 = cursor.getInt(index10);
                value11 = cursor.getInt(index11);
                value12 = cursor.getString(index12);
                value13 = cursor.getInt(index13);
                value14 = cursor.getInt(index14);
                value15 = cursor.getInt(index15);
                value16 = cursor.getInt(index16);
                value17 = cursor.getString(index17);
                value18 = cursor.getDouble(index18);
                value19 = cursor.getDouble(index19);
                value20 = cursor.getInt(index20);
                value21 = cursor.getInt(index21);
                value22 = cursor.getInt(index22);
                value23 = cursor.getInt(index23);
                value24 = cursor.getString(index24);
                value25 = cursor.getInt(index25);
                value26 = cursor.getInt(index26);
                value27 = cursor.getInt(index27);
                value28 = cursor.getInt(index28);
                value29 = cursor.getString(index29);
                value30 = cursor.getDouble(index30);
                value31 = cursor.getDouble(index31);
                value32 = cursor.getInt(index32);
                value33 = cursor.getInt(index33);
                value34 = cursor.getDouble(index34);
                value35 = cursor.getInt(index35);
                value36 = cursor.getString(index36);
                value37 = cursor.getString(index37);

                // All 37 values go positionally; swapping two of the same type still compiles but
                // puts one field's data in another.
                JubeatMusicEntity entityMusic = new JubeatMusicEntity(
                    value01,
                    value02,
                    value03,
                    value04,
                    value05,
                    value06,
                    value07,
                    value08,
                    value09,
                    value10,
                    value11,
                    value12,
                    value13,
                    value14,
                    value15,
                    value16,
                    value17,
                    value18,
                    value19,
                    value20,
                    value21,
                    value22,
                    value23,
                    value24,
                    value25,
                    value26,
                    value27,
                    value28,
                    value29,
                    value30,
                    value31,
                    value32,
                    value33,
                    value34,
                    value35,
                    value36,
                    value37
                );
                entityList.add(entityMusic);
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (sdb != null) {
                sdb.close();
            }
        }
        // Empty when no row matches the selection.
        return entityList;
    }



    /**
     * マーク総数を取得
     * @return マーク総数
     */
    private LinkedHashMap<Integer, Float> queryClearMarkCounts(String selection, String[] selectionArgs, boolean isHard) {
        // Counts song rows per clear mark value of one mode, restricted by the caller's selection,
        // and returns them as a map in descending clear mark order. For example, normal clear
        // marks 3, 3 and 1 among the selected rows give the map {3=2.0, 1=1.0}. A clear mark held
        // by no selected row gets no key, not a zero.
        SQLiteDatabase sdb = null;
        Cursor cursor = null;
        LinkedHashMap<Integer, Float> map = new LinkedHashMap<>();

        try {
            // DBオープン
            sdb = openDatabase(true);

            // The grouping column appears three times, as the selected column, the GROUP BY key
            // and the ORDER BY key, so isHard switches all three together.
            String groupBy = isHard ? "hard_clear_mark" : "normal_clear_mark";
            String desc = isHard ? "hard_clear_mark DESC" : "normal_clear_mark DESC";
            // Alias of the COUNT(*) column, used both in the projection and for the index lookup,
            // so the two stay in step.
            String total = "total";

            // The caller's selection and arguments filter rows before grouping; a null selection
            // counts every song row.
            cursor = sdb.query(
                "tbl_jubeat_user_music",
                new String[]{ groupBy, "COUNT(*) AS " + total },
                selection,
                selectionArgs,
                groupBy,
                null,
                desc
            );

            // clearMark is reassigned for each row; the map keeps the values.
            int clearMark, index1, index2;

            index1 = cursor.getColumnIndex(groupBy);
            index2 = cursor.getColumnIndex(total);
            // Either column missing returns the empty map.
            if (index1 < 0 || index2 < 0) {
                return map;
            }

            // LinkedHashMap keeps insertion order, so iterating the map yields the keys in the
            // descending order the query returned them. Counts are read as int and widened to
            // float for the map value.
            while (cursor.moveToNext()) {
                // クリアマーク
                clearMark = cursor.getInt(index1);
                // 件数
                float count = cursor.getInt(index2);
                // マップに格納
                map.put(clearMark, count);
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (sdb != null) {
                sdb.close();
            }
        }
        // Empty when the selection matches no row.
        return map;
    }



    /**
     * クリアマークリストを取得
     * @return リスト
     */
    private List<JubeatIndexEntity.JubeatRefineClearMarkEntity> queryClearMarks(boolean desc) {
        // Reads the whole clear mark table sorted on clear_mark, ascending unless desc is true.
        SQLiteDatabase sdb = null;
        Cursor cursor = null;
        List<JubeatIndexEntity.JubeatRefineClearMarkEntity> clearMarks = new ArrayList<>();

        try {
            // DBオープン
            sdb = openDatabase(true);

            cursor = sdb.query(
                "tbl_jubeat_clear_mark_mst",
                null,
                null,
                null,
                null,
                null,
                desc ? "clear_mark DESC" : "clear_mark"
            );

            // Loop locals reused per row; each row's values end up only in its entity.
            int clearMark, index1, index2, index3, index4, index5, index6;
            String clearMarkText, clearMarkListColor, clearMarkGraphColor, clearMarkGraphColorFill, clearMarkDetailColor;

            index1 = cursor.getColumnIndex("clear_mark");
            index2 = cursor.getColumnIndex("clear_mark_text");
            index3 = cursor.getColumnIndex("clear_mark_list_color");
            index4 = cursor.getColumnIndex("clear_mark_graph_color");
            index5 = cursor.getColumnIndex("clear_mark_graph_color_fill");
            index6 = cursor.getColumnIndex("clear_mark_detail_color");
            // Any missing column returns the empty list.
            if (index1 < 0 || index2 < 0 || index3 < 0 || index4 < 0 || index5 < 0 || index6 < 0) {
                return clearMarks;
            }

            // One entity per row in the sorted order; an empty table gives an empty list.
            while (cursor.moveToNext()) {
                // クリアマーク
                clearMark = cursor.getInt(index1);
                // クリアマークテキスト
                clearMarkText = cursor.getString(index2);
                // 一覧の文字色
                clearMarkListColor = cursor.getString(index3);
                // グラフの線色
                clearMarkGraphColor = cursor.getString(index4);
                // グラフの塗色
                clearMarkGraphColorFill = cursor.getString(index5);
                // 詳細表示の文字色
                clearMarkDetailColor = cursor.getString(index6);
                // モデルにセット
                JubeatIndexEntity.JubeatRefineClearMarkEntity entity = new JubeatIndexEntity.JubeatRefineClearMarkEntity(
                    clearMark,
                    clearMarkText,
                    clearMarkListColor,
                    clearMarkGraphColor,
                    clearMarkGraphColorFill,
                    clearMarkDetailColor
                );
                clearMarks.add(entity);
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (sdb != null) {
                sdb.close();
            }
        }
        return clearMarks;
    }



    /**
     * レベル別の集計を取得
     * @return リスト
     */
    private List<JubeatUserScoreModel.DifficultyStat> queryMusicLevelStats(boolean useHardMode) {
        // Same aggregate as queryDifficultyStats but grouped by music_level: two hard-mode rows at
        // level 9 flagged "1" with hard hi scores 800000 and 1000000 give one stat with count 2,
        // sum 1800000 and average 900000. The level is passed to DifficultyStat where
        // queryDifficultyStats passes the difficulty.
        SQLiteDatabase sdb = null;
        Cursor cursor = null;
        List<JubeatUserScoreModel.DifficultyStat> difficulties = new ArrayList<>();

        try {
            // DBオープン
            sdb = openDatabase(true);

            String psc = useHardMode ? "hard_played_flg IN (?)" : "normal_played_flg IN (?)";
            String[] psv = { "1" };
            // Like the difficulty query, only these two fixed column names can be concatenated
            // into the aggregate expressions.
            String hiscoreSql = useHardMode ? "hard_hi_score" : "normal_hi_score";

            // Level groups come back ascending by music_level, and a level with no flagged row is
            // absent rather than zero.
            cursor = sdb.query(
                "tbl_jubeat_user_music",
                new String[]{
                    "music_level",
                    "COUNT(*) AS count",
                    "SUM(" + hiscoreSql + ") AS sum_score",
                    "AVG(" + hiscoreSql + ") AS avg_score",
                },
                psc,
                psv,
                "music_level",
                null,
                "music_level ASC"
            );

            // The aliases below are looked up as cursor column names, exactly as in
            // queryDifficultyStats.
            int musicLevel, index1, index2, index3, index4;

            index1 = cursor.getColumnIndex("music_level");
            index2 = cursor.getColumnIndex("count");
            index3 = cursor.getColumnIndex("sum_score");
            index4 = cursor.getColumnIndex("avg_score");
            // Any missing alias or column returns the empty list.
            if (index1 < 0 || index2 < 0 || index3 < 0 || index4 < 0) {
                return difficulties;
            }

            // Count, sum and average all leave the cursor as doubles.
            while (cursor.moveToNext()) {
                // 楽曲レベル
                musicLevel = cursor.getInt(index1);
                // 件数
                double count = cursor.getDouble(index2);
                // 合計点
                double scoreSum = cursor.getDouble(index3);
                // 平均点
                double scoreAvg = cursor.getDouble(index4);
                // モデルにセット
                JubeatUserScoreModel.DifficultyStat difficultyStat = new JubeatUserScoreModel.DifficultyStat(musicLevel, "", 0, 0, count, scoreSum, scoreAvg);
                // As with difficulties, the empty string and the two zeros are constant for every
                // stat built here.
                difficulties.add(difficultyStat);
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (sdb != null) {
                sdb.close();
            }
        }
        // Empty when no song of the chosen mode is flagged "1".
        return difficulties;
    }



    /**
     * レベルリストを取得
     * @return リスト
     */
    private List<JubeatIndexEntity.JubeatRefineMusicLevelEntity> queryMusicLevels(boolean desc) {
        // Reads the level table sorted on music_level, ascending unless desc is true.
        SQLiteDatabase sdb = null;
        Cursor cursor = null;
        List<JubeatIndexEntity.JubeatRefineMusicLevelEntity> musicLevels = new ArrayList<>();

        try {
            // DBオープン
            sdb = openDatabase(true);

            cursor = sdb.query(
                "tbl_jubeat_level_mst",
                null,
                null,
                null,
                null,
                null,
                desc ? "music_level DESC" : "music_level"
            );

            // Loop locals reused per row; each row's values end up only in its entity.
            int musicLevel, index1, index2, index3, index4, index5, index6;
            String musicLevelText, musicLevelListColor, musicLevelGraphColor, musicLevelGraphColorFill, musicLevelDetailColor;

            index1 = cursor.getColumnIndex("music_level");
            index2 = cursor.getColumnIndex("music_level_text");
            index3 = cursor.getColumnIndex("music_level_list_color");
            index4 = cursor.getColumnIndex("music_level_graph_color");
            index5 = cursor.getColumnIndex("music_level_graph_color_fill");
            index6 = cursor.getColumnIndex("music_level_detail_color");
            // All six columns must exist, or the empty list is returned.
            if (index1 < 0 || index2 < 0 || index3 < 0  || index4 < 0 || index5 < 0 || index6 < 0) {
                return musicLevels;
            }

            // One entity per row in sorted order.
            while (cursor.moveToNext()) {
                // レベル
                musicLevel = cursor.getInt(index1);
                // レベルテキスト
                musicLevelText = cursor.getString(index2);
                // 一覧の文字色
                musicLevelListColor = cursor.getString(index3);
                // グラフの線色
                musicLevelGraphColor = cursor.getString(index4);
                // グラフの塗色
                musicLevelGraphColorFill = cursor.getString(index5);
                // 詳細表示の文字色
                musicLevelDetailColor = cursor.getString(index6);
                // モデルにセット
                JubeatIndexEntity.JubeatRefineMusicLevelEntity entity = new JubeatIndexEntity.JubeatRefineMusicLevelEntity(musicLevel, musicLevelText, musicLevelListColor, musicLevelGraphColor, musicLevelGraphColorFill, musicLevelDetailColor);
                musicLevels.add(entity);
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (sdb != null) {
                sdb.close();
            }
        }
        // Never null, only possibly empty.
        return musicLevels;
    }



    /**
     * レート総数を取得
     * @return レート総数
     */
    private LinkedHashMap<Integer, Float> queryRatingCounts(String selection, String[] selectionArgs, boolean isHard) {
        // Counts song rows per rating value of one mode under the caller's selection: selected
        // rows with normal ratings 5, 7 and 7 give {7=2.0, 5=1.0}, keys in descending rating
        // order. A rating no selected row holds gets no key.
        SQLiteDatabase sdb = null;
        Cursor cursor = null;
        LinkedHashMap<Integer, Float> map = new LinkedHashMap<>();

        try {
            // DBオープン
            sdb = openDatabase(true);

            // One choice of mode drives the projected column, the GROUP BY key and, on the next
            // line, the ORDER BY key.
            String groupBy = isHard ? "hard_rating" : "normal_rating";
            String desc = isHard ? "hard_rating DESC" : "normal_rating DESC";
            // Shared alias for the COUNT(*) column and its lookup.
            String total = "total";

            // The caller's selection filters before grouping; a null selection counts all song
            // rows.
            cursor = sdb.query(
                "tbl_jubeat_user_music",
                new String[]{ groupBy, "COUNT(*) AS " + total },
                selection,
                selectionArgs,
                groupBy,
                null,
                desc
            );

            int rating, index1, index2;

            index1 = cursor.getColumnIndex(groupBy);
            index2 = cursor.getColumnIndex(total);
            // Either column missing returns the empty map.
            if (index1 < 0 || index2 < 0) {
                return map;
            }

            // Insertion into the LinkedHashMap keeps the descending rating order of the cursor;
            // counts are widened from int to float.
            while (cursor.moveToNext()) {
                // レート値
                rating = cursor.getInt(index1);
                // 件数
                float count = cursor.getInt(index2);
                // マップに格納
                map.put(rating, count);
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (sdb != null) {
                sdb.close();
            }
        }
        // Empty when the selection matches no row.
        return map;
    }



    /**
     * レートリストを取得
     * @return リスト
     */
    private List<JubeatIndexEntity.JubeatRefineRatingEntity> queryRatings(boolean desc) {
        // Reads the rating table sorted on rating, ascending unless desc is true.
        SQLiteDatabase sdb = null;
        Cursor cursor = null;
        List<JubeatIndexEntity.JubeatRefineRatingEntity> ratings = new ArrayList<>();

        try {
            // DBオープン
            sdb = openDatabase(true);

            cursor = sdb.query(
                "tbl_jubeat_rating_mst",
                null,
                null,
                null,
                null,
                null,
                desc ? "rating DESC" : "rating"
            );

            // Loop locals reused per row; each row's values end up only in its entity.
            int rating, index1, index2, index3, index4, index5, index6;
            String ratingText, ratingListColor, ratingGraphColor, ratingGraphColorFill, ratingDetailColor;

            index1 = cursor.getColumnIndex("rating");
            index2 = cursor.getColumnIndex("rating_text");
            index3 = cursor.getColumnIndex("rating_list_color");
            index4 = cursor.getColumnIndex("rating_graph_color");
            index5 = cursor.getColumnIndex("rating_graph_color_fill");
            index6 = cursor.getColumnIndex("rating_detail_color");
            // All six columns must exist, or the empty list is returned.
            if (index1 < 0 || index2 < 0 || index3 < 0  || index4 < 0 || index5 < 0 || index6 < 0) {
                return ratings;
            }

            // One entity per row in sorted order.
            while (cursor.moveToNext()) {
                // レート
                rating = cursor.getInt(index1);
                // レートテキスト
                ratingText = cursor.getString(index2);
                // 一覧の文字色
                ratingListColor = cursor.getString(index3);
                // グラフの線色
                ratingGraphColor = cursor.getString(index4);
                // グラフの塗色
                ratingGraphColorFill = cursor.getString(index5);
                // 詳細表示の文字色
                ratingDetailColor = cursor.getString(index6);
                // レコードを追加
                JubeatIndexEntity.JubeatRefineRatingEntity entity = new JubeatIndexEntity.JubeatRefineRatingEntity(rating, ratingText, ratingListColor, ratingGraphColor, ratingGraphColorFill, ratingDetailColor);
                ratings.add(entity);
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (sdb != null) {
                sdb.close();
            }
        }
        return ratings;
    }



    /**
     * ターゲットリストを取得
     * @return リスト
     */
    private List<JubeatIndexEntity.JubeatRefineTargetMusicEntity> queryTargetMusics(boolean desc) {
        // Reads the two-column target table sorted on target_id, ascending unless desc is true.
        SQLiteDatabase sdb = null;
        Cursor cursor = null;
        List<JubeatIndexEntity.JubeatRefineTargetMusicEntity> targetMusics = new ArrayList<>();

        try {
            // DBオープン
            sdb = openDatabase(true);

            cursor = sdb.query(
                "tbl_jubeat_target_music_mst",
                null,
                null,
                null,
                null,
                null,
                desc ? "target_id DESC" : "target_id"
            );

            int targetId, index1, index2;
            String targetText;

            index1 = cursor.getColumnIndex("target_id");
            index2 = cursor.getColumnIndex("target_text");
            // Both columns must exist, or the empty list is returned.
            if (index1 < 0 || index2 < 0) {
                return targetMusics;
            }

            // One entity per row; an empty table gives an empty list.
            while (cursor.moveToNext()) {
                targetId = cursor.getInt(index1);
                targetText = cursor.getString(index2);
                JubeatIndexEntity.JubeatRefineTargetMusicEntity entity = new JubeatIndexEntity.JubeatRefineTargetMusicEntity(targetId, targetText);
                targetMusics.add(entity);
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (sdb != null) {
                sdb.close();
            }
        }
        return targetMusics;
    }



    /**
     * バージョンリストを取得
     * @return リスト
     */
    private List<JubeatIndexEntity.JubeatRefineVersionEntity> queryVersions(boolean desc) {
        // Reads the version table sorted on version, ascending unless desc is true.
        SQLiteDatabase sdb = null;
        Cursor cursor = null;
        List<JubeatIndexEntity.JubeatRefineVersionEntity> versions = new ArrayList<>();

        try {
            // DBオープン
            sdb = openDatabase(true);

            cursor = sdb.query(
                "tbl_jubeat_version_mst",
                null,
                null,
                null,
                null,
                null,
                desc ? "version DESC" : "version"
            );

            // Loop locals reused per row; each row's values end up only in its entity.
            int version, index1, index2, index3, index4, index5, index6;
            String versionText, versionListColor, versionGraphColor, versionGraphColorFill, versionDetailColor;

            index1 = cursor.getColumnIndex("version");
            index2 = cursor.getColumnIndex("version_text");
            index3 = cursor.getColumnIndex("version_list_color");
            index4 = cursor.getColumnIndex("version_graph_color");
            index5 = cursor.getColumnIndex("version_graph_color_fill");
            index6 = cursor.getColumnIndex("version_detail_color");
            // All six columns must exist, or the empty list is returned.
            if (index1 < 0 || index2 < 0 || index3 < 0  || index4 < 0 || index5 < 0 || index6 < 0) {
                return versions;
            }

            // One entity per row in sorted order.
            while (cursor.moveToNext()) {
                // バージョン
                version = cursor.getInt(index1);
                // バージョンテキスト
                versionText = cursor.getString(index2);
                // 一覧の文字色
                versionListColor = cursor.getString(index3);
                // グラフの線色
                versionGraphColor = cursor.getString(index4);
                // グラフの塗色
                versionGraphColorFill = cursor.getString(index5);
                // 詳細表示の文字色
                versionDetailColor = cursor.getString(index6);
                // モデルにセット
                JubeatIndexEntity.JubeatRefineVersionEntity entity = new JubeatIndexEntity.JubeatRefineVersionEntity(version, versionText, versionListColor, versionGraphColor, versionGraphColorFill, versionDetailColor);
                versions.add(entity);
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (sdb != null) {
                sdb.close();
            }
        }
        return versions;
    }



    /**
     * プロフィールを読み込み
     * @return プロフィール
     */
    private JubeatIndexEntity.JubeatUserProfileEntity queryUserProfile() {
        // Reads the profile table with no filter or order and keeps one entity. Returns null in
        // two cases: when any of the 23 columns is missing, and when the table has no rows.
        SQLiteDatabase sdb = null;
        Cursor cursor = null;
        JubeatIndexEntity.JubeatUserProfileEntity entity = null;

        try {
            // DBオープン
            sdb = openDatabase(true);

            // Null for every argument but the table name: all columns, all rows, no ordering.
            cursor = sdb.query(
                "tbl_jubeat_user_profile",
                null,
                null,
                null,
                null,
                null,
                null
            );

            int
                index1,
                index2,
                index3,
                index4,
                index5,
                index6,
                index7,
                index8,
                index9,
                index10,
                index11,
                index12,
                index13,
                index14,
                index15,
                index16,
                index17,
                index18,
                index19,
                index20,
                index21,
                index22,
                index23
                ;

            // Each lookup spells the column as createTables does, including total_pickup_jubiity
            // and total_coomon_jubility.
            index1 = cursor.getColumnIndex("uuid");
            index2 = cursor.getColumnIndex("emblem_url_1");
            index3 = cursor.getColumnIndex("emblem_url_2");
            index4 = cursor.getColumnIndex("emblem_url_3");
            index5 = cursor.getColumnIndex("emblem_url_4");
            index6 = cursor.getColumnIndex("emblem_url_5");
            index7 = cursor.getColumnIndex("player_id");
            index8 = cursor.getColumnIndex("player_title");
            index9 = cursor.getColumnIndex("player_name");
            index10 = cursor.getColumnIndex("player_name_color");
            index11 = cursor.getColumnIndex("total_jubility");
            index12 = cursor.getColumnIndex("total_pickup_jubiity");
            index13 = cursor.getColumnIndex("total_coomon_jubility");
            index14 = cursor.getColumnIndex("total_full_combo_cnt");
            index15 = cursor.getColumnIndex("total_excellent_cnt");
            index16 = cursor.getColumnIndex("total_clear_cnt");
            index17 = cursor.getColumnIndex("total_play_cnt");
            index18 = cursor.getColumnIndex("last_play_datetime");
            index19 = cursor.getColumnIndex("last_play_datetime_text");
            index20 = cursor.getColumnIndex("last_play_facility");
            index21 = cursor.getColumnIndex("easite_profile_url");
            index22 = cursor.getColumnIndex("rival_profile_url");
            index23 = cursor.getColumnIndex("save_title_logo_url");

            if (
                index1 < 0 ||
                index2 < 0 ||
                index3 < 0 ||
                index4 < 0 ||
                index5 < 0 ||
                index6 < 0 ||
                index7 < 0 ||
                index8 < 0 ||
                index9 < 0 ||
                index10 < 0 ||
                index11 < 0 ||
                index12 < 0 ||
                index13 < 0 ||
                index14 < 0 ||
                index15 < 0 ||
                index16 < 0 ||
                index17 < 0 ||
                index18 < 0 ||
                index19 < 0 ||
                index20 < 0 ||
                index21 < 0 ||
                index22 < 0 ||
                index23 < 0
            ) {
                // A missing column returns null, not an empty entity, so loadUserProfile emits
                // null in that case.
                return null;
            }

            // 複数レコードがある場合は最後のレコードを採用
            while (cursor.moveToNext()) {
                // Every row is read in full and replaces entity, so only the row visited last
                // survives; with a single row, that row is returned.
                String uuid = cursor.getString(index1);
                String emblem_url_1 = cursor.getString(index2);
                String emblem_url_2 = cursor.getString(index3);
                String emblem_url_3 = cursor.getString(index4);
                String emblem_url_4 = cursor.getString(index5);
                String emblem_url_5 = cursor.getString(index6);
                String player_id = cursor.getString(index7);
                String player_title = cursor.getString(index8);
                String player_name = cursor.getString(index9);
                String player_name_color = cursor.getString(index10);
                double total_jubility = cursor.getDouble(index11);
                double total_pickup_jubility = cursor.getDouble(index12);
                double total_common_jubility = cursor.getDouble(index13);
                int total_full_combo_cnt = cursor.getInt(index14);
                int total_excellent_cnt = cursor.getInt(index15);
                int total_clear_cnt = cursor.getInt(index16);
                int total_play_cnt = cursor.getInt(index17);
                String last_play_datetime = cursor.getString(index18);
                String last_play_datetime_text = cursor.getString(index19);
                String last_play_facility = cursor.getString(index20);
                String easite_profile_url = cursor.getString(index21);
                String rival_profile_url = cursor.getString(index22);
                String save_title_logo_url = cursor.getString(index23);
                // The constructor takes the 23 values positionally in schema order; swapping two
                // of the same type still compiles.
                entity = new JubeatIndexEntity.JubeatUserProfileEntity(
                    uuid,
                    emblem_url_1,
                    emblem_url_2,
                    emblem_url_3,
                    emblem_url_4,
                    emblem_url_5,
                    player_id,
                    player_title,
                    player_name,
                    player_name_color,
                    total_jubility,
                    total_pickup_jubility,
                    total_common_jubility,
                    total_full_combo_cnt,
                    total_excellent_cnt,
                    total_clear_cnt,
                    total_play_cnt,
                    last_play_datetime,
                    last_play_datetime_text,
                    last_play_facility,
                    easite_profile_url,
                    rival_profile_url,
                    save_title_logo_url
                );
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (sdb != null) {
                sdb.close();
            }
        }
        // Still null if the loop never ran because the table was empty.
        return entity;
    }
}
