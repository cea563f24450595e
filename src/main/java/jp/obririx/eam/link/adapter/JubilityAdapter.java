/*
 * Shows a song list in a RecyclerView, one row per JubeatMusicEntity, with title, artist, level,
 * difficulty and jubility, and posts a MusicSelectEvent on the default EventBus when a row is
 * tapped. onBindViewHolder takes the entity at the position and bindItem fills the holder. The
 * level and difficulty labels and colors are looked up in the two lists passed in. setData swaps
 * all three lists and redraws every row; the lists are held by reference, so binding reads
 * whatever they contain at that moment.
 */
package jp.obririx.eam.link.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.entities.JubeatIndexEntity;
import jp.obririx.eam.link.entities.JubeatMusicEntity;
import jp.obririx.eam.link.util.AppUtils;
import jp.obririx.eam.link.util.TextHelper;
import org.greenrobot.eventbus.EventBus;

public class JubilityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private Context context;
	private List<JubeatMusicEntity> musicList;
	private List<JubeatIndexEntity.JubeatRefineMusicLevelEntity> levelList;
	private List<JubeatIndexEntity.JubeatRefineDifficultyEntity> difficultyList;

	/**
	 * Carries the tapped row's music id, level and difficulty; it is posted on the default
	 * EventBus, so it reaches any registered subscriber rather than the adapter.
	 */
	public static class MusicSelectEvent {
		public final String musicId;
		public final int musicLevel;
		public final int difficulty;

		MusicSelectEvent(String musicId, int musicLevel, int difficulty) {
			this.musicId = musicId;
			this.musicLevel = musicLevel;
			this.difficulty = difficulty;
		}
	}

	public JubilityAdapter(Context context, List<JubeatMusicEntity> musicList, List<JubeatIndexEntity.JubeatRefineMusicLevelEntity> levelList, List<JubeatIndexEntity.JubeatRefineDifficultyEntity> difficultyList) {
		this.context = context;
		this.musicList = musicList;
		this.levelList = levelList;
		this.difficultyList = difficultyList;
	}

	/**
	 * Uses the first level entry with a matching music_level and splits its text at dots: "10.5"
	 * puts "10" in the large view and ".5" in the small one. With no match the empty text splits
	 * into one part, and text with no dot or several dots also falls back to the plain level
	 * number with the small view hidden.
	 */
	private void bindMusicLevel(final JubilityViewHolder holder, int musicLevel) {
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
	 * Text and color come from the first difficulty entry with a matching code. With no match the
	 * text is empty and the color white; an unparsable color string still shows the text, in
	 * white.
	 */
	private void bindDifficulty(final JubilityViewHolder holder, int difficulty) {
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
	 * "123.4" becomes "123" in the large view and ".4" in the small one. A string without exactly
	 * one dot is shown whole with ".0" beside it, and an empty string shows "0" and ".0".
	 */
	private void bindJubility(final JubilityViewHolder holder, String jubility) {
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

	private void bindItem(final JubilityViewHolder holder, final JubeatMusicEntity music, int position) {
		// Only the first row shows the dummy view; the else branch is needed because a holder that
		// once showed row 0 can be reused for a later row.
		if (position == 0) {
			holder.dummyView.setVisibility(View.VISIBLE);
		} else {
			holder.dummyView.setVisibility(View.GONE);
		}

		bindMusicLevel(holder, music.music_level);
		bindDifficulty(holder, music.difficulty);
		holder.titleText.setText(music.music_name);
		holder.artistText.setText(music.artist_name);
		bindJubility(holder, String.valueOf(music.jubility));

		// The listener is replaced on every bind so it captures this row's entity, not the one the
		// recycled holder showed before.
		holder.rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new MusicSelectEvent(music.music_id, music.music_level, music.difficulty));
			}
		});
	}

	/**
	 * Replaces all three lists and redraws every row, since new lookup lists can change the level
	 * and difficulty display of rows whose songs stayed the same.
	 */
	public void setData(List<JubeatMusicEntity> musicList, List<JubeatIndexEntity.JubeatRefineMusicLevelEntity> levelList, List<JubeatIndexEntity.JubeatRefineDifficultyEntity> difficultyList) {
		this.musicList = musicList;
		this.levelList = levelList;
		this.difficultyList = difficultyList;

		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		// A null list is treated as empty, so the view shows no rows instead of failing.
		if (musicList == null) {
			return 0;
		} else {
			return musicList.size();
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		final JubeatMusicEntity music = musicList.get(position);
		// The cast holds because onCreateViewHolder only ever creates JubilityViewHolder.
		bindItem((JubilityViewHolder) holder, music, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View view = inflater.inflate(R.layout.item_jubeat_jubility, parent, false);
		return new JubilityViewHolder(view);
	}

	/**
	 * Finds the row's child views once when the row is inflated, so each bind reuses them.
	 */
	private class JubilityViewHolder extends RecyclerView.ViewHolder {
		final View rootView;
		final View dummyView;
		final TextView titleText;
		final TextView artistText;
		final TextView levelLargeText;
		final TextView levelSmallText;
		final TextView difficultyText;
		final TextView jubilityLargeText;
		final TextView jubilitySmallText;

		JubilityViewHolder(View itemView) {
			super(itemView);
			this.rootView = itemView;
			this.dummyView = itemView.findViewById(R.id.item_jubeat_jubility_dummy_view);
			this.titleText = itemView.findViewById(R.id.item_jubeat_jubility_title);
			this.artistText = itemView.findViewById(R.id.item_jubeat_jubility_artist);
			this.levelLargeText = itemView.findViewById(R.id.item_jubeat_jubility_level_large);
			this.levelSmallText = itemView.findViewById(R.id.item_jubeat_jubility_level_small);
			this.difficultyText = itemView.findViewById(R.id.item_jubeat_jubility_difficulty);
			this.jubilityLargeText = itemView.findViewById(R.id.item_jubeat_jubility_large);
			this.jubilitySmallText = itemView.findViewById(R.id.item_jubeat_jubility_small);
		}
	}

}
