/*
 * Abstract data-binding base that exposes the views of a screen with a collapsing app-bar header,
 * such as its buttons, title text, icon, layouts, swipe-to-refresh container and RecyclerView, as
 * public final fields. A concrete subclass locates the views and calls the constructor, which
 * first hands the binding component, root and observed-field count to ViewDataBinding and then
 * stores the view references, fixed for the life of the binding.
 */
package jp.obririx.eam.link.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public abstract class CollapsingHeaderBinding extends ViewDataBinding {

    public final AppBarLayout appBar;
    public final Button backButton;
    public final FrameLayout contentFrame;
    public final Button followButton;
    public final Button shareButton;
    public final LinearLayout headerLayout;
    public final Button menuButton;
    public final Button settingsButton;
    public final CollapsingToolbarLayout collapsingToolbar;
    public final Button actionButton;
    public final Button moreButton;
    public final ImageView iconView;
    public final LinearLayout bottomLayout;
    public final TextView titleText;
    public final ImageButton fabButton;
    public final RecyclerView refreshList;
    public final SwipeRefreshLayout swipeRefresh;

    /**
     * Arguments are matched by position only, and seven of them are Buttons and three are
     * LinearLayouts, so passing two same-typed views in swapped order still compiles but wires the
     * wrong view to a field; callers must follow the declared parameter order exactly.
     */
    protected CollapsingHeaderBinding(Object bindingComponent, View root, int localFieldCount
            , AppBarLayout appBar
            , Button backButton
            , FrameLayout contentFrame
            , Button followButton
            , Button shareButton
            , LinearLayout headerLayout
            , Button menuButton
            , Button settingsButton
            , CollapsingToolbarLayout collapsingToolbar
            , Button actionButton
            , Button moreButton
            , ImageView iconView
            , LinearLayout bottomDivider
            , TextView titleText
            , LinearLayout extLayout
            , ImageButton fabButton
            , RecyclerView refreshList
            , SwipeRefreshLayout swipeRefresh) {
        // localFieldCount tells ViewDataBinding how many observable local fields the subclass
        // tracks.
        super(bindingComponent, root, localFieldCount);
        this.appBar = appBar;
        this.backButton = backButton;
        this.contentFrame = contentFrame;
        this.followButton = followButton;
        this.shareButton = shareButton;
        this.headerLayout = headerLayout;
        this.menuButton = menuButton;
        this.settingsButton = settingsButton;
        this.collapsingToolbar = collapsingToolbar;
        this.actionButton = actionButton;
        this.moreButton = moreButton;
        this.iconView = iconView;
        this.bottomLayout = bottomDivider;
        this.titleText = titleText;
        this.fabButton = fabButton;
        this.refreshList = refreshList;
        this.swipeRefresh = swipeRefresh;
    }
}
