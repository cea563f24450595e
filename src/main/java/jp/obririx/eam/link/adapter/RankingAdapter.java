/*
 * Displays a ranking list framed by a fixed-height spacer header at position 0 and a status footer
 * at position size + 1, with the ranking entries in between. The footer switches between an error
 * panel with a retry button when the list is empty, a spinner, and the keyword text;
 * setRankingFilter refreshes only that footer. Item rows show either a full post card or a
 * placeholder for entries without a post id. Taps on cards and on the retry button post a
 * RankingProfileEvent on the default EventBus, each carrying the navigationHandler given at
 * construction.
 */
package jp.obririx.eam.link.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import androidx.core.content.ContextCompat;
import jp.obririx.eam.link.R;
import jp.obririx.eam.link.entities.RankingListEntity;
import jp.obririx.eam.link.util.AppUtils;
import jp.obririx.eam.link.util.Period;
import jp.obririx.eam.link.util.TextHelper;
import jp.obririx.eam.link.views.widgets.TriangleView;

import org.greenrobot.eventbus.EventBus;

public class RankingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<RankingListEntity.RankingEntity> rankings;
    /**
     * Text shown in the footer in place of the spinner; null or empty shows the spinner instead.
     */
    private String keyword = null;
    /**
     * Passed unchanged into every RankingProfileEvent as profileOwner.
     */
    private Period navigationHandler;

    public RankingAdapter(Context context, List<RankingListEntity.RankingEntity> rankings, Period navigationHandler) {
        this.context = context;
        this.rankings = rankings;
        this.navigationHandler = navigationHandler;
    }

    // ========== 유틸 메서드 ========== //
    private int getFooterPosition() {
        if (rankings == null) {
            return -1;
        }
        return rankings.size() + 1;
    }

    // ========== 바인딩 메서드 ========== //
    private void bindFooter(RankingFooterHolder holder) {
        if ((rankings == null) || rankings.isEmpty()) {
            // 목록이 비어 있으면 에러 레이아웃과 재시도 버튼 표시
            holder.progressBar.setVisibility(View.GONE);
            holder.progressText.setVisibility(View.GONE);
            holder.errorLayout.setVisibility(View.VISIBLE);

            // The listener is set on each bind of an empty list. The retry event uses the
            // two-argument constructor, so showProfile is true and both post fields are null.
            holder.errorButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new RankingProfileEvent(navigationHandler, true));
                }
            });
            return;
        }

        // Needed because a recycled footer may still show the error panel from an earlier empty
        // list.
        holder.errorLayout.setVisibility(View.GONE);

        // 텍스트가 있으면 프로그레스 대신 텍스트 표시
        if (TextUtils.isEmpty(keyword)) {
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressText.setVisibility(View.INVISIBLE);
        } else {
            holder.progressBar.setVisibility(View.INVISIBLE);
            holder.progressText.setVisibility(View.VISIBLE);
            holder.progressText.setText(keyword);
        }
    }

    /**
     * Turns the bare header View into a 7dp tall spacer. When the view has no layout params yet,
     * full-width wrap-content params are created first and their height is then overridden.
     */
    private void bindHeader(RankingHeaderHolder holder) {
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        layoutParams.height = AppUtils.dpToPx(context, 7f);
        holder.itemView.setLayoutParams(layoutParams);
    }

    /**
     * Colours the rank badge by place, then shows either the placeholder or the full post card
     * depending on whether the entry has a post id.
     */
    private void bindRankingItem(RankingItemHolder holder, final RankingListEntity.RankingEntity entity) {
        String rankNum = entity.this_time_ranking;

        holder.rankNumberText.setText(rankNum);
        // Only "1", "2" and "3" get their own colours; any other rank string, such as "4" or "12",
        // falls to the fourth-place colours.
        switch (rankNum) {
            case "1":
                holder.rankBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.place_1st_light));
                holder.rankTriangle.setFillColor(ContextCompat.getColor(context, R.color.place_1st));
                break;
            case "2":
                holder.rankBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.place_2nd_light));
                holder.rankTriangle.setFillColor(ContextCompat.getColor(context, R.color.place_2nd));
                break;
            case "3":
                holder.rankBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.place_3rd_light));
                holder.rankTriangle.setFillColor(ContextCompat.getColor(context, R.color.place_3rd));
                break;
            default:
                holder.rankBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.place_4th_light));
                holder.rankTriangle.setFillColor(ContextCompat.getColor(context, R.color.place_4th));
                break;
        }

        // Entries without a post id show only the rank number in the placeholder layout and cannot
        // be tapped.
        if (entity.post_id == null) {
            // invisible인 상태
            holder.deleteNumberText.setText(rankNum);
            holder.visibleLayout.setVisibility(View.GONE);
            holder.hiddenLayout.setVisibility(View.VISIBLE);

            // Clears any listener left on a recycled holder that last showed a post, so tapping
            // the placeholder does nothing.
            holder.itemView.setOnClickListener(null);
            return;
        } else {
            // 평소의 visible 상태
            holder.visibleLayout.setVisibility(View.VISIBLE);
            holder.hiddenLayout.setVisibility(View.INVISIBLE);

            // Requests a redraw of the triangle after its fill colour was changed above.
            holder.rankTriangle.invalidate();
            // Made visible before the switch because the default case may have hidden the label on
            // a recycled holder.
            holder.statusText.setVisibility(View.VISIBLE);

            // Maps change codes to labels: "0" is new, "1" is stay, "2" is up and "3" is down; any
            // other code clears and hides the label.
            switch (entity.ranking_change) {
                case "0":
                    holder.statusText.setText(R.string.ranking_state_new);
                    break;
                case "1":
                    holder.statusText.setText(R.string.ranking_state_stay);
                    break;
                case "2":
                    holder.statusText.setText(R.string.ranking_state_up);
                    break;
                case "3":
                    holder.statusText.setText(R.string.ranking_state_down);
                    break;
                default:
                    holder.statusText.setText(null);
                    holder.statusText.setVisibility(View.INVISIBLE);
                    break;
            }

            holder.empathyCountText.setText(entity.empathy_count);

            AppUtils.loadImage(context, entity.profile_url, holder.profileImage);
            holder.nicknameText.setText(entity.nick_name);
            // Only user_type "1" shows the official mark; any other value, null included, hides
            // it.
            if ("1".equals(entity.user_type)) {
                holder.officialMark.setVisibility(View.VISIBLE);
            } else {
                holder.officialMark.setVisibility(View.GONE);
            }

            holder.postText.setText(entity.content);
            // The post image area is hidden when there is no image URL; otherwise it is shown and
            // loaded, with 5dp converted to pixels passed as the extra argument.
            if (TextUtils.isEmpty(entity.image_url)) {
                holder.postImageLayout.setVisibility(View.GONE);
            } else {
                holder.postImageLayout.setVisibility(View.VISIBLE);
                int padding = AppUtils.dpToPx(context, 5f);
                AppUtils.loadImageWithSize(context, entity.image_url, holder.postImage, padding);
            }

            String timeText = TextHelper.formatDate(entity.post_time, true);
            holder.postDateText.setText(timeText);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Post taps use the three-argument constructor, so showProfile is false and
                    // postUserId is null.
                    EventBus.getDefault().post(new RankingProfileEvent(navigationHandler, entity.post_id, null));
                }
            });
        }
    }

    // ========== 외부 호출 메서드 ========== //
    public void setRankingFilter(String keyword) {
        // Updates only the footer text without touching the rows. If rankings is null there is no
        // footer to refresh, so only the field changes and the next full bind picks it up.
        this.keyword = keyword;

        int footerPosition = getFooterPosition();
        if (footerPosition < 0) {
            return;
        }

        notifyItemChanged(footerPosition);
    }

    public void setRankingData(List<RankingListEntity.RankingEntity> rankings, String keyword) {
        // Swaps the list and keyword together and rebinds every position, because both the row
        // count and the footer position can change.
        this.rankings = rankings;
        this.keyword = keyword;
        notifyDataSetChanged();
    }

    // ========== 어댑터 오버라이드 ========== //
    @Override
    public int getItemCount() {
        // A null list gives no rows at all; an empty list still gives two rows, the header and a
        // footer that then shows the error panel.
        if (rankings == null) {
            return 0;
        } else {
            return rankings.size() + 2; // +2 for header and footer
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Three types: -1 for position 0, -2 for the footer and -3 otherwise. With 3 rankings,
        // positions 1 to 3 get -3 and position 4 gets -2.
        if (position == 0) {
            return -1; // 헤더
        } else if (position == getFooterPosition()) {
            return -2; // 푸터
        } else {
            return -3; // 아이템
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder class, which follows the view type chosen in
        // onCreateViewHolder.
        if (holder instanceof RankingHeaderHolder) {
            RankingHeaderHolder inHolder = (RankingHeaderHolder) holder;
            bindHeader(inHolder);
        } else if (holder instanceof RankingFooterHolder) {
            RankingFooterHolder inHolder = (RankingFooterHolder) holder;
            bindFooter(inHolder);
        } else {
            // Items start at position 1 because of the header, so position 1 reads index 0.
            int index = position - 1;
            RankingListEntity.RankingEntity rankingEntity = rankings.get(index);
            RankingItemHolder inHolder = (RankingItemHolder) holder;
            bindRankingItem(inHolder, rankingEntity);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == -1) {
            // header
            View view = new View(context);
            return new RankingHeaderHolder(view);
        } else if (viewType == -2) {
            // footer
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer, parent, false);
            return new RankingFooterHolder(view);
        } else {
            // item
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ranking, parent, false);
            return new RankingItemHolder(view);
        }
    }

    // ========== ViewHolder 클래스 ========== //
    private class RankingItemHolder extends RecyclerView.ViewHolder {
        final View itemView;
        final LinearLayout visibleLayout;
        final LinearLayout hiddenLayout;
        final FrameLayout rankBackground;
        final TriangleView rankTriangle;
        final TextView rankNumberText;
        final TextView deleteNumberText;
        final TextView statusText;
        final TextView empathyCountText;
        final ImageView profileImage;
        final TextView nicknameText;
        final TextView officialMark;
        final TextView postText;
        final RelativeLayout postImageLayout;
        final ImageView postImage;
        final TextView postDateText;

        RankingItemHolder(View view) {
            super(view);
            itemView = view;
            visibleLayout = (LinearLayout) view.findViewById(R.id.ranking_visible_layout);
            hiddenLayout = (LinearLayout) view.findViewById(R.id.ranking_delete_invisible_layout);
            rankBackground = (FrameLayout) view.findViewById(R.id.ranking_rank_background);
            rankTriangle = (TriangleView) view.findViewById(R.id.ranking_triangle_view);
            rankNumberText = (TextView) view.findViewById(R.id.ranking_number_text);
            deleteNumberText = (TextView) view.findViewById(R.id.ranking_delete_number_text);
            statusText = (TextView) view.findViewById(R.id.ranking_status_text);
            empathyCountText = (TextView) view.findViewById(R.id.ranking_empathy_count_text);
            profileImage = (ImageView) view.findViewById(R.id.ranking_profile_image);
            nicknameText = (TextView) view.findViewById(R.id.ranking_profile_nickname);
            officialMark = (TextView) view.findViewById(R.id.ranking_profile_official_mark);
            postText = (TextView) view.findViewById(R.id.ranking_post_text);
            postImageLayout = (RelativeLayout) view.findViewById(R.id.ranking_post_image_layout);
            postImage = (ImageView) view.findViewById(R.id.ranking_post_image);
            postDateText = (TextView) view.findViewById(R.id.ranking_post_date);
        }
    }

    private class RankingFooterHolder extends RecyclerView.ViewHolder {
        /**
         * Footer views are styled once at creation with a white spinner, white text, the fixed
         * empty-list message and the button label; bindFooter only toggles visibility and sets the
         * keyword text.
         */
        final ProgressBar progressBar;
        final TextView progressText;
        final LinearLayout errorLayout;
        final ImageView errorImage;
        final TextView errorText;
        final Button errorButton;

        RankingFooterHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.footer_progress_bar);
            progressText = (TextView) view.findViewById(R.id.footer_progress_text);
            errorLayout = (LinearLayout) view.findViewById(R.id.footer_progress_error_layout);
            errorImage = (ImageView) view.findViewById(R.id.footer_progress_error_image);
            errorText = (TextView) view.findViewById(R.id.footer_progress_error_text);
            errorButton = (Button) view.findViewById(R.id.footer_progress_error_button);

            progressBar.getIndeterminateDrawable().setColorFilter(0xffffffff, PorterDuff.Mode.SRC_IN);
            progressText.setTextColor(0xffffffff);
            errorImage.setImageResource(R.drawable.eam_explanation_black);
            errorText.setText(R.string.empty_ranking_list);
            errorText.setTextColor(0xffffffff);

            errorButton.setVisibility(View.VISIBLE);
            errorButton.setText(R.string.empty_ranking_list_button);
        }
    }

    private class RankingHeaderHolder extends RecyclerView.ViewHolder {
        public final View itemView;

        public RankingHeaderHolder(View view) {
            super(view);
            itemView = view;
        }
    }

    // ========== EventBus 이벤트 ========== //
    public static class RankingProfileEvent {
        /**
         * Both constructors set this from the adapter's navigationHandler.
         */
        public final Period profileOwner;
        /**
         * True only for the retry event from the empty-list footer.
         */
        public final boolean showProfile;
        /**
         * Set only for post taps and null in the retry event.
         */
        public final String postId;
        /**
         * Null in every event this adapter posts, because the retry constructor sets it to null
         * and the post tap passes null.
         */
        public final String postUserId;

        RankingProfileEvent(Period profileOwner, boolean showProfile) {
            this.profileOwner = profileOwner;
            this.showProfile = showProfile;
            this.postId = null;
            this.postUserId = null;
        }

        RankingProfileEvent(Period profileOwner, String postId, String postUserId) {
            this.profileOwner = profileOwner;
            this.showProfile = false;
            this.postId = postId;
            this.postUserId = postUserId;
        }
    }
}
