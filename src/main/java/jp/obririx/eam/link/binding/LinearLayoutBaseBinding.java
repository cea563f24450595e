/*
 * Keeps a single LinearLayout as a public, final, non-null field set once by the protected
 * constructor; in OverCapacityBinding that view is the layout root itself.
 */
package jp.obririx.eam.link.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Base binding whose only view is a clickable LinearLayout.
 */
public abstract class LinearLayoutBaseBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.LinearLayout linearLayout;

    protected LinearLayoutBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.LinearLayout linearLayout
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.linearLayout = linearLayout;
    }
}
