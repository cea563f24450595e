/*
 * Abstract data-binding base holding a login button, a LinearLayout and a RecyclerView as public
 * final fields, which HomeFollowBindingImpl fills through the constructor in that parameter order.
 */
package jp.obririx.eam.link.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class HomeFollowBinding extends ViewDataBinding {

    public final Button loginButton;
    public final LinearLayout logoutLayout;
    public final RecyclerView followList;

    protected HomeFollowBinding(Object bindingComponent, View root, int localFieldCount
            , Button loginButton
            , LinearLayout logoutLayout
            , RecyclerView followList) {
        super(bindingComponent, root, localFieldCount);
        this.loginButton = loginButton;
        this.logoutLayout = logoutLayout;
        this.followList = followList;
    }
}
