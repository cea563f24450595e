/*
 * Works out which ViewDataBinding subclass to build for a view inflated from one of this app's
 * layouts, for the androidx data binding library. A static SparseIntArray gives each of 115 layout
 * resource ids a code from 1 to 115. getDataBinder looks up that code, requires the view to carry
 * a tag, and passes the code to one of three create methods, chosen by ranges of fifty. Each
 * create method checks that the tag matches the root tag string its layout must carry, then builds
 * the binding, and throws if the tag does not match. getLayoutId goes the other way, from a tag to
 * a layout id, by reflection on R.layout. collectDependencies adds the library's base adapters
 * mapper, and the code table and the switch cases must stay in step.
 */
package jp.obririx.eam.link;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

import jp.obririx.eam.link.binding.AchievementAddProfileBinding;
import jp.obririx.eam.link.binding.AchievementDetailBinding;
import jp.obririx.eam.link.binding.AchievementDetailBindingImpl;
import jp.obririx.eam.link.binding.AchievementHistoryBinding;
import jp.obririx.eam.link.binding.AchievementListBinding;
import jp.obririx.eam.link.binding.ContactBinding;
import jp.obririx.eam.link.binding.ContactCategoryListBinding;
import jp.obririx.eam.link.binding.ContactConfirmBinding;
import jp.obririx.eam.link.binding.ContactResultBinding;
import jp.obririx.eam.link.binding.DetailImageBindingImpl;
import jp.obririx.eam.link.binding.DownloadFragmentBinding;
import jp.obririx.eam.link.binding.FacilitySelectBinding;
import jp.obririx.eam.link.binding.FollowListEditBindingImpl;
import jp.obririx.eam.link.binding.FollowListUpdateBindingImpl;
import jp.obririx.eam.link.binding.FragmentAchievementBindingImpl;
import jp.obririx.eam.link.binding.FragmentFacilityEditBinding;
import jp.obririx.eam.link.binding.FragmentFollowSelectBinding;
import jp.obririx.eam.link.binding.FragmentHomeBindingImpl;
import jp.obririx.eam.link.binding.FragmentJubeatBinding;
import jp.obririx.eam.link.binding.FragmentJubeatProfileBinding2;
import jp.obririx.eam.link.binding.FragmentJubeatProfileShareBindingImpl;
import jp.obririx.eam.link.binding.FragmentJubeatSortSelectBinding;
import jp.obririx.eam.link.binding.FragmentNgWordBinding;
import jp.obririx.eam.link.binding.FragmentNotifyConfirmBindingImpl;
import jp.obririx.eam.link.binding.FragmentPhotoFrameBinding;
import jp.obririx.eam.link.binding.FragmentPlayShareBinding;
import jp.obririx.eam.link.binding.FragmentPreferencesBinding;
import jp.obririx.eam.link.binding.FragmentProfileBinding;
import jp.obririx.eam.link.binding.FragmentSdvxAggregateBinding;
import jp.obririx.eam.link.binding.FragmentSdvxAggregateBindingImpl;
import jp.obririx.eam.link.binding.FragmentSdvxProfileShareBinding;
import jp.obririx.eam.link.binding.FragmentSdvxScoreBindingImpl;
import jp.obririx.eam.link.binding.FragmentSdvxShareFilterBinding;
import jp.obririx.eam.link.binding.FragmentSdvxSortSelectBinding;
import jp.obririx.eam.link.binding.FragmentStampBinding;
import jp.obririx.eam.link.binding.FragmentStampDetailBinding;
import jp.obririx.eam.link.binding.FragmentVoteConfirmBinding;
import jp.obririx.eam.link.binding.HomeFollowBindingImpl;
import jp.obririx.eam.link.binding.HomeFragmentBindingImpl;
import jp.obririx.eam.link.binding.JubeatAggregateAverageBinding;
import jp.obririx.eam.link.binding.JubeatAggregateBarChartBinding;
import jp.obririx.eam.link.binding.JubeatAggregateBinding;
import jp.obririx.eam.link.binding.JubeatAggregatePieChartBinding;
import jp.obririx.eam.link.binding.JubeatAggregateRankingFragmentBinding;
import jp.obririx.eam.link.binding.JubeatFilterSelectFragmentBinding;
import jp.obririx.eam.link.binding.JubeatProfileShareBarChartBindingImpl;
import jp.obririx.eam.link.binding.JubeatProfileShareBindingImpl;
import jp.obririx.eam.link.binding.JubeatProfileShareFilterBinding;
import jp.obririx.eam.link.binding.JubeatProfileSharePreviewBinding;
import jp.obririx.eam.link.binding.JubeatProfileShareRankingBinding;
import jp.obririx.eam.link.binding.JubeatScoreBinding;
import jp.obririx.eam.link.binding.JubeatScoreDetailBinding;
import jp.obririx.eam.link.binding.JubilityFragmentBinding;
import jp.obririx.eam.link.binding.JubilityListBindingImpl;
import jp.obririx.eam.link.binding.ListBindingImpl;
import jp.obririx.eam.link.binding.LoginBinding;
import jp.obririx.eam.link.binding.MainBindingImpl;
import jp.obririx.eam.link.binding.MaintenanceBindingImpl;
import jp.obririx.eam.link.binding.MenuItemsBinding;
import jp.obririx.eam.link.binding.NotificationFragmentBindingImpl;
import jp.obririx.eam.link.binding.NotificationListBindingImpl;
import jp.obririx.eam.link.binding.NotifyDivisionListBinding;
import jp.obririx.eam.link.binding.NotifyFragmentBinding;
import jp.obririx.eam.link.binding.OverCapacityBinding;
import jp.obririx.eam.link.binding.PaseliBinding;
import jp.obririx.eam.link.binding.PaseliMaintenanceBinding;
import jp.obririx.eam.link.binding.PhotoFrameDetailBinding;
import jp.obririx.eam.link.binding.PhotoFrameDetailBindingImpl;
import jp.obririx.eam.link.binding.PhotoFrameResultBindingImpl;
import jp.obririx.eam.link.binding.PhotoFrameThumbnailBinding;
import jp.obririx.eam.link.binding.PlayShareDetailBindingImpl;
import jp.obririx.eam.link.binding.PopupProgressBinding;
import jp.obririx.eam.link.binding.PopupWindowMenuBinding2;
import jp.obririx.eam.link.binding.PopupWindowStampBindingImpl;
import jp.obririx.eam.link.binding.PostBindingImpl;
import jp.obririx.eam.link.binding.PostDetailBinding;
import jp.obririx.eam.link.binding.PostPhotoCropBinding;
import jp.obririx.eam.link.binding.PostPhotoSelectBinding;
import jp.obririx.eam.link.binding.ProfileBackgroundBinding;
import jp.obririx.eam.link.binding.ProfileDetailBinding;
import jp.obririx.eam.link.binding.ProfileFragmentBinding;
import jp.obririx.eam.link.binding.ProfileItemBinding;
import jp.obririx.eam.link.binding.ProfileMindEditBindingImpl;
import jp.obririx.eam.link.binding.ProfileSharePreviewBinding;
import jp.obririx.eam.link.binding.RankingFragmentBindingImpl;
import jp.obririx.eam.link.binding.RecyclerFragmentBinding2;
import jp.obririx.eam.link.binding.RecyclerListBindingImpl;
import jp.obririx.eam.link.binding.RecyclerListBinding3;
import jp.obririx.eam.link.binding.RecyclerOnlyBindingImpl;
import jp.obririx.eam.link.binding.ReviewDialogBinding;
import jp.obririx.eam.link.binding.ScoreFilterBinding;
import jp.obririx.eam.link.binding.ScorePieChartLegendBinding;
import jp.obririx.eam.link.binding.SdvxAggregateBarChartBinding;
import jp.obririx.eam.link.binding.SdvxAggregatePieChartBinding;
import jp.obririx.eam.link.binding.SdvxAggregateRankingBinding;
import jp.obririx.eam.link.binding.SdvxFilterSelectBinding;
import jp.obririx.eam.link.binding.SdvxFragmentBinding;
import jp.obririx.eam.link.binding.SdvxProfileBinding;
import jp.obririx.eam.link.binding.SdvxProfileShareBarChartBindingImpl;
import jp.obririx.eam.link.binding.SdvxProfileShareBestBinding;
import jp.obririx.eam.link.binding.SdvxProfileSharePieBindingImpl;
import jp.obririx.eam.link.binding.SdvxScoreDetailBinding;
import jp.obririx.eam.link.binding.SearchBinding;
import jp.obririx.eam.link.binding.SearchResultFragmentBinding;
import jp.obririx.eam.link.binding.SplashBindingImpl;
import jp.obririx.eam.link.binding.StampDetailListBindingImpl;
import jp.obririx.eam.link.binding.StampHistoryListBinding;
import jp.obririx.eam.link.binding.TimelineHeaderBinding;
import jp.obririx.eam.link.binding.TimelineShareBindingImpl;
import jp.obririx.eam.link.binding.UpgradeLinkBinding;
import jp.obririx.eam.link.binding.VoteEditBinding;
import jp.obririx.eam.link.binding.VoteItemEditBindingImpl;
import jp.obririx.eam.link.binding.VoteLimitSelectFragmentBinding;
import jp.obririx.eam.link.binding.WebViewBinding;

