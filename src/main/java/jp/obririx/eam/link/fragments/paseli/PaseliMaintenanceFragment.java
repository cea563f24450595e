/*
 * Shows a maintenance screen with three buttons, each opening one URL from the fragment arguments
 * in the in-app web view. The URLs are read in onCreate. The click subscriptions are made in
 * onStart into a fresh CompositeSubscription and released in onStop.
 */
package jp.obririx.eam.link.fragments.paseli;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.databinding.DataBindingUtil;

import com.jakewharton.rxbinding.view.RxView;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.binding.ThreeButtonBindingBase;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.views.actionbar.CustomToolbar;
import jp.obririx.eam.link.views.actionbar.ToolbarConfig;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class PaseliMaintenanceFragment extends NavigationFragment {
  // databinding
  private ThreeButtonBindingBase binding;
  /**
   * Recreated in each onStart, so buttons are wired again each time the fragment starts.
   */
  private CompositeSubscription subscription;

  // arguments
  private String aboutUrl = null;
  private String pointAboutUrl = null;
  private String howtoUrl = null;

  private void setupToolbar() {
    ToolbarConfig.ToolbarIcon icon = new ToolbarConfig.ToolbarIcon(CustomToolbar.IconType.MENU);
    setActionBarSimple(CustomToolbar.BarColor.WHITE, icon, null);
  }


  /**
   * Unlike PaseliFragment, there is no external-browser option; every link opens in the web view.
   */
  private void bindLink(Button button, final String url) {
    subscription.add(RxView.clicks(button).subscribe(new Action1<Void>() {
      @Override
      public void call(Void aVoid) {
        openWebView(url);
      }
    }));
  }


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (getArguments() != null) {
      aboutUrl = getArguments().getString("arg_paseli_about_url");
      pointAboutUrl = getArguments().getString("arg_paseli_point_about_url");
      howtoUrl = getArguments().getString("arg_paseli_howto_url");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    binding = DataBindingUtil.inflate(inflater, R.layout.fragment_paseli_maintenance, container, false);
    setupToolbar();

    return binding.getRoot();
  }

  @Override
  public void onStart() {
    super.onStart();

    subscription = new CompositeSubscription();

    // firstButton opens the about URL, thirdButton the point-about URL and secondButton the how-to
    // URL; the order of these calls has no effect.
    bindLink(binding.firstButton, aboutUrl);

    bindLink(binding.thirdButton, pointAboutUrl);

    bindLink(binding.secondButton, howtoUrl);
  }

  @Override
  public void onStop() {
    // Null if onStop runs before any onStart has created it.
    if (subscription != null) {
      subscription.unsubscribe();
    }
    super.onStop();
  }
}
