/*
 * Lets the user edit the filter settings for one share type, read from the fragment arguments in
 * onCreate, and saves them when the toolbar's decide action fires. onCreateView inflates the
 * layout, sets up the toolbar and pulls the level and difficulty lists cached by
 * getJubeatScreen(). bindViews then shows the views for that type and seeds the fields from the
 * saved settings. Level and difficulty each use a minimum/maximum spinner pair: each pick refills
 * the opposite list, so the maximum list holds only values from the chosen minimum up and the
 * minimum list only values up to the chosen maximum. A left/right panel pair sets
 * selectedFilterMode, and check-icon buttons flip boolean options; applyFilter copies the fields
 * for the current type back and clears the back stack.
 */
package jp.obririx.eam.link.fragment.aggregate;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.binding.FilterPanelBinding;
import jp.obririx.eam.link.entities.JubeatIndexEntity;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.util.ListFilter;
import jp.obririx.eam.link.views.actionbar.CustomToolbar;
import jp.obririx.eam.link.views.actionbar.ToolbarConfig;

public class JubeatProfileShareFilterFragment extends NavigationFragment {

    /**
     * Set only from the arguments in onCreate; every switch below branches on it, choosing which
     * views bindViews shows and which fields applyFilter saves.
     */
    private ListFilter shareType;
    private FilterPanelBinding binding;

    /**
     * Level and difficulty rows cached by the screen and read in loadEntities; the adapter
     * builders iterate them, so loadEntities must run before bindViews.
     */
    private List<JubeatIndexEntity.JubeatRefineMusicLevelEntity> musicLevels = null;
    private List<JubeatIndexEntity.JubeatRefineDifficultyEntity> difficulties = null;

    /**
     * False when the left panel is chosen and true for the right one; seeded from saved state in
     * bindViews and changed afterwards by updateToggle.
     */
    private boolean selectedFilterMode = false;

    /**
     * Toggled by the three check buttons of the PROFILE layout; these defaults hold only until
     * bindViews reads the saved values.
     */
    private boolean optionOne = true;
    private boolean optionTwo = true;
    private boolean optionThree = true;

    /**
     * Toggled by applyButton in the DIFFICULTY layout and saved by applyFilter.
     */
    private boolean allDifficulties = true;

    /**
     * Map spinner text to the value stored as a bound. Insertion order matches the spinner rows,
     * and the select handlers rely on it when they refill the opposite list.
     */
    private LinkedHashMap<String, Integer> levelValuesByText = null;
    private LinkedHashMap<String, Integer> difficultyValuesByText = null;

    /**
     * -1 means no bound, which is what picking the placeholder row sets. For LEVEL these hold the
     * 1-based row of an integer label rather than a music level (see buildLevelAdapters).
     */
    private int levelMin = -1;
    private int levelMax = -1;
    /**
     * Rows to preselect; 0 is the placeholder, and the builders assign these only on a match, so
     * with no match they keep their earlier value.
     */
    private int levelMinIndex = 0;
    private int levelMaxIndex = 0;

    private ArrayAdapter<String> levelMinAdapter = null;
    private ArrayAdapter<String> levelMaxAdapter = null;

    /**
     * -1 means no bound, set when the placeholder row is picked.
     */
    private int difficultyMin = -1;
    private int difficultyMax = -1;
    private int difficultyMinIndex = 0;
    private int difficultyMaxIndex = 0;

