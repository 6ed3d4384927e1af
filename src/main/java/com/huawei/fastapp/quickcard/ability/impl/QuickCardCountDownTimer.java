/*
 * Runs one countdown per object for a card and evaluates card expressions on each tick and when it
 * ends. onResult must supply the view model before start does anything. start replaces any running
 * timer, and cancelTimer or release stops it and clears the field.
 */
package com.huawei.fastapp.quickcard.ability.impl;

import android.os.CountDownTimer;

import com.huawei.fastapp.QuickCardCountDownAbility;
import com.huawei.fastapp.QuickCardViewModel;
import com.huawei.fastapp.quickcard.ability.framework.QuickMethod;
import com.huawei.fastapp.quickcard.ability.framework.Releasable;
import com.huawei.fastapp.quickcard.ability.framework.ViewModelCallback;
import com.huawei.fastapp.utils.FastLogUtils;

/**
 * handle CountDownTimer of quickcard
 */
public class QuickCardCountDownTimer implements QuickCardCountDownAbility,
        ViewModelCallback, Releasable {
    private static final String TAG = "QuickCardCountDownTimer";
    private QuickCardViewModel quickCard;
    private CountDownTimer timer;

    @Override
    public void onResult(QuickCardViewModel quickCard) {
        this.quickCard = quickCard;
    }

    /**
     * cancelTimer
     */
    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void release() {
        cancelTimer();
    }

    @Override
    @QuickMethod
    public void start(long total, long interval, final String tickEvent, final String finishEvent) {
        // The view model is copied into a final local so the running timer keeps evaluating
        // against the card it started with, even if onResult later stores another one.
        final QuickCardViewModel card = quickCard;
        if (card == null) {
            return;
        }

        // Cancelling the previous timer first keeps two countdowns on this object from firing
        // events at the same time.
        if (timer != null) {
            timer.cancel();
        }
        timer = new CountDownTimer(total, interval) {
            @Override
            public void onTick(long l) {
                // Exceptions from evaluating the event expression are logged so they do not escape
                // the CountDownTimer callback.
                try {
                    card.evaluate(tickEvent, true);
                } catch (Exception e) {
                    FastLogUtils.e(TAG, "countDownTimer onTick error");
                }
            }

            @Override
            public void onFinish() {
                try {
                    card.evaluate(finishEvent, true);
                } catch (Exception e) {
                    FastLogUtils.e(TAG, "countDownTimer onFinish error");
                }
            }
        };
        timer.start();
    }
}
