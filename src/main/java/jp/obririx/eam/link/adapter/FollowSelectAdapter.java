/*
 * Lists follow entries with check marks beneath a select-all header in a RecyclerView. Item state
 * lives in each FollowEntity's follow_flg and is flipped in place by reversal() on tap. The header
 * reads and clears checks through the FollowController taken from ServiceRegistry under
 * RegistryKey.FOLLOW. Every change calls notifyDataSetChanged, so the header and rows are rebound
 * together and stay consistent. With a null or empty list nothing is shown, not even the header.
 */
package jp.obririx.eam.link.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.blog.FollowController;
import jp.obririx.eam.link.entities.FollowEntity;
import jp.obririx.eam.link.navigation.RegistryKey;
import jp.obririx.eam.link.navigation.ServiceRegistry;

public class FollowSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  private List<FollowEntity> follows;

  private class FollowSelectItemHolder extends RecyclerView.ViewHolder {
    final View root;
    final TextView nameText;
    final ImageView checkIcon;

    FollowSelectItemHolder(View v) {
      super(v);
      this.root = v;
      this.nameText = (TextView)v.findViewById(R.id.item_select_add_icon_name);
      this.checkIcon = (ImageView)v.findViewById(R.id.item_select_add_icon_check);
    }
  }

  private class FollowSelectHeaderHolder extends RecyclerView.ViewHolder {
    final RelativeLayout selectAllLayout;
    final ImageView checkIcon;

    FollowSelectHeaderHolder(View v) {
      super(v);
      this.selectAllLayout = (RelativeLayout)v.findViewById(R.id.follow_list_select_all_user_layout);
      this.checkIcon = (ImageView)v.findViewById(R.id.follow_list_select_check_icon);
    }
  }

  public FollowSelectAdapter(List<FollowEntity> follows) {
    this.follows = follows;
  }

  /**
   * A tap on the header clears all follow flags through the controller. The icon is drawn as
   * checked only when the controller reports no checked follow ids, so unchecking everything reads
   * as selecting all.
   */
  private void bindSelectAll(FollowSelectHeaderHolder holder) {
    holder.selectAllLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        final FollowController follow =
            (FollowController) ServiceRegistry.get(RegistryKey.FOLLOW);
        follow.clearFollowFlags();
        // A full rebind makes each row redraw its icon from the now-cleared flags and makes the
        // header query the controller again.
        notifyDataSetChanged();
      }
    });
    final FollowController follow = (FollowController) ServiceRegistry.get(RegistryKey.FOLLOW);
    final List<String> checkedFollowIds = follow.getCheckedFollowIds();
    // A null list counts as none checked, the same as an empty one.
    if (checkedFollowIds != null && checkedFollowIds.size() > 0) {
      holder.checkIcon.setImageResource(R.drawable.common_check_icon_off);
    } else {
      holder.checkIcon.setImageResource(R.drawable.common_check_icon_on);
    }
  }

  private void bindItem(FollowSelectItemHolder holder, final FollowEntity entity) {
    holder.nameText.setText(entity.followlist_name);
    // Set in both branches because a recycled holder would keep the previous entity's icon.
    if (entity.follow_flg) {
      holder.checkIcon.setImageResource(R.drawable.common_check_icon_on);
    } else {
      holder.checkIcon.setImageResource(R.drawable.common_check_icon_off);
    }
    holder.root.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        entity.reversal();
        notifyDataSetChanged();
      }
    });
  }

  @Override
  public int getItemCount() {
    final int count;
    // Empty input hides the header too; 2 follows give 3 rows, with the header at 0 and items at 1
    // and 2.
    if (this.follows == null || this.follows.isEmpty()) {
      count = 0;
    } else {
      count = this.follows.size() + 1;
    }
    return count;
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
    // Dispatch is by holder type; the header holder is created only for position 0 through view
    // type -1.
    if (baseHolder instanceof FollowSelectHeaderHolder) {
      this.bindSelectAll((FollowSelectHeaderHolder)baseHolder);
      return;
    }
    // Position minus one skips the header row.
    final FollowEntity entity = this.follows.get(position - 1);
    this.bindItem((FollowSelectItemHolder)baseHolder, entity);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    if (viewType == -1) {
      final View v = LayoutInflater.from(parent.getContext()).inflate(
          R.layout.header_follow_list_select, parent, false);
      return new FollowSelectHeaderHolder(v);
    }
    final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_add_icon, parent, false);
    return new FollowSelectItemHolder(v);
  }

  public void setFollows(List<FollowEntity> follows) {
    this.follows = follows;
    this.notifyDataSetChanged();
  }
}
