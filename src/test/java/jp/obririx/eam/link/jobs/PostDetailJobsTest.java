/*
 * Drives a post's detail screen end to end through the Jobs helper. Each test starts the app as
 * alice or bob on a post deep link, then taps views by id or visible text and asserts on the top
 * screen, its texts or the clipboard. The tests cover comments, deletions, likes, images, link
 * copying, tags, hashtags, reporting and voting. Jobs.end runs after each test to reset shared
 * state.
 */
package jp.obririx.eam.link.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import jp.obririx.eam.link.Jobs;
import jp.obririx.eam.link.navigation.Screen;

/** A post's detail and what is done there (E1-E8, I4, O3), from the start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PostDetailJobsTest {

    @After
    public void end() {
        Jobs.end();
    }

    @Test
    public void e1ThePostWithItsComments() throws Exception {
        // Jobs.again starts the app signed in as the given user and opens the deep link.
        Jobs.again("alice", "jp.573.eam://post/P1");
        assertEquals(Screen.POST_DETAIL, Jobs.top());
        Jobs.show("Cleared the new chart at last! #fullcombo");
        Jobs.show("Nice one!");
    }

    @Test
    public void e2ACommentJoinsTheList() throws Exception {
        Jobs.again("alice", "jp.573.eam://post/P3");
        Jobs.type("fragment_post_detail_comment_edit_text", "Great play!");
        Jobs.tap("fragment_post_detail_comment_button");
        Jobs.show("Great play!");
    }

    @Test
    public void e3ThePostsAuthorDeletesAComment() throws Exception {
        Jobs.again("alice", "jp.573.eam://post/P4");
        // The delete button is looked up inside the row holding the comment, so the tap hits that
        // comment and no other.
        Jobs.tap(Jobs.find(Jobs.row("Count me in"), "post_detail_comment_delete_button"));
        Jobs.tap("Delete");
        assertFalse(Jobs.screenTexts().contains("Count me in"));
    }

    @Test
    public void e4TheAuthorDeletesThePost() throws Exception {
        Jobs.again("bob", "jp.573.eam://post/P6");
        // The post's toolbar menu holds the delete entry for bob's own post.
        Jobs.tap("toolbar_right_first_button");
        Jobs.tap("Delete post");
        // Reopening the same link after deletion shows the deleted-post message instead of the
        // post.
        Jobs.open("jp.573.eam://post/P6");
        Jobs.show("This post has been deleted.");
    }

    @Test
    public void e5TheLikesListWhoLiked() throws Exception {
        Jobs.again("alice", "jp.573.eam://post/P1");
        Jobs.tap("post_detail_empathy_layout");
        assertEquals(Screen.USER_LIST, Jobs.top());
        Jobs.show("Bob");
    }

    @Test
    public void e6TheImageFullSize() throws Exception {
        Jobs.again("alice", "jp.573.eam://post/P1");
        Jobs.tap("post_detail_post_image");
        assertEquals(Screen.POST_DETAIL_IMAGE, Jobs.top());
    }

    @Test
    public void e7TheLinkCopied() throws Exception {
        Jobs.again("alice", "jp.573.eam://post/P1");
        Jobs.tap(Jobs.show("sns_url_copy"));
        ClipboardManager clipboard = (ClipboardManager) Jobs.activity().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link's first clip item must end with the post's id query.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().endsWith("post_id=P1"));
    }

    @Test
    public void e8TheGameTagOpensItsTimeline() throws Exception {
        Jobs.again("alice", "jp.573.eam://post/P1");
        Jobs.tap("post_detail_tag_image");
        assertEquals(Screen.TIMELINE, Jobs.top());
        assertTrue(Jobs.screenTexts().contains("Rhythm Drums"));
    }

    @Test
    public void e8AHashtagInThePostOpensItsPosts() throws Exception {   // E8
        Jobs.again("alice", "jp.573.eam://post/P4");
        Jobs.show("Looking for rivals at Station Arcade #arcade");
        // The hashtag link is passed in through host.Start.link, Jobs.settle lets pending work
        // run, and Jobs.deliver must report true before the search result is on top.
        host.Start.link("#arcade");
        Jobs.settle();
        assertTrue(Jobs.deliver());
        assertEquals(Screen.SEARCH_RESULT, Jobs.top());
        Jobs.show("Looking for rivals at Station Arcade #arcade");
    }

    @Test
    public void i4AReportedPost() throws Exception {
        Jobs.again("alice", "jp.573.eam://post/P3");
        Jobs.tap("toolbar_right_first_button");
        Jobs.tap("Report");
        // A reason has to be picked from the division list before the report can be sent.
        Jobs.tap("fragment_notify_division_button");
        Jobs.tap("Spam or advertising");
        Jobs.type("fragment_notify_edit_text", "Not a play of this game");
        Jobs.tap("toolbar_right_text_button");
        assertEquals(Screen.NOTIFY_CONFIRM, Jobs.top());
        // Confirming on NOTIFY_CONFIRM returns to the post detail.
        Jobs.tap("toolbar_right_text_button");
        assertEquals(Screen.POST_DETAIL, Jobs.top());
    }

    @Test
    public void o3AnAnswerCountsInTheVote() throws Exception {
        Jobs.again("bob", "jp.573.eam://post/P7");
        // Bob taps the "Crepes" choice of P7's poll, adds a comment and sends; the count and
        // comment then show on the post.
        Jobs.tap("Crepes");
        Jobs.type("fragment_vote_confirm_edit_text", "Sweet!");
        Jobs.tap("toolbar_right_text_button");
        Jobs.show("1 votes");
        Jobs.show("Sweet!");
    }
}
