/*
 * Logs alice in through an achievement-list link, then walks the achievement screens. It checks
 * the group list with her point total, then one group's detail with its completion percent. It
 * picks an achievement and confirms it, and finally reopens her profile to see the picked
 * achievement's id stored as her badge.
 */
package jp.obririx.eam.link.achievement;

import static jp.obririx.eam.link.Jobs.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import jp.obririx.eam.link.blog.ProfileRepository;
import jp.obririx.eam.link.navigation.RegistryKey;
import jp.obririx.eam.link.navigation.Screen;

/** K1-K3: alice's achievement groups and points, one group's achievements, and one of them as her profile badge. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AchievementJobsTest {

    @After
    public void end() {
        Jobs.end();
    }

    @Test
    public void theGroupsAGroupsAchievementsAndOneAsTheBadge() throws Exception {
        MainActivity activity = Jobs.alice("jp.573.eam://acvlist");
        assertEquals(Screen.ACHIEVEMENT, Jobs.top());
        assertTrue(Jobs.texts().containsAll(List.of("Achievement points: 40", "Rhythm Drums", "Sound Voltage")));

        tap("Rhythm Drums");
        assertEquals(Screen.ACHIEVEMENT_DETAIL, Jobs.top());
        // 30 of 80 is 37.5 percent, so the view shows only the whole number, without rounding up.
        assertEquals("37", Jobs.text(R.id.achievement_percent));   // 30 of its 80 points
        // The detail layout's first child is the first achievement row. Inside that row, the
        // second child of its horizontal layout is tapped before the add button.
        ViewGroup row = (ViewGroup) ((ViewGroup) Jobs.view(R.id.fragment_achievement_detail_layout)).getChildAt(0);
        Jobs.tap(((ViewGroup) row.findViewById(R.id.achievement_detail_horizontal_layout)).getChildAt(1));
        Jobs.tap(row.findViewById(R.id.achievement_detail_add_button));
        assertEquals(Screen.ACHIEVEMENT_ADD, Jobs.top());
        tap(activity.getString(R.string.common_words_decide));
        // Opening the profile link reloads ProfileRepository, whose profile info should now carry
        // the chosen achievement's id.
        Jobs.open("jp.573.eam://profile/" + Jobs.ALICE);
        assertEquals("A102", ((ProfileRepository) Jobs.service(RegistryKey.PROFILE)).getProfileInfo().achievement_id);
    }
}
