/*
 * Animates a View's height between zero and its natural measured height by replacing its
 * LinearLayout.LayoutParams on every frame, so the view must sit in a LinearLayout. expand
 * remeasures before each run, while collapse animates down from the height cached by the last
 * measure. The listener hears when each animation starts and ends. It is told at once, with no
 * animation, when the view is already fully open or closed. isExpanded reads the laid-out height,
 * so it reflects the view at the moment of the call, not an animation that is still running.
 */
package jp.obririx.eam.link.views.widgets;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

/**
 * 指定した View の高さをアニメーションしながら折りたたみ・展開できるヘルパークラス。
 */
public class CollapsibleView {

    public interface Listener {

        /**
         * アニメーションが終了して View が消えたタイミングで呼び出されます。
         *
         * @param target アニメーションする対象の View を考慮して自身をインスタンスをコールバックの引数として渡します。
         */
        void onCollapsed(CollapsibleView target);

        /**
         * アニメーションが終了して View が現れたタイミングで呼び出されます。
         *
         * @param target アニメーションする対象の View を考慮して自身をインスタンスをコールバックの引数として渡します。
         */
        void onExpanded(CollapsibleView target);

        void onCollapseStart(CollapsibleView target);

        void onExpandStart(CollapsibleView target);
    }

    /**
     * Milliseconds for each expand or collapse run; setAnimationDuration affects only animations
     * started after it is called.
     */
    private long animationDuration = 1000;
    private Interpolator interpolator = new LinearInterpolator();
    private View view;
    /**
     * Natural height from the last measure call; collapse starts from this value.
     */
    private int height;
    private Listener listener;

    /**
     * パブリック コンストラクタ
     *
     * @param targetView アニメーションさせる View を指定します。
     * @param listener アニメーション完了時などのコールバックを受け取るリスナーオブジェクトを指定します。
     */
    public CollapsibleView(View targetView, Listener listener) {
        view = targetView;
        // This value is replaced straight away by the measure call below.
        height = targetView.getHeight();
        this.listener = listener;
        measure();
    }

    public void measure() {
        // Both specs are UNSPECIFIED, so the measured height is what the view wants with no width
        // or height limit, rather than its height at the parent's width.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
        this.height = view.getMeasuredHeight();
    }

    /**
     * サイズを元に戻します。
     */
    public void applyMeasuredHeight() {
        measure();
        // Fixes the view at its natural height with full parent width, without any animation.
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    public void expand() {
        measure();
        // When the view is already at or above its natural height, expanded is reported without
        // animating.
        if (view.getHeight() >= this.height) {
            if (listener != null) {
                listener.onExpanded(asSelf());
            }
            return;
        }

        // Always animates from 0, even if the view was partly open.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, height);
        valueAnimator.setDuration(animationDuration);
        valueAnimator.setInterpolator(interpolator);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) animation.getAnimatedValue();
                view.setLayoutParams(
                        new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                animatedValue));
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                if (listener != null) {
                    listener.onExpandStart(asSelf());
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (listener != null) {
                    listener.onExpanded(asSelf());
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        valueAnimator.start();
    }

    public boolean isExpanded() {
        // Any positive laid-out height counts as expanded, including a view that is only partly
        // open.
        return view.getHeight() > 0;
    }

    public void setAnimationDuration(long animationDuration) {
        this.animationDuration = animationDuration;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void collapse() {
        // A view with no height is reported collapsed right away; this path passes this directly,
        // which is the same object asSelf returns.
        if (view.getHeight() <= 0) {
            if (listener != null) {
                listener.onCollapsed(this);
            }
            return;
        }
        // Starts from the cached height, not the current one, so a view resized since the last
        // measure jumps to that height first.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(height, 0);
        valueAnimator.setDuration(animationDuration);
        valueAnimator.setInterpolator(interpolator);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) animation.getAnimatedValue();
                view.setLayoutParams(
                        new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                animatedValue));

                if (animatedValue == 0 && listener != null) {
                    listener.onCollapsed(asSelf());
                }
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                if (listener != null) {
                    listener.onCollapseStart(asSelf());
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (listener != null) {
                    listener.onCollapsed(asSelf());
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        valueAnimator.start();
    }

    /**
     * Returns this from inside the anonymous listeners, where this would refer to the listener.
     */
    private CollapsibleView asSelf() {
        return this;
    }

}
