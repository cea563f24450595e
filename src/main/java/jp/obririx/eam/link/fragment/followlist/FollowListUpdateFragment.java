/*
 * Adds a new follow list or renames an existing one, depending on whether a follow-list id came in
 * the arguments. The name field allows 12 characters, and its filter lets a 13th through so that
 * overflow can be detected. Overflow sets the counter to 0, turns the star off and shows a limit
 * dialog. The decide button sends the text through registerFollowlist or renameFollow. The
 * matching result event dismisses the indicator and closes the screen on success, and a rename
 * also passes the returned name to setSelectedId.
 */
package jp.obririx.eam.link.fragment.followlist;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.binding.FollowListUpdateBinding;
import jp.obririx.eam.link.blog.FollowController;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.views.actionbar.CustomToolbar;
import jp.obririx.eam.link.views.actionbar.ToolbarConfig;
import jp.obririx.eam.link.views.widgets.TextChangeWatcher;

import org.greenrobot.eventbus.Subscribe;

public class FollowListUpdateFragment extends NavigationFragment {

    private FollowListUpdateBinding binding;
    private String followlistId = null;
    private String followlistName = null;
    /**
     * True when arg_followlist_id is non-empty. It chooses the toolbar title, the explanation
     * text, the preset name and which request submitUpdate sends.
     */
    private boolean isUpdate = false;
    /**
     * Keeps to one limit dialog at a time while typing; closing the dialog resets it.
     */
    private boolean dialogShown = false;

    //--------------------------------------------------------------------------
    // Private
    //--------------------------------------------------------------------------

    private void setupToolbar(boolean isUpdate) {
        ToolbarConfig.ToolbarIcon leftButton = new ToolbarConfig.ToolbarIcon(CustomToolbar.IconType.CLOSE);
        ToolbarConfig.ActionButton rightButton = new ToolbarConfig.ActionButton(getString(R.string.common_words_decide), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read when the button is pressed and sent as is, without trimming,
                // even if the star is off.
                String text = binding.editText.getText().toString();
                submitUpdate(followlistId, text);
            }
        });

        int word = isUpdate
                ? R.string.follow_list_update_change_title
                : R.string.follow_list_update_add_title;
        setActionBarWithTitleConfig(CustomToolbar.BarColor.WHITE, getString(word), leftButton, rightButton);
    }

    private void submitUpdate(String id, String name) {
        showTooltip(this.binding.getRoot());

        // Both branches leave the indicator up; it is dismissed by the FollowRenameEvent or
        // FollowRegistlistEvent handler.
        if (this.isUpdate) {
            getFollowScreen().renameFollow(id, name);

        } else {
            // フォローリストの登録リクエスト
            getFollowScreen().registerFollowlist(name);
        }
    }

    private void showNameLimitDialog() {
        if (this.dialogShown) {
            return;
        }

        // Without a context the dialog cannot be built, so dialogShown stays false and a later
        // overflow can try again.
        if (getContext() == null) {
            return;
        }

        dialogShown = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(getString(R.string.dialog_followlist_name_text_max, 12));
        builder.setPositiveButton(R.string.common_words_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialogShown = false;
            }
        });
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialogShown = false;
            }
        });
        builder.show();
    }

    private void updateRemainingCount(int length, int remaining) {
        // remaining is 12 minus length, so only a 13th character makes it negative; the counter
        // then shows 0 rather than -1 and the star is turned off. Example: 13 characters give -1,
        // so 0 is shown with the dialog; 5 give 7 with the star on; 0 give 12 with the star off.
        if (remaining < 0) {
            binding.limitCountText.setText(getString(R.string.follow_list_update_limit_word, 0));
            showNameLimitDialog();
            setActionBarStarred(false);
            return;
        }

        String word = getString(R.string.follow_list_update_limit_word, remaining);
        binding.limitCountText.setText(word);
        setActionBarStarred(length > 0);
    }

    //--------------------------------------------------------------------------
    // LifeCycle
    //--------------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both values stay null when no arguments are given, which makes this screen an add.
        if (getArguments() != null) {
            this.followlistId = getArguments().getString("arg_followlist_id");
            this.followlistName = getArguments().getString("arg_followlist_name");
        }

        // 更新処理かどうか（セットされているかどうか）
        this.isUpdate = !TextUtils.isEmpty(this.followlistId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        this.binding = DataBindingUtil.inflate(inflater, R.layout.fragment_follow_list_update, container, false);

        setupToolbar(this.isUpdate);

        // 残り文字数の初期表示
        int textLength = this.binding.editText.length();
        // Sets the counter from the field's length before any typing; for an empty field it starts
        // at 12 with the star off.
        updateRemainingCount(textLength, 12 - textLength);

        // 最大文字数制限（超過を検知するため1文字多く入力可能にする）
        InputFilter[] filters = new InputFilter[]{
                new InputFilter.LengthFilter(13)
        };
        // The limit is 13, one more than the 12-character limit, so overflow reaches the watcher
        // instead of being cut off without notice.
        this.binding.editText.setFilters(filters);

        // 文字数制限
        this.binding.editText.addTextChangedListener(new TextChangeWatcher() {
            @Override
            public void onTextStateChanged(int length, boolean isOver) {
                // isOver is not used; overflow is decided from the length alone in
                // updateRemainingCount.
                updateRemainingCount(length, 12 - length);
            }
        });

        // The preset name is set after the filter is attached, so a longer stored name is cut to
        // 13 characters by the filter.
        if (this.isUpdate) {

            // 説明を変更
            binding.explanationText.setText(R.string.follow_list_update_change_explanation);

            // テキストの設定
            binding.editText.setText(this.followlistName);
        }

        return this.binding.getRoot();
    }

    //--------------------------------------------------------------------------
    // Delegate
    //--------------------------------------------------------------------------

    @Subscribe
    public void onEvent(FollowController.FollowRegistlistEvent event) {

        // インジゲータを止める
        dismissTooltip();

        // On an error the form stays open with the typed name.
        if (handleError(event.error, true, event.entity)) {
            return;
        }

        clearBackStack();
    }

    @Subscribe
    public void onEvent(FollowController.FollowRenameEvent event) {

        // インジゲータを止める
        dismissTooltip();

        // On success the event's new name is passed to setSelectedId before the back stack is
        // cleared.
        if (handleError(event.error, true, event.entity)) {
            return;
        }

        // フォローID更新
        getFollowScreen().setSelectedId(event.newName);

        clearBackStack();
    }
}
