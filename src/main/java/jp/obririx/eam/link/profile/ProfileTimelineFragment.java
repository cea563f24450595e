/*
 * Shows a paged list of posts for one user's profile, restricted to the ReactionType given in the
 * arguments. loadPosts asks the timeline screen to load posts for that type. When the matching
 * TimelineResultEvent arrives, updateList reads the stored page, merges it into posts, and hands
 * the list to the adapter, adding a no-more-items footer when there is no next key. Further pages
 * come from the endless scroll listener. The SELF list loads when its view is created, and other
 * types load the first time clearTransientUi runs. A TimelineRequestEvent resets the filter and
 * reloads, and events for other list types are ignored.
 */
package jp.obririx.eam.link.profile;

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
import jp.obririx.eam.link.binding.RecyclerBindingBase3;
import jp.obririx.eam.link.blog.BlogTimelineLoader;
import jp.obririx.eam.link.entities.PostEntity;
import jp.obririx.eam.link.entities.TimelineEntity;
import jp.obririx.eam.link.adapter.PostListAdapter;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.util.AppUtils;
import jp.obririx.eam.link.util.ImageSize;
import jp.obririx.eam.link.util.ReactionType;
import jp.obririx.eam.link.views.widgets.EndlessScrollListener;

import org.greenrobot.eventbus.Subscribe;

public class ProfileTimelineFragment extends NavigationFragment {
    private RecyclerBindingBase3 binding;
    private String userId = null;

    private ReactionType listType = null;

    private PostListAdapter adapter = null;

    private ImageSize profile = null;

    /**
     * Guards the first load so that onCreateView for SELF and clearTransientUi do not both start
     * it.
     */
    private boolean loaded = false;

    /**
     * Set only by TimelineRequestEvent, where "0" is stored as null meaning no filter.
     */
    private String filterId = null;
    private boolean filterFlag = false;

    private List<PostEntity> posts = null;

    private String emptyMessage = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            userId = getArguments().getString("arg_uuid");
            listType = ReactionType.fromCode(getArguments().getString("arg_profile_timeline_list_type"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)  {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_profile_list, container, false);

        profile = getPreferencesScreen().thumbnailType.get();

        // For SELF, the empty message depends on filterId. That field is still null on first
        // creation, so the self-specific message is used until a filter is set.
        switch (listType)
        {
            case SELF:
                if (TextUtils.isEmpty(filterId) || "0".equals(filterId)){
                    emptyMessage = getString(R.string.empty_profile_timeline_self_list);
                }
                else {
                    emptyMessage = getString(R.string.empty_post_list);
                }
                break;
            case EMPATHY:
                emptyMessage = getString(R.string.empty_profile_timeline_empathy_list);
                break;
            case COMMENT:
                emptyMessage = getString(R.string.empty_profile_timeline_comment_list);
                break;
            default:
                emptyMessage = getString(R.string.empty_post_list);
                break;
        }
        // The last argument is true only for the SELF list.
        adapter = new PostListAdapter(getActivity(), null, profile, emptyMessage, true, (ReactionType.SELF == listType));

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public boolean isLoading() {
                // The listener asks the timeline screen whether this type is already loading, so
                // scrolling does not start a second page request meanwhile.
                return getTimelineScreen().isLoadingByType(listType);
            }

            @Override
            public void onLoadMore() {
                loadPosts(true);
            }
        });

        // 自分の投稿は毎回最新
        if(listType == ReactionType.SELF){
            loadPosts(false);
            loaded = true;
        }

        return binding.getRoot();
    }

    @Subscribe
    public void onEvent(BlogTimelineLoader.TimelineResultEvent event) {

    	if(listType != event.type)
    		return;

        // When posts are already shown, a failure only changes the loading footer; with no posts,
        // the adapter shows an error in place of the list.
        if(event.error != null || !event.entity.status) {

            if(posts!=null&&posts.size() > 0) {
                if(adapter!=null)
                    adapter.setLoadingMessage(getResources().getString(R.string.progress_no_load_error));
            }
            else {
                if (adapter!=null)
                    adapter.setError(getResources().getString(R.string.error_unknown), null);
            }

            return;
        }

        // A successful result clears any earlier error before the list is rebuilt.
        if(adapter!=null)
            adapter.setError(null, null);

        updateList(event.loadMore);
    }

    @Subscribe
    public void onEvent(ProfileFragment.TimelineRequestEvent event) {
    	if(listType != event.listType)
    		return;

        // Existing posts are cleared at once so they are not shown while the filtered first page
        // loads.
        adapter.setPosts(null, null);

    	// For example, uuid "0" gives a null filterId, which brings back the self-specific empty
    	// message below.
    	filterId = "0".equals(event.uuid) ? null : event.uuid;

        if(listType == ReactionType.SELF){
            if (TextUtils.isEmpty(filterId) || "0".equals(filterId)){
                emptyMessage = getString(R.string.empty_profile_timeline_self_list);
            }
            else {
                emptyMessage = getString(R.string.empty_post_list);
            }
            if(adapter!=null)
                adapter.setErrorMessage(emptyMessage);
        }

    	filterFlag = event.shared;
    	// A new filter always reloads from the first page, since loadMore is false.
    	loadPosts(false);
    }

    @Subscribe
    public void onEvent(ProfileFragment.ProfileLinkEvent event) {

        if(adapter == null)
            return;

    	adapter.updateEmpathy(event.title, event.text, event.url);
    }

    @Override
    public void clearTransientUi() {
        super.clearTransientUi();

        // SELF already set loaded in onCreateView, so this loads only other list types, and only
        // once.
        if(loaded)
            return;

        loadPosts(false);
        loaded = true;
    }

//-----------------------------------------------//
//	Local Methods
//-----------------------------------------------//

    private void loadPosts(boolean loadMore) {
        // With no thumbnail type or an empty code, "1" is sent as the image category.
        String imageCategory = profile == null ? "1" : profile.getCode();
        if(TextUtils.isEmpty(imageCategory))
            imageCategory = "1";
        getTimelineScreen().loadTimeline(loadMore, filterId, userId, filterFlag, imageCategory, listType);
    }

    /**
     * Merges a loaded timeline page into the post list; the list is replaced unless more posts are being loaded.
     */
    private void appendPosts(TimelineEntity timelineEntity, boolean loadMore) {

        // posts is created before the null-page check, so updateList sees an empty list rather
        // than null even when no page is stored.
        if(posts == null)
            posts = new ArrayList<PostEntity>();

        // A missing page leaves the current posts unchanged, even for a first-page load.
        if(timelineEntity == null || timelineEntity.post_list == null)
            return;

    	if(!loadMore)
    		posts.clear();

        posts.addAll(timelineEntity.post_list);
    }

    private void updateList(boolean loadMore) {

        appendPosts(getTimelineScreen().getTimelineByType(listType), loadMore);

        if(posts!=null&&posts.size() > 0){
            // The background is gray when there are posts and white for the empty state.
            binding.recyclerView.setBackgroundColor(AppUtils.getColor(getContext(), R.color.gray_087p));
        }else{
            binding.recyclerView.setBackgroundColor(AppUtils.getColor(getContext(), R.color.white));
        }
        // A null next key marks the last page, so the no-more-items footer text is passed;
        // otherwise the footer text is null.
        if(getTimelineScreen().getNextKeyByType(listType) == null){
            adapter.setPosts(posts, getResources().getString(R.string.progress_no_more_items));
        }else{
            adapter.setPosts(posts, null);
        }
    }
}
