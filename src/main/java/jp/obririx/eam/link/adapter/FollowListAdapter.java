/*
 * Feeds a RecyclerView with one flat list: follow-list cards first, then facility cards, then one
 * trailing spacer view whose height comes from the constructor. setData replaces both lists and
 * records two positions, the custom follow list card (followBoxIndex) and the first facility card
 * (facilityHeaderIndex). The bind methods use these positions to show a section title above those
 * cards. Cards cycle through ten background drawables and ten colors by position modulo 10. Taps
 * are not handled here; they are posted on the default EventBus as FollowListEvent objects for
 * subscribers to act on.
 */
package jp.obririx.eam.link.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.util.TargetType;
import jp.obririx.eam.link.entities.FacilityEntity;
import jp.obririx.eam.link.entities.FollowEntity;

public class FollowListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context                 context;
    private List<FollowEntity>      followLists;
    private List<FacilityEntity>    facilities;
    /**
     * A value of -1 means no card shows that section title. The constructor leaves both at -1, so
     * titles appear only once setData has computed them.
     */
    private int                     followBoxIndex      = -1;
    private int                     facilityHeaderIndex = -1;
    /**
     * Written straight into the spacer's LayoutParams.height, so it is in pixels.
     */
    private int                     spacerHeight;

    public FollowListAdapter(Context context, List<FollowEntity> followLists, List<FacilityEntity> facilities, int spacerHeight) {
        this.spacerHeight = spacerHeight;
        this.context      = context;
        this.followLists  = followLists;
        this.facilities   = facilities;
    }


    /**
     * A null list counts as empty, and one slot is added for the spacer. For example, 3 follows
     * and 2 facilities give 6, with the spacer at position 5; with both lists null the count is
     * still 1.
     */
    private int countItems() {
        int cnt = 0;
        if (null != followLists) {
            cnt = followLists.size();
        }
        if (null != facilities) {
            cnt += facilities.size();
        }
        return cnt + 1; // add spacer view
    }

    /**
     * Maps slot 0..9 to selector_box_01..10, and any other value falls back to the first drawable.
     * Callers pass position % 10, so position 12 gets selector_box_03.
     */
    private void setCardBackground(FollowItemViewHolder holder, int position) {
        switch (position) {
            case 0:
                holder.background.setBackgroundResource(R.drawable.selector_box_01);
                break;

            case 1:
                holder.background.setBackgroundResource(R.drawable.selector_box_02);
                break;

            case 2:
                holder.background.setBackgroundResource(R.drawable.selector_box_03);
                break;

            case 3:
                holder.background.setBackgroundResource(R.drawable.selector_box_04);
                break;

            case 4:
                holder.background.setBackgroundResource(R.drawable.selector_box_05);
                break;

            case 5:
                holder.background.setBackgroundResource(R.drawable.selector_box_06);
                break;

            case 6:
                holder.background.setBackgroundResource(R.drawable.selector_box_07);
                break;

            case 7:
                holder.background.setBackgroundResource(R.drawable.selector_box_08);
                break;

            case 8:
                holder.background.setBackgroundResource(R.drawable.selector_box_09);
                break;

            case 9:
                holder.background.setBackgroundResource(R.drawable.selector_box_10);
                break;

            default:
                holder.background.setBackgroundResource(R.drawable.selector_box_01);
                break;
        }
    }

    /**
     * The spacer is a bare View that may have no LayoutParams yet, so match-parent/wrap-content
     * params are created first. The early return skips setLayoutParams, and the relayout it
     * requests, when the height already matches.
     */
    private void setSpacerHeight(SpacerViewHolder holder) {
        ViewGroup.LayoutParams lp = holder.root.getLayoutParams();
        if (null == lp) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                    .WRAP_CONTENT);
        }
        if (lp.height == spacerHeight) {
            return;
        }
        lp.height = spacerHeight;
        holder.root.setLayoutParams(lp);
    }

    /**
     * Picks the icon from list_type, shows the follow-box title and add button only on the
     * followBoxIndex card, and builds the label as the name plus the count in full-width
     * parentheses. For example, name "A" with count 3 gives "A（3）".
     */
    private void bindFollowItem(FollowItemViewHolder holder, final FollowEntity follow, int position) {
        if (TargetType.ALL_FOLLOW_LIST.getCode().equals(follow.list_type)) {
            // All Follow Post List
            holder.imageView.setImageResource(R.drawable.follow_list_all_icon_black);
        } else if (TargetType.EA_FRIENDS.getCode().equals(follow.list_type)) {
            // EA Friends List
            holder.imageView.setImageResource(R.drawable.follow_list_eafriend_icon_black);
        } else {
            // Custom Follow List
            holder.imageView.setImageResource(R.drawable.follow_list_box_icon_black);
        }

        // The add button posts FollowListEvent(true), the add-box form of the event with no list
        // data.
        if (position == followBoxIndex) {
            // Setup Custom Follow List
            holder.titleLayout.setVisibility(View.VISIBLE);
            holder.titleText.setText(R.string.home_follow_box);
            holder.addButton.setVisibility(View.VISIBLE);
            holder.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new FollowListEvent(true));
                }
            });
        } else {
            // This is reset on every bind because holders are recycled; a holder that once showed
            // the header would otherwise keep showing it.
            holder.titleLayout.setVisibility(View.GONE);
        }
        String title = follow.followlist_name + "（" + follow.follow_count + "）";

        holder.nameText.setText(title);
        // The background and the tap color both use slot position % 10, so a card's drawable and
        // event color come from the same numbered entry.
        setCardBackground(holder, position % 10);
        // Resolved once at bind time and captured by the listener. FollowListEvent stores this
        // color int in its listIndex field.
        final int cardColor = pickCardColor(position % 10);
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A follow card sends its followlist_id and a null facility code.
                EventBus.getDefault().post(new FollowListEvent(cardColor, follow.list_type, follow.followlist_id, null));
            }
        });
    }

    /**
     * Facility cards always use the shop icon. On the header card the add button is made
     * INVISIBLE, so it still takes its layout space.
     */
    private void bindFacilityItem(FollowItemViewHolder holder, final FacilityEntity facility, int position) {
            holder.imageView.setImageResource(R.drawable.follow_list_shop_icon_black);
        if (position == facilityHeaderIndex) {
            holder.titleLayout.setVisibility(View.VISIBLE);
            holder.titleText.setText(R.string.home_follow_facility);
            holder.addButton.setVisibility(View.INVISIBLE);
        } else {
            holder.titleLayout.setVisibility(View.GONE);
        }
        holder.nameText.setText(facility.facility_name);
        // Same position % 10 slot as follow cards, so the color cycle continues across the section
        // boundary; with 3 follows, the first facility uses slot 3.
        setCardBackground(holder, position % 10);
        final int cardColor = pickCardColor(position % 10);
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A facility card sends a null follow list id and identifies its target by
                // facility_code.
                EventBus.getDefault().post(new FollowListEvent(cardColor, facility.list_type, null, facility.facility_code));
            }
        });
    }

    /**
     * Resolves colors box_01..box_10 for slot 0..9 through ContextCompat against the stored
     * context; any other value falls back to box_01.
     */
    private int pickCardColor(int position) {
        switch (position) {
            case 0:
                return androidx.core.content.ContextCompat.getColor(context, R.color.box_01);

            case 1:
                return androidx.core.content.ContextCompat.getColor(context, R.color.box_02);

            case 2:
                return androidx.core.content.ContextCompat.getColor(context, R.color.box_03);

            case 3:
                return androidx.core.content.ContextCompat.getColor(context, R.color.box_04);

            case 4:
                return androidx.core.content.ContextCompat.getColor(context, R.color.box_05);

            case 5:
                return androidx.core.content.ContextCompat.getColor(context, R.color.box_06);

            case 6:
                return androidx.core.content.ContextCompat.getColor(context, R.color.box_07);

            case 7:
                return androidx.core.content.ContextCompat.getColor(context, R.color.box_08);

            case 8:
                return androidx.core.content.ContextCompat.getColor(context, R.color.box_09);

            case 9:
                return androidx.core.content.ContextCompat.getColor(context, R.color.box_10);

            default:
                return androidx.core.content.ContextCompat.getColor(context, R.color.box_01);
        }
    }

    /**
     * Replaces both lists and then does a full notifyDataSetChanged. When follow is null it
     * notifies and returns without touching either index, and onBindViewHolder then binds only the
     * spacer.
     */
    public void setData(List<FollowEntity> follow, List<FacilityEntity> loactions) {
        followLists = follow;
        facilities  = loactions;
        if (follow == null) {
            notifyDataSetChanged();
            return;
        }
        // Facilities start right after the follow lists, so with 4 follows the facility header
        // lands on position 4.
        facilityHeaderIndex = follow.size();
        // Cleared so a box position from earlier data does not survive when the new list has no
        // custom follow list.
        followBoxIndex = -1;
        int position = 0;
        // Stops at the first TARGET_FOLLOW_LIST entry. Null entries are skipped without advancing
        // position, so position counts only non-null entries.
        for (FollowEntity fl : followLists) {
            if (fl == null) {
                continue;
            }
            if (TargetType.TARGET_FOLLOW_LIST.getCode().equals(fl.list_type)) {
                followBoxIndex = position;
                break;
            }
            position++;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return countItems();
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the spacer (type -2) and every other position is a card
        // (type -3). onCreateViewHolder uses this type to choose the holder class.
        if (position == countItems() - 1) {
            return -2;  // SpacerHeight
        }

        return -3;
    }

    /**
     * Positions below followLists.size() bind follow cards. The rest index into facilities after
     * subtracting that size; with 3 follows, position 4 binds facilities.get(1).
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SpacerViewHolder) {
            setSpacerHeight((SpacerViewHolder) holder);
            return;
        }

        // With no follow lists, card holders are left unbound even if facilities are set.
        if (null == followLists) {
            return;
        }
        if (followLists.size() <= position) {
            int pos = position - followLists.size();
            FacilityEntity facility = facilities.get(pos);
            bindFacilityItem((FollowItemViewHolder) holder, facility, position);
        } else {
            FollowEntity item = followLists.get(position);
            bindFollowItem((FollowItemViewHolder) holder, item, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The spacer needs no layout; its height is applied later in setSpacerHeight.
        if (viewType == -2) {
            View root = new View(context);
            return new SpacerViewHolder(root);
        }
        final View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_follow, parent, false);
        return new FollowItemViewHolder(rootView);
    }

    private class SpacerViewHolder extends RecyclerView.ViewHolder {
        final View root;

        SpacerViewHolder(View itemView) {
            super(itemView);
            this.root = itemView;
        }
    }

    /**
     * Caches the item_home_follow child views once per holder, so binding does no repeated
     * findViewById lookups.
     */
    private class FollowItemViewHolder extends RecyclerView.ViewHolder {
        final View             root;
        final RelativeLayout   titleLayout;
        final TextView         titleText;
        final Button           addButton;
        final ImageView        imageView;
        final TextView         nameText;
        final LinearLayout     background;

        FollowItemViewHolder(View itemView) {
            super(itemView);
            root        = itemView;
            titleLayout = itemView.findViewById(R.id.home_follow_list_item_title_layout);
            titleText   = itemView.findViewById(R.id.home_follow_list_item_title);
            addButton   = itemView.findViewById(R.id.home_follow_list_item_add_button);

            background  = itemView.findViewById(R.id.home_follow_list_item_background);
            imageView   = itemView.findViewById(R.id.home_follow_list_image);
            nameText    = itemView.findViewById(R.id.home_follow_list_name);
        }
    }

    /**
     * Used in two shapes: isBoxAdd true from the add button with every other field empty, or a
     * card tap carrying the card color in listIndex, the list type, and either a follow list id or
     * a facility code.
     */
    public static class FollowListEvent {
        public final boolean isBoxAdd;
        public final int     listIndex;
        public final String  listType;
        public final String  followListId;
        public final String  facilityCode;

        FollowListEvent(boolean isBoxAdd) {
            this.isBoxAdd     = isBoxAdd;
            this.listIndex    = -1;
            this.listType     = null;
            this.followListId = null;
            this.facilityCode = null;
        }

        FollowListEvent(int index, String listType, String followListId, String facilityCode) {
            this.isBoxAdd     = false;
            this.listIndex    = index;
            this.listType     = listType;
            this.followListId = followListId;
            this.facilityCode = facilityCode;
        }
    }
}
