/*
 * Caches the results of three independent server calls: an achievement index, the detail of one
 * achievement group and a newer-achievement history. Each load method has its own busy flag, so a
 * repeat call is dropped while its request is pending. The request runs on a new thread, and the
 * result is stored on the main thread before an event is posted on the default EventBus. The
 * getters walk the nested entity fields of whichever response they read and fall back to an empty
 * list, null or 0 when any level is missing, so callers usually read them after the matching event
 * arrives.
 */
package jp.obririx.eam.link.blog;

import java.util.ArrayList;
import java.util.List;

import jp.obririx.eam.link.entities.AchievementDetailEntity;
import jp.obririx.eam.link.entities.AchievementEntity;
import jp.obririx.eam.link.entities.AchievementIndexEntity;
import jp.obririx.eam.link.entities.AchievementTitleEntity;
import jp.obririx.eam.link.entities.BaseEntity;
import jp.obririx.eam.link.network.ApiClient;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import org.greenrobot.eventbus.EventBus;
import rx.schedulers.Schedulers;

public class AchievementRepository {

	/**
	 * Each flag is true only while its request is in flight. The load method checks it and sets
	 * it, so a second call made before the response returns without sending anything. Both onNext
	 * and onError clear it.
	 */
	private boolean indexLoading = false;
	private boolean detailLoading = false;
	private boolean newerDetailLoading = false;

	/**
	 * Each field holds the last successful response of its request and is null until one arrives.
	 * An error leaves the earlier value in place.
	 */
	private AchievementIndexEntity achievementIndex = null;
	private AchievementDetailEntity achievementDetail = null;
	private AchievementDetailEntity newerAchievementDetail = null;

	/**
	 * Resets flags and cached responses so every getter returns its default. A request already in
	 * flight is not cancelled, so its callbacks still store a result and post an event after this
	 * call.
	 */
	public void clear() {
		indexLoading = false;
		detailLoading = false;
		newerDetailLoading = false;

		achievementIndex = null;
		achievementDetail = null;
		newerAchievementDetail = null;
	}

	/**
	 * Returns a fresh copy, so callers may change it without touching the cache. An empty list
	 * comes back when the detail, its group summary or the list itself is null.
	 */
	public List<AchievementEntity> getGroupAchievements() {
		if (achievementDetail == null) return new ArrayList<>();
		AchievementDetailEntity.AchievementGroupEntity groupEntity = achievementDetail.group_summary_info;
		if (groupEntity == null || groupEntity.achievement_list == null) return new ArrayList<>();
		return new ArrayList<>(achievementDetail.group_summary_info.achievement_list);
	}

	/**
	 * Walks detail, then group summary, then title info, and any null level yields null.
	 */
	public String getGroupTitle() {
		if (achievementDetail == null) return null;
		AchievementDetailEntity.AchievementGroupEntity groupEntity = achievementDetail.group_summary_info;
		if (groupEntity == null) return null;
		AchievementTitleEntity titleEntity = groupEntity.title_info;
		if (titleEntity == null) return null;
		return titleEntity.title;
	}

	/**
	 * Same chain as getGroupTitle, one level deeper into ext_params. The start, end and text
	 * colour getters all share this shape and return null on any missing level.
	 */
	public String getGroupGraphEndColor() {
		if (achievementDetail == null) return null;
		AchievementDetailEntity.AchievementGroupEntity groupEntity = achievementDetail.group_summary_info;
		if (groupEntity == null) return null;
		AchievementTitleEntity titleEntity = groupEntity.title_info;
		if (titleEntity == null) return null;
		AchievementTitleEntity.AchievementExtraEntity extra = titleEntity.ext_params;
		if (extra == null) return null;
		return extra.graph_color_end;
	}

	/**
	 * Reads the newer-history response rather than the group detail, so it depends on
	 * loadNewerAchievementDetail and not on loadAchievementDetail.
	 */
	public List<AchievementEntity> getNewerAchievements() {
		if (newerAchievementDetail == null) return new ArrayList<>();
		AchievementDetailEntity.AchievementGroupEntity historyEntity = newerAchievementDetail.achievement_history;
		if (historyEntity == null || historyEntity.achievement_list == null) return new ArrayList<>();
		return new ArrayList<>(newerAchievementDetail.achievement_history.achievement_list);
	}

	public String getGroupTitleImageUrl() {
		if (achievementDetail == null) return null;
		AchievementDetailEntity.AchievementGroupEntity groupEntity = achievementDetail.group_summary_info;
		if (groupEntity == null) return null;
		AchievementTitleEntity titleEntity = groupEntity.title_info;
		if (titleEntity == null) return null;
		return titleEntity.title_img_url;
	}

	/**
	 * Built from the index response. It returns a copy, or an empty list when the index, its
	 * summary or the title list is null.
	 */
	public List<AchievementTitleEntity> getSummaryTitles() {
		if (achievementIndex == null) return new ArrayList<>();
		AchievementIndexEntity.AchievementSummaryEntity summaryEntity = achievementIndex.achievement_summary;
		if (summaryEntity == null || summaryEntity.title_list == null) return new ArrayList<>();
		return new ArrayList<>(achievementIndex.achievement_summary.title_list);
	}

	/**
	 * The numeric getters return 0 when any level is missing, so a caller can't tell a missing
	 * value from a real zero.
	 */
	public int getGroupTotalPoint() {
		if (achievementDetail == null) return 0;
		AchievementDetailEntity.AchievementGroupEntity groupEntity = achievementDetail.group_summary_info;
		if (groupEntity == null) return 0;
		AchievementTitleEntity titleEntity = groupEntity.title_info;
		if (titleEntity == null) return 0;
		return titleEntity.title_total_point;
	}

