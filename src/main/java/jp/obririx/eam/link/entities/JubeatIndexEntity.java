/*
 * Groups the refine option lists, two course URL strings, a logo URL, an other_list of strings and
 * the user's score info into one BaseEntity subclass. Each refine entity pairs an int code with
 * its text and four color strings, while the target music entity has only an id and text. The
 * static nested classes have all-argument constructors that copy each parameter into the field of
 * the same name, so they can be built without a JubeatIndexEntity. JubeatUserScoreInfoEntity is an
 * inner class, so each instance is tied to an enclosing JubeatIndexEntity.
 */
package jp.obririx.eam.link.entities;

import java.util.List;

/**
 * Jubeatインデックス画面のEntityです。
 */
public class JubeatIndexEntity extends BaseEntity {

    /**
     * Each list below holds one refine entity type; nothing here sorts the entries or checks for
     * duplicates.
     */
    public List<JubeatRefineVersionEntity> version_list;

    public List<JubeatRefineMusicLevelEntity> music_level_list;

    public List<JubeatRefineDifficultyEntity> difficulty_list;

    public List<JubeatRefineClearMarkEntity> clear_mark_list;

    public List<JubeatRefineRatingEntity> rating_list;

    /**
     * Target music options carry only an id and text, whereas the other refine lists also carry
     * colors.
     */
    public List<JubeatRefineTargetMusicEntity> target_music_list;

    /**
     * Plain strings, with no code or color attached.
     */
    public List<String> other_list;

    public String eabasic_course_select_url;

    public String eabasic_course_about_url;

    public String title_logo_url;

    /**
     * Stays null until assigned, because nothing in this class creates it.
     */
    public JubeatUserScoreInfoEntity user_score_info;

    /**
     * Being non-static, it can only be created through an enclosing instance, as in outer.new
     * JubeatUserScoreInfoEntity(). It pairs the profile with the music list.
     */
    public class JubeatUserScoreInfoEntity {

        public JubeatUserProfileEntity profile_info;

        public List<JubeatMusicEntity> music_list;
    }

    /**
     * Static holder for the profile: emblem URLs 1 to 5, player id, title, name and name color as
     * strings, jubility totals as doubles and play counts as ints.
     */
    public static class JubeatUserProfileEntity {

        public String uuid;

        public String emblem_url_1;

        public String emblem_url_2;

        public String emblem_url_3;

        public String emblem_url_4;

        public String emblem_url_5;

        public String player_id;

        public String player_title;

        public String player_name;

        public String player_name_color;

        /**
         * The three jubility totals are independent doubles, and no sum between them is checked
         * here.
         */
        public double total_jubility;

        public double total_pickup_jubility;

        public double total_common_jubility;

        /**
         * The counts are ints, so each is limited to Integer.MAX_VALUE.
         */
        public int total_full_combo_cnt;

        public int total_excellent_cnt;

        public int total_clear_cnt;

        public int total_play_cnt;

        /**
         * The last play time is kept as two separate strings, which this class neither parses nor
         * links.
         */
        public String last_play_datetime;

        public String last_play_datetime_text;

        public String last_play_facility;

        public String easite_profile_url;

        public String rival_profile_url;

        public String save_title_logo_url;

        /**
         * The parameters are positional and mostly strings, so swapping two of them still
         * compiles. Keep their order identical to the field list when adding a field.
         */
        public JubeatUserProfileEntity(String uuid
                , String emblem_url_1
                , String emblem_url_2
                , String emblem_url_3
                , String emblem_url_4
                , String emblem_url_5
                , String player_id
                , String player_title
                , String player_name
                , String player_name_color
                , double total_jubility
                , double total_pickup_jubility
                , double total_common_jubility
                , int total_full_combo_cnt
                , int total_excellent_cnt
                , int total_clear_cnt
                , int total_play_cnt
                , String last_play_datetime
                , String last_play_datetime_text
                , String last_play_facility
                , String easite_profile_url
                , String rival_profile_url
                , String save_title_logo_url) {

            this.uuid = uuid;
            this.emblem_url_1 = emblem_url_1;
            this.emblem_url_2 = emblem_url_2;
            this.emblem_url_3 = emblem_url_3;
            this.emblem_url_4 = emblem_url_4;
            this.emblem_url_5 = emblem_url_5;
            this.player_id = player_id;
            this.player_title = player_title;
            this.player_name = player_name;
            this.player_name_color = player_name_color;
            this.total_jubility = total_jubility;
            this.total_pickup_jubility = total_pickup_jubility;
            this.total_common_jubility = total_common_jubility;
            this.total_full_combo_cnt = total_full_combo_cnt;
            this.total_excellent_cnt = total_excellent_cnt;
            this.total_clear_cnt = total_clear_cnt;
            this.total_play_cnt = total_play_cnt;
            this.last_play_datetime = last_play_datetime;
            this.last_play_datetime_text = last_play_datetime_text;
            this.last_play_facility = last_play_facility;
            this.easite_profile_url = easite_profile_url;
            this.rival_profile_url = rival_profile_url;
            this.save_title_logo_url = save_title_logo_url;
        }
    }

