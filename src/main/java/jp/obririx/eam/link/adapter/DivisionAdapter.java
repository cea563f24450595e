/*
 * Backs a single-choice list that shows either notify divisions or target divisions in the same
 * row layout, with a check icon on the row whose code matches the current selection. A mode flag
 * decides which of the two lists getItemCount and onBindViewHolder read. Each setter switches that
 * flag, swaps its list and selection, then redraws everything. Tapping a row posts a
 * DivisionSelectedEvent on the default EventBus with the row's label and code; the adapter never
 * changes the selection itself, so the caller must pass the new value back through a setter to
 * move the check.
 */
package jp.obririx.eam.link.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.entities.DivisionListEntity;

/**
 * 通知区分および対象区分の選択用アダプタ
 */
public class DivisionAdapter
    extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // Members
    private List<DivisionListEntity.DivisionEntity> divisions;
    private List<DivisionListEntity.TargetDivisionEntity> targetDivisions;
    /**
     * Chooses which list drives counting and binding; it starts false, so a freshly constructed
     * adapter shows the divisions list even when target divisions were also passed in.
     */
    private boolean targetMode = false;
    /**
     * Compared with each row's code to pick the check icon; null, or a value that matches no row,
     * leaves every row unchecked.
     */
    private String selectedValue;


    /**
     * Constructor.
     *
     * @param divisions
     * @param targetDivisions
     * @param selectedValue
     */
    public DivisionAdapter(List<DivisionListEntity.DivisionEntity> divisions,
                           List<DivisionListEntity.TargetDivisionEntity> targetDivisions,
                           String selectedValue) {

        this.divisions = divisions;
        this.targetDivisions = targetDivisions;
        this.selectedValue = selectedValue;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Every row uses one layout and one holder type, so no view type override is needed.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_select, parent, false);
        return new DivisionViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The mode is read at bind time, so after a setter flips it, the full refresh rebinds
        // every visible row from the other list.
        if (targetMode) {

            DivisionListEntity.TargetDivisionEntity targetDivision =
                    targetDivisions.get(position);
            bindTargetDivision((DivisionViewHolder) holder, targetDivision);

        } else {

            DivisionListEntity.DivisionEntity division =
                    divisions.get(position);
            bindDivision((DivisionViewHolder) holder, division);
        }
    }

    @Override
    public int getItemCount() {

        if (targetMode) {

            // A null list counts as empty, so the view stays blank until a setter supplies data.
            if (targetDivisions == null) {
                return 0;
            }
            return targetDivisions.size();
        }

        if (divisions == null) {
            return 0;
        }
        return divisions.size();
    }


    /**
     * 通知区分を設定します。
     *
     * @param items
     */
    public void setDivisions(List<DivisionListEntity.DivisionEntity> items,
                             String selectedValue) {

        targetMode = false;

        divisions = items;
        this.selectedValue = selectedValue;
        // A full refresh is needed because both the rows and the checked row can change at once.
        notifyDataSetChanged();
    }

    /**
     * 対象区分を設定します。
     *
     * @param items
     */
    public void setTargetDivisions(List<DivisionListEntity.TargetDivisionEntity> items,
                                   String selectedValue) {

        targetMode = true;

        targetDivisions = items;
        this.selectedValue = selectedValue;
        notifyDataSetChanged();
    }


    /*
     *  Private method
     * ============================================================================================ */
    private void bindDivision(DivisionViewHolder holder,
                              final DivisionListEntity.DivisionEntity division) {

        if (division == null) {
            return;
        }

        holder.nameText.setText(division.notify_division_text);

        // The listener is replaced on every bind because holders are recycled; a kept listener
        // would report the row that used the holder before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // 選択通知
                EventBus.getDefault().post(new DivisionSelectedEvent(
                        division.notify_division_text, division.notify_division));
            }
        });

        // A row with an empty or null code is never checked, even when the selection is empty too;
        // otherwise selection "02" checks only the row whose code is "02".
        if (TextUtils.isEmpty(division.notify_division)) {

            holder.checkImage.setImageResource(R.drawable.common_check_icon_off);

        } else {

            if (division.notify_division.equals(selectedValue)) {
                holder.checkImage.setImageResource(R.drawable.common_check_icon_on);
            } else {
                holder.checkImage.setImageResource(R.drawable.common_check_icon_off);
            }
        }
    }

    private void bindTargetDivision(DivisionViewHolder holder,
                                    final DivisionListEntity.TargetDivisionEntity targetDivision) {

        if (targetDivision == null) {
            return;
        }

        holder.nameText.setText(targetDivision.target_division_text);

        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // 選択通知
                EventBus.getDefault().post(new DivisionSelectedEvent(
                        targetDivision.target_division_text, targetDivision.target_division_id));
            }
        });

        // Same check rule as for divisions, keyed on the target division id.
        if (TextUtils.isEmpty(targetDivision.target_division_id)) {

            holder.checkImage.setImageResource(R.drawable.common_check_icon_off);

        } else {

            if (targetDivision.target_division_id.equals(selectedValue)) {
                holder.checkImage.setImageResource(R.drawable.common_check_icon_on);
            } else {
                holder.checkImage.setImageResource(R.drawable.common_check_icon_off);
            }
        }
    }


    /*
     *  Class
     * ============================================================================================ */
    private class DivisionViewHolder
        extends RecyclerView.ViewHolder {

        final View itemView;
        final TextView nameText;
        final ImageView checkImage;


        DivisionViewHolder(View v) {

            super(v);

            itemView = v;
            nameText = (TextView) v.findViewById(R.id.item_select_name);
            checkImage = (ImageView) v.findViewById(R.id.item_select_check_image);
        }
    }


    /*
     * EventBus
     * ============================================================================================ */
    public static class DivisionSelectedEvent {
        /**
         * Label and code of the tapped row; the value is the notify division or the target
         * division id, depending on which list was shown.
         */
        public final String text;
        public final String value;

        DivisionSelectedEvent(String text, String value) {

            this.text = text;
            this.value = value;
        }
    }
}
