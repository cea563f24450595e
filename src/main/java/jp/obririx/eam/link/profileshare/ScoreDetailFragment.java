/*
 * Displays one stored score record. onCreate reads a music id, level and difficulty from the
 * arguments. onCreateView builds the binding, subscription container and database helper, then
 * queries the database on a background thread. Results come back on the main thread to bindMusic,
 * which either shows a no-data text or fills every detail view. Load errors switch to the
 * overcapacity screen, and onDetach cancels the pending query.
 */
package jp.obririx.eam.link.profileshare;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import java.util.List;
import java.util.Locale;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.binding.ScoreDetailBinding;
import jp.obririx.eam.link.db.SdvxDatabase;
import jp.obririx.eam.link.entities.SdvxMusicEntity;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.network.ApiClient;
import jp.obririx.eam.link.util.AppUtils;
import jp.obririx.eam.link.util.TextHelper;
import jp.obririx.eam.link.views.actionbar.CustomToolbar;
import jp.obririx.eam.link.views.actionbar.ToolbarConfig;

import rx.schedulers.Schedulers;

public class ScoreDetailFragment extends NavigationFragment {
    // args
    private String musicId = null, musicLevel = null, difficulty = null;

    // views
    private  ScoreDetailBinding        binding;

    /**
     * Holds the database query subscription; created in onCreateView and unsubscribed in onDetach
     * so a late result does not touch the views.
     */
    private rx.subscriptions.CompositeSubscription                    subscriptions;


    /**
     * Created per view in onCreateView and used only by loadMusic.
     */
    private SdvxDatabase dbHelper;

