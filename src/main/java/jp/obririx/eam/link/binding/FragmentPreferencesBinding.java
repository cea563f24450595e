/*
 * Binds the preferences screen to two variables, a PreferencesFragment kept as songInfo and a
 * UserSettingViewModel kept as playerInfo, through fields inherited from SongDetailBindingBase.
 * Setters and observable-field callbacks only OR bits into mDirtyFlags and request a rebind.
 * executeBindings later takes a snapshot of those bits and recomputes only the parts they cover:
 * the link status text and its color from twitterLinked, and the three checkmark drawables from
 * thumbnailType. Three IndexedClickListener instances route clicks on the image buttons back
 * through onItemClick, which sends the matching ImageSize to songInfo.
 */
package jp.obririx.eam.link.binding;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.listeners.click.IndexedClickListener;
import jp.obririx.eam.link.preferences.PreferencesFragment;
import jp.obririx.eam.link.util.ImageSize;
import jp.obririx.eam.link.blog.UserSettingViewModel;
import jp.obririx.eam.link.views.widgets.ObservableScrollView;

/**
 * Acts as the IndexedClickListener callback itself, so each listener built in the constructor
 * calls onItemClick with its own index.
 */
public class FragmentPreferencesBinding extends SongDetailBindingBase implements IndexedClickListener.Callback
{
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    /**
     * Lists slots 5 to 12 only; slots 0 to 4 have no entry and hold the scroll view, the three
     * image buttons and the detail text that the constructor clears tags on.
     */
    private static final SparseIntArray VIEWS_WITH_IDS;
    // 0x1: twitterLinked, 0x2: thumbnailType, 0x4: songInfo, 0x8: playerInfo, 0x10: invalidate all
    private long mDirtyFlags;

    /**
     * Index 3 listener, attached to nextButton; a click sends ImageSize.NONE.
     */
    private final View.OnClickListener mNoneClickListener;

    /**
     * Index 1 listener, attached to prevButton; a click sends ImageSize.BIG.
     */
    private final View.OnClickListener mBigClickListener;

    /**
     * Index 2 listener, attached to filterButton; a click sends ImageSize.SMALL.
     */
    private final View.OnClickListener mSmallClickListener;

    static {
        VIEWS_WITH_IDS = new SparseIntArray();
        VIEWS_WITH_IDS.put(R.id.fragment_preferences_header_layout, 5);
        VIEWS_WITH_IDS.put(R.id.fragment_preferences_header_overlay_view, 6);
        VIEWS_WITH_IDS.put(R.id.twitter_status_title_text, 7);
        VIEWS_WITH_IDS.put(R.id.fragment_preferences_table_layout, 8);
        VIEWS_WITH_IDS.put(R.id.fragment_preferences_progress_bar, 9);
        VIEWS_WITH_IDS.put(R.id.user_block_view, 10);
        VIEWS_WITH_IDS.put(R.id.user_share_block_view, 11);
        VIEWS_WITH_IDS.put(R.id.app_version_name, 12);
    }

    public FragmentPreferencesBinding(final DataBindingComponent mBindingComponent, final View view) {
        // 13 is the slot count: the root plus indices up to 12.
        this(mBindingComponent, view, ViewDataBinding.mapBindings(mBindingComponent, view, 13, INCLUDES, VIEWS_WITH_IDS));
    }

    private FragmentPreferencesBinding(final DataBindingComponent bindingComponent, final View view, final Object[] array) {
        // localFieldCount 2 reserves the observable-field slots used by updateRegistration: 0 for
        // twitterLinked and 1 for thumbnailType.
        super(bindingComponent, view, 2, (TextView)array[12], (LinearLayout)array[5], (View)array[6], (ProgressBar)array[9], (ObservableScrollView)array[0], (TableLayout)array[8], (ImageButton)array[1], (ImageButton)array[3], (ImageButton)array[2], (TextView)array[7], (TextView)array[4], (TextView)array[10], (TextView)array[11]);
        this.mDirtyFlags = -1L;
        this.scrollView.setTag((Object)null);
        this.prevButton.setTag((Object)null);
        this.nextButton.setTag((Object)null);
        this.filterButton.setTag((Object)null);
        this.detailText.setTag((Object)null);
        this.setRootTag(view);
        // The listeners are created once here but attached only when executeBindings sees bit
        // 0x10; their indices must match the cases in onItemClick.
        this.mSmallClickListener = (View.OnClickListener)new IndexedClickListener((IndexedClickListener.Callback)this, 2);
        this.mNoneClickListener = (View.OnClickListener)new IndexedClickListener((IndexedClickListener.Callback)this, 3);
        this.mBigClickListener = (View.OnClickListener)new IndexedClickListener((IndexedClickListener.Callback)this, 1);
        // Must come after the listeners exist, because the rebind it triggers attaches them.
        this.invalidateAll();
    }

