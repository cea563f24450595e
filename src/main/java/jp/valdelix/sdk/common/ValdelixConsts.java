package jp.valdelix.sdk.common;

/**
 * Valdelix SDK 定数.
 */
public class ValdelixConsts {

    /**
     * 接続先の環境.
     * Each environment's base URL is a setting: the Java system property
     * "valdelix.url." + name() (for example valdelix.url.RELEASE) replaces the address given here.
     */
    public static enum Environment {
        RELEASE("https://ad.service.example"),
        STAGING("https://ad-staging.service.example"),
        DEVELOP("https://ad-develop.service.example"),
        SANDBOX("https://ad-sandbox.service.example");

        private String url;
        private Environment(String url) {
            this.url = url;
        }
        /**
         * Base URL without a trailing slash; API paths start with "/".
         */
        public String getURL() {
            return System.getProperty("valdelix.url." + name(), this.url);
        }
    }

    /**
     * 広告モデル.
     * The number is the server's ad_model; getAdModelString() is the same number as sent in
     * query strings, and getValue() keys the per-model banner status.
     */
    public static enum AdModel {
        LIST(1),
        AREA_RECTANGLE(2),
        REWARDVIEW(3),
        INTERSTITIAL(5);

        private int value;
        private AdModel(int value) {
            this.value = value;
        }
        public int getValue() {
            return this.value;
        }
        public int getAdModel() {
            return this.value;
        }
        public String getAdModelString() {
            return String.valueOf(this.value);
        }
    }

    /**
     * 広告タイプ (ad_type of the ad data).
     */
    public static enum AdType {
        INTERSTITIAL(1),
        BANNER(2),
        ICON(3);

        private int type;
        private AdType(int type) {
            this.type = type;
        }
        public int getType() {
            return this.type;
        }
    }

    /**
     * 広告の縦位置.
     */
    public static enum AdVerticalAlign {
        TOP(0),
        MIDDLE(1);

        private int align;
        private AdVerticalAlign(int align) {
            this.align = align;
        }
        public int getAlign() {
            return this.align;
        }
    }

    /**
     * バナー表示状態 (the status of the banner/list display, as the server sends it).
     */
    public static enum BannerDisplayFlg {
        BANNER_DISPLAY_OFF(0);

        private int value;
        private BannerDisplayFlg(int value) {
            this.value = value;
        }
        public int getValue() {
            return this.value;
        }
    }

    /**
     * 外部広告表示状態.
     */
    public static enum ExternalAdDisplayFlg {
        EXTERNAL_DISPLAY_OFF(0),
        EXTERNAL_DISPLAY_ON(1);

        private int value;
        private ExternalAdDisplayFlg(int value) {
            this.value = value;
        }
        public int getValue() {
            return this.value;
        }
    }
}
