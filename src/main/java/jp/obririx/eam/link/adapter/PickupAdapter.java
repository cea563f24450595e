/*
 * Adapter delegate that takes timeline rows whose post carries a pickup list or a question pickup
 * list, and shows them as a titled horizontal carousel. Each PickupViewHolder creates its own
 * horizontal LinearLayoutManager and nested TimelinePickupAdapter once. Every bind then only
 * pushes the chosen list, a question flag and the ImageSize listener into that nested adapter. The
 * darkTheme flag picks the title text color and which header image variants are used.
 */
package jp.obririx.eam.link.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.util.ImageSize;
import jp.obririx.eam.link.entities.PostEntity;

public class PickupAdapter extends com.hannesdorfmann.adapterdelegates4.AdapterDelegate<List<PostEntity>> {
    private boolean            darkTheme;
    private ImageSize       listener;
    private Context            context;

    PickupAdapter(Context context, ImageSize listener, boolean darkTheme) {
        super();
        this.context   = context;
        this.listener  = listener;
        this.darkTheme = darkTheme;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        final View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_timeline_pager, parent, false);
        return new PickupViewHolder(rootView, context);
    }

    /**
     * Claims a row when either list is non-null; null rows are not claimed.
     */
    @Override
    public boolean isForViewType(List<PostEntity> items, int position) {
        final PostEntity item = items.get(position);
        return null != item && (item.pickup_list != null || item.question_pickup_list != null);
    }

    @Override
    public void onBindViewHolder(List<PostEntity> items, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        PickupViewHolder pickupHolder = (PickupViewHolder) holder;
        bindPickup(pickupHolder, items.get(position));
    }

    private void bindPickup (PickupViewHolder holder, final PostEntity post) {
        // Dark theme gets black title text and the plain images; otherwise the text is white and
        // the _white image variants are used.
        if (darkTheme) {
            holder.titleText.setTextColor(Color.BLACK);
        } else {
            holder.titleText.setTextColor(Color.WHITE);
        }

        boolean         isQuestion;
        // pickup_list wins when both lists are set, and question_pickup_list is used only when it
        // is null. With neither list, bind returns with the title already recolored but the old
        // text, images and carousel content left in place.
        List<PostEntity.PickupPostEntity> posts = post.pickup_list;
        if (posts == null) {
            isQuestion     = true;
            posts          = post.question_pickup_list;
            if (posts == null) {
                return;
            }
            holder.titleText.setText(R.string.timeline_post_question_pickup_title);
            holder.leftImage.setImageResource(darkTheme ? R.drawable.eam_pickup_ttl03 : R.drawable.eam_pickup_ttl03_white);
            holder.rightImage.setImageResource(darkTheme ? R.drawable.eam_pickup_ttl04 : R.drawable.eam_pickup_ttl04_white);
        } else {
            isQuestion = false;
            holder.titleText.setText(R.string.timeline_post_pickup_title);
            holder.leftImage.setImageResource(darkTheme ? R.drawable.eam_pickup_ttl01 : R.drawable.eam_pickup_ttl01_white);
            holder.rightImage.setImageResource(darkTheme ? R.drawable.eam_pickup_ttl02 : R.drawable.eam_pickup_ttl02_white);
        }
        // The nested adapter is null only when the holder was built with a null context, and then
        // nothing is pushed.
        TimelinePickupAdapter adapter = holder.getAdapter();
        if (adapter != null) {
            adapter.update(context, posts, isQuestion, listener);
        }
    }

    static class PickupViewHolder extends RecyclerView.ViewHolder {
        private LinearLayoutManager layoutManager = null;
        private TimelinePickupAdapter adapter = null;
        final ImageView leftImage;
        final TextView  titleText;
        final ImageView rightImage;
        final RecyclerView recyclerView;

        /**
         * The layout manager and nested adapter are made here rather than in bind, so recycled
         * holders keep reusing them. A null context returns before either is created, leaving the
         * inner RecyclerView without both.
         */
        public PickupViewHolder(View view, Context context) {
            super(view);
            leftImage    = view.findViewById(R.id.timeline_pickup_title_image_left);
            titleText    = view.findViewById(R.id.timeline_pickup_title_text);
            rightImage   = view.findViewById(R.id.timeline_pickup_title_image_right);
            recyclerView = view.findViewById(R.id.timeline_pickup_recycler_view);

            if (context == null) { return; }
            if (layoutManager == null) {
                layoutManager = new LinearLayoutManager(context);
                layoutManager.setOrientation(RecyclerView.HORIZONTAL);
                recyclerView.setLayoutManager(layoutManager);
            }

            if (adapter == null) {
                // Starts with no data; the real list arrives through update in bindPickup.
                adapter = new TimelinePickupAdapter(context, null, false, null);
                recyclerView.setAdapter(adapter);
            }
        }

        public TimelinePickupAdapter getAdapter() {
            return this.adapter;
        }
    }
}
