/*
 * Models a search response: a top-level next_key and hashtag_info_list, plus a
 * multi_search_list_result that splits hits into profile, post and hashtag lists. Each of those
 * three lists has its own next_key, so each can page on its own.
 */
package jp.obririx.eam.link.entities;

import java.util.List;

/**
 * The result types are inner, non-static classes, so creating one needs an enclosing SearchEntity
 * instance.
 */
public class SearchEntity extends BaseEntity {


    /** 次ページ遷移用キー*/
    public String next_key;

    /** 多重検索結果情報*/
    public MultiSearchListResultEntity multi_search_list_result;

    /** ハッシュタグ情報*/
    public List<HashTagEntity> hashtag_info_list;


    /** 多重検索結果*/
    public class MultiSearchListResultEntity{

        /** プロフィールリスト*/
        public ProfileListResultEntity profile_list;

        /** 投稿リスト*/
        public PostListResultEntity post_list;

        /** ハッシュタグリスト*/
        public HashTagListResultEntity hashtag_list;

    }

    /** プロフィールリスト*/
    public class ProfileListResultEntity{

        /** 次ページ遷移用キー*/
        public String next_key;

        /** プロフィールリスト*/
        public List<UserEntity> list;
    }

    /** 投稿リスト*/
    public class PostListResultEntity{

        /** 次ページ遷移用キー*/
        public String next_key;

        /** 投稿リスト*/
        public List<PostEntity> list;
    }

    /** ハッシュタグリスト*/
    public class HashTagListResultEntity{

        /** 次ページ遷移用キー*/
        public String next_key;

        /** ハッシュタグリスト*/
        public List<HashTagEntity> list;
    }



    /**
     * Serves both hashtag_info_list and HashTagListResultEntity.list, carrying only a hashtag
     * name.
     */
    public class HashTagEntity{

        /** ハッシュタグ名*/
        public String hashtag_name;

    }


}
