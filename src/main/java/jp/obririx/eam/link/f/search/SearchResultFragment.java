/*
 * Shows search results for a keyword and optional game id as one of three lists (hashtags, users
 * or timeline posts), chosen by the list type in the arguments. onCreateView installs the adapter
 * for that kind, adds an endless scroll listener and asks the search screen for the first page.
 * Each completed search arrives as a ListSearchEvent on the event bus, where the handler for the
 * current kind decides whether to rebind. bindResults then pulls the stored result from the search
 * screen and merges it into this fragment's own list. The remaining bus events, mostly from the
 * adapters, open profiles, posts, timelines or URLs, or update one post's empathy count in place.
 */
package jp.obririx.eam.link.f.search;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.adapter.HashTagSearchAdapter;
import jp.obririx.eam.link.adapter.PostListAdapter;
import jp.obririx.eam.link.adapter.UserListAdapter;
import jp.obririx.eam.link.binding.ImageButtonRecyclerBinding;
import jp.obririx.eam.link.blog.BlogTimelineLoader;
import jp.obririx.eam.link.blog.SearchManager;
import jp.obririx.eam.link.entities.PostEntity;
import jp.obririx.eam.link.entities.SearchEntity;
import jp.obririx.eam.link.entities.TimelineEntity;
import jp.obririx.eam.link.entities.UserEntity;
import jp.obririx.eam.link.entities.UserListEntity;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.navigation.TransitionType;
import jp.obririx.eam.link.util.ActionType;
import jp.obririx.eam.link.util.AppUtils;
import jp.obririx.eam.link.util.DeepLinkRouter;
import jp.obririx.eam.link.util.ImageSize;
import jp.obririx.eam.link.util.SearchType;
import jp.obririx.eam.link.util.TargetType;
import jp.obririx.eam.link.views.actionbar.CustomToolbar;
import jp.obririx.eam.link.views.actionbar.ToolbarConfig;
import jp.obririx.eam.link.views.originals.MenuPopupView;
import jp.obririx.eam.link.views.widgets.EndlessScrollListener;

import org.greenrobot.eventbus.Subscribe;

public class SearchResultFragment extends NavigationFragment {
	private String keyword;
	private String gameId;
	private SearchType listType;

	private ImageButtonRecyclerBinding binding;
	private List<SearchEntity.HashTagEntity> hashTags;
	private List<UserEntity> users;
	private List<PostEntity> timelinePosts;
	private HashTagSearchAdapter hashTagAdapter;
	private UserListAdapter userAdapter;
	private PostListAdapter timelineAdapter;

