/*
 * Renders the header of a user profile: background, thumbnail, nickname, official mark,
 * self-description, one action button, and either follow counts or profile details. The
 * constructors inflate the layout and cache its child views. bind then runs four steps, and each
 * updates one area from the same ProfileInfoEntity and flags. Clicks reach the host only through
 * the listener set with setUserProfileHeaderClickListener. Every handler reads that field at click
 * time, so the listener may be set before or after bind, and a null listener makes clicks do
 * nothing.
 */
package jp.obririx.eam.link.views.originals;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.entities.ProfileInfoEntity;
import jp.obririx.eam.link.util.AppUtils;
import androidx.core.content.ContextCompat;

/***
 * 使い方
 * setUserProfileHeaderClickListener()でイベントを受け取る
 * bind()で各種結合を行う
 * 他人のページはFollow or サイトボタン表示
 * */
public class UserProfileHeader extends RelativeLayout {
    /**
     * Callbacks for the tappable areas of the header. onSiteClick serves both the site button and
     * the edit button. The three count callbacks and onDetailClick can fire only when the count
     * section has been set up.
     */
    public interface OnProfileClickListener{
        void onThumbnailClick(); // プロフィールサムネイルをクリック
        void onBackgroundClick(); // プロフィール背景をクリック
        void onDescriptionClick();  //自己紹介文クリック
        void onFollowCountClick();  //フォロー数押下
        void onFollowersClick();    //フォロワー数押下
        void onFriendsClick();  //フレンド数押下
        void onFollowButtonClick(); //フォローボタン押下
        void onDetailClick();   //プロフィールデータ詳細ボタン押下
        void onSiteClick();     //EAサイトまたは編集ボタン押下
    }

    private ImageView backgroundImage;  // プロフィール背景Image
    private UserThumbnail thumbnail;    // プロフィール、アチーブメントサムネイル
    private TextView nicknameText;      // ニックネーム
    private TextView officialMarkText;  // オフィシャルマーク
    private TextView descriptionText;   // 自己紹介テキスト
    private Button followButton;        // フォローボタン

    private RelativeLayout countLayout; // フォロー数、フォロワー数等レイアウト
    private LinearLayout infoLayout;    // プロフィールデータレイアウト

    private LinearLayout followLayout;      // フォローレイアウト
    private TextView followCountText;       // フォロー数

    private LinearLayout followerLayout;    // フォロワーレイアウト
    private TextView followerCountText;     // フォロワー数

    private LinearLayout friendLayout;      // フレンドレイアウト
    private TextView friendCountText;       // フレンド数

    private ImageButton detailButton;       // プロフィールデータ詳細ボタン

    private LinearLayout prefectureLayout;  // 地方レイアウト
    private TextView prefectureText;        // 地方ラベル

    private LinearLayout genderLayout;      // 性別レイアウト
    private TextView genderText;            // 性別ラベル

    private LinearLayout ageLayout;         // 年齢レイアウト
    private TextView ageText;               // 年齢ラベル

    private LinearLayout birthdayLayout;    // 誕生日レイアウト
    private TextView birthdayText;          // 誕生日ラベル

    private OnProfileClickListener listener = null; // フック

    /**
     * There is no single-argument constructor, so the view is built from XML or with an explicit
     * attribute set.
     */
    public UserProfileHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserProfileHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /***
     * 各種コントロールの参照を取得
     * リスナーセット
     * */
    private void initView(Context context) {
        final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_user_profile_header, this);

        backgroundImage = (ImageView) findViewById(R.id.profile_background_image);  //Image
        thumbnail = (UserThumbnail) findViewById(R.id.profile_user_thumbnail);  //Image
        nicknameText = (TextView) findViewById(R.id.profile_user_nickname); //Label
        officialMarkText = (TextView) findViewById(R.id.profile_user_official_mark);    //Label
        descriptionText = (TextView) findViewById(R.id.profile_user_description);   //Label
        // This one button serves the follow, site and edit actions; updateFollowButton chooses
        // which.
        followButton = (Button) findViewById(R.id.profile_follow_or_site_button);   //Button

        countLayout = (RelativeLayout) findViewById(R.id.profile_count_layout); //Layout
        infoLayout = (LinearLayout) findViewById(R.id.profile_info_layout); //Layout

        // The count and info children are looked up inside their section layouts, so each search
        // covers only that subtree.
        followLayout = (LinearLayout) countLayout.findViewById(R.id.profile_follow_layout); //Layout
        followCountText = (TextView) countLayout.findViewById(R.id.profile_follow_count_text);  //Label

        followerLayout = (LinearLayout) countLayout.findViewById(R.id.profile_follower_layout); //Layout
        followerCountText = (TextView) countLayout.findViewById(R.id.profile_follower_count_text);  //Label

