/*
 * Pairs each timeline target type with the string code sent as target_type; BlogTimelineLoader
 * passes these codes to its timeline requests, and fromCode maps a code back.
 */
package jp.obririx.eam.link.util;

/**
 * タイムライン一覧に表示する内容を指定する
 * <p/>
 * タイムラインタイプ（target_type）
 */
public enum TargetType {
    ALL_USER("0"),                // 全ユーザー投稿
    TARGET_USER("1"),             // 指定ユーザー投稿
    ALL_FOLLOW_LIST("2"),         // フォローリストユーザ全体投稿
    TARGET_FOLLOW_LIST("3"),      // 指定ユーザフォローリスト投稿
    EA_FRIENDS("4"),              // EAフレンド投稿
    TARGET_GAME("5"),             // 指定ゲーム投稿
    PUBLIC_USER("6"),             // ユーザ指定なし（公開）投稿
    PUBLIC_USER_MFC("7"),         // ユーザ指定なし（公開－MFC）投稿
    TARGET_MULTITAG("8"),         // マルチタグ投稿
    MUSIC_GAME("9"),              // 音ゲー全体投稿
    MEDAL_GAME("10"),             // メダルゲーム全体投稿
    TARGET_FACILITY("11"),        // 施設指定投稿
    TARGET_HINABITA("12"),
    TARGET_QUESTION("13")         // 質問投稿
    ;

    private final String code;

    TargetType(String code) {
        this.code = code;
    }

    /**
     * Linear scan over all fourteen constants; an unknown or null code returns null.
     */
    public static TargetType fromCode(String code) {
        TargetType[] values = values();
        for (TargetType value : values) {
            if (value.code.equals(code)) {
                return value;
            }
        }
        return null;
    }

    public String getCode() {
        return code;
    }
}
