/*
 * Lists the available answer limits for a vote and records the one the user picks. The adapter is
 * first filled with whatever limits the vote screen already holds, and a fresh load is requested.
 * The list is refreshed again when an AnswerLimitEvent arrives without error. Picking a row stores
 * the limit and its text on the vote screen as answer title and message, then closes this screen.
 */
package jp.obririx.eam.link.fragment.vote;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.binding.RecyclerFragmentBinding;
import jp.obririx.eam.link.blog.BlogAnswerRepository;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.adapter.AnswerLimitAdapter;
import jp.obririx.eam.link.views.actionbar.CustomToolbar;
import jp.obririx.eam.link.views.actionbar.ToolbarConfig;

import org.greenrobot.eventbus.Subscribe;

public class VoteLimitSelectFragment extends NavigationFragment {

    private AnswerLimitAdapter adapter = null;

    private RecyclerFragmentBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.binding = DataBindingUtil.inflate(inflater, R.layout.fragment_vote_limit_select, container, false);
        setupToolbar();

        // The adapter receives the limits together with the current answer title;
        // loadSelectedLimits passes the same pair.
        this.adapter = new AnswerLimitAdapter(getVoteScreen().getAnswerLimits(), getVoteScreen().getAnswerTitle());

        this.binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        this.binding.recyclerView.setAdapter(this.adapter);
        // The load result arrives later as an AnswerLimitEvent, so the call just below only shows
        // limits the vote screen already holds.
        getVoteScreen().loadAnswerLimits();

        loadSelectedLimits();

        return this.binding.getRoot();
    }

    private void loadSelectedLimits() {
        adapter.setAnswerLimits(getVoteScreen().getAnswerLimits(), getVoteScreen().getAnswerTitle());
    }
    
    private void setupToolbar() {
        ToolbarConfig.ToolbarIcon icon = new ToolbarConfig.ToolbarIcon(CustomToolbar.IconType.CLOSE);
        setActionBarWithTitle(CustomToolbar.BarColor.WHITE, getString(R.string.vote_limit_select_title), icon, null);
    }

    @Subscribe
    public void onEvent(BlogAnswerRepository.AnswerLimitEvent event) {
        if (handleError(event.error, true, event.entity)) {
            return;
        }

        loadSelectedLimits();
    }

    @Subscribe
    public void onEvent(AnswerLimitAdapter.AnswerLimitSelectedEvent event) {
        // These are the title and message that VoteEditFragment reads in isInfoMissing and
        // clearTransientUi.
        getVoteScreen().setAnswerTitle(event.answerLimit);
        getVoteScreen().setAnswerMessage(event.answerLimitText);

        clearBackStack();
    }
}
