/*
 * Lists songs ranked by play count, one row per SdvxMusicEntity with no header or footer, so each
 * position maps directly to a list index. Each row shows the title, artist, level, a difficulty
 * label coloured from the entity's colour string, a rank badge coloured for the top three, and a
 * play count chosen by showAllPlays. When the adapter is clickable, tapping a row posts a
 * SongSelectEvent on the default EventBus that identifies the song and its chart.
 */
package jp.obririx.eam.link.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import androidx.core.content.ContextCompat;
import jp.obririx.eam.link.R;
import jp.obririx.eam.link.entities.SdvxMusicEntity;
import jp.obririx.eam.link.util.AppUtils;
import jp.obririx.eam.link.util.TextHelper;

import org.greenrobot.eventbus.EventBus;

public class SdvxAggregateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<SdvxMusicEntity> songs;
    /**
     * Selects which count each row shows: all_number_of_plays when true, number_of_plays when
     * false.
     */
    private boolean showAllPlays;
    private boolean clickable;

    /**
     * Convenience form that leaves rows clickable.
     */
    public SdvxAggregateAdapter(Context context, List<SdvxMusicEntity> songs, boolean showAllPlays) {
        this(context, songs, showAllPlays, true);
    }


    public SdvxAggregateAdapter(Context context, List<SdvxMusicEntity> songs, boolean showAllPlays, boolean clickable) {
        this.context = context;
        this.songs = songs;
        this.showAllPlays = showAllPlays;
        this.clickable = clickable;
    }

    /**
     * Replaces the list and the count mode together and rebinds all rows.
     */
    public void setSongs(List<SdvxMusicEntity> songs, boolean showAllPlays) {
        this.songs = songs;
        this.showAllPlays = showAllPlays;
        notifyDataSetChanged();
    }

    // ========== 바인딩 메서드 ========== //
    private void bindSong(SongRankHolder holder, final SdvxMusicEntity song, int position) {
        // Only the first row shows dummyView; every other position hides it, including recycled
        // holders that were once at position 0.
        if (position == 0) {
            holder.dummyView.setVisibility(View.VISIBLE);
        } else {
            holder.dummyView.setVisibility(View.GONE);
        }

        holder.titleText.setText(song.music_name);
        holder.artistText.setText(song.artist_name);

        int levelColor;
        // Any exception from parsing difficulty_list_color, such as one from a malformed string,
        // is caught and the blue_pale colour is used instead, so one bad entry does not stop
        // binding.
        try {
            levelColor = Color.parseColor(song.difficulty_list_color);
        } catch (Exception e) {
            e.printStackTrace();
            levelColor = AppUtils.getColor(context, R.color.blue_pale);
        }

        holder.levelText.setText(TextHelper.intToString(song.music_level));
        holder.difficultyText.setText(song.difficulty_text);
        holder.difficultyText.setTextColor(levelColor);

        // 순위 표시
        int rank = song.play_count_rank;
        holder.rankText.setText(TextHelper.intToString(rank));
        // Ranks 1, 2 and 3 get place colours; any other rank, including 0 or negative values, gets
        // a white background.
        switch (rank) {
            case 1:
                holder.rankText.setBackgroundColor(ContextCompat.getColor(context, R.color.score_place_1st));
                break;
            case 2:
                holder.rankText.setBackgroundColor(ContextCompat.getColor(context, R.color.score_place_2nd));
                break;
            case 3:
                holder.rankText.setBackgroundColor(ContextCompat.getColor(context, R.color.score_place_3rd));
                break;
            default:
                holder.rankText.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                break;
        }

        if (showAllPlays) {
            holder.playCountText.setText(TextHelper.intToString(song.all_number_of_plays));
        } else {
            holder.playCountText.setText(TextHelper.intToString(song.number_of_plays));
        }

        // A non-clickable adapter hides the clickable view and returns before a listener is
        // attached; since clickable is fixed for the adapter, no row ever gets a listener in that
        // mode.
        if (!clickable) {
            holder.clickableView.setVisibility(View.INVISIBLE);
            return;
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event carries the id, level and difficulty of the tapped song.
                EventBus.getDefault().post(new SongSelectEvent(song.music_id, song.music_level, song.difficulty));
            }
        });
    }

    // ========== 어댑터 오버라이드 ========== //
    @Override
    public int getItemCount() {
        if (songs == null) {
            return 0;
        } else {
            return songs.size();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The position is used directly as the index because there is no header row.
        SdvxMusicEntity song = songs.get(position);
        SongRankHolder inHolder = (SongRankHolder) holder;
        bindSong(inHolder, song, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sdvx_aggregate_ranking, parent, false);
        return new SongRankHolder(view);
    }

    // ========== ViewHolder 클래스 ========== //
    private class SongRankHolder extends RecyclerView.ViewHolder {
        final View itemView;
        final View dummyView;
        final TextView titleText;
        final TextView artistText;
        final TextView levelText;
        final TextView difficultyText;
        final TextView rankText;
        final TextView playCountText;
        final View clickableView;

        SongRankHolder(View view) {
            super(view);
            itemView = view;
            dummyView = view.findViewById(R.id.item_sdvx_aggregate_play_count_ranking_dummy_view);
            titleText = (TextView) view.findViewById(R.id.item_sdvx_aggregate_play_count_ranking_title);
            artistText = (TextView) view.findViewById(R.id.item_sdvx_aggregate_play_count_ranking_artist);
            levelText = (TextView) view.findViewById(R.id.item_sdvx_aggregate_play_count_ranking_level);
            difficultyText = (TextView) view.findViewById(R.id.item_sdvx_aggregate_play_count_ranking_difficulty);
            rankText = (TextView) view.findViewById(R.id.item_sdvx_aggregate_play_count_ranking_rank);
            playCountText = (TextView) view.findViewById(R.id.item_sdvx_aggregate_play_count_ranking_text_number);
            clickableView = view.findViewById(R.id.item_sdvx_aggregate_play_count_ranking_clickable_view);
        }
    }

    // ========== EventBus 이벤트 ========== //
    public static class SongSelectEvent {
        /**
         * Copied from music_id of the tapped row.
         */
        public final String musicId;
        public final int musicLevel;
        public final int difficulty;

        SongSelectEvent(String musicId, int musicLevel, int difficulty) {
            this.musicId = musicId;
            this.musicLevel = musicLevel;
            this.difficulty = difficulty;
        }
    }
}
