/*
 * Shows a report for the user to confirm and sends it. Every report field arrives as a fragment
 * argument; only the header title is read from the shared notify screen. The toolbar send button
 * calls registerBlogNotify with those arguments. The BlogRegistEvent handler then goes back on
 * success. Scrolling fades an overlay in and switches the action bar to the primary colour once
 * the content scrolls past the toolbar.
 */
package jp.obririx.eam.link.fragments.notify;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.binding.ObservableScrollBinding;
import jp.obririx.eam.link.blog.DivisionViewModel;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.util.AppUtils;
import jp.obririx.eam.link.views.actionbar.CustomToolbar;
import jp.obririx.eam.link.views.actionbar.ToolbarConfig;
import jp.obririx.eam.link.views.widgets.ObservableScrollView;

import org.greenrobot.eventbus.Subscribe;

/**
 * お知らせ内容確認フラグメント
 */
public class NotifyConfirmFragment extends NavigationFragment {
  /**
   * Assigned in onCreateView; computeAlpha checks it for null, but submitNotify and
   * updateToolbarAlpha rely on it being set.
   */
  private ObservableScrollBinding binding;

  // フラグメント引数
  private boolean isProfile = false;      // プロフィール(true), 投稿(false)
  private String placeId = null;
  /**
   * NotifyFragment fills only one of these two: the screen message goes to targetDivisionId for a
   * profile and to notifyDivision for a post, and the other is null.
   */
  private String notifyDivision = null;   // 通報区分
  private String targetDivisionId = null; // 対象区分ID
  private String contentId = null;        // コンテンツID
  private String uuid = null;             // ユーザID
  private String content = null;          // 入力内容

  // タブぶんのマージン
  private int headerOffset = 0;
  /**
   * Taken from contentLayout's height on first use and kept afterwards; while that height is still
   * 0, it is read again on each call.
   */
  private int scrollRange = 0;
  /**
   * Last alpha applied; updateToolbarAlpha returns early when the new value equals it.
   */
  private float toolbarAlpha = 0f;
  /**
   * True while the action bar has the primary colour, so updateActionBar runs only when that state
   * flips.
   */
  private boolean toolbarOpaque = false;

  private void setupToolbar() {
    final ToolbarConfig.ToolbarIcon icon1 = new ToolbarConfig.ToolbarIcon(CustomToolbar.IconType.BACK);
    ToolbarConfig.ActionButton buttonAction = new ToolbarConfig.ActionButton(getString(R.string.contact_content_send), new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        submitNotify();
      }
    });

    setActionBarWithConfig(CustomToolbar.BarColor.WHITE, icon1, buttonAction);
  }

  private void submitNotify() {
    // データ登録
    showTooltip(binding.getRoot());
    // The arguments go through as received; the result comes back as a BlogRegistEvent.
    getNotifyScreen().registerBlogNotify(placeId, notifyDivision, targetDivisionId, contentId, uuid, content);
  }

  private float computeAlpha(int scrollY) {
    if (binding != null && binding.contentLayout != null) {
      // スクロール値を補正, ヘッダの大きさをとりあえず基準とする
      if (scrollRange == 0) scrollRange = binding.contentLayout.getHeight();
      // Example: contentLayout 600 px high and a 150 px toolbar give range 450; scrollY 225 yields
      // alpha 0.5, and any scrollY above 450 yields 1.
      int range = scrollRange - headerOffset;

      float a = 0f;
      // Content no taller than the toolbar gives a range of zero or less; returning 0 keeps it
      // from being used as a divisor.
      if (range <= 0) {
        a = 0;
      } else if (scrollY > range) {
        // ヘッダを超えた
        a = 1.0f;
        binding.scrollView.setAlpha(a);
      } else {
        // Math.abs keeps the result non-negative if scrollY is negative.
        a = Math.abs(((float)scrollY) / ((float)range));
      }

      return a;
    }

    return 0f;
  }


  // スクロール量によるAlpha値の設定
  private void updateToolbarAlpha(int y) {
    float a = computeAlpha(y);
    // Exact float comparison works because equal inputs give identical values: 0, 1, or the same
    // quotient for the same scrollY.
    if (a == toolbarAlpha) {
      return;
    }

    toolbarAlpha = a;
    binding.overlayView.setAlpha(toolbarAlpha);

    // Only alpha exactly 1, reached when scrollY exceeds the range, paints the bar in the primary
    // colour; any smaller value resets it to colour 0.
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


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (getArguments() != null) {
      isProfile       = getArguments().getBoolean("arg_is_profile");
      placeId         = getArguments().getString("arg_place_id");
      notifyDivision  = getArguments().getString("arg_notify_division");
      targetDivisionId= getArguments().getString("arg_target_division_id");
      contentId       = getArguments().getString("arg_content_id");
      uuid            = getArguments().getString("arg_uuid");
      content         = getArguments().getString("arg_content");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    binding = DataBindingUtil.inflate(inflater, R.layout.fragment_notify_confirm, container, false);

    // Must be read before any scroll callback so that computeAlpha subtracts the real toolbar
    // height.
    headerOffset = getToolbarHeight();
    setupToolbar();

    binding.scrollView.setObservableScrollViewListener(new ObservableScrollView.ObservableScrollListener() {
      @Override
      public void onScrollChanged2(ObservableScrollView scrollView, int x, int y, int oldX, int oldY) {
        updateToolbarAlpha(y);
      }
    });
    // Starred unconditionally here, whereas NotifyFragment requires typed text and a chosen
    // division.
    setActionBarStarred(true);

    binding.headerText.setText(getNotifyScreen().getTitle());
    binding.descriptionText.setText(content);

    // The explanation string is appended to either the profile or the post heading, the same way
    // NotifyFragment builds its heading.
    String headline = (isProfile ? getString(R.string.notify_about_profile) : getString(R.string.notify_about_post)) + getString(R.string.notify_about_explanation);
    binding.titleText.setText(headline);

    return binding.getRoot();
  }

  @Subscribe
  public void onEvent(DivisionViewModel.BlogRegistEvent e) {
    dismissTooltip();

    if (handleError(e.error, true, e.entity)) {
      return;
    }

    // Reached only when handleError returns false; goBack is asked for two steps instead of one.
    goBack(2);
  }

}