    private ArrayAdapter<String> difficultyMinAdapter = null;
    private ArrayAdapter<String> difficultyMaxAdapter = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Bundle args = getArguments();
            // The code string becomes the ListFilter constant that steers the rest of this
            // fragment.
            shareType = ListFilter.fromCode(args.getString("arg_jubeat_profile_share_type"));
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_jubeat_profile_share_filter, container, false);

        setupToolbar();

        // Must come before bindViews, whose adapter builders iterate the two cached lists.
        loadEntities();

        bindViews();

        return binding.getRoot();
    }

    /**
     * Builds the two difficulty adapters with identical rows: row 0 is the placeholder, and each
     * cached difficulty follows in list order. Also fills difficultyValuesByText and points
     * difficultyMinIndex/difficultyMaxIndex at the rows whose value equals min or max. Example:
     * values 1, 2, 3 with min 2 and max -1 give four rows, set the minimum index to 2 and leave
     * the maximum index unchanged.
     */
    private void buildDifficultyAdapters(int min, int max) {

        // Without a context nothing is rebuilt, and the map and adapters keep whatever they held
        // before.
        Context context = getContext();
        if (context == null) {
            return;
        }

        difficultyValuesByText = new LinkedHashMap<>();

        List<String> difficultyOnes = new ArrayList<>();
        List<String> difficultyTwos = new ArrayList<>();
        difficultyOnes.add(0, getString(R.string.jubeat_profile_share_filter_unselected));
        difficultyTwos.add(0, getString(R.string.jubeat_profile_share_filter_unselected));

        int count = 1;
        for (JubeatIndexEntity.JubeatRefineDifficultyEntity level : difficulties) {
            if (min == level.difficulty) {
                difficultyMinIndex = count;
            }
            if (max == level.difficulty) {
                difficultyMaxIndex = count;
            }
            // A repeated text keeps one map key holding the last value but appears twice in both
            // lists; the handlers refill from the map, so after the first pick the repeat is gone
            // from the refilled list.
            difficultyValuesByText.put(level.difficulty_text, level.difficulty);
            difficultyOnes.add(count, level.difficulty_text);
            difficultyTwos.add(count, level.difficulty_text);
            ++count;
        }

        // Separate lists let the handlers clear and refill one adapter without changing the other.
        difficultyMinAdapter = new ArrayAdapter<>(getContext(), R.layout.org_spinner_item, difficultyOnes);
        difficultyMaxAdapter = new ArrayAdapter<>(getContext(), R.layout.org_spinner_item, difficultyTwos);

        difficultyMinAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        difficultyMaxAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
    }

    /**
     * Builds the level adapters. With onlyInteger false it works like buildDifficultyAdapters,
     * mapping each text to music_level and matching min and max against music_level. With
     * onlyInteger true each text is cut at its decimal point and each integer label is listed
     * once. The map then stores the label's row position instead of a level, so min and max are
     * compared with that position. Example: texts 9, 9.5, 10 give rows [placeholder, 9, 10] and
     * map {9→1, 10→2}; a saved max of 2 preselects row 2.
     */
    private void buildLevelAdapters(int min, int max, boolean onlyInteger) {

        Context context = getContext();
        if (context == null) {
            return;
        }

        levelValuesByText = new LinkedHashMap<>();

        List<String> levelOnes = new ArrayList<>();
        List<String> levelTwos = new ArrayList<>();
        levelOnes.add(0, getString(R.string.jubeat_profile_share_filter_unselected));
        levelTwos.add(0, getString(R.string.jubeat_profile_share_filter_unselected));

        int count = 1;
        for (JubeatIndexEntity.JubeatRefineMusicLevelEntity level : musicLevels) {
            // In integer mode the saved bounds are row positions, so matching against music_level
            // is skipped here and done inside the branch below.
            if (!onlyInteger && min == level.music_level) {
                levelMinIndex = count;
            }
            if (!onlyInteger && max == level.music_level) {
                levelMaxIndex = count;
            }
            String value = level.music_level_text;
            if (onlyInteger) {
                // collapse decimal levels to their integer part, listing each once
                if (!TextUtils.isEmpty(value)) {
                    // Only a text with exactly one dot is cut; a text with no dot or with several
                    // dots is kept whole.
                    String[] values = value.split("\\.");
                    if (values.length == 2) {
                        value = values[0];
                    }
                }
                // A label already listed is skipped without advancing count, so count always
                // equals the next free row.
                if (!levelValuesByText.containsKey(value)) {
                    if (min == count) {
                        levelMinIndex = count;
                    }
                    if (max == count) {
                        levelMaxIndex = count;
                    }
                    levelValuesByText.put(value, count);
                    levelOnes.add(count, value);
                    levelTwos.add(count, value);
                    ++count;
                }
            } else {
                // A repeated text overwrites its map value but is still listed again.
                levelValuesByText.put(value, level.music_level);
                levelOnes.add(count, value);
                levelTwos.add(count, value);
                ++count;
            }
        }

        levelMinAdapter = new ArrayAdapter<>(getContext(), R.layout.org_spinner_item, levelOnes);
        levelMaxAdapter = new ArrayAdapter<>(getContext(), R.layout.org_spinner_item, levelTwos);

        levelMinAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        levelMaxAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
    }

    /**
     * Copies the edited fields for the current type to the screen object, then clears the back
     * stack to leave the filter. Spinner and toggle changes live only in this fragment's fields
     * until this runs. RANKING has no case, so for that type nothing is written before leaving.
     */
    private void applyFilter() {

        switch (shareType) {

            case PROFILE:
                getJubeatScreen().setProfileShareOptionOne(optionOne);
                getJubeatScreen().setProfileShareOptionTwo(optionTwo);
                getJubeatScreen().setProfileShareOptionThree(optionThree);
                break;

            case DIFFICULTY:
                getJubeatScreen().setDifficultyFilterMode(selectedFilterMode);
                getJubeatScreen().setDifficultyShareMin(difficultyMin);
                getJubeatScreen().setDifficultyShareMax(difficultyMax);
                getJubeatScreen().setDifficultyShareAll(allDifficulties);
                break;

            case LEVEL:
                getJubeatScreen().setLevelFilterMode(selectedFilterMode);
                getJubeatScreen().setLevelShareMin(levelMin);
                getJubeatScreen().setLevelShareMax(levelMax);
                break;

            // RATING and CLEAR_MARK build their level adapters without integer collapsing, so
            // levelMin/levelMax here are music_level values, not row positions.
            case RATING:
                getJubeatScreen().setRatingFilterMode(selectedFilterMode);
                getJubeatScreen().setRatingLevelMin(levelMin);
                getJubeatScreen().setRatingLevelMax(levelMax);
                getJubeatScreen().setRatingDifficultyMin(difficultyMin);
                getJubeatScreen().setRatingDifficultyMax(difficultyMax);
                break;

            case CLEAR_MARK:
                getJubeatScreen().setClearMarkFilterMode(selectedFilterMode);
                getJubeatScreen().setClearMarkLevelMin(levelMin);
                getJubeatScreen().setClearMarkLevelMax(levelMax);
                getJubeatScreen().setClearMarkDifficultyMin(difficultyMin);
                getJubeatScreen().setClearMarkDifficultyMax(difficultyMax);
                break;
        }

        clearBackStack();
    }

    /**
     * Puts the minimum difficulty list on sortSpinner and the maximum list on levelSpinner,
     * preselecting the rows found by buildDifficultyAdapters. It must follow that builder, because
     * it reads the adapters and indices the builder sets.
     */
    private void bindDifficultySpinners() {

        binding.sortSpinner.setAdapter(difficultyMinAdapter);
        binding.sortSpinner.setSelection(difficultyMinIndex);
        binding.sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The handler works from the row text, which it maps back to a value; the
                // placeholder text is not in the map, so choosing it clears the bound.
                String selectedItem = (String) ((Spinner) parent).getSelectedItem();
                onDifficultyMinSelected(selectedItem);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        binding.levelSpinner.setAdapter(difficultyMaxAdapter);
        binding.levelSpinner.setSelection(difficultyMaxIndex);
        binding.levelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedItem = (String) ((Spinner) parent).getSelectedItem();
                onDifficultyMaxSelected(selectedItem);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void loadEntities() {
        musicLevels = getJubeatScreen().getMusicLevelCache();
        difficulties = getJubeatScreen().getDifficultyCache();
    }

    /**
     * Puts the minimum level list on genreSpinner and the maximum list on difficultySpinner; like
     * the difficulty version, it must follow its builder.
     */
    private void bindLevelSpinners() {

        binding.genreSpinner.setAdapter(levelMinAdapter);
        binding.genreSpinner.setSelection(levelMinIndex);
        binding.genreSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedItem = (String) ((Spinner) parent).getSelectedItem();
                onLevelMinSelected(selectedItem);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        binding.difficultySpinner.setAdapter(levelMaxAdapter);
        binding.difficultySpinner.setSelection(levelMaxIndex);
        binding.difficultySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedItem = (String) ((Spinner) parent).getSelectedItem();
                onLevelMaxSelected(selectedItem);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void setupToolbar() {
        // A close icon on the left and a decide action that saves through applyFilter.
        ToolbarConfig.ToolbarIcon left = new ToolbarConfig.ToolbarIcon(CustomToolbar.IconType.CLOSE);
        ToolbarConfig.ActionButton decide = new ToolbarConfig.ActionButton(getString(R.string.common_words_decide), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyFilter();
            }
        });
        setActionBarWithTitleConfig(CustomToolbar.BarColor.WHITE, getString(R.string.jubeat_profile_share_filter_title), left, decide);
        setActionBarStarred(true);
    }

    /**
     * Sets the lower difficulty bound from the picked text and refills the maximum list with the
     * placeholder plus only the values at or above it. It then reselects the current maximum in
     * the refilled list. Example: with map {A→1, B→2, C→3}, picking B while the maximum is 3 gives
     * [placeholder, B, C] and selects position 2. The placeholder, or any text not in the map,
     * resets the bound to -1 and lists every value.
     */
    private void onDifficultyMinSelected(String difficultyText) {

        if (difficultyValuesByText.containsKey(difficultyText)) {
            difficultyMin = difficultyValuesByText.get(difficultyText);
            difficultyMaxAdapter.clear();
            difficultyMaxAdapter.add(getString(R.string.jubeat_profile_share_filter_unselected));
            int count = 0;
            int selectedPosition = 0;
            for (String key : difficultyValuesByText.keySet()) {
                int value = difficultyValuesByText.get(key);
                if (difficultyMin <= value) {
                    difficultyMaxAdapter.add(key);
                    ++count;
                }
                if (difficultyMax == value) {
                    selectedPosition = count;
                }
            }
            // Position stays 0, the placeholder, when difficultyMax matches no value in the map.
            binding.levelSpinner.setSelection(selectedPosition);
        } else {
            difficultyMin = -1;
            difficultyMaxAdapter.clear();
            difficultyMaxAdapter.add(getString(R.string.jubeat_profile_share_filter_unselected));
            int count = 0;
            int selectedPosition = 0;
            for (String key : difficultyValuesByText.keySet()) {
                int value = difficultyValuesByText.get(key);
                difficultyMaxAdapter.add(key);
                ++count;
                if (difficultyMax == value) {
                    selectedPosition = count;
                }
            }
            binding.levelSpinner.setSelection(selectedPosition);
        }
    }

    /**
     * Mirror of onDifficultyMinSelected for the upper bound: the minimum list keeps only values at
     * or below the picked maximum, or every value when the placeholder is picked. Unlike the
     * minimum handler, it sets no selection on sortSpinner after the refill.
     */
    private void onDifficultyMaxSelected(String difficultyText) {

        if (difficultyValuesByText.containsKey(difficultyText)) {
            difficultyMax = difficultyValuesByText.get(difficultyText);
            difficultyMinAdapter.clear();
            difficultyMinAdapter.add(getString(R.string.jubeat_profile_share_filter_unselected));
            for (String key : difficultyValuesByText.keySet()) {
                int value = difficultyValuesByText.get(key);
                if (difficultyMax >= value) {
                    difficultyMinAdapter.add(key);
                }
            }
        } else {
            difficultyMax = -1;
            difficultyMinAdapter.clear();
            difficultyMinAdapter.add(getString(R.string.jubeat_profile_share_filter_unselected));
            for (String key : difficultyValuesByText.keySet()) {
                difficultyMinAdapter.add(key);
            }
        }
    }

    /**
     * Same flow as onDifficultyMinSelected, using the level map and spinners. For LEVEL the map
     * values are row positions, so the comparison is between positions; with the texts 9 and 10
     * from buildLevelAdapters, picking 10 as the minimum leaves [placeholder, 10].
     */
    private void onLevelMinSelected(String musicLevelText) {

        if (levelValuesByText.containsKey(musicLevelText)) {
            levelMin = levelValuesByText.get(musicLevelText);
            levelMaxAdapter.clear();
            levelMaxAdapter.add(getString(R.string.jubeat_profile_share_filter_unselected));
            int count = 0;
            int selectedPosition = 0;
            for (String key : levelValuesByText.keySet()) {
                int value = levelValuesByText.get(key);
                if (levelMin <= value) {
                    levelMaxAdapter.add(key);
                    ++count;
                }
                if (levelMax == value) {
                    selectedPosition = count;
                }
            }
            binding.difficultySpinner.setSelection(selectedPosition);
        } else {
            levelMin = -1;
            levelMaxAdapter.clear();
            levelMaxAdapter.add(getString(R.string.jubeat_profile_share_filter_unselected));
            int count = 0;
            int selectedPosition = 0;
            for (String key : levelValuesByText.keySet()) {
                int value = levelValuesByText.get(key);
                levelMaxAdapter.add(key);
                ++count;
                if (levelMax == value) {
                    selectedPosition = count;
                }
            }
            binding.difficultySpinner.setSelection(selectedPosition);
        }
    }
    /**
     * Level counterpart of onDifficultyMaxSelected; it also sets no selection on genreSpinner
     * after the refill.
     */
    private void onLevelMaxSelected(String musicLevelText) {

        if (levelValuesByText.containsKey(musicLevelText)) {
            levelMax = levelValuesByText.get(musicLevelText);
            levelMinAdapter.clear();
            levelMinAdapter.add(getString(R.string.jubeat_profile_share_filter_unselected));
            for (String key : levelValuesByText.keySet()) {
                int value = levelValuesByText.get(key);
                if (levelMax >= value) {
                    levelMinAdapter.add(key);
                }
            }
        } else {
            levelMax = -1;
            levelMinAdapter.clear();
            levelMinAdapter.add(getString(R.string.jubeat_profile_share_filter_unselected));
            for (String key : levelValuesByText.keySet()) {
                levelMinAdapter.add(key);
            }
        }
    }

    /**
     * Shows which panel is active and stores the mode: true paints the right panel's stroke and
     * headerText pink, false does the same for the left panel and footerText. With no context it
     * returns before storing, so selectedFilterMode keeps its old value.
     */
    private void updateToggle(boolean flag) {

        Context context = getContext();
        if (context == null) {
            return;
        }

        binding.footerText.setTextColor(flag ? ContextCompat.getColor(context, R.color.white) : ContextCompat.getColor(context, R.color.pink));
        binding.leftPanel.setBackgroundResource(flag ? R.drawable.shape_5dp_gray_026p_stroke_gray_047p : R.drawable.shape_5dp_gray_026p_stroke_pink);

        binding.headerText.setTextColor(flag ? ContextCompat.getColor(context, R.color.pink) : ContextCompat.getColor(context, R.color.white));
        binding.rightPanel.setBackgroundResource(flag ? R.drawable.shape_5dp_gray_026p_stroke_pink : R.drawable.shape_5dp_gray_026p_stroke_gray_047p);

        selectedFilterMode = flag;
    }

    /**
     * Swaps the button's right-hand check drawable between its on and off images while keeping the
     * drawable padding it had.
     */
    private void updateCheckIcon(Button button, boolean flag) {

        if (button == null) {
            return;
        }

        // keep padding and  place  icon at 'right'
        int drawablePadding = button.getCompoundDrawablePadding();
        button.setCompoundDrawablePadding(0);
        button.setCompoundDrawables(null, null, null, null);
        button.setCompoundDrawablesWithIntrinsicBounds(0, 0, flag ? R.drawable.common_check_icon_on : R.drawable.common_check_icon_off, 0);
        button.setCompoundDrawablePadding(drawablePadding);
    }

    /**
     * Shows the views the current type uses, loads its saved settings from getJubeatScreen() into
     * the fields, and wires up the controls. For each type that uses spinners, the adapters are
     * built before the spinners are bound, since binding reads the adapters and the rows to
     * preselect. The panel listeners and the final updateToggle run after the switch, whatever the
     * type.
     */
    private void bindViews() {

        switch (shareType) {

            case LEVEL:
                binding.emptyText.setVisibility(View.VISIBLE);
                binding.optionsLayout.setVisibility(View.VISIBLE);
                binding.summaryText.setVisibility(View.VISIBLE);
                binding.detailLayout.setVisibility(View.VISIBLE);

                selectedFilterMode = getJubeatScreen().isLevelFilterMode();
                levelMin = getJubeatScreen().getLevelShareMin();
                levelMax = getJubeatScreen().getLevelShareMax();

                // Integer collapsing makes levelMin/levelMax row positions here, so the bounds
                // saved for LEVEL are row positions.
                buildLevelAdapters(levelMin, levelMax, true);
                bindLevelSpinners();
                break;

            case DIFFICULTY:
                binding.emptyText.setVisibility(View.VISIBLE);
                binding.optionsLayout.setVisibility(View.VISIBLE);
                binding.titleText.setVisibility(View.VISIBLE);
                binding.filterLayout.setVisibility(View.VISIBLE);

                // The label comes from a format string with the "all" word inserted into it.
                binding.applyButton.setText(getString(R.string.jubeat_profile_share_filter_all, getString(R.string.jubeat_aggregate_average_item_all)));
                binding.applyButton.setVisibility(View.VISIBLE);

                selectedFilterMode = getJubeatScreen().isDifficultyFilterMode();
                difficultyMin = getJubeatScreen().getDifficultyShareMin();
                difficultyMax = getJubeatScreen().getDifficultyShareMax();

                buildDifficultyAdapters(difficultyMin, difficultyMax);
                bindDifficultySpinners();

                // The button below flips this value, and applyFilter saves it.
                allDifficulties = getJubeatScreen().isDifficultyShareAll();
                updateCheckIcon(binding.applyButton, allDifficulties);

                binding.applyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The icon is drawn from the new value before the value is stored, so the
                        // icon and the field change together.
                        final boolean flag = !allDifficulties;
                        updateCheckIcon(binding.applyButton, flag);
                        allDifficulties = flag;
                    }
                });
                break;

            case RATING:
                binding.emptyText.setVisibility(View.VISIBLE);
                binding.optionsLayout.setVisibility(View.VISIBLE);
                binding.summaryText.setVisibility(View.VISIBLE);
                binding.detailLayout.setVisibility(View.VISIBLE);
                binding.titleText.setVisibility(View.VISIBLE);
                binding.filterLayout.setVisibility(View.VISIBLE);

                selectedFilterMode = getJubeatScreen().isRatingFilterMode();

                levelMin = getJubeatScreen().getRatingLevelMin();
                levelMax = getJubeatScreen().getRatingLevelMax();

                difficultyMin = getJubeatScreen().getRatingDifficultyMin();
                difficultyMax = getJubeatScreen().getRatingDifficultyMax();

                // Whole level texts are kept here, so the bounds are music_level values.
                buildLevelAdapters(levelMin, levelMax, false);
                bindLevelSpinners();

                buildDifficultyAdapters(difficultyMin, difficultyMax);
                bindDifficultySpinners();
                break;

            case CLEAR_MARK:
                binding.emptyText.setVisibility(View.VISIBLE);
                binding.optionsLayout.setVisibility(View.VISIBLE);
                binding.summaryText.setVisibility(View.VISIBLE);
                binding.detailLayout.setVisibility(View.VISIBLE);
                binding.titleText.setVisibility(View.VISIBLE);
                binding.filterLayout.setVisibility(View.VISIBLE);

                selectedFilterMode = getJubeatScreen().isClearMarkFilterMode();
                levelMin = getJubeatScreen().getClearMarkLevelMin();
                levelMax = getJubeatScreen().getClearMarkLevelMax();

                difficultyMin = getJubeatScreen().getClearMarkDifficultyMin();
                difficultyMax = getJubeatScreen().getClearMarkDifficultyMax();

                buildLevelAdapters(levelMin, levelMax, false);
                bindLevelSpinners();

                buildDifficultyAdapters(difficultyMin, difficultyMax);
                bindDifficultySpinners();
                break;

            case PROFILE:
                binding.countText.setVisibility(View.VISIBLE);
                binding.cancelButton.setVisibility(View.VISIBLE);
                binding.searchButton.setVisibility(View.VISIBLE);
                binding.resetButton.setVisibility(View.VISIBLE);

                // Each of the three buttons independently toggles one option and its check icon.
                optionOne = getJubeatScreen().isProfileShareOptionOne();
                optionTwo = getJubeatScreen().isProfileShareOptionTwo();
                optionThree = getJubeatScreen().isProfileShareOptionThree();

                updateCheckIcon(binding.cancelButton, optionOne);
                updateCheckIcon(binding.searchButton, optionTwo);
                updateCheckIcon(binding.resetButton, optionThree);

                binding.cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        final boolean flag = !optionOne;
                        updateCheckIcon(binding.cancelButton, flag);
                        optionOne = flag;
                    }
                });

                binding.searchButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        final boolean flag = !optionTwo;
                        updateCheckIcon(binding.searchButton, flag);
                        optionTwo = flag;
                    }
                });
                binding.resetButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        final boolean flag = !optionThree;
                        updateCheckIcon(binding.resetButton, flag);
                        optionThree = flag;
                    }
                });

                break;

            // Only two views are shown for this type; no spinners or toggles are loaded, and
            // applyFilter saves nothing for it.
            case RANKING:
                binding.emptyText.setVisibility(View.VISIBLE);
                binding.optionsLayout.setVisibility(View.VISIBLE);
                break;
        }

        // The left panel selects mode false and the right panel mode true.
        binding.leftPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateToggle(false);
            }
        });

        binding.rightPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateToggle(true);
            }
        });

        // Paints the panels for the mode loaded above; PROFILE and RANKING load no mode, so the
        // field's current value is used for them.
        updateToggle(selectedFilterMode);
    }
}
