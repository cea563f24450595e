/*
 * Groups photo frames by title. Each PhotoFrameTitleEntity carries its own frame list and its
 * total and opened counts. title_list holds the titles, photo_frame_info holds one title, and
 * last_use_info holds a single frame.
 */
package jp.obririx.eam.link.entities;

import java.util.List;

public class PhotoFrameListEntity extends BaseEntity {
    public class PhotoFrameEntity {
        public String contents_id;
        public String game_id;
        public String img_url;
        public String img_url_thumbnail;
        public String new_flg;
        public String package_id;
    }

    public class PhotoFrameTitleEntity {
        public String bg_color;
        public String game_id;
        public String game_image_large_url;
        public String game_title;
        public String img_path_large;
        public String new_flg;
        public String package_id;
        /**
         * Both counts are plain ints and read as 0 when never set, unlike the null of the String
         * fields around them.
         */
        public int total_count;
        public int user_open_count;
        public List<PhotoFrameEntity> photo_frame_list;
    }

    public PhotoFrameEntity last_use_info;
    public PhotoFrameTitleEntity photo_frame_info;
    public List<PhotoFrameTitleEntity> title_list;
}
