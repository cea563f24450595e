/*
 * Shows the tag grid tab of the home screen. onCreateView loads the saved per-game click values
 * and the previous tag list, derives the column count from the screen width, and fills the grid.
 * Tags taken from the home screen have multitags removed and are sorted first by category, then by
 * click value, highest first. A successful HomeEvent refills the grid, while a failed one shows a
 * panel whose button calls showHome. Tapping a tag records the tap time and opens that tag's
 * timeline in the tag's colour.
 */
package jp.obririx.eam.link.home;

import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.adapter.TagListAdapter;
import jp.obririx.eam.link.binding.RecyclerLayoutBinding;
import jp.obririx.eam.link.blog.HomeController;
import jp.obririx.eam.link.entities.TagEntity;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.util.AppUtils;
import jp.obririx.eam.link.util.TargetType;
import jp.obririx.eam.link.util.TextHelper;
import jp.obririx.eam.link.util.UserFilter;

public class HomeTagFragment extends NavigationFragment {

    private RecyclerLayoutBinding binding;
    private int footerHeight = 0;
    private TagListAdapter adapter = null;
    /**
     * Loaded only in onCreateView, so taps made while this view exists do not change the order
     * until the view is created again.
     */
    private LinkedHashMap<String, Long> gameCounts;
    /**
     * Game ids from the previous tag list; tags missing from it are sorted as NEW.
     */
    private List<String> tagOrder;
    /**
     * Stays -1 until loadTags first runs, so no position gets the full-width span before then.
     */
    private int shownTagCount = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            footerHeight = getArguments().getInt("arg_footer_height");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(
                inflater,
                R.layout.fragment_home_tag,
                container,
                false);

        gameCounts = getHomeScreen().loadClickTagData(getContext());
        tagOrder = getHomeScreen().getOldTagList(getContext());
        adapter = new TagListAdapter(getActivity(), null, footerHeight);

