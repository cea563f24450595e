/*
 * Holds the aggregate layout's views as public final fields: texts for average score, jubility,
 * clear type, rating and play count ranking, plus a main layout and an empty layout. The
 * constructor forwards its first three arguments to ViewDataBinding and assigns each view to its
 * field once.
 */
package jp.obririx.eam.link.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class JubeatAggregateBindingBase extends ViewDataBinding {
    /**
     * The order here must match the subclass call, which passes slots 4, 6, 2, 7, 1, 3 and 5 in
     * that order.
     */
    protected JubeatAggregateBindingBase(final Object o, final View view, final int n, final TextView averageScoreText, final TextView jubilityText, final TextView clearTypeText, final LinearLayout emptyLayout, final LinearLayout mainLayout, final TextView ratingText, final TextView playCountRankingText) {
        super(o, view, n);
        this.averageScoreText = averageScoreText;
        this.jubilityText = jubilityText;
        this.clearTypeText = clearTypeText;
        this.emptyLayout = emptyLayout;
        this.mainLayout = mainLayout;
        this.ratingText = ratingText;
        this.playCountRankingText = playCountRankingText;
    }

    public final TextView averageScoreText;
    public final TextView jubilityText;
    public final TextView clearTypeText;
    public final LinearLayout emptyLayout;
    public final LinearLayout mainLayout;
    public final TextView ratingText;
    public final TextView playCountRankingText;
}
