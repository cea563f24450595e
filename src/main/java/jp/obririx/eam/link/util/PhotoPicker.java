/*
 * Gets a photo from a camera app or the image picker, normalizes it and writes it as a JPEG into a
 * single cache file. startCamera or startPhotoPick launches the external app through the Fragment
 * if one was given, else the Activity. The caller's result handler then passes the returned Intent
 * to resolveResultUri or resolveResultUriScaled. These find the image (the picked Uri, the
 * MediaStore entry made for the camera, or the thumbnail extra), downsample it, apply its EXIF
 * rotation and overwrite the cache file. The camera entry stays in outputUri across calls until
 * deleteOutput or discardCacheFile removes it; static helpers capture a View as a bitmap, and
 * saveToExternalDir copies a bitmap into shared storage.
 */
package jp.obririx.eam.link.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import jp.obririx.eam.link.R;

public class PhotoPicker {
    /**
     * Only one of activity and fragment launches other apps: fragment when non-null, so results
     * arrive in the fragment; activity is still needed as the Context for every content resolver
     * call.
     */
    private Activity activity = null;
    private Fragment fragment = null;

    /**
     * Fixed file in the activity's cache directory; every saveBitmapToCache call overwrites it, so
     * only the latest image survives.
     */
    private File cacheFile = null;
    /**
     * MediaStore row created by startCamera as the camera's output target; later camera calls
     * reuse it until deleteOutput clears it.
     */
    private Uri outputUri = null;

    /**
     * activity must be non-null, since its cache directory is read here; cacheFile is a file name
     * inside that directory.
     */
    public PhotoPicker(Activity activity, Fragment fragment, String cacheFile) {
        this.activity = activity;
        this.fragment = fragment;
        this.cacheFile = new File(activity.getCacheDir(), cacheFile);
    }

