/*
 * Holds one chart's record for one player. It includes owner ids, song and artist text, and level,
 * difficulty, clear type and score grade, each as a number with a text label and four color
 * strings. It also holds the latest score and judgement counts, play counters, string flags,
 * previous values of the grade, clear, score and counters, whole-store totals and a play count
 * rank. Instances are built in one call to the long constructor and then read through public
 * fields, with no getters, setters or derived values.
 */
package jp.obririx.eam.link.entities;

/**
 * Fields are public and mutable, so any holder can change a value after construction. Nothing
 * keeps a text label in step with its number, or a color string in step with its label.
 */
public class SdvxMusicEntity {


    /** ユーザID*/
    public String uuid;
    /** プレイヤーID*/
    public String player_id;


    /** 曲ID */
    public String music_id;
    /** 曲名*/
    public String music_name;
    /** 曲名の読み*/
    public String music_name_reading_text;
    /** 難易度 */
    public int music_level;
    /** 難易度ラベル*/
    public String music_level_text;
    /** カラーコード*/
    public String music_level_list_color;
    /** カラーコード*/
    public String music_level_graph_color;
    /** カラーコード*/
    public String music_level_graph_color_fill;
    /** カラーコード*/
    public String music_level_detail_color;
    /** アーティスト名 */
    public String artist_name;
    /** アーティスト名の読み*/
    public String artist_name_reading_text;
    /** 難易度のID */
    public int difficulty;
    /** 難易度 */
    public String difficulty_text;
    /** カラーコード*/
    public String difficulty_list_color;
    /** カラーコード*/
    public String difficulty_graph_color;
    /** カラーコード*/
    public String difficulty_graph_color_fill;
    /** カラーコード*/
    public String difficulty_detail_color;



    /** クリアタイプ */
    public int clear_type;
    /** クリアタイプ */
    public String clear_type_text;
    /** カラーコード*/
    public String clear_type_list_color;
    /** カラーコード*/
    public String clear_type_graph_color;
    /** カラーコード*/
    public String clear_type_graph_color_fill;
    /** カラーコード*/
    public String clear_type_detail_color;



    /** 数値表記のスコアグレードランク */
    public int score_grade;
    /** スコアグレード */
    public String score_grade_text;
    /** カラーコード*/
    public String score_grade_list_color;
    /** カラーコード*/
    public String score_grade_graph_color;
    /** カラーコード*/
    public String score_grade_graph_color_fill;
    /** カラーコード*/
    public String score_grade_detail_color;



    /** ハイスコア*/
    public int hi_score;
    /** ハイスコアの日付 */
    public String hi_score_date;

    /** criticalの数*/
    public int critical;
    /** nearの数*/
    public int near;
    /** errorの数*/
    public int error;
    /** コンボ */
    public int combo;

    /** 下画面BTN成功率*/
    public int btn_rate;
    /** 下画面Hold成功率*/
    public int long_rate;
    /** つまみ回転率*/
    public int vol_rate;
    /** Effected BY*/
    public String effect_artist;
    /** Illustrated BY*/
    public String illustrator;

    /** 画像URL */
    public String jacket_illust_url;

    /** 初プレイからのローカルプレイ回数*/
    public int number_of_plays;
    /** 初プレイからのクリア回数*/
    public int clear_count;
    /** 初プレイからの最大繋がり数*/
    public int ultimate_chain_count;
    /** 初プレイからのパーフェクト回数*/
    public int perfect_count;

    /** VOLFORCE*/
    public double volforce;

    /** お気に入りフラグ*/
    public String favorite_flg;

    /** 未プレイフラグ*/
    public String played_flg;

    /** スコア更新フラグ*/
    public String old_score_update_flg;



    /** 前回値：数値表記のスコアグレードランク */
    public int old_score_grade;
    /** 前回値：スコアグレード */
    public String old_score_grade_text;
    /** 前回値：カラーコード*/
    public String old_score_grade_list_color;
    /** 前回値：カラーコード*/
    public String old_score_grade_graph_color;
    /** 前回値：カラーコード*/
    public String old_score_grade_graph_color_fill;
    /** 前回値：カラーコード*/
    public String old_score_grade_detail_color;

    /** 前回値：クリアタイプ */
    public int old_clear_type;
    /** 前回値：クリアタイプ */
    public String old_clear_type_text;
    /** 前回値：カラーコード*/
    public String old_clear_type_list_color;
    /** 前回値：カラーコード*/
    public String old_clear_type_graph_color;
    /** 前回値：カラーコード*/
    public String old_clear_type_graph_color_fill;
    /** 前回値：カラーコード*/
    public String old_clear_type_detail_color;


