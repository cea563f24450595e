/*
 * Holds a list of comments on a post, each with its author's nickname, profile and type fields,
 * plus a next_key string. Every comment field is a String, flags included.
 */
package jp.obririx.eam.link.entities;

import java.util.List;

public class PostDetailCommentEntity extends BaseEntity {
    public class PostCommentEntity {
        public String achievement_image_url;
        public String comment;
        public String elapsed;
        public String nick_name;
        public String owner_flg;
        public String post_comment_id;
        public String profile_url;
        public String user_choice_string;
        public String user_type;
        public String uuid_from;
    }

    public String next_key;
    public List<PostCommentEntity> post_comment_list;
}
