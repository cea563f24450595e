/*
 * Base for the contact-result binding: it exposes the attention message text and the content
 * layout as public final fields, set once in the constructor from views the subclass has already
 * located.
 */
package jp.obririx.eam.link.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ContactResultBindingBase extends ViewDataBinding
{
    public final TextView attentionMessage;

    public final LinearLayout contentLayout;

    protected ContactResultBindingBase(final Object bindingComponent, final View view, final int localFieldCount, final TextView attentionMark1, final TextView attentionMark2, final TextView attentionMark3, final TextView attentionMessage, final LinearLayout contentLayout) {
        super(bindingComponent, view, localFieldCount);
        this.attentionMessage = attentionMessage;
        this.contentLayout = contentLayout;
    }
}
