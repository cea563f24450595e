/*
 * Shows one user's profile. onCreate picks the profile uuid from the arguments or falls back to
 * the saved login uuid, and onCreateView requests the profile and the game list. When a
 * ProfileEvent succeeds, bindProfile fills the header, about-me text, tabs and menus, and
 * initPostList then builds the timeline child fragments in a ViewPager: one post list for
 * non-owners, or posts, comments and empathy pages for the owner. clearTransientUi reads the
 * narrowing-down filter (type, text, shared flag) back from the profile screen and posts a
 * TimelineRequestEvent only when it differs from the last applied values. The lifecycle hooks are
 * forwarded to each child fragment that has been created.
 */
package jp.obririx.eam.link.profile;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import jp.obririx.eam.link.MainActivity;
import jp.obririx.eam.link.R;
import jp.obririx.eam.link.binding.UserProfileBinding;
import jp.obririx.eam.link.blog.BlogTimelineLoader;
import jp.obririx.eam.link.blog.GameListManager;
import jp.obririx.eam.link.blog.ProfileRepository;
import jp.obririx.eam.link.blog.UserListManager;
import jp.obririx.eam.link.entities.ProfileInfoEntity;
import jp.obririx.eam.link.entities.TagEntity;
import jp.obririx.eam.link.adapter.FragmentPagerAdapter;
import jp.obririx.eam.link.adapter.PostListAdapter;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.navigation.FragmentNavigator;
import jp.obririx.eam.link.navigation.Screen;
import jp.obririx.eam.link.navigation.TransitionType;
import jp.obririx.eam.link.util.ActionType;
import jp.obririx.eam.link.util.AppUtils;
import jp.obririx.eam.link.util.DeepLinkRouter;
import jp.obririx.eam.link.util.NavTarget;
import jp.obririx.eam.link.util.PhotoPicker;
import jp.obririx.eam.link.util.ReactionType;
import jp.obririx.eam.link.util.ShareTarget;
import jp.obririx.eam.link.util.TargetType;
import jp.obririx.eam.link.util.TextHelper;
import jp.obririx.eam.link.views.actionbar.CustomToolbar;
import jp.obririx.eam.link.views.actionbar.ToolbarConfig;
import jp.obririx.eam.link.views.originals.MenuPopupView;
import jp.obririx.eam.link.views.originals.UserProfileHeader;

/**
 * State is split between these fields and the shared profile, select, timeline, user-list and
 * login screens reached through inherited getters such as getProfileScreen.
 */
public class ProfileFragment extends NavigationFragment {

	/* UI binding */
	private UserProfileBinding binding;

	/* Narrowing down header */
	private TextView  narrowingDownShareText;
	/**
	 * These views are looked up from headerLayout in onCreateView and stay null until then, so
	 * clearTransientUi and the game-list handler rely on the view already existing.
	 */
	private TextView  narrowingDownTitleText;
	private ImageView narrowingDownCheckIcon;

	/**
	 * Read from the "arg_is_menu_open" argument; it makes setToolbar show the MENU icon unless the
	 * fragment slid in from the bottom.
	 */
	private boolean menuOpen = false;

	/**
	 * postFragment is created on the first successful load; commentFragment and empathyFragment
	 * are created only in initTabs, so every forwarding call checks for null.
	 */
	private NavigationFragment postFragment;
	private NavigationFragment commentFragment;
	private NavigationFragment empathyFragment;

	/* Arguments */
	private String profileUuid = null;

	/* ViewPager */
	private FragmentPagerAdapter pagerAdapter = null;

	/* Owner mode */
	private String achievementId = null;
	/**
	 * True when the profile has a non-empty achievement_image_url; it is passed on to photo
	 * selection and to the profile image update.
	 */
	private boolean hasAchievementImage = false;
	/**
	 * Reset in onCreateView so that a recreated view rebuilds its pager; after the first
	 * initPostList, later profile results only refresh the list.
	 */
	private boolean loaded    = false;
	/**
	 * True only when owner_flg is "1"; it gates the tabs, the back button and the owner-only flag
	 * passed to post detail screens.
	 */
	private boolean owner     = false;
	/**
	 * Created in onCreateView and set to null in onDetach; clearTransientUi and the image result
	 * handler use it without a null check.
	 */
	private PhotoPicker imageChooser = null;

