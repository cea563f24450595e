package jp.obririx.eam.link.binding;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import jp.obririx.eam.link.views.originals.UserProfileHeader;

/**
 * Holds the profile detail views: the header, facility name rows, last-played facility,
 * played-game list and achievement area. Each field is assigned once, in the constructor.
 */
public abstract class ProfileDetailBindingBase extends ViewDataBinding {
    @NonNull
    public final LinearLayout profileAchievementLayout;
    @NonNull
    public final LinearLayout profileAchievementListLayout;
    @NonNull
    public final TextView profileAchievementPoint;
    /**
     * Typed as UserProfileHeader, so the view with this id must be that class or the cast in the
     * subclass fails.
     */
    @NonNull
    public final UserProfileHeader profileDetailCustomView;
    /**
     * Despite its name this is a TextView, not a layout. The view behind it must be a TextView.
     */
    @NonNull
    public final TextView profileEaStatusErrorLayout;
    @NonNull
    public final LinearLayout profileFacilityListLayout;
    @NonNull
    public final LinearLayout profileFacilityNameBottomLayout;
    @NonNull
    public final TextView profileFacilityNameBottomText;
    @NonNull
    public final LinearLayout profileFacilityNameCenterLayout;
    @NonNull
    public final TextView profileFacilityNameCenterText;
    @NonNull
    public final TextView profileFacilityNameTopText;
    @NonNull
    public final TextView profileFacilityOpenRangeText;
    @NonNull
    public final TextView profileLastFacilityName;
    @NonNull
    public final LinearLayout profileLastPlayFacilityLayout;
    @NonNull
    public final HorizontalScrollView profilePlayedGameHorizontalScrollView;
    @NonNull
    public final LinearLayout profilePlayedGameLayout;
    @NonNull
    public final LinearLayout profilePlayedGameListLayout;

    /**
     * Eighteen views arrive by position. Most are LinearLayout or TextView, so a misordered call
     * compiles and binds the wrong views. The subclass's casts must follow this exact sequence.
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
        this.profileAchievementLayout = profileAchievementLayout;
        this.profileAchievementListLayout = profileAchievementListLayout;
        this.profileAchievementPoint = profileAchievementPoint;
        this.profileDetailCustomView = profileDetailCustomView;
        this.profileEaStatusErrorLayout = profileEaStatusErrorLayout;
        this.profileFacilityListLayout = profileFacilityListLayout;
        this.profileFacilityNameBottomLayout = profileFacilityNameBottomLayout;
        this.profileFacilityNameBottomText = profileFacilityNameBottomText;
        this.profileFacilityNameCenterLayout = profileFacilityNameCenterLayout;
        this.profileFacilityNameCenterText = profileFacilityNameCenterText;
        this.profileFacilityNameTopText = profileFacilityNameTopText;
        this.profileFacilityOpenRangeText = profileFacilityOpenRangeText;
        this.profileLastFacilityName = profileLastFacilityName;
        this.profileLastPlayFacilityLayout = profileLastPlayFacilityLayout;
        this.profilePlayedGameHorizontalScrollView = profilePlayedGameHorizontalScrollView;
        this.profilePlayedGameLayout = profilePlayedGameLayout;
        this.profilePlayedGameListLayout = profilePlayedGameListLayout;
    }
}
