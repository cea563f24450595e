package jp.obririx.eam.link.views.originals;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import jp.obririx.eam.link.binding.PopupWindowStampBinding;
import jp.obririx.eam.link.blog.StampManager;
import jp.obririx.eam.link.navigation.RegistryKey;
import jp.obririx.eam.link.navigation.ServiceRegistry;
import jp.obririx.eam.link.util.AppUtils;

/***
 * スタンプのポップアップ
 * Shows a stamp (image, title, description), or first the start of a stamp book quest (image,
 * title, description, period, notification setting) and after its OK the stamp just got. OK on
 * the quest start and on a stamp just got tells the server that popup has been shown.
 * */
public class StampPopup extends PopupWindow {
    private PopupWindowStampBinding binding;
    /**
     * Book id of the quest start on show, 0 when none.
     */
    private int questBookId = 0;
    /**
     * Id of the stamp just got on show, 0 when the stamp is only looked at.
     */
    private int gotStampId = 0;
    /**
     * The stamp just got, shown after the quest start; null when none follows.
     */
    private String[] nextStamp = null;
    private int nextStampId = 0;

    /**
     * A stamp's detail.
     */
    public StampPopup(Context context, String imageUrl, String title, String description) {
        super();
        initView(context);
        setContent(imageUrl, title, description, false, 0);
    }

    /**
     * isQuest shows the book's quest start first; isActive shows the stamp got, after the quest
     * start when both are set.
     */
    public StampPopup(Context context, int stampBookId, String stampBookImageUrl, String stampBookTitle,
                      String stampBookDescription, String stampExpire, String stampNotificationFlg,
                      int stampId, String stampImageUrl, String stampTitle, String stampDescription,
                      boolean isQuest, boolean isActive) {
        super();
        initView(context);
        if (!isQuest) {
            setContent(stampImageUrl, stampTitle, stampDescription, isActive, stampId);
            return;
        }
        if (isActive) {
            nextStamp = new String[]{stampImageUrl, stampTitle, stampDescription};
            nextStampId = stampId;
        }
        setContent(stampBookImageUrl, stampBookTitle, stampBookDescription, false, 0);
        questBookId = stampBookId;
        binding.dateText.setText(stampExpire);
        binding.dateText.setVisibility(View.VISIBLE);
        binding.notificationLayout.setSelected("1".equals(stampNotificationFlg));
        binding.notificationLayout.setVisibility(View.VISIBLE);
    }

    private void initView(Context context) {
        binding = PopupWindowStampBinding.inflate(LayoutInflater.from(context));
        binding.okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOkClick();
            }
        });
        setContentView(binding.getRoot());
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
    }

    /**
     * Shows a stamp. isGot with the stamp's id marks it as just got, so OK reports its popup shown.
     */
    public void setContent(String imageUrl, String title, String description, boolean isGot, int stampId) {
        questBookId = 0;
        gotStampId = isGot ? stampId : 0;
        AppUtils.loadImage(binding.getRoot().getContext(), imageUrl, binding.topImage);
        binding.titleText.setText(title);
        binding.descriptionText.setText(description);
        binding.dateText.setVisibility(View.GONE);
        binding.notificationLayout.setVisibility(View.GONE);
    }

    public void showAt(View parentView) {
        if (parentView == null) {
            return;
        }
        showAtLocation(parentView, Gravity.CENTER, 0, 0);
    }

    private void onOkClick() {
        StampManager stampManager = (StampManager) ServiceRegistry.get(RegistryKey.STAMP);
        if (questBookId != 0) {
            if (stampManager != null) {
                stampManager.registerStampPopup(questBookId);
            }
            if (nextStamp != null) {
                setContent(nextStamp[0], nextStamp[1], nextStamp[2], true, nextStampId);
                nextStamp = null;
                return;
            }
        } else if (gotStampId != 0 && stampManager != null) {
            stampManager.registerStampItemPopup(gotStampId);
        }
        dismiss();
    }
}
