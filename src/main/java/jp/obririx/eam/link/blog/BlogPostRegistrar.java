/*
 * Gathers the settings for composing or editing a blog post in mutable fields and then sends them
 * as a multipart upload. Callers fill the fields through the setters, or through setPostTarget and
 * setEditTarget, which overwrite related fields together, and then call regist with the text and
 * an optional image. regist copies the fields, gets a token through the inherited createToken,
 * builds the text parts with buildRequestParams, attaches the image when the file exists, and
 * reports the result as a PostRegistEvent on the default EventBus. Helpers that take a Context
 * read and write the last-used game, Twitter, comment and box-list choices in preferences.
 */
package jp.obririx.eam.link.blog;

import android.content.Context;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;

import jp.obririx.eam.link.entities.BaseEntity;
import jp.obririx.eam.link.entities.TokenEntity;
import jp.obririx.eam.link.network.ApiClient;
import jp.obririx.eam.link.util.PreferenceHelper;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BlogPostRegistrar extends BaseTokenRequest {
    /**
     * Set when regist starts and cleared by either callback, so overlapping regist calls are
     * dropped.
     */
    private boolean posting = false;

    private String originGameId = null;
    private String gameId = null;
    private String gameImageId = null;
    private String contentId = null;
    private String photoFrameId = null;
    private boolean twitterFlag = false;
    private boolean anonymous = false;
    private boolean commentFlag = true;

    private String facilityCode = null;
    private String webdavFilePath = null;
    /**
     * Default answer limit; setPostTarget and reset restore it.
     */
    private String answerLimit = "24h";
    private String answerRange = null;
    /**
     * Null or empty means the post has no question, and no choice or answer_limit parts are sent.
     */
    private List<String> questionChoices = null;
    /**
     * A non-empty list sends restricted visibility in the request; null or empty means public.
     */
    private List<String> followList = null;

    private String blogId = null;

    private String attachmentId = null;
    private String attachmentUrl = null;

    /**
     * Builds the text parts in order, since LinkedHashMap keeps insertion order. Values come in as
     * arguments and are not read from fields, so regist can pass the copy it took at call time.
     */
    private LinkedHashMap<String, RequestBody> buildRequestParams(String token, String content,
                                                                  String gameId,
                                                                  String gameImageId, String contentId, String photoFrameId,
                                                                  List<String> choiceList, String answerLimit,
                                                                  String facilityCode, String webdavFilePath,
                                                                  boolean anonymous, boolean twitterFlag,
                                                                  List<String> followList, boolean commentFlag) {
        // 必須項目など
        LinkedHashMap<String, RequestBody> params = new LinkedHashMap<>();
        // These six parts are put every time, whatever their values; how a null value is treated
        // is left to ApiClient.putTextPart.
        ApiClient.putTextPart(params, "token", token);
        ApiClient.putTextPart(params, "content", content);
        ApiClient.putTextPart(params, "game_id", gameId);
        ApiClient.putTextPart(params, "game_image_id", gameImageId);
        ApiClient.putTextPart(params, "content_id", contentId);
        ApiClient.putTextPart(params, "photo_frame_id", photoFrameId);

        // 質問・回答
        if (choiceList != null && !choiceList.isEmpty()) {
            // 選択肢は複数
            int index = 0;
            // Keys carry an index: choices [Yes, No] give question_choice_list[0]=Yes and
            // question_choice_list[1]=No. answer_limit is added only when there are choices.
            for (String choice : choiceList) {
                ApiClient.putTextPart(params, "question_choice_list[" + index + "]", choice);
                index += 1;
            }
            ApiClient.putTextPart(params, "answer_limit", answerLimit);
        }

        // 施設
        ApiClient.putTextPart(params, "facility_code", facilityCode);

        ApiClient.putTextPart(params, "post_webdav_file_path", webdavFilePath);

        // 匿名設定
        ApiClient.putTextPart(params, "anonymous_flg", anonymous ? "1" : "0");

        // ツイート
        ApiClient.putTextPart(params, "twitter_feed_flg", twitterFlag ? "1" : "0");

        // 公開範囲設定
        if (followList != null && !followList.isEmpty()) {
            // Follow ids go under followlist_id_list[n] keys and then public_range is set to 2;
            // with no follow list, public_range is set to 1.
            int index = 0;
            for (String userId : followList) {
                ApiClient.putTextPart(params, "followlist_id_list[" + index + "]", userId);
                index += 1;
            }

            ApiClient.putTextPart(params, "public_range", "2");
        } else {
            // 全体公開
            ApiClient.putTextPart(params, "public_range", "1");
        }

        //コメントモード設定
        ApiClient.putTextPart(params, "comment_flg", commentFlag ? "1" : "0");

        // 形式
        ApiClient.putTextPart(params, "format", "json");

        return params;
    }

    public void setCommentFlag(boolean commentFlag) {
        this.commentFlag = commentFlag;
    }

    public void setFacilityCode(String facilityCode) {
        this.facilityCode = facilityCode;
    }

    public void setFollowList(List<String> followList) {
        this.followList = followList;
    }

    public void setGameIds(String gameId, String originGameId) {
        this.gameId = gameId;
        this.originGameId = originGameId;
    }

    /**
     * Prepares a new post. It clears the image, content, edit path and question settings, restores
     * the 24h limit and uses gameId as the blog id. Flags, facility, follow list and attachment
     * are left as they are.
     */
    public void setPostTarget(String gameId, String photoFrameId) {
        this.gameId = gameId;
        gameImageId = null;
        contentId = null;
        this.photoFrameId = photoFrameId;

        webdavFilePath = null;
        answerLimit = "24h";
        answerRange = null;
        questionChoices = null;

        blogId = gameId;
    }

    public void setEditTarget(String webdavFilePath, String gameId, String contentId,
                              List<String> questionChoices, String answerRange, String answerLimit) {
        // Editing overwrites the target and question settings with the given values, clears the
        // photo frame and sets blogId from gameId.
        this.gameId = gameId;
        this.gameImageId = gameId;
        this.contentId = contentId;
        this.photoFrameId = null;

        this.webdavFilePath = webdavFilePath;
        this.answerRange = answerRange;
        this.answerLimit = answerLimit;
        this.questionChoices = questionChoices;

        this.blogId = gameId;
    }

    public void setQuestionChoices(List<String> questionChoices) {
        this.questionChoices = questionChoices;
    }

    public void setAttachmentInfo(String attachmentId, String attachmentUrl) {
        this.attachmentId = attachmentId;
        this.attachmentUrl = attachmentUrl;
    }

    public void setTwitterFlag(boolean twitterFlag) {
        this.twitterFlag = twitterFlag;
    }

    public void setBlogId(String blogId) {
        this.blogId = blogId;
    }

    public void setAnswerSettings(String limit, String range) {
        // Both values are stored, but regist sends only answerLimit.
        answerLimit = limit;
        answerRange = range;
    }

    /**
     * Returns every field to its declared starting value, including commentFlag true and
     * answerLimit 24h. Clearing posting lets a new regist start even if one is still in flight.
     */
    public void reset() {
        posting = false;

        originGameId = null;
        gameId = null;
        gameImageId = null;
        contentId = null;
        photoFrameId = null;

        twitterFlag = false;
        anonymous = false;
        commentFlag = true;

        facilityCode = null;
        webdavFilePath = null;
        answerLimit = "24h";
        answerRange = null;
        questionChoices = null;
        followList = null;

        blogId = null;
        attachmentId = null;
        attachmentUrl = null;
    }

    public void clearTargets() {
        // Clears only the image, content and frame targets; gameId and all other settings stay.
        gameImageId = null;
        contentId = null;
        photoFrameId = null;
    }

    public String getFacilityCode() {
        return facilityCode;
    }

    public List<String> getFollowList() {
        return followList;
    }

    public String getGameId() {
        return gameId;
    }

    public String getOriginGameId() {
        return originGameId;
    }

    public List<String> getQuestionChoices() {
        return questionChoices;
    }

    public List<String> getBoxIdList(Context context) {
        // Reads the list that savePrefs stores under the same key.
        return PreferenceHelper.getStringList(context, "pref_key_post_box_id_list");
    }

    public boolean isCommentPrefOn(Context context) {
        // Defaults to true when the comment preference has never been saved.
        return PreferenceHelper.getBooleanWithDefault(context, "pref_key_post_comment", true);
    }

    public String getGameIdPref(Context context) {
        return PreferenceHelper.getString(context, "pref_key_post_game_id");
    }

    public boolean isTwitterPrefOn(Context context) {
        return PreferenceHelper.getBoolean(context, "pref_key_post_twitter");
    }

    public String getAttachmentId() {
        return attachmentId;
    }

    public String getAttachmentUrl() {
        return attachmentUrl;
    }

    public String getBlogId() {
        return blogId;
    }

    public String getAnswerLimit() {
        return answerLimit;
    }

    public String getAnswerRange() {
        return answerRange;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public boolean isCommentFlag() {
        return commentFlag;
    }

    public boolean isTwitterFlag() {
        return twitterFlag;
    }

    public void regist(final String content, final File imageFile) {
        // A call made while a post is being sent is dropped with no event.
        if (posting) { return; }
        posting = true;

        // 結果送信に必要な情報をローカルに保存しておく
        final boolean anonymousValue = anonymous;
        // Fields are copied now so that setter or reset calls made while the token request is
        // pending change neither what is sent nor what is reported.
        final boolean twitterSetting = twitterFlag;
        final boolean commentSetting = commentFlag;
        final String gameIdParam = gameId;
        final String gameImageIdParam = gameImageId;
        final String contentIdParam = contentId;
        final String photoFrameIdParam = photoFrameId;
        final String answerLimitParam = answerLimit;
        final String facilityCodeParam = facilityCode;
        final String webdavFilePathParam = webdavFilePath;
        final List<String> questionChoicesParam = questionChoices;
        final List<String> followListParam = followList;

        // EventBus のイベント送信用に取っておく
        final String gameIdEvent = gameIdParam;
        final List<String> followListEvent = followListParam;

        // 結果を受け取ったときの処理
        final Subscriber<jp.obririx.eam.link.entities.BaseEntity> subscriber = new Subscriber<BaseEntity>() {
            @Override
            public void onCompleted() {
                // no handling
            }

            @Override
            public void onError(Throwable e) {
                posting = false;
                EventBus.getDefault().post(new PostRegistEvent(e));
            }

            @Override
            public void onNext(BaseEntity baseEntity) {
                posting = false;
                EventBus.getDefault().post(new PostRegistEvent(null, baseEntity, gameIdEvent,
                        twitterSetting, commentSetting, followListEvent));
            }
        };

        super.createToken("blog/post/regist.php").subscribe(new Subscriber<TokenEntity>() {
            @Override
            public void onNext(final jp.obririx.eam.link.entities.TokenEntity tokenEntity) {
                // A null token entity is passed on as a null token, and the request still goes
                // out.
                String token = (tokenEntity == null) ? null : tokenEntity.token;

                LinkedHashMap<String, RequestBody> params = buildRequestParams(token, content,
                        gameIdParam, gameImageIdParam, contentIdParam, photoFrameIdParam,
                        questionChoicesParam, answerLimitParam,
                        facilityCodeParam, webdavFilePathParam, anonymousValue, twitterSetting,
                        followListParam, commentSetting);

                MultipartBody.Part file = null;
                // The image part is added only when the file is non-null and exists on disk;
                // otherwise file stays null and the post is sent without an image.
                if ((imageFile != null) && imageFile.exists()) {
                    file = ApiClient.createImagePart("file", imageFile);
                }

                ApiClient.getApiService().blogPostRegist(params, file)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(subscriber);
            }

            @Override
            public void onError(Throwable e) {
                // A token failure is reported through the error-only constructor, the same as an
                // API failure.
                posting = false;
                EventBus.getDefault().post(new PostRegistEvent(e));
            }

            @Override
            public void onCompleted() {
                // no handling
            }
        });
    }

    public void savePrefs(Context context, String gameId, boolean twitterFlag, boolean commentFlag, List<String> boxIdList) {
        // Saves the last-used choices. A null box list removes the stored key instead of saving
        // null.
        PreferenceHelper.putString(context, "pref_key_post_game_id", gameId);
        PreferenceHelper.putBoolean(context, "pref_key_post_twitter", twitterFlag);
        PreferenceHelper.putBoolean(context, "pref_key_post_comment", commentFlag);

        if (boxIdList != null) {
            PreferenceHelper.putObject(context, "pref_key_post_box_id_list", boxIdList);
        } else {
            PreferenceHelper.removePreference(context, "pref_key_post_box_id_list");
        }
    }

    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }

    /**
     * The error-only constructor fills in defaults: no entity, game id or follow list, anonymous
     * false and commentFlag true.
     */
    public static class PostRegistEvent {
        public final Throwable error;
        public final BaseEntity entity;
        public final String gameId;
        public final boolean anonymous;
        public final boolean commentFlag;
        public final List<String> followList;

        PostRegistEvent(Throwable error) {
            this(error, null, null, false, true, null);
        }

        PostRegistEvent(Throwable error, BaseEntity entity, String gameId, boolean anonymous, boolean commentFlag, List<String>followList) {
            this.error = error;
            this.entity = entity;
            this.gameId = gameId;
            this.anonymous = anonymous;
            this.commentFlag = commentFlag;
            this.followList = followList;
        }
    }
}
