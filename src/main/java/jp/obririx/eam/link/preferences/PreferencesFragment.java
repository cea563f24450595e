/*
 * Shows the user's settings screen. onCreateView asks the view model to load settings for the
 * stored device id, inflates the layout and links scroll events to a toolbar fade. When a
 * UserSettingEvent arrives on the event bus, the progress bar is hidden and, unless handleError
 * reports an error, a table row is added for each notification entry, with two toggle buttons that
 * post JSON updates through the view model. onStart creates the CompositeSubscription that holds
 * the summary-text click subscription, and onStop unsubscribes it. The fade state in the fields
 * below is shared by computeScrollAlpha and updateToolbarAlpha.
 */
package jp.obririx.eam.link.preferences;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import com.jakewharton.rxbinding.view.RxView;

import rx.subscriptions.CompositeSubscription;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.binding.SongDetailBindingBase;
import jp.obririx.eam.link.blog.UserSettingViewModel;
import jp.obririx.eam.link.entities.UserSettingEntity;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.navigation.TransitionType;
import jp.obririx.eam.link.util.ActionType;
import jp.obririx.eam.link.util.AppUtils;
import jp.obririx.eam.link.util.ImageSize;
import jp.obririx.eam.link.util.PreferenceHelper;
import jp.obririx.eam.link.views.actionbar.CustomToolbar;
import jp.obririx.eam.link.views.actionbar.ToolbarConfig;
import jp.obririx.eam.link.views.widgets.ObservableScrollView;

import org.greenrobot.eventbus.Subscribe;

public class PreferencesFragment extends NavigationFragment {
    /** トップまでスクロールしたときのツールバーの高さ */
    private int toolbarHeight = 0;
    /** コンテンツの高さ */
    private int contentHeight = 0;
    /** 前回描画時のツールバーのアルファ値 */
    private float lastAlpha = 0;
    /** ツールバーの色が付いているかのフラグ */
    private boolean isToolbarColored = false;

    /**
     * Assigned in onCreateView; onEvent, onStart and the scroll code read it without a null check,
     * so they expect the view to exist.
     */
    private SongDetailBindingBase binding;
    /**
     * Null until the first onStart, which is why onStop checks it; subscribeViewClicks must run
     * only after it is created.
     */
    private CompositeSubscription subscription;




    /**
     * ツールバーの初期化
     */
    private void setupToolbar() {
        // The close icon is used when the screen was opened with the slide-in-from-bottom
        // transition, and the menu icon for any other transition.
        ToolbarConfig.ToolbarIcon rightIcon = new ToolbarConfig.ToolbarIcon(
                (getTransition() == TransitionType.SLIDE_IN_BOTTOM) ?
                        CustomToolbar.IconType.CLOSE : CustomToolbar.IconType.MENU
        );
        setActionBarSimple(CustomToolbar.BarColor.WHITE, rightIcon, null);
    }

    /**
     * WebViewからURLを開く
     */
    private void openLinkedUrl() {
        // Returns without action when the view model or its URL is missing, so a tap before the
        // settings load does nothing.
        if (getUserSettingViewModel() == null) return;

        String linkedUrl = getUserSettingViewModel().twitterUrl.get();
        if (linkedUrl == null || linkedUrl.isEmpty()) return;

        openWebView(linkedUrl);
    }

    private void subscribeViewClicks(final View view) {
        // Each call adds another subscription to the composite, which is later released in one
        // step by onStop.
        this.subscription.add(
                RxView.clicks(view).subscribe(new rx.functions.Action1<Void>() {
                    @Override
                    public void call(Void event) {
                        openLinkedUrl();
                    }
                })
        );
    }

