/*
 * WebView that passes every touch event to an optional listener before normal WebView handling.
 * The listener sees each event but cannot consume it, because the superclass result is always
 * returned.
 */
package jp.obririx.eam.link.views.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * Offer an onTouch-callback.
 */
public class CustomWebView extends WebView {

	public interface OnWebTouchListener {
		void onWebTouch(MotionEvent event);
	}

	private OnWebTouchListener touchListener;

	public CustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (touchListener != null) {
			touchListener.onWebTouch(ev);
		}
		return super.onTouchEvent(ev);
	}

	public void setOnWebTouchEventListener(OnWebTouchListener listener) {
		touchListener = listener;
	}
}
