/*
 * Runs a search screen with two modes, chosen once per view by whether a keyword argument was
 * supplied. With a keyword, it searches posts (narrowed by a selected tag id) and shows them in
 * the list, with a header row of up to five user icons and three hashtag buttons. Without one, it
 * lists hashtags instead. Searches go out through the search screen's searchBlog, and results come
 * back as EventBus SearchEvents, which are filtered by query and then copied into the posts,
 * hashTags and users lists before the adapters are refreshed. Keyword input is capped by a length
 * filter and a text watcher that together gate submitSearchText.
 */
package jp.obririx.eam.link.f.search;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.binding.SearchListBindingBase;
import jp.obririx.eam.link.blog.BlogTimelineLoader;
import jp.obririx.eam.link.blog.GameListManager;
import jp.obririx.eam.link.blog.SearchManager;
import jp.obririx.eam.link.adapter.HashTagSearchAdapter;
import jp.obririx.eam.link.adapter.PostListAdapter;
import jp.obririx.eam.link.entities.PostEntity;
import jp.obririx.eam.link.entities.SearchEntity;
import jp.obririx.eam.link.entities.TagEntity;
import jp.obririx.eam.link.entities.UserEntity;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.navigation.TransitionType;
import jp.obririx.eam.link.util.AppUtils;
import jp.obririx.eam.link.util.DeepLinkRouter;
import jp.obririx.eam.link.util.ImageSize;
import jp.obririx.eam.link.util.NavTarget;
import jp.obririx.eam.link.util.SearchType;
import jp.obririx.eam.link.util.TargetType;
import jp.obririx.eam.link.views.originals.MenuPopupView;
import jp.obririx.eam.link.views.widgets.DoneActionListener;
import jp.obririx.eam.link.views.widgets.EndlessScrollListener;
import jp.obririx.eam.link.views.widgets.FocusChangeListener;
import jp.obririx.eam.link.views.widgets.TextChangeWatcher;

import org.greenrobot.eventbus.Subscribe;

/**
 * Views and adapters are created in onCreateView, so every method that touches binding or the
 * looked-up footer views assumes onCreateView has already run for the current view.
 */
public class SearchFragment extends NavigationFragment {

    /**
     * Maximum keyword length.
     */
    private static final int MAX_KEYWORD_NUM = 30;

    ///////////////////////////////////////////////////////////////////////////
    // Private Instance Variables
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Data binding for this view.
     */
    private SearchListBindingBase binding;

    /**
     * Timeline adapter.
     */
    private PostListAdapter postAdapter;

    /**
     * Hash tag adapter.
     */
    private HashTagSearchAdapter hashTagAdapter;

    /**
     * Accumulated post results, replaced or extended by updateSearchResults; appended pages are
     * added to the end.
     */
    private List<PostEntity> posts;

    /**
     * Hashtags of the latest result, replaced on each update; the first three feed the header
     * buttons in keyword mode, or the whole list feeds the hashtag adapter otherwise.
     */
    private List<SearchEntity.HashTagEntity> hashTags;

    /**
     * Users of the latest result; at most five are drawn as icons by showUsers.
     */
    private List<UserEntity> users;

    private TextView hashTagTitle;

    private LinearLayout userLayout;

    private LinearLayout userListLayout;

    private Button userMoreButton;

    private LinearLayout hashTagLayout;

    private Button hashTag1stButton;

    private Button hashTag2ndButton;

    private Button hashTag3rdButton;

    private Button hashTagMoreButton;

    private TextView narrowingTitleView;

    /**
     * Search text taken from the "arg_keyword" argument in onCreate; it stays null or empty in
     * hashtag mode and is also matched against each SearchEvent's query.
     */
    private String keyword = null;

    /**
     * Fixed in onCreateView from keyword; it selects which adapter is built, which result handler
     * runs and how events are filtered.
     */
    private boolean hasKeyword = false;

    /**
     * Set once showContentSection has configured the header, so later refreshes (including
     * appended pages) leave the header alone.
     */
    private boolean hashTagsShown = false;