    /**
     * Turns a colour string into a colour int, falling back to 0 (fully transparent) when the
     * string is null, empty or rejected by Color.parseColor; for example "#FF0000" yields
     * 0xFFFF0000, while an unknown name yields 0.
     */
    private int parseColor(String colorCode) {
        if(TextUtils.isEmpty(colorCode)) {
            return 0;
        }
        int color = 0;

        try {
            color = Color.parseColor(colorCode);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return color;
    }

    private void setupToolbar() {
        // Back button on the left and menu button beside it; the two trailing nulls leave the
        // remaining toolbar slots empty.
        ToolbarConfig.ToolbarIcon backIcon = new ToolbarConfig.ToolbarIcon(CustomToolbar.IconType.BACK);
        ToolbarConfig.ToolbarIcon settingIcon = new ToolbarConfig.ToolbarIcon(CustomToolbar.IconType.MENU);
        setActionBarWithButtons(CustomToolbar.BarColor.WHITE, backIcon, settingIcon, null, null);
    }

    // region データ読み込み

    private void onLoadError(Throwable e) {
        // The throwable is not inspected; every load failure ends in the same overcapacity screen.
        showOvercapacity();
    }

    private void loadMusic(String id, String level, String difficulty) {
        // Each IN clause has a single placeholder, so it acts as an equality match, and
        // selectionArgs must keep the same id, level, difficulty order.
        String selection = "music_id IN (?) AND music_level IN (?) AND difficulty IN (?)";
        String[] selectionArgs = {
                id, level, difficulty
        };

        subscriptions.add(dbHelper.observeUserMusic(selection, selectionArgs, null)
                .subscribeOn(Schedulers.newThread())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<List<SdvxMusicEntity>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                onLoadError(e);
            }

            @Override
            public void onNext(List<SdvxMusicEntity> sdvxMusicEntities) {
                // only a single matching row is shown
                if (sdvxMusicEntities == null || sdvxMusicEntities.size() != 1) {
                    // Zero rows or more than one row both fall back to the no-data state.
                    bindMusic(null);
                } else {
                    bindMusic(sdvxMusicEntities.get(0));
                }
            }
        }));
    }

    /**
     * A null music hides the detail layout and shows the no-data text; otherwise every field is
     * written from the entity.
     */
    private void bindMusic(final SdvxMusicEntity music) {
        if(music == null) {
            binding.scoreDetailLayout.setVisibility(View.GONE);
            binding.noDataText.setVisibility(View.VISIBLE);
        }
        else {
            binding.scoreDetailLayout.setVisibility(View.VISIBLE);
            binding.noDataText.setVisibility(View.GONE);

            binding.copyrightLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openWebView(ApiClient.getCopyrightUrl());
                }
            });

            AppUtils.loadImage(getContext(), music.jacket_illust_url, binding.jacketImage);

            binding.musicNameText.setText(music.music_name);
            binding.artistNameText.setText(music.artist_name);
            binding.musicLevelText.setText(TextHelper.intToString(music.music_level));
            binding.difficultyColorView.setBackgroundColor(parseColor(music.difficulty_detail_color));
            binding.difficultyText.setText(music.difficulty_text);
            binding.effectArtistText.setText(music.effect_artist);
            binding.illustratorText.setText(music.illustrator);

            String hiScore = TextHelper.formatThousands(music.hi_score);
            String oldHiScore = TextHelper.formatThousands(music.old_hi_score);
            String displayScore;

            // The shared display score takes hi_score when it is at least 10,000,000. Otherwise it
            // takes old_hi_score if that reaches the threshold. Otherwise hi_score is zero-padded
            // to eight digits, so 9876543 becomes "09876543".
            if (music.hi_score >= 10000000) {
                displayScore = hiScore;
            } else if (music.old_hi_score >= 10000000) {
                displayScore = oldHiScore;
            } else {
                displayScore = String.format(Locale.JAPAN, "%08d", music.hi_score);
            }

            binding.hiScoreText.setText(displayScore);

            // The literal comes first so a null played_flg counts as played rather than throwing.
            // When unplayed, the date and grade views keep their layout defaults.
            if ("0".equals(music.played_flg)) {
                String text = getString(R.string.sdvx_score_no_play);
                binding.scoreText.setText(text);
            } else {
                binding.scoreText.setText(hiScore);
                binding.lastPlayDatetimeText.setText(music.last_play_datetime);
                binding.scoreGradeText.setTextColor(parseColor(music.score_grade_detail_color));
                binding.scoreGradeText.setText(music.score_grade_text);
            }

            // The cast drops any fractional part of volforce before display.
            int volForce = (int) music.volforce;
            binding.volforceText.setText(TextHelper.intToString(volForce));
            binding.numberOfPlaysText.setText(TextHelper.intToString(music.number_of_plays));
            binding.clearCountText.setText(TextHelper.intToString(music.clear_count));
            binding.ultimateChainCountText.setText(TextHelper.intToString(music.ultimate_chain_count));
            binding.perfectCountText.setText(TextHelper.intToString(music.perfect_count));

            // Shows the same value chosen for hiScoreText, not the raw formatted hi_score.
            binding.currentHiScoreText.setText(displayScore);
            binding.oldHiScoreText.setText(oldHiScore);
            binding.oldScoreGradeText.setText(music.old_score_grade_text);
            binding.oldScoreGradeText.setTextColor(parseColor(music.old_score_grade_detail_color));
            binding.oldNumberOfPlaysText.setText(TextHelper.intToString(music.old_number_of_plays));
            binding.oldClearCountText.setText(TextHelper.intToString(music.old_clear_count));
            binding.oldUltimateChainCountText.setText(TextHelper.intToString(music.old_ultimate_chain_count));
            binding.oldPerfectCountText.setText(TextHelper.intToString(music.old_perfect_count));
        }
    }

    //endregion

    //region ライフサイクル

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, all three keys stay null and are still passed to the query.
        if (getArguments() != null) {
            musicId = getArguments().getString("arg_sdvx_music_id");
            musicLevel = getArguments().getString("arg_sdvx_music_level");
            difficulty = getArguments().getString("arg_sdvx_difficulty");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the root view itself.
        binding            = DataBindingUtil.inflate(inflater, R.layout.fragment_sdvx_score_detail, container, false);
        subscriptions      = new rx.subscriptions.CompositeSubscription();
        dbHelper           = new SdvxDatabase(getContext());

        // navigation bar
        setupToolbar();

        // Must run after binding is assigned, since the callbacks write straight into it.
        loadMusic(musicId, musicLevel, difficulty);

        return binding.getRoot();
    }

    @Override
    public void onDetach() {
        // The null check covers a detach that happens before onCreateView ever created the
        // container.
        if (subscriptions != null) subscriptions.unsubscribe();
        super.onDetach();
    }

    //endregion
}
