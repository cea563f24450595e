/*
 * Gathers four lists of entries (music level, difficulty, clear type, score grade), each pairing
 * an int code with display text and four colour strings. It also holds an other_list of strings,
 * three URLs, and user_score_info, which carries a profile and a music list. The four list entry
 * types, the profile and its title/value item are static nested classes with constructors, so they
 * can be built without an outer SdvxIndexEntity. SdvxUserScoreInfoEntity is an inner class whose
 * instances need an enclosing one.
 */
package jp.obririx.eam.link.entities;

import java.util.List;

public class SdvxIndexEntity extends BaseEntity {
    /**
     * A title/value string pair; a list of these fills SdvxUserProfileEntity.title_value_list
     * through setTitleValueList.
     */
    public static class SdvxProfileItemEntity {
        public String title;
        public String value;

        /**
         * Takes title first, then value; both are Strings, so swapped arguments still compile.
         */
        public SdvxProfileItemEntity(String title, String value) {
            this.title = title;
            this.value = value;
        }
    }

    /**
     * The player profile. Its constructor sets every field except title_value_list, which is set
     * separately.
     */
    public static class SdvxUserProfileEntity {
        public String appeal_card_url;
        public String player_name;
        public String player_id;
        public String player_title;
        public String title_plate;
        public String skill;
        public String skill_color;
        public String last_play_datetime;
        public String last_play_datetime_text;
        public String last_play_facility;
        public String easite_profile_url;
        public String rival_profile_url;
        public String save_title_logo_url;
        /**
         * player_force is a double while skill is a String with its own colour string, so the two
         * can't be handled alike.
         */
        public double player_force;
        public int total_number_of_plays;
        public int continuous_playing_days;
        public int continuous_playing_weeks;
        /**
         * The five publish_setting values are ints passed positionally; nothing here limits their
         * range.
         */
        public int publish_setting_music_data;
        public int publish_setting_number_of_plays;
        public int publish_setting_packet_block;
        public int publish_setting_last_facility;
        public int publish_setting_last_play_datetime;
        /**
         * Not set by the constructor, so it stays null until setTitleValueList is called.
         */
        public List<SdvxProfileItemEntity> title_value_list;

        /**
         * Parameter order differs from field order: skill and skill_color come second and third,
         * player_name sixth, and publish_setting_last_play_datetime comes before
         * publish_setting_last_facility. Callers must follow this parameter list, not the field
         * declarations. Many adjacent parameters share a type, so a swap compiles without error.
         */
        public SdvxUserProfileEntity(String appeal_card_url, String skill, String skill_color, String player_id, String player_title, String player_name, double player_force, int total_number_of_plays, String title_plate, String last_play_datetime, String last_play_datetime_text, String last_play_facility, int continuous_playing_days, int continuous_playing_weeks, int publish_setting_music_data, int publish_setting_number_of_plays, int publish_setting_packet_block, int publish_setting_last_play_datetime, int publish_setting_last_facility, String easite_profile_url, String rival_profile_url, String save_title_logo_url) {
            this.appeal_card_url = appeal_card_url;
            this.player_name = player_name;
            this.player_id = player_id;
            this.player_title = player_title;
            this.title_plate = title_plate;
            this.skill = skill;
            this.skill_color = skill_color;
            this.last_play_datetime = last_play_datetime;
            this.last_play_datetime_text = last_play_datetime_text;
            this.last_play_facility = last_play_facility;
            this.easite_profile_url = easite_profile_url;
            this.rival_profile_url = rival_profile_url;
            this.save_title_logo_url = save_title_logo_url;
            this.player_force = player_force;
            this.total_number_of_plays = total_number_of_plays;
            this.continuous_playing_days = continuous_playing_days;
            this.continuous_playing_weeks = continuous_playing_weeks;
            this.publish_setting_music_data = publish_setting_music_data;
            this.publish_setting_number_of_plays = publish_setting_number_of_plays;
            this.publish_setting_packet_block = publish_setting_packet_block;
            this.publish_setting_last_facility = publish_setting_last_facility;
            this.publish_setting_last_play_datetime = publish_setting_last_play_datetime;
        }

        /**
         * Stores the given list reference itself, not a copy, so later changes to that list show
         * through this profile. Passing null sets the field back to null.
         */
        public void setTitleValueList(List<SdvxProfileItemEntity> titleValueList) {
            title_value_list = titleValueList;
        }
    }

