/*
 * Holds notification settings, each with an int id, display text and String flags for the setting
 * and its activities.
 */
package jp.obririx.eam.link.entities;

import java.util.List;

public class UserSettingEntity extends BaseEntity {


    public List<NotificationEntity> notification_list;


    public class NotificationEntity {

        public int notification_id;
        public String text;
        public String notification_flg;
        public String activities_flg;
        public String activities_setting_name;
    }

}
