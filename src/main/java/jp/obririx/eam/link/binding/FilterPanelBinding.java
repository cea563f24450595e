/*
 * Abstract data-binding base exposing a filter panel's views, including four buttons, four
 * spinners, several text views and the layouts that contain them, as public final fields. A
 * concrete subclass finds the views in its layout and passes them to the constructor, which
 * initializes ViewDataBinding with the binding component, root and observed-field count before
 * storing each reference.
 */
package jp.obririx.eam.link.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class FilterPanelBinding extends ViewDataBinding {

    public final Button applyButton;
    public final LinearLayout filterLayout;
    public final Spinner sortSpinner;
    public final Spinner levelSpinner;
    public final TextView titleText;
    public final Button resetButton;
    public final Button searchButton;
    public final Button cancelButton;
    public final LinearLayout detailLayout;
    public final Spinner genreSpinner;
    public final Spinner difficultySpinner;
    public final TextView summaryText;
    public final LinearLayout optionsLayout;
    public final TextView emptyText;
    public final TextView countText;
    public final RelativeLayout leftPanel;
    public final RelativeLayout rightPanel;
    public final TextView footerText;
    public final TextView headerText;

    /**
     * Parameters are positional and many share a type, four Buttons, four Spinners and six
     * TextViews, so a caller that swaps two of the same type compiles but binds the wrong view;
     * the order the subclass passes must match this list.
     */
    protected FilterPanelBinding(Object bindingComponent, View root, int localFieldCount
            , Button applyButton
            , LinearLayout filterLayout
            , Spinner sortSpinner
            , Spinner levelSpinner
            , TextView titleText, Button resetButton
            , Button searchButton
            , Button cancelButton
            , LinearLayout detailLayout
            , Spinner genreSpinner
            , Spinner difficultySpinner
            , TextView summaryText
            , LinearLayout optionsLayout
            , TextView emptyText
            , TextView countText
            , RelativeLayout leftPanel
            , RelativeLayout rightPanel
            , TextView footerText
            , TextView headerText) {
        // The superclass receives localFieldCount, the number of observable local fields the
        // concrete binding watches.
        super(bindingComponent, root, localFieldCount);
        this.applyButton = applyButton;
        this.filterLayout = filterLayout;
        this.sortSpinner = sortSpinner;
        this.levelSpinner = levelSpinner;
        this.titleText = titleText;
        this.resetButton = resetButton;
        this.searchButton = searchButton;
        this.cancelButton = cancelButton;
        this.detailLayout = detailLayout;
        this.genreSpinner = genreSpinner;
        this.difficultySpinner = difficultySpinner;
        this.summaryText = summaryText;
        this.optionsLayout = optionsLayout;
        this.emptyText = emptyText;
        this.countText = countText;
        this.leftPanel = leftPanel;
        this.rightPanel = rightPanel;
        this.footerText = footerText;
        this.headerText = headerText;
    }
}
