/*
 * Shows one post and its comments in a list, with an input box for writing and quoting comments.
 * onCreate reads the post id, the facility flag and the saved sort order. onCreateView builds the
 * list and the input, then asks getPostDetailScreen() for the post. Results come back as EventBus
 * events to the @Subscribe methods: the post result goes to onPostLoaded, which sets
 * commentDisabled and asks for the first comment page, and comment pages go to renderComments,
 * which fills the shared comments list. Sending, deleting, empathy and share results each trigger
 * a fresh post load.
 */
package jp.obririx.eam.link.post.detail;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.TextKeyListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.binding.SearchListBinding;
import jp.obririx.eam.link.blog.BlogPostManager;
import jp.obririx.eam.link.blog.BlogTimelineLoader;
import jp.obririx.eam.link.entities.BaseEntity;
import jp.obririx.eam.link.entities.PostDetailCommentEntity;
import jp.obririx.eam.link.entities.PostDetailEntity;
import jp.obririx.eam.link.entities.PostEntity;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.network.ApiClient;
import jp.obririx.eam.link.navigation.TransitionType;
import jp.obririx.eam.link.adapter.PostDetailAdapter;
import jp.obririx.eam.link.util.ActionType;
import jp.obririx.eam.link.util.AppUtils;
import jp.obririx.eam.link.util.DeepLinkRouter;
import jp.obririx.eam.link.util.PreferenceHelper;
import jp.obririx.eam.link.util.SortOrder;
import jp.obririx.eam.link.util.TargetType;
import jp.obririx.eam.link.util.TextHelper;
import jp.obririx.eam.link.views.actionbar.CustomToolbar;
import jp.obririx.eam.link.views.actionbar.ToolbarConfig;
import jp.obririx.eam.link.views.originals.MenuPopupView;
import jp.obririx.eam.link.views.widgets.EndlessScrollListener;
import jp.obririx.eam.link.views.widgets.TextChangeWatcher;

import org.greenrobot.eventbus.Subscribe;

/**
 * 投稿詳細フラグメント
 */
public class PostDetailCommentFragment extends NavigationFragment {
    private SearchListBinding binding;

