/*
 * Exercises the profile screens by deep link, signed in as the seeded user through Jobs.alice.
 * profiles() reads the profile data the app keeps in the service registry. Image changes go
 * through pick, which answers the album's ACTION_PICK request with a solid-colour PNG and settles
 * the app before the crop screen is checked. Saves that finish later are awaited with Jobs.until
 * on a condition.
 */
package jp.obririx.eam.link.profile;

import static jp.obririx.eam.link.Jobs.ALICE;
import static jp.obririx.eam.link.Jobs.CAROL;
import static jp.obririx.eam.link.Jobs.tap;
import static jp.obririx.eam.link.Jobs.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import jp.obririx.eam.link.Jobs;
import jp.obririx.eam.link.MainActivity;
import jp.obririx.eam.link.R;
import jp.obririx.eam.link.blog.ProfileRepository;
import jp.obririx.eam.link.navigation.RegistryKey;
import jp.obririx.eam.link.navigation.Screen;

/** F1-F5, F7, F8: profiles reached by deep links as the seed's alice, and what she changes on her own. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProfileJobsTest {

    @After
    public void end() {
        Jobs.end();
    }

    /**
     * Jobs.service is generic, and the PROFILE entry comes back typed by this method's return
     * type.
     */
    private static ProfileRepository profiles() {
        return Jobs.service(RegistryKey.PROFILE);
    }

    @Test
    public void anotherUsersProfileShowsTheirHeaderAndItsDetailTheirArcade() throws Exception {   // F1, F2
        // The CAROL id opens another user's profile rather than the signed-in user's own.
        Jobs.alice("jp.573.eam://profile/" + CAROL);
        assertEquals(Screen.PROFILE, Jobs.top());
        assertEquals("Carol", text(R.id.profile_user_nickname));
        assertEquals("Aiming for the top ten", text(R.id.profile_user_description));
        assertEquals("1", text(R.id.profile_follow_count_text));

        tap("profile_detail_button");
        assertEquals(Screen.PROFILE_DETAIL, Jobs.top());
        assertTrue(Jobs.texts().contains("Station Arcade"));
    }

    @Test
    public void aChosenMoodIsSavedAndShownOnTheProfile() throws Exception {   // F3
        MainActivity activity = Jobs.alice("jp.573.eam://profile/" + ALICE);
        // The toolbar's first right button opens the own-profile menu, whose item titles are
        // looked up from string resources.
        tap("toolbar_right_first_button");
        tap(activity.getString(R.string.profile_popup_menu_title_mind_edit));
        assertEquals(Screen.PROFILE_MIND_EDIT, Jobs.top());
        tap("Looking for rivals");
        tap(activity.getString(R.string.common_words_decide));
        assertEquals(Screen.PROFILE, Jobs.top());
        assertEquals("Looking for rivals", text(R.id.profile_user_description));
        // The chosen mood is stored as the code 4 in user_mind, while the profile shows its label.
        assertEquals("4", profiles().getProfileInfo().user_mind);
    }

    @Test
    public void aPhotoFromTheAlbumIsCroppedAndBecomesTheProfileImage() throws Exception {   // F4
        MainActivity activity = Jobs.alice("jp.573.eam://profile/" + ALICE);
        // The lambda calls before.equals, so the seeded profile_url must be non-null. The test
        // passes only once PROFILE is back on top with a different URL.
        String before = profiles().getProfileInfo().profile_url;
        tap("toolbar_right_first_button");
        tap(activity.getString(R.string.profile_popup_menu_title_image_edit));
        assertEquals(Screen.PROFILE_PHOTO_SELECT, Jobs.top());
        tap("fragment_profile_album_button");
        pick(activity, Color.rgb(200, 40, 40));
        assertEquals(Screen.POST_PHOTO_CROP, Jobs.top());
        tap(activity.getString(R.string.common_words_decide));
        assertTrue(Jobs.until(() -> Jobs.top() == Screen.PROFILE && !before.equals(profiles().getProfileInfo().profile_url)));
    }

    @Test
    public void theCameraFirstAsksForItsPermission() throws Exception {   // F4
        MainActivity activity = Jobs.alice("jp.573.eam://profile/" + ALICE);
        tap("toolbar_right_first_button");
        tap(activity.getString(R.string.profile_popup_menu_title_image_edit));
        tap("fragment_profile_camera_button");
        // No camera permission has been granted, so tapping the camera button must first request
        // android.permission.CAMERA.
        assertEquals("android.permission.CAMERA", shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void aPhotoFromTheAlbumIsCroppedAndBecomesTheBackground() throws Exception {   // F5
        MainActivity activity = Jobs.alice("jp.573.eam://profile/" + ALICE);
        String before = profiles().getProfileInfo().profile_bg_url;
        tap("toolbar_right_first_button");
        tap(activity.getString(R.string.profile_popup_menu_title_background_image_edit));
        assertEquals(Screen.PROFILE_BACKGROUND_SELECT, Jobs.top());
        tap("fragment_profile_background_album_button");
        pick(activity, Color.rgb(40, 160, 90));
        assertEquals(Screen.POST_PHOTO_CROP, Jobs.top());
        tap(activity.getString(R.string.common_words_decide));
        assertTrue(Jobs.until(() -> Jobs.top() == Screen.PROFILE && !before.equals(profiles().getProfileInfo().profile_bg_url)));
    }

    @Test
    public void theOwnMenuAndTheEditLinkOpenTheProfileSite() throws Exception {   // F7
        MainActivity activity = Jobs.alice("jp.573.eam://profile/" + ALICE);
        // The profile site URL comes from the profile data. Both the menu item and the
        // editkiwiprofile deep link must pass exactly this URL as arg_url.
        String site = profiles().getProfileInfo().kiwi_mypage_url;
        tap("toolbar_right_first_button");
        tap(activity.getString(R.string.profile_popup_menu_title_edit));
        assertEquals(Screen.WEB_VIEW, Jobs.top());
        assertEquals(site, Jobs.screen().getArguments().getString("arg_url"));

        Jobs.back();
        Jobs.open("jp.573.eam://editkiwiprofile");
        assertEquals(Screen.WEB_VIEW, Jobs.top());
        assertEquals(site, Jobs.screen().getArguments().getString("arg_url"));
    }

    @Test
    public void theOwnerDeletesAPostFromHerList() throws Exception {   // F8
        MainActivity activity = Jobs.alice("jp.573.eam://profile/" + ALICE);
        String post = "Best snack between credits? #snacks";
        Jobs.show(post);
        // Taps the delete button in that post's own row, then confirms with the dialog's delete
        // text.
        tap(Jobs.find(Jobs.row(post), "timeline_delete_button"));
        tap(activity.getString(R.string.common_words_delete));
        // Jobs.until waits for the post to leave the screen after the delete is confirmed.
        assertTrue(Jobs.until(() -> !Jobs.screenTexts().contains(post)));
        // Another post is still found, so only the chosen one was removed.
        Jobs.show("Looking for rivals at Station Arcade #arcade");
    }

    /** Answers the album's pick with a photo of one colour. */
    static void pick(Activity activity, int color) throws Exception {
        // Takes the next activity started for a result, which must be the album pick. Calling pick
        // with none pending fails here.
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, asked.intent.getAction());
        // The photo is written to the app's cache under one fixed name, so each pick overwrites
        // the last.
        File photo = new File(activity.getCacheDir(), "album.png");
        Bitmap bitmap = Bitmap.createBitmap(600, 450, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivers RESULT_OK to the activity with the file's URI as data, as the album would.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Settles the app so the work started by the result has run before the caller checks the
        // screen.
        host.Start.settle();
    }
}
