/*
 * Turns app links into navigation, sharing or browser actions. navigate strips the scheme with
 * stripScheme, picks a LinkType by prefix and cuts the text after that prefix into a payload with
 * extractPayload. It then either acts at once and returns (share, open externally, load a profile,
 * reset to root, show splash) or fills a Bundle and shows a Screen through FragmentNavigator. Most
 * screens fall back to the login screen when the SessionManager from ServiceRegistry reports no
 * login. getUrlFromIntent pulls a link from an incoming Intent, and handleLoginLink stores the
 * token from a login link.
 */
package jp.obririx.eam.link.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import jp.obririx.eam.link.MainActivity;
import jp.obririx.eam.link.R;
import jp.obririx.eam.link.blog.BlogProfileRepository;
import jp.obririx.eam.link.blog.SessionManager;
import jp.obririx.eam.link.navigation.FragmentNavigator;
import jp.obririx.eam.link.navigation.RegistryKey;
import jp.obririx.eam.link.navigation.ServiceRegistry;
import jp.obririx.eam.link.navigation.Screen;
import jp.obririx.eam.link.navigation.TransitionType;
import jp.obririx.eam.link.network.ApiClient;

/**
 * Utility for link URL.
 */
public class DeepLinkRouter {
    /**
     * @param urlAfterScheme "jp.573.eam://" を除いた文字列を渡す
     */
    public static String toDeepLink(String urlAfterScheme) {
        // A null or empty string is returned as it is.
        if (TextUtils.isEmpty(urlAfterScheme)) {
            return urlAfterScheme;
        }
        if (urlAfterScheme.startsWith("/")) {
            return urlAfterScheme.replaceFirst("/", "jp.573.eam://");
        } else {
            return "jp.573.eam://" + urlAfterScheme;
        }
    }

    /**
     * @param url jp.573.eam スキーム以降を取得する。つまり "jp.573.eam://" を除いた文字列を返す。
     */
    public static String stripScheme(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String ret = TextHelper.urlDecode(url);
        if (ret.startsWith("jp.573.eam://")) {
            ret = ret.replace("jp.573.eam://", "");
        } else if (ret.startsWith("kiwik00020://kiwi.jp/")) {
            ret = ret.replace("kiwik00020://kiwi.jp/", "");
        } else if (ret.startsWith("/")) {
            ret = ret.replaceFirst("/", "");
        }
        return ret;
    }


    /**
     * 受け取ったURLを解析して、遷移する
     */
    public static void open(MainActivity activity, final String url) {
        // Passing false gives the slide-in transition and true as the last showScreen argument.
        navigate(activity, url, false);
    }

    /**
     * 受け取ったURLを解析して、遷移する
     */
    public static void navigate(MainActivity activity, String url, boolean ignoreMainContainer) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        url = DeepLinkRouter.stripScheme(url);  // schemeを除く

        LinkType linkType;
        // A bare scheme strips to "", which counts as Timeline; extractPayload then returns "", so
        // the timeline opens with no game filter.
        if (TextUtils.isEmpty(url)) {
            // deeplinkが空だった場合は「ホームに戻る」扱いにする
            linkType = LinkType.Timeline;
        } else {
            linkType = LinkType.fromUrl(url);
            // A link matching no prefix is silently ignored.
            if (linkType == null) {
                return;
            }
        }
        // 各種パラメータを取り出す
        String params = extractPayload(linkType, url);
        // Only SnsShare and Management read these segments. An empty payload gives one empty
        // element, and trailing empty segments are dropped.
        String[] split = params.split("/");

