/*
 * Gathers profile info, banners, facilities, side menu, tags, follow lists and several URL, text
 * and flag strings. Only initialize_local_game_data is an int; the other flags are strings.
 * HomeBannerEntity is an inner class, so each instance belongs to a HomeEntity.
 */
package jp.obririx.eam.link.entities;

import java.util.List;

public class HomeEntity extends BaseEntity {

    public int initialize_local_game_data;

    public ProfileInfoEntity profile_info;

    public List<HomeBannerEntity> home_banner_list;

    public List<FacilityEntity> my_facility_list;

    public SidemenuListEntity sidemenu_list;

    public List<TagEntity> tag_list;

    public String playshare_new_flg;

    public String tutorial_url;

    public String agreement_text;
    public String agreement_disp_flg;
    public String agreement_url;

    public String forget_konamiid_url;
    public String forget_password_url;

    public String login_stamp_type;

    public List<FollowEntity> followlist_list;
    public class HomeBannerEntity {
        public String home_banner_id;
        public String image_url;
        public String url;
    }

}
