/*
 * Shows a list of users with one footer row after them, and sets what tapping a row or its action
 * button does by an ActionType mode fixed at construction. Each user row shows a thumbnail,
 * nickname, official mark and description. Depending on the mode, a tap posts a UserProfileEvent
 * and the action button posts a UserFollowEvent or a UserReleaseEvent on the default EventBus. The
 * footer shows a spinner or a message under a non-empty list, and a full-size empty-state layout
 * when the list is empty. setUsers swaps the list and message and redraws everything, while
 * setEmptyMessage redraws only the footer.
 */
package jp.obririx.eam.link.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.entities.UserEntity;
import jp.obririx.eam.link.util.ActionType;
import jp.obririx.eam.link.util.AppUtils;
import jp.obririx.eam.link.util.PreferenceHelper;
import jp.obririx.eam.link.views.originals.UserThumbnail;
import androidx.core.content.ContextCompat;

public class UserListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Posted by the release button. isShareBlock is true only in SHARE_BLOCK mode, and position is
     * the row's adapter position at the time it was bound.
     */
    public static class UserReleaseEvent {
        public final String uuid;
        public final boolean isShareBlock;
        public final int position;

        UserReleaseEvent(String uuid, boolean isShareBlock, int position) {
            this.uuid = uuid;
            this.isShareBlock = isShareBlock;
            this.position = position;
        }
    }

    /**
     * Posted by the follow button in PROFILE_FOLLOWER mode, whether or not the user is already
     * followed.
     */
    public static class UserFollowEvent {
        public final String uuid;

        UserFollowEvent(String uuid) {
            this.uuid = uuid;
        }
    }

    /**
     * Posted by a row tap to open a user's profile; which uuid it carries depends on the mode.
     */
    public static class UserProfileEvent {
        public final String uuid;

        UserProfileEvent(String uuid) {
            this.uuid = uuid;
        }
    }

    /**
     * Holds one user row's views. As an inner class it reads the adapter's useDarkTheme and
     * context when created, so theme colors are applied once per holder, not on each bind.
     */
    private class UserViewHolder extends RecyclerView.ViewHolder {

        final View rootView;
        final LinearLayout background;
        final UserThumbnail thumbnail;
        final TextView nickname;
        final TextView officialMark;
        final TextView description;
        final Button actionButton;
        final View border;

        UserViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            this.background = (LinearLayout) this.rootView
                    .findViewById(R.id.user_list_background_view);
            this.thumbnail = (UserThumbnail) this.rootView
                    .findViewById(R.id.user_thumbnail);
            this.nickname = (TextView) this.rootView
                    .findViewById(R.id.user_nickname);
            this.officialMark = (TextView) this.rootView
                    .findViewById(R.id.user_official_mark);
            this.description = (TextView) this.rootView
                    .findViewById(R.id.user_description);
            TextView postDate = (TextView) this.rootView
                    .findViewById(R.id.user_post_date);
            this.actionButton = (Button) this.rootView
                    .findViewById(R.id.user_list_edit_button);
            this.border = this.rootView
                    .findViewById(R.id.user_list_border);

            // When useDarkTheme is true, the row gets a white background with gray_026p text and a
            // gray_093p border. Otherwise it gets a gray_026p background with white text and a
            // gray_040p border.
            if (useDarkTheme) {
                this.background.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                this.nickname.setTextColor(ContextCompat.getColor(context, R.color.gray_026p));
                this.description.setTextColor(ContextCompat.getColor(context, R.color.gray_026p));
                this.border.setBackgroundColor(ContextCompat.getColor(context, R.color.gray_093p));
            } else {
                this.background.setBackgroundColor(ContextCompat.getColor(context, R.color.gray_026p));
                this.nickname.setTextColor(ContextCompat.getColor(context, R.color.white));
                this.description.setTextColor(ContextCompat.getColor(context, R.color.white));
                this.border.setBackgroundColor(ContextCompat.getColor(context, R.color.gray_040p));
            }
        }

    }

    /**
     * Holds the footer's views. Texts, colors and the empty-state message are set once here, and
     * bindFooter only toggles visibility and size.
     */
    private class FooterViewHolder extends RecyclerView.ViewHolder {

        final View rootView;
        final ProgressBar progressBar;
        final TextView progressText;
        final LinearLayout errorLayout;
        final ImageView errorImage;
        final TextView errorText;
        final Button retryButton;

        FooterViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            this.progressBar = (ProgressBar) this.rootView.findViewById(R.id.footer_progress_bar);
            this.progressText = (TextView) this.rootView.findViewById(R.id.footer_progress_text);
            this.errorLayout = (LinearLayout) this.rootView
                    .findViewById(R.id.footer_progress_error_layout);
            this.errorImage = (ImageView) this.rootView
                    .findViewById(R.id.footer_progress_error_image);
            this.errorText = (TextView) this.rootView.findViewById(R.id.footer_progress_error_text);
            this.retryButton = (Button) this.rootView
                    .findViewById(R.id.footer_progress_error_button);

            // only setup default
            this.progressBar.getIndeterminateDrawable()
                    .setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
            this.progressText.setTextColor(Color.WHITE);
            this.errorImage.setImageResource(R.drawable.eam_explanation);
            // The empty-state text follows the mode: both block modes get the block message,
            // FOLLOW_USER gets its own, and any other mode gets the generic one.
            if (mode == ActionType.BLOCK || mode == ActionType.SHARE_BLOCK) {
                this.errorText.setText(R.string.empty_user_list_block);
            } else if (mode == ActionType.FOLLOW_USER) {
                this.errorText.setText(R.string.empty_user_list_box);
            } else {
                this.errorText.setText(R.string.empty_user_list);
            }
            this.errorText.setTextColor(Color.WHITE);
            this.retryButton.setVisibility(View.GONE);
        }

    }

    private Context context;
    private List<UserEntity> users;
    /**
     * Decides row taps, action buttons and the footer's empty text; it has no setter, so it holds
     * for the adapter's lifetime.
     */
    private ActionType mode;
    /**
     * Footer message; while it is empty, the footer under a non-empty list shows the spinner
     * instead.
     */
    private String emptyMessage = null;
    private boolean useDarkTheme = false;

    public UserListAdapter(Context context, List<UserEntity> users, ActionType mode) {
        // Defaults useDarkTheme to false.
        this(context, users, mode, false);
    }

    public UserListAdapter(Context context, List<UserEntity> users, ActionType mode, boolean useDarkTheme) {
        this.context = context;
        this.users = users;
        this.mode = mode;
        this.useDarkTheme = useDarkTheme;
    }

    /**
     * Sets every user-dependent view on each bind so recycled holders show nothing of their last
     * user; position is captured for the release event.
     */
    private void bindUser(UserViewHolder holder, UserEntity user, final int position) {
        // set profile image
        holder.thumbnail.bindImages(user.profile_url, user.achievement_image_url);

        // set nickname
        holder.nickname.setText(user.nick_name);

        // official mark
        if ("1".equals(user.user_type)) {
            holder.officialMark.setVisibility(View.VISIBLE);
        } else {
            holder.officialMark.setVisibility(View.GONE);
        }

        // description
        if (TextUtils.isEmpty(user.user_description)) {
            holder.description.setVisibility(View.GONE);
        } else {
            holder.description.setVisibility(View.VISIBLE);
            holder.description.setText(user.user_description);
        }

        // user action
        if (mode == ActionType.EMPATHY || mode == ActionType.COMMENT || mode == ActionType.SHARE) {
            // EMPATHY, COMMENT and SHARE lists open the profile of uuid_from, other modes open
            // uuid, and the two block modes set no row listener at all.
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventBus.getDefault().post(new UserProfileEvent(user.uuid_from));
                }
            });
        } else if (mode != ActionType.BLOCK && mode != ActionType.SHARE_BLOCK) {
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventBus.getDefault().post(new UserProfileEvent(user.uuid));
                }
            });
        }

        // action button
        if (mode == ActionType.FOLLOW_USER || mode == ActionType.FACILITY_USER || mode == ActionType.PROFILE_FOLLOW
                || mode == ActionType.EMPATHY || mode == ActionType.COMMENT || mode == ActionType.SHARE) {
            // These six modes show no action button; every other mode, including BLOCK and
            // SHARE_BLOCK, takes the branch below.
            holder.actionButton.setVisibility(View.GONE);
        } else {
            // No button on the signed-in user's own entry
            if (context != null) {
                // The signed-in user's uuid is read from preferences under pref_key_uuid. When it
                // matches this row, the button is hidden and the method returns early, skipping
                // the padding below; with a null context the check is skipped.
                String uuid = PreferenceHelper.getString(context, "pref_key_uuid");
                if (!TextUtils.isEmpty(uuid) && uuid.equals(user.uuid)) {
                    holder.actionButton.setVisibility(View.GONE);
                    return;
                }
            }
            // action
            holder.actionButton.setVisibility(View.VISIBLE);
            // PROFILE_FOLLOWER shows a follow toggle. A non-null followlist_list means already
            // followed and gets the gray "followed" style; otherwise the pink "follow" style is
            // picked by useDarkTheme. Both states post the same UserFollowEvent.
            if (mode == ActionType.PROFILE_FOLLOWER) {
                if (user.followlist_list != null) {
                    holder.actionButton.setTextColor(
                            ContextCompat.getColor(context, R.color.gray_073p)
                    );
                    holder.actionButton.setBackgroundResource(R.drawable.selector_add_gray_button);
                    holder.actionButton.setText(R.string.user_list_button_followed);
                } else {
                    holder.actionButton.setTextColor(ContextCompat.getColor(context, useDarkTheme
                            ? R.color.pink_dark : R.color.pink_light));
                    holder.actionButton.setBackgroundResource(useDarkTheme
                            ? R.drawable.selector_add_pink_dark_button
                            : R.drawable.selector_add_pink_light_button);
                    holder.actionButton.setText(R.string.user_list_button_follow);
                }
                holder.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventBus.getDefault().post(new UserFollowEvent(user.uuid));
                    }
                });
            } else {
                // Every other mode that reaches here shows a pink "release" button; the event's
                // flag tells SHARE_BLOCK apart from the rest.
                holder.actionButton.setTextColor(ContextCompat.getColor(context, R.color.pink_light));
                holder.actionButton.setBackgroundResource(R.drawable.selector_add_pink_light_button);
                holder.actionButton.setText(R.string.common_words_release);
                holder.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventBus.getDefault().post(new UserReleaseEvent(user.uuid, mode == ActionType.SHARE_BLOCK, position));
                    }
                });
            }
            // Padding of 2dp on the sides and 5dp top and bottom, converted to pixels.
            int top = AppUtils.dpToPx(context, 5.0F);
            int side = AppUtils.dpToPx(context, 2.0F);
            holder.actionButton.setPadding(side, top, side, top);
        }
    }

    /**
     * Footer position, equal to the user count, or -1 for a null list, which has no footer.
     */
    private int getUserCount() {
        if (users == null) return -1;
        return users.size();
    }

    private void bindFooter(FooterViewHolder holder) {
        // Under a non-empty list the footer wraps its content. With no emptyMessage it shows the
        // spinner and keeps the text's space with INVISIBLE; with a message it shows the text and
        // keeps the spinner's space.
        if (users != null && !users.isEmpty()) {
            holder.rootView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ));
            holder.errorLayout.setVisibility(View.GONE);
            if (TextUtils.isEmpty(emptyMessage)) {
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.progressText.setVisibility(View.INVISIBLE);
            } else {
                holder.progressBar.setVisibility(View.INVISIBLE);
                holder.progressText.setVisibility(View.VISIBLE);
                holder.progressText.setText(emptyMessage);
            }
        } else {
            // empty list: show the error layout over the whole area
            holder.progressBar.setVisibility(View.GONE);
            holder.progressText.setVisibility(View.GONE);
            holder.errorLayout.setVisibility(View.VISIBLE);
            // MATCH_PARENT height lets the empty-state layout fill the list area. A null list
            // never reaches here, because it has no rows.
            holder.rootView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));
        }
    }

    /**
     * Changes only the footer text, so with 5 users the footer is at position 5 and only that row
     * is redrawn. With a null list there is no footer, so the message is stored and nothing is
     * redrawn.
     */
    public void setEmptyMessage(String message) {
        emptyMessage = message;
        int footerPos = getUserCount();
        if (footerPos < 0) {
            return;
        }
        notifyItemChanged(footerPos);
    }

    /**
     * Replaces the list and the message together and redraws all rows, because the footer's
     * position and its empty or non-empty form depend on the list size.
     */
    public void setUsers(List<UserEntity> users, String message) {
        this.users = users;
        emptyMessage = message;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (users == null) return 0;
        // One extra row for the footer, so an empty list still has one row showing the empty
        // state; a null list has none.
        return users.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // -2 marks the footer at position users.size() and -3 marks every user row;
        // onCreateViewHolder checks for -2.
        if (position == getUserCount())
            return -2; // footer
        return -3;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer is told apart by holder class and returns before users.get, which would be
        // out of range at the footer position.
        if (holder instanceof FooterViewHolder) {
            bindFooter((FooterViewHolder) holder);
            return;
        }
        UserEntity entity = users.get(position);
        bindUser((UserViewHolder) holder, entity, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == -2) {
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.footer, parent, false);
            return new FooterViewHolder(view);
        }

        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_user_list, parent, false);
        return new UserViewHolder(view);
    }

}
