/*
 * Runs the splash sequence as a phase machine kept in getSplashScreen(): initState sets phase 1,
 * and dispatchState plays the animation for the current phase. Each animation's end listener
 * advances the phase (1→2→3→4→0) and posts Counter.FlagEvent(true). The FlagEvent handler calls
 * dispatchState again, so the chain continues only while that event reaches this fragment. Phase 0
 * hides both views and either goes home or shows the container to wait for a
 * SessionManager.LoginEvent. A tap on the overlay, enabled after the first animation, jumps
 * straight to phase 0.
 */
package jp.obririx.eam.link.splash;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.databinding.DataBindingUtil;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.binding.ImageFrameBindingBase;
import jp.obririx.eam.link.blog.Counter;
import jp.obririx.eam.link.blog.SessionManager;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.util.AppLog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * スプラッシュ画面のUIロジック
 *
 * 起動フェーズに応じてフェードイン/フェードアウトのアニメーションを再生し、
 * ログイン完了またはオーバーレイのタップに応じてホームへ遷移する。
 */
public class SplashFragment extends NavigationFragment {

    /**
     * Set in onCreateView before initState runs; every play method and showStartScreen dereference
     * it.
     */
    private ImageFrameBindingBase binding = null;
    /**
     * One instance of each animation is reused by both views, and each play method replaces its
     * listener before starting it, so only the latest listener sees the end.
     */
    private Animation fadeInAnimation = null;
    private Animation fadeOutAnimation = null;
    /**
     * True when auto-login returned false, or when a LoginEvent arrived while the container was
     * hidden; phase 0 then goes directly home instead of waiting.
     */
    private boolean isFirstRun = false;

    /**
     * ロゴ画像のフェードインを再生する
     * アニメーション終了後にフェーズ4へ進めてイベントを発火する
     */
    private void playFadeInPhase() {
        // Phase 0 means the sequence was ended, for example by an overlay tap, so no further
        // animation is started.
        if (getSplashScreen().getPhase() == 0)
            return;

        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Rechecked on end because a tap may have set phase 0 during the roughly 1300 ms
                // the animation runs; without this check the sequence would resume after the tap.
                if (getSplashScreen().getPhase() == 0)
                    return;

                getSplashScreen().setPhase(4);
                EventBus.getDefault().post(new Counter.FlagEvent(true));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // In phase 3 the image is shown on its own, and the frame is hidden so only the animated
        // view is seen.
        binding.frameLayout.setVisibility(View.INVISIBLE);
        binding.imageView.setVisibility(View.VISIBLE);

        binding.imageView.startAnimation(fadeInAnimation);
    }

    /**
     * フレームのフェードインを再生する
     * アニメーション終了後にクリックリスナーを登録し、フェーズ2へ進めてイベントを発火する
     */
    private void playFadeOutPhase() {
        if (getSplashScreen().getPhase() == 0)
            return;

        // アニメーションの終了検知
        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Registered before the phase check, so the overlay becomes tappable after the
                // first animation even if the phase is already 0.
                setupClickListener();

                if (getSplashScreen().getPhase() == 0)
                    return;

                getSplashScreen().setPhase(2);
                EventBus.getDefault().post(new Counter.FlagEvent(true));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        binding.frameLayout.setVisibility(View.VISIBLE);
        binding.imageView.setVisibility(View.INVISIBLE);

        binding.frameLayout.startAnimation(fadeInAnimation);
    }

    /**
     * ロゴ画像のフェードアウトを再生する
     * アニメーション終了後にフェーズ0へ戻してイベントを発火する
     */
    private void playFadeInAfterDelay() {
        if (getSplashScreen().getPhase() == 0)
            return;

        // アニメーションの終了検知
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (getSplashScreen().getPhase() == 0)
                    return;

                // This is the last step of the chain; the posted event makes dispatchState run
                // showStartScreen.
                getSplashScreen().setPhase(0);
                EventBus.getDefault().post(new Counter.FlagEvent(true));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        binding.frameLayout.setVisibility(View.INVISIBLE);
        binding.imageView.setVisibility(View.VISIBLE);

        binding.imageView.startAnimation(fadeOutAnimation);
    }

