/*
 * Builds the filter screen for one ranking category and saves the chosen filter back to the shared
 * screen state. onCreate reads the category from the arguments, and onCreateView hides every
 * widget and then shows only the ones that category uses, seeding them from getSdvxScreen(). Music
 * level and difficulty each use a min/max spinner pair: the list of each spinner is rebuilt from
 * the other's choice so min never exceeds max, and labels become numbers through DefaultValueMap,
 * with -100 meaning "not selected". A spinner's focusable flag works as a one-shot "ignore the
 * next selection event" marker. Nothing is saved until the toolbar's decide button calls
 * applyFilter, which writes the values, sets the filter type and clears the back stack.
 */
package jp.obririx.eam.link.profileshare;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import androidx.databinding.DataBindingUtil;
import jp.obririx.eam.link.R;
import jp.obririx.eam.link.binding.SpinnerFormBinding;
import jp.obririx.eam.link.entities.SdvxIndexEntity;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.util.RankingCategory;
import jp.obririx.eam.link.views.actionbar.CustomToolbar;
import jp.obririx.eam.link.views.actionbar.ToolbarConfig;

public class SdvxProfileShareFilterFragment extends NavigationFragment {

    // arguments
    private RankingCategory filterType;

    // views
    SpinnerFormBinding binding;

    // data
    private boolean profileEnabled;
    /**
     * Working copies of the two display-group toggles used by DIFFICULTY; they are only saved in
     * applyFilter, so leaving without deciding discards changes.
     */
    private boolean displayGroupOverEnabled;
    private boolean displayGroupUnderEnabled;

    // spinner data
    private String unselectedText;
    /**
     * Entries offered by the screen; they must be loaded before the value maps and spinner lists
     * are built from them.
     */
    private List<SdvxIndexEntity.SdvxRefineMusicLevelEntity> musicLevelEntities = null;
    private List<SdvxIndexEntity.SdvxRefineDifficultyEntity> difficultyEntities = null;
    /**
     * Maps each shown label to its numeric value, so a label read back from a spinner can be
     * turned into a number; unknown labels give -100.
     */
    private DefaultValueMap<String, Integer> musicLevelValues;
    private DefaultValueMap<String, Integer> difficultyValues;
    /**
     * The four spinner adapters are created on the first populate call and then reused, being
     * cleared and refilled on each later call.
     */
    private ArrayAdapter<String> levelMinAdapter;
    private ArrayAdapter<String> levelMaxAdapter;
    private ArrayAdapter<String> difficultyMinAdapter;
    private ArrayAdapter<String> difficultyMaxAdapter;
    /**
     * Label of the difficulty entity whose value is 2, taken while difficulty spinners are set up;
     * it stays null if no entity has that value.
     */
    private String displayGroupOverText;

    public SdvxProfileShareFilterFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments filterType stays null, and switching on a null enum in onCreateView
        // throws, so callers must pass the category key.
        if (getArguments() != null) {
            String filterTypeCode = getArguments().getString("arg_sdvx_profile_share_filter_key");
            filterType = RankingCategory.fromCode(filterTypeCode);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_sdvx_profile_share_filter, container, false);

        // Read before any spinner setup, because this text is the first entry of every list and
        // also a key in both value maps.
        unselectedText = getString(R.string.sdvx_profile_share_filter_spinner_unselected_text);

        setupToolbar();
        // These lists are iterated by the spinner setup methods called from the switch below, so
        // they are fetched first.
        musicLevelEntities = getSdvxScreen().getLevelSelection();
        difficultyEntities = getSdvxScreen().getDifficultySelection();

        // All four spinners start unfocusable so that the first selection event each one fires
        // after its adapter is set is swallowed by its listener, which then makes it focusable.
        binding.thirdSpinner.setFocusable(false);
        binding.fourthSpinner.setFocusable(false);
        binding.firstSpinner.setFocusable(false);
        binding.secondSpinner.setFocusable(false);

        // hide all components first
        binding.thirdLabel.setVisibility(View.GONE);
        binding.thirdButton.setVisibility(View.GONE);
        binding.secondLabel.setVisibility(View.GONE);
        binding.innerLayout.setVisibility(View.GONE);
        binding.firstLabel.setVisibility(View.GONE);
        binding.formLayout.setVisibility(View.GONE);
        binding.secondButton.setVisibility(View.GONE);
        binding.firstButton.setVisibility(View.GONE);

