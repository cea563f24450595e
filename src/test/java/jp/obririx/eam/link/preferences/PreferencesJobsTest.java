/*
 * Opens the settings screen by deep link as the seeded user through Jobs.alice. It then checks the
 * notification switches, the app version line, the thumbnail-size choice, and the web view and
 * user list reached from settings. A switch's state is read from isSelected on the activities
 * button that sits in the same parent as the switch's title.
 */
package jp.obririx.eam.link.preferences;

import static jp.obririx.eam.link.Jobs.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import jp.obririx.eam.link.Jobs;
import jp.obririx.eam.link.MainActivity;
import jp.obririx.eam.link.R;
import jp.obririx.eam.link.navigation.Screen;
import jp.obririx.eam.link.util.ActionType;
import jp.obririx.eam.link.util.ImageSize;
import jp.obririx.eam.link.util.PreferenceHelper;

/** V1-V5: alice's settings from the setting link. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PreferencesJobsTest {

    @After
    public void end() {
        Jobs.end();
    }

    /**
     * Finds the title text, then searches its parent for the activities button, so the title and
     * the button must share one parent view.
     */
    private static View activitiesButton(String title) {
        return ((View) Jobs.find(title).getParent()).findViewById(R.id.table_row_notification_activities_button);
    }

    @Test
    public void aNotificationSwitchIsKeptAndTheThumbnailSizeStored() throws Exception {   // V1, V2, V5
        MainActivity activity = Jobs.alice("jp.573.eam://setting");
        assertEquals(Screen.PREFERENCES, Jobs.top());
        assertTrue(Jobs.textsIn(Jobs.view(R.id.fragment_preferences_table_layout))
                .containsAll(List.of("New followers", "Comments on my posts", "News from the operator")));
        assertTrue(Jobs.text(R.id.app_version_name).contains(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName));
        // This notification starts on, and one tap must turn it off.
        assertTrue(activitiesButton("Comments on my posts").isSelected());
        Jobs.tap(activitiesButton("Comments on my posts"));
        assertFalse(activitiesButton("Comments on my posts").isSelected());
        // The operator-news row's activities button is not shown at all.
        assertFalse(activitiesButton("News from the operator").isShown());

        ViewGroup sizes = (ViewGroup) Jobs.find("Small").getParent();
        // The size options are siblings of the view found by the text Small, and only the one
        // whose content description is Small is tapped.
        for (int i = 0; i < sizes.getChildCount(); i++) {
            if ("Small".equals(sizes.getChildAt(i).getContentDescription())) {
                Jobs.tap(sizes.getChildAt(i));
            }
        }
        // The choice is stored straight away under pref_key_thumbnail_type as the size's code.
        assertEquals(ImageSize.SMALL.getCode(), PreferenceHelper.getString(activity, "pref_key_thumbnail_type"));

        // Leaving and reopening settings rebuilds the screen, so the switch stays off only if its
        // state was stored.
        Jobs.back();
        Jobs.open("jp.573.eam://setting");
        assertFalse(activitiesButton("Comments on my posts").isSelected());
    }

    @Test
    public void theTwitterLinkAndTheBlockListsOpenFromTheSettings() throws Exception {   // V3, V4
        Jobs.alice("jp.573.eam://setting");
        assertTrue(Jobs.screenTexts().contains("Linked"));
        tap("twitter_status_title_text");
        assertEquals(Screen.WEB_VIEW, Jobs.top());
        Jobs.back();
        tap("user_share_block_view");
        assertEquals(Screen.USER_LIST, Jobs.top());
        // The user list is opened with the share-block code as its list type.
        assertEquals(ActionType.SHARE_BLOCK.getCode(), Jobs.screen().getArguments().getString("arg_user_list_type"));
    }
}
