/*
 * Holds notifications in two lists of the same ActivitiesEntity shape, one for activities and one
 * for management items, together with counts and a next_key string. ActivitiesEntity is a
 * non-static inner class, so creating one in code needs an enclosing NotificationListEntity.
 */
package jp.obririx.eam.link.entities;

import java.util.List;

public class NotificationListEntity extends BaseEntity {
    public class ActivitiesEntity {
        public String achievement_image_url_from;
        public String activity_id;
        public String elapse_time;
        public String management_notice_id;
        public String profile_url_from;
        public String read_flg;
        public String read_flg_to;
        public String title;
        public String url;
    }

    public String next_key;
    /**
     * total_count is an int, but the two per-list counts below are Strings and must be parsed
     * before any arithmetic.
     */
    public int total_count;
    public String activities_count;
    public String manage_count;
    public List<ActivitiesEntity> activities_list;
    public List<ActivitiesEntity> manage_activity_list;
}
