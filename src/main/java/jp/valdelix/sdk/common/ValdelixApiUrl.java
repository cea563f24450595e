/*
 * Catalogs every server API the SDK calls as an enum constant that holds its owning SDK type, a
 * short API code and a path relative to the server root. Constants are grouped by SDK: reward,
 * recommend, common Valdelix and analysis. getUrl builds the full address on each call by putting
 * the base URL of the environment currently held by ValdelixSettings in front of the path, so a
 * change of environment applies to every endpoint without touching the constants. Each API code
 * and each path appears in exactly one constant.
 */
package jp.valdelix.sdk.common;

public class ValdelixApiUrl {

    /**
     * Callers pick a constant and read getUrl for the request address, getApiCode for its short
     * identifier and getSDKType for the SDK it belongs to. The two RA login entries are tagged
     * SDK_REWARD, and the A and D entries SDK_VALDELIX.
     */
    public static enum URL {
        /*
         *  認証系
         */
        //リワードUserログイン連携
        REWARD_RA1_LOGIN(ValdelixConstsForSDK.SdkType.SDK_REWARD, "RA-1",
                        "/reward/auth/login.php"),
        /**
         * Reward codes carry an "ValdelixR-" prefix, while the auth and other SDK codes use a
         * short form such as "RA-3" or "L-2".
         */
        REWARD_RA3_LOGIN_CHECK(ValdelixConstsForSDK.SdkType.SDK_REWARD, "RA-3",
                        "/reward/auth/checkLoginStatus.php"),

        /*
         *  Reward
         */
        // アプリインストール登録
        REWARD_R1_APP_INSTALL(ValdelixConstsForSDK.SdkType.SDK_REWARD, "ValdelixR-1",
                        "/reward/app/install/regist.php"), 
        // 外部送客一覧の作成
        REWARD_R3_APP_INDEX(ValdelixConstsForSDK.SdkType.SDK_REWARD, "ValdelixR-3",
                        "/reward/app/index.php"), 
        // 外部送客一覧の表示
        REWARD_R7_APP_APPLIID_INDEX(ValdelixConstsForSDK.SdkType.SDK_REWARD, "ValdelixR-7",
                        "/reward/app/appliid/index.php"),
        // インストール報告完了の送信
        REWARD_R8_APP_INSTALL_REPORT_REGIST(ValdelixConstsForSDK.SdkType.SDK_REWARD, "ValdelixR-8",
                        "/reward/app/install/report/regist.php"),
        // インストール済みの外部送客一覧を作成
        REWARD_R9_APP_INSTALLED_APPLIID_INDEX(ValdelixConstsForSDK.SdkType.SDK_REWARD, "ValdelixR-9",
                        "/reward/app/install/appliid/index.php"),
        // 外部送客バナーの表示状態取得
        REWARD_R10_APP_BANNER_STATUS(ValdelixConstsForSDK.SdkType.SDK_REWARD, "ValdelixR-10",
                        "/reward/banner/detail.php"),
        // インストールして欲しいアプリがインストールされているかどうかを確認する
        REWARD_R11_APP_CHECK_ALL_INSTALLED(ValdelixConstsForSDK.SdkType.SDK_REWARD, "ValdelixR-11",
                        "/reward/app/checkAllInstall.php"),
        // 表示時の詳細情報取得
        REWARD_R14_APP_GET_DISPLAYINFO(ValdelixConstsForSDK.SdkType.SDK_REWARD, "ValdelixR-14",
                        "/reward/app/preInfoForDisplay.php"),
            
        /*
         *  Recommend
         */
        //Userログイン連携
        RECOMMEND_LA1_LOGIN(ValdelixConstsForSDK.SdkType.SDK_RECOMMEND, "LA-1",
                        "/ad/auth/login.php"),
        //Userログインチェック
        RECOMMEND_LA2_LOGIN_CHECK(ValdelixConstsForSDK.SdkType.SDK_RECOMMEND, "LA-2",
                        "/ad/auth/checkLoginStatus.php"),

