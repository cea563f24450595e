/*
 * Lets the user choose a mind entry from a list, edit its text, and save both to the profile.
 * onCreate reads the current mind from the arguments, and reads the description only when the mind
 * is "1". onCreateView builds the adapter from those values and asks the profile screen to fetch
 * the mind index. The MindListEvent handler fills the adapter, and the toolbar's decide button
 * sends the adapter's selection and text as a profile update. A successful ProfileUpdateEvent
 * clears the back stack, and MindEditEvent from the adapter sets the toolbar's starred state.
 */
package jp.obririx.eam.link.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.List;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.adapter.MindEditAdapter;
import jp.obririx.eam.link.binding.RecyclerOnlyBinding2;
import jp.obririx.eam.link.blog.ProfileRepository;
import jp.obririx.eam.link.entities.MindListEntity;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.views.actionbar.CustomToolbar;
import jp.obririx.eam.link.views.actionbar.ToolbarConfig;

import org.greenrobot.eventbus.Subscribe;

public class ProfileMindEditFragment extends NavigationFragment {

	private RecyclerOnlyBinding2 binding;

    private MindEditAdapter adapter;

    private String userMind = null;
    private String description = null;

    private void saveMind(){
        getProfileScreen().updateProfile(adapter.getSelectedMind(), adapter.getMindText());
    }

    private void setupToolbar() {
        ToolbarConfig.ToolbarIcon iconLeft = new ToolbarConfig.ToolbarIcon(CustomToolbar.IconType.CLOSE);
        ToolbarConfig.ActionButton actionButton = new ToolbarConfig.ActionButton(getString(R.string.common_words_decide), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveMind();
            }
        });

        setActionBarWithTitleConfig(CustomToolbar.BarColor.WHITE, getString(R.string.profile_mind_edit_title), iconLeft, actionButton);
    }

    private void loadMindList() {
        List<MindListEntity.MindEntity> categoryList = getProfileScreen().getMindList();
        adapter.setMindList(categoryList);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            userMind = getArguments().getString("arg_user_mind");
        }
        // If there are no arguments, userMind stays null and this check fails, so getArguments()
        // is never called on a null bundle here; for any mind other than "1", description stays
        // null.
        if ("1".equals(userMind)) {
            description = getArguments().getString("arg_user_description");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)  {
		binding = DataBindingUtil.inflate(inflater, R.layout.fragment_profile_mind_edit, container, false);

		setupToolbar();

        // The adapter starts with a null list; entries arrive only through loadMindList once the
        // MindListEvent handler runs.
        adapter = new MindEditAdapter(getContext(), null, userMind, description, 17);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.recyclerView.setAdapter(adapter);

        // The fetched list is not read here; it is picked up in the MindListEvent handler below.
        getProfileScreen().fetchMindIndex();

		return binding.getRoot();
	}

    @Subscribe
    public void onEvent(ProfileRepository.MindListEvent event) {

        // When handleError reports a problem, the adapter keeps whatever list it already has.
        if(handleError(event.error, true, event.entity))
            return;
        loadMindList();
    }

    @Subscribe
    public void onEvent(ProfileRepository.ProfileUpdateEvent event) {

        if(handleError(event.error, true, event.entity))
            return;

        // Leaving the screen happens only after the update succeeds, so a failed save keeps the
        // user's edits on screen.
        clearBackStack();
    }

    @Subscribe
    public void onEvent(MindEditAdapter.MindEditEvent event) {

        // The adapter's saved flag sets the toolbar's starred state.
        setActionBarStarred(event.saved);
    }
}
