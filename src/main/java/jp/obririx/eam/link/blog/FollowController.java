/*
 * Drives the blog follow-list screens: one read request that caches the fetched follow list, and
 * four write requests (register follows, create, rename and delete a list) that first get a token
 * from createToken for their endpoint and then call the API with it. Each request kind has its own
 * busy flag, set on entry and cleared in every result and error callback, so a repeated call while
 * one is pending returns at once and posts nothing. Results reach the UI only as EventBus events,
 * one type per request kind, each carrying either the error or the response entity. The getters
 * read the cached list and selectedId, and reset clears them.
 */
package jp.obririx.eam.link.blog;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import jp.obririx.eam.link.entities.BaseEntity;
import jp.obririx.eam.link.entities.FollowEntity;
import jp.obririx.eam.link.entities.FollowListEntity;
import jp.obririx.eam.link.entities.TokenEntity;
import jp.obririx.eam.link.network.ApiClient;

import org.greenrobot.eventbus.EventBus;

import rx.schedulers.Schedulers;

/**
 * フォロー機能
 */
public class FollowController extends BaseTokenRequest {

	/**
	 * Busy flags, one per request kind and independent of each other, so for example a rename can
	 * start while a delete is still pending.
	 */
	private boolean fetchingList = false;
	private boolean registering = false;
	private boolean registeringFollowlist = false;
	private boolean renaming = false;
	private boolean deleting = false;

	/**
	 * Set only by a successful fetchFollowList; an error leaves the previous list in place.
	 */
	private FollowListEntity followList = null;
	private String selectedId = null;

	/**
	 * Clears flags and cache without cancelling anything, so a request still in flight will later
	 * post its event and, for a fetch, fill followList again.
	 */
	public void reset() {
		fetchingList = false;
		registering = false;
		registeringFollowlist = false;
		renaming = false;
		deleting = false;

		followList = null;
		selectedId = null;
	}

	/**
	 * Unticks entries in place; because getFollowList hands out this same list, callers holding it
	 * see the change.
	 */
	public void clearFollowFlags() {
		if (followList == null) return;
		if (followList.followlist_list == null) return;

		for (FollowEntity entity : followList.followlist_list) {
			if (entity == null) continue;
			entity.follow_flg = false;
		}
	}

	/**
	 * Returns the cached list object itself, not a copy, or null before the first successful
	 * fetch.
	 */
	public List<FollowEntity> getFollowList() {
		if (followList == null) return null;
		return followList.followlist_list;
	}
	public String getUserNickname() {
		if (followList == null) return null;
		if (followList.uuid_to_info == null) return null;
		return followList.uuid_to_info.user_nickname;
	}

	/**
	 * Always returns a new list, empty when nothing is cached; ids follow list order, and a ticked
	 * entry with a null followlist_id adds a null.
	 */
	public List<String> getCheckedFollowIds() {
		final List<String> ids = new ArrayList<>();
		if (followList != null && followList.followlist_list != null) {
			for (FollowEntity entity : followList.followlist_list) {
				if (entity == null) continue;
				if (entity.follow_flg) {
					ids.add(entity.followlist_id);
				}
			}
		}
		return ids;
	}

	public String getSelectedId() {
		return selectedId;
	}

	/**
	 * The callbacks run on the Android main thread because of observeOn, so followList and the
	 * flag are updated there before the event is posted.
	 */
	public void fetchFollowList(String userId) {
		if (fetchingList) return;
		fetchingList = true;

		final Observer<FollowListEntity> callback = new Observer<FollowListEntity>() {
			@Override
			public void onNext(FollowListEntity result) {

				followList = result;

				// Cleared before posting, so a subscriber that calls fetchFollowList again from
				// its handler is not turned away by the busy check.
				fetchingList = false;
				EventBus.getDefault().post(new FollowListEvent(null, result));
			}

			@Override public void onError(Throwable e) {
				fetchingList = false;
				EventBus.getDefault().post(new FollowListEvent(e, null));
			}

			@Override public void onCompleted() {}
		};

		ApiClient.getApiService().blogFollowListIndex(userId)
				.subscribeOn(Schedulers.newThread())
				.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(callback);
	}
	/**
	 * Two steps: the token request for the register endpoint, then blogFollowRegist with that
	 * token; a failure at either step posts FollowRegistEvent with the error and frees the flag.
	 */
	public void registerFollow(String userId, String[] followIds) {
		if (registering) return;
		registering = true;

		final Observer<BaseEntity> callback = new Observer<BaseEntity>() {
			@Override
			public void onNext(BaseEntity result) {
				registering = false;
				EventBus.getDefault().post(new FollowRegistEvent(null, result));
			}

			@Override public void onError(Throwable e) {
				registering = false;
				EventBus.getDefault().post(new FollowRegistEvent(e, null));
			}

			@Override public void onCompleted() {}
		};

		super.createToken("blog/follow/regist.php").subscribe(new Observer<TokenEntity>() {
			@Override public void onNext(TokenEntity result) {
				// A null token result is passed on as a null token instead of stopping the
				// request.
				String token = result == null ? null : result.token;

				ApiClient.getApiService()
						.blogFollowRegist(token, userId, followIds)
						.subscribeOn(Schedulers.newThread())
						.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
						.subscribe(callback);
			}

			@Override public void onError(Throwable e) {
				registering = false;
				EventBus.getDefault().post(new FollowRegistEvent(e, null));
			}

			@Override public void onCompleted() {}
		});
	}
	/**
	 * Same token-then-request chain as registerFollow; the cached followList is not changed here,
	 * so a fresh fetch is needed to see the removal.
	 */
	public void deleteFollow(String followlistId) {
		if (deleting) return;
		deleting = true;

		final Observer<BaseEntity> callback = new Observer<BaseEntity>() {
			@Override
			public void onNext(BaseEntity result) {
				deleting = false;
				EventBus.getDefault().post(new FollowDeleteEvent(null, result));
			}

			@Override public void onError(Throwable e) {
				deleting = false;
				EventBus.getDefault().post(new FollowDeleteEvent(e, null));
			}

			@Override public void onCompleted() {}
		};

		super.createToken("blog/followlist/delete.php").subscribe(new Observer<TokenEntity>() {
			@Override public void onNext(TokenEntity result) {
				String token = result == null ? null : result.token;

				ApiClient.getApiService()
						.blogFollowlistDelete(token, followlistId)
						.subscribeOn(Schedulers.newThread())
						.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
						.subscribe(callback);
			}

			@Override public void onError(Throwable e) {
				deleting = false;
				EventBus.getDefault().post(new FollowDeleteEvent(e, null));
			}

			@Override public void onCompleted() {}
		});
	}

