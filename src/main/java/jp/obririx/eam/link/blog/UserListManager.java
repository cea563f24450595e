/*
 * Keeps nine paged user lists in memory, one per ActionType, each with its own in-flight flag and
 * next-page cursor. Callers go through load, which dispatches by type to a loader that requests a
 * page on a new thread and handles the reply on the Android main thread. On each reply the
 * matching list is replaced on a fresh load or extended on a next load, and a UserListEvent is
 * posted on the default EventBus so subscribers can read getUsers and getNextKey. Block and
 * share-block register and delete requests first obtain a token through createToken, then call the
 * API with it and post UserRegistEvent or UserDeleteEvent. These four writes share one flag, so
 * only one of them can be in flight at a time, and reset clears every flag, cursor and list.
 */
package jp.obririx.eam.link.blog;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import jp.obririx.eam.link.entities.BaseEntity;
import jp.obririx.eam.link.entities.TokenEntity;
import jp.obririx.eam.link.entities.UserEntity;
import jp.obririx.eam.link.entities.UserListEntity;
import jp.obririx.eam.link.network.ApiClient;
import jp.obririx.eam.link.util.ActionType;

import org.greenrobot.eventbus.EventBus;

import rx.schedulers.Schedulers;

/**
 * Extends BaseTokenRequest to use its createToken, which each block write calls before sending its
 * request. Fields are plain, unsynchronized members; the list loaders write them in onNext and
 * onError, which observeOn moves to the main thread.
 */
public class UserListManager extends BaseTokenRequest {

    /**
     * Posted when a list request ends. On success error is null and entity is the reply; on
     * failure entity is null and error holds the throwable. listType tells subscribers which list
     * in this manager changed.
     */
    public static class UserListEvent {

        public final ActionType listType;
        public final Throwable error;
        /**
         * On success this is the UserListEntity reply, passed in as a BaseEntity.
         */
        public final BaseEntity entity;

        UserListEvent(Throwable error, BaseEntity entity, ActionType listType) {
            this.error = error;
            this.entity = entity;
            this.listType = listType;
        }
    }

    /**
     * Result of registering a block. shared is true for the share-block variant and false for the
     * plain block, so one subscriber can tell them apart.
     */
    public static class UserRegistEvent {
        public final Throwable error;
        public final BaseEntity entity;
        public final boolean shared;

        UserRegistEvent(Throwable error, BaseEntity entity, boolean shared) {
            this.error = error;
            this.entity = entity;
            this.shared = shared;
        }
    }

    /**
     * Result of deleting a block. It carries the position handed to deleteBlockUser back
     * unchanged, so a subscriber can pass shared and position on to removeBlockedUser.
     */
    public static class UserDeleteEvent {
        public final Throwable error;
        public final BaseEntity entity;
        public final boolean shared;
        /**
         * The only constructor always overwrites this default with the caller's position.
         */
        public int position = -1;

        UserDeleteEvent(Throwable error, BaseEntity entity, boolean shared, int position) {
            this.error = error;
            this.entity = entity;
            this.shared = shared;
            this.position = position;
        }
    }

    /**
     * While a type's flag is true, further loads for that type return at once. The flag is cleared
     * only in that type's onNext or onError, or by reset.
     */
    private boolean followLoading = false;
    private boolean facilityLoading = false;
    private boolean profileFollowLoading = false;
    private boolean profileFollowerLoading = false;
    private boolean empathyLoading = false;
    private boolean commentLoading = false;
    private boolean shareLoading = false;
    private boolean blockLoading = false;
    private boolean shareBlockLoading = false;
    // Shared guard for all block register/delete requests
    private boolean registLoading = false;

    /**
     * Cursors copied from each reply's next_key. A null cursor means either nothing has been
     * loaded yet or there is no further page, and in both cases a next load returns without
     * sending a request.
     */
    private String followNextKey = null;
    private String facilityNextKey = null;
    private String profileFollowNextKey = null;
    private String profileFollowerNextKey = null;
    private String empathyNextKey = null;
    private String commentNextKey = null;
    private String shareNextKey = null;
    private String blockNextKey = null;
    private String shareBlockNextKey = null;

