/*
 * Edits the choices of a vote being drafted: up to fifteen text rows of at most 15 characters
 * each, an answer-period setting chosen on another screen, and an anonymous flag. Row views in
 * contentLayout and the items list are kept index-aligned, with every text change flowing through
 * onItemChanged, which decides when refreshSubmitState must recount the non-empty rows. Submission
 * is enabled only once at least two rows hold text and both the answer title and message are set
 * on the vote screen, and that state is mirrored to the toolbar through setActionBarStarred. On
 * decide, the non-empty choices are written to the post draft and the screen closes.
 */
package jp.obririx.eam.link.fragment.vote;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;

import java.util.ArrayList;
import java.util.List;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.binding.ButtonBarBindingBase;
import jp.obririx.eam.link.binding.VoteItemBindingBase;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.network.ApiClient;
import jp.obririx.eam.link.views.actionbar.CustomToolbar;
import jp.obririx.eam.link.views.actionbar.ToolbarConfig;

public class VoteEditFragment extends NavigationFragment {

    private ButtonBarBindingBase binding;

    /**
     * Parallel to the rows in contentLayout: index i holds row i's text, and entries may be null
     * or empty.
     */
    private List<String> items;

    /**
     * Last value passed to setActionBarStarred; updateSubmitEnabled calls it only when this flips.
     */
    private boolean canSubmit = false;

    private boolean anonymous = false;

