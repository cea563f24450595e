/*
 * Builds two collapsible thumbnail rows in a real Activity, taps their thumbnails and buttons with
 * performClick, and checks the order of the events they report and the row and column they give.
 * Expanding and collapsing are animated, so each tap is followed by settle, which moves fake time
 * forward until the animation has ended. One list collects both the expand events from recorder
 * and the button reports, so a single string compare proves their order.
 */
package jp.obririx.eam.link.views.originals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.entities.AchievementEntity;
import jp.obririx.eam.link.views.widgets.CollapsibleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RowViewsTest {
    /**
     * setup() takes the Activity through its lifecycle, so setContentView can attach a row and
     * have it measured and laid out.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Both the expand listener and the button listeners append here; JUnit makes a new test
     * instance per test, so each test starts with an empty list.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * Only the start and end of expanding are recorded; collapse events leave calls unchanged, so
     * closing can only be seen through the panel height.
     */
    private CollapsibleView.Listener recorder() {
        return new CollapsibleView.Listener() {
            @Override public void onCollapsed(CollapsibleView target) { }
            @Override public void onExpanded(CollapsibleView target) { calls.add("expanded"); }
            @Override public void onCollapseStart(CollapsibleView target) { }
            @Override public void onExpandStart(CollapsibleView target) { calls.add("expandStart"); }
        };
    }

    /**
     * Runs every main-looper task due within two seconds of fake time, long enough for the asserts
     * to see onExpanded and the panel's final height.
     */
    private void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void achievementRowOpensOnATappedThumbnailAndItsAddButtonGivesRowAndColumn() {
        AchievementDetailView row = new AchievementDetailView(activity);
        row.expand(recorder(), true);
        row.setAddButtonListener(new AchievementDetailView.OnAddClickListener() {
            @Override public void onAddClick(int r, int column) { calls.add("add " + r + "," + column); }
        });
        // Row index 3 is what the add button reports as its first number.
        row.setRowIndex(3);
        // Three thumbnails at columns 0 to 2; the one tapped below is the last, column 2.
        for (int i = 0; i < 3; i++) {
            AchievementEntity entity = new AchievementEntity();
            entity.achievement_name = "name" + i;
            row.addRow(i, entity);
        }
        activity.setContentView(row);
        ViewGroup thumbnails = (ViewGroup) row.findViewById(R.id.achievement_detail_horizontal_layout);

        // Tapping a thumbnail opens the panel for it: expandStart at once, expanded once the
        // animation ends, and the add button then reports row 3 and column 2.
        thumbnails.getChildAt(2).performClick();
        settle();
        row.findViewById(R.id.achievement_detail_add_button).performClick();
        assertEquals("[expandStart, expanded, add 3,2]", calls.toString());
        // A height above zero shows that the animation layout really opened, not only that the
        // listener ran.
        assertTrue(row.findViewById(R.id.achievement_detail_animation_layout).getHeight() > 0);
        // A second tap on the same thumbnail closes the panel.
        thumbnails.getChildAt(2).performClick();
        settle();
        // Because collapse events are not recorded, a height of 0 is the only sign that the panel
        // closed.
        assertEquals(0, row.findViewById(R.id.achievement_detail_animation_layout).getHeight());
    }

    @Test
    public void photoFrameRowChoosesOnlyUnlockedFramesAndReportsRowAndColumn() {
        PhotoFrameListView row = new PhotoFrameListView(activity);
        // The button's label and listener are set together; the listener receives the row index
        // set below and the column of the opened thumbnail.
        row.setActionButton("go", new PhotoFrameListView.OnThumbnailSelectedListener() {
            @Override public void onSelected(int r, int column) { calls.add("selected " + r + "," + column); }
        });
        row.setExpanded(true, recorder());
        row.setRowIndex(2);
        // The two thumbnails differ only in their first string, empty or null, and the asserts
        // below treat column 1 as the one that opens nothing.
        row.addThumbnail(0, "", "", false);
        row.addThumbnail(1, null, "", false);
        activity.setContentView(row);
        ViewGroup thumbnails = (ViewGroup) row.findViewById(R.id.photo_frame_detail_horizontal_layout);

        // A locked frame opens nothing, so the button has nothing to report.
        thumbnails.getChildAt(1).performClick();
        settle();
        row.findViewById(R.id.photo_frame_detail_camera_button).performClick();
        // An empty list means no expand events and no selection, since no thumbnail was opened.
        assertEquals("[]", calls.toString());

        thumbnails.getChildAt(0).performClick();
        settle();
        row.findViewById(R.id.photo_frame_detail_camera_button).performClick();
        // Only once column 0 has opened does the button report row 2, column 0, after the two
        // expand events.
        assertEquals("[expandStart, expanded, selected 2,0]", calls.toString());
    }
}
