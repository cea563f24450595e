/*
 * Adds a list of CategoryEntity items, each pairing a code with text, to the BaseEntity fields.
 */
package jp.obririx.eam.link.entities;

import java.util.List;

public class CategoryListEntity extends BaseEntity {

    public List<CategoryEntity> category_list;

    public class CategoryEntity {
        public String category_code;
        public String category_text;
    }
}
