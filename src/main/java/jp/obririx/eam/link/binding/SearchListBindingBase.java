/*
 * Base binding for a search screen that exposes a back button, a clear button, the search edit
 * text, the result RecyclerView, the search container, the toolbar layout and a footer layout as
 * public final fields. A subclass locates these views and passes them to the constructor, which
 * forwards the shared setup to ViewDataBinding before storing each one.
 */
package jp.obririx.eam.link.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

public abstract class SearchListBindingBase extends ViewDataBinding
{
    public final ImageButton backButton;

    public final ImageButton clearButton;

    public final EditText searchEditText;

    public final RecyclerView resultRecyclerView;

    public final LinearLayout searchLayout;

    public final RelativeLayout toolbarLayout;

    public final LinearLayout footerLayout;

    /**
     * Each field is assigned once here, so the subclass must supply every view before any caller
     * reads the fields.
     */
    protected SearchListBindingBase(final Object bindingComponent, final View view, final int localFieldCount, final ImageButton backButton, final ImageButton clearButton, final EditText searchEditText, final AppBarLayout appBarLayout, final TextView textView, final RecyclerView resultRecyclerView, final LinearLayout searchLayout, final RelativeLayout toolbarLayout, final LinearLayout footerLayout) {
        super(bindingComponent, view, localFieldCount);
        this.backButton = backButton;
        this.clearButton = clearButton;
        this.searchEditText = searchEditText;
        this.resultRecyclerView = resultRecyclerView;
        this.searchLayout = searchLayout;
        this.toolbarLayout = toolbarLayout;
        this.footerLayout = footerLayout;
    }
}
