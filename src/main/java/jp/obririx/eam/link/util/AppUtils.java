/*
 * Static Android helpers for showing and hiding the soft keyboard, reading screen size, checking
 * camera features, turning timestamps into elapsed-time text, building user agent and version
 * strings, resolving colors, converting dp and loading images with Picasso. Many of them return a
 * neutral value such as "", 0 or null, or do nothing, when the context is null; the keyboard and
 * camera helpers do not check it.
 */
package jp.obririx.eam.link.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import jp.obririx.eam.link.R;

public class AppUtils {

    /**
     * A null view returns without doing anything; otherwise the keyboard is hidden using the
     * view's window token and the view loses focus.
     */
    public static void hideKeyboard(Context context, View list) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            if (list == null) {
                return;
            }

            imm.hideSoftInputFromWindow(list.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            list.clearFocus();
        }
    }

    public static void showKeyboard(Context context, View list) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            if (list == null) {
                return;
            }

            imm.showSoftInput(list, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Returns null if the context or window service is missing; otherwise a new Point filled by
     * the default display's getSize.
     */
    public static Point getScreenSize(Context context) {
        if (context == null) {
            return null;
        }

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return null;
        }

        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);

        return point;
    }

    public static boolean hasCamera(Context context) {
        return hasSystemFeature2(context, PackageManager.FEATURE_CAMERA);
    }

    public static boolean hasAutofocusCamera(Context context) {
        return hasSystemFeature2(context, PackageManager.FEATURE_CAMERA_AUTOFOCUS);
    }

    /**
     * Checks through the application context; a null context throws NullPointerException.
     */
    public static boolean hasSystemFeature2(Context context, String name) {
        Context appContext = context.getApplicationContext();
        PackageManager pm = appContext.getPackageManager();
        return pm.hasSystemFeature(name);
    }

    /**
     * timestamp is in seconds and is scaled to milliseconds, e.g. "120" becomes 120000; null or
     * empty gives "", and non-numeric text throws NumberFormatException.
     */
    public static String formatElapsedTimeString(Context context, String timestamp) {
        if (timestamp == null) {
            return "";
        }
        if (timestamp.isEmpty()) {
            return "";
        }

        long timeMillis = Long.valueOf(timestamp) * 1000;
        return formatElapsedTime(context, timeMillis);
    }

    /**
     * Picks the largest unit that fits, using 60-minute hours, 1440-minute days, 30-day months
     * (43200 minutes) and 360-day years (518400 minutes), and truncates. For example 90 minutes
     * gives 1 plus the hour suffix, 45 days (64800 minutes) gives 1 plus the month suffix, and 400
     * days gives 1 year.
     */
    public static String formatElapsedTime(Context context, long timeMillis) {
        if (context == null) {
            return "";
        }

        if (timeMillis < 1) {
            // 異常値の場合
            return "";
        }

        if (System.currentTimeMillis() < timeMillis) {
            // 異常値の場合
            return "";
        }

        long diffTimeSecond = (System.currentTimeMillis() - timeMillis) / 1000;
        // Under a minute returns the seconds string alone, with no number in front.
        if (diffTimeSecond < 60) {
            return context.getString(R.string.elapsed_second);
        }

        long diffTimeMinute = diffTimeSecond / 60;
        if (diffTimeMinute < 60) {
            return diffTimeMinute + context.getString(R.string.elapsed_minute);
        }

        if (diffTimeMinute < 1440) {
            long diffTimeHour = diffTimeMinute / 60;
            return diffTimeHour + context.getString(R.string.elapsed_hour);
        }

        if (diffTimeMinute < 43200) {
            long diffTimeDay = diffTimeMinute / 1440;
            return diffTimeDay + context.getString(R.string.elapsed_day);
        }

        if (diffTimeMinute < 518400) {
            long diffTimeMonth = diffTimeMinute / 43200;
            return diffTimeMonth + context.getString(R.string.elapsed_month);
        }

        long diffTimeYear = diffTimeMinute / 518400;
        return diffTimeYear + context.getString(R.string.elapsed_year);
    }

    /**
     * The result takes the form "<package> (<model>; Android <release>; in-app; 20; app-version;
     * <versionName>.<versionCode>)".
     */
    public static String getUserAgent(Context context) {
        if (context == null) {
            return "";
        }

        return context.getPackageName() + " " + "(" + Build.MODEL + "; Android " + Build.VERSION.RELEASE + "; in-app; 20; app-version; " + getAppVersion(context, true) + ")";
    }


    /**
     * With containsBuildVersion the version code is appended after a dot; an unknown package
     * yields "".
     */
    public static String getAppVersion(Context context, boolean containsBuildVersion) {
        if (context == null) {
            return "";
        }

        String versionName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (containsBuildVersion) {
                versionName = packageInfo.versionName + "." + packageInfo.versionCode;
            } else {
                versionName = packageInfo.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "";
        }
        return versionName;
    }

    /**
     * Returns 0 for a null context, which as a color int is fully transparent.
     */
    public static int getColor(Context context, int id) {
        if (context == null) {
            return 0;
        }
        return androidx.core.content.ContextCompat.getColor(context, id);
    }

    public static int getPrimaryColor(Context context) {
        return getColor(context, R.color.blue);
    }

    /**
     * Multiplies by the display density scale and adds 0.5 before truncating, rounding to nearest
     * for positive values: 10.3 dp at density 2.0 is 20.6, plus 0.5 gives 21.1, so 21 px.
     */
    public static int dpToPx(Context context, float dp) {
        if (context == null) {
            return 0;
        }
        float densityDpi = context.getResources().getDisplayMetrics().density;
        return (int) (dp * densityDpi + 0.5f);
    }

    public static void loadImage(Context context, String imgUrl, ImageView imageView) {
        loadImageInternal(context, imgUrl, imageView, 0, 0, null, null);
    }

    public static void loadImageWithSize(Context context, String imgUrl, ImageView imageView, int width) {
        loadImageInternal(context, imgUrl, imageView, width, 0, null, null);
    }

    public static void loadImageWithPlaceholder(Context context, String imgUrl, ImageView imageView, int placeholderId, com.squareup.picasso.Callback callback, jp.wasabeef.picasso.transformations.RoundedCornersTransformation.CornerType bitmapTransformation) {
        loadImageInternal(context, imgUrl, imageView, placeholderId, 0, callback, bitmapTransformation);
    }

    /**
     * A null or empty URL or a null context does nothing. With width and height both zero or
     * negative the image loads plainly and bitmapTransformation is ignored; otherwise width and
     * height go to RoundedCornersTransformation, with the corner type added when one is given.
     * Every path shows loading_img_error on failure and passes callback to into.
     */
    public static void loadImageInternal(Context context, String imgUrl, ImageView imageView, int width, int height, com.squareup.picasso.Callback callback, jp.wasabeef.picasso.transformations.RoundedCornersTransformation.CornerType bitmapTransformation) {
        if (context == null || imgUrl == null) {
            return;
        }

        if (imgUrl.isEmpty()) {
            return;
        }

        if ((width <= 0) && (height <= 0)) {
            com.squareup.picasso.RequestCreator request;
            request = com.squareup.picasso.Picasso.with(context).load(imgUrl);
            request.error(R.drawable.loading_img_error);
            request.into(imageView, callback);
            return;
        } else {
            com.squareup.picasso.RequestCreator request;
            if (bitmapTransformation == null) {
                request = com.squareup.picasso.Picasso.with(context).load(imgUrl);
                request.error(R.drawable.loading_img_error);
                request.transform(new jp.wasabeef.picasso.transformations.RoundedCornersTransformation(width, height));
                request.into(imageView, callback);
            } else {
                request = com.squareup.picasso.Picasso.with(context).load(imgUrl);
                request.error(R.drawable.loading_img_error);
                request.transform(new jp.wasabeef.picasso.transformations.RoundedCornersTransformation(width, height, bitmapTransformation));
                request.into(imageView, callback);
            }
        }
    }

    /**
     * Loads with no error drawable, transformation or callback.
     */
    public static void loadImageCached(Context context, String imgUrl, ImageView imageView) {
        if (context == null || imgUrl == null) {
            return;
        }

        if (imgUrl.isEmpty()) {
            return;
        }

        com.squareup.picasso.Picasso.with(context).load(imgUrl).into(imageView);
    }
}
