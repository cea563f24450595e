/*
 * Shows a full-screen pop-up with one frame animation chosen at random from five, and closes when
 * tapped anywhere. The constructor creates the animator and starts it. showAtCenter starts it
 * again, and dismiss stops it, so one instance can be shown and dismissed in turn.
 */
package jp.obririx.eam.link.views.originals;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.util.Random;

import jp.obririx.eam.link.binding.PopupWindowProgressBinding;
import jp.obririx.eam.link.views.widgets.FrameAnimations;

/***
 * ポップアップ動画
 * */
public class RandomPopupWindow extends PopupWindow {
    /**
     * Stays null when the constructor returned early for a null context; showAtCenter and dismiss
     * check for that case.
     */
    private FrameAnimations.FrameAnimator contentWidget;

    public RandomPopupWindow(Context context) {
        this(context, true, true);
    }

    public RandomPopupWindow(Context context, boolean isOutSidePopup, boolean isFocus) {
        super();

        if (context == null) {
            return;
        }
        PopupWindowProgressBinding binding = PopupWindowProgressBinding.inflate(LayoutInflater.from(context));
        // nextInt(100) gives 0 to 99, and modulo 5 maps that to 0 to 4; for example, 57 gives 2,
        // the fly animation. Each of the five cases comes from exactly 20 of the 100 values.
        int rand = new Random().nextInt(100) % 5;
        switch (rand) {
            case 0:
                contentWidget = FrameAnimations.getInstance().createAirplaneAnimator(binding.progressImage);
                contentWidget.start();
                break;
            case 1:
                contentWidget = FrameAnimations.getInstance().createBoxAnimator(binding.progressImage);
                contentWidget.start();
                break;
            case 2:
                contentWidget = FrameAnimations.getInstance().createFlyAnimator(binding.progressImage);
                contentWidget.start();
                break;
            case 3:
                contentWidget = FrameAnimations.getInstance().createReceiveAnimator(binding.progressImage);
                contentWidget.start();
                break;
            case 4:
            default:
                contentWidget = FrameAnimations.getInstance().createWalkAnimator(binding.progressImage);
                contentWidget.start();
                break;
        }
        binding.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the overridden dismiss below, so a tap also stops the animation.
                dismiss();
            }
        });

        setContentView(binding.getRoot());
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(isOutSidePopup);
        setFocusable(isFocus);
    }

    public void showAtCenter(View parentView) {
        if (parentView == null) {
            return;
        }
        showAtLocation(parentView, Gravity.CENTER, 0, 0);
        // A popup shown again after dismiss runs its animation again.
        if (contentWidget != null) {
            contentWidget.start();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Stops the frame loop, which would otherwise keep ticking for the hidden popup.
        if (contentWidget != null) {
            contentWidget.stop();
        }
    }
}
