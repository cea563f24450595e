/*
 * Adds the game list, held as TagEntity items, to the BaseEntity fields.
 */
package jp.obririx.eam.link.entities;

import java.util.List;

/**
 * ゲーム選択画面のEntityです。
 */
public class GameListEntity extends BaseEntity {

    public List<TagEntity> game_list;
}
