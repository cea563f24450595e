/*
 * Holds two buttons and a ViewPager of a paged layout as public final fields. They are set once by
 * the constructor from views a subclass maps out of the inflated tree. Nothing is data bound.
 */
package jp.obririx.eam.link.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

public abstract class FragmentPagerButtonsBinding extends ViewDataBinding {
    public final Button firstButton;
    public final Button secondButton;
    public final ViewPager viewPager;

    protected FragmentPagerButtonsBinding(Object _bindingComponent, View _root, int _localFieldCount,
            LinearLayout extraLayout, Button firstButton, Button secondButton,
            ViewPager viewPager) {
        // Java requires this call before the final fields can be assigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.viewPager = viewPager;
    }
}
