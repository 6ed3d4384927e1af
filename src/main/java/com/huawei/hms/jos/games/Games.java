package com.huawei.hms.jos.games;

import android.app.Activity;

import com.huawei.hms.game.k0;
import com.huawei.hms.jos.games.achievement.AchievementsClientImpl;
import com.huawei.hms.jos.games.buoy.BuoyClient;
import com.huawei.hms.jos.games.buoy.BuoyClientImpl;
import com.huawei.hms.jos.games.event.EventsClientImpl;
import com.huawei.hms.jos.games.gamesummary.GameSummaryClientImpl;
import com.huawei.hms.jos.games.mobile.MobileClientImpl;
import com.huawei.hms.jos.games.player.PlayersClientImpl;
import com.huawei.hms.jos.games.playerstats.GamePlayerStatisticsClient;
import com.huawei.hms.jos.games.playerstats.PlayerStatsClientImpl;
import com.huawei.hms.jos.games.ranking.RankingsClientImpl;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.utils.Checker;

/**
 *
 * Games provides the entry point for accessing other game interfaces.
 *
 */
public final class Games {

    /**
     * Creates an instance of GamesClient.
     *
     * @param activity Activity
     * @return GamesClient
     */
    public static GamesClient getGamesClient(Activity activity) {
        // Every factory runs the same two steps in the same order:
        // Checker.assertNonNull(activity), then k0.b().a(activity). A null activity is therefore
        // rejected before k0 or any client constructor receives it.
        Checker.assertNonNull(activity);
        k0.b().a(activity);
        // The one-argument factories pass null as the AuthHuaweiId, so getAuthHuaweiId() on the
        // resulting client returns null. Every call builds a new client, and nothing here is
        // cached or shared between calls.
        return new GamesClientImpl(activity, null);
    }

    /**
     * Creates an instance of Games Client.
     *
     * @param activity Activity
     * @param authHuaweiId Deprecated, use {@link #getGamesClient(Activity)} instead.
     * @return GamesClient
     */
    @Deprecated
    public static GamesClient getGamesClient(Activity activity, AuthHuaweiId authHuaweiId) {
        Checker.assertNonNull(activity);
        k0.b().a(activity);
        // The deprecated overloads pass authHuaweiId through unchanged. It may itself be null,
        // which gives the same result as the one-argument form.
        return new GamesClientImpl(activity, authHuaweiId);
    }

    /**
     * Creates an instance of GameSummaryClient.
     *
     * @param activity Activity
     * @return GameSummaryClient
     */
    public static GameSummaryClient getGameSummaryClient(Activity activity) {
        Checker.assertNonNull(activity);
        k0.b().a(activity);
        return new GameSummaryClientImpl(activity, null);
    }

    /**
     * Creates an instance of GameSummaryClient.
     *
     * @param activity Activity
     * @param authHuaweiId Deprecated, use {@link #getGameSummaryClient(Activity)} instead.
     * @return GameSummaryClient
     */
    @Deprecated
    public static GameSummaryClient getGameSummaryClient(Activity activity, AuthHuaweiId authHuaweiId) {
        Checker.assertNonNull(activity);
        k0.b().a(activity);
        return new GameSummaryClientImpl(activity, authHuaweiId);
    }

    /**
     * Creates an instance of GamePlayerStatisticsClient.
     *
     * @param activity Activity
     * @return GamePlayerStatisticsClient
     */
    public static GamePlayerStatisticsClient getGamePlayerStatsClient(Activity activity) {
        Checker.assertNonNull(activity);
        k0.b().a(activity);
        return new PlayerStatsClientImpl(activity, null);
    }

    /**
     * Creates an instance of GamePlayerStatisticsClient.
     *
     * @param activity Activity
     * @param authHuaweiId Deprecated, use {@link #getGamePlayerStatsClient(Activity)} instead.
     * @return GamePlayerStatisticsClient
     */
    @Deprecated
    public static GamePlayerStatisticsClient getGamePlayerStatsClient(Activity activity, AuthHuaweiId authHuaweiId) {
        Checker.assertNonNull(activity);
        k0.b().a(activity);
        return new PlayerStatsClientImpl(activity, authHuaweiId);
    }

    /**
     * Creates an instance of Achievement Client.
     *
     * @param activity Activity
     * @return AchievementsClient
     */
    public static AchievementsClient getAchievementsClient(Activity activity) {
        Checker.assertNonNull(activity);
        k0.b().a(activity);
        return new AchievementsClientImpl(activity, null);
    }

    /**
     * Creates an instance of Achievement Client.
     *
     * @param activity Activity
     * @param authHuaweiId Deprecated, use {@link #getAchievementsClient(Activity)} instead.
     * @return AchievementsClient
     */
    @Deprecated
    public static AchievementsClient getAchievementsClient(Activity activity, AuthHuaweiId authHuaweiId) {
        Checker.assertNonNull(activity);
        k0.b().a(activity);
        return new AchievementsClientImpl(activity, authHuaweiId);
    }

