/*
 * Base binding for a text row that exposes a header layout, a body layout and four texts for name,
 * date, count and description as public final fields.
 */
package jp.obririx.eam.link.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class TextRowBindingBase extends ViewDataBinding
{
    public final LinearLayout bodyLayout;

    public final TextView countText;

    public final LinearLayout headerLayout;

    public final TextView nameText;

    public final TextView dateText;

    public final TextView descriptionText;

    /**
     * Forwards the shared setup to ViewDataBinding, then stores the six views as the subclass
     * passes them; the parameter order differs from the field order.
     */
    protected TextRowBindingBase(final Object bindingComponent, final View view, final int localFieldCount, final LinearLayout headerLayout, final TextView nameText, final TextView dateText, final LinearLayout bodyLayout, final TextView countText, final TextView descriptionText) {
        super(bindingComponent, view, localFieldCount);
        this.headerLayout = headerLayout;
        this.nameText = nameText;
        this.dateText = dateText;
        this.bodyLayout = bodyLayout;
        this.countText = countText;
        this.descriptionText = descriptionText;
    }
}
