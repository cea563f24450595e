/*
 * Builds the body of a pop-up menu from a data-bound layout that has five fixed item slots. Each
 * add method makes one slot visible and sets its icon, label and click listener. The numbered add
 * methods fill a named slot from a string resource id. addItem fills the slots in order from a
 * plain string and keeps its own count. Both styles write to the same slots, but only addItem
 * moves the counter.
 */
package jp.obririx.eam.link.views.originals;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.binding.ItemListBinding;

/***
 * ポップアップするViewを組み立てる
 * 各アイテムはデータバインディングあり
 * */
public class MenuPopupView extends LinearLayout {
    private ItemListBinding binding;
    /**
     * Counts addItem calls and so picks the next slot. The numbered add methods do not change it,
     * so addItem after addFirstItem still writes slot 1 again.
     */
    private int itemCount = 0;

    public MenuPopupView(Context context) {
        this(context, null);
    }

    public MenuPopupView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuPopupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        // Inflates with attachToRoot true, so the item layout becomes this view's child and the
        // binding holds the views of all five slots.
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.view_menu_popup_window_item, this, true);
    }

    /**
     * Calling this again replaces the slot's icon, text and listener; the other slots are not
     * touched.
     */
    public void addFirstItem(int resId, int stringId, OnClickListener listener) {
        binding.itemLayout1.setVisibility(VISIBLE);
        binding.itemLayout1.setOnClickListener(listener);
        binding.itemIcon1.setImageResource(resId);
        binding.itemText1.setText(stringId);
    }

    public void addSecondItem(int resId, int stringId, OnClickListener listener) {
        binding.itemLayout2.setVisibility(VISIBLE);
        binding.itemLayout2.setOnClickListener(listener);
        binding.itemIcon2.setImageResource(resId);
        binding.itemText2.setText(stringId);
    }

    public void addThirdItem(int resId, int stringId, OnClickListener listener) {
        binding.itemLayout3.setVisibility(VISIBLE);
        binding.itemLayout3.setOnClickListener(listener);
        binding.itemIcon3.setImageResource(resId);
        binding.itemText3.setText(stringId);
    }

    public void addFourthItem(int resId, int stringId, OnClickListener listener) {
        binding.itemLayout4.setVisibility(VISIBLE);
        binding.itemLayout4.setOnClickListener(listener);
        binding.itemIcon4.setImageResource(resId);
        binding.itemText4.setText(stringId);
    }

    public void addFifthItem(int resId, int stringId, OnClickListener listener) {
        binding.itemLayout5.setVisibility(VISIBLE);
        binding.itemLayout5.setOnClickListener(listener);
        binding.itemIcon5.setImageResource(resId);
        binding.itemText5.setText(stringId);
    }

    /**
     * itemCount selects the slot: the first call fills slot 1 and the fifth fills slot 5. A sixth
     * or later call matches no case, so nothing visible changes, but the counter still grows.
     */
    public void addItem(int resId, String stringText, OnClickListener listener) {
        switch (itemCount) {
            case 0:
                binding.itemLayout1.setVisibility(VISIBLE);
                binding.itemLayout1.setOnClickListener(listener);
                binding.itemIcon1.setImageResource(resId);
                binding.itemText1.setText(stringText);
                break;
            case 1:
                binding.itemLayout2.setVisibility(VISIBLE);
                binding.itemLayout2.setOnClickListener(listener);
                binding.itemIcon2.setImageResource(resId);
                binding.itemText2.setText(stringText);
                break;
            case 2:
                binding.itemLayout3.setVisibility(VISIBLE);
                binding.itemLayout3.setOnClickListener(listener);
                binding.itemIcon3.setImageResource(resId);
                binding.itemText3.setText(stringText);
                break;
            case 3:
                binding.itemLayout4.setVisibility(VISIBLE);
                binding.itemLayout4.setOnClickListener(listener);
                binding.itemIcon4.setImageResource(resId);
                binding.itemText4.setText(stringText);
                break;
            case 4:
                binding.itemLayout5.setVisibility(VISIBLE);
                binding.itemLayout5.setOnClickListener(listener);
                binding.itemIcon5.setImageResource(resId);
                binding.itemText5.setText(stringText);
                break;
        }
        itemCount++;
    }
}
