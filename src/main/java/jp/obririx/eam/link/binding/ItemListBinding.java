/*
 * Exposes five matching rows of a list layout as public final fields, each row made of a container
 * layout, an icon and a text view numbered 1 to 5. The constructor forwards the binding component,
 * root and local field count to ViewDataBinding and then stores each view from its argument.
 * Callers can then address a row by its number without a view lookup.
 */
package jp.obririx.eam.link.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ItemListBinding extends ViewDataBinding {
    @NonNull
    public final ImageView itemIcon1;

    @NonNull
    public final RelativeLayout itemLayout1;

    @NonNull
    public final TextView itemText1;

    @NonNull
    public final ImageView itemIcon2;

    @NonNull
    public final RelativeLayout itemLayout2;

    @NonNull
    public final TextView itemText2;

    @NonNull
    public final ImageView itemIcon3;

    @NonNull
    public final RelativeLayout itemLayout3;

    @NonNull
    public final TextView itemText3;

    @NonNull
    public final ImageView itemIcon4;

    @NonNull
    public final RelativeLayout itemLayout4;

    @NonNull
    public final TextView itemText4;

    @NonNull
    public final ImageView itemIcon5;

    @NonNull
    public final RelativeLayout itemLayout5;

    @NonNull
    public final TextView itemText5;

    /**
     * Parameters come in groups of three per row, icon then layout then text, from row 1 to row 5.
     * Because the types repeat every three arguments, a caller that shifts a whole group by one
     * row still compiles but stores those views under the wrong numbers.
     */
    protected ItemListBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView itemIcon1, RelativeLayout itemLayout1
        , TextView itemText1, ImageView itemIcon2
        , RelativeLayout itemLayout2, TextView itemText2
        , ImageView itemIcon3, RelativeLayout itemLayout3
        , TextView itemText3, ImageView itemIcon4
        , RelativeLayout itemLayout4, TextView itemText4
        , ImageView itemIcon5, RelativeLayout itemLayout5
        , TextView itemText5
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.itemIcon1 = itemIcon1;
        this.itemLayout1 = itemLayout1;
        this.itemText1 = itemText1;
        this.itemIcon2 = itemIcon2;
        this.itemLayout2 = itemLayout2;
        this.itemText2 = itemText2;
        this.itemIcon3 = itemIcon3;
        this.itemLayout3 = itemLayout3;
        this.itemText3 = itemText3;
        this.itemIcon4 = itemIcon4;
        this.itemLayout4 = itemLayout4;
        this.itemText4 = itemText4;
        this.itemIcon5 = itemIcon5;
        this.itemLayout5 = itemLayout5;
        this.itemText5 = itemText5;
    }
}
