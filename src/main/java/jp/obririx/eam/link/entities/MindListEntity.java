/*
 * Wraps a list of mind entries, each a pair of description and mind strings.
 */
package jp.obririx.eam.link.entities;

import java.util.List;

public class MindListEntity extends BaseEntity {
    public class MindEntity {
        public String user_description;
        public String user_mind;
    }
    public List<MindEntity> mind_list;
}
