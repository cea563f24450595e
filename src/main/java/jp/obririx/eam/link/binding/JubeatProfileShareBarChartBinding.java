/*
 * Exposes the widgets of a jubeat profile bar-chart share screen as public final fields. These are
 * a title, an edit label, two header buttons, two table layouts and an empty-state layout. A
 * concrete subclass resolves the views from the inflated layout and passes them to the protected
 * constructor, which only stores them.
 */
package jp.obririx.eam.link.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class JubeatProfileShareBarChartBinding extends ViewDataBinding {
    public final TableLayout difficultyLayout;
    public final TextView editText;
    public final LinearLayout emptyLayout;
    public final Button headerDifficultyButton;
    public final Button headerMusicLevelButton;
    public final TableLayout musicLevelLayout;
    public final TextView titleText;
    /**
     * Parameters come in the same order as the fields. The subclass decides which inflated view
     * fills each one, so a mismatch shows up only as a cast error or a wrong widget there.
     */
    protected JubeatProfileShareBarChartBinding(Object _bindingComponent, View _root,
        int _localFieldCount, TableLayout difficultyLayout, TextView editText,
        LinearLayout emptyLayout, Button headerDifficultyButton, Button headerMusicLevelButton,
        TableLayout musicLevelLayout, TextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.difficultyLayout = difficultyLayout;
        this.editText = editText;
        this.emptyLayout = emptyLayout;
        this.headerDifficultyButton = headerDifficultyButton;
        this.headerMusicLevelButton = headerMusicLevelButton;
        this.musicLevelLayout = musicLevelLayout;
        this.titleText = titleText;
    }
}
