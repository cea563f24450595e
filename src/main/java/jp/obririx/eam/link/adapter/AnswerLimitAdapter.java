/*
 * Shows a single-choice list of answer limits, one row per AnswerLimitEntity with its text and a
 * check icon, where the row whose answer_limit equals the held selection gets the "on" icon.
 * Tapping a row only posts an AnswerLimitSelectedEvent on the default EventBus. The adapter never
 * changes its own selection, so the check moves only when a caller passes a new list and selection
 * through setAnswerLimits.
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
import jp.obririx.eam.link.entities.AnswerLimitEntity;

public class AnswerLimitAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Payload posted on tap, carrying the tapped row's limit value and its display text.
     */
    public static class AnswerLimitSelectedEvent {
        public final String answerLimit;
        public final String answerLimitText;

        AnswerLimitSelectedEvent(String answerLimit, String answerLimitText) {
            this.answerLimit = answerLimit;
            this.answerLimitText = answerLimitText;
        }
    }

    private class AnswerViewHolder extends RecyclerView.ViewHolder {

        final View rootView;
        final TextView nameText;
        final ImageView checkIcon;

        AnswerViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            this.nameText = (TextView) this.rootView.findViewById(R.id.item_select_add_icon_name);
            this.checkIcon = (ImageView) this.rootView.findViewById(R.id.item_select_add_icon_check);
        }

    }

    private List<AnswerLimitEntity> answerLimits;
    private String selectedLimit;

    public AnswerLimitAdapter(List<AnswerLimitEntity> answerLimits, String selectedLimit) {
        this.answerLimits = answerLimits;
        this.selectedLimit = selectedLimit;
    }

    /**
     * Runs on every bind, so a recycled holder gets a fresh listener and icon for its new row; the
     * listener captures this row's entity.
     */
    private void bindAnswerLimit(AnswerViewHolder holder, final AnswerLimitEntity limit) {
        holder.nameText.setText(limit.answer_limit_text);
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new AnswerLimitSelectedEvent(
                        limit.answer_limit,
                        limit.answer_limit_text
                ));
            }
        });

        // A null or empty limit is never checked and never reaches equals, even if selectedLimit
        // is empty too. Every branch sets an icon, so a recycled row never keeps a stale "on"
        // state.
        if (TextUtils.isEmpty(limit.answer_limit)) {
            holder.checkIcon.setImageResource(R.drawable.common_check_icon_off);
        } else if (limit.answer_limit.equals(selectedLimit)) {
            holder.checkIcon.setImageResource(R.drawable.common_check_icon_on);
        } else {
            holder.checkIcon.setImageResource(R.drawable.common_check_icon_off);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never called against it.
        if (answerLimits == null) return 0;
        return answerLimits.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AnswerLimitEntity entity = answerLimits.get(position);
        bindAnswerLimit((AnswerViewHolder) holder, entity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_select_add_icon, parent, false);
        return new AnswerViewHolder(view);
    }

    /**
     * Replaces the list and the selection together, then redraws every row; this is the only way
     * the check mark moves after construction.
     */
    public void setAnswerLimits(List<AnswerLimitEntity> answerLimits, String selectedLimit) {
        this.answerLimits = answerLimits;
        this.selectedLimit = selectedLimit;
        notifyDataSetChanged();
    }

}
