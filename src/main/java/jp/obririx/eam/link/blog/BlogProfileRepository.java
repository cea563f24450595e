package jp.obririx.eam.link.blog;

import jp.obririx.eam.link.entities.ProfileEntity;
import jp.obririx.eam.link.network.ApiClient;

import g.e_2;
import g.l.c.a_2;
import org.greenrobot.eventbus.c_2;
import rx.schedulers.Schedulers;

/**
 * Has no loading guard or cached state, so every call sends its own request.
 */
public class BlogProfileRepository extends BaseTokenRequest {

	public static class ProfileEvent {

		public final ProfileEntity profile;

		ProfileEvent(Throwable error, ProfileEntity profile) {
			super();
			this.profile = profile;
		}
	}

	public void loadBlogProfile(String userId) {
		ApiClient.getApiService().blogProfileInDetail(userId)
				.q(Schedulers.newThread())
				.i(a_2.b())
				.m(new e_2<ProfileEntity>() {

					@Override
					public void onNext(ProfileEntity entity) {
						c_2.c().j(new ProfileEvent(null, entity));
					}

					@Override
					public void onCompleted() {
					}

					// A failed request posts no ProfileEvent, so subscribers hear only about
					// successful loads.
					@Override
					public void onError(Throwable error) {
					}
				});
	}
}