	/**
	 * Returns true when the list should be rebound. When items are already shown, only a
	 * successful event (no error and status true) rebinds; a failure keeps the current items and
	 * puts the load-error text in the adapter's status. When nothing is shown yet, the decision
	 * goes to handleError, and a false return (no error reported) lets the first page be bound.
	 */
	private boolean handleHashTagResult(SearchManager.ListSearchEvent event) {
		if (hashTags != null && hashTags.size() > 0) {
			if (event.error == null && event.entity.status) {
				return true;
			} else {
				if (hashTagAdapter != null) {
					hashTagAdapter.setStatus(getResources().getString(R.string.progress_no_load_error));
				}
			}
		} else {
			if (!handleError(event.error, true, event.entity)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Same rules as handleHashTagResult, except that a failure with posts shown writes the error
	 * text to the post adapter's loading message.
	 */
	private boolean handleTimelineResult(SearchManager.ListSearchEvent event) {
		if (timelinePosts != null && timelinePosts.size() > 0) {
			// keep current list on error
			if (event.error == null && event.entity.status) {
				return true;
			} else {
				if (timelineAdapter != null) {
					// set error message
					timelineAdapter.setLoadingMessage(getResources().getString(R.string.progress_no_load_error));
				}
			}
		} else {
			if (!handleError(event.error, true, event.entity)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Same rules as handleHashTagResult, except that a failure with users shown writes the error
	 * text to the user adapter's empty message.
	 */
	private boolean handleUserResult(SearchManager.ListSearchEvent event) {
		if (users != null && users.size() > 0) {
			if (event.error == null && event.entity.status) {
				return true;
			} else {
				if (userAdapter != null) {
					userAdapter.setEmptyMessage(getResources().getString(R.string.progress_no_load_error));
				}
			}
		} else {
			if (!handleError(event.error, true, event.entity)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Only the adapter for the given kind is created, so the show methods may only run for the
	 * current listType. Hashtag and user lists get a fixed white background, while showPosts picks
	 * the timeline background from its content. An unknown type leaves the recycler without an
	 * adapter.
	 */
	private void setupAdapter(SearchType type, ImageSize imageSize) {
		switch (type) {
			case TIMELINE:
				timelineAdapter = new PostListAdapter(getActivity(), null, imageSize, getString(R.string.empty_search_result), true);
				binding.recyclerView.setAdapter(timelineAdapter);
				break;

			case HASH_TAG:
				hashTagAdapter = new HashTagSearchAdapter(null);
				binding.recyclerView.setAdapter(hashTagAdapter);
				binding.recyclerView.setBackgroundColor(Color.WHITE);
				break;

			case USER:
				userAdapter = new UserListAdapter(getActivity(), null, ActionType.PROFILE_FOLLOWER, true);
				binding.recyclerView.setAdapter(userAdapter);
				binding.recyclerView.setBackgroundColor(Color.WHITE);
				break;

			default:
				// nothing
				break;
		}
	}

	/**
	 * A fragment that slid in from the bottom gets a close icon, any other transition a back icon.
	 * Timeline results use the keyword itself as the title.
	 */
	private void setupToolbar() {
		CustomToolbar.IconType icon = getTransition() == TransitionType.SLIDE_IN_BOTTOM
				? CustomToolbar.IconType.CLOSE
				: CustomToolbar.IconType.BACK;
		String title = getString(R.string.search_result_title);
		if (listType == SearchType.TIMELINE) {
			title = keyword;
		}
		ToolbarConfig.ToolbarIcon searchDetailIcon = new ToolbarConfig.ToolbarIcon(icon);
		setActionBarWithTitle(CustomToolbar.BarColor.GRAY, title, searchDetailIcon, null);
	}

	/**
	 * append is true for the next page requested by scrolling and false for the first page.
	 */
	private void requestSearch(boolean append) {
		getSearchScreen().search(append, keyword, gameId, listType);
	}

	/**
	 * A null next key means there is no further page, so the adapter gets the "no more items"
	 * footer text; otherwise the footer is null. showPosts and showUsers follow the same rule.
	 */
	private void showHashTags(List<SearchEntity.HashTagEntity> hashTags, String nextKey) {
		if (nextKey == null) {
			hashTagAdapter.setHashTags(hashTags, getResources().getString(R.string.progress_no_more_items));
		} else {
			hashTagAdapter.setHashTags(hashTags, null);
		}
	}

	/**
	 * The background is gray while posts are listed and white when the list is null or empty.
	 */
	private void showPosts(List<PostEntity> posts, String nextKey) {
		if (posts != null && posts.size() > 0) {
			binding.recyclerView.setBackgroundColor(AppUtils.getColor(getContext(), R.color.gray_087p));
		} else {
			binding.recyclerView.setBackgroundColor(AppUtils.getColor(getContext(), R.color.white));
		}
		if (nextKey == null) {
			timelineAdapter.setPosts(posts, getResources().getString(R.string.progress_no_more_items));
		} else {
			timelineAdapter.setPosts(posts, null);
		}
	}

	private void showUsers(List<UserEntity> users, String nextKey) {
		if (nextKey == null) {
			userAdapter.setUsers(users, getResources().getString(R.string.progress_no_more_items));
		} else {
			userAdapter.setUsers(users, null);
		}
	}

	/**
	 * The list is created on first use, replaced when append is false and extended when it is
	 * true. For example, a first page of 20 followed by a scroll-triggered page of 20 hands 40
	 * items to the adapter. A null entity or null item list leaves the current items untouched,
	 * even when append is false, and its null next key shows the no-more-items footer.
	 */
	private void bindResults(boolean append) {
		// current result
		switch (listType) {
			case HASH_TAG: {
				SearchEntity entity = getSearchScreen().getHashtagResult();
				if (hashTags == null) {
					hashTags = new ArrayList<>();
				}
				if (entity != null && entity.hashtag_info_list != null) {
					if (!append) {
						hashTags.clear();
					}
					hashTags.addAll(entity.hashtag_info_list);
				}
				String nextKey = null;
				if (entity != null) {
					nextKey = entity.next_key;
				}
				showHashTags(hashTags, nextKey);
			}
			break;

			case USER: {
				UserListEntity entity = getSearchScreen().getUserResult();
				if (users == null) {
					users = new ArrayList<>();
				}
				if (entity != null && entity.profile_list != null) {
					if (!append) {
						users.clear();
					}
					users.addAll(entity.profile_list);
				}
				String nextKey = null;
				if (entity != null) {
					nextKey = entity.next_key;
				}
				showUsers(users, nextKey);
			}
			break;

			case TIMELINE: {
				TimelineEntity entity = getSearchScreen().getTimelineResult();
				if (timelinePosts == null) {
					timelinePosts = new ArrayList<>();
				}
				if (entity != null && entity.post_list != null) {
					if (!append) {
						timelinePosts.clear();
					}
					timelinePosts.addAll(entity.post_list);
				}
				String nextKey = null;
				if (entity != null) {
					nextKey = entity.next_key;
				}
				showPosts(timelinePosts, nextKey);
				// On every timeline bind the back button is made visible and its listener is set
				// again, replacing the previous one; a click calls showPost with the keyword.
				binding.backButton.setVisibility(View.VISIBLE);
				binding.backButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showPost(null, keyword, true);
					}
				});
			}
			break;

			default:
				// nothing
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without arguments, listType stays null. The switches on it in setupAdapter and the
		// search event handler would then throw NullPointerException, so callers must supply the
		// list type.
		if (getArguments() != null) {
			keyword = getArguments().getString("arg_keyword");
			gameId = getArguments().getString("arg_game_id");
			listType = SearchType.fromCode(getArguments().getString("arg_list_type"));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		binding = DataBindingUtil.inflate(inflater, R.layout.fragment_search_result, container, false);
		setupToolbar();

		// The thumbnail size from preferences is handed to setupAdapter, which passes it only to
		// the timeline adapter.
		final ImageSize imageSize = getPreferencesScreen().thumbnailType.get();
		setupAdapter(listType, imageSize);
		final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
		binding.recyclerView.setLayoutManager(layoutManager);
		// The listener reads the search screen's loading flag so no new page is requested while
		// one is in flight; onLoadMore asks for an appended page.
		binding.recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
			@Override
			public boolean isLoading() {
				return getSearchScreen().isLoading();
			}

			@Override
			public void onLoadMore() {
				requestSearch(true);
			}
		});

		// The first page is requested only after the adapter and layout manager exist, so its
		// result event finds them ready.
		requestSearch(false);

		return binding.getRoot();
	}

	/*
	---------------------------------------------------------------------------------------------
		Event bus callbacks
	---------------------------------------------------------------------------------------------
	*/

	@Subscribe
	public void onEvent(SearchManager.ListSearchEvent event) {
		// on search completed
		boolean statusChanged = false;
		// Unknown list kinds leave statusChanged false, so nothing is bound.
		switch (listType) {
			case HASH_TAG:
				statusChanged = handleHashTagResult(event);
				break;

			case USER:
				statusChanged = handleUserResult(event);
				break;

			case TIMELINE:
				statusChanged = handleTimelineResult(event);
				break;

			default:
				//nothing
				break;
		}
		// Failed results stop here; otherwise event.append tells bindResults whether to extend or
		// replace the list.
		if (!statusChanged) {
			return;
		}

		// refresh search result
		bindResults(event.append);
	}

	@Subscribe
	public void onEvent(BlogTimelineLoader.EmpathyResultEvent event) {
		// The event is ignored on failure, on an empty post id, or when no timeline adapter exists
		// because this is a hashtag or user list; otherwise the adapter updates that post's count
		// and flag.
		if (event.error != null || !event.entity.status) {
			return;
		}
		if (TextUtils.isEmpty(event.postId)) {
			return;
		}
		if (timelineAdapter == null) {
			return;
		}

		timelineAdapter.updateEmpathy(event.postId, event.empathyCount, event.empathyFlag);
	}

	@Subscribe
	public void onEvent(BlogTimelineLoader.ShareResultEvent event) {
		// Only errors are acted on, through handleError; a successful share changes nothing here.
		handleError(event.error, true, event.entity);
	}

	@Subscribe
	public void onEvent(HashTagSearchAdapter.HashTagEvent event) {
		// Picking a hashtag opens a new search result for it as a timeline list.
		showSearchResult(event.hashTag, null, SearchType.TIMELINE);
	}

	@Subscribe
	public void onEvent(final UserListAdapter.UserProfileEvent event) {
		showProfile(event.uuid, TransitionType.SLIDE_IN_RIGHT);
	}

	@Subscribe
	public void onEvent(UserListAdapter.UserFollowEvent event) {
		showFollowListEdit(event.uuid);
	}

	@Subscribe
	public void onEvent(PostListAdapter.UserSelectEvent event) {
		showProfile(event.uuid, TransitionType.SLIDE_IN_RIGHT);
	}

	@Subscribe
	public void onEvent(PostListAdapter.TitleBodyPair event) {
		// A body is required. The title, if present, is parsed as a color string such as
		// "#FF0000"; a title that fails to parse keeps the app's primary color. The timeline then
		// opens for the game target named by the body.
		if (event.body == null) {
			return;
		}
		int color = AppUtils.getPrimaryColor(getContext());
		if (event.title != null) {
			try {
				color = Color.parseColor(event.title);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		showTimeline(color, TargetType.TARGET_GAME, event.body, null, null);
	}

	@Subscribe
	public void onEvent(PostListAdapter.TextFlagsEvent event) {
		showPostDetail(event.text, false);
	}

	@Subscribe
	public void onEvent(PostListAdapter.KeywordEvent event) {
		getTimelineScreen().registerEmpathy(event.value);
	}

	@Subscribe
	public void onEvent(PostListAdapter.PostSelectEvent event) {
		final MenuPopupView menu = buildTimelineShareMenu(getContext(), event.post);
		setLeftPopup(getContext(), menu);
		showLeftPopup(binding.getRoot());
	}

	@Subscribe
	public void onEvent(PostListAdapter.PostFlagPair pair) {
		showPostDetailImage(pair.post, false, false, pair.post.post_id, pair.post.image_url);
	}

	@Subscribe
	public void onEvent(PostListAdapter.TextFlagPair pair) {
		// With flag false the text is opened as a URL; with flag true it is first converted by
		// DeepLinkRouter.
		if (!pair.flag) {
			openUrl(pair.text);
		} else {
			openUrl(DeepLinkRouter.toDeepLink(pair.text));
		}
	}
}
