/*
 * Pairs a post (PostEntity) with its question: status fields and a list of answers, each with a
 * number, its text, a percent string and a ranking number.
 */
package jp.obririx.eam.link.entities;

import java.util.List;

public class PostDetailEntity extends BaseEntity {
    public class AnswerEntity {
        public int answer_no;
        public String answer_string;
        /**
         * percent is a String while answer_no and ranking_no are ints, so it needs parsing before
         * any use in a calculation.
         */
        public String percent;
        public int ranking_no;
    }

    public class QuestionEntity {
        public String answer_status;
        public String answer_summary_count_total;
        public String anonymous_flg;
        public String question_end_elapsed;
        public String question_id;
        /**
         * Spelt user_choise_string here but user_choice_string in PostDetailCommentEntity, so code
         * reading both must use each name exactly as declared.
         */
        public String user_choise_string;
        public String question_status;
        public List<AnswerEntity> answer_list;
    }

    public PostEntity post_info;
    public QuestionEntity question_info;
}
