/*
 * Holds five player statistics values, which can be built from the service's JSON, copied from
 * another instance, or rebuilt from a Parcel. The private Parcel constructor must read fields in
 * the order writeToParcel writes them: one float, then daysFromLastGame, onlineTimes, paymentTimes
 * and totalPurchasesAmountRange as ints. The JSON keys differ from the field names, for example
 * numberOfSessions fills onlineTimes.
 */
package com.huawei.hms.jos.games.playerstats;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.support.log.HMSLog;

import org.json.JSONObject;

public final class GamePlayerStatistics implements Parcelable {
    /**
     * Android uses this creator to rebuild instances from a Parcel through the private
     * constructor.
     */
    public static final Parcelable.Creator<GamePlayerStatistics> CREATOR = new Parcelable.Creator<GamePlayerStatistics>() {
        @Override
        public GamePlayerStatistics createFromParcel(Parcel parcel) {
            return new GamePlayerStatistics(parcel);
        }

        @Override
        public GamePlayerStatistics[] newArray(int size) {
            return new GamePlayerStatistics[size];
        }
    };
    private float averageOnLineMinutes;
    private int daysFromLastGame;
    private int onlineTimes;
    private int paymentTimes;
    private int totalPurchasesAmountRange;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The reads must follow writeToParcel's order exactly. Swapping two int reads would silently
     * swap their values.
     */
    private GamePlayerStatistics(Parcel parcel) {
        this.averageOnLineMinutes = parcel.readFloat();
        this.daysFromLastGame = parcel.readInt();
        this.onlineTimes = parcel.readInt();
        this.paymentTimes = parcel.readInt();
        this.totalPurchasesAmountRange = parcel.readInt();
    }

    /**
     * Copies field by field through the getters. A null argument throws NullPointerException.
     */
    public GamePlayerStatistics(GamePlayerStatistics gamePlayerStatistics) {
        this.averageOnLineMinutes = gamePlayerStatistics.getAverageOnLineMinutes();
        this.daysFromLastGame = gamePlayerStatistics.getDaysFromLastGame();
        this.paymentTimes = gamePlayerStatistics.getPaymentTimes();
        this.onlineTimes = gamePlayerStatistics.getOnlineTimes();
        this.totalPurchasesAmountRange = gamePlayerStatistics.getTotalPurchasesAmountRange();
    }

    /**
     * Any exception is caught and logged, which leaves fields that were not yet set at 0. Because
     * averageSessionLength is parsed first, a missing or non-numeric value makes parseFloat throw,
     * so all five fields stay 0 even when the other keys are present. A missing int key gives 0
     * through optInt.
     */
    GamePlayerStatistics(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            this.averageOnLineMinutes = Float.parseFloat(jsonObject.optString("averageSessionLength"));
            this.daysFromLastGame = jsonObject.optInt("daysSinceLastPlayed");
            this.onlineTimes = jsonObject.optInt("numberOfSessions");
            this.paymentTimes = jsonObject.optInt("numberOfPurchases");
            this.totalPurchasesAmountRange = jsonObject.optInt("totalPurchasesAmountRange");
        } catch (Exception e) {
            HMSLog.e("GamePlayerStatistics", "new GamePlayerStatistics meet exception");
        }
    }

    public float getAverageOnLineMinutes() {
        return this.averageOnLineMinutes;
    }

    public int getDaysFromLastGame() {
        return this.daysFromLastGame;
    }

    public int getPaymentTimes() {
        return this.paymentTimes;
    }

    public int getTotalPurchasesAmountRange() {
        return this.totalPurchasesAmountRange;
    }

    public int getOnlineTimes() {
        return this.onlineTimes;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order here defines the layout that the Parcel constructor reads back.
        parcel.writeFloat(this.averageOnLineMinutes);
        parcel.writeInt(this.daysFromLastGame);
        parcel.writeInt(this.onlineTimes);
        parcel.writeInt(this.paymentTimes);
        parcel.writeInt(this.totalPurchasesAmountRange);
    }
}