/**
 * A DataBinderMapper for this app's layouts. Callers ask it for a binding by layout id, or for a
 * layout id by root tag. All its state is the static table below, which is filled once when the
 * class loads and only read afterwards, so one instance behaves the same as any other.
 */
public class AppDataBinderMapper extends DataBinderMapper {
    /**
     * Maps a layout resource id to a small code from 1 to 115. SparseIntArray.get returns 0 for a
     * key it does not hold, so codes start at 1 and 0 means "not one of this mapper's layouts".
     * getDataBinder and getLayoutId both test for a code greater than 0 for that reason. The
     * initial capacity of 115 equals the number of entries put below, so filling the table does
     * not need to grow it.
     */
    private static final SparseIntArray layoutIdToCode = new SparseIntArray(115);

    static {
        // The codes run from 1 to 115 without gaps, in the order of the layout names. Each code
        // has exactly one case in the create methods: 1 to 50 in the first method, 51 to 100 in
        // the second, and 101 to 115 in the third. A layout added here also needs a case in the
        // method for its range. A code with no case makes that method fall to its default branch
        // and return null. A code above 150 would also get null: for example, code 151 gives (151
        // - 1) / 50 = 3, which no case in getDataBinder handles.
        layoutIdToCode.put(R.layout.activity_main, 1);
        layoutIdToCode.put(R.layout.fragment_achievement, 2);
        layoutIdToCode.put(R.layout.fragment_achievement_add, 3);
        layoutIdToCode.put(R.layout.fragment_achievement_detail, 4);
        layoutIdToCode.put(R.layout.fragment_contact, 5);
        layoutIdToCode.put(R.layout.fragment_contact_category_list, 6);
        layoutIdToCode.put(R.layout.fragment_contact_confirm, 7);
        layoutIdToCode.put(R.layout.fragment_contact_result, 8);
        layoutIdToCode.put(R.layout.fragment_download, 9);
        layoutIdToCode.put(R.layout.fragment_facility_edit, 10);
        layoutIdToCode.put(R.layout.fragment_facility_select, 11);
        layoutIdToCode.put(R.layout.fragment_follow_list_edit, 12);
        layoutIdToCode.put(R.layout.fragment_follow_list_select, 13);
        layoutIdToCode.put(R.layout.fragment_follow_list_update, 14);
        // Code 15 is fragment_home and code 17 is fragment_home_tag. The create method builds
        // HomeFragmentBindingImpl for 15 and FragmentHomeBindingImpl for 17. In this table the
        // binding class names do not track the layout names, so the switch case, not the name,
        // shows which class a layout gets.
        layoutIdToCode.put(R.layout.fragment_home, 15);
        layoutIdToCode.put(R.layout.fragment_home_follow, 16);
        layoutIdToCode.put(R.layout.fragment_home_tag, 17);
        layoutIdToCode.put(R.layout.fragment_jubeat, 18);
        layoutIdToCode.put(R.layout.fragment_jubeat_aggregate, 19);
        layoutIdToCode.put(R.layout.fragment_jubeat_aggregate_average, 20);
        layoutIdToCode.put(R.layout.fragment_jubeat_aggregate_bar_chart, 21);
        layoutIdToCode.put(R.layout.fragment_jubeat_aggregate_pie_chart, 22);
        layoutIdToCode.put(R.layout.fragment_jubeat_aggregate_ranking, 23);
        layoutIdToCode.put(R.layout.fragment_jubeat_jubility, 24);
        layoutIdToCode.put(R.layout.fragment_jubeat_jubility_list, 25);
        layoutIdToCode.put(R.layout.fragment_jubeat_profile, 26);
        layoutIdToCode.put(R.layout.fragment_jubeat_profile_share, 27);
        layoutIdToCode.put(R.layout.fragment_jubeat_profile_share_bar_chart, 28);
        layoutIdToCode.put(R.layout.fragment_jubeat_profile_share_filter, 29);
        layoutIdToCode.put(R.layout.fragment_jubeat_profile_share_pie_chart, 30);
        layoutIdToCode.put(R.layout.fragment_jubeat_profile_share_preview, 31);
        layoutIdToCode.put(R.layout.fragment_jubeat_profile_share_ranking, 32);
        layoutIdToCode.put(R.layout.fragment_jubeat_score, 33);
        layoutIdToCode.put(R.layout.fragment_jubeat_score_detail, 34);
        layoutIdToCode.put(R.layout.fragment_jubeat_score_filter_select, 35);
        layoutIdToCode.put(R.layout.fragment_jubeat_score_sort_select, 36);
        layoutIdToCode.put(R.layout.fragment_login, 37);
        layoutIdToCode.put(R.layout.fragment_maintenance, 38);
        layoutIdToCode.put(R.layout.fragment_ng_word_error, 39);
        layoutIdToCode.put(R.layout.fragment_notification, 40);
        layoutIdToCode.put(R.layout.fragment_notification_list, 41);
        layoutIdToCode.put(R.layout.fragment_notify, 42);
        layoutIdToCode.put(R.layout.fragment_notify_confirm, 43);
        layoutIdToCode.put(R.layout.fragment_notify_division_list, 44);
        layoutIdToCode.put(R.layout.fragment_over_capacity, 45);
        layoutIdToCode.put(R.layout.fragment_paseli, 46);
        layoutIdToCode.put(R.layout.fragment_paseli_maintenance, 47);
        layoutIdToCode.put(R.layout.fragment_photo_frame, 48);
        layoutIdToCode.put(R.layout.fragment_photo_frame_camera, 49);
        layoutIdToCode.put(R.layout.fragment_photo_frame_detail, 50);
        layoutIdToCode.put(R.layout.fragment_photo_frame_result, 51);
        layoutIdToCode.put(R.layout.fragment_play_share, 52);
        layoutIdToCode.put(R.layout.fragment_play_share_detail, 53);
        layoutIdToCode.put(R.layout.fragment_post, 54);
        layoutIdToCode.put(R.layout.fragment_post_detail, 55);
        layoutIdToCode.put(R.layout.fragment_post_detail_image, 56);
        layoutIdToCode.put(R.layout.fragment_post_photo_crop, 57);
        layoutIdToCode.put(R.layout.fragment_post_photo_select, 58);
        layoutIdToCode.put(R.layout.fragment_preferences, 59);
        layoutIdToCode.put(R.layout.fragment_profile, 60);
        layoutIdToCode.put(R.layout.fragment_profile_background_select, 61);
        layoutIdToCode.put(R.layout.fragment_profile_detail, 62);
        layoutIdToCode.put(R.layout.fragment_profile_list, 63);
        // Code 64 (fragment_profile_mind_edit) and code 97 (fragment_user_list) both build
        // RecyclerOnlyBindingImpl. A change to that class affects both layouts.
        // header_profile_mind_edit, code 102, is a separate layout with its own binding class.
        layoutIdToCode.put(R.layout.fragment_profile_mind_edit, 64);
        layoutIdToCode.put(R.layout.fragment_profile_photo_select, 65);
        layoutIdToCode.put(R.layout.fragment_ranking, 66);
        layoutIdToCode.put(R.layout.fragment_ranking_list, 67);
        layoutIdToCode.put(R.layout.fragment_review, 68);
        layoutIdToCode.put(R.layout.fragment_sdvx, 69);
        // Codes 70 to 73 cover the sdvx aggregate layouts. The class each one builds differs from
        // what its name suggests: code 70 builds SdvxAggregatePieChartBinding, 71 builds
        // FragmentSdvxAggregateBindingImpl, and 73 builds FragmentSdvxAggregateBinding. Check the
        // matching case before changing one of these classes.
        layoutIdToCode.put(R.layout.fragment_sdvx_aggregate, 70);
        layoutIdToCode.put(R.layout.fragment_sdvx_aggregate_average, 71);
        layoutIdToCode.put(R.layout.fragment_sdvx_aggregate_bar_chart, 72);
        layoutIdToCode.put(R.layout.fragment_sdvx_aggregate_pie_chart, 73);
        layoutIdToCode.put(R.layout.fragment_sdvx_aggregate_ranking, 74);
        layoutIdToCode.put(R.layout.fragment_sdvx_profile, 75);
        layoutIdToCode.put(R.layout.fragment_sdvx_profile_share, 76);
        layoutIdToCode.put(R.layout.fragment_sdvx_profile_share_bar_chart, 77);
        layoutIdToCode.put(R.layout.fragment_sdvx_profile_share_filter, 78);
        layoutIdToCode.put(R.layout.fragment_sdvx_profile_share_pie_chart, 79);
        layoutIdToCode.put(R.layout.fragment_sdvx_profile_share_preview, 80);
        layoutIdToCode.put(R.layout.fragment_sdvx_profile_share_ranking, 81);
        layoutIdToCode.put(R.layout.fragment_sdvx_score, 82);
        layoutIdToCode.put(R.layout.fragment_sdvx_score_detail, 83);
        layoutIdToCode.put(R.layout.fragment_sdvx_score_filter_select, 84);
        layoutIdToCode.put(R.layout.fragment_sdvx_score_sort_select, 85);
        layoutIdToCode.put(R.layout.fragment_search, 86);
        layoutIdToCode.put(R.layout.fragment_search_result, 87);
        layoutIdToCode.put(R.layout.fragment_select_tag, 88);
        layoutIdToCode.put(R.layout.fragment_splash, 89);
        layoutIdToCode.put(R.layout.fragment_stamp, 90);
        layoutIdToCode.put(R.layout.fragment_stamp_detail, 91);
        layoutIdToCode.put(R.layout.fragment_stamp_detail_list, 92);
        layoutIdToCode.put(R.layout.fragment_stamp_history_list, 93);
        layoutIdToCode.put(R.layout.fragment_timeline, 94);
        layoutIdToCode.put(R.layout.fragment_timeline_share, 95);
        layoutIdToCode.put(R.layout.fragment_upgrade, 96);
        layoutIdToCode.put(R.layout.fragment_user_list, 97);
        layoutIdToCode.put(R.layout.fragment_vote_confirm, 98);
        layoutIdToCode.put(R.layout.fragment_vote_edit, 99);
        layoutIdToCode.put(R.layout.fragment_vote_limit_select, 100);
        layoutIdToCode.put(R.layout.fragment_web_view, 101);
        layoutIdToCode.put(R.layout.header_profile_mind_edit, 102);
        layoutIdToCode.put(R.layout.popup_window_menu, 103);
        layoutIdToCode.put(R.layout.popup_window_progress, 104);
        layoutIdToCode.put(R.layout.popup_window_stamp, 105);
        layoutIdToCode.put(R.layout.view_menu_popup_window_item, 106);
        layoutIdToCode.put(R.layout.view_row_achievement_detail, 107);
        layoutIdToCode.put(R.layout.view_row_achievement_detail_thumbnail, 108);
        layoutIdToCode.put(R.layout.view_row_achievement_history, 109);
        layoutIdToCode.put(R.layout.view_row_photo_frame, 110);
        layoutIdToCode.put(R.layout.view_row_photo_frame_thumbnail, 111);
        layoutIdToCode.put(R.layout.view_row_profile_item, 112);
        layoutIdToCode.put(R.layout.view_row_score_aggregate_pie_chart, 113);
        layoutIdToCode.put(R.layout.view_row_score_filter_select, 114);
        // Code 115 is the largest code, so it is the top of the third range and the last case in
        // createBindings101To115. The next layout added would take code 116 and still fall in that
        // third method's range.
        layoutIdToCode.put(R.layout.view_vote_item, 115);
    }

