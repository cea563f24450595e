/*
 * Shows a user's profile picture with or without an achievement image. It switches between a
 * single no-badge image view and a pair of profile and achievement views.
 */
package jp.obririx.eam.link.views.originals;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.util.AppUtils;

/***
 * ユーザーサムネイルView
 * */
public class UserThumbnail extends RelativeLayout {
    /**
     * Holds the error image when there is no profile URL, and the profile picture when there is no
     * achievement.
     */
    private ImageView noBadgeImage = null;  // プロフィール画像
    private ImageView profileImage = null;  // プロフィール画像
    private ImageView achievementImage = null;  // アチーブメント画像

    public UserThumbnail(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserThumbnail(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_user_thumbnail, this);

        noBadgeImage = (ImageView) findViewById(R.id.thumbnail_profile_no_badge);  //Image
        profileImage = (ImageView) findViewById(R.id.thumbnail_profile);  //Image
        achievementImage = (ImageView) findViewById(R.id.thumbnail_achievement);   //Image
    }

    /***
     * 1：プロフィール画像URLが空の時はプロフィールデフォルト画像をセット
     * 2：アチーブメント画像URLが空の場合、プロフィール画像はアチーブメント無しでセット
     * 3：上記以外ではプロフィール画像にアチーブメント画像を被せる
     * */
    public void bindImages(String profileUrl, String achievementUrl) {
        // Three cases are checked in order. With no profile URL the error drawable is shown and
        // any achievement URL is ignored. A profile URL alone loads into the no-badge view, and
        // both URLs load into the pair. TextUtils.isEmpty treats null as empty. Every branch sets
        // all three visibilities, so the state from a previous call is fully replaced.
        if (TextUtils.isEmpty(profileUrl)) {
            noBadgeImage.setVisibility(View.VISIBLE);
            profileImage.setVisibility(View.INVISIBLE);
            achievementImage.setVisibility(View.INVISIBLE);
            // The image comes from a local drawable, so no URL load is started in this case.
            noBadgeImage.setImageResource(R.drawable.loading_img_error);
        } else if (TextUtils.isEmpty(achievementUrl)) {
            noBadgeImage.setVisibility(View.VISIBLE);
            profileImage.setVisibility(View.INVISIBLE);
            achievementImage.setVisibility(View.INVISIBLE);
            AppUtils.loadImage(getContext(), profileUrl, noBadgeImage);
        } else {
            noBadgeImage.setVisibility(View.INVISIBLE);
            profileImage.setVisibility(View.VISIBLE);
            achievementImage.setVisibility(View.VISIBLE);
            AppUtils.loadImage(getContext(), profileUrl, profileImage);
            AppUtils.loadImage(getContext(), achievementUrl, achievementImage);
        }
    }
}
