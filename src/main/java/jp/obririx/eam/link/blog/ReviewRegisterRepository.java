/*
 * Posts a user review. It first gets a token for user/review/regist.php through createToken, then
 * sends the text with that token and reports the result as a ReviewRegisterEvent on the main
 * thread.
 */
package jp.obririx.eam.link.blog;

import jp.obririx.eam.link.entities.BaseEntity;
import jp.obririx.eam.link.entities.TokenEntity;
import jp.obririx.eam.link.network.ApiClient;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.EventBus;

import rx.schedulers.Schedulers;

/**
 * レビュー投稿レポジトり
 */
public class ReviewRegisterRepository extends BaseTokenRequest {

    /**
     * Blocks a second registerReview until the first gets a response or error; blocked calls post
     * no event.
     */
    private boolean loading = false;

    // 投稿
    public void registerReview(final String text) {
        if (loading) return;
        loading = true;
        // 投稿結果の通知
        final Observer register = new Observer<BaseEntity>() {
            @Override
            public void onNext(BaseEntity entity) {
                loading = false;
                EventBus.getDefault().post(new ReviewRegisterEvent(null, entity, text));
            }

            @Override
            public void onError(Throwable e) {
                loading = false;
                EventBus.getDefault().post(new ReviewRegisterEvent(e, null, text));
            }

            @Override
            public void onCompleted() {
            }
        };
        // トークン
        super.createToken("user/review/regist.php").subscribe(new Observer<TokenEntity>() {
            @Override
            public void onNext(TokenEntity result) {
                // A null token result is passed on as a null token rather than reported as a
                // failure.
                final String token = (result == null) ? null : result.token;
                ApiClient.getApiService().userReviewRegist(token, text).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(register);
            }

            @Override
            public void onError(Throwable e) {
                // Token failures use the same event as posting failures, with entity null.
                loading = false;
                EventBus.getDefault().post(new ReviewRegisterEvent(e, null, text));
            }

            @Override
            public void onCompleted() {
            }
        });
    }

    // Eventで投稿結果を通知
    public static class ReviewRegisterEvent {
        public final Throwable error;
        public final BaseEntity entity;
        /**
         * The submitted text is echoed back in both success and failure events, so a subscriber
         * has it at hand, for example to keep it after an error.
         */
        public final String text;

        ReviewRegisterEvent(Throwable error, BaseEntity entity, final String text) {
            this.error = error;
            this.entity = entity;
            this.text = text;
        }
    }
}
