/*
 * Fetches a user's blog profile on a new thread and posts the result as a ProfileEvent on the main
 * thread. No loading flag is kept, so each call sends its own request and each response posts its
 * own event.
 */
package jp.obririx.eam.link.blog;

import jp.obririx.eam.link.entities.ProfileEntity;
import jp.obririx.eam.link.network.ApiClient;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import org.greenrobot.eventbus.EventBus;
import rx.schedulers.Schedulers;

public class BlogProfileRepository extends BaseTokenRequest {

	public static class ProfileEvent {

		public final ProfileEntity profile;

		ProfileEvent(Throwable error, ProfileEntity profile) {
			super();
			this.profile = profile;
		}
	}

	/**
	 * userId is passed to the service unchanged.
	 */
	public void loadBlogProfile(String userId) {
		ApiClient.getApiService().blogProfileInDetail(userId)
				.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<ProfileEntity>() {

					@Override
					public void onNext(ProfileEntity entity) {
						EventBus.getDefault().post(new ProfileEvent(null, entity));
					}

					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable error) {
					}
				});
	}
}