    /**
     * Picks a power-of-two inSampleSize that brings both sides to limit or below, reading only the
     * image bounds through a stream of its own. Example with limit 2048: a 4000x3000 image fails
     * at scale 1 because 4000 > 2048, then gives 2000 and 1500 at scale 2, so 2 is returned. If
     * the bounds cannot be read the sizes stay non-positive, the loop never runs and 1 is
     * returned.
     */
    private static int sampleSize(Context context, Uri photoUri, int limit) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(photoUri);
            BitmapFactory.decodeStream(in, null, options);
        } catch (FileNotFoundException e) {
            // File not found.
        } finally {
            closeQuietly(in);
        }

        int scale = 1;

        while ((options.outWidth / scale > limit) ||
                (options.outHeight / scale > limit)) {
            scale *= 2;
        }

        return scale;
    }

    /**
     * Closes while discarding any Throwable; a null argument is ignored.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (Throwable t) {
        }
    }

    /**
     * Shrinks src so neither side exceeds limit while keeping its aspect ratio, then rotates it by
     * rotation degrees; images already within limit are never enlarged. Example with limit 1024:
     * 2000x1500 gives min(0.512, 0.683) = 0.512, about 1024x768. When neither scaling nor rotation
     * is needed, src itself is returned rather than a copy.
     */
    private Bitmap rotateAndScale(Bitmap src, float rotation, int limit) {
        if (src == null) return null;

        int width = src.getWidth();
        int height = src.getHeight();

        float scaleX = (float)limit / (float)width;
        float scaleY = (float)limit / (float)height;
        float scale = Math.min(scaleX, scaleY);

        boolean needRender = false;
        Matrix matrix = new Matrix();
        if (scale < 1.0f) {
            matrix.postScale(scale, scale);
            needRender = true;
        }
        if (rotation != 0f) {
            // Rotation is posted after the scale, so it applies to the already scaled image;
            // createBitmap sizes its output to the transformed bounds, which swaps width and
            // height for 90 and 270 degrees.
            matrix.postRotate(rotation);
            needRender = true;
        }
        Bitmap rendered = null;
        if (needRender) {
            rendered = Bitmap.createBitmap(src, 0, 0, width, height, matrix, true);
        } else {
            rendered = src;
        }

        return rendered;
    }

    /**
     * Scaling only, with no rotation.
     */
    private Bitmap scaleBitmap(Bitmap src, int limit) {
        return rotateAndScale(src, 0f, limit);
    }

    /**
     * Returns the bitmap a camera app places in the "data" extra when it has no output Uri, or
     * null when there is no Intent or no such extra.
     */
    private Bitmap getBitmapFromIntent(Intent data) {
        if (data == null) return null;

        Bitmap bitmap = null;
        if (data.hasExtra("data")) {
            bitmap = (Bitmap) data.getExtras().get("data");
        }

        return bitmap;
    }

    /**
     * Decodes the image at photoUri downsampled by the power of two from sampleSize, which reads
     * the bounds through a second stream, so the Uri is opened twice. Returns null when the stream
     * cannot be opened or the data does not decode.
     */
    private static Bitmap decodeSampled(Context context, Uri photoUri, int maxSize) {
        Bitmap result = null;

        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(photoUri);
            if (in != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = sampleSize(context, photoUri, maxSize);
                options.inJustDecodeBounds = false;
                result = BitmapFactory.decodeStream(in, null, options);
            }
        } catch (FileNotFoundException e) {
            AppLog.error(e.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    AppLog.error(e.getMessage());
                }
            }
        }

        return result;
    }

    // 静的メソッド

    /**
     * Viewを画像データとして取り出す
     *
     * ViewのonLayout後に呼び出すこと
     * 背景がColorDrawableでない場合は白で塗りつぶされる
     *
     * @param width キャプチャ後の画像幅
     * @param height キャプチャ後の画像高さ
     */
    public static Bitmap captureView(View view, int width, int height) {
        // The canvas is filled before view.draw so any pixels the view leaves uncovered or
        // transparent get the background color instead of staying transparent in the ARGB_8888
        // bitmap.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        Drawable drawable = view.getBackground();
        int color = Color.WHITE;
        if (drawable instanceof ColorDrawable) {
            ColorDrawable colorDrawable = (ColorDrawable)drawable;
            color = colorDrawable.getColor();
        }
        canvas.drawColor(color);
        view.draw(canvas);

        return bitmap;
    }

    /**
     * Turns the EXIF orientation of the file behind uri into degrees. Only the 90, 180 and 270
     * rotation tags give a non-zero value; mirrored or undefined orientations, a Uri with no file
     * path and an unreadable file all give 0.
     */
    private static float getExifRotation(Context context, Uri uri) {
        String imagePath = PhotoPicker.getFilePath(context, uri);
        if (TextUtils.isEmpty(imagePath)) return 0;

        ExifInterface exif = null;
        try {
            exif = new ExifInterface(imagePath);
        } catch (IOException e) {
        }

        if (exif == null) return 0;
        int orientation = exif.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_UNDEFINED);
        float rotation = 0f;
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            rotation = 90f;
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            rotation = 180f;
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            rotation = 270f;
        }
        return rotation;
    }

    /**
     * Uriからファイルパスを取得します。
     */
    @Nullable
    private static String getFilePath(@NonNull Context context, @NonNull Uri uri) {
        // A file Uri yields its path directly; any other Uri is asked for the MediaStore DATA
        // column, and the first row's value is returned, or null when there is no cursor or no
        // rows.
        if (context == null || uri == null) return null;

        String filePath = null;
        String uriScheme = uri.getScheme();
        if (uriScheme.equals(ContentResolver.SCHEME_FILE)) {
            return uri.getPath();
        }

        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(uri, new String[]{ MediaStore.Images.ImageColumns.DATA }, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            filePath = cursor.getString(0);
            cursor.close();
        } else {
            if (cursor != null) {
                cursor.close();
            }
        }

        return filePath;
    }

    /**
     * Launches through the fragment when one was given, otherwise through the activity, so the
     * result reaches that one's onActivityResult with requestCode. When no app can handle the
     * Intent, errorCode is shown as a string resource in a dialog instead of the exception
     * escaping.
     */
    private void startActivitySafely(Intent intent, int requestCode, int errorCode) {
        if (fragment != null) {
            try {
                fragment.startActivityForResult(intent, requestCode);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                showErrorDialog(fragment.getContext(), errorCode);
            }
        } else {
            try {
                activity.startActivityForResult(intent, requestCode);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                showErrorDialog(activity, errorCode);
            }
        }
    }

    /**
     * Writes bitmap as a full-quality JPEG into the primary external image collection. The row is
     * inserted with IS_PENDING 1, which keeps it hidden from other apps while data is written, and
     * it is set to 0 only after the stream is closed. Returns false for a null bitmap or when no
     * row could be created; write failures are rethrown as IOException.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    private boolean saveToMediaStore(@NonNull Bitmap bitmap) throws IOException {
        if (bitmap == null) {
            AppLog.error("Bitmap is null error...");
            return false;
        }

        final Calendar cal = Calendar.getInstance();
        // The display name is eam_ followed by the current date and time, plus .jpg.
        final SimpleDateFormat sdf = new SimpleDateFormat("'eam_'yyyMMdd_HHmmss", Locale.JAPAN);
        final String fileName = sdf.format(cal.getTime()) + ".jpg";

        final ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.MediaColumns.IS_PENDING, 1);

        final ContentResolver resolver = activity.getContentResolver();
        final Uri uri = resolver.insert(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), values);

        if (uri == null) {
            AppLog.error("Created uri is null error...");
            return false;
        }

        try {
            final OutputStream output = resolver.openOutputStream(uri);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);

            if (output != null) {
                output.flush();
                output.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }

        // 処理完了
        values.clear();
        values.put(MediaStore.MediaColumns.IS_PENDING, 0);
        resolver.update(uri, values, null, null);
        return true;
    }

    /**
     * errorCode is a string resource id; the OK button's empty listener just lets the dialog
     * close.
     */
    private void showErrorDialog(Context context, int errorCode) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        builder.setMessage(errorCode);
        builder.setPositiveButton(R.string.common_words_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    // キャッシュ解除

    public void discardCacheFile() {
        // Removes both the cache file and the camera's MediaStore row, so the next startCamera
        // creates a fresh row.
        if (cacheFile != null && cacheFile.exists()) {
            cacheFile.delete();
        }

        deleteOutput();
    }

    public void deleteOutput() {
        // Clearing outputUri after the delete keeps later results from falling back to a removed
        // row and makes startCamera insert a new one.
        if (outputUri != null) {
            activity.getContentResolver().delete(outputUri, null, null);
            outputUri = null;
        }
    }

    // 画像ファイルの取得

    /**
     * キャッシュファイルから画像を読み込む
     */
    @Nullable
    public Bitmap loadCapturedBitmap() {
        // Decodes the cache file at full size with no sampling; null when cacheFile is null or the
        // file is missing or does not decode.
        Uri uri = getCacheUri();
        if (uri == null) return null;

        return loadBitmap(uri.getPath());
    }

    /**
     * ファイルから画像を読み込む
     */
    @Nullable
    public Bitmap loadBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * キャッシュファイルを取得する
     */
    public File getCacheFile() {
        return cacheFile;
    }

    /**
     * キャッシュファイルのUriを取得する
     */
    public Uri getCacheUri() {
        if (cacheFile == null) return null;

        // A file Uri pointing at the cache file, whether or not the file exists yet.
        return Uri.fromFile(cacheFile);
    }

    /**
     * 取得した画像をキャッシュファイルに保存し、そのUriを取得する
     */
    public Uri resolveResultUri(Intent data) {
        // 出力先のUriをまず取得する
        Uri photoUri = (data == null ? outputUri : data.getData());
        // A picker result carries its Uri in getData; a camera given EXTRA_OUTPUT can return an
        // Intent without data, so the Uri made by startCamera is used instead.
        if (photoUri == null) {
            photoUri = outputUri;
        }

        // カメラなどの処理でURIが得られなかった（RAWデータの場合あり）
        if (photoUri == null) {
            return saveBitmapToCache(getBitmapFromIntent(data));
        }

        // Exif情報から回転角度を取得する
        float rotation = getExifRotation(activity, photoUri);

        // 画像を縮小後、回転処理を行う
        Bitmap bitmap = decodeSampled(activity, photoUri, 2048);
        // Decoding samples each side down to 2048 or less by powers of two; rotateAndScale then
        // applies the EXIF rotation with the same 2048 cap. Example: a 5000x3000 photo is sampled
        // by 4 to 1250x750, which is within 2048, so it is only rotated.
        Bitmap rotated = rotateAndScale(bitmap, rotation, 2048);

        // The result overwrites the shared cache file; a failed decode gives a null bitmap, and
        // null is returned.
        return saveBitmapToCache(rotated);
    }

    /**
     * カメラ撮影処理を行う
     */
    public void startCamera(int requestCode) {
        final Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The MediaStore row is created only while outputUri is null, so retaking a photo reuses
        // the same target; its title is the cache file's name.
        if (outputUri == null) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, cacheFile.getName());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            outputUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        // EXTRA_OUTPUT makes the camera app write the full image to outputUri instead of returning
        // only a thumbnail.
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        startActivitySafely(cameraIntent, requestCode, R.string.dialog_activity_not_found_camera);
    }

    /**
     * フォトアルバムからの選択を行う
     */
    public void startPhotoPick(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivitySafely(intent, requestCode, R.string.dialog_activity_not_found_album);
    }

    // 画像をリサイズして保存する

    public Uri resolveResultUriScaled(Intent data, int maxSize) {
        // Finds the image Uri the same way as resolveResultUri; only the final size cap differs.
        Uri photoUri = (data == null ? outputUri : data.getData());
        if (photoUri == null) {
            photoUri = outputUri;
        }

        if (photoUri == null) {
            // The thumbnail extra is scaled to maxSize but not rotated, since no file is there to
            // read EXIF from.
            return saveScaledBitmap(getBitmapFromIntent(data), maxSize);
        }

        // Exif情報から回転角度を取得する
        float rotation = getExifRotation(activity, photoUri);

        // 画像を縮小後、回転処理を行う
        Bitmap src = decodeSampled(activity, photoUri, 2048);
        // Decoding still samples to 2048, then maxSize caps the result; a maxSize above the
        // decoded size leaves it unscaled, since nothing is enlarged. Example: a 1250x750 decode
        // with maxSize 640 becomes 640x384.
        Bitmap rotated = rotateAndScale(src, rotation, maxSize);

        return saveBitmapToCache(rotated);
    }

    /**
     * キャッシュファイルに画像を保存する
     */
    public Uri saveBitmapToCache(Bitmap bitmap) {
        // Writes a full-quality JPEG over the cache file and returns its file Uri; a null bitmap
        // or any exception gives null.
        if (bitmap == null) return null;

        try {
            FileOutputStream stream = new FileOutputStream(getCacheFile());
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            stream.close();
            return Uri.fromFile(getCacheFile());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 画像をキャッシュフォルダ上に保存しながら、リサイズを行う
     */
    public Uri saveScaledBitmap(Bitmap bitmap, int maxSize) {
        // Caps each side at maxSize without rotation, then saves as saveBitmapToCache does.
        return saveBitmapToCache(
                scaleBitmap(bitmap, maxSize));
    }

    /**
     * Saves bitmap as a JPEG in shared storage. From Android Q on it goes through saveToMediaStore
     * and targetDir is ignored; on older versions the file is written under the external storage
     * root and then registered in MediaStore.
     */
    public boolean saveToExternalDir(Bitmap bitmap, String targetDir) throws IOException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            // 保存処理
            return saveToMediaStore(bitmap);

        } else {
            // Below Q an empty or null targetDir gives false before anything is written.
            if (TextUtils.isEmpty(targetDir)) {
                return false;
            }


            // 保存ディレクトリ
            File dir = new File(Environment.getExternalStorageDirectory().getPath() + targetDir);

            // 保存先ディレクトリがなければ作成する
            try {
                // targetDir is appended to the storage root path as is, so it needs its own
                // leading separator: "/eam" gives root/eam. mkdir creates only the last level, so
                // the parent folders must already exist.
                if (!dir.exists()) {
                    dir.mkdir();
                }
            } catch (SecurityException e) {
                e.printStackTrace();
                throw e;
            }

            final Calendar cal = Calendar.getInstance();
            final SimpleDateFormat sdf = new SimpleDateFormat("'eam_'yyyMMdd_HHmmss", Locale.JAPAN);
            final String fileName = sdf.format(cal.getTime()) + ".jpg";

            // Names follow the same eam_ plus date and time pattern as saveToMediaStore.
            final String fileAbsPath = dir.getAbsolutePath() + "/" + fileName;


            // 保存処理
            try {
                FileOutputStream fos = new FileOutputStream(fileAbsPath);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }


            // 生成したJPEGファイルの情報をコンテントプロバイダに登録する

            ContentValues values = new ContentValues();
            ContentResolver contentResolver = activity.getContentResolver();
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.ImageColumns.TITLE, fileName);
            values.put(MediaStore.Images.ImageColumns.DATA, fileAbsPath);
            // Inserting a row whose DATA is the absolute path lists the new file in MediaStore.
            contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            return true;
        }
    }
}
