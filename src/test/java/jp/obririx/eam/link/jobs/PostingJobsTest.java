/*
 * Runs posting end to end through the Jobs helper. It covers plain posts, photos, facilities,
 * tags, visibility, polls, comments-off, play shares, poll deadlines and the review prompt. Most
 * tests open the post form by deep link, fill it, send it with the toolbar's right text button,
 * then open the game's timeline to find the new post. Some checks read the BlogPostRegistrar
 * registered under RegistryKey.POST to see what the form stored.
 */
package jp.obririx.eam.link.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import jp.obririx.eam.link.Jobs;
import jp.obririx.eam.link.R;
import jp.obririx.eam.link.blog.BlogPostRegistrar;
import jp.obririx.eam.link.navigation.RegistryKey;
import jp.obririx.eam.link.navigation.Screen;
import jp.obririx.eam.link.util.TextHelper;

/** Posting (D1-D8), play shares (N1-N3), the vote (O1, O2) and the review prompt (W5), from the start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PostingJobsTest {

    @After
    public void end() {
        Jobs.end();
    }

    @Test
    public void d1APostSentFromTheFormIsOnTheGamesTimeline() throws Exception {
        Jobs.again("alice", "jp.573.eam://postregist/101");
        assertEquals(Screen.POST, Jobs.top());
        Jobs.type("post_content_edit_text", "First run of the day");
        Jobs.tap("toolbar_right_text_button");
        Jobs.open("jp.573.eam://timeline/101");
        Jobs.show("First run of the day");
    }

    @Test
    public void d2ThePhotoButtonOpensThePicker() throws Exception {
        Jobs.again("alice", "jp.573.eam://postregist/101");
        Jobs.tap("option_photo_image_button");
        assertEquals(Screen.POST_PHOTO_SELECT, Jobs.top());
    }

    /** Alice's post form, its photo button, then the album, which answers with the file. */
    private static void pickFromTheAlbum(File photo) throws Exception {
        // Opens alice's form on game 101 and goes to the photo picker, then grants the first
        // storage permission so the album button can start the picker.
        Jobs.again("alice", "jp.573.eam://postregist/101");
        Jobs.tap("option_photo_image_button");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(TextHelper.getStoragePermission()[0].toString());
        Jobs.tap("fragment_post_photo_select_album_button");
        // The album button starts an activity for a result, and the test checks that its intent is
        // ACTION_PICK.
        Intent pick = shadowOf(Jobs.activity()).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picker's result is fed back as RESULT_OK with a file URI, and settling lets the
        // screen act on it.
        shadowOf(Jobs.activity()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Jobs.settle();
    }

    @Test
    public void d3APhotoFromTheAlbumCroppedAndPosted() throws Exception {
        // A 400x300 solid red image written as a JPEG at quality 90 gives the picker a readable
        // file.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.jpg");
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 40, 40));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        pickFromTheAlbum(photo);
        // "Yes" leads to the crop screen; confirming the crop returns to the form.
        Jobs.tap("Yes");
        assertEquals(Screen.POST_PHOTO_CROP, Jobs.top());
        Jobs.tap("toolbar_right_text_button");
        Jobs.type("post_content_edit_text", "Cropped shot");
        Jobs.tap("toolbar_right_text_button");
        Jobs.open("jp.573.eam://timeline/101");
        // The posted row on the timeline must show its image.
        assertTrue(Jobs.find(Jobs.rowWith("Cropped shot"), "timeline_post_image").isShown());
    }

    @Test
    public void d3APhotoThatCantBeReadIsNotTakenAsItIs() throws Exception {
        // The file is never written, so reading it fails.
        pickFromTheAlbum(new File(RuntimeEnvironment.getApplication().getCacheDir(), "deleted.jpg"));
        // After "No", a file that cannot be read gives an error message and leaves the photo
        // select screen on top.
        Jobs.tap("No");
        Jobs.show("The photo could not be read.");
        assertEquals(Screen.POST_PHOTO_SELECT, Jobs.top());
    }

    @Test
    public void d5AFacilityForThePost() throws Exception {
        Jobs.again("alice", "jp.573.eam://postregist/101");
        Jobs.tap("option_facility_image_button");
        Jobs.tap("Station Arcade");
        assertEquals(Screen.POST, Jobs.top());
        // Picking "Station Arcade" stores its code F001 in the draft and returns to the form.
        assertEquals("F001", Jobs.<BlogPostRegistrar>service(RegistryKey.POST).getFacilityCode());
    }

    @Test
    public void d4TheTagPickerSetsThePostsGame() throws Exception {
        Jobs.again("alice", "jp.573.eam://postregist/101");
        Jobs.tap("option_tag_image_button");
        Jobs.tap("Sound Voltage");
        assertEquals(Screen.POST, Jobs.top());
        // Picking "Sound Voltage" sets the draft's game id to 102.
        assertEquals("102", Jobs.<BlogPostRegistrar>service(RegistryKey.POST).getGameId());
    }

    @Test
    public void d6APostLimitedToAFollowListIsPrivate() throws Exception {
        Jobs.again("alice", "jp.573.eam://postregist/101");
        Jobs.tap("post_range_select_button");
        assertEquals(Screen.FOLLOW_LIST_SELECT, Jobs.top());
        // Choosing the "Rivals" list and confirming returns to the form with the post limited to
        // that list.
        Jobs.tap(Jobs.show("Rivals"));
        Jobs.tap("toolbar_right_text_button");
        assertEquals(Screen.POST, Jobs.top());
        Jobs.type("post_content_edit_text", "Only for my rivals");
        Jobs.tap("toolbar_right_text_button");
        Jobs.open("jp.573.eam://timeline/101");
        Jobs.show("Only for my rivals");
        // The timeline row carries the limited-range icon.
        assertNotNull(Jobs.find(Jobs.row("Only for my rivals"), "user_post_range_image"));
        // Bob is on the list, so he sees it.
        Jobs.again("bob", "jp.573.eam://timeline/101");
        Jobs.show("Only for my rivals");
    }

    @Test
    public void d7APollAddedWhilePosting() throws Exception {
        Jobs.again("alice", "jp.573.eam://postregist/101");
        Jobs.tap("option_vote_image_button");
        ((EditText) Jobs.view(R.id.vote_item_edit_text)).setText("Left lane");
        // The first choice row is set through its view and the second through Jobs.type.
        Jobs.type("vote_item_edit_text", "Right lane");
        Jobs.tap("fragment_vote_edit_answer_limit_select_button");
        Jobs.tap("3 days");
        // Confirming the editor with two choices and a deadline returns to the form.
        Jobs.tap("toolbar_right_text_button");
        assertEquals(Screen.POST, Jobs.top());
        Jobs.type("post_content_edit_text", "Which lane is faster?");
        Jobs.tap("toolbar_right_text_button");
        Jobs.open("jp.573.eam://timeline/101");
        Jobs.show("Which lane is faster?");
        assertTrue(Jobs.textsIn(Jobs.row("Which lane is faster?")).containsAll(List.of("Left lane", "Right lane")));
        // Three days ahead, counted down from the moment it was posted.
        assertTrue(Jobs.textIn("Which lane is faster?", "timeline_vote_limit_time").matches("7[12] hours left"));
    }

    @Test
    public void d8APostWithCommentsOffTakesNone() throws Exception {
        // Game 102 is used so the comments-off post is found on its own timeline.
        Jobs.again("alice", "jp.573.eam://postregist/102");
        Jobs.tap("post_comment_accepted_button");
        Jobs.type("post_content_edit_text", "No comments on this one");
        Jobs.tap("toolbar_right_text_button");
        Jobs.open("jp.573.eam://timeline/102");
        Jobs.tap(Jobs.show("No comments on this one"));
        // Opening the post shows its comment field disabled.
        assertFalse(Jobs.find("fragment_post_detail_comment_edit_text").isEnabled());
    }

    @Test
    public void n1TheNewPlayShareStripOnHome() throws Exception {
        // A null link starts the app on home.
        Jobs.again("alice", null);
        Jobs.tap("home_play_share_image");
        assertEquals(Screen.PLAY_SHARE, Jobs.top());
    }

    @Test
    public void n2ThePlaySharesListed() throws Exception {
        Jobs.again("alice", "jp.573.eam://playshare");
        Jobs.show("Sound Voltage");
    }

    @Test
    public void n3APlayShareGoesIntoANewPost() throws Exception {
        Jobs.again("alice", "jp.573.eam://playshare");
        Jobs.tap(Jobs.show("Sound Voltage"));
        Jobs.tap("play_share_detail_decide_button");
        assertEquals(Screen.POST, Jobs.top());
        // The play share's game and vote come with it.
        assertEquals("102", Jobs.<BlogPostRegistrar>service(RegistryKey.POST).getGameId());
        Jobs.type("post_content_edit_text", "Keep it or try again?");
        Jobs.tap("toolbar_right_text_button");
        Jobs.open("jp.573.eam://timeline/102");
        Jobs.show("Keep it or try again?");
        assertTrue(Jobs.textsIn(Jobs.row("Keep it or try again?")).contains("Keep this score"));
    }

    @Test
    public void o2TheDeadlineFromTheServersList() throws Exception {
        Jobs.again("alice", "jp.573.eam://postregist/101");
        Jobs.tap("option_vote_image_button");
        Jobs.tap("fragment_vote_edit_answer_limit_select_button");
        Jobs.tap("3 days");
        // Choosing "3 days" from the server's list returns to the vote editor showing that
        // deadline.
        assertEquals(Screen.VOTE_EDIT, Jobs.top());
        assertTrue(Jobs.screenTexts().contains("3 days"));
    }

    @Test
    public void w5TheReviewAnswerIsKept() throws Exception {
        Jobs.again("bob", "jp.573.eam://postregist/101");
        Jobs.type("post_content_edit_text", "Warming up");
        Jobs.tap("toolbar_right_text_button");
        // Bob's first post leads to the review prompt, where he answers "later".
        assertEquals(Screen.REVIEW, Jobs.top());
        Jobs.tap("review_later_button");
        Jobs.open("jp.573.eam://postregist/101");
        Jobs.type("post_content_edit_text", "Warmed up");
        Jobs.tap("toolbar_right_text_button");
        // His second post goes straight back to home, so the earlier answer was kept and the
        // prompt is not shown again.
        assertEquals(Screen.HOME, Jobs.top());
    }
}
