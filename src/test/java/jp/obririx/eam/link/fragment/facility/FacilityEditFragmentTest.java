/*
 * Opens FacilityEditFragment through ScreenHost with canned facility API answers and drives its
 * RecyclerView. Row 0 holds the range switch and help button, and each row from 1 on is one
 * facility. The first test selects past the limit, checks the dialog, decides through the toolbar
 * and reads the recorded requests. The second checks the range switch after the clear button. The
 * test subscribes to EventBus for the latest ToolbarConfig and for StoreUpdateEvent, which marks
 * the end of the decide chain.
 */
package jp.obririx.eam.link.fragment.facility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.ScreenHost;
import jp.obririx.eam.link.blog.FacilityRepository;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.navigation.FragmentNavigator;
import jp.obririx.eam.link.navigation.RegistryKey;
import jp.obririx.eam.link.navigation.Screen;
import jp.obririx.eam.link.navigation.ServiceRegistry;
import jp.obririx.eam.link.network.ApiClient;
import jp.obririx.eam.link.views.actionbar.ToolbarConfig;

/**
 * Q1: at most three facilities; a fourth tap shows the limit dialog and changes nothing, the
 * help button opens the facility help. "Decide" registers the list, then the public flag.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FacilityEditFragmentTest {

    private ToolbarConfig bar;
    /**
     * Set when FacilityRepository posts its StoreUpdateEvent; the wait after deciding polls this
     * flag.
     */
    private boolean stored;

    @Subscribe
    public void onEvent(ToolbarConfig config) {
        bar = config;
    }

    @Subscribe
    public void onEvent(FacilityRepository.StoreUpdateEvent event) {
        stored = true;
    }

    @Test
    public void aFourthFacilityShowsTheLimitDialogAndTheThreeAreRegistered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApiClient.setContext(app);
        FacilityRepository facilities = new FacilityRepository();
        ServiceRegistry.put(RegistryKey.FACILITY, facilities);
        FragmentNavigator.register(Screen.WEB_VIEW, NavigationFragment.class);
        // Four facilities, one more than the selection limit, so the fourth tap is the one to be
        // refused.
        ScreenHost.answer("blog/profile/facility/userFacilityIndex.php", "{\"status\":true,\"facility_list\":["
                + "{\"facility_code\":\"F1\",\"select_flg\":\"0\"},{\"facility_code\":\"F2\"},{\"facility_code\":\"F3\"},{\"facility_code\":\"F4\"}]}");
        // The replies for Decide's two calls, made in this order: registering the list, then
        // updating the store's public flag.
        ScreenHost.answer("blog/profile/facility/facilityListRegist.php", "{\"status\":true}");
        ScreenHost.answer("user/setting/store/update.php", "{\"status\":true}");
        // Registered before show, so the ToolbarConfig the screen posts on opening reaches bar.
        EventBus.getDefault().register(this);
        Bundle args = new Bundle();
        // The public flag starts true; the update request later sends it as store_public_flg=1.
        args.putBoolean("arg_is_store_public", true);
        FacilityEditFragment screen = ScreenHost.show(Screen.FACILITY_EDIT, FacilityEditFragment.class, args);
        RecyclerView list = screen.getView().findViewById(R.id.fragment_facility_edit_recycler_view);
        // Position 4 exists once the header row and all four facility rows are laid out.
        assertTrue(ScreenHost.idleUntil(() -> list.findViewHolderForAdapterPosition(4) != null));

        // Taps rows 1 to 4 in turn; the first three must not open a dialog, and the fourth must.
        for (int row = 1; row <= 4; row++) {
            list.findViewHolderForAdapterPosition(row).itemView.performClick();
            if (row < 4) {
                assertNull(ShadowDialog.getLatestDialog());
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.dialog_facility_edit_limit),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The refused fourth tap leaves the selection at the first three codes, in tap order.
        assertEquals(Arrays.asList("F1", "F2", "F3"), facilities.getSelectedFacilityCodes());

        // Presses Decide by calling the toolbar listener directly, passing the list as the view.
        bar.getButtonText().clickListener.onClick(list);
        assertTrue(ScreenHost.idleUntil(() -> stored));
        EventBus.getDefault().unregister(this);
        // Request 0 is the index load and request 1 the registration, which sends each code as a
        // repeated my_facility_code_list[] parameter, with the brackets URL-encoded as %5B%5D.
        assertTrue(ScreenHost.requests.get(1).endsWith("&my_facility_code_list%5B%5D=F1"
                + "&my_facility_code_list%5B%5D=F2&my_facility_code_list%5B%5D=F3&format=json"));
        // Request 2 sends the public flag, after the list has been registered.
        assertTrue(ScreenHost.requests.get(2).endsWith("&store_public_flg=1&format=json"));

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.facility_edit_help_button).performClick();
        // Lets the navigation queued by the help tap run before the top fragment is read.
        ScreenHost.idleUntil(() -> true);
        // The help button opens the web screen, mapped above to NavigationFragment, with arg_url
        // set to getHelpUrl("facility").
        assertEquals(ApiClient.getHelpUrl("facility"), FragmentNavigator.findFragment(screen.getParentFragmentManager(),
                R.id.main_container).getArguments().getString("arg_url"));
    }

    @Test
    public void theSwitchTurnedOffStaysOffWhenTheSelectionIsCleared() throws Exception {
        ApiClient.setContext(RuntimeEnvironment.getApplication());
        ServiceRegistry.put(RegistryKey.FACILITY, new FacilityRepository());
        // A single facility, so row 1 is the only facility row.
        ScreenHost.answer("blog/profile/facility/userFacilityIndex.php", "{\"status\":true,\"facility_list\":[{\"facility_code\":\"F1\"}]}");
        Bundle args = new Bundle();
        args.putBoolean("arg_is_store_public", true);
        FacilityEditFragment screen = ScreenHost.show(Screen.FACILITY_EDIT, FacilityEditFragment.class, args);
        RecyclerView list = screen.getView().findViewById(R.id.fragment_facility_edit_recycler_view);
        assertTrue(ScreenHost.idleUntil(() -> list.findViewHolderForAdapterPosition(1) != null));
        CompoundButton range = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.facility_edit_range_switch);
        // Turns the switch off; it starts on because arg_is_store_public is true.
        range.performClick();
        screen.getView().findViewById(R.id.fragment_facility_edit_clear_button).performClick();
        // Waits until the list has finished the layout pass that follows clearing, so the switch
        // read next is the rebound one.
        ScreenHost.idleUntil(() -> !list.isLayoutRequested());
        // Clearing rebinds the header, yet the switch stays off as the user left it.
        assertFalse(range.isChecked());
    }

    @After
    public void done() throws Exception {
        ScreenHost.done();
    }
}
