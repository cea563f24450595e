/*
 * Screen for writing a post. It has a text field capped at 1800 characters and 499 lines, and
 * option buttons that open the photo, game tag, facility, vote and follow-list selection screens,
 * plus comment and Twitter toggles. Selections are kept on the object returned by getPostScreen(),
 * and refreshAllOptions re-reads that state to redraw icons and labels whenever the fragment
 * starts or its transient UI is cleared. Event-bus handlers apply results that arrive later: the
 * game list picks the initial game tag, the follow list restores saved recipients, and a post
 * result clears the draft and the back stack. Click subscriptions live from onStart to onStop, and
 * unsent text is saved in onPause and restored in onCreateView.
 */
package jp.obririx.eam.link.fragment.post;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.TextKeyListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;

import java.util.ArrayList;
import java.util.List;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.binding.PostBinding;
import jp.obririx.eam.link.blog.BlogPostRegistrar;
import jp.obririx.eam.link.blog.FollowController;
import jp.obririx.eam.link.blog.GameListManager;
import jp.obririx.eam.link.blog.UserSettingViewModel;
import jp.obririx.eam.link.entities.FollowEntity;
import jp.obririx.eam.link.entities.TagEntity;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.navigation.FragmentNavigator;
import jp.obririx.eam.link.navigation.Screen;
import jp.obririx.eam.link.navigation.TransitionType;
import jp.obririx.eam.link.network.ApiClient;
import jp.obririx.eam.link.util.AppUtils;
import jp.obririx.eam.link.util.NavTarget;
import jp.obririx.eam.link.util.PhotoPicker;
import jp.obririx.eam.link.util.PreferenceHelper;
import jp.obririx.eam.link.util.TextHelper;
import jp.obririx.eam.link.views.actionbar.CustomToolbar;
import jp.obririx.eam.link.views.actionbar.ToolbarConfig;
import jp.obririx.eam.link.views.widgets.TextChangeWatcher;

import org.greenrobot.eventbus.Subscribe;

/**
 * ポスト画面
 */
public class PostFragment extends NavigationFragment {
    private PostBinding binding;
    /**
     * Holds every click subscription. It is recreated in onStart and unsubscribed in onStop, so
     * the button bindings exist only while the fragment is started.
     */
    private rx.subscriptions.CompositeSubscription subscriptions;

    /**
     * Option buttons are looked up from the option layout in onCreateView and stay null until
     * then, so the bind and update methods depend on that having run.
     */
    private ImageButton photoButton = null;
    private ImageButton tagButton = null;
    private ImageButton facilityButton = null;
    private ImageButton voteButton = null;
    private ImageButton twitterButton = null;
    /**
     * Manages the "post.jpg" cache file that holds the chosen photo. The file is discarded when
     * cleanUp is set and again in onDetach, after which the field is null.
     */
    private PhotoPicker imagePicker = null;

    /**
     * Stays true only when the fragment has no arguments; with arguments it takes
     * "arg_is_clean_up", and Bundle.getBoolean yields false if that key is absent.
     */
    private boolean cleanUp = true;
    /**
     * Game id from the arguments, with "0" treated as none. The first game-list event that
     * succeeds consumes it and sets it back to null, so it applies only once.
     */
    private String gameId = null;
    /**
     * Initial text from the arguments; it is cleared after use.
     */
    private String content = null;
    /**
     * True while the length dialog is open; dismissing the dialog clears it, so overflowing
     * keystrokes do not stack dialogs.
     */
    private boolean lengthWarningShown = false;

    /**
     * Returns the large image URL of the first non-null tag whose game_id equals gameId, or null
     * when gameId is empty or nothing matches. For example, id "12" against tags "5" and "12"
     * yields the second tag's URL. The list itself must be non-null.
     */
    private String findGameImageUrl(List<TagEntity> gameTagList, String gameId) {
        if (TextUtils.isEmpty(gameId)) {
            return null;
        }

        for (TagEntity gameTag : gameTagList) {
            if (gameTag != null && gameId.equals(gameTag.game_id)) {
                return gameTag.game_image_large_url;
            }
        }
        return null;
    }

