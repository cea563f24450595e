/*
 * Downloads one video from a URL passed in the arguments into the public Downloads directory and
 * moves a single screen through default, progress, complete and error states. A tap on the action
 * button checks storage permission, explaining it or requesting it first when needed, then starts
 * a network call whose response is written to a file on an IO thread. The observer stores the file
 * path and switches the screen on the main thread. The downloading flag blocks a second start
 * until an error resets it, and the kept subscription lets onDestroy stop a running download.
 */
package jp.obririx.eam.link.download;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;

import java.io.File;
import java.io.IOException;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.binding.ButtonImageProgressBinding;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.network.ApiClient;
import jp.obririx.eam.link.network.ProgressListener;
import jp.obririx.eam.link.navigation.TransitionType;
import jp.obririx.eam.link.util.AppUtils;
import jp.obririx.eam.link.util.LoadState;
import jp.obririx.eam.link.util.TextHelper;
import jp.obririx.eam.link.views.actionbar.CustomToolbar;
import jp.obririx.eam.link.views.actionbar.ToolbarConfig;

import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.Okio;

import retrofit2.Response;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Function:ダウンロード画面
 */
public class DownloadFragment extends NavigationFragment {
    /**
     * 遷移元の画面から引き渡されたタイトル
     */
    @Nullable
    private String title = null;

    /**
     * 遷移元の画面から引き渡されたURL
     */
    @Nullable
    private String url = null;

    /**
     * ダウンロード中?
     */
    private boolean downloading = false;

    /**
     * 保存先パス
     */
    @Nullable
    private String downloadedPath = null;

    /**
     * ダウンロードの購読
     */
    @Nullable
    private Subscription downloadSubscription = null;

    /**
     * Viewのバインディング
     */
    private ButtonImageProgressBinding binding;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them title and url stay null, the default text is shown
        // and startDownload returns at once because the url is empty.
        if (getArguments() != null) {
            this.title = getArguments().getString("arg_title");
            this.url = getArguments().getString("arg_url");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding must be assigned before setupToolbar and setState, because setState writes
        // straight into its views; the DEFAULT state wires the button to the permission check.
        this.binding = DataBindingUtil.inflate(inflater, R.layout.fragment_download, container, false);
        this.setupToolbar();
        this.setState(LoadState.DEFAULT);
        return this.binding.getRoot();
    }