    /**
     * Creates an instance of RankingsClient.
     *
     * @param activity Activity
     * @return RankingsClient
     */
    public static RankingsClient getRankingsClient(Activity activity) {
        Checker.assertNonNull(activity);
        k0.b().a(activity);
        return new RankingsClientImpl(activity, null);
    }

    /**
     * Creates an instance of RankingsClient.
     *
     * @param activity Activity
     * @param authHuaweiId Deprecated, use {@link #getRankingsClient(Activity)} instead.
     * @return RankingsClient
     */
    @Deprecated
    public static RankingsClient getRankingsClient(Activity activity, AuthHuaweiId authHuaweiId) {
        Checker.assertNonNull(activity);
        k0.b().a(activity);
        return new RankingsClientImpl(activity, authHuaweiId);
    }

    /**
     * Creates an instance of EventsClient.
     *
     * @param activity Activity
     * @return EventsClient
     */
    public static EventsClient getEventsClient(Activity activity) {
        Checker.assertNonNull(activity);
        k0.b().a(activity);
        return new EventsClientImpl(activity, null);
    }

    /**
     * Creates an instance of EventsClient.
     *
     * @param activity Activity
     * @param authHuaweiId Deprecated, use {@link #getEventsClient(Activity)} instead.
     * @return EventsClient
     */
    @Deprecated
    public static EventsClient getEventsClient(Activity activity, AuthHuaweiId authHuaweiId) {
        Checker.assertNonNull(activity);
        k0.b().a(activity);
        return new EventsClientImpl(activity, authHuaweiId);
    }

    /**
     * Creates an instance of ArchivesClient.
     *
     * @param activity Activity
     * @return ArchivesClient
     */
    public static ArchivesClient getArchiveClient(Activity activity) {
        Checker.assertNonNull(activity);
        k0.b().a(activity);
        // ArchivesClientImpl and GamesClientImpl are in this package (neither is imported). That
        // is what lets ArchivesClientImpl reach the package-private ArchivesClient constructor.
        return new ArchivesClientImpl(activity, null);
    }

    /**
     * Creates an instance of ArchivesClient.
     *
     * @param activity Activity
     * @param authHuaweiId Deprecated, use {@link #getArchiveClient(Activity)} instead.
     * @return ArchivesClient
     */
    @Deprecated
    public static ArchivesClient getArchiveClient(Activity activity, AuthHuaweiId authHuaweiId) {
        Checker.assertNonNull(activity);
        k0.b().a(activity);
        return new ArchivesClientImpl(activity, authHuaweiId);
    }

    /**
     * Creates an instance of BuoyClient.
     *
     * @param activity Activity
     * @return BuoyClient
     */
    public static BuoyClient getBuoyClient(Activity activity) {
        Checker.assertNonNull(activity);
        k0.b().a(activity);
        // BuoyClientImpl takes only the activity. For that reason the buoy factory has no
        // deprecated AuthHuaweiId overload.
        return new BuoyClientImpl(activity);
    }

    /**
     * Creates an instance of MobileClient.
     *
     * @param activity Activity
     * @return MobileClient
     */
    public static MobileClient getMobileClient(Activity activity) {
        Checker.assertNonNull(activity);
        k0.b().a(activity);
        return new MobileClientImpl(activity, null);
    }

    /**
     * Creates an instance of MobileClient.
     *
     * @param activity Activity
     * @param authHuaweiId Deprecated, use {@link #getMobileClient(Activity)} instead.
     * @return MobileClient
     */
    @Deprecated
    public static MobileClient getMobileClient(Activity activity, AuthHuaweiId authHuaweiId) {
        Checker.assertNonNull(activity);
        k0.b().a(activity);
        return new MobileClientImpl(activity, authHuaweiId);
    }

    /**
     * Creates an instance of PlayersClient.
     *
     * @param activity Activity
     * @return PlayersClient
     */
    public static PlayersClient getPlayersClient(Activity activity) {
        Checker.assertNonNull(activity);
        k0.b().a(activity);
        return new PlayersClientImpl(activity, null);
    }

    /**
     * Creates an instance of PlayersClient.
     *
     * @param activity Activity
     * @param authHuaweiId Deprecated, use {@link #getPlayersClient(Activity)} instead.
     * @return PlayersClient
     */
    @Deprecated
    public static PlayersClient getPlayersClient(Activity activity, AuthHuaweiId authHuaweiId) {
        Checker.assertNonNull(activity);
        k0.b().a(activity);
        return new PlayersClientImpl(activity, authHuaweiId);
    }

}
