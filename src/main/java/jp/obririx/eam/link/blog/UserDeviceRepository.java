/*
 * Registers the device's push token with the server on a new thread. It saves the returned device
 * id in shared preferences under "pref_key_user_device_id" on the main thread. No event is posted,
 * and errors only print a stack trace.
 */
package jp.obririx.eam.link.blog;

import android.content.Context;

import jp.obririx.eam.link.entities.UserDeviceEntity;
import jp.obririx.eam.link.network.ApiClient;
import jp.obririx.eam.link.util.PreferenceHelper;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserDeviceRepository extends BaseTokenRequest {

	public void registerUserDevice(final Context context, final String pushToken) {
		ApiClient.getApiService().userDeviceRegist(pushToken)
				.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<UserDeviceEntity>() {

					@Override
					public void onNext(UserDeviceEntity entity) {
						// The captured context is used when the response arrives, and the stored
						// id replaces any earlier value under the same key.
						PreferenceHelper.putString(context, "pref_key_user_device_id", entity.user_device_id);
					}

					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable error) {
						error.printStackTrace();
					}
				});
	}
}
