/*
 * Adds an empathy count and a post flag, both held as strings, to BaseEntity.
 */
package jp.obririx.eam.link.entities;

public class EmpathyEntity extends BaseEntity{

    /** 共感数 */
    public String empathy_count;

    public String post_empathy_flg;
}
