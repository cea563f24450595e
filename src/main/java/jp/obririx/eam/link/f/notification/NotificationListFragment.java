/*
 * Shows one notification list, activity or manage depending on the "arg_notification_list_type"
 * argument, in a RecyclerView with endless scrolling and pull-to-refresh. Loading and marking
 * items read go through the notification screen, and the results come back as event-bus events.
 * Both pager instances receive every event, so each handler first compares the event's mode with
 * listType to react only to its own list.
 */
package jp.obririx.eam.link.f.notification;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.List;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.binding.NotificationListBinding;
import jp.obririx.eam.link.blog.NotificationViewModel;
import jp.obririx.eam.link.entities.NotificationListEntity;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.adapter.NotificationAdapter;
import jp.obririx.eam.link.util.ActivityMode;
import jp.obririx.eam.link.views.widgets.EndlessScrollListener;

import org.greenrobot.eventbus.Subscribe;

public class NotificationListFragment extends NavigationFragment {
    private NotificationListBinding binding;

    /**
     * Set in onCreate from the arguments and left null if there are none. Each event filter
     * compares against it.
     */
    private ActivityMode listType = null;
    private NotificationAdapter adapter = null;

    private void requestList(boolean nextPage) {
            // The notification screen keeps the loaded items and loading state per list type;
            // results arrive as an ActivityLoadEvent.
            getNotificationScreen().load(nextPage, listType);
    }

    private void showList(List<NotificationListEntity.ActivitiesEntity> entities) {
        // When there is no next key for this list, the footer reads "no more items". Otherwise the
        // footer has no text. Both counts are passed either way.
        if (getNotificationScreen().getNextKey(listType) == null) {
            adapter.setData(entities, getResources().getString(R.string.progress_no_more_items), getNotificationScreen().getActivitiesCount(), getNotificationScreen().getManageCount());
        } else {
            adapter.setData(entities, null, getNotificationScreen().getActivitiesCount(), getNotificationScreen().getManageCount());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            String value = getArguments().getString("arg_notification_list_type");
            listType = ActivityMode.fromCode(value);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_notification_list, container, false);

        // The adapter starts with no data; items arrive through showList after the first load
        // event.
        adapter = new NotificationAdapter(getActivity(), null, listType);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        binding.notificationRecyclerView.setLayoutManager(layoutManager);
        binding.notificationRecyclerView.setAdapter(adapter);

        binding.notificationRecyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public boolean isLoading() {
                // Prevents a second page request while this list type is already loading.
                return getNotificationScreen().isLoading(listType);
            }

            @Override
            public void onLoadMore() {
                requestList(true);
            }
        });

        // Starts the first load as soon as the view exists.
        requestList(false);

        binding.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The tooltip stays up until the load event dismisses it.
                showTooltip(binding.getRoot());
                requestList(false);
            }
        });

        return binding.getRoot();
    }

    @Subscribe
    public void onEvent(NotificationViewModel.ActivityLoadEvent event) {
        if (this.listType != event.type) {
            return;
        }

        dismissTooltip();

        final SwipeRefreshLayout swipeRefreshLayout = binding.swipeRefreshLayout;
        // Stops the pull-to-refresh spinner once any result for this list arrives.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }

        List<NotificationListEntity.ActivitiesEntity> entities = getNotificationScreen().getActivities(listType);

        if (entities != null && entities.size() > 0) {
            // Keep the items already shown and only report the failed load in the footer.
            if (event.error != null || !event.entity.status) {
                if (adapter != null) {
                    adapter.setFooterText(getResources().getString(R.string.progress_no_load_error));
                }
                return;
            }
        } else {
            // With nothing shown yet, handleError decides. If it reports true, the list is left as
            // it is.
            if (this.handleError(event.error, true, event.entity)) {
                return;
            }
        }

        showList(entities);
    }

    @Subscribe
    public void onEvent(NotificationViewModel.ActivityReadEvent event) {
        if (this.listType != event.type) {
            return;
        }

        // Only a read event with count -1 dismisses the tooltip and reloads the list; other counts
        // are ignored here.
        if (event.count == -1) {
            dismissTooltip();

            if (this.handleError(event.error, true, event.entity)) {
                return;
            }
            requestList(false);
        }
    }

    @Subscribe
    public void onEvent(NotificationAdapter.OpenNotificationEvent event) {
        if (this.listType != event.mode) {
            return;
        }

        List<NotificationListEntity.ActivitiesEntity> entities = getNotificationScreen().getActivities(listType);
        int position = event.position;

        // A position of -1, missing data, or a position past the end of the list are all ignored.
        if (entities == null || position == -1) {
            return;
        }

        if (entities.size() <= position) {
            return;
        }

        NotificationListEntity.ActivitiesEntity entity = entities.get(position);

        // Manage items check read_flg and are only marked read in the adapter. Other items check
        // read_flg_to and are also sent to markRead with their position. Items that are already
        // read are left alone.
        if (this.listType == ActivityMode.MANAGE) {
            if ("1".equals(entity.read_flg)) {
                return;
            }
        } else {
            if ("1".equals(entity.read_flg_to)) {
                return;
            }
            getNotificationScreen().markRead(event.id, event.mode, null, event.position);
        }

        adapter.markAsRead(event.position);
    }

    @Subscribe
    public void onEvent(NotificationAdapter.ModeSelectedEvent event) {
        if (this.listType != event.mode) {
            return;
        }

        showTooltip(binding.getRoot());
        // Marks the whole list read with code "2" for manage and "1" otherwise, and position -1.
        // The tooltip stays up until the matching ActivityReadEvent.
        getNotificationScreen().markRead(null, event.mode, event.mode == ActivityMode.MANAGE ? "2" : "1", -1);
    }
}
