/*
 * Builds the drawer menu as a list of entries whose names come from a caller-supplied map keyed by
 * link destination codes.
 */
package jp.obririx.eam.link.entities;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import jp.obririx.eam.link.util.LinkDestination;

public class SidemenuListEntity {

    public List<DrawerMenuEntity> list;

    /**
     * Adds four entries in a fixed order, HOME, RANKING, PHOTO_FRAME then PASELI, whatever the
     * map's own iteration order. Each name is the map value for that destination's code and each
     * type is the code itself, so a code missing from the map gives a null name.
     */
    public SidemenuListEntity(String titlePhotoFrame, LinkedHashMap<String,String> sidemenuTitleMapFromResource) {
        list = new ArrayList<>();
        list.add(new DrawerMenuEntity(sidemenuTitleMapFromResource.get(LinkDestination.HOME.getCode()),LinkDestination.HOME.getCode()));
        list.add(new DrawerMenuEntity(sidemenuTitleMapFromResource.get(LinkDestination.RANKING.getCode()),LinkDestination.RANKING.getCode()));
        list.add(new DrawerMenuEntity(sidemenuTitleMapFromResource.get(LinkDestination.PHOTO_FRAME.getCode()),LinkDestination.PHOTO_FRAME.getCode()));
        list.add(new DrawerMenuEntity(sidemenuTitleMapFromResource.get(LinkDestination.PASELI.getCode()),LinkDestination.PASELI.getCode()));
    }

    public class DrawerMenuEntity{

        /** メニュー名*/
        public String sidemenu_name;
        /** メニュー種別*/
        public String sidemenu_type;

        /** メニューID*/
        public String sidemenu_id;
        /** 画像URL*/
        public String sidemenu_image_url;
        public String external_browser_flg;
        public String footer_disp_flg;
        /** リンクURL*/
        public String sidemenu_link_url;
        public String android_force_open_external_browser_flg;


        /**
         * Only name and type come from arguments; the other six fields start as empty strings
         * rather than null.
         */
        public DrawerMenuEntity(String menuName, String menuType){


            this.sidemenu_name = menuName;
            this.sidemenu_type = menuType;

            this.sidemenu_id = "";
            this.sidemenu_image_url = "";
            this.external_browser_flg = "";
            this.footer_disp_flg = "";
            this.sidemenu_link_url = "";
            this.android_force_open_external_browser_flg = "";
        }
    }



}
