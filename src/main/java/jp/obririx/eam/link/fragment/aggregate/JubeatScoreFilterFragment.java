/*
 * Builds a filter screen for a score list and turns the user's choices into an SQL selection
 * string with bound arguments. onCreateView inflates the layout and reads the cached option lists
 * and the last saved choices from getJubeatScreen(). It then builds the percentage spinner
 * adapters, and after them the check-box rows of each section. Check boxes, spinners and the
 * normal/hard toggle write into the selected-code lists and rate fields held here. The toolbar's
 * decide action runs applyFilter, which assembles the condition, stores it and every choice back
 * on the screen object through setters picked by displayType, and clears the back stack.
 */
package jp.obririx.eam.link.fragment.aggregate;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.binding.VoteEditFormBinding;
import jp.obririx.eam.link.entities.JubeatIndexEntity;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.util.PreferenceHelper;
import jp.obririx.eam.link.util.ScoreSortType;
import jp.obririx.eam.link.util.TextHelper;
import jp.obririx.eam.link.views.actionbar.CustomToolbar;
import jp.obririx.eam.link.views.actionbar.ToolbarConfig;
import jp.obririx.eam.link.views.originals.ScoreFilterSelectView;
import jp.obririx.eam.link.views.widgets.EditTextFocusChangeListener;

/**
 * jubeatスコア一覧の絞り込み.
 * Lv,難易度,クリアマーク,レーティング,達成率,バージョン,ターゲット,楽曲名.
 */
public class JubeatScoreFilterFragment extends NavigationFragment {

    /**
     * Data binding for the filter layout. Every section container, button, spinner and the search
     * field is reached through it, so it must be inflated before any other method here runs.
     */
    private VoteEditFormBinding binding;

    /**
     * Rows of check boxes built for each section, in the order they were added. Select-all and
     * clear buttons walk these lists to flip every box at once, and setHardMode walks the
     * clear-mark, rating and score lists to untick them. onCreateView recreates all of them empty
     * before any rows are built.
     */
    private List<ScoreFilterSelectView> musicLevelViews;
    private List<ScoreFilterSelectView> difficultyViews;
    private List<ScoreFilterSelectView> clearMarkViews;
    private List<ScoreFilterSelectView> ratingViews;
    private List<ScoreFilterSelectView> versionViews;
    private List<ScoreFilterSelectView> targetMusicViews;
    /**
     * Holds the "other" row built by addOtherOption. It stays empty unless displayType is SCORE.
     */
    private List<ScoreFilterSelectView> scoreViews;

    /**
     * Current choices per section, kept as the string form of each entity's integer code (via
     * TextHelper.intToString), not as the display text shown on the boxes. loadState fills them
     * from getJubeatScreen(), and applyFilter binds them directly as SQL arguments, one value per
     * ? placeholder. They must be non-null before bindFilterSections or any toggle runs, since
     * both call contains, add or clear on them.
     */
    private List<String> selectedMusicLevels = null;
    private List<String> selectedDifficulties = null;
    private List<String> selectedClearMarks = null;
    private List<String> selectedRatings = null;
    private List<String> selectedVersions = null;
    private List<String> selectedTargetMusicIds = null;

    /**
     * Option lists cached on the screen object; each entity pairs a display text with an integer
     * code. onItemToggled and addAllSelections iterate these to translate between text and code. A
     * null or empty list hides its section in bindFilterSections.
     */
    private List<JubeatIndexEntity.JubeatRefineMusicLevelEntity> musicLevelEntities = null;
    private List<JubeatIndexEntity.JubeatRefineDifficultyEntity> difficultyEntities = null;
    private List<JubeatIndexEntity.JubeatRefineClearMarkEntity> clearMarkEntities = null;
    private List<JubeatIndexEntity.JubeatRefineRatingEntity> ratingEntities = null;
    private List<JubeatIndexEntity.JubeatRefineVersionEntity> versionEntities = null;
    private List<JubeatIndexEntity.JubeatRefineTargetMusicEntity> targetMusicEntities = null;

    /**
     * Chooses which sections are shown and which set of screen getters and setters is used. It is
     * null when the fragment has no arguments, and null takes the same path as any type other than
     * SCORE or AVERAGE.
     */
    private ScoreSortType displayType = null;

    /**
     * True while the "other" box is ticked; applyFilter then adds a played-flag condition. Only
     * saved and restored for the SCORE display type.
     */
    private boolean otherSelected = false;
    /**
     * Chooses the hard_ or normal_ columns for clear mark, rating, rate and played flag in
     * applyFilter. It also decides whether rate choices above 95% are offered when the spinner
     * lists are rebuilt.
     */
    private boolean hardMode = false;

    /**
     * Label-to-value map for the rate spinners, from "5%" to "115%" in steps of 5, which gives 23
     * entries. It is a LinkedHashMap, so iteration keeps ascending order, and both the adapter
     * rebuilds and the position counting rely on that order.
     */
    private LinkedHashMap<String, Integer> scorePercentages = null;
    /**
     * Lower and upper rate bounds in percent. A bound of 0 means no bound, and applyFilter adds no
     * condition for it.
     */
    private int minRate = 0;
    private int maxRate = 0;
    /**
     * Spinner positions for the restored bounds, computed in setupSpinnerAdapters. Position 0 is
     * the placeholder entry.
     */
    private int minRateIndex = 0;
    private int maxRateIndex = 0;
    /**
     * Backing adapters of the two rate spinners. Position 0 of each holds a placeholder label that
     * is not a key of scorePercentages, so choosing it clears that bound.
     */
    private ArrayAdapter<String> lowerAdapter = null;
    private ArrayAdapter<String> upperAdapter = null;

    /**
     * Joins a new condition to the accumulated selection text with AND. A null or empty
     * accumulator returns the condition alone, so the first condition has no leading AND. For
     * example, "music_level IN (?)" followed by "difficulty IN (?,?)" gives "music_level IN (?)
     * AND difficulty IN (?,?)".
     */
    private String appendCondition(String sql, String condition) {
        if (!TextUtils.isEmpty(sql)) {
            return sql + " AND " + condition;
        }
        return condition;
    }

