package jp.obririx.eam.link.views.originals;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.util.AppUtils;
import jp.obririx.eam.link.views.widgets.CollapsibleView;

/**
 * One row of up to five photo frame thumbnails with a panel under it that shows the chosen frame
 * large and an action button, which reports the row and column shown. Only unlocked frames (with
 * a thumbnail) can be chosen. In an expanding row a tap opens the panel with an animation and a
 * second tap on the same frame closes it; otherwise a tap only switches the frame shown.
 */
public class PhotoFrameListView extends LinearLayout {

    public interface OnThumbnailSelectedListener {
        void onSelected(int row, int column);
    }

    private LinearLayout thumbnailLayout;
    private View detailLayout;
    private ImageView largeImage;
    private Button actionButton;
    private CollapsibleView collapsible = null;
    private final SparseArray<String> imageUrls = new SparseArray<>();
    private final SparseArray<View> arrows = new SparseArray<>();
    private boolean expandable = false;
    private boolean opened = false;
    private int rowIndex = 0;
    private int selectedColumn = -1;
    private OnThumbnailSelectedListener selectedListener = null;

    public PhotoFrameListView(Context context) {
        this(context, null);
    }

    public PhotoFrameListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoFrameListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_row_photo_frame, this);
        thumbnailLayout = (LinearLayout) findViewById(R.id.photo_frame_detail_horizontal_layout);
        thumbnailLayout.setWeightSum(5);
        detailLayout = findViewById(R.id.photo_frame_detail_animation_layout);
        largeImage = (ImageView) findViewById(R.id.photo_frame_detail_large_thumbnail);
        actionButton = (Button) findViewById(R.id.photo_frame_detail_camera_button);
        actionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedListener != null && selectedColumn >= 0) {
                    selectedListener.onSelected(rowIndex, selectedColumn);
                }
            }
        });
    }

    public void setActionButton(String text, OnThumbnailSelectedListener listener) {
        actionButton.setText(text);
        this.selectedListener = listener;
    }

    /**
     * expanded: taps open and close the panel with an animation, and listener hears it.
     */
    public void setExpanded(boolean expanded, final CollapsibleView.Listener listener) {
        this.expandable = expanded;
        collapsible = new CollapsibleView(detailLayout, new CollapsibleView.Listener() {
            @Override
            public void onCollapsed(CollapsibleView target) {
                if (listener != null) {
                    listener.onCollapsed(target);
                }
            }

            @Override
            public void onExpanded(CollapsibleView target) {
                // The animation ends at the height measured before the image loaded; from here
                // the panel follows its content.
                setPanelHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                if (listener != null) {
                    listener.onExpanded(target);
                }
            }

            @Override
            public void onCollapseStart(CollapsibleView target) {
                if (listener != null) {
                    listener.onCollapseStart(target);
                }
            }

            @Override
            public void onExpandStart(CollapsibleView target) {
                if (listener != null) {
                    listener.onExpandStart(target);
                }
            }
        });
    }

    public void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }

    /**
     * A null thumbnail is a locked frame: shown empty and not selectable.
     */
    public void addThumbnail(final int column, String thumbnailUrl, String imageUrl, boolean isNew) {
        View thumbnail = LayoutInflater.from(getContext()).inflate(R.layout.view_row_photo_frame_thumbnail, thumbnailLayout, false);
        thumbnailLayout.addView(thumbnail, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        thumbnail.findViewById(R.id.photo_frame_thumbnail_image_new).setVisibility(isNew ? View.VISIBLE : View.GONE);
        arrows.put(column, thumbnail.findViewById(R.id.photo_frame_thumbnail_arrow_view));
        imageUrls.put(column, imageUrl);
        if (thumbnailUrl == null) {
            return;
        }
        AppUtils.loadImage(getContext(), thumbnailUrl, (ImageView) thumbnail.findViewById(R.id.photo_frame_thumbnail_image));
        thumbnail.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onThumbnailClick(column);
            }
        });
    }

    private void onThumbnailClick(int column) {
        if (!expandable) {
            setPhotoFrameImage(column);
            return;
        }
        if (opened && column == selectedColumn) {
            opened = false;
            showFrame(-1);
            collapsible.collapse();
            return;
        }
        showFrame(column);
        if (!opened) {
            opened = true;
            collapsible.expand();
        }
    }

    /**
     * Opens the panel at once on the frame at column.
     */
    public void setPhotoFrameImage(int column) {
        showFrame(column);
        opened = true;
        setPanelHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Closes the panel at once; nothing is selected.
     */
    public void collapse() {
        showFrame(-1);
        opened = false;
        setPanelHeight(0);
    }

    /**
     * Hides the mark under the selected thumbnail; the panel stays as it is.
     */
    public void hideSelection() {
        showArrow(-1);
    }

    private void showFrame(int column) {
        selectedColumn = column;
        showArrow(column);
        if (column >= 0) {
            AppUtils.loadImage(getContext(), imageUrls.get(column), largeImage);
        }
    }

    private void showArrow(int column) {
        for (int i = 0; i < arrows.size(); i++) {
            arrows.valueAt(i).setVisibility(arrows.keyAt(i) == column ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void setPanelHeight(int height) {
        detailLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }
}
