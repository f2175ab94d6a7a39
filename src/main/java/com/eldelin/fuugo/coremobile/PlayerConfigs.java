/*
 * Maps content and pages to player configurations and to the intents that open them. Six static
 * configs cover three player kinds (HLS, media player, YouTube), each in a live and a VOD form,
 * and getPlayerConfig chooses among them. The two HLS configs can be replaced at run time through
 * setters, and later lookups and page intents use the replacement. createPageIntent turns a Page's
 * order into the activity to start, using createPlayerIntent and a stored preference for live
 * pages. The open and launch helpers start those intents, finish the caller and may send an
 * analytics event.
 */
package com.eldelin.fuugo.coremobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.eldelin.fuugo.core.utils.DataAddress;
import com.eldelin.fuugo.core.utils.PlayerConfig;
import com.eldelin.fuugo.core.utils.PlayerConfigBuilder;
import com.eldelin.fuugo.base.Page;
import com.eldelin.fuugo.base.Section;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.ContentType;
import com.eldelin.fuugo.playability.PlayerType;
import com.google.android.gms.analytics.HitBuilders;

public final class PlayerConfigs {

    /**
     * Default configs built from context keys only; only the HLS pair can be replaced, and the
     * media and YouTube configs stay as built here.
     */
    private static PlayerConfig hlsVodConfig = new PlayerConfigBuilder("com.eldelin.fuugo.core.player.context.octo.hls.vod").build();
    private static PlayerConfig hlsLiveConfig = new PlayerConfigBuilder("com.eldelin.fuugo.core.player.context.octo.hls.live").build();
    private static PlayerConfig mediaVodConfig = new PlayerConfigBuilder("com.eldelin.fuugo.core.player.context.media.player.vod").build();
    private static PlayerConfig mediaLiveConfig = new PlayerConfigBuilder("com.eldelin.fuugo.core.player.context.media.player.live").build();
    private static PlayerConfig youtubeVodConfig = new PlayerConfigBuilder("com.eldelin.fuugo.core.player.context.youtube.vod").build();
    private static PlayerConfig youtubeLiveConfig = new PlayerConfigBuilder("com.eldelin.fuugo.core.player.context.youtube.live").build();

    /**
     * Read only by createPlayerIntent; while false, order-1 pages on phones open LiveHomeActivity
     * rather than LiveHomeActivity2.
     */
    private static boolean legacyLiveHome = false;

    private static Class settingsActivityClass = SettingsActivity.class;


    /**
     * Replaces the static value used by every later getPlayerConfig, buildPlayerConfig and
     * createPageIntent call.
     */
    public static void setHlsVodConfig(PlayerConfig config) {
        hlsVodConfig = config;
    }

    public static void setHlsLiveConfig(PlayerConfig config) {
        hlsLiveConfig = config;
    }

    /**
     * Returns the class held in settingsActivityClass, which starts as SettingsActivity.
     */
    public static Class getSettingsActivity() {
        return settingsActivityClass;
    }


    /**
     * Picks a config from content type and playability: live or VOD first, then Prirono, media
     * player, and any other player type falls back to the YouTube config.
     */
    public static PlayerConfig getPlayerConfig(Content content) {
        // Example: a LIVESTREAM whose playability is MEDIA_PLAYER gets mediaLiveConfig; a non-live
        // item whose playability is neither named type, including null, gets youtubeVodConfig.
        PlayerConfig result;
        final PlayerType playerType = content.getPlayability();
        final boolean isLive = (content.getType() == ContentType.LIVESTREAM);
        if (isLive) {
            if (playerType == PlayerType.PRIRONO_MEDIA_PLAYER) {
                result = hlsLiveConfig;
            }
            else {
                if (playerType == PlayerType.MEDIA_PLAYER) {
                    result = mediaLiveConfig;
                }
                else {
                    result = youtubeLiveConfig;
                }
            }
        }
        else {
            if (playerType == PlayerType.PRIRONO_MEDIA_PLAYER) {
                result = hlsVodConfig;
            }
            else {
                if (playerType == PlayerType.MEDIA_PLAYER) {
                    result = mediaVodConfig;
                }
                else {
                    result = youtubeVodConfig;
                }
            }
        }
        return result;
    }

    public static PlayerConfig buildPlayerConfig(Content content) {
        PlayerConfig config = getPlayerConfig(content);
        // A new builder is made from the chosen config's context alone, and five options are set
        // explicitly; no other field of the stored config is passed to it.
        final PlayerConfigBuilder builder = new PlayerConfigBuilder(config.context);
        builder.optionTwelve = false;
        builder.optionSeven = false;
        builder.optionOne = false;
        builder.optionNine = false;
        builder.optionFour = true;
        return builder.build();
    }

    /**
     * Starts the page screen and finishes the caller before tracking. The event is sent only when
     * trackerEnabled, in the pages category with the select action and the page description as
     * label.
     */
    public static final void openPageAndTrack(Activity activity, Page page) {
        activity.startActivity(createPageIntent(activity, page));
        activity.finish();
        //
        final MobileApplication application = (MobileApplication) activity.getApplication();
        if (application.trackerEnabled) {
            new StringBuilder().append("trackPageSelection() - ").append(page.description);
            application.getAppTracker().send(new HitBuilders.EventBuilder()
                    .setCategory(application.getString(StringIds.app_tracker_category_pages))
                    .setAction(application.getString(StringIds.app_tracker_action_select))
                    .setLabel(page.description)
                    .build());
        }
    }

