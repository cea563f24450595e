/*
 * Presents a list of predefined choices below a header row that holds a free-text editor, and
 * tracks which one choice is selected along with the typed text. Position 0 is always the header,
 * and positions 1 onward map to mindList entries shifted by one. An empty or null list shows
 * nothing, not even the header. Picking a row, focusing the editor and typing all write the shared
 * selectedMind and mindText fields and post a MindEditEvent on the default EventBus, whose flag
 * reports whether the current state can be saved. The owner reads the results back through
 * getMindText and getSelectedMind.
 */
package jp.obririx.eam.link.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.entities.MindListEntity;

import org.greenrobot.eventbus.EventBus;

public class MindEditAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<MindListEntity.MindEntity> mindList;
    /**
     * Holds either a row's user_mind value or "1" when the header editor is chosen; null or empty
     * means nothing is selected.
     */
    private String selectedMind;
    /**
     * The header's watcher updates this after every edit, so it mirrors the editor content and not
     * just the value passed in.
     */
    private String mindText;
    private int maxLength;
    /**
     * Set after the first header bind so that later rebinds, triggered by notifyDataSetChanged on
     * row clicks, do not overwrite what the user has typed.
     */
    private boolean textBound = false;
    private boolean limitDialogShown = false;

    public MindEditAdapter(Context context, List<MindListEntity.MindEntity> mindList, String selectedMind, String mindText, int maxLength) {
        this.context = context;
        this.mindList = mindList;
        this.selectedMind = selectedMind;
        this.mindText = mindText;
        this.maxLength = maxLength;
    }


    public String getMindText() {
        return mindText;
    }

    public String getSelectedMind() {
        return selectedMind;
    }

    /**
     * Replaces the list reference and rebinds every position; the header is rebound too but keeps
     * its text because textBound is already set.
     */
    public void setMindList(List<MindListEntity.MindEntity> mindList) {
        this.mindList = mindList;
        notifyDataSetChanged();
    }


    /**
     * Wires the header row: seeds the text and counter once, shows the header selection, caps
     * input length, and reattaches the focus and text listeners.
     */
    private void bindHeader(final MindHeaderHolder holder) {
        // 텍스트
        if (!textBound) {
            holder.editText.setText(mindText);
            int textLength = TextUtils.isEmpty(mindText) ? 0 : mindText.length();
            // The remaining count is clamped at zero, so an initial mindText longer than maxLength
            // shows 0 rather than a negative number; for example, maxLength 20 with 25 characters
            // shows 0.
            int remainLength = maxLength - textLength;
            if (remainLength < 0) {
                remainLength = 0;
            }
            holder.lateText.setText(context.getString(R.string.profile_mind_edit_limit, remainLength));
            textBound = true;
        }

        // check 아이콘
        if (TextUtils.isEmpty(selectedMind)) {
            holder.checkIcon.setImageResource(R.drawable.common_check_icon_off);
        } else if ("1".equals(selectedMind)) {
            holder.checkIcon.setImageResource(R.drawable.common_check_icon_on);
        } else {
            holder.checkIcon.setImageResource(R.drawable.common_check_icon_off);
        }

        // EditText
        InputFilter[] inputFilters = new InputFilter[]{new InputFilter.LengthFilter(maxLength + 1)};
        holder.editText.setFilters(inputFilters);

        holder.editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                onHeaderFocusChanged(holder, v, hasFocus);
            }
        });

        // Removing the previous watcher before adding a new one keeps a rebound header from piling
        // up watchers that would each post an event per keystroke.
        if (holder.textWatcher != null) {
            holder.editText.removeTextChangedListener(holder.textWatcher);
        }
        holder.textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateCounter(holder, s);
            }

            @Override
            public void afterTextChanged(Editable s) {
                mindText = s.toString();
            }
        };
        holder.editText.addTextChangedListener(holder.textWatcher);
    }

    /**
     * Shows a row's description and checks it only when selectedMind equals its user_mind;
     * clicking the row makes it the selection.
     */
    private void bindItem(final MindItemHolder holder, final MindListEntity.MindEntity entity) {
        holder.nameText.setText(entity.user_description);

        if (TextUtils.isEmpty(selectedMind)) {
            holder.checkImage.setImageResource(R.drawable.common_check_icon_off);
        } else {
            if (selectedMind.equals(entity.user_mind)) {
                holder.checkImage.setImageResource(R.drawable.common_check_icon_on);
            } else {
                holder.checkImage.setImageResource(R.drawable.common_check_icon_off);
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedMind = entity.user_mind;
                // A full rebind is needed so that the previously checked row and the header icon
                // both turn off.
                notifyDataSetChanged();

                // Choosing a predefined row is always reported as saveable.
                EventBus.getDefault().post(new MindEditEvent(true));
            }
        });
    }

    /**
     * Focusing the editor selects the header; losing focus only hides the keyboard and leaves the
     * selection unchanged.
     */
    private void onHeaderFocusChanged(MindHeaderHolder holder, View v, boolean hasFocus) {
        if (hasFocus) {
            selectedMind = "1";
            holder.checkIcon.setImageResource(R.drawable.common_check_icon_on);

            int listCount = mindList.size();
            // Rebinds rows 1 through size so that any previously checked row now shows unchecked;
            // the header is not rebound here because its icon was set directly above.
            notifyItemRangeChanged(1, listCount);

            int textLength = TextUtils.isEmpty(mindText) ? 0 : mindText.length();
            // Reports saveable only when the stored text has between 1 and maxLength characters;
            // empty text, or text of maxLength + 1 characters, reports false.
            EventBus.getDefault().post(new MindEditEvent(textLength > 0 && textLength <= maxLength));
        } else {
            // 키보드 숨기기
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Runs on each text change with the new content. Past the limit it shows 0, opens the limit
     * dialog and reports unsaveable; otherwise it shows the remaining count and reports saveable
     * only for non-empty text.
     */
    private void updateCounter(MindHeaderHolder holder, CharSequence s) {
        int textLength = s.length();
        int remainLength = maxLength - textLength;

        if (remainLength < 0) {
            holder.lateText.setText(context.getString(R.string.profile_mind_edit_limit, 0));
            showLengthDialog();
            EventBus.getDefault().post(new MindEditEvent(false));
        } else {
            holder.lateText.setText(context.getString(R.string.profile_mind_edit_limit, remainLength));
            EventBus.getDefault().post(new MindEditEvent(textLength > 0));
        }
    }

    private void showLengthDialog() {
        // Every keystroke past the limit reaches this method. The flag keeps dialogs from stacking
        // and is cleared when the dialog is dismissed.
        if (limitDialogShown) {
            return;
        }
        limitDialogShown = true;

        AlertDialog.Builder ab = new AlertDialog.Builder(context);
        // The limit message is formatted with maxLength, not with maxLength + 1, which the input
        // filter actually admits.
        ab.setMessage(context.getString(R.string.dialog_followlist_name_text_max, maxLength));
        ab.setPositiveButton(R.string.common_words_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                limitDialogShown = false;
            }
        });
        ab.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                limitDialogShown = false;
            }
        });
        ab.show();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType returns -1 only for position 0; every other type inflates a selection
        // row.
        if (viewType == -1) {
            // 헤더 처리
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_profile_mind_edit, parent, false);
            return new MindHeaderHolder(view);
        } else {
            // 아이템 처리
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select, parent, false);
            return new MindItemHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MindHeaderHolder) {
            // 헤더 처리
            MindHeaderHolder inHolder = (MindHeaderHolder) holder;
            bindHeader(inHolder);
        } else {
            // 아이템 처리
            int index = position - 1;
            // Offset by one because the header occupies position 0, so position 1 reads mindList
            // index 0.
            MindListEntity.MindEntity item = mindList.get(index);
            MindItemHolder inHolder = (MindItemHolder) holder;
            bindItem(inHolder, item);
        }
    }

    @Override
    public int getItemCount() {
        // An empty list yields zero rows, which hides the header editor too; otherwise the count
        // is size + 1, so 4 entries give 5 rows.
        if (mindList == null || mindList.isEmpty()) {
            return 0;
        } else {
            return mindList.size() + 1; // +1 for header
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return -1; // 헤더
        } else {
            return -3; // 아이템
        }
    }

    // ========== ViewHolder 클래스 ========== //
    private class MindHeaderHolder extends RecyclerView.ViewHolder {
        final EditText editText;
        final ImageView checkIcon;
        final TextView lateText;
        /**
         * Kept per holder so that bindHeader can detach the watcher it attached on the previous
         * bind.
         */
        TextWatcher textWatcher;

        MindHeaderHolder(View view) {
            super(view);
            editText = (EditText) view.findViewById(R.id.header_profile_mind_edit_text);
            checkIcon = (ImageView) view.findViewById(R.id.profile_mind_edit_check_icon);
            lateText = (TextView) view.findViewById(R.id.header_profile_mind_edit_late);
        }
    }

    private class MindItemHolder extends RecyclerView.ViewHolder {
        final View itemView;
        final TextView nameText;
        final ImageView checkImage;

        MindItemHolder(View view) {
            super(view);
            itemView = view;
            nameText = (TextView) view.findViewById(R.id.item_select_name);
            checkImage = (ImageView) view.findViewById(R.id.item_select_check_image);
        }
    }

    // ========== EventBus 이벤트 ========== //
    public static class MindEditEvent {
        /**
         * True when the current selection or text may be saved; row clicks, header focus and every
         * text change post it.
         */
        public final boolean saved;

        MindEditEvent(boolean saved) {
            this.saved = saved;
        }
    }
}
