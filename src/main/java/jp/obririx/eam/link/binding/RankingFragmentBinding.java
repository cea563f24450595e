/*
 * Gathers the ranking screen's views as public final fields. These are an app bar with a
 * collapsing header, an icon image, last-update text, a button row with daily and weekly buttons,
 * a ViewPager and an error layout. The protected constructor stores whatever views a concrete
 * subclass passes in.
 */
package jp.obririx.eam.link.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public abstract class RankingFragmentBinding extends ViewDataBinding {
    public final LinearLayout buttonLayout;
    public final Button dailyButton;
    public final LinearLayout errorLayout;
    public final AppBarLayout appBar;
    public final CollapsingToolbarLayout headerImageAndButton;
    public final ImageView iconImage;
    public final TextView lastUpdateText;
    public final ViewPager viewPager;
    public final Button weeklyButton;
    /**
     * Initialises ViewDataBinding first, then assigns each argument to the field of the same name.
     * Callers must pass the nine views in exactly this order, because several share a type and a
     * swap would not be caught.
     */
    protected RankingFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
            LinearLayout buttonLayout, Button dailyButton, LinearLayout errorLayout,
            AppBarLayout appBar, CollapsingToolbarLayout headerImageAndButton, ImageView iconImage,
            TextView lastUpdateText, ViewPager viewPager, Button weeklyButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.buttonLayout = buttonLayout;
        this.dailyButton = dailyButton;
        this.errorLayout = errorLayout;
        this.appBar = appBar;
        this.headerImageAndButton = headerImageAndButton;
        this.iconImage = iconImage;
        this.lastUpdateText = lastUpdateText;
        this.viewPager = viewPager;
        this.weeklyButton = weeklyButton;
    }
}