    /**
     * Arguments for the game tag selection screen: list type GAME and the currently attached game
     * id, with the name and package id left null.
     */
    private Bundle createGameSelectArgs() {
        Bundle args = new Bundle();
        args.putString("arg_select_list_type", NavTarget.GAME.getCode());
        args.putString("arg_select_game_id", getPostScreen().getAttachmentId());
        args.putString("arg_select_game_name", null);
        args.putString("arg_select_package_id", null);
        args.putBoolean("arg_is_hide_play_share", false);
        return args;
    }

    // ヘッダーの準備
    private void setupToolbar() {
        ToolbarConfig.ToolbarIcon iconLeft = new ToolbarConfig.ToolbarIcon(CustomToolbar.IconType.CLOSE);
        ToolbarConfig.ActionButton iconRight = new ToolbarConfig.ActionButton(getString(R.string.common_words_post), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPost();
            }
        });
        setActionBarWithConfig(CustomToolbar.BarColor.GRAY, iconLeft, iconRight);
    }

    // 各種オプション選択状態をクリアする
    private void resetInputs() {
        // タグ選択情報を破棄する
        getSelectScreen().fetchGames(false, false);
        // Runs last in onCreateView, after the post and select state has been reset. The game
        // list, cooperation settings and follow list requested here are applied by the
        // GameListEvent, ExternalCooperationEvent and FollowListEvent handlers below.
        getPreferencesScreen().loadExternalCooperationWithEvent();
        // 公開先情報を破棄する
        getFollowScreen().fetchFollowList(null);
    }

    private void submitPost() {
        // Reads the whole text and shows the tooltip, which the PostRegistEvent handler dismisses.
        // It then passes the text and the cached photo file to regist.
        String content = binding.postContentEditText.getText().toString();
        showTooltip(binding.getRoot());
        getPostScreen().regist(content, imagePicker.getCacheFile());
    }

    private void postToTwitter() {
        if (getPreferencesScreen() == null) {
            return;
        }

        // The URL is opened in a web view only when it is non-empty. This is reached from the OK
        // button of the linking dialog shown when the account is not linked.
        String text = getPreferencesScreen().twitterUrl.get();
        if (text != null && !text.isEmpty()) {
            openWebView(text);
        }
    }

    // 画面にイベントをバインドする
    private void bindButtonToScreen(Button button, final Screen screen, final Bundle args) {
        // Lazily creates the composite so binding works even if it happens before onStart. Each
        // click opens the screen in main_container with a bottom slide-in, passing args unchanged.
        if (subscriptions == null) {
            subscriptions = new rx.subscriptions.CompositeSubscription();
        }
        subscriptions.add(com.jakewharton.rxbinding.view.RxView.clicks(button)
                .subscribe(new rx.functions.Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        FragmentNavigator.showScreen(
                                PostFragment.this.getFragmentManager(),
                                R.id.main_container,
                                screen,
                                args,
                                TransitionType.SLIDE_IN_BOTTOM,
                                true);
                    }
                })
        ); // end subscribe
    }

    // 画面にイベントをバインドする
    private void bindImageButtonToScreen(ImageButton button, final Screen screen) {
        if (subscriptions == null) {
            subscriptions = new rx.subscriptions.CompositeSubscription();
        }
        subscriptions.add(com.jakewharton.rxbinding.view.RxView.clicks(button)
                .subscribe(new rx.functions.Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // Screens bound here always receive null arguments, unlike the tag button
                        // wired in onStart.
                        Bundle args = null;
                        FragmentNavigator.showScreen(
                                PostFragment.this.getFragmentManager(),
                                R.id.main_container,
                                screen,
                                args,
                                TransitionType.SLIDE_IN_BOTTOM,
                                true
                        );
                    }
                })
        ); // end subscribe
    }

    private void bindTwitterButton(ImageButton button) {
        if (subscriptions == null) {
            subscriptions = new rx.subscriptions.CompositeSubscription();
        }
        subscriptions.add(com.jakewharton.rxbinding.view.RxView.clicks(button)
                .subscribe(new rx.functions.Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        onTwitterButtonClick();
                    }
                })
        ); // end subscribe
    }

    private void bindCommentToggleButton(Button button) {
        if (subscriptions == null) {
            subscriptions = new rx.subscriptions.CompositeSubscription();
        }
        subscriptions.add(com.jakewharton.rxbinding.view.RxView.clicks(button)
                .subscribe(new rx.functions.Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // Toggles from the stored flag rather than from the button's text, so
                        // label and stored value stay in step. For example, a stored true becomes
                        // false, with the off icon and off text.
                        boolean enabled = !getPostScreen().isCommentFlag();
                        updateCommentSetting(enabled);
                    }
                })
        );
    }

    // コメント可否ボタンを更新する
    private void updateCommentSetting(boolean enabled) {
        // Returns early when no binding or no comment button exists, leaving the stored flag
        // untouched.
        PostBinding currentBinding = binding;
        if (currentBinding == null) {
            return;
        }
        Button commentButton = currentBinding.commentSettingButton;
        if (commentButton == null) {
            return;
        }
        // アイコン差し替え時に余白が崩れないよう元の値を戻す
        int drawablePadding = commentButton.getCompoundDrawablePadding();
        commentButton.setCompoundDrawablePadding(0);
        commentButton.setCompoundDrawables(null, null, null, null);
        commentButton.setCompoundDrawablesWithIntrinsicBounds(enabled ?
                R.drawable.contribut_comment_on : R.drawable.contribut_comment_off, 0, 0, 0);
        commentButton.setCompoundDrawablePadding(drawablePadding);
        commentButton.setText(enabled ?
                R.string.post_comment_setting_button_on_text : R.string.post_comment_setting_button_off_text);
        // Stored only after the button already shows the new state.
        getPostScreen().setCommentFlag(enabled);
    }

    /**
     * Makes the first non-null tag with a matching game_id the attachment and redraws the tag
     * icon; nothing changes if none matches. gameId must be non-null, because equals is called on
     * it.
     */
    private void selectGameTag(List<TagEntity> gameTagList, String gameId) {
        for (TagEntity gameTag : gameTagList) {
            if (gameTag == null) continue;
            if (gameId.equals(gameTag.game_id)) {
                getPostScreen().setAttachmentInfo(gameTag.game_id, gameTag.game_image_large_url);
                updateGameImage(getPostScreen(), gameTag.game_id, gameTag.game_image_large_url);
                break;
            }
        }
    }

    /**
     * A null or empty facility code shows the off icon; any other value shows the on icon.
     */
    private void updateShopIcon(String id) {
        facilityButton.setImageResource(TextUtils.isEmpty(id) ?
                R.drawable.contribut_shop_off :
                R.drawable.contribut_shop_on);
    }

    /**
     * Stores the pair only when gameId is a real id (non-empty and not "0") and the URL is
     * non-empty, then redraws from what the manager holds. A call with empty values therefore
     * still shows a game stored earlier. If the stored id is empty or "0", or getOriginGameId() is
     * empty, the default icon is shown and the stored ids are cleared. For example, gameId "0"
     * stores nothing and, with nothing stored before, resets to the default icon.
     */
    private void updateGameImage(BlogPostRegistrar manager, String gameId, String imageUrl) {
        if (!TextUtils.isEmpty(gameId) && !"0".equals(gameId)
                && !TextUtils.isEmpty(imageUrl)) {
            manager.setGameIds(gameId, imageUrl);
        }

        if (!TextUtils.isEmpty(manager.getGameId()) && !"0".equals(manager.getGameId())
                && !TextUtils.isEmpty(manager.getOriginGameId())) {
            AppUtils.loadImage(getContext(), manager.getOriginGameId(), tagButton);
        } else {
            tagButton.setImageResource(R.drawable.contribut_game);
            manager.setGameIds(null, null);
        }

    }

    private void updatePhotoPreview() {
        // Shows the cached photo scaled inside the button only when the file exists and decodes. A
        // missing file or a null bitmap falls back to the default photo icon.
        if (imagePicker.getCacheFile() != null && imagePicker.getCacheFile().exists()) {
            Bitmap photoBitmap = imagePicker.loadCapturedBitmap();
            if (photoBitmap != null) {
                photoButton.setImageBitmap(photoBitmap);
                photoButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            } else {
                photoButton.setImageResource(R.drawable.contribut_photo);
            }
        } else {
            photoButton.setImageResource(R.drawable.contribut_photo);
        }
    }

    private void loadPhotoFromUrl(String imageUrl) {
        AppUtils.loadImageWithPlaceholder(
                getContext(),
                imageUrl,
                photoButton,
                0,
                new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        // On success the loaded bitmap is written into the picker's cache, so an
                        // edited post's photo is then read by updatePhotoPreview and sent by
                        // submitPost like a newly picked one.
                        Drawable drawable = photoButton.getDrawable();
                        Bitmap imageBitmap = ((BitmapDrawable) drawable).getBitmap();
                        imagePicker.saveBitmapToCache(imageBitmap);
                        photoButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    }

                    @Override
                    public void onError() {
                        photoButton.setImageResource(R.drawable.contribut_photo);
                    }
                },
                null
        );
    }

    private void updateRangeLabel(List<String> followIds) {
        // A null or empty list means public; one or more recipients makes the label private.
        if (followIds == null || followIds.size() <= 0) {
            binding.rangeSettingButton.setText(R.string.post_range_setting_button_public);
        } else {
            binding.rangeSettingButton.setText(R.string.post_range_setting_button_private);
        }
    }

    private void updateVoteIcon(List<String> questionIds) {
        // A null or empty choice list shows the vote icon off; any choice turns it on.
        if (questionIds == null || questionIds.size() <= 0) {
            voteButton.setImageResource(R.drawable.contribut_vote_off);
        } else {
            voteButton.setImageResource(R.drawable.contribut_vote_on);
        }
    }

    // Twitterボタンがタップされた時の処理
    private void onTwitterButtonClick() {
        // A null value counts as not linked and leads to the confirmation dialog.
        Boolean twitterPref = getPreferencesScreen().twitterLinked.get();
        // アカウント連携済の場合は選択状態を切り替える
        if (twitterPref != null && twitterPref) {
            // When the account is linked, a click only flips the stored Twitter flag and its icon.
            boolean twitterFlag = !getPostScreen().isTwitterFlag();
            updateTwitterIcon(twitterFlag);
            return;
        }

        // 連携確認ダイアログを表示
        if (getContext() == null) {
            return;
        }

        // OK opens the linking URL through postToTwitter; cancel does nothing.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(R.string.dialog_post_external_twitter);
        builder.setPositiveButton(R.string.common_words_ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int id) {
                        postToTwitter();
                    }
                });
        builder.setNegativeButton(R.string.common_words_cancel, null);
        builder.show();
    }

    private void showContentLimitDialog() {
        // Checked before the context test: once set, the flag stays set until the dialog is
        // dismissed.
        if (lengthWarningShown) {
            return;
        }
        lengthWarningShown = true;

        if (getContext() == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // The message is formatted with 1800, the same limit as MAX_LENGTH in onCreateView.
        builder.setMessage(getString(R.string.dialog_post_content_text_max, 1800));
        builder.setPositiveButton(R.string.common_words_ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int id) {
                        // Both OK and any dismissal reset the flag, so the next overflow can warn
                        // again.
                        lengthWarningShown = false;
                    }
                });
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                lengthWarningShown = false;
            }
        });
        builder.show();
    }

    // Twitter連携アイコンと選択状態を更新する
    private void updateTwitterIcon(boolean twitterFlag) {
        // The icon and the stored flag are always updated together.
        if (twitterFlag) {
            twitterButton.setImageResource(R.drawable.contribut_twitter_on);
        } else {
            twitterButton.setImageResource(R.drawable.contribut_twitter_off);
        }
        getPostScreen().setTwitterFlag(twitterFlag);
    }

    // すべてのオプションのステータスを更新する
    private void refreshAllOptions(BlogPostRegistrar manager) {
        // 写真情報更新
        updatePhotoPreview();
        // ゲームタグ情報更新
        String gameId = getPostScreen().getAttachmentId();
        String gameImageUrl = getPostScreen().getAttachmentUrl();
        // Passing the stored id and URL back in re-stores them only if valid and then redraws.
        // Both callers pass getPostScreen(), so manager and getPostScreen() are the same object
        // here.
        updateGameImage(getPostScreen(), gameId, gameImageUrl);
        // アンケート情報更新
        updateVoteIcon(manager.getQuestionChoices());
        // 店舗情報更新
        updateShopIcon(manager.getFacilityCode());
        // 公開先情報更新
        updateRangeLabel(manager.getFollowList());
    }

    // 文字数を監視して入力ツールバーを更新する
    private void onTextCountChanged(int textLength, int remainingChars) {
        // A negative remainder means the one extra character the length filter allows has been
        // typed, so the warning appears and the starred state is turned off. Otherwise the bar is
        // starred only when there is text. For example, 1800 characters leaves 0 and is starred;
        // 1801 gives -1.
        if (remainingChars < 0) {
            showContentLimitDialog();
            setActionBarStarred(false);
        } else {
            setActionBarStarred(textLength > 0);
        }
    }

    @Override
    public void clearTransientUi() {
        super.clearTransientUi();

        // ゲームタグの情報を更新する
        String targetId = getPostScreen().getBlogId();

        // ゲーム一覧を取得する
        boolean isPlayed = false;
        // With a null or empty list the blog id is left in place for a later call.
        List<TagEntity> gameTagList = getSelectScreen().getGames(isPlayed);

        // ゲームタグの情報が存在する場合は設定する
        if (gameTagList != null && !gameTagList.isEmpty() && !TextUtils.isEmpty(targetId)) {
            String tagImageUrl = findGameImageUrl(gameTagList, targetId);
            getPostScreen().setAttachmentInfo(targetId, tagImageUrl);
            getPostScreen().setBlogId(null);
        }

        // すべてのオプション状態を更新する
        refreshAllOptions(getPostScreen());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            cleanUp = getArguments().getBoolean("arg_is_clean_up");
            gameId = getArguments().getString("arg_game_id");
            content = getArguments().getString("arg_content");
        }
        // "0" is treated as no game, matching the "0" checks in updateGameImage.
        if ("0".equals(gameId)) {
            gameId = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_post, container, false);
        setupToolbar();
        // Posts in PostPhotoCropFragment use the same "post.jpg" name, so a cropped photo is found
        // here. cleanUp discards it so that a fresh post starts without a photo.
        imagePicker = new PhotoPicker(this.getActivity(), this, "post.jpg");
        if (cleanUp) {
            imagePicker.discardCacheFile();
        }

        photoButton = binding.optionLayout.findViewById(R.id.option_photo_image_button);
        tagButton = binding.optionLayout.findViewById(R.id.option_tag_image_button);
        facilityButton = binding.optionLayout.findViewById(R.id.option_facility_image_button);
        voteButton = binding.optionLayout.findViewById(R.id.option_vote_image_button);
        twitterButton = binding.optionLayout.findViewById(R.id.option_twitter_image_button);

        // At most 1800 characters and 499 lines.
        final int MAX_LENGTH = 1800;
        final int MAX_LINES = 499;

        // The filter allows one character beyond MAX_LENGTH so the watcher sees the overflow and
        // shows the warning dialog. An 1802nd character is rejected by the filter itself.
        InputFilter[] filters = {new InputFilter.LengthFilter(MAX_LENGTH + 1)};
        binding.postContentEditText.setFilters(filters);
        binding.postContentEditText.addTextChangedListener(new TextChangeWatcher() {
            @Override
            public void onTextStateChanged(int charCount, boolean isEmpty) {
                final int remainingChars = MAX_LENGTH - charCount;
                PostFragment.this.onTextCountChanged(charCount, remainingChars);
            }
        });

        // Consumes Enter once the text has 499 or more lines or exactly 1800 characters, so a
        // newline cannot open a 500th line or become the 1801st character. Other keys, and Enter
        // under the limits, go to the standard listener, which capitalises words without autotext.
        binding.postContentEditText.setKeyListener(new TextKeyListener(TextKeyListener.Capitalize.WORDS, false) {
            @Override
            public boolean onKeyDown(View view, Editable editable, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    final int lineCount = TextHelper.countLines(editable.toString());
                    final int charCount = editable.length();
                    if (lineCount >= MAX_LINES || charCount == MAX_LENGTH) {
                        return true;
                    }
                }
                return super.onKeyDown(view, editable, keyCode, event);
            }
        });

        // Post and select state are reset on every view creation, before the comment flag and the
        // text are applied.
        getPostScreen().reset();

        // 選択肢の残留を破棄する
        getSelectScreen().reset();

        // コメント可否状態を設定する
        updateCommentSetting(getPostScreen().isCommentPrefOn(getContext()));

        // The content argument wins over the draft that onPause saved. Because content is then set
        // to null, a recreated view restores the draft instead.
        String savedTextOnPause = PreferenceHelper.getString2(getContext(), "pref_key_post_text");
        if (!TextUtils.isEmpty(content)) {
            binding.postContentEditText.setText(content);
            content = null;
        } else if (!TextUtils.isEmpty(savedTextOnPause)) {
            binding.postContentEditText.setText(savedTextOnPause);
        }

        resetInputs();
        return binding.getRoot();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // 投稿情報をリセットする
        getPostScreen().reset();
        // 編集対象を破棄する
        getEditScreen().reset();
        // フォトフレーム情報を破棄する
        getPhotoFrameScreen().reset();
        if (imagePicker != null) {
            imagePicker.discardCacheFile();
            imagePicker = null;
        }
    }

    @Subscribe
    public void onEvent(BlogPostRegistrar.PostRegistEvent event) {
        // The tooltip from submitPost is dismissed even on error. When handleError returns true,
        // the text, draft and selections are all kept.
        dismissTooltip();
        if (handleError(event.error, true, event.entity)) {
            return;
        }
        // On success the field, the saved draft and the post state are cleared, and the submitted
        // game, anonymity, comment and follow choices are saved for the next post. A review_flg of
        // 1 then calls showReview.
        binding.postContentEditText.setText("");
        // 文章エリアの保存データを破棄する
        PreferenceHelper.removePreference(getContext(), "pref_key_post_text");
        // 投稿した内容で設定を更新する
        getPostScreen().savePrefs(getContext(),
                event.gameId,
                event.anonymous,
                event.commentFlag,
                event.followList);

        // 投稿情報をリセットする
        getPostScreen().reset();

        // プロファイル情報の更新を指示する
        getProfileScreen().setDirty(true);

        // バックスタックをクリアする
        clearBackStack();

        // レビュー表示
        if(event.entity.review_flg == 1) {
            showReview();
        }
    }

    @Override
    public void onPause() {
        // The draft is read back in onCreateView. Empty text removes the key so that no blank
        // draft is restored.
        String text = binding.postContentEditText.getText().toString();
        if (!TextUtils.isEmpty(text)) {
            PreferenceHelper.putString(getContext(), "pref_key_post_text", text);
        } else {
            PreferenceHelper.removePreference(getContext(), "pref_key_post_text");
        }
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        // A fresh composite is needed each start: the previous one was unsubscribed in onStop, and
        // an unsubscribed CompositeSubscription immediately unsubscribes anything added to it.
        subscriptions = new rx.subscriptions.CompositeSubscription();
        bindImageButtonToScreen(photoButton, Screen.POST_PHOTO_SELECT);
        if (subscriptions != null) {
            subscriptions.add(com.jakewharton.rxbinding.view.RxView.clicks(tagButton)
                    .subscribe(new rx.functions.Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            // Only the tag button passes arguments. They are built at click time,
                            // so the current attachment id is sent.
                            Bundle args = createGameSelectArgs();
                            FragmentNavigator.showScreen(
                                    PostFragment.this.getFragmentManager(),
                                    R.id.main_container,
                                    Screen.SELECT_TAG,
                                    args,
                                    TransitionType.SLIDE_IN_BOTTOM,
                                    true
                            );
                        }
                    })
            ); // end subscribe
        }
        bindImageButtonToScreen(facilityButton, Screen.FACILITY_SELECT);
        bindImageButtonToScreen(voteButton, Screen.VOTE_EDIT);
        bindTwitterButton(twitterButton);
        bindButtonToScreen(binding.rangeSettingButton, Screen.FOLLOW_LIST_SELECT, null);
        bindCommentToggleButton(binding.commentSettingButton);
        // すべてのオプション状態を更新する
        refreshAllOptions(getPostScreen());
    }

    @Override
    public void onStop() {
        if (subscriptions != null) {
            // Releases every click binding made in onStart.
            subscriptions.unsubscribe();
        }
        super.onStop();
    }

    @Subscribe
    public void onEvent(GameListManager.GameListEvent event) {
        // On error only the edit target is dropped. Otherwise one source sets the game tag, and
        // the first that applies wins: the argument gameId (used once), then an edit target with
        // both a title and a detail URL, then a photo-frame result that has a cached photo, and
        // finally the saved game preference.
        if (event.error != null) {
            // 編集対象を破棄する
            getEditScreen().reset();
            return;
        }

        // ゲームタグの情報を更新する
        boolean isPlayed = false;
        List<TagEntity> gameTagList = getSelectScreen().getGames(isPlayed);
        if (!TextUtils.isEmpty(gameId)) {
            selectGameTag(gameTagList, gameId);
            gameId = null;
            return;
        }

        // 編集対象の情報を優先して設定する
        String editGameId = getEditScreen().getTitle();
        // The edit screen's title is used as the game id, and its text is passed to
        // getWebdavDetailUrl to get the photo URL. Both must be non-empty before the edit target
        // is copied and its photo loaded.
        String editImageUrl = ApiClient.getWebdavDetailUrl(getEditScreen().getText());
        if (!TextUtils.isEmpty(editGameId) && !TextUtils.isEmpty(editImageUrl)) {
            selectGameTag(gameTagList, editGameId);
            getPostScreen().setEditTarget(
                    getEditScreen().getText(),
                    getEditScreen().getTitle(),
                    getEditScreen().getImageUrl(),
                    getEditScreen().getWebdavPaths(),
                    getEditScreen().getScreenshotUrl(),
                    getEditScreen().getThumbnailUrl()
            );
            loadPhotoFromUrl(editImageUrl);
            updateVoteIcon(getPostScreen().getQuestionChoices());

            // 編集対象を破棄する
            getEditScreen().reset();
            return;
        }

        // フォトフレーム選択結果を優先して設定する
        String frameId = getPhotoFrameScreen().getPageId();
        // The page id and page name serve as the frame's game id and URL. They apply only while
        // the cached photo file exists.
        String frameUrl = getPhotoFrameScreen().getPageName();
        if (!TextUtils.isEmpty(frameId) && !TextUtils.isEmpty(frameUrl)
                && imagePicker.getCacheFile() != null
                && imagePicker.getCacheFile().exists()) {
            selectGameTag(gameTagList, frameId);
            getPostScreen().setPostTarget(frameId, frameUrl);
            updatePhotoPreview();
            // フォトフレーム情報を破棄する
            getPhotoFrameScreen().reset();
            return;
        }

        // 保存済の設定を読み込んで反映する
        String savedTagId = getPostScreen().getGameIdPref(getContext());
        if (!TextUtils.isEmpty(savedTagId)) {
            selectGameTag(gameTagList, savedTagId);
        }
    }

    @Subscribe
    public void onEvent(UserSettingViewModel.ExternalCooperationEvent event) {
        // Twitter投稿設定が有効ならアイコンを設定する
        boolean twitterPref = getPostScreen().isTwitterPrefOn(getContext());

        if (event.error != null) {
            return;
        }

        if (twitterPref && getPreferencesScreen().twitterLinked.get()) {
            // Twitterアカウント連携済でユーザーの希望が有効なら選択状態でアイコン更新
            updateTwitterIcon(true);
        } else {
            // Twitterアカウント未連携またはユーザーの希望が無効なら選択しない状態でアイコン更新
            updateTwitterIcon(false);
        }
    }

    @Subscribe
    public void onEvent(FollowController.FollowListEvent event) {
        // Saved recipient ids are kept only if they are still in the fetched follow list, in
        // follow-list order. For example, saved [a, c] against the list [a, b] gives [a]. With no
        // saved ids, an error or no survivors, the stored list and the label stay unchanged.
        List<String> prefIds = getPostScreen().getBoxIdList(getContext());
        if (prefIds == null || prefIds.isEmpty()) {
            return;
        }

        if (event.error != null) {
            return;
        }

        List<String> followIds = new ArrayList<>();
        List<FollowEntity> followList = getFollowScreen().getFollowList();
        for (FollowEntity followEntity : followList) {
            if (followEntity == null) continue;
            if (prefIds.indexOf(followEntity.followlist_id) == -1) continue;
            followIds.add(followEntity.followlist_id);
        }

        if (followIds.size() == 0) {
            return;
        }

        getPostScreen().setFollowList(followIds);

        if (getPostScreen().getFollowList() == null ||
                getPostScreen().getFollowList().size() <= 0) {
            binding.rangeSettingButton.setText(R.string.post_range_setting_button_public);
        } else {
            binding.rangeSettingButton.setText(R.string.post_range_setting_button_private);
        }
    }
}
