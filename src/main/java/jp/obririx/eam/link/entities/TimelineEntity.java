/*
 * Models one timeline page: a next_key for the following page, a post list and a header. The
 * header holds the game's name, image and background color, button names, an announcement and
 * three link lists.
 */
package jp.obririx.eam.link.entities;

import java.util.List;

public class TimelineEntity extends BaseEntity {


    /** 次ページ遷移用キー */
    public String next_key;

    /** タイムラインヘッダー情報 */
    public TimelineHeaderEntity header_info;

    /** 投稿リスト */
    public List<PostEntity> post_list;





    public class TimelineHeaderEntity{

        /** 背景色*/
        public String background_color;
        /** ゲーム名*/
        public String game_name;
        /** ゲーム画像*/
        public String game_image_url;
        /** フォローボタン名称*/
        public String followlist_name;
        /** 公式サイトのボタン名称*/
        public String official_site_button_name;
        /** 公式アカウントボタン名称*/
        public String official_account_button_name;
        /** 店舗検索ボタン名称*/
        public String facility_search_button_name;
        /** 店舗名*/
        public String facility_name;

        /** お知らせ情報*/
        public TimelineHeaderAnnounceEntity announce_info;

        /** 公式サイト情報*/
        public List<TimelineHeaderItemEntity> official_site_list;

        /** 公式アカウント情報*/
        public List<TimelineHeaderItemEntity> official_account_list;

        /** 店舗検索リスト*/
        public List<TimelineHeaderItemEntity> facility_search_list;
    }

    public class TimelineHeaderAnnounceEntity{

        /** Postへのリンク*/
        public String announce_post_url;
        /** タイトル*/
        public String announce_title;
    }

    /**
     * One item type fills all three header lists. It has fields for a facility search name and
     * URL, an official account uuid, and an official site name and URL, whichever list it sits in.
     */
    public class TimelineHeaderItemEntity{

        public String facility_search_name;
        public String facility_search_url;
        /** ユーザID*/
        public String official_account_uuid;
        public String official_site_name;
        public String official_site_url;
    }


}
