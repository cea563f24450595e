/*
 * Exposes the views of a profile share layout as public final fields. These are a player block
 * with title, name and id; jubility shown as a large and a small text; three counters, each a
 * layout with its text; four header badges, each a frame with its image; five emblem images; an
 * edit button; and a pager. A subclass supplies the views, and the constructor forwards the
 * binding component, root and local field count to ViewDataBinding before storing them.
 */
package jp.obririx.eam.link.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

public abstract class JubeatProfileShareBinding extends ViewDataBinding {
    /**
     * editButton is typed as a TextView, so only TextView methods are available on it without a
     * cast.
     */
    @NonNull
    public final TextView editButton;

    /**
     * The five emblem images are numbered 01 to 05 and are passed and stored in that order.
     */
    @NonNull
    public final ImageView emblemImage01;

    @NonNull
    public final ImageView emblemImage02;

    @NonNull
    public final ImageView emblemImage03;

    @NonNull
    public final ImageView emblemImage04;

    @NonNull
    public final ImageView emblemImage05;

    @NonNull
    public final LinearLayout excCountLayout;

    @NonNull
    public final TextView excCountText;

    @NonNull
    public final LinearLayout fcCountLayout;

    @NonNull
    public final TextView fcCountText;

    @NonNull
    public final ImageView headerAverageImage;

    @NonNull
    public final FrameLayout headerAverageLayout;

    @NonNull
    public final ImageView headerBestImage;

    @NonNull
    public final FrameLayout headerBestLayout;

    @NonNull
    public final ImageView clearMarkImage;

    @NonNull
    public final FrameLayout clearMarkLayout;

    @NonNull
    public final ImageView ratingImage;

    @NonNull
    public final FrameLayout ratingLayout;

    /**
     * jubilityLarge and jubilitySmall are two separate text views, and in the constructor a layout
     * argument sits between them.
     */
    @NonNull
    public final TextView jubilityLarge;

    @NonNull
    public final TextView jubilitySmall;

    @NonNull
    public final LinearLayout playCountLayout;

    @NonNull
    public final TextView playCountText;

    @NonNull
    public final TextView playerId;

    @NonNull
    public final TextView playerName;

    @NonNull
    public final TextView playerTitle;

    @NonNull
    public final ViewPager viewPager;

    /**
     * Thirty views arrive by position. The image comes before the layout in each header pair, but
     * the layout comes before the text in each counter pair. Since many neighbours share a type, a
     * swap would still compile, so subclasses must keep exactly this order.
     */
    protected JubeatProfileShareBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView editButton, ImageView emblemImage01
        , ImageView emblemImage02, ImageView emblemImage03
        , ImageView emblemImage04, ImageView emblemImage05
        , FrameLayout emblemLayout, LinearLayout excCountLayout
        , TextView excCountText, LinearLayout fcCountLayout
        , TextView fcCountText, ImageView headerAverageImage
        , FrameLayout headerAverageLayout, ImageView headerBestImage
        , FrameLayout headerBestLayout, ImageView clearMarkImage
        , FrameLayout clearMarkLayout, LinearLayout headerLayout
        , ImageView ratingImage, FrameLayout ratingLayout
        , TextView jubilityLarge, LinearLayout jubilityLayout
        , TextView jubilitySmall, LinearLayout playCountLayout
        , TextView playCountText, TextView playerId
        , RelativeLayout playerInfoLayout, TextView playerName
        , TextView playerTitle, ViewPager viewPager
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.editButton = editButton;
        this.emblemImage01 = emblemImage01;
        this.emblemImage02 = emblemImage02;
        this.emblemImage03 = emblemImage03;
        this.emblemImage04 = emblemImage04;
        this.emblemImage05 = emblemImage05;
        this.excCountLayout = excCountLayout;
        this.excCountText = excCountText;
        this.fcCountLayout = fcCountLayout;
        this.fcCountText = fcCountText;
        this.headerAverageImage = headerAverageImage;
        this.headerAverageLayout = headerAverageLayout;
        this.headerBestImage = headerBestImage;
        this.headerBestLayout = headerBestLayout;
        this.clearMarkImage = clearMarkImage;
        this.clearMarkLayout = clearMarkLayout;
        this.ratingImage = ratingImage;
        this.ratingLayout = ratingLayout;
        this.jubilityLarge = jubilityLarge;
        this.jubilitySmall = jubilitySmall;
        this.playCountLayout = playCountLayout;
        this.playCountText = playCountText;
        this.playerId = playerId;
        this.playerName = playerName;
        this.playerTitle = playerTitle;
        this.viewPager = viewPager;
    }
}
