/*
 * Builds a filter screen for a score or record list. Option rows for level, difficulty, clear type
 * and grade come from entity lists held by the score model and are pre-checked from codes saved
 * there. In those four categories a check change is mapped from its display text back to a numeric
 * code. onCreateView inflates the binding, sets up the toolbar, creates the row lists, loads the
 * entities and then the saved state, which lays out the sections; layout reads the entities, the
 * saved codes and the row lists, so this order matters. The display type from the arguments
 * decides which sections appear and whether state goes through the score-side or the record-side
 * model accessors. Pressing the decide button turns the selected codes, three extra flags and a
 * free word into a parameterised SQL WHERE clause with a matching argument array, stores them in
 * the model and goes back one screen.
 */
package jp.obririx.eam.link.profileshare;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.binding.FilterSelectBaseBinding;
import jp.obririx.eam.link.entities.SdvxIndexEntity;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.util.RecordKind;
import jp.obririx.eam.link.util.TextHelper;
import jp.obririx.eam.link.util.PreferenceHelper;
import jp.obririx.eam.link.views.actionbar.CustomToolbar;
import jp.obririx.eam.link.views.actionbar.ToolbarConfig;
import jp.obririx.eam.link.views.originals.ScoreFilterSelectView;
import jp.obririx.eam.link.views.widgets.FocusChangeListener;

/**
 * スコアフィルター画面
 */
public class ScoreFilterSelectFragment extends NavigationFragment {

    /**
     * Inflated in onCreateView; every method that touches views reads them through it, so none of
     * them may run before inflation.
     */
    private FilterSelectBaseBinding binding;

    /**
     * Each section list collects the rows created for it, so that section's select-all and
     * deselect buttons can flip every checkbox in it.
     */
    private List<ScoreFilterSelectView> musicLevelRows;     // レベルの行ビュー
    private List<ScoreFilterSelectView> difficultyRows;     // 難易度の行ビュー
    private List<ScoreFilterSelectView> clearTypeRows;      // クリアタイプの行ビュー
    private List<ScoreFilterSelectView> scoreGradeRows;     // グレードの行ビュー
    private List<ScoreFilterSelectView> otherRows;          // その他オプションの行ビュー

    /**
     * Codes are held as strings in the form TextHelper.intToString produces, so contains checks
     * and SQL arguments use the same form. The lists come from the model in loadFilterState and
     * are changed in place by toggleValue, selectAllOptions and clearSelections.
     */
    private List<String> selectedMusicLevels = null;        // 選択中のレベルのコード
    private List<String> selectedDifficulties = null;       // 選択中の難易度のコード
    private List<String> selectedClearTypes = null;         // 選択中のクリアタイプのコード
    private List<String> selectedScoreGrades = null;        // 選択中のグレードのコード

    // フィルター情報
    private List<SdvxIndexEntity.SdvxRefineMusicLevelEntity> musicLevelEntities = null;     // レベルのエンティティ
    /**
     * These entity lists are filled by loadEntities. onOptionToggled searches them to turn a
     * tapped display text into its code, and selectAllOptions adds every code in them.
     */
    private List<SdvxIndexEntity.SdvxRefineDifficultyEntity> difficultyEntities = null;    // 難易度のエンティティ
    private List<SdvxIndexEntity.SdvxRefineClearTypeEntity> clearTypeEntities = null;      // クリアタイプのエンティティ
    private List<SdvxIndexEntity.SdvxRefineScoreGradeEntity> scoreGradeEntities = null;    // グレードのエンティティ

    /**
     * Set once in onCreate from the arguments. It stays null if none were passed; every
     * displayType check then fails and the record-side model accessors are used.
     */
    private RecordKind displayType = null;      // 現在の表示タイプ

    // その他オプション
    private boolean favoriteOnly = false;       // お気に入り曲絞り込み
    /**
     * Loaded from the model only on SCORE screens. When true, applyFilter adds played_flg IN (?)
     * with the argument "0".
     */
    private boolean playedOnly = false;         // 未プレイ曲絞り込み
    private boolean oldScoreUpdateOnly = false; // 未更新曲絞り込み
    /**
     * Which of the two title toggles is on: the right layout sets it true, the left sets it false.
     * It is read with readSdvxFlag and saved with writeSdvxFlag for the current displayType, and
     * it adds nothing to the WHERE clause.
     */
    private boolean selectAll = false;

    /**
     * Joins conditions with AND. A null or empty where yields the condition alone, so the first
     * condition needs no leading AND. Example: where "a IN (?)" and condition "b IN (?)" give "a
     * IN (?) AND b IN (?)".
     */
    private String appendCondition(String where, String condition) {
        return !TextUtils.isEmpty(where) ? (where + " AND " + condition) : condition;
    }

