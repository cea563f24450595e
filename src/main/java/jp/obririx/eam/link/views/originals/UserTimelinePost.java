/*
 * Renders one timeline post in a LinearLayout that inflates its own layout and caches references
 * to its child views. A caller invokes bind or bindWithOptions for each post. A post is either a
 * plain post, or a share in which the outer PostEntity describes the sharer and its share_info
 * holds the shared post. bindWithOptions fills the sharer header and the author header, picks the
 * entity whose fields drive the content and actions, then runs applyBackgrounds, bindContent
 * (text, vote, link card or image) and, unless forceSmall is set, bindActions. Clicks go to one
 * PostActionListener, read when the click happens, so it can be set before or after binding.
 */
package jp.obririx.eam.link.views.originals;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import androidx.core.content.ContextCompat;
import jp.obririx.eam.link.R;
import jp.obririx.eam.link.entities.PostEntity;
import jp.obririx.eam.link.util.AppUtils;
import jp.obririx.eam.link.util.ImageSize;
import jp.obririx.eam.link.util.TextHelper;
import jp.obririx.eam.link.views.widgets.AspectRatioImageView;
import jp.obririx.eam.link.views.widgets.LinkTouchMovement;

/**
 * ユーザタイムラインの投稿ビュー。
 */
public class UserTimelinePost extends LinearLayout {

    /**
     * Header of the user who shared the post, shown only when bindWithOptions gets shareEditable
     * true. Its child views are looked up inside this layout because the author header reuses the
     * same child ids.
     */
    private LinearLayout shareUserLayout;
    private UserThumbnail shareUserThumbnail;
    private TextView shareUserNickname;
    private TextView shareUserOfficialMark;
    private TextView shareUserDescription;
    private TextView shareUserPostDate;
    /**
     * The sharer's comment on the share; hidden for plain posts and for shares with empty content.
     */
    private TextView shareCommentContent;

    /**
     * Header of the post author: the author of share_info for a share, otherwise the author of the
     * entity itself. userPostRangeImage is toggled by bindActions, always opposite to the share
     * button.
     */
    private LinearLayout userLayout;
    private UserThumbnail userThumbnail;
    private TextView userNickname;
    private TextView userOfficialMark;
    private TextView userDescription;
    private TextView userPostDate;
    private ImageView userPostRangeImage;

    /**
     * Small image group, shown only when an image post is bound with ImageSize.SMALL.
     */
    private RelativeLayout smallPostImageLayout;
    private ImageView smallPostImage;
    private View smallPostImageOverlay;

    private TextView contentText;
    /**
     * Padding read from the layout once at init. bindContent restores it on every bind because a
     * vote post without an image zeroes contentText's padding, and a reused view would otherwise
     * keep the zero padding.
     */
    private int contentTextPaddingLeft;
    private int contentTextPaddingTop;
    private int contentTextPaddingRight;
    private int contentTextPaddingBottom;
    /**
     * Placeholder shown instead of the image when the post has an image and ImageSize is NONE.
     */
    private TextView nonePostImageMark;
    private AspectRatioImageView postImage;

    /**
     * Vote block views, filled by bindVote and hidden when the post has no vote.
     */
    private RelativeLayout voteLayout;
    private RelativeLayout voteBackground;
    private TextView voteTitle;
    private LinearLayout voteStateLayout;
    private TextView voteStatusText;
    private ImageView voteClockIcon;
    private TextView voteLimitTime;
    private TextView voteItemName1;
    private TextView voteItemName2;
    private TextView voteMoreItemText;
    private ImageView voteButtonIcon;
    private TextView voteButtonText;

    /**
     * Large link card, used only for ImageSize.BIG.
     */
    private RelativeLayout webLayout;
    private AspectRatioImageView webLinkImage;
    private ImageView webLinkMovieIcon;
    private TextView webLinkTitle;
    private TextView webLinkDescription;
    private View webLinkSelectView;
    private View webLinkOverlay;

    /**
     * Compact link card, used for every ImageSize other than BIG.
     */
    private RelativeLayout smallWebLayout;
    private ImageView smallWebLinkImage;
    private TextView smallWebLinkTitle;
    private TextView smallWebLinkDescription;
    private View smallWebLinkSelectView;
    private View smallWebLinkOverlay;

    /**
     * Row holding the empathy, comment, share and tag controls. Under forceSmall it becomes
     * INVISIBLE rather than GONE, so it still takes its space in the layout.
     */
    private FrameLayout fourLinedButtonLayout;

    private Button empathyButton;
    private Button commentButton;
    private ImageButton shareButton;
    private ImageView tagImage;

    /**
     * Null until setUserTimelinePostClickListener is called. Every click handler checks it at
     * click time and does nothing while it is null.
     */
    private PostActionListener listener = null;

    /**
     * Only the XML inflation constructors exist; this one passes defStyleAttr 0.
     */
    public UserTimelinePost(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserTimelinePost(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Views must be looked up before any bind call, because all the binders use these fields
        // without null checks.
        initViews(context);
    }

    /**
     * Inflates R.layout.view_user_timeline_post with this view as the parent and attaches it, then
     * caches the child references.
     */
    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_user_timeline_post, this);
        shareUserLayout = (LinearLayout) findViewById(R.id.timeline_share_user_layout);
        // These lookups are scoped to each header because both headers contain views with the same
        // ids; searching from the root would find only one of them.
        shareUserThumbnail = (UserThumbnail) shareUserLayout.findViewById(R.id.user_thumbnail);
        shareUserNickname = (TextView) shareUserLayout.findViewById(R.id.user_nickname);
        shareUserOfficialMark = (TextView) shareUserLayout.findViewById(R.id.user_official_mark);
        shareUserDescription = (TextView) shareUserLayout.findViewById(R.id.user_description);
        shareUserPostDate = (TextView) shareUserLayout.findViewById(R.id.user_post_date);

