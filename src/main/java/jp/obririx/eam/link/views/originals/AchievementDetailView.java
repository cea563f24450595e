/*
 * Shows a horizontal strip of achievement thumbnails above a detail panel that opens and closes
 * through a CollapsibleView. addRow inflates each thumbnail and records its achievement and arrow
 * by column. A tap goes to onThumbnailClick, which tracks the chosen column in selectedColumn,
 * moves the arrow, fills the panel through bindDetail and expands or collapses it. expand replaces
 * the CollapsibleView and sets the add button's visibility. The add button reads rowIndex and
 * selectedColumn when it is clicked.
 */
package jp.obririx.eam.link.views.originals;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.entities.AchievementEntity;
import jp.obririx.eam.link.util.AppUtils;
import jp.obririx.eam.link.util.TextHelper;
import jp.obririx.eam.link.views.widgets.CollapsibleView;

/**
 * One row of up to five achievement thumbnails with a detail panel under it. Tapping a thumbnail
 * opens the panel on that achievement (or switches it there); tapping the same one again closes
 * it. In an editable row the panel's add button reports the row and column shown.
 */
public class AchievementDetailView extends LinearLayout {

    /**
     * Receives the row index set by setRowIndex and the column of the achievement the panel shows
     * when the add button is pressed.
     */
    public interface OnAddClickListener {
        void onAddClick(int row, int column);
    }

    private LinearLayout thumbnailLayout;
    private View detailLayout;
    private ImageView largeImage;
    private TextView titleText;
    private TextView descriptionText;
    private TextView timeText;
    private TextView pointText;
    private View addButton;
    private CollapsibleView collapsible;
    /**
     * Both maps are keyed by the column given to addRow, not by the thumbnail's position in the
     * strip; a repeated column replaces the earlier entry.
     */
    private final SparseArray<AchievementEntity> achievements = new SparseArray<>();
    private final SparseArray<View> arrows = new SparseArray<>();
    /**
     * Only passed on to the add listener; it has no effect on layout.
     */
    private int rowIndex = 0;
    /**
     * The column the open panel shows, -1 while it is closed.
     */
    private int selectedColumn = -1;
    private OnAddClickListener addListener = null;

    public AchievementDetailView(Context context) {
        this(context, null);
    }

    public AchievementDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AchievementDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_row_achievement_detail, this);
        thumbnailLayout = (LinearLayout) findViewById(R.id.achievement_detail_horizontal_layout);
        // With a weight sum of 5 and weight 1 per thumbnail, each thumbnail takes a fifth of the
        // width however many are added, so a row of three leaves the right two fifths empty.
        thumbnailLayout.setWeightSum(5);
        detailLayout = findViewById(R.id.achievement_detail_animation_layout);
        largeImage = (ImageView) findViewById(R.id.achievement_detail_large_thumbnail);
        titleText = (TextView) findViewById(R.id.achievement_detail_description_title);
        descriptionText = (TextView) findViewById(R.id.achievement_detail_description_text);
        timeText = (TextView) findViewById(R.id.achievement_detail_achieved_time_text);
        pointText = (TextView) findViewById(R.id.achievement_detail_achieved_point_text);
        addButton = findViewById(R.id.achievement_detail_add_button);
        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click while the panel is closed reports nothing, since selectedColumn is -1
                // then.
                if (addListener != null && selectedColumn >= 0) {
                    addListener.onAddClick(rowIndex, selectedColumn);
                }
            }
        });
        // Called here so that collapsible is set before any thumbnail can be tapped, and so the
        // add button starts hidden.
        expand(null, false);
    }

    /**
     * Sets who hears the panel open and close, and whether the panel offers the add button.
     */
    public void expand(final CollapsibleView.Listener listener, boolean editable) {
        addButton.setVisibility(editable ? View.VISIBLE : View.GONE);
        // Each call builds a new CollapsibleView on the same panel, replacing the previous one and
        // its listener.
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
                detailLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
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

    public void setAddButtonListener(OnAddClickListener listener) {
        this.addListener = listener;
    }

    public void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }

    /**
     * Puts the achievement's thumbnail at column (0 to 4).
     */
    public void addRow(final int column, AchievementEntity achievement) {
        View thumbnail = LayoutInflater.from(getContext()).inflate(R.layout.view_row_achievement_detail_thumbnail, thumbnailLayout, false);
        // Thumbnails are appended in call order, so the strip shows them in the order addRow is
        // called, whatever column they carry.
        thumbnailLayout.addView(thumbnail, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        AppUtils.loadImage(getContext(), achievement.open_img_url, (ImageView) thumbnail.findViewById(R.id.achievement_detail_thumbnail_image));
        achievements.put(column, achievement);
        arrows.put(column, thumbnail.findViewById(R.id.achievement_detail_thumbnail_arrow_view));
        thumbnail.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onThumbnailClick(column);
            }
        });
    }

    private void onThumbnailClick(int column) {
        // Worked case: with the panel closed, tapping column 2 expands it on 2. Tapping 4 then
        // switches the content and arrow without a new expand. Tapping 4 again sets -1, hides
        // every arrow and collapses.
        if (column == selectedColumn) {
            selectedColumn = -1;
            showArrow(-1);
            collapsible.collapse();
            return;
        }
        boolean wasOpen = selectedColumn >= 0;
        selectedColumn = column;
        showArrow(column);
        bindDetail(achievements.get(column));
        // The expand animation runs only when opening from closed; switching columns just rebinds
        // the open panel.
        if (!wasOpen) {
            collapsible.expand();
        }
    }

    private void bindDetail(AchievementEntity achievement) {
        AppUtils.loadImage(getContext(), achievement.open_img_url, largeImage);
        titleText.setText(achievement.achievement_name);
        descriptionText.setText(achievement.description);
        // A time of 0 means not achieved yet.
        timeText.setText(achievement.achieved_time > 0 ? TextHelper.formatDate(achievement.achieved_time, false) : "");
        // The point is turned into text by TextHelper and placed into the
        // profile_recently_get_achievement_point string resource.
        pointText.setText(getContext().getString(R.string.profile_recently_get_achievement_point, TextHelper.intToString(achievement.point)));
    }

    private void showArrow(int column) {
        for (int i = 0; i < arrows.size(); i++) {
            // INVISIBLE rather than GONE keeps each arrow's space, so thumbnails don't shift; a
            // column of -1 matches no key and hides them all.
            arrows.valueAt(i).setVisibility(arrows.keyAt(i) == column ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
