/*
 * Lists shareable play images, each with game data, pixel size, flags, question choices and an
 * answer-limit object, plus one web URL for the whole list.
 */
package jp.obririx.eam.link.entities;

import java.util.List;

public class PlayShareListEntity extends BaseEntity {
    public class PlayShareEntity {
        public String content_id;
        public String file_path;
        public String game_id;
        public String game_name;
        public String new_flg;
        public String post_flg;
        public String question_flg;
        public int image_width;
        public int image_height;
        public AnswerLimitEntity answer_limit_list;
        public List<String> question_choice_list;
        /**
         * last_play_date is a long, while most dates in these entities are Strings.
         */
        public long last_play_date;
    }

    public List<PlayShareEntity> list;
    public String post_game_web_url;
}