        // Login state is read once, before both switches; the registry entry must be a
        // SessionManager or the cast throws.
        boolean isLoggedIn = ((SessionManager) ServiceRegistry.get(RegistryKey.LOGIN)).isLoggedIn(activity.getApplicationContext());
        switch (linkType) {
            case Login:
                // This only shows the splash screen; saving a login token is done separately by
                // handleLoginLink.
                FragmentNavigator.replaceScreen(activity.getSupportFragmentManager(), R.id.main_container, Screen.SPLASH, null, TransitionType.NONE);
                return;
            case Close:
                FragmentNavigator.resetToRoot(activity.getSupportFragmentManager(), R.id.main_container);
                return; // 特殊なので抜ける
            case SnsShare:
                // sns_share/{target}/{newsId}/{text}
                share(activity, ShareTarget.fromCode(split[0]), split.length > 2 ? split[2] : "", ApiClient.getAppUrl() + String.format("news/detail.php?id=%s", split.length > 1 ? split[1] : ""));
                return;
            case OtherUrl:
                // url
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(params));
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // 何もしない
                }
                return;
            case Line:
                // The +1 in extractPayload skips the character after the prefix: "/" for this link
                // type and "=" for Facebook. The value goes in as share text with an empty url.
                share(activity, ShareTarget.LINE, params, "");
                return;
            case Facebook:
                share(activity, ShareTarget.FACEBOOK, params, "");
                return;
            case Twitter:
                // text= と url= のクエリを自前で切り出す
                String textQueryPrefix = "text=";
                String urlQueryPrefix = "url=";

                String shareText = "";
                String shareUrl = "";
                // The +1 in extractPayload has already skipped the "?" after the tweet prefix.
                // Each "&" part is tested, so a later duplicate key wins and a missing key stays
                // empty.
                for (String s : params.split("&")) {
                    if (s.startsWith(textQueryPrefix)) {
                        shareText = s.substring(textQueryPrefix.length());
                    }
                    if (s.startsWith(urlQueryPrefix)) {
                        shareUrl = s.substring(urlQueryPrefix.length());
                    }
                }
                share(activity, ShareTarget.TWITTER, shareText, shareUrl);
                return;
            case EditKiwiProfile:
                // Loads the profile for the uuid stored in preferences; nothing is shown here, and
                // a logged-out user gets no action.
                if (isLoggedIn) {
                    BlogProfileRepository repository = new BlogProfileRepository();
                    String uuid = PreferenceHelper.getString2(activity, "pref_key_uuid");
                    repository.loadBlogProfile(uuid);
                }
                return;
            default:
                break;
        }

        // Only the link types not already handled above reach this switch. Any type without a case
        // here leaves screen null and ends at the sentinel check.
        Bundle args = new Bundle();
        Screen screen = null;

        switch (linkType) {
            case Download:
                // The limit of 2 keeps slashes in the URL: "download/Title/a/b" gives title
                // "Title" and url "a/b", after urlDecode.
                String[] values = params.split("/", 2);
                screen = Screen.DOWNLOAD;
                args.putString("arg_title", values[0]);
                if (values.length > 1) {
                    args.putString("arg_url", TextHelper.urlDecode(values[1]));
                }
                break;
            case Follow:
                if (isLoggedIn) {
                    screen = Screen.FOLLOW_LIST_EDIT;
                    args.putString("arg_uuid", params);
                } else {
                    screen = Screen.LOGIN;
                }
                break;
            case Http:
            case Https:
                screen = Screen.WEB_VIEW;
                args.putString("arg_url", url);
                break;
            case Jubeat:
                screen = isLoggedIn ? Screen.JUBEAT : Screen.LOGIN;
                break;
            case AcvList:
                if (isLoggedIn) {
                    screen = Screen.ACHIEVEMENT;
                    args.putBoolean("arg_is_menu_open", true);
                    args.putString("arg_uuid", PreferenceHelper.getString2(activity.getApplicationContext(), "pref_key_uuid"));
                } else {
                    screen = Screen.LOGIN;
                }
                break;
            case Acv:
                if (isLoggedIn) {
                    screen = Screen.ACHIEVEMENT_DETAIL;
                    args.putBoolean("arg_is_menu_open", true);
                    args.putString("arg_group_id", params);
                } else {
                    screen = Screen.LOGIN;
                }
                break;
            case Profile:
                if (isLoggedIn) {
                    screen = Screen.PROFILE;
                    args.putBoolean("arg_is_menu_open", true);
                    args.putString("arg_uuid", params);
                } else {
                    screen = Screen.LOGIN;
                }
                break;
            case Paseli:
                screen = isLoggedIn ? Screen.PASELI : Screen.LOGIN;
                break;
            case PostRegist:
                if (isLoggedIn) {
                    String[] postArgs = params.split("/", 2);
                    screen = Screen.POST;
                    args.putString("arg_game_id", postArgs[0]);
                    if (postArgs.length > 1) {
                        args.putString("arg_content", postArgs[1]);
                    }
                } else {
                    screen = Screen.LOGIN;
                }
                break;
            case Timeline:
                screen = Screen.TIMELINE;
                if (!TextUtils.isEmpty(params)) {
                    // A payload filters the timeline by that game id; an empty payload shows the
                    // full timeline.
                    args.putString("arg_list_type", TargetType.TARGET_GAME.getCode());
                    args.putString("arg_game_id", params);
                }
                break;
            case Contactus:
                screen = Screen.CONTACT;
                args.putBoolean("arg_is_show_id", true);
                break;
            case Post:
                screen = Screen.POST_DETAIL;
                args.putString("arg_post_id", params);
                break;
            case SearchHashTag:
                if (isLoggedIn) {
                    screen = Screen.SEARCH_RESULT;
                    args.putString("arg_keyword", params);
                    args.putString("arg_list_type", SearchType.TIMELINE.getCode());
                } else {
                    screen = Screen.LOGIN;
                }
                break;
            case Management:
                // {notification_schedule_id}/{uuid_to}
                if (!isLoggedIn || split.length != 2) {
                    screen = Screen.LOGIN;
                } else {
                    screen = Screen.WEB_VIEW;
                    args.putString("arg_url", ApiClient.getBaseUrl() + String.format("activities/notification/click/regist.php?notification_schedule_id=%s&uuid_to=%s", split[0], split[1]));
                }
                break;
            case Photoframe:
                screen = isLoggedIn ? Screen.PHOTO_FRAME : Screen.LOGIN;
                break;
            case Setting:
                screen = isLoggedIn ? Screen.PREFERENCES : Screen.LOGIN;
                break;
            case Stamp:
                //- Sub : 空
                //- Sub : {STAMP_BOOK_ID}
                if (isLoggedIn) {
                    screen = Screen.STAMP;
                    // "stamp" alone opens the stamp screen; "stamp/7" opens the detail screen with
                    // the id from TextHelper.parseIntSafe.
                    if (!TextUtils.isEmpty(params)) {
                        int bookId = TextHelper.parseIntSafe(params);
                        screen = Screen.STAMP_DETAIL;
                        args.putInt("arg_stamp_book_id", bookId);
                        args.putBoolean("arg_is_menu_open", true);
                    } else {
                        args.putBoolean("arg_is_menu_open", true);
                    }
                } else {
                    screen = Screen.LOGIN;
                }
                break;
            case Ranking:
                if (isLoggedIn) {
                    screen = Screen.RANKING;
                    args.putString("arg_game_id", params);
                } else {
                    screen = Screen.LOGIN;
                }
                break;
            case Sdvx:
                screen = isLoggedIn ? Screen.SDVX : Screen.LOGIN;
                break;
            case PlayShare:
                screen = isLoggedIn ? Screen.PLAY_SHARE : Screen.LOGIN;
                break;
            case WebView:
                screen = Screen.WEB_VIEW;
                args.putString("arg_url", params);
                // Web view links always use the slide-in transition, even when the caller asked
                // for none.
                ignoreMainContainer = false;
                break;
            default:
                break;
        }

        //番兵チェック
        if (screen == null) {
            return;
        }

        // ignoreMainContainer picks no transition versus slide-in from the bottom, and the last
        // argument is its negation.
        FragmentNavigator.showScreen(activity.getSupportFragmentManager(), R.id.main_container, screen, args, ignoreMainContainer ? TransitionType.NONE : TransitionType.SLIDE_IN_BOTTOM, !ignoreMainContainer);
    }

    /**
     * ログイン時の処理
     */
    public static void handleLoginLink(Context context, String bootUrl) {
        String url = bootUrl.replace("jp.573.eam://", "");
        if (url.startsWith(LinkType.Login.getUrlPrefix())) {
            // 各種パラメータを取り出す
            String params = extractPayload(LinkType.Login, url);
            // ログイン用のトークンを保存
            saveLoginToken(context, params);
        }
    }

    /**
     * A null activity or target does nothing, and a null url is treated as "". COPY puts only the
     * url on the clipboard and ignores value; every other target sends an Intent.
     */
    public static void share(final Activity activity, final ShareTarget target, final String value, final String url) {
        if ((activity == null) || (target == null)) {
            return;
        }

        String sendUrl = TextHelper.emptyIfNull(url);

        //コピー
        if (ShareTarget.COPY == target) {
            ClipData clip = ClipData.newPlainText("shareText", sendUrl);
            ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setPrimaryClip(clip);
            Toast.makeText(activity, activity.getString(R.string.sns_share_copy_ok), Toast.LENGTH_SHORT).show();
            return;
        }

        String sendText;
        try {
            // A malformed percent sequence throws IllegalArgumentException, and the raw value is
            // then used instead.
            sendText = URLDecoder.decode(TextHelper.emptyIfNull(value), "utf-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            sendText = value;
        }

        //外部連携
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        // NEW_TASK starts the target app in its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        switch (target) {
            case TWITTER:
                intent.setPackage("com.twitter.android");
                intent.putExtra(Intent.EXTRA_TEXT, sendText + sendUrl);
                break;
            case FACEBOOK:
                intent.setPackage("com.facebook.katana");
                intent.putExtra(Intent.EXTRA_TEXT, sendUrl);
                break;
            case LINE:
                intent.setAction(Intent.ACTION_VIEW);
                try {
                    String uri = "line://msg/text/" + URLEncoder.encode(sendText + sendUrl, "utf-8");
                    intent.setData(Uri.parse(uri));
                } catch (UnsupportedEncodingException e1) {
                    return;
                }
                break;
            case HATENA:
                intent.setPackage("com.hatena.android.bookmark");
                intent.putExtra(Intent.EXTRA_TEXT, sendUrl);
                intent.putExtra(Intent.EXTRA_SUBJECT, sendText);
                break;
            case GOOGLE:
                intent.setPackage("com.google.android.apps.plus");
                intent.putExtra(Intent.EXTRA_TEXT, sendUrl);
                break;
            default:
        }

        // If no app handles the Intent, a toast names the missing app for that target; COPY never
        // gets here.
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            String message = "";
            switch (target) {
                case TWITTER:
                    message = activity.getString(R.string.sns_share_not_found_twitter);
                    break;
                case FACEBOOK:
                    message = activity.getString(R.string.sns_share_not_found_facebook);
                    break;
                case LINE:
                    message = activity.getString(R.string.sns_share_not_found_line);
                    break;
                case HATENA:
                    message = activity.getString(R.string.sns_share_not_found_hatenabookmark);
                    break;
                case GOOGLE:
                    message = activity.getString(R.string.sns_share_not_found_googleplus);
                    break;
                default:
            }

            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }

    public static String getUrlFromIntent(Intent intent) {
        // Sources are tried in order: the "url" extra, then the Intent data, then for ACTION_SEND
        // the shared text. The result is never null.
        String deeplink = intent.getStringExtra("url");
        if (TextUtils.isEmpty(deeplink)) {
            deeplink = intent.getDataString();
        }

        //共有から打ってきた場合の処理
        if (TextUtils.isEmpty(deeplink) && Intent.ACTION_SEND.equals(intent.getAction())) {
            deeplink = "jp.573.eam://postregist/0/" + Uri.encode(intent.getExtras().getCharSequence(Intent.EXTRA_TEXT).toString());
        }

        return TextHelper.emptyIfNull(deeplink);
    }

    /**
     * Skips the prefix and one separator: with prefix "acv", "acv/15" gives "15". A url equal to
     * the prefix, like "stamp", makes substring throw and gives "".
     */
    private static String extractPayload(LinkType linkType, String url) {
        String params = "";
        try {
            // { scheme }:{linkType} を除いた文字列を取得。
            params = TextHelper.emptyIfNull(url.substring(linkType.getUrlPrefix().length() + 1));   //+1 はスラッシュの分
        } catch (Exception e) {
            // 何もしない
        }
        return params;
    }

    private static void saveLoginToken(Context context, String payload) {
        if (TextUtils.isEmpty(payload)) {
            return;
        }
        // PreferencesにLogin tokenを保存する
        PreferenceHelper.putString(context, "pref_key_login_token", payload);
    }

    /**
     * Each constant holds the prefix that a scheme-less link must start with.
     */
    public enum LinkType {
        AcvList("acvlist"),
        Acv("acv"),
        Close("close"),
        Contactus("contactus"),
        Download("download"),
        Follow("follow"),
        Facebook("http://www.facebook.com/share.php?u"),
        Twitter("https://twitter.com/intent/tweet"),
        Http("http://"),
        Https("https://"),
        Jubeat("jubeat"),
        Login("login"),
        Management("api/notification"),
        Paseli("psl"),
        Photoframe("photoframe"),
        PostRegist("postregist"),
        Post("post"),
        Profile("profile"),
        Ranking("ranking"),
        Sdvx("sdvx"),
        SearchHashTag("searchHashtag"),
        Setting("setting"),
        Stamp("stamp"),
        Timeline("timeline"),
        PlayShare("playshare"),
        WebView("webview"),
        SnsShare("sns_share"),
        OtherUrl("otherurl"),
        EditKiwiProfile("editkiwiprofile"),
        Line("line://msg/text"),
        ; //ここまで

        private final String url;

        LinkType(String url) {
            this.url = url;
        }

        /**
         * The first declared match wins, so order matters. AcvList precedes Acv, PostRegist
         * precedes Post, and Facebook and Twitter precede Http and Https, whose prefixes they also
         * start with.
         */
        public static LinkType fromUrl(String url) {
            for (LinkType type : LinkType.values()) {
                if (url.startsWith(type.getUrlPrefix())) {
                    return type;
                }
            }
            return null;
        }

        public String getUrlPrefix() {
            return url;
        }
    }

    /**
     * These codes are the first segment of an sns_share payload, e.g. "1" means copy to the
     * clipboard.
     */
    public enum ShareTarget {
        COPY("1"),
        TWITTER("2"),
        FACEBOOK("3"),
        LINE("4"),
        HATENA("5"),
        GOOGLE("6"),
        ; //ここまで

        private final String code;

        ShareTarget(String code) {
            this.code = code;
        }

        /**
         * An unknown or null code returns null, which share treats as nothing to do.
         */
        public static ShareTarget fromCode(String code) {
            for (ShareTarget shareTarget : ShareTarget.values()) {
                if (shareTarget.getCode().equals(code)) {
                    return shareTarget;
                }
            }
            return null;
        }

        public String getCode() {
            return code;
        }
    }
}