        shareCommentContent = (TextView) findViewById(R.id.timeline_share_comment_content_text);

        userLayout = (LinearLayout) findViewById(R.id.timeline_user_layout);
        userThumbnail = (UserThumbnail) userLayout.findViewById(R.id.user_thumbnail);
        userNickname = (TextView) userLayout.findViewById(R.id.user_nickname);
        userOfficialMark = (TextView) userLayout.findViewById(R.id.user_official_mark);
        userDescription = (TextView) userLayout.findViewById(R.id.user_description);
        userPostDate = (TextView) userLayout.findViewById(R.id.user_post_date);
        userPostRangeImage = (ImageView) userLayout.findViewById(R.id.user_post_range_image);

        smallPostImageLayout = (RelativeLayout) findViewById(R.id.timeline_small_post_image_layout);
        smallPostImage = (ImageView) findViewById(R.id.timeline_small_post_image);
        smallPostImageOverlay = findViewById(R.id.timeline_small_post_image_overlay_view);

        contentText = (TextView) findViewById(R.id.timeline_content_text);
        // Captured before any bind changes the padding, so these hold the layout's original
        // values.
        contentTextPaddingLeft = contentText.getPaddingLeft();
        contentTextPaddingTop = contentText.getPaddingTop();
        contentTextPaddingRight = contentText.getPaddingRight();
        contentTextPaddingBottom = contentText.getPaddingBottom();
        nonePostImageMark = (TextView) findViewById(R.id.timeline_none_post_image_mark);
        postImage = (AspectRatioImageView) findViewById(R.id.timeline_post_image);

        voteLayout = (RelativeLayout) findViewById(R.id.timeline_vote_layout);
        voteBackground = (RelativeLayout) findViewById(R.id.timeline_vote_background);
        voteTitle = (TextView) findViewById(R.id.timeline_vote_title);
        voteStateLayout = (LinearLayout) findViewById(R.id.timeline_vote_state_layout);
        voteStatusText = (TextView) findViewById(R.id.timeline_vote_status_text);
        voteClockIcon = (ImageView) findViewById(R.id.timeline_vote_clock_icon);
        voteLimitTime = (TextView) findViewById(R.id.timeline_vote_limit_time);
        voteItemName1 = (TextView) findViewById(R.id.timeline_vote_item_name_1);
        voteItemName2 = (TextView) findViewById(R.id.timeline_vote_item_name_2);
        voteMoreItemText = (TextView) findViewById(R.id.timeline_vote_more_item_text);
        voteButtonIcon = (ImageView) findViewById(R.id.timeline_vote_button_icon);
        voteButtonText = (TextView) findViewById(R.id.timeline_vote_button_text);

        webLayout = (RelativeLayout) findViewById(R.id.timeline_web_layout);
        webLinkImage = (AspectRatioImageView) findViewById(R.id.timeline_web_link_image);
        webLinkMovieIcon = (ImageView) findViewById(R.id.timeline_web_link_movie_icon);
        webLinkTitle = (TextView) findViewById(R.id.timeline_web_link_title);
        webLinkDescription = (TextView) findViewById(R.id.timeline_web_link_description);
        webLinkSelectView = findViewById(R.id.timeline_web_link_select_view);
        webLinkOverlay = findViewById(R.id.timeline_web_link_overlay);

        smallWebLayout = (RelativeLayout) findViewById(R.id.timeline_small_web_layout);
        smallWebLinkImage = (ImageView) findViewById(R.id.timeline_web_link_image_small);
        smallWebLinkTitle = (TextView) findViewById(R.id.timeline_web_link_title_small);
        smallWebLinkDescription = (TextView) findViewById(R.id.timeline_web_link_description_small);
        smallWebLinkSelectView = findViewById(R.id.timeline_small_web_link_select_view);
        smallWebLinkOverlay = findViewById(R.id.timeline_small_web_link_overlay);

        fourLinedButtonLayout = (FrameLayout) findViewById(R.id.timeline_four_lined_button_layout);

