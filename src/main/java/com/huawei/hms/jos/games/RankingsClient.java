package com.huawei.hms.jos.games;

import android.content.Intent;

import com.huawei.fastapp.Task3;
import com.huawei.hms.common.HuaweiApiInterface;
import com.huawei.hms.jos.games.ranking.Ranking;
import com.huawei.hms.jos.games.ranking.RankingScore;
import com.huawei.hms.jos.games.ranking.ScoreSubmissionInfo;

import java.util.List;

/**
 * Provides external interfaces of HuaweiGameService.
 */
public interface RankingsClient extends HuaweiApiInterface {
    /**
     * Obtains the top scores that a player achieves in a created ranking.
     *
     * @param rankingId ranking id.
     * @param timeDimension time of scores. Possible values:<br>
     *     HuaweiGameRankings.ALL_TIME（All Time）<br>
     *     HuaweiGameRankings.WEEKLY（Weekly Time）<br>
     *     HuaweiGameRankings.DAILY（Daily Time）
     * @return Returns the current player's scores that are added to the leaderboard.
     */
    Task3<RankingScore> getCurrentPlayerRankingScore(String rankingId, int timeDimension);

    /**
     * Obtains the ranking data that follows the ranking data obtained by ranking ID if the scores of players in a created
     * ranking and score type are sorted in descending order by nextStartIndex, ID of the current player, and the
     * maximum number of ranking data entries that can be returned at a time.
     *
     * @param rankingId ranking id.
     * @param nextStartIndex start position.
     * @param timeDimension time of scores.
     * @param maxResults the maximum number of ranking data entries that can be returned at a time.
     * @param pageDirection user defined result size.
     * @return This method uses
     *     {@link RankingScores}
     *     to return the ranking and scores.
     */
    Task3<RankingScores> getMoreRankingScores(String rankingId, long nextStartIndex, int timeDimension, int maxResults,
        int pageDirection);

    /**
     * Obtains the ranking data of players whose scores are around the highest score of a player in a created ranking.
     *
     * @param rankingId ranking id
     * @param timeDimension time of scores
     * @param maxResults the maximum number of ranking data entries that can be returned at a time.
     * @param offSetPlayerRank player's rank
     * @param pageDirection user defined result size.
     * @return This method uses
     *     {@link RankingScores}
     *     to return the ranking and scores.
     */
    Task3<RankingScores> getPlayerCenteredRankingScores(String rankingId, int timeDimension, int maxResults,
        long offSetPlayerRank, int pageDirection);

    /**
     * Obtains the ranking data of players whose scores are around the highest score of a player in a created ranking.
     *
     * @param rankingId ranking id.
     * @param timeDimension time of scores.
     * @param maxResults the maximum number of ranking data entries that can be returned at a time.
     * @param forceReload Indicates whether to forcibly pull the ranking data from the server.
     * @return This method uses
     *     {@link RankingScores}
     *     to return the ranking and scores.
     */
    Task3<RankingScores> getPlayerCenteredRankingScores(String rankingId, int timeDimension, int maxResults,
        boolean forceReload);

    /**
     * Access game matched ranking data item.
     *
     * @param rankingId Ranking unique identifier.
     * @return Intent for ranking activity.
     */
    Task3<Intent> getRankingIntent(String rankingId);

    /**
     * Access game matched ranking data item.
     *
     * @param rankingId Ranking unique identifier.
     * @param timeDimension time of scores.
     * @return Intent for ranking activity.
     */
    Task3<Intent> getRankingIntent(String rankingId, int timeDimension);

    /**
     * Obtains details about a created ranking.
     *
     * @param rankingId ranking unique ID
     * @param forceReload Whether to enable forcible data loading. The value <b>true</b> indicates to enable forcible data loading.
     * @return This method uses {@link Ranking} to return the ranking.
     */
    Task3<Ranking> getRankingSummary(String rankingId, boolean forceReload);

    /**
     * Obtains details about a created ranking.
     *
     * @param forceReload Whether to enable forcible data loading. The value <b>true</b> indicates to enable forcible data loading.
     * @return This method uses {@link Ranking} to return the ranking.
     */
    Task3<List<Ranking>> getRankingSummary(boolean forceReload);

    /**
     * Obtains the switch status of all rankings of the current player.
     *
     * @return Ranking switch status of all rankings of the current player. Values:<br>
     *     {@link Ranking#ALL_SWITCH_STATUS_ON} indicates that the switches of all rankings are <b>ON</b>. <br>
     *     {@link Ranking#ALL_SWITCH_STATUS_OFF} indicates that the switches of all rankings are <b>OFF</b>. <br>
     *     {@link Ranking#ALL_SWITCH_STATUS_NONE_SETTINGS} indicates that some ranking switches are <b>ON</b> and some ranking switches are <b>OFF</b> or the current player did not set any ranking switch.
     */
    Task3<Integer> getRankingSwitchStatus();

