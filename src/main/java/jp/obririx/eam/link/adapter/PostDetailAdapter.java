/*
 * Drives a RecyclerView that shows one post: row 0 is a header built from a PostDetailEntity, then
 * one row per comment, and, once a comment list has been set, a footer with a progress bar or a
 * status text. The host pushes data in through setPostDetail, setComments and setFooterText, and
 * each of these triggers a notify call; onBindViewHolder then picks bindHeader, bindComment or
 * bindFooter by the holder's class. The header bind fans out to helpers for user info, body text,
 * survey, link preview, image and counters. No action is carried out here: each tap becomes one of
 * the nested event objects and is posted on the default EventBus for subscribers elsewhere. Two
 * adapter fields carry state between binds: isOwnerPost, written by the header bind and read by
 * comment binds, and voteState, which lets the survey list skip being rebuilt.
 */
package jp.obririx.eam.link.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.net.Uri;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.entities.PostDetailCommentEntity;
import jp.obririx.eam.link.entities.PostDetailEntity;
import jp.obririx.eam.link.entities.PostEntity;
import jp.obririx.eam.link.network.ApiClient;
import jp.obririx.eam.link.util.ActionType;
import jp.obririx.eam.link.util.AppUtils;
import jp.obririx.eam.link.util.DeepLinkRouter;
import jp.obririx.eam.link.util.SortOrder;
import jp.obririx.eam.link.util.TextHelper;
import jp.obririx.eam.link.views.originals.UserThumbnail;
import jp.obririx.eam.link.views.widgets.AspectRatioImageView;
import jp.obririx.eam.link.views.widgets.LinkTouchMovement;
import jp.obririx.eam.link.views.widgets.RoundImageView;

/**
 * 投稿詳細画面のアダプタです。
 */