    /**
     * Builds the binding for codes 1 to 50. Each case checks the view's tag against its layout's
     * expected root tag, "layout/" + layout name + "_0". On a match it calls the binding
     * constructor with the component and view it was given. On any other value it throws
     * IllegalArgumentException, and the message includes the tag it received. The literal comes
     * first in each equals call, so a tag that is not a String simply fails the comparison and
     * leads to the exception. getDataBinder never passes null as the tag.
     */
    private ViewDataBinding createBindings1To50(DataBindingComponent component, View view, int i, Object tag) {
        // The code here always comes from layoutIdToCode. The cases list codes 1 to 50 in the same
        // order as the table, so the layout name in each case matches the table entry with the
        // same number.
        switch (i) {
            case 1:
                // Example: a view inflated from activity_main whose tag is
                // "layout/activity_main_0" gets a MainBindingImpl. The same view carrying
                // "layout/fragment_home_0" would reach this case through the activity_main id,
                // fail the comparison and throw. The tag has to agree with the layout id the
                // caller passed, not just be some valid root tag.
                if ("layout/activity_main_0".equals(tag)) {
                    return new MainBindingImpl(component, view);
                }
                // This throw ends the case, so nothing falls through to case 2. The tag is checked
                // and the exception thrown only after the layout id is known to be in the table,
                // so the message names that layout.
                throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
            case 2:
                if ("layout/fragment_achievement_0".equals(tag)) {
                    // fragment_achievement builds AchievementListBinding, while
                    // fragment_achievement_detail (code 4) builds FragmentAchievementBindingImpl.
                    // The row layout view_row_achievement_detail (code 107) builds
                    // AchievementDetailBinding, so related names are spread over different
                    // layouts.
                    return new AchievementListBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_achievement is invalid. Received: " + tag);
            case 3:
                if ("layout/fragment_achievement_add_0".equals(tag)) {
                    return new AchievementAddProfileBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_achievement_add is invalid. Received: " + tag);
            case 4:
                if ("layout/fragment_achievement_detail_0".equals(tag)) {
                    return new FragmentAchievementBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_achievement_detail is invalid. Received: " + tag);
            case 5:
                if ("layout/fragment_contact_0".equals(tag)) {
                    return new ContactBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_contact is invalid. Received: " + tag);
            case 6:
                if ("layout/fragment_contact_category_list_0".equals(tag)) {
                    return new ContactCategoryListBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_contact_category_list is invalid. Received: " + tag);
            case 7:
                if ("layout/fragment_contact_confirm_0".equals(tag)) {
                    return new ContactConfirmBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_contact_confirm is invalid. Received: " + tag);
            case 8:
                if ("layout/fragment_contact_result_0".equals(tag)) {
                    return new ContactResultBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_contact_result is invalid. Received: " + tag);
            case 9:
                if ("layout/fragment_download_0".equals(tag)) {
                    return new DownloadFragmentBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_download is invalid. Received: " + tag);
            case 10:
                if ("layout/fragment_facility_edit_0".equals(tag)) {
                    return new FragmentFacilityEditBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_facility_edit is invalid. Received: " + tag);
            case 11:
                if ("layout/fragment_facility_select_0".equals(tag)) {
                    return new FacilitySelectBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_facility_select is invalid. Received: " + tag);
            case 12:
                if ("layout/fragment_follow_list_edit_0".equals(tag)) {
                    return new FollowListEditBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_follow_list_edit is invalid. Received: " + tag);
            case 13:
                if ("layout/fragment_follow_list_select_0".equals(tag)) {
                    return new FragmentFollowSelectBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_follow_list_select is invalid. Received: " + tag);
            case 14:
                if ("layout/fragment_follow_list_update_0".equals(tag)) {
                    return new FollowListUpdateBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_follow_list_update is invalid. Received: " + tag);
            case 15:
                if ("layout/fragment_home_0".equals(tag)) {
                    return new HomeFragmentBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_home is invalid. Received: " + tag);
            case 16:
                if ("layout/fragment_home_follow_0".equals(tag)) {
                    return new HomeFollowBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_home_follow is invalid. Received: " + tag);
            case 17:
                if ("layout/fragment_home_tag_0".equals(tag)) {
                    // fragment_home_tag gets FragmentHomeBindingImpl, while fragment_home (code
                    // 15, above) gets HomeFragmentBindingImpl. Keep this in mind when searching
                    // for the class behind either home layout.
                    return new FragmentHomeBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_home_tag is invalid. Received: " + tag);
            case 18:
                if ("layout/fragment_jubeat_0".equals(tag)) {
                    return new FragmentJubeatBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_jubeat is invalid. Received: " + tag);
            case 19:
                if ("layout/fragment_jubeat_aggregate_0".equals(tag)) {
                    return new JubeatAggregateBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_jubeat_aggregate is invalid. Received: " + tag);
            case 20:
                if ("layout/fragment_jubeat_aggregate_average_0".equals(tag)) {
                    return new JubeatAggregateAverageBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_jubeat_aggregate_average is invalid. Received: " + tag);
            case 21:
                if ("layout/fragment_jubeat_aggregate_bar_chart_0".equals(tag)) {
                    return new JubeatAggregateBarChartBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_jubeat_aggregate_bar_chart is invalid. Received: " + tag);
            case 22:
                if ("layout/fragment_jubeat_aggregate_pie_chart_0".equals(tag)) {
                    return new JubeatAggregatePieChartBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_jubeat_aggregate_pie_chart is invalid. Received: " + tag);
            case 23:
                if ("layout/fragment_jubeat_aggregate_ranking_0".equals(tag)) {
                    return new JubeatAggregateRankingFragmentBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_jubeat_aggregate_ranking is invalid. Received: " + tag);
            case 24:
                if ("layout/fragment_jubeat_jubility_0".equals(tag)) {
                    return new JubilityFragmentBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_jubeat_jubility is invalid. Received: " + tag);
            case 25:
                if ("layout/fragment_jubeat_jubility_list_0".equals(tag)) {
                    return new JubilityListBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_jubeat_jubility_list is invalid. Received: " + tag);
            case 26:
                if ("layout/fragment_jubeat_profile_0".equals(tag)) {
                    return new FragmentJubeatProfileBinding2(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_jubeat_profile is invalid. Received: " + tag);
            case 27:
                if ("layout/fragment_jubeat_profile_share_0".equals(tag)) {
                    return new JubeatProfileShareBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_jubeat_profile_share is invalid. Received: " + tag);
            case 28:
                if ("layout/fragment_jubeat_profile_share_bar_chart_0".equals(tag)) {
                    return new JubeatProfileShareBarChartBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_jubeat_profile_share_bar_chart is invalid. Received: " + tag);
            case 29:
                if ("layout/fragment_jubeat_profile_share_filter_0".equals(tag)) {
                    return new JubeatProfileShareFilterBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_jubeat_profile_share_filter is invalid. Received: " + tag);
            case 30:
                if ("layout/fragment_jubeat_profile_share_pie_chart_0".equals(tag)) {
                    // The profile share pie chart layout for jubeat builds
                    // FragmentJubeatProfileShareBindingImpl, while the plain profile share layout
                    // (code 27) builds JubeatProfileShareBindingImpl.
                    return new FragmentJubeatProfileShareBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_jubeat_profile_share_pie_chart is invalid. Received: " + tag);
            case 31:
                if ("layout/fragment_jubeat_profile_share_preview_0".equals(tag)) {
                    return new JubeatProfileSharePreviewBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_jubeat_profile_share_preview is invalid. Received: " + tag);
            case 32:
                if ("layout/fragment_jubeat_profile_share_ranking_0".equals(tag)) {
                    return new JubeatProfileShareRankingBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_jubeat_profile_share_ranking is invalid. Received: " + tag);
            case 33:
                if ("layout/fragment_jubeat_score_0".equals(tag)) {
                    return new JubeatScoreBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_jubeat_score is invalid. Received: " + tag);
            case 34:
                if ("layout/fragment_jubeat_score_detail_0".equals(tag)) {
                    return new JubeatScoreDetailBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_jubeat_score_detail is invalid. Received: " + tag);
            case 35:
                if ("layout/fragment_jubeat_score_filter_select_0".equals(tag)) {
                    return new JubeatFilterSelectFragmentBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_jubeat_score_filter_select is invalid. Received: " + tag);
            case 36:
                if ("layout/fragment_jubeat_score_sort_select_0".equals(tag)) {
                    return new FragmentJubeatSortSelectBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_jubeat_score_sort_select is invalid. Received: " + tag);
            case 37:
                if ("layout/fragment_login_0".equals(tag)) {
                    return new LoginBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_login is invalid. Received: " + tag);
            case 38:
                if ("layout/fragment_maintenance_0".equals(tag)) {
                    return new MaintenanceBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_maintenance is invalid. Received: " + tag);
            case 39:
                if ("layout/fragment_ng_word_error_0".equals(tag)) {
                    return new FragmentNgWordBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_ng_word_error is invalid. Received: " + tag);
            case 40:
                if ("layout/fragment_notification_0".equals(tag)) {
                    return new NotificationFragmentBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_notification is invalid. Received: " + tag);
            case 41:
                if ("layout/fragment_notification_list_0".equals(tag)) {
                    return new NotificationListBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_notification_list is invalid. Received: " + tag);
            case 42:
                if ("layout/fragment_notify_0".equals(tag)) {
                    return new NotifyFragmentBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_notify is invalid. Received: " + tag);
            case 43:
                if ("layout/fragment_notify_confirm_0".equals(tag)) {
                    return new FragmentNotifyConfirmBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_notify_confirm is invalid. Received: " + tag);
            case 44:
                if ("layout/fragment_notify_division_list_0".equals(tag)) {
                    return new NotifyDivisionListBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_notify_division_list is invalid. Received: " + tag);
            case 45:
                if ("layout/fragment_over_capacity_0".equals(tag)) {
                    return new OverCapacityBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_over_capacity is invalid. Received: " + tag);
            case 46:
                if ("layout/fragment_paseli_0".equals(tag)) {
                    return new PaseliBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_paseli is invalid. Received: " + tag);
            case 47:
                if ("layout/fragment_paseli_maintenance_0".equals(tag)) {
                    return new PaseliMaintenanceBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_paseli_maintenance is invalid. Received: " + tag);
            case 48:
                if ("layout/fragment_photo_frame_0".equals(tag)) {
                    // fragment_photo_frame builds RecyclerFragmentBinding2, a class whose name
                    // does not mention photo frames. The row layout view_row_photo_frame (code
                    // 110) builds PhotoFrameDetailBinding, and fragment_photo_frame_detail (code
                    // 50) builds PhotoFrameDetailBindingImpl.
                    return new RecyclerFragmentBinding2(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_photo_frame is invalid. Received: " + tag);
            case 49:
                if ("layout/fragment_photo_frame_camera_0".equals(tag)) {
                    return new FragmentPhotoFrameBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_photo_frame_camera is invalid. Received: " + tag);
            case 50:
                if ("layout/fragment_photo_frame_detail_0".equals(tag)) {
                    return new PhotoFrameDetailBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_photo_frame_detail is invalid. Received: " + tag);
            // Not reached from getDataBinder, which passes only codes 1 to 50 to this method. A
            // caller that passed any other code would get null rather than an exception.
            default:
                return null;
        }
    }

    /**
     * Builds the binding for codes 51 to 100, with the same pattern as the first method: the tag
     * must equal "layout/" + layout name + "_0", otherwise it throws IllegalArgumentException with
     * the received tag. getDataBinder picks this method when (code - 1) / 50 equals 1. For
     * example, code 51 gives 50 / 50 = 1 and code 100 gives 99 / 50 = 1.
     */
    private ViewDataBinding createBindings51To100(DataBindingComponent component, View view, int i, Object tag) {
        switch (i) {
            case 51:
                if ("layout/fragment_photo_frame_result_0".equals(tag)) {
                    return new PhotoFrameResultBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_photo_frame_result is invalid. Received: " + tag);
            case 52:
                if ("layout/fragment_play_share_0".equals(tag)) {
                    return new FragmentPlayShareBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_play_share is invalid. Received: " + tag);
            case 53:
                if ("layout/fragment_play_share_detail_0".equals(tag)) {
                    return new PlayShareDetailBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_play_share_detail is invalid. Received: " + tag);
            case 54:
                if ("layout/fragment_post_0".equals(tag)) {
                    return new PostBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_post is invalid. Received: " + tag);
            case 55:
                if ("layout/fragment_post_detail_0".equals(tag)) {
                    return new PostDetailBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_post_detail is invalid. Received: " + tag);
            case 56:
                if ("layout/fragment_post_detail_image_0".equals(tag)) {
                    return new DetailImageBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_post_detail_image is invalid. Received: " + tag);
            case 57:
                if ("layout/fragment_post_photo_crop_0".equals(tag)) {
                    return new PostPhotoCropBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_post_photo_crop is invalid. Received: " + tag);
            case 58:
                if ("layout/fragment_post_photo_select_0".equals(tag)) {
                    return new PostPhotoSelectBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_post_photo_select is invalid. Received: " + tag);
            case 59:
                if ("layout/fragment_preferences_0".equals(tag)) {
                    return new FragmentPreferencesBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_preferences is invalid. Received: " + tag);
            case 60:
                if ("layout/fragment_profile_0".equals(tag)) {
                    return new ProfileFragmentBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_profile is invalid. Received: " + tag);
            case 61:
                if ("layout/fragment_profile_background_select_0".equals(tag)) {
                    return new ProfileBackgroundBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_profile_background_select is invalid. Received: " + tag);
            case 62:
                if ("layout/fragment_profile_detail_0".equals(tag)) {
                    return new ProfileDetailBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_profile_detail is invalid. Received: " + tag);
            case 63:
                if ("layout/fragment_profile_list_0".equals(tag)) {
                    return new ListBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_profile_list is invalid. Received: " + tag);
            case 64:
                if ("layout/fragment_profile_mind_edit_0".equals(tag)) {
                    // fragment_profile_mind_edit builds RecyclerOnlyBindingImpl, the same class
                    // that code 97 (fragment_user_list) builds. Both layouts must provide whatever
                    // views that class binds. The tag check still tells them apart, so each case
                    // accepts only its own layout's root tag.
                    return new RecyclerOnlyBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_profile_mind_edit is invalid. Received: " + tag);
            case 65:
                if ("layout/fragment_profile_photo_select_0".equals(tag)) {
                    return new FragmentProfileBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_profile_photo_select is invalid. Received: " + tag);
            case 66:
                if ("layout/fragment_ranking_0".equals(tag)) {
                    return new RankingFragmentBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_ranking is invalid. Received: " + tag);
            case 67:
                if ("layout/fragment_ranking_list_0".equals(tag)) {
                    return new RecyclerListBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_ranking_list is invalid. Received: " + tag);
            case 68:
                if ("layout/fragment_review_0".equals(tag)) {
                    return new ReviewDialogBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_review is invalid. Received: " + tag);
            case 69:
                if ("layout/fragment_sdvx_0".equals(tag)) {
                    return new SdvxFragmentBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_sdvx is invalid. Received: " + tag);
            case 70:
                if ("layout/fragment_sdvx_aggregate_0".equals(tag)) {
                    // fragment_sdvx_aggregate builds SdvxAggregatePieChartBinding here, and the
                    // pie chart layout (code 73) builds FragmentSdvxAggregateBinding. Go by these
                    // cases, not by the class names, when tracing which layout a binding class
                    // serves.
                    return new SdvxAggregatePieChartBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_sdvx_aggregate is invalid. Received: " + tag);
            case 71:
                if ("layout/fragment_sdvx_aggregate_average_0".equals(tag)) {
                    // The aggregate average layout for sdvx builds
                    // FragmentSdvxAggregateBindingImpl. This is a different class from
                    // FragmentSdvxAggregateBinding, which code 73 builds.
                    return new FragmentSdvxAggregateBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_sdvx_aggregate_average is invalid. Received: " + tag);
            case 72:
                if ("layout/fragment_sdvx_aggregate_bar_chart_0".equals(tag)) {
                    return new SdvxAggregateBarChartBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_sdvx_aggregate_bar_chart is invalid. Received: " + tag);
            case 73:
                if ("layout/fragment_sdvx_aggregate_pie_chart_0".equals(tag)) {
                    return new FragmentSdvxAggregateBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_sdvx_aggregate_pie_chart is invalid. Received: " + tag);
            case 74:
                if ("layout/fragment_sdvx_aggregate_ranking_0".equals(tag)) {
                    return new SdvxAggregateRankingBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_sdvx_aggregate_ranking is invalid. Received: " + tag);
            case 75:
                if ("layout/fragment_sdvx_profile_0".equals(tag)) {
                    return new SdvxProfileBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_sdvx_profile is invalid. Received: " + tag);
            case 76:
                if ("layout/fragment_sdvx_profile_share_0".equals(tag)) {
                    return new FragmentSdvxProfileShareBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_sdvx_profile_share is invalid. Received: " + tag);
            case 77:
                if ("layout/fragment_sdvx_profile_share_bar_chart_0".equals(tag)) {
                    return new SdvxProfileShareBarChartBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_sdvx_profile_share_bar_chart is invalid. Received: " + tag);
            case 78:
                if ("layout/fragment_sdvx_profile_share_filter_0".equals(tag)) {
                    return new FragmentSdvxShareFilterBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_sdvx_profile_share_filter is invalid. Received: " + tag);
            case 79:
                if ("layout/fragment_sdvx_profile_share_pie_chart_0".equals(tag)) {
                    return new SdvxProfileSharePieBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_sdvx_profile_share_pie_chart is invalid. Received: " + tag);
            case 80:
                if ("layout/fragment_sdvx_profile_share_preview_0".equals(tag)) {
                    return new ProfileSharePreviewBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_sdvx_profile_share_preview is invalid. Received: " + tag);
            case 81:
                if ("layout/fragment_sdvx_profile_share_ranking_0".equals(tag)) {
                    return new SdvxProfileShareBestBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_sdvx_profile_share_ranking is invalid. Received: " + tag);
            case 82:
                if ("layout/fragment_sdvx_score_0".equals(tag)) {
                    return new FragmentSdvxScoreBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_sdvx_score is invalid. Received: " + tag);
            case 83:
                if ("layout/fragment_sdvx_score_detail_0".equals(tag)) {
                    return new SdvxScoreDetailBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_sdvx_score_detail is invalid. Received: " + tag);
            case 84:
                if ("layout/fragment_sdvx_score_filter_select_0".equals(tag)) {
                    return new SdvxFilterSelectBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_sdvx_score_filter_select is invalid. Received: " + tag);
            case 85:
                if ("layout/fragment_sdvx_score_sort_select_0".equals(tag)) {
                    return new FragmentSdvxSortSelectBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_sdvx_score_sort_select is invalid. Received: " + tag);
            case 86:
                if ("layout/fragment_search_0".equals(tag)) {
                    return new SearchBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_search is invalid. Received: " + tag);
            case 87:
                if ("layout/fragment_search_result_0".equals(tag)) {
                    return new SearchResultFragmentBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_search_result is invalid. Received: " + tag);
            case 88:
                if ("layout/fragment_select_tag_0".equals(tag)) {
                    // fragment_select_tag builds RecyclerListBinding3. fragment_ranking_list (code
                    // 67) builds RecyclerListBindingImpl, a separate class despite the similar
                    // name.
                    return new RecyclerListBinding3(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_select_tag is invalid. Received: " + tag);
            case 89:
                if ("layout/fragment_splash_0".equals(tag)) {
                    return new SplashBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_splash is invalid. Received: " + tag);
            case 90:
                if ("layout/fragment_stamp_0".equals(tag)) {
                    return new FragmentStampBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_stamp is invalid. Received: " + tag);
            case 91:
                if ("layout/fragment_stamp_detail_0".equals(tag)) {
                    return new FragmentStampDetailBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_stamp_detail is invalid. Received: " + tag);
            case 92:
                if ("layout/fragment_stamp_detail_list_0".equals(tag)) {
                    return new StampDetailListBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_stamp_detail_list is invalid. Received: " + tag);
            case 93:
                if ("layout/fragment_stamp_history_list_0".equals(tag)) {
                    return new StampHistoryListBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_stamp_history_list is invalid. Received: " + tag);
            case 94:
                if ("layout/fragment_timeline_0".equals(tag)) {
                    return new TimelineHeaderBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_timeline is invalid. Received: " + tag);
            case 95:
                if ("layout/fragment_timeline_share_0".equals(tag)) {
                    return new TimelineShareBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_timeline_share is invalid. Received: " + tag);
            case 96:
                if ("layout/fragment_upgrade_0".equals(tag)) {
                    return new UpgradeLinkBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_upgrade is invalid. Received: " + tag);
            case 97:
                if ("layout/fragment_user_list_0".equals(tag)) {
                    // Shares RecyclerOnlyBindingImpl with code 64. Only the tag string differs
                    // between the two cases, so a view from fragment_user_list passed with the
                    // fragment_profile_mind_edit layout id would throw at case 64.
                    return new RecyclerOnlyBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_user_list is invalid. Received: " + tag);
            case 98:
                if ("layout/fragment_vote_confirm_0".equals(tag)) {
                    return new FragmentVoteConfirmBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_vote_confirm is invalid. Received: " + tag);
            case 99:
                if ("layout/fragment_vote_edit_0".equals(tag)) {
                    return new VoteEditBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_vote_edit is invalid. Received: " + tag);
            case 100:
                if ("layout/fragment_vote_limit_select_0".equals(tag)) {
                    return new VoteLimitSelectFragmentBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_vote_limit_select is invalid. Received: " + tag);
            // Not reached from getDataBinder, which passes only codes 51 to 100 here. Any other
            // code returns null.
            default:
                return null;
        }
    }

    /**
     * Builds the binding for codes 101 to 115, the last and shortest range. getDataBinder selects
     * it when (code - 1) / 50 equals 2. For example, code 101 gives 100 / 50 = 2, and code 115
     * gives 114 / 50 = 2. The tag check and the IllegalArgumentException on a mismatch work as in
     * the other two methods.
     */
    private ViewDataBinding createBindings101To115(DataBindingComponent component, View view, int i, Object tag) {
        switch (i) {
            case 101:
                if ("layout/fragment_web_view_0".equals(tag)) {
                    return new WebViewBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_web_view is invalid. Received: " + tag);
            case 102:
                if ("layout/header_profile_mind_edit_0".equals(tag)) {
                    // header_profile_mind_edit builds ProfileMindEditBindingImpl. The fragment
                    // layout with the similar name, fragment_profile_mind_edit (code 64), builds
                    // RecyclerOnlyBindingImpl instead.
                    return new ProfileMindEditBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for header_profile_mind_edit is invalid. Received: " + tag);
            case 103:
                if ("layout/popup_window_menu_0".equals(tag)) {
                    return new PopupWindowMenuBinding2(component, view);
                }
                throw new IllegalArgumentException("The tag for popup_window_menu is invalid. Received: " + tag);
            case 104:
                if ("layout/popup_window_progress_0".equals(tag)) {
                    return new PopupProgressBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for popup_window_progress is invalid. Received: " + tag);
            case 105:
                if ("layout/popup_window_stamp_0".equals(tag)) {
                    return new PopupWindowStampBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for popup_window_stamp is invalid. Received: " + tag);
            case 106:
                if ("layout/view_menu_popup_window_item_0".equals(tag)) {
                    return new MenuItemsBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for view_menu_popup_window_item is invalid. Received: " + tag);
            case 107:
                if ("layout/view_row_achievement_detail_0".equals(tag)) {
                    // The row layout view_row_achievement_detail builds AchievementDetailBinding,
                    // and its thumbnail row (code 108) builds AchievementDetailBindingImpl. These
                    // are two separate classes with near-identical names.
                    return new AchievementDetailBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for view_row_achievement_detail is invalid. Received: " + tag);
            case 108:
                if ("layout/view_row_achievement_detail_thumbnail_0".equals(tag)) {
                    return new AchievementDetailBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for view_row_achievement_detail_thumbnail is invalid. Received: " + tag);
            case 109:
                if ("layout/view_row_achievement_history_0".equals(tag)) {
                    return new AchievementHistoryBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for view_row_achievement_history is invalid. Received: " + tag);
            case 110:
                if ("layout/view_row_photo_frame_0".equals(tag)) {
                    // view_row_photo_frame builds PhotoFrameDetailBinding, while
                    // fragment_photo_frame_detail (code 50) builds PhotoFrameDetailBindingImpl.
                    return new PhotoFrameDetailBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for view_row_photo_frame is invalid. Received: " + tag);
            case 111:
                if ("layout/view_row_photo_frame_thumbnail_0".equals(tag)) {
                    return new PhotoFrameThumbnailBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for view_row_photo_frame_thumbnail is invalid. Received: " + tag);
            case 112:
                if ("layout/view_row_profile_item_0".equals(tag)) {
                    return new ProfileItemBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for view_row_profile_item is invalid. Received: " + tag);
            case 113:
                if ("layout/view_row_score_aggregate_pie_chart_0".equals(tag)) {
                    return new ScorePieChartLegendBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for view_row_score_aggregate_pie_chart is invalid. Received: " + tag);
            case 114:
                if ("layout/view_row_score_filter_select_0".equals(tag)) {
                    return new ScoreFilterBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for view_row_score_filter_select is invalid. Received: " + tag);
            case 115:
                if ("layout/view_vote_item_0".equals(tag)) {
                    return new VoteItemEditBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for view_vote_item is invalid. Received: " + tag);
            // Not reached from getDataBinder. Codes 116 to 150 would land here if added to the
            // table without a case, and they would get null.
            default:
                return null;
        }
    }

    /**
     * Returns a new one-element list on each call, holding a new instance of the data binding
     * library's base adapters mapper. The list is freshly built, so callers can change it without
     * affecting later calls.
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<>(1);
        // The only dependency listed here. Layouts from any other library module are not reachable
        // through this list.
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    /**
     * Returns the binding for a view inflated from layoutId, or null when the layout is not in the
     * table. It throws RuntimeException when the layout is in the table but the view has no tag.
     * It throws IllegalArgumentException, from the create method, when the tag is not the expected
     * root tag.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // A layout id missing from the table gives 0, because 0 is SparseIntArray's default value
        // for a missing key.
        int code = layoutIdToCode.get(layoutId);
        // Only layouts in the table are checked for a tag. A view from an unknown layout returns
        // null even when it has no tag, so the "view must have a tag" error is limited to this
        // mapper's own layouts.
        if (code > 0) {
            // The tag is read once and passed down, so the create methods compare exactly the
            // value seen here.
            Object tag = view.getTag();
            if (tag != null) {
                // Divide the integer values into ranges of 50 to route to the appropriate method.
                switch ((code - 1) / 50) {
                    case 0:
                        return createBindings1To50(component, view, code, tag);
                    case 1:
                        return createBindings51To100(component, view, code, tag);
                    case 2:
                        return createBindings101To115(component, view, code, tag);
                }
            } else {
                // The view is checked for a tag before any create method runs, so those methods
                // can count on a non-null tag.
                throw new RuntimeException("view must have a tag");
            }
        }
        // Reached when the layout is not in the table. It would also be reached by a code above
        // 150, which the switch does not handle.
        return null;
    }

    /**
     * Unlike the single-view overload, this one never builds a binding. It returns null for a null
     * or empty array, for a layout not in the table, and when the first view has a tag. It throws
     * RuntimeException only for a layout in the table whose first view has no tag. Only views[0]
     * is examined, so tags on later views do not matter. For example, a known layout with two root
     * views where views[0] is tagged returns null.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int i) {
        // The conditions are evaluated left to right and short-circuit. The null check therefore
        // comes before reading length, and the length check comes before reading views[0], so
        // neither can throw on a null or empty array.
        if (views == null || views.length == 0 || layoutIdToCode.get(i) <= 0 || views[0].getTag() != null) {
            return null;
        }
        // Reached only when views has at least one element, layout i is in the table, and views[0]
        // has no tag.
        throw new RuntimeException("view must have a tag");
    }

    /**
     * Turns a root tag "layout/<layout name>_0" back into the layout id, for layouts in the table.
     * The name is read from R.layout, so the table above stays the only list of layouts.
     */
    @Override
    public int getLayoutId(String tag) {
        // Both checks together ensure that any tag reaching the substring is at least nine
        // characters long: "layout/" and "_0" cannot overlap, because the first ends with "/" and
        // the second starts with "_". The end index length - 2 is therefore never below the start
        // index 7, so the substring call cannot throw.
        if (tag == null || !tag.startsWith("layout/") || !tag.endsWith("_0")) {
            return 0;
        }
        try {
            // 7 is the length of "layout/" and 2 is the length of "_0". For example,
            // "layout/fragment_home_0" becomes "fragment_home", getField finds
            // R.layout.fragment_home, and getInt(null) reads the static int field without an
            // instance. A name with no matching public field throws NoSuchFieldException, which
            // the catch turns into 0.
            int layoutId = R.layout.class.getField(tag.substring(7, tag.length() - 2)).getInt(null);
            // A layout that exists in R.layout but is not in the table returns 0. This mapper
            // therefore only claims layouts it can build bindings for.
            return layoutIdToCode.get(layoutId) > 0 ? layoutId : 0;
        } catch (ReflectiveOperationException e) {
            // ReflectiveOperationException covers both NoSuchFieldException from getField and
            // IllegalAccessException from getInt. Either one gives 0, the same result as a tag
            // with the wrong shape.
            return 0;
        }
    }

    /**
     * The app's layouts declare no binding variables by name, so there is no BR name to give.
     */
    @Override
    public String convertBrIdToString(int localId) {
        // Returns null for every id, so a caller cannot tell a valid id from an invalid one
        // through this method.
        return null;
    }
}
