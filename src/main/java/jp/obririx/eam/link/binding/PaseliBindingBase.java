/*
 * Declares the points screen binding. It has six ImageButtons as public final fields, a mutable
 * entity field, and an abstract setEntity that subclasses implement. The constructor forwards its
 * first three arguments to ViewDataBinding and stores the six buttons: about, charge and faq, and
 * point about, exchange and faq.
 */
package jp.obririx.eam.link.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import jp.obririx.eam.link.entities.PaseliEntity;

public abstract class PaseliBindingBase extends ViewDataBinding {
    /**
     * The argument order must match the subclass call, which passes slots 9, 4, 7, 6, 8, 10, 12,
     * 11, 5, 3, 15, 13 and 14 in that order.
     */
    protected PaseliBindingBase(final Object o, final View view, final int n, final ImageButton aboutButton, final ImageView imageView, final LinearLayout linearLayout, final ImageButton chargeButton, final ImageButton faqButton, final ImageView imageView2, final LinearLayout linearLayout2, final LinearLayout linearLayout3, final LinearLayout linearLayout4, final ImageView imageView3, final ImageButton pointAboutButton, final ImageButton pointExchangeButton, final ImageButton pointFaqButton) {
        super(o, view, n);
        this.aboutButton = aboutButton;
        this.chargeButton = chargeButton;
        this.faqButton = faqButton;
        this.pointAboutButton = pointAboutButton;
        this.pointExchangeButton = pointExchangeButton;
        this.pointFaqButton = pointFaqButton;
    }

    /**
     * PaseliBinding implements this by storing the entity, setting a dirty bit and requesting a
     * rebind, so that executeBindings redraws the two point texts.
     */
    public abstract void setEntity(final PaseliEntity p0);

    /**
     * Protected and not final, because setEntity writes it and executeBindings reads it during a
     * rebind. It is null until an entity is set.
     */
    protected PaseliEntity entity;
    public final ImageButton aboutButton;
    public final ImageButton chargeButton;
    public final ImageButton faqButton;
    public final ImageButton pointAboutButton;
    public final ImageButton pointExchangeButton;
    public final ImageButton pointFaqButton;
}
