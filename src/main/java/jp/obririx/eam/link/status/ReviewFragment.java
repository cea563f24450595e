/*
 * Survey screen with three answer buttons, each sending a fixed value "1", "2" or "3" to the
 * review screen's registerReview while a tooltip is shown. The result comes back as an EventBus
 * ReviewRegisterEvent: errors are passed to handleError, otherwise the back stack is cleared and,
 * for answer "1" only, the store page for this app's package is opened.
 */
package jp.obririx.eam.link.status;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.binding.ButtonBarBinding;
import jp.obririx.eam.link.blog.ReviewRegisterRepository;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.network.ApiClient;
import jp.obririx.eam.link.views.actionbar.CustomToolbar;
import jp.obririx.eam.link.views.actionbar.ToolbarConfig;

import org.greenrobot.eventbus.Subscribe;

/**
 * Function:アンケート用画面
 */
public class ReviewFragment extends NavigationFragment {

    /**
     * Viewのバインディング
     */
    private ButtonBarBinding binding;

    /**
     * ToolBar設定
     */
    private void setupToolbar() {
        final ToolbarConfig.ToolbarIcon toolbarIcon = new ToolbarConfig.ToolbarIcon(CustomToolbar.IconType.CLOSE);
        this.setActionBarSimple(CustomToolbar.BarColor.WHITE, toolbarIcon, null);
    }

    /**
     * アンケートの回答を送信する
     *
     * @param text 回答(1,2,3のいずれか)
     */
    private void submitReview(final String text) {
        // A null answer is ignored, so no tooltip is shown and nothing is sent.
        if (text == null) return;
        showTooltip(this.binding.getRoot());
        this.getReviewScreen().registerReview(text);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.binding = DataBindingUtil.inflate(inflater, R.layout.fragment_review, container, false);
        this.setupToolbar();

        // thirdButton sends "1", so it is the button that leads to the store page in onEvent;
        // firstButton sends "2" and secondButton "3".
        this.binding.thirdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitReview("1");
            }
        });

        this.binding.firstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitReview("2");
            }
        });

        this.binding.secondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitReview("3");
            }
        });

        return this.binding.getRoot();
    }

    @Subscribe
    public void onEvent(ReviewRegisterRepository.ReviewRegisterEvent event) {
        // The tooltip is dismissed first, so it is removed on the error path as well.
        dismissTooltip();
        // When handleError returns true the error has been handled there and the screen stays as
        // it is.
        if (this.handleError(event.error, true, event.entity)) {
            return;
        }
        this.clearBackStack();
        // Any answer other than "1", or a detached activity, ends here after the back stack has
        // been cleared.
        if (!event.text.equals("1") || getActivity() == null) return;
        final String packageName = getActivity().getPackageName();
        openUrl(ApiClient.getStoreUrl(packageName));
    }
}
