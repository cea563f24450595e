/*
 * Exposes the close button, title and input of a vote item as public final fields and creates
 * bindings by inflating view_vote_item. The constructor receives an input layout as well but keeps
 * no field for it. The one-argument inflate uses the default binding component and delegates to
 * the two-argument form.
 */
package jp.obririx.eam.link.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import jp.obririx.eam.link.R;

public abstract class VoteItemBindingBase extends ViewDataBinding {
    public final ImageButton closeButton;
    public final TextView titleText;
    public final EditText inputText;

    /**
     * Parameters run close button, title, input layout, input; only the first, second and fourth
     * are stored.
     */
    protected VoteItemBindingBase(final Object bindingComponent, final View root, final int localFieldCount, final ImageButton closeButton, final TextView titleText, final RelativeLayout inputLayout, final EditText inputText) {
        super(bindingComponent, root, localFieldCount);
        this.closeButton = closeButton;
        this.titleText = titleText;
        this.inputText = inputText;
    }

    /**
     * Inflates view_vote_item detached, passing the component from DataBindingUtil.getDefaultComponent() to the two-argument
     * form.
     */
    public static VoteItemBindingBase inflate(final LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static VoteItemBindingBase inflate(final LayoutInflater inflater, final Object bindingComponent) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.view_vote_item, (ViewGroup) null, false, bindingComponent);
    }
}