public class PostDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	// ------------------------------------------------------------------------------------------------------------- //
	// クラス定数的な定義
	// ------------------------------------------------------------------------------------------------------------- //

	private static final int ROW_TYPE_HEADER = -1;
	/**
	 * Footer and comment row types. Together with ROW_TYPE_HEADER these are the only values
	 * getItemViewType returns and onCreateViewHolder branches on.
	 */
	private static final int ROW_TYPE_FOOTER = -2;
	private static final int ROW_TYPE_ITEM = -3;

	// ------------------------------------------------------------------------------------------------------------- //
	// フィールド
	// ------------------------------------------------------------------------------------------------------------- //

	private Context context;

	/** タイムライン内容です。 */
	private PostDetailEntity postDetail;

	/** コメント内容です。 */
	private List<PostDetailCommentEntity.PostCommentEntity> comments;

	/** フッター文字です。 */
	private String footerText;
	/** コメントの返信ボタンなどを表示するかどうか。 */
	private boolean replyEnabled;
	/** 並び順です。 */
	private SortOrder sortOrder;
	/** 本文内リンクのタップ処理です。 */
	private LinkTouchMovement linkHandler;

	/** 現在のアンケート状況を保持します。 */
	private String voteState;

	/** 自分の投稿かどうか。 */
	private boolean isOwnerPost;

	/** アンケート表示タイプ。true=回答可 */
	private boolean votesVisible;

	/** 施設表示の有効性。 */
	private boolean showFacility;

	// ------------------------------------------------------------------------------------------------------------- //
	// メソッド
	// ------------------------------------------------------------------------------------------------------------- //

	/**
	 * フッターのindexを取得します。
	 * @return フッターのindex。
	 */
	private int getFooterPosition() {
		// Without a comment list the adapter has only the header row, so -1 signals that there is
		// no footer; setFooterText checks for a negative value before notifying.
		if (this.comments == null) {
			return -1;
		}
		// The header takes index 0 and the comments take 1..size, so the footer is the last index:
		// with 3 comments it is 4, which matches a getItemCount of 5.
		return this.comments.size() + 1;
	}

	/**
	 * カウント系を表示します。
	 * @param context コンテキスト。
	 * @param holder 表示先です。
	 * @param post 対象タイムラインデータです。
	 */
	private void bindPostCounters(final Context context, HeaderViewHolder holder, final PostEntity post) {
		// These parsed counts only decide colour and tappability below. The count labels show the
		// raw strings from the post, so "12" is displayed as it is, and only a parsed 0 greys the
		// label out.
		final int empathyCount = TextHelper.parseIntSafe(post.empathy_count);
		final int commentCount = TextHelper.parseIntSafe(post.comment_count);
		final int shareCount = TextHelper.parseIntSafe(post.share_count);

		// Each branch below sets visibility and listeners explicitly, because a recycled holder
		// keeps whatever the previous bind left on it.
		holder.empathyButton.setVisibility(View.VISIBLE);
		// A post_empathy_flg of "1" selects the 'on' icon and, further down, the pink count
		// colours.
		if ("1".equals(post.post_empathy_flg)) {
			holder.empathyButton.setImageResource(R.drawable.contribut_btn_e_on);
		} else {
			holder.empathyButton.setImageResource(R.drawable.contribut_btn_e);
		}
		// The icon button posts a PostActionEvent, while the count layout below posts a
		// CountTapEvent, so subscribers can tell an action on the post apart from a tap on its
		// count.
		holder.empathyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				EventBus.getDefault().post(new PostActionEvent(post.post_id, ActionType.EMPATHY));
			}
		});

		holder.empathyLayout.setVisibility(View.VISIBLE);
		holder.empathyCountText.setText(post.empathy_count);
		// A zero count is greyed and its listener is cleared, so tapping it does nothing; any
		// other parsed count becomes tappable.
		if (empathyCount == 0) {
			holder.empathyCountText.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.gray_087p));
			holder.empathyCountTitle.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.gray_026p));
			holder.empathyLayout.setOnClickListener(null);
		} else {
			if ("1".equals(post.post_empathy_flg)) {
				holder.empathyCountText.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.pink_dark));
				holder.empathyCountTitle.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.pink_dark));
			} else {
				holder.empathyCountText.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.gray_026p));
				holder.empathyCountTitle.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.gray_026p));
			}
			holder.empathyLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					EventBus.getDefault().post(new CountTapEvent(post.post_id, ActionType.EMPATHY));
				}
			});
		}

		// コメントの有効性に合わせて表示しない。
		if ("1".equals(post.comment_flg)) {
			// Comment controls appear only when comment_flg is "1"; in the else branch both views
			// are hidden and their listeners cleared, so a recycled holder cannot fire for the
			// wrong post.
			holder.commentButton.setVisibility(View.VISIBLE);
			holder.commentButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					EventBus.getDefault().post(new PostActionEvent(post.post_id, ActionType.COMMENT));
				}
			});

			holder.commentLayout.setVisibility(View.VISIBLE);
			holder.commentCountText.setText(post.comment_count);
			// Same zero rule as for empathy: a comment_count of "0" gives the pale colour and no
			// listener, while "3" gives the normal colour and a CountTapEvent on tap.
			if (commentCount == 0) {
				holder.commentCountText.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.gray_087p));
				holder.commentLayout.setOnClickListener(null);
			} else {
				holder.commentCountText.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.gray_026p));
				holder.commentLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						EventBus.getDefault().post(new CountTapEvent(post.post_id, ActionType.COMMENT));
					}
				});
			}
		} else {
			holder.commentButton.setVisibility(View.GONE);
			holder.commentButton.setOnClickListener(null);
			holder.commentLayout.setVisibility(View.GONE);
			holder.commentLayout.setOnClickListener(null);
		}

		// 公開範囲が"2"の場合は、シェア機能を無効にする。
		if ("2".equals(post.public_range)) {
			// A public_range of "2" shows the range icon and hides the share button, the share
			// count and the whole SNS row.
			holder.rangeImage.setVisibility(View.VISIBLE);
			holder.shareButton.setVisibility(View.GONE);
			holder.shareButton.setOnClickListener(null);
			holder.shareLayout.setVisibility(View.GONE);
			holder.shareLayout.setOnClickListener(null);
			holder.snsLayout.setVisibility(View.GONE);
		} else {
			holder.rangeImage.setVisibility(View.GONE);
			holder.shareButton.setVisibility(View.VISIBLE);
			holder.shareButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					EventBus.getDefault().post(new PostActionEvent(post.post_id, ActionType.SHARE));
				}
			});

			holder.shareLayout.setVisibility(View.VISIBLE);
			holder.shareCountText.setText(post.share_count);
			// Same zero rule again: a share count of 0 is pale and untappable, and a positive
			// count posts a CountTapEvent with SHARE.
			if (shareCount == 0) {
				holder.shareCountText.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.gray_087p));
				holder.shareLayout.setOnClickListener(null);
			} else {
				holder.shareCountText.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.gray_026p));
				holder.shareLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						EventBus.getDefault().post(new CountTapEvent(post.post_id, ActionType.SHARE));
					}
				});
			}

			// SNSシェアボタン
			holder.snsLayout.setVisibility(View.VISIBLE);

			// Each SNS icon posts an SnsShareEvent that carries the same sns_share_message and
			// sns_share_url from the post; only the ShareTarget differs.
			holder.snsUrlCopy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					EventBus.getDefault().post(new SnsShareEvent(DeepLinkRouter.ShareTarget.COPY, post.sns_share_message, post.sns_share_url));
				}
			});
			holder.snsFacebook.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					EventBus.getDefault().post(new SnsShareEvent(DeepLinkRouter.ShareTarget.FACEBOOK, post.sns_share_message, post.sns_share_url));
				}
			});
			holder.snsLine.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					EventBus.getDefault().post(new SnsShareEvent(DeepLinkRouter.ShareTarget.LINE, post.sns_share_message, post.sns_share_url));
				}
			});
			holder.snsHatena.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					EventBus.getDefault().post(new SnsShareEvent(DeepLinkRouter.ShareTarget.HATENA, post.sns_share_message, post.sns_share_url));
				}
			});
			holder.snsTwitter.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					EventBus.getDefault().post(new SnsShareEvent(DeepLinkRouter.ShareTarget.TWITTER, post.sns_share_message, post.sns_share_url));
				}
			});
		}
	}

	/**
	 * コメントのヘッダー情報をセットします。
	 */
	private void bindCommentHeader(HeaderViewHolder holder, boolean isOpen) {
		// isOpen comes from votesVisible. In that mode the comment title and the no-vote-yet block
		// are shown whatever the comment list holds, and the sort toggle keeps its space but stays
		// hidden.
		if (isOpen) {
			holder.commentTitleLayout.setVisibility(View.VISIBLE);
			holder.commentSortLayout.setVisibility(View.INVISIBLE);

			holder.noVoteYetLayout.setVisibility(View.VISIBLE);
		} else {
			// コメントがない場合は表示しない。
			if (comments == null || comments.isEmpty()) {
				// With a null or empty comment list, neither the title nor the no-vote-yet block
				// is shown.
				holder.commentTitleLayout.setVisibility(View.GONE);
				holder.noVoteYetLayout.setVisibility(View.GONE);
			} else {
				holder.commentTitleLayout.setVisibility(View.VISIBLE);
				holder.noVoteYetLayout.setVisibility(View.GONE);

				// Sorting is offered only with two or more comments. With exactly one comment the
				// toggle is INVISIBLE rather than GONE, so the title row keeps its layout.
				if (this.comments.size() > 1) {
					holder.commentSortLayout.setVisibility(View.VISIBLE);

					holder.ascendingText.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Tapping the option that is already selected posts nothing, so only a
							// real change of order reaches subscribers. The adapter does not
							// reorder anything itself; it waits for setComments with the new list.
							if (view.isSelected()) {
								return;
							}
							EventBus.getDefault().post(new SortChangeEvent(SortOrder.ASCENDING));
						}
					});

					holder.descendingText.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if (view.isSelected()) {
								return;
							}
							EventBus.getDefault().post(new SortChangeEvent(SortOrder.DESCENDING));
						}
					});

					// The selection follows the sortOrder last passed to the constructor or to
					// setComments: DESCENDING selects the descending label, and any other value
					// selects the ascending one.
					setSortSelection(holder, this.sortOrder == SortOrder.DESCENDING);
				} else {
					holder.commentSortLayout.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	/**
	 * 降順・昇順の選択状態をセットします。
	 * @param descending true=降順。
	 */
	private void setSortSelection(HeaderViewHolder holder, boolean descending) {
		// Exactly one of the two labels ends up selected, and the click listeners above read this
		// selected state to ignore repeat taps.
		if (holder == null) {
			return;
		}
		holder.ascendingText.setSelected(!descending);
		holder.descendingText.setSelected(descending);
	}

	/**
	 * 投稿本文をセットします。
	 *
	 * @param context コンテキスト。
	 * @param holder 表示先です。
	 * @param post 対象タイムラインデータです。
	 * @param question 投票データです。
	 */
	private void bindPostBody(final Context context, HeaderViewHolder holder, final PostEntity post, PostDetailEntity.QuestionEntity question, boolean isVoting) {
		// A web_view_flg of "1" turns the content into a Spannable via TextHelper.htmlToSpannable
		// and routes link taps through the shared LinkTouchMovement; otherwise the content is set
		// as plain text.
		if("1".equals(post.web_view_flg)){ // リンク付き本文
			// One LinkTouchMovement is created lazily and reused across binds. Its listener is
			// replaced on every bind so that it captures the post currently shown.
			if (linkHandler == null) {
				linkHandler = new LinkTouchMovement();
			}
			linkHandler.setOnLinkClickListener(new LinkTouchMovement.OnLinkClickListener() {
				@Override
				public void onLinkClick(TextView view, Uri uri) {
					// A tap that yields no Uri is ignored. Any other tap posts a UrlOpenEvent
					// whose isPublic is true only when public_url_flg is "1".
					if (uri == null) {
						return;
					}
					EventBus.getDefault().post(new UrlOpenEvent(uri.toString(), "1".equals(post.public_url_flg)));
				}
			});

			holder.contentText.setMovementMethod(linkHandler);
			Spannable lxmlSpannable = TextHelper.htmlToSpannable(post.content);
			holder.contentText.setText(lxmlSpannable);
		}else{ // その他投稿
			holder.contentText.setText(post.content);
		}

		// アンケートは、アンケート投稿で、アンケートデータがあるとき。
		if (("1".equals(post.question_flg) && question != null)) {
			// Survey, link preview and neither are mutually exclusive. A survey post with question
			// data wins; otherwise a non-null url_thumbnail_info shows the preview; otherwise both
			// blocks are hidden.
			holder.webLayout.setVisibility(View.GONE);
			holder.voteLayout.setVisibility(View.VISIBLE);
			// isVoting is the votesVisible value passed down from bindHeader and chooses between
			// answer buttons and results.
			bindQuestion(context, holder, question, isVoting);
		} else if (post.url_thumbnail_info != null) {
			holder.voteLayout.setVisibility(View.GONE);
			holder.webLayout.setVisibility(View.VISIBLE);
			bindUrlThumbnail(context, holder, post);

			// Tapping the preview opens url_thumbnail_info.url, with the same public_url_flg rule
			// as inline links.
			holder.webLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					EventBus.getDefault().post(new UrlOpenEvent(post.url_thumbnail_info.url, "1".equals(post.public_url_flg)));
				}
			});
		} else {
			holder.voteLayout.setVisibility(View.GONE);
			holder.webLayout.setVisibility(View.GONE);
		}

		// 投稿画像
		if (applyAspectRatio(holder.postImage, post.image_width, post.image_height) && !TextUtils.isEmpty(post.image_url)) {
			// Reached only when both dimensions parse as integers and image_url is non-empty.
			// applyAspectRatio runs first, so the ratio is set on the view even when the URL then
			// turns out to be empty and the image is hidden.
			holder.postImage.setVisibility(View.VISIBLE);
			AppUtils.loadImage(context, post.image_url, holder.postImage);
			holder.postImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					EventBus.getDefault().post(new ImageOpenEvent(post.post_id, post.image_url));
				}
			});
		} else {
			holder.postImage.setVisibility(View.GONE);
		}

		// プレイシェア情報。
		if (TextUtils.isEmpty(post.play_share_url_title) || TextUtils.isEmpty(post.play_share_url)) {
			// The play share row needs both a title and a URL. Its tap opens play_share_url with
			// isPublic fixed to true.
			holder.playShareLayout.setVisibility(View.GONE);
		} else {
			holder.playShareTitle.setText(post.play_share_url_title);
			holder.playShareLayout.setVisibility(View.VISIBLE);

			holder.playShareLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					EventBus.getDefault().post(new UrlOpenEvent(post.play_share_url, true));
				}
			});
		}

		// 施設情報
		if (!this.showFacility || TextUtils.isEmpty(post.facility_name)) {
			// The facility row needs both the constructor's showFacility switch and a non-empty
			// facility_name.
			holder.facilityButtonLayout.setVisibility(View.GONE);
		} else {
			holder.facilityNameTitle.setText(post.facility_name);
			holder.facilityButtonLayout.setVisibility(View.VISIBLE);

			holder.facilityButtonLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The URL comes from ApiClient.getHelpUrl with the key "shop", not from the
					// post, so every facility tap opens the same page.
					String url = ApiClient.getHelpUrl("shop");
					EventBus.getDefault().post(new UrlOpenEvent(url, true));
				}
			});
		}
	}

	/**
	 * データをもとにアスペクト比を設定します。
	 * @param view 対象のImageView。
	 * @param widthText 幅スペック。
	 * @param heightText 高さスペック。
	 * @return true=成功。
	 */
	private boolean applyAspectRatio(AspectRatioImageView view, String widthText, String heightText) {
		// If either dimension is missing, no ratio is applied and false is returned, which hides
		// the post image.
		if (widthText == null || heightText == null) {
			return false;
		}

		// Example: "640" and "480" set a 640:480 ratio and return true. "640px" throws
		// NumberFormatException before any setter runs, falls through to false, and leaves
		// whatever ratio the recycled view already had.
		try {
			int width = Integer.parseInt(widthText);
			int height = Integer.parseInt(heightText);
			view.setWidthRatio(width);
			view.setHeightRatio(height);
			return true;
		} catch (NumberFormatException ignored) {
			// 安全策として、数値変換失敗時の処理をしない。
		}

		return false;
	}

	/**
	 * ユーザー情報をセットします。
	 *
	 * @param context コンテキスト。
	 * @param holder 表示先です。
	 * @param post 対象タイムラインデータです。
	 */
	private void bindUserInfo(Context context, HeaderViewHolder holder, final PostEntity post) {
		// Tapping the thumbnail posts a UserProfileEvent with isReply false for the post's author.
		holder.thumbnail.bindImages(post.profile_url, post.achievement_image_url);
		holder.thumbnail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				EventBus.getDefault().post(new UserProfileEvent(post.uuid, post.nick_name, false));
			}
		});

		holder.nickname.setText(post.nick_name);
		// A user_type of "1" shows the official mark; any other value hides it.
		if ("1".equals(post.user_type)) {
			holder.officialMark.setVisibility(View.VISIBLE);
		} else {
			holder.officialMark.setVisibility(View.GONE);
		}

		// 自己紹介文です。有効時のみ表示。
		if (TextUtils.isEmpty(post.user_description)) {
			holder.description.setVisibility(View.GONE);
		} else {
			holder.description.setVisibility(View.VISIBLE);
			holder.description.setText(post.user_description);
		}

		// A non-empty entry_time is shown through AppUtils.formatElapsedTimeString; an empty one
		// hides the date row.
		if (TextUtils.isEmpty(post.entry_time)) {
			holder.postDate.setVisibility(View.GONE);
		} else {
			holder.postDate.setVisibility(View.VISIBLE);
			holder.postDate.setText(AppUtils.formatElapsedTimeString(context, post.entry_time));
		}
	}

	/**
	 * アニメーション付きのバーを表示します。
	 *
	 * @param view        アニメーション要素。
	 * @param answerEntity アンサーリスト。
	 * @param isAnimation アニメーションする場合はtrue。
	 */
	private void animateVoteBar(final Context context, final View view, final PostDetailEntity.AnswerEntity answerEntity, final boolean isAnimation) {
		// Leaves the view untouched when percent is empty, not a number, or exactly zero, so such
		// answers get no coloured bar from this call.
		if (TextUtils.isEmpty(answerEntity.percent)) {
			return;
		}

		float percent;
		try {
			percent = Float.valueOf(answerEntity.percent);
		} catch (NumberFormatException ignored) {
			return;
		}

		if (percent == 0) {
			return;
		}

		// ranking_no is compared through String.valueOf, so rank 1 gets the pink bar and any other
		// rank gets the blue one.
		if ("1".equals(String.valueOf(answerEntity.ranking_no))) {
			view.setBackgroundColor(androidx.core.content.ContextCompat.getColor(context, R.color.pink_pale));
		} else {
			view.setBackgroundColor(androidx.core.content.ContextCompat.getColor(context, R.color.blue_thin));
		}

		// The percent string is scaled to a factor: "45" gives 0.45, and anything above 100, such
		// as "120", is clamped to 1.0.
		float percentageRate = percent * 0.01f;

		// 100%を上限とする
		if (percentageRate > 1.0F) {
			percentageRate = 1.0F;
		}

		if (isAnimation) {
			// バーを横方向にフェードイン
			view.setPivotX(0f);

			// The pivot at x 0 makes the horizontal scale grow from the left edge. Alpha 0.1→1 and
			// scaleX 0→rate run together for 2000 ms, so a 45% answer ends at 45% of the view's
			// width.
			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.playTogether(
					ObjectAnimator.ofFloat(view, View.ALPHA, 0.1F, 1.0F)
							.setDuration(2000),
					ObjectAnimator.ofFloat(view, View.SCALE_X, 0.0f, percentageRate)
							.setDuration(2000)
			);
			animatorSet.start();
		} else {
			// Without animation, the current laid-out size is scaled by the same factor: a 400 px
			// wide view at 0.45 becomes 180 px wide, and the height is multiplied as well.
			// getWidth and getHeight are 0 before layout, which gives a size of 0.
			ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

			if (layoutParams == null) {
				layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}

			layoutParams.width = (int) ((float) view.getWidth() * percentageRate);
			layoutParams.height = (int) ((float) view.getHeight() * percentageRate);
			view.setLayoutParams(layoutParams);
		}
	}

	/**
	 * アンケートに関する情報を表示します。
	 *
	 * @param context コンテキスト。
	 * @param holder 表示先です。
	 * @param question アンケートデータです。
	 * @param isVoting 現在の状態。trueでアンケートを表示するチェックボタンのみが表示されています。
	 */
	private void bindQuestion(Context context, HeaderViewHolder holder, PostDetailEntity.QuestionEntity question, boolean isVoting) {
		// Returns without touching any survey view when question is null.
		if (question == null) {
			return;
		}

		holder.voteLimitTime.setText(question.question_end_elapsed);
		// answer_status picks the colours and the status badge. A String switch throws
		// NullPointerException on null, and values other than "0", "1" and "2" leave the colours
		// and badge from the previous bind.
		switch (question.answer_status) {
			// For "0", light colours are used. A question_status of "1" gives a grey badge with no
			// status text; any other status gives a pink badge labelled with the accepting string.
			case "0":
				setQuestionStatusColors(context, holder, false);
				if ("1".equals(question.question_status)) {
					holder.voteStatusText.setVisibility(View.GONE);
					holder.voteStateLayout.setBackgroundResource(R.drawable.shape_3dp_gray_067p);
				} else {
					holder.voteStatusText.setVisibility(View.VISIBLE);
					holder.voteStatusText.setText(R.string.timeline_post_vote_accepting);
					holder.voteStateLayout.setBackgroundResource(R.drawable.shape_3dp_pink);
				}
				break;
			case "1": // 回答済
				// The answered state is the only one that uses the dark colour set, with a
				// green-yellow badge and the answered label.
				setQuestionStatusColors(context, holder, true);
				holder.voteStateLayout.setBackgroundResource(R.drawable.shape_3dp_green_yellow);
				holder.voteStatusText.setVisibility(View.VISIBLE);
				holder.voteStatusText.setText(R.string.timeline_post_vote_answered);
				break;
			case "2":
				// For "2", light colours and no status text are used, with the same grey-or-pink
				// badge rule on question_status as for "0".
				setQuestionStatusColors(context, holder, false);
				holder.voteStatusText.setVisibility(View.GONE);
				if ("1".equals(question.question_status)) {
					holder.voteStateLayout.setBackgroundResource(R.drawable.shape_3dp_gray_067p);
				} else {
					holder.voteStateLayout.setBackgroundResource(R.drawable.shape_3dp_pink);
				}
				break;
		}

		// The answer list is built after the status block, in voting or result mode as isVoting
		// says.
		bindVoteList(context, holder, question, isVoting);
	}

	/**
	 * 回答選択肢を改めて生成します。
	 *
	 * @param context コンテキスト。
	 * @param holder 表示先です。
	 * @param question アンケートデータです。
	 * @param isVoting 現在の状態。trueでアンケートを表示するチェックボタンのみが表示されています。
	 */
	private void bindVoteList(final Context context, final HeaderViewHolder holder, final PostDetailEntity.QuestionEntity question, boolean isVoting) {
		// "1" stands for voting mode and "2" for results; these are the codes stored in voteState
		// below.
		String type = isVoting ? "1" : "2";
		// 同じ表示状態で生成済みの場合は再生成しない。
		if (holder.voteItemList.getChildCount() > 0 && voteState.equals(type)) {
			// Skips the rebuild when rows already exist and were built in the same mode, so
			// rebinding the header does not restart the result animations. setPostDetail and the
			// constructor set voteState to "", which never matches, forcing a fresh build.
			return;
		}

		// View初期化
		holder.voteItemList.removeAllViews();

		// Old rows are removed first so the two modes never mix. Each branch then sets its title,
		// rows and notice or result block, and records its mode.
		if (isVoting) {
			// アンケート投票中。
			if ("1".equals(question.anonymous_flg)) {
				// An anonymous_flg of "1" selects the anonymous voting title.
				holder.voteTitle.setText(R.string.timeline_post_vote_anonymous_title);
			} else {
				holder.voteTitle.setText(R.string.timeline_post_vote_title);
			}

			// 回答選択肢をセットします。
			addAnswerViews(context, holder, question, isVoting);

			holder.voteNotice.setVisibility(View.VISIBLE);
			holder.voteResultLayout.setVisibility(View.GONE);

			// Recording the mode lets the next bind in voting mode skip the rebuild.
			voteState = "1";
		} else {
			// アンケート結果開示中。
			holder.voteTitle.setText(R.string.timeline_post_vote_result_title);

			// 回答選択肢をセットします。
			addAnswerViews(context, holder, question, isVoting);

			holder.voteNotice.setVisibility(View.GONE);
			holder.voteResultLayout.setVisibility(View.VISIBLE);

			// Result mode shows answer_summary_count_total through a format string. It shows the
			// user's own choice unless answer_status is "2" or user_choise_string is empty.
			holder.voteCount.setText(context.getString(R.string.post_detail_vote_count, question.answer_summary_count_total));
			if ("2".equals(question.answer_status) || TextUtils.isEmpty(question.user_choise_string)) {
				holder.voteSelectItem.setVisibility(View.GONE);
			} else {
				holder.voteSelectItem.setVisibility(View.VISIBLE);
				holder.voteSelectItem.setText(question.user_choise_string);
			}

			voteState = "2";
		}
	}

	/**
	 * ステータス表示の色を設定します。
	 *
	 * @param context   コンテキスト。
	 * @param holder    対象Viewのホルダー。
	 * @param isDarkVer true=濃い色バージョン。
	 */
	private void setQuestionStatusColors(Context context, HeaderViewHolder holder, boolean isDarkVer) {
		// isDarkVer is true only for answer_status "1". It switches the status text, clock icon
		// and limit time to the dark set; otherwise they are white, over the coloured badge.
		if (isDarkVer) {
			holder.voteStatusText.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.gray_033p));
			holder.voteClockIcon.setImageResource(R.drawable.contribut_clock_icon_black);
			holder.voteLimitTime.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.gray_033p));
		} else {
			holder.voteStatusText.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.white));
			holder.voteClockIcon.setImageResource(R.drawable.contribut_clock_icon_white);
			holder.voteLimitTime.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.white));
		}
	}

	/**
	 * ウェブリンク情報を生成します。
	 *
	 * @param context コンテキスト。
	 * @param holder  対象Viewのホルダー。
	 * @param post    対象となる投稿。
	 */
	private void bindUrlThumbnail(Context context, HeaderViewHolder holder, PostEntity post) {
		// url_thumbnail_info must be non-null here, and bindPostBody calls this only after
		// checking it. An empty image hides the picture, while the title and description are still
		// set.
		if (TextUtils.isEmpty(post.url_thumbnail_info.image)) {
			holder.webLinkImage.setVisibility(View.GONE);
		} else {
			holder.webLinkImage.setVisibility(View.VISIBLE);
			AppUtils.loadImage(context, post.url_thumbnail_info.image, holder.webLinkImage);
		}

		holder.webLinkTitle.setText(post.url_thumbnail_info.title);
		holder.webLinkDescription.setText(post.url_thumbnail_info.description);
		// A video_flg of "1" shows the movie icon; otherwise the icon is INVISIBLE and keeps its
		// space.
		if ("1".equals(post.url_thumbnail_info.video_flg)) {
			holder.webLinkMovieIcon.setVisibility(View.VISIBLE);
		} else {
			holder.webLinkMovieIcon.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * アンサーの選択肢をセットします。
	 *
	 * @param context     コンテキスト。
	 * @param holder      表示先ホルダー。
	 * @param question    質問情報。
	 * @param isOpenVoted 現在の状態。trueでアンケートを表示するチェックボタンのみが表示されています。
	 */
	private void addAnswerViews(final Context context, final HeaderViewHolder holder, final PostDetailEntity.QuestionEntity question, boolean isOpenVoted) {
		// No rows are added when question or its answer_list is null, and null entries inside the
		// list are skipped one by one.
		if (question == null || question.answer_list == null) {
			return;
		}

		LayoutInflater layoutInflater = LayoutInflater.from(context);
		if (isOpenVoted) {
			for (final PostDetailEntity.AnswerEntity answer : question.answer_list) {
				if (answer == null) {
					continue;
				}

				// Rows are inflated without a parent, so the root layout attributes in the row XML
				// are not applied; voteItemList supplies its default parameters when the row is
				// added.
				LinearLayout contentLayout = (LinearLayout) layoutInflater.inflate(R.layout.view_row_vote_item, null);

				TextView name = (TextView) contentLayout.findViewById(R.id.view_row_vote_item_name);
				name.setText(answer.answer_string);
				// Tapping an answer name posts a VoteAnswerEvent with the question id, answer
				// number and text; recording the vote is left to subscribers.
				name.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						EventBus.getDefault().post(new VoteAnswerEvent(question.question_id, answer.answer_no, answer.answer_string));
					}
				});

				holder.voteItemList.addView(contentLayout);
			}
		} else {
			// アンケート結果発表中。
			for (final PostDetailEntity.AnswerEntity answer : question.answer_list) {
				if (answer == null) {
					continue;
				}
				final LinearLayout contentLayout = (LinearLayout) layoutInflater.inflate(R.layout.view_row_vote_item_result, null);

				final View animationView = contentLayout.findViewById(R.id.view_row_vote_item_result_animation_view);
				TextView name = (TextView) contentLayout.findViewById(R.id.view_row_vote_item_result_name);
				TextView percent = (TextView) contentLayout.findViewById(R.id.view_row_vote_item_result_percent);

				name.setText(answer.answer_string);
				// Percent label: "45" shows "45%", and an empty value shows "0%".
				if (TextUtils.isEmpty(answer.percent)) {
					percent.setText("0%");
				} else {
					percent.setText(answer.percent + "%");
				}
				holder.voteItemList.addView(contentLayout);

				// アニメーションは描画が終わってから。
				contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// The listener removes itself on its first call, so the bar animation
						// starts once per row and only after the row has been laid out and has a
						// size.
						contentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						animateVoteBar(context, animationView, answer, true);
					}
				});
			}
		}
	}

	/**
	 * 現在のフッタービューを構築します。
	 *
	 * @param holder ビューに設定します。
	 */
	private void bindFooter(FooterViewHolder holder) {
		// Three states: no comments hides both views; comments with no footerText show only the
		// spinner; otherwise the text is shown and the spinner is kept INVISIBLE, holding its
		// space.
		if (this.comments == null || this.comments.isEmpty()) {
			holder.progressBar.setVisibility(View.GONE);
			holder.progressText.setVisibility(View.GONE);
		} else if (TextUtils.isEmpty(this.footerText)) {
			// フッター文字がない場合はプログレスバーを表示。
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.progressText.setVisibility(View.INVISIBLE);
		} else {
			// フッター文字を表示。
			holder.progressBar.setVisibility(View.INVISIBLE);
			holder.progressText.setVisibility(View.VISIBLE);
			holder.progressText.setText(this.footerText);
		}
	}

	/**
	 * 現在のヘッダービューを構築します。
	 *
	 * @param holder     ビューに設定します。
	 * @param postDetail タイムラインデータ。
	 * @param isOpenVote アンケート回答可能な場合true。
	 */
	private void bindHeader(HeaderViewHolder holder, PostDetailEntity postDetail, boolean isOpenVote) {
		// Returns early, leaving the recycled header as it was, when postDetail or its post_info
		// is null.
		if (postDetail == null) {
			return;
		}

		PostEntity post = postDetail.post_info;
		PostDetailEntity.QuestionEntity question = postDetail.question_info;

		if (post == null) {
			return;
		}

		// 自分の投稿かどうか。
		isOwnerPost = "1".equals(post.owner_flg);

		// isOwnerPost has just been set from owner_flg. Comment rows read it to decide on the
		// delete button, so they use whatever the latest header bind wrote.
		bindUserInfo(context, holder, post);
		bindPostBody(context, holder, post, question, isOpenVote);
		bindPostCounters(context, holder, post);

		// 3 dp converted to pixels is passed along with the game image to
		// AppUtils.loadImageWithSize. Tapping the image posts a GameOpenEvent with the post's
		// background_color and game_id.
		int cornerMargin = AppUtils.dpToPx(context, 3.0F);
		AppUtils.loadImageWithSize(context, post.game_image_url, holder.tagImage, cornerMargin);

		holder.tagImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				EventBus.getDefault().post(new GameOpenEvent(post.background_color, post.game_id));
			}
		});

		// コメントの有効性は、notifyDataSetChangedで再生成されるコメント一覧のデータを参考にする。
		bindCommentHeader(holder, this.votesVisible);
	}

	/**
	 * フッターの文字を変更します。<br/>
	 * nullの場合は、プログレスバーのみが表示されます。
	 *
	 * @param text 表示する文字。
	 */
	public void setFooterText(String text) {
		// The text is stored before notifying, so any later full bind picks it up too. A null or
		// empty text makes bindFooter show the spinner instead.
		this.footerText = text;
		// フッターindexを探しに行く。
		int footerIndex = getFooterPosition();
		// No comment list means there is no footer row, so nothing is notified.
		if (footerIndex < 0) {
			return;
		}
		// フッターのみ更新。
		notifyItemChanged(footerIndex);
	}

	/**
	 * コメント部分のみ更新します。
	 * @param comments 更新後のコメント。
	 * @param sortOrder 投稿順。
	 * @param footerText フッター表示文字。
	 */
	public void setComments(List<PostDetailCommentEntity.PostCommentEntity> comments, SortOrder sortOrder, String footerText) {
		// All three values are read during binding. notifyDataSetChanged is needed because the row
		// count changes with the list size.
		this.comments = comments;
		this.sortOrder = sortOrder;
		this.footerText = footerText;

		notifyDataSetChanged();
	}

	/**
	 * 外部からタイムラインデータをセットします。
	 *
	 * @param postDetail タイムラインデータ。
	 */
	public void setPostDetail(PostDetailEntity postDetail, boolean isOpenVote) {
		// votesVisible decides both the survey mode and the comment header mode on the next header
		// bind.
		this.postDetail = postDetail;
		this.votesVisible = isOpenVote;
		// 新しいデータでアンケート表示を再生成させる。
		this.voteState = "";
		notifyDataSetChanged();
	}

	// ------------------------------------------------------------------------------------------------------------- //
	// コンストラクタ
	// ------------------------------------------------------------------------------------------------------------- //

	/**
	 * コンストラクタ。
	 *
	 * @param context コンテキストです。
	 * @param replyEnabled コメントの返信ボタンなどを出す場合にtrue。
	 */
	public PostDetailAdapter(Context context, boolean replyEnabled, SortOrder sortOrder, boolean showFacility) {
		// Starts with no post and a null comment list, so getItemCount is 1 and the only row is a
		// header that bindHeader leaves unfilled until setPostDetail is called.
		super();
		this.postDetail = null;
		this.footerText = null;
		this.linkHandler = null;
		this.voteState = "";
		this.isOwnerPost = false;
		this.votesVisible = false;
		// This context is used for all binding, colour lookups and image loading; inflation in
		// onCreateViewHolder uses the parent's context instead.
		this.context = context;
		this.comments = null;
		this.replyEnabled = replyEnabled;
		this.sortOrder = sortOrder;
		this.showFacility = showFacility;
	}

	// ------------------------------------------------------------------------------------------------------------- //
	// コールバック
	// ------------------------------------------------------------------------------------------------------------- //

	@Override
	public int getItemCount() {
		// A null list means the header only. Otherwise the count is header plus footer plus one
		// row per comment, so an empty list gives 2 rows and three comments give 5.
		if (this.comments == null) {
			return 1;
		}
		return this.comments.size() + 2;
	}

	@Override
	public int getItemViewType(int position) {
		// With an empty list the footer position is 1, so the only rows are the header and the
		// footer.
		if (position == 0) {
			return ROW_TYPE_HEADER;
		} else if (position == getFooterPosition()) {
			return ROW_TYPE_FOOTER;
		}

		return ROW_TYPE_ITEM;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Dispatch goes by holder class rather than by position, matching the three holder types
		// created in onCreateViewHolder.
		if (holder instanceof HeaderViewHolder) {
			bindHeader((HeaderViewHolder) holder, this.postDetail, this.votesVisible);
		} else if (holder instanceof FooterViewHolder) {
			bindFooter((FooterViewHolder) holder);
		} else {
			// Guards the comment branch when no comment list has been set.
			if (this.comments == null) {
				return;
			}
			// データを取得 最初がヘッダーなので -1 する
			PostDetailCommentEntity.PostCommentEntity comment = comments.get(position - 1);
			// Shifted by one for the header: position 1 reads comments.get(0), and position 3
			// reads comments.get(2).
			bindComment((CommentViewHolder) holder, comment);
		}
	}

	/**
	 * コメントをセットします。
	 * @param holder
	 * @param comment
	 */
	private void bindComment(CommentViewHolder holder, final PostDetailCommentEntity.PostCommentEntity comment) {
		// Every visibility and listener is set on both sides of each branch, because comment
		// holders are recycled between different comments.
		holder.thumbnail.bindImages(comment.profile_url, comment.achievement_image_url);
		holder.nickname.setText(comment.nick_name);
		if ("1".equals(comment.user_type)) {
			holder.officialMark.setVisibility(View.VISIBLE);
		} else {
			holder.officialMark.setVisibility(View.GONE);
		}

		if (TextUtils.isEmpty(comment.elapsed)) {
			holder.postTime.setVisibility(View.GONE);
		} else {
			holder.postTime.setVisibility(View.VISIBLE);
			holder.postTime.setText(comment.elapsed);
		}

		// Tapping anywhere on the row opens the commenter's profile (uuid_from) with isReply
		// false.
		holder.rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new UserProfileEvent(comment.uuid_from, comment.nick_name, false));
			}
		});

		if (TextUtils.isEmpty(comment.comment)) {
			holder.postText.setVisibility(View.GONE);
		} else {
			holder.postText.setVisibility(View.VISIBLE);
			holder.postText.setText(comment.comment);
		}

		// With replyEnabled false, the reply button, report/delete controls and vote choice are
		// all hidden.
		if (!this.replyEnabled) {
			holder.reportAndDeleteLayout.setVisibility(View.GONE);
			holder.replyButton.setVisibility(View.GONE);
			holder.voteUserChoice.setVisibility(View.GONE);
		} else {
			holder.replyButton.setVisibility(View.VISIBLE);
			// Reply posts the same UserProfileEvent as a row tap, but with isReply true.
			holder.replyButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					EventBus.getDefault().post(new UserProfileEvent(comment.uuid_from, comment.nick_name, true));
				}
			});

			// The commenter's survey choice is shown only when user_choice_string is non-empty.
			boolean isEmptyVoteComment = TextUtils.isEmpty(comment.user_choice_string);
			if (isEmptyVoteComment) {
				holder.voteUserChoice.setVisibility(View.GONE);
			} else {
				holder.voteUserChoice.setVisibility(View.VISIBLE);
				holder.voteUserChoice.setText(comment.user_choice_string);
			}

			// Report and delete controls are shown only for comments with text.
			if (TextUtils.isEmpty(comment.comment)) {
				holder.reportAndDeleteLayout.setVisibility(View.GONE);
			} else {
				holder.reportAndDeleteLayout.setVisibility(View.VISIBLE);
				boolean isOwnerComment = "1".equals(comment.owner_flg);
				// Report is offered for other users' comments only; it posts a CommentActionEvent
				// with isReport true.
				if (isOwnerComment) {
					holder.reportButton.setVisibility(View.GONE);
				} else {
					holder.reportButton.setVisibility(View.VISIBLE);
					holder.reportButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							EventBus.getDefault().post(new CommentActionEvent(comment.uuid_from, comment.post_comment_id, true));
						}
					});
				}

				if (isEmptyVoteComment || (!TextUtils.isEmpty(comment.comment))) {
					// Delete is shown when the viewer owns the post (isOwnerPost from the header
					// bind) or the comment itself, and it posts a CommentActionEvent with isReport
					// false.
					if (!isOwnerPost && !isOwnerComment) {
						holder.deleteButton.setVisibility(View.GONE);
					} else {
						holder.deleteButton.setVisibility(View.VISIBLE);
						holder.deleteButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								EventBus.getDefault().post(new CommentActionEvent(comment.uuid_from, comment.post_comment_id, false));
							}
						});
					}
				} else {
					holder.deleteButton.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view;

		// The header and footer get their own layouts; any other view type becomes a comment row.
		if (viewType == ROW_TYPE_HEADER) {
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_post_detail, parent, false);
			return new HeaderViewHolder(view);
		} else if (viewType == ROW_TYPE_FOOTER) {
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer, parent, false);
			return new FooterViewHolder(view);
		}

		view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_post_detail, parent, false);
		return new CommentViewHolder(view);
	}

	// ------------------------------------------------------------------------------------------------------------- //
	// 内部クラス
	// ------------------------------------------------------------------------------------------------------------- //

	/**
	 * RecyclerViewを制御するホルダー。
	 */
	private class HeaderViewHolder extends RecyclerView.ViewHolder {
		/**
		 * Every header view is looked up once in the constructor and reused on each bind; all the
		 * header bind helpers above read their views from here.
		 */
		final UserThumbnail thumbnail;
		final TextView nickname;
		final TextView officialMark;
		final TextView description;
		final TextView postDate;

		final ImageView rangeImage;

		final TextView contentText;
		final AspectRatioImageView postImage;

		final RelativeLayout voteLayout;
		final TextView voteTitle;
		final LinearLayout voteStateLayout;
		final TextView voteStatusText;
		final ImageView voteClockIcon;
		final TextView voteLimitTime;
		final LinearLayout voteItemList;
		final TextView voteNotice;
		final LinearLayout voteResultLayout;
		final TextView voteCount;
		final TextView voteSelectItem;

		final RelativeLayout webLayout;
		final AspectRatioImageView webLinkImage;
		final ImageView webLinkMovieIcon;
		final TextView webLinkTitle;
		final TextView webLinkDescription;

		final LinearLayout playShareLayout;
		final TextView playShareTitle;

		final ImageButton empathyButton;
		final ImageButton commentButton;
		final ImageButton shareButton;

		final ImageView tagImage;

		final LinearLayout empathyLayout;
		final TextView empathyCountText;
		final TextView empathyCountTitle;

		final LinearLayout commentLayout;
		final TextView commentCountText;

		final LinearLayout shareLayout;
		final TextView shareCountText;

		final LinearLayout facilityButtonLayout;
		final TextView facilityNameTitle;

		final LinearLayout snsLayout;
		final RoundImageView snsUrlCopy;
		final RoundImageView snsFacebook;
		final RoundImageView snsLine;
		final RoundImageView snsHatena;
		final RoundImageView snsTwitter;

		final RelativeLayout commentTitleLayout;
		final LinearLayout commentSortLayout;
		final TextView ascendingText;
		final TextView descendingText;
		final LinearLayout noVoteYetLayout;

		/**
		 * Constructor.
		 *
		 * @param view レイアウトを指定します。レイアウトに対応したレイアウト定義クラス。
		 */
		public HeaderViewHolder(View view) {
			super(view);
			this.thumbnail = (UserThumbnail) view.findViewById(R.id.user_thumbnail);
			this.nickname = (TextView) view.findViewById(R.id.user_nickname);
			this.officialMark = (TextView) view.findViewById(R.id.user_official_mark);
			this.description = (TextView) view.findViewById(R.id.user_description);
			this.postDate = (TextView) view.findViewById(R.id.user_post_date);

			this.rangeImage = (ImageView) view.findViewById(R.id.user_post_range_image);

			this.contentText = (TextView) view.findViewById(R.id.post_detail_content_text);
			this.postImage = (AspectRatioImageView) view.findViewById(R.id.post_detail_post_image);

			this.voteLayout = (RelativeLayout) view.findViewById(R.id.post_detail_vote_layout);
			this.voteTitle = (TextView) view.findViewById(R.id.profile_detail_vote_title);
			this.voteStateLayout = (LinearLayout) view.findViewById(R.id.profile_detail_vote_state_layout);
			this.voteStatusText = (TextView) view.findViewById(R.id.profile_detail_vote_status_text);
			this.voteClockIcon = (ImageView) view.findViewById(R.id.profile_detail_vote_clock_icon);
			this.voteLimitTime = (TextView) view.findViewById(R.id.profile_detail_vote_limit_time);
			this.voteItemList = (LinearLayout) view.findViewById(R.id.post_detail_vote_item_list);
			this.voteNotice = (TextView) view.findViewById(R.id.post_detail_vote_notice);
			this.voteResultLayout = (LinearLayout) view.findViewById(R.id.post_detail_vote_result_layout);
			this.voteCount = (TextView) view.findViewById(R.id.post_detail_vote_count);
			this.voteSelectItem = (TextView) view.findViewById(R.id.post_detail_vote_select_item);

			this.webLayout = (RelativeLayout) view.findViewById(R.id.post_detail_web_layout);
			this.webLinkImage = (AspectRatioImageView) view.findViewById(R.id.timeline_web_link_image);
			this.webLinkMovieIcon = (ImageView) view.findViewById(R.id.timeline_web_link_movie_icon);
			this.webLinkTitle = (TextView) view.findViewById(R.id.timeline_web_link_title);
			this.webLinkDescription = (TextView) view.findViewById(R.id.timeline_web_link_description);

			this.playShareLayout = (LinearLayout) view.findViewById(R.id.post_detail_play_share_button_layout);
			this.playShareTitle = (TextView) view.findViewById(R.id.post_detail_play_share_title);

			this.empathyButton = (ImageButton) view.findViewById(R.id.post_detail_empathy_button);
			this.commentButton = (ImageButton) view.findViewById(R.id.post_detail_comment_button);
			this.shareButton = (ImageButton) view.findViewById(R.id.post_detail_share_button);

			this.tagImage = (ImageView) view.findViewById(R.id.post_detail_tag_image);

			this.empathyLayout = (LinearLayout) view.findViewById(R.id.post_detail_empathy_layout);
			this.empathyCountText = (TextView) view.findViewById(R.id.post_detail_empathy_count_text);
			this.empathyCountTitle = (TextView) view.findViewById(R.id.post_detail_empathy_count_text_title);

			this.commentLayout = (LinearLayout) view.findViewById(R.id.post_detail_comment_layout);
			this.commentCountText = (TextView) view.findViewById(R.id.post_detail_comment_count_text);

			this.shareLayout = (LinearLayout) view.findViewById(R.id.post_detail_share_layout);
			this.shareCountText = (TextView) view.findViewById(R.id.post_detail_share_count_text);

			this.facilityButtonLayout = (LinearLayout) view.findViewById(R.id.post_detail_facility_name_button_layout);
			this.facilityNameTitle = (TextView) view.findViewById(R.id.post_detail_facility_name_title);

			this.snsLayout = (LinearLayout) view.findViewById(R.id.post_detail_sns_layout);
			// The SNS icons are looked up inside snsLayout rather than in the whole header view.
			this.snsUrlCopy = (RoundImageView) snsLayout.findViewById(R.id.sns_url_copy);
			this.snsFacebook = (RoundImageView) snsLayout.findViewById(R.id.sns_facebook);
			this.snsLine = (RoundImageView) snsLayout.findViewById(R.id.sns_line);
			this.snsHatena = (RoundImageView) snsLayout.findViewById(R.id.sns_hatena_bookmark);
			this.snsTwitter = (RoundImageView) snsLayout.findViewById(R.id.sns_twitter);

			this.commentTitleLayout = (RelativeLayout) view.findViewById(R.id.post_detail_comment_title_layout);
			this.commentSortLayout = (LinearLayout) view.findViewById(R.id.post_detail_comment_sort_button_layout);
			this.ascendingText = (TextView) view.findViewById(R.id.post_detail_comment_ascending_text);
			this.descendingText = (TextView) view.findViewById(R.id.post_detail_comment_descending_text);
			this.noVoteYetLayout = (LinearLayout) view.findViewById(R.id.post_detail_comment_title_no_vote_yet_layout);
		}
	}

	/**
	 * フッターホルダー。
	 */
	private class FooterViewHolder extends RecyclerView.ViewHolder {
		/**
		 * The footer's two views, toggled by bindFooter according to the comment list and
		 * footerText.
		 */
		final ProgressBar progressBar;
		final TextView progressText;

		/**
		 * Constructor.
		 *
		 * @param view レイアウトを指定します。レイアウトに対応したレイアウト定義クラス。
		 */
		FooterViewHolder(View view) {
			super(view);
			this.progressBar = (ProgressBar) view.findViewById(R.id.footer_progress_bar);
			this.progressText = (TextView) view.findViewById(R.id.footer_progress_text);
		}
	}

	/**
	 * コメント欄のViewホルダー。
	 */
	private class CommentViewHolder extends RecyclerView.ViewHolder {
		/**
		 * rootView is the whole row and serves as the tap target for opening the commenter's
		 * profile.
		 */
		final View rootView;
		final UserThumbnail thumbnail;
		final TextView nickname;
		final TextView officialMark;
		final TextView postTime;
		final TextView postText;
		final LinearLayout reportAndDeleteLayout;
		final Button reportButton;
		final Button deleteButton;
		final Button replyButton;
		final TextView voteUserChoice;

		/**
		 * Constructor.
		 *
		 * @param view レイアウトを指定します。レイアウトに対応したレイアウト定義クラス。
		 */
		CommentViewHolder(View view) {
			super(view);
			this.rootView = view;
			this.thumbnail = (UserThumbnail) view.findViewById(R.id.post_detail_comment_thumbnail);
			this.nickname = (TextView) view.findViewById(R.id.post_detail_comment_nickname);
			this.officialMark = (TextView) view.findViewById(R.id.post_detail_comment_official_mark);
			this.postTime = (TextView) view.findViewById(R.id.post_detail_comment_post_time);
			this.postText = (TextView) view.findViewById(R.id.post_detail_comment_post_text);
			this.reportAndDeleteLayout = (LinearLayout) view.findViewById(R.id.post_detail_comment_report_and_delete_layout);
			this.reportButton = (Button) view.findViewById(R.id.post_detail_comment_report_button);
			this.deleteButton = (Button) view.findViewById(R.id.post_detail_comment_delete_button);
			this.replyButton = (Button) view.findViewById(R.id.post_detail_comment_reply_button);
			this.voteUserChoice = (TextView) view.findViewById(R.id.post_detail_comment_vote_user_choice);
		}
	}

	// ------------------------------------------------------------------------------------------------------------- //
	// イベント
	// ------------------------------------------------------------------------------------------------------------- //

	public static class ImageOpenEvent {
		/**
		 * Posted when the post image is tapped, carrying the post id and the image URL that was
		 * shown.
		 */
		public final String postId;
		public final String imageUrl;

		ImageOpenEvent(String postId, String imageUrl) {
			this.postId = postId;
			this.imageUrl = imageUrl;
		}
	}

	public static class UrlOpenEvent {
		/**
		 * Posted for inline links, the link preview, play share and facility taps. isPublic is
		 * fixed to true for play share and facility, and comes from public_url_flg for the other
		 * two.
		 */
		public final String url;
		public final boolean isPublic;

		UrlOpenEvent(String url, boolean isPublic) {
			this.url = url;
			this.isPublic = isPublic;
		}
	}

	public static class PostActionEvent {
		/**
		 * Posted by the empathy, comment and share icon buttons; actionType says which one.
		 */
		public final String postId;
		public final ActionType actionType;

		public PostActionEvent(String postId, ActionType actionType) {
			this.postId = postId;
			this.actionType = actionType;
		}
	}

	public static class CountTapEvent {
		/**
		 * Posted by a tap on an empathy, comment or share count, which is tappable only when the
		 * count is non-zero.
		 */
		public final String postId;
		public final ActionType actionType;

		CountTapEvent(String postId, ActionType actionType) {
			this.postId = postId;
			this.actionType = actionType;
		}
	}

	public static class GameOpenEvent {
		/**
		 * Posted by a tap on the game image in the header.
		 */
		public final String backgroundColor;
		public final String gameId;

		GameOpenEvent(String backgroundColor, String gameId) {
			this.backgroundColor = backgroundColor;
			this.gameId = gameId;
		}
	}

	public static class UserProfileEvent {
		/**
		 * isReply is false for thumbnail and row taps and true for the reply button in comment
		 * rows.
		 */
		public final String uuid;
		public final String nickName;
		public final boolean isReply;

		UserProfileEvent(String uuid, String nickName, boolean isReply) {
			this.uuid = uuid;
			this.nickName = nickName;
			this.isReply = isReply;
		}

	}

	public static class VoteAnswerEvent {
		/**
		 * Posted from an answer row in voting mode.
		 */
		public final String questionId;
		public final int answerNo;
		public final String answerString;

		VoteAnswerEvent(String questionId, int answerNo, String answerString) {
			this.questionId = questionId;
			this.answerNo = answerNo;
			this.answerString = answerString;
		}
	}

	public static class CommentActionEvent {
		/**
		 * isReport is true for the report button and false for the delete button.
		 */
		public final String uuid;
		public final String postCommentId;
		public final boolean isReport;

		CommentActionEvent(String uuid, String postCommentId, boolean isReport) {
			this.uuid = uuid;
			this.postCommentId = postCommentId;
			this.isReport = isReport;
		}
	}

	public static class SortChangeEvent {
		/**
		 * Posted only when the sort label that is not yet selected is tapped.
		 */
		public final SortOrder sortOrder;

		SortChangeEvent(SortOrder newOrder) {
			this.sortOrder = newOrder;
		}
	}

	public static class SnsShareEvent{
		/**
		 * Carries the chosen share target with the post's share message and URL.
		 */
		public final DeepLinkRouter.ShareTarget snsType;
		public final String message;
		public final String shareUrl;

		SnsShareEvent(DeepLinkRouter.ShareTarget snsType, String message, String shareUrl){
			this.snsType = snsType;
			this.message = message;
			this.shareUrl = shareUrl;
		}
	}
}
