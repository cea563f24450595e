package jp.obririx.eam.link.blog;

import jp.obririx.eam.link.entities.TokenEntity;
import jp.obririx.eam.link.network.ApiClient;

import g.d_2;
import g.l.c.a_2;
import rx.schedulers.Schedulers;

public class BaseTokenRequest {

	/**
	 * Adds a leading slash to url, so "blog/post/answer/regist.php" is sent as
	 * "/blog/post/answer/regist.php".
	 */
	public d_2<TokenEntity> createToken(String url) {
		return ApiClient.getApiService().userCreateToken("/" + url)
				.q(Schedulers.newThread())
				.i(a_2.b());
	}

}
