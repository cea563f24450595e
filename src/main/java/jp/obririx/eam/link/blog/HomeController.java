/*
 * Caches the last home-screen response from fetchHomeInfo and exposes parts of it through getters
 * that tolerate a missing response, and keeps per-tag click counts in preferences. fetchHomeInfo
 * stores the result and announces it with a HomeEvent; the banner getters read only the first
 * banner, and the list getters return copies. Click counts live in clickTagData, restored from
 * preferences when the main screen is created and written back, together with the current tags'
 * game ids, when it is destroyed. The two click-count senders fetch a token and post to the server
 * without reporting any result.
 */
package jp.obririx.eam.link.blog;

import android.content.Context;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import rx.Observer;
import jp.obririx.eam.link.entities.BaseEntity;
import jp.obririx.eam.link.entities.FacilityEntity;
import jp.obririx.eam.link.entities.FollowEntity;
import jp.obririx.eam.link.entities.HomeEntity;
import jp.obririx.eam.link.entities.TagEntity;
import jp.obririx.eam.link.entities.TokenEntity;
import jp.obririx.eam.link.network.ApiClient;
import jp.obririx.eam.link.util.PreferenceHelper;

import org.greenrobot.eventbus.EventBus;

import rx.schedulers.Schedulers;

/**
 * ホームの情報取得機能
 */
public class HomeController extends BaseTokenRequest {

	private HomeEntity homeEntity;
	private boolean loading = false;

	/**
	 * Insertion-ordered map from tag id to count; null until putClickTagCount or a restore fills
	 * it, and a restore can make it null again.
	 */
	private LinkedHashMap<String, Long> clickTagData;


	/**
	 * Each banner getter uses only the first entry and returns null when nothing is loaded or the
	 * list is empty.
	 */
	public String getHomeBannerId() {
		if (homeEntity == null) return null;
		if (homeEntity.home_banner_list == null) return null;
		if (homeEntity.home_banner_list.isEmpty()) return null;
		return homeEntity.home_banner_list.get(0).home_banner_id;
	}

	public String getHomeBannerImageUrl() {
		if (homeEntity == null) return null;
		if (homeEntity.home_banner_list == null) return null;
		if (homeEntity.home_banner_list.isEmpty()) return null;
		return homeEntity.home_banner_list.get(0).image_url;
	}

	public String getHomeBannerUrl() {
		if (homeEntity == null) return null;
		if (homeEntity.home_banner_list == null) return null;
		if (homeEntity.home_banner_list.isEmpty()) return null;
		return homeEntity.home_banner_list.get(0).url;
	}

	/**
	 * Parses the JSON that saveTagData writes under the same key; returns null when nothing is
	 * stored, and on malformed JSON deletes the entry so the bad data is not read again.
	 */
	public LinkedHashMap<String, Long> loadClickTagData(Context context) {
		final String key = "pref_key_home_click_tag_data";
		String json = PreferenceHelper.getString(context, key);
		if (json == null) return null;

		// The anonymous TypeToken subclass carries the full generic type, which Gson needs to
		// build a LinkedHashMap<String, Long>; a plain class literal would lose the type
		// arguments.
		Type type = new com.google.gson.reflect.TypeToken<LinkedHashMap<String, Long>>() {}.getType();
		try {
			LinkedHashMap<String, Long> ret = new com.google.gson.Gson().fromJson(json, type);
			return ret;
		} catch (com.google.gson.JsonSyntaxException e) {
			// クリア
			PreferenceHelper.removePreference(context, key);
			return null;
		}
	}

	public HomeEntity getHomeEntity() {
		return homeEntity;
	}
	/**
	 * Gives an empty list instead of null when nothing is loaded, so callers can iterate without a
	 * check.
	 */
	public List<FollowEntity> getFollowList() {
		if (homeEntity == null || homeEntity.followlist_list == null) {
			return new ArrayList<>();
		}

		// copy
		return new ArrayList<>(homeEntity.followlist_list);
	}

	public String getForgetKonamiIdUrl() {
		if (homeEntity == null) return null;
		return homeEntity.forget_konamiid_url;
	}

	public String getForgetPasswordUrl() {
		if (homeEntity == null) return null;
		return homeEntity.forget_password_url;
	}


	/**
	 * Returns -1 when no home info is loaded; otherwise the server's value is passed through.
	 */
	public int getInitializeLocalGameData() {
		if (homeEntity == null) return -1;
		return homeEntity.initialize_local_game_data;
	}

	public List<FacilityEntity> getMyFacilityList() {
		if (homeEntity == null || homeEntity.my_facility_list == null) {
			return new ArrayList<>();
		}

		// copy
		return new ArrayList<>(homeEntity.my_facility_list);
	}

	/**
	 * Reads the game id list that saveTagData last stored.
	 */
	public List<String> getOldTagList(Context context) {
		return PreferenceHelper.getStringList(context, "pref_key_home_old_tag_list");
	}
	public List<TagEntity> getTagList() {
		if (homeEntity == null || homeEntity.tag_list == null) {
			return new ArrayList<>();
		}

		// copy
		return new ArrayList<>(homeEntity.tag_list);
	}