    /**
     * Id of the narrowing tag sent with each search; "0" is the fallback used when the search
     * screen reports no query.
     */
    private String narrowingId = "0";

    private String narrowingTitle = "";

    /**
     * Narrowing id used by the last search issued from clearTransientUi, compared so a search is
     * only repeated when the selection really changes.
     */
    private String lastNarrowingId = "0";

    /**
     * Whether the entered keyword may be submitted.
     */
    private boolean keywordValid = true;

    /**
     * Guards showMaxLengthDialog so that only one over-length dialog is open while the user keeps
     * typing past the limit.
     */
    private boolean maxLengthDialogShown = false;

    ///////////////////////////////////////////////////////////////////////////
    // Private Methods
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Handles hash tag search results.
     * @param event EventBus event
     * @return successful state
     */
    private boolean handleHashTagResult(final SearchManager.SearchEvent event) {
        // An empty hashtag list means nothing is on screen yet, so the failure goes to
        // handleError. When handleError returns false, the result counts as usable and the caller
        // refreshes; when it returns true, the caller stops.
        if (hashTags == null || hashTags.size() <= 0) {
            if (!handleError(event.error, true, event.entity)) {
                return true;
            }
            return false;
        }
        // Once hashtags are already shown, a failed load only puts the no-load error text into the
        // adapter's status and keeps the existing rows.
        if (event.error != null || !event.entity.status) {
            if (hashTagAdapter != null) {
                hashTagAdapter.setStatus(
                        getResources().getString(R.string.progress_no_load_error));
            }
            return false;
        }
        return true;
    }

    /**
     * Handles post search results.
     * @param event EventBus event
     * @return successful state
     */
    private boolean handlePostResult(final SearchManager.SearchEvent event) {
        // Same split as handleHashTagResult. With no posts yet, handleError decides whether to go
        // on; with posts already listed, a failure only changes the adapter's loading message.
        if (posts == null || posts.size() <= 0) {
            if (!handleError(event.error, true, event.entity)) {
                return true;
            }
            return false;
        }
        // Either a transport error or a false status in the entity counts as a failed page here.
        if (event.error != null || !event.entity.status) {
            if (postAdapter != null) {
                postAdapter.setLoadingMessage(
                        getResources().getString(R.string.progress_no_load_error));
            }
            return false;
        }
        return true;
    }
    
