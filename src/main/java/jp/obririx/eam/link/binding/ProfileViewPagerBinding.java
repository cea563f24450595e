/*
 * Holds twenty-one views of a profile pager screen as public final fields. These include four
 * FrameLayouts, six ImageViews, seven TextViews, a LinearLayout, two RelativeLayouts and an
 * androidx ViewPager. A subclass finds the views and passes them to the protected constructor,
 * which assigns each field once. The fields are final and cannot be replaced, so code that changes
 * pages or content must work through these view references rather than swapping the views.
 */
package jp.obririx.eam.link.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ProfileViewPagerBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView imageView;
    @NonNull
    public final android.widget.FrameLayout frameTop;
    @NonNull
    public final android.widget.FrameLayout frameCenter;
    @NonNull
    public final android.widget.FrameLayout frameBottom;
    @NonNull
    public final android.widget.ImageView imageTop;
    @NonNull
    public final android.widget.ImageView imageCenter;
    @NonNull
    public final android.widget.ImageView imageBottom;
    @NonNull
    public final android.widget.ImageView imageNew;
    @NonNull
    public final android.widget.TextView textTitle;
    @NonNull
    public final android.widget.TextView textCount;
    @NonNull
    public final android.widget.TextView textSub;
    @NonNull
    public final android.widget.TextView textLabel;
    @NonNull
    public final android.widget.LinearLayout layoutInfo;
    @NonNull
    public final android.widget.TextView textInfo;
    @NonNull
    public final android.widget.FrameLayout frameExtra;
    @NonNull
    public final android.widget.ImageView imageIcon;
    @NonNull
    public final android.widget.RelativeLayout layoutLeft;
    @NonNull
    public final android.widget.RelativeLayout layoutRight;
    @NonNull
    public final androidx.viewpager.widget.ViewPager pager;
    @NonNull
    public final android.widget.TextView textFirst;
    @NonNull
    public final android.widget.TextView textSecond;

    /**
     * The constructor takes twenty-three positional view arguments, many of the same type: seven
     * TextViews, six ImageViews, four FrameLayouts and three LinearLayouts. Swapping two
     * same-typed arguments, such as textTitle and textCount, compiles but binds the wrong views.
     * The stored fields are declared in the same order as their parameters, which makes the two
     * lists easy to check against each other. The NonNull marks state that every view must be
     * present, but they are not checked at run time.
     */
    protected ProfileViewPagerBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.LinearLayout headerLayout
        , android.widget.ImageView imageView
        , android.widget.FrameLayout frameTop
        , android.widget.FrameLayout frameCenter
        , android.widget.FrameLayout frameBottom
        , android.widget.ImageView imageTop
        , android.widget.ImageView imageCenter
        , android.widget.ImageView imageBottom
        , android.widget.LinearLayout layoutContent
        , android.widget.ImageView imageNew
        , android.widget.TextView textTitle
        , android.widget.TextView textCount
        , android.widget.TextView textSub
        , android.widget.TextView textLabel
        , android.widget.LinearLayout layoutInfo
        , android.widget.TextView textInfo
        , android.widget.FrameLayout frameExtra
        , android.widget.ImageView imageIcon
        , android.widget.RelativeLayout layoutLeft
        , android.widget.RelativeLayout layoutRight
        , androidx.viewpager.widget.ViewPager pager
        , android.widget.TextView textFirst
        , android.widget.TextView textSecond
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageView = imageView;
        this.frameTop = frameTop;
        this.frameCenter = frameCenter;
        this.frameBottom = frameBottom;
        this.imageTop = imageTop;
        this.imageCenter = imageCenter;
        this.imageBottom = imageBottom;
        this.imageNew = imageNew;
        this.textTitle = textTitle;
        this.textCount = textCount;
        this.textSub = textSub;
        this.textLabel = textLabel;
        this.layoutInfo = layoutInfo;
        this.textInfo = textInfo;
        this.frameExtra = frameExtra;
        this.imageIcon = imageIcon;
        this.layoutLeft = layoutLeft;
        this.layoutRight = layoutRight;
        this.pager = pager;
        this.textFirst = textFirst;
        this.textSecond = textSecond;
    }
}
