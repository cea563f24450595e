/*
 * Fills one row of a play-count ranking list from a music entry. The constructors inflate the row
 * layout into this view and cache its child views. bind then copies the entry's name, artist, rank
 * and total play count into those views. Level and difficulty labels are found by matching the
 * entry's numeric values against the lookup lists passed in, with fallbacks when no element
 * matches. After bind the click overlay is hidden, so the row takes no clicks.
 */
package jp.obririx.eam.link.views.originals;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.entities.JubeatIndexEntity.JubeatRefineDifficultyEntity;
import jp.obririx.eam.link.entities.JubeatIndexEntity.JubeatRefineMusicLevelEntity;
import jp.obririx.eam.link.entities.JubeatMusicEntity;
import jp.obririx.eam.link.util.AppUtils;
import jp.obririx.eam.link.util.TextHelper;
import androidx.core.content.ContextCompat;

public class AggregateRankingView extends LinearLayout {
    private View dummyView; // ダミービュー
    private TextView titleText; // 曲名
    private TextView artistText; // アーティスト名
    private TextView levelLargeText; //レベル
    private TextView levelSmallText; //レベル（小数点）
    private TextView difficultyText; //難易度
    private TextView rankText;  //ランキング
    private TextView playCountText; //プレイ数
    private View clickableView; // クリック用ビュー

    public AggregateRankingView(Context context) {
        this(context, null);
    }

    public AggregateRankingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors lead here, so every instance, built from code or from XML, has its child
     * references set before bind is called.
     */
    public AggregateRankingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /***
     * 各種参照を初期化
     * */
    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this view as the parent attaches the inflated children under this LinearLayout,
        // which is why the findViewById calls below can find them.
        inflater.inflate(R.layout.item_jubeat_aggregate_ranking, this);
        dummyView = findViewById(R.id.item_jubeat_aggregate_play_count_ranking_dummy_view);
        titleText = (TextView) findViewById(R.id.item_jubeat_aggregate_play_count_ranking_title);   //Label
        artistText = (TextView) findViewById(R.id.item_jubeat_aggregate_play_count_ranking_artist); //Label
        levelLargeText = (TextView) findViewById(R.id.item_jubeat_aggregate_play_count_ranking_level_large); //Label
        levelSmallText = (TextView) findViewById(R.id.item_jubeat_aggregate_play_count_ranking_level_small); //Label
        difficultyText = (TextView) findViewById(R.id.item_jubeat_aggregate_play_count_ranking_difficulty); //Label
        rankText = (TextView) findViewById(R.id.item_jubeat_aggregate_play_count_ranking_rank);  //Label
        playCountText = (TextView) findViewById(R.id.item_jubeat_aggregate_play_count_ranking_text_number); //Label
        clickableView = findViewById(R.id.item_jubeat_aggregate_play_count_ranking_clickable_view); //クリック用View
    }

    /***
     * 1：難易度リストから参照
     * 2：難易度のテキスト、カラーを設定
     * セット
     * */
    private void setDifficulty(List<JubeatRefineDifficultyEntity> difficultyLevels, int difficulty) {
        // When no element matches, the defaults are empty text in white. The loop skips null
        // elements and stops at the first element with an equal difficulty, so with duplicates the
        // earliest one wins.
        int difficulty_color = AppUtils.getColor(getContext(), R.color.white);
        String difficulty_text = "";
        for (JubeatRefineDifficultyEntity difficultyEntity : difficultyLevels) {
            if (difficultyEntity != null) {
                if (difficultyEntity.difficulty == difficulty) {
                    difficulty_text = difficultyEntity.difficulty_text;
                    try {
                        // If the stored color string cannot be parsed, the exception is logged and
                        // white stays, while the matched text is still shown.
                        difficulty_color = Color.parseColor(difficultyEntity.difficulty_list_color);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
        difficultyText.setText(difficulty_text);
        difficultyText.setTextColor(difficulty_color);
    }

    /***
     * 1：レベルリストから参照
     * 2：小数点があるかチェック
     * 3：小数点によって整数部分と小数部分を分ける
     * それぞれセット
     * */
    private void setMusicLevel(List<JubeatRefineMusicLevelEntity> musicLevels, int musicLevel) {
        // An empty string means no level matched; split then gives a single part, so the numeric
        // fallback below is used.
        String musicLevelText = "";
        for (JubeatRefineMusicLevelEntity levelsEntity : musicLevels) {
            if (levelsEntity != null) {
                if (levelsEntity.music_level == musicLevel) {
                    musicLevelText = levelsEntity.music_level_text;
                    break;
                }
            }
        }
        // Splits on a literal dot: the text "12.5" gives ["12","5"] and is shown as "12" plus
        // ".5". Text with no dot, an empty string, or text with two dots (three parts) takes the
        // else branch, which prints the integer level itself.
        String[] levels = musicLevelText.split("\\.");
        if (levels.length == 2) {
            levelLargeText.setText(levels[0]);
            levelSmallText.setVisibility(View.VISIBLE);
            levelSmallText.setText("." + levels[1]);
        } else {
            levelLargeText.setText(TextHelper.intToString(musicLevel));
            // GONE frees the fraction's space for the integer part, and clearing the text removes
            // any fraction left by an earlier bind.
            levelSmallText.setVisibility(View.GONE);
            levelSmallText.setText("");
        }
    }

    /***
     * 1：曲名
     * 2：アーティスト名
     * 3：プレイ数によるランキング
     * 4：合計再生数
     * それぞれがセット
     * */
    public void bind(List<JubeatRefineMusicLevelEntity> musicLevels, List<JubeatRefineDifficultyEntity> difficultyLevels, JubeatMusicEntity musicEntry) {
        final Context context = getContext();
        dummyView.setVisibility(GONE);
        setMusicLevel(musicLevels, musicEntry.music_level); // レベルセット
        setDifficulty(difficultyLevels, musicEntry.difficulty); // 難易度セット
        titleText.setText(musicEntry.music_name);   //曲名セット
        artistText.setText(musicEntry.artist_name); //アーティスト名セット

        int rank = musicEntry.play_count_rank;
        rankText.setText(TextHelper.intToString(rank)); //ランキングセット
        // Ranks 1, 2 and 3 each get their own background color. Any other value, including 0 or a
        // negative rank, gets white. Every branch sets a color, so a row bound earlier to a top
        // rank does not keep its highlight.
        switch (rank) {
            case 1:
                rankText.setBackgroundColor(ContextCompat.getColor(context, R.color.score_place_1st));
                break;
            case 2:
                rankText.setBackgroundColor(ContextCompat.getColor(context, R.color.score_place_2nd));
                break;
            case 3:
                rankText.setBackgroundColor(ContextCompat.getColor(context, R.color.score_place_3rd));
                break;
            default:
                rankText.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                break;
        }

        playCountText.setText(TextHelper.intToString(musicEntry.total_play_cnt));   //プレイ数セット
        // INVISIBLE keeps the overlay's space in the layout while it is not drawn and receives no
        // touches.
        clickableView.setVisibility(INVISIBLE); //クリックはさせない
    }
}