    /**
     * Called from every category row's check listener with the row's display text as value. It
     * finds the first entity whose text equals that value, skipping entries with empty text, and
     * toggles that entity's numeric code in the matching selection list. A text with no match, or
     * a category key not listed here, changes nothing. The sdvx_other rows have their own
     * listeners and never reach this method.
     */
    private void onOptionToggled(String categoryKey, String value, boolean isChecked) {
        switch (categoryKey) {
            case "music_level":
                for (SdvxIndexEntity.SdvxRefineMusicLevelEntity entity : musicLevelEntities) {
                    if (TextUtils.isEmpty(entity.music_level_text)) {
                        continue;
                    }
                    if (entity.music_level_text.equals(value)) {
                        // The entity's code is what gets stored, not the text that was tapped, so
                        // the SQL arguments stay numeric codes.
                        toggleValue(selectedMusicLevels, entity.music_level, isChecked);
                        break;
                    }
                }
                break;
            case "difficulty":
                for (SdvxIndexEntity.SdvxRefineDifficultyEntity entity : difficultyEntities) {
                    if (TextUtils.isEmpty(entity.difficulty_text)) {
                        continue;
                    }
                    if (entity.difficulty_text.equals(value)) {
                        toggleValue(selectedDifficulties, entity.difficulty, isChecked);
                        break;
                    }
                }
                break;
            case "clear_type":
                for (SdvxIndexEntity.SdvxRefineClearTypeEntity entity : clearTypeEntities) {
                    if (TextUtils.isEmpty(entity.clear_type_text)) {
                        continue;
                    }
                    if (entity.clear_type_text.equals(value)) {
                        toggleValue(selectedClearTypes, entity.clear_type, isChecked);
                        break;
                    }
                }
                break;
            case "score_grade":
                for (SdvxIndexEntity.SdvxRefineScoreGradeEntity entity : scoreGradeEntities) {
                    if (TextUtils.isEmpty(entity.score_grade_text)) {
                        continue;
                    }
                    if (entity.score_grade_text.equals(value)) {
                        toggleValue(selectedScoreGrades, entity.score_grade, isChecked);
                        break;
                    }
                }
                break;
        }
    }

