package jp.obririx.eam.link.blog;

import java.util.ArrayList;
import java.util.List;

import jp.obririx.eam.link.entities.BaseEntity;
import jp.obririx.eam.link.entities.FacilityEntity;
import jp.obririx.eam.link.entities.FacilityListEntity;
import jp.obririx.eam.link.entities.TokenEntity;
import jp.obririx.eam.link.network.ApiClient;

import g.e_2;
import g.l.c.a_2;
import org.greenrobot.eventbus.c_2;
import rx.schedulers.Schedulers;

/**
 * A single facilityLoading flag guards loadFacilities, registerFacilityList and updateStoreFlag.
 * While any of them is pending, calls to the others return without a request or an event.
 */
public class FacilityRepository extends BaseTokenRequest {

	private boolean facilityLoading = false;
	private FacilityListEntity facilities;

	public void clear() {
		facilityLoading = false;
		facilities = null;
	}

	/**
	 * Returns null, not an empty list, when nothing is loaded. It returns the cached list itself,
	 * not a copy.
	 */
	public List<FacilityEntity> getFacilities() {
		if (facilities == null) return null;
		return facilities.facility_list;
	}

	/**
	 * Only entries whose select_flg equals "1" are kept; any other value, including null, counts
	 * as not selected.
	 */
	public List<String> getSelectedFacilityCodes() {
		List<String> codes = new ArrayList<>();
		if (facilities == null) return codes;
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
				.q(Schedulers.newThread())
				.i(a_2.b())
				.m(new e_2<FacilityListEntity>() {

					@Override
					public void onNext(FacilityListEntity entity) {
						FacilityRepository.this.facilities = entity;
						FacilityRepository.this.facilityLoading = false;
						c_2.c().j(new FacilityListEvent(null, entity));
					}

					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable error) {
						FacilityRepository.this.facilityLoading = false;
						c_2.c().j(new FacilityListEvent(error, null));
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
	 * On success the cached list is not updated, so getSelectedFacilityCodes keeps showing the
	 * last loaded selection until loadFacilities runs again.
	 */
	public void registerFacilityList(String[] facilityCodes) {
		if (facilityLoading) {
			return;
		} else {
			facilityLoading = true;
		}
		final e_2<BaseEntity> registerSubscriber = new e_2<BaseEntity>() {

			@Override
			public void onNext(BaseEntity response) {
				FacilityRepository.this.facilityLoading = false;
				c_2.c().j(new FacilityListRegistEvent(null, response));
			}

			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable error) {
				FacilityRepository.this.facilityLoading = false;
				c_2.c().j(new FacilityListRegistEvent(error, null));
			}
		};
		// The token is created for the regist path first, and a token failure posts
		// FacilityListRegistEvent with the error.
		super.createToken("blog/profile/facility/facilityListRegist.php").m(new e_2<TokenEntity>() {

			@Override
			public void onNext(TokenEntity entity) {
				final String token = entity == null ? null : entity.token;
				ApiClient.getApiService().blogProfileFacilityFacilityListRegist(token, facilityCodes)
						.q(Schedulers.newThread())
						.i(a_2.b())
						.m(registerSubscriber);
			}

			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable error) {
				FacilityRepository.this.facilityLoading = false;
				c_2.c().j(new FacilityListRegistEvent(error, null));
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
		final e_2<BaseEntity> updateSubscriber = new e_2<BaseEntity>() {

			@Override
			public void onNext(BaseEntity response) {
				FacilityRepository.this.facilityLoading = false;
				c_2.c().j(new StoreUpdateEvent(null, response));
			}

			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable error) {
				FacilityRepository.this.facilityLoading = false;
				c_2.c().j(new StoreUpdateEvent(error, null));
			}
		};
		super.createToken("user/setting/store/update.php").m(new e_2<TokenEntity>() {

			@Override
			public void onNext(TokenEntity entity) {
				final String token = entity == null ? null : entity.token;
				// The boolean is sent as "1" for true and "0" for false.
				ApiClient.getApiService().userSettingStoreUpdate(token, flag ? "1" : "0")
						.q(Schedulers.newThread())
						.i(a_2.b())
						.m(updateSubscriber);
			}

			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable error) {
				FacilityRepository.this.facilityLoading = false;
				c_2.c().j(new StoreUpdateEvent(error, null));
			}
		});
	}
}
