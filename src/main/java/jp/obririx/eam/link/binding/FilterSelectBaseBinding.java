/*
 * Exposes the views of the score filter form as final fields for a subclass that binds the
 * concrete layout. The filter categories follow one pattern: an all button, a deselect button, a
 * choice layout and a title-and-button row, named with the category prefix. The constructor takes
 * every view in one fixed order and assigns each to its field once. Code that reads the form
 * reaches the widgets through these fields.
 */
package jp.obririx.eam.link.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Base binding for the score filter form: a titled section with all and deselect buttons and
 * a layout of choices for each of level, difficulty, clear type, grade and other, the free word
 * field and the two mode tabs.
 */
public abstract class FilterSelectBaseBinding extends ViewDataBinding {
    /**
     * The clear type group: all and deselect buttons, its choice layout and its title row. The
     * difficulty, grade, level and other groups repeat this shape under their own prefixes.
     */
    @NonNull
    public final android.widget.Button clearTypeAll;
    @NonNull
    public final android.widget.Button clearTypeDeselect;
    @NonNull
    public final android.widget.LinearLayout clearTypeLayout;
    @NonNull
    public final android.widget.LinearLayout clearTypeTitleAndButtonLayout;
    @NonNull
    public final android.widget.Button difficultyAll;
    @NonNull
    public final android.widget.Button difficultyDeselect;
    @NonNull
    public final android.widget.LinearLayout difficultyLayout;
    @NonNull
    public final android.widget.LinearLayout difficultyTitleAndButtonLayout;
    /**
     * The free word input and its title label sit outside the per-category pattern and have no all
     * or deselect buttons.
     */
    @NonNull
    public final android.widget.EditText freeWordEditText;
    @NonNull
    public final android.widget.TextView freeWordTitle;
    @NonNull
    public final android.widget.Button gradeAll;
    @NonNull
    public final android.widget.Button gradeDeselect;
    @NonNull
    public final android.widget.LinearLayout gradeLayout;
    @NonNull
    public final android.widget.LinearLayout gradeTitleAndButtonLayout;
    /**
     * The left and right icons pair with titleLayoutLeft and titleLayoutRight, one of each for
     * either side of the form's header.
     */
    @NonNull
    public final android.widget.ImageView iconImageLeft;
    @NonNull
    public final android.widget.ImageView iconImageRight;
    @NonNull
    public final android.widget.Button levelAll;
    @NonNull
    public final android.widget.Button levelDeselect;
    @NonNull
    public final android.widget.LinearLayout levelLayout;
    @NonNull
    public final android.widget.LinearLayout levelTitleAndButtonLayout;
    /**
     * A layout with no category prefix; it is separate from the category layouts above.
     */
    @NonNull
    public final android.widget.LinearLayout linearLayout;
    @NonNull
    public final android.widget.Button otherAll;
    @NonNull
    public final android.widget.Button otherDeselect;
    @NonNull
    public final android.widget.LinearLayout otherLayout;
    @NonNull
    public final android.widget.LinearLayout otherTitleAndButtonLayout;
    @NonNull
    public final android.widget.LinearLayout titleLayoutLeft;
    @NonNull
    public final android.widget.LinearLayout titleLayoutRight;

    /**
     * Parameters run alphabetically by field name, and a subclass must pass its views in this
     * order. The casts only check type, so swapping two Buttons, such as levelAll and
     * levelDeselect, compiles and runs but wires each field to the wrong button.
     */
    protected FilterSelectBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.Button clearTypeAll
        , android.widget.Button clearTypeDeselect
        , android.widget.LinearLayout clearTypeLayout
        , android.widget.LinearLayout clearTypeTitleAndButtonLayout
        , android.widget.Button difficultyAll
        , android.widget.Button difficultyDeselect
        , android.widget.LinearLayout difficultyLayout
        , android.widget.LinearLayout difficultyTitleAndButtonLayout
        , android.widget.EditText freeWordEditText
        , android.widget.TextView freeWordTitle
        , android.widget.Button gradeAll
        , android.widget.Button gradeDeselect
        , android.widget.LinearLayout gradeLayout
        , android.widget.LinearLayout gradeTitleAndButtonLayout
        , android.widget.ImageView iconImageLeft
        , android.widget.ImageView iconImageRight
        , android.widget.Button levelAll
        , android.widget.Button levelDeselect
        , android.widget.LinearLayout levelLayout
        , android.widget.LinearLayout levelTitleAndButtonLayout
        , android.widget.LinearLayout linearLayout
        , android.widget.Button otherAll
        , android.widget.Button otherDeselect
        , android.widget.LinearLayout otherLayout
        , android.widget.LinearLayout otherTitleAndButtonLayout
        , android.widget.LinearLayout titleLayoutLeft
        , android.widget.LinearLayout titleLayoutRight
    ) {
        // _localFieldCount sizes the base class's table of observed fields; a subclass with no
        // observables passes 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.clearTypeAll = clearTypeAll;
        this.clearTypeDeselect = clearTypeDeselect;
        this.clearTypeLayout = clearTypeLayout;
        this.clearTypeTitleAndButtonLayout = clearTypeTitleAndButtonLayout;
        this.difficultyAll = difficultyAll;
        this.difficultyDeselect = difficultyDeselect;
        this.difficultyLayout = difficultyLayout;
        this.difficultyTitleAndButtonLayout = difficultyTitleAndButtonLayout;
        this.freeWordEditText = freeWordEditText;
        this.freeWordTitle = freeWordTitle;
        this.gradeAll = gradeAll;
        this.gradeDeselect = gradeDeselect;
        this.gradeLayout = gradeLayout;
        this.gradeTitleAndButtonLayout = gradeTitleAndButtonLayout;
        this.iconImageLeft = iconImageLeft;
        this.iconImageRight = iconImageRight;
        this.levelAll = levelAll;
        this.levelDeselect = levelDeselect;
        this.levelLayout = levelLayout;
        this.levelTitleAndButtonLayout = levelTitleAndButtonLayout;
        this.linearLayout = linearLayout;
        this.otherAll = otherAll;
        this.otherDeselect = otherDeselect;
        this.otherLayout = otherLayout;
        this.otherTitleAndButtonLayout = otherTitleAndButtonLayout;
        this.titleLayoutLeft = titleLayoutLeft;
        this.titleLayoutRight = titleLayoutRight;
    }
}
