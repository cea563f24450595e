/*
 * Keeps an input layout's EditText, title text and message text as public final fields, each set
 * once by the constructor.
 */
package jp.obririx.eam.link.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class InputBindingBase extends ViewDataBinding {
    /**
     * The first three arguments go unchanged to the ViewDataBinding constructor.
     */
    protected InputBindingBase(final Object o, final View view, final int n, final EditText inputField, final Button button, final TextView titleText, final TextView messageText) {
        super(o, view, n);
        this.inputField = inputField;
        this.titleText = titleText;
        this.messageText = messageText;
    }

    public final EditText inputField;
    public final TextView titleText;
    public final TextView messageText;
}
