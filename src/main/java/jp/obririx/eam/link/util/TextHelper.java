/*
 * Static helpers for text and colour formatting in Android views: picking a readable text colour
 * for a background, working out grid column counts, converting kana between hiragana, full-width
 * and half-width katakana, formatting and parsing dates and numbers, styling HTML links, hashing,
 * and URL decoding. The methods share no mutable state. toHalfWidthKana picks which characters to
 * convert and relies on toHalfWidthChar, which looks each one up in KANA_TABLE. isDarkColor reuses
 * contrastingTextColor's threshold. Most parsers return a fallback instead of throwing: blue, 0,
 * an empty string or null.
 */
package jp.obririx.eam.link.util;

import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TextHelper {

    public static int contrastingTextColor(int backgroundColor) {
        // Weighted brightness of the RGB channels from 0 to 255; alpha is ignored. For example,
        // grey 0x808080 gives about 128, so black text is chosen, while 0x707070 gives about 112,
        // so white text is chosen.
        double contrastingValue = (backgroundColor >> 16 & 0xff) * 0.298912 + //red
                (backgroundColor >> 8 & 0xff) * 0.586611 +  //green
                (backgroundColor & 0xff) * 0.114478;     //blue

        return (contrastingValue < 120) ? 0xffffffff : 0xff000000;
    }

    /**
     * Callers must pass padding, margin and view width in the same unit as parentWidthPixels,
     * because no conversion is done here. For example, 1080, 16, 8 and 160 give (1080-32)/176 = 5
     * columns. A total view width of zero throws ArithmeticException.
     */
    public static int columnCount(int parentWidthPixels, float parentPaddingDp, float viewMarginDp,
                                  float viewWidthDp, int minColumnCount) {
        int contentSpaceWidth = parentWidthPixels - (int) (2 * parentPaddingDp);
        int viewSpaceWidth = (int) (viewWidthDp + viewMarginDp + viewMarginDp);
        int columnCount = contentSpaceWidth / viewSpaceWidth;
        // The minimum applies even when fewer columns would physically fit.
        return columnCount >= minColumnCount ? columnCount : minColumnCount;
    }

    // ひらがなをカタカナに変換する
    public static String hiraganaToKatakana(String text) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            int ch = text.charAt(i);
            // Hiragana code points U+3041 to U+3096 sit 0x60 below their katakana forms, so あ
            // (U+3042) becomes ア (U+30A2); every other character is copied unchanged.
            if (ch >= 0x3041 && ch <= 0x3096) {
                ch += 0x60;
                builder.append((char) ch);
            } else {
                builder.append((char) ch);
            }
        }
        return builder.toString();
    }

    public static String formatDate(long date, boolean isShortFormat) {
        SimpleDateFormat format;
        if (isShortFormat) {
            format = new SimpleDateFormat("yyyy'年'MM'月'dd'日'", Locale.JAPAN);
        } else {
            format = new SimpleDateFormat("yyyy'年'MM'月'dd'日 'HH'時'mm'分'", Locale.JAPAN);
        }
        // date is in epoch seconds, so it is scaled to milliseconds. Formatting uses the device's
        // default time zone.
        Long timestamp = date * 1000;
        Date quizDate = new Date(timestamp);
        return format.format(quizDate);
    }

    // 全角カタカナと一部の記号を半角カタカナにして返却
    public static String toHalfWidthKana(String text) {
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            // This range covers every katakana row of KANA_TABLE. Voiced kana expand to two
            // characters, so ガ becomes ｶﾞ.
            if (ch >= 'ァ' && ch <= 'ヶ') {
                builder.append(toHalfWidthChar(String.valueOf(ch)));
            } else if (ch == '、' ||
                    ch == '。' ||
                    ch == '「' ||
                    ch == '」' ||
                    ch == '・' ||
                    ch == 'ー') {
                builder.append(toHalfWidthChar(String.valueOf(ch)));
            } else {
                builder.append(ch);
            }
        }
        return builder.toString();
    }

    // 改行の数を数える
    public static int countLines(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        int length = value.length();
        int linecount = 0;
        for (int i = 0; i < length; i++) {
            // Each character is compared on its own with the system line separator, so "a\nb"
            // returns 1. The result is a count of separators, not of lines.
            if (value.substring(i, i + 1).equals(System.getProperty("line.separator"))) {
                linecount++;
            }
        }
        return linecount;
    }

    public static Spannable htmlToSpannable(String htmlText) {
        // Legacy mode keeps the pre-N parsing behaviour, so both branches treat block tags alike.
        Spannable spannable = (Spannable) ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ?
                Html.fromHtml(htmlText, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(htmlText));
        URLSpan[] currentSpans = spannable.getSpans(0, spannable.length(), URLSpan.class);

        for (URLSpan span : currentSpans) {
            // The span range is read before removal, because a removed span no longer reports its
            // position.
            int end = spannable.getSpanEnd(span);
            int start = spannable.getSpanStart(span);
            spannable.removeSpan(span);
            // The replacement keeps the same URL and click behaviour but draws the link without an
            // underline.
            span = new URLSpan(span.getURL()) {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            };
            spannable.setSpan(span, start, end, 0);
        }

        return spannable;
    }

    public static String emptyIfNull(String value) {
        return (TextUtils.isEmpty(value)) ? "" : value;
    }

    /**
     * カラーコードを解析する。解析できない場合は青を返す。
     * #を含む場合は#の直後に透過度B3を挿入した色を返す。
     * @param colorCode カラーコード
     * @return 色
     */
    public static int parseColorSafe(String colorCode) {
        if (TextUtils.isEmpty(colorCode)) {
            return Color.BLUE;
        }

        int ret;
        try {
            ret = Color.parseColor(colorCode);
        } catch (IllegalArgumentException e) {
            return Color.BLUE;
        }

        // #の直後に透過度を挿入する
        int alphaIndex = colorCode.indexOf("#");
        if (alphaIndex == -1) {
            return ret;
        }

        StringBuilder withoutAlpha = new StringBuilder();
        withoutAlpha.append(colorCode);
        // For example, "#FF0000" becomes "#B3FF0000", which is red at alpha 0xB3. If the input
        // already has eight hex digits, the result has ten, the parse fails, and the colour from
        // the first parse is kept.
        withoutAlpha.insert(alphaIndex + 1, "B3");
        String originalColorCode = new String(withoutAlpha);
        try {
            ret = Color.parseColor(originalColorCode);
        } catch (IllegalArgumentException e) {
        }

        return ret;
    }

    static public final Object[] getStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The array holds two elements: the permission name at index 0 and an Integer at index
            // 1. API 33 and above request media image access instead of external storage write.
            return  (new Object[]{"android.permission.READ_MEDIA_IMAGES", 60});
        } else {
            return  (new Object[]{"android.permission.WRITE_EXTERNAL_STORAGE", 50});
        }
    }

    // int型→string型　変換
    public static String intToString(int value) {
        String retValue = "";

        // Negative values yield an empty string rather than a minus sign.
        if (value < 0) {
            return retValue;
        }

        try {
            retValue = Integer.toString(value);
        } catch(Exception e) {
            e.printStackTrace();
        }

        return retValue;
    }

    // int型→カンマ区切りstring型　変換
    public static String formatThousands(int value) {
        String retValue = "";

        if (value < 0) {
            return retValue;
        }

        try {
            // Comma grouping with a minimum width of 3: 1234567 gives "1,234,567", and 5 gives "
            // 5" with leading spaces.
            retValue = String.format(Locale.JAPAN, "%1$,3d", value);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return retValue;
    }

    public static Date parseDate(String date, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.JAPAN);
        Date ret = null;
        try {
            // Returns null when the text does not match pattern. The result is read in the default
            // time zone.
            ret = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return ret;
    }

    // 文字色が黒になる色か判定する
    public static boolean isDarkColor(int color) {
        // True when the background is light enough (brightness 120 or more) that
        // contrastingTextColor picks black text.
        return (contrastingTextColor(color) == 0xff000000);
    }

    public static int parseIntSafe(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }

        int value = 0;
        try {
            // Surrounding whitespace is removed first, so " 42 " gives 42. Text such as "4.2" or a
            // value beyond the int range gives 0.
            value = Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return value;
    }

    // 全角カタカナ→半角カタカナ　変換
    private static String toHalfWidthChar(String str) {
        String half = "";

        // This is a linear search on column 1 that returns the half-width form in column 3.
        for (String[] line : KANA_TABLE) {
            if ( line[1].equals(str) ) {
                half = line[3];
                break;
            }
        }
        String text = half.trim();
        // Rows whose half-width column is a blank space trim to empty, so characters such as ヮ or
        // ヶ come back unchanged.
        String ret = (TextUtils.isEmpty(text)) ? str : text;
        return ret;
    }

    public static CharSequence ellipsizeLines(TextView textView, int maxLines,  TextUtils.TruncateAt truncateAt) {
        // Returns null when the text already fits in maxLines, and the view is left untouched.
        if (maxLines >= textView.getLineCount()) {
            return null;
        }

        float width = 0.0f;
        // The widths of the first maxLines laid-out lines are summed into one single-line budget,
        // so lines of 300 and 280 pixels give 580. The view must already have a layout.
        for (int i = 0; i < maxLines; i++) {
            width += textView.getLayout().getLineMax(i);
        }

        // The ellipsized text is written back to the view and also returned.
        CharSequence ellipsized = TextUtils.ellipsize(textView.getText(), textView.getPaint(), width, truncateAt);
        textView.setText(ellipsized);
        return ellipsized;
    }

    /**
     * SHA-256でハッシュ化する
     * @param salt ハッシュ化する文字列
     * @return ハッシュ文字列
     */
    public static String sha256(String salt) {

        // Empty or null input, or a missing algorithm, returns the input unchanged instead of a
        // hash.
        if (TextUtils.isEmpty(salt)) {
            return salt;
        }

        MessageDigest md;
        try {
            md = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            return salt;
        }

        md.update(salt.getBytes(Charset.forName("UTF-8")));
        StringBuilder builder = new StringBuilder();
        for (byte b : md.digest()) {
            // Each byte becomes two uppercase hex digits, so the result is always 64 characters
            // long.
            builder.append(String.format("%02X", b & 0xFF));
        }

        salt = builder.toString();

        return salt;
    }

    public static String urlDecode(String encodedStr) {
        String decodedStr = "";

        try {
            // '+' becomes a space and %XX escapes are decoded as UTF-8, so "a%20b+c" gives "a b
            // c". Malformed escapes make URLDecoder throw IllegalArgumentException.
            decodedStr = URLDecoder.decode(encodedStr, "utf-8");
            return decodedStr;

        } catch (UnsupportedEncodingException e) {
        }

        return decodedStr;
    }

    /**
     * Each row holds four strings; only index 1, the full-width form, and index 3, the half-width
     * form, are read. The first matching row wins, and a blank half-width cell means the character
     * has no half-width form.
     */
    private static final String[][] KANA_TABLE = {
            {"ァ", "ァ", "ｧ", "ｧ"},
            {"ア", "ア", "ｱ", "ｱ"},
            {"ィ", "ィ", "ｨ", "ｨ"},
            {"イ", "イ", "ｲ", "ｲ"},
            {"ゥ", "ゥ", "ｩ", "ｩ"},
            {"ウ", "ウ", "ｳ", "ｳ"},
            {"ェ", "ェ", "ｪ", "ｪ"},
            {"エ", "エ", "ｴ", "ｴ"},
            {"ォ", "ォ", "ｫ", "ｫ"},
            {"オ", "オ", "ｵ", "ｵ"},
            {"カ", "カ", "ｶ", "ｶ"},
            {"ガ", "ガ", "ｶﾞ", "ｶﾞ"},
            {"キ", "キ", "ｷ", "ｷ"},
            {"ギ", "ギ", "ｷﾞ", "ｷﾞ"},
            {"ク", "ク", "ｸ", "ｸ"},
            {"グ", "グ", "ｸﾞ", "ｸﾞ"},
            {"ケ", "ケ", "ｹ", "ｹ"},
            {"ゲ", "ゲ", "ｹﾞ", "ｹﾞ"},
            {"コ", "コ", "ｺ", "ｺ"},
            {"ゴ", "ゴ", "ｺﾞ", "ｺﾞ"},
            {"サ", "サ", "ｻ", "ｻ"},
            {"ザ", "ザ", "ｻﾞ", "ｻﾞ"},
            {"シ", "シ", "ｼ", "ｼ"},
            {"ジ", "ジ", "ｼﾞ", "ｼﾞ"},
            {"ス", "ス", "ｽ", "ｽ"},
            {"ズ", "ズ", "ｽﾞ", "ｽﾞ"},
            {"セ", "セ", "ｾ", "ｾ"},
            {"ゼ", "ゼ", "ｾﾞ", "ｾﾞ"},
            {"ソ", "ソ", "ｿ", "ｿ"},
            {"ゾ", "ゾ", "ｿﾞ", "ｿﾞ"},
            {"タ", "タ", "ﾀ", "ﾀ"},
            {"ダ", "ダ", "ﾀﾞ", "ﾀﾞ"},
            {"チ", "チ", "ﾁ", "ﾁ"},
            {"ヂ", "ヂ", "ﾁﾞ", "ﾁﾞ"},
            {"ッ", "ッ", "ｯ", "ｯ"},
            {"ツ", "ツ", "ﾂ", "ﾂ"},
            {"ヅ", "ヅ", "ﾂﾞ", "ﾂﾞ"},
            {"テ", "テ", "ﾃ", "ﾃ"},
            {"デ", "デ", "ﾃﾞ", "ﾃﾞ"},
            {"ト", "ト", "ﾄ", "ﾄ"},
            {"ド", "ド", "ﾄﾞ", "ﾄﾞ"},
            {"ナ", "ナ", "ﾅ", "ﾅ"},
            {"ニ", "ニ", "ﾆ", "ﾆ"},
            {"ヌ", "ヌ", "ﾇ", "ﾇ"},
            {"ネ", "ネ", "ﾈ", "ﾈ"},
            {"ノ", "ノ", "ﾉ", "ﾉ"},
            {"ハ", "ハ", "ﾊ", "ﾊ"},
            {"バ", "バ", "ﾊﾞ", "ﾊﾞ"},
            {"パ", "パ", "ﾊﾟ", "ﾊﾟ"},
            {"ヒ", "ヒ", "ﾋ", "ﾋ"},
            {"ビ", "ビ", "ﾋﾞ", "ﾋﾞ"},
            {"ピ", "ピ", "ﾋﾟ", "ﾋﾟ"},
            {"フ", "フ", "ﾌ", "ﾌ"},
            {"ブ", "ブ", "ﾌﾞ", "ﾌﾞ"},
            {"プ", "プ", "ﾌﾟ", "ﾌﾟ"},
            {"ヘ", "ヘ", "ﾍ", "ﾍ"},
            {"ベ", "ベ", "ﾍﾞ", "ﾍﾞ"},
            {"ペ", "ペ", "ﾍﾟ", "ﾍﾟ"},
            {"ホ", "ホ", "ﾎ", "ﾎ"},
            {"ボ", "ボ", "ﾎﾞ", "ﾎﾞ"},
            {"ポ", "ポ", "ﾎﾟ", "ﾎﾟ"},
            {"マ", "マ", "ﾏ", "ﾏ"},
            {"ミ", "ミ", "ﾐ", "ﾐ"},
            {"ム", "ム", "ﾑ", "ﾑ"},
            {"メ", "メ", "ﾒ", "ﾒ"},
            {"モ", "モ", "ﾓ", "ﾓ"},
            {"ャ", "ャ", "ｬ", "ｬ"},
            {"ヤ", "ヤ", "ﾔ", "ﾔ"},
            {"ュ", "ュ", "ｭ", "ｭ"},
            {"ユ", "ユ", "ﾕ", "ﾕ"},
            {"ョ", "ョ", "ｮ", "ｮ"},
            {"ヨ", "ヨ", "ﾖ", "ﾖ"},
            {"ラ", "ラ", "ﾗ", "ﾗ"},
            {"リ", "リ", "ﾘ", "ﾘ"},
            {"ル", "ル", "ﾙ", "ﾙ"},
            {"レ", "レ", "ﾚ", "ﾚ"},
            {"ロ", "ロ", "ﾛ", "ﾛ"},
            {"ヮ", "ヮ", " ", " "},
            {"ワ", "ワ", "ﾜ", "ﾜ"},
            {"ヰ", "ヰ", " ", " "},
            {"ヱ", "ヱ", " ", " "},
            {"ヲ", "ヲ", "ｦ", "ｦ"},
            {"ン", "ン", "ﾝ", "ﾝ"},
            {"ヴ", "ヴ", "ｳﾞ", "ｳﾞ"},
            {"ヵ", "ヵ", " ", " "},
            {"ヶ", "ヶ", " ", " "},
            {"、", "、", "､", "､"},
            {"。", "。", "｡", "｡"},
            {"「", "「", "｢", "｢"},
            {"」", "」", "｣", "｣"},
            {"・", "・", "･", "･"},
            {"ー", "ー", "ｰ", "ｰ"},
    };

}
