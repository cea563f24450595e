/*
 * Gives the score detail screen public, non-null references to twenty-seven views, assigned once
 * by the protected constructor. The constructor takes its views in one fixed positional order,
 * passes the component, root and field count to ViewDataBinding, and then copies views into the
 * matching fields. Nothing here writes text or images; callers fill the fields after a subclass
 * has located the views.
 */
package jp.obririx.eam.link.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Base binding for one chart's score detail: the music, its level and difficulty, the current
 * and the old best with their counts, and a layout shown when there is no data.
 */
public abstract class ScoreDetailBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.TextView artistNameText;
    @NonNull
    public final android.widget.TextView clearCountText;
    @NonNull
    public final android.widget.TextView copyrightLink;
    @NonNull
    public final android.widget.TextView difficultyText;
    @NonNull
    public final android.widget.TextView effectArtistText;
    /**
     * noDataText and difficultyColorView are both LinearLayouts despite their names, so only View
     * and ViewGroup methods such as setVisibility or setBackgroundColor apply to them.
     */
    @NonNull
    public final android.widget.LinearLayout noDataText;
    @NonNull
    public final android.widget.TextView scoreGradeText;
    @NonNull
    public final android.widget.TextView illustratorText;
    /**
     * jacketImage is the only ImageView; every other field is a TextView or a LinearLayout.
     */
    @NonNull
    public final android.widget.ImageView jacketImage;
    @NonNull
    public final android.widget.TextView lastPlayDatetimeText;
    @NonNull
    public final android.widget.LinearLayout difficultyColorView;
    @NonNull
    public final android.widget.TextView musicLevelText;
    @NonNull
    public final android.widget.LinearLayout scoreDetailLayout;
    @NonNull
    public final android.widget.TextView musicNameText;
    /**
     * Each old field has a current counterpart without the prefix, such as oldClearCountText and
     * clearCountText; the two sets are separate views and must be filled separately.
     */
    @NonNull
    public final android.widget.TextView oldClearCountText;
    @NonNull
    public final android.widget.TextView oldScoreGradeText;
    @NonNull
    public final android.widget.TextView oldPerfectCountText;
    @NonNull
    public final android.widget.TextView oldNumberOfPlaysText;
    @NonNull
    public final android.widget.TextView oldHiScoreText;
    /**
     * currentHiScoreText is a third high-score view beside hiScoreText and oldHiScoreText, so code
     * that updates the best score has to choose among all three by field.
     */
    @NonNull
    public final android.widget.TextView currentHiScoreText;
    @NonNull
    public final android.widget.TextView oldUltimateChainCountText;
    @NonNull
    public final android.widget.TextView perfectCountText;
    @NonNull
    public final android.widget.TextView numberOfPlaysText;
    @NonNull
    public final android.widget.TextView scoreText;
    @NonNull
    public final android.widget.TextView hiScoreText;
    @NonNull
    public final android.widget.TextView ultimateChainCountText;
    @NonNull
    public final android.widget.TextView volforceText;

    /**
     * The arguments are positional and not alphabetical. Long runs of TextViews, such as
     * oldScoreGradeText through oldUltimateChainCountText, mean two swapped arguments still
     * compile and only show up as values in the wrong place. Any reordering here must be mirrored
     * in every subclass call.
     */
    protected ScoreDetailBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView artistNameText
        , android.widget.TextView clearCountText
        , android.widget.TextView copyrightLink
        , android.widget.TextView difficultyText
        , android.widget.LinearLayout effectedAndIllustratedLayout
        , android.widget.TextView effectArtistText
        , android.widget.LinearLayout noDataText
        , android.widget.TextView scoreGradeText
        , android.widget.TextView illustratorText
        , android.widget.ImageView jacketImage
        , android.widget.TextView lastPlayDatetimeText
        , android.widget.LinearLayout difficultyColorView
        , android.widget.TextView musicLevelText
        , android.widget.LinearLayout scoreDetailLayout
        , android.widget.TextView musicNameText
        , android.widget.TextView oldClearCountText
        , android.widget.TextView oldDataText
        , android.widget.TextView oldScoreGradeText
        , android.widget.TextView oldPerfectCountText
        , android.widget.TextView oldNumberOfPlaysText
        , android.widget.TextView oldHiScoreText
        , android.widget.TextView currentHiScoreText
        , android.widget.TextView oldUltimateChainCountText
        , android.widget.TextView perfectCountText
        , android.widget.TextView numberOfPlaysText
        , android.widget.FrameLayout scoreLayout
        , android.widget.TextView scoreText
        , android.widget.TextView hiScoreText
        , android.widget.TextView ultimateChainCountText
        , android.widget.LinearLayout volforceArea
        , android.widget.TextView volforceText
        , android.widget.FrameLayout volforceTextLayout
    ) {
        // The field count goes to ViewDataBinding, which sizes its table of observed fields from
        // it; Java requires this call before any field is assigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.artistNameText = artistNameText;
        this.clearCountText = clearCountText;
        this.copyrightLink = copyrightLink;
        this.difficultyText = difficultyText;
        this.effectArtistText = effectArtistText;
        this.noDataText = noDataText;
        this.scoreGradeText = scoreGradeText;
        this.illustratorText = illustratorText;
        this.jacketImage = jacketImage;
        this.lastPlayDatetimeText = lastPlayDatetimeText;
        this.difficultyColorView = difficultyColorView;
        this.musicLevelText = musicLevelText;
        this.scoreDetailLayout = scoreDetailLayout;
        this.musicNameText = musicNameText;
        this.oldClearCountText = oldClearCountText;
        this.oldScoreGradeText = oldScoreGradeText;
        this.oldPerfectCountText = oldPerfectCountText;
        this.oldNumberOfPlaysText = oldNumberOfPlaysText;
        this.oldHiScoreText = oldHiScoreText;
        this.currentHiScoreText = currentHiScoreText;
        this.oldUltimateChainCountText = oldUltimateChainCountText;
        this.perfectCountText = perfectCountText;
        this.numberOfPlaysText = numberOfPlaysText;
        this.scoreText = scoreText;
        this.hiScoreText = hiScoreText;
        this.ultimateChainCountText = ultimateChainCountText;
        this.volforceText = volforceText;
    }
}
