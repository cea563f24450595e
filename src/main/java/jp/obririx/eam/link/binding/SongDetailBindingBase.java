/*
 * Declares a song detail binding with thirteen views as public final fields. They include a title
 * text and four detail texts, a progress bar, a TableLayout, and previous, next and filter buttons
 * inside an ObservableScrollView. It also has two variable fields with abstract setters.
 * Subclasses supply the views through the constructor, which forwards its first three arguments to
 * ViewDataBinding, and they implement both setters. Unlike the views, the two variable fields are
 * protected and mutable.
 */
package jp.obririx.eam.link.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import jp.obririx.eam.link.blog.UserSettingViewModel;
import jp.obririx.eam.link.preferences.PreferencesFragment;
import jp.obririx.eam.link.views.widgets.ObservableScrollView;

public abstract class SongDetailBindingBase extends ViewDataBinding {
    /**
     * Each view argument is stored in the field of the same name, and subclasses must pass them in
     * this order.
     */
    protected SongDetailBindingBase(final Object o, final View view, final int n, final TextView titleText, final LinearLayout contentLayout, final View overlayView, final ProgressBar progressBar, final ObservableScrollView scrollView, final TableLayout tableLayout, final ImageButton prevButton, final ImageButton nextButton, final ImageButton filterButton, final TextView summaryText, final TextView detailText, final TextView countText, final TextView rateText) {
        super(o, view, n);
        this.titleText = titleText;
        this.contentLayout = contentLayout;
        this.overlayView = overlayView;
        this.progressBar = progressBar;
        this.scrollView = scrollView;
        this.tableLayout = tableLayout;
        this.prevButton = prevButton;
        this.nextButton = nextButton;
        this.filterButton = filterButton;
        this.summaryText = summaryText;
        this.detailText = detailText;
        this.countText = countText;
        this.rateText = rateText;
    }

    /**
     * Takes a PreferencesFragment, the same type as the songInfo field.
     */
    public abstract void setSongInfo(final PreferencesFragment p0);

    /**
     * Takes a UserSettingViewModel, the same type as the playerInfo field.
     */
    public abstract void setPlayerInfo(final UserSettingViewModel p0);

    /**
     * Both variable fields are null until a subclass assigns them; nothing in this class reads
     * them.
     */
    protected PreferencesFragment songInfo;
    protected UserSettingViewModel playerInfo;
    public final TextView titleText;
    public final LinearLayout contentLayout;
    public final View overlayView;
    public final ProgressBar progressBar;
    public final ObservableScrollView scrollView;
    public final TableLayout tableLayout;
    public final ImageButton prevButton;
    public final ImageButton nextButton;
    public final ImageButton filterButton;
    public final TextView summaryText;
    public final TextView detailText;
    public final TextView countText;
    public final TextView rateText;
}