    @Override
    public void onDestroy() {
        // Unsubscribing stops a running download so the observer no longer calls setState on the
        // views of a destroyed fragment; the field is null when no download was ever started.
        if (this.downloadSubscription != null) {
            this.downloadSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @NonNull
    private Observer<File> createDownloadObserver() {
        return new Observer<File>() {
            @Override
            public void onNext(File file) {
                // Only a non-null file replaces downloadedPath, which openDownloadedVideo reads
                // later.
                if (file == null) return;
                DownloadFragment.this.downloadedPath = file.getAbsolutePath();
            }

            @Override
            public void onCompleted() {
                // saveResponseToFile calls onNext before onCompleted, so the path is already
                // stored when the COMPLETE button appears.
                DownloadFragment.this.setState(LoadState.COMPLETE);
            }

            @Override
            public void onError(Throwable error) {
                error.printStackTrace();
                // The ERROR state also clears the downloading flag, which is what lets the reload
                // button start another download.
                DownloadFragment.this.setState(LoadState.ERROR);
            }
        };
    }

    /**
     * ツールバーの設定
     */
    private void setupToolbar() {
        // A screen opened with the bottom slide-in transition gets a close icon; every other
        // transition gets a back icon.
        final ToolbarConfig.ToolbarIcon toolbarIcon = new ToolbarConfig.ToolbarIcon(this.getTransition() == TransitionType.SLIDE_IN_BOTTOM ? CustomToolbar.IconType.CLOSE : CustomToolbar.IconType.BACK);
        this.setActionBarSimple(CustomToolbar.BarColor.WHITE, toolbarIcon, null);
    }

    @NonNull
    private Func1<Response<ResponseBody>, Observable<File>> createFileMapper(final String fileName) {
        return new Func1<Response<ResponseBody>, Observable<File>>() {
            @Override
            public Observable<File> call(Response<ResponseBody> response) {
                // Used by flatMap, so each network response becomes a stream that saves its body
                // under the given file name.
                return saveResponseToFile(response, fileName);
            }
        };
    }

    /**
     * レスポンスからファイルに保存
     *
     * @param response レスポンス
     * @param fileName 保存するファイル名
     * @return ファイルのObservable
     */
    @NonNull
    private Observable<File> saveResponseToFile(@NonNull final Response<ResponseBody> response, final String fileName) {
        return Observable.create(new Observable.OnSubscribe<File>() {
            @Override
            public void call(Subscriber<? super File> subscriber) {
                try {
                    // The file goes into the shared public Downloads directory under the name
                    // derived in downloadVideo; opening the sink truncates any existing file of
                    // that name.
                    final File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName);
                    final BufferedSink sink = Okio.buffer(Okio.sink(file));
                    try {
                        // writeAll copies the whole body source into the buffered sink until the
                        // source is exhausted.
                        sink.writeAll(response.body().source());
                    } finally {
                        // The finally block closes both the body and the file even when the copy
                        // throws, and the exception still reaches the catch below.
                        response.body().close();
                        sink.close();
                    }
                    // The file is emitted only after the sink is closed and flushed, so the stored
                    // path points at a complete file.
                    subscriber.onNext(file);
                    subscriber.onCompleted();
                } catch (IOException e) {
                    e.printStackTrace();
                    // An IOException from opening, writing or closing becomes onError, which the
                    // observer turns into the ERROR state.
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * ダウンロードエラー時のダイアログを表示する
     */
    private void showDownloadError() {
        // With no attached activity no dialog can be built, so the error message is dropped.
        if (getActivity() == null) return;

        final AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        builder.setMessage(R.string.dialog_download_error);
        builder.setPositiveButton(R.string.common_words_ok, null);
        builder.show();
    }

    /**
     * 権限の説明ダイアログを表示する
     *
     * @param said 説明が必要か?
     */
    private void showPermissionRationale(final boolean said) {
        // When no explanation is needed, the permission is requested directly without the
        // storage explanation.
        if (!said) {
            this.requestPermission(TextHelper.getStoragePermission()[0].toString(), (Integer) TextHelper.getStoragePermission()[1]);
            return;
        }

        if (getContext() == null) return;

        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(R.string.dialog_permission_message_write_external_storage);
        builder.setPositiveButton(R.string.common_words_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // OK requests the permission with the same name and request code pair, and the
                // answer returns through onRequestPermissionsResult.
                DownloadFragment.this.requestPermission(TextHelper.getStoragePermission()[0].toString(), (Integer) TextHelper.getStoragePermission()[1]);
            }
        });
        // Cancel only dismisses the dialog; the screen keeps its state and the button can be
        // tapped again.
        builder.setNegativeButton(R.string.common_words_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.show();
    }

    /**
     * ダウンロード
     */
    private void downloadVideo(final String aUrl) {
        if (TextUtils.isEmpty(aUrl)) return;

        final int lastSlashIndex = aUrl.lastIndexOf("/");

        String fileName = aUrl.substring(lastSlashIndex + 1);
        fileName = TextUtils.isEmpty(fileName) ? "eam_download_video.mp4" : fileName;

        // The listener receives byte counts while the body is read and moves the progress bar;
        // subscribeOn keeps the request and the file write off the main thread, and observeOn
        // delivers the observer callbacks on the main thread so they can touch the views.
        this.downloadSubscription = ApiClient.createService(new ProgressListener() {
            @Override
            public void onProgress(long bytesRead, long contentLength, boolean done) {
                // The product is taken as a long before dividing, giving whole percentages: 512 of
                // 2048 bytes gives 51200 / 2048 = 25.
                final int percentage = (int) (bytesRead * 100L / contentLength);
                binding.progressBar.setProgress(percentage);
            }
        }).downloadFile(aUrl)
                .flatMap(this.createFileMapper(fileName))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this.createDownloadObserver());
    }

    /**
     * ダウンロードしたファイルを開く
     */
    private void openDownloadedVideo() {
        // downloadedPath is set only by a successful onNext, so an empty path means no file is
        // known, and an error dialog is shown instead.
        if (TextUtils.isEmpty(this.downloadedPath)) {
            showDownloadError();
            return;
        }

        final Uri path = Uri.parse(this.downloadedPath);
        // setDataAndType sets the data again together with the MIME type, so the chosen viewer is
        // one that handles mp4 video.
        final Intent intent = new Intent(Intent.ACTION_VIEW, path);
        intent.setDataAndType(path, "video/mp4");
        startActivity(intent);
    }

    /**
     * ダウンロード開始
     */
    private void startDownload() {
        // The flag is set before the request starts, so a repeated tap cannot begin a second
        // download; it stays true after COMPLETE, so only the ERROR state allows a new start.
        if (TextUtils.isEmpty(this.url)) return;
        if (this.downloading) return;
        this.downloading = true;
        this.downloadVideo(this.url);
        this.setState(LoadState.PROGRESS);
    }

    /**
     * ステータス毎にレイアウトを切り替える
     *
     * @param state 切り替えるステータス
     */
    private void setState(@NonNull final LoadState state) {
        // Padding is read before the switch because setBackgroundResource can replace a view's
        // padding with that of the new drawable; the saved values are restored after the switch.
        final int paddingLeft = this.binding.actionButton.getPaddingLeft();
        final int paddingTop = this.binding.actionButton.getPaddingTop();
        final int paddingRight = this.binding.actionButton.getPaddingRight();
        final int paddingBottom = this.binding.actionButton.getPaddingBottom();

        switch (state) {
            case DEFAULT:
                this.binding.iconImage.setImageResource(R.drawable.eam_download_start);
                this.binding.valueText.setText(R.string.download_start_title);
                // With no title passed in, a generic start text is shown; otherwise the title is
                // formatted into the start message.
                if (TextUtils.isEmpty(this.title)) {
                    this.binding.titleText.setText(getString(R.string.download_start));
                } else {
                    this.binding.titleText.setText(getString(R.string.download_start_message, this.title));
                }
                this.binding.titleText.setVisibility(View.VISIBLE);
                this.binding.actionButton.setText(R.string.download_start_button);
                this.binding.actionButton.setTextColor(AppUtils.getColor(this.getContext(), R.color.white));
                this.binding.actionButton.setBackgroundResource(R.drawable.selector_20dp_pink);
                this.binding.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        checkPermissionAndDownload();
                    }
                });
                break;
            case PROGRESS:
                this.binding.iconImage.setImageResource(R.drawable.eam_download_loading);
                this.binding.valueText.setText(R.string.download_progress);
                this.binding.titleText.setVisibility(View.INVISIBLE);
                this.binding.actionButton.setText(R.string.download_confirm_button);
                this.binding.actionButton.setTextColor(AppUtils.getColor(this.getContext(), R.color.gray_087p));
                this.binding.actionButton.setBackgroundResource(R.drawable.selector_20dp_gray_093p);
                // While the download runs the button has no listener, so taps are ignored.
                this.binding.actionButton.setOnClickListener(null);
                break;
            case COMPLETE:
                this.binding.iconImage.setImageResource(R.drawable.eam_download_end);
                this.binding.valueText.setText(R.string.download_complete_title);
                this.binding.titleText.setText(R.string.download_complete_message);
                this.binding.titleText.setVisibility(View.VISIBLE);
                this.binding.actionButton.setText(R.string.download_confirm_button);
                this.binding.actionButton.setTextColor(AppUtils.getColor(this.getContext(), R.color.white));
                this.binding.actionButton.setBackgroundResource(R.drawable.selector_20dp_pink);
                this.binding.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openDownloadedVideo();
                    }
                });
                break;
            case ERROR:
                this.downloading = false;
                this.binding.iconImage.setImageResource(R.drawable.eam_error_black);
                // Only the error state resets the bar to zero; COMPLETE keeps whatever value the
                // progress listener last set.
                this.binding.progressBar.setProgress(0);
                this.binding.valueText.setText(R.string.download_error_title);
                this.binding.titleText.setText(R.string.download_error_message);
                this.binding.titleText.setVisibility(View.VISIBLE);
                this.binding.actionButton.setText(R.string.common_words_reload);
                this.binding.actionButton.setTextColor(AppUtils.getColor(this.getContext(), R.color.gray_087p));
                this.binding.actionButton.setBackgroundResource(R.drawable.selector_20dp_pink);
                // Reload goes back through the permission check, so permission is checked again
                // before each retry.
                this.binding.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        checkPermissionAndDownload();
                    }
                });
                break;
            default:
                break;
        }

        this.binding.actionButton.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    /**
     * Starts the download if storage permission is already granted. Otherwise the rationale flag
     * decides whether an explanation is shown before the permission is requested.
     */
    private void checkPermissionAndDownload() {
        // Index 0 of the storage permission array holds the permission name.
        if (this.hasPermission(TextHelper.getStoragePermission()[0].toString())) {
            this.startDownload();
            return;
        }
        this.showPermissionRationale(this.shouldShowPermissionRationale(TextHelper.getStoragePermission()[0].toString()));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Index 1 of the storage permission array holds the request code; only a matching code is
        // handled here, and any other code goes to the superclass.
        if (requestCode == (Integer) TextHelper.getStoragePermission()[1]) {
            // Anything but exactly one granted result counts as denied; a cancelled request with
            // an empty array gives length 0 and is treated as denied.
            final boolean denied = grantResults.length != 1 || grantResults[0] != PackageManager.PERMISSION_GRANTED;
            if (denied) {
                // When the system would show no rationale after a denial,
                // showCameraPermissionDialog is called; when it would, nothing more happens and
                // the user can tap again.
                if (!this.shouldShowPermissionRationale(TextHelper.getStoragePermission()[0].toString())) {
                    this.showCameraPermissionDialog();
                }
            } else {
                // On a grant the check runs again, now finds the permission and starts the
                // download.
                this.checkPermissionAndDownload();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
