/*
 * Drives one blog post screen: it fetches a post's detail and paged comments, deletes comments and
 * posts, and registers comments, keeping the latest detail and comment page in fields. Each
 * request kind has its own busy flag, so a repeat call does nothing until the earlier request's
 * callback clears the flag. Network calls run on a new thread and deliver on the Android main
 * thread. Results and errors go out as event objects on the default EventBus and are not returned.
 * The three write operations first get a token through the inherited createToken and make the API
 * call only inside that token's onNext.
 */
package jp.obririx.eam.link.blog;

import java.util.ArrayList;
import java.util.List;

import jp.obririx.eam.link.entities.BaseEntity;
import jp.obririx.eam.link.entities.PostDetailCommentEntity;
import jp.obririx.eam.link.entities.PostDetailEntity;
import jp.obririx.eam.link.entities.PostEntity;
import jp.obririx.eam.link.entities.TokenEntity;
import jp.obririx.eam.link.network.ApiClient;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BlogPostManager extends BaseTokenRequest {
    /**
     * Busy flags, one per request kind. Each is set when its request starts and cleared in that
     * request's onNext or onError, so calls of the same kind cannot overlap while different kinds
     * can run together.
     */
    private boolean detailLoading = false;
    private boolean commentLoading = false;
    private boolean postDeleting = false;
    private boolean commentDeleting = false;
    private boolean commentRegistering = false;
    /**
     * Last successful detail response, read by getPost, getPostDetail and isOpenQuestion; null
     * until a response arrives and again after reset.
     */
    private PostDetailEntity postDetail = null;
    /**
     * Last comment page received. Its next_key drives paging in loadComments, and each new page
     * replaces it rather than being merged into it.
     */
    private PostDetailCommentEntity commentPage = null;

    /**
     * Clearing a busy flag while its request is still in flight lets a new call start, and the old
     * request's callback will still write its result into these fields.
     */
    public void reset() {
        detailLoading = false;
        commentLoading = false;
        postDeleting = false;
        commentDeleting = false;
        commentRegistering = false;
        postDetail = null;
        commentPage = null;
    }

    // 投稿情報を取得

    public PostEntity getPost() {
        // Builds the post from the cached detail by copying the question fields onto post_info.
        // This changes the cached post_info object itself, so repeated calls return the same
        // instance; a post without question_info returns post_info unchanged.
        if (postDetail == null) { return null; }
        PostDetailEntity.QuestionEntity questionInfo = postDetail.question_info;
        if (questionInfo == null) { return postDetail.post_info; }

        PostEntity post = postDetail.post_info;
        post.anonymous_flg = questionInfo.anonymous_flg;
        post.question_end_elapsed = questionInfo.question_end_elapsed;
        post.answer_status = questionInfo.answer_status;

        List<PostDetailEntity.AnswerEntity> answerList = questionInfo.answer_list;
        // Example: answers A, B and C give question_info [A, B] and question_balance_count 3. A
        // single answer leaves question_info as it was and sets the count to 1. A null or empty
        // list changes neither field.
        if ((answerList != null) && (questionInfo.answer_list.size() > 0)) {
            if (questionInfo.answer_list.size() > 1) {
                List<String> choices = new ArrayList<>();
                choices.add(questionInfo.answer_list.get(0).answer_string);
                choices.add(questionInfo.answer_list.get(1).answer_string);
                post.question_info = choices;
            }

            post.question_balance_count = questionInfo.answer_list.size();
        }

        return post;
    }

    public jp.obririx.eam.link.entities.PostDetailEntity getPostDetail() {
        return postDetail;
    }

    public PostDetailCommentEntity getCommentPage() {
        return commentPage;
    }

    /**
     * Null both before any page has loaded and when the last page came back without a next key.
     */
    public String getNextKey() {
        if (commentPage == null) { return null; }
        return commentPage.next_key;
    }

    public boolean isCommentLoading() {
        return commentLoading;
    }

    public boolean isOpenQuestion() {
        // A question counts as open only when answer_status and question_status are both the
        // string "0"; a missing detail or question block counts as not open.
        if (postDetail == null) { return false; }
        PostDetailEntity.QuestionEntity questionInfo = postDetail.question_info;
        if (questionInfo == null) { return false; }
        return (("0".equals(questionInfo.answer_status)) && ("0".equals(postDetail.question_info.question_status)));
    }

    // 投稿詳細の取得

    public void loadPostDetail(boolean loggedIn, String postId, String otherUserId) {
        // A call made while a detail request is pending is dropped, and no event is posted for it.
        if (detailLoading) { return; }
        detailLoading = true;

        final Subscriber<PostDetailEntity> subscriber = new Subscriber<PostDetailEntity>() {
            @Override
            public void onCompleted() {
                // no handling
            }

            @Override
            public void onError(Throwable e) {
                detailLoading = false;
                EventBus.getDefault().post(new PostDetailEvent(e, null));
            }

            @Override
            public void onNext(PostDetailEntity postDetailEntity) {
                // The cache is updated before the flag is cleared and the event is posted, so a
                // handler that calls getPost or getPostDetail sees the new detail.
                postDetail = postDetailEntity;

                detailLoading = false;
                EventBus.getDefault().post(new PostDetailEvent(null, postDetailEntity));
            }
        };

        // Logged-in users hit the endpoint with otherUserId; guests use the guest endpoint, which
        // takes only the post id.
        if (loggedIn) {
            ApiClient.getApiService().blogPostDetail(postId, otherUserId)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        } else {
            ApiClient.getApiService().blogPostDetailGuest(postId)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }
    }

    public void loadComments(final boolean append, boolean loggedIn, String postId, String otherUserId) {
        if (commentLoading) { return; }
        commentLoading = true;

        String nextKey = null;
        // Appending needs the key from the previous page. With no cached page, or with a null
        // next_key, the flag is reset and the method returns with no request and no event, which
        // is how the end of the list is handled.
        if (append) {
            if (commentPage == null) { commentLoading = false; return; }

            nextKey = commentPage.next_key;
            if (nextKey == null) { commentLoading = false; return; }
        }

        final Subscriber<PostDetailCommentEntity> subscriber = new Subscriber<PostDetailCommentEntity>() {
            @Override
            public void onCompleted() {
                // no handling
            }

            @Override
            public void onError(Throwable e) {
                commentLoading = false;
                EventBus.getDefault().post(new CommentIndexEvent(e, null, append));
            }

            @Override
            public void onNext(PostDetailCommentEntity postDetailCommentEntity) {
                commentLoading = false;
                // The new page replaces the cached one, so after an append only the latest page
                // and its next_key are held here. The event's append flag tells listeners whether
                // to add the entries or replace the list.
                commentPage = postDetailCommentEntity;
                EventBus.getDefault().post(new CommentIndexEvent(null, postDetailCommentEntity, append));
            }
        };

        // Both branches pass otherUserId and nextKey; a null nextKey asks for the first page.
        if (loggedIn) {
            ApiClient.getApiService().blogPostCommentIndex(postId, otherUserId, nextKey)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        } else {
            ApiClient.getApiService().blogPostCommentIndexGuest(postId, otherUserId, nextKey)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }
    }

    // コメントの削除

    public void deleteComment(final String commentId) {
        if (commentDeleting) { return; }
        commentDeleting = true;

        // Handles the result of the delete API call; it is subscribed only after a token arrives.
        final Subscriber<jp.obririx.eam.link.entities.BaseEntity> deleteCommentSubscriber = new Subscriber<BaseEntity>() {
            @Override
            public void onCompleted() {
                // no handling
            }

            @Override
            public void onError(Throwable e) {
                commentDeleting = false;
                EventBus.getDefault().post(new CommentResultEvent(e, null));
            }

            @Override
            public void onNext(BaseEntity baseEntity) {
                commentDeleting = false;
                EventBus.getDefault().post(new CommentResultEvent(null, baseEntity));
            }
        };

        // A token for the delete endpoint path is requested first, and the delete call is issued
        // inside its onNext.
        super.createToken("blog/post/comment/delete.php").subscribe(new Subscriber<TokenEntity>() {
            @Override
            public void onNext(jp.obririx.eam.link.entities.TokenEntity tokenEntity) {
                // A null token entity becomes a null token, and the request still goes out.
                String token = (tokenEntity == null) ? null : tokenEntity.token;

                ApiClient.getApiService().blogPostCommentDelete(token, commentId)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(deleteCommentSubscriber);
            }

            @Override
            public void onError(Throwable e) {
                // A token failure is reported with the same CommentResultEvent as an API failure,
                // so listeners cannot tell which step failed.
                commentDeleting = false;
                EventBus.getDefault().post(new CommentResultEvent(e, null));
            }

            @Override
            public void onCompleted() {
                // no handling
            }
        });
    }

    // コメントの登録

    public void registerComment(final String commentId, final String content) {
        // Follows the same token-then-call sequence as deleteComment and reports through the same
        // CommentResultEvent, so a listener has to remember which of the two operations it
        // started.
        if (commentRegistering) { return; }
        commentRegistering = true;

        final Subscriber<jp.obririx.eam.link.entities.BaseEntity> registerCommentSubscriber = new Subscriber<BaseEntity>() {
            @Override
            public void onCompleted() {
                // no handling
            }

            @Override
            public void onError(Throwable e) {
                commentRegistering = false;
                EventBus.getDefault().post(new CommentResultEvent(e, null));
            }

            @Override
            public void onNext(BaseEntity baseEntity) {
                commentRegistering = false;
                EventBus.getDefault().post(new CommentResultEvent(null, baseEntity));
            }
        };

        super.createToken("blog/post/comment/regist.php").subscribe(new Subscriber<TokenEntity>() {
            @Override
            public void onNext(final jp.obririx.eam.link.entities.TokenEntity tokenEntity) {
                String token = (tokenEntity == null) ? null : tokenEntity.token;

                ApiClient.getApiService().blogPostCommentRegist(token, commentId, content)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(registerCommentSubscriber);
            }

            @Override
            public void onError(Throwable e) {
                commentRegistering = false;
                EventBus.getDefault().post(new CommentResultEvent(e, null));
            }

            @Override
            public void onCompleted() {
                // no handling
            }
        });
    }

    // 投稿を削除

    public void deletePost(final String postId) {
        // This flag is separate from the comment flags, so a post delete can run while a comment
        // operation is pending.
        if (postDeleting) { return; }
        postDeleting = true;

        final Subscriber<jp.obririx.eam.link.entities.BaseEntity> deletePostSubscriber = new Subscriber<BaseEntity>() {
            @Override
            public void onCompleted() {
                // no handling
            }

            @Override
            public void onError(Throwable e) {
                postDeleting = false;
                EventBus.getDefault().post(new PostDeleteEvent(e, null));
            }

            @Override
            public void onNext(BaseEntity baseEntity) {
                postDeleting = false;
                EventBus.getDefault().post(new PostDeleteEvent(null, baseEntity));
            }
        };

        super.createToken("blog/post/delete.php").subscribe(new Subscriber<TokenEntity>() {
            @Override
            public void onNext(jp.obririx.eam.link.entities.TokenEntity tokenEntity) {
                String token = (tokenEntity == null) ? null : tokenEntity.token;
                ApiClient.getApiService().blogPostDelete(token, postId)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(deletePostSubscriber);
            }

            @Override
            public void onError(Throwable e) {
                postDeleting = false;
                EventBus.getDefault().post(new PostDeleteEvent(e, null));
            }

            @Override
            public void onCompleted() {
                // no handling
            }
        });
    }

    // Event

    public static class PostDetailEvent {
        /**
         * On failure error is set and entity is null; on success error is null and entity holds
         * the received detail, typed as BaseEntity.
         */
        public final Throwable error;
        public final BaseEntity entity;

        private PostDetailEvent(Throwable error, BaseEntity entity) {
            this.error = error;
            this.entity = entity;
        }
    }

    public static class CommentIndexEvent {
        public final Throwable error;
        public final BaseEntity entity;
        /**
         * Echoes the append argument of the loadComments call that produced this event.
         */
        public final boolean append;

        private CommentIndexEvent(Throwable error, BaseEntity entity, boolean append) {
            this.error = error;
            this.entity = entity;
            this.append = append;
        }
    }

    /**
     * Shared by comment delete and comment register, for both token failures and API results.
     */
    public static class CommentResultEvent {
        public final Throwable error;
        public final BaseEntity entity;

        private CommentResultEvent(Throwable error, BaseEntity entity) {
            this.error = error;
            this.entity = entity;
        }
    }

    public static class PostDeleteEvent {
        public final Throwable error;
        public final BaseEntity entity;

        private PostDeleteEvent(Throwable error, BaseEntity entity) {
            this.error = error;
            this.entity = entity;
        }
    }
}
