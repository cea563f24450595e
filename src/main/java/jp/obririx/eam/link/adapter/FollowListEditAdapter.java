/*
 * Shows an editable list of follow entries under a fixed header in a RecyclerView. Position 0 is
 * always the header, which shows an explanation built from userName and a help button that posts
 * FollowHelpEvent on the default EventBus. Each later position p shows follows.get(p - 1). Tapping
 * an item calls reversal() on that FollowEntity in place and redraws every row, so the caller's
 * list carries the edit. setFollows swaps the list and name and redraws.
 */
package jp.obririx.eam.link.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.entities.FollowEntity;

public class FollowListEditAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  private List<FollowEntity> follows;
  private String userName;
  private Context context;

  /**
   * Row holder for one follow entry; it inflates item_select_add_icon, the same layout
   * FollowSelectAdapter uses without touching the count area.
   */
  private class FollowItemHolder extends RecyclerView.ViewHolder {
    final View root;
    final TextView nameText;
    final TextView countText;
    final ImageView checkIcon;

    FollowItemHolder(View v) {
      super(v);
      this.root = v;
      this.nameText = (TextView)v.findViewById(R.id.item_select_add_icon_name);
      this.countText = (TextView)v.findViewById(R.id.item_select_add_icon_count);
      this.checkIcon = (ImageView)v.findViewById(R.id.item_select_add_icon_check);
      // The count area is forced visible because this screen shows follow_count beside each name.
      this.root.findViewById(R.id.item_select_add_icon_count_layout).setVisibility(View.VISIBLE);
    }
  }

  private class FollowHeaderHolder extends RecyclerView.ViewHolder {
    final TextView explanationText;
    final Button helpButton;

    FollowHeaderHolder(View v) {
      super(v);
      this.explanationText = (TextView)v.findViewById(R.id.follow_list_edit_explanation_text);
      this.helpButton = (Button)v.findViewById(R.id.follow_list_edit_help_button);
    }
  }

  public static class FollowHelpEvent {
    FollowHelpEvent(int position) {
    }
  }

  public FollowListEditAdapter(Context context, List<FollowEntity> follows, String userName) {
    this.context = context;
    this.follows = follows;
    this.userName = userName;
  }

  /**
   * Fills the header text by formatting follow_list_edit_explanation with userName; the captured
   * position is 0 whenever getItemViewType picks the header.
   */
  private void bindHeader(FollowHeaderHolder holder, final int position) {
    final String text = this.context.getString(R.string.follow_list_edit_explanation, this.userName);
    holder.explanationText.setText(text);
    holder.helpButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        org.greenrobot.eventbus.EventBus.getDefault().post(new FollowHelpEvent(position));
      }
    });
  }

  private void bindItem(FollowItemHolder holder, final FollowEntity entity) {
    holder.nameText.setText(entity.followlist_name);
    holder.countText.setText(entity.follow_count);
    // Both branches set the icon because holders are recycled and would otherwise keep the
    // previous row's check state.
    if (entity.follow_flg) {
      holder.checkIcon.setImageResource(R.drawable.common_check_icon_on);
    } else {
      holder.checkIcon.setImageResource(R.drawable.common_check_icon_off);
    }
    holder.root.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The entity is changed in place, then the whole list is redrawn so its icon picks up the
        // new follow_flg.
        entity.reversal();
        notifyDataSetChanged();
      }
    });
  }

  @Override
  public int getItemCount() {
    // A null list still yields one row, so the header shows even before follows are set; with 3
    // follows the count is 4.
    if (this.follows == null) {
      return 1;
    }
    return this.follows.size() + 1;
  }

  @Override
  public int getItemViewType(int position) {
    if (position == 0) {
      // header view type
      return -1;
    }
    // item view type
    return -3;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position) {
    if (baseHolder instanceof FollowHeaderHolder) {
      this.bindHeader((FollowHeaderHolder)baseHolder, position);
      return;
    }
    // Items sit one below the header, so position 1 maps to index 0.
    final FollowEntity entity = this.follows.get(position - 1);
    this.bindItem((FollowItemHolder)baseHolder, entity);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    if (viewType == -1) {
      final View v = LayoutInflater.from(parent.getContext()).inflate(
          R.layout.header_follow_list_edit, parent, false);
      return new FollowHeaderHolder(v);
    }
    final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_add_icon, parent, false);
    return new FollowItemHolder(v);
  }

  public void setFollows(List<FollowEntity> follows, String userName) {
    this.follows = follows;
    this.userName = userName;
    this.notifyDataSetChanged();
  }
}