        //グリッド表示設定
        Point screenSize = AppUtils.getScreenSize(getContext());
        float padding = getResources().getDimension(R.dimen.tag_padding);
        float extraPadding = getResources().getDimension(R.dimen.tag_home_padding);
        float tagSize = getResources().getDimension(R.dimen.image_size_tag);
        // A null screen size counts as width 0.
        int column = TextHelper.columnCount(
                screenSize != null ? screenSize.x : 0,
                padding,
                extraPadding,
                tagSize,
                3
        );
        final GridLayoutManager layoutManager
                = new GridLayoutManager(getActivity(), column);
        // For example, 7 tags in 3 columns: positions 0 to 6 take one cell each and position 7
        // spans all 3.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                //タイトルの配列に合わせて、同じ結果になるようにspanSizeLookupを設定
                // Only the position one past the last tag shown by the adapter gets a different
                // span; every tag takes one column.
                return shownTagCount >= 0 && position == shownTagCount ?
                        layoutManager.getSpanCount() :    //最後の要素はフルカラム
                        1;
            }
        });
        binding.recyclerView.setLayoutManager(layoutManager);

        binding.recyclerView.setAdapter(adapter);
        loadTags();

        return binding.getRoot();
    }

    @Subscribe
    public void onEvent(HomeController.HomeEvent entity) {
        // On success the error panel is hidden and the grid is refilled. On failure the grid is
        // hidden and a panel with a button that opens home is shown.
        if (entity.error == null && entity.entity.status) {
            binding.contentLayout.setVisibility(View.INVISIBLE);
            binding.recyclerView.setVisibility(View.VISIBLE);
            loadTags();
        } else {
            binding.contentLayout.setVisibility(View.VISIBLE);
            binding.recyclerView.setVisibility(View.INVISIBLE);
            binding.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showHome();
                    }
                });
        }
    }

    @Subscribe
    public void onEvent(TagListAdapter.TagSelectedEvent event) {
        //表示色
        int color = AppUtils.getPrimaryColor(getContext());
        String colorString = event.backgroundColor;
        if (colorString != null) {
            try {
                color = Color.parseColor(colorString);
            } catch (final IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        //このタグをクリックしたことを保存
        getHomeScreen().putClickTagCount(event.gameId, System.currentTimeMillis());
        //タイムライン画面へ遷移
        showTimeline(color, TargetType.fromCode(event.listType), event.gameId, null, null);
    }

    //それぞれのタグを所定のタイプに応じた数値に変換する
    private UserFilter resolveTagCategory(TagEntity tag, List<String> tagOrder) {
        // ALL_USER, PUBLIC_USER and PUBLIC_USER_MFC map to ALL, OFFICIAL and PRO_PLAYER. Any other
        // tag is NEW only when its game id is absent from the previous tag list. A null tag, type,
        // game id or list gives OTHER.
        if (tag == null) {
            return UserFilter.OTHER;
        }
        String listType = tag.list_type;
        String gameId = tag.game_id;
        TargetType type = TargetType.fromCode(listType);
        if (type == TargetType.ALL_USER) {
            return UserFilter.ALL;
        }
        if (type == TargetType.PUBLIC_USER) {
            return UserFilter.OFFICIAL;
        }
        if (type == TargetType.PUBLIC_USER_MFC) {
            return UserFilter.PRO_PLAYER;
        }
        boolean hasNoData = listType == null || gameId == null || tagOrder == null;
        if (hasNoData) {
            return UserFilter.OTHER;
        }
        boolean isContain = tagOrder.indexOf(gameId) != -1;
        if (isContain) {
            return UserFilter.OTHER;
        }
        return UserFilter.NEW;
    }

    //タグをユーザーごとの状態に応じてソートする
    private List<TagEntity> sortTags(List<TagEntity> list,
                                     final List<String> tagOrder,
                                     final LinkedHashMap<String, Long> gameCounts) {
        // Sorts the list in place by ascending category id, then by descending click value.
        // Collections.sort is stable, so tags that compare as 0 keep their received order.
        Collections.sort(list, new Comparator<TagEntity>() {
            @Override
            public int compare(TagEntity o1, TagEntity o2) {
                //タグタイプによるソート
                final int o1Id = resolveTagCategory(o1, tagOrder).getId();
                final int o2Id = resolveTagCategory(o2, tagOrder).getId();
                if (o1Id != o2Id) {
                    // Explicit comparisons avoid subtracting ids or counts.
                    return (o1Id < o2Id) ? -1 : 1;
                }
                //クリックした回数によるソート
                final long count1 = getGameCount(o1, gameCounts);
                final long count2 = getGameCount(o2, gameCounts);
                if (count1 != count2) {
                    //クリックした数の多い順にソート
                    return count1 > count2 ? -1 : 1;
                }
                return 0;
            }
        });
        return list;
    }

    //指定されたタグに対するクリック数の読み出し
    private long getGameCount(TagEntity entity, LinkedHashMap<String, Long> tagCount) {
        // Missing tags, maps or ids count as 0, so those tags rank as never clicked.
        if (entity == null || tagCount == null) {
            return 0;
        }
        String gameId = entity.game_id;
        if (gameId == null) {
            return 0;
        }
        Long count = tagCount.get(gameId);
        return count != null ? count : 0;
    }

    //タグを読み出して、ソートしてから、adapterへ反映させる
    private void loadTags() {
        List<TagEntity> list = getHomeScreen().getTagList();
        // With no list the grid and shownTagCount are left unchanged.
        if (list == null) {
            return;
        }
        //ゲームのタグから多重タグを除外
        List<TagEntity> tagList = new ArrayList<>();
        for (TagEntity tag : list) {
            // Null tags and tags with a multitag_id are dropped; the source list itself is not
            // changed.
            if (tag == null || tag.multitag_id != null) {
                continue;
            }
            tagList.add(tag);
        }
        List<TagEntity> sortedList = sortTags(tagList, tagOrder, gameCounts);

        //タグをセットする
        shownTagCount = sortedList.size();
        adapter.setTags(sortedList);
    }

}
