/*
 * Describes one achievement group with its point totals and completion percent, plus
 * AchievementExtraEntity color strings; isAnimationConfigured is a plain mutable field.
 */
package jp.obririx.eam.link.entities;

/**
 * 実績グループ情報Entity
 */
public class AchievementTitleEntity {

    public String group_id;

    public String title;

    public String title_img_url;

    public int title_total_point;

    public int own_title_total_point;

    public int title_percent_comp;

    public AchievementExtraEntity ext_params;

    public boolean isAnimationConfigured;

    public class AchievementExtraEntity {

        public String graph_color_start;

        public String graph_color_end;

        public String text_color;
    }
}