	/**
	 * Type "0" pairs with the default narrowing-down text; clearTransientUi falls back to both
	 * when the profile screen returns an empty title.
	 */
	private String narrowingDownType = "0";
	private String narrowingDownText = "";

	private boolean narrowingDownShared = false;
	/**
	 * These record the filter last compared in clearTransientUi, so the same type and shared flag
	 * are not posted to the timeline twice in a row.
	 */
	private String  lastNarrowingDownType = "0";
	private boolean lastNarrowingDownShared = false;

	/**
	 * aboutMe holds the full text, aboutMeTruncated the five-line ellipsized form measured after
	 * layout, and aboutMeExpanded which of the two is shown.
	 */
	private String aboutMe;
	private CharSequence aboutMeTruncated = null;
	private boolean aboutMeExpanded = false;

    /**
     * Posted from the empathy result handler to pass the result's three values on to other
     * subscribers.
     */
    public static class ProfileLinkEvent {
	    public final String title;
	    public final String text;
	    public final String url;

	    ProfileLinkEvent(String title, String text, String url) {
		    this.title = title;
		    this.text  = text;
		    this.url   = url;
	    }
    }

	/**
	 * Asks the timeline list to reload. Every post in this class uses list type SELF and puts the
	 * narrowing-down type into the uuid field, along with the shared flag.
	 */
	public static class TimelineRequestEvent {
		public final ReactionType listType;
		public final String uuid;
		public final boolean shared;

		TimelineRequestEvent(ReactionType listType, String uuid, boolean shared) {
			this.listType = listType;
			this.uuid     = uuid;
			this.shared   = shared;
		}
	}

