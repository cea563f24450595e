/*
 * Holds a fixed set of header, footer, title, subtitle, content and label views as public final
 * fields on top of ViewDataBinding, so code given a binding reaches these views directly instead
 * of looking them up by id.
 */
package jp.obririx.eam.link.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ContentBaseBinding extends ViewDataBinding {
    public final View headerView;

    public final View footerView;

    public final TextView titleText;

    public final TextView subtitleText;

    public final RelativeLayout contentLayout;

    public final TextView firstLabel;

    public final TextView secondLabel;

    public final TextView thirdLabel;

    public final TextView fourthLabel;

    protected ContentBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                 View headerView, View footerView, TextView titleText, TextView subtitleText,
                                 RelativeLayout containerLayout, RelativeLayout contentLayout, LinearLayout firstLayout, LinearLayout secondLayout, TextView firstLabel, TextView secondLabel, TextView thirdLabel, TextView fourthLabel) {
        // The ViewDataBinding constructor receives the component, the root view and the count of
        // observed local fields; the view references are assigned only after it returns.
        super(_bindingComponent, _root, _localFieldCount);
        this.headerView = headerView;
        this.footerView = footerView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.contentLayout = contentLayout;
        this.firstLabel = firstLabel;
        this.secondLabel = secondLabel;
        this.thirdLabel = thirdLabel;
        this.fourthLabel = fourthLabel;
    }
}