    /**
     * true builds the post adapter, with the empty-result text, for keyword mode; false builds the
     * hashtag adapter on a white background. Only the adapter for the current mode exists, and
     * refreshResults and the event handlers use just that one.
     */
    private void setupAdapter(final boolean mode, final ImageSize imageSize) {
        if (mode) { //キーワード検索結果アダプタ.
            postAdapter = new PostListAdapter(
                    getActivity(),
                    null,
                    imageSize,
                    getString(R.string.empty_search_result),
                    true);
            binding.resultRecyclerView.setAdapter(postAdapter);
        } else { //ハッシュタグ表示アダプタ.
            hashTagAdapter = new HashTagSearchAdapter(null);
            binding.resultRecyclerView.setAdapter(hashTagAdapter);
            binding.resultRecyclerView.setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * Calls blog from searching process to reload.
     * @param append with more load
     */
    private void requestSearch(final boolean append) {
        // append false asks for the first page and true for the next one; keyword and narrowingId
        // are read at call time, so a changed narrowing takes effect on the next call.
        getSearchScreen().searchBlog(append, keyword, narrowingId);
    }

    private void submitSearchText() {
        // keywordValid is kept current by the text watcher, so over-length or empty input is
        // rejected here before the text is read.
        if (!keywordValid) {
            return;
        }
        if (binding.searchEditText.getText() == null) {
            return;
        }
        final String inputText = binding.searchEditText.getText().toString();
        if (TextUtils.isEmpty(inputText)) {
            return;
        }
        // Resubmitting the keyword this screen already shows is ignored, so no duplicate results
        // screen is opened.
        if (inputText.equals(keyword)) {
            return;
        }
        // clear search box
        binding.searchEditText.setText(null);
        // The box is emptied first, and the new text goes to showSearch, which opens its own
        // screen rather than reloading this one.
        showSearch(inputText);
    }

    /**
     * null hides the whole hashtag row. Otherwise the row is shown and its state is reset before
     * the buttons are filled from the list.
     */
    private void showHashTags(final List<SearchEntity.HashTagEntity> hashTags) {
        if (hashTags == null) {
            hashTagLayout.setVisibility(View.GONE);
            return;
        }
        hashTagLayout.setVisibility(View.VISIBLE);
        // The more button opens the full hashtag list for the same keyword via
        // openMoreList(false).
        if (getSearchScreen().hasMoreHashtags()) {
            hashTagMoreButton.setVisibility(View.VISIBLE);
            hashTagMoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    openMoreList(false);
                }
            });
        } else {
            hashTagMoreButton.setVisibility(View.GONE);
        }
        // All three buttons are hidden first, so a shorter list or a null entry leaves its slot
        // hidden; for example, [a, null, c] shows only the first and third buttons.
        hashTag1stButton.setVisibility(View.GONE);
        hashTag2ndButton.setVisibility(View.GONE);
        hashTag3rdButton.setVisibility(View.GONE);
        if (hashTags.isEmpty()) {
            hashTagLayout.setVisibility(View.GONE);
        } else {
            // Only indices 0 to 2 map to buttons; later entries fall into the default branch and
            // are ignored. Each button opens a timeline search for its tag.
            for (int i = 0; i < hashTags.size(); i++) {
                final SearchEntity.HashTagEntity tag = hashTags.get(i);
                if (tag != null) {
                    switch (i) {
                        case 0:
                            hashTag1stButton.setVisibility(View.VISIBLE);
                            hashTag1stButton.setText(tag.hashtag_name);
                            hashTag1stButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(final View view) {
                                    showSearchResult(tag.hashtag_name, null, SearchType.TIMELINE);
                                }
                            });
                            break;
                        case 1:
                            hashTag2ndButton.setVisibility(View.VISIBLE);
                            hashTag2ndButton.setText(tag.hashtag_name);
                            hashTag2ndButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(final View view) {
                                    showSearchResult(tag.hashtag_name, null, SearchType.TIMELINE);
                                }
                            });
                            break;
                        case 2:
                            hashTag3rdButton.setVisibility(View.VISIBLE);
                            hashTag3rdButton.setText(tag.hashtag_name);
                            hashTag3rdButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(final View view) {
                                    showSearchResult(tag.hashtag_name, null, SearchType.TIMELINE);
                                }
                            });
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * mode true shows the keyword header (users, hashtags and the narrowing bar); false shows only
     * the popular-hashtag title and hides the user and hashtag rows.
     */
    private void showContentSection(final boolean mode) {
        if (hashTagsShown) {
            return;  //already set.
        }
        if (mode) {//キーワード検索結果表示
            hashTagTitle.setVisibility(View.GONE);
            showUsers(users);
            showHashTags(hashTags);
            binding.toolbarLayout.setVisibility(View.VISIBLE);
            // Tapping the narrowing bar opens tag selection seeded with the current id and title.
            // The choice comes back through clearTransientUi, which re-runs the search when the id
            // changes.
            binding.searchLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    showSelectTag(NavTarget.SEARCH, narrowingId, narrowingTitle, null, false);
                }
            });
        } else {//人気のハッシュタグ表示
            hashTagTitle.setVisibility(View.VISIBLE);
            hashTagTitle.setText(R.string.search_hash_tag_title);
            userLayout.setVisibility(View.GONE);
            hashTagLayout.setVisibility(View.GONE);
        }
        // Set at the end in both modes, so a second call does nothing even if users or hashtags
        // changed later.
        hashTagsShown = true;
    }

    /**
     * Retrieves the search results.
     * @param result search results
     * @param append with more load
     */
    private void updateSearchResults(final SearchEntity result, final boolean append) {
        // Posts survive across pages. A non-append result replaces them, an append result adds to
        // them, and a result without a post list clears them.
        if (posts == null) {
            posts = new ArrayList<>();
        }
        if (result != null
                && result.multi_search_list_result != null
                && result.multi_search_list_result.post_list != null) {
            if (!append) {
                posts.clear();
            }
            posts.addAll(result.multi_search_list_result.post_list.list);
        } else {
            posts.clear();
        }
        if (hashTags == null) {
            hashTags = new ArrayList<>();
        }
        // Unlike posts, hashtags and users are replaced by the result's list each time rather than
        // merged, so an appended page's lists stand for the whole set.
        if (result != null
                && result.multi_search_list_result != null
                && result.multi_search_list_result.hashtag_list != null) {
            hashTags = result.multi_search_list_result.hashtag_list.list;
        } else {
            hashTags.clear();
        }
        if (users == null) {
            users = new ArrayList<>();
        }
        if (result != null
                && result.multi_search_list_result != null
                && result.multi_search_list_result.profile_list != null) {
            users = result.multi_search_list_result.profile_list.list;
        } else {
            users.clear();
        }
    }

    /**
     * Builds one icon for a user, loads their profile image into it and opens their profile on
     * tap; param carries the size and left margin for its slot.
     */
    private void addUserIcon(
            final Context context,
            final LinearLayout.LayoutParams param,
            final UserEntity user) {
        final ImageView icon = new ImageView(context);
        AppUtils.loadImage(context, user.profile_url, icon);
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                showProfile(user.uuid, TransitionType.SLIDE_IN_RIGHT);
            }
        });
        userListLayout.addView(icon, param);
    }

    /**
     * null hides the user row. The more button state is refreshed on every call, but the icons
     * themselves are built only once per view.
     */
    private void showUsers(final List<UserEntity> result) {
        if (result == null) {
            userLayout.setVisibility(View.GONE);
            return;
        }
        userLayout.setVisibility(View.VISIBLE);
        // Shows the more button only when the search screen reports further profiles; it opens the
        // user list via openMoreList(true).
        if (getSearchScreen().hasMoreProfiles()) {
            userMoreButton.setVisibility(View.VISIBLE);
            userMoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    openMoreList(true);
                }
            });
        } else {
            userMoreButton.setVisibility(View.GONE);
        }
        // Icons already present mean the row was built before, so they are not duplicated on later
        // refreshes.
        if (userListLayout.getChildCount() > 0) {
            return;  //already set.
        }
        if (result.isEmpty()) {
            userLayout.setVisibility(View.GONE);
        } else {
            int loopCnt = 0;
            // Icons are 40x40 dp; every icon after the first gets a 15 dp left margin, and param1,
            // without a margin, goes only to index 0.
            final int imgWidth = AppUtils.dpToPx(getContext(), 40.0f);
            final int imgHeight = AppUtils.dpToPx(getContext(), 40.0f);
            final int marginLeft = AppUtils.dpToPx(getContext(), 15.0f);
            final LinearLayout.LayoutParams param1 =
                    new LinearLayout.LayoutParams(imgWidth, imgHeight);
            final LinearLayout.LayoutParams param2 =
                    new LinearLayout.LayoutParams(imgWidth, imgHeight);
            param2.setMargins(marginLeft, 0, 0, 0);
            // The cap counts list positions, not icons drawn. With [u, null, u, u, u, u], indices
            // 0, 2, 3 and 4 give four icons, and the sixth user is never reached.
            for (int i = 0; i < result.size(); i++) {
                if (i >= 5) {
                    break;
                }
                final UserEntity user = result.get(i);
                if (user != null) {
                    addUserIcon(getContext(), i == 0 ? param1 : param2, user);
                    loopCnt++;
                }
            }
            // Exactly five icons are centred; fewer are left-aligned. In the example above, four
            // icons give LEFT gravity.
            if (loopCnt == 5) {
                final LinearLayout.LayoutParams params =
                        (LinearLayout.LayoutParams) userListLayout.getLayoutParams();
                params.gravity = Gravity.CENTER_HORIZONTAL;
                userListLayout.setLayoutParams(params);
            } else {
                final LinearLayout.LayoutParams params =
                        (LinearLayout.LayoutParams) userListLayout.getLayoutParams();
                params.gravity = Gravity.LEFT;
                userListLayout.setLayoutParams(params);
            }
        }
    }

    /**
     * Shows the dialog telling that the keyword is too long.
     */
    private void showMaxLengthDialog() {
        // The flag is cleared when the dialog closes, so repeated over-length edits open at most
        // one dialog at a time.
        if (maxLengthDialogShown) {
            return;
        }
        maxLengthDialogShown = true;

        // The flag is raised before the context check, so a call without a context still counts as
        // the open dialog.
        final Context context = getContext();
        if (context == null) {
            return;
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(getString(R.string.dialog_search_keyword_text_max, MAX_KEYWORD_NUM));
        builder.setPositiveButton(R.string.common_words_ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int which) {
                        maxLengthDialogShown = false;
                    }
                });
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(final DialogInterface dialog) {
                maxLengthDialogShown = false;
            }
        });
        builder.show();
    }

    /**
     * true opens the user result list and false the hashtag result list, both for the current
     * keyword.
     */
    private void openMoreList(final boolean mode) {
        if (mode) {
            showSearchResult(keyword, null, SearchType.USER);
        } else {
            showSearchResult(keyword, null, SearchType.HASH_TAG);
        }
    }

    /**
     * Pulls the stored result from the search screen, merges it into the lists and then redraws
     * the list for the current mode; append is passed through from the event.
     */
    private void refreshResults(final boolean append) {
        final SearchEntity result = getSearchScreen().getSearchResult();
        updateSearchResults(result, append);
        // White is the default background; in keyword mode it switches to the gray tone only when
        // there is at least one post.
        binding.resultRecyclerView.setBackgroundColor(
                AppUtils.getColor(getContext(), R.color.white));
        showContentSection(hasKeyword);
        if (hasKeyword) {
            if (posts != null && posts.size() > 0) {
                binding.resultRecyclerView.setBackgroundColor(
                        AppUtils.getColor(getContext(), R.color.gray_087p));
            }
            
            // A null next key means there are no more pages, so the adapter gets the no-more-items
            // footer text; otherwise no footer text is passed.
            final String nextKey = getSearchScreen().getNextKey(keyword);

            postAdapter.setPosts(
                    posts,
                    nextKey == null
                        ? getResources().getString(R.string.progress_no_more_items)
                        : null);
        } else {
            // Hashtag mode passes an empty status string with the list.
            hashTagAdapter.setHashTags(hashTags, "");
        }
    }

    /**
     * Checks the length of the entered keyword.
     *
     * @param inputLength input keyword length
     * @param restLength rest length
     * @return is keyword valid
     */
    private boolean checkKeywordLength(final int inputLength, final int restLength) {
        // rest below zero means the text is one character over the limit, the most the input
        // filter allows. For example, a count of 31 gives rest -1, which shows the dialog and
        // marks the keyword invalid.
        if (restLength < 0) {
            showMaxLengthDialog();
            return false;
        }
        // Within the limit, the keyword is valid only if it is not empty; 30 characters give rest
        // 0 and count as valid, 0 characters do not.
        return inputLength > 0;
    }

    /**
     * The screen draws its own search bar and back button, so the app's toolbar is hidden. The
     * narrowing-down bar stays hidden until showContentSection shows it for a keyword search.
     */
    private void setupComponents() {
        hideToolbar();
        binding.toolbarLayout.setVisibility(View.GONE);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Overridden Methods
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void clearTransientUi() {
        super.clearTransientUi();
        // Narrowing exists only in keyword mode, so the hashtag screen skips this.
        if (!hasKeyword) {
            return;
        }
        // The tag selection made through the narrowing bar is read back from the search screen as
        // the id and the title.
        narrowingId = getSearchScreen().getQuery();
        narrowingTitle = getSearchScreen().getFilter();
        // An empty id falls back to "0" with the default narrowing title.
        if (TextUtils.isEmpty(narrowingId)) {
            narrowingId = "0";
            narrowingTitle = getString(R.string.profile_narrowing_down_default);
        }
        // Re-searches from the first page only when the id differs from the last one. For example,
        // going from "0" to "5" re-searches, while returning with "5" again does not.
        if (!narrowingId.equals(lastNarrowingId)) {
            narrowingTitleView.setText(narrowingTitle);
            requestSearch(false);
        }
        lastNarrowingId = narrowingId;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retrieve arguments
        if (getArguments() != null) {
            // The keyword arrives as a fragment argument; without arguments it stays null and the
            // screen opens in hashtag mode.
            keyword = getArguments().getString("arg_keyword");
        }
    }

    @Override
    public View onCreateView(
            final LayoutInflater inflater,
            final ViewGroup container,
            final Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(
                inflater,
                R.layout.fragment_search,
                container,
                false);

        // Computed before any view setup because setupAdapter and showContentSection both branch
        // on it.
        hasKeyword = !TextUtils.isEmpty(keyword);

        // Inflates various components.
        setupComponents();

        hashTagTitle = binding.footerLayout.findViewById(R.id.search_topic_hash_tag_title);
        userLayout = binding.footerLayout.findViewById(R.id.search_user_layout);
        userListLayout = binding.footerLayout.findViewById(R.id.search_user_list_layout);
        userMoreButton = binding.footerLayout.findViewById(R.id.search_user_more_button);
        hashTagLayout = binding.footerLayout.findViewById(R.id.search_hash_tag_layout);
        hashTag1stButton = binding.footerLayout.findViewById(R.id.search_hash_tag_1st_button);
        hashTag2ndButton = binding.footerLayout.findViewById(R.id.search_hash_tag_2nd_button);
        hashTag3rdButton = binding.footerLayout.findViewById(R.id.search_hash_tag_3rd_button);
        hashTagMoreButton = binding.footerLayout.findViewById(R.id.search_hash_tag_more_button);
        narrowingTitleView = binding.searchLayout.findViewById(R.id.narrowing_down_title_text);


        // A screen that slid in from the bottom shows a close icon; any other transition shows a
        // back icon.
        binding.backButton.setImageResource(getTransition() == TransitionType.SLIDE_IN_BOTTOM
                ? R.drawable.header_icon_close_gray : R.drawable.header_icon_back_gray);
        // Going back clears the back stack and then hides the button.
        binding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Clears the content of the backstack.
                clearBackStack();
                // back button invisible
                binding.backButton.setVisibility(View.INVISIBLE);
            }
        });
        // check text length
        final InputFilter[] filters = {
                new InputFilter.LengthFilter(MAX_KEYWORD_NUM + 1)
        };
        // The filter allows MAX_KEYWORD_NUM + 1 characters, so the watcher can see a count one
        // past the limit and report it.
        binding.searchEditText.setFilters(filters);
        TextChangeWatcher textWatcher = new TextChangeWatcher() {
            @Override
            public void onTextStateChanged(final int count, final boolean paste) {
                // Each text change re-checks the length and stores the outcome in keywordValid,
                // which submitSearchText reads on the done action.
                final int rest = MAX_KEYWORD_NUM - count;
                keywordValid = checkKeywordLength(count, rest);
            }
        };
        binding.searchEditText.addTextChangedListener(textWatcher);
        binding.searchEditText.setOnEditorActionListener(
                new DoneActionListener(getActivity()) {
                    @Override
                    public void onDone() {
                        submitSearchText();
                    }
                });
        binding.searchEditText.setOnFocusChangeListener(
                new FocusChangeListener(getActivity()));
        // Clearing the text also fires the watcher, which marks an empty keyword as invalid.
        binding.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                binding.searchEditText.setText(null);
            }
        });

        // The keyword is shown in the box with the clear button visible; since it equals keyword,
        // pressing done on it is ignored by submitSearchText.
        if (!TextUtils.isEmpty(keyword)) {
            binding.searchEditText.setText(keyword);
            binding.clearButton.setVisibility(View.VISIBLE);
        }

        // Configures a timeline adapter.
        final ImageSize imageSize
                = getPreferencesScreen().thumbnailType.get();
        // The thumbnail size from preferences goes to the post adapter; the hashtag adapter
        // ignores it.
        setupAdapter(hasKeyword, imageSize);

        final LinearLayoutManager layoutManager =
                new LinearLayoutManager(getContext());
        binding.resultRecyclerView.setLayoutManager(layoutManager);
        // Adds endless scrolling.
        binding.resultRecyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            // Further pages are not requested while the search screen is still searching, which
            // keeps scroll events from starting overlapping loads.
            @Override
            public boolean isLoading() {
                return getSearchScreen().isSearching();
            }

            // Reaching the end of the list asks for the next page, which comes back as a
            // SearchEvent with append set.
            @Override
            public void onLoadMore() {
                requestSearch(true);
            }
        });

        // Perform a search.
        requestSearch(false);

        // Loads the game tags so that the GameListEvent handler can fill in the narrowing title.
        getSelectScreen().fetchGames(true, false);

        return binding.getRoot();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Clears the select screen state that onCreateView's fetchGames filled.
        getSelectScreen().reset();
    }

    ///////////////////////////////////////////////////////////////////////////
    // Event-Handlers
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Handles a {@link SearchManager.SearchEvent} event.
     * @param event EventBus event
     */
    @Subscribe
    public void onEvent(final SearchManager.SearchEvent event) {
        // In keyword mode only events whose query equals this keyword are handled; in hashtag mode
        // only events with an empty query are handled, so results meant for other search screens
        // are skipped.
        if (hasKeyword) {
            if (TextUtils.isEmpty(event.query)) {
                return;
            }
            if (!event.query.equals(keyword)) {
                return;
            }
        } else {
            if (!TextUtils.isEmpty(event.query)) {
                return;
            }
        }
        // The mode picks the result check; a false return leaves the list as it is.
        if (hasKeyword) {
            if (!handlePostResult(event)) {
                return;
            }
        } else {
            if (!handleHashTagResult(event)) {
                return;
            }
        }
        // Passes the event's append flag so the merge in updateSearchResults either extends or
        // replaces the posts.
        refreshResults(event.append);
    }

    /**
     * Handles {@link GameListManager.GameListEvent} event.
     * @param event EventBus event
     */
    @Subscribe
    public void onEvent(final GameListManager.GameListEvent event) {
        // Failed game loads leave the narrowing title unchanged.
        if (event.error != null || !event.entity.status) {
            return;
        }
        // Retrieves the tags.
        final List<TagEntity> tags = getSelectScreen().getGames(false);
        // Only the tag whose game_id is "0" is used; its name becomes the narrowing bar's title,
        // which pairs with the default id "0".
        for (final TagEntity tag : tags) {
            if (tag == null) {
                continue;
            }
            if ("0".equals(tag.game_id)) {
                narrowingTitleView.setText(tag.game_name);
            }
        }
    }

    /**
     * Handles a {@link BlogTimelineLoader.EmpathyResultEvent} event.
     * @param event EventBus event
     */
    @Subscribe
    public void onEvent(final BlogTimelineLoader.EmpathyResultEvent event) {
        // Empathy changes are applied only when the request succeeded, names a post and the post
        // adapter exists, which happens only in keyword mode.
        if (event.error != null || !event.entity.status) {
            return;
        }
        if (TextUtils.isEmpty(event.postId)) {
            return;
        }
        if (postAdapter == null) {
            return;
        }
        // The adapter updates the post's count and flag in place, without a new search.
        postAdapter.updateEmpathy(event.postId, event.empathyCount, event.empathyFlag);
    }

    /**
     * Handles a {@link BlogTimelineLoader.ShareResultEvent} event.
     * @param event EventBus event
     */
    @Subscribe
    public void onEvent(final BlogTimelineLoader.ShareResultEvent event) {
        // Share results only go to the shared error handling; nothing on this screen changes.
        handleError(event.error, true, event.entity);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Event-Handlers::Adapter
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Handles a {@link HashTagSearchAdapter.HashTagEvent} event.
     * @param event EventBus event
     */
    @Subscribe
    public void onEvent(final HashTagSearchAdapter.HashTagEvent event) {
        // A tapped hashtag row opens a timeline search for that tag.
        showSearchResult(event.hashTag, null, SearchType.TIMELINE);
    }

    /**
     * Handles {@link PostListAdapter.UserSelectEvent} event.
     * @param event EventBus event
     */
    @Subscribe
    public void onEvent(final PostListAdapter.UserSelectEvent event) {
        showProfile(event.uuid, TransitionType.SLIDE_IN_RIGHT);
    }

    /**
     * Handles {@link PostListAdapter.TitleBodyPair} event.
     * @param event EventBus event
     */
    @Subscribe
    public void onEvent(final PostListAdapter.TitleBodyPair event) {
        if (event.body == null) {
            return;
        }
        // The primary color is the fallback used when the title is null or not a color string that
        // Color.parseColor accepts.
        int color = AppUtils.getPrimaryColor(getContext());
        if (event.title != null) {
            try {
                // Color.parseColor throws IllegalArgumentException for unknown strings; the
                // exception is caught here so that the fallback color stays in effect.
                color = Color.parseColor(event.title);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        // Opens the game timeline named by body in the chosen color.
        showTimeline(color, TargetType.TARGET_GAME, event.body, null, null);
    }

    /**
     * Handles {@link PostListAdapter.TextFlagsEvent} event.
     * @param event EventBus event
     */
    @Subscribe
    public void onEvent(final PostListAdapter.TextFlagsEvent event) {
        showPostDetail(event.text, false);
    }

    /**
     * Handles {@link PostListAdapter.KeywordEvent} event.
     * @param event EventBus event
     */
    @Subscribe
    public void onEvent(final PostListAdapter.KeywordEvent event) {
        // Forwards the event's value to the timeline screen's registerEmpathy; the result returns
        // later as an EmpathyResultEvent.
        getTimelineScreen().registerEmpathy(event.value);
    }

    /**
     * Handles {@link PostListAdapter.PostSelectEvent} event.
     * @param event EventBus event
     */
    @Subscribe
    public void onEvent(final PostListAdapter.PostSelectEvent event) {
        // Builds the share menu for the selected post and shows it as the left popup anchored on
        // this screen's root view.
        final MenuPopupView popup
                = buildTimelineShareMenu(getContext(), event.post);
        setLeftPopup(getContext(), popup);
        showLeftPopup(binding.getRoot());
    }

    /**
     * Handles {@link PostListAdapter.PostFlagPair} event.
     * @param event EventBus event
     */
    @Subscribe
    public void onEvent(final PostListAdapter.PostFlagPair event) {
        // Opens the image detail for the post, passing its id and image URL taken from the post
        // itself.
        showPostDetailImage(
                event.post,
                false,
                false,
                event.post.post_id,
                event.post.image_url);
    }

    /**
     * Handles {@link PostListAdapter.TextFlagPair} event.
     * @param event EventBus event
     */
    @Subscribe
    public void onEvent(final PostListAdapter.TextFlagPair event) {
        // A false flag opens the text as a URL; a true flag first converts it with
        // DeepLinkRouter.toDeepLink.
        if (!event.flag) {
            openUrl(event.text);
        } else {
            openUrl(DeepLinkRouter.toDeepLink(event.text));
        }
    }
}
