/*
 * Names each screen the navigator can show. Each constant is a key in FragmentNavigator's class
 * map, and its name becomes the fragment tag and back-stack entry name, so renaming a constant
 * changes those strings. Because hasScreen matches names by substring, a constant whose name sits
 * inside other names also matches them.
 */
package jp.obririx.eam.link.navigation;

public enum Screen {

    ACHIEVEMENT,
    ACHIEVEMENT_ADD,
    ACHIEVEMENT_DETAIL,
    /**
     * hasScreen(CONTACT) also matches the three CONTACT_* screens below.
     */
    CONTACT,                        // 問い合わせフォーム
    CONTACT_CATEGORY_LIST,          // 問い合わせ種別選択
    CONTACT_CONFIRM,                // 問い合わせ内容確認
    CONTACT_RESULT,                 // 問い合わせ送信完了
    DOWNLOAD,
    FACILITY_EDIT,                  // 設置場所編集
    FACILITY_SELECT,                // 設置場所選択
    FOLLOW_LIST_EDIT,
    FOLLOW_LIST_SELECT,             // フォロー先リスト選択
    FOLLOW_LIST_UPDATE,
    HOME,                           // ホーム
    HOME_TAG,
    HOME_FOLLOW,                    // ホーム（フォロー）
    JUBEAT,                         // ユビートの画面
    JUBEAT_AGGREGATE,               // 集計詳細
    JUBEAT_AGGREGATE_AVERAGE,
    JUBEAT_AGGREGATE_BAR_CHART,
    JUBEAT_AGGREGATE_PIE_CHART,
    /**
     * RANKING is contained in this name, so hasScreen(RANKING) is true when this screen is on top.
     */
    JUBEAT_AGGREGATE_RANKING,
    JUBEAT_JUBILITY,                // ユビリティ一覧
    JUBEAT_JUBILITY_LIST,
    /**
     * hasScreen(PROFILE) also matches this entry, SDVX_PROFILE, and each JUBEAT_PROFILE_* and
     * SDVX_PROFILE_* screen.
     */
    JUBEAT_PROFILE,                 // プレーヤーのマイページ
    JUBEAT_PROFILE_SHARE,
    JUBEAT_PROFILE_SHARE_BAR_CHART,
    JUBEAT_PROFILE_SHARE_FILTER,
    JUBEAT_PROFILE_SHARE_PIE_CHART,
    JUBEAT_PROFILE_SHARE_PREVIEW,
    JUBEAT_PROFILE_SHARE_RANKING,
    JUBEAT_SCORE,                   // プレーヤーのスコアデータ一覧
    JUBEAT_SCORE_DETAIL,            // プレーヤーの曲詳細
    JUBEAT_SCORE_FILTER_SELECT,     // スコア一覧の絞り込み選択
    JUBEAT_SCORE_SORT_SELECT,       // スコア一覧の並び替え選択
    LOGIN,                          // ログイン
    MAINTENANCE,                    // メンテナンス画面
    NG_WORD_ERROR,
    NOTIFICATION,                   // お知らせ
    NOTIFICATION_LIST,              // お知らせ一覧
    NOTIFY,                         // お知らせ一斉送信
    NOTIFY_CONFIRM,                 // お知らせ送信確認画面
    NOTIFY_DIVISION_LIST,
    OVERCAPACITY,                   // 混雑時画面
    PASELI,
    PASELI_MAINTENANCE,             // パセリメンテナンス
    PHOTO_FRAME,
    PHOTO_FRAME_CAMERA,
    PHOTO_FRAME_DETAIL,
    PHOTO_FRAME_RESULT,
    PLAY_SHARE,
    PLAY_SHARE_DETAIL,
    /**
     * hasScreen(POST) also matches POST_PHOTO_CROP, POST_PHOTO_SELECT, POST_DETAIL and
     * POST_DETAIL_IMAGE.
     */
    POST,                           // 投稿編集
    POST_PHOTO_CROP,                // 投稿への写真添付のクロップ
    POST_PHOTO_SELECT,              // 投稿への写真添付
    POST_DETAIL,                    // 投稿詳細
    POST_DETAIL_IMAGE,              // 投稿詳細のフルサイズ画像
    PREFERENCES,                    // 各種設定
    PROFILE,                        // マイページ
    PROFILE_BACKGROUND_SELECT,
    PROFILE_DETAIL,                 // プレーヤーのマイページ
    PROFILE_LIST,                   // プロフィール一覧
    PROFILE_MIND_EDIT,
    PROFILE_PHOTO_SELECT,           // プロフィール画像変更
    RANKING,                        // ランキング
    RANKING_LIST,
    REVIEW,
    /**
     * The SDVX group repeats the JUBEAT group's pattern without the jubility screens, and
     * hasScreen(SDVX) matches any of them.
     */
    SDVX,                           // SDVXの画面
    SDVX_AGGREGATE,                 // 集計詳細
    SDVX_AGGREGATE_AVERAGE,
    SDVX_AGGREGATE_BAR_CHART,
    SDVX_AGGREGATE_PIE_CHART,
    SDVX_AGGREGATE_RANKING,
    SDVX_PROFILE,                   // プレーヤーのマイページ
    SDVX_PROFILE_SHARE,
    SDVX_PROFILE_SHARE_BAR_CHART,
    SDVX_PROFILE_SHARE_FILTER,
    SDVX_PROFILE_SHARE_PIE_CHART,
    SDVX_PROFILE_SHARE_PREVIEW,
    SDVX_PROFILE_SHARE_RANKING,
    SDVX_SCORE,                     // プレーヤーのスコアデータ一覧
    SDVX_SCORE_DETAIL,              // プレーヤーの曲詳細
    SDVX_SCORE_FILTER_SELECT,       // スコア一覧の絞り込み選択
    SDVX_SCORE_SORT_SELECT,         // スコア一覧の並び替え選択
    /**
     * hasScreen(SEARCH) also matches SEARCH_RESULT.
     */
    SEARCH,                         // 検索
    SEARCH_RESULT,
    SELECT_TAG,
    SPLASH,                         // 起動画面
    /**
     * hasScreen(STAMP) also matches the three STAMP_* screens below.
     */
    STAMP,                          // スタンプ選択
    STAMP_DETAIL,                   // スタンプ詳細
    STAMP_DETAIL_LIST,
    STAMP_HISTORY_LIST,
    /**
     * hasScreen(TIMELINE) also matches TIMELINE_SHARE.
     */
    TIMELINE,                       // タイムライン
    TIMELINE_SHARE,                 // 投稿のシェア
    UPGRADE,                        // アップグレードしてください
    USER_LIST,                      // ユーザー一覧
    VOTE_CONFIRM,                   // 投票の確認
    VOTE_EDIT,                      // 投票
    VOTE_LIMIT_SELECT,              // 投票期限選択
    /**
     * A new constant needs a register call before showScreen can display it.
     */
    WEB_VIEW                        // WebViewブラウザ

}
