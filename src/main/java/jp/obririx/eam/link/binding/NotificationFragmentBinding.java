/*
 * Holds the notification screen's back button and ViewPager as public final fields. It also holds
 * two label-and-icon pairs named activity and manage, where each icon is a plain View. The
 * protected constructor receives these from a concrete subclass and stores them.
 */
package jp.obririx.eam.link.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

public abstract class NotificationFragmentBinding extends ViewDataBinding {
    public final View activityNewIconView;
    public final TextView activityText;
    public final ImageButton backButton;
    public final View manageNewIconView;
    public final TextView manageText;
    public final ViewPager viewPager;
    /**
     * Stores each argument in the field of the same name after the base constructor has run. The
     * views are not looked up again later.
     */
    protected NotificationFragmentBinding(Object _bindingComponent, View _root,
        int _localFieldCount, View activityNewIconView, TextView activityText,
        ImageButton backButton, View manageNewIconView, TextView manageText, ViewPager viewPager) {
        super(_bindingComponent, _root, _localFieldCount);
        this.activityNewIconView = activityNewIconView;
        this.activityText = activityText;
        this.backButton = backButton;
        this.manageNewIconView = manageNewIconView;
        this.manageText = manageText;
        this.viewPager = viewPager;
    }
}
