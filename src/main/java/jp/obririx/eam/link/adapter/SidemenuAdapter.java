/*
 * Feeds a RecyclerView drawer whose position 0 is a header with thumbnail, nickname and buttons,
 * and whose later positions are menu rows, one per DrawerMenuEntity. No row navigates by itself:
 * each click posts an event on the default EventBus, MenuSelectedEvent for a target Screen,
 * WebUrlEvent for custom URLs and MenuFlagEvent for the flag actions, and the subscriber decides
 * what to do. Each row's type code is turned into a LinkDestination, which picks the icon, the
 * click event and whether the selection mark is shown for selectedDestination. The setters update
 * header data or the selected screen and then call notifyDataSetChanged, which rebinds every row.
 */
package jp.obririx.eam.link.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;

import java.util.LinkedHashMap;
import java.util.List;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.entities.SidemenuListEntity;
import jp.obririx.eam.link.navigation.Screen;
import jp.obririx.eam.link.network.ApiClient;
import jp.obririx.eam.link.util.AppUtils;
import jp.obririx.eam.link.util.DeepLinkRouter;
import jp.obririx.eam.link.util.LinkDestination;
import jp.obririx.eam.link.views.originals.UserThumbnail;

/**
 * グローバルメニューのAdapter
 */
public class SidemenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Stays null only when the list given was null and there was no context to build defaults;
     * getItemCount then shows just the header.
     */
    private List<SidemenuListEntity.DrawerMenuEntity> menuItems = null;
    /**
     * Screen whose row gets the visible mark; compared by identity with the screen each row maps
     * to.
     */
    private Screen selectedDestination;
    private String nickname = null;
    private String thumbnailUrl = null;
    /**
     * Passed together with thumbnailUrl to UserThumbnail.bindImages when the header is bound.
     */
    private String thumbnailId = null;

    private Context context;

    public SidemenuAdapter(Context context, List<SidemenuListEntity.DrawerMenuEntity> menuItems) {
        super();
        this.context = context;
        // A null list falls back to the default entries built from string resources.
        setMenuItems(context, menuItems);
    }

    /**
     * メニューを設定する。
     * <p/>
     * リストがnullの場合はデフォルトのメニューを生成する（contextがnullのときは何もしない）。
     *
     * @param context   アプリケーションのコンテキスト
     * @param menuItems メニュー情報のリスト
     * @see SidemenuListEntity
     */
    private void setMenuItems(Context context, List<SidemenuListEntity.DrawerMenuEntity> menuItems) {
        if (menuItems != null) {
            this.menuItems = menuItems;
        } else {
            // リストがない場合、デフォルトを利用する
            if (context == null) {
                return;
            }
            // LinkedHashMap keeps insertion order, so the four default entries are handed over in
            // the order they are added here.
            LinkedHashMap<String, String> defaultItems = new LinkedHashMap<>();
            defaultItems.put(LinkDestination.HOME.getCode(), context.getString(R.string.home_title));
            defaultItems.put(LinkDestination.RANKING.getCode(), context.getString(R.string.ranking_title));
            defaultItems.put(LinkDestination.PHOTO_FRAME.getCode(), context.getString(R.string.photo_frame_title));
            defaultItems.put(LinkDestination.PASELI.getCode(), context.getString(R.string.paseli_title));
            SidemenuListEntity defaults = new SidemenuListEntity("0", defaultItems);
            this.menuItems = defaults.list;
        }
    }

    /**
     * Listeners are set again on every bind and replace those left from an earlier bind of the
     * same holder.
     */
    private void bindHeader(HeaderViewHolder headerHolder) {
        headerHolder.contactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new MenuSelectedEvent(Screen.CONTACT));
            }
        });

        headerHolder.helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Help opens in the web view screen with the URL from ApiClient.getHelpUrl, called
                // here with null.
                EventBus.getDefault().post(
                        new MenuSelectedEvent(Screen.WEB_VIEW,
                                ApiClient.getHelpUrl(null)));
            }
        });

        headerHolder.logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new MenuFlagEvent(false));
            }
        });

        // Image and name come from setThumbnail or updateAll and are still null before either is
        // called; a null nickname shows as empty text.
        headerHolder.thumbnailView.bindImages(thumbnailUrl, thumbnailId);
        headerHolder.thumbnailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the thumbnail and tapping the profile button post the same PROFILE
                // event.
                EventBus.getDefault().post(new MenuSelectedEvent(Screen.PROFILE));
            }
        });

        headerHolder.nicknameView.setText(nickname);
        headerHolder.profileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new MenuSelectedEvent(Screen.PROFILE));
            }
        });

        headerHolder.preferencesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new MenuSelectedEvent(Screen.PREFERENCES));
            }
        });
    }

    private void bindItem(ItemViewHolder itemHolder, final SidemenuListEntity.DrawerMenuEntity drawerMenu) {
        itemHolder.titleView.setText(drawerMenu.sidemenu_name);
        // fromCode may give null for an unknown type; such a row then gets the default icon, no
        // mark and the generic click branch with a null screen.
        LinkDestination linkDestination = LinkDestination.fromCode(drawerMenu.sidemenu_type);
        Screen screen = destinationToScreen(linkDestination);
        // The mark is set on every bind, shown or hidden, because a recycled holder keeps the
        // state of the row it showed before.
        if (screen != null && selectedDestination == screen) {
            itemHolder.markView.setVisibility(View.VISIBLE);
        } else {
            itemHolder.markView.setVisibility(View.INVISIBLE);
        }
        // TextUtils.isEmpty treats null and an empty string alike, so both fall back to the
        // built-in icon for the type.
        if (TextUtils.isEmpty(drawerMenu.sidemenu_image_url)) {
            // 画像URLがない場合は種別ごとのアイコンを表示する
            if (linkDestination == null) {
                itemHolder.iconView.setImageResource(R.drawable.gmenu_default_icon);
            } else {
                switch (linkDestination) {
                    case HOME:
                        itemHolder.iconView.setImageResource(R.drawable.gmenu_home_icon);
                        break;
                    case RANKING:
                        itemHolder.iconView.setImageResource(R.drawable.gmenu_ranking_icon);
                        break;
                    case PHOTO_FRAME:
                        itemHolder.iconView.setImageResource(R.drawable.gmenu_photo_flame_icon);
                        break;
                    case PASELI:
                        itemHolder.iconView.setImageResource(R.drawable.gmenu_paseli_icon);
                        break;
                    default:
                        itemHolder.iconView.setImageResource(R.drawable.gmenu_default_icon);
                        break;
                }
            }
        } else {
            // 画像URLがある場合はその画像を読み込む
            AppUtils.loadImage(context, drawerMenu.sidemenu_image_url, itemHolder.iconView);
        }

        // VALDELIX rows carry no menu id or URL, only the flag true. The logout button uses
        // false.
        if (linkDestination == LinkDestination.VALDELIX) {
            // destinationToScreen gives null for this type, so the mark set above always stays
            // hidden on these rows.
            itemHolder.itemRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new MenuFlagEvent(true));
                }
            });
        } else if (linkDestination == LinkDestination.CUSTOM_URL) {
            // リンク先URLから選択マークを付ける画面を決定
            final DeepLinkRouter.LinkType linkType = DeepLinkRouter.LinkType.fromUrl(DeepLinkRouter.stripScheme(drawerMenu.sidemenu_link_url));
            // For custom URLs the mark set above is overridden here: the row is marked when the
            // screen its link leads to is the selected one, e.g. a link that resolves to
            // LinkType.Ranking marks this row while RANKING is selected.
            Screen linkScreen = linkTypeToScreen(linkType);
            if (linkScreen != null && selectedDestination == linkScreen) {
                itemHolder.markView.setVisibility(View.VISIBLE);
            } else {
                itemHolder.markView.setVisibility(View.INVISIBLE);
            }
            itemHolder.itemRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the link URL as stored in the entity, with its scheme, and the menu id
                    // are sent.
                    EventBus.getDefault().post(new WebUrlEvent(drawerMenu.sidemenu_link_url, drawerMenu.sidemenu_id));
                }
            });
        } else {
            itemHolder.itemRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The flags arrive as strings and MenuSelectedEvent turns each into true only
                    // when it equals "1"; screen is null when the type had no mapping.
                    EventBus.getDefault().post(new MenuSelectedEvent(screen, drawerMenu.sidemenu_id, drawerMenu.external_browser_flg, drawerMenu.footer_disp_flg, drawerMenu.sidemenu_link_url, drawerMenu.android_force_open_external_browser_flg));
                }
            });
        }
    }

    /**
     * Only the four default destinations and SPECIAL map to a screen. VALDELIX, CUSTOM_URL and
     * any other type give null.
     */
    private Screen destinationToScreen(LinkDestination linkDestination) {
        if (linkDestination == null) {
            return null;
        }
        switch (linkDestination) {
            case HOME:
                return Screen.HOME;
            case RANKING:
                return Screen.RANKING;
            case PHOTO_FRAME:
                return Screen.PHOTO_FRAME;
            case PASELI:
                return Screen.PASELI;
            case SPECIAL:
                return Screen.WEB_VIEW;
            default:
                return null;
        }
    }

    /**
     * Maps the link type parsed from a custom URL to the screen used for the selection mark; plain
     * http and https links, WebView and Management all count as the web view screen, and a null or
     * unlisted type gives null.
     */
    private Screen linkTypeToScreen(DeepLinkRouter.LinkType linkType) {
        if (linkType == null) {
            return null;
        }
        switch (linkType) {
            case AcvList:
                return Screen.ACHIEVEMENT;
            case Acv:
                return Screen.ACHIEVEMENT_DETAIL;
            case Contactus:
                return Screen.CONTACT;
            case Follow:
                return Screen.FOLLOW_LIST_EDIT;
            case Setting:
                return Screen.PREFERENCES;
            case Profile:
                return Screen.PROFILE;
            case Paseli:
                return Screen.PASELI;
            case Ranking:
                return Screen.RANKING;
            case Sdvx:
                return Screen.SDVX;
            case Photoframe:
                return Screen.PHOTO_FRAME;
            case Timeline:
                return Screen.TIMELINE;
            case PostRegist:
                return Screen.POST;
            case Post:
                return Screen.POST_DETAIL;
            case Stamp:
                return Screen.STAMP;
            case Management:
                return Screen.WEB_VIEW;
            case SearchHashTag:
                return Screen.SEARCH_RESULT;
            case PlayShare:
                return Screen.PLAY_SHARE;
            case Download:
                return Screen.DOWNLOAD;
            case Https:
            case Http:
            case WebView:
                return Screen.WEB_VIEW;
            default:
                return null;
        }
    }

    public void setThumbnail(String url, String id) {
        thumbnailUrl = url;
        thumbnailId = id;
        // notifyDataSetChanged rebinds every row, not just the header that shows the thumbnail.
        notifyDataSetChanged();
    }

    public void updateAll(List<SidemenuListEntity.DrawerMenuEntity> menuItems, String nickname, String thumbnail, String thumbnailId) {
        // A null list here restores the default menu rather than emptying it, as long as the
        // adapter was built with a context.
        setMenuItems(context, menuItems);
        this.nickname = nickname;
        this.thumbnailUrl = thumbnail;
        this.thumbnailId = thumbnailId;
        notifyDataSetChanged();
    }

    public void setSelectedDestination(Screen destination) {
        this.selectedDestination = destination;
        // Every row is rebound so the mark moves from the old selected row to the new one.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The header is always there, so the count is never below 1; e.g. four menu items give 5
        // rows.
        if (menuItems == null) return 1;
        return menuItems.size() + 1; // +1 はヘッダ分
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // ヘッダ
        if (holder instanceof HeaderViewHolder) {
            bindHeader((HeaderViewHolder) holder);
            return;
        }
        // メニュー項目
        SidemenuListEntity.DrawerMenuEntity drawerMenu = menuItems.get(position - 1);
        bindItem((ItemViewHolder) holder, drawerMenu);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // -1 is the header type from getItemViewType; any other value builds an ordinary menu row.
        if (viewType == -1) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_drawer_menu, parent, false);
            return new HeaderViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_drawer_menu, parent, false);
            return new ItemViewHolder(v);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; all other rows share view type -3.
        if (position == 0) return -1;
        return -3;
    }

    /**
     * ドロワーメニューのヘッダ
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        final Button contactButton;
        final Button helpButton;
        final Button logoutButton;
        final UserThumbnail thumbnailView;
        final TextView nicknameView;
        final ImageButton profileButton;
        final ImageButton preferencesButton;

        HeaderViewHolder(View contentView) {
            super(contentView);
            contactButton = (Button) contentView.findViewById(R.id.menu_header_contact_button);
            helpButton = (Button) contentView.findViewById(R.id.menu_header_help_button);
            logoutButton = (Button) contentView.findViewById(R.id.menu_header_logout_button);
            thumbnailView = (UserThumbnail) contentView.findViewById(R.id.menu_header_thumbnail_image);
            nicknameView = (TextView) contentView.findViewById(R.id.menu_header_nickname);
            profileButton = (ImageButton) contentView.findViewById(R.id.menu_header_profile_button);
            preferencesButton = (ImageButton) contentView.findViewById(R.id.menu_header_preferences_button);
        }
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        final View markView;
        final ImageView iconView;
        final TextView titleView;
        final View itemRoot;

        ItemViewHolder(View contentView) {
            super(contentView);
            // The whole row view is the click target, not just the icon or title.
            itemRoot = contentView;
            markView = contentView.findViewById(R.id.menu_mark);
            iconView = (ImageView) contentView.findViewById(R.id.menu_image);
            titleView = (TextView) contentView.findViewById(R.id.menu_title);
        }
    }

    /**
     * サイドメニュー項目が選択された
     */
    public static class MenuSelectedEvent {
        public final Screen destination;
        public final String menuId;
        public final boolean externalBrowser;
        public final boolean footerVisible;
        public final String url;
        public final boolean forceExternalBrowser;

        /**
         * The short constructors leave menuId and url null and all three flags false, since
         * "1".equals(null) is false.
         */
        MenuSelectedEvent(Screen destination) {
            this(destination, null);
        }

        MenuSelectedEvent(Screen destination, String url) {
            this(destination, null, null, null, url, null);
        }

        MenuSelectedEvent(Screen destination, String menuId, String externalBrowser, String footerVisible, String url, String forceExternalBrowser) {
            this.destination = destination;
            this.menuId = menuId;
            // Only the exact string "1" counts as true; null, "0" or any other value gives false.
            this.externalBrowser = "1".equals(externalBrowser);
            this.footerVisible = "1".equals(footerVisible);
            this.url = url;
            this.forceExternalBrowser = "1".equals(forceExternalBrowser);
        }
    }

    /**
     * Posted for CUSTOM_URL rows with the row's link URL and menu id.
     */
    public static class WebUrlEvent {
        public final String url;
        public final String menuId;

        WebUrlEvent(String url, String menuId) {
            this.url = url;
            this.menuId = menuId;
        }
    }

    /**
     * メニューアイテムにつけたイベント処理で発行するイベント。
     */
    public static class MenuFlagEvent {
        /**
         * True when an VALDELIX row is tapped, false from the logout button.
         */
        public final boolean flag;

        /**
         * Carries only the boolean, with no menu id or URL.
         */
        MenuFlagEvent(boolean flag) {
            this.flag = flag;
        }
    }
}
