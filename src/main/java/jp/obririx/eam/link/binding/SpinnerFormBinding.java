/*
 * Holds references to twelve views of an inflated form layout for data binding. Its protected
 * constructor hands the binding component, root view and local field count to ViewDataBinding,
 * then stores each view in a public final field. Callers read these fields directly to wire up the
 * spinners, buttons and labels. Nothing here sets listeners or values.
 */
package jp.obririx.eam.link.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Base binding for a filter form: a difficulty range with two display buttons, a level range
 * and a profile toggle, each under its label.
 */
public abstract class SpinnerFormBinding extends ViewDataBinding {
    /**
     * Each view field is set once in the constructor and never reassigned, so a reference read
     * from it stays valid for the life of the binding.
     */
    @NonNull
    public final android.widget.LinearLayout formLayout;
    @NonNull
    public final android.widget.Button firstButton;
    @NonNull
    public final android.widget.Button secondButton;
    @NonNull
    public final android.widget.Spinner firstSpinner;
    @NonNull
    public final android.widget.Spinner secondSpinner;
    @NonNull
    public final android.widget.TextView firstLabel;
    @NonNull
    public final android.widget.LinearLayout innerLayout;
    @NonNull
    public final android.widget.Spinner thirdSpinner;
    @NonNull
    public final android.widget.Spinner fourthSpinner;
    @NonNull
    public final android.widget.TextView secondLabel;
    @NonNull
    public final android.widget.Button thirdButton;
    @NonNull
    public final android.widget.TextView thirdLabel;

    /**
     * Only a subclass can call this. It must pass every view non-null, as the fields are marked
     * NonNull. The three leading arguments go to ViewDataBinding unchanged.
     */
    protected SpinnerFormBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.LinearLayout formLayout
        , android.widget.Button firstButton
        , android.widget.Button secondButton
        , android.widget.Spinner firstSpinner
        , android.widget.Spinner secondSpinner
        , android.widget.TextView firstLabel
        , android.widget.LinearLayout innerLayout
        , android.widget.Spinner thirdSpinner
        , android.widget.Spinner fourthSpinner
        , android.widget.TextView secondLabel
        , android.widget.Button thirdButton
        , android.widget.TextView thirdLabel
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.formLayout = formLayout;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.firstSpinner = firstSpinner;
        this.secondSpinner = secondSpinner;
        this.firstLabel = firstLabel;
        this.innerLayout = innerLayout;
        this.thirdSpinner = thirdSpinner;
        this.fourthSpinner = fourthSpinner;
        this.secondLabel = secondLabel;
        this.thirdButton = thirdButton;
        this.thirdLabel = thirdLabel;
    }
}
