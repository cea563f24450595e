/*
 * Shows a scrollable timeline of posts for one target (a game, a follow list, a facility, or a
 * general list) with a collapsing coloured header whose content depends on that target. onCreate
 * reads the target from the arguments, and onCreateView builds the toolbar, list and adapter and
 * starts the first load through getTimelineScreen(). Results come back as event-bus events: the
 * first successful TimelineFetchEvent runs setupList, which binds the header and attaches endless
 * scrolling, and every success merges posts into the shared list that the adapter displays.
 * Scrolling the app bar switches the title between the large header text and the toolbar, and
 * adapter events route taps to login, profile, post detail or other timelines.
 */
package jp.obririx.eam.link.fragment.share;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.List;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.adapter.PostListAdapter;
import jp.obririx.eam.link.binding.CollapsingHeaderBinding;
import jp.obririx.eam.link.blog.BlogTimelineLoader;
import jp.obririx.eam.link.blog.FollowController;
import jp.obririx.eam.link.blog.NotificationViewModel;
import jp.obririx.eam.link.entities.PostEntity;
import jp.obririx.eam.link.entities.TimelineEntity;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.navigation.TransitionType;
import jp.obririx.eam.link.network.ApiClient;
import jp.obririx.eam.link.util.ActionType;
import jp.obririx.eam.link.util.AppUtils;
import jp.obririx.eam.link.util.DeepLinkRouter;
import jp.obririx.eam.link.util.ImageSize;
import jp.obririx.eam.link.util.TargetType;
import jp.obririx.eam.link.util.TextHelper;
import jp.obririx.eam.link.views.actionbar.CustomToolbar;
import jp.obririx.eam.link.views.actionbar.ToolbarConfig.ToolbarIcon;
import jp.obririx.eam.link.views.originals.MenuPopupView;
import jp.obririx.eam.link.views.widgets.EndlessScrollListener;

import org.greenrobot.eventbus.Subscribe;

/**
 * Fragment driven by event-bus callbacks; most state below is set in onCreate/onCreateView and
 * then updated by those callbacks.
 */
public class TimelineFragment extends NavigationFragment {

    /**
     * Re-inflated on every onCreateView; all bind and event methods assume it is non-null.
     */
    private CollapsingHeaderBinding binding = null;
    /**
     * Comes from arguments; 0 becomes Color.WHITE, which as an int is -1, and bindHeader treats -1
     * as "take the colour from the server header".
     */
    private int backgroundColor     = 0;
    private String listType         = null;
    private TargetType targetType   = null;
    private String gameId           = null;
    private String followlistId     = null;
    private String facilityCode     = null;
    private PostListAdapter adapter = null;
    private LinearLayoutManager layoutManager = null;
    /**
     * Accumulated posts handed to the adapter; created lazily by appendPosts and kept across
     * load-more pages.
     */
    private List<PostEntity> posts  = null;
    private boolean isFacilityDisplay = false;
    private boolean loggedIn        = false;
    /**
     * Set by applyBackgroundColor from the background and used everywhere to pick black or white
     * text and icon variants.
     */
    private boolean blackText       = false;
    /**
     * Guards setupList so the header bind and scroll listener happen once per created view; reset
     * in onCreateView.
     */
    private boolean listSetup       = false;
    /**
     * True while the toolbar shows the title and the large header title is hidden; starts false,
     * so the toolbar first gets an empty title.
     */
    private boolean titleCollapsed  = false;
    private int badgeCount          = 0;
    private ImageSize imageSize     = null;
    private String title            = null;
    /**
     * When true the app bar offset listener does nothing, so the title stays in the toolbar
     * regardless of scrolling.
     */
    private boolean collapseSuppressed = false;

    /**
     * Rebuilds the whole action bar each time; callers pass the title to show (empty while the
     * header is expanded) and the current badge count.
     */
    private void updateToolbar(boolean loggedIn, boolean black, String title, int badgeCount) {
        if (loggedIn == false) {
            // Left
            CustomToolbar.IconType leftIconType = CustomToolbar.IconType.BACK;
            // A screen that slid in from the bottom gets a close icon instead of back.
            if (getTransition() == TransitionType.SLIDE_IN_BOTTOM) {
                leftIconType = CustomToolbar.IconType.CLOSE;
            }
            ToolbarIcon left = new ToolbarIcon(leftIconType);

            // Right
            ToolbarIcon right = new ToolbarIcon(CustomToolbar.IconType.HELP, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openWebView(ApiClient.getHelpUrl(null));
                }
            });

