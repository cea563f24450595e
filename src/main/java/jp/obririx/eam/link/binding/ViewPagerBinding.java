/*
 * Abstract holder for a paged view with left and right buttons around a ViewPager; subclasses pass
 * the views once, and callers read the public final fields.
 */
package jp.obririx.eam.link.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

public abstract class ViewPagerBinding extends ViewDataBinding {
    public final Button leftButton;
    public final Button rightButton;
    public final ViewPager pager;

    /**
     * changeLeftMusicButton is stored in leftButton, changeRightMusicButton in rightButton and
     * viewPager in pager.
     */
    protected ViewPagerBinding(Object _bindingComponent, View _root, int _localFieldCount, Button changeLeftMusicButton, Button changeRightMusicButton, ViewPager viewPager, LinearLayout statusBarLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.leftButton = changeLeftMusicButton;
        this.rightButton = changeRightMusicButton;
        this.pager = viewPager;
    }
}
