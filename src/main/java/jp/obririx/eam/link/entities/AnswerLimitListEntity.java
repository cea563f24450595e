/*
 * Adds a list of AnswerLimitEntity items to the BaseEntity fields.
 */
package jp.obririx.eam.link.entities;

import java.util.List;

public class AnswerLimitListEntity extends BaseEntity {
    public List<AnswerLimitEntity> answer_limit_list;
}
