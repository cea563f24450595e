/*
 * Pairs an answer limit value with its display text, both held as strings.
 */
package jp.obririx.eam.link.entities;

public class AnswerLimitEntity {
    public String answer_limit;
    public String answer_limit_text;
}
