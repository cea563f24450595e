/*
 * Carries one stamp book's detail as nested classes: its book info, the stamps in it and a history
 * of stamps.
 */
package jp.obririx.eam.link.entities;

import java.util.List;

public class StampDetailEntity extends BaseEntity {


    public StampBookInfoEntity stamp_book_info;
    public List<StampEntity> stamp_list;
    public List<StampHistoryEntity> stamp_history;


    /**
     * stamp_notification_flg is a String while stamp_start_popup_flg is an int, so the two flags
     * are tested in different ways.
     */
    public class StampBookInfoEntity {

        public int stamp_book_id;
        public String stamp_book_title;
        public String stamp_book_image;
        public String description;
        public String expire_text;
        public String stamp_notification_flg;

        /** 開始ポップアップ表示フラグ*/
        public int stamp_start_popup_flg;

    }


    /**
     * Each stamp keeps its status and item-get flag as ints and its place in the book as stamp_no.
     */
    public class StampEntity {

        public int stamp_id;
        public int stamp_status;
        public String stamp_title;
        public String stamp_image_url;
        public String stamp_description;
        public int stamp_no;
        public int stamp_item_get_flg;

    }

    public class StampHistoryEntity {

        public String stamp_title;
        public String stamp_image_url;
        public String stamp_description;

        /**有効期限*/
        public String stamp_item_expire;

        /**有効期限テキスト*/
        public String expire_text;

    }
}