            CustomToolbar.BarColor color = black ? CustomToolbar.BarColor.BLACK : CustomToolbar.BarColor.WHITE;
            setActionBarWithTitle(color, title, left, right);
        }
        else {
            // Left
            CustomToolbar.IconType leftIconType = CustomToolbar.IconType.BACK;
            if (getTransition() == TransitionType.SLIDE_IN_BOTTOM) {
                leftIconType = CustomToolbar.IconType.CLOSE;
            }
            ToolbarIcon left = new ToolbarIcon(leftIconType);

            // Right
            CustomToolbar.IconType rightIconType = CustomToolbar.IconType.MENU;
            ToolbarIcon rightIcon = null;
            // For a bottom-slid screen the menu icon is left out and null is passed in its place
            // to setActionBarFull.
            if (getTransition() != TransitionType.SLIDE_IN_BOTTOM) {
                rightIcon = new ToolbarIcon(rightIconType);
            }
            CustomToolbar.IconType activityIconType = CustomToolbar.IconType.ALERT;
            ToolbarIcon activityIcon = new ToolbarIcon(activityIconType, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showNotifications();
                }
            });
            CustomToolbar.IconType searchIconType = CustomToolbar.IconType.SEARCH;
            ToolbarIcon searchIcon = new ToolbarIcon(searchIconType, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSearch(null);
                }
            });

            CustomToolbar.BarColor color = black ? CustomToolbar.BarColor.BLACK : CustomToolbar.BarColor.WHITE;

            setActionBarFull(color, title, left, rightIcon, activityIcon, searchIcon, badgeCount);
        }
    }

    /**
     * loadMore false marks a first load or refresh and shows the tooltip that the fetch event
     * later dismisses; the result arrives as a TimelineFetchEvent, not as a return value.
     */
    private void loadTimeline(boolean loadMore) {
        if (loadMore == false) {
            showTooltip(binding.getRoot());
        }
        // The thumbnail size code falls back to "1" when no size is set or its code is empty.
        String size = imageSize == null ? "1" : imageSize.getCode();
        if (TextUtils.isEmpty(size)) {
            size = "1";
        }

        if (targetType == null) {
            getTimelineScreen().loadTimelineForTarget(loadMore, loggedIn, listType, size);
        }
        else {
            // Game, follow-list and facility targets call loaders that take their own id; every
            // other target sends its code as the list type.
            switch (targetType) {
                case TARGET_GAME:
                    getTimelineScreen().loadGameTimeline(loadMore, loggedIn, gameId, size);
                    break;
                case TARGET_FOLLOW_LIST:
                    getTimelineScreen().loadFollowListTimeline(loadMore, loggedIn, followlistId, size);
                    break;
                case TARGET_FACILITY:
                    getTimelineScreen().loadFacilityTimeline(loadMore, loggedIn, facilityCode, size);
                    break;

                case ALL_USER:
                default:
                    getTimelineScreen().loadTimelineForTarget(loadMore, loggedIn, targetType.getCode(), size);
                    break;
            }
        }
    }

    /**
     * Clears the drawables with zero padding, sets the new left icon at its intrinsic size, then
     * restores the saved padding, so the button keeps its spacing while the icon is swapped.
     */
    private void setButtonIcon(Button button, int resId) {
        int padding = button.getCompoundDrawablePadding();
        button.setCompoundDrawablePadding(0);
        button.setCompoundDrawables(null, null, null, null);
        button.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        button.setCompoundDrawablePadding(padding);
    }

    /**
     * Used for general lists; fills icon and title from whatever header fields are present and
     * hides all header buttons and the announcement row.
     */
    private void bindDefaultHeader(final BlogTimelineLoader loader) {
        if (!TextUtils.isEmpty(loader.getHeaderInfo().game_image_url)) {
            // Icon Image
            binding.iconView.setVisibility(View.VISIBLE);
            AppUtils.loadImage(getContext(), loader.getHeaderInfo().game_image_url, binding.iconView);
        }
        else {
            binding.iconView.setVisibility(View.GONE);
        }

        // Title
        if (!TextUtils.isEmpty(loader.getHeaderInfo().game_name)) {
            title = loader.getHeaderInfo().game_name;
            binding.titleText.setText(loader.getHeaderInfo().game_name);
        }
        else if (!TextUtils.isEmpty(loader.getHeaderInfo().followlist_name)) {
            title = loader.getHeaderInfo().followlist_name;
            binding.titleText.setText(loader.getHeaderInfo().followlist_name);
        }
        else if (!TextUtils.isEmpty(loader.getHeaderInfo().facility_name)) {
            title = loader.getHeaderInfo().facility_name;
            binding.titleText.setText(loader.getHeaderInfo().facility_name);
        }

        // Button
        binding.bottomLayout.setVisibility(View.GONE);
        binding.headerLayout.setVisibility(View.GONE);

        binding.contentFrame.setVisibility(View.GONE);
    }

    /**
     * Keeps the title in the toolbar for good: the large title and icon are hidden, collapsing is
     * suppressed, and the toolbar is redrawn with the title at once.
     */
    private void bindAllUsersHeader(final BlogTimelineLoader loader) {
        collapseSuppressed = true;
        titleCollapsed = true;
        binding.titleText.setVisibility(View.GONE);
        binding.iconView.setVisibility(View.GONE);

        // Same fallback order as bindDefaultHeader, but only the title field changes because the
        // large title is hidden.
        if (!TextUtils.isEmpty(loader.getHeaderInfo().game_name)) {
            title = loader.getHeaderInfo().game_name;
        }
        else if (!TextUtils.isEmpty(loader.getHeaderInfo().followlist_name)) {
            title = loader.getHeaderInfo().followlist_name;
        }
        else if (!TextUtils.isEmpty(loader.getHeaderInfo().facility_name)) {
            title = loader.getHeaderInfo().facility_name;
        }

        binding.bottomLayout.setVisibility(View.GONE);
        binding.headerLayout.setVisibility(View.GONE);
        binding.contentFrame.setVisibility(View.GONE);

        updateToolbar(loggedIn, blackText, title, badgeCount);
    }

    /**
     * Shows only the header row with one button, which opens the users of this facility.
     */
    private void bindFacilityHeader(final BlogTimelineLoader loader) {
        binding.iconView.setVisibility(View.GONE);

        title = loader.getHeaderInfo().facility_name;
        binding.titleText.setText(loader.getHeaderInfo().facility_name);

        binding.bottomLayout.setVisibility(View.GONE);
        binding.headerLayout.setVisibility(View.VISIBLE);
        setButtonIcon(binding.menuButton, blackText ? R.drawable.timeline_nav_follow_list_icon_black : R.drawable.timeline_nav_follow_list_icon_white);
        binding.menuButton.setTextColor(blackText ? Color.BLACK : Color.WHITE);
        binding.menuButton.setText(getString(R.string.timeline_header_facility_user_list));
        binding.menuButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUserList(ActionType.FACILITY_USER, facilityCode, null);
            }
        });
        binding.settingsButton.setVisibility(View.GONE);
        binding.shareButton.setVisibility(View.GONE);
        binding.contentFrame.setVisibility(View.GONE);
    }

    /**
     * Header row with three buttons: members of the list, an edit screen (settingsButton), and a
     * delete confirmation (shareButton).
     */
    private void bindFollowListHeader(final BlogTimelineLoader loader) {
        binding.iconView.setVisibility(View.GONE);

        title = loader.getHeaderInfo().followlist_name;
        binding.titleText.setText(loader.getHeaderInfo().followlist_name);

        binding.bottomLayout.setVisibility(View.GONE);
        binding.headerLayout.setVisibility(View.VISIBLE);
        setButtonIcon(binding.menuButton, blackText ? R.drawable.timeline_nav_follow_list_icon_black : R.drawable.timeline_nav_follow_list_icon_white);
        binding.menuButton.setTextColor(blackText ? Color.BLACK : Color.WHITE);
        binding.menuButton.setText(getString(R.string.timeline_header_follow_list));
        binding.menuButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // title is read when tapped, so a rename applied later in clearTransientUi is
                // passed through.
                showUserList(ActionType.FOLLOW_USER, followlistId, title);
            }
        });

        setButtonIcon(binding.settingsButton, blackText ? R.drawable.timeline_nav_search_icon_black : R.drawable.timeline_nav_search_icon_white);
        binding.settingsButton.setTextColor(blackText ? Color.BLACK : Color.WHITE);
        // Captures the list name at bind time; clearTransientUi replaces this listener when a new
        // name comes back from the update screen.
        final String selectedId = getTimelineScreen().getHeaderInfo().followlist_name;
        binding.settingsButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFollowListUpdate(followlistId, selectedId);
            }
        });

        // Despite its name, shareButton shows the delete icon here and asks before deleting the
        // list.
        setButtonIcon(binding.shareButton, blackText ? R.drawable.timeline_nav_delete_icon_black : R.drawable.timeline_nav_delete_icon_white);
        binding.shareButton.setTextColor(blackText ? Color.BLACK : Color.WHITE);
        binding.shareButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDeleteFollowList(title, followlistId);
            }
        });
        binding.settingsButton.setVisibility(View.VISIBLE);
        binding.shareButton.setVisibility(View.VISIBLE);

        binding.contentFrame.setVisibility(View.GONE);
    }

    /**
     * Game header: icon, title, up to three link buttons, and an optional announcement row.
     */
    private void bindGameHeader(final BlogTimelineLoader loader) {
        // Icon Image
        binding.iconView.setVisibility(View.VISIBLE);
        AppUtils.loadImage(getContext(), loader.getHeaderInfo().game_image_url, binding.iconView);

        // Title
        title = loader.getHeaderInfo().game_name;
        binding.titleText.setText(loader.getHeaderInfo().game_name);

        // Bottom buttons
        binding.bottomLayout.setVisibility(View.VISIBLE);
        binding.headerLayout.setVisibility(View.GONE);
        // Official site
        final String actionTitle = loader.getHeaderInfo().official_site_button_name;
        final List<TimelineEntity.TimelineHeaderItemEntity> actionItems = loader.getHeaderInfo().official_site_list;
        // Each button is shown only with a non-empty label and at least one item; an empty list or
        // label hides it.
        if (TextUtils.isEmpty(actionTitle) == false && actionItems != null && actionItems.size() > 0) {
            binding.actionButton.setVisibility(View.VISIBLE);
            binding.actionButton.setText(actionTitle);
            binding.actionButton.setTextColor(blackText ? Color.BLACK : Color.WHITE);
            setButtonIcon(binding.actionButton, blackText ? R.drawable.timeline_nav_site_icon_black : R.drawable.timeline_nav_site_icon_white);
            binding.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleHeaderItems(actionItems);
                }
            });
        }
        else {
            binding.actionButton.setVisibility(View.GONE);
        }
        // Facility search
        final String followTitle = loader.getHeaderInfo().facility_search_button_name;
        final List<TimelineEntity.TimelineHeaderItemEntity> followItems = loader.getHeaderInfo().facility_search_list;
        if (TextUtils.isEmpty(followTitle) == false && followItems != null && followItems.size() > 0) {
            binding.followButton.setVisibility(View.VISIBLE);
            binding.followButton.setText(followTitle);
            binding.followButton.setTextColor(blackText ? Color.BLACK : Color.WHITE);
            setButtonIcon(binding.followButton, blackText ? R.drawable.timeline_nav_search_icon_black : R.drawable.timeline_nav_search_icon_white);
            binding.followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleHeaderItems(followItems);
                }
            });
        }
        else {
            binding.followButton.setVisibility(View.GONE);
        }

        // Official account
        final String moreTitle = loader.getHeaderInfo().official_account_button_name;
        final List<TimelineEntity.TimelineHeaderItemEntity> moreItems = loader.getHeaderInfo().official_account_list;
        if (TextUtils.isEmpty(moreTitle) == false && moreItems != null && moreItems.size() > 0) {
            binding.moreButton.setVisibility(View.VISIBLE);
            binding.moreButton.setText(moreTitle);
            binding.moreButton.setTextColor(blackText ? Color.BLACK : Color.WHITE);
            setButtonIcon(binding.moreButton, blackText ? R.drawable.timeline_nav_account_icon_black : R.drawable.timeline_nav_account_icon_white);
            binding.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleHeaderItems(moreItems);
                }
            });
        }
        else {
            binding.moreButton.setVisibility(View.GONE);
        }

        // A null announce_info yields empty strings, so the announcement row is hidden; both title
        // and URL must be non-empty for it to show.
        String announceTitle = loader.getHeaderInfo().announce_info == null ? "" : loader.getHeaderInfo().announce_info.announce_title;
        final String announceUrl = loader.getHeaderInfo().announce_info == null ? "" :loader.getHeaderInfo().announce_info.announce_post_url;

        if (TextUtils.isEmpty(announceTitle) == false && TextUtils.isEmpty(announceUrl) == false) {
            binding.contentFrame.setVisibility(View.VISIBLE);
            binding.backButton.setText(announceTitle);
            binding.backButton.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {
                      openAnnouncement(announceUrl);
                  }
            });
        }
        else {
            binding.contentFrame.setVisibility(View.GONE);
        }
    }

    /**
     * Refresh replaces and load-more appends, but only when the timeline has a post list; e.g. a
     * refresh whose timeline is null leaves the old posts in place.
     */
    private void appendPosts(TimelineEntity timeline, boolean loadMore) {
        if (posts == null) {
            posts = new ArrayList<>();
        }
        if (timeline != null && timeline.post_list != null) {
            if (loadMore == false) {
                posts.clear();
            }
            posts.addAll(timeline.post_list);
        }
    }

    /**
     * Also sets blackText, so it must run before anything that picks text colours; each call
     * registers another offset listener on the app bar.
     */
    private void applyBackgroundColor(final int background) {
        blackText = TextHelper.isDarkColor(background);
        binding.appBar.setBackgroundColor(background);
        binding.appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (collapseSuppressed) {
                    return;
                }

                // verticalOffset runs from 0 (expanded) down to -maxScroll; e.g. with maxScroll
                // 300, an offset of -300 means fully collapsed and -299 means not. A zero scroll
                // range never changes the title state.
                int maxScroll = appBarLayout.getTotalScrollRange();
                if (maxScroll > 0) {
                    setTitleCollapsed(verticalOffset <= -maxScroll);
                }
            }
        });
        binding.collapsingToolbar.setContentScrimColor(background);
        binding.collapsingToolbar.setScrimAnimationDuration(500);
        binding.refreshList.setBackgroundColor(background);
        binding.swipeRefresh.setColorSchemeColors(background);
    }

    /**
     * Acts only on a change of state; repeated calls with the same value return early, so the
     * toolbar is not rebuilt on every scroll step.
     */
    private void setTitleCollapsed(boolean collapsed) {

        if (collapsed && titleCollapsed) {
            return;
        }
        if (!collapsed && !titleCollapsed) {
            return;
        }

        // The toolbar carries the title only while collapsed; when expanded the large header text
        // shows it instead.
        updateToolbar(loggedIn, blackText, collapsed ? title : "", badgeCount);

        titleCollapsed = collapsed;
        // INVISIBLE rather than GONE keeps the header layout from changing size as the title
        // moves.
        binding.titleText.setVisibility(collapsed ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Returns quietly when the fragment has no context; the deletion result comes back as a
     * FollowDeleteEvent.
     */
    private void confirmDeleteFollowList(String name, final String followlistId) {
        if (getContext() == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(getString(R.string.dialog_timeline_followlist_delete, name));

        builder.setPositiveButton(R.string.common_words_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The tooltip shown here is dismissed in the FollowDeleteEvent handler.
                showTooltip(binding.getRoot());
                getFollowScreen().deleteFollow(followlistId);
            }
        });
        builder.setNegativeButton(R.string.common_words_cancel, null);
        builder.show();
    }

    private void openAnnouncement(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        openUrl(DeepLinkRouter.toDeepLink(url));
    }

    /**
     * A single item opens directly: the site URL is tried first, then the facility search URL,
     * then the account profile, which needs login. Several items, or one item with none of these
     * fields set, show a popup menu instead.
     */
    private void handleHeaderItems(List<TimelineEntity.TimelineHeaderItemEntity> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        if (items.size() == 1) {
            if (!TextUtils.isEmpty(items.get(0).official_site_url)) {
                openWebView(items.get(0).official_site_url);
                return;
            }
            if (!TextUtils.isEmpty(items.get(0).facility_search_url)) {
                openWebView(items.get(0).facility_search_url);
                return;
            }
            if (!TextUtils.isEmpty(items.get(0).official_account_uuid)) {
                if (!loggedIn) {
                    showLogin(getString(R.string.error_login_message_profile));
                    return;
                }
                showProfile(items.get(0).official_account_uuid, TransitionType.SLIDE_IN_RIGHT);
                return;
            }
        }
        // Reached for lists of two or more items, or a single item whose fields are all empty.
        MenuPopupView menu = buildFacilityMenu(getContext(), items);
            setRightPopup(getContext(), menu);
            showRightPopup(binding.getRoot());
    }

    /**
     * Posting needs login; gameId may be null for non-game timelines.
     */
    private void onPostClicked() {
        if (loggedIn) {
            showPost(gameId, null, true);
        }
        else {
            showLogin(getString(R.string.error_login_message_post));
        }
    }

    /**
     * Runs after the first successful fetch so the header binds against loaded header info.
     */
    private void setupList() {
        bindHeader(getTimelineScreen());
        // Positions the swipe-refresh spinner 50dp down, scaling it in as it appears.
        int offset = AppUtils.dpToPx(getContext(),50);
        binding.swipeRefresh.setProgressViewOffset(true, 0, offset);
        // isLoading stops further page requests while a fetch is running; each page is loaded with
        // loadMore true.
        binding.refreshList.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public boolean isLoading() {
                return getTimelineScreen().isTimelineLoading();
            }

            @Override
            public void onLoadMore() {
                loadTimeline(true);
            }
        });
        listSetup = true;
    }

    /**
     * The -1 check matches Color.WHITE, the value onCreate stores when no colour was passed, so
     * the server header colour is used in that case. After a successful parse the field holds that
     * colour, so the branch does not run again unless the parsed colour is white.
     */
    private void bindHeader(BlogTimelineLoader loader) {
        if (backgroundColor == -1) {
            String colorNum = getTimelineScreen().getHeaderInfo().background_color;
            try {
                backgroundColor = Color.parseColor(colorNum);
            }
            catch (IllegalArgumentException e) {
                int colorNumber = AppUtils.getPrimaryColor(getContext());
                backgroundColor = colorNumber;
            }
            applyBackgroundColor(backgroundColor);
            // The toolbar is redrawn because blackText may have changed with the new background.
            updateToolbar(loggedIn, blackText, titleCollapsed ? title : "", badgeCount);
        }

        if (targetType == null) {
            bindDefaultHeader(loader);
            return;
        }

        // Set before dispatch so every target-specific header starts with a visible title in the
        // right colour.
        binding.titleText.setTextColor(blackText ? Color.BLACK : Color.WHITE);
        binding.titleText.setVisibility(View.VISIBLE);

        switch (targetType) {
            case TARGET_GAME:
                bindGameHeader(loader);
                break;
            case TARGET_FOLLOW_LIST:
                bindFollowListHeader(loader);
                break;
            case TARGET_FACILITY:
                bindFacilityHeader(loader);
                break;
            // Both aggregated lists use the toolbar-title header.
            case ALL_FOLLOW_LIST:
                bindAllUsersHeader(loader);
                break;
            case EA_FRIENDS:
                bindAllUsersHeader(loader);
                break;
            case ALL_USER:
            default:
                bindDefaultHeader(loader);
                break;
        }
    }

    /**
     * A null next key means the last page was reached, so the adapter gets an end-of-list message;
     * otherwise it keeps its loading footer.
     */
    private void updatePosts(boolean loadMore) {
        appendPosts(getTimelineScreen().getTimeline(), loadMore);
        if (getTimelineScreen().getNextKey() == null) {
            adapter.setPosts(posts, getResources().getString(R.string.progress_no_more_items));
        }
        else {
            adapter.setPosts(posts, null);
        }
    }

    /**
     * Logged-out users have no activity count; the result arrives as an ActivityCountEvent.
     */
    private void refreshActivityCount() {
        if (!loggedIn) {
            return;
        }
        getNotificationScreen().loadActivityCount();
    }

    /**
     * setupList needs the first result, so it runs here rather than in onCreateView.
     */
    private void finishLoad(boolean loadMore) {
        if (listSetup == false) {
            setupList();
        }
        updatePosts(loadMore);
    }

    /**
     * Besides refreshing the badge, applies a follow-list rename made on another screen: the
     * follow screen's selected id holds the new name, which replaces the title and the edit
     * button's argument.
     */
    @Override
    public void clearTransientUi() {
        super.clearTransientUi();
        if (!loggedIn) {
            return;
        }
        refreshActivityCount();

        // Refresh update follow
        final String selectedId = getFollowScreen().getSelectedId();
        if (targetType == TargetType.TARGET_FOLLOW_LIST && !TextUtils.isEmpty(selectedId)) {
            title = selectedId;
            binding.titleText.setText(selectedId);

            binding.settingsButton.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFollowListUpdate(followlistId, selectedId);
                }
            });
        }
        // Cleared so the same name is not applied again on the next call.
        getFollowScreen().setSelectedId(null);
    }

    // Lifecycle

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing or unknown list type yields a null target from fromCode.
        if (getArguments() != null) {
            backgroundColor = getArguments().getInt("arg_background_color");
            listType = getArguments().getString("arg_list_type");
            targetType = TargetType.fromCode(listType);
            gameId = getArguments().getString("arg_game_id");
            followlistId = getArguments().getString("arg_followlist_id");
            facilityCode = getArguments().getString("arg_facility_code");
            isFacilityDisplay = getArguments().getBoolean("arg_is_facility_display");
        }

        // 0 is also what getInt returns for a missing key, so an absent colour ends up as white.
        if (backgroundColor == 0) {
            backgroundColor = Color.WHITE;
        }
        // Unknown targets fall back to the all-user timeline, and ids that belonged to another
        // target are dropped.
        if (targetType == null) {
            targetType = TargetType.ALL_USER;
            gameId = null;
            followlistId = null;
            facilityCode = null;
            isFacilityDisplay = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new binding means the list and header must be set up again, hence listSetup is reset.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_timeline, container, false);
        listSetup = false;

        // Login state is read once per view creation and governs toolbar layout, login prompts and
        // badge updates.
        loggedIn = getLoginScreen().isLoggedIn(getContext());

        // Must precede updateToolbar and the adapter because it computes blackText, which both
        // use.
        applyBackgroundColor(backgroundColor);
        badgeCount = getNotificationScreen().getTotalCount();
        updateToolbar(loggedIn, blackText, titleCollapsed ? title : "", badgeCount);

        imageSize = getPreferencesScreen().thumbnailType.get();

        adapter = new PostListAdapter(getActivity(), null, imageSize, getString(R.string.empty_post_list), blackText);
        layoutManager = new LinearLayoutManager(getContext());
        binding.refreshList.setLayoutManager(layoutManager);
        binding.refreshList.setAdapter(adapter);

        binding.fabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPostClicked();
            }
        });

        // Starts the first fetch; the list header and posts are filled only when its
        // TimelineFetchEvent arrives.
        loadTimeline(false);
        refreshActivityCount();

        // Pull-to-refresh reloads from the first page, replacing the current posts.
        SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadTimeline(false);
            }
        };

        binding.swipeRefresh.setOnRefreshListener(onRefreshListener);

        return binding.getRoot();
    }

    /**
     * Ignored when logged out; otherwise keeps the badge and redraws the toolbar with the current
     * title state.
     */
    @Subscribe
    public void onEvent(NotificationViewModel.ActivityCountEvent event) {
        if (!loggedIn) {
            return;
        }
        badgeCount = event.count;
        updateToolbar(true, blackText, titleCollapsed ? title : "", badgeCount);
    }

    /**
     * A failed load-more while posts are showing only changes the footer message, keeping the
     * list. Any other failure shows an error with a retry that reloads from the first page;
     * success clears the error and merges the posts.
     */
    @Subscribe
    public void onEvent(BlogTimelineLoader.TimelineFetchEvent event) {
        dismissTooltip();
        if (binding.swipeRefresh.isRefreshing()) {
            binding.swipeRefresh.setRefreshing(false);
        }

        // Load-more results are handled here only when posts already exist; with an empty list
        // they go through the full error handling below.
        if (event.loadMore && posts != null && posts.size() > 0) {
            if (event.error != null || event.entity.status == false) {
                if (adapter != null) {
                    adapter.setLoadingMessage(getResources().getString(R.string.progress_no_load_error));
                }
            }
            else {
                finishLoad(event.loadMore);
            }
            return;
        }

        if (handleError(event.error, true, event.entity)) {
            if (adapter != null) {
                adapter.setError(getResources().getString(R.string.error_unknown), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadTimeline(false);
                    }
                });
            }
            return;
        }
        if (adapter != null) {
            adapter.setError(null, null);
        }

        finishLoad(event.loadMore);
    }

    /**
     * Updates one post's empathy count and flag in place; failed results or a missing post id are
     * ignored.
     */
    @Subscribe
    public void onEvent(BlogTimelineLoader.EmpathyResultEvent event) {
        if (event.error != null || event.entity.status == false) {
            return;
        }
        if (TextUtils.isEmpty(event.postId)) {
            return;
        }

        adapter.updateEmpathy(event.postId, event.empathyCount, event.empathyFlag);
    }

    /**
     * Only error feedback is needed for sharing.
     */
    @Subscribe
    public void onEvent(BlogTimelineLoader.ShareResultEvent event) {
        handleError(event.error, true, event.entity);
    }

    /**
     * A successful delete clears the back stack, since the list shown here no longer exists.
     */
    @Subscribe
    public void onEvent(FollowController.FollowDeleteEvent event) {
        dismissTooltip();
        if (handleError(event.error, true, event.entity)) {
            return;
        }
        clearBackStack();
    }

    /**
     * Viewing a profile needs login.
     */
    @Subscribe
    public void onEvent(PostListAdapter.UserSelectEvent event) {
        if (!loggedIn) {
            showLogin(getString(R.string.error_login_message_profile));
            return;
        }
        showProfile(event.uuid, TransitionType.SLIDE_IN_RIGHT);
    }

    /**
     * body is used as a game id and title as a colour string; tapping the current game reloads
     * this timeline instead of opening a copy.
     */
    @Subscribe
    public void onEvent(PostListAdapter.TitleBodyPair event) {
        if (event.body == null) {
            return;
        }
        if (event.body.equals(gameId)) {
            loadTimeline(false);
            return;
        }
        // An unparseable colour keeps the primary colour; a null title skips parsing.
        int color = AppUtils.getPrimaryColor(getContext());
        String titleString = event.title;
        if (titleString != null) {
            try {
                color = Color.parseColor(titleString);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        showTimeline(color, TargetType.TARGET_GAME, event.body, null, null);
    }

    /**
     * Login is demanded only when flagOne is set; otherwise the detail opens for anyone.
     */
    @Subscribe
    public void onEvent(PostListAdapter.TextFlagsEvent event) {
        if (!loggedIn && event.flagOne) {
            showLogin(getString(R.string.error_login_message_comment));
            return;
        }
        showPostDetail(event.text, isFacilityDisplay);
    }

    /**
     * Registering empathy needs login; the outcome arrives as an EmpathyResultEvent.
     */
    @Subscribe
    public void onEvent(PostListAdapter.KeywordEvent event) {
        if (!loggedIn) {
            showLogin(getString(R.string.error_login_message_empathy));
            return;
        }
        getTimelineScreen().registerEmpathy(event.value);
    }

    /**
     * The share menu needs login and opens as a left popup for the tapped post.
     */
    @Subscribe
    public void onEvent(PostListAdapter.PostSelectEvent event) {
        if (!loggedIn) {
            showLogin(getString(R.string.error_login_message_share));
            return;
        }
        MenuPopupView menu = buildTimelineShareMenu(getContext(), event.post);
        setLeftPopup(getContext(), menu);
        showLeftPopup(binding.getRoot());
    }

    /**
     * Opens the post's image detail with its id and image URL.
     */
    @Subscribe
    public void onEvent(PostListAdapter.PostFlagPair event) {
        PostEntity post = event.post;
        showPostDetailImage(post, false, isFacilityDisplay, post.post_id, post.image_url);
    }

    /**
     * flag false opens the text as given; true first turns it into a deep link.
     */
    @Subscribe
    public void onEvent(PostListAdapter.TextFlagPair event) {
        if (event.flag == false) {
            openUrl(event.text);
            return;
        }
        openUrl(DeepLinkRouter.toDeepLink(event.text));
    }
}
