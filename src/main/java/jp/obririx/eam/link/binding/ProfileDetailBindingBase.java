/*
 * Holds the profile detail screen's views as non-null public fields. These are the profile header,
 * the achievement list and point text, the facility list with its top, center and bottom name rows
 * and open range text, the last played facility and the horizontally scrolling played game strip.
 * A subclass supplies every view through the constructor, which sets up ViewDataBinding first and
 * then assigns each field once.
 */
package jp.obririx.eam.link.binding;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import jp.obririx.eam.link.views.originals.UserProfileHeader;

public abstract class ProfileDetailBindingBase extends ViewDataBinding {
    @NonNull
    public final LinearLayout achievementLayout;
    @NonNull
    public final LinearLayout achievementListLayout;
    @NonNull
    public final TextView achievementPointText;
    /**
     * Typed as the app's UserProfileHeader, so callers can reach its own methods without a cast.
     */
    @NonNull
    public final UserProfileHeader customView;
    /**
     * This field is a TextView, matching the cast the subclass uses for the same id, so text can
     * be set on it directly.
     */
    @NonNull
    public final TextView eaStatusErrorLayout;
    @NonNull
    public final LinearLayout facilityListLayout;
    @NonNull
    public final LinearLayout facilityNameBottomLayout;
    @NonNull
    public final TextView facilityNameBottomText;
    @NonNull
    public final LinearLayout facilityNameCenterLayout;
    @NonNull
    public final TextView facilityNameCenterText;
    @NonNull
    public final TextView facilityNameTopText;
    @NonNull
    public final TextView facilityOpenRangeText;
    @NonNull
    public final TextView lastFacilityName;
    @NonNull
    public final LinearLayout lastPlayFacilityLayout;
    @NonNull
    public final HorizontalScrollView playedGameScrollView;
    @NonNull
    public final LinearLayout playedGameLayout;
    @NonNull
    public final LinearLayout playedGameListLayout;

    /**
     * Eighteen view arguments in alphabetical id order. Many neighbours share LinearLayout or
     * TextView, so the order must match the subclass call exactly, for instance center layout then
     * center text, then top layout then top text.
     */
    protected ProfileDetailBindingBase(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout profileAchievementLayout
        , LinearLayout profileAchievementListLayout
        , TextView profileAchievementPoint
        , UserProfileHeader profileDetailCustomView
        , TextView profileEaStatusErrorLayout
        , LinearLayout profileFacilityListLayout
        , LinearLayout profileFacilityNameBottomLayout
        , TextView profileFacilityNameBottomText
        , LinearLayout profileFacilityNameCenterLayout
        , TextView profileFacilityNameCenterText
        , LinearLayout profileFacilityNameTopLayout
        , TextView profileFacilityNameTopText
        , TextView profileFacilityOpenRangeText
        , TextView profileLastFacilityName
        , LinearLayout profileLastPlayFacilityLayout
        , HorizontalScrollView profilePlayedGameHorizontalScrollView
        , LinearLayout profilePlayedGameLayout
        , LinearLayout profilePlayedGameListLayout
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.achievementLayout = profileAchievementLayout;
        this.achievementListLayout = profileAchievementListLayout;
        // achievementPointText holds the view passed for the achievement point id.
        this.achievementPointText = profileAchievementPoint;
        this.customView = profileDetailCustomView;
        this.eaStatusErrorLayout = profileEaStatusErrorLayout;
        this.facilityListLayout = profileFacilityListLayout;
        this.facilityNameBottomLayout = profileFacilityNameBottomLayout;
        this.facilityNameBottomText = profileFacilityNameBottomText;
        this.facilityNameCenterLayout = profileFacilityNameCenterLayout;
        this.facilityNameCenterText = profileFacilityNameCenterText;
        this.facilityNameTopText = profileFacilityNameTopText;
        this.facilityOpenRangeText = profileFacilityOpenRangeText;
        this.lastFacilityName = profileLastFacilityName;
        this.lastPlayFacilityLayout = profileLastPlayFacilityLayout;
        // The horizontal scroll view parameter is stored under the shorter name
        // playedGameScrollView.
        this.playedGameScrollView = profilePlayedGameHorizontalScrollView;
        this.playedGameLayout = profilePlayedGameLayout;
        this.playedGameListLayout = profilePlayedGameListLayout;
    }
}
