/*
 * Holds one music record whose normal and hard charts have the same twelve-field shape: clear
 * mark, rating, ranking, high score and its date, play, clear, full-combo and excellent counts, a
 * played flag and two doubles. Fields shared by both charts follow. Every field is public and
 * mutable. The single constructor copies its 37 arguments one-to-one into the same-named fields
 * and sets play_count_rank, the only field it does not take, to zero.
 */
package jp.obririx.eam.link.entities;

public class JubeatMusicEntity {
    public String history_id;
    public String music_id;
    public String music_name;
    public String music_name_reading_text;
    public int music_level;
    public String artist_name;
    public int difficulty;
    public int normal_clear_mark;
    public int normal_rating;
    public int normal_ranking;
    public int normal_hi_score;
    /**
     * The high-score date is kept as a String; nothing here parses or checks its format.
     */
    public String normal_hi_score_date;
    public int normal_play_cnt;
    public int normal_clear_cnt;
    public int normal_full_combo_cnt;
    public int normal_exc_cnt;
    public String normal_played_flg;
    public double normal_jubility;
    /**
     * Declared double despite the _string suffix, so it holds a number, not text; the hard chart
     * field below is the same.
     */
    public double normal_music_rate_string;
    public int hard_clear_mark;
    public int hard_rating;
    public int hard_ranking;
    public int hard_hi_score;
    public String hard_hi_score_date;
    public int hard_play_cnt;
    public int hard_clear_cnt;
    public int hard_full_combo_cnt;
    public int hard_exc_cnt;
    public String hard_played_flg;
    public double hard_jubility;
    public double hard_music_rate_string;
    /**
     * The fields from version to license_txt describe the music as a whole rather than one chart.
     */
    public int version;
    public int target_music;
    public double jubility;
    public int total_play_cnt;
    public String jacket_illust_url;
    public String license_txt;
    // Local Entities
    public int play_count_rank;

    /**
     * Argument order matches field declaration order, normal block before hard block. Many
     * neighbouring parameters share a type (int, String or double), so a shifted or swapped value
     * still compiles and lands in the wrong field.
     */
    public JubeatMusicEntity(String history_id, String music_id, String music_name, String music_name_reading_text, int music_level, String artist_name, int difficulty, int normal_clear_mark, int normal_rating, int normal_ranking, int normal_hi_score, String normal_hi_score_date, int normal_play_cnt, int normal_clear_cnt, int normal_full_combo_cnt, int normal_exc_cnt, String normal_played_flg, double normal_jubility, double normal_music_rate_string, int hard_clear_mark, int hard_rating, int hard_ranking, int hard_hi_score, String hard_hi_score_date, int hard_play_cnt, int hard_clear_cnt, int hard_full_combo_cnt, int hard_exc_cnt, String hard_played_flg, double hard_jubility, double hard_music_rate_string, int version, int target_music, double jubility, int total_play_cnt, String jacket_illust_url, String license_txt) {
        this.history_id = history_id;
        this.music_id = music_id;
        this.music_name = music_name;
        this.music_name_reading_text = music_name_reading_text;
        this.music_level = music_level;
        this.artist_name = artist_name;
        this.difficulty = difficulty;
        this.normal_clear_mark = normal_clear_mark;
        this.normal_rating = normal_rating;
        this.normal_ranking = normal_ranking;
        this.normal_hi_score = normal_hi_score;
        this.normal_hi_score_date = normal_hi_score_date;
        this.normal_play_cnt = normal_play_cnt;
        this.normal_clear_cnt = normal_clear_cnt;
        this.normal_full_combo_cnt = normal_full_combo_cnt;
        this.normal_exc_cnt = normal_exc_cnt;
        this.normal_played_flg = normal_played_flg;
        this.normal_jubility = normal_jubility;
        this.normal_music_rate_string = normal_music_rate_string;
        this.hard_clear_mark = hard_clear_mark;
        this.hard_rating = hard_rating;
        this.hard_ranking = hard_ranking;
        this.hard_hi_score = hard_hi_score;
        this.hard_hi_score_date = hard_hi_score_date;
        this.hard_play_cnt = hard_play_cnt;
        this.hard_clear_cnt = hard_clear_cnt;
        this.hard_full_combo_cnt = hard_full_combo_cnt;
        this.hard_exc_cnt = hard_exc_cnt;
        this.hard_played_flg = hard_played_flg;
        this.hard_jubility = hard_jubility;
        this.hard_music_rate_string = hard_music_rate_string;
        this.version = version;
        this.target_music = target_music;
        this.jubility = jubility;
        this.total_play_cnt = total_play_cnt;
        this.jacket_illust_url = jacket_illust_url;
        this.license_txt = license_txt;

        // play_count_rank is not a constructor argument, so every new instance starts at 0 and any
        // other rank must be written to the public field afterwards.
        this.play_count_rank = 0;
    }
}
