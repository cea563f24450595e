/*
 * Keeps two paged lists of activity items, a general one and a manage one chosen by ActivityMode,
 * along with the counts the server returns, and publishes results on the default EventBus. load
 * routes to a private loader for each mode. Each loader fetches a page on a new thread, then on
 * the Android main thread records the counts and next-page key, replaces or appends its list, and
 * posts an ActivityLoadEvent. loadActivityCount uses the general endpoint and the same loading
 * flag to refresh the counts and the first page, posting only an ActivityCountEvent. markRead gets
 * a token through the inherited createToken before it sends the read request.
 */
package jp.obririx.eam.link.blog;

import java.util.ArrayList;
import java.util.List;

import jp.obririx.eam.link.entities.BaseEntity;
import jp.obririx.eam.link.entities.NotificationListEntity;
import jp.obririx.eam.link.entities.TokenEntity;
import jp.obririx.eam.link.network.ApiClient;
import jp.obririx.eam.link.util.ActivityMode;
import jp.obririx.eam.link.util.TextHelper;

import org.greenrobot.eventbus.EventBus;

import rx.schedulers.Schedulers;

public class NotificationViewModel extends BaseTokenRequest {
    /**
     * Posted by loadActivityCount; carries the response total on success and 0 on failure.
     */
    public static class ActivityCountEvent {
        public final int count;

        ActivityCountEvent(final int count) {
            this.count = count;
        }
    }

    /**
     * Posted by the page loaders; type tells subscribers which of the two lists changed, and error
     * or entity is null depending on the outcome.
     */
    public static class ActivityLoadEvent {
        public final ActivityMode type;
        public final BaseEntity entity;
        public final Throwable error;

        ActivityLoadEvent(final Throwable error, final BaseEntity entity, final ActivityMode type) {
            this.error = error;
            this.entity = entity;
            this.type = type;
        }
    }

    /**
     * Posted by markRead; mode and count are passed back unchanged from the call, so subscribers
     * can match the result to their request.
     */
    public static class ActivityReadEvent {
        public final BaseEntity entity;
        public final int count;
        public final Throwable error;
        public final ActivityMode type;

        ActivityReadEvent(final Throwable error, final BaseEntity entity, final ActivityMode type, final int count) {
            this.error = error;
            this.entity = entity;
            this.type = type;
            this.count = count;
        }
    }

    /**
     * General items gathered across pages; null until the first successful page and again after
     * reset.
     */
    private List<NotificationListEntity.ActivitiesEntity> activities;
    private int activitiesCount;
    private boolean activityLoading;
    /**
     * Key of the next page from the last general response; when it is null, load-more calls for
     * that mode stop before any request.
     */
    private String activityNextKey;
    private List<NotificationListEntity.ActivitiesEntity> manageActivities;
    private int manageCount;
    private boolean manageLoading;
    private String manageNextKey;
    /**
     * Guards markRead only and is independent of the two page-loading flags.
     */
    private boolean readLoading;
    private int totalCount;

    public NotificationViewModel() {
        this.totalCount = 0;
        this.activitiesCount = 0;
        this.manageCount = 0;
        this.activityLoading = false;
        this.manageLoading = false;
        this.readLoading = false;
        this.activityNextKey = null;
        this.manageNextKey = null;
    }