    /**
     * Each of the four entry types has the same shape: an int code, its text, then list, graph,
     * graph-fill and detail colour strings, all set by the constructor in that order.
     */
    public static class SdvxRefineMusicLevelEntity {
        public int music_level;
        public String music_level_text;
        public String music_level_list_color;
        public String music_level_graph_color;
        public String music_level_graph_color_fill;
        public String music_level_detail_color;

        /**
         * After the int come five Strings, so mixing up two colours still compiles; keep the list,
         * graph, graph-fill, detail order.
         */
        public SdvxRefineMusicLevelEntity(int music_level, String music_level_text, String music_level_list_color, String music_level_graph_color, String music_level_graph_color_fill, String music_level_detail_color) {
            this.music_level = music_level;
            this.music_level_text = music_level_text;
            this.music_level_list_color = music_level_list_color;
            this.music_level_graph_color = music_level_graph_color;
            this.music_level_graph_color_fill = music_level_graph_color_fill;
            this.music_level_detail_color = music_level_detail_color;
        }
    }

    /**
     * Same shape as the music level entry, keyed by an int difficulty.
     */
    public static class SdvxRefineDifficultyEntity {
        public int difficulty;
        public String difficulty_text;
        public String difficulty_list_color;
        public String difficulty_graph_color;
        public String difficulty_graph_color_fill;
        public String difficulty_detail_color;

        public SdvxRefineDifficultyEntity(int difficulty, String difficulty_text, String difficulty_list_color, String difficulty_graph_color, String difficulty_graph_color_fill, String difficulty_detail_color) {
            this.difficulty = difficulty;
            this.difficulty_text = difficulty_text;
            this.difficulty_list_color = difficulty_list_color;
            this.difficulty_graph_color = difficulty_graph_color;
            this.difficulty_graph_color_fill = difficulty_graph_color_fill;
            this.difficulty_detail_color = difficulty_detail_color;
        }
    }

    /**
     * Same shape again, keyed by an int clear type.
     */
    public static class SdvxRefineClearTypeEntity {
        public int clear_type;
        public String clear_type_text;
        public String clear_type_list_color;
        public String clear_type_graph_color;
        public String clear_type_graph_color_fill;
        public String clear_type_detail_color;

        public SdvxRefineClearTypeEntity(int clear_type, String clear_type_text, String clear_type_list_color, String clear_type_graph_color, String clear_type_graph_color_fill, String clear_type_detail_color) {
            this.clear_type = clear_type;
            this.clear_type_text = clear_type_text;
            this.clear_type_list_color = clear_type_list_color;
            this.clear_type_graph_color = clear_type_graph_color;
            this.clear_type_graph_color_fill = clear_type_graph_color_fill;
            this.clear_type_detail_color = clear_type_detail_color;
        }
    }

    /**
     * Same shape again, keyed by an int score grade.
     */
    public static class SdvxRefineScoreGradeEntity {
        public int score_grade;
        public String score_grade_text;
        public String score_grade_list_color;
        public String score_grade_graph_color;
        public String score_grade_graph_color_fill;
        public String score_grade_detail_color;

        public SdvxRefineScoreGradeEntity(int score_grade, String score_grade_text, String score_grade_list_color, String score_grade_graph_color, String score_grade_graph_color_fill, String score_grade_detail_color) {
            this.score_grade = score_grade;
            this.score_grade_text = score_grade_text;
            this.score_grade_list_color = score_grade_list_color;
            this.score_grade_graph_color = score_grade_graph_color;
            this.score_grade_graph_color_fill = score_grade_graph_color_fill;
            this.score_grade_detail_color = score_grade_detail_color;
        }
    }

    /**
     * A non-static inner class, so creating one in code needs an enclosing instance, as in
     * outer.new SdvxUserScoreInfoEntity().
     */
    public class SdvxUserScoreInfoEntity {
        public SdvxUserProfileEntity profile_info;
        public List<SdvxMusicEntity> music_list;
    }

    public String eabasic_course_about_url;
    public String eabasic_course_select_url;
    public String title_logo_url;

    /**
     * The four lists below each hold one of the static entry types above, in the same order they
     * are declared.
     */
    public List<SdvxRefineMusicLevelEntity> music_level_list;
    public List<SdvxRefineDifficultyEntity> difficulty_list;
    public List<SdvxRefineClearTypeEntity> clear_type_list;
    public List<SdvxRefineScoreGradeEntity> score_grade_list;
    /**
     * A plain list of strings with no code, text or colour structure of its own.
     */
    public List<String> other_list;
    /**
     * Ties the profile built above to the music list of the same user.
     */
    public SdvxUserScoreInfoEntity user_score_info;
}
