/*
 * Base binding for a user profile layout that exposes fifteen views as public final fields: texts
 * for name, level, count, label, value, status and footer; an icon image; LinearLayouts for the
 * header, body, footer, action, row and content areas; and a RelativeLayout overlay. The
 * constructor forwards the shared setup to ViewDataBinding and assigns each field from the
 * parameter of the same name.
 */
package jp.obririx.eam.link.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class UserProfileBindingBase extends ViewDataBinding
{
    public final LinearLayout actionLayout;

    public final LinearLayout bodyLayout;

    public final TextView countText;

    public final LinearLayout footerLayout;

    public final TextView footerText;

    public final LinearLayout headerLayout;

    public final LinearLayout contentLayout;

    public final ImageView iconImage;

    public final TextView labelText;

    public final TextView valueText;

    public final TextView levelText;

    public final RelativeLayout overlayLayout;

    public final TextView statusText;

    public final LinearLayout rowLayout;

    public final TextView nameText;

    /**
     * The parameter order differs from the field order, so a subclass must pass the views in
     * parameter order; the fields are final and cannot be reassigned later.
     */
    protected UserProfileBindingBase(final Object bindingComponent, final View view, final int localFieldCount, final TextView nameText, final TextView levelText, final LinearLayout linearLayout, final LinearLayout headerLayout, final LinearLayout bodyLayout, final LinearLayout footerLayout, final ImageView iconImage, final LinearLayout linearLayout2, final TextView countText, final TextView labelText, final TextView valueText, final LinearLayout actionLayout, final TextView statusText, final LinearLayout rowLayout, final LinearLayout contentLayout, final RelativeLayout overlayLayout, final TextView footerText) {
        super(bindingComponent, view, localFieldCount);
        this.nameText = nameText;
        this.levelText = levelText;
        this.headerLayout = headerLayout;
        this.bodyLayout = bodyLayout;
        this.footerLayout = footerLayout;
        this.iconImage = iconImage;
        this.countText = countText;
        this.labelText = labelText;
        this.valueText = valueText;
        this.actionLayout = actionLayout;
        this.statusText = statusText;
        this.rowLayout = rowLayout;
        this.contentLayout = contentLayout;
        this.overlayLayout = overlayLayout;
        this.footerText = footerText;
    }
}
