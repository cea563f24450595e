/*
 * Exposes the jubeat screen's error area, header logo and buttons, help, reload and subscription
 * buttons and view pager as non-null public fields. A subclass supplies them once at construction.
 */
package jp.obririx.eam.link.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

public abstract class FragmentJubeatBindingBase extends ViewDataBinding {
    @NonNull
    public final LinearLayout errorLayout;
    @NonNull
    public final TextView errorText;
    @NonNull
    public final Button aggregateButton;
    @NonNull
    public final ImageView logoImage;
    @NonNull
    public final Button profileButton;
    @NonNull
    public final Button scoreButton;
    @NonNull
    public final Button helpButton;
    @NonNull
    public final Button reloadButton;
    @NonNull
    public final Button subscriptionButton;
    @NonNull
    public final ViewPager viewPager;

    /**
     * The parameter order must match the subclass's argument list exactly. Several neighbouring
     * parameters share the Button type, so a swap would still compile and bind the wrong button.
     */
    protected FragmentJubeatBindingBase(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout fragmentJubeatErrorLayout
        , TextView fragmentJubeatErrorText
        , Button fragmentJubeatHeaderAggregate
        , LinearLayout fragmentJubeatHeaderLayout
        , ImageView fragmentJubeatHeaderLogoImage
        , Button fragmentJubeatHeaderProfile
        , Button fragmentJubeatHeaderScore
        , Button fragmentJubeatHelpButton
        , Button fragmentJubeatReloadButton
        , Button fragmentJubeatSubscriptionButton
        , ViewPager fragmentJubeatViewPager
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.errorLayout = fragmentJubeatErrorLayout;
        this.errorText = fragmentJubeatErrorText;
        // The header aggregate, profile and score buttons are stored under shorter names. For
        // example, aggregateButton holds the view passed for the header aggregate id.
        this.aggregateButton = fragmentJubeatHeaderAggregate;
        this.logoImage = fragmentJubeatHeaderLogoImage;
        this.profileButton = fragmentJubeatHeaderProfile;
        this.scoreButton = fragmentJubeatHeaderScore;
        this.helpButton = fragmentJubeatHelpButton;
        this.reloadButton = fragmentJubeatReloadButton;
        this.subscriptionButton = fragmentJubeatSubscriptionButton;
        this.viewPager = fragmentJubeatViewPager;
    }
}
