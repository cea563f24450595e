/*
 * Holds a profile summary layout's views as non-null public fields. These cover the header icon
 * and layout, the content and footer layouts, the title, subtitle, value, label, detail, summary,
 * note and status texts, a badge with icon and text, and an action area with its text. A subclass
 * passes them once through the constructor, and the final fields cannot change after that.
 */
package jp.obririx.eam.link.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ProfileSummaryBindingBase extends ViewDataBinding {
    @NonNull
    public final ImageView headerIcon;
    @NonNull
    public final LinearLayout headerLayout;
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final TextView titleText;

    @NonNull
    public final LinearLayout footerLayout;
    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView valueText;

    @NonNull
    public final TextView labelText;

    @NonNull
    public final TextView detailText;

    @NonNull
    public final TextView summaryText;

    @NonNull
    public final TextView noteText;

    @NonNull
    public final TextView statusText;

    @NonNull
    public final ImageView badgeIcon;

    @NonNull
    public final RelativeLayout badgeLayout;

    @NonNull
    public final TextView badgeText;

    @NonNull
    public final RelativeLayout actionLayout;

    @NonNull
    public final TextView actionText;

    /**
     * Arguments must come in this exact order. Most are TextView, so two swapped texts would still
     * compile and show their content in the wrong place.
     */
    protected ProfileSummaryBindingBase(Object _bindingComponent, View _root, int _localFieldCount
            , ImageView headerIcon
            , LinearLayout headerLayout
            , LinearLayout contentLayout
            , TextView titleText
            , LinearLayout footerLayout
            , TextView subtitleText
            , TextView valueText
            , TextView labelText
            , TextView detailText
            , LinearLayout detailLayout
            , TextView summaryText
            , TextView noteText
            , TextView statusText
            , ImageView badgeIcon
            , RelativeLayout badgeLayout
            , TextView badgeText
            , RelativeLayout actionLayout
            , TextView actionText
    ) {
        // ViewDataBinding is initialised with the root and the local field count before any view
        // field is set.
        super(_bindingComponent, _root, _localFieldCount);
        this.headerIcon = headerIcon;
        this.headerLayout = headerLayout;
        this.contentLayout = contentLayout;
        this.titleText = titleText;
        this.footerLayout = footerLayout;
        this.subtitleText = subtitleText;
        this.valueText = valueText;
        this.labelText = labelText;
        this.detailText = detailText;
        this.summaryText = summaryText;
        this.noteText = noteText;
        this.statusText = statusText;
        // The badge and action areas are RelativeLayouts, unlike the header, content and footer,
        // which are LinearLayouts.
        this.badgeIcon = badgeIcon;
        this.badgeLayout = badgeLayout;
        this.badgeText = badgeText;
        this.actionLayout = actionLayout;
        this.actionText = actionText;
    }
}
