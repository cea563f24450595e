/*
 * Holds several user lists (followers, follows, blocks, profiles, post shares, comments and
 * empathy) with one next_key field for paging.
 */
package jp.obririx.eam.link.entities;

import java.util.List;

public class UserListEntity extends BaseEntity {


    public String next_key;

    public List<UserEntity> followers;

    public List<UserEntity> follows;

    public List<UserEntity> block_list;

    public List<UserEntity> profile_list;

    public List<UserEntity> follow_list;
    
    public List<UserEntity> post_share_user_list;
    public List<UserEntity> post_comment_list;
    public List<UserEntity> post_empathy_list;

}
