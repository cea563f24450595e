/*
 * Shows the follow and facility list tab of the home screen. onCreate reads the login flag and
 * footer height from the fragment arguments, and onCreateView uses them to build the adapter. A
 * logged-out user gets a panel with a login button. A logged-in user gets a vertical RecyclerView
 * filled from the follow and facility lists that the home screen already holds. A later successful
 * HomeEvent refills the list. Taps reported by the adapter either open the follow-list update
 * screen or a timeline.
 */
package jp.obririx.eam.link.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import org.greenrobot.eventbus.Subscribe;

import java.util.List;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.binding.HomeFollowBinding;
import jp.obririx.eam.link.blog.HomeController;
import jp.obririx.eam.link.adapter.FollowListAdapter;
import jp.obririx.eam.link.entities.FacilityEntity;
import jp.obririx.eam.link.entities.FollowEntity;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.util.TargetType;

public class HomeFollowFragment extends NavigationFragment {

    private HomeFollowBinding binding;
    /**
     * Stays false when no arguments are given, so the logged-out panel is shown by default.
     */
    private boolean alreadyLogged = false;
    private int footerHeight = 0;
    private FollowListAdapter adapter = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            alreadyLogged = getArguments().getBoolean("arg_is_already_logged");
            footerHeight = getArguments().getInt("arg_footer_height");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(
                inflater,
                R.layout.fragment_home_follow,
                container,
                false);
        // The adapter is built in both branches, so reloadList, which a later HomeEvent can
        // trigger, always has a non-null adapter even when only the logged-out panel is visible.
        adapter = new FollowListAdapter(getActivity(), null, null, footerHeight);
        if (!alreadyLogged) {
            binding.logoutLayout.setVisibility(View.VISIBLE);
            binding.followList.setVisibility(View.INVISIBLE);
            binding.loginButton.setOnClickListener(new View.OnClickListener() {
                                                       @Override
                                                       public void onClick(View v) {
                                                           showLogin(null);
                                                       }
                                                   }
            );
        } else {
            binding.logoutLayout.setVisibility(View.INVISIBLE);
            binding.followList.setVisibility(View.VISIBLE);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            binding.followList.setLayoutManager(layoutManager);
            binding.followList.setAdapter(adapter);
            // Fills the list at once from data the home screen already holds, without waiting for
            // the next HomeEvent.
            reloadList();
        }

        return binding.getRoot();
    }

    @Subscribe
    public void onEvent(final HomeController.HomeEvent entity) {
        // Refreshes only on success, meaning no error and a true status; entity.entity is read
        // only after error is known to be null. A failed response leaves the current rows
        // unchanged.
        if (entity.error == null && entity.entity.status) {
            reloadList();

        }
    }

    //データ呼び出しが完了したのちに、表示を反映させる
    private void reloadList() {
        // Whatever the home screen returns, including null, goes to the adapter unchanged.
        List<FollowEntity> followList = getHomeScreen().getFollowList();
        List<FacilityEntity> myFacilityList = getHomeScreen().getMyFacilityList();
        adapter.setData(followList, myFacilityList);
    }

    @Subscribe
    public void onEvent(final FollowListAdapter.FollowListEvent event) {
        // isBoxAdd marks the add box, which opens the follow-list update screen with nothing
        // preset. Any other tap passes the row index, the list type code converted by
        // TargetType.fromCode, the follow list id and the facility code to the timeline.
        if (event.isBoxAdd) {
            showFollowListUpdate(null, null);
        } else {
            //タイムライン画面へ遷移
            showTimeline(event.listIndex, TargetType.fromCode(event.listType), null, event.followListId, event.facilityCode);
        }
    }

}
