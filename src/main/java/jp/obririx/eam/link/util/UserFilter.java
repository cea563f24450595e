/*
 * Numbers each user filter with an int id from 0 to 4, read through getId; the enum has no lookup
 * from id.
 */
package jp.obririx.eam.link.util;

/**
 * ユーザーフィルタ設定
 */
public enum UserFilter {
    ALL(0),
    OFFICIAL(1),
    PRO_PLAYER(2),
    NEW(3),
    OTHER(4)
    ;

    private final int id;

    private UserFilter(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
