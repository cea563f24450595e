package jp.obririx.eam.link.views.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that forwards each scroll change to one optional listener. Setting a listener
 * replaces any earlier one.
 */
public class ObservableScrollView extends ScrollView {

	public interface ObservableScrollListener {
		/**
		 * Callback method to be invoked when the scroll position of the view changes.
		 *
		 * @param scrollView the view being scrolled.
		 * @param l          current horizontal scroll origin.
		 * @param t          current vertical scroll origin.
		 * @param oldl       previous horizontal scroll origin.
		 * @param oldt       previous vertical scroll origin.
		 */
		void onScrollChanged2(ObservableScrollView scrollView, int l, int t, int oldl, int oldt);
	}

	private ObservableScrollListener listener = null;

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Super runs first, then the listener gets this view with the new and previous origins. A
		// null listener turns this off.
		super.onScrollChanged(l, t, oldl, oldt);

		if (listener == null) {
			return;
		}
		listener.onScrollChanged2(this, l, t, oldl, oldt);
	}

	public void setObservableScrollViewListener(ObservableScrollListener listener) {
		this.listener = listener;
	}
}
