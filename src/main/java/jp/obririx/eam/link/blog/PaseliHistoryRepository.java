/*
 * Builds the history request as an Observable that subscribes on a new thread and delivers on the
 * Android main thread; getRepository returns the same call.
 */
package jp.obririx.eam.link.blog;

import jp.obririx.eam.link.entities.PaseliEntity;
import jp.obririx.eam.link.network.ApiClient;

import rx.schedulers.Schedulers;

public class PaseliHistoryRepository {
    public rx.Observable<PaseliEntity> getPaseliHistory() {
        return ApiClient.getApiService().userPaseliHistory().subscribeOn(Schedulers.newThread()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    public rx.Observable<PaseliEntity> getRepository() {
        return getPaseliHistory();
    }
}
