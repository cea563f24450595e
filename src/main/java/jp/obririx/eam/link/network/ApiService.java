/*
 * Declares the app's Retrofit endpoints, each a path relative to ApiClient's base URL, with
 * arguments mapped to form fields, query parameters or multipart parts. Retrofit.create in
 * ApiClient builds the implementations. The shared service parses JSON replies into the entity
 * classes; the one from createService has no converter. Each method returns an RxJava 1 Observable
 * that sends its request only when subscribed, and again on each new subscription. A non-2xx
 * status reaches subscribers as an error, except with Response<ResponseBody>, which emits the
 * response whatever its code. Null @Field and @Query arguments are left out.
 */
package jp.obririx.eam.link.network;

import java.util.Map;

import jp.obririx.eam.link.entities.AchievementDetailEntity;
import jp.obririx.eam.link.entities.AchievementIndexEntity;
import jp.obririx.eam.link.entities.AnswerLimitListEntity;
import jp.obririx.eam.link.entities.BaseEntity;
import jp.obririx.eam.link.entities.CategoryListEntity;
import jp.obririx.eam.link.entities.DivisionListEntity;
import jp.obririx.eam.link.entities.EmpathyEntity;
import jp.obririx.eam.link.entities.ExternalCooperationEntity;
import jp.obririx.eam.link.entities.FacilityListEntity;
import jp.obririx.eam.link.entities.FollowListEntity;
import jp.obririx.eam.link.entities.GameListEntity;
import jp.obririx.eam.link.entities.HomeEntity;
import jp.obririx.eam.link.entities.JubeatIndexEntity;
import jp.obririx.eam.link.entities.JubeatLastPlayTimeEntity;
import jp.obririx.eam.link.entities.LoginEntity;
import jp.obririx.eam.link.entities.MindListEntity;
import jp.obririx.eam.link.entities.NotificationListEntity;
import jp.obririx.eam.link.entities.PaseliEntity;
import jp.obririx.eam.link.entities.PhotoFrameListEntity;
import jp.obririx.eam.link.entities.PlayShareListEntity;
import jp.obririx.eam.link.entities.PostDetailCommentEntity;
import jp.obririx.eam.link.entities.PostDetailEntity;
import jp.obririx.eam.link.entities.ProfileEntity;
import jp.obririx.eam.link.entities.RankingListEntity;
import jp.obririx.eam.link.entities.SdvxIndexEntity;
import jp.obririx.eam.link.entities.SdvxLastPlayTimeEntity;
import jp.obririx.eam.link.entities.SearchEntity;
import jp.obririx.eam.link.entities.StampDetailEntity;
import jp.obririx.eam.link.entities.StampIndexEntity;
import jp.obririx.eam.link.entities.TimelineEntity;
import jp.obririx.eam.link.entities.TokenEntity;
import jp.obririx.eam.link.entities.UserDeviceEntity;
import jp.obririx.eam.link.entities.UserListEntity;
import jp.obririx.eam.link.entities.UserSettingEntity;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiService {
    /**
     * A POST with no parameters goes out with an empty body, so it carries only the headers and
     * cookies the client adds.
     */
    @POST("user/checkSession.php")
    rx.Observable<LoginEntity> userCheckSession();

    /**
     * The keys sent differ from some Java names; for example, cardId goes out as username. Any of
     * the six arguments may be null and is then left out of the form body.
     */
    @FormUrlEncoded
    @POST("user/login.php")
    rx.Observable<LoginEntity> userLogin(@Field("username") String cardId, @Field("password") String password, @Field("otp_password") String otpPassword, @Field("ktk") String ktk, @Field("method") String method, @Field("login_token") String loginToken);

    @POST("user/initialize.php")
    rx.Observable<BaseEntity> userInitialize();

    @FormUrlEncoded
    @POST("user/logout.php")
    rx.Observable<LoginEntity> userLogout(@Field("user_device_id") String userDeviceId);

    @FormUrlEncoded
    @POST("user/device/regist.php")
    rx.Observable<UserDeviceEntity> userDeviceRegist(@Field("device_id") String deviceId);

    /**
     * Like most state-changing POSTs here, it sends the given token string as the token form field
     * next to the action's own fields.
     */
    @FormUrlEncoded
    @POST("user/setting/store/update.php")
    rx.Observable<BaseEntity> userSettingStoreUpdate(@Field("token") String token, @Field("store_public_flg") String storePublicFlg);

    @FormUrlEncoded
    @POST("user/score/sdvx/index.php")
    rx.Observable<SdvxIndexEntity> userScoreSdvxIndex(@Field("token") String token);

    /**
     * This is a plain GET with no token; only the client's headers and cookies go with it, unlike
     * the POST index call above.
     */
    @GET("user/score/sdvx/lastPlayTime.php")
    rx.Observable<SdvxLastPlayTimeEntity> userScoreSdvxLastPlayTime();

    @FormUrlEncoded
    @POST("user/score/jubeat/index.php")
    rx.Observable<JubeatIndexEntity> userScoreJubeatIndex(@Field("token") String token);

    @GET("user/score/jubeat/lastPlayTime.php")
    rx.Observable<JubeatLastPlayTimeEntity> userScoreJubeatLastPlayTime();

    @GET("user/paseli/history.php")
    rx.Observable<PaseliEntity> userPaseliHistory();

    @FormUrlEncoded
    @POST("user/review/regist.php")
    rx.Observable<BaseEntity> userReviewRegist(@Field("token") String token, @Field("review_status") String reviewStatus);

    @GET("user/inquiry/category/index.php")
    rx.Observable<CategoryListEntity> userInquiryCategoryIndex();

    /**
     * accountId is sent under a key unlike its Java name. The other four keys match their
     * parameters.
     */
    @FormUrlEncoded
    @POST("user/inquiry/regist.php")
    rx.Observable<BaseEntity> userInquiryRegist(@Field("token") String token, @Field("mail") String mail, @Field("body") String body, @Field("category") String category, @Field("konami_id") String accountId);

    @FormUrlEncoded
    @POST("user/block/regist.php")
    rx.Observable<BaseEntity> userBlockRegist(@Field("token") String token, @Field("uuid_to") String uuidTo);

    @FormUrlEncoded
    @POST("user/block/delete.php")
    rx.Observable<BaseEntity> userBlockDelete(@Field("token") String token, @Field("uuid_to") String uuidTo);

    /**
     * Paged list: a null next_key is left out, e.g. userBlockIndex(null) requests
     * user/block/index.php with no query string.
     */
    @GET("user/block/index.php")
    rx.Observable<UserListEntity> userBlockIndex(@Query("next_key") String next_key);

    @FormUrlEncoded
    @POST("user/shareBlock/regist.php")
    rx.Observable<BaseEntity> userShareBlockRegist(@Field("token") String token, @Field("uuid_to") String uuidTo);

    @FormUrlEncoded
    @POST("user/shareBlock/delete.php")
    rx.Observable<BaseEntity> userShareBlockDelete(@Field("token") String token, @Field("uuid_to") String uuidTo);

    @GET("user/shareBlock/index.php")
    rx.Observable<UserListEntity> userShareBlockIndex(@Query("next_key") String next_key);

    @FormUrlEncoded
    @POST("user/createToken.php")
    rx.Observable<TokenEntity> userCreateToken(@Field("file_path") String filePath);

    /**
     * nick_name is URL-encoded by Retrofit, so spaces and non-ASCII text are sent safely as query
     * values.
     */
    @GET("blog/profile/search.php")
    rx.Observable<UserListEntity> blogProfileSearch(@Query("nick_name") String nickName, @Query("next_key") String next_key);

    /**
     * gameCode is sent as game_id. Null arguments are skipped, so setting only rankingType gives
     * ?ranking_type=value.
     */
    @GET("blog/ranking/index.php")
    rx.Observable<RankingListEntity> blogRankingIndex(@Query("ranking_type") String rankingType, @Query("ranking_range") String rankingRange, @Query("game_id") String gameCode, @Query("next_key") String next_key);

    /**
     * Each map entry, such as those filled by ApiClient.putTextPart, becomes a part named by its
     * key. file is the part from ApiClient.createImagePart; when it is null no part is added and
     * only the text parts go.
     */
    @POST("blog/post/regist.php")
    @Multipart
    rx.Observable<BaseEntity> blogPostRegist(@PartMap Map<String, RequestBody> args, @Part MultipartBody.Part file);

    @FormUrlEncoded
    @POST("blog/profile/update.php")
    rx.Observable<BaseEntity> blogProfileUpdate(@Field("token") String token, @Field("user_mind") String userMind, @Field("user_description") String userDescription);

    /**
     * Same multipart shape as blogPostRegist; only the path differs.
     */
    @POST("blog/profile/updateImage.php")
    @Multipart
    rx.Observable<BaseEntity> blogProfileUpdateImage(@PartMap Map<String, RequestBody> args, @Part MultipartBody.Part file);

    @POST("blog/profile/updateBgImage.php")
    @Multipart
    rx.Observable<BaseEntity> blogProfileUpdateBgImage(@PartMap Map<String, RequestBody> args, @Part MultipartBody.Part file);

    @FormUrlEncoded
    @POST("blog/post/comment/regist.php")
    rx.Observable<BaseEntity> blogPostCommentRegist(@Field("token") String token, @Field("post_id") String postId, @Field("comment") String comment);

    @FormUrlEncoded
    @POST("blog/post/delete.php")
    rx.Observable<BaseEntity> blogPostDelete(@Field("token") String token, @Field("post_id") String postId);

    @FormUrlEncoded
    @POST("blog/post/empathy/regist.php")
    rx.Observable<EmpathyEntity> blogPostEmpathyRegist(@Field("token") String token, @Field("post_id") String postId);

    /**
     * Varargs field: each element is sent as its own followlist_id_list[] pair, with the brackets
     * URL-encoded. For example, ids 3 and 5 give two pairs; an empty array sends none, and null
     * elements are skipped.
     */
    @FormUrlEncoded
    @POST("blog/follow/regist.php")
    rx.Observable<BaseEntity> blogFollowRegist(@Field("token") String token, @Field("uuid_to") String uuidTo, @Field("followlist_id_list[]") String... followlist_id_list);

    @GET("blog/profile/follow/index.php")
    rx.Observable<UserListEntity> blogProfileFollowIndex(@Query("uuid_to") String uuidTo, @Query("next_key") String next_key);

    @GET("blog/profile/follower/index.php")
    rx.Observable<UserListEntity> blogProfileFollowerIndex(@Query("uuid_to") String uuidTo, @Query("next_key") String next_key);

    @GET("blog/followlist/index.php")
    rx.Observable<FollowListEntity> blogFollowListIndex(@Query("uuid_to") String uuidTo);

    /**
     * followlist_id picks the list; a null id is left out of the query rather than sent empty.
     */
    @GET("blog/follow/index.php")
    rx.Observable<UserListEntity> blogFollowIndex(@Query("followlist_id") String followlistId, @Query("next_key") String next_key);

    @FormUrlEncoded
    @POST("blog/followlist/regist.php")
    rx.Observable<BaseEntity> blogFollowlistRegist(@Field("token") String token, @Field("followlist_name") String followlistName);

    @FormUrlEncoded
    @POST("blog/followlist/rename.php")
    rx.Observable<BaseEntity> blogFollowlistRename(@Field("token") String token, @Field("followlist_id") String followlistId, @Field("followlist_name") String followlistName);

    @FormUrlEncoded
    @POST("blog/followlist/delete.php")
    rx.Observable<BaseEntity> blogFollowlistDelete(@Field("token") String token, @Field("followlist_id") String followlistId);

    @GET("blog/home/info.php")
    rx.Observable<HomeEntity> blogHomeInfo();

    @GET("contents/history/lastUse.php")
    rx.Observable<PhotoFrameListEntity> contentsHistoryLastUse();

    @FormUrlEncoded
    @POST("contents/photo/regist.php")
    rx.Observable<BaseEntity> contentsPhotoRegist(@Field("token") String token, @Field("photo_frame_id") String photoFrameId);

    @GET("contents/photo/title/index.php")
    rx.Observable<PhotoFrameListEntity> contentsPhotoTitleIndex();

    @GET("contents/photo/title/detail.php")
    rx.Observable<PhotoFrameListEntity> contentsPhotoTitleDetail(@Query("game_id") String gameId, @Query("package_id") String packageId);

    @FormUrlEncoded
    @POST("blog/post/comment/delete.php")
    rx.Observable<BaseEntity> blogPostCommentDelete(@Field("token") String token, @Field("post_comment_id") String postCommentId);

    @GET("blog/profile/inDetail.php")
    rx.Observable<ProfileEntity> blogProfileInDetail(@Query("uuid_to") String uuidTo);

    /**
     * The comment list and its indexGuest variant below take the same three queries and differ
     * only in path.
     */
    @GET("blog/post/comment/index.php")
    rx.Observable<PostDetailCommentEntity> blogPostCommentIndex(@Query("post_id") String post_id, @Query("list_order") String listOrder, @Query("next_key") String next_key);

    @GET("blog/post/comment/indexGuest.php")
    rx.Observable<PostDetailCommentEntity> blogPostCommentIndexGuest(@Query("post_id") String post_id, @Query("list_order") String listOrder, @Query("next_key") String next_key);

    @GET("blog/post/empathy/index.php")
    rx.Observable<UserListEntity> blogPostEmpathyIndex(@Query("post_id") String post_id, @Query("next_key") String next_key);

    @GET("blog/profile/detail.php")
    rx.Observable<ProfileEntity> blogProfileDetail(@Query("uuid_to") String uuidTo);

    @GET("blog/post/hashtag/search.php")
    rx.Observable<TimelineEntity> blogPostHashtagSearch(@Query("keyword") String keyword, @Query("game_id") String game_id, @Query("next_key") String next_key);

    @GET("blog/hashtag/search.php")
    rx.Observable<SearchEntity> blogHashtagSearch(@Query("keyword") String keyword, @Query("next_key") String next_key);

    @GET("blog/search.php")
    rx.Observable<SearchEntity> blogSearch(@Query("keyword") String keyword, @Query("game_id") String game_id, @Query("next_key") String next_key);

    /**
     * Seven form fields whose Java names match the keys sent. Any null among them is left out, so
     * the body holds only the fields set.
     */
    @FormUrlEncoded
    @POST("blog/notify/regist.php")
    rx.Observable<BaseEntity> blogNotifyRegist(@Field("token") String token, @Field("place_id") String place_id, @Field("notify_division") String notify_division, @Field("target_division_id") String target_division_id, @Field("content_id") String content_id, @Field("uuid_to") String uuid_to, @Field("text") String text);

    /**
     * Nine optional queries are added in declaration order, skipping nulls. For example, only
     * list_mode=a and next_key=k give ?list_mode=a&next_key=k.
     */
    @GET("blog/post/index.php")
    rx.Observable<TimelineEntity> blogPostIndex(@Query("list_mode") String list_mode, @Query("list_type") String list_type, @Query("followlist_id") String followlist_id, @Query("game_id") String game_id, @Query("uuid_to") String uuid_to, @Query("facility_code") String facility_code, @Query("hide_playshare") String hide_playshare, @Query("thumbnail_type") String thumbnail_type, @Query("next_key") String next_key);

    @GET("blog/post/share/user/index.php")
    rx.Observable<UserListEntity> blogPostShareUserIndex(@Query("share_post_id") String share_post_id, @Query("next_key") String next_key);

    /**
     * Takes the same queries as blogPostIndex except facility_code and hide_playshare, sent to a
     * different path.
     */
    @GET("blog/post/indexGuest.php")
    rx.Observable<TimelineEntity> blogPostIndexGuest(@Query("list_mode") String list_mode, @Query("list_type") String list_type, @Query("followlist_id") String followlist_id, @Query("game_id") String game_id, @Query("uuid_to") String uuid_to, @Query("thumbnail_type") String thumbnail_type, @Query("next_key") String next_key);

    /**
     * facility_disp_flg is optional; passing null sends only post_id.
     */
    @GET("blog/post/detail.php")
    rx.Observable<PostDetailEntity> blogPostDetail(@Query("post_id") String post_id, @Query("facility_disp_flg") String facility_disp_flg);

    @GET("blog/post/detailGuest.php")
    rx.Observable<PostDetailEntity> blogPostDetailGuest(@Query("post_id") String post_id);

    @GET("blog/post/comment/user/index.php")
    rx.Observable<UserListEntity> blogPostCommentUserIndex(@Query("post_id") String post_id, @Query("next_key") String next_key);

    @GET("blog/post/webdav/index.php")
    rx.Observable<PlayShareListEntity> blogPostWebdavIndex();

    @FormUrlEncoded
    @POST("blog/post/webdav/read.php")
    rx.Observable<BaseEntity> blogPostWebdavRead(@Field("token") String token);

    /**
     * narrow_down_flg is a string query; null requests the list without it.
     */
    @GET("blog/game/index.php")
    rx.Observable<GameListEntity> blogGameIndex(@Query("narrow_down_flg") String narrow_down_flg);

    @GET("blog/game/indexRanking.php")
    rx.Observable<GameListEntity> blogGameIndexRanking();

    @FormUrlEncoded
    @POST("blog/sidemenu/click/count.php")
    rx.Observable<BaseEntity> blogSidemenuClickCount(@Field("token") String token, @Field("sidemenu_id") String sidemenu_id);

    @FormUrlEncoded
    @POST("blog/home/click/count.php")
    rx.Observable<BaseEntity> blogHomeClickCount(@Field("token") String token, @Field("home_banner_id") String home_banner_id);

    @GET("blog/profile/facility/userFacilityIndex.php")
    rx.Observable<FacilityListEntity> blogProfileFacilityUserFacilityIndex();

    /**
     * Each facility code is sent as its own my_facility_code_list[] field, in argument order.
     */
    @FormUrlEncoded
    @POST("blog/profile/facility/facilityListRegist.php")
    rx.Observable<BaseEntity> blogProfileFacilityFacilityListRegist(@Field("token") String token, @Field("my_facility_code_list[]") String... my_facility_code_list);

    @GET("blog/notify/division/index.php")
    rx.Observable<DivisionListEntity> blogNotifyDivisionIndex(@Query("is_profile") String is_profile);

    @GET("blog/stamp/index.php")
    rx.Observable<StampIndexEntity> blogStampIndex();

    /**
     * An int argument is sent as its decimal text, e.g. 7 gives ?stamp_book_id=7. An int cannot be
     * null, so this query is always present.
     */
    @GET("blog/stamp/detail.php")
    rx.Observable<StampDetailEntity> blogStampDetail(@Query("stamp_book_id") int stampBookId);

    /**
     * stampBookId, as an int, is always in the form body, while a null notificationFlg is dropped.
     */
    @FormUrlEncoded
    @POST("blog/stamp/notification/update.php")
    rx.Observable<BaseEntity> blogStampNotificationUpdate(@Field("token") String token, @Field("stamp_book_id") int stampBookId, @Field("notification_flg") String notificationFlg);

    @FormUrlEncoded
    @POST("blog/stamp/item/popup/regist.php")
    rx.Observable<BaseEntity> blogStampItemPopupRegist(@Field("token") String token, @Field("stamp_id") int stampId);

    @FormUrlEncoded
    @POST("blog/stamp/popup/regist.php")
    rx.Observable<BaseEntity> blogStampPopupRegist(@Field("token") String token, @Field("stamp_book_id") int stampBookId);

    @GET("activities/index.php")
    rx.Observable<NotificationListEntity> activitiesIndex(@Query("next_key") String next_key);

    @GET("activities/manage/index.php")
    rx.Observable<NotificationListEntity> activitiesManageIndex(@Query("next_key") String next_key);

    /**
     * notification_data is one string field; any structure inside it is the caller's to encode
     * before the call.
     */
    @FormUrlEncoded
    @POST("activities/setting/update.php")
    rx.Observable<BaseEntity> activitiesSettingUpdate(@Field("token") String token, @Field("user_device_id") String user_device_id, @Field("notification_data") String notification_data);

    /**
     * read_to_all_flg is sent as given next to activity_id; either may be null and is then left
     * out.
     */
    @FormUrlEncoded
    @POST("activities/read.php")
    rx.Observable<BaseEntity> activitiesRead(@Field("token") String token, @Field("activity_id") String activity_id, @Field("read_to_all_flg") String read_to_all_flg);

    @GET
    @Streaming
    rx.Observable<Response<ResponseBody>> downloadFile(@Url String url);

    @GET("achievement/index.php")
    rx.Observable<AchievementIndexEntity> achievementIndex(@Query("uuid_to") String uuid_to);

    @GET("achievement/detail.php")
    rx.Observable<AchievementDetailEntity> achievementDetail(@Query("uuid_to") String uuid_to, @Query("group_id") String group_id);

    /**
     * limit is a string query, so a count is passed as text, e.g. "10".
     */
    @GET("achievement/newer/index.php")
    rx.Observable<AchievementDetailEntity> achievementNewerIndex(@Query("uuid_to") String uuid_to, @Query("group_id") String group_id, @Query("limit") String limit);

    @FormUrlEncoded
    @POST("blog/post/share/regist.php")
    rx.Observable<BaseEntity> blogPostShareRegist(@Field("token") String token, @Field("share_post_id") String share_post_id, @Field("content") String content);

    @GET("blog/profile/mind/index.php")
    rx.Observable<MindListEntity> blogProfileMindIndex(@Query("list_type") String list_type);

    @GET("blog/profile/facility/search.php")
    rx.Observable<UserListEntity> blogProfileFacilitySearch(@Query("facility_code") String facility_code, @Query("next_key") String next_key);

    /**
     * A settings read done as a form POST that carries user_device_id in the body rather than in a
     * query.
     */
    @FormUrlEncoded
    @POST("user/setting/index.php")
    rx.Observable<UserSettingEntity> userSettingIndex(@Field("user_device_id") String userDeviceId);

    @GET("user/setting/indexExternalCooperation.php")
    rx.Observable<ExternalCooperationEntity> userSettingIndexExternalCooperation();

    /**
     * question_id and answer_no go as strings. A null comment is left out of the body.
     */
    @FormUrlEncoded
    @POST("blog/post/answer/regist.php")
    rx.Observable<BaseEntity> blogPostAnswerRegist(@Field("token") String token, @Field("post_id") String post_id, @Field("question_id") String question_id, @Field("answer_no") String answer_no, @Field("comment") String comment);

    @GET("blog/post/answer/limitIndex.php")
    rx.Observable<AnswerLimitListEntity> blogPostAnswerLimitIndex();

    /**
     * Same paging as the other lists: a null nextKey leaves next_key off the query.
     */
    @GET("blog/post/comment/self.php")
    rx.Observable<TimelineEntity> blogPostCommentSelf(@Query("thumbnail_type") String thumbnail_type, @Query("next_key") String nextKey);

    @GET("blog/post/empathy/self.php")
    rx.Observable<TimelineEntity> blogPostEmpathySelf(@Query("thumbnail_type") String thumbnail_type, @Query("next_key") String nextKey);
}
