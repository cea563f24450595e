/*
 * Prefixes the endpoint path with "/" and asks for a token, so "user/inquiry/regist.php" becomes
 * "/user/inquiry/regist.php". The request runs on a new thread and is delivered on the main
 * thread.
 */
package jp.obririx.eam.link.blog;

import jp.obririx.eam.link.entities.TokenEntity;
import jp.obririx.eam.link.network.ApiClient;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BaseTokenRequest {

	public Observable<TokenEntity> createToken(String url) {
		return ApiClient.getApiService().userCreateToken("/" + url)
				.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread());
	}

}
