package jp.valdelix.sdk.reward;

import android.app.Activity;
import android.graphics.Rect;
import android.view.ViewGroup;

import java.io.Serializable;

import jp.valdelix.sdk.common.ValdelixConsts;
import jp.valdelix.sdk.common.ValdelixListenerContainer;
import jp.valdelix.sdk.common.ValdelixWebViewListener;
import jp.valdelix.sdk.common.ValdelixWebViewListener2;
import jp.valdelix.sdk.common.network.ValdelixNetworkHandler;
import jp.valdelix.sdk.common.util.Utils;

/**
 * アプリリンク - Valdelix - SDK<br>
 * リワード
 *
 */
public class RewardNetwork implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Eager singleton. Every public entry point is static and delegates to coreInstance, so this
	 * instance exists only to be returned by getInstance().
	 */
	private static final RewardNetwork instance = new RewardNetwork();
	/**
	 * All static calls share this one core. It is not final, so reassigning it redirects every
	 * call below.
	 */
	private static RewardNetworkCore coreInstance = new RewardNetworkCore();

	//<editor-fold desc="リワード表示ステータスClass">
	/**
	 * リワード表示ステータスClass<br>
	 * バナーステータス
	 */
	public static class RewordDisplayStatus {

		//<editor-fold desc="private/protected(非公開)フィールド">
		private int status;
		private int expire;
		private int all_install_flg;
		//</editor-fold>

		RewordDisplayStatus() {
			// All three fields start at 0, so a status that was never filled in reads the same as
			// an explicit 0 from the server.
			super();
			setBannerStatus(0);
			setExpireTime(0);
			setAllInstallFlg(0);
		}

		//<editor-fold desc="Get/Setter">
		/**
		 * バナーステータス
		 * @return
		 */
		public int getBannerStatus() {
			return status;
		}

		/**
		 * バナーステータス
		 * @param status
		 */
		public void setBannerStatus(int status) {
			this.status = status;
		}

		/**
		 * バナー有効期限
		 * @return
		 */
		public int getExpireTime() {
			return expire;
		}

		/**
		 * バナー有効期限
		 * @param expire
		 */
		public void setExpireTime(int expire) {
			this.expire = expire;
		}

		/**
		 * インストールフラグ
		 * @return
		 */
		public int getAllInstallFlg() {
			return all_install_flg;
		}

		/**
		 * インストールフラグ
		 * @param all_install_flg
		 */
		public void setAllInstallFlg(int all_install_flg) {
			this.all_install_flg = all_install_flg;
		}
		//</editor-fold>
	}
	//</editor-fold>

	/**
	 * privateコンストラクタ
	 */
	private RewardNetwork() {
		super();
	}

	/**
	 * Singleton実体
	 * @return
	 */
	public static RewardNetwork getInstance() {
		return instance;
	}

	/**
	 * リワード受取状況のリクエスト<br>
	 * リワードが受け取れるタイミングかどうかを返します
	 */
	public static void getRewordDisplayStatus(ValdelixNetworkHandler apiHandler) {
		// アプリリンクがまだ初期化されていない場合は処理を抜ける
		if (Utils.initCheck(apiHandler) == false) return;
		coreInstance.getRewordDisplayStatus(apiHandler);
	}

	/**
	 * 全アプリインストールフラグのリクエスト<br>
	 * 全アプリがインストール済みかどうかを返します
	 */
	public static void getAllInstallFlg(ValdelixNetworkHandler apiHandler) {
		// アプリリンクがまだ初期化されていない場合は処理を抜ける
		if (Utils.initCheck(apiHandler) == false) return;
		coreInstance.getAllInstallFlg(apiHandler);
	}

	/**
	 * 初期化確認フラグ<br>
	 * アプリリンクの初期化をしたかどうかを取得
	 */
	public static String getInitializeFlg() {
		// Not guarded by initCheck, so this can be asked before initialization; that is how
		// callers learn whether it has happened.
		return coreInstance.getInitializeFlg();
	}

	/**
	 * キャッシュクリア
	 */
	public static void clearAdStatusCache() {
		// アプリリンクがまだ初期化されていない場合は処理を抜ける
		if (Utils.initCheck() == false) return;
		// Clears only the REWARDVIEW model's cache; caches for other ad models are left as they
		// are.
		coreInstance.clearAdStatusCache(ValdelixConsts.AdModel.REWARDVIEW);
	}

	/**
	 * 広告ステータスの取得
	 *
	 * @param aHandler  ValdelixNetworkHandler 通信時のハンドラ
	 */
	public static void getAdStatus(ValdelixNetworkHandler aHandler) {
		// アプリリンクがまだ初期化されていない場合は処理を抜ける
		if (Utils.initCheck(aHandler) == false) return;
		coreInstance.getAdStatus(ValdelixConsts.AdModel.REWARDVIEW, aHandler);
	}

	/**
	 * バナーの表示・非表示の切り替え
	 *
	 * @param topview Activity
	 * @param areaview ViewGroup
	 */
	public static void setAdAreaVisible(Activity topview, ViewGroup areaview, boolean isVisible) {
		// アプリリンクがまだ初期化されていない場合は処理を抜ける
		if (Utils.initCheck() == false) return;
		// The no-argument initCheck is used because this call has no handler or listener to pass.
		coreInstance.setAdAreaVisible(topview, areaview, isVisible);
	}

	/**
	 * リワード受け取り<br>
	 * 指定のインストール済みアプリを実行し、リワードを受け取ります。
	 *
	 * @param topview  Activity
	 * @param layout   指定のアプリアイコンを配置するViewGroup
	 * @param position Rect : ユーザーが指定の座標に自由に配置できます
	 * @param adId     広告ID
	 * @param listener リワード遷移・クローズなどの結果を返すリスナー
	 */
	@Deprecated
	public static void openAdArea(Activity topview, ViewGroup layout, Rect position, String adId, ValdelixWebViewListener listener) {
		// The container is built before the check so that initCheck receives the listener. This
		// overload has no areaId and stores null in that slot.
		ValdelixListenerContainer container = new ValdelixListenerContainer(null, null, adId, listener);
		// アプリリンクがまだ初期化されていない場合は処理を抜ける
		if (Utils.initCheck(container) == false) return;

		coreInstance.openAdArea(topview, layout, position, adId, container);
	}

	/**
	 * リワード受け取り<br>
	 * 指定のインストール済みアプリを実行し、リワードを受け取ります。
	 *
	 * @param topview  Activity
	 * @param layout   指定のアプリアイコンを配置するViewGroup
	 * @param areaId   利用中の区分け用のID
	 * @param position Rect : ユーザーが指定の座標に自由に配置できます
	 * @param adId     広告ID
	 * @param listener リワード遷移・クローズなどの結果を返すリスナー
	 */
	public static void openAdArea(Activity topview, ViewGroup layout, String areaId, Rect position, String adId, ValdelixWebViewListener2 listener) {
		ValdelixListenerContainer container = new ValdelixListenerContainer(areaId, null, adId, listener);
		// アプリリンクがまだ初期化されていない場合は処理を抜ける
		if (Utils.initCheck(container) == false) return;

		coreInstance.openAdArea(topview, layout, position, adId, container);
	}

	/**
	 * リワード画面を開く<br>
	 * 指定のインストール済みアプリを実行し、リワードを受け取ります。
	 *
	 * @param topview  Activity
	 * @param adId     リワード画面を開きたい広告ID
	 * @param listener リワード遷移・クローズなどの結果を返すリスナー
	 */
	@Deprecated
	public static void openAdScreen(Activity topview, String adId, ValdelixWebViewListener listener) {
		ValdelixListenerContainer container = new ValdelixListenerContainer(null, null, adId, listener);
		// アプリリンクがまだ初期化されていない場合は処理を抜ける
		if (Utils.initCheck(container) == false) return;

		coreInstance.openAdScreen(topview, adId, container);
	}

	/**
	 * リワード画面を開く<br>
	 * 指定のインストール済みアプリを実行し、リワードを受け取ります。
	 *
	 * @param topview  Activity
	 * @param areaId   利用中の区分け用のID
	 * @param adId     リワード画面を開きたい広告ID
	 * @param listener リワード遷移・クローズなどの結果を返すリスナー
	 */
	public static void openAdScreen(Activity topview, String areaId, String adId, ValdelixWebViewListener2 listener) {
		// areaId goes into the container's first slot; the deprecated overload stores null there.
		ValdelixListenerContainer container = new ValdelixListenerContainer(areaId, null, adId, listener);
		// アプリリンクがまだ初期化されていない場合は処理を抜ける
		if (Utils.initCheck(container) == false) return;

		coreInstance.openAdScreen(topview, adId, container);
	}

	/**
	 * バナー削除<br>
	 *
	 * @param topview Activity
	 * @param layout  ViewGroup
	 */
	public static void closeAdArea(Activity topview, ViewGroup layout) {
		// アプリリンクがまだ初期化されていない場合は処理を抜ける
		if (Utils.initCheck() == false) return;
		coreInstance.closeAdArea(topview, layout);
	}
}
