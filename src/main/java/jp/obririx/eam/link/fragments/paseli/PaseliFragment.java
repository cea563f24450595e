/*
 * Shows an info screen built from the entity emitted by the paseli screen's repository. A
 * subscription made in onStart handles each emitted entity. When maintenance_flg is set, it
 * redirects to the maintenance screen with three of the entity's URLs. Otherwise it binds the
 * entity to the layout and wires six buttons to their URLs. Every subscription sits in one
 * CompositeSubscription that onStop unsubscribes, so click handlers live only from onStart to
 * onStop.
 */
package jp.obririx.eam.link.fragments.paseli;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.databinding.DataBindingUtil;

import com.jakewharton.rxbinding.view.RxView;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.binding.PaseliBindingBase;
import jp.obririx.eam.link.entities.PaseliEntity;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.navigation.TransitionType;
import jp.obririx.eam.link.views.actionbar.CustomToolbar;
import jp.obririx.eam.link.views.actionbar.ToolbarConfig;

import rx.Subscriber;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class PaseliFragment extends NavigationFragment {
  private PaseliBindingBase binding;
  /**
   * Recreated in each onStart and released in onStop; bindLink adds to it, so it may only be
   * called after onStart has created it.
   */
  private CompositeSubscription subscription;

  private void setupToolbar() {
    // The close icon is used when the fragment slides in from the bottom; any other transition
    // gets the menu icon.
    boolean slideIn = getTransition() == TransitionType.SLIDE_IN_BOTTOM;
    CustomToolbar.IconType iconType = slideIn ? CustomToolbar.IconType.CLOSE : CustomToolbar.IconType.MENU;
    setActionBarSimple(CustomToolbar.BarColor.WHITE, new ToolbarConfig.ToolbarIcon(iconType), null);
  }


  /**
   * external picks openUrl over the in-app openWebView when the button is clicked.
   */
  private void bindLink(ImageButton image, final String url, final boolean external) {
    subscription.add(RxView.clicks(image).subscribe(new Action1<Void>() {
      @Override
      public void call(Void aVoid) {
        if (external) {
          openUrl(url);
        } else {
          openWebView(url);
        }
      }
    }));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    binding = DataBindingUtil.inflate(inflater, R.layout.fragment_paseli, container, false);
    setupToolbar();

    return binding.getRoot();
  }

  @Override
  public void onStart() {
    super.onStart();

    subscription = new CompositeSubscription();
    subscription.add(getPaseliScreen().getRepository().subscribe(new Subscriber<PaseliEntity>() {
      @Override
      public void onCompleted() {
      }

      @Override
      public void onError(Throwable e) {
      }

      @Override
      public void onNext(PaseliEntity paseliEntity) {
        // The maintenance screen gets the about, point-about and how-to URLs, and no buttons are
        // bound here.
        if (paseliEntity.maintenance_flg) {
          // メンテナンス画面へ飛ばす, ボタン
          showPaseliMaintenance(paseliEntity.paseli_about_url, paseliEntity.paseli_point_about_url, paseliEntity.paseli_howto_url);
        } else {
          binding.setEntity(paseliEntity);

          // Only the exact string "1" selects the external browser; null or any other value keeps
          // links in the web view.
          boolean external = "1".equals(paseliEntity.android_force_open_external_browser_flg);
          bindLink(binding.chargeButton, paseliEntity.paseli_charge_url, external);
          bindLink(binding.aboutButton, paseliEntity.paseli_about_url, external);
          bindLink(binding.faqButton, paseliEntity.paseli_faq_url, external);
          bindLink(binding.pointAboutButton, paseliEntity.paseli_point_about_url, external);
          bindLink(binding.pointFaqButton, paseliEntity.paseli_point_faq_url, external);
          bindLink(binding.pointExchangeButton, paseliEntity.paseli_point_exchange_url, external);
        }
      }
    }));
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
