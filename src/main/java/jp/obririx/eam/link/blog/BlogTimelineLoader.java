/*
 * Loads blog post timelines and performs post actions (empathy, delete, share), reporting each
 * outcome by posting an event on the default EventBus instead of returning it. A general timeline,
 * fetched through fetchTimeline and its wrappers, lives in timeline under the isLoading guard. The
 * SELF, COMMENT and EMPATHY reaction timelines each keep their own stored page, loading flag and
 * next key. Every API call subscribes on a new thread and observes on the Android main thread, so
 * the callbacks that update this state run there. Paging sends the stored next key when loadMore
 * is true, each action first obtains a token through createToken before calling its endpoint, and
 * reset clears all of this state.
 */
package jp.obririx.eam.link.blog;

import jp.obririx.eam.link.entities.BaseEntity;
import jp.obririx.eam.link.entities.EmpathyEntity;
import jp.obririx.eam.link.entities.PostEntity;
import jp.obririx.eam.link.entities.TimelineEntity;
import jp.obririx.eam.link.entities.TokenEntity;
import jp.obririx.eam.link.network.ApiClient;
import jp.obririx.eam.link.util.ReactionType;
import jp.obririx.eam.link.util.TargetType;

import org.greenrobot.eventbus.EventBus;

import rx.schedulers.Schedulers;

public class BlogTimelineLoader extends BaseTokenRequest {

    /**
     * Guards fetchTimeline against overlapping requests; every early return and both callbacks set
     * it back to false.
     */
    private boolean isLoading = false;
    /**
     * Guards deletePost; it is cleared by either error callback or by a successful response.
     */
    private boolean isDeleting = false;

    /**
     * Most recent page from fetchTimeline; each response replaces it rather than appending, and
     * its next_key and header_info back getNextKey and getHeaderInfo.
     */
    private TimelineEntity timeline = null;
    private TimelineEntity selfTimeline = null;
    private TimelineEntity commentTimeline = null;
    private TimelineEntity empathyTimeline = null;
    /**
     * Set only by setPost, cleared by reset and read back only through getPost.
     */
    private PostEntity post = null;

    private boolean isSelfLoading = false;
    private boolean isCommentLoading = false;
    private boolean isEmpathyLoading = false;

    /**
     * Paging key per reaction timeline, copied from the latest response; null means either nothing
     * has loaded yet or the server returned no further page, and loadMore then does nothing.
     */
    private String selfNextKey;
    private String commentNextKey;
    private String empathyNextKey;

    /**
     * Posted for deletePost: on failure error is set and entity is null, on success the reverse.
     */
    public static class DeleteResultEvent {

        public final Throwable error;
        public final BaseEntity entity;

        DeleteResultEvent(Throwable error, BaseEntity entity, String postId) {
            this.error = error;
            this.entity = entity;
        }
    }

    /**
     * Posted for sharePost with the same error-or-entity split; it carries no post ID, so
     * listeners cannot tell which share it answers.
     */
    public static class ShareResultEvent {

        public final Throwable error;
        public final BaseEntity entity;

        ShareResultEvent(Throwable error, BaseEntity entity) {
            this.error = error;
            this.entity = entity;
        }
    }

    /**
     * On failure only error is set and every other field is null; on success postId is the ID
     * given to registerEmpathy and the count and flag are copied from the response.
     */
    public static class EmpathyResultEvent {

        public final Throwable error;
        public final BaseEntity entity;
        public final String postId;
        public final String empathyCount;
        public final String empathyFlag;

        EmpathyResultEvent(Throwable error, BaseEntity entity, String postId, String empathyCount, String empathyFlag) {
            this.error = error;
            this.entity = entity;
            this.postId = postId;
            this.empathyCount = empathyCount;
            this.empathyFlag = empathyFlag;
        }
    }

    /**
     * Result of a reaction timeline load; type names which of the three stored timelines it
     * belongs to, and loadMore echoes the request so a listener can append a further page instead
     * of replacing the list.
     */
    public static class TimelineResultEvent {

