package jp.valdelix.sdk.common.adview;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import jp.valdelix.sdk.analysis.AnalysisNetwork;
import jp.valdelix.sdk.common.ValdelixApiUrl;
import jp.valdelix.sdk.common.ValdelixCache;
import jp.valdelix.sdk.common.ValdelixConsts;
import jp.valdelix.sdk.common.ValdelixConstsForSDK;
import jp.valdelix.sdk.common.ValdelixErrors;
import jp.valdelix.sdk.common.ValdelixException;
import jp.valdelix.sdk.common.ValdelixSettings;
import jp.valdelix.sdk.common.ValdelixWorks;
import jp.valdelix.sdk.common.network.ValdelixHttpClient;
import jp.valdelix.sdk.common.network.ValdelixHttpJsonResponseHandler;
import jp.valdelix.sdk.common.network.ValdelixNetworkHandler;
import jp.valdelix.sdk.common.util.LogUtils;
import jp.valdelix.sdk.common.util.StorageFileManager;
import jp.valdelix.sdk.common.util.Utils;
import jp.valdelix.sdk.recommend.RecommendNetworkConsts;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ValdelixAdViewOwn {
	
	/**
	 * Evaluated once at class initialization from the environment URL of that moment;
	 * getVideoParts appends the relative media_player paths below to it to build download URLs.
	 */
	public final static String VIDEO_AD_UI_URL_PREFIX = ValdelixSettings.getEnvironment().getURL() + "/img/assets/";
	public final static String VIDEO_AD_UI_URL_BACK_JA = "media_player/back_ja.png";
	public final static String VIDEO_AD_UI_URL_BACK_EN = "media_player/back_en.png";
	/**
	 * Mutable: only getVideoParts reassigns this and the two similar fields below, and only to the
	 * EN variant when the device language is not "ja".
	 */
	public static String VIDEO_AD_UI_URL_BACK = VIDEO_AD_UI_URL_BACK_JA;
	public final static String VIDEO_AD_UI_URL_DL_JA = "media_player/dl_ja.png";
	public final static String VIDEO_AD_UI_URL_DL_EN = "media_player/dl_en.png";
	public static String VIDEO_AD_UI_URL_DL = VIDEO_AD_UI_URL_DL_JA;
	public final static String VIDEO_AD_UI_URL_PLAY = "media_player/play.png";
	public final static String VIDEO_AD_UI_URL_STOP = "media_player/stop.png";
	public final static String VIDEO_AD_UI_URL_SOUND_OFF = "media_player/sound_off.png";
	public final static String VIDEO_AD_UI_URL_SOUND_ON = "media_player/sound_on.png";
	public final static String VIDEO_AD_UI_ERROR_TEXT_JA = "通信エラーが発生しました。\n\n\n電波が良いところでお試しください。";
	public final static String VIDEO_AD_UI_ERROR_TEXT_EN = "An error occurred\n\n\nduring video playback.";
	public static String VIDEO_AD_UI_ERROR_TEXT = VIDEO_AD_UI_ERROR_TEXT_JA;
	/**
	 * Cache lifetime in seconds; the default is 3 * 24 * 60 * 60 = 259200. AdjsonparseL14 replaces
	 * it with update_term_format_second when present and passes it to StorageFileManager and
	 * ValdelixCache.
	 */
	private static long _cacheExpireTerm = 3 * 24 * 60 * 60;/*秒*/

	/*
	 * L-15 Datas
	 */
	public static class OwnParseUrl {
		/**
		 * One downloadable file: url is the source, path the destination relative to the cache
		 * dir, and file_name the name getTemplateFileName matches against. Entries come from the
		 * L-15 list or are built on the fly by getVideoParts, getMovieDatas and
		 * getVideoPosterImages.
		 */
		private String path = null;
		private String file_name = null;
		private String url = null;
		/**
		 * getTemplateFile moves this from NOT_DOWNLOAD to NOW_DOWNLOAD before starting. The
		 * download callbacks set DOWNLOADED on success and NOT_DOWNLOAD on failure, so a failed
		 * file can be requested again while one in flight or finished is skipped.
		 */
		private DlStatus status = DlStatus.NOT_DOWNLOAD;
		
		public OwnParseUrl() {
		}

		public DlStatus GetDownloadStatus()
    	{
    		return status;
    	}
		
    	public void SetDownloadStatus(DlStatus new_status)
    	{
    		status = new_status;
    	}
    	
		public String getFileName() {
			return file_name;
		}
		
		public String getPath() {
			return path;
		}

		public String getUrl() {
			return url;
		}
		
		/**
		 * Absent keys leave the field as it was. A JSONException from any read returns false after
		 * logging, and the caller then drops the whole entry, even though fields read before the
		 * failure were already set.
		 */
		public boolean parsejson(JSONObject data) {
			try {
				if(data.has("path")) {
					this.path = data.getString("path");
				}
				if(data.has("file_name")) {
					this.file_name = data.getString("file_name");
				}
				if(data.has("url")) {
					this.url = data.getString("url");
				}
				return true;
			} catch (JSONException e) {
				LogUtils.printStackTrace(e);
				return false;
			}
		}

		/**
		 * Used for files not listed in L-15; the status still starts at NOT_DOWNLOAD through the
		 * field initializer, so each new instance is downloaded once.
		 */
		public OwnParseUrl(String path, String file_name, String url) {
			super();
			this.path = path;
			this.file_name = file_name;
			this.url = url;
		}

		/*
		 *  ダウンロード状態
		 */
		enum DlStatus
		{
			/**
			 * The numeric codes are only used in getTemplateFile's log message when a download is
			 * skipped.
			 */
			NOT_DOWNLOAD(0),NOW_DOWNLOAD(1),DOWNLOADED(2);
			
		    private int status;
		    
			DlStatus(int status) {
				this.status = status;
			}
			
			public int GetStatus() {
				return this.status;
			}
		}
	}
	
	/*
	 * L-14 Datas
	 */
	public static class OwnParseTargetingInfo {
		/**
		 * Targeting switches from the L-14 targeting_info object. targeting_flg chooses between
		 * plain and targeted lotteries in the open methods. getAdDisplayStatus needs both find_flg
		 * and display_flg to be non-zero before it draws. levelRatingList holds one rate per
		 * ad_type.
		 */
		private int targeting_flg = 0;
		private int find_flg = 0;
		private int display_flg = 0;
		private List<OwnParseLevelRating> levelRatingList = new ArrayList<OwnParseLevelRating>();
		/**
		 * Created eagerly so getExternalAdDisplayStatus can read it even when external_ad is
		 * absent or JSON null; in that case its flags stay 0 and the result is
		 * EXTERNAL_DISPLAY_OFF.
		 */
		private OwnParseExternalAd externalAdInfo = new OwnParseExternalAd();

		public int getDisplayFlg() {
			return display_flg;
		}
		public int getFindFlg() {
			return find_flg;
		}
		public OwnParseExternalAd getOwnExternalAd() {
			return externalAdInfo;
		}
		public List<OwnParseLevelRating> getOwnLevelRatingList() {
			return levelRatingList;
		}
		public int getTargetingFlg() {
			return targeting_flg;
		}
		
		/**
		 * optInt yields 0 for non-numeric values. Rating entries whose parse fails are skipped
		 * rather than failing the whole object. Entries are appended to the existing list, so
		 * clearAllData replaces the whole object rather than reparsing into it.
		 */
		public boolean parsejson(JSONObject data) {
			try {
				if (data.has("targeting_flg")) {
					this.targeting_flg = data.optInt("targeting_flg");
				}
				if (data.has("find_flg")) {
					this.find_flg = data.optInt("find_flg");
				}
				if (data.has("display_flg")) {
					this.display_flg = data.optInt("display_flg");
				}
				if (data.has("level_rating_list")) {
					JSONArray ja = data.getJSONArray("level_rating_list");
					if (ja != null) {
						LogUtils.debug ("--------------------- level_rating_list jsonObject ---------------------");
						for (int i = 0; i < ja.length(); i++) {
							OwnParseLevelRating level_rating = new OwnParseLevelRating();
							if (level_rating.parsejson(ja.getJSONObject(i)))
								levelRatingList.add(level_rating);
						}
					}
				}
				if (data.has("external_ad")) {
					// Without this check getJSONObject would throw on a JSON null and abort the
					// parse with false, losing the flags already read.
					if (!data.isNull("external_ad")) {
						JSONObject extData = data.getJSONObject("external_ad");
						if (extData != null) {
							externalAdInfo.parsejson(extData);
						}
					}
				}
				return true;
			} catch (JSONException e) {
				LogUtils.printStackTrace(e);
				return false;
			}
		}
	}
	/**
	 * Targeting settings for external ads, with the same flags and rating list as the targeting
	 * object but no targeting_flg; getExternalAdDisplayStatus reads its rating for ad_type 9.
	 */
	public static class OwnParseExternalAd {
		private int find_flg = 0;
		private int display_flg = 0;
		private List<OwnParseLevelRating> levelRatingList = new ArrayList<OwnParseLevelRating>();

		public int getDisplayFlg() {
			return display_flg;
		}
		public int getFindFlg() {
			return find_flg;
		}
		public List<OwnParseLevelRating> getOwnLevelRatingList() {
			return levelRatingList;
		}
		
		public boolean parsejson(JSONObject data) {
			try {
				if (data.has("find_flg")) {
					this.find_flg = data.optInt("find_flg");
				}
				if (data.has("display_flg")) {
					this.display_flg = data.optInt("display_flg");
				}
				if (data.has("level_rating_list")) {
					JSONArray ja = data.getJSONArray("level_rating_list");
					if (ja != null) {
						LogUtils.debug ("--------------------- level_rating_list jsonObject ---------------------");
						for (int i = 0; i < ja.length(); i++) {
							OwnParseLevelRating level_rating = new OwnParseLevelRating();
							if (level_rating.parsejson(ja.getJSONObject(i)))
								levelRatingList.add(level_rating);
						}
					}
				}
				return true;
			} catch (JSONException e) {
				LogUtils.printStackTrace(e);
				return false;
			}
		}
	}
	/**
	 * The lottery reads rate on a percent scale with two decimals: getAdDisplayStatus and
	 * getLotteryRateAdData use (int)(rate * 100), so a rate of 12.34 becomes 1234.
	 */
	public static class OwnParseLevelRating {
		private int ad_type = 0;
		private double rate = 0;
		
		public int getAdType() {
			return ad_type;
		}
		public double getRate() {
			return rate;
		}
		/**
		 * optInt and optDouble do not throw. A non-numeric rate becomes NaN, and (int)(NaN * 100)
		 * is 0, so such an entry acts as weight 0 and not as a failure.
		 */
		public boolean parsejson(JSONObject data) {
			try {
				if (data.has("ad_type")) {
					this.ad_type = data.optInt("ad_type");
				}
				if (data.has("rate")) {
					this.rate = data.optDouble("rate");
				}
				return true;
			} catch (Exception e) {
				LogUtils.printStackTrace(e);
				return false;
			}
		}
	}
	/**
	 * A non-zero use_rate_flg makes the targeted path in getOpenAdAreaUrl and
	 * getopenInterstitialURL use the rate-weighted getLotteryRateAdData instead of
	 * getLotteryAdData.
	 */
	public static class OwnParseRecommendInfo {
		private int use_rate_flg = 0;
		
		public int getUseRateFlg() {
			return use_rate_flg;
		}
		public boolean parsejson(JSONObject data) {
			try {
				if (data.has("use_rate_flg")) {
					this.use_rate_flg = data.optInt("use_rate_flg");
				}
				return true;
			} catch (Exception e) {
				LogUtils.printStackTrace(e);
				return false;
			}
		}
	}
	/**
	 * Display status per ad_model from banner_display_status_list. getBannerDisplayStatus returns
	 * the status of the last entry with the requested model, and callers treat 0 as "show
	 * nothing".
	 */
	public static class OwnParseBannerDisplayStatus {
		private String  entry_date;
		private String  category_id;
		private String  last_update;
		private int     delete_flg;
		private int     ad_model;
		private int     mng_id;
		private int     status;

		public int getAdMode(){
			return this.ad_model;
		}
		
		/**
		 * Returns -1 when the model differs; getBannerDisplayStatus filters by getAdMode first, so
		 * on that path the status itself is always returned.
		 */
		public int getAdStatus(int adModel){
			if (this.ad_model == adModel)
				return this.status;
			else
				return -1;
		}
		
		public OwnParseBannerDisplayStatus() {
			this.status = 0;
			this.entry_date = null;
			this.category_id = null;
			this.last_update = null;
			this.delete_flg = 0;
			this.ad_model = 0;
			this.mng_id = 0;
			this.status = 0;
		}
		
		public boolean parsejson(JSONObject data) {
			try {
				if (data.has("entry_date")) {
					this.entry_date = data.getString("entry_date");
				}
				if (data.has("category_id")) {
					this.category_id = data.getString("category_id");
				}
				if (data.has("last_update")) {
					this.last_update = data.getString("last_update");
				}
				if (data.has("delete_flg")) {
					this.delete_flg = data.optInt("delete_flg");
				}
				if (data.has("ad_model")) {
					this.ad_model = data.optInt("ad_model");
				}
				if (data.has("mng_id")) {
					this.mng_id = data.optInt("mng_id");
				}
				if (data.has("status")) {
					this.status = data.optInt("status");
				}
				return true;
			} catch (JSONException e) {
				LogUtils.printStackTrace(e);
				return false;
			}
		}
	}
	/**
	 * One ad_model_setting entry mapping an (ad_model, ad_location) pair to the ad_type that
	 * decides which ads and which template are used.
	 */
	public static class OwnParseAdModel {
		private int    ad_model;
		private String ad_location;
		private int    ad_type;
		private String last_update;
		private int    delete_flg;
		private String entry_date;
		private String carrier;
		private String category_id;
		private int    ad_model_setting_id;

		public OwnParseAdModel() {
			this.ad_model = 0;
			this.ad_location = null;
			this.ad_type = 0;
			this.last_update = null;
			this.delete_flg = 0;
			this.entry_date = null;
			this.carrier = null;
			this.category_id = null;
			this.ad_model_setting_id = 0;
		}
		
		/**
		 * Precondition: ad_location was set by parsejson, because equals is called on it; the -1
		 * result lets getAdType skip entries for other placements.
		 */
		public int getAdtype(int adModel, String adLocation) {
			if (this.ad_model == adModel && this.ad_location.equals(adLocation))
				return this.ad_type;
			else
				return -1;
		}

		public boolean parsejson(JSONObject data) {
			try {
				if(data.has("ad_model")) {
					this.ad_model = data.optInt("ad_model");
				};
				if (data.has("ad_location")) {
					this.ad_location = data.getString("ad_location");
				}
				if (data.has("ad_type")) {
					this.ad_type = data.optInt("ad_type");
				}
				if (data.has("last_update")) {
					this.last_update = data.getString("last_update");
				}
				if (data.has("delete_flg")) {
					this.delete_flg = data.optInt("delete_flg");
				}
				if (data.has("entry_date")) {
					this.entry_date = data.getString("entry_date");
				}
				if (data.has("carrier")) {
					this.carrier = data.getString("carrier");
				}
				if (data.has("category_id")) {
					this.category_id = data.getString("category_id");
				}
				if (data.has("ad_model_setting_id")) {
					this.ad_model_setting_id = data.optInt("ad_model_setting_id");
				}
				return true;
			} catch (JSONException e) {
				LogUtils.printStackTrace(e);
				return false;
			}
		}
	}
	/**
	 * One ad from the L-14 list. The *_url_list arrays hold alternative creatives, and the
	 * *_name_list arrays hold their last path segments at the same indexes. getJSONData draws a
	 * fresh creative from them on each render. Fields with a leading underscore come from the
	 * nested external_ad_disp_mng object.
	 */
	public static class OwnParseList {
		private int ad_id;
		private String genre;
		private String title;
		private String short_title;
		private String country_code;
		private String category_id;
		private String appli_id;
		private String target_url;
		private String banner_icon_url;
		private String banner_url;
		private String interstitial_banner_url;
		private String banner_icon_name;
		private String interstitial_banner_name;
		private String banner_name;
		private String description;
		private String introduction;
		private String indicator;
		private String carrier;
		private String pay;
		private String default_scheme;
		private String default_package;
		private String launch_class;
		private String incentive_type;
		private int read_flg;
		private boolean primary_flg;
		private int ad_type;
		private String  poster_url_rect;
		private String  movie_url;
		private String  movie_end_img_url;
		private String  delete_flg;
		private String  popup_image_url;
		private String  last_update;
		private String  entry_date;
		private String  save_target_url;
		private String[] banner_url_list;
		private String[] banner_icon_url_list;
		private String[] interstitial_banner_url_list;
		private String[] movie_url_list;
		private String[] poster_url_rect_list;
		private String[] movie_end_img_url_list;
		private String[] banner_icon_name_list;
		private String[] banner_name_list;
		private String[] interstitial_banner_name_list;
		private double rate = 0.0;
		private int _sort_no = 0;
		private String _indicator_start_date = "";
		private String _start_date = "";
		private String _end_date = "";
		private String _indicator = "";
		private int _special_frame_flg = 0;
		private String _indicator_end_date = "";
		private int _indicator_status = 0;
		private int _targeting_disp_flg = 0;
		private int _withdrawal_disp_flg = 0;
		private int _movie_voice_flg = 0;
		private int _ad_content_kind = 0;//2:動画

		/**
		 * Per-ad display counter. The interstitial lotteries increment it,
		 * OwnParseSpec.checkPublication compares it with the caps, and saveLotteryData and
		 * loadLotteryData carry it across restarts within one day.
		 */
		private int diplay_cnt = 0;
		private String apps_url;
		/**
		 * Reused twice during an interstitial lottery: first set to the matching spec's priority,
		 * then overwritten with the running sum, so afterwards it holds the upper bound of this
		 * ad's weight range.
		 */
		private int priority = 0;
		
		/**
		 * Serializes a string for the hand-built JSON in getJSONData: null or empty becomes the
		 * bare literal null, anything else is quoted and escaped by JSONObject.quote, so a"b
		 * becomes "a\"b".
		 */
		private String get(String value) {
			return TextUtils.isEmpty(value) ? "null" : JSONObject.quote(value);
		}
		
		/**
		 * Uniform random element, or null for a null array. parsejson only creates these arrays
		 * from lists with at least one element, so nextInt is never given 0 along that path.
		 */
		private String getImgUrl(String[] urls) {
			if (urls == null) {
				return null;
			} else {
				int leng = urls.length;
				int idxcout = new Random().nextInt(leng);
				return urls[idxcout];
			}
		}
		
		public OwnParseList() {
			this.ad_id = 0;
			this.genre = null;
			this.title = null;
			this.short_title = null;
			this.country_code = null;
			this.category_id = null;
			this.appli_id = null;
			this.target_url = null;
			this.banner_icon_url = null;
			this.banner_url = null;
			this.interstitial_banner_url = null;
			this.banner_icon_name = null;
			this.interstitial_banner_name = null;
			this.banner_name = null;
			this.description = null;
			this.introduction = null;
			this.indicator = null;
			this.carrier = null;
			this.pay = null;
			this.default_scheme = null;
			this.default_package = null;
			this.launch_class = null;
			this.incentive_type = null;
			this.read_flg = 0;
			this.primary_flg = false;
			this.ad_type = 0;
			this.poster_url_rect = null;
			this.movie_url = null;
			this.movie_end_img_url = null;
			this.delete_flg = null;
			this.popup_image_url = null;
			this.last_update = null;
			this.entry_date = null;
			this.save_target_url = null;
			this.banner_url_list = null;
			this.banner_icon_url_list = null;
			this.interstitial_banner_url_list = null;
			this.movie_url_list = null;
			this.poster_url_rect_list = null;
			this.movie_end_img_url_list = null;
			this.banner_icon_name_list = null;
			this.banner_name_list = null;
			this.interstitial_banner_name_list = null;
			this.rate = 0.0;
			this._sort_no = 0;
			this._indicator_start_date = "";
			this._start_date = "";
			this._end_date = "";
			this._indicator = "";
			this._special_frame_flg = 0;
			this._indicator_end_date = "";
			this._indicator_status = 0;
			this._targeting_disp_flg = 0;
			this._withdrawal_disp_flg = 0;
			this._movie_voice_flg = 0;
			this._ad_content_kind = 0;
			this.diplay_cnt = 0;
			this.apps_url=null;
			this.priority = 0;
		}
		
		public void UpdateDisplayCnt(){
			this.diplay_cnt++;
		}
		
		/**
		 * True when the package named by default_package is installed on the device, as reported
		 * by Utils.isInstalledAppli.
		 */
		public boolean checkInstall() {
            return Utils.isInstalledAppli(this.default_package);
        }
		
		/**
		 * Video ad: content kind 2 plus a non-empty movie_url; getopenInterstitialMovie only
		 * considers such ads, and sendInterstitialDisplayData reports their poster.
		 */
		public boolean checkMovie() {
			return _ad_content_kind == 2 && movie_url != null && movie_url.length() > 0;
		}
		
		/**
		 * Compares plain strings, so the result follows time order only while the stored dates and
		 * the "date time" string built from Utils share one fixed-width format. The window
		 * excludes start and includes end. With the default "" end date, "".compareTo(now) is
		 * negative, so an ad without end_date is never published.
		 */
		public boolean checkPublication(boolean isInstall) {
			String now = Utils.getDateString() + " " + Utils.getTimeString();
			if (this._start_date.compareTo(now) < 0 && this._end_date.compareTo(now) >= 0) {
				// An installed app only disqualifies the ad when isInstall is false; every caller
				// in this class passes true, so installation filtering happens in the lottery
				// methods instead.
				if (Utils.isInstalledAppli(this.default_package) && !isInstall) {
					return false;
				} else {
					return true;
				}
			} else {
				LogUtils.debug("ad_id " + ad_id + " : publication over");
				LogUtils.debug("now : " + now);
				LogUtils.debug("start : " + this._start_date);
				LogUtils.debug("end : " + this._end_date);
				return false;
			}
		}

		public int getAdId() {
			return ad_id;
		}

		public int getAdType() {
			return ad_type;
		}

		public String getBannerIconName() {
			return banner_icon_name;
		}
		
		/**
		 * Each call draws its own random index, independent of getBannerURL and of the choice
		 * getJSONData makes.
		 */
		public String getBannerName() {
			if (banner_name_list == null) {
				return null;
			} else {
				int leng = banner_name_list.length;
				int idxcout = new Random().nextInt(leng);
				return banner_name_list[idxcout];
			}
		}
		
		public String getBannerURL() {
			if (banner_url_list == null) {
				return null;
			} else {
				int leng = banner_url_list.length;
				int idxcout = new Random().nextInt(leng);
				return banner_url_list[idxcout];
			}
		}

		public String getDefaultPackage() {
			return default_package;
		}

		public int getDisplayCnt(){
			return this.diplay_cnt;
		}
		
		public String getInterstitialBannerName() {
			if (interstitial_banner_name_list == null) {
				return null;
			} else {
				int leng = interstitial_banner_name_list.length;
				int idxcout = new Random().nextInt(leng);
				return interstitial_banner_name_list[idxcout];
			}
		}
		
		public String getInterstitialBannerURL() {
			if (interstitial_banner_url_list == null) {
				return null;
			} else {
				int leng = interstitial_banner_url_list.length;
				int idxcout = new Random().nextInt(leng);
				return interstitial_banner_url_list[idxcout];
			}
		}

		/**
		 * Mutates the ad before serializing: it redraws banner, icon, interstitial, movie/poster
		 * and end image from their lists and recomputes the file names. It then builds the
		 * tracking link through CreateTargetURL. Image fields point at the local copies
		 * LotteryDownloadAdData stored under the cache's res folder, so the names here must match
		 * the ones used there.
		 */
		public String getJSONData(int adModel, String adLocation, int display_number, boolean isError) {
			this.banner_icon_url = getImgUrl(this.banner_icon_url_list);
			this.banner_url =  getImgUrl(this.banner_url_list);
			this.interstitial_banner_url = getImgUrl(this.interstitial_banner_url_list);

			// Movie and poster share one index so they stay paired; the shorter list bounds it,
			// e.g. 3 movies and 2 posters give l = 2 and idx 0 or 1, so the third movie is never
			// chosen.
			if (this.movie_url_list != null && this.poster_url_rect_list != null) {
				int l = this.movie_url_list.length;
				l = l > this.poster_url_rect_list.length ? this.poster_url_rect_list.length : l;
				int idx = new Random().nextInt(l);
				this.movie_url = this.movie_url_list[idx];
				this.poster_url_rect = this.poster_url_rect_list[idx];
			}
			
			this.movie_end_img_url = getImgUrl(this.movie_end_img_url_list);

			// The file name is the last "/" segment, so "a/b/c.png" yields "c.png";
			// LotteryDownloadAdData saved the file under the same name.
			if (this.banner_icon_url != null) {
				String[] data = this.banner_icon_url.split("/");
				this.banner_icon_name = data[data.length - 1];
			}
			if (this.banner_url != null) {
				String[] data = this.banner_url.split("/");
				this.banner_name = data[data.length - 1];
			}
			if (this.interstitial_banner_url != null) {
				String[] data = this.interstitial_banner_url.split("/");
				this.interstitial_banner_name = data[data.length - 1];
			}
			// CreateTargetURL regenerates the shared impression_id, so when several ads are
			// serialized in a row the template placeholder later receives the id from the last
			// call.
			String tUrl = CreateTargetURL(this,adModel,adLocation, display_number, isError);
			String file_path;
			String res_path = "/res/";


			// Local paths are built from the names just drawn, so the JSON references exactly the
			// creative whose name went into creative_id.
			file_path = "file://"+StorageFileManager.getCacheDirPath()+res_path+this.banner_name;
			String apps_banner = file_path;
			file_path = "file://"+StorageFileManager.getCacheDirPath()+res_path+this.interstitial_banner_name;
			String apps_interstitial_banner = file_path;
			file_path = "file://"+StorageFileManager.getCacheDirPath()+res_path+this.banner_icon_name;
			String apps_banner_icon = file_path;

			// Numbers and the boolean are inserted unquoted and strings go through get();
			// install_flg is evaluated at render time and written as the quoted string "1" or "0".
			String str = "{" +
			            "\"pay\":"                 + get(this.pay)                   + "," +
			            "\"banner_icon_url\":"     + get(apps_banner_icon)           + "," +
			            "\"creative_id\":"         + get(this.poster_url_rect)       + "," +
			            "\"read_flg\":"            + this.read_flg                   + "," +
			            "\"default_package\":"     + get(this.default_package)       + "," +
			            "\"default_scheme\":"      + get(this.default_scheme)        + "," +
			            "\"ad_type\":"             + this.ad_type                    + "," +
			            "\"poster_url_rect\":"        + get(this.poster_url_rect)       + "," +
			            "\"primary_flg\":"         + this.primary_flg                + "," +
			            "\"movie_url\":"           + get(this.movie_url)           + "," +
			            "\"indicator\":"           + get(this.indicator)             + "," +
			            "\"genre\":"               + get(this.genre)                 + "," +
			            "\"target_url\":"          + get(tUrl)       + "," +
			            "\"priority\":"            + this.priority                   + "," +
			            "\"delete_flg\":"          + get(this.delete_flg)      + "," +
			            "\"incentive_type\":"      + get(this.incentive_type)        + "," +
			            "\"popup_image_url\":"     + get(this.popup_image_url) + "," +
			            "\"banner_url\":"          + get(apps_banner)                + "," +
			            "\"last_update\":"         + get(this.last_update)           + "," +
			            "\"interstitial_banner_url\":" + get(apps_interstitial_banner)       + "," +
			            "\"entry_date\":"          + get(this.entry_date)            + "," +
			            "\"category_id\":"         + get(this.category_id)           + "," +
			            "\"appli_id\":"            + get(this.appli_id)              + "," +
			            "\"ad_id\":"               + this.ad_id                      + "," +
			            "\"category_id\":"         + get(this.category_id)           + "," +
			            "\"install_flg\":"         + get(this.checkInstall()? "1" : "0") + "," +
			            "\"country_code\":"        + get(this.country_code)          + "," +
			            "\"launch_class\":"        + get(this.launch_class)          + "," +
			            "\"movie_end_img_url\":"   + get(this.movie_end_img_url)     + "," +
			            "\"save_target_url\":"     + get(this.save_target_url)       + "," +
			            "\"carrier\":"             + get(this.carrier)               + "," +
			            "\"title\":"               + get(this.title)                 + "," +
			            "\"short_title\":"         + get(this.short_title)           + "," +
			            "\"description\":"         + get(this.description)           + "," +
			            "\"introduction\":"        + get(this.introduction)          + "," +
			              "\"external_ad_disp_mng\":{" +
			                "\"sort_no\":"                   + this._sort_no                       + "," +
			                "\"special_frame_flg\":"         + this._special_frame_flg             + "," +
			                "\"start_date\":"                + get(this._start_date)               + "," +
			                "\"end_date\":"                  + get(this._end_date)                 + "," +
			                "\"indicator_start_date\":"      + get(this._indicator_start_date)     + "," +
			                "\"indicator_end_date\":"        + get(this._indicator_end_date)       + "," +
			                "\"indicator_status\":"          + this._indicator_status              + "," +
			                "\"ad_content_kind\":"           + this._ad_content_kind +
			              "}" +
					      "}";
			return str;	
		}
		
		public String getLaunchClass() {
			return launch_class;
		}

		/**
		 * Extracts the movie_url parameter from the query returned by getMovieUrlWithQuery and
		 * URL-decodes it. For example "movie_url=a%2Fb.mp4&x=1" splits into "movie_url=a%2Fb.mp4"
		 * and "x=1"; the 10 characters of "movie_url=" are skipped, giving "a/b.mp4". Returns null
		 * when there is no such parameter or decoding fails.
		 */
		public String getMovieUrl() {
			String data = getMovieUrlWithQuery();
		    String url = null;

		    if (data != null) {
			    // Splitting on "&" happens before decoding, so an encoded %26 inside the value
			    // stays in one piece and decodes to "&" afterwards.
			    String[] datas = data.split("&");
			    if (datas != null) {
		            try {
		                for (int i = 0; i < datas.length; i++) {
		                	if (datas[i].indexOf("movie_url=") >= 0) {
		                		int mex = datas[i].indexOf("movie_url=");
		                		if (mex + 10 > 0) {
		                			url = URLDecoder.decode(datas[i].substring(mex + 10), "utf-8");
		                			LogUtils.debug("getMovieUrl = " + url);
		                		    break;
		                		}
		                	}
		                }
		            } catch (UnsupportedEncodingException e) {
		                e.printStackTrace();
		                url = null;
		            }
			    }
		    }
		    
			return url;
		}
		public String getMovieUrlWithQuery() {
		    String query = null;
		    LogUtils.debug("movie_url = " + this.movie_url);
		    if (this.movie_url != null && this.movie_url.indexOf("movie_url") >= 0) {
		    	// The prefix length is added to indexOf, so the substring starts right after
		    	// "movie?" when the prefix is found.
		    	int approllink_index = this.movie_url.indexOf("valdelix://ext-app:80/movie?") + "valdelix://ext-app:80/movie?".length();
		    	if (approllink_index > 0) {
		    		query = this.movie_url.substring(approllink_index);
		    	}
		    	LogUtils.debug("query = " + query);
		    }
		    return query;
		}

		public int getPriority(){
			return this.priority;
		}
		
		public double getRate() {
			return rate;
		}
		
		public String getTargetUrl(){
			return this.target_url;
		}
		
		public String getappsURL(){
			return this.apps_url;
		}
		
		/**
		 * Every scalar key is optional. The creative lists are only created from non-empty arrays,
		 * so null means "no creative of that kind". external_ad_disp_mng is required:
		 * getJSONObject throws when it is missing, the method returns false, and the caller drops
		 * the ad.
		 */
		public boolean parsejson(JSONObject data) {
			try {
				if(data.has("ad_id")) {
					this.ad_id = data.optInt("ad_id");
				};
				if (data.has("genre")) {
					this.genre = data.getString("genre");
				}
				if (data.has("title")) {
					this.title = data.getString("title");
				}
				if (data.has("short_title")) {
					this.short_title = data.getString("short_title");
				}
				if (data.has("country_code")) {
					this.country_code = data.getString("country_code");
				}
				if (data.has("category_id")) {
					this.category_id = data.getString("category_id");
				}
				if (data.has("appli_id")) {
					this.appli_id = data.getString("appli_id");
				}
				if (data.has("target_url")) {
					this.target_url = data.getString("target_url");
				}
				if (data.has("banner_icon_url")) {
					this.banner_icon_url = data.getString("banner_icon_url");
				}
				if (data.has("banner_url")) {
					this.banner_url = data.getString("banner_url");
				}
				if (data.has("interstitial_banner_url")) {
					this.interstitial_banner_url = data.getString("interstitial_banner_url");
				}
				if (data.has("description")) {
					this.description = data.getString("description");
				}
				if (data.has("introduction")) {
					this.introduction = data.getString("introduction");
				}
				if (data.has("indicator")) {
					this.indicator = data.getString("indicator");
				}
				if (data.has("carrier")) {
					this.carrier = data.getString("carrier");
				}
				if (data.has("pay")) {
					this.pay = data.getString("pay");
				}
				if (data.has("default_scheme")) {
					this.default_scheme = data.getString("default_scheme");
				}
				if (data.has("default_package")) {
					this.default_package = data.getString("default_package");
				}
				if (data.has("launch_class")) {
					this.launch_class = data.getString("launch_class");
				}
				if (data.has("incentive_type")) {
					this.incentive_type = data.getString("incentive_type");
				}
				if (data.has("read_flg")) {
					this.read_flg = data.optInt("read_flg");
				}
				if (data.has("primary_flg")) {
					// getBoolean accepts a JSON boolean or the strings "true"/"false"; any other
					// value throws and the whole ad is dropped.
					this.primary_flg = data.getBoolean("primary_flg");
				}
				if (data.has("ad_type")) {
					this.ad_type = data.optInt("ad_type");
				}
				if (data.has("poster_url_rect")) {
					this.poster_url_rect = data.getString("poster_url_rect");
				}
				if (data.has("movie_url")) {
					this.movie_url = data.getString("movie_url");
				}
				if (data.has("movie_end_img_url")) {
					this.movie_end_img_url = data.getString("movie_end_img_url");
				}
				if (data.has("delete_flg")) {
					this.delete_flg = data.getString("delete_flg");
				}
				if (data.has("popup_image_url")) {
					this.popup_image_url = data.getString("popup_image_url");
				}
				if (data.has("last_update")) {
					this.last_update = data.getString("last_update");
				}
				if (data.has("entry_date")) {
					this.entry_date = data.getString("entry_date");
				}
				if (data.has("save_target_url")) {
					this.save_target_url = data.getString("save_target_url");
				}
				if (data.has("rate")) {
					this.rate = data.optDouble("rate");
				}
				if (data.has("banner_url_list")) {
					// An empty array leaves the field null, which later code treats as "no
					// creatives"; a value that is not an array throws and drops the ad.
					if(data.getJSONArray("banner_url_list").length() >= 1){
						JSONArray ja = data.getJSONArray("banner_url_list");
						banner_url_list = new String[ja.length()];
						for (int i = 0; i < ja.length(); i++) {						
							banner_url_list[i] = ja.getString(i);
						}
					}
				}
				if (data.has("banner_icon_url_list")) {
					if (data.getJSONArray("banner_icon_url_list").length() >= 1) {
						JSONArray ja = data.getJSONArray("banner_icon_url_list");
						banner_icon_url_list = new String[ja.length()];
						for (int i = 0; i < ja.length(); i++) {
							banner_icon_url_list[i] = ja.getString(i);
						}
					}
				}
				if (data.has("interstitial_banner_url_list")) {
					if(data.getJSONArray("interstitial_banner_url_list").length() >= 1){
						JSONArray ja = data.getJSONArray("interstitial_banner_url_list");
						interstitial_banner_url_list = new String[ja.length()];
						for (int i = 0; i < ja.length(); i++) {
							interstitial_banner_url_list[i] = ja.getString(i);
						}
					}
				}
				if(data.has("movie_url_list")) {
					if(data.getJSONArray("movie_url_list").length() >= 1) {
						JSONArray ja = data.getJSONArray("movie_url_list");
						movie_url_list = new String[ja.length()];
					    for (int i = 0; i < ja.length(); i++) {
					    	movie_url_list[i] = ja.getString(i);
					    }
					}
				}
				if(data.has("poster_url_rect_list")) {
					if(data.getJSONArray("poster_url_rect_list").length() >= 1) {
						JSONArray ja = data.getJSONArray("poster_url_rect_list");
						poster_url_rect_list = new String[ja.length()];
					    for (int i = 0; i < ja.length(); i++) {
					    	poster_url_rect_list[i] = ja.getString(i);
					    }
					}
				}
				if(data.has("movie_end_img_url_list")) {
					if(data.getJSONArray("movie_end_img_url_list").length() >= 1) {
						JSONArray ja = data.getJSONArray("movie_end_img_url_list");
						movie_end_img_url_list = new String[ja.length()];
					    for (int i = 0; i < ja.length(); i++) {
					    	movie_end_img_url_list[i] = ja.getString(i);
					    }
					}
				}
				// Derives the name lists at the same indexes as the URL lists and preselects the
				// first name, so CreateTargetURL has a creative id even before getJSONData draws
				// one at random.
				if (banner_icon_url_list != null) {
					banner_icon_name_list = new String[banner_icon_url_list.length];

					for (int i = 0; i < banner_icon_url_list.length; i++) {
						String[] arr = banner_icon_url_list[i].split("/");
						banner_icon_name_list[i] = arr[arr.length - 1];
					}
					banner_icon_name = banner_icon_name_list[0];
				}
				if (banner_url_list != null) {
					banner_name_list = new String[banner_url_list.length];
					
					for (int i = 0; i < banner_url_list.length; i++) {
						String[] arr = banner_url_list[i].split("/");
						banner_name_list[i] = arr[arr.length - 1];
					}
					banner_name = banner_name_list[0];
				}
				if (interstitial_banner_url_list != null) {
					interstitial_banner_name_list = new String[interstitial_banner_url_list.length];

					for (int i = 0; i < interstitial_banner_url_list.length; i++) {
						String[] arr = interstitial_banner_url_list[i].split("/");
						interstitial_banner_name_list[i] = arr[arr.length - 1];
					}
					interstitial_banner_name = interstitial_banner_name_list[0];
				}
				// Fields missing from this object keep their defaults: "" for dates, which makes
				// checkPublication fail, and 0 for the flags and the content kind.
				JSONObject ext_disp = data.getJSONObject("external_ad_disp_mng");
				if (ext_disp != null) {
					if (ext_disp.has("sort_no")) {
						this._sort_no = ext_disp.optInt("sort_no");
					}
					if (ext_disp.has("special_frame_flg")) {
						this._special_frame_flg = ext_disp.optInt("special_frame_flg");
					}
					if (ext_disp.has("indicator")) {
						this._indicator = ext_disp.getString("indicator");
					}
					if (ext_disp.has("start_date")) {
						this._start_date = ext_disp.getString("start_date");
					}
					if (ext_disp.has("end_date")) {
						this._end_date = ext_disp.getString("end_date");
					}
					if (ext_disp.has("indicator_start_date")) {
						this._indicator_start_date = ext_disp.getString("indicator_start_date");
					}
					if (ext_disp.has("indicator_end_date")) {
						this._indicator_end_date = ext_disp.getString("indicator_end_date");
					}
					if (ext_disp.has("indicator_status")) {
						this._indicator_status = ext_disp.optInt("indicator_status");
					}
					if (ext_disp.has("targeting_disp_flg")) {
						this._targeting_disp_flg = ext_disp.optInt("targeting_disp_flg");
					}
					if (ext_disp.has("withdrawal_disp_flg")) {
						this._withdrawal_disp_flg = ext_disp.optInt("withdrawal_disp_flg");
					}
					if (ext_disp.has("movie_voice_flg")) {
						this._movie_voice_flg = ext_disp.optInt("movie_voice_flg");
					}
					if (ext_disp.has("ad_content_kind")) {
						this._ad_content_kind = ext_disp.optInt("ad_content_kind");
					}
				}
				return true;
			} catch (JSONException e) {
				LogUtils.printStackTrace(e);
				return false;
			}
		}
		
		public void setPriority(int number){
			this.priority = number;
		}
		
		public void setappsURL(String url){
			this.apps_url = url;
		}
	}
	/*
	 * OWN : Datas
	 */
	private static List<OwnParseList> OwnList = new ArrayList<OwnParseList>();
	/**
	 * Parsed L-14 data. AdjsonparseL14 appends to these lists and only clearAllData empties them,
	 * which is why the parse is guarded by initialize_L14.
	 */
	private static List<OwnParseAdModel> OwnAdModel = new ArrayList<OwnParseAdModel>();
	private static List<OwnParseBannerDisplayStatus> OwnBanner = new ArrayList<OwnParseBannerDisplayStatus>();
	private static List<OwnParseSpec> OwnSpec = new ArrayList<OwnParseSpec>();
	private static List<OwnParseLocationSpec> OwnLocationSpec = new ArrayList<OwnParseLocationSpec>();
	private static OwnParseRecommendInfo OwnRecommend = new OwnParseRecommendInfo();
	private static OwnParseTargetingInfo OwnTargeting = new OwnParseTargetingInfo();
	/**
	 * Results of the most recent lottery per ad type. sendAdAreaDisplayData,
	 * sendInterstitialDisplayData and getMovieQuery read them, and ad_type_5_spec is kept at the
	 * same indexes as ad_type_5_list, with null where no spec matched.
	 */
	private static List<OwnParseList> ad_type_2_list = new ArrayList<OwnParseList>();//抽選データ
	private static List<OwnParseList> ad_type_3_list = new ArrayList<OwnParseList>();
	private static List<OwnParseList> ad_type_5_list = new ArrayList<OwnParseList>();
	private static List<OwnParseSpec> ad_type_5_spec = new ArrayList<OwnParseSpec>();
	/**
	 * Template and file entries from L-15, downloaded by getTemplateFiles and searched by
	 * getTemplateFileName.
	 */
	private static List<OwnParseUrl> OwnUrl = new ArrayList<OwnParseUrl>();
	/**
	 * Regenerated by CreateTargetURL and getMovieQuery, then read by ReplaceTemplateFile and both
	 * send methods; it stays null until one of those generators has run.
	 */
	private static String impression_id = null;
	/**
	 * initialize is only set through setInitialized and only gates loadLotteryData. The L14/L15
	 * flags make each parse run once until clearAllData resets them.
	 */
	private static boolean initialize = false;
	private static boolean initialize_L14 = false;
	private static boolean initialize_L15 = false;
	/**
	 * Top-level L-14 values. This ad_id is sent as ad_id_from and is separate from
	 * OwnParseList.ad_id. NS, self and country_code fill template placeholders in
	 * ReplaceTemplateFile.
	 */
	private static String ad_id = "";
	private static String NS = "";
	private static String self = "";
	private static String country_code = "";
	private static String update_term_format_second = "";
	/**
	 * Set to true at the start of every getAdDisplayStatus call and to false when the matched rate
	 * is positive; only the banner targeting filter in getLotteryAdData reads it.
	 */
	private static boolean activeUserFlg = true;

	/**
	 * Keys for the raw L-14 and L-15 responses in ValdelixCache and for the persisted lottery
	 * counters in shared preferences.
	 */
	public final static String L14_ADDATA_DISPLAY_FOR_KEY = "responseaddata_L14";
	public final static String L15_ADDATA_TEMPLATE_FOR_KEY = "templatedata_L15";
	public final static String LOTTERY_AD_DATA_FOR_KEY = "lotteryaddatakey";
	
	/**
	 * The instance has no fields of its own; all state lives in the static members, so getInstance
	 * only gives access to the same shared data.
	 */
	private static final ValdelixAdViewOwn instance = new ValdelixAdViewOwn();

	private ValdelixAdViewOwn() {
	}

	/**
	 * Parses the L-14 response into the shared lists, caches the raw JSON, and then starts
	 * prefetching creatives. networkHandler receives the parsed object, null when the data was
	 * already parsed, or a failure. Parsing stops at the first JSONException, clears everything
	 * and reports failure, so a malformed section discards the sections read before it.
	 */
	public static void AdjsonparseL14(JSONObject jsonObject, final ValdelixNetworkHandler networkHandler){

		if(jsonObject==null){
			LogUtils.debug("########## Error : parase L-14 jsonObject is null. ##########");
			networkHandler.onFailure(new ValdelixException(ValdelixErrors.ErrorCode.VALDELIX_ADNATIVE_JSON_ERROR));
			return;
		}

		// The flag is set before parsing so a second call cannot append the same entries again;
		// the JSONException path resets it through clearAllData.
		if(initialize_L14) {
			LogUtils.debug("########## parase L-14 jsonObject is parsed. ##########");
			networkHandler.onSuccess(null);
			return;
		} else {
			initialize_L14 = true;
		}
        
		try {
			JSONArray ja;
			JSONObject jo;

			LogUtils.debug("########## parase L-14 jsonObject start. ##########");
			if (jsonObject.has("ad_id")) {
				ad_id = jsonObject.getString("ad_id");
			}
			if (jsonObject.has("NS")) {
				NS = jsonObject.getString("NS");
			}
			if (jsonObject.has("self")) {
				self = jsonObject.getString("self");
			}
			if (jsonObject.has("country_code")) {
				country_code = jsonObject.getString("country_code");
			}
			
			if (jsonObject.has("update_term_format_second")) {
				update_term_format_second = jsonObject.getString("update_term_format_second");
			}

			LogUtils.debug("########## parase L-14 update_term_format_second: " + update_term_format_second);

			// update_term_format_second must be a decimal integer string; Long.valueOf throws
			// NumberFormatException otherwise, which the JSONException handler below does not
			// catch.
			if (!TextUtils.isEmpty(update_term_format_second)) {
				LogUtils.debug("########## CACHE TERM IN SECOND: " + update_term_format_second);
				_cacheExpireTerm = Long.valueOf(update_term_format_second).longValue();
				StorageFileManager.setCacheExpireTerm(_cacheExpireTerm);
			}

			// The raw response is cached with the possibly updated lifetime before any list is
			// parsed, so the cache holds it even if a later section fails.
			ValdelixCache.setCache(L14_ADDATA_DISPLAY_FOR_KEY, jsonObject, _cacheExpireTerm);
			
			// getJSONArray throws JSONException when the key is missing, so an absent section
			// reaches the catch block rather than this null check.
			ja = jsonObject.getJSONArray("list");
			if(ja==null){
				LogUtils.debug("########## Error : parase L-14 jsonObject no list error. ##########");
				networkHandler.onFailure(new ValdelixException(ValdelixErrors.ErrorCode.VALDELIX_ADNATIVE_JSON_ERROR));
				return;
			} else {
				LogUtils.debug("--------------------- list jsonObject ---------------------");
				for (int i = 0; i < ja.length(); i++) {
					OwnParseList buf = new OwnParseList();
					if(buf.parsejson(ja.getJSONObject(i)))
						OwnList.add(buf);
				}
			}
			
			ja = jsonObject.getJSONArray("ad_model_setting_list");
			if(ja==null){
				LogUtils.debug("########## Error : parase L-14 jsonObject no ad_model_setting_list error. ##########");
				networkHandler.onFailure(new ValdelixException(ValdelixErrors.ErrorCode.VALDELIX_ADNATIVE_JSON_ERROR));
				return;
			} else {
				LogUtils.debug("--------------------- admodel jsonObject ---------------------");
				for (int i = 0; i < ja.length(); i++) {
					OwnParseAdModel buf = new OwnParseAdModel();
					if(buf.parsejson(ja.getJSONObject(i)))
						OwnAdModel.add(buf);
				}
			}

			jo = jsonObject.getJSONObject("interstitial_spec_list");
			if(jo==null){
				LogUtils.debug("########## Error : parase L-14 jsonObject no interstitial_spec_list error. ##########");
				networkHandler.onFailure(new ValdelixException(ValdelixErrors.ErrorCode.VALDELIX_ADNATIVE_JSON_ERROR));
				return;
			} else {
				LogUtils.debug("--------------------- spec jsonObject ---------------------");
				ja = jo.getJSONArray("ad_display_spec");
				if(ja == null){
					LogUtils.debug("########## Error : parase L-14 jsonObject no interstitial_spec_list error. ##########");
					networkHandler.onFailure(new ValdelixException(ValdelixErrors.ErrorCode.VALDELIX_ADNATIVE_JSON_ERROR));
					return;
				} else {
					for (int i = 0; i < ja.length(); i++) {
						OwnParseSpec buf = new OwnParseSpec();
						if(buf.parsejson(ja.getJSONObject(i)))
							OwnSpec.add(buf);
					}					
				}
				LogUtils.debug("--------------------- location spec jsonObject ---------------------");
				ja = jo.getJSONArray("ad_location_display_spec");
				if(ja == null) {
					LogUtils.debug("########## Error : parase L-14 jsonObject no ad_location_display_spec error. ##########");
					networkHandler.onFailure(new ValdelixException(ValdelixErrors.ErrorCode.VALDELIX_ADNATIVE_JSON_ERROR));
					return;
				} else {
					for (int i = 0; i < ja.length(); i++) {
						OwnParseLocationSpec buf = new OwnParseLocationSpec();
						if(buf.parsejson(ja.getJSONObject(i)))
							OwnLocationSpec.add(buf);
					}					
				}
			}
			LogUtils.debug("--------------------- recommend_info jsonObject ---------------------");
			jo = jsonObject.getJSONObject("recommend_info");
			if(jo==null){
				LogUtils.debug("########## Error : parase L-14 jsonObject no recommend_info inferror. ##########");
				networkHandler.onFailure(new ValdelixException(ValdelixErrors.ErrorCode.VALDELIX_ADNATIVE_JSON_ERROR));
				return;
			} else {
				OwnRecommend.parsejson(jo);
			}
			LogUtils.debug("--------------------- targeting_info jsonObject ---------------------");
			jo = jsonObject.getJSONObject("targeting_info");
			if(jo==null){
				LogUtils.debug("########## Error : parase L-14 jsonObject no targeting_info inferror. ##########");
				networkHandler.onFailure(new ValdelixException(ValdelixErrors.ErrorCode.VALDELIX_ADNATIVE_JSON_ERROR));
				return;
			} else {
				OwnTargeting.parsejson(jo);
			}
			ja = jsonObject.getJSONArray("banner_display_status_list");
			if(ja==null){
				LogUtils.debug("########## Error : parase L-14 jsonObject no banner_display_status_list error. ##########");
				networkHandler.onFailure(new ValdelixException(ValdelixErrors.ErrorCode.VALDELIX_ADNATIVE_JSON_ERROR));
				return;
			} else {
				LogUtils.debug("--------------------- banner jsonObject ---------------------");
				for (int i = 0; i < ja.length(); i++) {
					OwnParseBannerDisplayStatus buf = new OwnParseBannerDisplayStatus();
					if(buf.parsejson(ja.getJSONObject(i)))
						OwnBanner.add(buf);
				}
			}
			LogUtils.debug("########## parase L-14 jsonObject end. ##########");
			
			// Must run after all lists are filled: it sorts OwnSpec and reads OwnList to choose
			// the images to prefetch.
			ValdelixAdViewOwn.LotteryDownloadAdData();
			
			networkHandler.onSuccess(jsonObject);
			
		} catch (JSONException e) {
			LogUtils.debug("########## Error : parase L-14 jsonObject error. ##########");
			LogUtils.printStackTrace(e);
			// Besides resetting the lists and flags, clearAllData deletes the cache directory
			// contents, including templates already downloaded.
			clearAllData();
			networkHandler.onFailure(e);
			return;
		}
	}
	
	/**
	 * Parses the L-15 template list into OwnUrl; like the L-14 parse it runs once until reset and
	 * reports through networkHandler. On failure only initialize_L15 is reset, so entries appended
	 * before the error stay in OwnUrl and the raw JSON stays cached.
	 */
	public static void AdjsonparseL15(JSONObject jsonObject, final ValdelixNetworkHandler networkHandler){

	    LogUtils.debug("########## parase L-15 jsonObject start. ##########");

		if(jsonObject==null){
			LogUtils.debug("########## Error : parase L-15 jsonObject is null. ##########");
			networkHandler.onFailure(new ValdelixException(ValdelixErrors.ErrorCode.VALDELIX_ADNATIVE_JSON_ERROR));
			return;
		}

		if(initialize_L15) {
			LogUtils.debug("########## parase L-15 jsonObject is parsed. ##########");
			networkHandler.onSuccess(null);
			return;
		} else {
			initialize_L15 = true;
		}
        
		// The raw response is cached before parsing, so a failing response is still kept under
		// this key.
		ValdelixCache.setCache(L15_ADDATA_TEMPLATE_FOR_KEY, jsonObject, _cacheExpireTerm);
		
		try {
			LogUtils.debug("########## L-15 json : " + jsonObject.toString(4));
			JSONArray ja = jsonObject.getJSONArray("list");
			for (int i = 0; i < ja.length(); i++) {
				OwnParseUrl buf = new OwnParseUrl();
				if(buf.parsejson(ja.getJSONObject(i)))
					OwnUrl.add(buf);
			}
			LogUtils.debug("########## parase L-15 jsonObject end. ##########");
			networkHandler.onSuccess(jsonObject);
		} catch (JSONException e) {
			LogUtils.debug("########## Error : parase L-15 jsonObject error. ##########");
			LogUtils.printStackTrace(e);
			networkHandler.onFailure(e);
			
			//err状態
			initialize_L15 = false;
			return;
		}
	}
	
	/**
	 * Recomputes the CRC-32 of one zip entry and compares it with the CRC stored in the archive. A
	 * stored value of -1, which ZipEntry reports when the CRC is unknown, counts as a pass. The
	 * archive is closed in finally even when reading throws.
	 */
	public static boolean CRCCheck(File zip_file,String name) throws Exception
	{
		ZipFile zipfile = new ZipFile(zip_file);
		try {
			ZipEntry entry = zipfile.getEntry(name);
			InputStream is = zipfile.getInputStream(entry);
			
			byte[] crc_buffer = new byte[256];
			CRC32 crc = new CRC32();
			
			int read_size = 0;
			while((read_size = is.read(crc_buffer))>=0) {
				crc.update(crc_buffer, 0, read_size);
			}
			is.close();
			
			// The whole entry has been read into crc at this point, so the comparison covers every
			// byte.
			long expect = entry.getCrc();
			// CRC値が-1の場合はチェックしない
			if(expect == -1) {
				LogUtils.debug("CRC CHECK OK : expected -1");
				return true;
			} else if (crc.getValue() == expect) {
				return true;
			} else {
				return false;
			}
		} finally {
			zipfile.close();
		}
	}
	
	
	public static String CreateTargetURL(OwnParseList pulldata, int adModel, String adLocation, int display_number, boolean isError)
	{
		String retUrl = "";
		String URL ="";
		String EncorURL= "";
		String EncorURL2 = "";
		String ANUrl = "";
		
		// The new impression id goes into this link's parameters and is also what the template's
		// [[IMPRESSION_ID]] receives when this is the last link built before ReplaceTemplateFile.
		generateImpressionId();
		
		try {
		boolean bInstall = Utils.isInstalledAppli(pulldata.default_package);
		
		// Default click target; overwritten below only when the advertised app is already
		// installed.
		URL += ValdelixApiUrl.URL.RECOMMEND_L5_APP_CLICK_REGIST.getUrl();
		
		//インストールされているUrl
		if (bInstall) {
			if (isError) {
				URL = ValdelixApiUrl.URL.RECOMMEND_L6_APP_START_APP.getUrl();
			} else {
				URL = ValdelixApiUrl.URL.RECOMMEND_L6_APP_START_APP.getUrl();
			}
		}
		
		//After Encorded URL
		EncorURL += "&ad_id_from=" + ad_id;
		EncorURL += "&ad_id_to=" + pulldata.ad_id;
		EncorURL += "&is_sdk=1";
		EncorURL += "&ad_type=" + pulldata.ad_type;
		EncorURL += "&ad_model=" + adModel;
		EncorURL += "&system=ad";
		EncorURL += "&impression_id=" + impression_id;
		EncorURL += "&ad_location=" + adLocation;
		EncorURL += "&appli_id_to=" + pulldata.appli_id;
		
		// The creative id follows the ad type: 2 sends the banner name, 3 the icon name, anything
		// else the interstitial name, each being the one chosen most recently by parsejson or
		// getJSONData.
		String creative_id = "";
		if (pulldata.ad_type == 2)
			creative_id = pulldata.banner_name;
		else if (pulldata.ad_type == 3)
			creative_id = pulldata.banner_icon_name;
		else
			creative_id = pulldata.interstitial_banner_name;
		EncorURL += "&creative_id=" + creative_id;
		EncorURL += "&display_number=" + display_number;
		EncorURL += "&incentive_type=" + pulldata.incentive_type;
		// Installation is checked once at the top, so the flag here always agrees with the main
		// URL chosen above.
		if (bInstall) {
			EncorURL += "&install_flg=1";
		} else {
			EncorURL += "&install_flg=0";
		}

		//AN URL 
		ANUrl = ValdelixApiUrl.URL.ANALYSIS_AN3_CLICK_REGIST.getUrl();
		
		// Encord Url
		EncorURL2 = EncorURL;
		// The parameters are encoded separately and appended right after the encoded analysis URL,
		// so after one decoding the suburl value reads as that URL followed directly by
		// "&ad_id_from=...". For example "&is_sdk=1" is encoded as "%26is_sdk%3D1", which keeps it
		// inside the url argument.
		EncorURL = URLEncoder.encode(URL, "UTF-8") +"&suburl="+
				   URLEncoder.encode(ANUrl, "UTF-8")+
				   URLEncoder.encode(EncorURL2, "UTF-8");
		
		// The custom scheme, host and port are fixed; getMovieUrlWithQuery expects the same scheme
		// and host for movie links.
		retUrl = "valdelix://ext-app:80/send?url=" + EncorURL;

	    LogUtils.debug("Create Link URL : " + retUrl);
	    LogUtils.debug("Create Link MAIN : " + URL);
	    LogUtils.debug("Create Link SUB : " + ANUrl);
	    LogUtils.debug("Create Link PARAM : " + EncorURL2);
	    
		} catch (UnsupportedEncodingException e) {
			LogUtils.debug("########## Error : URL Encord Error. ##########");
			LogUtils.printStackTrace(e);
		}
	    return retUrl;		
	}
	
	public static boolean IsInitialize()
	{
		return initialize;
	}
	
	public static void setInitialized()
	{
		initialize = true;
	}
	
	/**
	 * Prefetches the images of every published banner, interstitial or icon ad into the cache's
	 * res folder under the creative's file name, skipping duplicate URLs. OwnSpec is sorted here
	 * by ascending priority, and the later spec lookups keep their last match, so for an ad with
	 * several specs the highest-priority one wins.
	 */
	public static void LotteryDownloadAdData(){
		List <String> listUrl = new ArrayList<String>();
		List <String> listFname = new ArrayList<String>();
		boolean hit = false;
		
		//Spec Sort
		if(OwnSpec.size() > 1)
			Collections.sort(OwnSpec,new OwnParseSpecComparator());
		
		// Ads of any other type are skipped with continue; for the three handled types an ad
		// without the matching URL list leaves BUurls null and contributes nothing.
		for(int i=0; i<OwnList.size(); i++){
		    String[] BUnames=null;
		    String[] BUurls=null;
		    if(OwnList.get(i).getAdType() == ValdelixConsts.AdType.BANNER.getType()){
		    	if(OwnList.get(i).banner_url_list != null){
		    		// parsejson builds each name list together with its URL list, so a non-null
		    		// URL list guarantees a name list of the same length and BUnames[k] pairs with
		    		// BUurls[k].
		    		BUnames=OwnList.get(i).banner_name_list.clone();
		    		BUurls=OwnList.get(i).banner_url_list.clone();
		    	}
		    }else if(OwnList.get(i).getAdType() == ValdelixConsts.AdType.INTERSTITIAL.getType()){
		    	if(OwnList.get(i).interstitial_banner_url_list != null){
		    		BUnames=OwnList.get(i).interstitial_banner_name_list.clone();
		    		BUurls=OwnList.get(i).interstitial_banner_url_list.clone();
		    	}
		    }else if(OwnList.get(i).getAdType() == ValdelixConsts.AdType.ICON.getType()){
		    	if(OwnList.get(i).banner_icon_url_list != null){
		    		BUnames=OwnList.get(i).banner_icon_name_list.clone();
		    		BUurls=OwnList.get(i).banner_icon_url_list.clone();
		    	}
		    }else
		    	continue;
		    
			// Passing true means an installed app never excludes an ad here; only the publication
			// window does.
			if(OwnList.get(i).checkPublication(true)){
				if(BUurls != null){
			    	for(int k=0; k<BUurls.length; k++){
			    		//重複チェック
			    		hit = false;
	    		    	// Linear search over the URLs already queued; for example two ads sharing
	    		    	// "a/x.png" queue it once, with the name taken from the first ad.
	    		    	for(int j=0; j<listUrl.size(); j++){
			    			if(listUrl.get(j).equals(BUurls[k])){
			    				hit = true;
			    				break;
			    			}
			    		}
			    		if(!hit){
				    		listUrl.add(BUurls[k]);
				    		listFname.add(BUnames[k]);
			    		}
			    	}
				}
			}
		}
		
		// Downloads are started for each queued URL; success is ignored and failures are only
		// logged, so a missing image shows up later as a broken local reference in the rendered
		// template.
		for(int i=0; i<listUrl.size(); i++){
			String fname = "res/" +listFname.get(i);
			StorageFileManager.getFile(listUrl.get(i), fname, new StorageFileManager.StorageManagerHandler() {
				@Override
				public void onFinished(String url, String localpath)
				{
				}
				
				@Override
				public void onFailed(String url, Exception e)
				{
					LogUtils.debug("getFile Failed : " + url);
					LogUtils.printStackTrace(e);
				}
			});
		}
	}
	
	/**
	 * Frequency gate for a location. Every matching location spec is checked, and each check
	 * advances that spec's frequency counter, but only the last match decides the result; with no
	 * match the answer is false.
	 */
	public static boolean LotteryInterstitial(String adLocation){
		
		boolean hit = false;
		for(int i=0; i<OwnLocationSpec.size(); i++){
			if(OwnLocationSpec.get(i).checkMatchedLocation(adLocation)){
				// checkPublication has the side effect of moving frequency_cnt, so calling this
				// method also counts as a display attempt.
				hit = OwnLocationSpec.get(i).checkPublication();
			}
		}
		
		return hit;
	}

	/**
	 * Expiry is handled by discarding everything, the same as clearAllData, including the
	 * downloaded files.
	 */
	public static void RemoveExpiredData()
	{
		ValdelixAdViewOwn.clearAllData();
	}
	
	/**
	 * Reads the cached HTML template at path, fills its [[...]] placeholders, and writes the
	 * result next to it as "_" + path. On read or write errors it logs and returns without telling
	 * the caller. Paths not ending in "html", or not present, are left alone.
	 */
	public static void ReplaceTemplateFile(String path, String apps, ValdelixConsts.AdVerticalAlign vartical_align, int adModel, String adLocation) {
		String fullPath = StorageFileManager.getCacheDirPath() + "/" + path;
		File file = new File(fullPath);
		String data = "";

		// The html check is done on the full path, so "x/tpl.html" qualifies but "tpl.htm" does
		// not.
		if (file.exists() && fullPath.endsWith("html")) {
			try {         
				FileInputStream fileInputStream = new FileInputStream(file);
				BufferedReader reader = new BufferedReader(new InputStreamReader(fileInputStream));
				StringBuilder builder = new StringBuilder();
				try {
					// readLine strips line endings, and each line is rejoined with "\r\n", so the
					// output uses CRLF line endings throughout.
					while ((data = reader.readLine()) != null) {
						builder.append(data);
						builder.append("\r\n");
					}
				} finally {
			        reader.close();
			        fileInputStream.close();
				}
		        data = builder.toString();
		        // Only the apps value is passed through Matcher.quoteReplacement; the other values
		        // are used as replacement strings as is, where "$" and "\" have special meaning to
		        // replaceAll.
		        data = data.replaceAll("\\[\\[SDK_PATH\\]\\]", "file://" + StorageFileManager.getCacheDirPath());
		        data = data.replaceAll("\\[\\[BASE_URL\\]\\]", ValdelixSettings.getEnvironment().getURL());
				if(apps != null) {
					// The ad JSON is flattened onto one line: CRLF first becomes LF, then every CR
					// or LF becomes the two characters backslash and n. So "a\r\nb" becomes a\nb,
					// which stays valid inside a JavaScript string in the template.
					data = data.replaceAll("\\[\\[SDK_APPS\\]\\]", Matcher.quoteReplacement(apps.replaceAll("\r\n", "\n").replaceAll("[\n\r]","\\\\n")));
				}
				if (vartical_align != null) {
					data = data.replaceAll("\\[\\[VARTICAL_ALIGN\\]\\]", String.valueOf(vartical_align.getAlign()));
				} else {
					// A null alignment falls back to 1.
					data = data.replaceAll("\\[\\[VARTICAL_ALIGN\\]\\]", String.valueOf(1));
				}
				// Any environment other than staging, develop or release is written as "sandbox".
				String environment = "sandbox";
				if (ValdelixSettings.getEnvironment() == ValdelixConsts.Environment.STAGING) {
					environment = "staging";
				} else if (ValdelixSettings.getEnvironment() == ValdelixConsts.Environment.DEVELOP) {
					environment = "develop";
				} else if (ValdelixSettings.getEnvironment() == ValdelixConsts.Environment.RELEASE) {
					environment = "release";
				}
				data = data.replaceAll("\\[\\[APPLILINK_ENV\\]\\]", environment);
				data = data.replaceAll("\\[\\[COUNTRY_CODE\\]\\]", country_code);
				// Precondition: impression_id has been generated; the open methods call
				// getJSONData, and through it CreateTargetURL, before this method.
				data = data.replaceAll("\\[\\[IMPRESSION_ID\\]\\]", impression_id);
				data = data.replaceAll("\\[\\[NS\\]\\]", NS);
				data = data.replaceAll("\\[\\[AD_MODEL\\]\\]", String.valueOf(adModel));
				data = data.replaceAll("\\[\\[AD_LOCATION\\]\\]", adLocation);
				data = data.replaceAll("\\[\\[SELF\\]\\]", self);
			} catch (FileNotFoundException e) {
				LogUtils.debug("########## Replace Error : File Not Found. ##########");
				LogUtils.printStackTrace(e);
				return;
			} catch (IOException e) {
		        LogUtils.debug("########## Replace Error : File IO Error. ##########");
				LogUtils.printStackTrace(e);
		        return;
			}
			
        	try{
        		// The "_" goes in front of the whole relative path, so "tpl/a.html" is written to
        		// "_tpl/a.html"; the open methods build the returned URL with the same "/_" + path
        		// form.
        		String path2 = StorageFileManager.getCacheDirPath() + "/" + "_" + path;
                File _file = new File(path2);
                // The old copy is deleted first so the write starts from an empty file.
                if(_file.exists()){
            		_file.delete();
            	}
            	FileOutputStream fs = new FileOutputStream(path2);
            	OutputStreamWriter ow = new OutputStreamWriter(fs);
            	try {
            		ow.write(data);
            		ow.flush();
            	} finally {
            		ow.close();
            	}

            	// Only in debug storage mode, the written file is handed to the media scanner so
            	// it becomes visible outside the app; the scan result is ignored.
            	if (StorageFileManager.IsDebug()) {
            		MediaScannerConnection.scanFile(
            				ValdelixSettings.getContext(),
            				new String[] { path2 },
            				null,
            				new MediaScannerConnection.OnScanCompletedListener() {
            					@Override
            					public void onScanCompleted(String scannedPath, Uri uri) {
            					}
            				});
            	}

            	LogUtils.debug("Template size : " + data.length());
        		LogUtils.debug("Template Replace ok : " + path2);            	
            } catch(FileNotFoundException e) {
            	LogUtils.debug("########## Replace Write Error : File Not Found. ##########");
				LogUtils.printStackTrace(e);
        		return;	
        	} catch(IOException e) {
        		LogUtils.debug("########## Replace Write Error : File IO Error. ##########");
				LogUtils.printStackTrace(e);        		
        		return;
        	}
		}
	}
	
	// ファイルのチェックを行う
	public static void checkDownloadData(String url, String fname, final StorageFileManager.StorageManagerHandler handler)
	{
		// Initializes the storage manager before every download. If it still has no instance, the
		// failure goes to handler.onFailed with VALDELIX_UNEXPECTED_ERROR rather than being
		// thrown.
		StorageFileManager.Initialize();
		
	    if(StorageFileManager.getInstance() == null) {
			LogUtils.debug("########## StorageFileManager not Initialize. ##########");
			handler.onFailed(url,new ValdelixException(ValdelixErrors.ErrorCode.VALDELIX_UNEXPECTED_ERROR));
			return;
		}
		
		StorageFileManager.getFile(url,fname, handler);
	}
	
	/**
	 * Resets all parsed data and flags and deletes the cache directory contents, so the next
	 * L-14/L-15 responses are parsed fresh. The lottery result lists and OwnRecommend are left as
	 * they are.
	 */
	public static void clearAllData(){
		OwnList.clear();
		OwnAdModel.clear();	
		OwnSpec.clear();
		OwnBanner.clear();
		OwnUrl.clear();
		OwnLocationSpec.clear();
		OwnTargeting = new OwnParseTargetingInfo();
		deleteAllAdFile();
		initialize = false;
		initialize_L14= false;
		initialize_L15= false;
	}
	
	/**
	 * Deletes only the persisted display counters from shared preferences; the in-memory counters
	 * are unchanged.
	 */
	public static void clearLotteryData() {
		ValdelixWorks mAplilinkWorks = new ValdelixWorks();
		mAplilinkWorks.setSharedPreferences(Utils
				.getSDKSharedPreferences(RecommendNetworkConsts.sdkType));
		mAplilinkWorks.delSharedPrefs(LOTTERY_AD_DATA_FOR_KEY);
	}
	
	/**
	 * Empties the cache directory without removing the directory itself, so later downloads can
	 * write into it.
	 */
	public static void deleteAllAdFile()
	{
		deletefolder(StorageFileManager.getCacheDir());
	}
	
	public static void deleteAllResource()
	{
		deletefolder(StorageFileManager.getCacheDir() + "res/");
	}
	
	/**
	 * Recursively deletes the contents of folder. Each subfolder is emptied before its own delete,
	 * because File.delete fails on a non-empty directory. The top folder itself stays. Returns
	 * false only when listFiles gives null, i.e. the path is missing or not a directory; failed
	 * deletes of single files do not change the result.
	 */
	public static boolean deletefolder(String folder) {
		File file = new File(folder);
		File[] files = file.listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				// Entries that are neither files nor directories are only logged.
				if (files[i].isDirectory()) {
					deletefolder(files[i].getPath());
					files[i].delete();
				} else if (files[i].isFile()) {
					files[i].delete();
				}
				LogUtils.debug("delfile : " + files[i].getPath());
			}
			return true;
		} else {
			LogUtils.debug("########## error: not exist folder. ##########");
			LogUtils.debug("folder path : " + folder);
			return false;
		}
	}
	
	public static boolean exists(String fname)
	{
		File file = new File(fname);
		if (file.exists()) { 
			return true;
		} else {
			LogUtils.debug("########## file not exist. ##########");
			LogUtils.debug(fname);
			return false;
		}
	}

	/**
	 * Writes the bytes of the first zip entry to the file path; entry names are ignored and later
	 * entries are not read. A CRC mismatch is only logged, and the method still returns true. It
	 * also returns true for an archive with no entries, and false when the zip is missing or an
	 * IOException occurs.
	 */
	public static boolean extract (String zip, String path)
	{
		if (!exists(zip)) return false;
		boolean ret = false;

		ZipInputStream zin = null;
		try {
		    zin = new ZipInputStream(new FileInputStream(zip));
		    LogUtils.debug("########## extract ZIP file start. ##########");
		    LogUtils.debug("Master ZIP File : " + zip);
 
		    // The loop body always ends in break, so at most one entry is processed.
		    for (ZipEntry entry; (entry = zin.getNextEntry()) != null; ) {
		    	LogUtils.debug("ZIP Entry File : " + new File(entry.getName()).getPath());
		    	 // 親ディレクトリを作成
		    	String parent = new File(path).getParent();
			    // path names the output file, so only its parent directory is created.
			    File dirs = new File(parent);
			    if (!dirs.exists())
			      dirs.mkdirs();
			    
			    BufferedOutputStream out = new BufferedOutputStream(
				        new FileOutputStream(path));
				    CRC32 crc = new CRC32();
				    try {
				      for(int c; (c = zin.read()) != -1; ) {
				        out.write(c);
				        crc.update(c);
				      }
				    } finally {
				      out.close();
				    }
				    
				    // -1 means the archive holds no CRC for this entry, so there is nothing to
				    // compare.
				    long expect = entry.getCrc();
				    if(expect == -1) {
				      LogUtils.debug("CRC CHECK OK : expected -1");				      
				    } else {
				      if(crc.getValue() == expect) {
				        LogUtils.debug("CRC CHECK OK");				        
				     } else {
				        LogUtils.debug("CRC CHECK FAILED");				        
				      }
				    }
			    // The stream is closed here and zin set to null so the finally block does not
			    // close it a second time; this is why the loop must break.
			    zin.closeEntry();
			    zin.close();
			    out.close();
			    zin = null;
			    // ストリームを閉じたのでここで終了
			    break;
		    }
 
		    ret = true;
		    LogUtils.debug("########## extract ZIP file end. ##########");
		} catch (FileNotFoundException e) {
			LogUtils.debug("########## failed ZIP file extract. ##########");
			LogUtils.printStackTrace(e);
		} catch (IOException e) {
			LogUtils.debug("########## failed ZIP file extract. ##########");
			LogUtils.printStackTrace(e);
		} finally {
		    //後始末
		    if(zin != null) {
		    	try {
					zin.close();
				} catch (IOException e) {
					LogUtils.debug("########## failed ZIP file extract. ##########");
					LogUtils.printStackTrace(e);
				}
		    }
		}
		return ret;
	}
	
	/**
	 * Searches the zip for the first entry whose base name equals filename, ignoring folders, so
	 * "a/b/c.html" matches "c.html", and writes it to path. Returns true only when such an entry
	 * was written; as in extract, a CRC mismatch is only logged.
	 */
	public static boolean extractFile (String zip, String filename, String path)
	{
		if (!exists(zip)) return false;
		boolean ret = false;

		ZipInputStream zin = null;
		try {
		    zin = new ZipInputStream(new FileInputStream(zip));
		    LogUtils.debug("########## extract ZIP file start. ##########");
		    LogUtils.debug("Master ZIP File : " + zip);
 
		    for (ZipEntry entry; (entry = zin.getNextEntry()) != null; ) {
		    	// Only the last path segment is compared, so two entries with the same name in
		    	// different folders resolve to the first one in archive order.
		    	String _name = new File(entry.getName()).getName();
		    	// 書き込み先ファイルの存在を確認
		    	if (_name.equals(filename)) {
		    		// 親ディレクトリを作成
			    	String parent = new File(path).getParent();
				    File dirs = new File(parent);
				    if (!dirs.exists())
				      dirs.mkdirs();
				    
				    BufferedOutputStream out = new BufferedOutputStream(
					        new FileOutputStream(path));
					    CRC32 crc = new CRC32();
					    try {
					      for(int c; (c = zin.read()) != -1; ) {
					        out.write(c);
					        crc.update(c);
					      }
					    } finally {
					      out.close();
					    }
					    
					    long expect = entry.getCrc();
					    if(expect == -1) {
					      LogUtils.debug("CRC CHECK OK : expected -1");				      
					    } else {
					      if(crc.getValue() == expect) {
					        LogUtils.debug("CRC CHECK OK");				        
					     } else {
					        LogUtils.debug("CRC CHECK FAILED");				        
					      }
					    }
				    zin.closeEntry();
				    zin.close();
				    out.close();
				    zin = null;
				    ret = true;
				    // ストリームを閉じたのでここで終了
				    break;
		    	} else {
		    		// Skipped entries are closed so getNextEntry can move on to the next one.
		    		zin.closeEntry();
		    	}
		    }
 
		    LogUtils.debug("########## extract ZIP file end. ##########");
		} catch (FileNotFoundException e) {
			LogUtils.debug("########## failed ZIP file extract. ##########");
			LogUtils.printStackTrace(e);
		} catch (IOException e) {
			LogUtils.debug("########## failed ZIP file extract. ##########");
			LogUtils.printStackTrace(e);
		} finally {
		    //後始末
		    if(zin != null) {
		    	try {
					zin.close();
				} catch (IOException e) {
					LogUtils.debug("########## failed ZIP file extract. ##########");
					LogUtils.printStackTrace(e);					
				}
		    }
		}
		return ret;
	}
	
	/**
	 * Replaces the shared impression_id with a new one from Utils.getImpressionId.
	 */
	public static void generateImpressionId()
	{
		impression_id = Utils.getImpressionId();
	}
	
	/**
	 * Targeting draw for one ad type. It returns false unless find_flg and display_flg are both
	 * non-zero and a rating exists for ad_type. With hit_point = (int)(rate * 100), a uniform draw
	 * from 0 to 10000 passes when it is at most hit_point. A rate of 25.5 gives 2550, so 2551 of
	 * 10001 outcomes pass; a rate of 0 still passes on a draw of 0.
	 */
	public static boolean getAdDisplayStatus(int ad_type){
		activeUserFlg = true;

		if(OwnTargeting.getFindFlg() == 0){
			return false;
		}
		if(OwnTargeting.getDisplayFlg() == 0){
			return false;
		}
		boolean hit = false;
		double rate = 0;
		List <OwnParseLevelRating> leverRate = OwnTargeting.getOwnLevelRatingList();//List
		for(int i=0; i<leverRate.size(); i++){
			if(leverRate.get(i).getAdType() == ad_type) {
				rate = leverRate.get(i).getRate();
				hit = true;
				break;
			}
		}
		if(!hit){
			return false;
		}
		
		// activeUserFlg turns false for any positive rate before the draw, so it reflects the
		// rating and not the outcome.
		int hit_point = (int)(rate * 100);
		if(hit_point > 0) {
			activeUserFlg = false;
		}
		//抽選		
		int idxcout = new Random().nextInt(10000+1);

		// Draws greater than hit_point fail; a rate of 100 or more gives hit_point 10000 or above
		// and always passes.
		if(idxcout > hit_point){
			return false;
		}
		
		return true;
	}
	
	/**
	 * Returns the ad_type of the last setting matching both model and location, or 0 when none
	 * matches; callers treat 0 as nothing to show.
	 */
	public static int getAdType(int adModel, String adLocation)
	{
		int ad_type = 0;
		for(int i=0; i<OwnAdModel.size(); i++){
			int buf = OwnAdModel.get(i).getAdtype(adModel,adLocation);
			if(buf != -1){
				ad_type = buf;
			}
		}

		return ad_type;
	}
	
	/**
	 * The last entry with this ad_model wins; 0 when no entry matches, which callers take as "area
	 * disabled".
	 */
	public static int getBannerDisplayStatus(int adModel){
		int status = 0;
		for(int i=0; i<OwnBanner.size(); i++){
			if(OwnBanner.get(i).getAdMode() == adModel){
				status =  OwnBanner.get(i).getAdStatus(adModel);
			}
		}

		return status;
	}
	
	/**
	 * Same draw as getAdDisplayStatus, but using the external-ad flags and the rating with ad_type
	 * 9: OFF when a flag is 0 or no such rating exists, otherwise ON when a draw from 0 to 10000
	 * is at most (int)(rate * 100).
	 */
	public static int getExternalAdDisplayStatus() {
		if (OwnTargeting.getOwnExternalAd().getFindFlg() == 0) {
			return ValdelixConsts.ExternalAdDisplayFlg.EXTERNAL_DISPLAY_OFF.getValue();
		}
		if (OwnTargeting.getOwnExternalAd().getDisplayFlg() == 0) {
			return ValdelixConsts.ExternalAdDisplayFlg.EXTERNAL_DISPLAY_OFF.getValue();
		}
		boolean hit = false;
		double rate = 0;
		List <OwnParseLevelRating> leverRate = OwnTargeting.getOwnExternalAd().getOwnLevelRatingList();//List
		for (int i = 0; i < leverRate.size(); i++) {
			// Only the first rating with this ad type is used; later duplicates are ignored.
			if (leverRate.get(i).getAdType() == 9) {
				rate = leverRate.get(i).getRate();
				hit = true;
				break;
			}
		}
		if (!hit) {
			return ValdelixConsts.ExternalAdDisplayFlg.EXTERNAL_DISPLAY_OFF.getValue();
		}
		//抽選		
		int idxcout = new Random().nextInt(10000+1);
		int hit_point = (int)(rate * 100);
		if (idxcout > hit_point) {
			return ValdelixConsts.ExternalAdDisplayFlg.EXTERNAL_DISPLAY_OFF.getValue();
		} else {
			return ValdelixConsts.ExternalAdDisplayFlg.EXTERNAL_DISPLAY_ON.getValue();
		}
	}
	
	public static ValdelixAdViewOwn getInstance() {
		return instance;
	}

	/**
	 * Uniform lottery over published ads of adType. Types outside 1 to 5 return null. Only types 2
	 * and 3 can produce a list: for 1, 4 and 5 hit stays false and the result is null. isInstall
	 * here is the targeting result passed by the callers, not whether an app is installed. The
	 * picks are also stored in ad_type_2_list or ad_type_3_list for sendAdAreaDisplayData.
	 */
	public static List<OwnParseList> getLotteryAdData(int adType, boolean isInstall) {
		
		List<OwnParseList> ret_list = new ArrayList<OwnParseList>();
		List<OwnParseList> work_list = new ArrayList<OwnParseList>();
		boolean hit = false;
		int maxloop = 1000;
		
		int idxcout;
		int loopcout = maxloop;
		int hitcount = 0;

		if(adType != 2
				&& adType != 3
				&& adType != 5
				&& adType != 1
				&& adType != 4){
				LogUtils.debug("########## Error : Not Match ad_type ");
				return null;			
		}
		
		for(int i=0; i<OwnList.size(); i++){
				if(OwnList.get(i).checkPublication(true)) {
					if(OwnList.get(i).getAdType() == adType) {
						// When targeting is on, banners are kept when the draw failed (isInstall
						// false), the user still counts as active and targeting_disp_flg is 1, or
						// when the draw passed and withdrawal_disp_flg is 1. Other types are kept
						// only when the draw passed.
						if (1 == OwnTargeting.getTargetingFlg()) {//ターゲティングが有効の場合のみ無条件に選択しない
							if (adType == ValdelixConsts.AdType.BANNER.getType()) {
								if ((!isInstall && activeUserFlg && 1 == OwnList.get(i)._targeting_disp_flg)
										|| (isInstall && 1 == OwnList.get(i)._withdrawal_disp_flg)) {
									ret_list.add(OwnList.get(i));
								}
							} else {
								if (isInstall) {
									ret_list.add(OwnList.get(i));
								}
							}
						} else {
							ret_list.add(OwnList.get(i));
						}
				    }
				}
		}
		
		// An empty candidate list returns null without touching the previous result lists.
		if(ret_list.size() <= 0){
			LogUtils.debug("########## Error : Not Match ad_type list num : ad_type = " + adType);
			LogUtils.debug("########## Error : Not Match ad_type list num : num = " + ret_list.size());
			return null;
		}
		
		//抽選開始
		//1.完全ランダム抽選
		
		Random rnd = new Random();
		
		switch (adType){
		
		// ret_list holds only ads of adType, so the first draw always matches: this is one uniform
		// pick, and the 1000-iteration bound is never reached.
		case 2:
			ad_type_2_list.clear();//一旦リセット
			loopcout = maxloop;//loopリセット
			// ad_type_2_list was cleared just above, so afterwards it holds exactly this one pick.
			do{
				idxcout = rnd.nextInt(ret_list.size());
				LogUtils.debug("########## idxcout:= " + idxcout);
				if(ret_list.get(idxcout).getAdType() == adType){
					work_list.add(ret_list.get(idxcout));
					ad_type_2_list.add(ret_list.get(idxcout));
					hitcount = 1;
					hit = true;
					break;
				}
				loopcout--;
			}while(loopcout > 0);
			break;
			
		// Picks up to four distinct ads, hitcount = min(4, candidates): 6 candidates give 4 and 3
		// candidates give 3. Draws are made with replacement, and an ad already picked (same
		// ad_id) is skipped.
		case 3:
			{
				// hitcount is taken from the candidate count, not the number of distinct ad_ids,
				// so candidates sharing an ad_id can keep the loop drawing until its 1000-draw
				// limit.
				if (ret_list.size() < 4) {
					hitcount = ret_list.size();
				} else {
					hitcount = 4;
				}
				ad_type_3_list.clear();//一旦リセット
				loopcout = maxloop;//loopリセット
				do{
					idxcout = rnd.nextInt(ret_list.size());
					if(ret_list.get(idxcout).getAdType() == adType){
						//重複チェック
						int same = 0;
						for(int j=0; j<work_list.size(); j++){
							if(work_list.get(j).getAdId()== ret_list.get(idxcout).getAdId()){
								same = 1;
								break;
							}
						}
						if(same==0){
							work_list.add(ret_list.get(idxcout));
							ad_type_3_list.add(ret_list.get(idxcout));
						}
						if(work_list.size() >= hitcount){
							hit = true;
							break;
						}
					}
					loopcout--;
					// While draws remain the loop keeps going; after 1000 draws it falls through
					// to the fallback below.
					if(loopcout > 0)
						continue;
					// Fallback: the first hitcount candidates in list order replace the random
					// picks, and hit is set so a list is still returned.
					work_list.clear();//一旦リセット
					ad_type_3_list.clear();//一旦リセット
					for(int j=0; j<ret_list.size(); j++){
						if(j < hitcount){
							work_list.add(ret_list.get(j));
							ad_type_3_list.add(ret_list.get(j));
						}
					}
					hit = true;
					break;
				}while(true);			
			}
			break;
			
		case 1:
		case 4:
		case 5:
		default:
			break;
		}
		
		
		// Returns null when nothing was picked or fewer than hitcount distinct ads were collected.
		if(hit == false || work_list.size() < hitcount) {
			LogUtils.debug("########## Error : Lottery Count Over ");
			return null;
		}
		else{
			return work_list;
		}
	}
	
	/**
	 * Priority-weighted lottery for interstitial ads (type 5). It returns the index into
	 * ad_type_5_list of the pick, or -1 when no ad qualifies. The chosen ad's display counter is
	 * incremented. ad_type_5_list and ad_type_5_spec are rebuilt in step, so the caller can read
	 * the same index from both.
	 */
	public static int getLotteryInterstitialAdData(int adType)
	{
		ad_type_5_list.clear();
		ad_type_5_spec.clear();
		
		int max_priority = 0;
		int find_priority = 0;
		
		List<OwnParseList> work_list = new ArrayList<OwnParseList>();

		for(int i=0; i<OwnList.size(); i++){
			if(OwnList.get(i).getAdType() == 5 
			   && OwnList.get(i).checkPublication(true)) {
				boolean find = false;
				// For each spec aimed at this ad, the spec's priority is copied in, and find
				// becomes true when the display count is under both caps and
				// installed_ad_display_flg is non-zero. With specs sorted ascending, the last
				// match leaves the highest priority.
				for (int j = 0; j < OwnSpec.size(); j++) {
					if (OwnList.get(i).getAdId() == OwnSpec.get(j).ad_id_to) {
						OwnList.get(i).setPriority(OwnSpec.get(j).priority);
						if (!OwnSpec.get(j).checkPublication(OwnList.get(i).getDisplayCnt())) {
							LogUtils.debug("Max Display Count Over");
						} else {
							if (0 != OwnSpec.get(j).getDisplayFlg()) {
								LogUtils.debug("installed Display");
								find = true;
							}
						}
					}
				}
				// An ad whose package is not installed qualifies regardless of find, so the
				// display caps only limit ads that are already installed.
				if (!OwnList.get(i).checkInstall() ||
					(OwnList.get(i).checkInstall() && find)) {
					work_list.add(OwnList.get(i));
					ad_type_5_list.add(OwnList.get(i));
					OwnParseSpec buf = null;
					// The last matching spec is stored at the same index as the ad; null when none
					// matched, which the weighting below treats as weight 0.
					for (int j = 0; j < OwnSpec.size(); j++) {
						if (OwnList.get(i).getAdId() == OwnSpec.get(j).ad_id_to) {
							buf = OwnSpec.get(j);
						}
					}
					ad_type_5_spec.add(buf);
				}
			}
		}
		
		if(work_list.size() <= 0){
			return -1;
		}else{
		
			//プライオリティから精算
			for (int i = 0; i < ad_type_5_list.size(); i++) {
				// Weights are turned into cumulative upper bounds: priorities 3, 0, 5 become 3, 3,
				// 8.
				int buf_pri = 0;
				if (ad_type_5_spec.get(i) != null) {
					buf_pri = ad_type_5_spec.get(i).priority;
				}

				max_priority += buf_pri;
				ad_type_5_list.get(i).setPriority(max_priority);
			}
			
			//抽選
			Random rnd = new Random();
			// idx is uniform in [0, total). With all priorities 0 the total is 0, idx is 0 and
			// every range [0,0] matches, so the last ad is chosen.
			int idxcout = max_priority > 0 ? rnd.nextInt(max_priority) : 0;

			// Ranges are inclusive at both ends and the last match wins. With bounds 3, 3, 8, idx
			// 0 to 2 selects ad 0 and idx 3 to 7 selects ad 2, so the zero-weight ad 1 ([3,3])
			// loses to ad 2. A null spec gives the range [0, bound].
			for (int i = 0; i < ad_type_5_list.size(); i++) {
				int buf_min_priority = 0;
				int buf_max_priority = ad_type_5_list.get(i).getPriority();
				if (ad_type_5_spec.get(i) != null) {
					buf_min_priority = buf_max_priority - ad_type_5_spec.get(i).priority;
				}
				if(buf_min_priority <= idxcout
						&& buf_max_priority >= idxcout){
					find_priority = i;
				}
			}
			//念のため最大範囲を超えた場合
			if(find_priority >= ad_type_5_list.size()){
				find_priority = ad_type_5_list.size()-1;
			}
			if(find_priority >= work_list.size()){
				find_priority = work_list.size()-1;
			}
			// Every OwnList entry with the chosen ad_id is counted, so duplicates of one ad share
			// its cap.
			for(int i=0; i<OwnList.size(); i++){
				if(OwnList.get(i).getAdId()== ad_type_5_list.get(find_priority).getAdId()){
					OwnList.get(i).UpdateDisplayCnt();
				}
			}
			
		}
		
		return find_priority;
	}
	/**
	 * Returns the first location spec for adLocation, or null; unlike LotteryInterstitial it does
	 * not move any frequency counter.
	 */
	public static OwnParseLocationSpec getLotteryLinterstitialData(String adLocation)
	{
		for(int i=0; i<OwnLocationSpec.size(); i++){
			if(OwnLocationSpec.get(i).checkMatchedLocation(adLocation)){
				return OwnLocationSpec.get(i);
			}
		}
		return null;
	}
	
	/**
	 * Rate-weighted lottery over published ads of adType, with weight (int)(rate * 100) per ad.
	 * Type 2 picks one ad, type 3 up to four distinct ads without replacement, type 5 one ad
	 * together with its spec; types 1 and 4 return null. The picks are also stored in the matching
	 * ad_type_*_list for the send methods.
	 */
	public static List<OwnParseList> getLotteryRateAdData(int adType) {
		
		List<OwnParseList> ret_list = new ArrayList<OwnParseList>();
		List<OwnParseList> work_list = new ArrayList<OwnParseList>();
		boolean hit = false;
		int maxloop = 1000;
		
		int loopcout = maxloop;
		int hitcount = 0;

		if(adType != 2
				&& adType != 3
				&& adType != 5
				&& adType != 1
				&& adType != 4){
				LogUtils.debug("########## Error : Not Match ad_type ");
				return null;			
		}

		for(int i=0; i<OwnList.size(); i++){
			if(OwnList.get(i).checkPublication(true)){
				if(OwnList.get(i).getAdType() == adType){
		            ret_list.add(OwnList.get(i));
		        }
		    }
		}
			
		if(ret_list.size() <= 0){
			LogUtils.debug("########## Error : Not Match ad_type list num : ad_type = " + adType);
			LogUtils.debug("########## Error : Not Match ad_type list num : num = " + ret_list.size());
			return null;
		}
		
		// Example: rates 1.5, 0.005 and 3 give weights 150, 0 and 300, so numAll is 450; an ad
		// with weight 0 can never be drawn.
		int numAll = 0;
		for(int i=0;  i<ret_list.size(); i++) {
			numAll += (int)(ret_list.get(i).getRate()*100);
		}
		Random rnd = new Random();
		
		switch (adType){
		
		// If every weight is 0, each draw returns -1 and the loop runs down to 0, which the final
		// check turns into null.
		case 2:
			ad_type_2_list.clear();//一旦リセット
			loopcout = maxloop;//loopリセット
			do{
				int c = getLotteryRateAdDataIndex(ret_list, rnd, numAll);
				LogUtils.debug("########## c" + c);
                if (c >= 0) {
                    work_list.add(ret_list.get(c));
                    ad_type_2_list.add(ret_list.get(c));
                    hitcount = 1;
                    hit = true;
                    break;
                }
				loopcout--;
			}while(loopcout > 0);
			break;
			
		// hitcount counts all candidates, including those with weight 0. With five candidates of
		// which two have positive weight, hitcount is 4 but only two can be picked, so the result
		// is null.
		case 3:
		{
				if (ret_list.size() < 4) {
					hitcount = ret_list.size();
				} else {
					hitcount = 4;
				}
				ad_type_3_list.clear();//一旦リセット
				loopcout = maxloop;//loopリセット
				// Each pick is removed from the local ret_list and the weights are summed again,
				// so later draws cannot repeat it; the loop ends when four are picked, the weights
				// run out, or 1000 rounds pass.
				do {
                    int c = getLotteryRateAdDataIndex(ret_list, rnd, numAll);
                    if (c < 0) {
                        break;
                    }
                    //重複チェック
                    int same = 0;
                    for(int j=0; j<work_list.size(); j++){
                       if(work_list.get(j).getAdId()== ret_list.get(c).getAdId()){
                           same = 1;
                           break;
                       }
                    }
                    if(same==0){
                       work_list.add(ret_list.get(c));
                       ad_type_3_list.add(ret_list.get(c));
                    }
                   
					if(work_list.size() >= hitcount){
						hit = true;
						break;
					}
					loopcout--;
					if(loopcout <= 0) {
                       break;
					}
                    // The removal only affects this method's local list; OwnList keeps every ad.
                    ret_list.remove(c);
                    numAll = 0;
                    for(int i=0;  i<ret_list.size(); i++) {
                            numAll += (int)(ret_list.get(i).getRate()*100);
                    }
				} while (numAll > 0);			
		}
		break;
		
		// Fills ad_type_5_list and ad_type_5_spec with exactly one entry, so
		// getopenInterstitialURL can read the pick at index 0.
		case 5:
			
			ad_type_5_list.clear();
			ad_type_5_spec.clear();
			loopcout = maxloop;//loopリセット
			do{
                int c = getLotteryRateAdDataIndex(ret_list, rnd, numAll);

				if(c >= 0) {
					work_list.add(ret_list.get(c));
					ad_type_5_list.add(ret_list.get(c));
					OwnParseSpec buf = null;
					for (int i = 0; i < OwnSpec.size(); i++) {
						// The lookup uses the entry just added, at index 0; with OwnSpec sorted
						// ascending, the last match is the highest-priority spec.
						if (ad_type_5_list.get(0).getAdId() == OwnSpec.get(i).ad_id_to) {
							buf = OwnSpec.get(i);
						}
					}
					ad_type_5_spec.add(buf);
					hitcount = 1;
					hit = true;
					break;
				}
					
				loopcout--;
			}while(loopcout > 0);
			break;
			
		case 1:
		case 4:
		default:
			break;
		}
		
	
		// The loopcout test catches the rounds in which every draw failed.
		if(hit == false || loopcout <= 0 || work_list.size() < hitcount){
			LogUtils.debug("########## Error : Lottery Count Over ");
			return null;
		}
		else{
			return work_list;
		}
	}
	
	/**
	 * Maps a draw onto the cumulative weights. With weights 150, 0 and 300 and numAll 450, n < 150
	 * gives index 0 and n from 150 to 449 gives index 2, because a zero weight never pushes the
	 * running sum past n. Returns -1 when numAll is not positive.
	 */
	private static int getLotteryRateAdDataIndex(List<OwnParseList> ret_list, Random rnd, int numAll)
	{
		
		if (numAll <= 0) {
			return -1;
		}
		// numAll must equal the sum of the current weights; the callers recompute it after every
		// change to the list.
		int n = rnd.nextInt(numAll);

		int a = 0;
		// For a matching numAll some running sum always exceeds n, since n < numAll; the trailing
		// -1 is only reached when they differ.
		for (int i = 0; i < ret_list.size(); i++) {
			a += (int)(ret_list.get(i).getRate()*100);
			LogUtils.debug("########## a" + a);

            if(a > n){
            	LogUtils.debug("########## b " + n);
                return i;
            }
		}

		return -1;
	}
	
	/**
	 * Downloads the video of every published type-5 ad into the cache's movie folder under the
	 * last URL segment; the HashSet removes duplicate URLs before downloading.
	 */
	public static void getMovieDatas(){
		HashSet<String> MovieUrlList = getMovieUrlList();
		try{
			if (MovieUrlList == null) {
				LogUtils.debug("########## Error : movieUrls is null. ##########");
				return;
			}
			for (Iterator<String> url = MovieUrlList.iterator();url.hasNext(); ) {
				String urldata = url.next();
				// This "movie/" + name layout is what isMovieData looks for later.
				getTemplateFile(new OwnParseUrl("movie/" + urldata.substring(urldata.lastIndexOf("/") + 1), urldata.substring(urldata.lastIndexOf("/") + 1), urldata));
			}
		} catch(Exception e) {
			LogUtils.debug("########## Error : getMovieData error. ##########");
			LogUtils.printStackTrace(e);
		}
	}

	/**
	 * Builds the movie query from the first entry of ad_type_5_list plus impression, model,
	 * location, creative, display number 1 and install flag. Precondition: the list is not empty.
	 * A new impression id is generated first.
	 */
	public static String getMovieQuery(String adLocation, int adModel) {
		generateImpressionId();

		String url = "";
		// getMovieUrlWithQuery can return null; string concatenation then starts the query with
		// the text "null".
		url = ad_type_5_list.get(0).getMovieUrlWithQuery();
		url += "&impression_id=" + impression_id;
		url += "&ad_model=" + String.valueOf(adModel);
		url += "&ad_location=" + adLocation;
		url += "&creative_id=" + ad_type_5_list.get(0).getInterstitialBannerName();
		url += "&display_number=" + String.valueOf(1);
		url += "&install_flg=" + String.valueOf((ad_type_5_list.get(0).checkInstall() ? 1 : 0));
		return url;
	}
	
	/**
	 * Collects the decoded movie URLs of published type-5 ads; returns null instead of an empty
	 * set when none exist.
	 */
	public static HashSet<String> getMovieUrlList(){
		HashSet<String> ret = new HashSet<String>();
		
		for(int i=0; i<OwnList.size(); i++){
			if(OwnList.get(i).checkPublication(true) &&
			   OwnList.get(i).getAdType() == 5){
			   String movieUrl = OwnList.get(i).getMovieUrl();
			   if(movieUrl != null){
				   ret.add(movieUrl);
			   }
			}
		}
		
		if(ret.size() <= 0){
			LogUtils.debug("########## Error : Not Match ad_type list num : num = " + ret.size());
			ret = null;	
		}

		return ret;
	}
	
	public static void getOpenAdAreaUrl(int adModel, String adLocation, final ValdelixConsts.AdVerticalAlign vartical_align, final ValdelixNetworkHandler networkHandler) {
		int ad_type = 0;
		
		// Status 0, including "no entry for this model", disables the area before any lottery
		// runs.
		if (getBannerDisplayStatus(adModel) == 0) {
			LogUtils.debug("########## Error : Not Match BannerDisplay Status. ad_model = " + adModel);
			networkHandler.onSuccess("");
			return;				
		}
		
		ad_type = getAdType(adModel, adLocation);
		if(ad_type == 0) {
			LogUtils.debug("########## Error : Not Match ad_type. ad_model = " + adModel);
			networkHandler.onSuccess("");
			return;				
		}

		List<OwnParseList> radountlist = null;
		// With targeting off, the uniform lottery runs with isInstall true; for banners that keeps
		// only ads with withdrawal_disp_flg set.
		if (OwnTargeting.getTargetingFlg() == 0) {
			//ターゲティングフラグが無効の場合は抽選のみ行う
			LogUtils.debug("########## Invalid Targeting Flg ");
			radountlist = getLotteryAdData(ad_type, true);
		} else {
			// Targeting result: when it passes and use_rate_flg is set, the weighted lottery is
			// used; otherwise the uniform lottery runs with the draw result as its isInstall
			// filter.
			boolean targetingType = getAdDisplayStatus(ad_type);
			if (targetingType) {
				if (OwnRecommend.getUseRateFlg() == 0) {
					radountlist = getLotteryAdData(ad_type, targetingType);
				} else {
					radountlist = getLotteryRateAdData(ad_type);
				}
			} else {
				radountlist = getLotteryAdData(ad_type, targetingType);
			}
		}
		// Types other than 2 and 3 always reach this branch through getLotteryAdData.
		if (radountlist == null) {
			LogUtils.debug("########## Error : Not Match ad_type to list. ad_model = " + adModel);
			networkHandler.onSuccess("");
			return;		
		}

		// Returns "" when no cached template matches; ReplaceTemplateFile then finds no html file
		// and writes nothing.
		String tmp_path = getTemplateFileName(ad_type);

		// A JSON array of the picked ads; display_number counts from 1 in pick order.
		String result = "[";
		for(int i=0; i<radountlist.size(); i++) {
			if(i >= 1)
				result += ",";
			
			result += radountlist.get(i).getJSONData(adModel, adLocation, i+1, true);			
		}
		result += "]";

		// The returned URL below names the copy that ReplaceTemplateFile writes; both use the "/_"
		// + tmp_path form.
		ReplaceTemplateFile(tmp_path, result, vartical_align, adModel, adLocation);
		// The caller is answered before the impression requests are sent and the counters saved.
		networkHandler.onSuccess("file://" + StorageFileManager.getCacheDirPath() + "/_" + tmp_path);
		
		//インプレッション送信
		sendAdAreaDisplayData(ad_type, adModel, adLocation);
		
		// Persists the display counters after the impression, so a restart on the same day keeps
		// them.
		saveLotteryData();
	}
	
	/**
	 * Finds the ad for an app id: among all ads with this appli_id the first with primary_flg
	 * wins, otherwise the last one; null for an empty id or no match.
	 */
	public static OwnParseList getOwnParseList(String appli_id) {
		if (TextUtils.isEmpty(appli_id)) return null;
		List<OwnParseList> radountlist = new ArrayList<OwnParseList>();
		
		for (OwnParseList item : OwnList) {
			if (appli_id.equals(item.appli_id)) {
				radountlist.add(item);
			}
		}
		
		OwnParseList ret = null;
		// The loop keeps overwriting ret and stops early only at a primary entry, which is why the
		// last match is returned when no entry is primary.
		for (OwnParseList item : radountlist) {
			ret = item;
			if (item.primary_flg) {
				break;
			}
		}
		return ret;
	}

	/**
	 * Starts an asynchronous download of one file, unless it is already downloading or downloaded;
	 * the callbacks update the entry's status. Returns quietly when the storage manager cannot be
	 * initialized.
	 */
	public static void getTemplateFile(final OwnParseUrl opu)
	{
		StorageFileManager.Initialize();
		
        if(StorageFileManager.getInstance() == null) {
			LogUtils.debug("########## StorageFileManager not Initialize. ##########");
			return;
		}

		final OwnParseUrl opu_work = opu;
		
		// This check and the status change below are not atomic, so the guard only prevents
		// repeats among calls made one after another.
		if(opu_work.GetDownloadStatus() != OwnParseUrl.DlStatus.NOT_DOWNLOAD){
			LogUtils.debug("########## getTemplateFile Status" + opu_work.GetDownloadStatus().GetStatus() + " . ##########");
	        return; 
		}
		
		opu_work.SetDownloadStatus(OwnParseUrl.DlStatus.NOW_DOWNLOAD);
		// The destination is the entry's relative path, which getTemplateFileName later combines
		// with the cache dir and the file name.
		StorageFileManager.getFile(opu.getUrl(), opu.getPath(), new StorageFileManager.StorageManagerHandler() {
			@Override
			public void onFinished(String url, String localpath)
			{
				LogUtils.debug("getFile OK URL : " + url);
				LogUtils.debug("getFile OK LOCAL : " + localpath);
				opu_work.SetDownloadStatus(OwnParseUrl.DlStatus.DOWNLOADED);
			}
			
			@Override
			public void onFailed(String url, Exception e)
			{
				LogUtils.debug("getFile Failed : " + url);
				// Resetting to NOT_DOWNLOAD allows the next getTemplateFiles call to try again.
				opu_work.SetDownloadStatus(OwnParseUrl.DlStatus.NOT_DOWNLOAD);
			}
		});		
	}
	
	/**
	 * Returns the name of the first downloaded HTML template in OwnUrl whose name contains the ad
	 * type digits, or "" when none does. The test is a regex on the number, so for ad_type 5 both
	 * "t5.html" and "t15.html" match.
	 */
	public static String getTemplateFileName(int ad_type)
	{
		String ret = "";

		try{
			for(int i=0; i<OwnUrl.size(); i++) {
				
				// Once ret is set the remaining entries are skipped, so the first match in L-15
				// order wins.
				if (ret.length() <= 1) {
					String fname = OwnUrl.get(i).getFileName();
					File file = new File(StorageFileManager.getCacheDirPath() + "/" + fname);
					if (fname != null && file.exists()) {
						// The file must exist in the cache root under its file_name; entries
						// downloaded but not yet finished do not count.
						if (fname.endsWith("html") &&
						    fname.matches(".*" + String.valueOf(ad_type) + ".*")){
							ret = fname;
						}
					}
					LogUtils.debug("template file : " + StorageFileManager.getCacheDirPath() + "/" + fname);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
		if(ret.length() <= 1){
			LogUtils.debug("########## Error : Not Open Templeate File  ad_type = " + ad_type);
		}
		
		return ret;
	}
	
	/**
	 * Starts downloads for every L-15 entry; entries already downloading or downloaded are skipped
	 * inside getTemplateFile.
	 */
	public static void getTemplateFiles(){
		
		if (OwnUrl.size() <= 0) {
			LogUtils.debug("########## no parase L-15 data. ##########");
			return;
		}

		for(int i=0; i<OwnUrl.size(); i++) {
			getTemplateFile(OwnUrl.get(i));
		}
	}
	
	/**
	 * Picks English or Japanese player labels from the device language and downloads the six
	 * player images into the cache's media_player folder.
	 */
	public static void getVideoParts() {
		try {
			LogUtils.debug("########## getVideoParts start. ##########");
			// 言語に応じて表示文言を切り替え
			String lang = ValdelixSettings.getContext().getResources().getConfiguration().locale.getLanguage();
			// Any language other than "ja" switches to English; the switch is not undone within
			// this class.
			if (!"ja".equals(lang)) {
				VIDEO_AD_UI_URL_BACK = VIDEO_AD_UI_URL_BACK_EN;
				VIDEO_AD_UI_URL_DL = VIDEO_AD_UI_URL_DL_EN;
				VIDEO_AD_UI_ERROR_TEXT = VIDEO_AD_UI_ERROR_TEXT_EN;
			}
			String[] items = {
					VIDEO_AD_UI_URL_BACK,
					VIDEO_AD_UI_URL_DL,
					VIDEO_AD_UI_URL_PLAY,
					VIDEO_AD_UI_URL_STOP,
					VIDEO_AD_UI_URL_SOUND_OFF,
					VIDEO_AD_UI_URL_SOUND_ON
			};
			for (String filename : items) {
				// The relative path serves as the cache destination and, with the prefix, as the
				// download URL.
				getTemplateFile(new OwnParseUrl(filename, filename.substring(filename.lastIndexOf("/") + 1), VIDEO_AD_UI_URL_PREFIX + filename));
			}

			LogUtils.debug("########## getVideoParts end. ##########");
		} catch (Exception e) {
			LogUtils.debug("########## Error : getVideoParts error. ##########");
			LogUtils.printStackTrace(e);
		}
	}

	/**
	 * Downloads the poster image of every ad that has one into the cache's res folder, where
	 * getJSONData's local paths expect it; ads without a poster are skipped.
	 */
	public static void getVideoPosterImages() {
		try {
			LogUtils.debug("########## getVideoPosterImages start. ##########");
			for (OwnParseList item : OwnList) {
				if (TextUtils.isEmpty(item.poster_url_rect)) {
					continue;
				}
				// The name is the text after the last "/"; a URL without "/" is used as a whole.
				String filename = item.poster_url_rect.substring(item.poster_url_rect.lastIndexOf("/") + 1);
				getTemplateFile(new OwnParseUrl("res/" + filename, filename, item.poster_url_rect));
			}
			LogUtils.debug("########## getVideoPosterImages end. ##########");
		} catch (Exception e) {
			LogUtils.debug("########## Error : getVideoPosterImages error. ##########");
			LogUtils.printStackTrace(e);
		}
	}


	/**
	 * Serves an interstitial video. It checks the banner status for model 5 and the location
	 * frequency, then chooses among published video ads by priority like
	 * getLotteryInterstitialAdData. The caller receives the movie query through onSuccess, and the
	 * read registration, impression and counter save follow. No template file is written.
	 */
	public static void getopenInterstitialMovie(String adLocation, final ValdelixNetworkHandler networkHandler, final ValdelixConsts.AdVerticalAlign vartical_align) {
		LogUtils.debug ("########## getopenInterstitialMovie");

		if (getBannerDisplayStatus(5) == 0) {
			LogUtils.debug("########## Error : Not Match ad_type. ad_model = 5");
			networkHandler.onSuccess("");
			return;
		}

		// LotteryInterstitial advances the location's frequency counter, and the rejection path
		// saves it so the skip is remembered.
		if (!LotteryInterstitial(adLocation)) {
			LogUtils.debug("########## Error : Lottery ad_location None = " + adLocation);
			networkHandler.onFailure(new ValdelixException(ValdelixErrors.ErrorCode.VALDELIX_FREQUENCY_ZERO));
			saveLotteryData();
			return;
		}

		ad_type_5_list.clear();
		ad_type_5_spec.clear();

		List <OwnParseList> work_list = new ArrayList<OwnParseList>();
		// Same eligibility as getLotteryInterstitialAdData with one more test, checkMovie, so only
		// video ads enter the draw.
		for(int i=0; i<OwnList.size(); i++){
			if(OwnList.get(i).getAdType() == 5
					&& OwnList.get(i).checkMovie()
					&& OwnList.get(i).checkPublication(true)) {
				boolean find = false;
				for (int j = 0; j < OwnSpec.size(); j++) {
					if (OwnList.get(i).getAdId() == OwnSpec.get(j).ad_id_to) {
						OwnList.get(i).setPriority(OwnSpec.get(j).priority);
						if (!OwnSpec.get(j).checkPublication(OwnList.get(i).getDisplayCnt())) {
							LogUtils.debug("Max Display Count Over");
						} else {
							if (0 != OwnSpec.get(j).getDisplayFlg()) {
								LogUtils.debug("installed Display");
								find = true;
							}
						}
					}
				}
				if (!OwnList.get(i).checkInstall() ||
					(OwnList.get(i).checkInstall() && find)) {
					work_list.add(OwnList.get(i));
					ad_type_5_list.add(OwnList.get(i));
					OwnParseSpec buf = null;
					for (int j = 0; j < OwnSpec.size(); j++) {
						if (OwnList.get(i).getAdId() == OwnSpec.get(j).ad_id_to) {
							buf = OwnSpec.get(j);
						}
					}
					ad_type_5_spec.add(buf);
				}
			}
		}
		LogUtils.debug("########## getopenInterstitialMovie 3.1.4");

		int find_priority = 0;

		// An empty candidate list is reported as a parameter error, unlike the onSuccess("") used
		// when the area is disabled.
		if(work_list.size() <= 0){
			LogUtils.debug("########## Error : No Match list. ");
			networkHandler.onFailure(new ValdelixException(ValdelixErrors.ErrorCode.VALDELIX_PARAMETER_ERROR));
			return;
		}else{

			LogUtils.debug("########## getopenInterstitialMovie 確立判定を行う");

			int max_priority = 0;

			//プライオリティから精算
			for(int i=0; i<ad_type_5_list.size(); i++){
				int buf_pri = 0;
				if (ad_type_5_spec.get(i) != null) {
					buf_pri = ad_type_5_spec.get(i).priority;
				}
				max_priority += buf_pri;
				
				ad_type_5_list.get(i).setPriority(max_priority);
				LogUtils.debug("priority = " + ad_type_5_list.get(i).getPriority());
			}
			
			//抽選
			Random rnd = new Random();
			// Same cumulative-priority draw as getLotteryInterstitialAdData: inclusive ranges with
			// the last match winning, and index 0 when every weight is 0.
			int idxcout = max_priority > 0 ? rnd.nextInt(max_priority) : 0;
			
			for(int i=0; i<ad_type_5_list.size(); i++){
				int buf_min_priority = 0;
				int buf_max_priority = ad_type_5_list.get(i).getPriority();
				if (ad_type_5_spec.get(i) != null) {
					buf_min_priority = buf_max_priority - ad_type_5_spec.get(i).priority;
				}
				LogUtils.debug("priority : max=" + buf_max_priority + " min=" + buf_min_priority + " hit=" + idxcout);
				if(buf_min_priority <= idxcout
				&& buf_max_priority >= idxcout){
					find_priority = i;
				}
			}

			//念のため最大範囲を超えた場合
			if(find_priority >= ad_type_5_list.size()){
				find_priority = ad_type_5_list.size()-1;
			}
			if(find_priority >= work_list.size()){
				find_priority = work_list.size()-1;
			}
			for(int i=0; i<OwnList.size(); i++){
				if(OwnList.get(i).getAdId()== ad_type_5_list.get(find_priority).getAdId()){
					OwnList.get(i).UpdateDisplayCnt();
				}
			}
		}

		LogUtils.debug("Create Native URL:" + "");
		// The read registration is built from the weighted pick at find_priority.
		final HashMap<String,String> params_data = new HashMap<String,String>();
		params_data.put("ad_type",String.valueOf(ad_type_5_list.get(find_priority).ad_type));
		params_data.put("ad_id_list[]",String.valueOf(ad_type_5_list.get(find_priority).ad_id));

		LogUtils.debug("########## getopenInterstitialMovie getData");

		// The response is only logged; the caller was answered earlier, so nothing is retried or
		// reported.
		final ValdelixHttpJsonResponseHandler ph2 = new ValdelixHttpJsonResponseHandler() {
			@Override
			protected void onSuccess(JSONObject jsonObject){
				//レスポンス解析
				try {
					if("100000000".equals(jsonObject.getString("error_code"))){
						LogUtils.debug("########## Success : L-12 Success. ##########");
						LogUtils.debug(jsonObject.toString(4));
					}else{
						LogUtils.debug("########## Error 1 : L-12 Error. ##########");
						LogUtils.debug(jsonObject.toString(4));
					}
				} catch (JSONException e) {
					LogUtils.debug("########## Error 2 : L-12 Error. ##########");
					LogUtils.printStackTrace(e);
				}
			}
			@Override
			protected void onFailure(Throwable e, JSONObject errorResponse){
				LogUtils.debug("########## Error 3 : L-12 Error. ##########");
				LogUtils.debug(errorResponse.toString());
				LogUtils.printStackTrace(e);
			}
		};

		// getMovieQuery reads index 0 of ad_type_5_list and generates the impression id that
		// sendInterstitialDisplayData sends below.
		String url = getMovieQuery(adLocation, ValdelixConsts.AdModel.INTERSTITIAL.getAdModel());

		LogUtils.debug("url : " + url);
		// The caller is answered before the network post, so the post's outcome cannot change what
		// the caller sees.
		networkHandler.onSuccess(url);

		//handler
		ValdelixHttpClient.getValdelixHttpClientInstance(ValdelixConstsForSDK.SdkType.SDK_RECOMMEND).post(
				ValdelixApiUrl.URL.RECOMMEND_L12_APP_READ_REGUSTREAD.getUrl()
				,params_data
				,ph2);
		
		//インプレッション送信
		sendInterstitialDisplayData(adLocation, ad_type_5_list.get(find_priority),ad_type_5_spec.get(find_priority));

		saveLotteryData();
	}

	public static void getopenInterstitialURL(final String ad_location, final ValdelixNetworkHandler networkHandler, final ValdelixConsts.AdVerticalAlign vartical_align)
	{
		List<OwnParseList> radountlist = null;
		String retUrl = "";
		int ad_type = 0;
		int find_priority = 0;//デフォルト一番先頭
		
		if (getBannerDisplayStatus(5) == 0) {
			LogUtils.debug("########## Error : Not Match ad_type. ad_model = 5");
			networkHandler.onSuccess("");
			return;				
		}

		//ad_type = ad_mode_interstitial
		ad_type = getAdType(5,ad_location);
		if(ad_type==0){
			LogUtils.debug("########## Error : Not Match ad_type. ad_model = " + 5);
			networkHandler.onSuccess("");
			return;			
		}

		radountlist = new ArrayList<OwnParseList>();
		// The frequency check runs only on the non-rate paths, so with use_rate_flg set the
		// location counter is not advanced.
		if (OwnTargeting.getTargetingFlg() == 0) {
			//ターゲティングフラグが無効の場合は抽選のみ行う
			LogUtils.debug("########## Invalid Targeting Flg ");
			if(!LotteryInterstitial(ad_location)){
				LogUtils.debug("########## Error : Lottery ad_location None = " + ad_location);
				networkHandler.onFailure(new ValdelixException(ValdelixErrors.ErrorCode.VALDELIX_FREQUENCY_ZERO));
				saveLotteryData();
				return;
			}
			// A result of -1 adds nothing, and the empty list leads to the parameter error below.
			find_priority = getLotteryInterstitialAdData(ad_type);
			if (find_priority >= 0)
				radountlist.add(ad_type_5_list.get(find_priority));
		} else {
			if (getAdDisplayStatus(ad_type)) {
				if (OwnRecommend.getUseRateFlg() == 0) {
					if(!LotteryInterstitial(ad_location)){
						LogUtils.debug("########## Error : Lottery ad_location None = " + ad_location);
						networkHandler.onFailure(new ValdelixException(ValdelixErrors.ErrorCode.VALDELIX_FREQUENCY_ZERO));
						saveLotteryData();
						return;
					}
					find_priority = getLotteryInterstitialAdData(ad_type);
					if (find_priority >= 0)
						radountlist.add(ad_type_5_list.get(find_priority));
				} else {
					// find_priority stays 0 on this path, which is consistent because
					// getLotteryRateAdData leaves its single pick at index 0 of ad_type_5_list.
					radountlist = getLotteryRateAdData(ad_type);
				}
			} else {
				LogUtils.debug("########## Error : Invalid Targeting Display Flg ");
				networkHandler.onSuccess("");
				return;
			}
		}
		
		// A null list is possible here when the rate lottery finds nothing.
		if(radountlist == null || radountlist.size() <= 0){
			LogUtils.debug("########## Error : No Match list. ");
			networkHandler.onFailure(new ValdelixException(ValdelixErrors.ErrorCode.VALDELIX_PARAMETER_ERROR));
			return;						
		}else{
			
			LogUtils.debug("Create Native URL:" + retUrl);
			final HashMap<String,String> params_data = new HashMap<String,String>();
			params_data.put("ad_type",String.valueOf(ad_type_5_list.get(find_priority).ad_type));
			params_data.put("ad_id_list[]", String.valueOf(ad_type_5_list.get(find_priority).ad_id));
			
			// Copied into a final variable so the download callbacks can read the index after this
			// method has returned.
			final int _index = find_priority;
			
			final ValdelixHttpJsonResponseHandler ph2 = new ValdelixHttpJsonResponseHandler() {
				@Override
				protected void onSuccess(JSONObject jsonObject){
					//レスポンス解析
					try {
						if("100000000".equals(jsonObject.getString("error_code"))){
							LogUtils.debug("########## Success : L-12 Success. ##########");
							LogUtils.debug(jsonObject.toString(4));
						}else{
							LogUtils.debug("########## Error 1 : L-12 Error. ##########");
							LogUtils.debug(jsonObject.toString(4));
						}
					} catch (JSONException e) {
						LogUtils.debug("########## Error 2 : L-12 Error. ##########");
						LogUtils.printStackTrace(e);
					}
				}
				@Override
				protected void onFailure(Throwable e, JSONObject errorResponse){
					LogUtils.debug("########## Error 3 : L-12 Error. ##########");	
					LogUtils.debug(errorResponse.toString());
					LogUtils.printStackTrace(e);
				}
			};
			
			// Serialized before the downloads start, so the creative names drawn by getJSONData
			// here are the ones the template shows.
			String result = "[";
			for(int i=0; i<radountlist.size(); i++) {
				if(i >= 1)
				 result += ",";
 				 result += radountlist.get(i).getJSONData(5,ad_location, i+1, true);
			}
			result += "]";
			final String apps = result;

            // Second step of the chain: once the banner is confirmed on disk it renders the type-5
            // template and answers the caller. The read registration, the impression and the
            // counter save follow. An exception in this block is only logged, so networkHandler
            // gets no callback on that path.
            final StorageFileManager.StorageManagerHandler interstitialhandler = new StorageFileManager.StorageManagerHandler(){
                @Override
                public void onFinished(String url, String localpath)
                {
                    LogUtils.debug("getFile OK URL : " + url);
                    LogUtils.debug("getFile OK LOCAL : " + localpath);
                    //バナー表示
                    try {
                        // The template is looked up when the download finishes, not when the
                        // lottery ran, so templates that finished downloading in the meantime
                        // count.
                        String tmp_path = getTemplateFileName(5);
                        
                        ReplaceTemplateFile(tmp_path, apps, vartical_align, ValdelixConsts.AdModel.INTERSTITIAL.getAdModel(), ad_location);
                        
                        // Reuses the callback parameter to hold the returned URL; it has the same
                        // "/_" form that ReplaceTemplateFile writes.
                        url = "file://" + StorageFileManager.getCacheDirPath() + "/_" + tmp_path;
                        networkHandler.onSuccess(url);
                        
                        //handler
                        ValdelixHttpClient.getValdelixHttpClientInstance(ValdelixConstsForSDK.SdkType.SDK_RECOMMEND).post(
                            ValdelixApiUrl.URL.RECOMMEND_L12_APP_READ_REGUSTREAD.getUrl()
                            ,params_data
                            ,ph2);
                        
                        //インプレッション送信
                        sendInterstitialDisplayData(ad_location, ad_type_5_list.get(_index), ad_type_5_spec.get(_index));
                        
                        saveLotteryData();
                    } catch (Exception e) {
                        // Nothing is passed to networkHandler from here.
                        LogUtils.debug("getFile Failed : " + url);
                    }
                }
        
                @Override
                public void onFailed(String url, Exception e){
                    LogUtils.debug("getFile Failed : " + url);
					networkHandler.onSuccess("");
                }
            };
            
            // First step: checkDownloadData fetches the chosen banner into res/<name> with this
            // handler, and its success issues a second checkDownloadData for the same URL and name
            // with interstitialhandler. Every download failure in the chain is reported as
            // onSuccess("").
            StorageFileManager.StorageManagerHandler moviehandler = new StorageFileManager.StorageManagerHandler(){
                @Override
                public void onFinished(String url, String localpath)
                {
                    LogUtils.debug("getFile OK URL : " + url);
                    LogUtils.debug("getFile OK LOCAL : " + localpath);
                    try {
                        // Reads the pick captured in _index; ad_type_5_list can be rebuilt by
                        // another lottery before this callback runs.
                        checkDownloadData(ad_type_5_list.get(_index).interstitial_banner_url, "res/" + ad_type_5_list.get(_index).interstitial_banner_name, interstitialhandler);
                    } catch (Exception e) {
                        LogUtils.debug("getFile Failed : " + url);
                        networkHandler.onSuccess("");
                    }
                }
        
                @Override
                public void onFailed(String url, Exception e){
                	LogUtils.debug("getFile Failed : " + url);
					networkHandler.onSuccess("");
                }
            };
			//画像リストから読み込み可否を判断する
			checkDownloadData(ad_type_5_list.get(find_priority).interstitial_banner_url
					, "res/" + ad_type_5_list.get(find_priority).interstitial_banner_name,moviehandler);
		}			
	}

	/**
	 * Checks for a downloaded video: the substring keeps the leading "/", so "a/b.mp4" becomes
	 * "/movie/b.mp4", matching getMovieDatas's layout. The url must contain "/", since the index
	 * -1 would otherwise cut off its first character.
	 */
	public static boolean isMovieData(String url)
	{
		return StorageFileManager.checkStoragefile("/movie" + url.substring(url.lastIndexOf("/")));
	}

	/**
	 * Restores the display and frequency counters saved today, before initialization. Saved data
	 * from another day, or without a date, is cleared from preferences instead. Unparsable data is
	 * ignored and left in place.
	 */
	public static void loadLotteryData() {
		ValdelixWorks mAplilinkWorks = new ValdelixWorks();
		mAplilinkWorks.setSharedPreferences(Utils
				.getSDKSharedPreferences(RecommendNetworkConsts.sdkType));
		String lotteryData = mAplilinkWorks.getSharedPrefs(LOTTERY_AD_DATA_FOR_KEY);
		// The length test skips stored values of zero or one character, and !IsInitialize() keeps
		// an already running session's counters from being overwritten.
		if (lotteryData != null && lotteryData.length() > 1 && !IsInitialize()) {
			LogUtils.debug("########## Load Lottery Data : " + lotteryData);
			JSONObject jsonData = null;

			try {
				jsonData = new JSONObject(lotteryData);
			} catch (JSONException e) {
				LogUtils.printStackTrace(e);
			}

			if (jsonData == null) {
				LogUtils.debug("########## Clear Lottery Data : null ");
				return;
			}

        	JSONArray ja;
			try {
				// Comparing with today's date string resets the daily caps at the first load of a
				// new day.
				if(jsonData.has("date") && 
				   jsonData.getString("date").equals(Utils.getDateString())){

		            LogUtils.debug("########## Load Lottery Data : " + jsonData.toString(4));

					ja = jsonData.getJSONArray("ad_display_data");
					for(int i=0;i<ja.length();i++){
						int savead_id = ja.getJSONObject(i).optInt("ad_id");
						String savepack_name = ja.getJSONObject(i).getString("appli_id");
						int impcount = ja.getJSONObject(i).optInt("diplay_cnt");

        				// An entry is matched by ad_id and app id text. A null appli_id was saved
        				// as the string "null", and String.valueOf(null) is also "null", so such
        				// entries still match.
        				for(int j=0; j<OwnList.size(); j++){
        					if(OwnList.get(j).ad_id == savead_id
        					&& savepack_name.equals(String.valueOf(OwnList.get(j).appli_id))){
        						OwnList.get(j).diplay_cnt = impcount;
        					}
        				}
        			}
        			// Location counters are optional; without them the frequency cycles start
        			// again from 0.
        			if(jsonData.has("ad_location_data")){
        				ja = jsonData.getJSONArray("ad_location_data");
        				if (ja != null) {
	        				for(int i=0;i<ja.length();i++){
	        					int savead_type = ja.getJSONObject(i).optInt("ad_type");
	        					String savead_location = ja.getJSONObject(i).getString("ad_location");
	        					int impcount = ja.getJSONObject(i).optInt("frequency_cnt");
	        					
	        					for(int j=0; j<OwnLocationSpec.size(); j++){
		        					if(OwnLocationSpec.get(j).ad_type == savead_type
		        					&& savead_location.equals(OwnLocationSpec.get(j).ad_location)){
		        						OwnLocationSpec.get(j).frequency_cnt = impcount;
		        					}
		        				}
	        				}
        				}
        			}
    			}else{
    				// clearLotteryData only removes the stored entry; the in-memory counters keep
    				// their current values.
    				LogUtils.debug("########## Clear Lottery Data : " + jsonData.toString(4));
    				clearLotteryData();
    			}
			} catch (JSONException e) {
				LogUtils.printStackTrace(e);
			}
		}
	}
	
	/**
	 * Drops the cached raw L-14 and L-15 responses; the parsed lists in memory are not touched.
	 */
	public static void removeJsonCache() {
		ValdelixCache.removeCache(L14_ADDATA_DISPLAY_FOR_KEY);
		ValdelixCache.removeCache(L15_ADDATA_TEMPLATE_FOR_KEY);
	}
	
	/**
	 * Writes every ad's display counter and every location's frequency counter as one JSON string
	 * stamped with today's date, replacing the previous value. The string is built by
	 * concatenation, so values go in without JSON escaping.
	 */
	public static void saveLotteryData(){
    	
		String jsonString = "";
    	int impcount = 0;
    	
    	jsonString += "{";
    	jsonString += "\"ad_display_data\":[";

    	for(int i=0; i<OwnList.size(); i++){
    		impcount = OwnList.get(i).diplay_cnt;
    		if(i>0)
    			jsonString += ",";
    		jsonString += "{";
    		jsonString += "\"ad_id\":"+OwnList.get(i).ad_id+",";
    		jsonString += "\"appli_id\":\""+OwnList.get(i).appli_id+"\",";
    		jsonString += "\"diplay_cnt\":"+impcount;
    		jsonString += "}";
    	}
    	jsonString += "],";

    	jsonString += "\"ad_location_data\":[";
    	for(int i=0; i<OwnLocationSpec.size(); i++){
    		impcount = OwnLocationSpec.get(i).frequency_cnt;
    		if(i>0)
    			jsonString += ",";
    		jsonString += "{";
    		jsonString += "\"ad_location\":"+OwnLocationSpec.get(i).ad_location+",";
    		jsonString += "\"ad_type\":"+OwnLocationSpec.get(i).ad_type+",";
    		jsonString += "\"frequency_cnt\":"+impcount;
    		jsonString += "}";
    	}
    	jsonString += "],";
    	// The date stamp is what lets loadLotteryData throw away the counters the next day.
    	jsonString += "\"date\":\""+Utils.getDateString()+"\"";
    	jsonString += "}";
    	
        LogUtils.debug("########## Save Lottery Data : " + jsonString);
    	ValdelixWorks mAplilinkWorks = new ValdelixWorks();
    	mAplilinkWorks.setSharedPreferences(Utils.getSDKSharedPreferences(RecommendNetworkConsts.sdkType));
        mAplilinkWorks.putSharedPrefs(LOTTERY_AD_DATA_FOR_KEY, jsonString);
    }
	
	/********************************************************************************/
	/************************ Send Display Data *************************************/
	/********************************************************************************/
	
	public static void sendAdAreaDisplayData(int ad_type, int adModel, String adLocation)
	{
		// Reports an ad-area display twice: a read registration listing the picked ad ids, and an
		// analysis impression with app ids, encoded creative names, incentive types and install
		// flags in parallel lists. Only types 2 and 3 are sent, and it reads the latest lottery
		// lists, so it must follow the lottery for the same type.
		List<String> appli_id_list = new ArrayList<String>();
		List<String> banner_name_list = new ArrayList<String>();
		List<String> banner_incentive_list = new ArrayList<String>();
		List<String> banner_installflg_list = new ArrayList<String>();

		// Other types return without sending anything.
		if(ad_type != 2
		 && ad_type != 3) {
			LogUtils.debug("-- sendAdAreaDisplayData -- ad_type error : No macth type = " + ad_type);
			return;
		}
		
		// The analysis result is ignored on purpose; an impression failure does not affect the
		// shown ad.
		final ValdelixNetworkHandler networkHandler = new ValdelixNetworkHandler() {
			@Override
			public void onSuccess(Object object) {
			}
			
			@Override
			public void onFailure(Throwable e) {
			}
		};
		
		//***************************************************************************
		//Send L-12
		final HashMap<String,String> params_data = new HashMap<String,String>();
		// The ad_id_list[i] keys are added below in the same order as the other parallel lists.
		params_data.put("ad_type",String.valueOf(ad_type));
		
		final ValdelixHttpJsonResponseHandler ph2 = new ValdelixHttpJsonResponseHandler() {
			@Override
			protected void onSuccess(JSONObject jsonObject){
				//レスポンス解析
				try {
					if("100000000".equals(jsonObject.getString("error_code"))){
						LogUtils.debug("########## Success : L-12 Success. ##########");
						LogUtils.debug(jsonObject.toString(4));
					}else{
						LogUtils.debug("########## Error 1 : L-12 Error. ##########");
						LogUtils.debug(jsonObject.toString(4));
					}
				} catch (JSONException e) {
					LogUtils.debug("########## Error 2 : L-12 Error. ##########");
					LogUtils.printStackTrace(e);
				}
			}
			@Override
			protected void onFailure(Throwable e, JSONObject errorResponse){
				LogUtils.debug("########## Error 3 : L-12 Error. ##########");	
				LogUtils.debug(errorResponse.toString());
				LogUtils.printStackTrace(e);
			}
		};

		//以下AN用にappli_idと、banner_name
		if(ad_type == 2){
			// The banner name comes from the ad's latest getJSONData draw, so it matches the
			// creative rendered into the template.
			for(int i=0; i<ad_type_2_list.size(); i++){
				appli_id_list.add(String.valueOf(ad_type_2_list.get(i).appli_id));	
				String bannername ="";
				try {
					// If encoding fails the name stays "", keeping the lists the same length.
					bannername = URLEncoder.encode(ad_type_2_list.get(i).banner_name, "UTF-8");
				}catch(UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				banner_name_list.add(bannername);
				banner_incentive_list.add(ad_type_2_list.get(i).incentive_type);
				banner_installflg_list.add(ad_type_2_list.get(i).checkInstall()? "1" : "0");
				params_data.put("ad_id_list[" + String.valueOf(i) + "]",String.valueOf(ad_type_2_list.get(i).ad_id));//L-12用ad_id
			}
		}
		else if(ad_type == 3){
			for(int i=0; i<ad_type_3_list.size(); i++){
				appli_id_list.add(String.valueOf(ad_type_3_list.get(i).appli_id));	
				String bannername ="";
				try {
					bannername = URLEncoder.encode(ad_type_3_list.get(i).banner_icon_name, "UTF-8");
				}catch(UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				banner_name_list.add(bannername);
				banner_incentive_list.add(ad_type_3_list.get(i).incentive_type);
				banner_installflg_list.add(ad_type_3_list.get(i).checkInstall()? "1" : "0");
				params_data.put("ad_id_list[" + String.valueOf(i) + "]",String.valueOf(ad_type_3_list.get(i).ad_id));//L-12用ad_id
			}
		}

		// Fire and forget: the response handler only logs.
		ValdelixHttpClient.getValdelixHttpClientInstance(ValdelixConstsForSDK.SdkType.SDK_RECOMMEND).post(
				ValdelixApiUrl.URL.RECOMMEND_L12_APP_READ_REGUSTREAD.getUrl()
				,params_data
				,ph2);

		//***************************************************************************
		//AN Send
		AnalysisNetwork.showOwnAd(
				ValdelixConstsForSDK.SdkType.SDK_RECOMMEND
				,"ad"
				,ad_type
				,impression_id
				,adModel
				,adLocation
				,appli_id_list
				,banner_name_list
				,banner_incentive_list
				,banner_installflg_list
				,networkHandler);
		
		return;
	}
	
	public static void sendInterstitialDisplayData(String adLocation, OwnParseList list, OwnParseSpec spec){
		
		// Sends one interstitial impression for the given ad and spec. It returns without sending
		// when no type-5 lottery result exists or either argument is null, so an ad without a
		// matching spec is never reported.
		if(ad_type_5_list.size()<=0 || ad_type_5_spec.size()<=0){
			LogUtils.debug("-- sendInterstitialDisplayData -- ad_type_5 error : List = " + ad_type_5_list.size()
					+ "spec = " + ad_type_5_spec.size());
			return;
		}
		if(list == null || spec == null){
			LogUtils.debug("-- sendInterstitialDisplayData -- ad_type_5 error");
			return;			
		}
		
		List<String> appli_id_list = new ArrayList<String>();
		appli_id_list.add(list.appli_id);
		
		List<String> banner_name_list = new ArrayList<String>();
		String bannername = "";
		// For videos the encoded poster URL is sent as the creative, for image interstitials the
		// encoded file name; on an encoding failure "" is sent.
		try {
			if (list.checkMovie()) {
				//動画の場合ポスター(ユーザーに表示されている画像)を送信する
				bannername = URLEncoder.encode(list.poster_url_rect, "UTF-8");
			} else {
				bannername = URLEncoder.encode(list.interstitial_banner_name, "UTF-8");	
			}
		}catch(UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	    banner_name_list.add(bannername);
		List<String> banner_incentive_list = new ArrayList<String>();
		banner_incentive_list.add(list.incentive_type);
		List<String> banner_installflg_list = new ArrayList<String>();
		banner_installflg_list.add(list.checkInstall()? "1" : "0");

		ValdelixNetworkHandler networkHandler = new ValdelixNetworkHandler() {
			@Override
			public void onSuccess(Object object) {
			}
			
			@Override
			public void onFailure(Throwable e) {
			}
		};
		// The ad type and the ad model are both fixed at 5 for interstitial impressions.
		AnalysisNetwork.showOwnAd(
				ValdelixConstsForSDK.SdkType.SDK_RECOMMEND
				,"ad"
				,5
				,impression_id
				,5
				,adLocation
				,appli_id_list
				,banner_name_list
				,banner_incentive_list
				,banner_installflg_list
				,networkHandler);
		
		return;
	}
	
	/********************************************************************************/
	/************************ Interenal OwnParseClass *******************************/
	/********************************************************************************/
	
	/*
	 * L-14 Datas
	 */
	public static class OwnParseSpec {

		/**
		 * Per-ad interstitial rules from ad_display_spec: ad_id_to links to OwnParseList.ad_id,
		 * priority is the lottery weight, the two caps limit displays, and
		 * installed_ad_display_flg allows ads whose app is already installed. Keys missing from
		 * the JSON leave 0, and a cap of 0 blocks the ad.
		 */
		private int max_display_count_total;
		private String last_update;
		private int installed_ad_display_flg;
		private int max_display_count_daily;
		private int priority;
		private int ad_id_to;
		private String entry_date;
		private int ad_type;
		private int diplay_cnt;
		
		public OwnParseSpec() {
			this.max_display_count_total = 0;
			this.last_update = null;
			this.installed_ad_display_flg = 0;
			this.max_display_count_daily = 0;
			this.priority = 0;
			this.ad_id_to = 0;
			this.entry_date = null;
			this.ad_type = 0;
			this.diplay_cnt = 0;
		}
		
		public void UpdateDisplayCnt(){
			this.diplay_cnt++;
		}
		
		/**
		 * Both caps are compared with the same count, the ad's diplay_cnt, which is persisted per
		 * day. Total 10, daily 3 and count 3 give false; count 2 gives true.
		 */
		public boolean checkPublication(int count) {
			if (count >= this.max_display_count_total) return false;
			if (count >= this.max_display_count_daily) return false;
			return true;
		}
		
		public int getAdType(){
			return this.ad_type;
		}
		
		public int getDisplayCnt(){
			return this.diplay_cnt;
		}
		
		public int getDisplayFlg(){
			return this.installed_ad_display_flg;
		}
		
		public boolean parsejson(JSONObject data) {
			try {
				if(data.has("max_display_count_total")) {
					this.max_display_count_total = data.optInt("max_display_count_total");
				};
				if (data.has("last_update")) {
					this.last_update = data.getString("last_update");
				}
				if (data.has("installed_ad_display_flg")) {
					this.installed_ad_display_flg = data.optInt("installed_ad_display_flg");
				}
				if (data.has("max_display_count_daily")) {
					this.max_display_count_daily = data.optInt("max_display_count_daily");
				}
				if (data.has("priority")) {
					this.priority = data.optInt("priority");
				}
				if (data.has("ad_id_to")) {
					this.ad_id_to = data.optInt("ad_id_to");
				}
				if (data.has("entry_date")) {
					this.entry_date = data.getString("entry_date");
				}
				if (data.has("ad_type")) {
					this.ad_type = data.optInt("ad_type");
				}
				return true;
			} catch (JSONException e) {
				LogUtils.printStackTrace(e);
				return false;
			}
		}
	}
	
	/**
	 * Frequency rule for one ad location: show m times out of every n attempts. frequency_cnt is
	 * the position in the current cycle and is persisted by saveLotteryData and loadLotteryData.
	 */
	public static class OwnParseLocationSpec {
		private int frequency_m = 0;
		private String  entry_date = null;
		private int frequency_n = 0;
		private String  category_id = null;
		private String  last_update = null;
		private int ad_type = 0;
		private String ad_location = null;
		private int diplay_cnt = 0;
		/**
		 * frequency_cnt starts at 0, so a new cycle begins with the allowed displays.
		 */
		private int frequency_cnt = 0;

		public OwnParseLocationSpec() {
			this.frequency_m = 0;
			this.entry_date = null;
			this.frequency_n = 0;
			this.category_id = null;
			this.last_update = null;
			this.ad_type = 0;
			this.ad_location = null;
			this.diplay_cnt = 0;
			this.frequency_cnt = 0;
		}
		
		public void UpdateDisplayCnt(){
			this.diplay_cnt++;
		}
		
		/**
		 * Precondition: ad_location was set by parsejson, because equals is called on it.
		 */
		public boolean checkMatchedLocation(String location) {
			if(this.ad_location.equals(location)){
				return true;
			}else{
				return false;
			}
		}
		
		/**
		 * Advances the cycle and says whether this attempt may show. Example m = 2, n = 5:
		 * counters 0 and 1 give true, 2, 3 and 4 give false, and after the fifth attempt the
		 * counter wraps to 0. An m or n of 0 always gives false without moving the counter.
		 */
		public boolean checkPublication(){
			// frequency_n回中frequency_m回表示する
			LogUtils.debug("     frequency_m = " + frequency_m);
			LogUtils.debug("     frequency_n = " + frequency_n);
			LogUtils.debug("     frequency_cnt = " + frequency_cnt);

			int num_m = frequency_m;
			int num_n = frequency_n;
			if(num_m == 0 || num_n == 0)
				return false;

			// When m equals n every attempt shows; the counter still moves, wrapping to 0 only
			// once it exceeds n.
			if(num_n == num_m){
				frequency_cnt++;
				if(frequency_cnt > num_n)
					frequency_cnt = 0;
				return true;
			}

			// With m greater than n the counter stays below n and so below m, so every attempt
			// shows.
			boolean ret = false;
			if(frequency_cnt < num_m)
				ret = true;

			frequency_cnt++;
			if(frequency_cnt >= num_n)
				frequency_cnt = 0;

			return ret;
		}
		
		public int getAdType(){
			return this.ad_type;
		}
		
		public int getDisplayCnt(){
			return this.diplay_cnt;
		}
		
		public boolean parsejson(JSONObject data) {
			try {
				if(data.has("frequency_m")) {
					this.frequency_m = data.optInt("frequency_m");
				};
				if (data.has("entry_date")) {
					this.entry_date = data.getString("entry_date");
				}
				if (data.has("frequency_n")) {
					this.frequency_n = data.optInt("frequency_n");
				}
				if (data.has("category_id")) {
					this.category_id = data.getString("category_id");
				}
				if (data.has("last_update")) {
					this.last_update = data.getString("last_update");
				}
				if (data.has("ad_type")) {
					this.ad_type = data.optInt("ad_type");
				}
				if (data.has("ad_location")) {
					this.ad_location = data.getString("ad_location");
				}
				return true;
			} catch (JSONException e) {
				LogUtils.printStackTrace(e);
				return false;
			}
		}
	}
	
	//Compator
	public static class OwnParseSpecComparator implements Comparator<OwnParseSpec> {
		/**
		 * Ascending by priority. Collections.sort is stable, so specs with equal priority keep
		 * their L-14 order; the lookups that keep their last match therefore prefer the highest
		 * priority.
		 */
		@Override
		public int compare(OwnParseSpec s1,OwnParseSpec s2){
			if(s1.priority > s2.priority)
				return 1;
			else if(s1.priority == s2.priority)
				return 0;
			else
				return -1;
		}
	}
}
