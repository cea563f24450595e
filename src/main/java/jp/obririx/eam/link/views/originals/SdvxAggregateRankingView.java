/*
 * Fills one ranking row from a music entity. The constructor inflates the row layout into this
 * view and caches its child views once. bind then writes the title, artist, level and difficulty
 * text, colours the difficulty with the entity's colour string, shades the rank cell for places 1
 * to 3, and picks which play count to show.
 */
package jp.obririx.eam.link.views.originals;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.entities.SdvxMusicEntity;
import jp.obririx.eam.link.util.AppUtils;
import jp.obririx.eam.link.util.TextHelper;
import androidx.core.content.ContextCompat;

public class SdvxAggregateRankingView extends LinearLayout {

    /**
     * Looked up once in initViews; bind reuses them so it does no view searches on each call.
     */
    private TextView titleView, artistView, levelView, difficultyView, rankView, playCountView;
    private View clickableView;
    private View dummyView;

    public SdvxAggregateRankingView(Context context) {
        this(context, null);
    }

    public SdvxAggregateRankingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SdvxAggregateRankingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context){
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // With a non-null root and no attach flag, inflate attaches the layout to this view, so
        // the findViewById calls below search the new children.
        layoutInflater.inflate(R.layout.item_sdvx_aggregate_ranking, this);
        dummyView = findViewById(R.id.item_sdvx_aggregate_play_count_ranking_dummy_view);
        titleView = (TextView) findViewById(R.id.item_sdvx_aggregate_play_count_ranking_title);
        artistView = (TextView) findViewById(R.id.item_sdvx_aggregate_play_count_ranking_artist);
        levelView = (TextView) findViewById(R.id.item_sdvx_aggregate_play_count_ranking_level);
        difficultyView = (TextView) findViewById(R.id.item_sdvx_aggregate_play_count_ranking_difficulty);
        rankView = (TextView) findViewById(R.id.item_sdvx_aggregate_play_count_ranking_rank);
        playCountView = (TextView) findViewById(R.id.item_sdvx_aggregate_play_count_ranking_text_number);
        clickableView = findViewById(R.id.item_sdvx_aggregate_play_count_ranking_clickable_view);
    }

    public void bind(SdvxMusicEntity entity, boolean doHideXXRank){
        // Hidden on every bind, so any row that has been bound shows the real content instead of
        // the placeholder.
        dummyView.setVisibility(GONE);

        titleView.setText(entity.music_name);
        artistView.setText(entity.artist_name);
        int color;
        // The catch covers every exception from parsing, so a malformed colour string does not
        // stop the bind; it falls back to blue_pale and prints the stack trace.
        try {
            color = Color.parseColor(entity.difficulty_list_color);
        } catch (Exception e) {
            e.printStackTrace();
            color = AppUtils.getColor(getContext(), R.color.blue_pale);
        }
        levelView.setText(TextHelper.intToString(entity.music_level));
        difficultyView.setText(entity.difficulty_text);
        difficultyView.setTextColor(color);

        // ランクの色を指定する
        int rank = entity.play_count_rank;
        rankView.setText(TextHelper.intToString(rank));

        // Only ranks 1, 2 and 3 get place colours. Any other value, including 0 or a negative
        // number, falls to the default white background; for example, rank 4 shows white.
        switch(rank) {
            case 1: {
                rankView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.score_place_1st));
                break;
            }
            case 2: {
                rankView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.score_place_2nd));
                break;
            }
            case 3: {
                rankView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.score_place_3rd));
                break;
            }
            default: {
                rankView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
                break;
            }
        }
        // When doHideXXRank is true the row shows all_number_of_plays; otherwise it shows
        // number_of_plays.
        playCountView.setText(TextHelper.intToString(doHideXXRank ? entity.all_number_of_plays : entity.number_of_plays));
        // INVISIBLE hides the overlay while keeping its space, and bind sets this on every call.
        clickableView.setVisibility(INVISIBLE);
    }
}
