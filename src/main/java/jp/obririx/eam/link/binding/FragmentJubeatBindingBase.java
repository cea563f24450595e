package jp.obririx.eam.link.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

/**
 * Holds the jubeat screen's header buttons, view pager, error area and action buttons. Each field
 * is assigned once, in the constructor.
 */
public abstract class FragmentJubeatBindingBase extends ViewDataBinding {
    @NonNull
    public final LinearLayout fragmentJubeatErrorLayout;
    @NonNull
    public final TextView fragmentJubeatErrorText;
    @NonNull
    public final Button fragmentJubeatHeaderAggregate;
    @NonNull
    public final ImageView fragmentJubeatHeaderLogoImage;
    @NonNull
    public final Button fragmentJubeatHeaderProfile;
    @NonNull
    public final Button fragmentJubeatHeaderScore;
    @NonNull
    public final Button fragmentJubeatHelpButton;
    @NonNull
    public final Button fragmentJubeatReloadButton;
    @NonNull
    public final Button fragmentJubeatSubscriptionButton;
    @NonNull
    public final ViewPager fragmentJubeatViewPager;

    /**
     * Six parameters are Buttons, so the subclass must pass them in exactly this order. A swap
     * compiles and silently attaches the wrong view to a field, such as the reload button to the
     * help field.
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
        this.fragmentJubeatErrorLayout = fragmentJubeatErrorLayout;
        this.fragmentJubeatErrorText = fragmentJubeatErrorText;
        this.fragmentJubeatHeaderAggregate = fragmentJubeatHeaderAggregate;
        this.fragmentJubeatHeaderLogoImage = fragmentJubeatHeaderLogoImage;
        this.fragmentJubeatHeaderProfile = fragmentJubeatHeaderProfile;
        this.fragmentJubeatHeaderScore = fragmentJubeatHeaderScore;
        this.fragmentJubeatHelpButton = fragmentJubeatHelpButton;
        this.fragmentJubeatReloadButton = fragmentJubeatReloadButton;
        this.fragmentJubeatSubscriptionButton = fragmentJubeatSubscriptionButton;
        this.fragmentJubeatViewPager = fragmentJubeatViewPager;
    }
}