    /**
     * A fresh load sends a null key to get the first page. A load-more sends the stored key and
     * returns early when there is none, clearing the flag again so that a later call is not
     * blocked.
     */
    private void loadActivities(final boolean loadMore) {
        String key = null;
        if (this.activityLoading) {
            return;
        }
        this.activityLoading = true;
        if (loadMore) {
            key = this.activityNextKey;
            // Reached only on load-more; for example, after the last page the server's next_key is
            // null, so further load-more calls end here with no request and no event.
            if (key == null) {
                this.activityLoading = false;
                return;
            }
        }
        ApiClient.getApiService()
            .activitiesIndex(key)
            .subscribeOn(Schedulers.newThread())
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new rx.Observer<NotificationListEntity>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onNext(final NotificationListEntity entity) {
                    // The flag is cleared first, then the counts, key and list are updated before
                    // the event is posted, all on the main thread.
                    NotificationViewModel.this.activityLoading = false;
                    NotificationViewModel.this.updateCounts(entity);
                    // Overwritten on every page, so a null next_key from the server marks the end
                    // of paging.
                    NotificationViewModel.this.activityNextKey = entity.next_key;
                    // Created lazily, so getActivities returns null until a page has arrived.
                    if (NotificationViewModel.this.activities == null) {
                        NotificationViewModel.this.activities = new ArrayList<>();
                    }
                    // When the page has no list, the held items stay as they were, even on a fresh
                    // load.
                    if (entity.activities_list != null) {
                        // A fresh load clears first so the first page replaces the old items; a
                        // load-more appends, for example 20 held plus a page of 20 gives 40.
                        if (!loadMore) {
                            NotificationViewModel.this.activities.clear();
                        }
                        NotificationViewModel.this.activities.addAll(entity.activities_list);
                    }
                    EventBus.getDefault().post(new ActivityLoadEvent(null, entity, ActivityMode.ACTIVITY));
                }

                @Override
                public void onError(final Throwable error) {
                    NotificationViewModel.this.activityLoading = false;
                    EventBus.getDefault().post(new ActivityLoadEvent(error, null, ActivityMode.ACTIVITY));
                }
            });
    }

    /**
     * Mirrors loadActivities for the manage list with its own flag, key and endpoint, so both
     * modes can load at the same time.
     */
    private void loadManageActivities(final boolean loadMore) {
        String key = null;
        if (this.manageLoading) {
            return;
        }
        this.manageLoading = true;
        if (loadMore) {
            key = this.manageNextKey;
            if (key == null) {
                this.manageLoading = false;
                return;
            }
        }
        ApiClient.getApiService()
            .activitiesManageIndex(key)
            .subscribeOn(Schedulers.newThread())
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new rx.Observer<NotificationListEntity>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onNext(final NotificationListEntity entity) {
                    NotificationViewModel.this.manageLoading = false;
                    NotificationViewModel.this.updateCounts(entity);
                    NotificationViewModel.this.manageNextKey = entity.next_key;
                    if (NotificationViewModel.this.manageActivities == null) {
                        NotificationViewModel.this.manageActivities = new ArrayList<>();
                    }
                    if (entity.manage_activity_list != null) {
                        if (!loadMore) {
                            NotificationViewModel.this.manageActivities.clear();
                        }
                        NotificationViewModel.this.manageActivities.addAll(entity.manage_activity_list);
                    }
                    EventBus.getDefault().post(new ActivityLoadEvent(null, entity, ActivityMode.MANAGE));
                }

                @Override
                public void onError(final Throwable error) {
                    NotificationViewModel.this.manageLoading = false;
                    EventBus.getDefault().post(new ActivityLoadEvent(error, null, ActivityMode.MANAGE));
                }
            });
    }

    /**
     * A null entity leaves every count unchanged. The two string counts go through
     * TextHelper.parseIntSafe, while total_count is copied as it is.
     */
    private void updateCounts(final NotificationListEntity entity) {
        if (entity == null) {
            return;
        }
        this.totalCount = entity.total_count;
        this.activitiesCount = TextHelper.parseIntSafe(entity.activities_count);
        this.manageCount = TextHelper.parseIntSafe(entity.manage_count);
    }

    /**
     * Also clears all loading flags, which lets new loads start even while an earlier request is
     * still pending.
     */
    public void reset() {
        this.totalCount = 0;
        this.activitiesCount = 0;
        this.manageCount = 0;
        this.activityLoading = false;
        this.manageLoading = false;
        this.readLoading = false;
        this.activityNextKey = null;
        this.manageNextKey = null;
        this.activities = null;
        this.manageActivities = null;
    }

    public int getActivitiesCount() {
        return this.activitiesCount;
    }

    /**
     * Returns the held list itself, not a copy; it is null before the first page and after reset,
     * and any other mode gives null.
     */
    public List<NotificationListEntity.ActivitiesEntity> getActivities(final ActivityMode mode) {
        switch (mode) {
            case ACTIVITY:
                return this.activities;
            case MANAGE:
                return this.manageActivities;
            default:
                return null;
        }
    }

    public int getManageCount() {
        return this.manageCount;
    }

    public String getNextKey(final ActivityMode mode) {
        switch (mode) {
            case ACTIVITY:
                return this.activityNextKey;
            case MANAGE:
                return this.manageNextKey;
            default:
                return null;
        }
    }

    public int getTotalCount() {
        return this.totalCount;
    }

    /**
     * Any mode other than the two known ones reports true.
     */
    public boolean isLoading(final ActivityMode mode) {
        switch (mode) {
            case ACTIVITY:
                return this.activityLoading;
            case MANAGE:
                return this.manageLoading;
            default:
                return true;
        }
    }

    /**
     * Modes other than ACTIVITY and MANAGE do nothing and post no event.
     */
    public void load(final boolean loadMore, final ActivityMode mode) {
        switch (mode) {
            case ACTIVITY:
                this.loadActivities(loadMore);
                break;
            case MANAGE:
                this.loadManageActivities(loadMore);
                break;
        }
    }

    /**
     * Shares activityLoading with loadActivities, so it is skipped while a general page load runs,
     * and a page load is skipped while it runs.
     */
    public void loadActivityCount() {
        if (this.activityLoading) {
            return;
        }
        this.activityLoading = true;
        ApiClient.getApiService()
            .activitiesIndex(null)
            .subscribeOn(Schedulers.newThread())
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new rx.Observer<NotificationListEntity>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onNext(final NotificationListEntity entity) {
                    NotificationViewModel.this.activityLoading = false;
                    NotificationViewModel.this.updateCounts(entity);
                    // Stores the next key the same way a fresh general load does, so a following
                    // load-more continues after this first page.
                    NotificationViewModel.this.activityNextKey = entity.next_key;
                    if (NotificationViewModel.this.activities == null) {
                        NotificationViewModel.this.activities = new ArrayList<>();
                    }
                    if (entity.activities_list != null) {
                        // The first page replaces the held items, the same way load(false) does.
                        NotificationViewModel.this.activities.clear();
                        NotificationViewModel.this.activities.addAll(entity.activities_list);
                    }
                    // Posts total_count, not the activities or manage counts that were just
                    // updated.
                    EventBus.getDefault().post(new ActivityCountEvent(entity.total_count));
                }

                @Override
                public void onError(final Throwable error) {
                    NotificationViewModel.this.activityLoading = false;
                    // A failure is reported as a count of 0 with no error attached, so subscribers
                    // see the same value as an empty result.
                    EventBus.getDefault().post(new ActivityCountEvent(0));
                }
            });
    }

    /**
     * Ignored while an earlier read is pending. The token is requested first and the read request
     * is sent only after it arrives; every completed path posts one ActivityReadEvent carrying the
     * given mode and count.
     */
    public void markRead(final String activityId, final ActivityMode mode, final String activityKey, final int count) {
        if (this.readLoading) {
            return;
        }
        this.readLoading = true;
        final rx.Observer internSub = new rx.Observer<BaseEntity>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(final BaseEntity entity) {
                NotificationViewModel.this.readLoading = false;
                EventBus.getDefault().post(new ActivityReadEvent(null, entity, mode, count));
            }

            @Override
            public void onError(final Throwable error) {
                NotificationViewModel.this.readLoading = false;
                EventBus.getDefault().post(new ActivityReadEvent(error, null, mode, count));
            }
        };
        super.createToken("activities/read.php").subscribe(new rx.Observer<TokenEntity>() {
            @Override
            public void onCompleted() {
            }

            // A token failure posts the error and never sends the read request.
            @Override
            public void onError(final Throwable error) {
                NotificationViewModel.this.readLoading = false;
                EventBus.getDefault().post(new ActivityReadEvent(error, null, mode, count));
            }

            @Override
            public void onNext(final TokenEntity tokenEntity) {
                // A null token entity still sends the read request, with a null token.
                String token = null;
                if (tokenEntity != null) {
                    token = tokenEntity.token;
                }
                ApiClient.getApiService()
                    .activitiesRead(token, activityId, activityKey)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(internSub);
            }
        });
    }

    /**
     * Sets the held counts directly; the next response replaces them through updateCounts.
     */
    public void setCounts(final int activitiesCount, final int manageCount) {
        this.activitiesCount = activitiesCount;
        this.manageCount = manageCount;
    }
}
