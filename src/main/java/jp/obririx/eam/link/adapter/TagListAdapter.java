/*
 * Shows tag tiles followed by one empty spacer row whose height is itemHeight. Each tile shows
 * either a game name and large game image or a list name and image, chosen by tag_type, and a tap
 * posts a TagSelectedEvent on the default EventBus. Positions 0 to size-1 are tiles and position
 * size is the spacer, told apart by view types -3 and -2.
 */
package jp.obririx.eam.link.adapter;

import android.content.Context;
import android.graphics.Color;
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
import jp.obririx.eam.link.entities.TagEntity;
import jp.obririx.eam.link.util.AppUtils;

public class TagListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Payload posted when a tile is tapped, copied from the tapped TagEntity.
     */
    public static class TagSelectedEvent {
        public final String backgroundColor;
        public final String listType;
        public final String gameId;

        TagSelectedEvent(String backgroundColor, String listType, String gameId) {
            this.backgroundColor = backgroundColor;
            this.listType = listType;
            this.gameId = gameId;
        }
    }

    private Context context;
    private List<TagEntity> tags;
    /**
     * Pixel height given to the trailing spacer row.
     */
    private int itemHeight;

    public TagListAdapter(Context context, List<TagEntity> tags, int itemHeight) {
        this.context = context;
        this.tags = tags;
        this.itemHeight = itemHeight;
    }

    private class TagViewHolder extends RecyclerView.ViewHolder {

        final View rootView;
        final ImageView tagImage;
        final TextView tagName;

        TagViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            this.tagImage = (ImageView) this.rootView.findViewById(R.id.home_tag_image);
            this.tagName = (TextView) this.rootView.findViewById(R.id.home_tag_name);
        }

    }

    private class SpacerViewHolder extends RecyclerView.ViewHolder {

        final View rootView;

        SpacerViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
        }

    }

    /**
     * A freshly created spacer View may have no layout params yet, so defaults are built before
     * the height is set. setLayoutParams is called only when the height differs, so rebinding with
     * an unchanged height requests no new layout.
     */
    private void applySpacerHeight(SpacerViewHolder holder) {
        ViewGroup.LayoutParams layoutParams = holder.rootView.getLayoutParams();
        if (layoutParams == null) layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        if (layoutParams.height != itemHeight) {
            layoutParams.height = itemHeight;
            holder.rootView.setLayoutParams(layoutParams);
        }
    }

    private void bindTag(TagViewHolder holder, TagEntity tag) {
        // Entries with a multitag_id get a gray backdrop and a cleared name and image before the
        // normal binding below. All others get a transparent backdrop, so a recycled holder never
        // keeps the gray.
        if (!TextUtils.isEmpty(tag.multitag_id)) {
            holder.tagName.setText(null);
            holder.tagImage.setImageDrawable(null);
            holder.tagImage.setBackgroundColor(Color.GRAY);
        } else {
            holder.tagImage.setBackgroundColor(Color.TRANSPARENT);
        }
        // Corner radius of 10dp, converted to pixels for the current density.
        int cornerRadius = AppUtils.dpToPx(context, 10.0F);
        // tag_type "1" binds the game's name and large image; any other value, including null,
        // binds the list's name and image.
        if ("1".equals(tag.tag_type)) {
            holder.tagName.setText(tag.game_name);
            AppUtils.loadImageWithSize(
                    context,
                    tag.game_image_large_url,
                    holder.tagImage,
                    cornerRadius
            );
        } else {
            holder.tagName.setText(tag.list_name);
            AppUtils.loadImageWithSize(
                    context,
                    tag.image_url,
                    holder.tagImage,
                    cornerRadius
            );
        }
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new TagSelectedEvent(
                        tag.background_color,
                        tag.list_type,
                        tag.game_id
                ));
            }
        });
    }

    private int getTagCount() {
        // Returns -1 for a null list so getItemViewType never matches any position with the
        // spacer.
        if (tags == null) return -1;
        return tags.size();
    }

    @Override
    public int getItemCount() {
        if (tags == null) return 0;
        // One extra row for the spacer, so for 4 tags the count is 5 and position 4 is the spacer.
        return tags.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == getTagCount())
            return -2; // footer
        return -3;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The spacer has no entity, so it returns before tags.get, which would be out of range at
        // position size.
        if (holder instanceof SpacerViewHolder) {
            applySpacerHeight((SpacerViewHolder) holder);
            return;
        }
        TagEntity entity = tags.get(position);
        bindTag((TagViewHolder) holder, entity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == -2) {
            // The spacer is a bare View with no layout of its own; its height comes from
            // applySpacerHeight.
            View view = new View(context);
            return new SpacerViewHolder(view);
        }

        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_home_tag, parent, false);
        return new TagViewHolder(view);
    }

    public void setTags(List<TagEntity> tags) {
        this.tags = tags;
        notifyDataSetChanged();
    }

}
