/*
 * Holds the views of a score item laid out as four parallel groups labelled A to D. Each group has
 * an icon, a divider, a text and a LinearLayout, all kept as non-null public fields set once at
 * construction.
 */
package jp.obririx.eam.link.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ItemScoreBindingBase extends ViewDataBinding {

    @NonNull
    public final ImageView iconA;

    @NonNull
    public final ImageView iconB;

    @NonNull
    public final ImageView iconC;

    @NonNull
    public final ImageView iconD;

    @NonNull
    public final View dividerA;

    @NonNull
    public final View dividerB;

    @NonNull
    public final View dividerC;

    @NonNull
    public final View dividerD;

    @NonNull
    public final TextView textA;

    @NonNull
    public final TextView textB;

    @NonNull
    public final TextView textC;

    @NonNull
    public final TextView textD;

    @NonNull
    public final LinearLayout layoutA;

    @NonNull
    public final LinearLayout layoutB;

    @NonNull
    public final LinearLayout layoutC;

    @NonNull
    public final LinearLayout layoutD;

    /**
     * The sixteen view arguments are grouped by kind: all four icons first, then the dividers,
     * texts and layouts. Each group of four shares one type, so swapping A with B inside a group
     * compiles and quietly binds the wrong group.
     */
    protected ItemScoreBindingBase(Object _bindingComponent, View _root, int _localFieldCount
            , ImageView iconA
            , ImageView iconB
            , ImageView iconC
            , ImageView iconD
            , View dividerA
            , View dividerB
            , View dividerC
            , View dividerD
            , TextView textA
            , TextView textB
            , TextView textC
            , TextView textD
            , LinearLayout layoutA
            , LinearLayout layoutB
            , LinearLayout layoutC
            , LinearLayout layoutD
    ) {
        // The base binding is initialised first, and each final field below is then written
        // exactly once.
        super(_bindingComponent, _root, _localFieldCount);
        this.iconA = iconA;
        this.iconB = iconB;
        this.iconC = iconC;
        this.iconD = iconD;
        this.dividerA = dividerA;
        this.dividerB = dividerB;
        this.dividerC = dividerC;
        this.dividerD = dividerD;
        this.textA = textA;
        this.textB = textB;
        this.textC = textC;
        this.textD = textD;
        this.layoutA = layoutA;
        this.layoutB = layoutB;
        this.layoutC = layoutC;
        this.layoutD = layoutD;
    }
}