        friendLayout = (LinearLayout) countLayout.findViewById(R.id.profile_friend_layout); //Layout
        friendCountText = (TextView) countLayout.findViewById(R.id.profile_friend_count_text);  //Label

        detailButton = (ImageButton) countLayout.findViewById(R.id.profile_detail_button);  //Button

        prefectureLayout = (LinearLayout) infoLayout.findViewById(R.id.profile_prefecture_layout); //Layout
        prefectureText = (TextView) infoLayout.findViewById(R.id.profile_prefecture_text);  //Label

        genderLayout = (LinearLayout) infoLayout.findViewById(R.id.profile_gender_layout); //Layout
        genderText = (TextView) infoLayout.findViewById(R.id.profile_gender_text);  //Label

        ageLayout = (LinearLayout) infoLayout.findViewById(R.id.profile_age_layout); //Layout
        ageText = (TextView) infoLayout.findViewById(R.id.profile_age_text);  //Label

        birthdayLayout = (LinearLayout) infoLayout.findViewById(R.id.profile_birthday_layout); //Layout
        birthdayText = (TextView) infoLayout.findViewById(R.id.profile_birthday_text);  //Label
    }

    /***
     * フォローボタンの項目を組み立てる
     * それぞれリスナーをセット
     * 1：サイトか
     * 2：編集可能か
     * 3：既にフォロー中か
     * */
    private void updateFollowButton(boolean isSite, final ProfileInfoEntity charaInfo, boolean isEditEnabled) {
        // The button is made visible on every call; only its text, color and listener change with
        // the mode.
        followButton.setVisibility(View.VISIBLE);
        // isSite is checked before isEditEnabled, so with both true the site label is shown. The
        // site label and the edit label both call onSiteClick, so the listener gets the same
        // callback for either one.
        if (isSite) {
            followButton.setText(R.string.profile_ea_site);
            followButton.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_026p));
            followButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSiteClick();
                    }
                }
            });
        } else if (isEditEnabled) {
            followButton.setText(R.string.profile_popup_menu_title_edit);
            followButton.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_026p));
            followButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSiteClick();
                    }
                }
            });
        } else {
            // Follow state comes from followlist_list. Any non-null value counts as already
            // followed and gets the gray label; null gets the follow label in pink.
            if (charaInfo.followlist_list != null) {
                followButton.setText(R.string.profile_following);
                followButton.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_026p));
            } else {
                followButton.setText(R.string.profile_to_follow);
                followButton.setTextColor(ContextCompat.getColor(getContext(), R.color.pink_light));
            }
            followButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onFollowButtonClick();
                    }
                }
            });
        }
    }

    /***
     * プロフィール情報の項目を組み立てる
     * 1：サイトか
     * 2：編集可能か
     * 3：公式か
     * 上記に応じて組み立て方を制御する
     * 3の場合は、Follow、Follower、フレンドを非表示とする
     * */
    private void updateInfoSection(boolean isSite, ProfileInfoEntity charaInfo, boolean isEditEnabled, boolean isOfficial) {
        // Details replace counts for a site profile, or for an official profile that is not
        // editable. For example, isSite false, isEditEnabled false and isOfficial true shows
        // details, while the same flags with isEditEnabled true show counts. The hidden section is
        // INVISIBLE, so both sections keep their layout space.
        if (isSite || (!isEditEnabled && isOfficial)) {
            countLayout.setVisibility(View.INVISIBLE);
            infoLayout.setVisibility(View.VISIBLE);
            setProfileInfo(charaInfo);
        } else {
            countLayout.setVisibility(View.VISIBLE);
            infoLayout.setVisibility(View.INVISIBLE);
            setProfileCount(charaInfo);
        }
    }

    /***
     * 1：背景画像のURLが空の場合は読み込まない
     * 2：画像のURLがある場合はロード
     * 3：編集など操作が許可されている場合は背景をクリックを許可
     * それ以外、リスナークリックを許可しない
     * */
    private void bindHeaderImages(ProfileInfoEntity profileInfo, boolean isEditable) {
        // With an empty or null background URL nothing is loaded, so the image view keeps whatever
        // it already shows.
        if (!TextUtils.isEmpty(profileInfo.profile_bg_url)) {
            AppUtils.loadImage(getContext(), profileInfo.profile_bg_url, backgroundImage);
        }
        thumbnail.bindImages(profileInfo.profile_url, profileInfo.achievement_image_url);
        // Listeners are only added here. When isEditable is false, none are set or removed, so
        // handlers from an earlier editable bind stay active.
        if (isEditable) {
            thumbnail.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onThumbnailClick();
                    }
                }
            });
            backgroundImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onBackgroundClick();
                    }
                }
            });
            descriptionText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDescriptionClick();
                    }
                }
            });
        }

    }

    /***
     * 1：ユーザーネーム
     * 2：公式表記を表示するか
     * 3：自己紹介を表示するか */
    private void bindNameAndDescription(boolean isOfficial, String userName, String description) {
        nicknameText.setText(userName);
        // GONE removes the official mark's space, while an empty description uses INVISIBLE and
        // keeps its space in the layout.
        if (isOfficial) {
            officialMarkText.setVisibility(View.VISIBLE);
        } else {
            officialMarkText.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(description)) {
            descriptionText.setVisibility(View.INVISIBLE);
        } else {
            descriptionText.setVisibility(View.VISIBLE);
            descriptionText.setText(description);
        }
    }

    /***
     * 1：フォロー数
     * 2：フォロワー数
     * 3：フレンド数
     * それぞれ数字をセット
     * */
    private void setProfileCount(ProfileInfoEntity profileInfo) {
        // The detail button, the three count rows and their listeners are set together, because
        // within this view this method is the only place the count section is filled.
        detailButton.setVisibility(View.VISIBLE);
        detailButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDetailClick();
                }
            }
        });

        followLayout.setVisibility(View.VISIBLE);
        followerLayout.setVisibility(View.VISIBLE);
        friendLayout.setVisibility(View.VISIBLE);
        followCountText.setText(profileInfo.follow_count);
        followerCountText.setText(profileInfo.follower_count);
        friendCountText.setText(profileInfo.friend_count);
        followLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFollowCountClick();
                }
            }
        });
        followerLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFollowersClick();
                }
            }
        });
        friendLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFriendsClick();
                }
            }
        });
    }

    /***
     * プロフィールデータを組み立てる
     * 性別、地方、年齢、誕生日
     * */
    private void setProfileInfo(ProfileInfoEntity profileInfo) {
        // Each detail row is shown only when its display flag equals the string "1"; any other
        // value, null included, hides it. equals is called on the constant, so a null flag does
        // not throw.
        if ("1".equals(profileInfo.disp_flg_prefecture)) {
            prefectureLayout.setVisibility(LinearLayout.VISIBLE);
            prefectureText.setText(profileInfo.prefecture);
        } else {
            prefectureLayout.setVisibility(LinearLayout.GONE);
        }
        if ("1".equals(profileInfo.disp_flg_gender)) {
            genderLayout.setVisibility(LinearLayout.VISIBLE);
            // Gender is shown only for the values "male" and "female"; any other value hides the
            // row even when its flag is "1".
            if ("male".equals(profileInfo.gender)) {
                genderText.setText(R.string.profile_info_male);
            } else if ("female".equals(profileInfo.gender)) {
                genderText.setText(R.string.profile_info_female);
            } else {
                genderLayout.setVisibility(LinearLayout.GONE);
            }
        } else {
            genderLayout.setVisibility(LinearLayout.GONE);
        }
        if ("1".equals(profileInfo.disp_flg_age)) {
            ageLayout.setVisibility(LinearLayout.VISIBLE);
            // The age is passed as a format argument to a string resource, so its unit and wording
            // come from that resource.
            ageText.setText(getContext().getString(R.string.profile_info_age,
                    profileInfo.age));
        } else {
            ageLayout.setVisibility(LinearLayout.GONE);
        }
        if ("1".equals(profileInfo.disp_flg_birthday)) {
            birthdayLayout.setVisibility(LinearLayout.VISIBLE);
            birthdayText.setText(profileInfo.birthday);
        } else {
            birthdayLayout.setVisibility(LinearLayout.GONE);
        }
    }

    /***
     * 各種項目の結合
     * */
    public void bind(ProfileInfoEntity charaInfo,   //プロフィール
                     boolean isEditEnabled,          //編集可能かどうか(プロフィールの更新をするかどうか)
                     boolean isOfficial,             //公式かどうか
                     boolean isSite) {               //サイトかどうか
        // Every step reads fields of charaInfo, so a null entity throws a NullPointerException at
        // the first step.
        bindHeaderImages(charaInfo, isEditEnabled);   //画像
        bindNameAndDescription(isOfficial, charaInfo.nick_name, charaInfo.user_description);   //ネーム＆自己紹介
        updateFollowButton(isSite, charaInfo, isEditEnabled);  //フォロー＆サイトボタン
        updateInfoSection(isSite, charaInfo, isEditEnabled, isOfficial);   //ステータスまたは情報部分
    }

    /***
     * リスナーセット
     * */
    public void setUserProfileHeaderClickListener(OnProfileClickListener listener) {
        // Replaces any earlier listener. Passing null silences all callbacks, while the click
        // handlers themselves stay attached.
        this.listener = listener;
    }
}
