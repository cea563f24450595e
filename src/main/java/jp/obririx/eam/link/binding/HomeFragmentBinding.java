/*
 * Exposes eight views of a home screen layout as public final fields, so callers reach them
 * without view lookups: a banner image, tag and follow buttons, a post button, a pager, and a
 * share list with its layout and close button. A subclass builds the binding and hands each view
 * to the constructor, which forwards the binding component, root and local field count to
 * ViewDataBinding before storing the views.
 */
package jp.obririx.eam.link.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;

import jp.obririx.eam.link.views.widgets.AspectRatioImageView;

public abstract class HomeFragmentBinding extends ViewDataBinding {
    @NonNull
    public final AspectRatioImageView bannerImage;

    @NonNull
    public final Button followAndFacilityButton;

    @NonNull
    public final ImageButton playShareCloseButton;

    @NonNull
    public final RelativeLayout playShareListLayout;

    @NonNull
    public final RecyclerView playShareRecyclerView;

    @NonNull
    public final ImageButton postButton;

    @NonNull
    public final Button tagButton;

    @NonNull
    public final ViewPager viewPager;

    /**
     * Subclasses pass views by position. Several arguments share a type, such as the two Button
     * and the two ImageButton parameters, so a swap would still compile but would store a view
     * under the wrong field.
     */
    protected HomeFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount
        , AspectRatioImageView bannerImage, Button followAndFacilityButton
        , AppBarLayout appBarLayout, ImageButton playShareCloseButton
        , RelativeLayout playShareListLayout, RecyclerView playShareRecyclerView
        , ImageButton postButton, FrameLayout tabButtonLayout
        , Button tagButton, ViewPager viewPager
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bannerImage = bannerImage;
        this.followAndFacilityButton = followAndFacilityButton;
        this.playShareCloseButton = playShareCloseButton;
        this.playShareListLayout = playShareListLayout;
        this.playShareRecyclerView = playShareRecyclerView;
        this.postButton = postButton;
        this.tagButton = tagButton;
        this.viewPager = viewPager;
    }
}
