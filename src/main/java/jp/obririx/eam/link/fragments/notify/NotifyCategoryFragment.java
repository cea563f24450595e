/*
 * Shows a list of divisions taken from the shared notify screen state and lets the user pick one.
 * The arg_is_profile argument decides whether the target-division list or the division list feeds
 * the adapter. onCreateView builds the adapter, starts loadDivisions and refreshes at once from
 * whatever the screen already holds. The DivisionLoadEvent handler refreshes again once the load
 * result is posted. Picking an item stores its text and value as the screen's title and message,
 * which NotifyFragment later reads back, and then clears the back stack.
 */
package jp.obririx.eam.link.fragments.notify;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.binding.FragmentRecyclerViewBinding;
import jp.obririx.eam.link.blog.DivisionViewModel;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.adapter.DivisionAdapter;
import jp.obririx.eam.link.views.actionbar.CustomToolbar;
import jp.obririx.eam.link.views.actionbar.ToolbarConfig;

import org.greenrobot.eventbus.Subscribe;

/**
 * お知らせカテゴリフラグメント、 プロフィール・投稿共用
 */
public class NotifyCategoryFragment extends NavigationFragment {
  // データバインド
  private FragmentRecyclerViewBinding binding = null;
  /**
   * Created in onCreateView, so refreshDivisions may only run after that.
   */
  private DivisionAdapter adapter = null;

  // フラグメント引数
  private boolean isProfile = false;      // プロフィール(true), 投稿(false)


  private void setupToolbar() {
    ToolbarConfig.ToolbarIcon icon = new ToolbarConfig.ToolbarIcon(CustomToolbar.IconType.CLOSE);
    setActionBarWithTitle(CustomToolbar.BarColor.WHITE, getString(R.string.notify_category_title), icon, null);
  }

  // アダプタの更新
  private void refreshDivisions() {
    // Both branches also pass the screen's current message, which holds the value of the item
    // picked last, so the adapter gets it along with the list.
    if (isProfile) {
      adapter.setTargetDivisions(getNotifyScreen().getTargetDivisions(), getNotifyScreen().getMessage());
    } else {
      adapter.setDivisions(getNotifyScreen().getDivisions(), getNotifyScreen().getMessage());
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (getArguments() != null) {
      isProfile       = getArguments().getBoolean("arg_is_profile");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    binding = DataBindingUtil.inflate(inflater, R.layout.fragment_notify_division_list, container, false);

    setupToolbar();

    adapter = new DivisionAdapter(getNotifyScreen().getDivisions(), getNotifyScreen().getTargetDivisions(), getNotifyScreen().getMessage());

    binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    binding.recyclerView.setAdapter(adapter);

    // データの読み込みと表示
    showTooltip(binding.getRoot());
    // The result of this load is handled in the DivisionLoadEvent handler; the refresh below only
    // shows data the screen holds now.
    getNotifyScreen().loadDivisions(isProfile);

    refreshDivisions();

    return binding.getRoot();
  }

  @Subscribe
  public void onEvent(DivisionViewModel.DivisionLoadEvent e) {
    dismissTooltip();

    // When handleError returns true, the list is left as it was.
    if (handleError(e.error, true, e.entity)) {
      return;
    }
    refreshDivisions();
  }

  @Subscribe
  public void onEvent(DivisionAdapter.DivisionSelectedEvent e) {
    // データを選択した
    getNotifyScreen().setTitle(e.text);
    getNotifyScreen().setMessage(e.value);
    // Title and message are written before the back stack is cleared, so they are already in the
    // shared screen state when NotifyFragment reads them.
    clearBackStack();
  }

}
