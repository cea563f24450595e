/*
 * Adds two lists to the BaseEntity fields: notify divisions and target divisions. Each is an inner
 * class pairing a code or id with display text.
 */
package jp.obririx.eam.link.entities;

import java.util.List;

public class DivisionListEntity extends BaseEntity {

    public List<DivisionEntity> division_list;
    public List<TargetDivisionEntity> division_target_list;

    public class TargetDivisionEntity {
        public String target_division_id;
        public String target_division_text;
    }

    public class DivisionEntity {
        public String notify_division;
        public String notify_division_text;
    }
}