    /**
     * Obtains the top scores that a player achieves in a created ranking.
     *
     * @param rankingId ranking id
     * @param timeDimension time of scores.<br>
     *     HuaweiGameRankings.ALL_TIME（All Time）<br>
     *     HuaweiGameRankings.WEEKLY（Weekly Time）<br>
     *     HuaweiGameRankings.DAILY（Daily Time）
     * @param maxResults the maximum number of ranking data entries that can be returned at a time
     * @param nextStartIndex start position
     * @param pageDirection user defined result size.
     * @return This method uses {@link RankingScores} to return the ranking and scores.
     */
    Task3<RankingScores> getRankingTopScores(String rankingId, int timeDimension, int maxResults, long nextStartIndex,
        int pageDirection);

    /**
     * Obtains the top scores that a player achieves in a created ranking.
     *
     * @param rankingId ranking id
     * @param timeDimension time of scores.<br>
     *     HuaweiGameRankings.ALL_TIME（All Time）<br>
     *     HuaweiGameRankings.WEEKLY（Weekly Time）<br>
     *     HuaweiGameRankings.DAILY（Daily Time）
     * @param maxResults the maximum number of ranking data entries that can be returned at a time
     * @param pageDirection data if to reload
     * @return This method uses {@link RankingScores} to return the ranking and scores.
     */
    Task3<RankingScores> getRankingTopScores(String rankingId, int timeDimension, int maxResults, boolean pageDirection);

    /**
     * Access game matched ranking data item.
     *
     * @return Intent for ranking activity.
     */
    Task3<Intent> getTotalRankingsIntent();

    /**
     * Sets the switch status of all rankings of the current player.
     *
     * @param allRankingSwitchStatus Ranking switch status of all rankings of the current player.<br>
     *     {@link Ranking#ALL_SWITCH_STATUS_ON} indicates that the switches of all rankings are <b>ON</b>.<br>
     *     {@link Ranking#ALL_SWITCH_STATUS_OFF} indicates that the switches of all rankings are <b>OFF</b>.<br>
     * @return Ranking switch status of all rankings of the current player.<br>
     *     {@link Ranking#ALL_SWITCH_STATUS_ON} indicates that the switches of all rankings are <b>ON</b>.<br>
     *     {@link Ranking#ALL_SWITCH_STATUS_OFF} indicates that the switches of all rankings are <b>OFF</b>.<br>
     *     {@link Ranking#ALL_SWITCH_STATUS_NONE_SETTINGS} indicates that some ranking switches are <b>ON</b> and some ranking switches are <b>OFF</b> or the current player did not set any ranking switch.
     */
    Task3<Integer> setRankingSwitchStatus(int allRankingSwitchStatus);

    /**
     * Sends the score to the specified leaderboard.
     *
     * @param rankingId ranking id
     * @param rankingScore rankingScore Indicates the score to be submitted.
     */
    void submitRankingScore(String rankingId, long rankingScore);

    /**
     * Sends the score to the specified leaderboard.
     *
     * @param rankingId ranking id
     * @param rankingScore rankingScore Indicates the score to be submitted.
     * @param scoreTag Score tag.
     */
    void submitRankingScore(String rankingId, long rankingScore, String scoreTag);

    /**
     * Sends the score to the specified leaderboard.
     *
     * @param rankingId ranking id
     * @param rankingScore rankingScore Indicates the score to be submitted.
     * @return This method uses {@link Task3} to return the {@link ScoreSubmissionInfo} with results of submitting scores to leaderboards.
     */
    Task3<ScoreSubmissionInfo> submitScoreWithResult(String rankingId, long rankingScore);

    /**
     * Sends the score to the specified leaderboard.
     *
     * @param rankingId ranking id
     * @param rankingScore rankingScore Indicates the score to be submitted.
     * @param scoreTag Score tag.
     * @return This method uses {@link Task3} to return the {@link ScoreSubmissionInfo} with results of submitting scores to leaderboards.
     */
    Task3<ScoreSubmissionInfo> submitScoreWithResult(String rankingId, long rankingScore, String scoreTag);

    /**
     * Stores {@link Ranking} objects and {@link RankingScore} objects.
     */
    class RankingScores {
        /**
         * Holds a ranking and its scores together as one task result. The constructor does no null
         * check, so this field may be null.
         */
        private Ranking ranking;

        /**
         * This is the very list passed to the constructor, not a copy. Changes the caller makes to
         * it after construction show through getRankingScores.
         */
        private List<RankingScore> scores;

        /**
         * Constructor of {@link RankingScores}.
         *
         * @param ranking This variable indicates the {@link Ranking} object.
         * @param scores List of {@link RankingScore} objects.
         */
        public RankingScores(Ranking ranking, List<RankingScore> scores) {
            // Both fields are assigned as given. Neither argument is validated or copied here.
            this.ranking = ranking;
            this.scores = scores;
        }

        /**
         * Obtains the {@link Ranking} object.
         *
         * @return {@link Ranking} object.
         */
        public Ranking getRanking() {
            // Returns the stored reference unchanged. It is null when the holder was built with a
            // null ranking.
            return this.ranking;
        }

        /**
         * Obtains the list of {@link RankingScore} objects.
         *
         * @return List of {@link RankingScore} objects.
         */
        public List<RankingScore> getRankingScores() {
            // Returns the same list object the constructor received. A caller that modifies it
            // also changes what every other holder of this instance sees.
            return this.scores;
        }
    }
}
