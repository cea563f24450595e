/*
 * Binds pickup posts to cards, each showing author info, a body, counts and a tag image. The
 * textOnly flag chooses between a vote layout, filled by bindVote from the question fields, and a
 * text or image body. For the text or image body, the choice also depends on displayMode and on
 * whether the post has an image URL. Tapping a card posts a PostListAdapter.TextFlagsEvent with
 * the post id on the default EventBus. The context, the list and both display settings are held in
 * fields and replaced as a set by update, which redraws every card.
 */
package jp.obririx.eam.link.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.entities.PostEntity;
import jp.obririx.eam.link.util.AppUtils;
import jp.obririx.eam.link.util.ImageSize;
import jp.obririx.eam.link.views.originals.UserThumbnail;

public class TimelinePickupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for resources, image loading and dp conversion while binding; update replaces it.
     */
    private Context context;
    private List<PostEntity.PickupPostEntity> pickupPosts;
    private boolean textOnly;
    private ImageSize displayMode;

    public TimelinePickupAdapter(Context context,
                                 List<PostEntity.PickupPostEntity> pickupPosts,
                                 boolean textOnly,
                                 ImageSize displayMode) {
        this.context = context;
        this.pickupPosts = pickupPosts;
        this.textOnly = textOnly;
        this.displayMode = displayMode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is one view type, so viewType is not consulted.
        View root = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_sub_timeline, parent, false);
        return new PickupViewHolder(root);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Matches getItemCount, which reports 0 for a null list.
        if (pickupPosts == null) {
            return;
        }

        final PostEntity.PickupPostEntity entity = pickupPosts.get(position);
        int length = pickupPosts.size();
        // isTail is true only for the last index, for example position 4 of 5; that card gets the
        // extra right margin.
        bindPost(context, (PickupViewHolder) holder, entity, position == length - 1);
    }

    @Override
    public int getItemCount() {
        return pickupPosts == null ? 0 : pickupPosts.size();
    }

    private void bindPost(Context context, final PickupViewHolder holder, final PostEntity.PickupPostEntity entity, boolean isTail) {
        bindUserInfo(context, holder, entity);

        // Vote mode removes both the image body and the plain-text body from the layout with GONE.
        if (textOnly) {
            holder.voteTextLayout.setVisibility(View.VISIBLE);
            holder.imageTextLayout.setVisibility(View.GONE);
            holder.contentText.setVisibility(View.GONE);

            holder.voteText.setText(entity.content);

            bindVote(context, holder, entity);
        } else {
            holder.voteTextLayout.setVisibility(View.GONE);


            // With images off or no URL, the image block is made INVISIBLE, not GONE, so it still
            // takes up its space in the layout.
            if (displayMode == ImageSize.NONE
                    || TextUtils.isEmpty(entity.image_url)) {
                holder.imageTextLayout.setVisibility(View.INVISIBLE);
                holder.contentText.setVisibility(View.VISIBLE);

                holder.contentText.setText(entity.content);
            } else {
                // The content goes into the image block's own text view, and the plain-text view
                // is hidden but keeps its space.
                holder.imageTextLayout.setVisibility(View.VISIBLE);
                holder.contentText.setVisibility(View.INVISIBLE);

                holder.imageText.setText(entity.content);

                AppUtils.loadImage(context,
                                   entity.image_url,
                                   holder.postImage);
            }
        }

        holder.empathyText.setText(entity.empathy_count);
        holder.commentText.setText(entity.comment_count);

        // Only comment_flg "1" shows the count; otherwise it is INVISIBLE and still holds its
        // place.
        if ("1".equals(entity.comment_flg)) {
            holder.commentText.setVisibility(View.VISIBLE);
        } else {
            holder.commentText.setVisibility(View.INVISIBLE);
        }

        // 3dp, converted to pixels for the device density, is passed as the size argument for the
        // tag image.
        int size3dp = AppUtils.dpToPx(context, 3.0F);
        AppUtils.loadImageWithSize(context, entity.game_image_url, holder.tagImage, size3dp);

        // The event carries this card's post id with both flags set to false.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault()
                           .post(new PostListAdapter.TextFlagsEvent(entity.post_id, false, false));
            }
        });

        // Only the last item gets a right margin as well
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.rootLayout.getLayoutParams();
        // 10dp is the left margin of every card and also the right margin of the last one. This
        // gives a 10dp gap between neighbours and 10dp at each end.
        int pixel = AppUtils.dpToPx(this.context, 10.0F);

        if (isTail) {
            params.setMargins(pixel, 0, pixel, 0);
        } else {
            // The explicit 0 on the right resets a holder that was last bound as the tail.
            params.setMargins(pixel, 0, 0, 0);
        }

        // Setting the params back is needed for the new margins to take effect on this view.
        holder.rootLayout.setLayoutParams(params);
    }

    private void bindUserInfo(Context context,
                              PickupViewHolder holder,
                              PostEntity.PickupPostEntity entity) {
        holder.thumbnail.bindImages(entity.profile_url, entity.achievement_image_url);

        holder.nicknameText.setText(entity.nick_name);

        // Only user_type "1" shows the official mark.
        if ("1".equals(entity.user_type)) {
            holder.officialMark.setVisibility(View.VISIBLE);
        } else {
            holder.officialMark.setVisibility(View.GONE);
        }

        // A null or empty post_time hides the date instead of passing it to the formatter.
        if (TextUtils.isEmpty(entity.post_time)) {
            holder.postDateText.setVisibility(View.GONE);
        } else {
            holder.postDateText.setVisibility(View.VISIBLE);

            String text = AppUtils.formatElapsedTimeString(context, entity.post_time);
            holder.postDateText.setText(text);
        }
    }

    private void bindVote(Context context,
                          PickupViewHolder holder,
                          PostEntity.PickupPostEntity entity) {
        holder.voteLimitTimeText.setText(entity.question_end_elapsed);

        // Both choice labels are cleared first, so a recycled card with fewer choices shows no
        // leftover text.
        holder.voteItemName1.setText("");
        holder.voteItemName2.setText("");

        if (entity.question_info != null) {
            // Only the first two choices are shown, because the switch has no case for later
            // indexes; three choices fill names 1 and 2 and skip the third.
            for (int i = 0; i < entity.question_info.size(); i++) {
                String choice = entity.question_info.get(i);

                switch (i) {
                    case 0:
                        holder.voteItemName1.setText(choice);
                        break;
                    case 1:
                        holder.voteItemName2.setText(choice);
                        break;
                }
            }
        }

        // The remaining count is formatted into a string resource; 0 or less hides the line but
        // keeps its space.
        if (entity.question_balance_count > 0) {
            holder.voteMoreItemText.setVisibility(View.VISIBLE);

            String text = context.getResources()
                    .getString(R.string.timeline_post_vote_more_item,
                               entity.question_balance_count);

            holder.voteMoreItemText.setText(text);
        } else {
            holder.voteMoreItemText.setVisibility(View.INVISIBLE);
        }

        String status = entity.answer_status;

        // Null is mapped to "" because a switch on a null String throws NullPointerException; ""
        // matches no case.
        if (status == null) {
            status = "";
        }

        // Any value other than "0", "1" or "2" leaves the colours, background and status text as
        // the recycled view last had them.
        switch (status) {
            case "1":
                // Answered
                setVoteTextDark(context, holder, true);

                // Answered cards pair the dark text with this background.
                holder.voteStateLayout.setBackgroundResource(R.drawable.shape_3dp_green_yellow);

                holder.voteStatusText.setVisibility(View.VISIBLE);
                holder.voteStatusText.setText(R.string.timeline_post_vote_answered);
                break;
            case "0":
                setVoteTextDark(context, holder, false);

                // Not yet answered: question_status "1" gives the gray background with no status
                // text, and any other value gives the pink background with the accepting label.
                if ("1".equals(entity.question_status)) {
                    holder.voteStatusText.setVisibility(View.GONE);

                    holder.voteStateLayout.setBackgroundResource(R.drawable.shape_3dp_gray_067p);
                } else {
                    // Still accepting answers
                    holder.voteStatusText.setVisibility(View.VISIBLE);
                    holder.voteStatusText.setText(R.string.timeline_post_vote_accepting);

                    holder.voteStateLayout.setBackgroundResource(R.drawable.shape_3dp_pink);
                }
                break;
            // Status "2" never shows a label, and only the background depends on question_status,
            // as in case "0".
            case "2":
                setVoteTextDark(context, holder, false);

                holder.voteStatusText.setVisibility(View.GONE);

                if ("1".equals(entity.question_status)) {
                    holder.voteStateLayout.setBackgroundResource(R.drawable.shape_3dp_gray_067p);
                } else {
                    holder.voteStateLayout.setBackgroundResource(R.drawable.shape_3dp_pink);
                }
                break;
        }
    }

    /**
     * Only answered votes pass true; the status text, limit time and clock icon are switched
     * together so that they match the chosen background.
     */
    private void setVoteTextDark(Context context, PickupViewHolder holder, boolean dark) {
        if (dark) {
            holder.voteStatusText.setTextColor(androidx.core.content.ContextCompat.getColor(
                    context, R.color.gray_033p));
            holder.voteClockIcon.setImageResource(R.drawable.contribut_clock_icon_black);
            holder.voteLimitTimeText.setTextColor(androidx.core.content.ContextCompat.getColor(
                    context, R.color.gray_033p));
        } else {
            holder.voteStatusText.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.white));
            holder.voteClockIcon.setImageResource(R.drawable.contribut_clock_icon_white);
            holder.voteLimitTimeText.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.white));
        }
    }

    /**
     * Replaces all four inputs at once and rebinds every card, since each of them changes how a
     * card is drawn.
     */
    public void update(Context context,
                       List<PostEntity.PickupPostEntity> pickupPosts,
                       boolean textOnly,
                       ImageSize displayMode) {
        this.context = context;
        this.pickupPosts = pickupPosts;
        this.textOnly = textOnly;
        this.displayMode = displayMode;

        notifyDataSetChanged();
    }

    /**
     * Every view is looked up once here and reused across binds; the fields have no access
     * modifier, so they are package-private.
     */
    public class PickupViewHolder extends RecyclerView.ViewHolder {
        final View rootView;
        final RelativeLayout rootLayout;
        final UserThumbnail thumbnail;
        final TextView nicknameText;
        final TextView officialMark;
        final TextView postDateText;
        final LinearLayout voteTextLayout;
        final TextView voteText;
        final LinearLayout voteStateLayout;
        final TextView voteStatusText;
        final ImageView voteClockIcon;
        final TextView voteLimitTimeText;
        final TextView voteItemName1;
        final TextView voteItemName2;
        final TextView voteMoreItemText;
        final LinearLayout imageTextLayout;
        final TextView imageText;
        final ImageView postImage;
        final TextView contentText;
        final TextView empathyText;
        final TextView commentText;
        final ImageView tagImage;

        PickupViewHolder(View itemRoot) {
            super(itemRoot);

            rootView = itemRoot;
            rootLayout = itemRoot.findViewById(R.id.timeline_pickup_root_layout);
            thumbnail = itemRoot.findViewById(R.id.user_thumbnail);
            nicknameText = itemRoot.findViewById(R.id.user_nickname);
            officialMark = itemRoot.findViewById(R.id.user_official_mark);
            postDateText = itemRoot.findViewById(R.id.user_post_date);
            voteTextLayout = itemRoot.findViewById(R.id.timeline_pickup_vote_text_layout);
            voteText = itemRoot.findViewById(R.id.timeline_pickup_vote_text);
            voteStateLayout = itemRoot.findViewById(R.id.timeline_pickup_vote_state_layout);
            voteStatusText = itemRoot.findViewById(R.id.timeline_pickup_vote_status_text);
            voteClockIcon = itemRoot.findViewById(R.id.timeline_pickup_vote_clock_icon);
            voteLimitTimeText = itemRoot.findViewById(R.id.timeline_pickup_vote_limit_time);
            voteItemName1 = itemRoot.findViewById(R.id.timeline_pickup_vote_item_name_1);
            voteItemName2 = itemRoot.findViewById(R.id.timeline_pickup_vote_item_name_2);
            voteMoreItemText = itemRoot.findViewById(R.id.timeline_pickup_vote_more_item_text);
            imageTextLayout = itemRoot.findViewById(R.id.timeline_pickup_post_image_text_layout);
            imageText = itemRoot.findViewById(R.id.timeline_pickup_post_image_text);
            postImage = itemRoot.findViewById(R.id.timeline_pickup_post_image);
            contentText = itemRoot.findViewById(R.id.timeline_pickup_content_text);
            empathyText = itemRoot.findViewById(R.id.timeline_pickup_empathy_text);
            commentText = itemRoot.findViewById(R.id.timeline_pickup_comment_text);
            tagImage = itemRoot.findViewById(R.id.timeline_pickup_tag_image);
        }
    }
}