    /**
     * Handles local field 0 (twitterLinked): only fieldId 0 sets bit 0x1 and reports a change; any
     * other id returns false and leaves the flags alone.
     */
    private boolean onChangeViewModelChecked(final ObservableField<Boolean> twitterLinked, final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x1L;
                return true;
            }
        }
        return false;
    }

    /**
     * Same pattern for local field 1 (thumbnailType), setting bit 0x2.
     */
    private boolean onChangeViewModelSize(final ObservableField<ImageSize> thumbnailType, final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x2L;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Id 1 is songInfo and 3 is playerInfo, matching the ids passed to notifyPropertyChanged
        // in the setters. A value of the wrong type fails the cast with ClassCastException, and
        // unknown ids return false.
        if (variableId == 1) {
            setSongInfo((PreferencesFragment) variable);
        } else if (variableId == 3) {
            setPlayerInfo((UserSettingViewModel) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // Dispatches by the slot number given to updateRegistration; slots other than 0 and 1
        // report no change.
        switch (localFieldId) {
            default: {
                return false;
            }
            case 1: {
                return this.onChangeViewModelSize((ObservableField<ImageSize>)object, fieldId);
            }
            case 0: {
                return this.onChangeViewModelChecked((ObservableField<Boolean>)object, fieldId);
            }
        }
    }

    @Override
    public void setPlayerInfo(final UserSettingViewModel playerInfo) {
        // Bit 0x8 is in both the 0x19 and 0x1A masks, so a new view model recomputes the link text
        // and the thumbnail drawables.
        this.playerInfo = playerInfo;
        synchronized (this) {
            this.mDirtyFlags |= 0x8L;
        }
        this.notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void setSongInfo(final PreferencesFragment songInfo) {
        // Bit 0x4 is in none of the masks tested by executeBindings, so no view is redrawn for it;
        // onItemClick reads songInfo at click time instead.
        this.songInfo = songInfo;
        synchronized (this) {
            this.mDirtyFlags |= 0x4L;
        }
        this.notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            // Replaces the flags rather than ORing them. 0x10 is in every mask tested in
            // executeBindings, so every view part is recomputed and the click listeners are
            // attached.
            this.mDirtyFlags = 16L;
        }
        this.requestRebind();
    }

    @Override
    public final void onItemClick(final int sourceId, final View view) {
        // 1 is prevButton (BIG), 2 is filterButton (SMALL) and 3 is nextButton (NONE); if songInfo
        // is still null the click is ignored.
        switch (sourceId) {
            default: {
                break;
            }
            case 2: {
                final PreferencesFragment songInfo = this.songInfo;
                if (songInfo != null) {
                    songInfo.sendPreference(ImageSize.SMALL);
                }
                break;
            }
            case 3: {
                final PreferencesFragment songInfo2 = this.songInfo;
                if (songInfo2 != null) {
                    songInfo2.sendPreference(ImageSize.NONE);
                }
                break;
            }
            case 1: {
                final PreferencesFragment songInfo3 = this.songInfo;
                if (songInfo3 != null) {
                    songInfo3.sendPreference(ImageSize.BIG);
                }
                break;
            }
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Reads and clears the flags under the lock, so a change that arrives during this pass
        // sets fresh bits for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        final UserSettingViewModel playerInfo = this.playerInfo;
        Drawable bigDrawable = null;
        Drawable noneDrawable;
        Drawable smallDrawable;
        int linkDetailFontColor;
        String linkDescription;
        // 0x1B covers twitterLinked, thumbnailType, playerInfo and the full-rebind bit. With none
        // of them (for example only 0x4 from setSongInfo) both values keep their defaults and
        // neither is applied.
        if ((dirtyFlags & 0x1BL) != 0x0L) {
            // 0x19 is twitterLinked, playerInfo or full rebind. Example: after setPlayerInfo the
            // flags are 0x8, and 0x8 & 0x19 = 0x8, so this branch runs.
            if ((dirtyFlags & 0x19L) != 0x0L) {
                ObservableField<Boolean> twitterLinked = null;
                if (playerInfo != null) {
                    twitterLinked = playerInfo.twitterLinked;
                }
                // Ties later twitterLinked changes to slot 0, so they reach
                // onChangeViewModelChecked; when playerInfo is null, null is passed here.
                this.updateRegistration(0, twitterLinked);
                boolean linked = false;
                if (twitterLinked != null) {
                    // Boolean.TRUE.equals counts a null value as not linked.
                    linked = Boolean.TRUE.equals(twitterLinked.get());
                }
                if ((dirtyFlags & 0x19L) != 0x0L) {
                    long colorFlags;
                    long textFlags;
                    // These bits lie above 0x1F, so they change none of the masks tested later in
                    // this method.
                    if (linked) {
                        colorFlags = (dirtyFlags | 0x400L);
                        textFlags = 4096L;
                    }
                    else {
                        colorFlags = (dirtyFlags | 0x200L);
                        textFlags = 2048L;
                    }
                    dirtyFlags = (colorFlags | textFlags);
                }
                // Linked shows pink_dark with the "on" string; not linked, including a missing
                // view model, shows gray_026p with the "off" string.
                linkDetailFontColor = getColorFromResource(this.detailText, linked ? R.color.pink_dark : R.color.gray_026p);
                final Resources resources;
                final int descriptionId;
                if (linked) {
                    resources = this.detailText.getResources();
                    descriptionId = R.string.preferences_external_on;
                }
                else {
                    resources = this.detailText.getResources();
                    descriptionId = R.string.preferences_external_off;
                }
                linkDescription = resources.getString(descriptionId);
            }
            else {
                // Reached only when 0x2 is the sole relevant bit; these defaults are never shown,
                // because the text step below tests 0x19.
                linkDetailFontColor = 0;
                linkDescription = null;
            }
            // 0x1A is thumbnailType, playerInfo or full rebind. Example: a thumbnailType change
            // alone sets 0x2; 0x2 & 0x19 = 0 leaves the text as it is, while 0x2 & 0x1A = 0x2
            // recomputes the drawables.
            if ((dirtyFlags & 0x1AL) != 0x0L) {
                ObservableField<ImageSize> thumbnailType = null;
                if (playerInfo != null) {
                    thumbnailType = playerInfo.thumbnailType;
                }
                // Ties later thumbnailType changes to slot 1, so they reach onChangeViewModelSize.
                this.updateRegistration(1, thumbnailType);
                ImageSize thumbnailSize = null;
                if (thumbnailType != null) {
                    thumbnailSize = thumbnailType.get();
                }
                // A null size leaves all three false, so every button gets the off drawable.
                final boolean small = (thumbnailSize == ImageSize.SMALL);
                final boolean big = (thumbnailSize == ImageSize.BIG);
                final boolean none = (thumbnailSize == ImageSize.NONE);
                if ((dirtyFlags & 0x1AL) != 0x0L) {
                    long smallFlag;
                    if (small) {
                        smallFlag = 256L;
                    }
                    else {
                        smallFlag = 128L;
                    }
                    dirtyFlags |= smallFlag;
                }
                if ((dirtyFlags & 0x1AL) != 0x0L) {
                    final long bigFlag;
                    if (big) {
                        bigFlag = 16384L;
                    }
                    else {
                        bigFlag = 8192L;
                    }
                    dirtyFlags |= bigFlag;
                }
                if ((dirtyFlags & 0x1AL) != 0x0L) {
                    final long noneFlag;
                    if (none) {
                        noneFlag = 64L;
                    }
                    else {
                        noneFlag = 32L;
                    }
                    dirtyFlags |= noneFlag;
                }
                // Each button shows the "on" check image only for its own size (prevButton for
                // BIG, nextButton for NONE, filterButton for SMALL), and each drawable is loaded
                // through that button's own context.
                if (big) {
                    bigDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(this.prevButton.getContext(), R.drawable.common_check_btn_on);
                }
                else {
                    bigDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(this.prevButton.getContext(), R.drawable.common_check_btn_off);
                }
                if (none) {
                    noneDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(this.nextButton.getContext(), R.drawable.common_check_btn_on);
                }
                else {
                    noneDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(this.nextButton.getContext(), R.drawable.common_check_btn_off);
                }
                if (small) {
                    smallDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(this.filterButton.getContext(), R.drawable.common_check_btn_on);
                }
                else {
                    smallDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(this.filterButton.getContext(), R.drawable.common_check_btn_off);
                }
            }
            else {
                // Reached when only 0x1 is set; bigDrawable also stays null, but the drawable step
                // below is skipped because it tests 0x1A.
                noneDrawable = null;
                smallDrawable = null;
            }
        }
        else {
            noneDrawable = null;
            smallDrawable = null;
            linkDetailFontColor = 0;
            linkDescription = null;
        }
        // Set only on a full rebind, and the constructor's invalidateAll ensures the first pass is
        // one.
        if ((dirtyFlags & 0x10L) != 0x0L) {
            this.prevButton.setOnClickListener(this.mBigClickListener);
            this.nextButton.setOnClickListener(this.mNoneClickListener);
            this.filterButton.setOnClickListener(this.mSmallClickListener);
        }
        // All three are applied together, so the buttons always reflect the same selected size.
        if ((dirtyFlags & 0x1AL) != 0x0L) {
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.prevButton, bigDrawable);
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.nextButton, noneDrawable);
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.filterButton, smallDrawable);
        }
        if ((dirtyFlags & 0x19L) != 0x0L) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.detailText, linkDescription);
            this.detailText.setTextColor(linkDetailFontColor);
        }
    }
}
