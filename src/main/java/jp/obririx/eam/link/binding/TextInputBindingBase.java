/*
 * Hands the component, root and local field count to ViewDataBinding and keeps no field for any of
 * the four views it receives, so it adds no view accessors of its own.
 */
package jp.obririx.eam.link.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class TextInputBindingBase extends ViewDataBinding {
    protected TextInputBindingBase(final Object bindingComponent, final View root, final int localFieldCount, final TextView labelText, final RelativeLayout inputLayout, final EditText inputText, final ImageView iconImage) {
        super(bindingComponent, root, localFieldCount);
    }
}
