/*
 * Shows one song's score detail for a chosen level and difficulty. onCreate reads three string
 * arguments. onCreateView inflates the layout and replaces the subscription container. It then
 * finds two identical sets of score views, one under contentLayout for normal and one under
 * footerLayout for hard, and starts loadMusic. loadMusic queries the database on a new thread and
 * hands the result to showMusic on the main thread. showMusic first copies the lookup lists from
 * the screen caches, then fills the header, level, difficulty, version and the panel for each
 * played side. onDetach unsubscribes, so a result that arrives late is not delivered to the views.
 */
package jp.obririx.eam.link.fragment.aggregate;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import java.util.List;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.binding.UserProfileBindingBase;
import jp.obririx.eam.link.db.JubeatDbHelper;
import jp.obririx.eam.link.entities.JubeatIndexEntity;
import jp.obririx.eam.link.entities.JubeatMusicEntity;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.util.AppUtils;
import jp.obririx.eam.link.util.TextHelper;
import jp.obririx.eam.link.views.actionbar.CustomToolbar;
import jp.obririx.eam.link.views.actionbar.ToolbarConfig;

import rx.schedulers.Schedulers;

public class ScoreDetailFragment extends NavigationFragment {

	// Data binding
	private UserProfileBindingBase binding;
	
	/**
	 * Holds the running load subscription. It is replaced in every onCreateView and unsubscribed
	 * there and in onDetach.
	 */
	private rx.subscriptions.CompositeSubscription subscriptions;
	/**
	 * Created again in every onCreateView with the current context. It is the only source of the
	 * song query.
	 */
	private JubeatDbHelper contextHelper;
	/**
	 * These four lookup lists stay null until showMusic copies them from the screen caches. The
	 * apply methods iterate them, so those methods may only run after that copy.
	 */
	private List<JubeatIndexEntity.JubeatRefineMusicLevelEntity> musicLevels;
	private List<JubeatIndexEntity.JubeatRefineDifficultyEntity> difficulties;
	private List<JubeatIndexEntity.JubeatRefineRatingEntity> ratings;
	private List<JubeatIndexEntity.JubeatRefineVersionEntity> versions;

	/**
	 * The normal fields are found inside contentLayout. The hard fields below use the same ids
	 * inside footerLayout, so each lookup must be scoped to its own container.
	 */
	private TextView normalScoreTitle;
	private TextView normalScoreText;
	private TextView normalRatingText;
	private TextView normalRankingText;
	private TextView normalJubilityLarge;
	private TextView normalJubilitySmall;
	private TextView normalMusicRateLarge;
	private TextView normalMusicRateSmall;
	private TextView normalPlayCountText;
	private TextView normalClearCountText;
	private TextView normalFullComboCountText;
	private TextView normalExcellentCountText;
	private TextView hardScoreTitle;
	private TextView hardScoreText;
	private TextView hardRatingText;
	private TextView hardRankingText;
	private TextView hardJubilityLarge;
	private TextView hardJubilitySmall;
	private TextView hardMusicRateLarge;
	private TextView hardMusicRateSmall;
	private TextView hardPlayCountText;
	private TextView hardClearCountText;
	private TextView hardFullComboCountText;
	private TextView hardExcellentCountText;

	// Fragment arguments
	private String musicId = null;
	/**
	 * These stay null when the fragment has no arguments bundle. loadMusic then returns without
	 * querying, and the layout stays as inflated.
	 */
	private String musicLevelArg = null;
	private String difficultyArg = null;

