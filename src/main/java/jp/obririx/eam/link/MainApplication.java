/*
 * Sets up process-wide state when the Android application starts. It hands the application context
 * to ApiClient, loads SQLCipher's native libraries, builds one new service object for each
 * RegistryKey and stores it in ServiceRegistry, then maps each Screen value to the class
 * FragmentNavigator is given for it. All of this runs in onCreate, which Android calls once per
 * process before any activity is created, so later lookups by key find the entries already in
 * place. The context and the native libraries are prepared first, before any service constructor
 * runs. onTerminate does nothing beyond the base class.
 */
package jp.obririx.eam.link;

import android.app.Application;

import jp.obririx.eam.link.blog.AchievementRepository;
import jp.obririx.eam.link.blog.BlogAnswerRepository;
import jp.obririx.eam.link.blog.BlogPostManager;
import jp.obririx.eam.link.blog.BlogPostRegistrar;
import jp.obririx.eam.link.blog.BlogTimelineLoader;
import jp.obririx.eam.link.blog.Counter;
import jp.obririx.eam.link.blog.DivisionViewModel;
import jp.obririx.eam.link.blog.FacilityRepository;
import jp.obririx.eam.link.blog.FollowController;
import jp.obririx.eam.link.blog.GameListManager;
import jp.obririx.eam.link.blog.HomeController;
import jp.obririx.eam.link.blog.InquiryRepository;
import jp.obririx.eam.link.blog.JubeatUserScoreModel;
import jp.obririx.eam.link.blog.NotificationViewModel;
import jp.obririx.eam.link.blog.PaseliHistoryRepository;
import jp.obririx.eam.link.blog.PhotoFrameViewModel;
import jp.obririx.eam.link.blog.PlayShareViewModel;
import jp.obririx.eam.link.blog.ProfileRepository;
import jp.obririx.eam.link.blog.RankingRepository;
import jp.obririx.eam.link.blog.ReviewRegisterRepository;
import jp.obririx.eam.link.blog.SdvxUserScoreModel;
import jp.obririx.eam.link.blog.SearchManager;
import jp.obririx.eam.link.blog.SessionManager;
import jp.obririx.eam.link.blog.StampManager;
import jp.obririx.eam.link.blog.UserDeviceRepository;
import jp.obririx.eam.link.blog.UserListManager;
import jp.obririx.eam.link.blog.UserSettingViewModel;
import jp.obririx.eam.link.navigation.FragmentNavigator;
import jp.obririx.eam.link.navigation.RegistryKey;
import jp.obririx.eam.link.navigation.Screen;
import jp.obririx.eam.link.navigation.ServiceRegistry;
import jp.obririx.eam.link.achievement.AchievementAddFragment;
import jp.obririx.eam.link.achievement.AchievementDetailFragment;
import jp.obririx.eam.link.achievement.AchievementListFragment;
import jp.obririx.eam.link.status.MaintenanceFragment;
import jp.obririx.eam.link.status.NgWordErrorFragment;
import jp.obririx.eam.link.status.OverCapacityFragment;
import jp.obririx.eam.link.status.ReviewFragment;
import jp.obririx.eam.link.status.UpgradeFragment;
import jp.obririx.eam.link.contact.ContactCategoryFragment;
import jp.obririx.eam.link.contact.ContactConfirmFragment;
import jp.obririx.eam.link.contact.ContactFragment;
import jp.obririx.eam.link.contact.ContactResultFragment;
import jp.obririx.eam.link.download.DownloadFragment;
import jp.obririx.eam.link.fragment.facility.FacilityEditFragment;
import jp.obririx.eam.link.fragment.facility.FacilitySelectFragment;
import jp.obririx.eam.link.fragment.followlist.FollowListEditFragment;
import jp.obririx.eam.link.fragment.followlist.FollowListSelectFragment;
import jp.obririx.eam.link.fragment.followlist.FollowListUpdateFragment;
import jp.obririx.eam.link.home.HomeFollowFragment;
import jp.obririx.eam.link.home.HomeFragment;
import jp.obririx.eam.link.home.HomeTagFragment;
import jp.obririx.eam.link.fragment.aggregate.AggregateMenuFragment;
import jp.obririx.eam.link.fragment.aggregate.AverageAggregateFragment;
import jp.obririx.eam.link.fragment.aggregate.BarChartFragment;
import jp.obririx.eam.link.fragment.aggregate.JubeatActivity;
import jp.obririx.eam.link.fragment.aggregate.JubeatAggregatePieChartFragment;
import jp.obririx.eam.link.fragment.aggregate.JubeatAggregateRankingFragment;
import jp.obririx.eam.link.fragment.aggregate.JubeatProfileShareFilterFragment;
import jp.obririx.eam.link.fragment.aggregate.JubeatProfileShareFragment;
import jp.obririx.eam.link.fragment.aggregate.JubeatProfileSharePieChartFragment;
import jp.obririx.eam.link.fragment.aggregate.JubeatProfileSharePreviewFragment;
import jp.obririx.eam.link.fragment.aggregate.JubeatProfileShareRankingFragment;
import jp.obririx.eam.link.fragment.aggregate.JubeatScoreFilterFragment;
import jp.obririx.eam.link.fragment.aggregate.JubilityListFragment;
import jp.obririx.eam.link.fragment.aggregate.JubilityPagerFragment;
import jp.obririx.eam.link.fragment.aggregate.ProfileBarChartFragment;
import jp.obririx.eam.link.fragment.aggregate.ScoreDetailFragment;
import jp.obririx.eam.link.fragment.aggregate.ScoreListFragment;
import jp.obririx.eam.link.fragment.aggregate.SortSelectFragment;
import jp.obririx.eam.link.f.login.LoginFragment;
import jp.obririx.eam.link.f.notification.NotificationFragment;
import jp.obririx.eam.link.f.notification.NotificationListFragment;
import jp.obririx.eam.link.fragments.notify.NotifyCategoryFragment;
import jp.obririx.eam.link.fragments.notify.NotifyConfirmFragment;
import jp.obririx.eam.link.fragments.notify.NotifyFragment;
import jp.obririx.eam.link.fragments.paseli.PaseliFragment;
import jp.obririx.eam.link.fragments.paseli.PaseliMaintenanceFragment;
import jp.obririx.eam.link.photoframe.PhotoFrameCameraFragment;
import jp.obririx.eam.link.photoframe.PhotoFrameDetailFragment;
import jp.obririx.eam.link.photoframe.PhotoFrameListFragment;
import jp.obririx.eam.link.photoframe.PhotoFrameResultFragment;
import jp.obririx.eam.link.fragment.playshare.PlayShareDetailFragment;
import jp.obririx.eam.link.fragment.playshare.PlayShareListFragment;
import jp.obririx.eam.link.fragment.post.PhotoSelectFragment;
import jp.obririx.eam.link.fragment.post.PostFragment;
import jp.obririx.eam.link.fragment.post.PostPhotoCropFragment;
import jp.obririx.eam.link.post.detail.PostDetailCommentFragment;
import jp.obririx.eam.link.post.detail.PostDetailImageFragment;
import jp.obririx.eam.link.preferences.PreferencesFragment;
import jp.obririx.eam.link.profile.ProfileBackgroundSelectFragment;
import jp.obririx.eam.link.profile.ProfileDetailFragment;
import jp.obririx.eam.link.profile.ProfileFragment;
import jp.obririx.eam.link.profile.ProfileMindEditFragment;
import jp.obririx.eam.link.profile.ProfilePhotoSelectFragment;
import jp.obririx.eam.link.profile.ProfileTimelineFragment;
import jp.obririx.eam.link.ranking.RankingFragment;
import jp.obririx.eam.link.ranking.RankingListFragment;
import jp.obririx.eam.link.profileshare.ScoreFilterSelectFragment;
import jp.obririx.eam.link.profileshare.ScoreFragment;
import jp.obririx.eam.link.profileshare.SdvxActivity;
import jp.obririx.eam.link.profileshare.SdvxAggregateActivity;
import jp.obririx.eam.link.profileshare.SdvxAggregateAverageFragment;
import jp.obririx.eam.link.profileshare.SdvxAggregateBarChartFragment;
import jp.obririx.eam.link.profileshare.SdvxAggregatePieChartActivity;
import jp.obririx.eam.link.profileshare.SdvxAggregateRankingActivity;
import jp.obririx.eam.link.profileshare.SdvxBarChartFragment;
import jp.obririx.eam.link.profileshare.SdvxPieChartFragment;
import jp.obririx.eam.link.profileshare.SdvxProfileFragment;
import jp.obririx.eam.link.profileshare.SdvxProfileShareFilterFragment;
import jp.obririx.eam.link.profileshare.SdvxProfileShareFragment;
import jp.obririx.eam.link.profileshare.SdvxProfileSharePreviewFragment;
import jp.obririx.eam.link.profileshare.SdvxProfileShareRankingFragment;
import jp.obririx.eam.link.f.search.SearchFragment;
import jp.obririx.eam.link.f.search.SearchResultFragment;
import jp.obririx.eam.link.f.select.SelectTagFragment;
import jp.obririx.eam.link.splash.SplashFragment;
import jp.obririx.eam.link.stamp.StampDetailFragment;
import jp.obririx.eam.link.stamp.StampDetailListFragment;
import jp.obririx.eam.link.stamp.StampFragment;
import jp.obririx.eam.link.stamp.StampHistoryListFragment;
import jp.obririx.eam.link.fragment.share.TimelineFragment;
import jp.obririx.eam.link.fragment.share.TimelineShareFragment;
import jp.obririx.eam.link.userlist.UserListFragment;
import jp.obririx.eam.link.fragment.vote.VoteConfirmFragment;
import jp.obririx.eam.link.fragment.vote.VoteEditFragment;
import jp.obririx.eam.link.fragment.vote.VoteLimitSelectFragment;
import jp.obririx.eam.link.webview.WebViewFragment;
import jp.obririx.eam.link.network.ApiClient;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Application subclass whose single instance lives as long as the process. It keeps no fields of
 * its own: every piece of setup it does is handed to static registries (ApiClient,
 * ServiceRegistry, FragmentNavigator), so no other code needs a reference to this object to use
 * what was set up.
 */
