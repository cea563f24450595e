/*
 * Holds the division list used when registering a blog notification and sends that registration.
 * Results go out on the default EventBus instead of being returned. loadDivisions fetches the list
 * on a new thread, stores it on the Android main thread and posts a DivisionLoadEvent; the list
 * getters copy from that stored result. registerBlogNotify first gets a token through the
 * inherited createToken for the registration path, then sends the registration with it and posts a
 * BlogRegistEvent. Each request has its own busy flag, so a second call made while the first is
 * pending is dropped; title and message are only held here through their setters.
 */
package jp.obririx.eam.link.blog;

import java.util.ArrayList;
import java.util.List;

import jp.obririx.eam.link.entities.BaseEntity;
import jp.obririx.eam.link.entities.DivisionListEntity;
import jp.obririx.eam.link.entities.TokenEntity;
import jp.obririx.eam.link.network.ApiClient;

import org.greenrobot.eventbus.EventBus;

import rx.schedulers.Schedulers;

public class DivisionViewModel extends BaseTokenRequest {
    /**
     * Posted after a registration attempt; the code here sets exactly one of error or entity and
     * leaves the other null.
     */
    public static class BlogRegistEvent {
        public final BaseEntity entity;
        public final Throwable error;

        BlogRegistEvent(final Throwable error, final BaseEntity entity) {
            this.error = error;
            this.entity = entity;
        }
    }

    /**
     * Posted after a division load; on failure error is set and entity is null, on success the
     * reverse.
     */
    public static class DivisionLoadEvent {
        public final BaseEntity entity;
        public final Throwable error;

        DivisionLoadEvent(final Throwable error, final BaseEntity entity) {
            this.error = error;
            this.entity = entity;
        }
    }

    /**
     * Last successful response from loadDivisions; null until one arrives, and kept when a later
     * load fails.
     */
    private DivisionListEntity divisionList;
    /**
     * True from the start of loadDivisions until its observer runs onError or onNext; onCompleted
     * leaves it unchanged.
     */
    private boolean divisionLoading;
    private String message;
    private boolean registering;
    private String title;

    public DivisionViewModel() {
        this.divisionLoading = false;
        this.registering = false;
        this.title = null;
        this.message = null;
    }

    public void clearRegistration() {
        this.title = null;
        this.message = null;
    }

    /**
     * Returns a fresh copy so callers can change the list without touching the stored response; a
     * missing response or list gives an empty list rather than null.
     */
    public List<DivisionListEntity.DivisionEntity> getDivisions() {
        if (this.divisionList != null && this.divisionList.division_list != null) {
            return new ArrayList<>(this.divisionList.division_list);
        }
        return new ArrayList<>();
    }

    /**
     * Same copy and empty-list rule as getDivisions, applied to the target list of the same
     * response.
     */
    public List<DivisionListEntity.TargetDivisionEntity> getTargetDivisions() {
        if (this.divisionList != null && this.divisionList.division_target_list != null) {
            return new ArrayList<>(this.divisionList.division_target_list);
        }
        return new ArrayList<>();
    }

    public String getMessage() {
        return this.message;
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * The flag is the only guard against overlapping loads, so a call made while one is pending is
     * dropped without any event. The boolean is sent to the server as "1" or "0"; for example true
     * becomes "1".
     */
    public void loadDivisions(final boolean isEnableNotify) {
        if (this.divisionLoading) {
            return;
        }
        this.divisionLoading = true;
        ApiClient.getApiService()
            .blogNotifyDivisionIndex(isEnableNotify ? "1" : "0")
            .subscribeOn(Schedulers.newThread())
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new rx.Observer<DivisionListEntity>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(final Throwable error) {
                    // The flag is cleared before posting, so a subscriber that reacts to the event
                    // can start a new load at once.
                    DivisionViewModel.this.divisionLoading = false;
                    EventBus.getDefault().post(new DivisionLoadEvent(error, null));
                }

                @Override
                public void onNext(final DivisionListEntity divisionListEntity) {
                    // Stored before the flag clears and the event posts, so subscribers that read
                    // getDivisions see the new data.
                    DivisionViewModel.this.divisionList = divisionListEntity;
                    DivisionViewModel.this.divisionLoading = false;
                    EventBus.getDefault().post(new DivisionLoadEvent(null, divisionListEntity));
                }
            });
    }

    public void registerBlogNotify(final String divisionId, final String title, final String message, final String linkText,
        final String eventId, final String url) {
        // A duplicate call while the token or registration request is still pending returns here
        // with no event.
        if (this.registering) {
            return;
        }
        this.registering = true;
        // Built ahead of time so the token observer below can hand the registration response to
        // it; it clears the flag and posts the one BlogRegistEvent for a request that was sent.
        final rx.Observer internalSub = new rx.Observer<BaseEntity>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(final Throwable error) {
                DivisionViewModel.this.registering = false;
                EventBus.getDefault().post(new DivisionViewModel.BlogRegistEvent(error, null));
            }

            @Override
            public void onNext(final BaseEntity entity) {
                DivisionViewModel.this.registering = false;
                EventBus.getDefault().post(new DivisionViewModel.BlogRegistEvent(null, entity));
            }
        };
        super.createToken("blog/notify/regist.php").subscribe(new rx.Observer<TokenEntity>() {
            @Override
            public void onCompleted() {
            }

            // A token failure ends the attempt here: the registration is never sent, and the flag
            // is cleared so a retry can run.
            @Override
            public void onError(final Throwable error) {
                DivisionViewModel.this.registering = false;
                EventBus.getDefault().post(new DivisionViewModel.BlogRegistEvent(error, null));
            }

            @Override
            public void onNext(final TokenEntity tokenEntity) {
                // A null token entity still lets the registration go out, with a null token.
                String token = null;
                if (tokenEntity != null) {
                    token = tokenEntity.token;
                }
                ApiClient.getApiService()
                    .blogNotifyRegist(token, divisionId, title, message, linkText, eventId, url)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(internalSub);
            }
        });
    }

    public void setMessage(final String message) {
        this.message = message;
    }

    public void setTitle(final String title) {
        this.title = title;
    }
}