    public static final void launchPlayer(Activity activity, Content selectedContent, DataAddress address, Page page) {
        // The page screen is started first and the player second, so the player opens above it and
        // the page screen stays beneath once the caller finishes. The player gets a
        // buildPlayerConfig config, the address and the deep-link flag.
        activity.startActivity(createPageIntent(activity, page));
        final Intent playerIntent = new Intent(activity, PlayerActivity2.class);
        playerIntent.putExtra("com.eldelin.fuugo.core.extras.id.player.config", PlayerConfigs.buildPlayerConfig(selectedContent));
        playerIntent.putExtra("com.eldelin.fuugo.core.extras.id.data.address", address);
        playerIntent.putExtra("com.eldelin.fuugo.core.extras.id.is.deeplink", true);
        activity.startActivity(playerIntent);
        activity.finish();
    }

    /**
     * <p>Creates the intent that opens the screen for the given page.</p>
     *
     * @param page Page details.
     */
    public static Intent createPageIntent(Context context, Page page) {
        Intent intent;
        // order 0 opens the launcher or home screen, 1 and 2 open live pages, 3 opens the catalog,
        // and any other value opens HomeActivity with no address extra.
        switch (page.order) {
            case 0: {
                // Television gets TvLauncherActivity with no extras; other devices get
                // HomeActivity with the page address.
                if (MobileApplication.isTelevision(context)) {
                    intent = new Intent(context, TvLauncherActivity.class);
                } else {
                    intent = new Intent(context, HomeActivity.class);
                    intent.putExtra("com.eldelin.fuugo.core.extras.id.data.address", DataAddress.ofPage(page.getPageId()));
                }
                break;
            }
            case 1:
            case 2: {
                // A live page with no sections falls back to HomeActivity with the page address
                // and no player config.
                if (page.sections.size() > 0) {
                    PlayerConfig config;
                    // Only the first section decides the player. For example, a page with order 2
                    // whose first section is MEDIA_PLAYER gets createPlayerIntent and
                    // mediaLiveConfig, while any other playability goes to HomeActivity with
                    // youtubeLiveConfig.
                    final Section section = page.sections.firstElement();
                    if (section.getPlayability() == PlayerType.PRIRONO_MEDIA_PLAYER) {
                        intent = createPlayerIntent(context, page.order);
                        config = hlsLiveConfig;
                        intent.putExtra("com.eldelin.fuugo.core.extras.id.data.address", DataAddress.ofPage(page.getPageId()));
                    } else {
                        if (section.getPlayability() == PlayerType.MEDIA_PLAYER) {
                            intent = createPlayerIntent(context, page.order);
                            config = mediaLiveConfig;
                            intent.putExtra("com.eldelin.fuugo.core.extras.id.data.address", DataAddress.ofPage(page.getPageId()));
                        } else {
                            intent = new Intent(context, HomeActivity.class);
                            intent.putExtra("com.eldelin.fuugo.core.extras.id.data.address", DataAddress.ofPage(page.getPageId()));
                            config = youtubeLiveConfig;
                        }
                    }
                    intent.putExtra("com.eldelin.fuugo.core.extras.id.player.config", config);
                    // This is the same key as the page address put just above, so the section
                    // address replaces it and the intent carries the page-and-section address.
                    intent.putExtra("com.eldelin.fuugo.core.extras.id.data.address",
                            DataAddress.ofSection(page.getPageId(), section.getId()));
                } else {
                    intent = new Intent(context, HomeActivity.class);
                    intent.putExtra("com.eldelin.fuugo.core.extras.id.data.address", DataAddress.ofPage(page.getPageId()));
                }
                break;
            }
            case 3: {
                if (MobileApplication.isTelevision(context)) {
                    // Both branches of order 3 carry the page address; only the activity class
                    // depends on the device.
                    intent = new Intent(context, TvCatalogPageActivity.class);
                    intent.putExtra("com.eldelin.fuugo.core.extras.id.data.address", DataAddress.ofPage(page.getPageId()));
                } else {
                    intent = new Intent(context, CatalogHomeActivity.class);
                    intent.putExtra("com.eldelin.fuugo.core.extras.id.data.address", DataAddress.ofPage(page.getPageId()));
                }
                break;
            }
            default: {
                intent = new Intent(context, HomeActivity.class);
                break;
            }
        }
        //
        return intent;
    }

    /**
     * Chooses the live player activity. The stored "player-activity-version" preference is checked
     * first: 3 selects PlayerActivity3 marked as home, and any other value, including the default
     * 2 when the preference is unset, moves on to the device check. On that check televisions get
     * PlayerActivity2 and other devices choose by type.
     */
    private static Intent createPlayerIntent(Context context, int type) {
        Intent intent;
        final SharedPreferences preferences = context.getSharedPreferences("app", Context.MODE_PRIVATE);
        final int version = preferences.getInt("player-activity-version", 2);
        if (version == 3) {
            intent = new Intent(context, PlayerActivity3.class);
            intent.putExtra("com.eldelin.fuugo.coremobile.is.home", true);
        } else {
            if (MobileApplication.isTelevision(context)) {
                intent = new Intent(context, PlayerActivity2.class);
            } else {
                // Example: type 1 with legacyLiveHome false gives LiveHomeActivity; type 2 gives
                // LiveHomeActivity2.
                if (type == 1 && !legacyLiveHome) {
                    intent = new Intent(context, LiveHomeActivity.class);
                } else {
                    intent = new Intent(context, LiveHomeActivity2.class);
                }
            }
        }
        return intent;
    }

    public static void openTvLauncher(Activity activity) {
        // The launcher is started with no extras.
        Intent intent = new Intent(activity, TvLauncherActivity.class);
        activity.startActivity(intent);
        // Finish the current Activity .
        activity.finish();
    }

}
