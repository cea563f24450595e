/*
 * Checks that TextHelper.htmlToSpannable turns an HTML anchor into one URLSpan that keeps the
 * href, spans only the anchor's text and, when it styles a TextPaint, leaves underlining off.
 */
package jp.obririx.eam.link.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.URLSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TextHelperTest {
    @Test
    public void htmlLinksKeepTheirUrlAndLoseTheUnderline() {
        Spannable text = TextHelper.htmlToSpannable("see <a href=\"jp.573.eam://post/1\">this</a>");
        URLSpan[] spans = text.getSpans(0, text.length(), URLSpan.class);
        assertEquals(1, spans.length);
        assertEquals("jp.573.eam://post/1", spans[0].getURL());
        assertEquals("this", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
        TextPaint paint = new TextPaint();
        // updateDrawState is where a URLSpan styles its text, so the paint afterwards shows
        // whether an underline would be drawn.
        spans[0].updateDrawState(paint);
        assertFalse(paint.isUnderlineText());
    }
}
