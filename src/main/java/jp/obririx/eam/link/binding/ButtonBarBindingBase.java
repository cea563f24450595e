/*
 * Holds direct references to the views of a button-bar layout (a close image button, OK, cancel
 * and help buttons, a message text and a content container) so callers can reach them without
 * looking them up by id.
 */
package jp.obririx.eam.link.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ButtonBarBindingBase extends ViewDataBinding
{
    public final ImageButton closeButton;

    public final Button okButton;

    public final Button cancelButton;

    public final Button helpButton;

    public final TextView messageText;

    public final LinearLayout contentLayout;

    /**
     * Passes the shared setup to ViewDataBinding, then stores each view as given; the fields are
     * final, so they stay fixed for the life of the binding.
     */
    protected ButtonBarBindingBase(final Object bindingComponent, final View view, final int localFieldCount, final ImageButton closeButton, final Button okButton, final Button cancelButton, final Button helpButton, final TextView messageText, final LinearLayout contentLayout) {
        super(bindingComponent, view, localFieldCount);
        this.closeButton = closeButton;
        this.okButton = okButton;
        this.cancelButton = cancelButton;
        this.helpButton = helpButton;
        this.messageText = messageText;
        this.contentLayout = contentLayout;
    }
}
