/*
 * Holds references to the views of a layout that puts a pager under an app bar, for data binding.
 * The protected constructor passes the binding component, root and local field count to
 * ViewDataBinding and stores views in public final fields. Callers read those fields directly to
 * set text and images, attach button handlers and drive the pager.
 */
package jp.obririx.eam.link.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Base binding for a pager under a collapsing app bar, with the header image and buttons, a
 * selectable bottom layout and an error layout.
 */
public abstract class ViewPagerAppBarBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.LinearLayout headerLayout;
    @NonNull
    public final android.widget.LinearLayout contentLayout;
    @NonNull
    public final android.widget.TextView titleText;
    @NonNull
    public final android.widget.TextView subtitleText;
    /**
     * The app bar is typed as the Material AppBarLayout, so callers can use that class's own API,
     * such as listening for its offset changes while it collapses.
     */
    @NonNull
    public final com.google.android.material.appbar.AppBarLayout appBarLayout;
    @NonNull
    public final android.widget.ImageView headerImage;
    @NonNull
    public final android.widget.Button firstButton;
    @NonNull
    public final android.widget.RelativeLayout bottomLayout;
    @NonNull
    public final android.widget.Button secondButton;
    @NonNull
    public final android.widget.Button thirdButton;
    /**
     * This is the androidx ViewPager, so the adapter given to it must be a PagerAdapter from the
     * same library.
     */
    @NonNull
    public final androidx.viewpager.widget.ViewPager viewPager;

    /**
     * The three leading arguments go unchanged to ViewDataBinding. Each view stored in a field
     * must be non-null to keep the NonNull promise of that field.
     */
    protected ViewPagerAppBarBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.LinearLayout headerLayout
        , android.widget.ImageView errorImage
        , android.widget.LinearLayout contentLayout
        , android.widget.TextView titleText
        , android.widget.TextView subtitleText
        , com.google.android.material.appbar.AppBarLayout appBarLayout
        , com.google.android.material.appbar.CollapsingToolbarLayout collapsingLayout
        , android.widget.LinearLayout hideLayout
        , android.widget.ImageView headerImage
        , android.widget.Button firstButton
        , android.widget.ImageView notificationImage
        , android.widget.RelativeLayout bottomLayout
        , android.widget.Button secondButton
        , android.widget.Button thirdButton
        , androidx.viewpager.widget.ViewPager viewPager
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.headerLayout = headerLayout;
        this.contentLayout = contentLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.appBarLayout = appBarLayout;
        this.headerImage = headerImage;
        this.firstButton = firstButton;
        this.bottomLayout = bottomLayout;
        this.secondButton = secondButton;
        this.thirdButton = thirdButton;
        this.viewPager = viewPager;
    }
}
