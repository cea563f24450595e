package jp.obririx.eam.link.entities;

/**
 * Does not extend BaseEntity. Every field is a String, including the ids and the background
 * colour.
 */
public class TagEntity {

    /** ID*/
    public String game_id;

    /** 名前*/
    public String game_name;

    /** マルチタグID*/
    public String multitag_id;

    /** 画像URL*/
    public String image_url;

    /** 大画像URL*/
    public String game_image_large_url;

    /** 背景色*/
    public String background_color;

    /** ゲームコンテンツURL*/
    public String game_content_url;


    /** タグ種別*/
    public String tag_type;

    /** 名前*/
    public String list_name;

    /** リスト種別*/
    public String list_type;
}
