/*
 * Runs blog searches over the API and keeps the latest response of each kind so screens can page
 * through them, announcing each outcome on the default EventBus. searchBlog does the combined
 * search, guarded by searchInProgress and posting SearchEvent. search dispatches to the hashtag,
 * timeline and profile searches, which share the loading flag and post ListSearchEvent. Every
 * request runs on a new thread and its callback runs on the Android main thread, where the flag is
 * cleared and the result replaces the stored one. Paging reads next_key from the stored response,
 * so an append needs an earlier non-append search of the same kind.
 */
package jp.obririx.eam.link.blog;

import android.text.TextUtils;

import rx.Observer;
import jp.obririx.eam.link.entities.BaseEntity;
import jp.obririx.eam.link.entities.SearchEntity;
import jp.obririx.eam.link.entities.TimelineEntity;
import jp.obririx.eam.link.entities.UserListEntity;
import jp.obririx.eam.link.network.ApiClient;
import jp.obririx.eam.link.util.SearchType;

import org.greenrobot.eventbus.EventBus;

import rx.schedulers.Schedulers;

public class SearchManager {

    /**
     * Guards only searchBlog; the three list searches use loading instead, so a combined search
     * and a list search can run together.
     */
    private boolean searchInProgress = false;
    private boolean loading = false;
    private SearchEntity searchResult = null;
    private SearchEntity hashtagResult = null;
    private UserListEntity userResult = null;
    private TimelineEntity timelineResult = null;
    /**
     * Set only by setSearchParams and cleared by reset; none of the searches here read query or
     * filter.
     */
    private String query = null;
    private String filter = null;

    public void reset() {
        this.searchInProgress = false;
        this.loading = false;
        this.searchResult = null;
        this.hashtagResult = null;
        this.userResult = null;
        this.timelineResult = null;
        this.query = null;
        this.filter = null;
    }

    public SearchEntity getSearchResult() {
        return searchResult;
    }

    // An empty value pages the hashtag list, anything else pages the post list.
    public String getNextKey(String filter) {
        // With no stored combined result there is nothing to page, so null ends paging; a null
        // multi_search_list_result or list does the same.
        if (searchResult == null) {
            return null;
        }
        if (TextUtils.isEmpty(filter)) {
            if (searchResult.multi_search_list_result == null) {
                return null;
            }
            if (searchResult.multi_search_list_result.hashtag_list == null) {
                return null;
            }
            return searchResult.multi_search_list_result.hashtag_list.next_key;
        } else {
            if (searchResult.multi_search_list_result == null) {
                return null;
            }
            if (searchResult.multi_search_list_result.post_list == null) {
                return null;
            }
            return searchResult.multi_search_list_result.post_list.next_key;
        }
    }

    public SearchEntity getHashtagResult() {
        return hashtagResult;
    }

    public TimelineEntity getTimelineResult() {
        return timelineResult;
    }

    public UserListEntity getUserResult() {
        return userResult;
    }

    public String getQuery() {
        return query;
    }

    public String getFilter() {
        return filter;
    }

    /**
     * Reads the combined searchResult, not hashtagResult, so it reflects the hashtag part of the
     * last searchBlog response.
     */
    public boolean hasMoreHashtags() {
        if (searchResult == null) {
            return false;
        }
        if (searchResult.multi_search_list_result == null) {
            return false;
        }
        if (searchResult.multi_search_list_result.hashtag_list == null) {
            return false;
        }
        return null != searchResult.multi_search_list_result.hashtag_list.next_key;
    }

    public boolean isSearching() {
        return searchInProgress;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Likewise checks the profile part of the combined searchResult, not userResult.
     */
    public boolean hasMoreProfiles() {
        if (searchResult == null) {
            return false;
        }
        if (searchResult.multi_search_list_result == null) {
            return false;
        }
        if (searchResult.multi_search_list_result.profile_list == null) {
            return false;
        }
        return null != searchResult.multi_search_list_result.profile_list.next_key;
    }

    /**
     * A call made while one is running is ignored without posting an event.
     */
    public void searchBlog(final boolean append, final String query, final String filter) {
        if (searchInProgress) {
            return;
        }
        searchInProgress = true;

        String nextKey = null;
        if (append) {
            // getNextKey receives the query here, so a non-empty query takes next_key from
            // post_list and an empty one from hashtag_list; the filter argument plays no part in
            // choosing the key.
            nextKey = getNextKey(query);
        }
        // With nothing more to load, the flag is released and no request or event follows, so
        // listeners hear nothing.
        if (append && null == nextKey) {
            searchInProgress = false;
            return;
        }

        // nextKey is null on a fresh search, which asks for the first page.
        ApiClient.getApiService().blogSearch(query, filter, nextKey)
            .subscribeOn(Schedulers.newThread())
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new Observer<SearchEntity>() {
                @Override
                public void onNext(SearchEntity searchEntity) {
                    searchInProgress = false;
                    // The response replaces the previous one rather than being merged; the append
                    // flag in the event tells listeners whether this is a following page.
                    searchResult = searchEntity;
                    EventBus.getDefault().post(new SearchEvent(null, searchEntity, query, append));
                }

                @Override
                public void onError(Throwable tr) {
                    searchInProgress = false;
                    EventBus.getDefault().post(new SearchEvent(tr, null, query, append));
                }

                @Override
                public void onCompleted() {
                }
            });
    }