    /**
     * Check-box callback that maps the tapped display title back to its entity's integer code,
     * then adds or removes that code in the section's selected list. Only the first entity whose
     * non-empty text equals the title is used. An unknown type or an unmatched title changes
     * nothing. The entity list for the type must be non-null, or the for-each loop throws.
     */
    private void onItemToggled(String type, String title, boolean checked) {
        switch (type) {
            case "music_level":
                for (JubeatIndexEntity.JubeatRefineMusicLevelEntity entity : musicLevelEntities) {
                    if (!TextUtils.isEmpty(entity.music_level_text) && entity.music_level_text.equals(title)) {
                        updateSelection(selectedMusicLevels, entity.music_level, checked);
                        return;
                    }
                }
                break;
            case "difficulty":
                for (JubeatIndexEntity.JubeatRefineDifficultyEntity entity : difficultyEntities) {
                    if (!TextUtils.isEmpty(entity.difficulty_text) && entity.difficulty_text.equals(title)) {
                        updateSelection(selectedDifficulties, entity.difficulty, checked);
                        return;
                    }
                }
                break;
            case "clear_mark":
                for (JubeatIndexEntity.JubeatRefineClearMarkEntity entity : clearMarkEntities) {
                    if (!TextUtils.isEmpty(entity.clear_mark_text) && entity.clear_mark_text.equals(title)) {
                        updateSelection(selectedClearMarks, entity.clear_mark, checked);
                        return;
                    }
                }
                break;
            case "rating":
                for (JubeatIndexEntity.JubeatRefineRatingEntity entity : ratingEntities) {
                    if (!TextUtils.isEmpty(entity.rating_text) && entity.rating_text.equals(title)) {
                        updateSelection(selectedRatings, entity.rating, checked);
                        return;
                    }
                }
                break;
            case "version":
                for (JubeatIndexEntity.JubeatRefineVersionEntity entity : versionEntities) {
                    if (!TextUtils.isEmpty(entity.version_text) && entity.version_text.equals(title)) {
                        updateSelection(selectedVersions, entity.version, checked);
                        return;
                    }
                }
                break;
            case "target_music":
                for (JubeatIndexEntity.JubeatRefineTargetMusicEntity entity : targetMusicEntities) {
                    if (!TextUtils.isEmpty(entity.target_text) && entity.target_text.equals(title)) {
                        updateSelection(selectedTargetMusicIds, entity.target_id, checked);
                        return;
                    }
                }
                break;
        }
    }

