/*
 * Describes one user by ids, nickname, profile and achievement image URLs, description, type and
 * follow lists.
 */
package jp.obririx.eam.link.entities;

import java.util.List;

public class UserEntity {


    /** ユーザーID（UUID）*/
    public String uuid;

    /** Nick name*/
    public String nick_name;

    /** プロフィールURL*/
    public String profile_url;

    public String uuid_from;

    /** ユーザー説明*/
    public String user_description;

    /** 実績画像*/
    public String achievement_image_url;

    /** ユーザー種別*/
    public String user_type;

    /** フォローリスト*/
    public List<FollowEntity> followlist_list;
}
