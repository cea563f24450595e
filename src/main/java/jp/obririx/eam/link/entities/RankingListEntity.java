/*
 * Holds a ranked list of posts with rank, rank change and empathy fields, plus a title, a colour,
 * an icon URL and a next_key string. post_time and last_update are longs while ranks are Strings,
 * so sorting by rank needs parsing first.
 */
package jp.obririx.eam.link.entities;

import java.util.List;

public class RankingListEntity extends BaseEntity {
    public class RankingEntity {
        public String content;
        public String empathy_count;
        public String image_url;
        public String nick_name;
        public String post_id;
        public long post_time;
        public String profile_url;
        public String ranking_change;
        public String this_time_ranking;
        public String user_type;
    }

    public long last_update;
    public List<RankingEntity> ranking_list;
    public String background_color;
    public String next_key;
    public String ranking_icon_image_url;
    public String title;
}
