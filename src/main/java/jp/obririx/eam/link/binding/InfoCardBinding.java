/*
 * Abstract data-binding base exposing a card's views, its name, id, level and value texts, an
 * action button, an icon and the layouts around them, as public final fields assigned once from
 * the constructor a concrete subclass calls.
 */
package jp.obririx.eam.link.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class InfoCardBinding extends ViewDataBinding {

    public final TextView nameText;
    public final TextView idText;
    public final Button actionButton;
    public final RelativeLayout infoLayout;
    public final TextView levelText;
    public final TextView valueText;
    public final LinearLayout badgeLayout;
    public final ImageView iconView;
    public final LinearLayout bottomLayout;

    /**
     * The parameter order differs from the field order, with badgeLayout passed before levelText
     * and valueText, so callers follow this list rather than the field declarations;
     * ViewDataBinding is initialized first with the observed-field count.
     */
    protected InfoCardBinding(Object bindingComponent, View root, int localFieldCount
            , TextView nameText
            , TextView idText
            , Button actionButton
            , RelativeLayout infoLayout
            , LinearLayout badgeLayout
            , TextView levelText
            , TextView valueText
            , LinearLayout badgeLinear
            , ImageView iconView
            , LinearLayout bottomLayout) {
        super(bindingComponent, root, localFieldCount);
        this.nameText = nameText;
        this.idText = idText;
        this.actionButton = actionButton;
        this.infoLayout = infoLayout;
        this.levelText = levelText;
        this.valueText = valueText;
        this.badgeLayout = badgeLayout;
        this.iconView = iconView;
        this.bottomLayout = bottomLayout;
    }
}
