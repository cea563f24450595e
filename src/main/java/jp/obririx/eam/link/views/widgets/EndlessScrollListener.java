/*
 * A RecyclerView scroll listener that calls onLoadMore when few items remain after the visible
 * ones, unless the subclass reports that a load is in progress.
 */
package jp.obririx.eam.link.views.widgets;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Number of items left after the visible ones at which loading starts; it is 5 by default.
     */
    private int visibleThreshold;
    private LinearLayoutManager layoutManager;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this(layoutManager, 5);
    }

    public EndlessScrollListener(LinearLayoutManager layoutManager, int visibleThreshold) {
        this.layoutManager = layoutManager;
        this.visibleThreshold = visibleThreshold;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    public abstract boolean isLoading();

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        int visibleItemCount = recyclerView.getChildCount();
        // Items after the last visible one. With 50 items, the first visible at 40 and 6 on
        // screen, 4 are left, which is within 5 and triggers a load. With no views,
        // findFirstVisibleItemPosition gives -1, so an empty list gives 1 and also triggers a
        // load.
        int leftItemCount = totalItemCount - firstVisibleItemPosition - visibleItemCount;

        // onScrolled fires on every scroll step, so isLoading must return true until the load
        // ends, or onLoadMore is called again and again.
        if (isLoading()) {
            return;
        }

        if (leftItemCount <= visibleThreshold) {
            // End has been reached
            onLoadMore();
        }
    }

    public abstract void onLoadMore();
}
