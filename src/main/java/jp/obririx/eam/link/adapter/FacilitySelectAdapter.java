/*
 * Lists facilities under a header for a single choice, using the same row layout as the
 * multi-select list: position 0 is the header and position p shows facility p-1. A tap changes
 * nothing here; it posts a FacilitySelectEvent with the facility code. The check mark moves only
 * when the owner calls updateFacilities with the new selected code. The header's help button posts
 * the same event type with isClear true and a null code.
 */
package jp.obririx.eam.link.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.entities.FacilityEntity;

public class FacilitySelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * A null or empty list shows no rows, and the header is hidden too.
     */
    private List<FacilityEntity> facilities;

    /**
     * Code of the currently selected facility.
     */
    private String selectedCode = null;

    public FacilitySelectAdapter(List<FacilityEntity> facilities) {
        this.facilities = facilities;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // -1 is the header view type
        if (i == -1) {
            View header = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.header_facility_select, viewGroup, false);
            return new SelectHeaderViewHolder(header);
        } else {
            View root = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_select_add_icon, viewGroup, false);
            return new SelectItemViewHolder(root);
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
        if (holder instanceof SelectHeaderViewHolder) {
            bindHeader((SelectHeaderViewHolder) holder);
        } else {
            // Offset by the header row, so position 1 maps to index 0.
            final FacilityEntity entity = facilities.get(position - 1);
            bindItem((SelectItemViewHolder) holder, entity);
        }
    }

    @Override
    public int getItemCount() {
        // For example, 3 facilities give 4 rows and an empty list gives 0.
        return (facilities == null || facilities.isEmpty()) ? 0 : facilities.size() + 1;
    }

    private void bindHeader(SelectHeaderViewHolder holder) {
        holder.helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault()
                           .post(new FacilitySelectEvent(true, null));
            }
        });
    }

    private void bindItem(SelectItemViewHolder holder, final FacilityEntity entity) {
        holder.nameText.setText(entity.facility_name);

        // A null or empty selectedCode leaves every row unticked. Otherwise only the row whose
        // facility_code equals it is ticked; the comparison calls equals on selectedCode, so a
        // null facility_code never matches.
        if (TextUtils.isEmpty(selectedCode)) {
            holder.checkImage.setImageResource(R.drawable.common_check_icon_off);
        } else if (selectedCode.equals(entity.facility_code)) {
            holder.checkImage.setImageResource(R.drawable.common_check_icon_on);
        } else {
            holder.checkImage.setImageResource(R.drawable.common_check_icon_off);
        }

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row is not ticked here: the event goes out and selectedCode stays as it is
                // until updateFacilities runs.
                EventBus.getDefault()
                           .post(new FacilitySelectEvent(false, entity.facility_code));
            }
        });
    }

    /**
     * Both values are replaced together and every row is rebound, so the list contents and tick
     * state stay consistent.
     */
    public void updateFacilities(List<FacilityEntity> facilities, String selectedCode) {
        this.facilities = facilities;
        this.selectedCode = selectedCode;
        notifyDataSetChanged();
    }

    public static class FacilitySelectEvent {
        /**
         * isClear true comes from the header button, with a null facilityCode; false comes from a
         * row tap and carries that row's code.
         */
        public final boolean isClear;
        public final String facilityCode;

        FacilitySelectEvent(boolean isClear, String facilityCode) {
            this.isClear = isClear;
            this.facilityCode = facilityCode;
        }
    }

    private class SelectHeaderViewHolder extends RecyclerView.ViewHolder {
        final Button helpButton;

        SelectHeaderViewHolder(View itemView) {
            super(itemView);
            helpButton = (Button) itemView.findViewById(R.id.header_facility_select_help);
        }
    }

    private class SelectItemViewHolder extends RecyclerView.ViewHolder {
        final View rootView;
        final ImageView iconImage;
        final TextView nameText;
        final ImageView checkImage;

        SelectItemViewHolder(View root) {
            super(root);

            rootView = root;
            iconImage = (ImageView) root.findViewById(R.id.item_select_add_icon_image);
            nameText = (TextView) root.findViewById(R.id.item_select_add_icon_name);
            checkImage = (ImageView) root.findViewById(R.id.item_select_add_icon_check);

            // The same fixed shop icon as the edit list, set once per holder.
            iconImage.setImageResource(R.drawable.common_list_shop_icon);
        }
    }
}
