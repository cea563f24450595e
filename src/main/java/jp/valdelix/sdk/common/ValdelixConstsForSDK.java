/*
 * Holds constants shared across the SDK: version strings, preference key names, network timeouts,
 * flag enums and the SdkType enum, which ties each SDK to its display name and package. SDK_NAME
 * is taken from SdkType.SDK_VALDELIX, giving "ValdelixNetwork".
 */
package jp.valdelix.sdk.common;

import jp.valdelix.sdk.common.util.EncryptionUtils;

public class ValdelixConstsForSDK extends ValdelixConsts {
    /* SDKバージョン */
    public static final String SDK_NAME          = SdkType.SDK_VALDELIX.getTypeName();
    public static final String SDK_VERSION       = "2.9.3";
    public static final String SDK_REVISION      = "";
    public static final String PrefKeyCookie     = "cookie0519";
    public static final String PrefKeyUserId     = "userid0519";

    /*
     * 通信関連
     */
    
    /** データ取得タイムアウト : ms */
    public static final int defaultSocketTimeout = 6000;
    
    /** 接続タイムアウト : ms */
    public static final int defaultConnectionTimeout = 6000;
    
    public static final String ENC_KEY_OPENED = "opened0519";
    
    //初期化フラグ
    public static final String initializeFlgEncKey = "InitializedFlg";
    /**
     * Derives the shared-preference key for the initialization flag by passing initializeFlgEncKey
     * and "InitFlg" to EncryptionUtils.encryptAES128, so the stored key differs from the plain
     * name. ValdelixNetwork.initialize reads the flag under this key, and any writer must use this
     * same method to reach the same entry.
     */
    public static final String getSharedPrefKeyInitFlg(){
		
		return EncryptionUtils.encryptAES128( ValdelixConstsForSDK.initializeFlgEncKey ,"InitFlg");
	}
    
    /**
     * Records whether first-time initialization has finished. Value 1 matches the string "1" that
     * ValdelixNetwork.initialize accepts, besides a missing flag, before it goes on to the
     * analysis stage.
     */
    public static enum InitializeFlg{
		REWARD_NETWORK_INITIALIZE_NO(0),//0:未実行
		REWARD_NETWORK_INITIALIZE_YES(1);//1:すでに実行(初回起動完了)
		private int value=0;
		private InitializeFlg(int value) {
			this.value = value;
		}
		 public int getValue(){  
	    	return this.value;  
	    }
	};
	
	/**
	 * Distinguishes no reward download (-1), a normal reward (0) and a campaign reward (1);
	 * getValue returns the integer.
	 */
	public static enum CampaignFlg{
		REWARD_NETWORK_IS_NOT_REWARD_DOWNLOAD(-1),//-1:リワードダウンロードなし
		REWARD_NETWORK_IS_NORMAL_REWARD(0),//0:通常リワード
		REWARD_NETWORK_IS_CAMPAIGN_REWARD(1);//1:キャンペーンリワード
		private int value=0;
		private CampaignFlg(int value) {
			this.value = value;
		}
		 public int getValue(){  
	    	return this.value;  
	    } 
	}
	public static final String SHAKEY = "0A78FEBE1D4E2EC01E98BBD19FBAC492DAEFD8B0949E9120E411C0E9EE9F8C945860C07105FFB90A5AE8CD5310C13C800BFBDD65C2F65076D05B43F923FEC6183D197DB4F1A1AA4D186C05D067F6A8CD401745818217165C43292CE44034CA16A39FAD3184FF463E2787183461C0936EE29974FB57B61F6323F0E56B3E1049D16051E97D1E46F027987BB3B1151AB132";

    /**
     * SDKタイプ定義
     */
    public static enum SdkType {
        /** SDK type. Invalid SDK  */
        SDK_UNKNOWN("", "jp.valdelix.sdk"), 
        /** SDK type : RewardNetwork  */
        SDK_REWARD("RewordNetwork", "jp.valdelix.sdk.reward"), 
        /** SDK type : RecommendNetwork  */
        SDK_RECOMMEND("RecommendNetwork", "jp.valdelix.sdk.recommend"), 
        /** SDK type : AnalysisNetwork  */
        SDK_ANALYSIS("AnalysisNetwork", "jp.valdelix.sdk.analysis"), 
        /** SDK type : Common SDK */
        SDK_VALDELIX("ValdelixNetwork", "jp.valdelix.sdk.valdelix");

        /**
         * Display name returned by getTypeName; it is empty for SDK_UNKNOWN.
         */
        private String name ;
        private String packageName ;
        /**
         * Each SDK type maps to its own Java package under jp.valdelix.sdk; SDK_UNKNOWN maps to
         * that root package.
         */
        SdkType(String name, String packageName) {
            this.name = name ;
            this.packageName = packageName ;
        }

        public String getPackageName() {
            return this.packageName ;
        }
        
        public String getTypeName() {
            return this.name ;
        }
    }
}
