/*
 * Lists stamp books, each with its title, image, expiry text and counts of stamps in total and
 * already got.
 */
package jp.obririx.eam.link.entities;

import java.util.List;

public class StampIndexEntity extends BaseEntity {

    public List<StampBookEntity> stamp_book_list;


    public class StampBookEntity {

        public String description;
        public String expire_text;
        public int stamp_book_id;
        public String stamp_book_image;
        public String stamp_book_title;

        /** 指定コンテンツのスタンプ総数*/
        public int total_stamp_count;

        /** 指定コンテンツのスタンプ取得数*/
        public int get_stamp_count;

        public String more_time_desctiption;
    }
}