	/**
	 * Called when the fragment is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set arguments
		if (getArguments() != null) {
			// Each value is read as a string, and any of them may be missing. loadMusic checks all
			// three before building its query.
			this.musicId = getArguments().getString("arg_jubeat_music_id");
			this.musicLevelArg = getArguments().getString("arg_jubeat_music_level");
			this.difficultyArg = getArguments().getString("arg_jubeat_difficulty");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToParent is false because the returned root is attached by the fragment machinery.
		this.binding = DataBindingUtil.inflate(inflater, R.layout.fragment_jubeat_score_detail, container, false);
		// A new container is created each time the view is built, after unsubscribing the previous
		// one. onDetach unsubscribes the current one.
		if (this.subscriptions != null) {
			// A rebuilt view must not receive results from a query started for the previous view,
			// so the old container is cancelled first.
			this.subscriptions.unsubscribe();
		}
		this.subscriptions = new rx.subscriptions.CompositeSubscription();
		
		// The helper is bound to the context available at view creation.
		this.contextHelper = new JubeatDbHelper(getContext());
		
		// Set toolbar
		setupToolbar();
		
		// Setup view reference
		this.normalScoreTitle = (TextView) this.binding.contentLayout.findViewById(R.id.merge_jubeat_score_detail_score_title);
		// Every lookup from here to the normal excellent count starts at contentLayout. This gives
		// the normal panel its own copies of the shared merge ids.
		this.normalScoreText = (TextView) this.binding.contentLayout.findViewById(R.id.merge_jubeat_score_detail_score_text);
		this.normalRatingText = (TextView) this.binding.contentLayout.findViewById(R.id.merge_jubeat_score_detail_rating_text);
		this.normalRankingText = (TextView) this.binding.contentLayout.findViewById(R.id.merge_jubeat_score_detail_ranking_text);
		this.normalJubilityLarge = (TextView) this.binding.contentLayout.findViewById(R.id.merge_jubeat_score_detail_jubility_large);
		this.normalJubilitySmall = (TextView) this.binding.contentLayout.findViewById(R.id.merge_jubeat_score_detail_jubility_small);
		this.normalMusicRateLarge = (TextView) this.binding.contentLayout.findViewById(R.id.merge_jubeat_score_detail_music_rate_large);
		this.normalMusicRateSmall = (TextView) this.binding.contentLayout.findViewById(R.id.merge_jubeat_score_detail_music_rate_small);
		this.normalPlayCountText = (TextView) this.binding.contentLayout.findViewById(R.id.merge_jubeat_score_detail_play_count);
		this.normalClearCountText = (TextView) this.binding.contentLayout.findViewById(R.id.merge_jubeat_score_detail_clear_count);
		this.normalFullComboCountText = (TextView) this.binding.contentLayout.findViewById(R.id.merge_jubeat_score_detail_fc_count);
		this.normalExcellentCountText = (TextView) this.binding.contentLayout.findViewById(R.id.merge_jubeat_score_detail_exc_count);
		// The same ids are looked up again under footerLayout to get the hard panel's views.
		this.hardScoreTitle = (TextView) this.binding.footerLayout.findViewById(R.id.merge_jubeat_score_detail_score_title);
		this.hardScoreText = (TextView) this.binding.footerLayout.findViewById(R.id.merge_jubeat_score_detail_score_text);
		this.hardRatingText = (TextView) this.binding.footerLayout.findViewById(R.id.merge_jubeat_score_detail_rating_text);
		this.hardRankingText = (TextView) this.binding.footerLayout.findViewById(R.id.merge_jubeat_score_detail_ranking_text);
		this.hardJubilityLarge = (TextView) this.binding.footerLayout.findViewById(R.id.merge_jubeat_score_detail_jubility_large);
		this.hardJubilitySmall = (TextView) this.binding.footerLayout.findViewById(R.id.merge_jubeat_score_detail_jubility_small);
		this.hardMusicRateLarge = (TextView) this.binding.footerLayout.findViewById(R.id.merge_jubeat_score_detail_music_rate_large);
		this.hardMusicRateSmall = (TextView) this.binding.footerLayout.findViewById(R.id.merge_jubeat_score_detail_music_rate_small);
		this.hardPlayCountText = (TextView) this.binding.footerLayout.findViewById(R.id.merge_jubeat_score_detail_play_count);
		this.hardClearCountText = (TextView) this.binding.footerLayout.findViewById(R.id.merge_jubeat_score_detail_clear_count);
		this.hardFullComboCountText = (TextView) this.binding.footerLayout.findViewById(R.id.merge_jubeat_score_detail_fc_count);
		this.hardExcellentCountText = (TextView) this.binding.footerLayout.findViewById(R.id.merge_jubeat_score_detail_exc_count);

		// Get score detail.
		loadMusic(this.musicId, this.musicLevelArg, this.difficultyArg);
		
		// The views are still empty here; they are filled later when the asynchronous load calls
		// showMusic.
		return this.binding.getRoot();
	}

	@Override
	public void onDetach() {
		// Unsubscribing before super.onDetach stops onNext or onError from running on views of a
		// detached fragment.
		if (this.subscriptions != null) {
			this.subscriptions.unsubscribe();
		}

		super.onDetach();
	}

	/**
	 * Setup toolbar.
	 */
	private void setupToolbar() {
		// Setup menu icons.
		ToolbarConfig.ToolbarIcon leftIcon = new ToolbarConfig.ToolbarIcon(CustomToolbar.IconType.BACK);
		ToolbarConfig.ToolbarIcon centerIcon = new ToolbarConfig.ToolbarIcon(CustomToolbar.IconType.MENU);

		// The toolbar is white, with the back and menu icons in the first two slots and null for
		// the other two.
		setActionBarWithButtons(CustomToolbar.BarColor.WHITE, leftIcon, centerIcon, null, null);
	}

