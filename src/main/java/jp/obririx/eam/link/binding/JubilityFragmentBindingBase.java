/*
 * Exposes the common and pickup buttons and the view pager as public final fields, set once in the
 * constructor. The constructor also takes the header layout, but keeps no field for it.
 */
package jp.obririx.eam.link.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

public abstract class JubilityFragmentBindingBase extends ViewDataBinding {
    public final Button commonButton;
    public final Button pickupButton;
    public final ViewPager viewPager;

    protected JubilityFragmentBindingBase(final Object bindingComponent, final View root, final int localFieldCount, final Button commonButton, final LinearLayout headerLayout, final Button pickupButton, final ViewPager viewPager) {
        super(bindingComponent, root, localFieldCount);
        this.commonButton = commonButton;
        this.pickupButton = pickupButton;
        this.viewPager = viewPager;
    }
}
