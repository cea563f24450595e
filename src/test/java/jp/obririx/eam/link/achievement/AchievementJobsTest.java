package jp.obririx.eam.link.achievement;

import static jp.obririx.eam.link.AsUser.tap;
import static jp.obririx.eam.link.AsUser.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import host.Start;
import jp.obririx.eam.link.AsUser;
import jp.obririx.eam.link.MainActivity;
import jp.obririx.eam.link.R;
import jp.obririx.eam.link.blog.ProfileRepository;
import jp.obririx.eam.link.navigation.RegistryKey;
import jp.obririx.eam.link.navigation.Screen;
import jp.obririx.eam.link.navigation.ServiceRegistry;

/** K1-K3: alice's achievement groups and points, one group's achievements, and one of them as her profile badge. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AchievementJobsTest {

    @Test
    public void theGroupsAGroupsAchievementsAndOneAsTheBadge() throws Exception {
        ActivityController<MainActivity> controller = AsUser.alice("jp.573.eam://acvlist");
        MainActivity activity = controller.get();
        assertEquals(Screen.ACHIEVEMENT, Start.screen(activity));
        assertTrue(Start.texts().containsAll(List.of("Achievement points: 40", "Rhythm Drums", "Sound Voltage")));

        tap("Rhythm Drums");
        assertEquals(Screen.ACHIEVEMENT_DETAIL, Start.screen(activity));
        assertEquals("37", AsUser.text(activity, R.id.achievement_percent));   // 30 of its 80 points
        ViewGroup row = view(activity, R.id.fragment_achievement_detail_layout);
        ((ViewGroup) row.getChildAt(0).findViewById(R.id.achievement_detail_horizontal_layout)).getChildAt(1).performClick();
        Start.settle();
        row.getChildAt(0).findViewById(R.id.achievement_detail_add_button).performClick();
        Start.settle();
        assertEquals(Screen.ACHIEVEMENT_ADD, Start.screen(activity));
        tap(activity.getString(R.string.common_words_decide));
        AsUser.open(controller, "jp.573.eam://profile/" + AsUser.ALICE);
        assertEquals("A102", ((ProfileRepository) ServiceRegistry.get(RegistryKey.PROFILE)).getProfileInfo().achievement_id);
    }
}
