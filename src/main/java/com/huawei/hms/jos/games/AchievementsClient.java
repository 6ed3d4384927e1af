/*
 * Declares the achievement operations. Each of grow, reach, makeSteps and visualize comes as a
 * void form and as a WithResult form that returns a Task3. Loading the list and building the
 * list-screen Intent come only as tasks.
 */
package com.huawei.hms.jos.games;

import android.content.Intent;

import com.huawei.fastapp.Task3;
import com.huawei.hms.common.HuaweiApiInterface;
import com.huawei.hms.jos.games.achievement.Achievement;

import java.util.List;

public interface AchievementsClient extends HuaweiApiInterface {
    void grow(String achievementId, int numSteps);

    Task3<Boolean> growWithResult(String achievementId, int numSteps);

    Task3<List<Achievement>> getAchievementList(boolean forceReload);

    Task3<Intent> getShowAchievementListIntent();

    void reach(String achievementId);

    Task3<Void> reachWithResult(String achievementId);

    void makeSteps(String achievementId, int numSteps);

    Task3<Boolean> makeStepsWithResult(String achievementId, int numSteps);

    void visualize(String achievementId);

    Task3<Void> visualizeWithResult(String achievementId);
}
