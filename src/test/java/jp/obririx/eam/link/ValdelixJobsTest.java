package jp.obririx.eam.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import jp.obririx.eam.link.blog.SessionManager;
import jp.obririx.eam.link.navigation.RegistryKey;
import jp.valdelix.sdk.common.ValdelixSettings;
import jp.valdelix.sdk.common.ValdelixWebViewActivity;

/** AD1-AD2 from the start: the ad SDK starts for the logged-in user; the side menu opens its recommended-apps list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ValdelixJobsTest {

    @After
    public void end() {
        Jobs.end();
    }

    @Test
    public void theSdkStartsForTheUserAndTheMenuOpensTheAppList() throws Exception {
        // The SDK keeps its state in statics, which outlive a single test here.
        ValdelixSettings.setIsInitialized(false);
        MainActivity activity = Jobs.alice(null);
        assertTrue(ValdelixSettings.isInitialized());
        SessionManager session = Jobs.service(RegistryKey.LOGIN);
        assertEquals(session.getUserId(activity), ValdelixSettings.getUserId());
        assertFalse(ValdelixSettings.getUserId().isEmpty());

        // The first Home opened the tutorial over it: close it, then the menu.
        Jobs.back();
        Jobs.tap("toolbar_left_first_button");
        Jobs.tap("Recommended apps");
        ShadowActivity.IntentForResult list = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ValdelixWebViewActivity.class.getName(), list.intent.getComponent().getClassName());
        assertTrue(list.intent.getStringExtra("url").contains("/valdelix/ad/auth/login.php?"));
    }
}
