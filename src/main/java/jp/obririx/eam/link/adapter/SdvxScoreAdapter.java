/*
 * Renders each music chart entry as a RecyclerView score row showing title, artist, level,
 * difficulty, clear type, grade, score and volforce. The showAllScores flag picks which fields
 * fill the result area. When it is set, the all_* fields are used, gated by all_number_of_plays.
 * Otherwise the played fields are used, gated by played_flg. Tapping a row posts a
 * ScoreSelectEvent on the default EventBus. Rows fade in the first time each higher position is
 * bound, and updateEntries resets that tracking along with the list and the flag.
 */
package jp.obririx.eam.link.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.entities.SdvxMusicEntity;
import jp.obririx.eam.link.util.AppUtils;
import jp.obririx.eam.link.util.TextHelper;
import jp.obririx.eam.link.views.widgets.TriangleView;

public class SdvxScoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private Context context;

	private boolean showAllScores;

	private List<SdvxMusicEntity> entities;

	/**
	 * Highest position that has already faded in; -1 means none yet, so row 0 animates on its
	 * first bind.
	 */
	private int lastAnimatedPosition = -1;

	public SdvxScoreAdapter(Context context, List<SdvxMusicEntity> entities, boolean showAllScores)
	{
		this.context = context;
		this.entities = entities;
		this.showAllScores = showAllScores;
	}

	/**
	 * Shows results only when played_flg is exactly "1"; any other value, including null or empty,
	 * takes the no-play branch. A color string that fails to parse (malformed or missing) falls
	 * back to blue_pale for the clear color and gray_026p for the grade.
	 */
	private void bindPlayedScore(ScoreViewHolder holder, SdvxMusicEntity entity)
	{
		if (!TextUtils.isEmpty(entity.played_flg) && "1".equals(entity.played_flg)) {
			holder.clearTypeText.setText(entity.clear_type_text);

			int color;
			try {
				color = Color.parseColor(entity.clear_type_list_color);
			} catch (Exception e) {
				e.printStackTrace();
				color = AppUtils.getColor(context, R.color.blue_pale);
			}
			applyClearColor(holder, color);

			holder.clearTypeLayout.setVisibility(View.VISIBLE);

			holder.gradeText.setVisibility(View.VISIBLE);
			holder.gradeText.setText(entity.score_grade_text);

			try {
				color = Color.parseColor(entity.score_grade_list_color);
			} catch (Exception e) {
				e.printStackTrace();
				color = AppUtils.getColor(context, R.color.gray_026p);
			}
			holder.gradeText.setTextColor(color);

			holder.scoreText.setText(TextHelper.formatThousands(entity.hi_score));

			bindVolforce(holder, entity.volforce);
		} else {
			// Colors, visibility and text are reset here too because holders are recycled and
			// would otherwise keep the previous row's clear color, grade and score.
			applyClearColor(holder, AppUtils.getColor(context, R.color.blue_pale));
			holder.clearTypeLayout.setVisibility(View.GONE);
			// INVISIBLE rather than GONE keeps the grade's space in the layout so the score does
			// not shift between played and unplayed rows.
			holder.gradeText.setVisibility(View.INVISIBLE);
			holder.gradeText.setText("");
			holder.scoreText.setText(context.getString(R.string.sdvx_score_no_play));

			bindVolforce(holder, entity.volforce);
		}
	}

	private void bindVolforce(ScoreViewHolder holder, double volforce)
	{
		holder.volforceTitle.setVisibility(View.VISIBLE);
		// The int cast drops the fraction toward zero, e.g. 16.7 is shown as "16".
		holder.volforceText.setText(TextHelper.intToString((int) volforce));
	}

	/**
	 * Same layout as bindPlayedScore but reads the all_* fields; a play count of zero or less
	 * counts as unplayed. Volforce still comes from entity.volforce in both branches.
	 */
	private void bindAllScore(ScoreViewHolder holder, SdvxMusicEntity entity)
	{
		if (entity.all_number_of_plays > 0) {
			holder.clearTypeText.setText(entity.all_clear_type_text);

			int color;
			try {
				color = Color.parseColor(entity.all_clear_type_list_color);
			} catch (Exception e) {
				e.printStackTrace();
				color = AppUtils.getColor(context, R.color.blue_pale);
			}
			applyClearColor(holder, color);

			holder.clearTypeLayout.setVisibility(View.VISIBLE);

			holder.gradeText.setVisibility(View.VISIBLE);
			holder.gradeText.setText(entity.all_score_grade_text);

			try {
				color = Color.parseColor(entity.all_score_grade_list_color);
			} catch (Exception e) {
				e.printStackTrace();
				color = AppUtils.getColor(context, R.color.gray_026p);
			}
			holder.gradeText.setTextColor(color);

			holder.scoreText.setText(TextHelper.formatThousands(entity.all_hi_score));

			bindVolforce(holder, entity.volforce);
		} else {
			applyClearColor(holder, AppUtils.getColor(context, R.color.blue_pale));
			holder.clearTypeLayout.setVisibility(View.GONE);
			holder.gradeText.setVisibility(View.INVISIBLE);
			holder.gradeText.setText("");
			holder.scoreText.setText(context.getString(R.string.sdvx_score_no_play));

			bindVolforce(holder, entity.volforce);
		}
	}

	/**
	 * One color drives the frame background, the triangle fill and the clear-type label so they
	 * match. invalidate requests a redraw so the triangle shows the new fill.
	 */
	private void applyClearColor(ScoreViewHolder holder, int color)
	{
		holder.frameLayout.setBackgroundColor(color);
		holder.triangleView.setFillColor(color);
		holder.clearTypeText.setBackgroundColor(color);
		holder.triangleView.invalidate();
	}

	private void bindItem(ScoreViewHolder holder, final SdvxMusicEntity entity, int position)
	{
		// A recycled view may still be mid-fade from its last row; clearing it first keeps the new
		// row from starting partly transparent.
		holder.cancelAnimation();

		// The spacer view appears only above the first row.
		if (position == 0) {
			holder.dummyView.setVisibility(View.VISIBLE);
		} else {
			holder.dummyView.setVisibility(View.GONE);
		}

		holder.titleText.setText(entity.music_name);

		holder.artistText.setText(entity.artist_name);

		holder.levelText.setText(TextHelper.intToString(entity.music_level));

		holder.difficultyText.setText(entity.difficulty_text);
		int color;
		try {
			color = Color.parseColor(entity.difficulty_list_color);
		} catch (Exception e) {
			e.printStackTrace();
			color = AppUtils.getColor(context, R.color.blue_pale);
		}
		holder.difficultyText.setTextColor(color);

		if (showAllScores) {
			bindAllScore(holder, entity);
		} else {
			bindPlayedScore(holder, entity);
		}

		// A new listener is set on every bind so a recycled row posts the ids of the entry now
		// bound to it, not the old one.
		holder.rootView.setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					EventBus.getDefault().post(new ScoreSelectEvent(entity.music_id, entity.music_level, entity.difficulty));
				}
			}
		);

		animateIn(holder.rootView, position);
	}

	/**
	 * Fades from 0.3 to full alpha over 500 ms, but only for positions past the highest so far.
	 * For example, after rows 0 to 5 have shown, scrolling back to row 3 does not animate because
	 * 3 <= 5.
	 */
	private void animateIn(View view, int position)
	{
		if (position > lastAnimatedPosition) {
			AlphaAnimation animation = new AlphaAnimation(0.3F, 1F);
			animation.setDuration(500);
			view.startAnimation(animation);
			lastAnimatedPosition = position;
		}
	}

	public void updateEntries(List<SdvxMusicEntity> entries, boolean showAllScores)
	{
		// Resetting to -1 lets every row of the new list fade in again. notifyDataSetChanged then
		// rebinds all visible rows.
		lastAnimatedPosition = -1;
		entities = entries;
		this.showAllScores = showAllScores;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount()
	{
		// A null list yields an empty view instead of a crash.
		return entities == null ? 0 : entities.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		final SdvxMusicEntity entity = entities.get(position);
		bindItem((ScoreViewHolder) holder, entity, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View itemView = LayoutInflater.from(parent.getContext())
			.inflate(R.layout.item_sdvx_score, parent, false);
		return new ScoreViewHolder(itemView);
	}

	/**
	 * Stops any running fade before the view is reused.
	 */
	@Override
	public void onViewRecycled(RecyclerView.ViewHolder holder)
	{
		((ScoreViewHolder) holder).cancelAnimation();
	}

	/**
	 * Carries the tapped entry's music id, level and difficulty to EventBus subscribers.
	 */
	public static class ScoreSelectEvent
	{
		public final String musicId;
		public final int musicLevel;
		public final int difficulty;

		ScoreSelectEvent(String musicId, int musicLevel, int difficulty)
		{
			this.musicId = musicId;
			this.musicLevel = musicLevel;
			this.difficulty = difficulty;
		}
	}

	/**
	 * Caches each row's child views once at creation so binding does no repeated lookups.
	 */
	private class ScoreViewHolder extends RecyclerView.ViewHolder
	{
		final View rootView;

		final View dummyView;

		final RelativeLayout frameLayout;

		final TextView titleText;

		final TextView artistText;

		final TextView levelText;

		final TextView difficultyText;

		final LinearLayout clearTypeLayout;

		final TriangleView triangleView;

		final TextView clearTypeText;

		final TextView gradeText;

		final TextView scoreText;

		final TextView volforceTitle;

		final TextView volforceText;

		ScoreViewHolder(View view)
		{
			super(view);

			rootView = view;
			dummyView = view.findViewById(R.id.item_sdvx_score_dummy_view);
			frameLayout = (RelativeLayout) view.findViewById(R.id.item_sdvx_score_frame);

			titleText = (TextView) view.findViewById(R.id.item_sdvx_title);
			artistText = (TextView) view.findViewById(R.id.item_sdvx_artist);
			levelText = (TextView) view.findViewById(R.id.item_sdvx_level);
			difficultyText = (TextView) view.findViewById(R.id.item_sdvx_difficulty);

			clearTypeLayout = (LinearLayout) view.findViewById(R.id.item_sdvx_clear_type_layout);
			triangleView = (TriangleView) view.findViewById(R.id.item_sdvx_triangle_view);
			clearTypeText = (TextView) view.findViewById(R.id.item_sdvx_clear_type);
			gradeText = (TextView) view.findViewById(R.id.item_sdvx_grade);
			scoreText = (TextView) view.findViewById(R.id.item_sdvx_score);

			volforceTitle = (TextView) view.findViewById(R.id.item_sdvx_volforce_title);
			volforceText = (TextView) view.findViewById(R.id.item_sdvx_volforce);
		}

		void cancelAnimation()
		{
			rootView.clearAnimation();
		}
	}
}
