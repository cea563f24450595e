/*
 * Collects a report's text and target division. The division button opens the category list, which
 * stores the chosen title and message in the shared notify screen state. When this screen is shown
 * again, clearTransientUi copies that title onto the button. The toolbar star is on only while the
 * text is non-empty and a message is set. The confirm button passes the typed text and the screen
 * message to the confirm screen, putting the message in the division slot that matches isProfile.
 * Scrolling fades the divider and recolours the action bar past the toolbar height.
 */
package jp.obririx.eam.link.fragments.notify;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.binding.ProfileEditBinding;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.util.AppUtils;
import jp.obririx.eam.link.views.actionbar.CustomToolbar;
import jp.obririx.eam.link.views.actionbar.ToolbarConfig;
import jp.obririx.eam.link.views.widgets.ObservableScrollView;
import jp.obririx.eam.link.views.widgets.TextChangeWatcher;

/**
 * お知らせ入力フラグメント, プロフィール・投稿共用,
 * プロフィール・投稿から画面遷移できる
 */
public class NotifyFragment extends NavigationFragment {
  // view binding
  private ProfileEditBinding binding;

  // フラグメント引数
  private boolean isProfile = false;      // プロフィール(true), 投稿(false)
  /**
   * These three are only forwarded to the confirm screen; nothing else here reads them.
   */
  private String uuid = null;             // ユーザID
  private String contentId = null;        // コンテンツID
  private String placeId = null;

  // タブぶんのマージン
  private int headerOffset = 0;
  /**
   * Taken from contentLayout's height on first use; while that height is 0 it is read again on
   * each call.
   */
  private int scrollRange = 0;
  private float toolbarAlpha = 0f;
  private boolean toolbarOpaque = false;

  private void setupToolbar() {
    ToolbarConfig.ToolbarIcon icon = new ToolbarConfig.ToolbarIcon(CustomToolbar.IconType.CLOSE);
    ToolbarConfig.ActionButton buttonAction = new ToolbarConfig.ActionButton(getString(R.string.contact_content_confirmation), new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // 確認画面へ進ませる
        String content = binding.inputEdit.getText().toString();
        // For a post, the message fills the notify-division slot and the target slot is null; for
        // a profile it is the other way round. The text is read at tap time, so the latest edit is
        // sent.
        showNotifyConfirm(
          placeId,
          isProfile ? null : getNotifyScreen().getMessage(),
          isProfile ? getNotifyScreen().getMessage() : null,
          contentId, uuid,
          content);
      }
    });

    setActionBarWithConfig(CustomToolbar.BarColor.WHITE, icon, buttonAction);
  }


  private float computeAlpha(int scrollY) {
    if (binding != null && binding.contentLayout != null) {
      // スクロール値を補正, ヘッダの大きさをとりあえず基準とする
      if (scrollRange == 0) scrollRange = binding.contentLayout.getHeight();
      // Example: 800 px of content and a 200 px toolbar give range 600; scrollY 300 yields 0.5,
      // and any scrollY over 600 yields 1.
      int range = scrollRange - headerOffset;

      float a = 0f;
      if (range <= 0) {
        a = 0;
      } else if (scrollY > range) {
        // ヘッダを超えた
        a = 1.0f;
        binding.divider.setAlpha(a);
      } else {
        a = Math.abs(((float)scrollY) / ((float)range));
      }

      return a;
    }

    return 0f;
  }


  // スクロール量によるAlpha値の設定
  private void updateToolbarAlpha(int y) {
    float a = computeAlpha(y);
    if (a == toolbarAlpha) {
      return;
    }

    toolbarAlpha = a;
    // Here the divider, not an overlay, carries the fade.
    binding.divider.setAlpha(toolbarAlpha);

    // The bar takes the primary colour only at alpha exactly 1, and it is set back to 0 on the
    // first smaller value.
    if (toolbarAlpha == 1f) {
      if (!toolbarOpaque) {
        updateActionBar(CustomToolbar.BarColor.WHITE, "", AppUtils.getPrimaryColor(getContext()));
        toolbarOpaque = true;
      }
    } else {
      if (toolbarOpaque) {
        updateActionBar(CustomToolbar.BarColor.WHITE, "", 0);
        toolbarOpaque = false;
      }
    }
  }


  /**
   * The category list stores the picked value as the screen message, so a non-empty message means
   * a division was chosen; null or empty counts as unset.
   */
  private boolean isTargetSet() {
    return !TextUtils.isEmpty(getNotifyScreen().getMessage());
  }

  @Override
  public void clearTransientUi() {
    super.clearTransientUi();

    // 次画面から結果がこのフラグメントに返ってきた場合
    // データの表示、および入力中ならツールバー星マークを補正する
    if (TextUtils.isEmpty(getNotifyScreen().getTitle())) return;

    binding.submitButton.setText(getNotifyScreen().getTitle());
    // The star needs both typed text and a chosen division.
    setActionBarStarred((binding.inputEdit.length() > 0) && isTargetSet());
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (getArguments() != null) {
      isProfile = getArguments().getBoolean("arg_is_profile");
      uuid = getArguments().getString("arg_uuid");
      contentId = getArguments().getString("arg_content_id");
      placeId = getArguments().getString("arg_place_id");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    binding = DataBindingUtil.inflate(inflater, R.layout.fragment_notify, container, false);

    // Read before any scroll callback can call computeAlpha.
    headerOffset = getToolbarHeight();
    setupToolbar();

    binding.scrollView.setObservableScrollViewListener(new ObservableScrollView.ObservableScrollListener() {
      @Override
      public void onScrollChanged2(ObservableScrollView scrollView, int x, int y, int oldX, int oldY) {
        updateToolbarAlpha(y);
      }
    });

    // Runs on each view creation, before the listeners below are attached.
    getNotifyScreen().clearRegistration();

    // 区分選択ではカテゴリリストへ
    binding.submitButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // カテゴリリストへ
        showNotifyDivisionList(isProfile);
      }
    });

    // The star also depends on isTargetSet, so picking a division without editing the text only
    // updates it through clearTransientUi.
    binding.inputEdit.addTextChangedListener(new TextChangeWatcher() {
      @Override
      public void onTextStateChanged(int count, boolean textEmpty) {
        // トグルを切り替え
        setActionBarStarred(!textEmpty && isTargetSet());
      }
    });

    // 画面説明文
    String headline = (isProfile ? getString(R.string.notify_about_profile) : getString(R.string.notify_about_post)) + getString(R.string.notify_about_explanation);
    binding.titleText.setText(headline);

    return binding.getRoot();
  }
}
