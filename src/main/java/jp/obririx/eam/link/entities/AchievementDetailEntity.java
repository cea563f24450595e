/*
 * Holds the achievement history and the group summary, each pairing a list of AchievementEntity
 * with an AchievementTitleEntity.
 */
package jp.obririx.eam.link.entities;

import java.util.List;

/**
 * 実績一覧詳細画面のEntity
 */
public class AchievementDetailEntity extends BaseEntity {

    public AchievementGroupEntity achievement_history;

    public AchievementGroupEntity group_summary_info;

    public class AchievementGroupEntity {

        public List<AchievementEntity> achievement_list;

        public AchievementTitleEntity title_info;
    }
}