        // Each category reveals only its own widgets; CLEAR_TYPE and SCORE_GRADE show the same
        // form and differ only in which stored range is read and written.
        switch(filterType) {
            case PROFILE:
                binding.thirdLabel.setVisibility(View.VISIBLE);
                binding.thirdButton.setVisibility(View.VISIBLE);
                // Toggled locally by the button below and written back only in applyFilter.
                profileEnabled = getSdvxScreen().isProfileEnabled();
                updateCheckButton(binding.thirdButton, profileEnabled);
                binding.thirdButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        profileEnabled = !profileEnabled;
                        updateCheckButton(binding.thirdButton, profileEnabled);
                    }
                });
                break;
            case CLEAR_TYPE:
                binding.secondLabel.setVisibility(View.VISIBLE);
                binding.innerLayout.setVisibility(View.VISIBLE);
                binding.firstLabel.setVisibility(View.VISIBLE);
                binding.formLayout.setVisibility(View.VISIBLE);
                setupMusicLevelSpinners();
                setupDifficultySpinners();
                break;
            case SCORE_GRADE:
                binding.secondLabel.setVisibility(View.VISIBLE);
                binding.innerLayout.setVisibility(View.VISIBLE);
                binding.firstLabel.setVisibility(View.VISIBLE);
                binding.formLayout.setVisibility(View.VISIBLE);
                setupMusicLevelSpinners();
                setupDifficultySpinners();
                break;
            case DIFFICULTY:
                binding.firstLabel.setVisibility(View.VISIBLE);
                binding.formLayout.setVisibility(View.VISIBLE);

                binding.secondButton.setVisibility(View.VISIBLE);
                binding.firstButton.setVisibility(View.VISIBLE);

                // Both toggles start from the stored state and, like profileEnabled, are committed
                // only on decide.
                displayGroupOverEnabled = getSdvxScreen().isDisplayGroupOverEnabled();
                displayGroupUnderEnabled = getSdvxScreen().isDisplayGroupUnderEnabled();
                updateCheckButton(binding.secondButton, displayGroupOverEnabled);
                updateCheckButton(binding.firstButton, displayGroupUnderEnabled);
                binding.secondButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        displayGroupOverEnabled = !displayGroupOverEnabled;
                        updateCheckButton(binding.secondButton, displayGroupOverEnabled);
                    }
                });
                binding.firstButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        displayGroupUnderEnabled = !displayGroupUnderEnabled;
                        updateCheckButton(binding.firstButton, displayGroupUnderEnabled);
                    }
                });
                // Must run before the next line, because it sets displayGroupOverText, which is
                // formatted into the button text.
                setupDifficultySpinners();
                binding.secondButton.setText(getString(R.string.sdvx_profile_share_filter_display_group_over, displayGroupOverText));
                break;
            // Level filtering shows only the music level section, so only those spinners get
            // listeners and lists.
            case LEVEL:
                binding.secondLabel.setVisibility(View.VISIBLE);
                binding.innerLayout.setVisibility(View.VISIBLE);
                setupMusicLevelSpinners();
                break;
            // Other categories keep every widget hidden.
            default:
                break;
        }

        return binding.getRoot();
    }

    /**
     * Called from the toolbar's decide button. For each category it reads the selected labels,
     * converts them through the value maps and stores them; a label of unselectedText or one
     * missing from the map is stored as -100. Example: with min "5" and max left unselected under
     * LEVEL, setMusicLevelMin gets 5 and setMusicLevelMax gets -100.
     */
    private void applyFilter() {
        switch(filterType) {
            case PROFILE:
                getSdvxScreen().setProfileEnabled(profileEnabled);
                break;
            case CLEAR_TYPE:
                String fromSpinnerMusicLevel = binding.thirdSpinner.getSelectedItem().toString();
                String toSpinnerMusicLevel = binding.fourthSpinner.getSelectedItem().toString();
                String fromSpinnerDifficulty = binding.firstSpinner.getSelectedItem().toString();
                String toSpinnerDifficulty = binding.secondSpinner.getSelectedItem().toString();

                getSdvxScreen().setClearTypeMusicLevelMin(musicLevelValues.get(fromSpinnerMusicLevel));
                getSdvxScreen().setClearTypeMusicLevelMax(musicLevelValues.get(toSpinnerMusicLevel));
                getSdvxScreen().setClearTypeDifficultyMin(difficultyValues.get(fromSpinnerDifficulty));
                getSdvxScreen().setClearTypeDifficultyMax(difficultyValues.get(toSpinnerDifficulty));
                break;
            case SCORE_GRADE:
                fromSpinnerMusicLevel = binding.thirdSpinner.getSelectedItem().toString();
                toSpinnerMusicLevel = binding.fourthSpinner.getSelectedItem().toString();
                fromSpinnerDifficulty = binding.firstSpinner.getSelectedItem().toString();
                toSpinnerDifficulty = binding.secondSpinner.getSelectedItem().toString();

                getSdvxScreen().setScoreGradeMusicLevelMin(musicLevelValues.get(fromSpinnerMusicLevel));
                getSdvxScreen().setScoreGradeMusicLevelMax(musicLevelValues.get(toSpinnerMusicLevel));
                getSdvxScreen().setScoreGradeDifficultyMin(difficultyValues.get(fromSpinnerDifficulty));
                getSdvxScreen().setScoreGradeDifficultyMax(difficultyValues.get(toSpinnerDifficulty));
                break;
            case DIFFICULTY:
                fromSpinnerDifficulty = binding.firstSpinner.getSelectedItem().toString();
                toSpinnerDifficulty = binding.secondSpinner.getSelectedItem().toString();

                getSdvxScreen().setDifficultyMin(difficultyValues.get(fromSpinnerDifficulty));
                getSdvxScreen().setDifficultyMax(difficultyValues.get(toSpinnerDifficulty));
                getSdvxScreen().setDisplayGroupOverEnabled(displayGroupOverEnabled);
                getSdvxScreen().setDisplayGroupUnderEnabled(displayGroupUnderEnabled);
                break;
            case LEVEL:
                fromSpinnerMusicLevel = binding.thirdSpinner.getSelectedItem().toString();
                toSpinnerMusicLevel = binding.fourthSpinner.getSelectedItem().toString();

                getSdvxScreen().setMusicLevelMin(musicLevelValues.get(fromSpinnerMusicLevel));
                getSdvxScreen().setMusicLevelMax(musicLevelValues.get(toSpinnerMusicLevel));
                break;
            default:
                break;
        }

        // The filter type is recorded for every category, including those with no widgets, before
        // the screen is popped.
        getSdvxScreen().setFilterType(filterType);
        clearBackStack();
    }

    // HashMap that returns a default value for missing keys or null values
    private class DefaultValueMap<K, V> extends HashMap<K, V> {
        /**
         * Returned by get for a null key, an absent key or a key mapped to null.
         */
        V defaultValue;

        DefaultValueMap(V defaultValue) {
            this.defaultValue = defaultValue;
        }

        @Override
        public V get(Object key) {
            // For example, get(null) or get of a label never put both return -100 in this file, so
            // the int unboxing done in the listeners never receives null.
            if (key == null || !super.containsKey(key)) {
                return defaultValue;
            }
            // A key present but mapped to null also yields the default rather than null.
            return super.get(key) != null ? super.get(key) : defaultValue;
        }
    }


    /**
     * Reuses the map when one already exists, so a second call only adds or overwrites entries.
     */
    private void setupMusicLevelValues() {
        // -100 stands for "not selected"
        if (musicLevelValues == null) {
            musicLevelValues = new DefaultValueMap<>(-100);
        }
        for (SdvxIndexEntity.SdvxRefineMusicLevelEntity musicLevelEntity : musicLevelEntities) {
            // When two entities share a label, the later one's level wins.
            musicLevelValues.put(musicLevelEntity.music_level_text, musicLevelEntity.music_level);
        }
        // Put last so that unselectedText maps to -100 even if an entity happened to use the same
        // label.
        musicLevelValues.put(unselectedText, -100);
    }

    /**
     * Same rules as setupMusicLevelValues, applied to the difficulty labels.
     */
    private void setupDifficultyValues() {
        // -100 stands for "not selected"
        if (difficultyValues == null) {
            difficultyValues = new DefaultValueMap<>(-100);
        }
        for (SdvxIndexEntity.SdvxRefineDifficultyEntity difficultyEntity : difficultyEntities) {
            difficultyValues.put(difficultyEntity.difficulty_text, difficultyEntity.difficulty);
        }
        difficultyValues.put(unselectedText, -100);
    }

    /**
     * Builds the value map, wires the min (third) and max (fourth) spinners to restrict each
     * other, then fills both from the stored range of the current category.
     */
    private void setupMusicLevelSpinners() {
        setupMusicLevelValues();
        // When min changes, rebuilds the max list as unselectedText plus every level at or above
        // the new min; choosing unselectedText restores all levels. Example: levels 1 to 20 with
        // min 15 gives a max list of unselectedText followed by 15 to 20.
        binding.thirdSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // prevent onItemSelected from firing on initialization
                if (!binding.thirdSpinner.isFocusable()) {
                    binding.thirdSpinner.setFocusable(true);
                    return;
                }
                String musicLevelSelection = adapterView.getSelectedItem().toString();

                ArrayList<String> musicLevelArray = new ArrayList<>();
                musicLevelArray.add(unselectedText);




                if (unselectedText.equals(musicLevelSelection)) {
                    for (SdvxIndexEntity.SdvxRefineMusicLevelEntity musicLevelEntity : musicLevelEntities) {
                        musicLevelArray.add(musicLevelEntity.music_level_text);
                    }
                } else {
                    // The selection is a label from this list, so it is found in the map; an
                    // unknown label would give -100 and let every level through.
                    int musicLevelInt = musicLevelValues.get(musicLevelSelection);
                    for (SdvxIndexEntity.SdvxRefineMusicLevelEntity musicLevelEntity : musicLevelEntities) {
                        if (musicLevelInt <= musicLevelEntity.music_level) {
                            musicLevelArray.add(musicLevelEntity.music_level_text);
                        }
                    }
                }



                // Finds where the current max label sits in the new list; indexOf returns -1 if it
                // is no longer present.
                int levelMaxSelection = musicLevelArray.indexOf(binding.fourthSpinner.getSelectedItem().toString());
                // When the max spinner's position changes, clearing its focusable flag makes its
                // listener swallow the selection event from this repopulation; without it the two
                // listeners would keep rebuilding each other's lists.
                if (levelMaxSelection != binding.fourthSpinner.getSelectedItemPosition()) {
                    binding.fourthSpinner.setFocusable(false);
                }
                // Keeps the max spinner on the same label when it survives the rebuild.
                populateLevelMax(musicLevelArray.toArray(new String[0]), levelMaxSelection);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Mirror of the min listener: when max changes, rebuilds the min list as unselectedText
        // plus every level at or below the new max.
        binding.fourthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // prevent onItemSelected from firing on initialization
                if (!binding.fourthSpinner.isFocusable()) {
                    binding.fourthSpinner.setFocusable(true);
                    return;
                }
                String musicLevelSelection = adapterView.getSelectedItem().toString();

                ArrayList<String> musicLevelArray = new ArrayList<>();
                musicLevelArray.add(unselectedText);

                if (unselectedText.equals(musicLevelSelection)) {
                    for (SdvxIndexEntity.SdvxRefineMusicLevelEntity musicLevelEntity : musicLevelEntities) {
                        musicLevelArray.add(musicLevelEntity.music_level_text);
                    }
                } else {
                    int musicLevelInt = musicLevelValues.get(adapterView.getSelectedItem().toString());
                    for (SdvxIndexEntity.SdvxRefineMusicLevelEntity musicLevelEntity : musicLevelEntities) {
                        if (musicLevelEntity.music_level <= musicLevelInt) {
                            musicLevelArray.add(musicLevelEntity.music_level_text);
                        }
                    }
                }


                // Same guard as in the min listener, with the roles swapped, so the min spinner
                // ignores the event caused by this repopulation.
                int levelMinSelection = musicLevelArray.indexOf(binding.thirdSpinner.getSelectedItem().toString());
                if (levelMinSelection != binding.thirdSpinner.getSelectedItemPosition()) {
                    binding.thirdSpinner.setFocusable(false);
                }
                populateLevelMin(musicLevelArray.toArray(new String[0]), levelMinSelection);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // -100 means no bound; it stays so for categories without a stored level range.
        int musicLevelFrom = -100;
        int musicLevelTo = -100;
        switch(filterType) {
            case CLEAR_TYPE:
                musicLevelFrom = getSdvxScreen().getClearTypeMusicLevelMin();
                musicLevelTo = getSdvxScreen().getClearTypeMusicLevelMax();
                break;
            case SCORE_GRADE:
                musicLevelFrom = getSdvxScreen().getScoreGradeMusicLevelMin();
                musicLevelTo = getSdvxScreen().getScoreGradeMusicLevelMax();
                break;
            case LEVEL:
                musicLevelFrom = getSdvxScreen().getMusicLevelMin();
                musicLevelTo = getSdvxScreen().getMusicLevelMax();
                break;

            default:
                break;
        }

        String fromSelection = unselectedText;
        String toSelection = unselectedText;
        ArrayList<String> musicLevelFromEntries = new ArrayList<>();
        ArrayList<String> musicLevelToEntries = new ArrayList<>();
        musicLevelFromEntries.add(unselectedText);
        musicLevelToEntries.add(unselectedText);
        // Example: stored from 5 and to 10 with levels 1 to 20 gives "to" entries 5 to 20 and
        // "from" entries 1 to 10, preselecting the labels of 5 and 10. A stored value matching no
        // entity leaves its selection on unselectedText at index 0.
        for(SdvxIndexEntity.SdvxRefineMusicLevelEntity musicLevelEntity : musicLevelEntities) {
            // "to" entries start at the current "from" value, "from" entries end at the current "to" value
            if ((musicLevelFrom <= musicLevelEntity.music_level || musicLevelFrom == -100)) {
                musicLevelToEntries.add(musicLevelEntity.music_level_text);
                if (musicLevelTo == musicLevelEntity.music_level) {
                    toSelection = musicLevelEntity.music_level_text;
                }
            }
            if ((musicLevelTo >= musicLevelEntity.music_level || musicLevelTo == -100)) {
                musicLevelFromEntries.add(musicLevelEntity.music_level_text);
                if (musicLevelFrom == musicLevelEntity.music_level) {
                    fromSelection = musicLevelEntity.music_level_text;
                }
            }
        }

        // Min is filled before max; since both spinners are still unfocusable, the first selection
        // events these calls cause are swallowed by the listeners.
        populateLevelMin(musicLevelFromEntries.toArray(new String[0]), musicLevelFromEntries.indexOf(fromSelection));
        populateLevelMax(musicLevelToEntries.toArray(new String[0]), musicLevelToEntries.indexOf(toSelection));
    }

    /**
     * Same structure as setupMusicLevelSpinners for the first (min) and second (max) spinners, and
     * it also records displayGroupOverText.
     */
    private void setupDifficultySpinners() {
        setupDifficultyValues();
        // When the min difficulty changes, the max list is narrowed to difficulties at or above
        // it, or reset to all of them when unselectedText is chosen.
        binding.firstSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // prevent onItemSelected from firing on initialization
                if (!binding.firstSpinner.isFocusable()) {
                    binding.firstSpinner.setFocusable(true);
                    return;
                }

                String difficultySelection = adapterView.getSelectedItem().toString();
                ArrayList<String> difficultyArray = new ArrayList<>();
                difficultyArray.add(unselectedText);
                if (unselectedText.equals(difficultySelection)) {
                    for (SdvxIndexEntity.SdvxRefineDifficultyEntity difficultyEntity : difficultyEntities) {
                        difficultyArray.add(difficultyEntity.difficulty_text);
                    }
                } else {
                    int difficultyInt = difficultyValues.get(adapterView.getSelectedItem().toString());
                    for (SdvxIndexEntity.SdvxRefineDifficultyEntity difficultyEntity : difficultyEntities) {
                        if (difficultyInt <= difficultyEntity.difficulty) {
                            difficultyArray.add(difficultyEntity.difficulty_text);
                        }
                    }
                }

                // indexOf gives -1 if the current max label was filtered out; a changed position
                // makes the max listener skip the event from this repopulation.
                int difficultyMaxSelection = difficultyArray.indexOf(binding.secondSpinner.getSelectedItem().toString());
                if (difficultyMaxSelection != binding.secondSpinner.getSelectedItemPosition()) {
                    binding.secondSpinner.setFocusable(false);
                }
                populateDifficultyMax(difficultyArray.toArray(new String[0]), difficultyMaxSelection);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // When the max difficulty changes, the min list is narrowed to difficulties at or below
        // it.
        binding.secondSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // prevent onItemSelected from firing on initialization
                if (!binding.secondSpinner.isFocusable()) {
                    binding.secondSpinner.setFocusable(true);
                    return;
                }

                String difficultySelection = adapterView.getSelectedItem().toString();
                ArrayList<String> difficultyArray = new ArrayList<>();
                difficultyArray.add(unselectedText);
                if (unselectedText.equals(difficultySelection)) {
                    for (SdvxIndexEntity.SdvxRefineDifficultyEntity difficultyEntity : difficultyEntities) {
                        difficultyArray.add(difficultyEntity.difficulty_text);
                    }
                } else {
                    int difficultyInt = difficultyValues.get(adapterView.getSelectedItem().toString());
                    for (SdvxIndexEntity.SdvxRefineDifficultyEntity difficultyEntity : difficultyEntities) {
                        if (difficultyEntity.difficulty <= difficultyInt) {
                            difficultyArray.add(difficultyEntity.difficulty_text);
                        }
                    }
                }

                // Mirrors the guard above so the min listener does not rebuild the max list in
                // response.
                int difficultyMinSelection = difficultyArray.indexOf(binding.firstSpinner.getSelectedItem().toString());
                if (difficultyMinSelection != binding.firstSpinner.getSelectedItemPosition()) {
                    binding.firstSpinner.setFocusable(false);
                }
                populateDifficultyMin(difficultyArray.toArray(new String[0]), difficultyMinSelection);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Categories without a stored difficulty range start with both bounds set to -100 (no
        // bound).
        int difficultyFrom = -100;
        int difficultyTo = -100;
        switch(filterType) {
            case CLEAR_TYPE:
                difficultyFrom = getSdvxScreen().getClearTypeDifficultyMin();
                difficultyTo = getSdvxScreen().getClearTypeDifficultyMax();
                break;
            case SCORE_GRADE:
                difficultyFrom = getSdvxScreen().getScoreGradeDifficultyMin();
                difficultyTo = getSdvxScreen().getScoreGradeDifficultyMax();
                break;
            case DIFFICULTY:
                difficultyFrom = getSdvxScreen().getDifficultyMin();
                difficultyTo = getSdvxScreen().getDifficultyMax();
                break;
            default:
                break;
        }

        String fromSelection = unselectedText;
        String toSelection = unselectedText;
        ArrayList<String> difficultyFromEntries = new ArrayList<>();
        difficultyFromEntries.add(unselectedText);
        ArrayList<String> difficultyToEntries = new ArrayList<>();
        difficultyToEntries.add(unselectedText);
        // Example: stored from 1 and to 3 with difficulties 0 to 4 gives "to" entries 1 to 4 and
        // "from" entries 0 to 3, with the labels of 1 and 3 preselected.
        for(SdvxIndexEntity.SdvxRefineDifficultyEntity difficultyEntity : difficultyEntities) {
            // "to" entries start at the current "from" value, "from" entries end at the current "to" value
            if ((difficultyFrom <= difficultyEntity.difficulty || difficultyFrom == -100)) {
                difficultyToEntries.add(difficultyEntity.difficulty_text);
                if (difficultyTo == difficultyEntity.difficulty) {
                    toSelection = difficultyEntity.difficulty_text;
                }
            }
            if ((difficultyEntity.difficulty <= difficultyTo || difficultyTo == -100)) {
                difficultyFromEntries.add(difficultyEntity.difficulty_text);
                if (difficultyFrom == difficultyEntity.difficulty) {
                    fromSelection = difficultyEntity.difficulty_text;
                }
            }
            // the text of difficulty 2 is shown on the display-group-over button
            if (2 == difficultyEntity.difficulty) {
                displayGroupOverText = difficultyEntity.difficulty_text;
            }
        }
        // Passes the index of the preselected label, which is 0 (unselectedText) when the stored
        // value matched no entity.
        populateDifficultyMin(difficultyFromEntries.toArray(new String[0]), difficultyFromEntries.indexOf(fromSelection));
        populateDifficultyMax(difficultyToEntries.toArray(new String[0]), difficultyToEntries.indexOf(toSelection));
    }

    /**
     * Sets up the toolbar with a close icon and a decide action; only the decide button commits
     * the filter, through applyFilter.
     */
    private void setupToolbar() {
        ToolbarConfig.ToolbarIcon leftIcon = new ToolbarConfig.ToolbarIcon( CustomToolbar.IconType.CLOSE );
        ToolbarConfig.ActionButton actionButton = new ToolbarConfig.ActionButton(getString(R.string.common_words_decide),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        applyFilter();
                    }
                });
        setActionBarWithTitleConfig(CustomToolbar.BarColor.WHITE, getString(R.string.sdvx_profile_share_filter_title), leftIcon, actionButton);
        setActionBarStarred(true);
    }

    /**
     * On the first call it creates the adapter from a fresh ArrayList copy, because
     * ArrayAdapter.clear and addAll throw UnsupportedOperationException on the fixed-size list
     * from Arrays.asList. If there is no context it returns without creating anything, so a later
     * call tries again. Later calls refill the existing adapter and reapply the selection.
     */
    private void populateDifficultyMin(String[] difficulties, int selection) {
        if (difficultyMinAdapter == null) {
            Context context = getContext();
            if (context == null) {
                return;
            }
            List<String> strings = new ArrayList<>(Arrays.asList(difficulties));
            difficultyMinAdapter = new ArrayAdapter<>(getContext(), R.layout.org_spinner_item, strings);
            difficultyMinAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            binding.firstSpinner.setAdapter(difficultyMinAdapter);
            binding.firstSpinner.setSelection(selection);
        } else {
            difficultyMinAdapter.clear();
            difficultyMinAdapter.addAll(difficulties);
            binding.firstSpinner.setSelection(selection);
        }
    }

    /**
     * Same lazy-create-then-refill pattern for the minimum level spinner.
     */
    private void populateLevelMin(String[] difficulties, int selection) {
        if (levelMinAdapter == null) {
            Context context = getContext();
            if (context == null) {
                return;
            }
            List<String> strings = new ArrayList<>(Arrays.asList(difficulties));
            levelMinAdapter = new ArrayAdapter<>(getContext(), R.layout.org_spinner_item, strings);
            levelMinAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            binding.thirdSpinner.setAdapter(levelMinAdapter);
            binding.thirdSpinner.setSelection(selection);
        } else {
            levelMinAdapter.clear();
            levelMinAdapter.addAll(difficulties);
            binding.thirdSpinner.setSelection(selection);
        }
    }

    /**
     * Same lazy-create-then-refill pattern for the maximum difficulty spinner.
     */
    private void populateDifficultyMax(String[] difficulties, int selection) {
        if (difficultyMaxAdapter == null) {
            Context context = getContext();
            if (context == null) {
                return;
            }
            List<String> strings = new ArrayList<>(Arrays.asList(difficulties));
            difficultyMaxAdapter = new ArrayAdapter<>(getContext(), R.layout.org_spinner_item, strings);
            difficultyMaxAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            binding.secondSpinner.setAdapter(difficultyMaxAdapter);
            binding.secondSpinner.setSelection(selection);
        } else {
            difficultyMaxAdapter.clear();
            difficultyMaxAdapter.addAll(difficulties);
            binding.secondSpinner.setSelection(selection);
        }
    }

    /**
     * Same lazy-create-then-refill pattern for the maximum level spinner.
     */
    private void populateLevelMax(String[] difficulties, int selection) {
        if (levelMaxAdapter == null) {
            Context context = getContext();
            if (context == null) {
                return;
            }
            List<String> strings = new ArrayList<>(Arrays.asList(difficulties));
            levelMaxAdapter = new ArrayAdapter<>(getContext(), R.layout.org_spinner_item, strings);
            levelMaxAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            binding.fourthSpinner.setAdapter(levelMaxAdapter);
            binding.fourthSpinner.setSelection(selection);
        } else {
            levelMaxAdapter.clear();
            levelMaxAdapter.addAll(difficulties);
            binding.fourthSpinner.setSelection(selection);
        }
    }

    /**
     * Swaps the check icon on the button's right side to match isEnabled, saving the drawable
     * padding first and restoring it afterwards so the gap between text and icon stays the same.
     */
    private void updateCheckButton(Button btn, boolean isEnabled) {
        int padding = btn.getCompoundDrawablePadding();
        btn.setCompoundDrawablePadding(0);
        btn.setCompoundDrawables(null, null, null, null);
        // The third argument is the right-hand drawable slot; 0 in the other slots leaves them
        // empty.
        btn.setCompoundDrawablesWithIntrinsicBounds(0, 0, isEnabled
                ? R.drawable.common_check_icon_on : R.drawable.common_check_icon_off, 0);
        btn.setCompoundDrawablePadding(padding);
    }
}