	/**
	 * Builds the post list only on the first call after the view is created. Later calls post a
	 * refresh only when the profile screen is marked dirty.
	 */
	private void initPostList() {
		if (loaded)
		{
			// The dirty mark is cleared right after posting, so one mark causes exactly one
			// refresh.
			if (getProfileScreen().isDirty()) {
				EventBus.getDefault().post(new TimelineRequestEvent(ReactionType.SELF, narrowingDownType, narrowingDownShared));
				getProfileScreen().setDirty(false);
			}
			return;
		}
		Bundle bundle;
		bundle = new Bundle();
		bundle.putString("arg_uuid",                        profileUuid);
		bundle.putString("arg_profile_timeline_list_type",  ReactionType.SELF.getCode());
		postFragment = (NavigationFragment) FragmentNavigator.createFragment(Screen.PROFILE_LIST, bundle);
		// loadProfile runs setTabsVisible(owner) just before this, so a non-owner gets a one-page
		// adapter with only postFragment, and the owner gets the three tabbed pages.
		if (binding.contentFrame.getVisibility() != View.VISIBLE)
		{
			pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager(), postFragment);
			binding.pager.setAdapter(pagerAdapter);
		}
		else
			initTabs();
		loaded = true;
	}

	/**
	 * Creates the comment and empathy lists for the same uuid with different list type codes. Page
	 * order is 0 posts, 1 comments, 2 empathy, which matches the indices used by setTabsVisible
	 * and onTabSelected.
	 */
	private void initTabs() {
		Bundle bundle;

		bundle = new Bundle();
		bundle.putString("arg_uuid",                        profileUuid);
		bundle.putString("arg_profile_timeline_list_type",  ReactionType.COMMENT.getCode());
		commentFragment = (NavigationFragment) FragmentNavigator.createFragment(Screen.PROFILE_LIST, bundle);

		bundle = new Bundle();
		bundle.putString("arg_uuid",                        profileUuid);
		bundle.putString("arg_profile_timeline_list_type",  ReactionType.EMPATHY.getCode());
		empathyFragment = (NavigationFragment) FragmentNavigator.createFragment(Screen.PROFILE_LIST, bundle);

		pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager(), postFragment, commentFragment, empathyFragment);
		binding.pager.setAdapter(pagerAdapter);
		// The listener is added only here, and initTabs runs only while loaded is false, so each
		// pager gets a single listener.
		binding.pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			public void onPageScrollStateChanged(int state) {}
			public void onPageSelected(int position) {
				ProfileFragment.this.onTabSelected(position);
			}
		});
		// With a limit of 2, all three pages stay alive beside the current one, so switching tabs
		// does not recreate the lists.
		binding.pager.setOffscreenPageLimit(2);
	}

	/**
	 * The left icon is CLOSE after a slide-in from the bottom, else MENU when menuOpen, else BACK.
	 * The right setting icon is dropped in headerMode, for example while the blocked or error view
	 * is shown.
	 */
	private void setToolbar(boolean headerMode) {
		/* Setup toolbar */
		CustomToolbar.IconType l = CustomToolbar.IconType.BACK;
		if (getTransition() == TransitionType.SLIDE_IN_BOTTOM)
			l = CustomToolbar.IconType.CLOSE;
		else if (menuOpen)
			l = CustomToolbar.IconType.MENU;

		ToolbarConfig.ToolbarIcon r = new ToolbarConfig.ToolbarIcon(CustomToolbar.IconType.SETTING, new View.OnClickListener() {
			public void onClick(View v) {
				showLeftPopup(binding.getRoot());
			}
		});
		setActionBarSimple(CustomToolbar.BarColor.WHITE, new ToolbarConfig.ToolbarIcon(l), headerMode ? null : r);
	}

	/**
	 * Shows the tooltip, which the UserRegistEvent handler later dismisses, sends the block state
	 * for this profile to the user-list screen, and closes any open popups.
	 */
	private void updateBlockState(boolean on) {
		showTooltip(binding.getRoot());
		getUserListScreen().registBlockUser(profileUuid, on);
		dismissPopups();
	}

	/**
	 * Reuses shareButton as the show-more toggle for the about-me text. Enabling it resets
	 * aboutMeExpanded so the toggle starts from the truncated state.
	 */
	private void setContinuationButton(boolean enable) {
		if (enable)
		{
			aboutMeExpanded = false;
			binding.shareButton.setText(R.string.profile_display_continuation);
			binding.shareButton.setVisibility(View.VISIBLE);
			binding.shareButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					toggleAboutMe();
				}
			});
		}
		else
		{
			binding.shareButton.setVisibility(View.GONE);
			binding.shareButton.setOnClickListener(null);
		}
	}

	/**
	 * About-me is shown only when disp_flg_about_me is "1". Truncation waits for a global layout
	 * because the line count depends on the measured width. The listener removes itself first, so
	 * it runs once per call. A null ellipsize result hides the toggle; any other result lets the
	 * toggle switch between it and the full text.
	 */
	private void setAboutMe() {
		final String disp_flg_about_me = getProfileScreen().getProfileInfo().disp_flg_about_me;

		if ("1".equals(disp_flg_about_me))
		{
			aboutMe = getProfileScreen().getProfileInfo().about_me;
			binding.titleText.setVisibility(View.VISIBLE);
			binding.titleText.setText(aboutMe);
			binding.titleText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				public void onGlobalLayout() {
					binding.titleText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					aboutMeTruncated = TextHelper.ellipsizeLines(binding.titleText, 5, TextUtils.TruncateAt.END);
					setContinuationButton(aboutMeTruncated != null);
				}
			});
		}
		else
		{
			binding.titleText.setVisibility(View.GONE);
			binding.shareButton.setVisibility(View.GONE);
		}
	}

	/**
	 * followButton, editButton and messageButton act as tab selectors for pages 0, 1 and 2; they
	 * get listeners only when the tabs are shown.
	 */
	private void setTabsVisible(boolean visible) {
		if (!visible)
		{
			binding.contentFrame.setVisibility(View.GONE);
		}
		else
		{
			binding.contentFrame.setVisibility(View.VISIBLE);
			binding.followButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					selectTab(0);
				}
			});
			binding.editButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					selectTab(1);
				}
			});
			binding.messageButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					selectTab(2);
				}
			});
		}
	}

	/**
	 * statValue4 is shown only for another user, and statValue2 is hidden when the description is
	 * null or empty.
	 */
	private void setNameAndDescription(boolean otherUser, final String nickName, final String description) {
		binding.statValue3.setText(nickName);
		if (otherUser)
			binding.statValue4.setVisibility(View.VISIBLE);
		else
			binding.statValue4.setVisibility(View.GONE);

		if (TextUtils.isEmpty(description))
		{
			binding.statValue2.setVisibility(View.GONE);
		}
		else
		{
			binding.statValue2.setVisibility(View.VISIBLE);
			binding.statValue2.setText(description);
		}
	}

	/**
	 * Returns without a dialog when the fragment has no context. The positive button calls
	 * updateBlockState(false).
	 */
	private void showBlockDialog() {
		if (getContext() == null)
			return;
		final String profileName = getProfileScreen().getProfileInfo().nick_name;
		final String message = getString(R.string.dialog_profile_block_regist, profileName);

		/* Show dialog */
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setMessage(message);
		builder.setPositiveButton(R.string.common_words_regist, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				updateBlockState(false);
			}
		});
		builder.setNegativeButton(R.string.common_words_cancel, null);
		builder.show();
	}

	/**
	 * Unblocked: statsLayout goes INVISIBLE, which keeps its space, the pager shows and the
	 * toolbar gets its setting icon. Blocked: the pager is hidden and statsLayout shows either the
	 * fixed block message with a button to the block list (otherUser) or the given message. A
	 * connection failure, for example, arrives as (true, false, error text).
	 */
	private void showBlockState(boolean blocked, boolean otherUser, final String message) {
		if (!blocked) {
			binding.statsLayout.setVisibility(View.INVISIBLE);
			binding.pager.setVisibility(View.VISIBLE);
			setToolbar(false);
		} else {
			setToolbar(true);
			binding.pager.setVisibility(View.INVISIBLE);
			binding.statsLayout.setVisibility(View.VISIBLE);
			if (otherUser) {
				binding.statValue1.setText(R.string.profile_block_message);
				binding.settingsButton.setVisibility(View.VISIBLE);
				binding.settingsButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showUserList(ActionType.BLOCK, null, null);
					}
				});
			} else {
				binding.statValue1.setText(message);
				binding.settingsButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * isShare picks the dialog text. Confirming deletes through the timeline screen, and the
	 * result comes back as a DeleteResultEvent.
	 */
	private void showDeleteDialog(boolean isShare, final String postId) {
		if (getContext() == null)
			return;
		final String message = getString(isShare ? R.string.dialog_timeline_share_post_delete : R.string.dialog_timeline_post_delete);

		/* Show dialog */
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setMessage(message);
		builder.setPositiveButton(R.string.common_words_delete, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				getTimelineScreen().deletePost(postId);
			}
		});
		builder.setNegativeButton(R.string.common_words_cancel, null);
		builder.show();
	}

	private void selectTab(int index) {
		binding.pager.setCurrentItem(index);
	}

	/**
	 * Swaps between the full and truncated text and flips the button label to match.
	 */
	private void toggleAboutMe() {
		if (aboutMeExpanded) {
			aboutMeExpanded = false;
			binding.shareButton.setText(R.string.profile_display_continuation);
			binding.titleText.setText(aboutMeTruncated);
		} else {
			aboutMeExpanded = true;
			binding.shareButton.setText(R.string.profile_display_continuation_close);
			binding.titleText.setText(aboutMe);
		}
	}

    /**
     * The offset runs from 0 when expanded to -scrollRange when fully collapsed, and tabLayout
     * shows only at full collapse. With a range of 300, -300 shows it and -299 hides it. A range
     * of 0 leaves it unchanged. Visibility is checked first because this runs on every scroll
     * step.
     */
    private void onAppBarOffset(AppBarLayout appBarLayout, int offset) {
        final int scrollRange = appBarLayout.getTotalScrollRange();
        if (scrollRange > 0) {
            boolean showTitle = offset <= -scrollRange;
            if (showTitle) {
                if (binding.tabLayout.getVisibility() != View.VISIBLE) {
                    binding.tabLayout.setVisibility(View.VISIBLE);
                }
            } else {
                if (binding.tabLayout.getVisibility() != View.INVISIBLE) {
                    binding.tabLayout.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

	/**
	 * Highlights the selected tab button and clears the others. The narrowing-down header is
	 * visible only on the posts page, and the newly shown page has its transient UI cleared.
	 */
	private void onTabSelected(int position) {
		if (position == 0) {
			binding.followButton.setBackgroundResource(R.drawable.shape_5dp_white);
			binding.headerLayout.setVisibility(View.VISIBLE);
			if (postFragment != null)
				postFragment.clearTransientUi();
		}
		else
			binding.followButton.setBackgroundColor(Color.TRANSPARENT);

		if (position == 1) {
			binding.editButton.setBackgroundResource(R.drawable.shape_5dp_white);
			binding.headerLayout.setVisibility(View.INVISIBLE);
			if (commentFragment != null)
				commentFragment.clearTransientUi();
		}
		else
			binding.editButton.setBackgroundColor(Color.TRANSPARENT);

		if (position == 2) {
			binding.messageButton.setBackgroundResource(R.drawable.shape_5dp_white);
			binding.headerLayout.setVisibility(View.INVISIBLE);
			if (empathyFragment != null)
				empathyFragment.clearTransientUi();
		}
		else
			binding.messageButton.setBackgroundColor(Color.TRANSPARENT);
	}

	/**
	 * Does nothing until profile info is available.
	 */
	private void bindProfile() {

		ProfileInfoEntity profileInfo = getProfileScreen().getProfileInfo();
		if (profileInfo == null)
			return;

		/* Show profile */
		achievementId = profileInfo.achievement_id;
		hasAchievementImage = !TextUtils.isEmpty(profileInfo.achievement_image_url);
		// Both flags compare against "1", so any other value, null included, counts as false.
		owner = "1".equals(profileInfo.owner_flg);
		final boolean otherUser = "1".equals(profileInfo.user_type);

		if (owner)
		{
			binding.backButton.setVisibility(View.VISIBLE);
			binding.backButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showPost(null, null, true);
				}
			});
			// When the host is MainActivity, it also passes the profile and achievement image urls
			// on to the activity's menu item.
			if (getActivity() != null && (getActivity() instanceof MainActivity)) {
				MainActivity ma = ((MainActivity)getActivity());
				ma.updateMenuItem(profileInfo.profile_url, profileInfo.achievement_image_url);
			}
		}

		binding.profileHeader.bind(profileInfo, owner, otherUser, false);
		// These callbacks read profile info again when clicked, rather than using the captured
		// profileInfo, so they see the most recently loaded data.
		binding.profileHeader.setUserProfileHeaderClickListener(new UserProfileHeader.OnProfileClickListener() {
			@Override
			public void onFriendsClick() {
				String url = getProfileScreen().getProfileInfo().ea_mypage_url;
				openWebView(url);
			}

			@Override
			public void onFollowersClick() {
				showUserList(ActionType.PROFILE_FOLLOWER, profileUuid, null);
			}

			@Override
			public void onSiteClick() {
				String url = getProfileScreen().getProfileInfo().kiwi_mypage_url;
				openWebView(url);
			}

			@Override
			public void onFollowCountClick() {
				showUserList(ActionType.PROFILE_FOLLOW, profileUuid, null);
			}

			@Override
			public void onBackgroundClick() {
				showProfileBackgroundSelect();
			}

			@Override
			public void onDetailClick() {
				showProfileDetail(profileUuid);
			}

			@Override
			public void onFollowButtonClick() {
				showFollowListEdit(profileUuid);
			}

			@Override
			public void onDescriptionClick() {
				final String userMind = getProfileScreen().getProfileInfo().user_mind;
				final String aboutMe  = getProfileScreen().getProfileInfo().user_description;
				showProfileMindEdit(userMind, aboutMe);
			}

			@Override
			public void onThumbnailClick() {
				showProfilePhotoSelect(hasAchievementImage, profileUuid);
			}
		});

		setNameAndDescription(otherUser, profileInfo.nick_name, profileInfo.user_description);
		setAboutMe();
		// This must run before initPostList, which reads contentFrame's visibility to choose the
		// number of pages.
		setTabsVisible(owner);

		/* Show menu */
		MenuPopupView popup = buildProfileMenu(getContext(), owner, otherUser, profileUuid, new View.OnClickListener() {
			public void onClick(View v) {
				showBlockDialog();
			}
		}, new View.OnClickListener() {
			public void onClick(View v) {
				updateBlockState(true);
			}
		});
		setLeftPopup(getContext(), popup);
	}

	/**
	 * The order matters: bindProfile sets the tab visibility that initPostList depends on.
	 */
	private void loadProfile() {
		bindProfile();
		initPostList();
	}

	@Override
	public void clearTransientUi() {
		super.clearTransientUi();
		if (postFragment != null)
			postFragment.clearTransientUi();
		if (commentFragment != null)
			commentFragment.clearTransientUi();
		if (empathyFragment != null)
			empathyFragment.clearTransientUi();

		// The handler tells which image the picker was used for. A picked file that exists is
		// uploaded as the profile image with the achievement data (PROFILE) or as the background
		// (BACKGROUND). ProfileImageEvent later clears the handler and the file.
		ShareTarget target = getProfileScreen().getHandler();
		if ((target != null) && (imageChooser.getCacheFile() != null) && imageChooser.getCacheFile().exists())
		{
			if (target == ShareTarget.PROFILE)
			{
				showTooltip(binding.getRoot());
				getProfileScreen().updateProfileImage(hasAchievementImage, achievementId, imageChooser.getCacheFile());
			}
			else if (target == ShareTarget.BACKGROUND)
			{
				showTooltip(binding.getRoot());
				getProfileScreen().updateBackgroundImage(imageChooser.getCacheFile());
			}
		}

		// The shared flag comes from isEditing; the check icon and share text are shown only while
		// it is set.
		narrowingDownShared = getProfileScreen().isEditing();
		if (narrowingDownShared)
		{
			narrowingDownCheckIcon.setVisibility(View.VISIBLE);
			narrowingDownShareText.setVisibility(View.VISIBLE);
		}
		else
		{
			narrowingDownCheckIcon.setVisibility(View.GONE);
			narrowingDownShareText.setVisibility(View.GONE);
		}

		narrowingDownType = getProfileScreen().getEditTitle();
		narrowingDownText = getProfileScreen().getEditComment();

		// An empty or null title resets the filter to type "0" with the default text.
		if (TextUtils.isEmpty(narrowingDownType)) {
			narrowingDownType = "0";
			narrowingDownText = getString(R.string.profile_narrowing_down_default);
		}

		// The label and timeline update only on a change: last "0"/false against now "0"/true
		// posts a request, while identical values post nothing.
		if (!narrowingDownType.equals(lastNarrowingDownType) || (lastNarrowingDownShared != narrowingDownShared)) {
			narrowingDownTitleText.setText(narrowingDownText);
			EventBus.getDefault().post(new TimelineRequestEvent(ReactionType.SELF, narrowingDownType, narrowingDownShared));
		}

		/* Request profile */
		getProfileScreen().requestProfile(profileUuid);

		// Stored last, so the next call compares against what this call applied.
		lastNarrowingDownType   = narrowingDownType;
		lastNarrowingDownShared = narrowingDownShared;
	}
	
	/**
	 * Unregisters this fragment and then each child that exists.
	 */
	@Override
	public void unregisterAndDismiss() {
		super.unregisterAndDismiss();
		if (postFragment != null)
			postFragment.unregisterAndDismiss();
		if (commentFragment != null)
			commentFragment.unregisterAndDismiss();
		if (empathyFragment != null)
			empathyFragment.unregisterAndDismiss();
	}

	/**
	 * Registers this fragment and then each child that exists.
	 */
	@Override
	public void ensureEventBusRegistered() {
		super.ensureEventBusRegistered();
		if (postFragment != null)
			postFragment.ensureEventBusRegistered();
		if (commentFragment != null)
			commentFragment.ensureEventBusRegistered();
		if (empathyFragment != null)
			empathyFragment.ensureEventBusRegistered();
	}
	
	/**
	 * Arguments are optional, and an empty uuid falls back to the saved login uuid. The select
	 * screen is reset to drop earlier tags.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/* Get arguments */
		if (getArguments() != null)
		{
			menuOpen    = getArguments().getBoolean("arg_is_menu_open");
			profileUuid = getArguments().getString("arg_uuid");
		}

		/* Discard tags */
		getSelectScreen().reset();

		/* Fall back to the logged-in user */
		if (TextUtils.isEmpty(profileUuid))
			profileUuid = getLoginScreen().getSavedUuid(getContext());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		/* Inflate views */
		binding = DataBindingUtil.inflate(inflater, R.layout.fragment_profile, container, false);
		// A new view has a new pager, so the next profile result must build fresh child fragments.
		loaded = false;

		/* Setup toolbar */
		setToolbar(true);

		/* Set up photo picker */
		imageChooser = new PhotoPicker(getActivity(), this, "profile.jpg");
		imageChooser.discardCacheFile();

		narrowingDownCheckIcon = binding.headerLayout.findViewById(R.id.narrowing_down_play_share_check_icon_image);
		narrowingDownShareText = binding.headerLayout.findViewById(R.id.narrowing_down_play_share_text);
		narrowingDownTitleText = binding.headerLayout.findViewById(R.id.narrowing_down_title_text);

		/* Narrowing down listener */
		binding.headerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSelectTag(NavTarget.PROFILE, narrowingDownType, narrowingDownText, null, narrowingDownShared);
			}
		});

		/* App bar layout listener */
        binding.appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                onAppBarOffset(appBarLayout, i);
            }
        });

		/* Show tooltip */
		showTooltip(binding.getRoot());
		// Cleared so that only dirty marks set after this view exists trigger a refresh in
		// initPostList.
		getProfileScreen().setDirty(false);

		/* Setup narrowing down play share button (time line) */
		narrowingDownType = "0";
		narrowingDownText = getString(R.string.profile_narrowing_down_default);

		/* Request profile */
		getProfileScreen().requestProfile(profileUuid);

        /* Request games */
		getSelectScreen().fetchGames(true, false);

		return binding.getRoot();
	}

	/**
	 * Resets the select screen. When imageChooser is null, a picker is created only so it can
	 * discard the cache file, and it is then released.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		getSelectScreen().reset();

		if (imageChooser == null)
			imageChooser = new PhotoPicker(getActivity(), this, "profile.jpg");
		imageChooser.discardCacheFile();
		imageChooser = null;
	}

	/*******************************************************************************************************************************************************
	 * Main events
	 *******************************************************************************************************************************************************/

	/** Profile result */
	@Subscribe
	public void onEvent(ProfileRepository.ProfileEvent result) {
		// Three cases. An error shows the blocked view with a generic message. A false status
		// shows its message in the blocked view when error_window_flg is 1, otherwise in a dialog
		// that leaves the view unchanged. Anything else, a null entity included, unblocks and
		// loads the profile.
		dismissTooltip();
		if (result.error != null) /* Connection failure */
		{
			showBlockState(true, false, getString(R.string.error_unknown));
		}
		else if ((result.entity != null) && !result.entity.status) /* Api errors */
		{
			if (result.entity.error_window_flg == 1)
				showBlockState(true, false, result.entity.message);
			else
				showErrorDialog(getContext(), result.entity.message);
		}
		else
		{
			showBlockState(false, false, null);
			loadProfile();
		}
	}


	/** Game info result */
	@Subscribe
	public void onEvent(GameListManager.GameListEvent result) {
		// On success, the entry with game_id "0" sets the narrowing-down type to "0" and uses the
		// entry's game_name as the label. A null entity with no error is not guarded here.
		if ((result.error == null) && result.entity.status)
		{
			for (TagEntity game : getSelectScreen().getGames(false))
			{
				if ((game != null) && "0".equals(game.game_id))
				{
					narrowingDownType = "0";
					narrowingDownText = game.game_name;
					narrowingDownTitleText.setText(narrowingDownText);
				}
			}
		}
	}

	/** Profile image update result */
	@Subscribe
	public void onEvent(ProfileRepository.ProfileImageEvent result) {
		// The handler and the cache file are cleared before the error check, so a failed upload is
		// not retried on the next clearTransientUi. On success the profile is requested again.
		dismissTooltip();
		getProfileScreen().setHandler(null);
		imageChooser.discardCacheFile();
		if (handleError(result.error, true, result.entity))
			return;
		getProfileScreen().requestProfile(profileUuid);
	}

	/** Registering block result */
	@Subscribe
	public void onEvent(UserListManager.UserRegistEvent result) {
		dismissTooltip();
		if (handleError(result.error, false, result.entity))
			return;
		// A share-block leaves the page unchanged. A block switches it to the blocked view for
		// another user.
		if (result.shared)
			return;
		showBlockState(true, true, null);
	}

	/** Empathy result */
	@Subscribe
	public void onEvent(BlogTimelineLoader.EmpathyResultEvent result) {
		// postId, empathyCount and empathyFlag go into title, text and url, in that order.
		if ((result.error != null) || !result.entity.status)
			return;
		// Only results that have a post id are forwarded, as a ProfileLinkEvent.
		if (TextUtils.isEmpty(result.postId))
			return;
		EventBus.getDefault().post(new ProfileLinkEvent(result.postId, result.empathyCount, result.empathyFlag));
	}

	/** Share result */
	@Subscribe
	public void onEvent(BlogTimelineLoader.ShareResultEvent result) {
		// Only errors are handled; a successful share changes nothing here.
		handleError(result.error, true, result.entity);
	}

	/** Deletion result */
	@Subscribe
	public void onEvent(BlogTimelineLoader.DeleteResultEvent result) {
		// On success, the current filter is posted again so the list reloads without the deleted
		// post.
		if (handleError(result.error, false, result.entity))
			return;
		/* Update the list */
		EventBus.getDefault().post(new TimelineRequestEvent(ReactionType.SELF, narrowingDownType, narrowingDownShared));
	}



    @Subscribe
    public void onEvent(PostListAdapter.UserSelectEvent event) {
        if(this.profileUuid.equals( event.uuid )){ //同じプロフィールの画面は出さない
            return;
        }
        // Any other user's profile slides in from the right.
        showProfile(event.uuid, TransitionType.SLIDE_IN_RIGHT);
    }

    @Subscribe
    public void onEvent( PostListAdapter.TitleBodyPair event ){
        //プロフィール画面にあるタイムラインからのゲームタイトルタップ

        if(event.body == null){//もしゲームタイトルがnullなら処理しない
            return;
        }

        // The title is parsed as a color string such as "#FF0000"; a string parseColor rejects
        // keeps the primary color.
        int color = AppUtils.getPrimaryColor(getContext()); //ゲームカラーを取得

        if(event.title != null){
            try{
                color = Color.parseColor(event.title); //String -> Colorにパース
            }
            catch(IllegalArgumentException e){
                e.printStackTrace();
            }
        }

        showTimeline(color, TargetType.TARGET_GAME, event.body, null, null);
    }


    /**
     * くわしく見るのタップ
     */
    @Subscribe
    public void onEvent(PostListAdapter.TextFlagsEvent event) {
        // The second argument is true only when viewing one's own profile and event.flagTwo is
        // set.
        showPostDetail(event.text, owner && event.flagTwo);
    }

    /**
     * タイムライン表示
     */
    @Subscribe
    public void onEvent(PostListAdapter.KeywordEvent event) {
        // The empathy registration result comes back as an EmpathyResultEvent.
        getTimelineScreen().registerEmpathy(event.value);
    }

    /**
     * 「︙」タップ
     */
    @Subscribe
    public void onEvent(PostListAdapter.PostSelectEvent event) {

        /* Show menu */
        MenuPopupView popup = buildTimelineShareMenu(getContext(), event.post);
        // The right popup is rebuilt for each tapped post before it is shown.
        setRightPopup(getContext(), popup);
        showRightPopup(binding.getRoot());
    }

    /**
     * 削除タップ
     */
    @Subscribe
    public void onEvent(PostListAdapter.PostDeleteEvent event) {
        showDeleteDialog(event.flag, event.postId);
    }

    /**
     * 詳細表示
     */
    @Subscribe
    public void onEvent(PostListAdapter.PostFlagPair event) {
        // The owner-only flag follows the same rule as the text detail handler.
        showPostDetailImage(event.post, false, owner && event.flag, event.post.post_id, event.post.image_url);
    }

    @Subscribe
    public void onEvent(PostListAdapter.TextFlagPair event) {
        // With flag false the text is opened as given; with flag true it is first turned into a
        // deep link by DeepLinkRouter.
        if (!event.flag)
        {
            openUrl(event.text);
        }
        else
        {
            openUrl(DeepLinkRouter.toDeepLink(event.text));
        }
    }

}
