/*
 * Plain fields for one achievement: achieved_time is a long, while the status, the effect flag and
 * the point are ints.
 */
package jp.obririx.eam.link.entities;

/**
 * 実績詳細Entity
 */
public class AchievementEntity {

    public String achievement_id;

    public String achievement_name;

    public long achieved_time;

    public String open_img_url;

    public String description;

    public int achievement_status;

    public int effect_flg;

    public int point;
}
