/*
 * Adds the follow lists and an inner holder for the user's nickname to BaseEntity.
 */
package jp.obririx.eam.link.entities;

import java.util.List;

public class FollowListEntity extends BaseEntity {

    public List<FollowEntity> followlist_list;

    public FollowUuidToInfoEntity uuid_to_info;

    public class FollowUuidToInfoEntity {

        public String user_nickname;
    }
}
