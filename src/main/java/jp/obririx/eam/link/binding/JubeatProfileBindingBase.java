/*
 * Gives the player profile screen typed, non-null references to twenty views, so callers set text,
 * images and visibility through fields. The protected constructor passes the component, root and
 * field count on to ViewDataBinding and then stores each view it receives. It neither finds views
 * nor binds data; a subclass locates the views and callers fill them.
 */
package jp.obririx.eam.link.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Base binding for the player profile: emblems, title, name and id, jubility, counts, last
 * play and the two links, with an empty-state layout.
 */
public abstract class JubeatProfileBindingBase extends ViewDataBinding {
    @NonNull
    public final android.widget.LinearLayout bottomLayout;
    @NonNull
    public final android.widget.ImageView emblemImage1;
    @NonNull
    public final android.widget.ImageView emblemImage2;
    /**
     * The five emblem images are separate fields numbered 1 to 5 with no array behind them, so
     * code that handles all of them has to name each one.
     */
    @NonNull
    public final android.widget.ImageView emblemImage3;
    @NonNull
    public final android.widget.ImageView emblemImage4;
    @NonNull
    public final android.widget.ImageView emblemImage5;
    /**
     * emptyLayout is a separate container from topLayout and bottomLayout; nothing here changes
     * the visibility of any of them, so switching between the profile and the empty state is left
     * to the caller.
     */
    @NonNull
    public final android.widget.LinearLayout emptyLayout;
    @NonNull
    public final android.widget.TextView excCountText;
    @NonNull
    public final android.widget.TextView fcCountText;
    @NonNull
    public final android.widget.TextView jubilityLargeText;
    @NonNull
    public final android.widget.TextView jubilitySmallText;
    @NonNull
    public final android.widget.TextView lastPlayDateText;
    @NonNull
    public final android.widget.TextView lastPlayFacilityText;
    @NonNull
    public final android.widget.TextView officialWebsiteText;
    @NonNull
    public final android.widget.TextView playCountText;
    @NonNull
    public final android.widget.TextView playerIdText;
    @NonNull
    public final android.widget.TextView playerNameText;
    @NonNull
    public final android.widget.TextView playerTitleText;
    @NonNull
    public final android.widget.TextView shareText;
    @NonNull
    public final android.widget.LinearLayout topLayout;

    /**
     * Twenty positional arguments in alphabetical name order, twelve of them TextViews, so two
     * swapped TextView arguments still compile and only show up as text in the wrong place; any
     * reordering must be mirrored in every subclass call.
     */
    protected JubeatProfileBindingBase(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.LinearLayout bottomLayout
        , android.widget.ImageView emblemImage1
        , android.widget.ImageView emblemImage2
        , android.widget.ImageView emblemImage3
        , android.widget.ImageView emblemImage4
        , android.widget.ImageView emblemImage5
        , android.widget.LinearLayout emptyLayout
        , android.widget.TextView excCountText
        , android.widget.TextView fcCountText
        , android.widget.TextView jubilityLargeText
        , android.widget.TextView jubilitySmallText
        , android.widget.TextView lastPlayDateText
        , android.widget.TextView lastPlayFacilityText
        , android.widget.TextView officialWebsiteText
        , android.widget.TextView playCountText
        , android.widget.TextView playerIdText
        , android.widget.TextView playerNameText
        , android.widget.TextView playerTitleText
        , android.widget.TextView shareText
        , android.widget.LinearLayout topLayout
    ) {
        // The field count goes unchanged to ViewDataBinding, which sizes its table of observed
        // fields from it; the views are stored only after super returns.
        super(_bindingComponent, _root, _localFieldCount);
        this.bottomLayout = bottomLayout;
        this.emblemImage1 = emblemImage1;
        this.emblemImage2 = emblemImage2;
        this.emblemImage3 = emblemImage3;
        this.emblemImage4 = emblemImage4;
        this.emblemImage5 = emblemImage5;
        this.emptyLayout = emptyLayout;
        this.excCountText = excCountText;
        this.fcCountText = fcCountText;
        this.jubilityLargeText = jubilityLargeText;
        this.jubilitySmallText = jubilitySmallText;
        this.lastPlayDateText = lastPlayDateText;
        this.lastPlayFacilityText = lastPlayFacilityText;
        this.officialWebsiteText = officialWebsiteText;
        this.playCountText = playCountText;
        this.playerIdText = playerIdText;
        this.playerNameText = playerNameText;
        this.playerTitleText = playerTitleText;
        this.shareText = shareText;
        this.topLayout = topLayout;
    }
}
