/*
 * Shows a list of facilities under a header row, where the user can tick up to three entries and
 * flip a range switch. Position 0 always maps to view type -1 and the header holder. Every other
 * position p maps to view type -3 and the facility at index p-1, so the adapter reports size+1
 * rows, or none when the list is null or empty. A tick is written straight into the entity's
 * select_flg ("1" on, "0" off), and countSelected reads these flags back to enforce the limit. The
 * help button, a refused tick and each switch toggle are reported as events posted on the default
 * EventBus.
 */
package jp.obririx.eam.link.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.entities.FacilityEntity;

public class FacilityEditAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept by reference, not copied, so ticks written into these entity objects are visible to
     * whoever passed the list in.
     */
    private List<FacilityEntity> facilities;
    /**
     * Mirrors the switch so that a rebound header shows the state the user last chose rather than
     * the constructor value.
     */
    private boolean isRangeOn;

    public FacilityEditAdapter(List<FacilityEntity> facilities, boolean isRangeOn) {
        this.facilities = facilities;
        this.isRangeOn = isRangeOn;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // -1 is the header view type
        if (i == -1) {
            View header = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.header_facility_edit, viewGroup, false);
            return new FacilityHeaderViewHolder(header);
        } else {
            // Any other type, which in practice is -3 from getItemViewType, gets a facility row.
            View root = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_select_add_icon, viewGroup, false);
            return new FacilityItemViewHolder(root);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return -1;
        } else {
            return -3;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FacilityHeaderViewHolder) {
            bindHeader((FacilityHeaderViewHolder) holder);
        } else {
            // Shifts by one because the header holds position 0; for example, position 3 shows
            // facilities.get(2).
            final FacilityEntity entity = facilities.get(position - 1);
            bindItem((FacilityItemViewHolder) holder, entity);
        }
    }

    @Override
    public int getItemCount() {
        // An empty list gives 0 rows, so the header is hidden as well; 4 facilities give 5 rows.
        return (facilities == null || facilities.isEmpty()) ? 0 : facilities.size() + 1;
    }

    private void bindHeader(FacilityHeaderViewHolder holder) {
        // The help button posts false, while a refused tick posts true, so subscribers tell the
        // two apart by limitReached.
        holder.helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(
                        new SelectLimitEvent(false));
            }
        });

        // The listener is detached before setChecked so that restoring state on a recycled holder
        // does not fire onCheckedChanged and post an extra RangeSwitchEvent.
        holder.rangeSwitch.setOnCheckedChangeListener(null);
        holder.rangeSwitch.setChecked(isRangeOn);
        // Each toggle records and posts the new state.
        holder.rangeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                isRangeOn = b;
                EventBus.getDefault().post(new RangeSwitchEvent(b));
            }
        });
    }

    private void bindItem(FacilityItemViewHolder holder, final FacilityEntity entity) {
        holder.nameText.setText(entity.facility_name);

        // Only the exact string "1" counts as ticked; null or any other value shows the off icon.
        if ("1".equals(entity.select_flg)) {
            holder.checkImage.setImageResource(R.drawable.common_check_icon_on);
        } else {
            holder.checkImage.setImageResource(R.drawable.common_check_icon_off);
        }

        // The listener is rebuilt on each bind so that it closes over the entity this holder
        // currently shows.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unticking is always allowed and needs no count.
                if ("1".equals(entity.select_flg)) {
                    entity.select_flg = "0";
                    holder.checkImage.setImageResource(R.drawable.common_check_icon_off);
                } else {
                    // At most three facilities can be selected
                    if (countSelected() < 3) {
                        // This runs with 0 to 2 facilities already ticked; with 2 ticked, this tap
                        // makes 3. The icon is swapped in place without notifying the adapter.
                        entity.select_flg = "1";
                        holder.checkImage.setImageResource(R.drawable.common_check_icon_on);
                    } else {
                        // This is reached when 3 are already ticked, and the entity is left
                        // unchanged.
                        EventBus.getDefault().post(new SelectLimitEvent(true));
                    }
                }
            }
        });
    }

    /**
     * Scans the whole list on every tap; a null list counts as 0.
     */
    private int countSelected() {
        int result = 0;

        if (facilities == null) {
            return result;
        }

        for (FacilityEntity fac : facilities) {
            if ("1".equals(fac.select_flg)) {
                result++;
            }
        }

        return result;
    }

    /**
     * Replaces the list reference and redraws every row; isRangeOn keeps its current value.
     */
    public void setFacilities(List<FacilityEntity> facilities) {
        this.facilities = facilities;
        notifyDataSetChanged();
    }

    /**
     * Resets every flag to "0" on the shared entities, so the caller's objects are cleared too,
     * then redraws.
     */
    public void clearSelection() {
        if (facilities == null) {
            return;
        }

        for (FacilityEntity fac : facilities) {
            fac.select_flg = "0";
        }

        notifyDataSetChanged();
    }

    /**
     * Posted with false by the help button and with true when a fourth tick is refused.
     */
    public static class SelectLimitEvent {
        public final boolean limitReached;

        SelectLimitEvent(boolean limitReached) {
            this.limitReached = limitReached;
        }
    }

    /**
     * Carries the switch's new checked value on each toggle.
     */
    public static class RangeSwitchEvent {
        public final boolean checked;

        RangeSwitchEvent(boolean checked) {
            this.checked = checked;
        }
    }

    private class FacilityHeaderViewHolder extends RecyclerView.ViewHolder {
        final Button helpButton;
        final CompoundButton rangeSwitch;

        FacilityHeaderViewHolder(View itemView) {
            super(itemView);

            helpButton = itemView.findViewById(R.id.facility_edit_help_button);
            rangeSwitch = itemView.findViewById(R.id.facility_edit_range_switch);
        }
    }

    private class FacilityItemViewHolder extends RecyclerView.ViewHolder {
        final View rootView;
        final ImageView iconImage;
        final TextView nameText;
        final ImageView checkImage;

        FacilityItemViewHolder(View root) {
            super(root);

            rootView = root;
            iconImage = root.findViewById(R.id.item_select_add_icon_image);
            nameText = root.findViewById(R.id.item_select_add_icon_name);
            checkImage = root.findViewById(R.id.item_select_add_icon_check);

            // The shop icon is the same for every row, so it is set once when the holder is
            // created rather than on each bind.
            iconImage.setImageResource(R.drawable.common_list_shop_icon);
        }
    }
}
