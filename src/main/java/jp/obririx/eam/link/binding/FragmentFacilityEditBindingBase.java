/*
 * Holds the five views of the facility edit layout as non-null public fields, which a subclass
 * passes in once through the constructor.
 */
package jp.obririx.eam.link.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class FragmentFacilityEditBindingBase extends ViewDataBinding {
    @NonNull
    public final FrameLayout bottomLayout;
    @NonNull
    public final Button clearButton;
    @NonNull
    public final LinearLayout emptyLayout;
    @NonNull
    public final Button helpButton;
    @NonNull
    public final RecyclerView recyclerView;

    protected FragmentFacilityEditBindingBase(Object _bindingComponent, View _root, int _localFieldCount
        , FrameLayout fragmentFacilityEditBottomLayout
        , Button fragmentFacilityEditClearButton
        , LinearLayout fragmentFacilityEditEmptyLayout
        , Button fragmentFacilityEditHelpButton
        , RecyclerView fragmentFacilityEditRecyclerView
    ) {
        // The superclass is set up before any view field is assigned. Because the fields are
        // final, each is written exactly once here and cannot change afterwards.
        super(_bindingComponent, _root, _localFieldCount);
        this.bottomLayout = fragmentFacilityEditBottomLayout;
        this.clearButton = fragmentFacilityEditClearButton;
        this.emptyLayout = fragmentFacilityEditEmptyLayout;
        this.helpButton = fragmentFacilityEditHelpButton;
        this.recyclerView = fragmentFacilityEditRecyclerView;
    }
}
