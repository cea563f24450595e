/*
 * Shows a header row followed by either game tags or photo frame titles. Both kinds use the same
 * item layout and are marked with a pink frame and check when they match the current selection.
 * Position 0 is always the header, whose Play share switch is shown or collapsed by showHeader,
 * and the remaining positions are shifted by one into whichever list is active. Photo frame titles
 * win when both lists are set, and setTags and setPhotoFrameTitles each clear the other list. With
 * neither list set nothing is shown, not even the header. Taps and switch changes are posted on
 * the default EventBus.
 */
package jp.obririx.eam.link.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.entities.PhotoFrameListEntity;
import jp.obririx.eam.link.entities.TagEntity;
import jp.obririx.eam.link.util.AppUtils;

/**
 * タグ選択画面に表示するリストのアダプタです。
 */
public class SelectTagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // ViewHolderの種類ごとに、RecyclerViewに設定する viewType は重複してはいけません。
    private static final int VIEW_TYPE_HEADER = -1;
    /**
     * Both view types are negative and distinct; getItemViewType returns the header type for
     * position 0 only.
     */
    private static final int VIEW_TYPE_ITEM =   -3;

    /**
     * タグをクリックしたことを通知するイベントです。
     */
    public static class TagClickEvent {
        /**
         * Game id, large image url and game name of the tapped tag, taken from the bound
         * TagEntity.
         */
        public final String gameId;
        public final String imageUrl;
        public final String gameName;
        TagClickEvent(String gameId, String imageUrl, String gameName) {
            this.gameId = gameId;
            this.imageUrl = imageUrl;
            this.gameName = gameName;
        }
    }

    /**
     * フォトフレーム選択をクリックしたことを通知するイベントです。
     */
    public static class PhotoFrameClickEvent {
        /**
         * Game id and package id of the tapped photo frame; bindPhotoFrame highlights a row only
         * when both ids match the selection.
         */
        public final String gameId;
        public final String packageId;
        PhotoFrameClickEvent(String gameId, String packageId) {
            this.gameId = gameId;
            this.packageId = packageId;
        }
    }

    /**
     * Playシェアのスイッチが切り替わったことを通知するイベントです。
     */
    public static class PlayShareChangedEvent {
        public final boolean checked;
        PlayShareChangedEvent(boolean checked) {
            this.checked = checked;
        }
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        final LinearLayout layout;
        final Switch playShareSwitch;

        HeaderViewHolder(View view) {
            super(view);
            layout = (LinearLayout) view.findViewById(R.id.select_tag_play_share_switch_layout);
            playShareSwitch = (Switch) view.findViewById(R.id.select_tag_play_share_switch);
        }
    }

    private class TagViewHolder extends RecyclerView.ViewHolder {
        final View itemView;
        final ImageView tagImage;
        final TextView tagName;
        final View pinkFrame;
        final ImageView pinkCheckImage;
        TagViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.tagImage = (ImageView)itemView.findViewById(R.id.select_tag_image);
            this.tagName = (TextView)itemView.findViewById(R.id.select_tag_name);
            this.pinkFrame = itemView.findViewById(R.id.select_tag_pink_frame_view);
            this.pinkCheckImage = (ImageView)itemView.findViewById(R.id.select_tag_pink_check_image);
        }
    }

    private Context context;
    private boolean showHeader;
    /**
     * Last known switch state, updated by the switch listener so that a rebound header shows the
     * user's latest choice instead of the constructor value.
     */
    private boolean playShareSwitchOn;

    // タグ用のアイテム一覧
    private List<TagEntity> tags;
    // フォトフレーム用のアイテム一覧
    private List<PhotoFrameListEntity.PhotoFrameTitleEntity> photoFrameTitles;

    // 選択中のゲームIDとパッケージID
    private String selectedGameId;
    /**
     * Read only when photo frames are bound; setTags and setSelectedGameId leave it unchanged.
     */
    private String selectedPackageId;

    /**
     * Starts in tag mode with no game or package selected.
     */
    public SelectTagAdapter(Context context, List<TagEntity> tags, boolean showHeader, boolean playShareSwitchOn) {
        super();
        this.context = context;
        this.photoFrameTitles = null;
        this.tags = tags;
        this.selectedGameId = null;
        this.selectedPackageId = null;
        this.showHeader = showHeader;
        this.playShareSwitchOn = playShareSwitchOn;
    }

    // region 外部から更新できるメソッドです

    public void setSelectedGameId(String selectedGameId) {
        // Leaves tags as they are; photo frames are dropped only when tags are there to fall back to.
        if (this.tags != null) {
            this.photoFrameTitles = null;
        }
        this.selectedGameId = selectedGameId;
        notifyDataSetChanged();
    }

    public void setTags(List<TagEntity> tags, String selectedGameId) {
        this.photoFrameTitles = null;
        this.tags = tags;
        this.selectedGameId = selectedGameId;
        notifyDataSetChanged();
    }

    /**
     * Switches to photo frame mode: tags are dropped, and a row is highlighted only when both ids
     * given here match its game_id and package_id.
     */
    public void setPhotoFrameTitles(List<PhotoFrameListEntity.PhotoFrameTitleEntity> photoFrameTitles, String selectedGameId, String selectedPackageId) {
        this.tags = null;
        this.photoFrameTitles = photoFrameTitles;
        this.selectedGameId = selectedGameId;
        this.selectedPackageId = selectedPackageId;
        notifyDataSetChanged();
    }

    // endregion

    // region RecyclerViewに必須のメソッドです

    @Override
    public int getItemCount() {
        // The extra 1 is the header row, e.g. 3 photo frames give 4 rows, with the header at 0 and
        // the frames at 1 to 3.
        if (photoFrameTitles != null) {
            return photoFrameTitles.size() + 1;
        } else if (tags != null) {
            return tags.size() + 1;
        } else {
            // With neither list set, no header row is created either.
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header is recognised by its holder class rather than by position, and it never reads
        // from a list.
        if (holder instanceof HeaderViewHolder) {
            bindHeader((HeaderViewHolder)holder);
            return;
        }

        // Shifts past the header, so position 1 maps to index 0 of the active list.
        int index = position - 1;

        // RecyclerViewに表示するアイテムを設定します、一覧によって振るまいを変えます。

        if (photoFrameTitles != null) {
            PhotoFrameListEntity.PhotoFrameTitleEntity photoFrame = photoFrameTitles.get(index);
            bindPhotoFrame((TagViewHolder)holder, photoFrame);
        } else {
            // Reached only when photoFrameTitles is null; getItemCount returns 0 if tags is also
            // null, so an item row here always has tags to read from.
            TagEntity tag = tags.get(index);
            bindTag((TagViewHolder)holder, tag);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every other view type gets the shared item layout, which is used for both tags and photo
        // frames.
        if (viewType == VIEW_TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_select_tag, parent, false);
            return new HeaderViewHolder(view);
        }

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_tag, parent, false);
        return new TagViewHolder(itemView);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return VIEW_TYPE_HEADER;
        } else {
            return VIEW_TYPE_ITEM;
        }
    }

    // endregion

    // region アイテムを描画するメソッドです

    private void bindHeader(HeaderViewHolder viewHolder) {
        // The header keeps position 0 even when hidden; GONE collapses it so that the items start
        // at the top.
        if (showHeader) {
            viewHolder.layout.setVisibility(View.VISIBLE);

            // The checked state is restored from the stored value on every bind of the header.
            viewHolder.playShareSwitch.setChecked(playShareSwitchOn);
            viewHolder.playShareSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Stores the new state in the adapter so that it survives the header being
                    // rebound.
                    playShareSwitchOn = isChecked;

                    // 切り替わったことを通知します
                    org.greenrobot.eventbus.EventBus.getDefault().post(new PlayShareChangedEvent(isChecked));
                }
            });
        } else {
            viewHolder.layout.setVisibility(View.GONE);
        }
    }

    // タグ用アイテムの描画メソッドです。
    private void bindTag(TagViewHolder viewHolder, final TagEntity tag) {

        // Corner radius of 10 dp, converted to pixels, for the tag image.
        int radiusPx = AppUtils.dpToPx(context, 10);

        viewHolder.tagName.setText(tag.game_name);
        AppUtils.loadImageWithSize(
                context, tag.game_image_large_url, viewHolder.tagImage, radiusPx);

        // タップした時の動作を設定します
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // クリックされたことを通知します
                org.greenrobot.eventbus.EventBus.getDefault().post(new TagClickEvent(tag.game_id, tag.game_image_large_url, tag.game_name));
            }
        });

        // With no selected game, nothing is highlighted; otherwise only the tag whose game_id
        // equals selectedGameId shows the frame and check. Every branch sets both views, so a
        // recycled row always loses an old highlight.
        if (TextUtils.isEmpty(selectedGameId)) {
            viewHolder.pinkFrame.setVisibility(View.INVISIBLE);
            viewHolder.pinkCheckImage.setVisibility(View.INVISIBLE);
        } else if (selectedGameId.equals(tag.game_id)) {

            // タグを選択したときに表示する画像と枠を表示します
            viewHolder.pinkFrame.setVisibility(View.VISIBLE);
            viewHolder.pinkCheckImage.setVisibility(View.VISIBLE);
        } else {
            viewHolder.pinkFrame.setVisibility(View.INVISIBLE);
            viewHolder.pinkCheckImage.setVisibility(View.INVISIBLE);
        }
    }

    // フォトフレーム用アイテムの描画メソッドです。
    private void bindPhotoFrame(TagViewHolder viewHolder, final PhotoFrameListEntity.PhotoFrameTitleEntity photoFrame) {

        int radiusPx = AppUtils.dpToPx(context, 10);

        viewHolder.tagName.setText(photoFrame.game_title);
        AppUtils.loadImageWithSize(
                context, photoFrame.img_path_large, viewHolder.tagImage, radiusPx);

        // タップした時の動作を設定します
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // クリックされたことを通知します
                org.greenrobot.eventbus.EventBus.getDefault().post(new PhotoFrameClickEvent(photoFrame.game_id, photoFrame.package_id));
            }
        });

        // Both ids must be non-empty and both must match, e.g. a frame with the selected game_id
        // but a different package_id stays unhighlighted.
        if (TextUtils.isEmpty(selectedGameId) || TextUtils.isEmpty(selectedPackageId)) {
            viewHolder.pinkFrame.setVisibility(View.INVISIBLE);
            viewHolder.pinkCheckImage.setVisibility(View.INVISIBLE);
        } else if (selectedGameId.equals(photoFrame.game_id) && selectedPackageId.equals(photoFrame.package_id)) {

            viewHolder.pinkFrame.setVisibility(View.VISIBLE);
            viewHolder.pinkCheckImage.setVisibility(View.VISIBLE);
        } else {
            viewHolder.pinkFrame.setVisibility(View.INVISIBLE);
            viewHolder.pinkCheckImage.setVisibility(View.INVISIBLE);
        }
    }

    // endregion

}
