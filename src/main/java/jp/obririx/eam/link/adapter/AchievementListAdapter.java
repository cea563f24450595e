/*
 * Binds a list of achievement titles into rows that show a circular progress graph, the percent,
 * owned and total points, an image and a title. The graph and point-text colors come from each
 * entity's ext_params. RecyclerView calls onCreateViewHolder to inflate a row and onBindViewHolder
 * to pass the entity at that position to bindItem, which sets the colors, progress, texts, image
 * and click listener in that order. The progress graph animates only the first time an entity with
 * a non-zero percent is bound, and a flag written onto the entity itself tracks this. A tap posts
 * an AchievementClickEvent with the group id on the default EventBus.
 */
package jp.obririx.eam.link.adapter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.entities.AchievementTitleEntity;
import jp.obririx.eam.link.util.AppUtils;
import jp.obririx.eam.link.util.TextHelper;
import jp.obririx.eam.link.views.widgets.CircleView;

/**
 * アチーブメント一覧画面のアイテムを表示するリストのアダプタです。
 */
public class AchievementListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * アチーブメント一覧のアイテムをクリックしたことを通知するイベントです。
     */
    public static class AchievementClickEvent {
        /**
         * Group id of the tapped row, read by whatever subscribes to this event on the default
         * EventBus.
         */
        public final String groupId;
        AchievementClickEvent(String groupId) {
            this.groupId = groupId;
        }
    }

    private class AchievementViewHolder extends RecyclerView.ViewHolder {
        final View itemView;
        final CircleView circleView;
        final TextView percentText;
        final TextView pointText;
        final TextView pointMaxText;
        final ImageView achievementImage;
        final TextView titleText;

        /**
         * Kept so that setProgressImmediate can cancel a running animation when the holder is
         * rebound to an item that must not animate; otherwise the old animation would keep
         * overwriting the graph with stale values.
         */
        private ValueAnimator progressAnimator;

        AchievementViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.circleView = (CircleView)itemView.findViewById(R.id.achievement_circle_view);
            this.percentText = (TextView)itemView.findViewById(R.id.achievement_percent);
            this.pointText = (TextView)itemView.findViewById(R.id.achievement_point);
            this.pointMaxText = (TextView)itemView.findViewById(R.id.achievement_point_max);
            this.achievementImage = (ImageView)itemView.findViewById(R.id.achievement_image);
            this.titleText = (TextView)itemView.findViewById(R.id.achievement_title);
        }

        /**
         * Draws the percent at once on a 0..100 scale, e.g. 40 fills 40/100 of the circle.
         */
        void setProgressImmediate(int progress) {
            if (progressAnimator != null) {
                progressAnimator.cancel();
            }
            circleView.setMax(100);
            circleView.setProgress(progress);
            circleView.invalidate();
        }

        /**
         * Animates from empty to the given percent over 1000 ms on a 0..100000 scale. The percent
         * is multiplied by 1000 so the circle moves in finer steps, e.g. 75 becomes a target of
         * 75000 out of 100000, the same fraction as 75/100.
         */
        void animateProgress(int progress) {
            this.circleView.setMax(100000);
            progressAnimator = ValueAnimator.ofInt(0, progress * 1000);
            progressAnimator.setDuration(1000);
            progressAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    // Each frame writes the interpolated value straight into the circle and forces
                    // a redraw.
                    int value = (int)animator.getAnimatedValue();
                    circleView.setProgress(value);
                    circleView.invalidate();
                }
            });
            progressAnimator.start();
        }
    }

    private Context context;
    private List<AchievementTitleEntity> achievements;

    public AchievementListAdapter(Context context, List<AchievementTitleEntity> achievements) {
        super();
        this.context = context;
        this.achievements = achievements;
    }

    // region 外部から更新できるメソッドです

    public void setAchievements(List<AchievementTitleEntity> achievements) {
        this.achievements = achievements;
        notifyDataSetChanged();
    }

    // endregion

    // region 必須実装のRecyclerViewのメソッドです

    @Override
    public int getItemCount() {
        // 一覧が無いときは 0 を返します
        return achievements == null ? 0 : achievements.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast in the next line is valid because onCreateViewHolder has a single view type and
        // always builds an AchievementViewHolder.
        final AchievementTitleEntity achievement = achievements.get(position);
        bindItem((AchievementViewHolder)holder, achievement);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_achievement, parent, false);
        return new AchievementViewHolder(itemView);
    }

    // endregion

    // region アイテムを描画するメソッドです

    private void bindItem(final AchievementViewHolder viewHolder, final AchievementTitleEntity achievement) {

        // ここで表示に使う色を設定します
        bindColors(viewHolder, achievement);

        // title_percent_comp serves both as the graph value and as the percent text shown beside
        // it.
        int percent = achievement.title_percent_comp;

        // 進捗表示の設定をします、アニメーションの設定済みか否かでアニメーションさせるかを判定します
        if (percent == 0 || achievement.isAnimationConfigured) {
            // アニメーションさせる必要がない場合はすぐに表示します
            viewHolder.setProgressImmediate(percent);
        } else {
            // The flag is set on the entity before the animation starts, so when this row scrolls
            // away and back the same entity is drawn immediately instead of replaying the
            // animation.
            achievement.isAnimationConfigured = true;
            viewHolder.animateProgress(percent);
        }

        viewHolder.percentText.setText(TextHelper.intToString(percent));
        viewHolder.pointText.setText(String.valueOf(achievement.own_title_total_point));
        viewHolder.pointMaxText.setText(String.valueOf(achievement.title_total_point));

        // Corner radius of 5 dp, converted to pixels, for the loaded title image.
        int radiusPx = AppUtils.dpToPx(context, 5);
        AppUtils.loadImageWithSize(
                context, achievement.title_img_url, viewHolder.achievementImage, radiusPx);

        viewHolder.titleText.setText(achievement.title);

        // タップした時の動作を設定します
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // クリックされたことを通知します
                org.greenrobot.eventbus.EventBus.getDefault().post(new AchievementClickEvent(achievement.group_id));
            }
        });
    }

    private void bindColors(AchievementViewHolder viewHolder, AchievementTitleEntity masterData) {

        // Without ext_params the method returns early, so a recycled row keeps whatever colors it
        // was last given.
        if (masterData == null || masterData.ext_params == null) {
            return;
        }

        String graphColorStart = masterData.ext_params.graph_color_start;
        String graphColorEnd = masterData.ext_params.graph_color_end;
        String textColor = masterData.ext_params.text_color;

        // All three colors are parsed in one try block. If either graph color string cannot be
        // parsed, Color.parseColor throws, the point text color is left unchanged too, and the
        // failure is only printed.
        try {
            viewHolder.circleView.setGradientColors(
                    Color.parseColor(graphColorStart),
                    Color.parseColor(graphColorEnd));

            viewHolder.pointText.setTextColor(Color.parseColor(textColor));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // endregion
}
