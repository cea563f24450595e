/*
 * Describes one post as a flat set of public fields, most of them Strings, counts and flags
 * included. Three nested types add detail: PickupPostEntity for entries of the two pickup lists,
 * SharePostEntity for the shared post in share_info, and UrlThumbnailInfoEntity for a link preview
 * used by both PostEntity and SharePostEntity. Unlike most entities here it does not extend
 * BaseEntity, and PostDetailEntity holds one as a field. All three nested types are non-static
 * inner classes, so building one in code needs an enclosing PostEntity instance.
 */
package jp.obririx.eam.link.entities;

import java.util.List;

public class PostEntity {
    /**
     * A reduced post without uuid, game_id, owner flag or thumbnail info, so code showing a pickup
     * entry cannot read those from the entry itself.
     */
    public class PickupPostEntity {
        public String achievement_image_url;
        public String answer_status;
        public String comment_count;
        public String comment_flg;
        public String content;
        public String empathy_count;
        public String game_image_url;
        /**
         * The only int among these fields; comment and empathy counts are Strings and must be
         * parsed before arithmetic.
         */
        public int question_balance_count;
        public String question_end_elapsed;
        public String question_status;
        public String user_type;
        public String image_url;
        public String nick_name;
        public String post_id;
        public String post_time;
        public String profile_url;
        public List<String> question_info;
    }

    /**
     * Repeats most of PostEntity's fields but has no pickup lists and no share_info of its own, so
     * a shared post nests only one level deep.
     */
    public class SharePostEntity {
        public String achievement_image_url;
        public String anonymous_flg;
        public String answer_status;
        public String background_color;
        public String comment_count;
        public String comment_flg;
        public String content;
        public String empathy_count;
        public String entry_time;
        public String game_id;
        public String game_image_url;
        public String message;
        public String post_empathy_flg;
        public String post_id;
        public String profile_url;
        public String public_range;
        public String public_url_flg;
        public int question_balance_count;
        public String question_end_elapsed;
        public String question_status;
        public String user_type;
        public String image_crop_type;
        /**
         * Image width and height are Strings here and in PostEntity, unlike the int image_width
         * and image_height in PlayShareListEntity.
         */
        public String image_height;
        public String image_url;
        public String image_width;
        public String nick_name;
        public String owner_flg;
        public String question_flg;
        public String user_description;
        public String uuid;
        public String web_view_flg;
        public List<String> question_info;
        public UrlThumbnailInfoEntity url_thumbnail_info;
    }

    /**
     * The single preview type, referenced from both PostEntity and SharePostEntity, so a change to
     * its fields affects both.
     */
    public class UrlThumbnailInfoEntity {
        public String description;
        public String image;
        public String title;
        public String url;
        public String video_flg;
    }

    public String achievement_image_url;
    public String advertisement_id;
    public String anonymous_flg;
    public String answer_status;
    public String background_color;
    public String comment_count;
    public String comment_flg;
    public String content;
    public String empathy_count;
    public String entry_time;
    public String facility_name;
    public String game_id;
    public String game_image_url;
    public String image_crop_type;
    public String image_height;
    public String image_url;
    public String image_width;
    public String nick_name;
    public String owner_flg;
    public String post_empathy_flg;
    public String post_id;
    public String profile_url;
    public String public_range;
    public String question_end_elapsed;
    public String question_flg;
    public String question_status;
    public String user_description;
    public String user_type;
    public String uuid;
    public String public_url_flg;
    public String web_view_flg;
    /**
     * An int that reads as 0 when never set, while the String fields around it read as null.
     */
    public int question_balance_count;
    public List<PickupPostEntity> pickup_list;
    /**
     * Uses the same PickupPostEntity type as pickup_list, so entries in both lists carry identical
     * fields.
     */
    public List<PickupPostEntity> question_pickup_list;
    public List<String> question_info;
    /**
     * Holds the nested shared post, whose own type has no share_info field.
     */
    public SharePostEntity share_info;
    public String share_count;
    public UrlThumbnailInfoEntity url_thumbnail_info;
    public String play_share_url_title;
    public String play_share_url;
    public String sns_share_message;
    public String sns_share_url;
}
