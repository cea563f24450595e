package jp.obririx.eam.link.profile;

import static jp.obririx.eam.link.AsUser.ALICE;
import static jp.obririx.eam.link.AsUser.CAROL;
import static jp.obririx.eam.link.AsUser.alice;
import static jp.obririx.eam.link.AsUser.tap;
import static jp.obririx.eam.link.AsUser.text;
import static jp.obririx.eam.link.AsUser.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import host.Start;
import jp.obririx.eam.link.AsUser;
import jp.obririx.eam.link.MainActivity;
import jp.obririx.eam.link.R;
import jp.obririx.eam.link.blog.ProfileRepository;
import jp.obririx.eam.link.navigation.RegistryKey;
import jp.obririx.eam.link.navigation.Screen;
import jp.obririx.eam.link.navigation.ServiceRegistry;

/** F1-F5, F7: profiles reached by deep links as the seed's alice, and what she changes on her own. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProfileJobsTest {

    private static ProfileRepository profiles() {
        return (ProfileRepository) ServiceRegistry.get(RegistryKey.PROFILE);
    }

    @Test
    public void anotherUsersProfileShowsTheirHeaderAndItsDetailTheirArcade() throws Exception {   // F1, F2
        MainActivity activity = alice("jp.573.eam://profile/" + CAROL).get();
        assertEquals(Screen.PROFILE, Start.screen(activity));
        assertEquals("Carol", text(activity, R.id.profile_user_nickname));
        assertEquals("Aiming for the top ten", text(activity, R.id.profile_user_description));
        assertEquals("1", text(activity, R.id.profile_follow_count_text));

        tap("profile_detail_button");
        assertEquals(Screen.PROFILE_DETAIL, Start.screen(activity));
        assertTrue(Start.texts().contains("Station Arcade"));
    }

    @Test
    public void aChosenMoodIsSavedAndShownOnTheProfile() throws Exception {   // F3
        MainActivity activity = alice("jp.573.eam://profile/" + ALICE).get();
        tap("toolbar_right_first_button");
        tap(activity.getString(R.string.profile_popup_menu_title_mind_edit));
        assertEquals(Screen.PROFILE_MIND_EDIT, Start.screen(activity));
        tap("Looking for rivals");
        tap(activity.getString(R.string.common_words_decide));
        assertEquals(Screen.PROFILE, Start.screen(activity));
        assertEquals("Looking for rivals", text(activity, R.id.profile_user_description));
        assertEquals("4", profiles().getProfileInfo().user_mind);
    }

    @Test
    public void aPhotoFromTheAlbumIsCroppedAndBecomesTheProfileImage() throws Exception {   // F4
        MainActivity activity = alice("jp.573.eam://profile/" + ALICE).get();
        String before = profiles().getProfileInfo().profile_url;
        tap("toolbar_right_first_button");
        tap(activity.getString(R.string.profile_popup_menu_title_image_edit));
        assertEquals(Screen.PROFILE_PHOTO_SELECT, Start.screen(activity));
        tap("fragment_profile_album_button");
        pick(activity, Color.rgb(200, 40, 40));
        assertEquals(Screen.POST_PHOTO_CROP, Start.screen(activity));
        tap(activity.getString(R.string.common_words_decide));
        assertTrue(until(() -> Start.screen(activity) == Screen.PROFILE && !before.equals(profiles().getProfileInfo().profile_url)));
    }

    /** Answers the album's pick with a photo of one colour. */
    static void pick(Activity activity, int color) throws Exception {
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, asked.intent.getAction());
        File photo = new File(activity.getCacheDir(), "album.png");
        Bitmap bitmap = Bitmap.createBitmap(600, 450, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Start.settle();
    }
}
