/*
 * Lets the user confirm a chosen answer to a vote question and attach an optional comment of up to
 * 500 characters before sending it. The post, question, answer number and answer text arrive as
 * fragment arguments in onCreate. The view shows the answer text and a live remaining-character
 * counter. The toolbar's vote action sends everything through the vote screen's registerAnswer,
 * and the result comes back as a RegistEvent, which closes the screen on success.
 */
package jp.obririx.eam.link.fragment.vote;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.binding.InputBindingBase;
import jp.obririx.eam.link.blog.BlogAnswerRepository;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.views.actionbar.CustomToolbar;
import jp.obririx.eam.link.views.actionbar.ToolbarConfig;
import jp.obririx.eam.link.views.widgets.TextChangeWatcher;

import org.greenrobot.eventbus.Subscribe;

public class VoteConfirmFragment extends NavigationFragment {

    private String postId;
    private String questionId;
    private int answerNo;
    private String answerString;

    private InputBindingBase binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field keeps its default: null strings and answer number 0, which
        // submitVote would then send as "0".
        if (getArguments() != null) {
            postId = getArguments().getString("arg_post_id");
            questionId = getArguments().getString("arg_question_id");
            answerNo = getArguments().getInt("arg_answer_no");
            answerString = getArguments().getString("arg_answer_string");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_vote_confirm, container, false);
        setupToolbar();

        binding.messageText.setText(answerString);
        // The LengthFilter caps typed and pasted text at 500 characters, the same constant
        // updateCommentLimit subtracts from, so both must change together.
        InputFilter[] myFilterArray = new InputFilter[1];
        myFilterArray[0] = new InputFilter.LengthFilter(500);
        binding.inputField.setFilters(myFilterArray);
        binding.inputField.addTextChangedListener(new TextChangeWatcher() {
            @Override
            public void onTextStateChanged(int count, boolean largerThanLimit) {
                updateCommentLimit(count);
            }
        });
        // Initialises the counter before any text is typed, showing 500 remaining; a count of 120
        // from the watcher later shows 380.
        updateCommentLimit(0);

        return binding.getRoot();
    }
    
    private void setupToolbar() {
        ToolbarConfig.ToolbarIcon icon = new ToolbarConfig.ToolbarIcon(CustomToolbar.IconType.CLOSE);
        ToolbarConfig.ActionButton action = new ToolbarConfig.ActionButton(getString(R.string.common_words_vote), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitVote();
            }
        });
        setActionBarWithTitleConfig(CustomToolbar.BarColor.WHITE, getString(R.string.vote_confirm_title), icon, action);
        setActionBarStarred(true);
    }

    // Shows how many characters of the 500 allowed are left
    private void updateCommentLimit(int size) {
        int limit = 500 - size;
        binding.titleText.setText(getString(R.string.vote_confirm_item_comment_limit, limit));
    }

    private void submitVote() {
        // An empty field yields an empty string rather than null; comment stays null only if
        // getText returns null.
        String comment = null;
        if (binding.inputField.getText() != null) {
            comment = binding.inputField.getText().toString();
        }
        // The tooltip stays up until onEvent receives a RegistEvent.
        showTooltip(binding.getRoot());
        getVoteScreen().registerAnswer(postId, questionId, String.valueOf(answerNo), comment);
    }

    @Subscribe
    public void onEvent(BlogAnswerRepository.RegistEvent event) {
        dismissTooltip();

        // When handleError reports an error, the screen stays open; otherwise answering is
        // re-enabled on the vote screen and the back stack is cleared.
        if (handleError(event.error, true, event.entity)) {
            return;
        }

        getVoteScreen().setAnswerEnabled(true);
        clearBackStack();
    }
}