    /**
     * Each list stays null until the first successful reply for its type. getUsers hands these
     * lists out directly, so callers see later changes made to them.
     */
    private List<UserEntity> followList;
    private List<UserEntity> facilityUserList;
    private List<UserEntity> profileFollowList;
    private List<UserEntity> profileFollowerList;
    private List<UserEntity> empathyList;
    private List<UserEntity> commentList;
    private List<UserEntity> shareList;
    private List<UserEntity> blockList;
    private List<UserEntity> shareBlockList;

    /**
     * Fetches users who commented on contentId. With next false it sends a null key and the reply
     * replaces the list; with next true it sends commentNextKey and the reply is appended.
     * Example: a first page brings 20 users and next_key "k2", then a next load sends "k2",
     * appends 20 more to make 40, and stores the new next_key.
     */
    private void loadComments(final boolean next, String contentId) {
        if (commentLoading) {
            return;
        }

        // The flag is set before the cursor check, so the early return below has to clear it again
        // or the type would stay blocked.
        commentLoading = true;

        String key = null;
        if (next) {
            key = commentNextKey;
            // With no cursor there is nothing to fetch. No request is made and no event is posted.
            if (key == null) {
                commentLoading = false;
                return;
            }
        }

        // The request is subscribed on a new thread, and the reply is delivered on the main thread
        // where onNext and onError update state.
        ApiClient.getApiService().blogPostCommentUserIndex(contentId, key)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserListEntity>() {
                    @Override
                    public void onNext(UserListEntity entity) {
                        commentLoading = false;
                        // The cursor is stored before the list check, so a reply without a list
                        // still advances paging or ends it.
                        commentNextKey = entity.next_key;

                        if (commentList == null) {
                            commentList = new ArrayList<>();
                        }

                        // A null list in the reply leaves existing entries untouched, even on a
                        // fresh load. clear runs only when a list arrived and next is false.
                        if (entity.post_comment_list != null) {
                            if (!next) {
                                commentList.clear();
                            }
                            commentList.addAll(entity.post_comment_list);
                        }

                        // Posted even when the reply carried no list, so listeners learn the
                        // request ended.
                        EventBus.getDefault().post(new UserListEvent(null, entity, ActionType.COMMENT));
                    }

                    @Override
                    public void onError(Throwable e) {
                        commentLoading = false;
                        // On failure the cursor and list keep their previous values, so a later
                        // next load retries from the same key.
                        EventBus.getDefault().post(new UserListEvent(e, null, ActionType.COMMENT));
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    /**
     * Same flow as loadComments, but for empathy users on contentId. It reads post_empathy_list,
     * fills empathyList and posts EMPATHY events.
     */
    private void loadEmpathies(final boolean next, String contentId) {
        if (empathyLoading) {
            return;
        }

        // Set before the cursor check, so the early return clears it again.
        empathyLoading = true;

        String key = null;
        if (next) {
            key = empathyNextKey;
            if (key == null) {
                empathyLoading = false;
                return;
            }
        }

        ApiClient.getApiService().blogPostEmpathyIndex(contentId, key)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserListEntity>() {
                    @Override
                    public void onNext(UserListEntity entity) {
                        empathyLoading = false;
                        empathyNextKey = entity.next_key;

                        if (empathyList == null) {
                            empathyList = new ArrayList<>();
                        }

                        // A reply with a null post_empathy_list keeps the current list but still
                        // updates the cursor and posts an event.
                        if (entity.post_empathy_list != null) {
                            if (!next) {
                                empathyList.clear();
                            }
                            empathyList.addAll(entity.post_empathy_list);
                        }

                        EventBus.getDefault().post(new UserListEvent(null, entity, ActionType.EMPATHY));
                    }

                    @Override
                    public void onError(Throwable e) {
                        empathyLoading = false;
                        EventBus.getDefault().post(new UserListEvent(e, null, ActionType.EMPATHY));
                    }

                    @Override
                    public void onCompleted() {
                    }
                });

    }

    /**
     * Same flow as loadComments, but for users who shared contentId. It reads
     * post_share_user_list, fills shareList and posts SHARE events.
     */
    private void loadShares(final boolean next, String contentId) {
        if (shareLoading) {
            return;
        }

        shareLoading = true;

        String key = null;
        if (next) {
            key = shareNextKey;
            if (key == null) {
                shareLoading = false;
                return;
            }
        }

        ApiClient.getApiService().blogPostShareUserIndex(contentId, key)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserListEntity>() {
                    @Override
                    public void onNext(UserListEntity entity) {
                        shareLoading = false;
                        shareNextKey = entity.next_key;

                        if (shareList == null) {
                            shareList = new ArrayList<>();
                        }

                        // The list is cleared only when the reply has a list and this is a fresh
                        // load, so a fresh load that returns no list leaves the old entries in
                        // place.
                        if (entity.post_share_user_list != null) {
                            if (!next) {
                                shareList.clear();
                            }
                            shareList.addAll(entity.post_share_user_list);
                        }

                        EventBus.getDefault().post(new UserListEvent(null, entity, ActionType.SHARE));
                    }

                    @Override
                    public void onError(Throwable e) {
                        shareLoading = false;
                        EventBus.getDefault().post(new UserListEvent(e, null, ActionType.SHARE));
                    }

                    @Override
                    public void onCompleted() {
                    }
                });

    }

    /**
     * Pages the follows of userId, reading the reply's follows field into profileFollowList and
     * posting PROFILE_FOLLOW events.
     */
    private void loadProfileFollows(final boolean next, String userId) {
        if (profileFollowLoading) {
            return;
        }

        profileFollowLoading = true;

        String key = null;
        if (next) {
            key = profileFollowNextKey;
            if (key == null) {
                profileFollowLoading = false;
                return;
            }
        }

        // This check comes after the cursor step. A null or empty userId returns with no request
        // and no event, for fresh and next loads alike, and the flag is cleared first so later
        // calls still run.
        if (TextUtils.isEmpty(userId)) {
            profileFollowLoading = false;
            return;
        }

        ApiClient.getApiService().blogProfileFollowIndex(userId, key)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserListEntity>() {
                    @Override
                    public void onNext(UserListEntity entity) {
                        profileFollowLoading = false;
                        profileFollowNextKey = entity.next_key;

                        if (profileFollowList == null) {
                            profileFollowList = new ArrayList<>();
                        }

                        // Replace-or-append as in the other loaders, keyed on next.
                        if (entity.follows != null) {
                            if (!next) {
                                profileFollowList.clear();
                            }
                            profileFollowList.addAll(entity.follows);
                        }

                        EventBus.getDefault().post(new UserListEvent(null, entity, ActionType.PROFILE_FOLLOW));
                    }

                    @Override
                    public void onError(Throwable e) {
                        profileFollowLoading = false;
                        EventBus.getDefault().post(new UserListEvent(e, null, ActionType.PROFILE_FOLLOW));
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    /**
     * Pages the followers of userId, reading the reply's followers field into profileFollowerList
     * and posting PROFILE_FOLLOWER events.
     */
    private void loadProfileFollowers(final boolean next, String userId) {
        if (profileFollowerLoading) {
            return;
        }

        profileFollowerLoading = true;

        String key = null;
        if (next) {
            key = profileFollowerNextKey;
            if (key == null) {
                profileFollowerLoading = false;
                return;
            }
        }

        // An empty or null userId ends the call silently, with the flag cleared so a later load
        // with a valid id can proceed.
        if (TextUtils.isEmpty(userId)) {
            profileFollowerLoading = false;
            return;
        }

        ApiClient.getApiService().blogProfileFollowerIndex(userId, key)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserListEntity>() {
                    @Override
                    public void onNext(UserListEntity entity) {
                        profileFollowerLoading = false;
                        profileFollowerNextKey = entity.next_key;

                        if (profileFollowerList == null) {
                            profileFollowerList = new ArrayList<>();
                        }
                        if (entity.followers != null) {
                            if (!next) {
                                profileFollowerList.clear();
                            }
                            profileFollowerList.addAll(entity.followers);
                        }
                        EventBus.getDefault().post(new UserListEvent(null, entity, ActionType.PROFILE_FOLLOWER));
                    }

                    @Override
                    public void onError(Throwable e) {
                        profileFollowerLoading = false;
                        EventBus.getDefault().post(new UserListEvent(e, null, ActionType.PROFILE_FOLLOWER));
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    /**
     * Searches profiles by keyword, paging through facilityNextKey and filling facilityUserList
     * from profile_list. keyword is forwarded without an emptiness check.
     */
    private void loadFacilityUsers(final boolean next, String keyword) {
        if (facilityLoading) {
            return;
        }

        facilityLoading = true;

        String key = null;
        if (next) {
            key = facilityNextKey;
            if (key == null) {
                facilityLoading = false;
                return;
            }
        }
        ApiClient.getApiService().blogProfileFacilitySearch(keyword, key)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserListEntity>() {
                    @Override
                    public void onNext(UserListEntity entity) {
                        facilityLoading = false;
                        // This cursor is read only here; getNextKey has no FACILITY_USER case.
                        facilityNextKey = entity.next_key;

                        if (facilityUserList == null) {
                            facilityUserList = new ArrayList<>();
                        }
                        if (entity.profile_list != null) {
                            if (!next) {
                                facilityUserList.clear();
                            }
                            facilityUserList.addAll(entity.profile_list);
                        }

                        EventBus.getDefault().post(new UserListEvent(null, entity, ActionType.FACILITY_USER));
                    }

                    @Override
                    public void onError(Throwable e) {
                        facilityLoading = false;
                        EventBus.getDefault().post(new UserListEvent(e, null, ActionType.FACILITY_USER));
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }


    /**
     * Pages follow_list for userId into followList and posts FOLLOW_USER events. userId is
     * forwarded without an emptiness check.
     */
    private void loadFollows(final boolean next, String userId) {
        if (followLoading) {
            return;
        }

        followLoading = true;

        String key = null;
        if (next) {
            key = followNextKey;
            if (key == null) {
                followLoading = false;
                return;
            }
        }
        ApiClient.getApiService().blogFollowIndex(userId, key)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserListEntity>() {
                    @Override
                    public void onNext(UserListEntity entity) {
                        followLoading = false;
                        followNextKey = entity.next_key;

                        if (followList == null) {
                            followList = new ArrayList<>();
                        }
                        if (entity.follow_list != null) {
                            if (!next) {
                                followList.clear();
                            }
                            followList.addAll(entity.follow_list);
                        }

                        EventBus.getDefault().post(new UserListEvent(null, entity, ActionType.FOLLOW_USER));
                    }

                    @Override
                    public void onError(Throwable e) {
                        followLoading = false;
                        EventBus.getDefault().post(new UserListEvent(e, null, ActionType.FOLLOW_USER));
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    /**
     * Pages the block list. Only the cursor is sent, with no user or content id.
     */
    private void loadBlocks(final boolean next) {
        if (blockLoading) {
            return;
        }

        blockLoading = true;

        String key = null;
        if (next) {
            key = blockNextKey;
            if (key == null) {
                blockLoading = false;
                return;
            }
        }

        ApiClient.getApiService().userBlockIndex(key)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserListEntity>() {
                    @Override
                    public void onNext(UserListEntity entity) {
                        blockLoading = false;
                        blockNextKey = entity.next_key;

                        if (blockList == null) {
                            blockList = new ArrayList<>();
                        }
                        // block_list fills blockList, with replace-or-append chosen by next.
                        if (entity.block_list != null) {
                            if (!next) {
                                blockList.clear();
                            }
                            blockList.addAll(entity.block_list);
                        }

                        EventBus.getDefault().post(new UserListEvent(null, entity, ActionType.BLOCK));
                    }

                    @Override
                    public void onError(Throwable e) {
                        blockLoading = false;
                        EventBus.getDefault().post(new UserListEvent(e, null, ActionType.BLOCK));
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    /**
     * Pages the share-block list. The reply also carries its users in block_list, but they are
     * stored in shareBlockList and reported as SHARE_BLOCK.
     */
    private void loadShareBlocks(final boolean next) {
        if (shareBlockLoading) {
            return;
        }

        shareBlockLoading = true;

        String key = null;
        if (next) {
            key = shareBlockNextKey;
            if (key == null) {
                shareBlockLoading = false;
                return;
            }
        }

        ApiClient.getApiService().userShareBlockIndex(key)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserListEntity>() {
                    @Override
                    public void onNext(UserListEntity entity) {
                        shareBlockLoading = false;
                        shareBlockNextKey = entity.next_key;

                        if (shareBlockList == null) {
                            shareBlockList = new ArrayList<>();
                        }
                        if (entity.block_list != null) {
                            if (!next) {
                                shareBlockList.clear();
                            }
                            shareBlockList.addAll(entity.block_list);
                        }

                        EventBus.getDefault().post(new UserListEvent(null, entity, ActionType.SHARE_BLOCK));
                    }

                    @Override
                    public void onError(Throwable e) {
                        shareBlockLoading = false;
                        EventBus.getDefault().post(new UserListEvent(e, null, ActionType.SHARE_BLOCK));
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }


    /**
     * Deletes the block on userId in two steps: it calls createToken for the delete path, then
     * calls userBlockDelete with that token. The UserDeleteEvent, with shared set to false, comes
     * from a failed token step or from the delete reply, and registLoading is cleared at that same
     * point. While any block write is in flight this call returns with no event.
     */
    private void deleteBlock(String userId, final int position) {
        if (registLoading) {
            return;
        }
        registLoading = true;
        // Built up front so the token observer's onNext can subscribe it to the delete request.
        // Its onNext and onError end the shared write flag.
        final Observer<BaseEntity> callback = new Observer<BaseEntity>() {
            @Override
            public void onNext(BaseEntity entity) {
                registLoading = false;
                EventBus.getDefault().post(new UserDeleteEvent(null, entity, false, position));
            }

            @Override
            public void onError(Throwable e) {
                registLoading = false;
                EventBus.getDefault().post(new UserDeleteEvent(e, null, false, position));
            }

            @Override
            public void onCompleted() {
            }
        };

        // Each of the four write methods passes its own path to createToken.
        super.createToken("user/block/delete.php")
                .subscribe(new Observer<TokenEntity>() {
                    @Override
                    public void onError(Throwable e) {
                        registLoading = false;
                        EventBus.getDefault().post(new UserDeleteEvent(e, null, false, position));
                    }

                    @Override
                    public void onNext(TokenEntity tokenEntity) {
                        // A null TokenEntity does not stop the request; a null token is passed on
                        // to the API call.
                        String token = (tokenEntity == null) ? null : tokenEntity.token;
                        // userId is captured by the inner class, which works because the parameter
                        // is never reassigned.
                        ApiClient.getApiService().userBlockDelete(token, userId)
                                .subscribeOn(Schedulers.newThread())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(callback);
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    /**
     * Registers a block on userId with the same token-then-write flow as deleteBlock. It posts
     * UserRegistEvent with shared false and no position, and it changes neither local list.
     */
    private void registBlock(String userId) {
        if (registLoading) {
            return;
        }
        registLoading = true;
        final Observer<BaseEntity> callback = new Observer<BaseEntity>() {
            @Override
            public void onNext(BaseEntity entity) {
                registLoading = false;
                EventBus.getDefault().post(new UserRegistEvent(null, entity, false));
            }

            @Override
            public void onError(Throwable e) {
                registLoading = false;
                EventBus.getDefault().post(new UserRegistEvent(e, null, false));
            }

            @Override
            public void onCompleted() {
            }
        };

        // Tokens are requested for the register path here, and for the delete path in deleteBlock.
        super.createToken("user/block/regist.php")
                .subscribe(new Observer<TokenEntity>() {
                    @Override
                    public void onNext(TokenEntity tokenEntity) {
                        String token = (tokenEntity == null) ? null : tokenEntity.token;
                        ApiClient.getApiService().userBlockRegist(token, userId)
                                .subscribeOn(Schedulers.newThread())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(callback);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The flag must be cleared here as well, since callback never runs when
                        // the token step fails.
                        registLoading = false;
                        EventBus.getDefault().post(new UserRegistEvent(e, null, false));
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    /**
     * Share-block twin of deleteBlock. It uses the share-block delete path and
     * userShareBlockDelete, and it posts UserDeleteEvent with shared set to true and the caller's
     * position.
     */
    private void deleteShareBlock(String userId, final int position) {
        if (registLoading) {
            return;
        }
        // Shares registLoading with the plain block writes, so a plain block request in flight
        // also stops this one.
        registLoading = true;
        final Observer<BaseEntity> callback = new Observer<BaseEntity>() {
            @Override
            public void onNext(BaseEntity entity) {
                registLoading = false;
                EventBus.getDefault().post(new UserDeleteEvent(null, entity, true, position));
            }

            @Override
            public void onError(Throwable e) {
                registLoading = false;
                EventBus.getDefault().post(new UserDeleteEvent(e, null, true, position));
            }

            @Override
            public void onCompleted() {
            }
        };

        super.createToken("user/shareBlock/delete.php")
                .subscribe(new Observer<TokenEntity>() {
                    @Override
                    public void onError(Throwable e) {
                        registLoading = false;
                        EventBus.getDefault().post(new UserDeleteEvent(e, null, true, position));
                    }

                    @Override
                    public void onNext(TokenEntity tokenEntity) {
                        String token = (tokenEntity == null) ? null : tokenEntity.token;
                        ApiClient.getApiService().userShareBlockDelete(token, userId)
                                .subscribeOn(Schedulers.newThread())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(callback);
                    }

                    @Override
                    public void onCompleted() {
                    }
                });

    }

    /**
     * Share-block twin of registBlock. It uses the share-block register path and
     * userShareBlockRegist, and it posts UserRegistEvent with shared set to true.
     */
    private void registShareBlock(String userId) {
        if (registLoading) {
            return;
        }
        registLoading = true;
        final Observer<BaseEntity> callback = new Observer<BaseEntity>() {
            @Override
            public void onNext(BaseEntity entity) {
                registLoading = false;
                EventBus.getDefault().post(new UserRegistEvent(null, entity, true));
            }

            @Override
            public void onError(Throwable e) {
                registLoading = false;
                EventBus.getDefault().post(new UserRegistEvent(e, null, true));
            }

            @Override
            public void onCompleted() {
            }
        };

        super.createToken("user/shareBlock/regist.php")
                .subscribe(new Observer<TokenEntity>() {
                    @Override
                    public void onNext(TokenEntity tokenEntity) {
                        String token = (tokenEntity == null) ? null : tokenEntity.token;
                        // The write is sent from inside the token observer, so it never starts
                        // before a token reply arrives.
                        ApiClient.getApiService().userShareBlockRegist(token, userId)
                                .subscribeOn(Schedulers.newThread())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(callback);
                    }

                    @Override
                    public void onError(Throwable e) {
                        registLoading = false;
                        EventBus.getDefault().post(new UserRegistEvent(e, null, true));
                    }

                    @Override
                    public void onCompleted() {
                    }
                });

    }

    /**
     * Returns every type to its initial state: flags false, cursors null and lists null. Requests
     * already in flight still run their callbacks afterwards and write into these fields; a
     * fresh-load reply that arrives after reset creates a new list from that page.
     */
    public void reset() {
        followLoading = false;
        facilityLoading = false;
        profileFollowLoading = false;
        profileFollowerLoading = false;
        empathyLoading = false;
        commentLoading = false;
        shareLoading = false;
        blockLoading = false;
        shareBlockLoading = false;

        // Clearing this lets a new block write start even if an earlier one has not answered yet.
        registLoading = false;

        followNextKey = null;
        facilityNextKey = null;
        profileFollowNextKey = null;
        profileFollowerNextKey = null;
        empathyNextKey = null;
        commentNextKey = null;
        shareNextKey = null;
        blockNextKey = null;
        shareBlockNextKey = null;

        followList = null;
        facilityUserList = null;
        profileFollowList = null;
        profileFollowerList = null;
        empathyList = null;
        commentList = null;
        shareList = null;
        blockList = null;
        shareBlockList = null;
    }

    /**
     * Returns the list held for the type, which is null before its first successful load or after
     * reset. listType must not be null, because a switch on a null enum throws
     * NullPointerException.
     */
    public List<UserEntity> getUsers(ActionType listType) {
        switch (listType) {
            case FOLLOW_USER:
                return followList;
            case PROFILE_FOLLOW:
                return profileFollowList;
            case PROFILE_FOLLOWER:
                return profileFollowerList;
            case EMPATHY:
                return empathyList;
            case COMMENT:
                return commentList;
            case SHARE:
                return shareList;
            case BLOCK:
                return blockList;
            case SHARE_BLOCK:
                return shareBlockList;
            case FACILITY_USER:
                return facilityUserList;
            // Any ActionType not listed gets null.
            default:
                break;
        }
        return null;
    }

    /**
     * Returns the stored cursor, where null means no further page is known. FACILITY_USER is not
     * among the cases, so it gets null whatever facilityNextKey holds.
     */
    public String getNextKey(ActionType listType) {
        switch (listType) {
            case FOLLOW_USER:
                return followNextKey;
            case PROFILE_FOLLOW:
                return profileFollowNextKey;
            case PROFILE_FOLLOWER:
                return profileFollowerNextKey;
            case EMPATHY:
                return empathyNextKey;
            case COMMENT:
                return commentNextKey;
            case SHARE:
                return shareNextKey;
            case BLOCK:
                return blockNextKey;
            case SHARE_BLOCK:
                return shareBlockNextKey;
            default:
                break;
        }
        return null;
    }

    /**
     * Reports the in-flight flag of a list type. FACILITY_USER and the shared block-write flag are
     * not reported, so both give false here.
     */
    public boolean isLoading(ActionType type) {
        switch (type) {
            case FOLLOW_USER:
                return followLoading;
            case PROFILE_FOLLOW:
                return profileFollowLoading;
            case PROFILE_FOLLOWER:
                return profileFollowerLoading;
            case EMPATHY:
                return empathyLoading;
            case COMMENT:
                return commentLoading;
            case SHARE:
                return shareLoading;
            case BLOCK:
                return blockLoading;
            case SHARE_BLOCK:
                return shareBlockLoading;
            default:
                break;
        }
        return false;
    }

    /**
     * Entry point for all list fetches. keyword is passed on as the contentId, userId or search
     * keyword of the chosen loader and is ignored for BLOCK and SHARE_BLOCK. Results arrive only
     * through UserListEvent, and a call that is skipped posts nothing.
     */
    public void load(boolean next, String keyword, ActionType type) {
        // This guard is needed because the switch below would throw on a null type. A type with no
        // case does nothing.
        if (type == null) {
            return;
        }
        switch (type) {
            case FOLLOW_USER:
                loadFollows(next, keyword);
                break;
            case PROFILE_FOLLOW:
                loadProfileFollows(next, keyword);
                break;
            case PROFILE_FOLLOWER:
                loadProfileFollowers(next, keyword);
                break;
            case EMPATHY:
                loadEmpathies(next, keyword);
                break;
            case COMMENT:
                loadComments(next, keyword);
                break;
            case SHARE:
                loadShares(next, keyword);
                break;
            case BLOCK:
                loadBlocks(next);
                break;
            case SHARE_BLOCK:
                loadShareBlocks(next);
                break;

            case FACILITY_USER:
                loadFacilityUsers(next, keyword);
                break;
        }
    }

    /**
     * Drops one row from the local block or share-block list without any request. Positions at or
     * beyond the size are ignored: with 3 entries, position 3 returns and position 2 removes the
     * last one. Only the upper bound is checked, so callers pass a non-negative index.
     */
    public void removeBlockedUser(boolean sharedBlock, int position) {
        if (sharedBlock) {
            if (shareBlockList == null || shareBlockList.isEmpty()) {
                return;
            }
            if (shareBlockList.size() <= position) {
                return;
            }
            shareBlockList.remove(position);
        } else {
            if (blockList == null) {
                return;
            }
            // An empty list falls through with nothing removed, with the same effect as the early
            // return in the shared branch.
            if (!blockList.isEmpty()) {
                if (blockList.size() <= position) {
                    return;
                } else {
                    blockList.remove(position);
                }
            }
        }
    }

    /**
     * Sends a share-block or block delete. position is not used here except to be passed back in
     * UserDeleteEvent, and neither local list is changed until removeBlockedUser is called.
     */
    public void deleteBlockUser(String userId, boolean sharedBlock, int position) {
        if (sharedBlock) {
            deleteShareBlock(userId, position);
        } else {
            deleteBlock(userId, position);
        }
    }

    /**
     * Sends a share-block or block register. Neither path adds the user to blockList or
     * shareBlockList; those lists change only through the loaders.
     */
    public void registBlockUser(String userId, boolean sharedBlock) {
        if (sharedBlock) {
            registShareBlock(userId);
        } else {
            registBlock(userId);
        }
    }

}
