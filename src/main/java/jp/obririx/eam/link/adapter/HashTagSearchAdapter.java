/*
 * Shows hashtag search results in a RecyclerView, followed by one footer row that shows a progress
 * indicator, a status text or an empty-result message. Items fill positions 0 to size - 1 and the
 * footer sits at position size, so a list of 3 tags has 4 rows with the footer at 3. Tapping a tag
 * posts HashTagEvent with its name on the default EventBus. setHashTags replaces the list and
 * status and redraws everything, while setStatus redraws only the footer.
 */
package jp.obririx.eam.link.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.entities.SearchEntity;

public class HashTagSearchAdapter extends RecyclerView.Adapter {
  private List<SearchEntity.HashTagEntity> hashTags;
  private String statusText = null;

  private class HashTagFooterHolder extends RecyclerView.ViewHolder {
    final ProgressBar progressBar;
    final TextView progressText;
    final LinearLayout errorLayout;
    final ImageView errorImage;
    final TextView errorText;
    final Button errorButton;

    /**
     * The empty-result icon and text are fixed here once and the retry button is hidden, since
     * bindFooter only toggles visibility.
     */
    HashTagFooterHolder(View v) {
      super(v);
      this.progressBar = (ProgressBar)v.findViewById(R.id.footer_progress_bar);
      this.progressText = (TextView)v.findViewById(R.id.footer_progress_text);
      this.errorLayout = (LinearLayout)v.findViewById(R.id.footer_progress_error_layout);
      this.errorImage = (ImageView)v.findViewById(R.id.footer_progress_error_image);
      this.errorText = (TextView)v.findViewById(R.id.footer_progress_error_text);
      this.errorButton = (Button)v.findViewById(R.id.footer_progress_error_button);
      this.errorImage.setImageResource(R.drawable.eam_explanation_black);
      this.errorText.setText(R.string.empty_hash_tag);
      this.errorButton.setVisibility(View.GONE);
    }
  }

  private class HashTagHolder extends RecyclerView.ViewHolder {
    final View root;
    final TextView hashTagText;

    HashTagHolder(View v) {
      super(v);
      this.root = v;
      this.hashTagText = (TextView)v.findViewById(R.id.search_hash_tag_text);
    }
  }

  /**
   * An empty or null list shows the error layout as the empty-result message. Otherwise a null
   * statusText shows the spinner, and a non-null one replaces it with the text.
   */
  private void bindFooter(HashTagFooterHolder holder) {
    if (this.hashTags == null || this.hashTags.isEmpty()) {
      holder.progressBar.setVisibility(View.GONE);
      holder.progressText.setVisibility(View.GONE);
      holder.errorLayout.setVisibility(View.VISIBLE);
    } else {
      holder.errorLayout.setVisibility(View.GONE);
      if (this.statusText == null) {
        holder.progressBar.setVisibility(View.VISIBLE);
        // INVISIBLE, unlike GONE, keeps the text's space in the layout while the spinner runs.
        holder.progressText.setVisibility(View.INVISIBLE);
      } else {
        holder.progressBar.setVisibility(View.INVISIBLE);
        holder.progressText.setVisibility(View.VISIBLE);
        holder.progressText.setText(this.statusText);
      }
    }
  }

  /**
   * Returns the footer's position, or -1 when there is no list, a value no row position can match.
   */
  private int getHashTagCount() {
    if (this.hashTags == null) {
      return -1;
    }
    return this.hashTags.size();
  }

  public static class HashTagEvent {
    public final String hashTag;

    HashTagEvent(String hashTag) {
      this.hashTag = hashTag;
    }
  }

  private void bindItem(HashTagHolder holder, final SearchEntity.HashTagEntity entity) {
    holder.hashTagText.setText(entity.hashtag_name);
    holder.root.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        org.greenrobot.eventbus.EventBus.getDefault().post(new HashTagEvent(entity.hashtag_name));
      }
    });
  }

  public void setHashTags(List<SearchEntity.HashTagEntity> hashTags, String statusText) {
    this.hashTags = hashTags;
    this.statusText = statusText;
    this.notifyDataSetChanged();
  }

  public HashTagSearchAdapter(List<SearchEntity.HashTagEntity> hashTags) {
    this.hashTags = hashTags;
  }

  @Override
  public int getItemCount() {
    if (this.hashTags == null) {
      return 0;
    }
    // One extra row is added for the footer; a null list gives no rows at all, not even the
    // footer.
    return this.hashTags.size() + 1;
  }

  @Override
  public int getItemViewType(int position) {
    // With an empty list the footer is position 0 and is the only row.
    if (position == this.getHashTagCount()) {
      // footer view type
      return -2;
    }
    // hash tag item view type
    return -3;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position) {
    if (baseHolder instanceof HashTagFooterHolder) {
      this.bindFooter((HashTagFooterHolder)baseHolder);
      return;
    }
    final SearchEntity.HashTagEntity entity = this.hashTags.get(position);
    this.bindItem((HashTagHolder)baseHolder, entity);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    if (viewType == -2) {
      final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer, parent, false);
      final HashTagFooterHolder inflate = new HashTagFooterHolder(v);
      return inflate;
    }
    final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search, parent, false);
    return new HashTagHolder(v);
  }

  /**
   * Stores the text and rebinds just the footer row at position getHashTagCount(). With no list
   * there is no footer, so nothing is notified and the text takes effect at the next full bind.
   */
  public void setStatus(String statusText) {
    this.statusText = statusText;
    final int hashTagCount = this.getHashTagCount();
    if (hashTagCount < 0) {
      return;
    }
    this.notifyItemChanged(hashTagCount);
  }
}