        //アプリインストール登録
        RECOMMEND_L1_APP_INSTALL(ValdelixConstsForSDK.SdkType.SDK_RECOMMEND, "L-1",
                        "/ad/external/app/install/regist.php"),
        //広告LIST取得
        RECOMMEND_L2_APP_INDEX(ValdelixConstsForSDK.SdkType.SDK_RECOMMEND, "L-2",
                        "/ad/external/index.php"),
        //広告詳細取得
        RECOMMEND_L3_APP_GET_DETAIL(ValdelixConstsForSDK.SdkType.SDK_RECOMMEND, "L-3",
                        "/ad/external/detail.php"),
        //広告バナー表示状態取得
        RECOMMEND_L4_APP_GET_BANNER_STATUS(ValdelixConstsForSDK.SdkType.SDK_RECOMMEND, "L-4",
                        "/ad/external/banner/detail.php"),
        //広告クリック時
        RECOMMEND_L5_APP_CLICK_REGIST(ValdelixConstsForSDK.SdkType.SDK_RECOMMEND, "L-5",
                        "/ad/external/click/regist.php"),
        //アプリ起動時
        RECOMMEND_L6_APP_START_APP(ValdelixConstsForSDK.SdkType.SDK_RECOMMEND, "L-6",
                        "/ad/external/app/start.php"),
        //広告ID一覧取得
        RECOMMEND_L7_APP_ADID_INDEX(ValdelixConstsForSDK.SdkType.SDK_RECOMMEND, "L-7",
                        "/ad/external/adid/index.php"),
        //インストール済み広告一括既読
        RECOMMEND_L11_APP_READ_CHECKALLREAD(ValdelixConstsForSDK.SdkType.SDK_RECOMMEND, "L-11",
                        "/ad/external/app/read/checkAllRead.php"),
        //広告既読登録
        RECOMMEND_L12_APP_READ_REGUSTREAD(ValdelixConstsForSDK.SdkType.SDK_RECOMMEND, "L-12",
                        "/ad/external/app/read/regist.php"),
        //表示時の詳細広告情報取得
        RECOMMEND_L13_APP_GET_DISPLAYINFO(ValdelixConstsForSDK.SdkType.SDK_RECOMMEND, "L-13",
                        "/ad/external/app/preInfoForDisplay.php"),
        //表示用の全広告データ取得
        RECOMMEND_L14_APP_DATA_FOR_DISPLAY(ValdelixConstsForSDK.SdkType.SDK_RECOMMEND, "L-14",
                        "/ad/external/app/allAdDataForDisplay.php"),
        //表示時のテンプレ情報取得
        RECOMMEND_L15_APP_GET_DISP_TEMPLATE(ValdelixConstsForSDK.SdkType.SDK_RECOMMEND, "L-15",
                        "/ad/external/layout/index.php"),
        //ムービー再生完了
        RECOMMEND_L16_APP_MOVIE_END(ValdelixConstsForSDK.SdkType.SDK_RECOMMEND, "L-16",
                        "/ad/external/movie/end.php"),
           
        /*
         *  Valdelix
         */
        //アプリ情報取得
        APP_A1_APP_INFO(ValdelixConstsForSDK.SdkType.SDK_VALDELIX, "A-1",
                        "/app/info/index.php"),
        //アプリ設定情報取得
        APP_A2_APP_SETTING(ValdelixConstsForSDK.SdkType.SDK_VALDELIX, "A-2",
                        "/app/setting/index.php"),
       //環境情報取得
        APP_A3_APP_EVN_DETAIL(ValdelixConstsForSDK.SdkType.SDK_VALDELIX, "A-3",
                        "/app/env/detail.php"),

        //送客先登録
        DESTINATION_D1_REGIST(ValdelixConstsForSDK.SdkType.SDK_VALDELIX, "D-1",
                        "/destination/regist.php"),

        /*
         * Analysis
         */
        //ソース解析系

        ANALYSIS_AN1_REGIST(ValdelixConstsForSDK.SdkType.SDK_ANALYSIS, "AN-1",
                        "/analysis/regist.php"),         // ユーザ属性登録
        
        ANALYSIS_AN2_LIST_REGIST(ValdelixConstsForSDK.SdkType.SDK_ANALYSIS, "AN-2",
                        "/analysis/list/regist.php"),    // 表示情報登録
        
        ANALYSIS_AN3_CLICK_REGIST(ValdelixConstsForSDK.SdkType.SDK_ANALYSIS, "AN-3",
                        "/analysis/click/regist.php"),    // クリック情報登録
        
        ANALYSIS_AN4_MOVIE_REGIST(ValdelixConstsForSDK.SdkType.SDK_ANALYSIS, "AN-4",
                        "/analysis/movie/regist.php"),    // 動画再生完了登録

        ANALYSIS_AN5_BROWSER_URL(ValdelixConstsForSDK.SdkType.SDK_ANALYSIS, "AN-5",
                        "/analysis/app/getSyncUrl.php"),    // ブラウザ連携URL取得

        /**
         * This constant's semicolon closes the list of constants, so an endpoint added after it
         * must move the semicolon. Every new constant needs all three constructor arguments.
         */
        ANALYSIS_AN7_BROWSER_STATUS(ValdelixConstsForSDK.SdkType.SDK_ANALYSIS, "AN-7",
                        "/analysis/app/getSyncStatus.php");    // ブラウザ連携状態確認

        /**
         * SDK that owns the endpoint; only the constructor assigns it, so it never changes after
         * the enum loads.
         */
        private ValdelixConstsForSDK.SdkType sdktype;
        /**
         * Short identifier returned by getApiCode; no two constants share one.
         */
        private String apicode;
        /**
         * Path only, always beginning with '/'; the host part is never stored here and is added by
         * getUrl.
         */
        private String url;

        /**
         * Runs once per constant when the enum class loads; the argument order is SDK type, API
         * code, path.
         */
        URL(ValdelixConstsForSDK.SdkType sdktype, String apicode, String url) {
            this.sdktype = sdktype;
            this.apicode = apicode;
            this.url = url;
        }

        public String getApiCode() {
            return this.apicode;
        }

        /**
         * Lets callers tell which SDK an endpoint belongs to without parsing the API code.
         */
        public ValdelixConstsForSDK.SdkType getSDKType() {
            return this.sdktype;
        }

        /**
         * Concatenates without adding a separator: for RECOMMEND_L2_APP_INDEX and a base B the
         * result is B followed by "/ad/external/index.php". Because every path starts with '/', a
         * base ending in '/' would give a doubled slash. The base is read on each call and not
         * cached, so the result follows the current environment.
         */
        public String getUrl() {
            return ValdelixSettings.getEnvironment().getURL() + this.url;
        }
    }

}
