/*
 * Drives MainActivity through the Jobs helper with jp.573.eam deep links and checks what leaves
 * the app: the URL the web view loads, the cookies in the shared CookieManager, and the
 * ACTION_VIEW intents it starts. Each test starts from Jobs.alice, and Jobs.end runs after every
 * test.
 */
package jp.obririx.eam.link.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import jp.obririx.eam.link.Jobs;
import jp.obririx.eam.link.MainActivity;
import jp.obririx.eam.link.R;
import jp.obririx.eam.link.navigation.Screen;
import jp.obririx.eam.link.network.ApiClient;
import jp.obririx.eam.link.util.PreferenceHelper;

/** U1, U2: a page in the app's web view with the login cookie, opened in a browser from its footer; a link for another app. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WebJobsTest {

    /**
     * JUnit runs this after each test, even a failing one.
     */
    @After
    public void end() {
        Jobs.end();
    }

    @Test
    public void aPageLoadsWithTheLoginCookieAndOpensInABrowser() throws Exception {   // U1
        MainActivity activity = Jobs.alice(null);
        String page = ApiClient.getHelpUrl(null);
        // Uri.encode percent-encodes the page URL, so its own slashes and query stay inside one
        // path segment of the link.
        Jobs.open("jp.573.eam://webview/" + Uri.encode(page));
        assertEquals(Screen.WEB_VIEW, Jobs.top());
        assertEquals(page, shadowOf((WebView) Jobs.view(R.id.fragment_web_view)).getLastLoadedUrl());
        // The cookie that the web view sends to the API's base URL must carry the stored login
        // token under the name aqblog.
        assertTrue(CookieManager.getInstance().getCookie(ApiClient.getBaseUrl())
                .contains("aqblog=" + PreferenceHelper.getString(activity, "pref_key_login_token")));

        Jobs.tap("fragment_web_share_button");
        // peekNextStartedActivity reads the started intent without removing it from Robolectric's
        // queue.
        Intent browser = shadowOf(activity).peekNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(page, browser.getDataString());
        assertFalse(Jobs.deliver());
    }

    @Test
    public void theWebViewRestoresEveryStoredAccountCookie() throws Exception {   // U1
        MainActivity activity = Jobs.alice(null);
        // The stored session string holds two name=value pairs separated by semicolons.
        PreferenceHelper.putString(activity, "pref_key_mykonami_session_cookie", "sid=s1; lang=ja; ");
        Jobs.open("jp.573.eam://webview/" + Uri.encode(ApiClient.getHelpUrl(null)));
        // Both pairs come back only if each pair was set as its own cookie; the string as a whole
        // passed to setCookie would make lang=ja an attribute. The cookies string is the failure
        // message.
        String cookies = CookieManager.getInstance().getCookie("https://account.example/");
        assertTrue(cookies, cookies.contains("sid=s1") && cookies.contains("lang=ja"));
    }

    @Test
    public void anOtherUrlLinkGoesToAnotherApp() throws Exception {   // U2
        MainActivity activity = Jobs.alice(null);
        // Everything after otherurl/ is left unencoded here and must reach the started ACTION_VIEW
        // intent unchanged.
        Jobs.open("jp.573.eam://otherurl/https://example.org/news");
        Intent other = shadowOf(activity).peekNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, other.getAction());
        assertEquals("https://example.org/news", other.getDataString());
        assertFalse(Jobs.deliver());
    }
}
