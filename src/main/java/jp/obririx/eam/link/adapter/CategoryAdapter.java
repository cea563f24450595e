/*
 * Lists categories for selection, showing each category's text with a check icon that is on only
 * for the category whose code matches the selected code. The adapter holds the list and the
 * selected code together, and setCategories replaces both and redraws every row. Tapping a row
 * posts a CategoryClickEvent with the category's text and code on the default EventBus. The
 * selected code is not changed here, so the check moves only when setCategories is called with a
 * new code.
 */
package jp.obririx.eam.link.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.entities.CategoryListEntity;

/**
 * カテゴリー選択画面のカテゴリー一覧のアダプタです。
 */
public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * カテゴリー選択画面の一覧のアイテムをクリックしたことを通知するイベントです。
     */
    public static class CategoryClickEvent {
        public final String categoryText;
        public final String categoryCode;
        CategoryClickEvent(String categoryText, String categoryCode) {
            this.categoryText = categoryText;
            this.categoryCode = categoryCode;
        }
    }

    private class CategoryViewHolder extends RecyclerView.ViewHolder {
        final View itemView;
        final TextView nameText;
        final ImageView checkImage;
        CategoryViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.nameText = (TextView)itemView.findViewById(R.id.item_select_name);
            this.checkImage = (ImageView)itemView.findViewById(R.id.item_select_check_image);
        }
    }

    private List<CategoryListEntity.CategoryEntity> categories;
    /**
     * Compared with each category_code to choose the check icon; when it is null, no row matches
     * and every icon is off.
     */
    private String selectedCode;

    public CategoryAdapter(List<CategoryListEntity.CategoryEntity> categories, String selectedCode) {
        super();
        this.categories = categories;
        this.selectedCode = selectedCode;
    }

    // region 外部から更新できるメソッドです

    public void setCategories(List<CategoryListEntity.CategoryEntity> categories, String selectedCode) {
        this.categories = categories;
        this.selectedCode = selectedCode;
        notifyDataSetChanged();
    }

    // endregion

    // region 必須実装のRecyclerViewのメソッドです

    @Override
    public int getItemCount() {
        // 一覧が無いときは 0 を返します
        return categories == null ? 0 : categories.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final CategoryListEntity.CategoryEntity category = categories.get(position);
        // There is only one view type, so every holder that reaches here is a CategoryViewHolder.
        bindItem((CategoryViewHolder)holder, category);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select, parent, false);
        return new CategoryViewHolder(itemView);
    }

    // endregion

    // region アイテムを描画するメソッドです

    private void bindItem(final CategoryViewHolder viewHolder, final CategoryListEntity.CategoryEntity category) {

        viewHolder.nameText.setText(category.category_text);

        // タップした時の動作を設定します
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            // The listener captures the category bound in this call, and each bind installs a new
            // one, so a recycled row always reports the category it currently shows.
            @Override
            public void onClick(View view) {
                // クリックされたことを通知します
                org.greenrobot.eventbus.EventBus.getDefault().post(new CategoryClickEvent(category.category_text, category.category_code));
            }
        });

        // A category without a code is never checked, even if selectedCode is also empty.
        // Otherwise the check is on only for an exact, case-sensitive match, and every branch sets
        // the icon so a recycled row never keeps a stale check.
        if (TextUtils.isEmpty(category.category_code)) {
            viewHolder.checkImage.setImageResource(R.drawable.common_check_icon_off);
        } else if (category.category_code.equals(selectedCode)) {
            viewHolder.checkImage.setImageResource(R.drawable.common_check_icon_on);
        } else {
            viewHolder.checkImage.setImageResource(R.drawable.common_check_icon_off);
        }
    }

    // endregion
}
