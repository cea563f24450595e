/*
 * Drives follow, block, report and facility tasks through the Jobs helpers, with alice, bob and
 * carol as users. ALICE, BOB and CAROL serve as the ids in profile and follow links. Most tests
 * start with a deep link as one user and tap by text, by string resource or by view name. They
 * then reopen a link or go back to check that the change outlived the screen. Two tests start
 * again as alice through Jobs.again, and one of them makes a follow list through FollowController
 * before reading Home's tab. Jobs.end runs after every test.
 */
package jp.obririx.eam.link.userlist;

import static jp.obririx.eam.link.Jobs.ALICE;
import static jp.obririx.eam.link.Jobs.BOB;
import static jp.obririx.eam.link.Jobs.CAROL;
import static jp.obririx.eam.link.Jobs.tap;
import static jp.obririx.eam.link.Jobs.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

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
import jp.obririx.eam.link.blog.FollowController;
import jp.obririx.eam.link.navigation.RegistryKey;
import jp.obririx.eam.link.navigation.Screen;

/**
 * G1, G4, G5, F9, F10: alice follows, browses followers, blocks and unblocks, and reports, from profiles;
 * G2, G3 (C3), Q1 (F6): she makes and deletes a follow list from Home, and adds a facility of hers.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FollowAndBlockJobsTest {

    @After
    public void end() {
        Jobs.end();
    }

    @Test
    public void aUserFollowedIntoAListShowsAsFollowedOnTheirProfile() throws Exception {   // G1
        MainActivity activity = Jobs.alice("jp.573.eam://follow/" + CAROL);
        assertEquals(Screen.FOLLOW_LIST_EDIT, Jobs.top());
        // The follow link for CAROL opens the list editor for her. Tapping Rivals and then the
        // decide button must leave that editor.
        assertTrue(Jobs.texts().contains("Choose the lists for Carol."));
        tap("Rivals");
        tap(activity.getString(R.string.common_words_decide));
        assertFalse(Screen.FOLLOW_LIST_EDIT == Jobs.top());

        Jobs.open("jp.573.eam://profile/" + CAROL);
        // Reopening her profile must show the following label on the follow button, so the list
        // choice was saved.
        assertEquals(activity.getString(R.string.profile_following), text(R.id.profile_follow_or_site_button));
    }

    @Test
    public void theFollowersOfAProfileAreListedAndOpenTheirProfiles() throws Exception {   // G4
        Jobs.alice("jp.573.eam://profile/" + ALICE);
        tap("profile_follower_layout");
        assertEquals(Screen.USER_LIST, Jobs.top());
        // alice follows bob (Rivals): his row's button says so.
        assertEquals("Following", Jobs.textIn("Bob", "user_list_edit_button"));
        // Tapping Carol's row must open her profile, as her nickname shows.
        tap("Carol");
        assertEquals(Screen.PROFILE, Jobs.top());
        assertEquals("Carol", text(R.id.profile_user_nickname));
    }

    @Test
    public void aBlockedUserIsListedUntilReleased() throws Exception {   // F9, G5
        MainActivity activity = Jobs.alice("jp.573.eam://profile/" + BOB);
        tap("toolbar_right_first_button");
        // Every item of another's menu is on screen, at its own height, not only the first.
        assertEquals(List.of("Edit lists", "Block", "Hide shares", "Report", "Cancel"), Jobs.texts().subList(Jobs.texts().size() - 5, Jobs.texts().size()));
        tap(activity.getString(R.string.profile_popup_menu_title_block));
        // Block asks for confirmation. The regist button confirms it, and the profile then shows
        // the block message.
        tap(activity.getString(R.string.common_words_regist));
        assertTrue(Jobs.texts().contains(activity.getString(R.string.profile_block_message)));

        // The profile's error button leads to the user list, where Bob stays until released.
        tap("profile_error_button");
        assertEquals(Screen.USER_LIST, Jobs.top());
        assertTrue(Jobs.screenTexts().contains("Bob"));
        tap(activity.getString(R.string.common_words_release));
        assertFalse(Jobs.screenTexts().contains("Bob"));
        Jobs.back();
        Jobs.open("jp.573.eam://profile/" + BOB);
        // After the release, reopening Bob's profile must no longer show the block message.
        assertFalse(Jobs.screenTexts().contains(activity.getString(R.string.profile_block_message)));
    }

    @Test
    public void aProfileWhoseOwnerBlockedTheViewerShowsTheServersMessageInstead() throws Exception {   // F1's refusal, F9
        // bob blocks alice first, so that alice then sees the refusal text in place of the pager.
        MainActivity activity = Jobs.bob("jp.573.eam://profile/" + ALICE);
        tap("toolbar_right_first_button");
        tap(activity.getString(R.string.profile_popup_menu_title_block));
        tap(activity.getString(R.string.common_words_regist));

        Jobs.alice("jp.573.eam://profile/" + BOB);
        assertEquals(Screen.PROFILE, Jobs.top());
        assertTrue(Jobs.screenTexts().contains("This profile is not available."));
        assertFalse(Jobs.view(R.id.fragment_profile_view_pager).isShown());

        // bob lifts the block from the block list in his settings, and after that alice sees the
        // pager again.
        Jobs.bob("jp.573.eam://setting");
        tap("user_block_view");
        tap(activity.getString(R.string.common_words_release));
        Jobs.alice("jp.573.eam://profile/" + BOB);
        assertTrue(Jobs.view(R.id.fragment_profile_view_pager).isShown());
    }

    @Test
    public void anotherUsersMenuReportsThem() throws Exception {   // F10
        MainActivity activity = Jobs.alice("jp.573.eam://profile/" + BOB);
        tap("toolbar_right_first_button");
        tap(activity.getString(R.string.profile_popup_menu_title_notify));
        assertEquals(Screen.NOTIFY, Jobs.top());
        // The report screen must get place id 107 and bob's id as its arguments.
        assertEquals("107", Jobs.screen().getArguments().getString("arg_place_id"));
        assertEquals(BOB, Jobs.screen().getArguments().getString("arg_uuid"));
    }

    @Test
    public void aListMadeFromHomesAddRowShowsOnHomesFollowTab() throws Exception {   // G2
        MainActivity activity = Jobs.again("alice", null);
        tap("fragment_home_follow_and_facility_button");
        // Jobs.show returns what tap takes, here the add row of the follow list.
        tap(Jobs.show("home_follow_list_item_add_button"));
        assertEquals(Screen.FOLLOW_LIST_UPDATE, Jobs.top());
        Jobs.type("fragment_follow_list_update_edit_text", "Arcade pals");
        tap(activity.getString(R.string.common_words_decide));
        assertEquals(Screen.HOME, Jobs.top());
        tap("fragment_home_follow_and_facility_button");
        // Jobs.show throws AssertionError when the text is missing, as the delete test relies on.
        // This line therefore checks that the new list appears with a count of 0 in full-width
        // brackets.
        Jobs.show("Arcade pals（0）");
    }

    @Test
    public void aListDeletedFromItsTimelineHeaderIsGoneFromHome() throws Exception {   // G3, C3
        Jobs.again("alice", null);
        // The list is made through the FOLLOW service rather than the UI. Jobs.settle and a second
        // start then let Home show it.
        Jobs.<FollowController>service(RegistryKey.FOLLOW).registerFollowlist("Old crew");
        Jobs.settle();
        MainActivity activity = Jobs.again("alice", null);
        tap("fragment_home_follow_and_facility_button");
        tap(Jobs.show("Old crew（0）"));
        assertEquals(Screen.TIMELINE, Jobs.top());
        tap("fragment_timeline_header_follow_delete_button");
        // Deleting asks for OK, and the app then returns to Home.
        tap(activity.getString(R.string.common_words_ok));
        assertEquals(Screen.HOME, Jobs.top());
        tap("fragment_home_follow_and_facility_button");
        // Once the list is deleted, Jobs.show must fail to find it on the reopened tab.
        assertThrows(AssertionError.class, () -> Jobs.show("Old crew（0）"));
    }

    @Test
    public void aFacilityCheckedInTheEditorIsListedInHerProfileDetail() throws Exception {   // Q1, F6
        MainActivity activity = Jobs.alice("jp.573.eam://profile/" + ALICE);
        tap("toolbar_right_first_button");
        tap(activity.getString(R.string.profile_popup_menu_title_facility_edit));
        assertEquals(Screen.FACILITY_EDIT, Jobs.top());
        tap(Jobs.show("Mall Amusement"));
        tap(activity.getString(R.string.common_words_decide));
        // Deciding must leave the facility editor, and the profile detail then lists the facility
        // that was checked.
        assertFalse(Screen.FACILITY_EDIT == Jobs.top());

        Jobs.open("jp.573.eam://profile/" + ALICE);
        tap("profile_detail_button");
        assertTrue(Jobs.texts().contains("Mall Amusement"));
    }
}
