/*
 * Wraps a given content view in a full-width pop-up frame that has a cancel button and a menu
 * button, and both buttons close it. The frame is inflated from a data-bound layout. The content
 * is added into its content area, and the frame root becomes the pop-up's content.
 */
package jp.obririx.eam.link.views.originals;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import jp.obririx.eam.link.binding.PopupWindowMenuBinding;

/***
 * ポップアップ
 * */
public class MenuPopupWindow extends PopupWindow {
    public MenuPopupWindow(Context context, MenuPopupView contentView) {
        this(context, contentView, true, true);
    }

    public MenuPopupWindow(Context context, View contentView, boolean isOutSidePopup, boolean isFocus) {
        super();

        // With a null context the constructor returns early, leaving no content, size, touch or
        // focus settings.
        if (context == null) {
            return;
        }
        PopupWindowMenuBinding binding = PopupWindowMenuBinding.inflate(LayoutInflater.from(context));
        binding.contentLayout.addView(contentView);
        binding.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup();
            }
        });
        binding.menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup();
            }
        });

        setContentView(binding.getRoot());
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        // Only the LOLLIPOP and LOLLIPOP_MR1 API levels wrap the content height; every other level
        // fills the parent.
        if (isLollipop()) {
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        }
        setOutsideTouchable(isOutSidePopup);
        setFocusable(isFocus);
    }

    public void showOnView(View parentView) {
        if (parentView == null) {
            return;
        }
        // Places the pop-up at offset 0,0 with no gravity in the window of parentView; a null
        // parent is ignored.
        showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);
    }

    private void dismissPopup() {
        // Calls PopupWindow.dismiss directly, so a subclass override of dismiss does not run when
        // either button is tapped.
        super.dismiss();
    }

    private boolean isLollipop() {
        return (android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP
                || android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1);
    }
}