    private void addItemRow(String item) {
        VoteItemBindingBase childBinding = VoteItemBindingBase.inflate(LayoutInflater.from(getContext()));
        childBinding.titleText.setText(String.valueOf(15));
        // childCount is the row count before this row is added; at 15 the new row is discarded, so
        // there are never more than 15 rows.
        int childCount = binding.contentLayout.getChildCount();
        if (childCount == 15) {
            return;
        }

        // The remaining-characters label is visible only while this row's field has focus.
        childBinding.inputText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                childBinding.titleText.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
            }
        });

        InputFilter[] myFilterArray = new InputFilter[1];
        myFilterArray[0] = new InputFilter.LengthFilter(15);
        childBinding.inputText.setFilters(myFilterArray);
        childBinding.inputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The LengthFilter keeps typed text at 15 characters or fewer, so remain runs from
                // 15 down to 0; for example, 4 characters show 11.
                if (s != null && 15 >= s.length()) {
                    int remain = 15 - s.length();
                    childBinding.titleText.setText(String.valueOf(remain));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The index is looked up on each change rather than captured, because removing an
                // earlier row shifts later rows down.
                int position = binding.contentLayout.indexOfChild(childBinding.getRoot());
                onItemChanged(position, s.toString());
            }
        });

        // The first two rows cannot be removed
        if (childCount < 2) {
            childBinding.closeButton.setVisibility(View.INVISIBLE);
        } else {
            childBinding.closeButton.setVisibility(View.VISIBLE);
            childBinding.closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Looked up at click time for the same reason; -1 means the row is no longer
                    // in the layout.
                    int index = binding.contentLayout.indexOfChild(childBinding.getRoot());
                    if (index == -1) {
                        return;
                    }
                    removeItem(index);
                }
            });
        }

        // The row must be in the layout before setText, because setText fires afterTextChanged,
        // which needs a valid index; with -1, onItemChanged would call items.set(-1) and throw.
        binding.contentLayout.addView(childBinding.getRoot());
        childBinding.inputText.setText(item);
        // Records the raw argument, which is null when the add button creates a row;
        // TextUtils.isEmpty treats null as empty.
        onItemChanged(binding.contentLayout.indexOfChild(childBinding.getRoot()), item);

        childCount++;
        updateCountLabel(childCount);

        // Hides the add button at the 15-row limit; removeItem shows it again when the count drops
        // back to 14.
        if (childCount == 15) {
            binding.closeButton.setVisibility(View.GONE);
        }
    }

    /**
     * True when either the answer message or the answer title is still unset on the vote screen.
     */
    private boolean isInfoMissing() {
        String limitText = getVoteScreen().getAnswerMessage();
        String limit = getVoteScreen().getAnswerTitle();
        return TextUtils.isEmpty(limitText) || TextUtils.isEmpty(limit);
    }

    private void refreshSubmitState() {
        if (isInfoMissing()) {
            updateSubmitEnabled(false);
        } else {
            // Stops at the second non-empty item; for example, ["a", "", "b"] enables submission
            // at index 2, and fewer than two leaves it disabled.
            int count = 0;
            for (String item : items) {
                if (!TextUtils.isEmpty(item)) {
                    count++;
                }
                if (count >= 2) {
                    updateSubmitEnabled(true);
                    return;
                }
            }
            updateSubmitEnabled(false);
        }
    }

    private void onItemChanged(int position, String item) {
        if (items == null) {
            items = new ArrayList<>();
        }

        // Appends at most one slot, which is enough because rows are added one at a time at the
        // end: with three items, a new row at position 3 grows the list to four before set.
        if (items.size() <= position) {
            items.add("");
        }

        items.set(position, item);

        // Skip the recount when this item cannot change the submit state
        if (canSubmit && !TextUtils.isEmpty(item)) {
            return;
        }
        // Likewise, an empty item cannot raise the count to two while submission is disabled;
        // every other case recounts.
        if (!canSubmit && TextUtils.isEmpty(item)) {
            return;
        }
        refreshSubmitState();
    }

    private void updateCountLabel(int count) {
        int remain = 15 - count;
        binding.messageText.setText(getString(R.string.vote_edit_item_limit_count, remain));
    }

    private void removeItem(int index) {
        // The view and its items entry are removed at the same index so the two stay aligned.
        binding.contentLayout.removeViewAt(index);
        items.remove(index);

        int count = binding.contentLayout.getChildCount();
        updateCountLabel(count);
        // Removing from the 15-row maximum is the only way to reach 14 here, so the add button
        // hidden at 15 is restored.
        if (count == 14) {
            binding.closeButton.setVisibility(View.VISIBLE);
        }

        refreshSubmitState();
    }

    private void loadItems(List<String> list) {
        // A null or empty list starts with two blank rows. Otherwise only non-empty items become
        // rows, plus one blank row when fewer than two were valid; for example, ["a", ""] gives
        // the rows "a" and blank.
        if (list == null) {
            addItemRow("");
            addItemRow("");
        } else if (list.size() > 0) {
            int validCount = 0;
            for (String item : list) {
                if (TextUtils.isEmpty(item)) {
                    continue;
                }
                addItemRow(item);
                validCount++;
            }
            if (validCount < 2) {
                addItemRow("");
            } else {
                refreshSubmitState();
            }
        } else {
            addItemRow("");
            addItemRow("");
        }
    }

    private void openQuestionPage() {
        openWebView(ApiClient.getHelpUrl("question"));
    }

    private void updateSubmitEnabled(boolean enable) {
        // Ignores calls that would not change canSubmit, so setActionBarStarred runs only on
        // transitions.
        if ((canSubmit && enable) || (!canSubmit && !enable)) {
            return;
        }
        canSubmit = enable;
        setActionBarStarred(canSubmit);
    }

    private void setAnonymous(boolean isAnonymous) {
        if (binding == null) {
            return;
        }
        Button okButton = binding.okButton;
        if (okButton == null) {
            return;
        }

        // The drawable padding is saved, cleared while the icons are replaced, and then restored.
        // The right-hand check icon reflects the new state.
        int padding = okButton.getCompoundDrawablePadding();
        okButton.setCompoundDrawablePadding(0);
        okButton.setCompoundDrawables(null, null, null, null);
        okButton.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.common_list_vote_noperson_icon,
                0,
                isAnonymous ? R.drawable.common_check_icon_on : R.drawable.common_check_icon_off, 0);
        okButton.setCompoundDrawablePadding(padding);
        
        // The flag is stored both in the draft and in anonymous, which the ok button's listener
        // negates on each tap.
        getPostDraft().setAnonymous(isAnonymous);
        anonymous = isAnonymous;
    }
    
    private void submitItems() {
        List<String> actualItems = new ArrayList<>();

        boolean shouldWarning = false;
        // Empty or null entries are dropped; if any existed, the user must confirm in a dialog
        // before the remaining choices are saved.
        for (String item: items) {
            if (TextUtils.isEmpty(item)) {
                shouldWarning = true;
            } else {
                actualItems.add(item);
            }
        }

        if (shouldWarning) {
            showEmptyItemDialog(actualItems);
        } else {
            saveItems(actualItems);
        }
    }
    
    private void saveItems(List<String> items) {
        // Replaces the draft's choices with the given list and closes the screen.
        getPostDraft().setQuestionChoices(items);
        clearBackStack();
    }

    private void showEmptyItemDialog(final List<String> actualItems) {
        if (getContext() == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(R.string.dialog_vote_item_empty);
        builder.setPositiveButton(R.string.common_words_setting, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                saveItems(actualItems);
            }
        });
        // Cancel passes no listener, so the dialog just closes and nothing is saved.
        builder.setNegativeButton(R.string.common_words_cancel, null);
        builder.show();
    }
    
    private void showSelectedSurvey(String title, String deadline) {
        // Both values are required; otherwise the button shows the please-select prompt and the
        // vote screen keeps its current title and message.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(deadline)) {
            binding.cancelButton.setText(getString(R.string.common_words_please_select));
        } else {
            binding.cancelButton.setText(deadline);
            // The draft, the vote screen's title and message, and the submit state are updated
            // together, with title passed first to setAnswerSettings and deadline second.
            getPostDraft().setAnswerSettings(title, deadline);
            getVoteScreen().setAnswerTitle(title);
            getVoteScreen().setAnswerMessage(deadline);
            refreshSubmitState();
        }
    }
    
    private void setupToolbar() {
        ToolbarConfig.ToolbarIcon icon = new ToolbarConfig.ToolbarIcon(CustomToolbar.IconType.CLOSE);
        ToolbarConfig.ActionButton action = new ToolbarConfig.ActionButton(getString(R.string.common_words_decide), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitItems();
            }
        });
        setActionBarWithTitleConfig(CustomToolbar.BarColor.WHITE, getString(R.string.vote_edit_title), icon, action);
    }

    @Override
    public void clearTransientUi() {
        super.clearTransientUi();
        // Reads back the values the limit-select screen stores on the vote screen: the message is
        // shown on the button and passed second to setAnswerSettings, and the title is passed
        // first.
        String title = getVoteScreen().getAnswerMessage();
        String limit = getVoteScreen().getAnswerTitle();
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(limit)) {
            binding.cancelButton.setText(getString(R.string.common_words_please_select));
        } else {
            binding.cancelButton.setText(title);
            getPostDraft().setAnswerSettings(limit, title);
        }
        // Runs even when the settings are missing, in which case submission is disabled.
        refreshSubmitState();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.binding = DataBindingUtil.inflate(inflater, R.layout.fragment_vote_edit, container, false);
        setupToolbar();

        this.binding.helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openQuestionPage();
            }
        });

        // Rows are loaded before the answer settings are applied, so the refreshSubmitState in
        // showSelectedSurvey sees both.
        loadItems(getPostDraft().getQuestionChoices());
        showSelectedSurvey(getPostDraft().getAnswerLimit(), getPostDraft().getAnswerRange());
        setAnonymous(getPostDraft().isAnonymous());

        // closeButton acts as the add-row button here; null gives a blank row.
        this.binding.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addItemRow(null);
            }
        });

        this.binding.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVoteLimitSelect();
            }
        });

        this.binding.okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAnonymous(!anonymous);
            }
        });

        return binding.getRoot();
    }
}