	public String getTutorialUrl() {
		if (homeEntity == null) return null;
		return homeEntity.tutorial_url;
	}

	/**
	 * Guarded by loading, so overlapping calls are dropped; on error homeEntity keeps its previous
	 * value and only the error is posted.
	 */
	public void fetchHomeInfo() {
		if (loading) return;
		loading = true;

		ApiClient.getApiService().blogHomeInfo()
				.subscribeOn(Schedulers.newThread())
				.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(new Observer<HomeEntity>() {
					@Override
					public void onNext(HomeEntity result) {
						homeEntity = result;
						loading = false;
						EventBus.getDefault().post(new HomeEvent(null, result));
					}

					@Override
					public void onError(Throwable e) {
						loading = false;
						EventBus.getDefault().post(new HomeEvent(e, null));
					}

					@Override
					public void onCompleted() {}
				});
	}


	// 一時的なタグ別のクリック情報を保持
	public void putClickTagCount(String tagId, Long count) {
		// Created lazily; put replaces any earlier count for the same tag, e.g. put("a", 3) then
		// put("a", 5) leaves a=5.
		if (clickTagData == null) {
			clickTagData = new LinkedHashMap<>();
		}
		clickTagData.put(tagId, count);
	}


	/**
	 * No busy flag and no event, and both token and request errors are ignored, so each call sends
	 * one request and any failure goes unreported.
	 */
	public void sendHomeClickCount(String home_click_tag_id) {
		final Observer<BaseEntity> callback = new Observer<BaseEntity>() {
			@Override public void onNext(BaseEntity result) {}
			@Override public void onError(Throwable e) {}
			@Override public void onCompleted() {}
		};

		final String tagId = home_click_tag_id;
		super.createToken("blog/home/click/count.php").subscribe(new Observer<TokenEntity>() {
			@Override public void onNext(TokenEntity result) {
				String token = result == null ? null : result.token;

				ApiClient.getApiService()
						.blogHomeClickCount(token, tagId)
						.subscribeOn(Schedulers.newThread())
						.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
						.subscribe(callback);
			}

			@Override public void onError(Throwable e) {}
			@Override public void onCompleted() {}
		});
	}


	/**
	 * Same as sendHomeClickCount but for the side-menu endpoint; setSelectedMenuId calls it.
	 */
	public void sendSidemenuClickCount(String tag_id) {
		final Observer<BaseEntity> callback = new Observer<BaseEntity>() {
			@Override public void onNext(BaseEntity result) {}
			@Override public void onError(Throwable e) {}
			@Override public void onCompleted() {}
		};

		final String tagId = tag_id;
		super.createToken("blog/sidemenu/click/count.php").subscribe(new Observer<TokenEntity>() {
			@Override public void onNext(TokenEntity result) {
				String token = result == null ? null : result.token;

				ApiClient.getApiService()
						.blogSidemenuClickCount(token, tagId)
						.subscribeOn(Schedulers.newThread())
						.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
						.subscribe(callback);
			}

			@Override public void onError(Throwable e) {}
			@Override public void onCompleted() {}
		});
	}

	/**
	 * タグ情報を保存する
	 */
	public void saveTagData(Context context) {
		if (context == null) return;

		// 回数保存
		PreferenceHelper.putObject(context, "pref_key_home_click_tag_data", clickTagData);

		// タグgameId履歴を保存
		if (homeEntity != null && homeEntity.tag_list != null) {
			// Collects game ids in tag order, skipping tags without one; with no tag list the
			// stored value is overwritten with null instead.
			List<String> oldGameIdList = new ArrayList<>();
			for (TagEntity tag : homeEntity.tag_list) {
				if (tag.game_id == null) continue;

				oldGameIdList.add(tag.game_id);
			}
			PreferenceHelper.putObject(context, "pref_key_home_old_tag_list", oldGameIdList);
		} else {
			PreferenceHelper.putObject(context, "pref_key_home_old_tag_list", null);
		}
	}

	/**
	 * Replaces the in-memory map as a whole, so counts put before this call are lost, and it
	 * becomes null when nothing valid is stored.
	 */
	public void restoreClickTagData(Context context) {
		clickTagData = loadClickTagData(context);
	}

	/**
	 * The tag click counts live as long as the main screen: read back when it is created and
	 * saved when it goes.
	 */
	public void onMainActivityCreated(Context context) {
		restoreClickTagData(context);
	}

	public void onMainActivityDestroyed(Context context) {
		saveTagData(context);
	}

	/**
	 * サイドメニューの選択を集計する. Items without a server id (the header's) are not counted.
	 */
	public void setSelectedMenuId(String menuId) {
		// A null id is skipped; any other id is sent at once, one request per call.
		if (menuId == null) return;
		sendSidemenuClickCount(menuId);
	}

	/**
	 * Posted once for each fetchHomeInfo call that passed the loading check; entity is the
	 * HomeEntity on success and error is set on failure.
	 */
	static public class HomeEvent {
		public final Throwable error;
		public final BaseEntity entity;
		HomeEvent(Throwable error, BaseEntity entity) {
			this.error = error;
			this.entity = entity;
		}
	}
}