public class MainApplication extends Application
{
    /**
     * Runs once per process on the main thread, before any activity, service or receiver is
     * created. That is why registrations placed here are ready before the first screen asks for
     * them. Every constructor called below runs during app launch, so slow work added to any of
     * them delays the first screen.
     */
    @Override
    public void onCreate()
    {
        // Calls the base Application setup before any of this class's own work, so the framework
        // side of the application object is ready when the static registries start receiving it.
        super.onCreate();

        // Both this call and the SQLCipher loadLibs call that follows use the application context
        // rather than an activity, because that context lives as long as the process and holding
        // it cannot keep a finished activity alive. loadLibs loads SQLCipher's native code, which
        // has to happen before any encrypted database is opened. Both run before any service below
        // is built, so a constructor that reaches ApiClient or opens a database finds them ready.
        ApiClient.setContext(this.getApplicationContext());

        // データベースを扱うための準備
        SQLiteDatabase.loadLibs(this.getApplicationContext());

        // 各種サービスの登録
        ServiceRegistry.put(RegistryKey.ACHIEVEMENT, new AchievementRepository());            // 達成度管理
        // Each put pairs a RegistryKey with one object built right here at launch, and no key is
        // repeated in this block. To add a service, add a key and one put line here; an object
        // built elsewhere is not stored under any key by this method. Lookups go by key, so the
        // key name and the class name need not match, as with CONTACT and InquiryRepository.
        ServiceRegistry.put(RegistryKey.CONTACT, new InquiryRepository());                    // お問合せ
        ServiceRegistry.put(RegistryKey.FACILITY, new FacilityRepository());                  // 設置店舗情報
        // The FCM key is stored with a UserDeviceRepository. Code that asks for FCM receives this
        // object, whatever the class is named.
        ServiceRegistry.put(RegistryKey.FCM, new UserDeviceRepository());                     // Firebase Cloud Messaging
        ServiceRegistry.put(RegistryKey.FOLLOW, new FollowController());                      // フォロー
        ServiceRegistry.put(RegistryKey.HOME, new HomeController());                          // ホーム
        ServiceRegistry.put(RegistryKey.JUBEAT, new JubeatUserScoreModel());
        ServiceRegistry.put(RegistryKey.LOGIN, new SessionManager());                         // ログイン
        ServiceRegistry.put(RegistryKey.NOTIFICATION, new NotificationViewModel());           // お知らせ
        // NOTIFY and NOTIFICATION are separate keys holding separate objects, DivisionViewModel
        // and NotificationViewModel. Changing one does not affect what the other key returns. The
        // screen list below likewise keeps the NOTIFY_* and NOTIFICATION* screens apart.
        ServiceRegistry.put(RegistryKey.NOTIFY, new DivisionViewModel());
        ServiceRegistry.put(RegistryKey.PASELI, new PaseliHistoryRepository());
        ServiceRegistry.put(RegistryKey.PHOTO_FRAME, new PhotoFrameViewModel());              // フォトフレーム
		ServiceRegistry.put(RegistryKey.PLAY_SHARE, new PlayShareViewModel());                // プレー共有
        // POST and POST_DETAIL are stored with two different classes, BlogPostRegistrar and
        // BlogPostManager. Code for the post screen and code for the post-detail screen therefore
        // look up different objects.
        ServiceRegistry.put(RegistryKey.POST, new BlogPostRegistrar());
        ServiceRegistry.put(RegistryKey.POST_DETAIL, new BlogPostManager());
        // This is the only service in this block whose constructor takes a context. It gets the
        // application context, so the settings object can keep that reference for the whole
        // process without holding on to any screen.
        ServiceRegistry.put(RegistryKey.PREFERENCES, new UserSettingViewModel(this.getApplicationContext())); // ユーザー設定
        ServiceRegistry.put(RegistryKey.PROFILE, new ProfileRepository());                    // プロフィール
        ServiceRegistry.put(RegistryKey.RANKING, new RankingRepository());                    // ランキング
        ServiceRegistry.put(RegistryKey.REVIEW, new ReviewRegisterRepository());
        ServiceRegistry.put(RegistryKey.SDVX, new SdvxUserScoreModel());
        ServiceRegistry.put(RegistryKey.SEARCH, new SearchManager());                         // 検索
        ServiceRegistry.put(RegistryKey.SELECT, new GameListManager());
        ServiceRegistry.put(RegistryKey.SPLASH, new Counter());                               // スプラッシュ
        ServiceRegistry.put(RegistryKey.STAMP, new StampManager());                           // スタンプ
        ServiceRegistry.put(RegistryKey.TIMELINE, new BlogTimelineLoader());                  // タイムライン
        ServiceRegistry.put(RegistryKey.USER_LIST, new UserListManager());
        ServiceRegistry.put(RegistryKey.VOTE, new BlogAnswerRepository());                    // アンケート

        // 各種画面の登録
        FragmentNavigator.register(Screen.ACHIEVEMENT,                   AchievementListFragment.class);                // 達成度一覧
        // Each register call pairs a Screen value with a Class object, not an instance. No screen
        // is built at startup; FragmentNavigator only receives the type. A screen that is never
        // registered here gets no class from this method. Each Screen value appears once in the
        // list, so every entry below is the only mapping this method makes for its screen.
        FragmentNavigator.register(Screen.ACHIEVEMENT_ADD,               AchievementAddFragment.class);                 // 達成度追加
        FragmentNavigator.register(Screen.ACHIEVEMENT_DETAIL,            AchievementDetailFragment.class);              // 達成度詳細
        FragmentNavigator.register(Screen.CONTACT,                       ContactFragment.class);                        // お問合せ
        FragmentNavigator.register(Screen.CONTACT_CATEGORY_LIST,         ContactCategoryFragment.class);                // お問合せ（カテゴリー）
        FragmentNavigator.register(Screen.CONTACT_CONFIRM,               ContactConfirmFragment.class);                 // お問合せ（確認）
        FragmentNavigator.register(Screen.CONTACT_RESULT,                ContactResultFragment.class);                  // お問合せ（結果）
        FragmentNavigator.register(Screen.DOWNLOAD,                      DownloadFragment.class);
        FragmentNavigator.register(Screen.FACILITY_EDIT,                 FacilityEditFragment.class);                   // 設置店舗情報変更
        FragmentNavigator.register(Screen.FACILITY_SELECT,               FacilitySelectFragment.class);                 // 設置店舗選択
        FragmentNavigator.register(Screen.FOLLOW_LIST_EDIT,              FollowListEditFragment.class);
        FragmentNavigator.register(Screen.FOLLOW_LIST_SELECT,            FollowListSelectFragment.class);
        FragmentNavigator.register(Screen.FOLLOW_LIST_UPDATE,            FollowListUpdateFragment.class);
        FragmentNavigator.register(Screen.HOME,                          HomeFragment.class);
        FragmentNavigator.register(Screen.HOME_TAG,                      HomeTagFragment.class);
        FragmentNavigator.register(Screen.HOME_FOLLOW,                   HomeFollowFragment.class);
        // The JUBEAT screen is registered with JubeatActivity from the aggregate package. It goes
        // through the same register call as the fragment classes around it.
        FragmentNavigator.register(Screen.JUBEAT,                        JubeatActivity.class);
        FragmentNavigator.register(Screen.JUBEAT_AGGREGATE,              AggregateMenuFragment.class);
        FragmentNavigator.register(Screen.JUBEAT_AGGREGATE_AVERAGE,      AverageAggregateFragment.class);
        FragmentNavigator.register(Screen.JUBEAT_AGGREGATE_BAR_CHART,    BarChartFragment.class);
        FragmentNavigator.register(Screen.JUBEAT_AGGREGATE_PIE_CHART,    JubeatAggregatePieChartFragment.class);
        FragmentNavigator.register(Screen.JUBEAT_AGGREGATE_RANKING,      JubeatAggregateRankingFragment.class);
        FragmentNavigator.register(Screen.JUBEAT_JUBILITY,               JubilityPagerFragment.class);
        FragmentNavigator.register(Screen.JUBEAT_JUBILITY_LIST,          JubilityListFragment.class);                   // ジュビリティリスト
        // Written with its full name because the simple name ProfileFragment is already imported
        // from the profile package and used for Screen.PROFILE further down. Switching either line
        // to the other class's simple name would silently map the wrong screen.
        FragmentNavigator.register(Screen.JUBEAT_PROFILE,                jp.obririx.eam.link.fragment.aggregate.ProfileFragment.class);
        FragmentNavigator.register(Screen.JUBEAT_PROFILE_SHARE,          JubeatProfileShareFragment.class);             // ジュビプロフシェア
        FragmentNavigator.register(Screen.JUBEAT_PROFILE_SHARE_BAR_CHART, ProfileBarChartFragment.class);
        FragmentNavigator.register(Screen.JUBEAT_PROFILE_SHARE_FILTER,   JubeatProfileShareFilterFragment.class);       // ジュビプロフシェアフィルター選択
        FragmentNavigator.register(Screen.JUBEAT_PROFILE_SHARE_PIE_CHART, JubeatProfileSharePieChartFragment.class);
        FragmentNavigator.register(Screen.JUBEAT_PROFILE_SHARE_PREVIEW,  JubeatProfileSharePreviewFragment.class);
        FragmentNavigator.register(Screen.JUBEAT_PROFILE_SHARE_RANKING,  JubeatProfileShareRankingFragment.class);
        // The jubeat score screens (list, detail, filter, sort) use classes from the aggregate
        // package. The SDVX score screens further down use same-named classes from the
        // profileshare package.
        FragmentNavigator.register(Screen.JUBEAT_SCORE,                  ScoreListFragment.class);
        // This ScoreDetailFragment is the imported one from the aggregate package. The SDVX detail
        // screen needs the fully qualified profileshare class of the same name.
        FragmentNavigator.register(Screen.JUBEAT_SCORE_DETAIL,           ScoreDetailFragment.class);
        FragmentNavigator.register(Screen.JUBEAT_SCORE_FILTER_SELECT,    JubeatScoreFilterFragment.class);              // フィルター選択
        // This SortSelectFragment is the imported one from the aggregate package, which makes it
        // the jubeat sort screen. SDVX_SCORE_SORT_SELECT further down names its own profileshare
        // class in full.
        FragmentNavigator.register(Screen.JUBEAT_SCORE_SORT_SELECT,      SortSelectFragment.class);                     // 並び替え選択
        FragmentNavigator.register(Screen.LOGIN,                         LoginFragment.class);                          // ログイン
        FragmentNavigator.register(Screen.MAINTENANCE,                   MaintenanceFragment.class);                    // サーバーメンテナンス
        FragmentNavigator.register(Screen.NG_WORD_ERROR,                 NgWordErrorFragment.class);                    // NGワード
        FragmentNavigator.register(Screen.NOTIFICATION,                  NotificationFragment.class);                   // お知らせ
        FragmentNavigator.register(Screen.NOTIFICATION_LIST,             NotificationListFragment.class);               // お知らせ（一覧）
        FragmentNavigator.register(Screen.NOTIFY,                        NotifyFragment.class);
        FragmentNavigator.register(Screen.NOTIFY_CONFIRM,                NotifyConfirmFragment.class);
        FragmentNavigator.register(Screen.NOTIFY_DIVISION_LIST,          NotifyCategoryFragment.class);
        FragmentNavigator.register(Screen.OVERCAPACITY,                  OverCapacityFragment.class);                   // アクセスが集中中
        FragmentNavigator.register(Screen.PASELI,                        PaseliFragment.class);
        FragmentNavigator.register(Screen.PASELI_MAINTENANCE,            PaseliMaintenanceFragment.class);
        FragmentNavigator.register(Screen.PHOTO_FRAME,                   PhotoFrameListFragment.class);                 // フォトフレーム
        FragmentNavigator.register(Screen.PHOTO_FRAME_CAMERA,            PhotoFrameCameraFragment.class);               // フォトフレーム（撮影）
        FragmentNavigator.register(Screen.PHOTO_FRAME_DETAIL,            PhotoFrameDetailFragment.class);
        FragmentNavigator.register(Screen.PHOTO_FRAME_RESULT,            PhotoFrameResultFragment.class);
        FragmentNavigator.register(Screen.PLAY_SHARE,                    PlayShareListFragment.class);
        FragmentNavigator.register(Screen.PLAY_SHARE_DETAIL,             PlayShareDetailFragment.class);                // プレー共有詳細
        FragmentNavigator.register(Screen.POST,                          PostFragment.class);                           // 投稿
        FragmentNavigator.register(Screen.POST_PHOTO_CROP,               PostPhotoCropFragment.class);                  // フォトクロップ
        FragmentNavigator.register(Screen.POST_PHOTO_SELECT,             PhotoSelectFragment.class);                    // フォトセレクト
        FragmentNavigator.register(Screen.POST_DETAIL,                   PostDetailCommentFragment.class);              // 投稿詳細
        FragmentNavigator.register(Screen.POST_DETAIL_IMAGE,             PostDetailImageFragment.class);                // 投稿詳細（画像表示）
        FragmentNavigator.register(Screen.PREFERENCES,                   PreferencesFragment.class);                    // アプリ設定
        // This ProfileFragment is the one imported from the profile package. JUBEAT_PROFILE above
        // names the aggregate package's ProfileFragment in full, so the two screens never share a
        // class.
        FragmentNavigator.register(Screen.PROFILE,                       ProfileFragment.class);                        // プロフィール画面
        FragmentNavigator.register(Screen.PROFILE_BACKGROUND_SELECT,     ProfileBackgroundSelectFragment.class);        // プロフィール背景選択
        FragmentNavigator.register(Screen.PROFILE_DETAIL,                ProfileDetailFragment.class);                  // プロフィール詳細
        FragmentNavigator.register(Screen.PROFILE_LIST,                  ProfileTimelineFragment.class);
        FragmentNavigator.register(Screen.PROFILE_MIND_EDIT,             ProfileMindEditFragment.class);                // プロフィール一言編集
        FragmentNavigator.register(Screen.PROFILE_PHOTO_SELECT,          ProfilePhotoSelectFragment.class);             // プロフィール画像選択
        FragmentNavigator.register(Screen.RANKING,                       RankingFragment.class);                        // ランキング
        FragmentNavigator.register(Screen.RANKING_LIST,                  RankingListFragment.class);                    // ランキング一覧
        FragmentNavigator.register(Screen.REVIEW,                        ReviewFragment.class);                         // アプリのレビュー
        // From here the SDVX screens are registered. Some of their classes are named Activity and
        // some Fragment, but all of them go through the same register call as the fragment classes
        // above.
        FragmentNavigator.register(Screen.SDVX,                          SdvxActivity.class);                           // SDVX
        FragmentNavigator.register(Screen.SDVX_AGGREGATE,                SdvxAggregateActivity.class);                  // SDVX集計
        FragmentNavigator.register(Screen.SDVX_AGGREGATE_AVERAGE,        SdvxAggregateAverageFragment.class);           // SDVX平均
        FragmentNavigator.register(Screen.SDVX_AGGREGATE_BAR_CHART,      SdvxAggregateBarChartFragment.class);          // SDVX棒グラフ
        FragmentNavigator.register(Screen.SDVX_AGGREGATE_PIE_CHART,      SdvxAggregatePieChartActivity.class);          // SDVX円グラフ
        FragmentNavigator.register(Screen.SDVX_AGGREGATE_RANKING,        SdvxAggregateRankingActivity.class);           // SDVXランキング
        FragmentNavigator.register(Screen.SDVX_PROFILE,                  SdvxProfileFragment.class);
        FragmentNavigator.register(Screen.SDVX_PROFILE_SHARE,            SdvxProfileShareFragment.class);               // SDVXプロフシェア
        FragmentNavigator.register(Screen.SDVX_PROFILE_SHARE_BAR_CHART,  SdvxBarChartFragment.class);                   // SDVXプロフシェア（棒グラフ） 
        FragmentNavigator.register(Screen.SDVX_PROFILE_SHARE_FILTER,     SdvxProfileShareFilterFragment.class);         // SDVXプロフシェアフィルター選択
        FragmentNavigator.register(Screen.SDVX_PROFILE_SHARE_PIE_CHART,  SdvxPieChartFragment.class);                   // SDVXプロフシェア（円グラフ） 
        FragmentNavigator.register(Screen.SDVX_PROFILE_SHARE_PREVIEW,    SdvxProfileSharePreviewFragment.class);
        FragmentNavigator.register(Screen.SDVX_PROFILE_SHARE_RANKING,    SdvxProfileShareRankingFragment.class);        // SDVXプロフシェア（ランキング）
        FragmentNavigator.register(Screen.SDVX_SCORE,                    ScoreFragment.class);
        // Written with its full name because ScoreDetailFragment from the aggregate package is
        // imported and already mapped to JUBEAT_SCORE_DETAIL. The profileshare class of the same
        // name is the SDVX detail screen.
        FragmentNavigator.register(Screen.SDVX_SCORE_DETAIL,             jp.obririx.eam.link.profileshare.ScoreDetailFragment.class);
        FragmentNavigator.register(Screen.SDVX_SCORE_FILTER_SELECT,      ScoreFilterSelectFragment.class);
        // Written with its full name because the imported SortSelectFragment belongs to the
        // aggregate package and serves JUBEAT_SCORE_SORT_SELECT. The SDVX sort screen needs the
        // profileshare class of the same name.
        FragmentNavigator.register(Screen.SDVX_SCORE_SORT_SELECT,        jp.obririx.eam.link.profileshare.SortSelectFragment.class);
        FragmentNavigator.register(Screen.SEARCH,                        SearchFragment.class);                         // 検索
        FragmentNavigator.register(Screen.SEARCH_RESULT,                 SearchResultFragment.class);                   // 検索結果
        FragmentNavigator.register(Screen.SELECT_TAG,                    SelectTagFragment.class);                      // タグ選択
        // SPLASH maps to SplashFragment. The matching SPLASH service key above is stored with a
        // Counter object, and each screen finds its service by key, not by class name.
        FragmentNavigator.register(Screen.SPLASH,                        SplashFragment.class);                         // スプラッシュ
        FragmentNavigator.register(Screen.STAMP,                         StampFragment.class);                          // STAMPトップ
        FragmentNavigator.register(Screen.STAMP_DETAIL,                  StampDetailFragment.class);                    // スタンプ詳細
        FragmentNavigator.register(Screen.STAMP_DETAIL_LIST,             StampDetailListFragment.class);                // スタンプ詳細一覧
        FragmentNavigator.register(Screen.STAMP_HISTORY_LIST,            StampHistoryListFragment.class);               // スタンプ履歴
        FragmentNavigator.register(Screen.TIMELINE,                      TimelineFragment.class);
        FragmentNavigator.register(Screen.TIMELINE_SHARE,                TimelineShareFragment.class);
        FragmentNavigator.register(Screen.UPGRADE,                       UpgradeFragment.class);                        // アプリ更新
        FragmentNavigator.register(Screen.USER_LIST,                     UserListFragment.class);                       // ユーザーリスト
        FragmentNavigator.register(Screen.VOTE_CONFIRM,                  VoteConfirmFragment.class);                    // アンケート（確認）
        FragmentNavigator.register(Screen.VOTE_EDIT,                     VoteEditFragment.class);                       // アンケート（入力）
        FragmentNavigator.register(Screen.VOTE_LIMIT_SELECT,             VoteLimitSelectFragment.class);
        // This is the last registration. Once onCreate returns, every service key and screen
        // mapping in this method is in place, ahead of any activity the framework goes on to
        // create.
        FragmentNavigator.register(Screen.WEB_VIEW,                      WebViewFragment.class);                        // webview
    }

    /**
     * Android calls onTerminate only in emulated process environments. On real devices the process
     * is ended without this callback, so cleanup for anything set up in onCreate must not depend
     * on it.
     */
    @Override
    public void onTerminate()
    {
        // Only hands on to the base class. Nothing registered in onCreate is removed or released
        // here.
        super.onTerminate();
    }
}