    private String postId;
    /**
     * Comes from the saved preference or defaults to DESCENDING, is replaced by SortChangeEvent,
     * and is sent to the server through getCode() and to the adapter for display.
     */
    private SortOrder sortOrder;
    private boolean isFacilityDisplay = false;
    private PostDetailAdapter adapter = null;
    /**
     * Holds every comment page loaded so far; stays null until the first appendComments call,
     * which always creates it.
     */
    private List<PostDetailCommentEntity.PostCommentEntity> comments = null;
    /**
     * Captured once in onCreateView; each action handler checks it to choose between doing the
     * action and showing the login prompt.
     */
    private boolean loggedIn = false;
    /**
     * Starts true, so reloadComments and postComment do nothing until onPostLoaded sets it from
     * isOpenQuestion().
     */
    private boolean commentDisabled = true;
    /**
     * Keeps the over-limit dialog to one at a time; it is cleared when the dialog is dismissed.
     */
    private boolean maxLengthDialogShown = false;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            postId = getArguments().getString("arg_post_id");
            isFacilityDisplay = getArguments().getBoolean("arg_is_facility_display");
        }
        // The same key is written by the SortChangeEvent handler; a missing or empty value falls
        // back to DESCENDING.
        String order = PreferenceHelper.getString(getContext(), "pref_key_comment_list_order");
        if (TextUtils.isEmpty(order)) {
            sortOrder = SortOrder.DESCENDING;
        } else {
            sortOrder = SortOrder.fromCode(order);
        }
    }

    @Override public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                                       final Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_post_detail, container, false);

        // Logged-out users get no header layout, a help icon instead of settings, and an adapter
        // built for the logged-out state.
        loggedIn = getLoginScreen().isLoggedIn(getContext());
        if (!loggedIn) {
            binding.headerLayout.setVisibility(View.GONE);
        }
        setupToolbar(loggedIn);

        // リスト設定
        adapter = new PostDetailAdapter(getActivity(), loggedIn, sortOrder, isFacilityDisplay);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setAdapter(adapter);
        // isLoading stops new page requests while one is running; onLoadMore appends the next
        // page, which reloadComments skips while commentDisabled is true.
        binding.recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override public boolean isLoading() {
                return getPostDetailScreen().isCommentLoading();
            }

            @Override public void onLoadMore() {
                reloadComments(true);
            }
        });

        // コメント入力設定
        InputFilter[] filters = new InputFilter[1];
        // The cap is one above the 500 limit so the watcher can see an over-limit length: typing a
        // 501st character gives remaining -1, which shows the dialog and disables sending, and a
        // pasted 600 characters is cut to 501.
        filters[0] = new InputFilter.LengthFilter(501);
        binding.queryEdit.setFilters(filters);
        binding.queryEdit.addTextChangedListener(new TextChangeWatcher() {
            @Override public void onTextStateChanged(int length, boolean empty) {
                // remaining is the limit minus the length, e.g. 480 characters leaves 20 and 503
                // is impossible because the filter stops at 501.
                updateSubmitState(length, 500 - length);
            }
        });
        // Consumes Enter, by returning true, once the text reaches 99 lines as counted by
        // TextHelper.countLines or exactly 500 characters; all other keys go to the
        // word-capitalizing TextKeyListener without auto-text.
        binding.queryEdit.setKeyListener(new TextKeyListener(TextKeyListener.Capitalize.WORDS, false) {
            @Override public boolean onKeyDown(View view, Editable content, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    int lines = TextHelper.countLines(content.toString());
                    int length = content.length();
                    if (lines >= 99 || length == 500) {
                        return true;
                    }
                }
                return super.onKeyDown(view, content, keyCode, event);
            }
        });
        binding.searchButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                postComment();
            }
        });
        // Stays disabled until updateSubmitState sees a non-empty text within the limit.
        binding.searchButton.setEnabled(false);

        showTooltip(binding.getRoot());
        loadComments();
        return binding.getRoot();
    }

    @Override public void clearTransientUi() {
        super.clearTransientUi();

        // VoteAnswerEvent turns the answer flag off before showing the vote confirmation, so this
        // reload runs only while that flag is on.
        if (getVoteScreen().isAnswerEnabled()) {
            showTooltip(binding.getRoot());
            loadComments();
        }
    }

    /**
     * ツールバー設定
     *
     * @param loggedIn ログイン状態
     */
    private void setupToolbar(final boolean loggedIn) {
        // Opened with SLIDE_IN_BOTTOM, the left side shows only a close icon; otherwise it shows a
        // back icon plus a menu icon.
        ToolbarConfig.ToolbarIcon leftAction = new ToolbarConfig.ToolbarIcon(
                (getTransition() == TransitionType.SLIDE_IN_BOTTOM ?
                        CustomToolbar.IconType.CLOSE : CustomToolbar.IconType.BACK));
        ToolbarConfig.ToolbarIcon leftSub = (getTransition() == TransitionType.SLIDE_IN_BOTTOM ?
                null : new ToolbarConfig.ToolbarIcon(CustomToolbar.IconType.MENU));
        ToolbarConfig.ToolbarIcon rightAction = new ToolbarConfig.ToolbarIcon(
                (loggedIn ? CustomToolbar.IconType.SETTING : CustomToolbar.IconType.HELP), new View.OnClickListener() {
            @Override public void onClick(View view) {
                openSettingsOrHelp(loggedIn);
            }
        });
        setActionBarWithButtons(CustomToolbar.BarColor.GRAY, leftAction, leftSub, rightAction, null);
    }

    /**
     * 投稿詳細を読み込む
     */
    private void loadComments() {
        // The facility flag is sent to the server as the string "1" or "0".
        getPostDetailScreen().loadPostDetail(loggedIn, postId, (isFacilityDisplay ? "1" : "0"));
    }

    /**
     * コメントを再読み込み
     *
     * @param append リストに追加するかどうか
     */
    private void reloadComments(boolean append) {
        if (commentDisabled) {
            return;
        }

        // Always sends the current sortOrder code, so after a sort change the first page comes
        // back in the new order.
        getPostDetailScreen().loadComments(append, loggedIn, postId, sortOrder.getCode());
    }

    /**
     * 返信先のニックネームを引用
     *
     * @param nickName 返信先ユーザーのニックネーム
     */
    private void insertQuote(final String nickName) {
        final String tail = "さん";
        int startPos = binding.queryEdit.getSelectionStart();
        int endPos = binding.queryEdit.getSelectionEnd();
        String allText = binding.queryEdit.getText().toString();
        String insertText;
        int posIndex = startPos - 1;
        // The newline prefix is skipped only at the very start or right after a newline. indexOf
        // returns posIndex only when that character is '\n'. With text "abc" and the cursor at 3,
        // index 2 is 'c', so the quote is "\n＞nickさん\n".
        if (startPos == 0 || allText.indexOf("\n", posIndex) == posIndex) {
            insertText = "＞" + nickName + tail + "\n";
        } else {
            insertText = "\n＞" + nickName + tail + "\n";
        }
        Editable editable = binding.queryEdit.getText();
        // Selection start can lie after its end when the user selects backwards, so min and max
        // give the range, and a selection is replaced by the quote.
        editable.replace(Math.min(startPos, endPos), Math.max(startPos, endPos), insertText);
        binding.queryEdit.setText(editable.toString());
        // Passes the lower selection bound, which is where the quote starts after the replace.
        positionAfterInsert(Math.min(startPos, endPos), insertText);
    }

    /**
     * コメントを引用した後のカーソル位置を調整
     *
     * @param startPos   先頭の位置
     * @param insertText 追加したテキスト
     */
    private void positionAfterInsert(int startPos, final String insertText) {
        // The text may have been cut by the 501 length filter: quoting 15 characters at position
        // 490 gives 505, so the cursor is placed at the real end instead.
        int pos = startPos + insertText.length();
        if (pos > 500) {
            // 入力制限で切り詰められた後の長さに合わせる
            binding.queryEdit.setSelection(binding.queryEdit.getText().toString().length());
        } else {
            binding.queryEdit.setSelection(pos);
        }

        binding.queryEdit.requestFocus();
        AppUtils.showKeyboard(getContext(), binding.queryEdit);
    }

    /**
     * コメント一覧にコメントを追加
     *
     * @param entity コメント一覧
     * @param append リストに追加するかどうか
     */
    private void appendComments(PostDetailCommentEntity entity, boolean append) {
        // Created before the null check so renderComments always hands the adapter a list, even
        // when the page is missing.
        if (comments == null) {
            comments = new ArrayList<>();
        }

        if (entity == null || entity.post_comment_list == null) {
            return;
        }

        // A non-append load, such as the first page or a sort change, replaces the list; an append
        // adds the page after the existing comments.
        if (!append) {
            comments.clear();
        }

        comments.addAll(entity.post_comment_list);
    }

    /**
     * コメント削除ダイアログ
     *
     * @param commentId コメントID
     */
    private void showDeleteCommentDialog(final String commentId) {
        final Context context = getContext();
        // A detached fragment has no context, so no dialog is shown.
        if (context == null) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.dialog_post_detail_comment_delete);
        builder.setPositiveButton(R.string.common_words_delete, new DialogInterface.OnClickListener() {
            @Override public void onClick(final DialogInterface dialog, final int which) {
                getPostDetailScreen().deleteComment(commentId);
            }
        });
        builder.setNegativeButton(R.string.common_words_cancel, null);
        builder.show();
    }

    /**
     * エラー表示
     *
     * @param errorMessage エラーメッセージ。空の場合はテキストを変更しない
     */
    private void showError(String errorMessage) {
        // The list layout is shown so that emptyText can carry the message. A null message, used
        // for request errors, keeps the current text.
        binding.listLayout.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(errorMessage)) {
            binding.emptyText.setText(errorMessage);
        }
    }

    /**
     * コメント上限文字数を超えた時
     */
    private void showMaxLengthDialog() {
        // The watcher fires on every change while over the limit; this flag keeps a second dialog
        // from stacking.
        if (maxLengthDialogShown) {
            return;
        }

        final Context context = getContext();
        if (context == null) {
            return;
        }
        // Set before showing; the OK button and the dismiss listener both clear it, so the next
        // over-limit edit can show the dialog again.
        maxLengthDialogShown = true;

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(getString(R.string.dialog_comment_text_max, 500));
        builder.setPositiveButton(R.string.common_words_ok, new DialogInterface.OnClickListener() {
            @Override public void onClick(final DialogInterface dialog, final int which) {
                maxLengthDialogShown = false;
            }
        });
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override public void onDismiss(final DialogInterface dialog) {
                maxLengthDialogShown = false;
            }
        });
        builder.show();
    }

    /**
     * コメントを送信
     */
    private void postComment() {
        // The keyboard is hidden even when the comment is not sent.
        hideKeyboard();

        if (commentDisabled) {
            return;
        }

        String comment = binding.queryEdit.getText().toString();
        if (TextUtils.isEmpty(postId) || TextUtils.isEmpty(comment)) {
            return;
        }
        // The box is cleared before the request; a successful CommentResultEvent then reloads the
        // post and its comments.
        binding.queryEdit.setText("");
        getPostDetailScreen().registerComment(postId, comment);
    }

    /**
     * 設定かヘルプを開く
     *
     * @param isLoggedIn ログイン状態
     */
    private void openSettingsOrHelp(final boolean isLoggedIn) {
        if (isLoggedIn) {
            // Logged in, the settings icon opens the left menu built in onPostLoaded; logged out,
            // it opens the help page.
            showLeftPopup(binding.getRoot());
        } else {
            openWebView(ApiClient.getHelpUrl(null));
        }
    }

    /**
     * 投稿詳細読み込み後の処理
     *
     * @param hasError    エラー
     * @param baseEntity  結果情報
     */
    private void onPostLoaded(final boolean hasError, final BaseEntity baseEntity) {
        // hasError means the event carried an error, which keeps the existing text; status false
        // instead shows the server's message.
        if (hasError) {
            showError(null);
            return;
        }
        if (!baseEntity.status) {
            showError(baseEntity.message);
            return;
        }

        final PostDetailEntity entity = getPostDetailScreen().getPostDetail();
        if (entity == null) {
            return;
        }

        // コメント欄の設定
        commentDisabled = getPostDetailScreen().isOpenQuestion();
        boolean isEnableComment = "1".equals(entity.post_info.comment_flg);
        // Input is enabled only when the post's comment_flg is "1" and comments are not disabled.
        binding.queryEdit.setEnabled(isEnableComment && !commentDisabled);

        // 投稿情報を表示
        adapter.setPostDetail(entity, commentDisabled);

        // コメント一覧を表示
        reloadComments(false);

        // 左ポップアップメニュー
        final boolean isMyPost = "1".equals(entity.post_info.owner_flg);
        // The first callback deletes the post. The second reports it with code "101", reading the
        // post detail again at click time and doing nothing if it is gone.
        MenuPopupView leftPopup = buildPostDetailMenu(getContext(), isMyPost, new View.OnClickListener() {
            @Override public void onClick(final View v) {
                getPostDetailScreen().deletePost(postId);
            }
        }, new View.OnClickListener() {
            @Override public void onClick(final View v) {
                if (getPostDetailScreen().getPostDetail() != null) {
                    showNotifyDialog(false, getPostDetailScreen().getPostDetail().post_info.uuid,
                            postId, "101");
                }
            }
        });
        setLeftPopup(getContext(), leftPopup);

        // 右ポップアップメニュー
        PostEntity postEntity = getPostDetailScreen().getPost();
        // Built from getPost(), this is the menu that a SHARE action opens.
        MenuPopupView rightPopup = buildTimelineShareMenu(getContext(), postEntity);
        setRightPopup(getContext(), rightPopup);
    }

    /**
     * コメント一覧表示
     *
     * @param append リストに追加するかどうか
     */
    void renderComments(boolean append) {
        // When getNextKey() is null, no further page exists and the adapter shows the
        // no-more-items footer; otherwise it shows none, so scrolling can load more.
        appendComments(getPostDetailScreen().getCommentPage(), append);
        if (getPostDetailScreen().getNextKey() == null) {
            adapter.setComments(comments, sortOrder, getResources().getString(R.string.progress_no_more_items));
        } else {
            adapter.setComments(comments, sortOrder, null);
        }
    }

    /**
     * コメントの送信ボタンを更新
     *
     * @param length    コメントの長さ
     * @param remaining コメント残り使用可能文字数
     */
    private void updateSubmitState(int length, int remaining) {
        // For example, length 0 and remaining 500 disable the button; length 501 and remaining -1
        // show the dialog and disable it.
        if (remaining < 0) {
            showMaxLengthDialog();
            binding.searchButton.setEnabled(false);
        } else {
            binding.searchButton.setEnabled((length > 0));
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // イベントバス受け取り
    ///////////////////////////////////////////////////////////////////////////

    // 投稿読み込み
    @Subscribe public void onEvent(BlogPostManager.PostDetailEvent event) {
        // The tooltip shown in onCreateView is removed once the post result arrives, whether or
        // not it succeeded.
        dismissTooltip();
        onPostLoaded((event.error != null), event.entity);
    }

    // コメント読み込み
    @Subscribe public void onEvent(BlogPostManager.CommentIndexEvent event) {
        // A failed append onto a non-empty list only sets an error footer and keeps the loaded
        // comments. A first-page failure goes through handleError. entity.status is read only when
        // error is null.
        boolean appendError = (event.append && comments != null && comments.size() > 0);
        if (appendError) {
            if (event.error != null || !event.entity.status) {
                if (adapter != null) {
                    adapter.setFooterText(getResources().getString(R.string.progress_no_load_error));
                }
                return;
            }
        } else {
            if (handleError(event.error, true, event.entity)) {
                return;
            }
        }

        renderComments(event.append);
    }

    // 投稿削除
    @Subscribe public void onEvent(BlogPostManager.PostDeleteEvent event) {
        if (handleError(event.error, true, event.entity)) {
            return;
        }

        // After the post is deleted, the back stack is cleared.
        clearBackStack();
    }

    // コメント投稿
    @Subscribe public void onEvent(BlogPostManager.CommentResultEvent event) {
        if (handleError(event.error, true, event.entity)) {
            return;
        }

        // Re-requests the whole post, and onPostLoaded then loads its first comment page again, so
        // the new comment and counts appear.
        loadComments();
    }

    // エモ・ミー投稿
    @Subscribe public void onEvent(BlogTimelineLoader.EmpathyResultEvent event) {
        if (handleError(event.error, true, event.entity)) {
            return;
        }

        loadComments();
    }

    // 共有
    @Subscribe public void onEvent(BlogTimelineLoader.ShareResultEvent event) {
        if (handleError(event.error, true, event.entity)) {
            return;
        }

        loadComments();
    }

    // 投稿アクション
    @Subscribe public void onEvent(PostDetailAdapter.PostActionEvent event) {
        // Logged out, each known action shows the login prompt with a message for that action;
        // other action types do nothing.
        if (!loggedIn) {
            switch (event.actionType) {
                case EMPATHY:
                    showLogin(getString(R.string.error_login_message_empathy));
                    break;

                case COMMENT:
                    showLogin(getString(R.string.error_login_message_comment));
                    break;

                case SHARE:
                    showLogin(getString(R.string.error_login_message_share));
                    break;
            }
            return;
        }

        switch (event.actionType) {
            case EMPATHY:
                // The result arrives as EmpathyResultEvent, which reloads the post.
                getTimelineScreen().registerEmpathy(event.postId);
                break;

            case COMMENT:
                binding.queryEdit.requestFocus();
                AppUtils.showKeyboard(getContext(), binding.queryEdit);
                break;

            case SHARE:
                // Opens the share menu that onPostLoaded set as the right popup.
                showRightPopup(binding.getRoot());
                break;

            default:
                break;
        }
    }

    // ゲームのタイムラインを表示
    @Subscribe public void onEvent(PostDetailAdapter.GameOpenEvent event) {
        if (event.gameId == null) {
            return;
        }

        // The default is the app's primary color. A given backgroundColor such as "#FF0000"
        // replaces it, and a string Color.parseColor rejects keeps the default.
        int themeColor = AppUtils.getPrimaryColor(getContext());
        if (event.backgroundColor != null) {
            try {
                themeColor = Color.parseColor(event.backgroundColor);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        showTimeline(themeColor, TargetType.TARGET_GAME, event.gameId, null, null);
    }

    // SNSへ共有
    @Subscribe public void onEvent(PostDetailAdapter.SnsShareEvent event) {
        // Passes the event's SNS type, message and URL straight to DeepLinkRouter.share with the
        // hosting activity.
        DeepLinkRouter.share(getActivity(), event.snsType, event.message, event.shareUrl);
    }

    // カウントタップ
    @Subscribe public void onEvent(PostDetailAdapter.CountTapEvent event) {
        // Same login gate as PostActionEvent, with messages for the user lists instead of the
        // actions.
        if (!loggedIn) {
            switch (event.actionType) {
                case EMPATHY:
                    showLogin(getString(R.string.error_login_message_empathy_list));
                    break;

                case COMMENT:
                    showLogin(getString(R.string.error_login_message_comment_list));
                    break;

                case SHARE:
                    showLogin(getString(R.string.error_login_message_share_list));
                    break;
            }
            return;
        }

        // While comments are disabled, the list of commenters is not opened; empathy and share
        // lists still open.
        if (commentDisabled && event.actionType == ActionType.COMMENT) {
            return;
        }

        showUserList(event.actionType, event.postId, null);
    }

    // 投票を選択
    @Subscribe public void onEvent(PostDetailAdapter.VoteAnswerEvent event) {
        if (!loggedIn) {
            showLogin(getString(R.string.error_login_message_vote));
            return;
        }

        // Turned off before the confirmation so clearTransientUi does not reload while the vote is
        // pending.
        getVoteScreen().setAnswerEnabled(false);
        showVoteConfirm(postId, event.questionId, event.answerNo, event.answerString);
    }

    // 画像を拡大表示
    @Subscribe public void onEvent(PostDetailAdapter.ImageOpenEvent event) {
        // Passes the current post, the facility flag and the tapped image, with true for the image
        // fragment's isPostDetail.
        showPostDetailImage(getPostDetailScreen().getPost(), true, isFacilityDisplay, event.postId, event.imageUrl);
    }

    // URL表示
    @Subscribe public void onEvent(PostDetailAdapter.UrlOpenEvent event) {
        // Non-public URLs open as given; public ones first go through DeepLinkRouter.toDeepLink.
        if (!event.isPublic) {
            openUrl(event.url);
        } else {
            String url = DeepLinkRouter.toDeepLink(event.url);
            openUrl(url);
        }
    }

    // 並び順変更
    @Subscribe public void onEvent(PostDetailAdapter.SortChangeEvent event) {
        sortOrder = event.sortOrder;

        // Saved under the key onCreate reads, so the next open keeps this order; the list then
        // reloads from the first page.
        PreferenceHelper.putString(getContext(), "pref_key_comment_list_order", sortOrder.getCode());
        reloadComments(false);
    }

    // プロフィール表示
    @Subscribe public void onEvent(PostDetailAdapter.UserProfileEvent event) {
        // Reply taps quote the nickname into the input even when logged out; only opening a
        // profile needs login.
        if (event.isReply) {
            // ニックネームを引用
            insertQuote(event.nickName);
            return;
        }

        if (!loggedIn) {
            showLogin(getString(R.string.error_login_message_profile));
            return;
        }

        showProfile(event.uuid, TransitionType.SLIDE_IN_RIGHT);
    }

    // 通報または削除を選択
    @Subscribe public void onEvent(PostDetailAdapter.CommentActionEvent event) {
        if (event.isReport) {
            // Reports use the comment's author uuid, the comment id and code "103"; the other
            // choice asks before deleting the comment.
            showNotifyDialog(false, event.uuid, event.postCommentId, "103");
        } else {
            showDeleteCommentDialog(event.postCommentId);
        }
    }
}