	/**
	 * Same chain, creating a list with the given name; the response is only forwarded in
	 * FollowRegistlistEvent.
	 */
	public void registerFollowlist(String followlistName) {
		if (registeringFollowlist) return;
		registeringFollowlist = true;

		final Observer<BaseEntity> callback = new Observer<BaseEntity>() {
			@Override
			public void onNext(BaseEntity result) {
				registeringFollowlist = false;
				EventBus.getDefault().post(new FollowRegistlistEvent(null, result));
			}

			@Override public void onError(Throwable e) {
				registeringFollowlist = false;
				EventBus.getDefault().post(new FollowRegistlistEvent(e, null));
			}

			@Override public void onCompleted() {}
		};

		super.createToken("blog/followlist/regist.php").subscribe(new Observer<TokenEntity>() {
			@Override public void onNext(TokenEntity result) {
				String token = result == null ? null : result.token;

				ApiClient.getApiService()
						.blogFollowlistRegist(token, followlistName)
						.subscribeOn(Schedulers.newThread())
						.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
						.subscribe(callback);
			}

			@Override public void onError(Throwable e) {
				registeringFollowlist = false;
				EventBus.getDefault().post(new FollowRegistlistEvent(e, null));
			}

			@Override public void onCompleted() {}
		});
	}

	/**
	 * The success event repeats newName because the response is only a BaseEntity; both error
	 * paths send null for it.
	 */
	public void renameFollow(String followlistId, final String newName) {
		if (renaming) return;
		renaming = true;

		final Observer<BaseEntity> callback = new Observer<BaseEntity>() {
			@Override
			public void onNext(BaseEntity result) {
				renaming = false;
				EventBus.getDefault().post(new FollowRenameEvent(null, result, newName));
			}

			@Override public void onError(Throwable e) {
				renaming = false;
				EventBus.getDefault().post(new FollowRenameEvent(e, null, null));
			}

			@Override public void onCompleted() {}
		};

		super.createToken("blog/followlist/rename.php").subscribe(new Observer<TokenEntity>() {
			@Override public void onNext(TokenEntity result) {
				String token = result == null ? null : result.token;

				ApiClient.getApiService()
						.blogFollowlistRename(token, followlistId, newName)
						.subscribeOn(Schedulers.newThread())
						.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
						.subscribe(callback);
			}

			@Override public void onError(Throwable e) {
				renaming = false;
				EventBus.getDefault().post(new FollowRenameEvent(e, null, null));
			}

			@Override public void onCompleted() {}
		});
	}

	public void setSelectedId(String selectedId) {
		this.selectedId = selectedId;
	}


	/**
	 * Posted once for each renameFollow call that passed the busy check; error is null on success.
	 */
	static public class FollowRenameEvent {
		public final Throwable error;
		public final BaseEntity entity;
		public String newName;
		FollowRenameEvent(Throwable error, BaseEntity entity, String newName) {
			this.error = error;
			this.entity = entity;
			this.newName = newName;
		}
	}
	static public class FollowDeleteEvent {
		public final Throwable error;
		public final BaseEntity entity;
		FollowDeleteEvent(Throwable error, BaseEntity entity) {
			this.error = error;
			this.entity = entity;
		}
	}
	static public class FollowRegistlistEvent {
		public final Throwable error;
		public final BaseEntity entity;
		FollowRegistlistEvent(Throwable error, BaseEntity entity) {
			this.error = error;
			this.entity = entity;
		}
	}
	static public class FollowRegistEvent {
		public final Throwable error;
		public final BaseEntity entity;
		FollowRegistEvent(Throwable error, BaseEntity entity) {
			this.error = error;
			this.entity = entity;
		}
	}
	/**
	 * entity holds the FollowListEntity from the fetch, typed as BaseEntity, so subscribers cast
	 * it to read the list.
	 */
	static public class FollowListEvent {
		public final Throwable error;
		public final BaseEntity entity;
		FollowListEvent(Throwable error, BaseEntity entity) {
			this.error = error;
			this.entity = entity;
		}
	}
}
