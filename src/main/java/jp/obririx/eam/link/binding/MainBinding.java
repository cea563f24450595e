/*
 * Gives the main screen's DrawerLayout, drawer menu RecyclerView and CustomToolbar as public final
 * fields for callers to wire up.
 */
package jp.obririx.eam.link.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import jp.obririx.eam.link.views.actionbar.CustomToolbar;

public abstract class MainBinding extends ViewDataBinding {
    public final DrawerLayout drawerLayout;
    public final RecyclerView drawerMenu;
    public final CustomToolbar toolbar;

    /**
     * Lets ViewDataBinding set up its state before any view field is assigned. The three stored
     * views are kept exactly as passed in.
     */
    protected MainBinding(Object bindingComponent, View root, int localFieldCount,
        FrameLayout container, DrawerLayout drawerLayout, RecyclerView drawerMenu,
        CustomToolbar toolbar) {
        super(bindingComponent, root, localFieldCount);
        this.drawerLayout = drawerLayout;
        this.drawerMenu = drawerMenu;
        this.toolbar = toolbar;
    }
}
