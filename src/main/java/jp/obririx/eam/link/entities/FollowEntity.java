/*
 * Follow list entry whose count is stored as a string.
 */
package jp.obririx.eam.link.entities;

import jp.obririx.eam.link.util.TextHelper;

public class FollowEntity {
    public String followlist_id;
    public String followlist_name;
    public String follow_count;
    public String list_type;
    public boolean follow_flg;

    /**
     * Adjusts the count by the old flag, then flips the flag: "10" with true becomes "9" with
     * false.
     */
    public void reversal() {
        int count = TextHelper.parseIntSafe(follow_count);
        if (follow_flg) {count--;} else {count++;}
        follow_count = String.valueOf(count);
        follow_flg = !follow_flg;
    }
}