	public int getGroupPercentComplete() {
		if (achievementDetail == null) return 0;
		AchievementDetailEntity.AchievementGroupEntity groupEntity = achievementDetail.group_summary_info;
		if (groupEntity == null) return 0;
		AchievementTitleEntity titleEntity = groupEntity.title_info;
		if (titleEntity == null) return 0;
		return titleEntity.title_percent_comp;
	}

	public int getOwnTitleTotalPoint() {
		if (achievementDetail == null) return 0;
		AchievementDetailEntity.AchievementGroupEntity groupEntity = achievementDetail.group_summary_info;
		if (groupEntity == null) return 0;
		AchievementTitleEntity titleEntity = groupEntity.title_info;
		if (titleEntity == null) return 0;
		return titleEntity.own_title_total_point;
	}

	/**
	 * The only numeric getter that reads the index response, through summary and then
	 * app_all_info.
	 */
	public int getOwnAppTotalPoint() {
		if (achievementIndex == null) return 0;
		AchievementIndexEntity.AchievementSummaryEntity summaryEntity = achievementIndex.achievement_summary;
		if (summaryEntity == null) return 0;
		AchievementIndexEntity.AchievementAllInfoEntity allEntity = summaryEntity.app_all_info;
		if (allEntity == null) return 0;
		return allEntity.own_app_total_point;
	}

	public String getGroupTextColor() {
		if (achievementDetail == null) return null;
		AchievementDetailEntity.AchievementGroupEntity groupEntity = achievementDetail.group_summary_info;
		if (groupEntity == null) return null;
		AchievementTitleEntity titleEntity = groupEntity.title_info;
		if (titleEntity == null) return null;
		AchievementTitleEntity.AchievementExtraEntity extra = titleEntity.ext_params;
		if (extra == null) return null;
		return extra.text_color;
	}

	public String getGroupGraphStartColor() {
		if (achievementDetail == null) return null;
		AchievementDetailEntity.AchievementGroupEntity groupEntity = achievementDetail.group_summary_info;
		if (groupEntity == null) return null;
		AchievementTitleEntity titleEntity = groupEntity.title_info;
		if (titleEntity == null) return null;
		AchievementTitleEntity.AchievementExtraEntity extra = titleEntity.ext_params;
		if (extra == null) return null;
		return extra.graph_color_start;
	}

	/**
	 * The three event classes share one shape. On success error is null and entity is the
	 * response, and on failure entity is null, so subscribers should test error first.
	 */
	public static class IndexEvent {

		public final Throwable error;
		public final BaseEntity entity;

		IndexEvent(Throwable error, BaseEntity entity) {
			super();
			this.error = error;
			this.entity = entity;
		}
	}

	public static class DetailEvent {

		public final Throwable error;
		public final BaseEntity entity;

		DetailEvent(Throwable error, BaseEntity entity) {
			super();
			this.error = error;
			this.entity = entity;
		}
	}

	public static class NewerDetailEvent {

		public final Throwable error;
		public final BaseEntity entity;

		NewerDetailEvent(Throwable error, BaseEntity entity) {
			super();
			this.error = error;
			this.entity = entity;
		}
	}

	/**
	 * subscribeOn(newThread) runs the request off the main thread and observeOn(mainThread)
	 * delivers the callbacks on the Android main thread, so the cached fields and flags are only
	 * written there.
	 */
	public void loadAchievementIndex(String target) {
		if (indexLoading) {
			return;
		} else {
			indexLoading = true;
		}
		ApiClient.getApiService().achievementIndex(target)
				.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<AchievementIndexEntity>() {

					@Override
					public void onNext(AchievementIndexEntity entity) {
						// The result is stored and the flag cleared before the event is posted. A
						// subscriber handling the event therefore sees the new data through the
						// getters and can start another load at once.
						AchievementRepository.this.achievementIndex = entity;
						AchievementRepository.this.indexLoading = false;
						EventBus.getDefault().post(new IndexEvent(null, entity));
					}

					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable error) {
						// Only the flag is reset on failure, and the cached index keeps its
						// previous value.
						AchievementRepository.this.indexLoading = false;
						EventBus.getDefault().post(new IndexEvent(error, null));
					}
				});
	}

	public void loadAchievementDetail(String target, String titleId) {
		if (detailLoading) {
			return;
		} else {
			detailLoading = true;
		}
		ApiClient.getApiService().achievementDetail(target, titleId)
				.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<AchievementDetailEntity>() {

					@Override
					public void onNext(AchievementDetailEntity entity) {
						AchievementRepository.this.achievementDetail = entity;
						AchievementRepository.this.detailLoading = false;
						EventBus.getDefault().post(new DetailEvent(null, entity));
					}

					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable error) {
						AchievementRepository.this.detailLoading = false;
						EventBus.getDefault().post(new DetailEvent(error, null));
					}
				});
	}

	public void loadNewerAchievementDetail(String target, String date) {
		if (newerDetailLoading) {
			return;
		} else {
			newerDetailLoading = true;
		}
		// The date is passed through with null as the third argument. The result goes to
		// newerAchievementDetail and is read only by getNewerAchievements.
		ApiClient.getApiService().achievementNewerIndex(target, date, null)
				.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<AchievementDetailEntity>() {

					@Override
					public void onNext(AchievementDetailEntity entity) {
						AchievementRepository.this.newerAchievementDetail = entity;
						AchievementRepository.this.newerDetailLoading = false;
						EventBus.getDefault().post(new NewerDetailEvent(null, entity));
					}

					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable error) {
						AchievementRepository.this.newerDetailLoading = false;
						EventBus.getDefault().post(new NewerDetailEvent(error, null));
					}
				});
	}
}