    /** 前回値：ハイスコア*/
    public int old_hi_score;
    /** 前回値：コンボ */
    public int old_combo;
    /** 前回値：初プレイからのローカルプレイ回数*/
    public int old_number_of_plays;
    /** 前回値：初プレイからのクリア回数*/
    public int old_clear_count;
    /** 前回値：初プレイからの最大繋がり数*/
    public int old_ultimate_chain_count;
    /** 前回値：初プレイからのパーフェクト回数*/
    public int old_perfect_count;

    /** 最終プレイ日時*/
    public String last_play_datetime;


    /** すべての店舗成績 - スコアグレード */
    public String all_score_grade_text;
    /** すべての店舗成績 - スコアカラーコード*/
    public String all_score_grade_list_color;
    /** すべての店舗成績 - クリアタイプ */
    public String all_clear_type_text;
    /** すべての店舗成績 - クリアカラーコード*/
    public String all_clear_type_list_color;
    /** すべての店舗成績 - ハイスコア*/
    public int all_hi_score;
    /** すべての店舗成績 - 初プレイからのローカルプレイ回数*/
    public int all_number_of_plays;


    /** プレイカウントランキング*/
    public int play_count_rank;


    /**
     * Every value arrives as a positional argument, and long runs of same-typed String and int
     * parameters mean a swapped pair still compiles, so callers must follow this exact order. It
     * differs from the field declarations in two places: the previous-value clear type group comes
     * before the previous-value score grade group, and the whole-store clear type text and color
     * come before the score grade ones. For example, the argument right after old_score_update_flg
     * lands in old_clear_type, not old_score_grade.
     */
    public SdvxMusicEntity(String uuid, String player_id,
                           String music_id, String music_name, String music_name_reading_text,
                           int music_level, String music_level_text, String music_level_list_color,
                           String music_level_graph_color, String music_level_graph_color_fill, String music_level_detail_color,
                           String artist_name, String artist_name_reading_text,
                           int difficulty, String difficulty_text, String difficulty_list_color,
                           String difficulty_graph_color, String difficulty_graph_color_fill,
                           String difficulty_detail_color,
                           int clear_type, String clear_type_text, String clear_type_list_color,
                           String clear_type_graph_color, String clear_type_graph_color_fill,
                           String clear_type_detail_color,
                           int score_grade, String score_grade_text, String score_grade_list_color,
                           String score_grade_graph_color, String score_grade_graph_color_fill,
                           String score_grade_detail_color,
                           int hi_score, String hi_score_date, int critical, int near, int error,
                           int combo,
                           int btn_rate, int long_rate, int vol_rate,
                           String effect_artist, String illustrator, String jacket_illust_url,
                           int number_of_plays, int clear_count,
                           int ultimate_chain_count, int perfect_count, double volforce,
                           String favorite_flg, String played_flg,
                           String old_score_update_flg,
                           int old_clear_type, String old_clear_type_text, String old_clear_type_list_color,
                           String old_clear_type_graph_color, String old_clear_type_graph_color_fill,
                           String old_clear_type_detail_color,
                           int old_score_grade, String old_score_grade_text, String old_score_grade_list_color,
                           String old_score_grade_graph_color, String old_score_grade_graph_color_fill,
                           String old_score_grade_detail_color,
                           int old_hi_score, int old_combo,
                           int old_number_of_plays, int old_clear_count, int old_ultimate_chain_count,
                           int old_perfect_count,
                           String last_play_datetime,
                           int rank,
                           String all_clear_type_text, String all_clear_type_list_color,
                           String all_clear_type_graph_color, String all_clear_type_graph_color_fill,
                           String all_clear_type_detail_color,
                           int all_combo,
                           String all_score_grade_text, String all_score_grade_list_color,
                           String all_score_grade_graph_color, String all_score_grade_graph_color_fill,
                           String all_score_grade_detail_color,
                           int all_hi_score, int all_number_of_plays
    ) {
        // Each assignment copies an argument into the field of the same name with no null check,
        // trimming or range test, so a null String or a negative int is stored exactly as passed.
        this.uuid = uuid;
        this.player_id = player_id;
        this.music_id = music_id;
        this.music_name = music_name;
        this.music_name_reading_text = music_name_reading_text;
        // music_level keeps the number and music_level_text its label, and the four color strings
        // after them are list, graph, graph fill and detail variants kept as given. The same
        // pattern of number, label and four colors repeats below for difficulty, clear type and
        // score grade.
        this.music_level = music_level;
        this.music_level_text = music_level_text;
        this.music_level_list_color = music_level_list_color;
        this.music_level_graph_color = music_level_graph_color;
        this.music_level_graph_color_fill = music_level_graph_color_fill;
        this.music_level_detail_color = music_level_detail_color;
        this.artist_name = artist_name;
        this.artist_name_reading_text = artist_name_reading_text;
        // difficulty is stored as an int id beside difficulty_text, and no mapping between the two
        // is done here.
        this.difficulty = difficulty;
        this.difficulty_text = difficulty_text;
        this.difficulty_list_color = difficulty_list_color;
        this.difficulty_graph_color = difficulty_graph_color;
        this.difficulty_graph_color_fill = difficulty_graph_color_fill;
        this.difficulty_detail_color = difficulty_detail_color;
        // The clear type number and its label are stored side by side, so ordering can use the int
        // while display uses the text and colors.
        this.clear_type = clear_type;
        this.clear_type_text = clear_type_text;
        this.clear_type_list_color = clear_type_list_color;
        this.clear_type_graph_color = clear_type_graph_color;
        this.clear_type_graph_color_fill = clear_type_graph_color_fill;
        this.clear_type_detail_color = clear_type_detail_color;
        // score_grade is the numeric rank of the grade and score_grade_text the shown grade; both
        // come from the caller, so they match only if the source data does.
        this.score_grade = score_grade;
        this.score_grade_text = score_grade_text;
        this.score_grade_list_color = score_grade_list_color;
        this.score_grade_graph_color = score_grade_graph_color;
        this.score_grade_graph_color_fill = score_grade_graph_color_fill;
        this.score_grade_detail_color = score_grade_detail_color;
        // hi_score_date stays a String and is never parsed here, so any date format or an empty
        // value passes through unchanged.
        this.hi_score = hi_score;
        this.hi_score_date = hi_score_date;
        // critical, near and error are stored as separate counts, and nothing checks that they add
        // up to a note total or that combo stays within them.
        this.critical = critical;
        this.near = near;
        this.error = error;
        this.combo = combo;
        // The three rates are ints as passed in, with no percentage scaling or clamp to a range.
        this.btn_rate = btn_rate;
        this.long_rate = long_rate;
        this.vol_rate = vol_rate;
        this.effect_artist = effect_artist;
        this.illustrator = illustrator;
        this.jacket_illust_url = jacket_illust_url;
        this.number_of_plays = number_of_plays;
        this.clear_count = clear_count;
        this.ultimate_chain_count = ultimate_chain_count;
        this.perfect_count = perfect_count;
        // volforce is the only double field and is copied without rounding, so formatting to a
        // fixed number of decimals is left to display code.
        this.volforce = volforce;
        // favorite_flg and played_flg are Strings, not booleans, so callers compare them against
        // string values rather than testing true or false.
        this.favorite_flg = favorite_flg;
        this.played_flg = played_flg;
        // old_score_update_flg is stored as given; nothing here sets it by comparing hi_score with
        // old_hi_score.
        this.old_score_update_flg = old_score_update_flg;

        // The previous-value score grade group is assigned here in field order even though its
        // arguments come after the clear type group. Assignments go by name, so statement order
        // has no effect.
        this.old_score_grade = old_score_grade;
        this.old_score_grade_text = old_score_grade_text;
        this.old_score_grade_list_color = old_score_grade_list_color;
        this.old_score_grade_graph_color = old_score_grade_graph_color;
        this.old_score_grade_graph_color_fill = old_score_grade_graph_color_fill;
        this.old_score_grade_detail_color = old_score_grade_detail_color;

        this.old_clear_type = old_clear_type;
        this.old_clear_type_text = old_clear_type_text;
        this.old_clear_type_list_color = old_clear_type_list_color;
        this.old_clear_type_graph_color = old_clear_type_graph_color;
        this.old_clear_type_graph_color_fill = old_clear_type_graph_color_fill;
        this.old_clear_type_detail_color = old_clear_type_detail_color;

        // Previous counters sit beside their current counterparts, and the entity computes no
        // difference between them. For example, hi_score 9900000 and old_hi_score 9850000 stay two
        // separate numbers, and any gain of 50000 is worked out by the caller.
        this.old_hi_score = old_hi_score;
        this.old_combo = old_combo;
        this.old_number_of_plays = old_number_of_plays;
        this.old_clear_count = old_clear_count;
        this.old_ultimate_chain_count = old_ultimate_chain_count;
        this.old_perfect_count = old_perfect_count;

        this.last_play_datetime = last_play_datetime;


        /** すべての店舗成績 - スコアグレード */
        this.all_score_grade_text = all_score_grade_text;
        /** すべての店舗成績 - スコアカラーコード*/
        this.all_score_grade_list_color = all_score_grade_list_color;

        /** すべての店舗成績 - クリアタイプ */
        this.all_clear_type_text = all_clear_type_text;
        /** すべての店舗成績 - クリアカラーコード*/
        this.all_clear_type_list_color = all_clear_type_list_color;

        /** すべての店舗成績 - ハイスコア*/
        this.all_hi_score = all_hi_score;
        /** すべての店舗成績 - 初プレイからのローカルプレイ回数*/
        this.all_number_of_plays = all_number_of_plays;


        /** プレイカウントランキング*/
        this.play_count_rank = 0;

    }

}