    private void showNotifications(UserSettingEntity entity) {
        if (entity == null || entity.notification_list == null) return;
        // A child count above one is taken to mean the rows were already added, so a later
        // UserSettingEvent does not add a second copy; with one child or none, the rows are built.
        if (binding.tableLayout.getChildCount() > 1) return;

        TableRow row;
        TextView text;
        ImageButton activitiesButton;
        ImageButton notificationButton;
        String title;

        for(UserSettingEntity.NotificationEntity val : entity.notification_list) {
            // Null entries in the list are skipped and produce no row.
            if (val == null) continue;

            // Copied into final locals so each row's click listeners keep that row's own id and
            // setting name.
            final int notificationId = val.notification_id;
            final String settingName = val.activities_setting_name;

            title = val.text;
            // Inflated with the root as parent only to get layout params; attachToRoot is false
            // because the row is added to the table below.
            row = (TableRow)getActivity().getLayoutInflater().inflate(R.layout.table_row_preferences, (ViewGroup) binding.getRoot(), false);

            text = row.findViewById(R.id.table_row_notification_title);
            activitiesButton = row.findViewById(R.id.table_row_notification_activities_button);
            notificationButton = row.findViewById(R.id.table_row_notification_push_notice_button);

            text.setText(title);

            // ボタン選択状況
            String activitiesFlg = val.activities_flg;
            String notificationFlg = val.notification_flg;
            // --- 活動ボタン表示
            if("0".equals(activitiesFlg) || "1".equals(activitiesFlg)) {
                activitiesButton.setVisibility(View.VISIBLE);
                boolean selected = "1".equals(activitiesFlg);
                activitiesButton.setSelected(selected);
                activitiesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag sent is the new state. A selected button (flag "1") sends "0"
                        // and becomes unselected. The button changes at once, without waiting for
                        // the server.
                        boolean t = v.isSelected();
                        // true marks an activities change, so the entry's setting name becomes the
                        // JSON key.
                        postNotificationSetting(notificationId, settingName, t ? "0" : "1", true);
                        v.setSelected(!t);
                    }
                });
            } else {
                activitiesButton.setVisibility(View.INVISIBLE);
            }
            // -- PUSH通知ボタン表示
            if("0".equals(notificationFlg) || "1".equals(notificationFlg)) {
                notificationButton.setVisibility(View.VISIBLE);
                boolean selected = "1".equals(notificationFlg);
                notificationButton.setSelected(selected);
                notificationButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean t = v.isSelected();
                        // false marks a push change, so the key is notification_flg.
                        postNotificationSetting(notificationId, settingName, t ? "0" : "1", false);
                        v.setSelected(!t);
                    }
                });
            } else {
                notificationButton.setVisibility(View.INVISIBLE);
            }
            // -- 行追加
            binding.tableLayout.addView(row);
        }
    }

    /**
     * アプリのバージョン情報（テキスト）を返す
     */
    private String buildVersionText(Context context) {
        // A null context yields an empty string, so no version text is shown.
        if (context == null) return "";

        String version = AppUtils.getAppVersion(context, false);
        // Puts the app version into the formatted version string resource.
        return getResources().getString(R.string.preferences_version_name, version);
    }

    /**
     * スクロール値に合わせてツールバーの表示アルファ値を算出する
     * @param scrollY ScrollView のY方向のスクロール値
     */
    private float computeScrollAlpha(int scrollY) {
        // Returns 0 (transparent) if the view is not available yet.
        if (this.binding == null || this.binding.contentLayout == null) return 0;

        if (this.contentHeight == 0) {
            this.contentHeight = this.binding.contentLayout.getHeight();
        }

        //タブ分スクロール手前で完全表示するための調整
        final int fixedHeight = this.contentHeight - this.toolbarHeight;

        // Guards against dividing by zero or by a negative height when the content is no taller
        // than the toolbar.
        if (fixedHeight <= 0) {
            return 0;
        }

        float alpha;
        if (scrollY > fixedHeight) {
            // 完全表示
            alpha = 1;
            this.binding.overlayView.setAlpha(alpha);
        } else {
            // スクロールしきっていない
            alpha = Math.abs(scrollY / (float) fixedHeight);
        }

        return alpha;
    }

    /**
     * アルファ値に合わせてツールバーの表示を調整する
     *
     * @param scrollY ScrollView のスクロール値
     */
    private void updateToolbarAlpha(final int scrollY) {
        float alpha = computeScrollAlpha(scrollY);
        // Compares exactly. Repeated events at full opacity (1) or at the same fraction return
        // here.
        if (alpha == this.lastAlpha) {
            // 変化なし
            return;
        }

        this.binding.overlayView.setAlpha(alpha);

        this.lastAlpha = alpha;
        // Only an alpha of exactly 1 counts as colored; any lower value sets the toolbar color
        // back to 0.
        if (alpha == 1) {
            // ヘッダー表示時の処理
            // 背景を設定
            if (this.isToolbarColored) return;
            // Gives the toolbar the app's primary color when the header is fully shown.
            updateActionBar(CustomToolbar.BarColor.WHITE, "", AppUtils.getPrimaryColor(getContext()));
            this.isToolbarColored = true;
        } else {
            // ヘッダー非表示時の処理(透明)
            if (!this.isToolbarColored) return;
            updateActionBar(CustomToolbar.BarColor.WHITE, "", 0);
            this.isToolbarColored = false;
        }
    }

    /**
     * Builds a one-level JSON object. For example, id 3 on the push button turning on gives
     * {"notification_id":3,"notification_flg":"1"}; on the activities button the key is the
     * entry's activities_setting_name.
     */
    private void postNotificationSetting(int notificationId, String settingName, String flag, boolean activities) {
        JsonObject data = new JsonObject();
        data.addProperty("notification_id", notificationId);
        if(activities) {
            data.addProperty(settingName, flag);
        } else {
            data.addProperty("notification_flg", flag);
        }
        String json = (new Gson()).toJson(data);

        UserSettingViewModel viewModel = getUserSettingViewModel();
        // The view model sends the JSON with the current context; the result of the update is not
        // handled in this screen.
        viewModel.updateActivitiesSetting(getContext(), json);
    }

    public void sendPreference(ImageSize size) {
        UserSettingViewModel viewModel = getUserSettingViewModel();
        // Passes the chosen thumbnail size to the view model together with the current context.
        viewModel.setThumbnailType(getContext(), size);
    }


    /**
     * 外部連携の情報を再度取得する
     */
    @Override
    public void clearTransientUi() {
        // Calls the base behavior first, then asks again for the external link information.
        super.clearTransientUi();

        UserSettingViewModel viewModel = getUserSettingViewModel();
        viewModel.loadExternalCooperation();
    }




    /**
     * Lifecycle Method.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The load starts before the view exists; its result comes back later as the
        // UserSettingEvent handled in onEvent.
        UserSettingViewModel viewModel = getUserSettingViewModel();
        // The device id stored under this preference key identifies whose settings are loaded.
        String uuid = PreferenceHelper.getString2(getContext(), "pref_key_user_device_id");
        viewModel.loadUserSetting(uuid);

        this.binding = DataBindingUtil.inflate(inflater, R.layout.fragment_preferences, container, false);
        // The layout gets both the view model and this fragment as binding variables.
        this.binding.setPlayerInfo(getUserSettingViewModel());
        this.binding.setSongInfo(this);

        //ツールバーの表示に使用するタブのY方向の高さ
        this.toolbarHeight = getToolbarHeight();
        // Must run after toolbarHeight is set, which happens just above.
        setupToolbar();


        // Only the new vertical offset t is used to update the fade.
        this.binding.scrollView.setObservableScrollViewListener(new ObservableScrollView.ObservableScrollListener() {
            @Override
            public void onScrollChanged2(ObservableScrollView view, int l, int t,
                                        int oldL, int oldT) {
                updateToolbarAlpha(t); // alpha値を更新
            }
        });

        //バージョン表記
        final String versionText = buildVersionText(getContext());
        // Shows the formatted app version text.
        this.binding.titleText.setText(versionText);

        return this.binding.getRoot();
    }
    @Subscribe
    public void onEvent(UserSettingViewModel.UserSettingEvent event) {
        // The progress bar is hidden whether or not the load succeeded.
        this.binding.progressBar.setVisibility(View.GONE);
        // A true result from handleError means the error was handled, so no rows are built.
        if (handleError(event.error, true, event.entity)) return;
        showNotifications(getUserSettingViewModel().getUserSetting());
    }
    @Override
    public void onStart() {
        super.onStart();

        // The external link information is loaded again on every start.
        UserSettingViewModel viewModel = getUserSettingViewModel();
        viewModel.loadExternalCooperation();

        // A new composite is made on every start because the one unsubscribed in onStop cannot be
        // reused: in RxJava 1, anything added to it later is unsubscribed right away.
        this.subscription = new CompositeSubscription();
        subscribeViewClicks(this.binding.summaryText);

        //ブロックしているユーザ一覧の表示
        this.binding.countText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the list of users on the block list.
                showUserList(ActionType.BLOCK,null,null);
            }
        });

        //シェアしているブロックユーザ一覧の表示
        this.binding.rateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the list of shared blocked users.
                showUserList(ActionType.SHARE_BLOCK,null,null);
            }
        });
    }

    @Override
    public void onStop() {
        // The null check covers an onStop with no onStart before it.
        if (this.subscription != null) this.subscription.unsubscribe();
        super.onStop();
    }
}
