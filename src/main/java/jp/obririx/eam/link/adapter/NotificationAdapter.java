/*
 * Shows a notification list as one header row, the notifications and one footer row, for either
 * the activity mode or the management mode fixed at construction. The mode picks which read flag,
 * id field, header title and unread count apply. Taps on rows and on the header button are not
 * acted on here but posted to the default EventBus as OpenNotificationEvent and ModeSelectedEvent.
 * markAsRead sets one item's flag, recounts and posts CountsChangedEvent. setData replaces the
 * list, footer text and both counts together, while setFooterText redraws only the footer.
 */
package jp.obririx.eam.link.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.entities.NotificationListEntity;
import jp.obririx.eam.link.util.ActivityMode;
import jp.obririx.eam.link.views.originals.UserThumbnail;

public class NotificationAdapter
    extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // View Type
    private static final int TYPE_HEADER = -1;
    private static final int TYPE_FOOTER = -2;
    /**
     * onCreateViewHolder never tests this code directly; any type that is not header or footer
     * gets an item holder.
     */
    private static final int TYPE_ITEM = -3;

    // Members
    private Context context;
    private List<NotificationListEntity.ActivitiesEntity> items;
    /**
     * Null or empty footer text shows a spinner in the footer instead of text, as long as the list
     * is non-empty.
     */
    private String footerText = null;
    /**
     * Unread counts shown in the header; setData sets both, and markAsRead recomputes only the one
     * for the current mode.
     */
    private int activityUnreadCount = 0;
    private int managementUnreadCount = 0;
    /**
     * Every mode check compares with ACTIVITY, so any other value takes the management path.
     */
    private ActivityMode mode;


    /**
     * Constructor.
     *
     * @param context
     * @param items
     * @param mode
     */
    public NotificationAdapter(Context context,
                               List<NotificationListEntity.ActivitiesEntity> items,
                               ActivityMode mode) {

        this.context = context;
        this.items = items;
        this.mode = mode;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The header is always position 0 and the footer sits after the last item, as decided in
        // getItemViewType.
        if (viewType == TYPE_HEADER) {

            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.header_notification, parent, false);
            return new HeaderViewHolder(v);

        } else if (viewType == TYPE_FOOTER) {

            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.footer, parent, false);
            return new FooterViewHolder(v);

        } else {

            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_notification, parent, false);
            return new ItemViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof HeaderViewHolder) {

            bindHeader((HeaderViewHolder) holder);

        } else if (holder instanceof FooterViewHolder) {

            bindFooter((FooterViewHolder) holder);

        } else {

            // Adapter positions are shifted by one for the header: with three items, positions 1
            // to 3 read list indexes 0 to 2, and that list index is what the row reports when
            // tapped.
            int itemPosition = position - 1;
            NotificationListEntity.ActivitiesEntity item = items.get(itemPosition);
            bindItem((ItemViewHolder) holder, item, itemPosition);
        }
    }

    @Override
    public int getItemCount() {

        // A null list gives no rows at all, not even header or footer; an empty list gives two,
        // the header at 0 and the footer at 1.
        if (items == null) {
            return 0;
        }

        // ヘッダーとフッター分
        return items.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {

        if (position == 0) {
            return TYPE_HEADER;
        }

        // With 3 items the footer is at position 4.
        if (position == getFooterPosition()) {
            return TYPE_FOOTER;
        }

        return TYPE_ITEM;
    }


    /**
     * フッターのテキストを設定します。
     *
     * @param text
     */
    public void setFooterText(String text) {

        int footerPosition;

        footerText = text;
        footerPosition = getFooterPosition();
        // Without a list there is no footer row to refresh, so the text is only stored for a later
        // bind.
        if (footerPosition < 0) {
            return;
        }

        // Only the footer row is redrawn; the header and the items are left as they are.
        notifyItemChanged(footerPosition);
    }

    /**
     * アイテムの既読状態を更新します。
     *
     * @param position
     */
    public void markAsRead(int position) {

        // position is a list index, not an adapter position, the same index OpenNotificationEvent
        // carries; an index at or past the list size changes nothing, yet the redraw and the
        // counts event below still happen.
        if (items == null) {
            return;
        }

        if (mode == ActivityMode.ACTIVITY) {

            if (items.size() > position) {

                NotificationListEntity.ActivitiesEntity item = items.get(position);
                // Activity mode uses read_flg_to, and only the string "1" counts as read, so null
                // or any other value is unread.
                if (!"1".equals(item.read_flg_to)) {
                    item.read_flg_to = "1";
                }

                // 未読数を調べる
                int count = 0;
                // The whole list is recounted instead of decremented, so marking an item that is
                // already read leaves the count unchanged; for example, flags "1", "0" and null
                // give 2. Null entries are skipped.
                for (NotificationListEntity.ActivitiesEntity i : items) {

                    if (i == null) {
                        continue;
                    }
                    if (!"1".equals(i.read_flg_to)) {
                        count++;
                    }
                }

                activityUnreadCount = count;
            }

        } else {

            if (items.size() > position) {

                NotificationListEntity.ActivitiesEntity item = items.get(position);
                // Management mode uses read_flg, with the same rule.
                if (!"1".equals(item.read_flg)) {
                    item.read_flg = "1";
                }

                // 未読数を調べる
                int count = 0;
                for (NotificationListEntity.ActivitiesEntity i : items) {

                    if (i == null) {
                        continue;
                    }
                    if (!"1".equals(i.read_flg)) {
                        count++;
                    }
                }

                // Only the current mode's count is recomputed; the other keeps the value last
                // given to setData.
                managementUnreadCount = count;
            }
        }

        // A full refresh updates both the header count and the row's new icon.
        notifyDataSetChanged();

        // 通知
        EventBus.getDefault().post(new CountsChangedEvent(mode,
                activityUnreadCount, managementUnreadCount));
    }

    /**
     * アダプタにデータを設定します。
     *
     * @param items
     * @param footerText
     * @param activityUnreadCount
     * @param managementUnreadCount
     */
    public void setData(List<NotificationListEntity.ActivitiesEntity> items,
                        String footerText,
                        int activityUnreadCount, int managementUnreadCount) {

        // Everything is replaced in one step, and the counts are taken as given rather than
        // derived from the list.
        this.items = items;
        this.footerText = footerText;
        this.activityUnreadCount = activityUnreadCount;
        this.managementUnreadCount = managementUnreadCount;
        notifyDataSetChanged();
    }


    /*
     *  Private method
     * ============================================================================================ */
    private void bindHeader(HeaderViewHolder holder) {

        // Each mode has its own title and its own unread count for the header.
        if (mode == ActivityMode.ACTIVITY) {

            holder.titleText.setText(R.string.notification_activity_title);

            if (activityUnreadCount == 0) {

                // With nothing unread, the count and the collective read button are hidden as
                // INVISIBLE, which keeps their space, and the method returns before any click
                // listener is set.
                holder.countText.setVisibility(View.INVISIBLE);
                holder.collectiveReadButton.setVisibility(View.INVISIBLE);
                return;

            } else {

                holder.countText.setVisibility(View.VISIBLE);
                holder.countText.setText(
                        context.getString(R.string.notification_count_text, activityUnreadCount));
            }

        } else {

            holder.titleText.setText(R.string.notification_manage_title_count);

            if (managementUnreadCount == 0) {

                holder.countText.setVisibility(View.INVISIBLE);
                holder.collectiveReadButton.setVisibility(View.INVISIBLE);
                return;

            } else {

                holder.countText.setVisibility(View.VISIBLE);
                holder.countText.setText(
                        context.getString(R.string.notification_count_text, managementUnreadCount));
            }
        }

        // Reached only with a non-zero count; the button posts ModeSelectedEvent with this
        // adapter's mode and changes no flags itself.
        holder.collectiveReadButton.setVisibility(View.VISIBLE);
        holder.collectiveReadButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // 通知
                EventBus.getDefault().post(new ModeSelectedEvent(mode));
            }
        });
    }

    private void bindFooter(FooterViewHolder holder) {

        // An empty list shows the no-data image and message set up in FooterViewHolder.
        if (items == null || items.isEmpty()) {

            holder.progressBar.setVisibility(View.GONE);
            holder.progressText.setVisibility(View.GONE);
            holder.errorLayout.setVisibility(View.VISIBLE);

        } else {

            holder.errorLayout.setVisibility(View.GONE);

            // Empty footer text shows the spinner; the hidden view in each case uses INVISIBLE, so
            // it keeps its space in the layout.
            if (TextUtils.isEmpty(footerText)) {

                holder.progressBar.setVisibility(View.VISIBLE);
                holder.progressText.setVisibility(View.INVISIBLE);

            } else {

                holder.progressBar.setVisibility(View.INVISIBLE);
                holder.progressText.setVisibility(View.VISIBLE);
                holder.progressText.setText(footerText);
            }
        }
    }

    private void bindItem(ItemViewHolder holder,
                          final NotificationListEntity.ActivitiesEntity item,
                          final int position) {

        // New Icon
        if (isRead(item)) {
            // Holders are recycled, so the icon is set in both branches; unread items show it.
            holder.newIconView.setVisibility(View.INVISIBLE);
        } else {
            holder.newIconView.setVisibility(View.VISIBLE);
        }

        holder.thumbnail.bindImages(item.profile_url_from, item.achievement_image_url_from);
        holder.titleText.setText(item.title);
        holder.elapseTimeText.setText(item.elapse_time);

        // The posted index is the list index, usable with markAsRead; the id comes from the
        // mode-specific field chosen by getEntityId.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // 通知
                EventBus.getDefault().post(new OpenNotificationEvent(
                        mode, getEntityId(item), item.url, position));
            }
        });
    }

    /**
     * 通知IDを取得します。
     *
     * @param entity
     * @return
     */
    private String getEntityId(NotificationListEntity.ActivitiesEntity entity) {

        if (entity == null) {
            return null;
        }

        // Activity mode identifies notifications by activity_id, every other mode by
        // management_notice_id.
        if (mode == ActivityMode.ACTIVITY) {
            return entity.activity_id;
        }
        return entity.management_notice_id;
    }

    /**
     * フッタの位置を取得します。
     *
     * @return
     */
    private int getFooterPosition() {

        if (items == null) {
            return -1;
        }
        // One past the last item because the header takes position 0; for example, 5 items put the
        // footer at 6.
        return items.size() + 1;
    }

    /**
     * 通知が既読かどうかを返します。
     *
     * @param entity
     */
    private boolean isRead(NotificationListEntity.ActivitiesEntity entity) {

        // A null entry is treated as unread.
        if (entity == null) {
            return false;
        }

        if (mode == ActivityMode.ACTIVITY) {
            return "1".equals(entity.read_flg_to);
        }
        return "1".equals(entity.read_flg);
    }


    /*
     *  Class
     * ============================================================================================ */
    private class HeaderViewHolder
        extends RecyclerView.ViewHolder {

        final TextView titleText;
        final TextView countText;
        final Button collectiveReadButton;


        HeaderViewHolder(View v) {
            super(v);

            titleText = (TextView) v.findViewById(R.id.notification_header_title);
            countText = (TextView) v.findViewById(R.id.notification_header_count);
            collectiveReadButton = (Button) v.findViewById(R.id.notification_header_collectively_read_button);
        }
    }

    private class FooterViewHolder
        extends RecyclerView.ViewHolder {

        final ProgressBar progressBar;
        final TextView progressText;
        final LinearLayout errorLayout;
        final ImageView errorImage;
        final TextView errorText;
        final Button errorButton;


        FooterViewHolder(View v) {

            super(v);

            progressBar = (ProgressBar) v.findViewById(R.id.footer_progress_bar);
            progressText = (TextView) v.findViewById(R.id.footer_progress_text);
            errorLayout = (LinearLayout) v.findViewById(R.id.footer_progress_error_layout);
            errorImage = (ImageView) v.findViewById(R.id.footer_progress_error_image);
            errorText = (TextView) v.findViewById(R.id.footer_progress_error_text);
            errorButton = (Button) v.findViewById(R.id.footer_progress_error_button);

            // Style
            progressBar.getIndeterminateDrawable().setColorFilter(
                    Color.BLACK, PorterDuff.Mode.SRC_IN);
            progressText.setTextColor(Color.BLACK);
            errorImage.setImageResource(R.drawable.eam_news_nodata);
            errorText.setText(R.string.empty_activities_list);
            errorText.setTextColor(Color.GRAY);
            errorButton.setVisibility(View.GONE);
        }
    }

    private class ItemViewHolder
        extends RecyclerView.ViewHolder {

        final View itemView;
        final View newIconView;
        final UserThumbnail thumbnail;
        final TextView titleText;
        final TextView elapseTimeText;


        ItemViewHolder(View v) {

            super(v);

            itemView = v;
            newIconView = v.findViewById(R.id.notification_item_new_icon_view);
            thumbnail = (UserThumbnail) v.findViewById(R.id.notification_thumbnail);
            titleText = (TextView) v.findViewById(R.id.notification_item_title);
            elapseTimeText = (TextView) v.findViewById(R.id.notification_item_elapse_time);
        }
    }


    /*
     * EventBus
     * ============================================================================================ */
    public static class ModeSelectedEvent {
        public final ActivityMode mode;

        ModeSelectedEvent(ActivityMode mode) {
            this.mode = mode;
        }
    }

    public static class OpenNotificationEvent {
        public final ActivityMode mode;
        public final String id;
        public final String url;
        /**
         * Index into the item list, not the adapter position.
         */
        public final int position;

        OpenNotificationEvent(ActivityMode mode, String id, String url, int position) {
            this.mode = mode;
            this.id = id;
            this.url = url;
            this.position = position;
        }
    }

    public static class CountsChangedEvent {
        public final ActivityMode mode;
        /**
         * Both counts are sent whichever mode changed, so a subscriber can refresh either badge.
         */
        public final int activityCount;
        public final int managementCount;

        CountsChangedEvent(ActivityMode mode, int activity, int management) {
            this.mode = mode;
            activityCount = activity;
            managementCount = management;
        }
    }
}
