/*
 * Holds the status, status code, message, notice and flag fields that every subclass inherits.
 */
package jp.obririx.eam.link.entities;

/**
 * ベースのEntity<br>基本的に各Entityはこれを拡張する
 */
public class BaseEntity {

    public String notice;

    public int review_flg;

    public boolean status;

    public int status_code;

    public String message;

    public int error_window_flg;
}