        empathyButton = (Button) findViewById(R.id.timeline_empathy_button);
        commentButton = (Button) findViewById(R.id.timeline_comment_button);
        shareButton = (ImageButton) findViewById(R.id.timeline_share_button);
        tagImage = (ImageView) findViewById(R.id.timeline_tag_image);
    }

    /**
     * 通常投稿またはシェア投稿データを表示する。
     * @param entity 通常投稿またはシェア投稿のデータ
     * @param imageSize 画像の表示サイズ
     * @param shareEditable シェア投稿のときtrue
     */
    public void bind(PostEntity entity,
                     ImageSize imageSize,
                     boolean shareEditable) {
        // Same as bindWithOptions with forceSmall false, so the action row is shown.
        bindWithOptions(entity, imageSize, shareEditable, false);
    }

    /**
     * オプションを指定して、通常投稿またはシェア投稿データを表示する。
     * forceSmallがtrueのときはアクションボタン列を表示しない。
     */
    public void bindWithOptions(PostEntity entity,
                                ImageSize imageSize,
                                boolean shareEditable,
                                boolean forceSmall) {
        // For a share, the outer entity's fields fill the sharer header and comment, and its
        // web_view_flg and public_url_flg control link handling in the comment. share_info fills
        // the author header.
        if (shareEditable) {
            bindShareUser(entity.profile_url,
                    entity.achievement_image_url,
                    entity.nick_name,
                    entity.user_type,
                    entity.user_description,
                    entity.entry_time,
                    entity.uuid,
                    entity.content,
                    entity.web_view_flg,
                    entity.public_url_flg);
            // share_info must be non-null whenever shareEditable is true; it is dereferenced here
            // and in every helper below without a check.
            PostEntity.SharePostEntity share = entity.share_info;
            bindUser(share.profile_url,
                    share.achievement_image_url,
                    share.nick_name,
                    share.user_type,
                    share.user_description,
                    share.entry_time,
                    share.uuid);
        } else {
            // A plain post hides the share header and comment explicitly, because a previous bind
            // of this reused view may have shown them.
            shareUserLayout.setVisibility(View.GONE);
            shareCommentContent.setVisibility(View.GONE);
            bindUser(entity.profile_url,
                    entity.achievement_image_url,
                    entity.nick_name,
                    entity.user_type,
                    entity.user_description,
                    entity.entry_time,
                    entity.uuid);
        }

        // entityData is what the share button and the big image click hand to the listener. For a
        // share it is a new PostEntity built from share_info, so the listener receives the shared
        // post rather than the share wrapper.
        final PostEntity entityData;
        if (shareEditable) {
            entityData = copyFromShare(entity.share_info);
        } else {
            entityData = entity;
        }

        // Ownership is taken from the displayed post, not from the sharer. owner_flg "1" means
        // owner; null or any other value means not owner.
        final boolean isOwner = "1".equals(shareEditable ?
                entity.share_info.owner_flg : entity.owner_flg);

        // Backgrounds are applied first; they depend only on share mode and forceSmall.
        applyBackgrounds(shareEditable, forceSmall);
        bindContent(entity, imageSize, shareEditable, forceSmall, entityData, isOwner);
        // forceSmall skips bindActions entirely, so the action buttons, their listeners and
        // userPostRangeImage keep whatever a previous bind left.
        if (forceSmall) {
            fourLinedButtonLayout.setVisibility(View.INVISIBLE);
        } else {
            bindActions(entity, shareEditable, entityData, isOwner);
        }
    }

    /**
     * Replaces the single listener; passing null turns off all click forwarding.
     */
    public void setUserTimelinePostClickListener(PostActionListener listener) {
        this.listener = listener;
    }

    /**
     * 投稿のアクションボタン列（共感・コメント・シェア・タグ）を表示する。
     */
    private void bindActions(PostEntity entity,
                             boolean shareEditable,
                             final PostEntity entityData,
                             final boolean isOwner) {

        // Set back to VISIBLE because a previous forceSmall bind may have left the row INVISIBLE.
        fourLinedButtonLayout.setVisibility(View.VISIBLE);

        // The flags are "1".equals checks, so null counts as false. Sharing is allowed unless
        // public_range is exactly "2". For example, public_range "2" hides the share button and
        // shows the range icon in its place.
        final boolean isEmpathizing = "1".equals(shareEditable ?
                entity.share_info.post_empathy_flg : entity.post_empathy_flg);
        final boolean isCommentable = "1".equals(shareEditable ?
                entity.share_info.comment_flg : entity.comment_flg);
        final boolean sharable = !"2".equals(shareEditable ?
                entity.share_info.public_range : entity.public_range);
        // The counts are displayed exactly as the given strings, without formatting.
        final String empathyCount = shareEditable ?
                entity.share_info.empathy_count : entity.empathy_count;
        final String commentCount = shareEditable ?
                entity.share_info.comment_count : entity.comment_count;
        final String postId = shareEditable ?
                entity.share_info.post_id : entity.post_id;

        // The current drawable padding is saved, zeroed while the left icon is swapped between its
        // on and off states, then restored, so the spacing from the layout survives the swap.
        int padding = empathyButton.getCompoundDrawablePadding();
        empathyButton.setCompoundDrawablePadding(0);
        empathyButton.setCompoundDrawables(null, null, null, null);
        empathyButton.setCompoundDrawablesWithIntrinsicBounds(
                isEmpathizing ? R.drawable.contribut_btn_e_on : R.drawable.contribut_btn_e,
                0, 0, 0
        );
        empathyButton.setCompoundDrawablePadding(padding);
        // The text color follows the same empathy state: pink_dark when empathized, gray_026p
        // otherwise.
        empathyButton.setTextColor(isEmpathizing ?
                ContextCompat.getColor(getContext(), R.color.pink_dark) :
                ContextCompat.getColor(getContext(), R.color.gray_026p));
        empathyButton.setText(empathyCount);
        // Listeners are reassigned on each bind and capture this post's values, so a reused view
        // always reports the most recently bound post.
        empathyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEmpathyClick(postId);
                }
            }
        });

        // When commenting is off the button is GONE. Its old listener stays attached but cannot be
        // tapped while the button is hidden.
        if (isCommentable) {
            commentButton.setVisibility(VISIBLE);
            commentButton.setText(commentCount);
            commentButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCommentClick(postId, isOwner);
                    }
                }
            });
        } else {
            commentButton.setVisibility(GONE);
        }

        // Share button and range icon are mutually exclusive: a post that can't be shared shows
        // the range icon instead.
        if (!sharable) {
            userPostRangeImage.setVisibility(VISIBLE);
            shareButton.setVisibility(GONE);
        } else {
            userPostRangeImage.setVisibility(GONE);
            shareButton.setVisibility(VISIBLE);
            shareButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onShareClick(entityData);
                    }
                }
            });
        }

        // Tag data comes from the same source as the counts: share_info for a share, the entity
        // otherwise.
        final String gameImageUrl = shareEditable ?
                entity.share_info.game_image_url : entity.game_image_url;
        final String backgroundColor = shareEditable ?
                entity.share_info.background_color : entity.background_color;
        final String gameId = shareEditable ?
                entity.share_info.game_id : entity.game_id;
        // A 3 dp value converted to pixels is passed to AppUtils.loadImageWithSize together with
        // the game image URL.
        int margin = AppUtils.dpToPx(getContext(), 3f);
        AppUtils.loadImageWithSize(getContext(), gameImageUrl, tagImage, margin);
        // A tag tap reports the game's background color and id, captured at bind time.
        tagImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTagClick(backgroundColor, gameId);
                }
            }
        });

    }

    /**
     * コンテンツエリアを表示する。
     * URLリンクがある場合は、画像表示は行わずリンクのUIを表示する。
     */
    private void bindContent(PostEntity entity,
                             ImageSize imageSize,
                             boolean shareEditable,
                             boolean forceSmall,
                             final PostEntity entityData,
                             final boolean isOwner) {
        // web_view_flg "1" turns the text into HTML with tappable links. public_url_flg is passed
        // on to onUrlClick for those links and for the link cards.
        boolean qrFlg = "1".equals(shareEditable ?
                entity.share_info.web_view_flg : entity.web_view_flg);
        final boolean urlFlg = "1".equals(shareEditable ?
                entity.share_info.public_url_flg : entity.public_url_flg);

        final String content = shareEditable ?
                entity.share_info.content : entity.content;
        // Without links the movement method is cleared, so a reused TextView stops handling the
        // link touches set up by an earlier bind.
        if (qrFlg) {
            setContentText(urlFlg, content);
        } else {
            contentText.setMovementMethod(null);
            contentText.setText(content);
        }

        // Restores the padding captured at init, undoing any zero padding a previous vote bind
        // applied.
        contentText.setPadding(contentTextPaddingLeft, contentTextPaddingTop,
                contentTextPaddingRight, contentTextPaddingBottom);
        // The vote is bound before the link check, so a post can show both a vote and a link card.
        // isVote only matters for the padding case below.
        boolean isVote = bindVote(entity, shareEditable);

        // Link card data comes from share_info for a share; a null thumbnail info hides both cards
        // and returns false.
        boolean isLink = bindUrlThumbnail(
                imageSize,
                shareEditable ? entity.share_info.url_thumbnail_info : entity.url_thumbnail_info,
                urlFlg, shareEditable, forceSmall);
        // A link card takes priority over any post image: all image views are hidden and the image
        // URL is ignored.
        if (isLink) {
            hideImages();
            return;
        }

        // Width and height arrive as strings and are parsed only in setImageRatio; image_crop_type
        // "1" means the image was cropped when posted.
        String imageUrl = shareEditable ? entity.share_info.image_url : entity.image_url;
        String imageWidth = shareEditable ? entity.share_info.image_width : entity.image_width;
        String imageHeight = shareEditable ? entity.share_info.image_height : entity.image_height;
        boolean postCropFlag = "1".equals(shareEditable ?
                entity.share_info.image_crop_type : entity.image_crop_type);
        // With no image, all image views are hidden, and a vote post also drops contentText's
        // padding. For example, a vote with an empty image_url gets padding 0,0,0,0 until the next
        // bind restores it.
        if (TextUtils.isEmpty(imageUrl)) {
            hideImages();
            if (isVote) {
                contentText.setPadding(0, 0, 0, 0);
            }
            return;
        }

        // The image layout follows the size requested by the caller; each branch sets all three
        // image views.
        switch (imageSize) {
            case BIG:
                smallPostImageLayout.setVisibility(GONE);
                nonePostImageMark.setVisibility(GONE);
                postImage.setVisibility(VISIBLE);

                // A cropped image always uses a fixed 3:2 box, regardless of its stored size.
                if (postCropFlag) {
                    // 投稿時に画像をトリミングした場合
                    postImage.setWidthRatio(3);
                    postImage.setHeightRatio(2);
                } else {
                    // トリミングしていない場合は元画像のサイズから比率を求める
                    if (!setImageRatio(postImage, 6, 11, imageWidth, imageHeight)) {
                        // Without a usable original size the big image is hidden and is neither
                        // loaded nor made clickable. The small layout and the placeholder were
                        // already set GONE above.
                        postImage.setVisibility(GONE);
                        return;
                    }
                }
                // Loading comes after the ratio is set, so the view is sized by that ratio.
                AppUtils.loadImage(getContext(), imageUrl, postImage);

                // A big image tap passes entityData and isOwner, the same pair used for comments
                // and shares.
                postImage.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onImageClick(entityData, isOwner);
                        }
                    }
                });
                break;
            // SMALL shows the thumbnail without a click listener of its own.
            case SMALL:
                smallPostImageLayout.setVisibility(VISIBLE);
                nonePostImageMark.setVisibility(GONE);
                postImage.setVisibility(GONE);
                AppUtils.loadImage(getContext(), imageUrl, smallPostImage);
                break;
            // NONE loads nothing and shows only the placeholder mark.
            case NONE:
                smallPostImageLayout.setVisibility(GONE);
                nonePostImageMark.setVisibility(VISIBLE);
                postImage.setVisibility(GONE);
                break;
            // Any other ImageSize value hides every image view.
            default:
                hideImages();
                break;
        }
    }

    /**
     * URLサムネイルを表示する。
     * サムネイル情報がある場合はtrueを返し、ない場合はfalseを返す。
     */
    private boolean bindUrlThumbnail(ImageSize imageSize, PostEntity.UrlThumbnailInfoEntity entity,
                                     final boolean publicUrl, boolean shareEditable, boolean forceSmall) {
        // Without thumbnail info, both card variants are hidden and the caller goes on to show a
        // post image instead.
        if (entity == null) {
            webLayout.setVisibility(GONE);
            smallWebLayout.setVisibility(GONE);
            return false;
        }

        // BIG uses the large card with an optional image and a movie badge.
        if (imageSize == ImageSize.BIG) {
            webLayout.setVisibility(VISIBLE);
            smallWebLayout.setVisibility(GONE);

            // With an empty image URL both the image and the movie icon are GONE, so the card
            // shows only its text.
            if (TextUtils.isEmpty(entity.image)) {
                webLinkImage.setVisibility(GONE);
                webLinkMovieIcon.setVisibility(GONE);
            } else {
                webLinkImage.setVisibility(VISIBLE);
                AppUtils.loadImage(getContext(), entity.image, webLinkImage);

                // When there is an image, the movie icon is VISIBLE only for video_flg "1";
                // otherwise it is INVISIBLE and keeps its space.
                if ("1".equals(entity.video_flg)) {
                    webLinkMovieIcon.setVisibility(VISIBLE);
                } else {
                    webLinkMovieIcon.setVisibility(INVISIBLE);
                }
            }

            webLinkTitle.setText(entity.title);
            webLinkDescription.setText(entity.description);

            // The URL is copied to a final local so that the click handler reports this bind's
            // URL.
            final String url = entity.url;
            webLinkSelectView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onUrlClick(url, publicUrl);
                    }
                }
            });
        } else {
            // Every non-BIG size uses the compact card.
            webLayout.setVisibility(GONE);
            smallWebLayout.setVisibility(VISIBLE);

            smallWebLinkTitle.setText(entity.title);
            smallWebLinkDescription.setText(entity.description);

            // SMALL loads the remote thumbnail with center cropping.
            if (imageSize == ImageSize.SMALL) {
                smallWebLinkImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                AppUtils.loadImage(getContext(), entity.image, smallWebLinkImage);
            } else {
                // Other sizes never load the remote image. A centered placeholder drawable chosen
                // by video_flg is shown on a gray_087p background in share or forceSmall mode and
                // on gray_093p otherwise, matching the two palettes in applyBackgrounds.
                smallWebLinkImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                boolean isShare = shareEditable || forceSmall;
                if (isShare) {
                    smallWebLinkImage.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.gray_087p));
                } else {
                    smallWebLinkImage.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.gray_093p));
                }
                if ("1".equals(entity.video_flg)) {
                    smallWebLinkImage.setImageResource(R.drawable.contribut_url_thumb_movie);
                } else {
                    smallWebLinkImage.setImageResource(R.drawable.contribut_url_thumb_site);
                }
            }

            final String url = entity.url;
            smallWebLinkSelectView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onUrlClick(url, publicUrl);
                    }
                }
            });
        }

        // Reached only when thumbnail info exists, whichever card was shown.
        return true;
    }

    /**
     * Android 6.0以降でビューのコンテキストクリックを無効にする（Spannableリンクテキスト用）。
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void disableContextClick(View view) {
        // This is an API 23 call. Both callers check SDK_INT first, and the annotation tells lint
        // that the method targets API 23.
        view.setContextClickable(false);
    }


    /**
     * Hides the three post image views; the link card views are left as they are.
     */
    private void hideImages() {
        smallPostImageLayout.setVisibility(GONE);
        nonePostImageMark.setVisibility(GONE);
        postImage.setVisibility(GONE);
    }

    /**
     * シェア投稿データから通常投稿データをコピーする。
     */
    private PostEntity copyFromShare(PostEntity.SharePostEntity data) {
        // Builds a new PostEntity field by field from share_info. Fields not assigned here keep
        // whatever a new PostEntity holds.
        PostEntity entity = new PostEntity();
        entity.uuid = data.uuid;
        entity.profile_url = data.profile_url;
        entity.achievement_image_url = data.achievement_image_url;
        entity.nick_name = data.nick_name;
        entity.user_type = data.user_type;
        entity.user_description = data.user_description;
        entity.entry_time = data.entry_time;
        entity.owner_flg = data.owner_flg;
        entity.post_id = data.post_id;
        entity.public_range = data.public_range;
        entity.web_view_flg = data.web_view_flg;
        entity.content = data.content;
        entity.image_url = data.image_url;
        entity.image_width = data.image_width;
        entity.image_height = data.image_height;
        // Object fields such as url_thumbnail_info and question_info are assigned by reference, so
        // the copy shares those objects with share_info.
        entity.url_thumbnail_info = data.url_thumbnail_info;
        entity.question_flg = data.question_flg;
        entity.anonymous_flg = data.anonymous_flg;
        entity.question_end_elapsed = data.question_end_elapsed;
        entity.question_info = data.question_info;
        entity.question_balance_count = data.question_balance_count;
        entity.answer_status = data.answer_status;
        entity.question_status = data.question_status;
        entity.post_empathy_flg = data.post_empathy_flg;
        entity.empathy_count = data.empathy_count;
        entity.comment_flg = data.comment_flg;
        entity.comment_count = data.comment_count;
        entity.background_color = data.background_color;
        entity.game_id = data.game_id;
        entity.game_image_url = data.game_image_url;
        return entity;
    }

    /**
     * アスペクト比を元画像から起こして設定する。
     * 元画像のサイズが取得できない場合はfalseを返す。
     */
    private boolean setImageRatio(AspectRatioImageView aspectRatioImageView,
                                  int width,
                                  int height,
                                  String src_width,
                                  String src_height) {
        // Null size strings or a zero target dimension fail immediately, without changing the
        // view's ratio.
        if (src_width == null || src_height == null || width == 0 || height == 0) {
            return false;
        }
        int width_i;
        int height_i;
        try {
            width_i = Integer.parseInt(src_width);
            height_i = Integer.parseInt(src_height);
        } catch (NumberFormatException e) {
            aspectRatioImageView.setWidthRatio(width);
            aspectRatioImageView.setHeightRatio(height);
            return false;
        }

        // 元画像が指定の比率より縦長の場合は指定の比率に制限する
        boolean scaling = (double) height / (double) width >
                (double) height_i / (double) width_i;

        // Worked example with a 6:11 target (height/width about 1.83). A 400x300 source (0.75) is
        // less tall, so its own 400:300 ratio is used. A 300x900 source (3.0) is taller, so it is
        // capped at 6:11.
        if (scaling) {
            aspectRatioImageView.setWidthRatio(width_i);
            aspectRatioImageView.setHeightRatio(height_i);
        } else {
            aspectRatioImageView.setWidthRatio(width);
            aspectRatioImageView.setHeightRatio(height);
        }

        // Success means some ratio was applied to the view, either the source's or the target's.
        return true;
    }

    /**
     * リンク付きの投稿テキストを設定する。
     * 5行を超える場合は末尾が切り詰められる。
     */
    private void setContentText(final boolean urlFlg, String content) {
        // A new LinkTouchMovement is created on each bind. Link taps go to onUrlClick with urlFlg,
        // and a null URL is ignored.
        LinkTouchMovement linkMovement = new LinkTouchMovement();
        linkMovement.setOnLinkClickListener(new LinkTouchMovement.OnLinkClickListener() {
            @Override
            public void onLinkClick(TextView textView, Uri url) {
                if (url != null && UserTimelinePost.this.listener != null) {
                    UserTimelinePost.this.listener.onUrlClick(url.toString(), urlFlg);
                }
            }
        });
        // The movement method is set before the spannable text produced by
        // TextHelper.htmlToSpannable.
        contentText.setMovementMethod(linkMovement);
        Spannable strwithurl = TextHelper.htmlToSpannable(content);
        contentText.setText(strwithurl);
        // Click and long click are turned off on the text view itself, and on API 23 and later
        // context click is disabled as well.
        contentText.setLongClickable(false);
        contentText.setClickable(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            disableContextClick(contentText);
        }
        // viewがレンダリングされるまで行数の取得ができないため、描画完了の通知を待つ。
        if (contentText.getLineCount() > 0) {
            // The line count is nonzero only once layout has happened, for example when a reused
            // view is rebound; the text is then cut to 5 lines, ending with an ellipsis, straight
            // away.
            TextHelper.ellipsizeLines(contentText, 5, TextUtils.TruncateAt.END);
        } else {
            // Otherwise a one-shot global layout listener waits for layout. It removes itself
            // first, so later layout passes don't truncate the text again.
            contentText.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        public void onGlobalLayout() {
                            contentText.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                            TextHelper.ellipsizeLines(contentText,
                                    5, TextUtils.TruncateAt.END);
                        }
                    });
        }
    }

    /**
     * シェア投稿のコメントテキストをリンク付きで設定する。
     */
    private void setShareCommentText(final boolean urlFlg, String content) {
        // Same link setup as setContentText, but the share comment is not truncated to 5 lines.
        LinkTouchMovement linkMovement = new LinkTouchMovement();
        linkMovement.setOnLinkClickListener(new LinkTouchMovement.OnLinkClickListener() {
            @Override
            public void onLinkClick(TextView textView, Uri url) {
                if (url != null && UserTimelinePost.this.listener != null) {
                    UserTimelinePost.this.listener.onUrlClick(url.toString(), urlFlg);
                }
            }
        });
        shareCommentContent.setMovementMethod(linkMovement);
        Spannable strwithurl = TextHelper.htmlToSpannable(content);
        shareCommentContent.setText(strwithurl);
        shareCommentContent.setLongClickable(false);
        shareCommentContent.setClickable(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            disableContextClick(shareCommentContent);
        }
    }

    /**
     * 背景を設定する
     */
    private void applyBackgrounds(boolean shareEditable, boolean forceSmall) {
        // setBackgroundResource can replace a view's padding with the drawable's padding, so
        // voteMoreItemText's padding is read first and reapplied at the end.
        int padding_left = voteMoreItemText.getPaddingLeft();
        int padding_top = voteMoreItemText.getPaddingTop();
        int padding_right = voteMoreItemText.getPaddingRight();
        int padding_bottom = voteMoreItemText.getPaddingBottom();

        // Plain posts use the gray_093p palette. Shares and forceSmall bindings use the gray_087p
        // or share-specific variants.
        if (!shareEditable && !forceSmall) {
            smallPostImageOverlay.setBackgroundResource(R.drawable.selector_timeline_web_overlay);
            nonePostImageMark.setBackgroundResource(R.drawable.shape_3dp_gray_093p);
            voteBackground.setBackgroundResource(R.drawable.shape_5dp_gray_093p_stroke_gray_087p);
            voteMoreItemText.setBackgroundResource(R.drawable.layer_list_timeline_vote_more);
            webLinkOverlay.setBackgroundResource(R.drawable.selector_timeline_web_overlay);
            smallWebLinkOverlay.setBackgroundResource(R.drawable.selector_timeline_web_overlay);
        } else {
            smallPostImageOverlay.setBackgroundResource(R.drawable.selector_timeline_web_share_overlay);
            nonePostImageMark.setBackgroundResource(R.drawable.shape_3dp_gray_087p);
            voteBackground.setBackgroundResource(R.drawable.shape_5dp_gray_087p);
            voteMoreItemText.setBackgroundResource(R.drawable.layer_list_timeline_share_vote_more);
            webLinkOverlay.setBackgroundResource(R.drawable.selector_timeline_web_share_overlay);
            smallWebLinkOverlay.setBackgroundResource(R.drawable.selector_timeline_web_share_overlay);
        }

        voteMoreItemText.setPadding(padding_left, padding_top, padding_right, padding_bottom);
    }

    /**
     * シェアしたユーザの情報とシェア時のコメントを表示する。
     */
    private void bindShareUser(String profile_url,
                               String achievement_image_url,
                               String nick_name,
                               String user_type,
                               String user_description,
                               String entry_time,
                               final String uuid,
                               final String content,
                               String qr_flg,
                               final String url_flg) {

        // The sharer header is shown on every share bind, even when the share comment is empty.
        shareUserLayout.setVisibility(VISIBLE);

        shareUserThumbnail.bindImages(profile_url, achievement_image_url);
        // A tap on the sharer's thumbnail reports the sharer's uuid, not the author's.
        shareUserThumbnail.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onUserClick(uuid);
                }
            }
        });
        shareUserNickname.setText(nick_name);

        // user_type "1" shows the official mark; any other value or null hides it.
        if ("1".equals(user_type)) {
            shareUserOfficialMark.setVisibility(VISIBLE);
        } else {
            shareUserOfficialMark.setVisibility(GONE);
        }
        if (TextUtils.isEmpty(user_description)) {
            shareUserDescription.setVisibility(GONE);
        } else {
            shareUserDescription.setVisibility(VISIBLE);
            shareUserDescription.setText(user_description);
        }
        // entry_time is turned into elapsed-time text by AppUtils.formatElapsedTimeString; an
        // empty value hides the date.
        if (TextUtils.isEmpty(entry_time)) {
            shareUserPostDate.setVisibility(GONE);
        } else {
            shareUserPostDate.setVisibility(VISIBLE);
            shareUserPostDate.setText(AppUtils.formatElapsedTimeString(getContext(), entry_time));
        }

        // An empty comment hides the comment view even though the header stays visible.
        if (TextUtils.isEmpty(content)) {
            shareCommentContent.setVisibility(GONE);
        } else {
            shareCommentContent.setVisibility(VISIBLE);

            // qr_flg carries the outer entity's web_view_flg. Only "1" enables links, with url_flg
            // "1" passed on as urlFlg.
            if ("1".equals(qr_flg)) {
                boolean urlFlg = "1".equals(url_flg);
                setShareCommentText(urlFlg, content);
            } else {
                shareCommentContent.setMovementMethod(null);
                shareCommentContent.setText(content);
            }
        }
    }

    /**
     * Fills the author header. Unlike bindShareUser it never changes the header's own visibility,
     * and a thumbnail tap reports the author's uuid.
     */
    private void bindUser(String profile_url,
                          String achievement_image_url,
                          String nick_name,
                          String user_type,
                          String user_description,
                          String entry_time,
                          final String uuid) {
        userThumbnail.bindImages(profile_url, achievement_image_url);
        userThumbnail.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onUserClick(uuid);
                }
            }
        });
        userNickname.setText(nick_name);

        if ("1".equals(user_type)) {
            userOfficialMark.setVisibility(VISIBLE);
        } else {
            userOfficialMark.setVisibility(GONE);
        }
        if (TextUtils.isEmpty(user_description)) {
            userDescription.setVisibility(GONE);
        } else {
            userDescription.setVisibility(VISIBLE);
            userDescription.setText(user_description);
        }
        if (TextUtils.isEmpty(entry_time)) {
            userPostDate.setVisibility(GONE);
        } else {
            userPostDate.setVisibility(VISIBLE);
            userPostDate.setText(AppUtils.formatElapsedTimeString(getContext(), entry_time));
        }
    }

    /**
     * 投票の表示設定をする。
     * 投票がない場合は投票レイアウトを非表示にする。
     *
     * @return 投票データがあるときはtrue
     */
    private boolean bindVote(PostEntity entity, boolean shareEditable) {
        // question_flg "1" marks a vote post; null or any other value hides the vote block and
        // returns false.
        final String question_flg = shareEditable ?
                entity.share_info.question_flg : entity.question_flg;

        if (!"1".equals(question_flg)) {
            // 投票無し
            voteLayout.setVisibility(GONE);
            return false;
        }
        voteLayout.setVisibility(VISIBLE);

        String anonymousFlg = shareEditable ?
                entity.share_info.anonymous_flg : entity.anonymous_flg;
        // anonymous_flg "1" selects the anonymous vote title.
        if ("1".equals(anonymousFlg)) {
            voteTitle.setText(R.string.timeline_post_vote_anonymous_title);
        } else {
            voteTitle.setText(R.string.timeline_post_vote_title);
        }

        final String question_end_elapsed = shareEditable ?
                entity.share_info.question_end_elapsed : entity.question_end_elapsed;
        final List<String> question_info = shareEditable ?
                entity.share_info.question_info : entity.question_info;
        // question_end_elapsed is displayed exactly as given.
        voteLimitTime.setText(question_end_elapsed);
        // Both item names are cleared first, so a one-item or null list leaves the second slot
        // empty rather than stale. Items after index 1 are not shown here.
        voteItemName1.setText("");
        voteItemName2.setText("");
        if (question_info != null) {
            for (int i = 0; i < question_info.size(); i++) {
                String item = question_info.get(i);
                if (i == 0) {
                    voteItemName1.setText(item);
                } else if (i == 1) {
                    voteItemName2.setText(item);
                }
            }
        }

        // Any positive remaining count shows the "more" text; for example, 3 is passed as the
        // format argument of timeline_post_vote_more_item. Zero or a negative value hides it.
        int question_balance_count = shareEditable ?
                entity.share_info.question_balance_count : entity.question_balance_count;
        if (question_balance_count > 0) {
            voteMoreItemText.setVisibility(VISIBLE);
            voteMoreItemText.setText(
                    getContext().getResources().getString(
                            R.string.timeline_post_vote_more_item,
                            question_balance_count));
        } else {
            voteMoreItemText.setVisibility(GONE);
        }

        String answer_status = shareEditable ?
                entity.share_info.answer_status : entity.answer_status;
        String question_status = shareEditable ?
                entity.share_info.question_status : entity.question_status;

        // A switch on a null String throws NullPointerException, so null or empty becomes "" and
        // falls through to default.
        if (TextUtils.isEmpty(answer_status)) {
            answer_status = "";
        }
        switch (answer_status) {
            // "0" means unanswered. An ended poll (question_status "1") gets a gray badge with no
            // status text and the ended button; a running poll gets a pink accepting badge and the
            // start button.
            case "0":
                // 未回答
                setVoteStatusColor(false);

                if ("1".equals(question_status)) {
                    // 終了済
                    voteStatusText.setVisibility(GONE);
                    voteStateLayout.setBackgroundResource(R.drawable.shape_3dp_gray_067p);
                    voteButtonIcon.setImageResource(R.drawable.contribut_vote_result_icon);
                    voteButtonText.setText(R.string.timeline_post_vote_end);
                } else {
                    // 実施（未終了）
                    voteStatusText.setVisibility(VISIBLE);
                    voteStatusText.setText(R.string.timeline_post_vote_accepting);
                    voteStateLayout.setBackgroundResource(R.drawable.shape_3dp_pink);
                    voteButtonIcon.setImageResource(R.drawable.contribut_vote_start_icon);
                    voteButtonText.setText(R.string.timeline_post_vote_start);
                }
                break;
            // "1" means answered: a green badge, the answered text in dark colors, and a result
            // icon. The button text depends on whether the poll has ended.
            case "1":
                // 回答済
                setVoteStatusColor(true);

                voteStateLayout.setBackgroundResource(R.drawable.shape_3dp_green_yellow);
                voteStatusText.setVisibility(VISIBLE);
                voteStatusText.setText(R.string.timeline_post_vote_answered);
                voteButtonIcon.setImageResource(R.drawable.contribut_vote_result_icon);
                if ("1".equals(question_status)) {
                    voteButtonText.setText(R.string.timeline_post_vote_end);
                } else {
                    voteButtonText.setText(R.string.timeline_post_vote_during);
                }
                break;
            // "2": the status text is hidden and the result icon shown. The badge is gray if the
            // poll has ended, pink otherwise.
            case "2":
                setVoteStatusColor(false);
                voteStatusText.setVisibility(GONE);
                voteButtonIcon.setImageResource(R.drawable.contribut_vote_result_icon);

                if ("1".equals(question_status)) {
                    // 終了済
                    voteStateLayout.setBackgroundResource(R.drawable.shape_3dp_gray_067p);
                    voteButtonText.setText(R.string.timeline_post_vote_end);
                } else {
                    // 実施（未終了）
                    voteStateLayout.setBackgroundResource(R.drawable.shape_3dp_pink);
                    voteButtonText.setText(R.string.timeline_post_vote_during);
                }
                break;
            // Any other status, including "", leaves the badge, status text, colors and button
            // exactly as a previous bind set them.
            default:
                break;
        }

        // Returns true whenever question_flg is "1", whatever the answer status.
        return true;
    }

    /**
     * Callback for every tap the view forwards. Ids and flags are the values captured at bind
     * time, taken from share_info for a share.
     */
    public interface PostActionListener {

        void onEmpathyClick(String post_id);
        void onCommentClick(String post_id, boolean owner);
        void onUserClick(String user_id);
        void onShareClick(PostEntity entity);
        void onUrlClick(String url, boolean urlFlg);
        void onImageClick(PostEntity entity, boolean isOwner);
        void onTagClick(String backgroundColor, String gameId);

    }

    /**
     * Only the answered case passes true, which gives gray_033p text and a black clock. Every
     * other case passes false, which gives white text and a white clock.
     */
    private void setVoteStatusColor(boolean finished) {
        if (finished) {
            voteStatusText.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_033p));
            voteClockIcon.setImageResource(R.drawable.contribut_clock_icon_black);
            voteLimitTime.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_033p));
        } else {
            voteStatusText.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            voteClockIcon.setImageResource(R.drawable.contribut_clock_icon_white);
            voteLimitTime.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        }
    }
}
