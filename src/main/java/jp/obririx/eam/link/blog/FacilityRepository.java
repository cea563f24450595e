/*
 * Caches the user's facility list and sends two token-protected updates: the chosen facility codes
 * and a store setting flag. A single facilityLoading flag guards all three network operations, so
 * while any of them is pending a call to any other is dropped too. Each update first gets a token
 * from createToken for its endpoint, then calls that endpoint with the token, and posts its
 * outcome as an event.
 */
package jp.obririx.eam.link.blog;

import java.util.ArrayList;
import java.util.List;

import jp.obririx.eam.link.entities.BaseEntity;
import jp.obririx.eam.link.entities.FacilityEntity;
import jp.obririx.eam.link.entities.FacilityListEntity;
import jp.obririx.eam.link.entities.TokenEntity;
import jp.obririx.eam.link.network.ApiClient;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import org.greenrobot.eventbus.EventBus;
import rx.schedulers.Schedulers;

public class FacilityRepository extends BaseTokenRequest {

	/**
	 * Set by loadFacilities, registerFacilityList and updateStoreFlag. It is cleared by clear() or
	 * by the callback of whichever operation set it.
	 */
	private boolean facilityLoading = false;
	private FacilityListEntity facilities;

	public void clear() {
		facilityLoading = false;
		facilities = null;
	}

	/**
	 * Unlike getSelectedFacilityCodes, this returns null before a load and hands back the cached
	 * list itself, so changes made by the caller alter the cache.
	 */
	public List<FacilityEntity> getFacilities() {
		if (facilities == null) return null;
		return facilities.facility_list;
	}

	/**
	 * Keeps list order and includes only entries whose select_flg equals "1". For flags "1", "0"
	 * and null, only the first entry's code is returned, since "1".equals(null) is false.
	 */
	public List<String> getSelectedFacilityCodes() {
		List<String> codes = new ArrayList<>();
		if (facilities == null || facilities.facility_list == null) return codes;
		for (FacilityEntity facility : facilities.facility_list) {
			if ("1".equals(facility.select_flg)) {
				codes.add(facility.facility_code);
			}
		}
		return codes;
	}

	public static class FacilityListEvent {

		public final Throwable error;
		public final BaseEntity entity;

		FacilityListEvent(Throwable error, BaseEntity entity) {
			super();
			this.error = error;
			this.entity = entity;
		}
	}

	public void loadFacilities() {
		if (facilityLoading) {
			return;
		} else {
			facilityLoading = true;
		}
		ApiClient.getApiService().blogProfileFacilityUserFacilityIndex()
				.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<FacilityListEntity>() {

					@Override
					public void onNext(FacilityListEntity entity) {
						// Only this load replaces the cache. Registering codes or updating the
						// store flag doesn't refresh it, so a reload is needed to see server-side
						// changes.
						FacilityRepository.this.facilities = entity;
						FacilityRepository.this.facilityLoading = false;
						EventBus.getDefault().post(new FacilityListEvent(null, entity));
					}

					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable error) {
						FacilityRepository.this.facilityLoading = false;
						EventBus.getDefault().post(new FacilityListEvent(error, null));
					}
				});
	}

	public static class FacilityListRegistEvent {

		public final Throwable error;
		public final BaseEntity entity;

		FacilityListRegistEvent(Throwable error, BaseEntity entity) {
			super();
			this.error = error;
			this.entity = entity;
		}
	}

	/**
	 * The codes array is captured by the token callback and sent as given once the token arrives.
	 * A failure in either step posts a FacilityListRegistEvent with the error.
	 */
	public void registerFacilityList(String[] facilityCodes) {
		if (facilityLoading) {
			return;
		} else {
			facilityLoading = true;
		}
		final Observer<BaseEntity> registerSubscriber = new Observer<BaseEntity>() {

			@Override
			public void onNext(BaseEntity response) {
				FacilityRepository.this.facilityLoading = false;
				EventBus.getDefault().post(new FacilityListRegistEvent(null, response));
			}

			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable error) {
				FacilityRepository.this.facilityLoading = false;
				EventBus.getDefault().post(new FacilityListRegistEvent(error, null));
			}
		};
		super.createToken("blog/profile/facility/facilityListRegist.php").subscribe(new Observer<TokenEntity>() {

			@Override
			public void onNext(TokenEntity entity) {
				// A null token entity yields a null token, which is still sent.
				final String token = entity == null ? null : entity.token;
				ApiClient.getApiService().blogProfileFacilityFacilityListRegist(token, facilityCodes)
						.subscribeOn(Schedulers.newThread())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(registerSubscriber);
			}

			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable error) {
				FacilityRepository.this.facilityLoading = false;
				EventBus.getDefault().post(new FacilityListRegistEvent(error, null));
			}
		});
	}

	public static class StoreUpdateEvent {

		public final Throwable error;
		public final BaseEntity entity;

		StoreUpdateEvent(Throwable error, BaseEntity entity) {
			super();
			this.error = error;
			this.entity = entity;
		}
	}

	public void updateStoreFlag(boolean flag) {
		if (facilityLoading) {
			return;
		} else {
			facilityLoading = true;
		}
		final Observer<BaseEntity> updateSubscriber = new Observer<BaseEntity>() {

			@Override
			public void onNext(BaseEntity response) {
				FacilityRepository.this.facilityLoading = false;
				EventBus.getDefault().post(new StoreUpdateEvent(null, response));
			}

			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable error) {
				FacilityRepository.this.facilityLoading = false;
				EventBus.getDefault().post(new StoreUpdateEvent(error, null));
			}
		};
		super.createToken("user/setting/store/update.php").subscribe(new Observer<TokenEntity>() {

			@Override
			public void onNext(TokenEntity entity) {
				final String token = entity == null ? null : entity.token;
				// The boolean is sent as "1" or "0", and success doesn't touch the cached facility
				// list.
				ApiClient.getApiService().userSettingStoreUpdate(token, flag ? "1" : "0")
						.subscribeOn(Schedulers.newThread())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(updateSubscriber);
			}

			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable error) {
				FacilityRepository.this.facilityLoading = false;
				EventBus.getDefault().post(new StoreUpdateEvent(error, null));
			}
		});
	}
}
