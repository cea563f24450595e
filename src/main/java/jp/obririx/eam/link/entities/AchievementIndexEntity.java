/*
 * Carries the summary: an AchievementAllInfoEntity holding the owned total point, plus the list of
 * AchievementTitleEntity groups, all in inner classes.
 */
package jp.obririx.eam.link.entities;

import java.util.List;

/**
 * 実績一覧Entity
 */
public class AchievementIndexEntity extends BaseEntity {

    public AchievementSummaryEntity achievement_summary;

    public class AchievementSummaryEntity {

        public AchievementAllInfoEntity app_all_info;

        public List<AchievementTitleEntity> title_list;
    }

    public class AchievementAllInfoEntity {

        public int own_app_total_point;
    }
}
