/*
 * Displays a score list in a RecyclerView: each row shows a song's title, artist, level,
 * difficulty and version, the high score, rating and clear-mark text for the normal and hard
 * sides, and jubility. Tapping a row posts a ScoreSelectEvent on the default EventBus. bindItem
 * does the per-row work, calling small bind helpers that look up label text and colors in the
 * level, difficulty, rating and version lists. A fade-in plays once per position, tracked by
 * lastAnimatedPosition, which resetData and setData set back to -1 so a new list fades in again
 * from the top.
 */
package jp.obririx.eam.link.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.entities.JubeatIndexEntity;
import jp.obririx.eam.link.entities.JubeatMusicEntity;
import jp.obririx.eam.link.util.AppUtils;
import jp.obririx.eam.link.util.TextHelper;
import org.greenrobot.eventbus.EventBus;

public class ScoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private Context context;
	private List<JubeatMusicEntity> musicList;
	private List<JubeatIndexEntity.JubeatRefineMusicLevelEntity> levelList;
	private List<JubeatIndexEntity.JubeatRefineDifficultyEntity> difficultyList;
	private List<JubeatIndexEntity.JubeatRefineRatingEntity> ratingList;
	private List<JubeatIndexEntity.JubeatRefineVersionEntity> versionList;
	/**
	 * Highest position that has played the fade-in; -1 means none yet, so row 0 is the first to
	 * animate.
	 */
	private int lastAnimatedPosition = -1;

	public static class ScoreSelectEvent {
		public final String musicId;
		public final int musicLevel;
		public final int difficulty;

		ScoreSelectEvent(String musicId, int musicLevel, int difficulty) {
			this.musicId = musicId;
			this.musicLevel = musicLevel;
			this.difficulty = difficulty;
		}
	}

	public ScoreAdapter(Context context, List<JubeatMusicEntity> musicList, List<JubeatIndexEntity.JubeatRefineMusicLevelEntity> levelList, List<JubeatIndexEntity.JubeatRefineDifficultyEntity> difficultyList, List<JubeatIndexEntity.JubeatRefineRatingEntity> ratingList, List<JubeatIndexEntity.JubeatRefineVersionEntity> versionList) {
		this.context = context;
		this.musicList = musicList;
		this.levelList = levelList;
		this.difficultyList = difficultyList;
		this.ratingList = ratingList;
		this.versionList = versionList;
	}

	/**
	 * Uses the first matching level entry: "10.5" becomes "10" and ".5". With no match, or text
	 * that does not split into exactly two parts, the plain level number is shown and the small
	 * view hidden.
	 */
	private void bindMusicLevel(final ScoreViewHolder holder, int musicLevel) {
		String text = "";

		for (JubeatIndexEntity.JubeatRefineMusicLevelEntity item : levelList) {
			if (item != null && item.music_level == musicLevel) {
				text = item.music_level_text;
				break;
			}
		}

		String[] split = text.split("\\.");

		if (split.length == 2) {
			holder.levelLargeText.setText(split[0]);
			holder.levelSmallText.setVisibility(View.VISIBLE);
			holder.levelSmallText.setText("." + split[1]);
		} else {
			holder.levelLargeText.setText(TextHelper.intToString(musicLevel));
			holder.levelSmallText.setVisibility(View.GONE);
			holder.levelSmallText.setText("");
		}
	}

	/**
	 * Text and color come from the first matching difficulty entry. With no match the text is
	 * empty and the color white, and an unparsable color string also leaves white.
	 */
	private void bindDifficulty(final ScoreViewHolder holder, int difficulty) {
		String text = "";
		int color = AppUtils.getColor(context, R.color.white);

		for (JubeatIndexEntity.JubeatRefineDifficultyEntity item : difficultyList) {
			if (item != null && item.difficulty == difficulty) {
				text = item.difficulty_text;

				try {
					color = Color.parseColor(item.difficulty_list_color);
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			}
		}

		holder.difficultyText.setText(text);
		holder.difficultyText.setTextColor(color);
	}

	/**
	 * Shows "123.4" as "123" plus ".4". A string without exactly one dot is shown whole with ".0",
	 * and an empty one as "0" and ".0".
	 */
	private void bindJubility(final ScoreViewHolder holder, String jubility) {
		if (TextUtils.isEmpty(jubility)) {
			holder.jubilityLargeText.setText("0");
			holder.jubilitySmallText.setText(".0");
		} else {
			String[] split = jubility.split("\\.");

			if (split.length == 2) {
				holder.jubilityLargeText.setText(split[0]);
				holder.jubilitySmallText.setText("." + split[1]);
			} else {
				holder.jubilityLargeText.setText(jubility);
				holder.jubilitySmallText.setText(".0");
			}
		}
	}

	/**
	 * Takes the normal-side label from the first rating entry with the same code. The color stays
	 * jubeat_black_text when no entry matches or its color string cannot be parsed.
	 */
	private void bindNormalRating(final ScoreViewHolder holder, int rating) {
		String text = "";
		int color = AppUtils.getColor(context, R.color.jubeat_black_text);

		for (JubeatIndexEntity.JubeatRefineRatingEntity item : ratingList) {
			if (item != null && item.rating == rating) {
				text = item.rating_text;

				try {
					color = Color.parseColor(item.rating_list_color);
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			}
		}

		holder.normalRatingText.setText(text);
		holder.normalRatingText.setTextColor(color);
	}

	/**
	 * Same lookup as bindNormalRating but writes to the hard-side view; both sides read the one
	 * ratingList.
	 */
	private void bindHardRating(final ScoreViewHolder holder, int rating) {
		String text = "";
		int color = AppUtils.getColor(context, R.color.jubeat_black_text);

		for (JubeatIndexEntity.JubeatRefineRatingEntity item : ratingList) {
			if (item != null && item.rating == rating) {
				text = item.rating_text;

				try {
					color = Color.parseColor(item.rating_list_color);
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			}
		}

		holder.hardRatingText.setText(text);
		holder.hardRatingText.setTextColor(color);
	}

	/**
	 * The version color goes on the background view, not on the text. It stays white when no
	 * version entry matches or its color cannot be parsed.
	 */
	private void bindVersion(final ScoreViewHolder holder, int version) {
		String text = "";
		int color = AppUtils.getColor(context, R.color.white);

		for (JubeatIndexEntity.JubeatRefineVersionEntity item : versionList) {
			if (item != null && item.version == version) {
				text = item.version_text;

				try {
					color = Color.parseColor(item.version_list_color);
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			}
		}

		holder.versionText.setText(text);
		holder.versionBackground.setBackgroundColor(color);
	}

	private void bindItem(final ScoreViewHolder holder, final JubeatMusicEntity music, int position) {
		// Stops any fade still running from an earlier row before this holder is filled with new
		// content.
		holder.clearAnimation();

		// Only the first row shows the dummy view; the else branch resets it for holders reused
		// from row 0.
		if (position == 0) {
			holder.dummyView.setVisibility(View.VISIBLE);
		} else {
			holder.dummyView.setVisibility(View.GONE);
		}

		holder.titleText.setText(music.music_name);
		holder.artistText.setText(music.artist_name);
		bindMusicLevel(holder, music.music_level);
		bindDifficulty(holder, music.difficulty);


		int white = AppUtils.getColor(context, R.color.white);
		int blackText = AppUtils.getColor(context, R.color.jubeat_black_text);
		int gray = AppUtils.getColor(context, R.color.gray_040p);
		// A side counts as played only when its flag string is exactly "1"; null or any other
		// value means not played.
		boolean isNormalPlayed = TextUtils.equals("1", music.normal_played_flg);
		boolean isHardPlayed = TextUtils.equals("1", music.hard_played_flg);

		if (isNormalPlayed) {
			holder.normalEmptyText.setVisibility(View.INVISIBLE);
			bindNormalRating(holder, music.normal_rating);
			int normalHiScore = music.normal_hi_score;
			int normalClearMark = music.normal_clear_mark;

			// Clear marks 4 and 5 both show normalFcText; any other mark hides it.
			if (normalClearMark == 4 || normalClearMark == 5) {
				holder.normalFcText.setVisibility(View.VISIBLE);
			} else {
				holder.normalFcText.setVisibility(View.GONE);
			}

			holder.normalText.setVisibility(View.VISIBLE);

			if (normalHiScore == 0) {
				holder.normalText.setText("0");
			} else {
				holder.normalText.setText(TextHelper.formatThousands(normalHiScore));
			}
		} else {
			// The rating color is set to gray here because bindNormalRating is skipped, and a
			// recycled holder could still have an earlier row's color.
			holder.normalRatingText.setTextColor(gray);
			holder.normalFcText.setVisibility(View.GONE);
			holder.normalText.setText("");

			// If only the hard side was played, the empty text shows and the score view turns
			// INVISIBLE, so it keeps its space. If neither side was played, the rating shows "-"
			// and the score view is GONE.
			if (isHardPlayed) {
				holder.normalRatingText.setText("");
				holder.normalText.setVisibility(View.INVISIBLE);
				holder.normalEmptyText.setVisibility(View.VISIBLE);
			} else {
				holder.normalRatingText.setText("-");
				holder.normalText.setVisibility(View.GONE);
				holder.normalEmptyText.setVisibility(View.INVISIBLE);
			}
		}

		// Mirrors the normal side: with hard unplayed, the empty text appears only when the normal
		// side was played.
		if (isHardPlayed) {
			holder.hardEmptyText.setVisibility(View.INVISIBLE);
			bindHardRating(holder, music.hard_rating);
			int hardHiScore = music.hard_hi_score;
			int hardClearMark = music.hard_clear_mark;

			if (hardClearMark == 4 || hardClearMark == 5) {
				holder.hardFcText.setVisibility(View.VISIBLE);
			} else {
				holder.hardFcText.setVisibility(View.GONE);
			}

			holder.hardText.setVisibility(View.VISIBLE);

			if (hardHiScore == 0) {
				holder.hardText.setText("0");
			} else {
				holder.hardText.setText(TextHelper.formatThousands(hardHiScore));
			}
		} else {
			holder.hardRatingText.setTextColor(gray);
			holder.hardFcText.setVisibility(View.GONE);
			holder.hardText.setText("");

			if (isNormalPlayed) {
				holder.hardRatingText.setText("");
				holder.hardText.setVisibility(View.INVISIBLE);
				holder.hardEmptyText.setVisibility(View.VISIBLE);
			} else {
				holder.hardRatingText.setText("-");
				holder.hardText.setVisibility(View.GONE);
				holder.hardEmptyText.setVisibility(View.INVISIBLE);
			}
		}

		String jubility = String.valueOf(music.jubility);

		// Jubility is shown only when it is positive; zero or less shows a gray "-" with the small
		// part hidden. Both branches set the large text color and the small view's visibility
		// because holders are reused.
		if (music.jubility > 0 && !TextUtils.isEmpty(jubility)) {
			holder.jubilityLargeText.setTextColor(blackText);
			holder.jubilitySmallText.setVisibility(View.VISIBLE);
			bindJubility(holder, jubility);
		} else {
			holder.jubilityLargeText.setText("-");
			holder.jubilityLargeText.setTextColor(gray);
			holder.jubilitySmallText.setVisibility(View.GONE);
			holder.jubilitySmallText.setText("");
		}

		// The row background is white when either side has been played and gray when neither has.
		if ("1".equals(music.normal_played_flg) || "1".equals(music.hard_played_flg)) {
			holder.frameLayout.setBackgroundColor(white);
		} else {
			holder.frameLayout.setBackgroundColor(gray);
		}

		bindVersion(holder, music.version);

		// The listener is replaced on every bind so it posts this row's ids, not those of the row
		// the holder showed before.
		holder.rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new ScoreSelectEvent(music.music_id, music.music_level, music.difficulty));
			}
		});

		animateIn(holder.rootView, position);
	}

	// Fades in only items that appear for the first time since the last reset.
	private void animateIn(View view, int position) {
		// Example: after rows 0 to 7 fade in, lastAnimatedPosition is 7. Binding row 8 while
		// scrolling down fades it and raises the value to 8, while rebinding row 3 when scrolling
		// back up plays nothing.
		if (position > lastAnimatedPosition) {
			// Fades from 30% to full opacity over 500 ms.
			AlphaAnimation animation = new AlphaAnimation(0.3f, 1.0f);
			animation.setDuration(500);
			view.startAnimation(animation);
			lastAnimatedPosition = position;
		}
	}

	/**
	 * Swaps only the music list and keeps the lookup lists; resetting lastAnimatedPosition makes
	 * each row fade in again as it is bound.
	 */
	public void resetData(List<JubeatMusicEntity> musicList) {
		lastAnimatedPosition = -1;
		this.musicList = musicList;
		notifyDataSetChanged();
	}

	/**
	 * Replaces all five lists and, like resetData, restarts the fade-in tracking before redrawing
	 * every row.
	 */
	public void setData(List<JubeatMusicEntity> musicList, List<JubeatIndexEntity.JubeatRefineMusicLevelEntity> levelList, List<JubeatIndexEntity.JubeatRefineDifficultyEntity> difficultyList, List<JubeatIndexEntity.JubeatRefineRatingEntity> ratingList, List<JubeatIndexEntity.JubeatRefineVersionEntity> versionList) {
		lastAnimatedPosition = -1;
		this.musicList = musicList;
		this.levelList = levelList;
		this.difficultyList = difficultyList;
		this.ratingList = ratingList;
		this.versionList = versionList;

		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		// A null list is treated as empty.
		if (musicList == null) {
			return 0;
		} else {
			return musicList.size();
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		final JubeatMusicEntity music = musicList.get(position);
		// The cast holds because onCreateViewHolder only ever creates ScoreViewHolder.
		bindItem((ScoreViewHolder) holder, music, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View view = inflater.inflate(R.layout.item_jubeat_score, parent, false);
		return new ScoreViewHolder(view);
	}

	@Override
	public void onViewRecycled(RecyclerView.ViewHolder holder) {
		ScoreViewHolder viewHolder = (ScoreViewHolder) holder;
		viewHolder.clearAnimation();
	}

	/**
	 * Holds the row's child views, found once at inflation; clearAnimation stops any animation on
	 * the whole row.
	 */
	private class ScoreViewHolder extends RecyclerView.ViewHolder {
		final View rootView;
		final View dummyView;
		final RelativeLayout frameLayout;
		final TextView titleText;
		final TextView artistText;
		final TextView levelLargeText;
		final TextView levelSmallText;
		final TextView difficultyText;
		final TextView versionText;
		final View versionBackground;
		final TextView normalFcText;
		final TextView normalRatingText;
		final TextView normalText;
		final TextView normalEmptyText;
		final TextView hardFcText;
		final TextView hardRatingText;
		final TextView hardText;
		final TextView hardEmptyText;
		final TextView jubilityLargeText;
		final TextView jubilitySmallText;

		ScoreViewHolder(View view) {
			super(view);
			this.rootView = view;
			this.dummyView = view.findViewById(R.id.item_jubeat_score_dummy_view);
			this.frameLayout = view.findViewById(R.id.item_jubeat_score_frame);
			this.titleText = view.findViewById(R.id.item_jubeat_title);
			this.artistText = view.findViewById(R.id.item_jubeat_artist);
			this.levelLargeText = view.findViewById(R.id.item_jubeat_level_large);
			this.levelSmallText = view.findViewById(R.id.item_jubeat_level_small);
			this.difficultyText = view.findViewById(R.id.item_jubeat_difficulty);
			this.versionText = view.findViewById(R.id.item_jubeat_score_version);
			this.versionBackground = view.findViewById(R.id.item_jubeat_score_version_background);
			this.normalFcText = view.findViewById(R.id.item_jubeat_score_normal_fc_text);
			this.normalRatingText = view.findViewById(R.id.item_jubeat_score_normal_rating_text);
			this.normalText = view.findViewById(R.id.item_jubeat_score_normal_text);
			this.normalEmptyText = view.findViewById(R.id.item_jubeat_score_normal_empty_text);
			this.hardFcText = view.findViewById(R.id.item_jubeat_score_hard_fc_text);
			this.hardRatingText = view.findViewById(R.id.item_jubeat_score_hard_rating_text);
			this.hardText = view.findViewById(R.id.item_jubeat_score_hard_text);
			this.hardEmptyText = view.findViewById(R.id.item_jubeat_score_hard_empty_text);
			this.jubilityLargeText = view.findViewById(R.id.item_jubeat_jubility_large);
			this.jubilitySmallText = view.findViewById(R.id.item_jubeat_jubility_small);
		}

		void clearAnimation() {
			rootView.clearAnimation();
		}
	}

}