	/**
	 * Processing is performed at the time of a load error.
	 *
	 * @param t Exception.
	 */
	private void onLoadError(Throwable t) {
		// The throwable is ignored; every load error leads to the same showOvercapacity display.
		showOvercapacity();
	}
	
	/**
	 * Load music data.
	 * 
	 * @param aMusicId Selected music id.
	 * @param aMusicLevel Selected music level.
	 * @param aDifficulty Selected difficulty.
	 */
	private void loadMusic(String aMusicId, String aMusicLevel, String aDifficulty) {
		// If any argument is null or empty, nothing is queried and no error is shown.
		if (TextUtils.isEmpty(aMusicId) || TextUtils.isEmpty(aMusicLevel) || TextUtils.isEmpty(aDifficulty)) {
			return;
		}
		
		// Each placeholder is bound in order from selectionArgs. With a single value, IN (?)
		// matches exactly like an equality test.
		String selection = "music_id IN (?) AND music_level IN (?) AND difficulty IN (?)";
		String[] selectionArgs = new String[] { aMusicId, aMusicLevel, aDifficulty };
		// Adding the subscription to the container lets a view rebuild or onDetach cancel it.
		this.subscriptions.add(this.contextHelper
				.loadUserMusic(selection, selectionArgs, null)
				.subscribeOn(Schedulers.newThread()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(new rx.Subscriber<List<JubeatMusicEntity>>() {
					// Nothing is done on completion because onNext already handles the whole
					// result list.
					@Override
					public void onCompleted() {
					
					}
					
					@Override
					public void onError(Throwable e) {
						// Any failure in the query or in onNext handling ends up here.
						onLoadError(e);
					}
					
					@Override
					public void onNext(List<JubeatMusicEntity> musics) {
						// Only exactly one matching row is shown. Zero rows, several rows or a
						// null list all call showMusic(null), which shows headerLayout instead of
						// the detail.
						if (musics != null && musics.size() == 1) {
							JubeatMusicEntity music = musics.get(0);
							showMusic(music);
						} else {
							showMusic(null);
						}
					}
				}));
	}

	/**
	 * Update music difficulty and show.
	 * 
	 * @param aDifficulty Song difficulty.
	 */
	private void applyDifficulty(int aDifficulty) {
		// Defaults are empty text in white. They stay if no difficulty entry matches.
		String levelText = "";
		int levelColor = AppUtils.getColor(getContext(), R.color.white);
		
		// This is a linear search that stops at the first entry with an equal difficulty. Null
		// entries are skipped.
		for (JubeatIndexEntity.JubeatRefineDifficultyEntity refineItem : this.difficulties) {
			if (refineItem != null && refineItem.difficulty == aDifficulty) {
				levelText = refineItem.difficulty_text;
				
				try {
					// If the colour string cannot be parsed, the exception is caught and printed,
					// and the text is still used with the default white.
					levelColor = Color.parseColor(refineItem.difficulty_detail_color);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				
				break;
			}
		}
		
		this.binding.levelText.setText(levelText);
		this.binding.levelText.setTextColor(levelColor);
	}

	/**
	 * Update music score information display.
	 *
	 * @param aScoreTitle Score title string.
	 * @param aScoreValue Score value integer.
	 * @param aRatingValue Rating value integer.
	 * @param aRankingValue Ranking value integer.
	 * @param aJubilityValue Jubility value string.
	 * @param aMusicRateValue Rate value string.
	 * @param aPlayCntValue Play count.
	 * @param aClearCntValue Clear count.
	 * @param aFullComboCntValue Full combo count.
	 * @param aExcellentCntValue Excellent count.
	 */
	private void applyHardScore(String aScoreTitle, int aScoreValue, int aRatingValue, int aRankingValue,
								String aJubilityValue, String aMusicRateValue, String aPlayCntValue,
								String aClearCntValue, String aFullComboCntValue, String aExcellentCntValue) {
		// This fills the footerLayout panel. Its steps match applyNormalScore, so keep the two in
		// step.
		this.hardScoreTitle.setText(aScoreTitle);
		
		// Score infomation.
		if (aScoreValue == 0) {
			// A zero score takes the plain integer path; any other value goes through thousands
			// formatting.
			this.hardScoreText.setText(TextHelper.intToString(0));
		} else {
			this.hardScoreText.setText(TextHelper.formatThousands(aScoreValue));
		}
		
		// Rating information (character and color).
		String ratingText = "";
		// With no matching rating, the text is empty and the colour is the black text resource.
		int ratingColor = AppUtils.getColor(getContext(), R.color.jubeat_black_text);
		
		// The first rating entry equal to aRatingValue wins. A bad colour string keeps the black
		// default but still sets the text.
		for (JubeatIndexEntity.JubeatRefineRatingEntity refineItem : this.ratings) {
			if (refineItem != null && refineItem.rating == aRatingValue) {
				ratingText = refineItem.rating_text;
				
				try {
					ratingColor = Color.parseColor(refineItem.rating_detail_color);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				
				break;
			}
		}

		this.hardRatingText.setText(ratingText);
		this.hardRatingText.setTextColor(ratingColor);
		
		// Ranking information.
		String rankingString = TextHelper.intToString(aRankingValue);
		this.hardRankingText.setText(rankingString);
		
		// Jubility information.
		String jubilityLargeString = "0";
		String jubilitySmallString = ".0";
		
		if (TextUtils.isEmpty(aJubilityValue)) {
			this.hardJubilityLarge.setText(jubilityLargeString);
			this.hardJubilitySmall.setText(jubilitySmallString);
		} else {
			// The string is split on a literal dot. For "12.5" the large view shows "12" and the
			// small view ".5". For "12", or anything with two or more dots such as "1.2.3", the
			// whole string goes to the large view and ".0" to the small one.
			String[] splitJubility = aJubilityValue.split("\\.");
			
			if (splitJubility.length == 2) {
				this.hardJubilityLarge.setText(splitJubility[0]);
				this.hardJubilitySmall.setText("." + splitJubility[1]);
			} else {
				this.hardJubilityLarge.setText(aJubilityValue);
				this.hardJubilitySmall.setText(jubilitySmallString);
			}
		}

		// Music rate infomation.
		String musicRateLargeString = "0";
		String musicRateSmallString = ".0%";

		if (TextUtils.isEmpty(aMusicRateValue)) {
			this.hardMusicRateLarge.setText(musicRateLargeString);
			this.hardMusicRateSmall.setText(musicRateSmallString);
		} else {
			// For "98.5" this shows "98" and ".5%". For "98" it shows "98" and only "%", unlike
			// the ".0%" used when the value is empty.
			String[] splitMusicRate = aMusicRateValue.split("\\.");

			if (splitMusicRate.length == 2) {
				this.hardMusicRateLarge.setText(splitMusicRate[0]);
				this.hardMusicRateSmall.setText("." + splitMusicRate[1] + "%");
			} else {
				this.hardMusicRateLarge.setText(aMusicRateValue);
				this.hardMusicRateSmall.setText("%");
			}
		}
		
		// Plays infomation.
		this.hardPlayCountText.setText(aPlayCntValue);
		this.hardClearCountText.setText(aClearCntValue);
		this.hardFullComboCountText.setText(aFullComboCntValue);
		this.hardExcellentCountText.setText(aExcellentCntValue);
	}
	
	/**
	 * Update music score information display.
	 *
	 * @param aScoreTitle Score title string.
	 * @param aScoreValue Score value integer.
	 * @param aRatingValue Rating value integer.
	 * @param aRankingValue Ranking value integer.
	 * @param aJubilityValue Jubility value string.
	 * @param aMusicRateValue Rate value string.
	 * @param aPlayCntValue Play count.
	 * @param aClearCntValue Clear count.
	 * @param aFullComboCntValue Full combo count.
	 * @param aExcellentCntValue Excellent count.
	 */
	private void applyNormalScore(String aScoreTitle, int aScoreValue, int aRatingValue, int aRankingValue,
								  String aJubilityValue, String aMusicRateValue, String aPlayCntValue,
								  String aClearCntValue, String aFullComboCntValue, String aExcellentCntValue) {
		// Same steps as applyHardScore, but they write to the contentLayout views. A change to one
		// usually needs the same change to the other.
		this.normalScoreTitle.setText(aScoreTitle);
		
		// Score infomation.
		if (aScoreValue == 0) {
			// A zero score takes the plain integer path; any other value goes through thousands
			// formatting.
			this.normalScoreText.setText(TextHelper.intToString(0));
		} else {
			this.normalScoreText.setText(TextHelper.formatThousands(aScoreValue));
		}
		
		// Rating information (character and color).
		String ratingText = "";
		int ratingColor = AppUtils.getColor(getContext(), R.color.jubeat_black_text);
		
		// The first rating entry equal to aRatingValue sets the text and, if its colour parses,
		// the colour.
		for (JubeatIndexEntity.JubeatRefineRatingEntity refineItem : this.ratings) {
			if (refineItem != null && refineItem.rating == aRatingValue) {
				ratingText = refineItem.rating_text;
				
				try {
					ratingColor = Color.parseColor(refineItem.rating_detail_color);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				
				break;
			}
		}
		
		this.normalRatingText.setText(ratingText);
		this.normalRatingText.setTextColor(ratingColor);
		
		// Ranking information.
		String rankingString = TextHelper.intToString(aRankingValue);
		this.normalRankingText.setText(rankingString);

		// Jubility information.
		String jubilityLargeString = "0";
		String jubilitySmallString = ".0";
		
		if (TextUtils.isEmpty(aJubilityValue)) {
			this.normalJubilityLarge.setText(jubilityLargeString);
			this.normalJubilitySmall.setText(jubilitySmallString);
		} else {
			// The jubility split follows the same rules as the hard panel: exactly one dot splits
			// the value, and otherwise the whole string is shown with ".0".
			String[] splitJubility = aJubilityValue.split("\\.");
			
			if (splitJubility.length == 2) {
				this.normalJubilityLarge.setText(splitJubility[0]);
				this.normalJubilitySmall.setText("." + splitJubility[1]);
			} else {
				this.normalJubilityLarge.setText(aJubilityValue);
				this.normalJubilitySmall.setText(jubilitySmallString);
			}
		}

		// Music rate infomation.
		String musicRateLargeString = "0";
		String musicRateSmallString = ".0%";

		if (TextUtils.isEmpty(aMusicRateValue)) {
			this.normalMusicRateLarge.setText(musicRateLargeString);
			this.normalMusicRateSmall.setText(musicRateSmallString);
		} else {
			// Exactly one dot gives a large part and a small part with "%". Any other shape shows
			// the whole value and a bare "%".
			String[] splitMusicRate = aMusicRateValue.split("\\.");

			if (splitMusicRate.length == 2) {
				this.normalMusicRateLarge.setText(splitMusicRate[0]);
				this.normalMusicRateSmall.setText("." + splitMusicRate[1] + "%");
			} else {
				this.normalMusicRateLarge.setText(aMusicRateValue);
				this.normalMusicRateSmall.setText("%");
			}
		}
		
		// Plays infomation.
		this.normalPlayCountText.setText(aPlayCntValue);
		this.normalClearCountText.setText(aClearCntValue);
		this.normalFullComboCountText.setText(aFullComboCntValue);
		this.normalExcellentCountText.setText(aExcellentCntValue);
	}

	/**
	 * Update and show music level numerical value.
	 *
	 * @param aMusicLevel Music level integer.
	 */
	private void applyMusicLevel(int aMusicLevel) {
		// The level text comes from the first music level entry with an equal number. It stays
		// empty if none matches.
		String levelText = "";
		
		for (JubeatIndexEntity.JubeatRefineMusicLevelEntity refineItem : this.musicLevels) {
			if (refineItem != null && refineItem.music_level == aMusicLevel) {
				levelText = refineItem.music_level_text;
				break;
			}
		}
		
		// Show music level integer part.
		String[] splitMusicLevel = levelText.split("\\.");
		
		// "9.7" shows "9" plus a visible ".7". Text with no match is "", which splits into one
		// empty element, so the plain integer level is shown and the label is hidden.
		if (splitMusicLevel.length == 2) {
			this.binding.countText.setText(splitMusicLevel[0]);
			this.binding.labelText.setVisibility(View.VISIBLE);
			this.binding.labelText.setText("." + splitMusicLevel[1]);
		} else {
			this.binding.countText.setText(TextHelper.intToString(aMusicLevel));
			this.binding.labelText.setVisibility(View.GONE);
			this.binding.labelText.setText("");
		}
	}

	/**
	 * Update and display the song version.
	 *
	 * @param aDisplayVersion Display version integer.
	 */
	private void applyVersion(int aDisplayVersion) {
		// The defaults are empty text and white. They are used when no version entry matches.
		String versionText = "";
		int versionColor = AppUtils.getColor(getContext(), R.color.white);
		
		for (JubeatIndexEntity.JubeatRefineVersionEntity refineItem : this.versions) {
			if (refineItem != null && refineItem.version == aDisplayVersion) {
				versionText = refineItem.version_text;
				
				try {
					versionColor = Color.parseColor(refineItem.version_detail_color);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				
				break;
			}
		}

		// The version colour is applied as the overlay background, not as the colour of the footer
		// text.
		this.binding.footerText.setText(versionText);
		this.binding.overlayLayout.setBackgroundColor(versionColor);
	}

	/**
	 * Display song information for score informaton(display the play status).
	 *
	 * @param aMusic Selected music information.
	 */
	private void showMusic(JubeatMusicEntity aMusic) {
		// A null song hides actionLayout and shows headerLayout. No fields are touched, so the
		// lookup lists may still be null afterwards.
		if (aMusic == null) {
			// Music did not exist in the list score.
			this.binding.actionLayout.setVisibility(View.GONE);
			this.binding.headerLayout.setVisibility(View.VISIBLE);
		} else {
			// Music existed in the list score(play status display).
			this.binding.actionLayout.setVisibility(View.VISIBLE);
			this.binding.headerLayout.setVisibility(View.GONE);

			// Get refine item list.
			this.musicLevels = getJubeatScreen().getMusicLevelCache();
			this.difficulties = getJubeatScreen().getDifficultyCache();
			this.ratings = getJubeatScreen().getRatingCache();
			this.versions = getJubeatScreen().getVersionCache();

			// Update music jacket image.
			String jacketUrl = aMusic.jacket_illust_url;
			// The jacket image is loaded from the song's URL into iconImage.
			AppUtils.loadImage(getContext(), jacketUrl, binding.iconImage);

			// Update views(music level, difficulty, version, jacket, score, etc.)
			applyMusicLevel(aMusic.music_level);
			applyDifficulty(aMusic.difficulty);
			applyVersion(aMusic.version);
			binding.statusText.setText(aMusic.music_name);
			binding.nameText.setText(aMusic.artist_name);

			final String scoreTitleNormal = getString(R.string.jubeat_score_detail_normal);
			final String scoreTitleHard = getString(R.string.jubeat_score_detail_hard);
			
			// Has it ever been played "normal" difficulty level?
			final String PLAYED = "1";
			
			// A played normal side shows the contentLayout panel and hides rowLayout; an unplayed
			// side does the reverse.
			if (PLAYED.equals(aMusic.normal_played_flg)) {
				this.binding.contentLayout.setVisibility(View.VISIBLE);
				this.binding.rowLayout.setVisibility(View.GONE);
				
				// Set normal difficulty level value.
				applyNormalScore(scoreTitleNormal, aMusic.normal_hi_score, aMusic.normal_rating,
						aMusic.normal_ranking, String.valueOf(aMusic.normal_jubility),
						String.valueOf(aMusic.normal_music_rate_string),
						TextHelper.intToString(aMusic.normal_play_cnt), TextHelper.intToString(aMusic.normal_clear_cnt),
						TextHelper.intToString(aMusic.normal_full_combo_cnt),
						TextHelper.intToString(aMusic.normal_exc_cnt));
				
			} else {
				this.binding.contentLayout.setVisibility(View.GONE);
				this.binding.rowLayout.setVisibility(View.VISIBLE);
			}
			
			// Has it ever been played "hard" difficulty level?
			if (PLAYED.equals(aMusic.hard_played_flg)) {
				this.binding.footerLayout.setVisibility(View.VISIBLE);
				this.binding.bodyLayout.setVisibility(View.GONE);
				
				// Set hard difficulty level value.
				applyHardScore(scoreTitleHard, aMusic.hard_hi_score, aMusic.hard_rating, aMusic.hard_ranking,
						String.valueOf(aMusic.hard_jubility), String.valueOf(aMusic.hard_music_rate_string),
						TextHelper.intToString(aMusic.hard_play_cnt), TextHelper.intToString(aMusic.hard_clear_cnt),
						TextHelper.intToString(aMusic.hard_full_combo_cnt),
						TextHelper.intToString(aMusic.hard_exc_cnt));
			} else {
				this.binding.footerLayout.setVisibility(View.GONE);
				this.binding.bodyLayout.setVisibility(View.VISIBLE);
			}

			// The licence text is set for every non-null song, whether or not either side was
			// played.
			this.binding.valueText.setText(aMusic.license_txt);
		}
	}

}