    /**
     * Builds three fixed option rows, each writing straight into its own boolean rather than going
     * through onOptionToggled. The group's select-all and deselect buttons set all three
     * checkboxes and all three flags together.
     */
    private void addOtherOptions() {
        final String storedLabel1 = PreferenceHelper.getString2(getContext(), "pref_key_sdvx_other_text1");
        // An empty preference value falls back to the bundled resource text; the other two rows
        // follow the same pattern.
        final String label1 = TextUtils.isEmpty(storedLabel1) ? getString(R.string.sdvx_score_filter_select_item_other_1) : storedLabel1;

        final ScoreFilterSelectView row1 = new ScoreFilterSelectView(getContext());
        // The row is given category sdvx_other, but its listener ignores the category and only
        // copies isChecked into favoriteOnly.
        row1.bindTitleOnly("sdvx_other", label1, new ScoreFilterSelectView.CheckChangeListener() {
            @Override
            public void onCheckChanged(String category, String value, boolean isChecked) {
                favoriteOnly = isChecked;
            }
        });
        // The checkbox starts from the value loaded in loadFilterState, so reopening the screen
        // shows the previous choice.
        row1.setCheckButton(favoriteOnly);
        row1.setHeaderHidden(false);
        binding.otherLayout.addView(row1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        final String storedLabel2 = PreferenceHelper.getString2(getContext(), "pref_key_sdvx_other_text2");
        final String label2 = TextUtils.isEmpty(storedLabel2) ? getString(R.string.sdvx_score_filter_select_item_other_2) : storedLabel2;

        final ScoreFilterSelectView row2 = new ScoreFilterSelectView(getContext());
        row2.bindTitleOnly("sdvx_other", label2, new ScoreFilterSelectView.CheckChangeListener() {
            @Override
            public void onCheckChanged(String category, String value, boolean isChecked) {
                // The second row drives oldScoreUpdateOnly and the third drives playedOnly,
                // matching the other_2 and other_3 label fallbacks.
                oldScoreUpdateOnly = isChecked;
            }
        });
        row2.setCheckButton(oldScoreUpdateOnly);
        row2.setHeaderHidden(false);
        binding.otherLayout.addView(row2, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        final String storedLabel3 = PreferenceHelper.getString2(getContext(), "pref_key_sdvx_other_text3");
        final String label3 = TextUtils.isEmpty(storedLabel3) ? getString(R.string.sdvx_score_filter_select_item_other_3) : storedLabel3;

        final ScoreFilterSelectView row3 = new ScoreFilterSelectView(getContext());
        row3.bindTitleOnly("sdvx_other", label3, new ScoreFilterSelectView.CheckChangeListener() {
            @Override
            public void onCheckChanged(String category, String value, boolean isChecked) {
                playedOnly = isChecked;
            }
        });
        row3.setCheckButton(playedOnly);
        // Only the last of the three rows has its header hidden, like the last row built by
        // addOptionRows.
        row3.setHeaderHidden(true);
        binding.otherLayout.addView(row3, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Built after all three rows exist; the button listeners below iterate this list when
        // clicked.
        otherRows = new ArrayList<>();
        otherRows.add(row1);
        otherRows.add(row2);
        otherRows.add(row3);
        binding.otherAll.setVisibility(View.VISIBLE);
        binding.otherAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (ScoreFilterSelectView row : otherRows) {
                    row.setAllCheckButton(true);
                }
                // The flags are set directly here as well as on the checkboxes, so applyFilter
                // sees the group change.
                favoriteOnly = true;
                playedOnly = true;
                oldScoreUpdateOnly = true;
            }
        });
        binding.otherDeselect.setVisibility(View.VISIBLE);
        binding.otherDeselect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (ScoreFilterSelectView row : otherRows) {
                    row.setAllCheckButton(false);
                }
                favoriteOnly = false;
                playedOnly = false;
                oldScoreUpdateOnly = false;
            }
        });
    }

    /**
     * 選択項目を４個までに収めた層ビューを追加する
     *
     * @param visibleItemCount          １層に表示する項目数
     * @param category                  カテゴリ
     * @param allItems                  全項目リスト
     * @param selectedItems             選択中の項目リスト
     * @param rows                      追加先のリスト
     * @param linearLayout              追加先の親ビュー
     */
    private void addOptionRows(int visibleItemCount, String category, List<String> allItems, List<String> selectedItems, List<ScoreFilterSelectView> rows, LinearLayout linearLayout) {
        // Lays allItems out in rows and appends each row to both linearLayout and rows. Full rows
        // take items in order from index i * visibleItemCount, and any leftover items go into one
        // final row. Example: 10 items at 4 per row give fullRows 2 (items 0-3 and 4-7) and
        // remainingItems 2, so items 8 and 9 fill a two-item row. With 5 items at 2 per row, item
        // 4 becomes a single title-only row. A null allItems adds nothing.
        if (allItems == null) {
            return;
        }

        // Clamped to 1..4 because bindOptionRow has layouts for at most four items; zero or a
        // negative value becomes one item per row.
        if (visibleItemCount < 1) {
            visibleItemCount = 1;
        }
        if (visibleItemCount > 4) {
            visibleItemCount = 4;
        }

        final int totalItems = allItems.size();
        final int fullRows = totalItems / visibleItemCount;
        final int remainingItems = totalItems % visibleItemCount;

        // フィルター項目
        for (int i = 0; i < fullRows; i++) {
            final ScoreFilterSelectView row = new ScoreFilterSelectView(getContext());
            bindOptionRow(visibleItemCount, category, allItems, selectedItems, row, i * visibleItemCount);

            // The header is hidden only on the final row: the last full row when nothing is left
            // over, otherwise the leftover row built below.
            if (remainingItems == 0 && i == (fullRows - 1)) {
                row.setHeaderHidden(true);
            }

            linearLayout.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            rows.add(row);
        }

        // 端数分
        if (remainingItems != 0 && visibleItemCount != 1) {
            final ScoreFilterSelectView row = new ScoreFilterSelectView(getContext());

            switch (remainingItems) {
                case 1:
                    // A single leftover item goes through bindOptionRow's default branch and
                    // becomes a title-only row.
                    bindOptionRow(1, category, allItems, selectedItems, row, totalItems - 1);
                    break;
                case 2:
                    // １層の項目数が３の場合とそれ以外で分ける
                    if (visibleItemCount == 3) {
                        final String item1 = allItems.get(totalItems - 2);
                        final String item2 = allItems.get(totalItems - 1);
                        row.bindTwoOptions(category, item1, item2, new ScoreFilterSelectView.CheckChangeListener() {
                            @Override
                            public void onCheckChanged(String categoryKey, String value, boolean isChecked) {
                                onOptionToggled(categoryKey, value, isChecked);
                            }
                        });
                        // Each checkbox starts checked when its display text is in selectedItems.
                        row.setTwoCheckStates(selectedItems.contains(item1), selectedItems.contains(item2));
                        row.showLayoutOne();
                    } else {
                        final String item1 = allItems.get(totalItems - 2);
                        final String item2 = allItems.get(totalItems - 1);
                        row.bindTwoOptions(category, item1, item2, new ScoreFilterSelectView.CheckChangeListener() {
                            @Override
                            public void onCheckChanged(String categoryKey, String value, boolean isChecked) {
                                onOptionToggled(categoryKey, value, isChecked);
                            }
                        });
                        row.setTwoCheckStates(selectedItems.contains(item1), selectedItems.contains(item2));
                        row.showLayoutTwo();
                    }
                    break;

                // Three leftovers happen only at four per row. Example: 7 items give one full row
                // of items 0-3, then items 4, 5 and 6 here.
                case 3:
                    final String item1 = allItems.get(totalItems - 3);
                    final String item2 = allItems.get(totalItems - 2);
                    final String item3 = allItems.get(totalItems - 1);
                    row.bindThreeOptions(category, item1, item2, item3, new ScoreFilterSelectView.CheckChangeListener() {
                        @Override
                        public void onCheckChanged(String categoryKey, String value, boolean isChecked) {
                            onOptionToggled(categoryKey, value, isChecked);
                        }
                    });
                    row.setThreeCheckStates(selectedItems.contains(item1), selectedItems.contains(item2), selectedItems.contains(item3));
                    row.showLayoutThree();
                    break;
            }
            row.setHeaderHidden(true);
            linearLayout.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            rows.add(row);
        }
    }

    /**
     * Wires the select-all toggles, then clears and rebuilds each section from the entity lists
     * passed in. Sections with null or empty entities are hidden. For each section it collects the
     * display texts plus the subset whose codes are already selected, and addOptionRows checks
     * rows by text membership.
     */
    private void bindOptionSections(
            List<SdvxIndexEntity.SdvxRefineMusicLevelEntity> levels,
            List<SdvxIndexEntity.SdvxRefineDifficultyEntity> difficulties,
            List<SdvxIndexEntity.SdvxRefineClearTypeEntity> clearTypes,
            List<SdvxIndexEntity.SdvxRefineScoreGradeEntity> scoreGrades
    ) {
        binding.titleLayoutLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectAllState(false);
            }
        });
        binding.titleLayoutRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectAllState(true);
            }
        });
        // Shows the loaded selectAll value on the icons before any tap.
        setSelectAllState(selectAll);

        // 平均・ランキング表示の場合はフィルター項目を非表示にする
        if (displayType == RecordKind.AVERAGE || displayType == RecordKind.RANKING) {
            // The AVERAGE and RANKING views show none of the five filter sections.
            binding.levelTitleAndButtonLayout.setVisibility(View.GONE);
            binding.difficultyTitleAndButtonLayout.setVisibility(View.GONE);
            binding.clearTypeTitleAndButtonLayout.setVisibility(View.GONE);
            binding.gradeTitleAndButtonLayout.setVisibility(View.GONE);
            binding.otherTitleAndButtonLayout.setVisibility(View.GONE);
        } else {
            // Both lists are reused by every section and cleared before each one. This works
            // because addOptionRows reads them while binding rows, and the row listeners never
            // hold them.
            final List<String> allTexts = new ArrayList<>();    // すべてのリスト
            final List<String> selectedTexts = new ArrayList<>();   // 選択中のリスト

            // 対象レベル
            if (binding.levelLayout.getChildCount() > 0) {
                // Removes rows left from an earlier build, so the section is rebuilt from empty.
                binding.levelLayout.removeAllViews();
            }
            if (levels != null && levels.size() > 0) {
                binding.levelTitleAndButtonLayout.setVisibility(View.VISIBLE);

                allTexts.clear();
                selectedTexts.clear();

                for (SdvxIndexEntity.SdvxRefineMusicLevelEntity entity : levels) {
                    allTexts.add(entity.music_level_text);

                    // Compared as strings, so a saved code matches only if it was stored in the
                    // same form TextHelper.intToString gives.
                    final String levelStr = TextHelper.intToString(entity.music_level);
                    if (selectedMusicLevels.contains(levelStr)) {
                        selectedTexts.add(entity.music_level_text);
                    }
                }

                // 選択項目を最大４列までに収めて表示する
                addOptionRows(4, "music_level", allTexts, selectedTexts, musicLevelRows, binding.levelLayout);

                // Select-all and deselect act on musicLevelRows as filled just above and on the
                // level selection codes.
                bindSelectButtons("music_level", binding.levelAll, binding.levelDeselect, musicLevelRows);
            } else {
                binding.levelTitleAndButtonLayout.setVisibility(View.GONE);
            }

            // 対象難易度
            if (binding.difficultyLayout.getChildCount() > 0) {
                binding.difficultyLayout.removeAllViews();
            }
            if (difficulties != null && difficulties.size() > 0) {
                binding.difficultyTitleAndButtonLayout.setVisibility(View.VISIBLE);

                allTexts.clear();
                selectedTexts.clear();

                for (SdvxIndexEntity.SdvxRefineDifficultyEntity entity : difficulties) {
                    allTexts.add(entity.difficulty_text);

                    final String difficultyStr = TextHelper.intToString(entity.difficulty);
                    if (selectedDifficulties.contains(difficultyStr)) {
                        selectedTexts.add(entity.difficulty_text);
                    }
                }

                // Difficulty, clear type and grade sections lay out two items per row, while
                // levels use four.
                addOptionRows(2, "difficulty", allTexts, selectedTexts, difficultyRows, binding.difficultyLayout);

                bindSelectButtons("difficulty", binding.difficultyAll, binding.difficultyDeselect, difficultyRows);
            } else {
                binding.difficultyTitleAndButtonLayout.setVisibility(View.GONE);
            }

            // 対象クリアタイプ
            if (binding.clearTypeLayout.getChildCount() > 0) {
                binding.clearTypeLayout.removeAllViews();
            }
            // The CLEAR view hides the clear type section, and the GRADE view below hides the
            // grade section. Their loaded selections are still read by applyFilter.
            if (displayType == RecordKind.CLEAR) {
                binding.clearTypeTitleAndButtonLayout.setVisibility(View.GONE);
            } else {
                if (clearTypes != null && clearTypes.size() > 0) {
                    binding.clearTypeTitleAndButtonLayout.setVisibility(View.VISIBLE);

                    allTexts.clear();
                    selectedTexts.clear();

                    for (SdvxIndexEntity.SdvxRefineClearTypeEntity entity : clearTypes) {
                        allTexts.add(entity.clear_type_text);

                        final String clearTypeStr = TextHelper.intToString(entity.clear_type);
                        if (selectedClearTypes.contains(clearTypeStr)) {
                            selectedTexts.add(entity.clear_type_text);
                        }
                    }

                    addOptionRows(2, "clear_type", allTexts, selectedTexts, clearTypeRows, binding.clearTypeLayout);

                    bindSelectButtons("clear_type", binding.clearTypeAll, binding.clearTypeDeselect, clearTypeRows);
                } else {
                    binding.clearTypeTitleAndButtonLayout.setVisibility(View.GONE);
                }
            }

            // 対象グレード
            if (binding.gradeLayout.getChildCount() > 0) {
                binding.gradeLayout.removeAllViews();
            }
            if (displayType == RecordKind.GRADE) {
                binding.gradeTitleAndButtonLayout.setVisibility(View.GONE);
            } else {
                if (scoreGrades != null && scoreGrades.size() > 0) {
                    binding.gradeTitleAndButtonLayout.setVisibility(View.VISIBLE);

                    allTexts.clear();
                    selectedTexts.clear();

                    for (SdvxIndexEntity.SdvxRefineScoreGradeEntity entity : scoreGrades) {
                        allTexts.add(entity.score_grade_text);

                        final String gradeStr = TextHelper.intToString(entity.score_grade);
                        if (selectedScoreGrades.contains(gradeStr)) {
                            selectedTexts.add(entity.score_grade_text);
                        }
                    }

                    addOptionRows(2, "score_grade", allTexts, selectedTexts, scoreGradeRows, binding.gradeLayout);
                    bindSelectButtons("score_grade", binding.gradeAll, binding.gradeDeselect, scoreGradeRows);
                } else {
                    binding.gradeTitleAndButtonLayout.setVisibility(View.GONE);
                }
            }

            // 対象オプション
            if (binding.otherLayout.getChildCount() > 0) {
                binding.otherLayout.removeAllViews();
            }
            // The three extra options are offered only on the SCORE view. On other views the flags
            // keep their false defaults, so they add no condition.
            if (displayType == RecordKind.SCORE) {
                binding.otherTitleAndButtonLayout.setVisibility(View.VISIBLE);
                addOtherOptions();
            } else {
                binding.otherTitleAndButtonLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * チェックされているIDのプレースホルダーを作成する
     *
     * @param columnName IDのカラム名
     * @param list       選択されたID情報
     * @return String IN句に含めるプレースホルダー
     */
    private String buildInClause(String columnName, List<String> list) {
        // Returns null for a null or empty list, which callers treat as no condition. Otherwise it
        // adds one placeholder per element: a list of 3 gives "col IN (?,?,?)". The caller then
        // appends that same list to the arguments so the counts match.
        if (list == null) {
            return null;
        }

        final int len = list.size();
        if (len > 0) {
            final String where = columnName + " IN (" + TextUtils.join(",", Collections.nCopies(len, "?")) + ")";
            return where;
        }

        return null;
    }

    private void applyFilter() {
        // Builds the clause and its argument list in step: each condition is followed by exactly
        // its own arguments, so placeholder order matches argument order. Example: levels
        // ["17","18"], difficulties ["3"] and favoriteOnly give "music_level IN (?,?) AND
        // difficulty IN (?) AND favorite_flg IN (?)" with arguments 17, 18, 3, 1. With nothing
        // selected, the clause stays null.
        List<String> whereArgs = new ArrayList<String>();

        // The first clause needs no appendCondition, since nothing comes before it.
        String whereClause = buildInClause("music_level", selectedMusicLevels);
        // Arguments are added only when a clause was built, that is, when the list is non-empty.
        if (!TextUtils.isEmpty(whereClause)) {
            whereArgs.addAll(selectedMusicLevels);
        }

        final String difficultyClause = buildInClause("difficulty", selectedDifficulties);
        if (!TextUtils.isEmpty(difficultyClause)) {
            whereClause = appendCondition(whereClause, difficultyClause);
            whereArgs.addAll(selectedDifficulties);
        }

        final String clearTypeClause = buildInClause("clear_type", selectedClearTypes);
        if (!TextUtils.isEmpty(clearTypeClause)) {
            whereClause = appendCondition(whereClause, clearTypeClause);
            whereArgs.addAll(selectedClearTypes);
        }

        final String scoreGradeClause = buildInClause("score_grade", selectedScoreGrades);
        if (!TextUtils.isEmpty(scoreGradeClause)) {
            whereClause = appendCondition(whereClause, scoreGradeClause);
            whereArgs.addAll(selectedScoreGrades);
        }

        // The flag conditions use fixed arguments: 1 for favorites, 0 for the played and
        // old-score-update flags.
        if (favoriteOnly) {
            whereClause = appendCondition(whereClause, "favorite_flg IN (?)");
            whereArgs.add("1");
        }
        if (playedOnly) {
            whereClause = appendCondition(whereClause, "played_flg IN (?)");
            whereArgs.add("0");
        }
        if (oldScoreUpdateOnly) {
            whereClause = appendCondition(whereClause, "old_score_update_flg IN (?)");
            whereArgs.add("0");
        }

        // フリーワードをセット
        if (displayType == RecordKind.SCORE) {
            // Clears any stored free word first, so an empty box on submit removes a previously
            // saved word.
            getScoreModel().setFreeWord(null);
        }
        if (binding.freeWordEditText.getText() != null) {
            final String freeWord = binding.freeWordEditText.getText().toString();
            if (!TextUtils.isEmpty(freeWord)) {
                final String escapeChar;
                final String escapedWord;
                // The LIKE escape character is $ unless the text itself contains $, in which case
                // ¥ is used. % and _ are prefixed with it so they match literally. In the
                // replacement string $ is written as \\$ because replaceAll treats a bare $ as a
                // group reference.
                if (freeWord.contains("$")) {
                    escapeChar = "¥";
                    escapedWord = freeWord.replaceAll("%", "¥%").replaceAll("_", "¥_");
                } else {
                    escapeChar = "$";
                    escapedWord = freeWord.replaceAll("%", "\\$%").replaceAll("_", "\\$_");
                }
                // A second pattern, passed through TextHelper.hiraganaToKatakana and
                // toHalfWidthKana, is used for the two reading columns. The name columns get the
                // escaped text as typed.
                final String halfWord = TextHelper.toHalfWidthKana(TextHelper.hiraganaToKatakana(escapedWord));
                whereClause = appendCondition(whereClause,
                        "(music_name LIKE ? ESCAPE ? OR music_name_reading_text LIKE ? ESCAPE ? OR artist_name LIKE ? ESCAPE ? OR artist_name_reading_text LIKE ? ESCAPE ?)");

                // Eight arguments fill the four LIKE ? ESCAPE ? pairs in clause order: pattern
                // then escape character for music name, music reading, artist name and artist
                // reading.
                whereArgs.add("%" + escapedWord + "%");
                whereArgs.add(escapeChar);
                whereArgs.add("%" + halfWord + "%");
                whereArgs.add(escapeChar);
                whereArgs.add("%" + escapedWord + "%");
                whereArgs.add(escapeChar);
                whereArgs.add("%" + halfWord + "%");
                whereArgs.add(escapeChar);

                // フリーワードを保持
                getScoreModel().setFreeWord(freeWord);
            }
        }

        // パラメータを作成
        String[] arg = null;
        // An empty argument list becomes null rather than an empty array.
        if (whereArgs.size() > 0) {
            arg = whereArgs.toArray(new String[whereArgs.size()]);
        }

        // selectAll is saved for every display type. The clause, arguments and selections go to
        // the score-side setters for SCORE and to the record-side setters otherwise.
        getScoreModel().writeSdvxFlag(getContext(), displayType, selectAll);

        if (displayType == RecordKind.SCORE) {
            getScoreModel().setScoreFilterWhere(whereClause);
            getScoreModel().setScoreFilterWhereArgs(arg);
            getScoreModel().setScoreFilterMusicLevels(selectedMusicLevels);
            getScoreModel().setScoreFilterDifficulties(selectedDifficulties);
            getScoreModel().setScoreFilterClearTypes(selectedClearTypes);
            getScoreModel().setScoreFilterScoreGrades(selectedScoreGrades);
            getScoreModel().setFavoriteOnly(favoriteOnly);
            getScoreModel().setPlayedOnly(playedOnly);
            getScoreModel().setOldScoreUpdateOnly(oldScoreUpdateOnly);
        } else {
            getScoreModel().setRecordFilterWhere(whereClause);
            getScoreModel().setRecordFilterWhereArgs(arg);
            getScoreModel().setRecordFilterMusicLevels(selectedMusicLevels);
            getScoreModel().setRecordFilterDifficulties(selectedDifficulties);
            getScoreModel().setRecordFilterClearTypes(selectedClearTypes);
            getScoreModel().setRecordFilterScoreGrades(selectedScoreGrades);
        }

        // Returns to the previous screen once the model holds the new filter.
        goBack(1);
    }

    private void loadEntities() {
        // Must run before loadFilterState, which passes these lists to bindOptionSections;
        // onOptionToggled and selectAllOptions also read them on each tap.
        musicLevelEntities = getScoreModel().getLevelSelection();
        difficultyEntities = getScoreModel().getDifficultySelection();
        clearTypeEntities = getScoreModel().getClearTypeSelection();
        scoreGradeEntities = getScoreModel().getGradeSelection();
    }

    private void bindOptionRow(int visibleItemCount, String category, List<String> allItems, List<String> selectedItems, ScoreFilterSelectView row, int baseIndex) {
        // Binds one full row starting at baseIndex, choosing the two-, three- or four-option
        // layout by visibleItemCount; any other count binds a single title-only row. Each checkbox
        // starts checked when its text is in selectedItems, and every change goes to
        // onOptionToggled. A case whose size check fails leaves the row unbound.
        switch (visibleItemCount) {
            case 2: {
                if (allItems == null || allItems.size() < baseIndex + 2) {
                    break;
                }
                final String item1 = allItems.get(baseIndex);
                final String item2 = allItems.get(baseIndex + 1);
                row.bindTwoOptions(category, item1, item2, new ScoreFilterSelectView.CheckChangeListener() {
                    @Override
                    public void onCheckChanged(String categoryKey, String value, boolean isChecked) {
                        onOptionToggled(categoryKey, value, isChecked);
                    }
                });
                row.setTwoCheckStates(selectedItems.contains(item1), selectedItems.contains(item2));
                break;
            }

            case 3: {
                if (allItems == null || allItems.size() < baseIndex + 3) {
                    break;
                }
                final String item1 = allItems.get(baseIndex);
                final String item2 = allItems.get(baseIndex + 1);
                final String item3 = allItems.get(baseIndex + 2);
                row.bindThreeOptions(category, item1, item2, item3, new ScoreFilterSelectView.CheckChangeListener() {
                    @Override
                    public void onCheckChanged(String categoryKey, String value, boolean isChecked) {
                        onOptionToggled(categoryKey, value, isChecked);
                    }
                });
                row.setThreeCheckStates(selectedItems.contains(item1), selectedItems.contains(item2), selectedItems.contains(item3));
                break;
            }

            case 4: {
                if (allItems == null || allItems.size() < baseIndex + 4) {
                    break;
                }
                final String item1 = allItems.get(baseIndex);
                final String item2 = allItems.get(baseIndex + 1);
                final String item3 = allItems.get(baseIndex + 2);
                final String item4 = allItems.get(baseIndex + 3);
                row.bindFourOptions(category, item1, item2, item3, item4, new ScoreFilterSelectView.CheckChangeListener() {
                    @Override
                    public void onCheckChanged(String categoryKey, String value, boolean isChecked) {
                        onOptionToggled(categoryKey, value, isChecked);
                    }
                });
                row.setFourCheckStates(selectedItems.contains(item1), selectedItems.contains(item2), selectedItems.contains(item3), selectedItems.contains(item4));
                break;
            }

            // Reached for one-per-row sections and for a single leftover item passed in by
            // addOptionRows.
            default: {
                if (allItems == null || allItems.size() < baseIndex) {
                    break;
                }
                String item = allItems.get(baseIndex);
                row.bindTitleOnly(category, item, new ScoreFilterSelectView.CheckChangeListener() {
                    @Override
                    public void onCheckChanged(String categoryKey, String value, boolean isChecked) {
                        onOptionToggled(categoryKey, value, isChecked);
                    }
                });
                row.setCheckButton(selectedItems.contains(item));
            }
        }
    }

    /**
     * ツールバーの表示セットアップ
     */
    private void setupToolbar() {
        // The decide button built here is the only path to applyFilter.
        final ToolbarConfig.ToolbarIcon backIcon = new ToolbarConfig.ToolbarIcon(CustomToolbar.IconType.CLOSE);
        ToolbarConfig.ActionButton button = new ToolbarConfig.ActionButton(
                getString(R.string.common_words_decide),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        applyFilter();
                    }
                });
        setActionBarWithTitleConfig(CustomToolbar.BarColor.WHITE, getString(R.string.sdvx_score_filter_select_title), backIcon, button);
        setActionBarStarred(true);
    }

    /**
     * Select-all checks every row view and then adds every entity code of the category. Deselect
     * unchecks them and empties the selection list. The rows list is read when a button is
     * pressed.
     */
    private void bindSelectButtons(final String categoryKey, final Button selectAllButton, final Button deselectButton, final List<ScoreFilterSelectView> rows) {
        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (ScoreFilterSelectView row : rows) {
                    row.setAllCheckButton(true);
                }
                selectAllOptions(categoryKey);
            }
        });
        deselectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (ScoreFilterSelectView row : rows) {
                    row.setAllCheckButton(false);
                }
                clearSelections(categoryKey);
            }
        });
    }

    /**
     * Empties the list in place; an unknown key does nothing.
     */
    private void clearSelections(String categoryKey) {
        switch (categoryKey) {
            case "music_level":
                selectedMusicLevels.clear();
                break;
            case "difficulty":
                selectedDifficulties.clear();
                break;
            case "clear_type":
                selectedClearTypes.clear();
                break;
            case "score_grade":
                selectedScoreGrades.clear();
                break;
        }
    }

    /**
     * Adds every entity's code once and skips codes already present, so repeated presses add no
     * duplicates. Unlike onOptionToggled, it does not skip entities with empty display text.
     */
    private void selectAllOptions(String categoryKey) {
        switch (categoryKey) {
            case "music_level":
                for (SdvxIndexEntity.SdvxRefineMusicLevelEntity entity : musicLevelEntities) {
                    final String levelStr = TextHelper.intToString(entity.music_level);
                    if (!selectedMusicLevels.contains(levelStr)) {
                        selectedMusicLevels.add(levelStr);
                    }
                }
                break;
            case "difficulty":
                for (SdvxIndexEntity.SdvxRefineDifficultyEntity entity : difficultyEntities) {
                    final String difficultyStr = TextHelper.intToString(entity.difficulty);
                    if (!selectedDifficulties.contains(difficultyStr)) {
                        selectedDifficulties.add(difficultyStr);
                    }
                }
                break;
            case "clear_type":
                for (SdvxIndexEntity.SdvxRefineClearTypeEntity entity : clearTypeEntities) {
                    final String clearTypeStr = TextHelper.intToString(entity.clear_type);
                    if (!selectedClearTypes.contains(clearTypeStr)) {
                        selectedClearTypes.add(clearTypeStr);
                    }
                }
                break;
            case "score_grade":
                for (SdvxIndexEntity.SdvxRefineScoreGradeEntity entity : scoreGradeEntities) {
                    final String gradeStr = TextHelper.intToString(entity.score_grade);
                    if (!selectedScoreGrades.contains(gradeStr)) {
                        selectedScoreGrades.add(gradeStr);
                    }
                }
                break;
        }
    }

    /**
     * Records the choice and flips the icons: true shows the right icon on and the left off, false
     * the reverse.
     */
    private void setSelectAllState(boolean isSelectAll) {
        selectAll = isSelectAll;
        binding.iconImageLeft.setImageResource(isSelectAll ? R.drawable.common_check_icon_off : R.drawable.common_check_icon_on);
        binding.iconImageRight.setImageResource(isSelectAll ? R.drawable.common_check_icon_on : R.drawable.common_check_icon_off);
    }

    /**
     * Converts the code to its string form, then adds it if it is absent or removes it if present.
     * A check therefore never adds a duplicate, and an uncheck of a missing code changes nothing.
     */
    private void toggleValue(List<String> selectedValues, int candidateValue, boolean isChecked) {
        final String candidateStr = TextHelper.intToString(candidateValue);
        if (isChecked) {
            if (!selectedValues.contains(candidateStr)) {
                selectedValues.add(candidateStr);
            }
        } else {
            if (selectedValues.contains(candidateStr)) {
                selectedValues.remove(candidateStr);
            }
        }
    }

    private void loadFilterState() {
        // Makes the content visible, then loads saved state for the display type before any
        // section is built.
        binding.linearLayout.setVisibility(View.VISIBLE);

        // フィルター情報をセット
        selectAll = getScoreModel().readSdvxFlag(getContext(), displayType);

        // スコア表示の場合のみフリーワードを表示
        if (displayType == RecordKind.SCORE) {
            // SCORE reads the score-side selections and the three extra flags. Other types read
            // only the record-side selections and leave the flags false.
            selectedMusicLevels = getScoreModel().getScoreFilterMusicLevels();
            selectedDifficulties = getScoreModel().getScoreFilterDifficulties();
            selectedClearTypes = getScoreModel().getScoreFilterClearTypes();
            selectedScoreGrades = getScoreModel().getScoreFilterScoreGrades();
            favoriteOnly = getScoreModel().isFavoriteOnly();
            playedOnly = getScoreModel().isPlayedOnly();
            oldScoreUpdateOnly = getScoreModel().isOldScoreUpdateOnly();

            binding.freeWordTitle.setVisibility(View.VISIBLE);
            binding.freeWordEditText.setVisibility(View.VISIBLE);

            final String freeWordStr = getScoreModel().getFreeWord();
            // An empty stored word leaves the box as inflated.
            if (!TextUtils.isEmpty(freeWordStr)) {
                binding.freeWordEditText.setText(freeWordStr);
            }
            binding.freeWordEditText.setOnFocusChangeListener(new FocusChangeListener(getActivity()));
        } else {
            selectedMusicLevels = getScoreModel().getRecordFilterMusicLevels();
            selectedDifficulties = getScoreModel().getRecordFilterDifficulties();
            selectedClearTypes = getScoreModel().getRecordFilterClearTypes();
            selectedScoreGrades = getScoreModel().getRecordFilterScoreGrades();
            binding.freeWordTitle.setVisibility(View.GONE);
            binding.freeWordEditText.setVisibility(View.GONE);
        }

        // 選択項目を表示
        bindOptionSections(
                musicLevelEntities,
                difficultyEntities,
                clearTypeEntities,
                scoreGradeEntities);
    }

    /**
     * 画面生成時の処理
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The code string in arg_sdvx_display_type is converted before any view exists,
            // because onCreateView and everything it calls branch on displayType.
            displayType = RecordKind.fromCode(getArguments().getString("arg_sdvx_display_type"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching to container; the fragment returns the root, and the caller
        // attaches it.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_sdvx_score_filter_select, container, false);

        setupToolbar();

        // リストを初期化
        musicLevelRows = new ArrayList<>();
        // The section row lists must exist before loadFilterState, which adds rows to them;
        // otherRows is created separately in addOtherOptions.
        difficultyRows = new ArrayList<>();
        clearTypeRows = new ArrayList<>();
        scoreGradeRows = new ArrayList<>();

        // 選択肢をロード
        loadEntities();

        // 表示タイプに応じて表示項目を切り替え
        loadFilterState();

        return binding.getRoot();
    }
}
