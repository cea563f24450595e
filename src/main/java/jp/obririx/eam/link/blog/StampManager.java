/*
 * Loads the blog's stamp books and a single stamp book's details over the API, caches them, and
 * sends three kinds of registration or update calls. Each of the two fetches has its own loading
 * flag, so an index and a detail request can run together, but a second request of the same kind
 * is dropped. Their results are stored and announced on the default EventBus as StampIndexEvent or
 * StampDetailEvent. The registration methods first obtain a token through createToken for the
 * named path and then send the call with it; their outcomes are not stored and no event is posted.
 */
package jp.obririx.eam.link.blog;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import jp.obririx.eam.link.entities.BaseEntity;
import jp.obririx.eam.link.entities.StampDetailEntity;
import jp.obririx.eam.link.entities.StampIndexEntity;
import jp.obririx.eam.link.entities.TokenEntity;
import jp.obririx.eam.link.network.ApiClient;

import org.greenrobot.eventbus.EventBus;

import rx.schedulers.Schedulers;

public class StampManager extends BaseTokenRequest {

    private boolean stampIndexLoading = false;
    private boolean stampDetailLoading = false;
    private StampIndexEntity stampIndex = null;
    private StampDetailEntity stampDetail = null;

    public void reset() {
        this.stampIndexLoading = false;
        this.stampDetailLoading = false;
        this.stampIndex = null;
        this.stampDetail = null;
    }

    /**
     * Null until a detail fetch succeeds, and again after reset.
     */
    public StampDetailEntity.StampBookInfoEntity getStampBookInfo() {
        if (stampDetail == null) {
            return null;
        }
        return stampDetail.stamp_book_info;
    }

    /**
     * Copies are returned so callers cannot change the cached list, and missing data gives an
     * empty list; the other list getters follow the same rule.
     */
    public List<StampDetailEntity.StampEntity> getStamps() {
        if (stampDetail == null || stampDetail.stamp_list == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(stampDetail.stamp_list);
    }

    public List<StampDetailEntity.StampHistoryEntity> getStampHistory() {
        if (stampDetail == null || stampDetail.stamp_history == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(stampDetail.stamp_history);
    }

    public List<StampIndexEntity.StampBookEntity> getStampBooks() {
        if (stampIndex == null || stampIndex.stamp_book_list == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(stampIndex.stamp_book_list);
    }

    /**
     * A second call while a detail request runs is dropped even if it asks for a different id, so
     * no result arrives for that id.
     */
    public void fetchStampDetail(int id) {
        if (stampDetailLoading) {
            return;
        }
        stampDetailLoading = true;
        ApiClient.getApiService().blogStampDetail(id)
            .subscribeOn(Schedulers.newThread())
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new Observer<StampDetailEntity>() {
                @Override
                public void onNext(StampDetailEntity e) {
                    // The cache is set before the event is posted, so a listener calling getStamps
                    // sees the new data.
                    stampDetail = e;
                    stampDetailLoading = false;
                    EventBus.getDefault().post(new StampDetailEvent(null, e));
                }

                @Override
                public void onError(Throwable tr) {
                    // On failure the earlier detail stays cached.
                    stampDetailLoading = false;
                    EventBus.getDefault().post(new StampDetailEvent(tr, null));
                }

                @Override
                public void onCompleted() {
                }
            });
    }

    public void fetchStampIndex() {
        if (stampIndexLoading) {
            return;
        }
        stampIndexLoading = true;
        ApiClient.getApiService().blogStampIndex()
            .subscribeOn(Schedulers.newThread())
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new Observer<StampIndexEntity>() {
                @Override
                public void onNext(StampIndexEntity e) {
                    // Same order as for details: the cache is updated before listeners are told.
                    stampIndex = e;
                    stampIndexLoading = false;
                    EventBus.getDefault().post(new StampIndexEvent(null, e));
                }

                @Override
                public void onError(Throwable tr) {
                    stampIndexLoading = false;
                    EventBus.getDefault().post(new StampIndexEvent(tr, null));
                }

                @Override
                public void onCompleted() {
                }
            });
    }

    /**
     * Each call requests a fresh token and has no loading guard, so repeated calls send repeated
     * requests.
     */
    public void registerStampItemPopup(final int id) {
        // The registration's own result and any error are ignored.
        final Observer<BaseEntity> callback = new Observer<BaseEntity>() {
            @Override
            public void onNext(BaseEntity e) {
            }

            @Override
            public void onError(Throwable tr) {
            }

            @Override
            public void onCompleted() {
            }
        };
        // The token is requested for the path of the endpoint it will be used with, and the
        // registration starts only once the token arrives; a token failure ends the chain
        // silently.
        super.createToken("blog/stamp/item/popup/regist.php").subscribe(new Observer<TokenEntity>() {
            @Override
            public void onNext(TokenEntity tokenEntity) {
                // A null token entity sends a null token rather than stopping the call.
                String token = tokenEntity == null ? null : tokenEntity.token;
                ApiClient.getApiService().blogStampItemPopupRegist(token, id)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(callback);
            }

            @Override
            public void onError(Throwable tr) {
            }

            @Override
            public void onCompleted() {
            }
        });
    }

    public void registerStampPopup(final int id) {
        final Observer<BaseEntity> callback = new Observer<BaseEntity>() {
            @Override
            public void onNext(BaseEntity e) {
            }

            @Override
            public void onError(Throwable tr) {
            }

            @Override
            public void onCompleted() {
            }
        };
        // Same token-then-call sequence as registerStampItemPopup, for the stamp popup path.
        super.createToken("blog/stamp/popup/regist.php").subscribe(new Observer<TokenEntity>() {
            @Override
            public void onNext(TokenEntity tokenEntity) {
                String token = tokenEntity == null ? null : tokenEntity.token;
                ApiClient.getApiService().blogStampPopupRegist(token, id)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(callback);
            }

            @Override
            public void onError(Throwable tr) {
            }

            @Override
            public void onCompleted() {
            }
        });
    }

    /**
     * numberNoticeFlag is passed through unchanged as a string.
     */
    public void updateStampNotification(final int id, final String numberNoticeFlag) {
        final Observer<BaseEntity> callback = new Observer<BaseEntity>() {
            @Override
            public void onNext(BaseEntity e) {
            }

            @Override
            public void onError(Throwable tr) {
            }

            @Override
            public void onCompleted() {
            }
        };
        // Same token-then-call sequence, for the notification update path.
        super.createToken("blog/stamp/notification/update.php").subscribe(new Observer<TokenEntity>() {
            @Override
            public void onNext(TokenEntity tokenEntity) {
                String token = tokenEntity == null ? null : tokenEntity.token;
                ApiClient.getApiService().blogStampNotificationUpdate(token, id, numberNoticeFlag)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(callback);
            }

            @Override
            public void onError(Throwable tr) {
            }

            @Override
            public void onCompleted() {
            }
        });
    }

    /**
     * Exactly one of error and entity is set; on success entity is the StampIndexEntity that was
     * cached.
     */
    public static class StampIndexEvent {
        public final Throwable error;
        public final BaseEntity entity;

        StampIndexEvent(Throwable error, BaseEntity entity) {
            this.error = error;
            this.entity = entity;
        }
    }

    /**
     * Likewise for details, with entity being the cached StampDetailEntity.
     */
    public static class StampDetailEvent {
        public final Throwable error;
        public final BaseEntity entity;

        StampDetailEvent(Throwable error, BaseEntity entity) {
            this.error = error;
            this.entity = entity;
        }
    }
}