    /**
     * Builds the single "other" row used only for the SCORE display type and wires the extra
     * section's two buttons. The label comes from the stored preference and falls back to the
     * string resource when the preference is empty. The row's callback writes otherSelected
     * directly instead of going through onItemToggled, because this choice has no entity code.
     */
    private void addOtherOption() {
        String label = PreferenceHelper.getString2(getContext(), "pref_key_jubeat_other_text");
        if (TextUtils.isEmpty(label)) {
            label = getString(R.string.jubeat_score_filter_select_item_other_text);
        }

        ScoreFilterSelectView view = new ScoreFilterSelectView(getContext());
        view.bindTitleOnly(
                "jubeat_other",
                label,
                new ScoreFilterSelectView.CheckChangeListener() {
                    @Override
                    public void onCheckChanged(String type, String title, boolean checked) {
                        otherSelected = checked;
                    }
                }
        );
        // Restores the saved state before the row is attached.
        view.setCheckButton(otherSelected);
        view.setHeaderHidden(false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        binding.extraLayout1.addView(view, params);
        // Replaces the list made in onCreateView, so scoreViews holds only this row; setHardMode
        // unticks it through this list.
        scoreViews = new ArrayList<>();
        scoreViews.add(view);

        // Check-all for this section: ticks every box in scoreViews and records the choice in
        // otherSelected, so the view and the flag agree.
        binding.extraButton1.setVisibility(View.VISIBLE);
        binding.extraButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (ScoreFilterSelectView v_ : scoreViews) {
                    v_.setAllCheckButton(true);
                }
                otherSelected = true;
            }
        });
        // Clear for this section: unticks the row and drops the played-flag condition from the
        // next applyFilter.
        binding.extraButton2.setVisibility(View.VISIBLE);
        binding.extraButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (ScoreFilterSelectView v_ : scoreViews) {
                    v_.setAllCheckButton(false);
                }
                otherSelected = false;
            }
        });
    }

    /**
     * Lays out items as rows of div check boxes in layout and appends each row to views. div is
     * clamped to 1..4. Full rows come from addCheckRow, and any leftover items go into one last
     * row of 1, 2 or 3 boxes. selectedItems holds display texts, and a box starts ticked when its
     * text is in that list. A null items list adds nothing.
     */
    private void addCheckButtons(int div, String type, List<String> items, List<String> selectedItems, List<ScoreFilterSelectView> views, LinearLayout layout) {
        if (items == null) {
            return;
        }

        if (div < 1) {
            div = 1;
        }
        if (div > 4) {
            div = 4;
        }

        // For example, 10 items with div 4 give quot 2 and surp 2: two four-box rows, then a
        // two-box row shown with showLayoutTwo. 7 items with div 3 give two three-box rows and a
        // single-box row.
        int size = items.size();
        int quot = size / div;
        int surp = size % div;
        for (int i = 0; i < quot; i++) {
            ScoreFilterSelectView view = new ScoreFilterSelectView(getContext());
            addCheckRow(div, type, items, selectedItems, view, i * div);
            // Only the final row hides its header. When a leftover row follows, that row hides it
            // instead of the last full row.
            if (surp == 0 && i == quot - 1) {
                view.setHeaderHidden(true);
            }
            layout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            views.add(view);
        }
        // div 1 never leaves a remainder, so surp ranges from 1 to div-1 here.
        if (surp != 0 && div != 1) {
            ScoreFilterSelectView view = new ScoreFilterSelectView(getContext());
            switch (surp) {
                case 1:
                    // A single leftover item uses the one-box row from addCheckRow's default
                    // branch.
                    addCheckRow(1, type, items, selectedItems, view, size - 1);
                    break;
                case 2:
                    String text0 = items.get(size - 2);
                    String text1 = items.get(size - 1);
                    // Two leftover items occur only with div 3 or div 4. Both cases bind the same
                    // two options and differ only in the layout variant shown: showLayoutOne for
                    // div 3, showLayoutTwo for div 4.
                    if (div == 3) {
                        view.bindTwoOptions(
                                type,
                                text0,
                                text1,
                                new ScoreFilterSelectView.CheckChangeListener() {
                                    @Override
                                    public void onCheckChanged(String type, String title, boolean checked) {
                                        onItemToggled(type, title, checked);
                                    }
                                }
                        );
                        view.setTwoCheckStates(
                                selectedItems.contains(text0),
                                selectedItems.contains(text1)
                        );
                        view.showLayoutOne();
                    } else {
                        view.bindTwoOptions(
                                type,
                                text0,
                                text1,
                                new ScoreFilterSelectView.CheckChangeListener() {
                                    @Override
                                    public void onCheckChanged(String type, String title, boolean checked) {
                                        onItemToggled(type, title, checked);
                                    }
                                }
                        );
                        view.setTwoCheckStates(
                                selectedItems.contains(text0),
                                selectedItems.contains(text1)
                        );
                        view.showLayoutTwo();
                    }
                    break;
                case 3:
                    // Three leftover items occur only with div 4; for example, 7 items give one
                    // four-box row and then this three-box row.
                    String text_0 = items.get(size - 3);
                    String text_1 = items.get(size - 2);
                    String text_2 = items.get(size - 1);
                    view.bindThreeOptions(
                            type,
                            text_0,
                            text_1,
                            text_2,
                            new ScoreFilterSelectView.CheckChangeListener() {
                                @Override
                                public void onCheckChanged(String type, String title, boolean checked) {
                                    onItemToggled(type, title, checked);
                                }
                            }
                    );
                    view.setThreeCheckStates(
                            selectedItems.contains(text_0),
                            selectedItems.contains(text_1),
                            selectedItems.contains(text_2)
                    );
                    view.showLayoutThree();
                    break;
            }
            view.setHeaderHidden(true);
            layout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            views.add(view);
        }
    }

    /**
     * Builds the rate map and both spinner adapters, and converts the restored minRate and maxRate
     * into spinner positions. It does nothing without a context and leaves the adapters null in
     * that case. It must run after loadState sets the bounds and before bindFilterSections
     * attaches the adapters.
     */
    private void setupSpinnerAdapters() {
        if (getContext() == null) {
            return;
        }
        scorePercentages = new LinkedHashMap<>();
        for (int i = 5; i < 120; i += 5) {
            scorePercentages.put(i + "%", i);
        }

        // Counting starts at 1 because position 0 is the placeholder. For example, minRate 50
        // matches the tenth key "50%", so minRateIndex becomes 10. A bound of 0 matches no key, so
        // its index keeps its current value, 0 by default, which is the placeholder.
        int index = 1;
        for (String key : scorePercentages.keySet()) {
            if (minRate == scorePercentages.get(key)) {
                minRateIndex = index;
            }
            if (maxRate == scorePercentages.get(key)) {
                maxRateIndex = index;
            }
            index++;
        }
        // Both lists start with every key from 5% to 115%, whatever the mode. The 95% cap for
        // normal mode applies only when the lists are rebuilt by the selection handlers or by
        // resetRateSpinners.
        List<String> keysLower = new ArrayList<>(scorePercentages.keySet());
        keysLower.add(0, getString(R.string.jubeat_score_filter_select_lower_bound));
        List<String> keysUpper = new ArrayList<>(scorePercentages.keySet());
        keysUpper.add(0, getString(R.string.jubeat_score_filter_select_upper_bound));
        lowerAdapter = new ArrayAdapter<>(
                getContext(),
                R.layout.org_spinner_item,
                keysLower
        );
        lowerAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        upperAdapter = new ArrayAdapter<>(
                getContext(),
                R.layout.org_spinner_item,
                keysUpper
        );
        upperAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
    }

    /**
     * Builds every filter section from the entity lists and the current selected codes, and wires
     * the mode buttons, rate spinners and reset button. For the AVERAGE display type every section
     * is hidden and only the average header shows, so the method returns before any rows or
     * spinner adapters are bound. For other types each section is emptied, then rebuilt and shown
     * when it has items, or hidden when its list is null or empty.
     */
    private void bindFilterSections(List<JubeatIndexEntity.JubeatRefineMusicLevelEntity> musicLevelItems,
                                    List<JubeatIndexEntity.JubeatRefineDifficultyEntity> difficultyItems,
                                    List<JubeatIndexEntity.JubeatRefineClearMarkEntity> clearMarkItems,
                                    List<JubeatIndexEntity.JubeatRefineRatingEntity> ratingItems,
                                    List<JubeatIndexEntity.JubeatRefineVersionEntity> versionItems,
                                    List<JubeatIndexEntity.JubeatRefineTargetMusicEntity> targetMusicItems) {
        binding.normalModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setHardMode(false, true);
            }
        });
        binding.hardModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setHardMode(true, true);
            }
        });
        // Passing false only restyles the buttons for the restored mode, so the restored
        // selections are not cleared the way a user click clears them.
        setHardMode(hardMode, false);

        // Scratch lists reused for each section and cleared before each one. titles gets every
        // display text, and selectedTitles gets the texts whose code is in the section's selected
        // list, because the rows compare by text.
        List<String> titles = new ArrayList<>();
        List<String> selectedTitles = new ArrayList<>();
        if (displayType == ScoreSortType.AVERAGE) {
            binding.musicLevelSection.setVisibility(View.GONE);
            binding.difficultySection.setVisibility(View.GONE);
            binding.clearMarkSection.setVisibility(View.GONE);
            binding.ratingSection.setVisibility(View.GONE);
            binding.rateSection.setVisibility(View.GONE);
            binding.rateHeader.setVisibility(View.GONE);
            binding.targetMusicSection.setVisibility(View.GONE);
            binding.versionSection.setVisibility(View.GONE);
            binding.extraSection.setVisibility(View.GONE);
            if (getContext() != null) {
                binding.contentLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.gray_026p));
            }
            binding.defaultHeaderView.setVisibility(View.GONE);
            binding.averageHeaderView.setVisibility(View.VISIBLE);
            binding.defaultFooterView.setVisibility(View.GONE);
            return;
        } else {
            // Removing the old rows first keeps a rebuild from stacking a second copy of the
            // section.
            if (binding.musicLevelContainer.getChildCount() > 0) {
                binding.musicLevelContainer.removeAllViews();
            }
            if (musicLevelItems != null && musicLevelItems.size() >0) {
                binding.musicLevelSection.setVisibility(View.VISIBLE);
                titles.clear();
                selectedTitles.clear();
                for (JubeatIndexEntity.JubeatRefineMusicLevelEntity entity : musicLevelItems) {
                    titles.add(entity.music_level_text);
                    String str = TextHelper.intToString(entity.music_level);
                    if (selectedMusicLevels.contains(str)) {
                        selectedTitles.add(entity.music_level_text);
                    }
                }
                // Level rows hold four boxes. Difficulty and version rows hold three, clear-mark
                // and target-music rows hold two, and rating rows hold four.
                addCheckButtons(4, "music_level", titles, selectedTitles, musicLevelViews, binding.musicLevelContainer);
                // This section's select-all and clear buttons are actionButton1 and actionButton2.
                bindSelectAllButtons("music_level", binding.actionButton1, binding.actionButton2, musicLevelViews);
            } else {
                binding.musicLevelSection.setVisibility(View.GONE);
            }

            if (binding.difficultyContainer.getChildCount() > 0) {
                binding.difficultyContainer.removeAllViews();
            }
            if (difficultyItems != null && difficultyItems.size() > 0) {
                binding.difficultySection.setVisibility(View.VISIBLE);
                titles.clear();
                selectedTitles.clear();
                for (JubeatIndexEntity.JubeatRefineDifficultyEntity entity : difficultyItems) {
                    titles.add(entity.difficulty_text);
                    String str = TextHelper.intToString(entity.difficulty);
                    if (selectedDifficulties.contains(str)) {
                        selectedTitles.add(entity.difficulty_text);
                    }
                }
                addCheckButtons(3, "difficulty", titles, selectedTitles, difficultyViews, binding.difficultyContainer);
                bindSelectAllButtons("difficulty", binding.difficultySelectAllButton, binding.difficultyClearButton, difficultyViews);
            } else {
                binding.difficultySection.setVisibility(View.GONE);
            }

            if (binding.clearMarkContainer.getChildCount() > 0) {
                binding.clearMarkContainer.removeAllViews();
            }
            // When the list is shown in clear-mark order, the clear-mark section is hidden; the
            // rating section is hidden the same way for RATING order.
            if (displayType == ScoreSortType.CLEAR_MARK) {
                binding.clearMarkSection.setVisibility(View.GONE);
            } else if (clearMarkItems != null && clearMarkItems.size() > 0) {
                binding.clearMarkSection.setVisibility(View.VISIBLE);
                titles.clear();
                selectedTitles.clear();
                for (JubeatIndexEntity.JubeatRefineClearMarkEntity entity : clearMarkItems) {
                    titles.add(entity.clear_mark_text);
                    String str = TextHelper.intToString(entity.clear_mark);
                    if (selectedClearMarks.contains(str)) {
                        selectedTitles.add(entity.clear_mark_text);
                    }
                }
                addCheckButtons(2, "clear_mark", titles, selectedTitles, clearMarkViews, binding.clearMarkContainer);
                bindSelectAllButtons("clear_mark", binding.clearMarkSelectAllButton, binding.clearMarkClearButton, clearMarkViews);
            } else {
                binding.clearMarkSection.setVisibility(View.GONE);
            }

            if (binding.ratingContainer.getChildCount() > 0) {
                binding.ratingContainer.removeAllViews();
            }
            if (displayType == ScoreSortType.RATING) {
                binding.ratingSection.setVisibility(View.GONE);
            } else if (ratingItems != null && ratingItems.size() > 0) {
                binding.ratingSection.setVisibility(View.VISIBLE);
                titles.clear();
                selectedTitles.clear();
                for (JubeatIndexEntity.JubeatRefineRatingEntity entity : ratingItems) {
                    titles.add(entity.rating_text);
                    String str = TextHelper.intToString(entity.rating);
                    if (selectedRatings.contains(str)) {
                        selectedTitles.add(entity.rating_text);
                    }
                }
                addCheckButtons(4, "rating", titles, selectedTitles, ratingViews, binding.ratingContainer);
                bindSelectAllButtons("rating", binding.ratingSelectAllButton, binding.ratingClearButton, ratingViews);
            } else {
                binding.ratingSection.setVisibility(View.GONE);
            }

            // The adapter is attached before the restored position is set, since that position
            // indexes into it.
            binding.lowerRateSpinner.setAdapter(lowerAdapter);
            binding.lowerRateSpinner.setSelection(minRateIndex);
            binding.lowerRateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The chosen label is passed on as text. The placeholder is not a map key, so
                    // picking it clears the lower bound.
                    Spinner spinner = (Spinner) parent;
                    String item = (String) spinner.getSelectedItem();
                    onLowerRateSelected(item);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // Same as the lower spinner, using the upper adapter and maxRateIndex.
            binding.upperRateSpinner.setAdapter(upperAdapter);
            binding.upperRateSpinner.setSelection(maxRateIndex);
            binding.upperRateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    Spinner spinner = (Spinner) parent;
                    String item = (String) spinner.getSelectedItem();
                    onUpperRateSelected(item);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // Reset clears both bounds and refills both lists.
            binding.rateResetButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resetRateSpinners();
                }
            });

            if (binding.targetMusicContainer.getChildCount() > 0) {
                binding.targetMusicContainer.removeAllViews();
            }
            if (targetMusicItems != null && targetMusicItems.size() > 0) {
                binding.targetMusicSection.setVisibility(View.VISIBLE);
                titles.clear();
                selectedTitles.clear();
                for (JubeatIndexEntity.JubeatRefineTargetMusicEntity entity : targetMusicItems) {
                    titles.add(entity.target_text);
                    String str = TextHelper.intToString(entity.target_id);
                    if (selectedTargetMusicIds.contains(str)) {
                        selectedTitles.add(entity.target_text);
                    }
                }
                addCheckButtons(2, "target_music", titles, selectedTitles, targetMusicViews, binding.targetMusicContainer);
                bindSelectAllButtons("target_music", binding.targetMusicSelectAllButton, binding.targetMusicClearButton, targetMusicViews);
            } else {
                binding.targetMusicSection.setVisibility(View.GONE);
            }

            if (binding.versionContainer.getChildCount() > 0) {
                binding.versionContainer.removeAllViews();
            }
            if (versionItems != null && versionItems.size() > 0) {
                binding.versionSection.setVisibility(View.VISIBLE);
                titles.clear();
                selectedTitles.clear();
                for (JubeatIndexEntity.JubeatRefineVersionEntity entity : versionItems) {
                    titles.add(entity.version_text);
                    String str = TextHelper.intToString(entity.version);
                    if (selectedVersions.contains(str)) {
                        selectedTitles.add(entity.version_text);
                    }
                }
                addCheckButtons(3, "version", titles, selectedTitles, versionViews, binding.versionContainer);
                bindSelectAllButtons("version", binding.versionSelectAllButton, binding.versionClearButton, versionViews);
            } else {
                binding.versionSection.setVisibility(View.GONE);
            }

            // The "other" row is rebuilt only for the SCORE display type; for every other type the
            // extra section stays hidden.
            if (binding.extraLayout1.getChildCount() > 0) {
                binding.extraLayout1.removeAllViews();
            }
            if (displayType == ScoreSortType.SCORE) {
                binding.extraSection.setVisibility(View.VISIBLE);
                addOtherOption();
            } else {
                binding.extraSection.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns "column IN (?,...,?)" with one placeholder per selected value. It returns null when
     * the list is null or empty, so the caller adds no condition. For example, three selected
     * difficulties give "difficulty IN (?,?,?)".
     */
    private String buildInClause(String column, List<String> selected) {
        if (selected == null) {
            return null;
        }
        int size = selected.size();
        return size > 0 ? column + " IN (" + TextUtils.join(",", Collections.nCopies(size, "?")) + ")" : null;
    }

    /**
     * Builds the selection string and its arguments from all current choices, stores both plus
     * every choice on the screen object, then clears the back stack. Each condition is appended
     * together with its arguments in the same order, so the nth ? lines up with the nth argument;
     * any new condition must keep that pairing. With no choices at all, sql stays null and
     * selectionArgs stays null.
     */
    private void applyFilter() {
        List<String> args = new ArrayList<>();
        String sql = buildInClause("music_level", selectedMusicLevels);
        if (!TextUtils.isEmpty(sql)) {
            args.addAll(selectedMusicLevels);
        }

        String subSql = buildInClause("difficulty", selectedDifficulties);
        if (!TextUtils.isEmpty(subSql)) {
            sql = appendCondition(sql, subSql);
            args.addAll(selectedDifficulties);
        }

        // The clear-mark, rating, rate and played-flag conditions read the hard_ or normal_ column
        // for the current mode.
        String subSql2 = buildInClause(hardMode ? "hard_clear_mark" : "normal_clear_mark", selectedClearMarks);
        if (!TextUtils.isEmpty(subSql2)) {
            sql = appendCondition(sql, subSql2);
            args.addAll(selectedClearMarks);
        }

        String subSql3 = buildInClause(hardMode ? "hard_rating" : "normal_rating", selectedRatings);
        if (!TextUtils.isEmpty(subSql3)) {
            sql = appendCondition(sql, subSql3);
            args.addAll(selectedRatings);
        }

        String trate = hardMode ? "hard_music_rate_string" : "normal_music_rate_string";
        // The bounds are strict. A lower bound of 50 keeps rows whose rate column compares greater
        // than "50", and a bound of 0 adds no condition. Both values are bound as strings.
        if (minRate > 0) {
            sql = appendCondition(sql, trate + " > (?)");
            args.add(TextHelper.intToString(minRate));
        }
        if (maxRate > 0) {
            sql = appendCondition(sql, trate + " < (?)");
            args.add(TextHelper.intToString(maxRate));
        }
        // The "other" choice limits rows to a played-flag value of "0" in the current mode's
        // column.
        if (otherSelected) {
            sql = appendCondition(sql, (hardMode ? "hard_played_flg" : "normal_played_flg") + " IN (?)");
            args.add("0");
        }

        String subSql4 = buildInClause("version", selectedVersions);
        if (!TextUtils.isEmpty(subSql4)) {
            sql = appendCondition(sql, subSql4);
            args.addAll(selectedVersions);
        }

        String subSql5 = buildInClause("target_music", selectedTargetMusicIds);
        if (!TextUtils.isEmpty(subSql5)) {
            sql = appendCondition(sql, subSql5);
            args.addAll(selectedTargetMusicIds);
        }

        // The footer is cleared first, so an emptied search box removes a previously saved search.
        // A null getText leaves it cleared and adds no text condition.
        getJubeatScreen().setFooter(null);
        if (binding.searchEditText.getText() != null) {
            String rawFooter = binding.searchEditText.getText().toString();
            if (!TextUtils.isEmpty(rawFooter)) {
                String escapeChar;
                // LIKE treats % and _ as wildcards, so both are prefixed with an escape character,
                // and the same character is bound to each ESCAPE clause. "$" is used unless the
                // text itself contains "$", in which case "¥" is used. In the replacement string
                // "\\$" is a literal dollar, so "50%" becomes "50$%" and the bound pattern is
                // "%50$%%".
                if (rawFooter.contains("$")) {
                    rawFooter = rawFooter.replaceAll("%", "\\¥%").replaceAll("_", "\\¥_");
                    escapeChar = "¥";
                } else {
                    rawFooter = rawFooter.replaceAll("%", "\\$%").replaceAll("_", "\\$_");
                    escapeChar = "$";
                }
                // The reading column is matched against the text with its hiragana converted to
                // katakana. The name and artist columns use the escaped text unchanged. The footer
                // saved afterwards is the raw input, without escapes.
                String hiraFooter = TextHelper.hiraganaToKatakana(rawFooter);
                subSql5 = "(music_name LIKE ? ESCAPE ? OR music_name_reading_text LIKE ? ESCAPE ? OR artist_name LIKE ? ESCAPE ?)";
                sql = appendCondition(sql, subSql5);
                args.add("%" + rawFooter + "%");
                args.add(escapeChar);
                args.add("%" + hiraFooter + "%");
                args.add(escapeChar);
                args.add("%" + rawFooter + "%");
                args.add(escapeChar);
                getJubeatScreen().setFooter(binding.searchEditText.getText().toString());
            }
        }

        // selectionArgs stays null when there are no placeholders.
        String[] selectionArgs = null;
        if (args.size() > 0) {
            selectionArgs = args.toArray(new String[args.size()]);
        }
        // The mode is saved per display type and is read back by isFlagEnabled in loadState.
        getJubeatScreen().setFlagEnabled(getContext(), displayType, hardMode);
        // SCORE and the other display types store their choices through different setters.
        // loadState reads each value back with the getter of the same name, so the two blocks must
        // change together.
        if (displayType == ScoreSortType.SCORE) {
            getJubeatScreen().setSelectedCourse(sql);
            getJubeatScreen().setCourseIds(selectionArgs);
            getJubeatScreen().setMusicTitles(selectedMusicLevels);
            getJubeatScreen().setGradeTitles(selectedDifficulties);
            getJubeatScreen().setDifficultyTitles(selectedClearMarks);
            getJubeatScreen().setLevelTitles(selectedRatings);
            getJubeatScreen().setRatingTitles(selectedVersions);
            getJubeatScreen().setClearTitles(selectedTargetMusicIds);
            getJubeatScreen().setPlayerLevel(minRate);
            getJubeatScreen().setPlayerRank(maxRate);
            getJubeatScreen().setLoaded(otherSelected);
        } else {
            getJubeatScreen().setVersion(sql);
            getJubeatScreen().setTags(selectionArgs);
            getJubeatScreen().setVersionTitles(selectedMusicLevels);
            getJubeatScreen().setNormalTitles(selectedDifficulties);
            getJubeatScreen().setHardTitles(selectedClearMarks);
            getJubeatScreen().setExpertTitles(selectedRatings);
            getJubeatScreen().setOtherTitles(selectedVersions);
            getJubeatScreen().setCourseTitles(selectedTargetMusicIds);
            getJubeatScreen().setScoreCount(minRate);
            getJubeatScreen().setPlayCount(maxRate);
        }
        // Leaves this screen once the filter is stored.
        clearBackStack();
    }

    /**
     * Takes the cached option lists from the screen object. Any of them may be null, and
     * bindFilterSections then hides that section. This must run before loadState.
     */
    private void loadEntities() {
        musicLevelEntities = getJubeatScreen().getMusicLevelCache();
        difficultyEntities = getJubeatScreen().getDifficultyCache();
        clearMarkEntities = getJubeatScreen().getClearMarkCache();
        ratingEntities = getJubeatScreen().getRatingCache();
        versionEntities = getJubeatScreen().getVersionCache();
        targetMusicEntities = getJubeatScreen().getTargetMusicCache();
    }

    /**
     * Binds one row of div boxes starting at items[off] and ticks each box whose text is in
     * selectedItems. Any div other than 2, 3 or 4 falls to the default branch and binds a single
     * title. The 2-, 3- and 4-box branches bind only when enough items remain; for example, div 3
     * needs items.size() >= off + 3. Otherwise the view is left unbound.
     */
    private void addCheckRow(int div, String type, List<String> items, List<String> selectedItems, ScoreFilterSelectView view, int off) {
        String text0, text1, text2, text3;
        switch (div) {
            default:
                if (items != null && items.size() >= off) {
                    text0 = items.get(off);
                    view.bindTitleOnly(
                            type,
                            text0,
                            new ScoreFilterSelectView.CheckChangeListener() {
                                @Override
                                public void onCheckChanged(String type, String title, boolean checked) {
                                    onItemToggled(type, title, checked);
                                }
                            }
                    );
                    view.setCheckButton(selectedItems.contains(text0));
                }
                break;
            case 2:
                if (items != null && items.size() >= off + 2) {
                    text0 = items.get(off);
                    text1 = items.get(off + 1);
                    view.bindTwoOptions(
                            type,
                            text0,
                            text1,
                            new ScoreFilterSelectView.CheckChangeListener() {
                                @Override
                                public void onCheckChanged(String type, String title, boolean checked) {
                                    onItemToggled(type, title, checked);
                                }
                            }
                    );
                    view.setTwoCheckStates(
                            selectedItems.contains(text0),
                            selectedItems.contains(text1)
                    );
                }
                break;
            case 3:
                if (items != null && items.size() >= off + 3) {
                    text0 = items.get(off);
                    text1 = items.get(off + 1);
                    text2 = items.get(off + 2);
                    view.bindThreeOptions(
                            type,
                            text0,
                            text1,
                            text2,
                            new ScoreFilterSelectView.CheckChangeListener() {
                                @Override
                                public void onCheckChanged(String type, String title, boolean checked) {
                                    onItemToggled(type, title, checked);
                                }
                            }
                    );
                    view.setThreeCheckStates(
                            selectedItems.contains(text0),
                            selectedItems.contains(text1),
                            selectedItems.contains(text2)
                    );
                }
                break;
            case 4:
                if (items != null && items.size() >= off + 4) {
                    text0 = items.get(off);
                    text1 = items.get(off + 1);
                    text2 = items.get(off + 2);
                    text3 = items.get(off + 3);
                    view.bindFourOptions(
                            type,
                            text0,
                            text1,
                            text2,
                            text3,
                            new ScoreFilterSelectView.CheckChangeListener() {
                                @Override
                                public void onCheckChanged(String type, String title, boolean checked) {
                                    onItemToggled(type, title, checked);
                                }
                            }
                    );
                    view.setFourCheckStates(
                            selectedItems.contains(text0),
                            selectedItems.contains(text1),
                            selectedItems.contains(text2),
                            selectedItems.contains(text3)
                    );
                }
                break;
        }
    }

    /**
     * Sets up the white toolbar with a close icon and a decide action; the decide action is the
     * only path to applyFilter.
     */
    private void setupToolbar() {
        ToolbarConfig.ToolbarIcon icon = new ToolbarConfig.ToolbarIcon(CustomToolbar.IconType.CLOSE);
        ToolbarConfig.ActionButton action = new ToolbarConfig.ActionButton(
                getString(R.string.common_words_decide),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        applyFilter();
                    }
                }
        );
        setActionBarWithTitleConfig(CustomToolbar.BarColor.WHITE, getString(R.string.jubeat_score_filter_select_title), icon, action);
        setActionBarStarred(true);
    }

    /**
     * Clears both rate bounds and refills both adapters. The lower list gets all 23 labels. The
     * upper list gets only labels up to 95% unless hard mode is on, which is 19 labels in normal
     * mode. Both spinners then return to the placeholder. When called from setHardMode, hardMode
     * already holds the new mode, so the upper list matches it.
     */
    private void resetRateSpinners() {
        minRate = 0;
        maxRate = 0;
        lowerAdapter.clear();
        lowerAdapter.add(getString(R.string.jubeat_score_filter_select_lower_bound));
        for (String key : scorePercentages.keySet()) {
            lowerAdapter.add(key);
        }
        upperAdapter.clear();
        upperAdapter.add(getString(R.string.jubeat_score_filter_select_upper_bound));
        for (String key : scorePercentages.keySet()) {
            int value = scorePercentages.get(key);
            if (hardMode || value <= 95) {
                upperAdapter.add(key);
            }
        }
        binding.lowerRateSpinner.setSelection(0);
        binding.upperRateSpinner.setSelection(0);
    }

    /**
     * Applies a lower-bound choice and rebuilds the upper list so it offers only values above the
     * new lower bound, within the mode's 95% cap. The placeholder clears the lower bound and
     * offers every allowed value. index counts only the entries added, so it is the new position
     * of the current upper bound. For example, in normal mode with minRate 80 and maxRate 90, the
     * list becomes placeholder, 85%, 90%, 95%, and position 2 is selected.
     */
    private void onLowerRateSelected(String item) {
        if (scorePercentages.containsKey(item)) {
            minRate = scorePercentages.get(item);
            upperAdapter.clear();
            upperAdapter.add(getString(R.string.jubeat_score_filter_select_upper_bound));
            int index = 0;
            int i = 0;
            for (String key : scorePercentages.keySet()) {
                int value = scorePercentages.get(key);
                if (hardMode || value <= 95) {
                    if (minRate < value) {
                        upperAdapter.add(key);
                        i++;
                    }
                    // If maxRate is not above the new lower bound, no entry has been added yet
                    // when it is reached, so index stays 0 and the placeholder is selected. The
                    // same happens when maxRate is 0.
                    if (maxRate == value) {
                        index = i;
                    }
                }
            }
            binding.upperRateSpinner.setSelection(index);
        } else {
            minRate = 0;
            upperAdapter.clear();
            upperAdapter.add(getString(R.string.jubeat_score_filter_select_upper_bound));
            int index = 0;
            int i = 0;
            for (String key : scorePercentages.keySet()) {
                int value = scorePercentages.get(key);
                if (hardMode || value <= 95) {
                    upperAdapter.add(key);
                    i++;
                    if (maxRate == value) {
                        index = i;
                    }
                }
            }
            binding.upperRateSpinner.setSelection(index);
        }
    }

    /**
     * Applies an upper-bound choice and rebuilds the lower list so it offers only values below the
     * new upper bound, within the mode's 95% cap. For example, in normal mode with maxRate 20, the
     * list becomes placeholder, 5%, 10%, 15%. The placeholder clears the upper bound and offers
     * every allowed value.
     */
    private void onUpperRateSelected(String item) {
        if (scorePercentages.containsKey(item)) {
            maxRate = scorePercentages.get(item);
            lowerAdapter.clear();
            lowerAdapter.add(getString(R.string.jubeat_score_filter_select_lower_bound));
            for (String key : scorePercentages.keySet()) {
                int value = scorePercentages.get(key);
                if (hardMode || value <= 95) {
                    if (maxRate > value) {
                        lowerAdapter.add(key);
                    }
                }
            }
        } else {
            maxRate = 0;
            lowerAdapter.clear();
            lowerAdapter.add(getString(R.string.jubeat_score_filter_select_lower_bound));
            for (String key : scorePercentages.keySet()) {
                int value = scorePercentages.get(key);
                if (hardMode || value <= 95) {
                    lowerAdapter.add(key);
                }
            }
        }
    }

    /**
     * Wires a section's select-all and clear buttons. Each button flips every box in views and
     * then updates the selected-code list for type, so the boxes and the list stay in step. views
     * is read at click time, so rows added to it later are included.
     */
    private void bindSelectAllButtons(String type, Button all, Button clear, List<ScoreFilterSelectView> views) {
        all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (ScoreFilterSelectView view : views) {
                    view.setAllCheckButton(true);
                }
                addAllSelections(type);
            }
        });
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (ScoreFilterSelectView view : views) {
                    view.setAllCheckButton(false);
                }
                clearSelections(type);
            }
        });
    }

    /**
     * Empties the selected-code list for type in place; an unknown type does nothing.
     */
    private void clearSelections(String type) {
        switch (type) {
            case "music_level":
                selectedMusicLevels.clear();
                break;
            case "difficulty":
                selectedDifficulties.clear();
                break;
            case "clear_mark":
                selectedClearMarks.clear();
                break;
            case "rating":
                selectedRatings.clear();
                break;
            case "version":
                selectedVersions.clear();
                break;
            case "target_music":
                selectedTargetMusicIds.clear();
                break;
        }
    }

    /**
     * Adds the code of every cached entity of type to its selected list and skips codes already
     * present. Repeated select-all clicks therefore never duplicate arguments in applyFilter's IN
     * clause.
     */
    private void addAllSelections(String type) {
        switch (type) {
            case "music_level":
                for (JubeatIndexEntity.JubeatRefineMusicLevelEntity entity : musicLevelEntities) {
                    String str = TextHelper.intToString(entity.music_level);
                    if (!selectedMusicLevels.contains(str)) {
                        selectedMusicLevels.add(str);
                    }
                }
                break;
            case "difficulty":
                for (JubeatIndexEntity.JubeatRefineDifficultyEntity entity : difficultyEntities) {
                    String str = TextHelper.intToString(entity.difficulty);
                    if (!selectedDifficulties.contains(str)) {
                        selectedDifficulties.add(str);
                    }
                }
                break;
            case "clear_mark":
                for (JubeatIndexEntity.JubeatRefineClearMarkEntity entity : clearMarkEntities) {
                    String str = TextHelper.intToString(entity.clear_mark);
                    if (!selectedClearMarks.contains(str)) {
                        selectedClearMarks.add(str);
                    }
                }
                break;
            case "rating":
                for (JubeatIndexEntity.JubeatRefineRatingEntity entity : ratingEntities) {
                    String str = TextHelper.intToString(entity.rating);
                    if (!selectedRatings.contains(str)) {
                        selectedRatings.add(str);
                    }
                }
                break;
            case "version":
                for (JubeatIndexEntity.JubeatRefineVersionEntity entity : versionEntities) {
                    String str = TextHelper.intToString(entity.version);
                    if (!selectedVersions.contains(str)) {
                        selectedVersions.add(str);
                    }
                }
                break;
            case "target_music":
                for (JubeatIndexEntity.JubeatRefineTargetMusicEntity entity : targetMusicEntities) {
                    String str = TextHelper.intToString(entity.target_id);
                    if (!selectedTargetMusicIds.contains(str)) {
                        selectedTargetMusicIds.add(str);
                    }
                }
                break;
        }
    }

    /**
     * Records the mode and highlights the chosen button with pink text and a pink border, while
     * the other gets white text. Without a context nothing changes, not even hardMode. A user
     * click also clears the clear-mark and rating choices, both rate bounds and the "other"
     * choice. applyFilter reads all of these from mode-specific columns, so values picked in one
     * mode would otherwise be applied to the other mode's columns.
     */
    private void setHardMode(boolean hard, boolean hasClickEvent) {
        if (getContext() == null) {
            return;
        }
        // Set before the reset below, because resetRateSpinners uses hardMode to decide whether
        // labels above 95% are offered.
        hardMode = hard;
        if (hard) {
            binding.normalModeText.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            binding.normalModeButton.setBackgroundResource(R.drawable.shape_5dp_gray_026p);
            binding.hardModeText.setTextColor(ContextCompat.getColor(getContext(), R.color.pink));
            binding.hardModeButton.setBackgroundResource(R.drawable.shape_5dp_gray_026p_stroke_pink);
        } else {
            binding.normalModeText.setTextColor(ContextCompat.getColor(getContext(), R.color.pink));
            binding.normalModeButton.setBackgroundResource(R.drawable.shape_5dp_gray_026p_stroke_pink);
            binding.hardModeText.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            binding.hardModeButton.setBackgroundResource(R.drawable.shape_5dp_gray_026p);
        }
        if (!hasClickEvent) {
            return;
        }
        for (ScoreFilterSelectView v : clearMarkViews) {
            v.setAllCheckButton(false);
        }
        clearSelections("clear_mark");
        for (ScoreFilterSelectView v : ratingViews) {
            v.setAllCheckButton(false);
        }
        clearSelections("rating");
        resetRateSpinners();
        for (ScoreFilterSelectView v : scoreViews) {
            v.setAllCheckButton(false);
        }
        otherSelected = false;
    }

    /**
     * Adds or removes the string form of value and keeps the list free of duplicates. Removing a
     * code that is absent does nothing.
     */
    private void updateSelection(List<String> selectedItems, int value, boolean checked) {
        String v = TextHelper.intToString(value);
        if (checked) {
            if (!selectedItems.contains(v)) {
                selectedItems.add(v);
            }
        } else {
            if (selectedItems.contains(v)) {
                selectedItems.remove(v);
            }
        }
    }

    /**
     * Restores the last saved choices for the display type, mirroring applyFilter's setters, then
     * builds the spinners and the sections in that order. The search field is shown and refilled
     * only for SCORE. Other types hide it and leave otherSelected at its default.
     */
    private void loadState() {
        binding.contentLayout.setVisibility(View.VISIBLE);
        // hardMode must be known before the sections are built, because bindFilterSections styles
        // the mode buttons from it.
        hardMode = getJubeatScreen().isFlagEnabled(getContext(), displayType);
        if (displayType == ScoreSortType.SCORE) {
            selectedMusicLevels = getJubeatScreen().getMusicTitles();
            selectedDifficulties = getJubeatScreen().getGradeTitles();
            selectedClearMarks = getJubeatScreen().getDifficultyTitles();
            selectedRatings = getJubeatScreen().getLevelTitles();
            selectedVersions = getJubeatScreen().getRatingTitles();
            selectedTargetMusicIds = getJubeatScreen().getClearTitles();
            minRate = getJubeatScreen().getPlayerLevel();
            maxRate = getJubeatScreen().getPlayerRank();
            otherSelected = getJubeatScreen().isLoaded();
            binding.searchLabel.setVisibility(View.VISIBLE);
            binding.searchEditText.setVisibility(View.VISIBLE);
            String footer = getJubeatScreen().getFooter();
            // An empty saved footer leaves the field as inflated.
            if (!TextUtils.isEmpty(footer)) {
                binding.searchEditText.setText(footer);
            }
            binding.searchEditText.setOnFocusChangeListener(new EditTextFocusChangeListener(getActivity()));
        } else {
            selectedMusicLevels = getJubeatScreen().getVersionTitles();
            selectedDifficulties = getJubeatScreen().getNormalTitles();
            selectedClearMarks = getJubeatScreen().getHardTitles();
            selectedRatings = getJubeatScreen().getExpertTitles();
            selectedVersions = getJubeatScreen().getOtherTitles();
            selectedTargetMusicIds = getJubeatScreen().getCourseTitles();
            minRate = getJubeatScreen().getScoreCount();
            maxRate = getJubeatScreen().getPlayCount();
            binding.searchLabel.setVisibility(View.GONE);
            binding.searchEditText.setVisibility(View.GONE);
        }
        // setupSpinnerAdapters needs minRate and maxRate from above to compute positions, and
        // bindFilterSections needs the adapters it creates.
        setupSpinnerAdapters();
        bindFilterSections(musicLevelEntities, difficultyEntities, clearMarkEntities, ratingEntities, versionEntities, targetMusicEntities);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments displayType stays null.
        if (getArguments() != null) {
            displayType = ScoreSortType.fromCode(getArguments().getString("arg_jubeat_display_type"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to container; the returned root is attached by the framework.
        binding = DataBindingUtil.inflate(
                inflater,
                R.layout.fragment_jubeat_score_filter_select,
                container,
                false
        );
        setupToolbar();
        // The view lists are created before the sections are built, since addCheckButtons appends
        // to them and setHardMode iterates them.
        musicLevelViews = new ArrayList<>();
        difficultyViews = new ArrayList<>();
        clearMarkViews = new ArrayList<>();
        ratingViews = new ArrayList<>();
        versionViews = new ArrayList<>();
        targetMusicViews = new ArrayList<>();
        scoreViews = new ArrayList<>();
        // Entities load before state, because building the sections and handling toggles iterate
        // the entity lists.
        loadEntities();
        loadState();
        return binding.getRoot();
    }
}