    /**
     * The static classes below share one shape: an int code, its text, and list, graph, graph fill
     * and detail colors, all set once by the constructor.
     */
    public static class JubeatRefineVersionEntity {

        public int version;

        public String version_text;

        public String version_list_color;

        public String version_graph_color;

        public String version_graph_color_fill;

        public String version_detail_color;

        /**
         * Copies each argument into its field with no null or range checks, so version may be any
         * int.
         */
        public JubeatRefineVersionEntity(int version, String version_text, String version_list_color
                , String version_graph_color, String version_graph_color_fill, String version_detail_color) {

            this.version = version;
            this.version_text = version_text;
            this.version_list_color = version_list_color;
            this.version_graph_color = version_graph_color;
            this.version_graph_color_fill = version_graph_color_fill;
            this.version_detail_color = version_detail_color;
        }
    }

    /**
     * Same shape as the version entity, keyed by music_level.
     */
    public static class JubeatRefineMusicLevelEntity {

        public int music_level;

        public String music_level_text;

        public String music_level_list_color;

        public String music_level_graph_color;

        public String music_level_graph_color_fill;

        public String music_level_detail_color;

        public JubeatRefineMusicLevelEntity(int music_level, String music_level_text, String music_level_list_color
                , String music_level_graph_color, String music_level_graph_color_fill, String music_level_detail_color) {

            this.music_level = music_level;
            this.music_level_text = music_level_text;
            this.music_level_list_color = music_level_list_color;
            this.music_level_graph_color = music_level_graph_color;
            this.music_level_graph_color_fill = music_level_graph_color_fill;
            this.music_level_detail_color = music_level_detail_color;
        }
    }

    /**
     * Same shape as the version entity, keyed by difficulty.
     */
    public static class JubeatRefineDifficultyEntity {

        public int difficulty;

        public String difficulty_text;

        public String difficulty_list_color;

        public String difficulty_graph_color;

        public String difficulty_graph_color_fill;

        public String difficulty_detail_color;

        public JubeatRefineDifficultyEntity(int difficulty, String difficulty_text, String difficulty_list_color
                , String difficulty_graph_color, String difficulty_graph_color_fill, String difficulty_detail_color) {

            this.difficulty = difficulty;
            this.difficulty_text = difficulty_text;
            this.difficulty_list_color = difficulty_list_color;
            this.difficulty_graph_color = difficulty_graph_color;
            this.difficulty_graph_color_fill = difficulty_graph_color_fill;
            this.difficulty_detail_color = difficulty_detail_color;
        }
    }

    /**
     * Same shape as the version entity, keyed by clear_mark.
     */
    public static class JubeatRefineClearMarkEntity {

        public int clear_mark;

        public String clear_mark_text;

        public String clear_mark_list_color;

        public String clear_mark_graph_color;

        public String clear_mark_graph_color_fill;

        public String clear_mark_detail_color;

        public JubeatRefineClearMarkEntity(int clear_mark, String clear_mark_text, String clear_mark_list_color
                , String clear_mark_graph_color, String clear_mark_graph_color_fill, String clear_mark_detail_color) {

            this.clear_mark = clear_mark;
            this.clear_mark_text = clear_mark_text;
            this.clear_mark_list_color = clear_mark_list_color;
            this.clear_mark_graph_color = clear_mark_graph_color;
            this.clear_mark_graph_color_fill = clear_mark_graph_color_fill;
            this.clear_mark_detail_color = clear_mark_detail_color;
        }
    }

    /**
     * Same shape as the version entity, keyed by rating.
     */
    public static class JubeatRefineRatingEntity {

        public int rating;

        public String rating_text;

        public String rating_list_color;

        public String rating_graph_color;

        public String rating_graph_color_fill;

        public String rating_detail_color;

        public JubeatRefineRatingEntity(int rating, String rating_text, String rating_list_color
                , String rating_graph_color, String rating_graph_color_fill, String rating_detail_color) {

            this.rating = rating;
            this.rating_text = rating_text;
            this.rating_list_color = rating_list_color;
            this.rating_graph_color = rating_graph_color;
            this.rating_graph_color_fill = rating_graph_color_fill;
            this.rating_detail_color = rating_detail_color;
        }
    }

    public static class JubeatRefineTargetMusicEntity {

        public int target_id;

        public String target_text;

        /**
         * Copies both values; target music has no color fields.
         */
        public JubeatRefineTargetMusicEntity(int target_id, String target_text) {

            this.target_id = target_id;
            this.target_text = target_text;
        }
    }
}