    /**
     * フレームのフェードアウトを再生する
     * アニメーション終了後にフェーズ3へ進めてイベントを発火する
     */
    private void playFadeOutAfterDelay() {
        if (getSplashScreen().getPhase() == 0)
            return;

        // アニメーションの終了検知
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (getSplashScreen().getPhase() == 0)
                    return;

                getSplashScreen().setPhase(3);
                EventBus.getDefault().post(new Counter.FlagEvent(true));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        binding.frameLayout.setVisibility(View.VISIBLE);
        binding.imageView.setVisibility(View.INVISIBLE);

        binding.frameLayout.startAnimation(fadeOutAnimation);
    }

    /**
     * ロゴフェードイン・フェードアウトのアニメーションリソースを読み込む
     */
    private void loadAnimations() {
        fadeInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
        fadeOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);

        // アニメーション時間など詳細パラメータの設定
        final long defaultDuration = 300;
        fadeInAnimation.setDuration(defaultDuration);
        fadeOutAnimation.setDuration(defaultDuration);

        final long waitDuration = 1000;
        fadeInAnimation.setStartOffset(waitDuration);
        fadeOutAnimation.setStartOffset(waitDuration);
    }

    /**
     * オーバーレイのクリックリスナーを登録し、タップでフェーズ0へ戻す
     */
    private void setupClickListener() {
        binding.overlayFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips the remaining steps. The in-flight animation's end listener sees phase 0
                // and does nothing, and the posted event routes dispatchState to showStartScreen.
                getSplashScreen().setPhase(0);
                EventBus.getDefault().post(new Counter.FlagEvent(true));
            }
        });
    }

    /**
     * スプラッシュ画面の初期状態をセットアップする
     */
    private void initState() {
        // The result is inverted: when autoLogin returns false, the start screen goes home without
        // waiting for a LoginEvent.
        isFirstRun = !getLoginScreen().autoLogin(getContext());

        loadAnimations();

        // The phase must be set before dispatchState, which reads it to pick playFadeOutPhase.
        getSplashScreen().setPhase(1);
        dispatchState();
    }

    /**
     * 非アクティブ時のスプラッシュ画面表示を行う
     * 初回起動時はホーム画面へ、それ以外はコンテナを表示して待機する
     */
    private void showStartScreen() {
        binding.frameLayout.setVisibility(View.INVISIBLE);
        binding.imageView.setVisibility(View.INVISIBLE);

        // Otherwise the container stays visible, and the LoginEvent handler takes that as the
        // signal to move on to home.
        if (isFirstRun) {
            showHome();
        } else {
            binding.container.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 現在のスプラッシュフェーズに応じて表示処理を振り分ける
     * フェーズ0は開始画面、1〜4は各アニメーション
     */
    private void dispatchState() {
        // Phases outside 0–4 match no case, and nothing is shown.
        switch (getSplashScreen().getPhase()) {
            case 0:
                showStartScreen();
                break;
            case 1:
                playFadeOutPhase();
                break;
            case 2:
                playFadeOutAfterDelay();
                break;
            case 3:
                playFadeInPhase();
                break;
            case 4:
                playFadeInAfterDelay();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_splash, container, false);

        initState();

        return binding.getRoot();
    }

    @Subscribe
    public void onEvent(Counter.FlagEvent event) {
        // Events with enabled false are ignored; every post in this class sends true.
        if (!event.enabled)
            return;

        dispatchState();
    }

    @Subscribe
    public void onEvent(SessionManager.LoginEvent event) {
        AppLog.debug("event: " + event);

        // A hidden container means phase 0 has not been reached yet. Recording isFirstRun lets
        // showStartScreen go home when the animations finish instead of showing the container.
        if (binding.container.getVisibility() != View.VISIBLE) {
            isFirstRun = true;
            return;
        }

        // Hidden before leaving so the waiting screen is not left on display.
        binding.container.setVisibility(View.INVISIBLE);
        showHome();
    }

}
