/*
 * Runs the ad SDK's network entry points against a local HTTP server that records each request it
 * serves, and checks both the callbacks and the requests made. The server lives for the whole
 * class, so a test looks only at calls added since it began, or counts before and after. Each test
 * first marks the SDK as not initialized and afterwards waits until the server stops seeing
 * requests; call turns each callback-based SDK call into a blocking one by idling the main looper
 * until its handler answers.
 */
package jp.valdelix.sdk.valdelix;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import jp.valdelix.sdk.common.ValdelixConsts;
import jp.valdelix.sdk.common.ValdelixListenerContainer;
import jp.valdelix.sdk.common.ValdelixSettings;
import jp.valdelix.sdk.common.ValdelixWebViewActivity;
import jp.valdelix.sdk.common.ValdelixWebViewListener4;
import jp.valdelix.sdk.common.network.ValdelixNetworkHandler;
import jp.valdelix.sdk.recommend.RecommendNetwork;
import server.AdServer;
import server.StandInServer;

/** The app's calls into the ad SDK, against the ad server stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ValdelixNetworkTest {

    /**
     * One server for the whole class; ads records each request it serves as a "METHOD path"
     * string, which the tests count and compare.
     */
    private static StandInServer server;
    private static AdServer ads;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 is the usual request for any free port; the tests build addresses through
        // server.url rather than a fixed port.
        server = new StandInServer(0);
        ads = new AdServer();
        ads.mountOn(server);
        server.start();
        server.applySettings();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void notInitialized() {
        // The SDK keeps its state in statics, which outlive a single test here.
        ValdelixSettings.setIsInitialized(false);
    }

    /** Lets the SDK's background work (resume after initialize) end before the next test. */
    @After
    public void quiet() throws InterruptedException {
        // Waits until the number of recorded calls stays the same over one round of 20 idles 30 ms
        // apart, for at most 100 rounds; seen starts at -1, so at least one round always runs.
        int seen = -1;
        for (int i = 0; i < 100 && seen != ads.calls().size(); i++) {
            seen = ads.calls().size();
            for (int j = 0; j < 20; j++) {
                shadowOf(getMainLooper()).idle();
                Thread.sleep(30);
            }
        }
    }

    /** Runs the call and idles the main looper until the handler has answered; the answer or the error. */
    private static Object call(java.util.function.Consumer<ValdelixNetworkHandler> call) throws InterruptedException {
        // The AtomicReference carries the answer out of the anonymous handler; a null success is
        // stored as the string "null", so null in the reference only ever means no answer yet.
        final AtomicReference<Object> answer = new AtomicReference<>();
        call.accept(new ValdelixNetworkHandler() {
            @Override public void onSuccess(Object result) { answer.set(result == null ? "null" : result); }
            @Override public void onFailure(Throwable e) { answer.set(e); }
        });
        // Up to 300 rounds of idling and 20 ms sleeps, about six seconds, ending as soon as either
        // callback has set the answer.
        for (int i = 0; i < 300 && answer.get() == null; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull("no answer", answer.get());
        // Callers tell a failure from a success by whether the result is a Throwable, as the last
        // test does.
        return answer.get();
    }

    private static Object initialize(String appliId) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // The environment is RELEASE every time; only the app id differs between tests.
        return call(h -> ValdelixNetwork.initialize(app, appliId, ValdelixConsts.Environment.RELEASE, h));
    }

    /**
     * Counts exact matches among every call the server has recorded since it started, including
     * calls from earlier tests.
     */
    private static int count(String call) {
        int n = 0;
        for (String c : ads.calls()) {
            if (c.equals(call)) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void initializeReachesInitializedState() throws Exception {
        // Calls from earlier tests stay in the shared list, so only the ones after index from
        // belong to this initialize.
        int from = ads.calls().size();
        Object udid = initialize("YOUR_VALDELIX_APP_ID");

        // Initialize succeeds with the device id, the same value getUdid then returns.
        assertEquals(ValdelixNetwork.getUdid(), udid);
        assertTrue(ValdelixSettings.isInitialized());
        // retainAll drops other requests but keeps order and repeats, so the compare needs each of
        // these five exactly once and in this order.
        List<String> steps = List.of("GET /app/env/detail.php", "GET /app/setting/index.php",
                "GET /ad/external/detail.php", "GET /app/info/index.php", "POST /ad/external/app/install/regist.php");
        List<String> calls = new ArrayList<>(ads.calls().subList(from, ads.calls().size()));
        calls.retainAll(steps);
        assertEquals(steps, calls);
    }

    @Test
    public void appListStatusComesThroughTheListenerAndIsKeptUntilItExpires() throws Exception {
        initialize("YOUR_VALDELIX_APP_ID");
        // Clearing the cache first makes the first status request go to the server whatever
        // earlier tests cached.
        RecommendNetwork.clearAdStatusCache();

        // The first call reaches the server; asked is the banner-detail count after it.
        assertEquals(1, call(RecommendNetwork::getAppListStatus));
        int asked = count("GET /ad/external/banner/detail.php");
        assertEquals(1, call(RecommendNetwork::getAppListStatus));
        // An unchanged count shows the second answer came from the cache and not from a new
        // request.
        assertEquals(asked, count("GET /ad/external/banner/detail.php"));
    }

    @Test
    public void appListOpensInTheWebViewActivityWhoseCloseReachesTheAppsListener() throws Exception {
        initialize("YOUR_VALDELIX_APP_ID");
        // A plain Activity is the host; the SDK starts its web view activity from it for a result.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> heard = new ArrayList<>();
        RecommendNetwork.openAppList(host, "ADL_MENU", new ValdelixWebViewListener4() {
            public void onClosed(ValdelixListenerContainer c) { heard.add("closed " + c.getadLocation()); }
            public void onClosedWithError(ValdelixListenerContainer c, int code, String message) { heard.add("error"); }
            public void onFailed(ValdelixListenerContainer c, int code, String message, Throwable error) { heard.add("failed"); }
            public void onFailedOpen(ValdelixListenerContainer c, int code, String message, Throwable error) { heard.add("failedOpen"); }
            public void onLoaded(ValdelixListenerContainer c) { }
            public void onOpened(ValdelixListenerContainer c) { }
            public void onSoundUseFinished(ValdelixListenerContainer c) { }
            public void onSoundUseStarted(ValdelixListenerContainer c) { }
            public void onMovieFinished(ValdelixListenerContainer c) { }
        });
        // The activity starts only after the SDK's background work, so this polls as call does,
        // for up to about six seconds.
        for (int i = 0; i < 300 && shadowOf(host).peekNextStartedActivityForResult() == null; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(ValdelixWebViewActivity.class.getName(), started.intent.getComponent().getClassName());
        String url = started.intent.getStringExtra("url");
        // The page goes through the server's login URL, whose rturl parameter carries the
        // URL-encoded list page address.
        assertTrue(url, url.startsWith(server.url(AdServer.PATH + "/ad/auth/login.php?")));
        assertTrue(url, url.contains("rturl=" + URLEncoder.encode(server.url(AdServer.PATH + "/ad/external/index.php?"), "UTF-8")));

        // The list page's close link.
        ValdelixWebViewActivity page = Robolectric.buildActivity(ValdelixWebViewActivity.class, started.intent).setup().get();
        // The WebView is the first child of the first child of the content frame, as this activity
        // builds its layout.
        WebView view = (WebView) ((ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        // Handing the close link straight to the page's WebViewClient takes the place of the page
        // navigating to it.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "valdelix://ext-app:80/close");
        shadowOf(getMainLooper()).idle();
        assertTrue(page.isFinishing());
        // The finished page's result is not passed back to host here, so the test hands the
        // request code, result code and intent to the SDK, which then calls onClosed with the
        // location ADL_MENU given at open.
        ValdelixNetwork.handleActivityResult(started.requestCode, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertEquals(List.of("closed ADL_MENU"), heard);
    }

    @Test
    public void initializeStopsWhenTheServerDoesNotEnableTheApp() throws Exception {
        // No appli id: the ad server's settings answer is an error, which leaves init off.
        Object answer = initialize("");

        // A failure arrives as the Throwable set by onFailure; its message, trailing space
        // included, must match exactly.
        assertTrue(answer instanceof Throwable);
        assertEquals("Valdelix Not available. ", ((Throwable) answer).getMessage());
        assertFalse(ValdelixSettings.isInitialized());
    }
}