    /**
     * A null query returns at once, and a type that no case matches also does nothing.
     */
    public void search(final boolean append, String query, String filter, SearchType type) {
        if (query == null) {
            return;
        }
        switch (type) {
            case HASH_TAG:
                searchHashtag(append, query);
                break;
            case TIMELINE:
                searchTimelineHashtag(append, query, filter);
                break;
            case USER:
                searchProfile(append, query);
                break;
        }
    }

    public void setSearchParams(String query, String filter) {
        this.query = query;
        this.filter = filter;
    }

    private void searchHashtag(final boolean append, final String query) {
        // The flag is shared by all three list searches, so starting any one blocks the others
        // until its callback runs.
        if (loading) {
            return;
        }
        loading = true;
        String nextKey = null;
        if (append) {
            // Appending before any first page has loaded leaves no key to continue from, so it
            // stops and posts nothing.
            if (hashtagResult == null) {
                loading = false;
                return;
            }
            nextKey = hashtagResult.next_key;
            if (null == nextKey) {
                loading = false;
                return;
            }
        }
        ApiClient.getApiService().blogHashtagSearch(query, nextKey)
            .subscribeOn(Schedulers.newThread())
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new Observer<SearchEntity>() {
                @Override
                public void onNext(SearchEntity searchEntity) {
                    loading = false;
                    hashtagResult = searchEntity;
                    EventBus.getDefault().post(new ListSearchEvent(null, searchEntity, append));
                }

                @Override
                public void onError(Throwable tr) {
                    loading = false;
                    EventBus.getDefault().post(new ListSearchEvent(tr, null, append));
                }

                @Override
                public void onCompleted() {
                }
            });
    }

    /**
     * gametitleId receives the filter passed to search.
     */
    private void searchTimelineHashtag(final boolean append, final String query, final String gametitleId) {
        if (loading) {
            return;
        }
        loading = true;
        String nextKey = null;
        if (append) {
            if (timelineResult == null) {
                loading = false;
                return;
            }
            nextKey = timelineResult.next_key;
            if (null == nextKey) {
                loading = false;
                return;
            }
        }
        ApiClient.getApiService().blogPostHashtagSearch(query, gametitleId, nextKey)
            .subscribeOn(Schedulers.newThread())
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new Observer<TimelineEntity>() {
                @Override
                public void onNext(TimelineEntity timelineEntity) {
                    loading = false;
                    // As in the other list searches, the new page replaces timelineResult, so the
                    // next append continues from this page's next_key.
                    timelineResult = timelineEntity;
                    EventBus.getDefault().post(new ListSearchEvent(null, timelineEntity, append));
                }

                @Override
                public void onError(Throwable tr) {
                    loading = false;
                    EventBus.getDefault().post(new ListSearchEvent(tr, null, append));
                }

                @Override
                public void onCompleted() {
                }
            });
    }

    private void searchProfile(final boolean append, final String query) {
        if (loading) {
            return;
        }
        loading = true;
        String nextKey = null;
        if (append) {
            if (userResult == null) {
                loading = false;
                return;
            }
            nextKey = userResult.next_key;
            if (null == nextKey) {
                loading = false;
                return;
            }
        }
        ApiClient.getApiService().blogProfileSearch(query, nextKey)
            .subscribeOn(Schedulers.newThread())
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new Observer<UserListEntity>() {
                @Override
                public void onNext(UserListEntity userListEntity) {
                    loading = false;
                    userResult = userListEntity;
                    EventBus.getDefault().post(new ListSearchEvent(null, userListEntity, append));
                }

                @Override
                public void onError(Throwable tr) {
                    loading = false;
                    EventBus.getDefault().post(new ListSearchEvent(tr, null, append));
                }

                @Override
                public void onCompleted() {
                }
            });
    }

    /**
     * Shared by all three list searches; entity is a SearchEntity, TimelineEntity or
     * UserListEntity depending on which search ran, and exactly one of error and entity is set.
     */
    public static class ListSearchEvent {
        public final Throwable error;
        public final BaseEntity entity;
        public final boolean append;

        private ListSearchEvent(Throwable error, BaseEntity entity, boolean append) {
            this.error = error;
            this.entity = entity;
            this.append = append;
        }
    }

    /**
     * query echoes the query the request was made with, so a listener can compare it with the
     * current query.
     */
    public static class SearchEvent {
        public final Throwable error;
        public final BaseEntity entity;
        public final String query;
        public final boolean append;

        private SearchEvent(Throwable error, BaseEntity entity, String query, boolean append) {
            this.error = error;
            this.entity = entity;
            this.query = query;
            this.append = append;
        }
    }
}
