/*
 * A link-handling movement method for TextViews that highlights a ClickableSpan while it is
 * pressed and activates it on release. A press on a link selects its text and lays a translucent
 * background over it. A release on a link swaps that for a transparent background, then either
 * hands a URLSpan's address to the listener as a Uri or lets the span run its own onClick. A
 * release off a link, or a cancel, clears the highlight of the spans last pressed. One shared
 * instance holds the highlight span, the pressed spans and the listener, so all three are common
 * to every TextView that uses it.
 */
package jp.obririx.eam.link.views.widgets;

import android.net.Uri;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class LinkTouchMovement extends LinkMovementMethod {

    /**
     * Created lazily by getInstance.
     */
    private static LinkTouchMovement instance;

    /**
     * The single background span currently placed; each highlight call removes it and places a new
     * one.
     */
    private BackgroundColorSpan highlightSpan = null;
    /**
     * Spans from the last press, kept so a release off the link or a cancel can clear their
     * highlight.
     */
    private ClickableSpan[] pressedSpans = null;
    private OnLinkClickListener linkListener = null;

    /**
     * インスタンス取得
     *
     * @return
     */
    public static LinkTouchMovement getInstance() {
        if (instance == null) {
            instance = new LinkTouchMovement();
        }
        return instance;
    }

    /**
     * クリック領域検出
     *
     * @param widget
     * @param buffer
     * @param eventX
     * @param eventY
     * @return
     */
    private ClickableSpan[] findClickableSpans(TextView widget, Spannable buffer, int eventX, int eventY) {
        int tempX = eventX;
        int tempY = eventY;
        // Touch coordinates become text layout coordinates by removing the padding and adding the
        // scroll offset.
        tempX -= widget.getTotalPaddingLeft();
        tempY -= widget.getTotalPaddingTop();
        tempX += widget.getScrollX();
        tempY += widget.getScrollY();

        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(tempY);
        int off = layout.getOffsetForHorizontal(line, tempX);
        // Taps past the end of a line's text get no span, since getOffsetForHorizontal would
        // otherwise map them to the last character of that line.
        if (tempX < layout.getLineMax(line)) {
            return buffer.getSpans(off, off, ClickableSpan.class);
        }
        return (new ClickableSpan[0]);
    }

    /**
     * クリック領域のハイライト
     *
     * @param spannable
     * @param spans
     * @param color
     */
    private void highlight(Spannable spannable, ClickableSpan[] spans, int color) {
        if ((spannable == null) || (spans == null)) return;
        if (highlightSpan == null) {
            highlightSpan = new BackgroundColorSpan(color);
        } else {
            spannable.removeSpan(highlightSpan);
            highlightSpan = new BackgroundColorSpan(color);
        }
        // Only the first span's range is highlighted.
        int start = spannable.getSpanStart(spans[0]);
        int end = spannable.getSpanEnd(spans[0]);
        // A span that is not attached to this text gives -1, so the highlight collapses to an
        // empty range at 0.
        if (start == -1 || end == -1) {
            start = 0;
            end = 0;
        }
        spannable.setSpan(highlightSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        pressedSpans = spans;
    }

    /**
     * リンクタップのディスパッチ
     *
     * @param action
     * @param widget
     * @param buffer
     * @param link
     */
    private void dispatchClick(int action, TextView widget, Spannable buffer, ClickableSpan[] link) {
        if (action == MotionEvent.ACTION_UP) {
            // Clearing places a transparent span instead of removing the highlight.
            highlight(buffer, link, 0x00000000);
            // URLSpans go to the listener only when one is set; without a listener, and for every
            // other span, the span's own onClick runs.
            if ((link[0] instanceof URLSpan) && (linkListener != null)) {
                URLSpan span = (URLSpan) link[0];
                Uri uri = Uri.parse(span.getURL());
                linkListener.onLinkClick(widget, uri);
            } else {
                link[0].onClick(widget);
            }
        } else if (action == MotionEvent.ACTION_DOWN) {
            Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
            highlight(buffer, link, 0x33000000);
        }
    }

    /**
     * リンクタップリスナーの設定
     *
     * @param listener
     */
    public void setOnLinkClickListener(OnLinkClickListener listener) {
        this.linkListener = listener;
    }

    /**
     * Does nothing, so gaining focus leaves the selection as it is.
     */
    @Override
    public void onTakeFocus(TextView widget, Spannable buffer, int dir) {
        // nop
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            ClickableSpan[] link = findClickableSpans(widget, buffer, (int) event.getX(), (int) event.getY());
            if (link.length != 0) {
                dispatchClick(action, widget, buffer, link);
                return true;
            } else {
                Selection.removeSelection(buffer);
                if (action == MotionEvent.ACTION_UP) {
                    highlight(buffer, pressedSpans, 0x00000000);
                    pressedSpans = null;
                }
            }
        }
        if (action == MotionEvent.ACTION_CANCEL) {
            highlight(buffer, pressedSpans, 0x00000000);
            pressedSpans = null;
        }
        // Other actions, such as moves, and taps outside links return false without reaching
        // LinkMovementMethod's own touch handling.
        return false;
    }

    public interface OnLinkClickListener {
        void onLinkClick(TextView view, Uri uri);
    }
}
