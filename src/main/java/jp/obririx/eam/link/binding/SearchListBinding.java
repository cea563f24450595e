/*
 * Abstract data-binding base exposing a search screen's Button, query EditText, two LinearLayouts,
 * a TextView and a RecyclerView as public final fields.
 */
package jp.obririx.eam.link.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class SearchListBinding extends ViewDataBinding {

    public final Button searchButton;
    public final EditText queryEdit;
    public final LinearLayout headerLayout;
    public final LinearLayout listLayout;
    public final TextView emptyText;
    public final RecyclerView recyclerView;

    /**
     * headerLayout and listLayout share a type, so a subclass that passes them in swapped order
     * still compiles; ViewDataBinding is initialized first with the observed-field count.
     */
    protected SearchListBinding(Object bindingComponent, View root, int localFieldCount
            , Button searchButton
            , EditText queryEdit
            , LinearLayout headerLayout
            , LinearLayout listLayout
            , TextView emptyText
            , RecyclerView recyclerView) {
        super(bindingComponent, root, localFieldCount);
        this.searchButton = searchButton;
        this.queryEdit = queryEdit;
        this.headerLayout = headerLayout;
        this.listLayout = listLayout;
        this.emptyText = emptyText;
        this.recyclerView = recyclerView;
    }
}
