/*
 * Holds a Button and a RecyclerView from the follow-list edit screen as public final fields.
 * FollowListEditBindingImpl finds these views in the inflated layout and passes them in through
 * the protected constructor.
 */
package jp.obririx.eam.link.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class FollowListEditBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.Button createButton;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerView;

    /**
     * The fields are final and set only here, so a subclass must supply every view when it is
     * built. The NonNull marks are not checked at run time.
     */
    protected FollowListEditBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.FrameLayout bottomLayout
        , android.widget.Button createButton
        , androidx.recyclerview.widget.RecyclerView recyclerView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.createButton = createButton;
        this.recyclerView = recyclerView;
    }
}