        public final Throwable error;
        public final BaseEntity entity;
        public final ReactionType type;
        public final boolean loadMore;

        private TimelineResultEvent(Throwable error, BaseEntity entity, ReactionType type, boolean loadMore) {
            this.error = error;
            this.entity = entity;
            this.type = type;
            this.loadMore = loadMore;
        }
    }

    /**
     * Result of fetchTimeline; it has no type because there is only one general timeline.
     */
    public static class TimelineFetchEvent {

        public final Throwable error;
        public final BaseEntity entity;
        public final boolean loadMore;

        TimelineFetchEvent(Throwable error, BaseEntity entity, boolean loadMore) {
            this.error = error;
            this.entity = entity;
            this.loadMore = loadMore;
        }
    }

    /**
     * Requests posts for TargetType.TARGET_USER; a call while one is running is ignored without an
     * event, and a loadMore with no stored key also returns silently.
     */
    private void loadSelfTimeline(boolean loadMore, String userId, String gameId, boolean removeMultipuleKey, String multipuleKey) {
        if (isSelfLoading) {
            return;
        }

        isSelfLoading = true;
        String key = null;
        if (loadMore) {
            key = selfNextKey;
            if (key == null) {
                isSelfLoading = false;
                // 次の取得は無い
                return;
            }
        }

        // removeMultipuleKey is sent as "1" or "0"; key stays null on a first load, which asks for
        // the first page, while a loadMore sends selfNextKey.
        ApiClient.getApiService()
                .blogPostIndex(
                        "1",
                        TargetType.TARGET_USER.getCode(),
                        null,
                        userId,
                        gameId,
                        null,
                        removeMultipuleKey ? "1" : "0",
                        multipuleKey,
                        key)
                .subscribeOn(Schedulers.newThread())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Observer<TimelineEntity>() {
                    @Override
                    public void onNext(TimelineEntity entity) {
                        // The flag is cleared before posting so that a listener which requests the
                        // next page while handling the event is not dropped by the guard.
                        isSelfLoading = false;

                        // Only the newest page is kept; its next_key becomes the key for the
                        // following loadMore, and a null next_key ends paging.
                        selfTimeline = entity;
                        selfNextKey = entity.next_key;

                        EventBus.getDefault().post(new TimelineResultEvent(null, entity, ReactionType.SELF, loadMore));
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The stored page and next key are left as they were, so retrying a failed
                        // loadMore asks for the same page again.
                        isSelfLoading = false;
                        EventBus.getDefault().post(new TimelineResultEvent(e, null, ReactionType.SELF, loadMore));
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    /**
     * Same guard, paging and event flow as loadSelfTimeline, but for the comments on one post,
     * keyed by postId and reported as ReactionType.COMMENT.
     */
    private void loadCommentTimeline(boolean loadMore, String postId) {
        if (isCommentLoading) {
            return;
        }

        isCommentLoading = true;
        String key = null;
        if (loadMore) {
            key = commentNextKey;
            if (key == null) {
                isCommentLoading = false;
                return;
            }
        }

        ApiClient.getApiService()
                .blogPostCommentSelf(postId, key)
                .subscribeOn(Schedulers.newThread())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Observer<TimelineEntity>() {
                    @Override
                    public void onNext(TimelineEntity entity) {
                        isCommentLoading = false;
                        commentTimeline = entity;
                        commentNextKey = entity.next_key;

                        EventBus.getDefault().post(new TimelineResultEvent(null, entity, ReactionType.COMMENT, loadMore));
                    }

                    @Override
                    public void onError(Throwable e) {
                        isCommentLoading = false;
                        EventBus.getDefault().post(new TimelineResultEvent(e, null, ReactionType.COMMENT, loadMore));
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    /**
     * Same pattern again for the empathy reactions on one post, reported as ReactionType.EMPATHY.
     */
    private void loadEmpathyTimeline(boolean loadMore, String postId) {
        if (isEmpathyLoading) {
            return;
        }

        isEmpathyLoading = true;
        String key = null;
        if (loadMore) {
            key = empathyNextKey;
            if (key == null) {
                isEmpathyLoading = false;
                return;
            }
        }

        ApiClient.getApiService()
                .blogPostEmpathySelf(postId, key)
                .subscribeOn(Schedulers.newThread())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Observer<TimelineEntity>() {
                    @Override
                    public void onNext(TimelineEntity entity) {
                        isEmpathyLoading = false;
                        empathyTimeline = entity;
                        empathyNextKey = entity.next_key;

                        EventBus.getDefault().post(new TimelineResultEvent(null, entity, ReactionType.EMPATHY, loadMore));
                    }

                    @Override
                    public void onError(Throwable e) {
                        isEmpathyLoading = false;
                        EventBus.getDefault().post(new TimelineResultEvent(e, null, ReactionType.EMPATHY, loadMore));
                    }

                    @Override
                    public void onCompleted() {
                    }
                });

    }

    /**
     * Dispatches to the matching reaction loader; for COMMENT and EMPATHY, multipuleKey is passed
     * on as the post ID and userId, gameId and removeMultipuleKey are ignored. Any other type does
     * nothing and posts no event, and a null type throws NullPointerException from the switch.
     */
    public void loadTimeline(boolean loadMore, String userId, String gameId, boolean removeMultipuleKey, String multipuleKey, ReactionType type) {
        switch (type) {
            case SELF:
                loadSelfTimeline(loadMore, userId, gameId, removeMultipuleKey, multipuleKey);
                break;
            case COMMENT:
                loadCommentTimeline(loadMore, multipuleKey);
                break;
            case EMPATHY:
                loadEmpathyTimeline(loadMore, multipuleKey);
                break;
            default:
                // no op.
        }
    }

    /**
     * isConnection is passed straight through as fetchTimeline's loadMore, so true requests the
     * page after the stored timeline.
     */
    public void loadFollowListTimeline(boolean isConnection, boolean needToken, String userId, String multipuleKey) {
        fetchTimeline(isConnection, needToken, TargetType.TARGET_FOLLOW_LIST.getCode(), userId, null, null, multipuleKey);
    }

    /**
     * The facility ID is sent only when needToken is true, because the guest request in
     * fetchTimeline has no facility argument.
     */
    public void loadFacilityTimeline(boolean isConnection, boolean needToken, String facilityId, String multipuleKey) {
        fetchTimeline(isConnection, needToken, TargetType.TARGET_FACILITY.getCode(), null, null, facilityId, multipuleKey);
    }

    public void loadGameTimeline(boolean isConnection, boolean needToken, String gameId, String multipuleKey) {
        fetchTimeline(isConnection, needToken, TargetType.TARGET_GAME.getCode(), null, gameId, null, multipuleKey);
    }

    /**
     * Fetches a token and then registers an empathy on the post; a failure at either stage posts
     * an EmpathyResultEvent with only error set. There is no in-progress guard, so each call sends
     * its own request.
     */
    public void registerEmpathy(final String postId) {

        // Built up front so the token callback can subscribe it to the empathy request once the
        // token arrives.
        final rx.Observer<EmpathyEntity> empathySubscriber = new rx.Observer<EmpathyEntity>() {

            @Override
            public void onError(Throwable e) {
                EventBus.getDefault().post(new EmpathyResultEvent(e, null, null, null, null));
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(EmpathyEntity entity) {
                EventBus.getDefault().post(new EmpathyResultEvent(null, entity, postId, entity.empathy_count, entity.post_empathy_flg));
            }
        };

        super.createToken("blog/post/empathy/regist.php")
                .subscribe(new rx.Observer<TokenEntity>() {

                    @Override
                    public void onError(Throwable e) {
                        EventBus.getDefault().post(new EmpathyResultEvent(e, null, null, null, null));
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onNext(TokenEntity tokenEntity) {
                        // A null token response still sends the request, with a null token.
                        String token = tokenEntity == null ? null : tokenEntity.token;

                        ApiClient.getApiService()
                                .blogPostEmpathyRegist(token, postId)
                                .subscribeOn(Schedulers.newThread())
                                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                .subscribe(empathySubscriber);
                    }
                });
    }

    /**
     * Same token-then-request sequence as registerEmpathy, but a second call while a delete is
     * pending is ignored without any event.
     */
    public void deletePost(final String postId) {
        if (isDeleting) {
            return;
        }

        isDeleting = true;

        final rx.Observer<BaseEntity> deleteSubscriber = new rx.Observer<BaseEntity>() {

            @Override
            public void onError(Throwable e) {
                // Clearing the flag on each terminal callback is what lets the next delete go
                // through.
                isDeleting = false;
                EventBus.getDefault().post(new DeleteResultEvent(e, null, postId));
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(BaseEntity entity) {
                isDeleting = false;
                EventBus.getDefault().post(new DeleteResultEvent(null, entity, postId));
            }
        };

        super.createToken("blog/post/delete.php")
                .subscribe(new rx.Observer<TokenEntity>() {

                    @Override
                    public void onError(Throwable e) {
                        isDeleting = false;
                        EventBus.getDefault().post(new DeleteResultEvent(e, null, postId));
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onNext(TokenEntity tokenEntity) {
                        String token = tokenEntity == null ? null : tokenEntity.token;

                        ApiClient.getApiService()
                                .blogPostDelete(token, postId)
                                .subscribeOn(Schedulers.newThread())
                                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                .subscribe(deleteSubscriber);
                    }
                });
    }

    /**
     * Same token-then-request sequence for sharing the post to shareTarget, with no in-progress
     * guard.
     */
    public void sharePost(final String postId, final String shareTarget) {
        final rx.Observer<BaseEntity> shareSubscriber = new rx.Observer<BaseEntity>() {

            @Override
            public void onError(Throwable e) {
                EventBus.getDefault().post(new ShareResultEvent(e, null));
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(BaseEntity baseEntity) {
                EventBus.getDefault().post(new ShareResultEvent(null, baseEntity));
            }
        };

        super.createToken("blog/post/share/regist.php")
                .subscribe(new rx.Observer<TokenEntity>() {

                    @Override
                    public void onError(Throwable e) {
                        EventBus.getDefault().post(new ShareResultEvent(e, null));
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onNext(TokenEntity tokenEntity) {
                        String token = tokenEntity == null ? null : tokenEntity.token;

                        ApiClient.getApiService()
                                .blogPostShareRegist(token, postId, shareTarget)
                                .subscribeOn(Schedulers.newThread())
                                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                .subscribe(shareSubscriber);
                    }
                });
    }

    public void setPost(PostEntity post) {
        this.post = post;
    }

    /**
     * Clears every stored page, key, flag and the post. A request already in flight is not
     * cancelled: its callback still stores its response and posts its event afterwards.
     */
    public void reset() {
        isLoading = false;
        isDeleting = false;

        timeline = null;
        selfTimeline = null;
        commentTimeline = null;
        empathyTimeline = null;
        post = null;

        isSelfLoading = false;
        isCommentLoading = false;
        isEmpathyLoading = false;

        selfNextKey = null;
        commentNextKey = null;
        empathyNextKey = null;
    }

    public TimelineEntity getTimeline() {
        return timeline;
    }

    /**
     * Returns null for a type that has no stored timeline yet and for any type other than the
     * three reaction types.
     */
    public TimelineEntity getTimelineByType(ReactionType type) {
        switch (type) {
            case SELF:
                return selfTimeline;
            case COMMENT:
                return commentTimeline;
            case EMPATHY:
                return empathyTimeline;
            default:
                return null;
        }
    }

    /**
     * Null until fetchTimeline has stored a page.
     */
    public TimelineEntity.TimelineHeaderEntity getHeaderInfo() {
        if (this.timeline == null) {
            return null;
        }
        return this.timeline.header_info;
    }

    /**
     * Reads the key from the general timeline only; the reaction keys come from getNextKeyByType.
     */
    public String getNextKey() {
        if (this.timeline == null) {
            return null;
        }
        return this.timeline.next_key;
    }

    public String getNextKeyByType(ReactionType type) {
        switch (type) {
            case SELF:
                return selfNextKey;
            case COMMENT:
                return commentNextKey;
            case EMPATHY:
                return empathyNextKey;
            default:
                return null;
        }
    }

    public PostEntity getPost() {
        return post;
    }

    /**
     * Reflects fetchTimeline only; reaction loads are reported by isLoadingByType.
     */
    public boolean isTimelineLoading() {
        return isLoading;
    }

    /**
     * Types other than the three reaction types report true, as if a load were running.
     */
    public boolean isLoadingByType(ReactionType type) {
        switch (type) {
            case SELF:
                return isSelfLoading;
            case COMMENT:
                return isCommentLoading;
            case EMPATHY:
                return isEmpathyLoading;
            default:
                return true;
        }
    }

    /**
     * 指定したターゲットのタイムラインを取得する。
     *
     * @param loadMore     追加読み込みするかどうか
     * @param needToken    TOKENを必要とするかどうか
     * @param targetType   取得するタイムラインのタイプ
     * @param multipuleKey マルチプルキー
     */
    public void loadTimelineForTarget(boolean loadMore, boolean needToken, String targetType, String multipuleKey) {
        // Sends no user, game or facility ID, so only the target type and multipuleKey narrow the
        // posts.
        fetchTimeline(loadMore, needToken, targetType, null, null, null, multipuleKey);
    }

    /**
     * 指定したターゲットのタイムラインを取得する。
     *
     * @param loadMore     追加読み込みするかどうか
     * @param needToken    TOKENを必要とするかどうか
     * @param targetType   取得するタイムラインのタイプ
     * @param userId       表示したいユーザID
     * @param gameId       表示したいゲームID
     * @param facilityId   表示したい施設ID
     * @param multipuleKey マルチプルキー
     */
    public void fetchTimeline(final boolean loadMore, boolean needToken, String targetType, String userId, String gameId, String facilityId, String multipuleKey) {
        // Overlapping calls are ignored and post no TimelineFetchEvent.
        if (isLoading) {
            return;
        }

        isLoading = true;

        String key = null;
        // Both early returns below post no event, so a listener waiting on a loadMore hears
        // nothing when there is no timeline or no further page.
        if (loadMore) {
            // 追加読み込みの時
            if (timeline == null) {
                isLoading = false;
                // 初期読み込み時にタイムラインがNULLだった場合
                return;
            }

            key = timeline.next_key;
            if (key == null) {
                isLoading = false;
                // 次の取得は無い
                return;
            }
        }

        rx.Observer<TimelineEntity> subscriber = new rx.Observer<TimelineEntity>() {
            @Override
            public void onNext(TimelineEntity entity) {
                // Clears the guard before posting, as in the reaction loaders, so a listener may
                // request the next page at once.
                isLoading = false;
                // The new page replaces the old one; earlier pages are not kept here.
                timeline = entity;
                EventBus.getDefault().post(new TimelineFetchEvent(null, entity, loadMore));
            }

            @Override
            public void onError(Throwable e) {
                isLoading = false;
                EventBus.getDefault().post(new TimelineFetchEvent(e, null, loadMore));
            }

            @Override
            public void onCompleted() {
            }
        };

        // needToken picks blogPostIndex, which also sends facilityId, over blogPostIndexGuest,
        // which has no facility argument.
        if (needToken) {
            ApiClient.getApiService()
                    .blogPostIndex(
                            "1",
                            targetType,
                            userId,
                            gameId,
                            null,
                            facilityId,
                            null,
                            multipuleKey,
                            key)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        } else {
            ApiClient.getApiService()
                    .blogPostIndexGuest(
                            "1",
                            targetType,
                            userId,
                            gameId,
                            null,
                            multipuleKey,
                            key)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }
    }
}
