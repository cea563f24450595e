/*
 * Holds a user's profile: four lists (achievements, follows, games typed as TagEntity, and
 * facilities), display flags, personal details, counts and URLs. Apart from eapass_status, every
 * scalar field is a String, counts and flags included. It does not extend BaseEntity and reaches
 * callers through ProfileEntity.profile_info.
 */
package jp.obririx.eam.link.entities;

import java.util.List;

public class ProfileInfoEntity {
    public List<AchievementEntity> achievement_list;
    public List<FollowEntity> followlist_list;
    public List<TagEntity> game_list;
    public List<FacilityEntity> my_facility_list;
    public String achievement_id;
    public String disp_flg_about_me;
    public String disp_flg_prefecture;
    public String disp_flg_birthday;
    public String eapass_cooperation_flg;
    /**
     * A Boolean object rather than a String flag like eapass_cooperation_flg, so it can also be
     * null.
     */
    public Boolean eapass_status;
    public String disp_flg_gender;
    public String disp_flg_age;
    public String about_me;
    public String prefecture;
    public String gender;
    public String profile_bg_url;
    public String age;
    public String user_mind;
    public String user_description;
    public String birthday;
    public String ea_mypage_url;
    /**
     * The follow, follower and friend counts are Strings and must be parsed before comparing or
     * adding them.
     */
    public String follow_count;
    public String follower_count;
    public String friend_count;
    public String kiwi_mypage_url;
    public String my_last_facility_name;
    public String nick_name;
    public String own_app_total_point_string;
    public String owner_flg;
    public String profile_url;
    public String store_public_flg;
    public String user_type;
    public String achievement_image_url;
}
