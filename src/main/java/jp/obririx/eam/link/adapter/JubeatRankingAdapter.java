/*
 * Lists songs ranked by play count, each row showing title, artist, a level split into whole and
 * fractional parts, a colored difficulty label, the rank and the total play count. The level and
 * difficulty labels come from lookup lists matched by number, not from the song itself. Rows can
 * post a MusicSelectedEvent on the default EventBus when tapped, and showSelectButton decides this
 * once for the whole adapter. setData swaps all three lists at once and redraws every row.
 */
package jp.obririx.eam.link.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.entities.JubeatIndexEntity;
import jp.obririx.eam.link.entities.JubeatMusicEntity;
import jp.obririx.eam.link.util.AppUtils;
import jp.obririx.eam.link.util.TextHelper;
import androidx.core.content.ContextCompat;

public class JubeatRankingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Posted when a row is tapped; it carries the song id with the level and difficulty numbers
     * used for that row's labels.
     */
    public static class MusicSelectedEvent {
        public final String musicId;
        public final int musicLevel;
        public final int difficulty;

        MusicSelectedEvent(String musicId, int musicLevel, int difficulty) {
            this.musicId = musicId;
            this.musicLevel = musicLevel;
            this.difficulty = difficulty;
        }
    }

    private class RankingViewHolder extends RecyclerView.ViewHolder {

        final View rootView;
        final View dummyView;
        final TextView title;
        final TextView artist;
        final TextView levelLarge;
        final TextView levelSmall;
        final TextView difficultyText;
        final TextView rankText;
        final TextView playCountText;
        final View clickableView;

        RankingViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            this.dummyView =
                    this.rootView.findViewById(R.id.item_jubeat_aggregate_play_count_ranking_dummy_view);
            this.title =
                    (TextView) this.rootView.findViewById(R.id.item_jubeat_aggregate_play_count_ranking_title);
            this.artist =
                    (TextView) this.rootView.findViewById(R.id.item_jubeat_aggregate_play_count_ranking_artist);
            this.levelLarge = (TextView) this.rootView
                    .findViewById(R.id.item_jubeat_aggregate_play_count_ranking_level_large);
            this.levelSmall = (TextView) this.rootView
                    .findViewById(R.id.item_jubeat_aggregate_play_count_ranking_level_small);
            this.difficultyText = (TextView) this.rootView
                    .findViewById(R.id.item_jubeat_aggregate_play_count_ranking_difficulty);
            this.rankText =
                    (TextView) this.rootView.findViewById(R.id.item_jubeat_aggregate_play_count_ranking_rank);
            this.playCountText = (TextView) this.rootView
                    .findViewById(R.id.item_jubeat_aggregate_play_count_ranking_text_number);
            this.clickableView = this.rootView
                    .findViewById(R.id.item_jubeat_aggregate_play_count_ranking_clickable_view);
        }

    }

    private Context context;
    private List<JubeatIndexEntity.JubeatRefineMusicLevelEntity> levels;
    private List<JubeatIndexEntity.JubeatRefineDifficultyEntity> difficulties;
    private List<JubeatMusicEntity> musics;
    private boolean showSelectButton;

    public JubeatRankingAdapter(Context context, List<JubeatMusicEntity> musics,
                                List<JubeatIndexEntity.JubeatRefineMusicLevelEntity> levels,
                                List<JubeatIndexEntity.JubeatRefineDifficultyEntity> difficulties) {
        // Defaults to tappable rows.
        this(context, musics, levels, difficulties, true);
    }

    public JubeatRankingAdapter(Context context, List<JubeatMusicEntity> musics,
                                List<JubeatIndexEntity.JubeatRefineMusicLevelEntity> levels,
                                List<JubeatIndexEntity.JubeatRefineDifficultyEntity> difficulties, boolean showSelectButton) {
        this.context = context;
        this.musics = musics;
        this.levels = levels;
        this.difficulties = difficulties;
        this.showSelectButton = showSelectButton;
    }

    /**
     * Sets every view on each bind, so nothing from a recycled row's previous song survives; level
     * and difficulty are resolved first through the lookup lists.
     */
    private void bindMusic(RankingViewHolder holder, final JubeatMusicEntity music,
                           int position) {
        // dummy view is shown above the first row only
        if (position == 0) {
            holder.dummyView.setVisibility(View.VISIBLE);
        } else {
            holder.dummyView.setVisibility(View.GONE);
        }

        bindMusicLevel(holder, music.music_level);
        bindDifficulty(holder, music.difficulty);

        holder.title.setText(music.music_name);
        holder.artist.setText(music.artist_name);

        int rank = music.play_count_rank;
        holder.rankText.setText(TextHelper.intToString(rank));
        // Ranks 1 to 3 get place colors, and any other rank, including 0 or negative, gets white.
        // The default branch matters because a recycled holder could still carry a podium color.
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

        holder.playCountText.setText(TextHelper.intToString(music.total_play_cnt));

        // showSelectButton never changes after construction, so every row takes the same branch.
        // When true, the root view posts the event; when false, the clickable overlay is hidden
        // and no listener is set.
        if (showSelectButton) {
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault()
                            .post(new MusicSelectedEvent(music.music_id, music.music_level, music.difficulty));
                }
            });
        } else {
            holder.clickableView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Takes the text and list color of the first non-null entry whose difficulty number matches;
     * with no match the label is empty and white.
     */
    private void bindDifficulty(RankingViewHolder holder, int difficulty) {
        String text = "";
        int color = AppUtils.getColor(context, R.color.white);
        for (JubeatIndexEntity.JubeatRefineDifficultyEntity entity : difficulties) {
            if (entity != null && entity.difficulty == difficulty) {
                text = entity.difficulty_text;
                // If Color.parseColor throws on the color string, the error is logged and the
                // white default is kept, while the matched text is still shown.
                try {
                    color = Color.parseColor(entity.difficulty_list_color);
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
     * Looks up the level text for this number and splits it on the dot, for example "12.5" puts
     * "12" in the large view and ".5" in the small one.
     */
    private void bindMusicLevel(RankingViewHolder holder, int level) {
        String levelText = "";
        for (JubeatIndexEntity.JubeatRefineMusicLevelEntity entity : levels) {
            if (entity != null && entity.music_level == level) {
                levelText = entity.music_level_text;
                break;
            }
        }

        String[] numbers = levelText.split("\\.");
        // Any other shape falls back to the plain number. No match gives "", which splits to one
        // part; "12" gives one part; "12." also gives one, because split drops trailing empty
        // strings; "1.2.3" gives three.
        if (numbers.length == 2) {
            holder.levelLarge.setText(numbers[0]);
            holder.levelSmall.setVisibility(View.VISIBLE);
            holder.levelSmall.setText("." + numbers[1]);
        } else {
            // The small view is hidden and cleared so a recycled row shows no stale fraction.
            holder.levelLarge.setText(TextHelper.intToString(level));
            holder.levelSmall.setVisibility(View.GONE);
            holder.levelSmall.setText("");
        }
    }

    @Override
    public int getItemCount() {
        // A null song list means no rows.
        if (musics == null) return 0;
        return musics.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        JubeatMusicEntity entity = musics.get(position);
        bindMusic((RankingViewHolder) holder, entity, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_jubeat_aggregate_ranking, parent, false);
        return new RankingViewHolder(view);
    }

    /**
     * The three lists are replaced together because each row's labels depend on all of them; the
     * select-button flag is kept.
     */
    public void setData(List<JubeatMusicEntity> musics,
                        List<JubeatIndexEntity.JubeatRefineMusicLevelEntity> levels,
                        List<JubeatIndexEntity.JubeatRefineDifficultyEntity> difficulties) {
        this.musics = musics;
        this.levels = levels;
        this.difficulties = difficulties;
        notifyDataSetChanged();
    }

}
