package jp.obririx.eam.link.navigation;

/**
 * Keys for ServiceRegistry. Each key holds at most one object, so two owners that put under the
 * same key overwrite each other.
 */
public enum RegistryKey {

    ACHIEVEMENT,
    CONTACT,                // お問い合わせ
    FACILITY,
    FCM,                    // プッシュ通知
    FOLLOW,                 // フォロー
    HOME,                   // ホーム
    JUBEAT,                 // ユビート
    LOGIN,                  // ログイン
    NOTIFICATION,           // お知らせ
    NOTIFY,                 // お知らせ一斉送信
    PASELI,
    PHOTO_FRAME,            // フォトフレーム
    PLAY_SHARE,
    POST,                   // 投稿
    POST_DETAIL,            // 投稿詳細
    PREFERENCES,            // 各種設定
    PROFILE,                // プロフィール
    RANKING,                // ランキング
    REVIEW,                 // アプリレビュー
    SDVX,                   // SDVX
    SEARCH,
    SELECT,
    SPLASH,                 // スプラッシュ画面
    STAMP,                  // スタンプ
    TIMELINE,               // タイムライン
    USER_LIST,              // ユーザー一覧
    VOTE                    // 投票
}
