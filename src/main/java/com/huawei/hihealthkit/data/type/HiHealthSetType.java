/*
 * Defines codes for set data types and for the content items each set holds, and pairs the content
 * codes of five sets with display labels. Each label map is built as a private HashMap that a
 * static block fills and then wraps in an unmodifiable view, so callers can read labels by code
 * but cannot add or change them. Static fields and blocks run top to bottom, so each private map
 * exists before the block that fills it. The three metadata set codes have no label map.
 */
package com.huawei.hihealthkit.data.type;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Set data types and their content items.
 *
 */
public class HiHealthSetType extends HiHealthDataType{
    /**
     * Each of these set codes has a label map below: DATA_SET_WEIGHT_EX pairs with
     * WEIGHT_EX_CONTENT, DATA_SET_CORE_SLEEP with CORE_SLEEP_CONTENT and DATA_SET_HEART with
     * HEART_CONTENT.
     */
    public static final int DATA_SET_WEIGHT_EX = 10006;
    public static final int DATA_SET_CORE_SLEEP = 10007;
    public static final int DATA_SET_HEART = 10008;

    /**
     * Weight content codes are not contiguous: 2004 stands alone, 2022 to 2033 form a run, and
     * 2053 follows after a gap, so membership has to be checked against WEIGHT_EX_CONTENT rather
     * than by range.
     */
    public static final int CONTENT_WEIGHT_WEIGHT = 2004; //[weight]
    public static final int CONTENT_WEIGHT_BMI = 2022; // [weight BMI]
    public static final int CONTENT_WEIGHT_MUSSLE_MASS = 2023; // [weight mussle.mass]
    public static final int CONTENT_WEIGHT_BASAL_METABOLIC_RATE = 2024; // [weight basal.metabolic.rate]
    public static final int CONTENT_WEIGHT_WATER_CONTENT = 2025; // [weight water]
    public static final int CONTENT_WEIGHT_VISCERAL_FAT = 2026; // [weight visceral fat]
    public static final int CONTENT_WEIGHT_BONE_MINERAL = 2027; // [weight bone.mineral]
    public static final int CONTENT_WEIGHT_PROTEIN = 2028; // [weight protein]
    public static final int CONTENT_WEIGHT_SCORE = 2029; // [weight score]
    public static final int CONTENT_WEIGHT_BODY_AGE = 2030; // [weight body age]
    public static final int CONTENT_WEIGHT_BODY_FAT_RATE = 2031; // [weight body fat rate]
    public static final int CONTENT_WEIGHT_IMPEDANCE = 2032; // [weight impedance]
    public static final int CONTENT_WEIGHT_WATER_PERCENTAGE = 2033; // [weight body water]
    public static final int CONTENT_WEIGHT_SKELETAL_MUSCLE_MASS = 2053; // [weight skeletal.muscle.mass]

    /**
     * Sleep codes fall in two runs: 44101–44107 without 44104, and a 442xx run where only 44201,
     * 44202, 44203 and 44209 are used.
     */
    public static final int CONTENT_SLEEP_REM = 44101;// [sleep rem]
    public static final int CONTENT_SLEEP_DEEP = 44102;// [sleep deep]
    public static final int CONTENT_SLEEP_LIGHT = 44103;// [sleep light]
    public static final int CONTENT_SLEEP_WHOLE_DAY_AMOUNT = 44105;// [sleep whole day amount]
    public static final int CONTENT_SLEEP_DEEP_CONTINUITY = 44106;// [sleep deep continuity]
    public static final int CONTENT_SLEEP_AWAKE_TIMES = 44107;// [sleep awake times]
    public static final int CONTENT_SLEEP_BED_TIME = 44201;// [sleep bed time]
    public static final int CONTENT_SLEEP_RISE_TIME = 44202;// [sleep rise time]
    public static final int CONTENT_SLEEP_SCORE = 44203;// [sleep score]
    public static final int CONTENT_SLEEP_NIGHT_SLEEP_AMOUNT = 44209;// [sleep night sleep amount]

    public static final int CONTENT_HEART_RATE_MAX = 46016;
    public static final int CONTENT_HEART_RATE_MIN = 46017;
    public static final int CONTENT_HEART_RATE_REST = 46018;

    /**
     * Blood sugar set code followed by its eight consecutive content codes, 2008 to 2015, each
     * labelled in BLOOD_SUGAR_CONTENT.
     */
    public static final int DATA_SET_BLOOD_SUGAR = 10001;
    public static final int CONTENT_BLOOD_SUGAR_BEFORE_BREAKFAST = 2008;
    public static final int CONTENT_BLOOD_SUGAR_AFTER_BREAKFAST = 2009;
    public static final int CONTENT_BLOOD_SUGAR_BEFORE_LUNCH = 2010;
    public static final int CONTENT_BLOOD_SUGAR_AFTER_LUNCH = 2011;
    public static final int CONTENT_BLOOD_SUGAR_BEFORE_DINNER = 2012;
    public static final int CONTENT_BLOOD_SUGAR_AFTER_DINNER = 2013;
    public static final int CONTENT_BLOOD_SUGAR_BEFORE_BEDTIME = 2014;
    public static final int CONTENT_BLOOD_SUGAR_EARLY_MORNING = 2015;

    /**
     * Blood pressure set code and its three content codes; the heart rate code 2018 lies outside
     * the 2006–2007 run and is labelled Pulse.
     */
    public static final int DATA_SET_BLOOD_PRESSURE = 10002;
    public static final int CONTENT_BLOOD_PRESSURE_SYSTOLIC = 2006; //[blood pressure systolic ]
    public static final int CONTENT_BLOOD_PRESSURE_DIASTOLIC = 2007; //[blood pressure diastolic]
    public static final int CONTENT_BLOOD_PRESSURE_HEART_RATE = 2018; //[blood.pressure.heart.rate ]

    /**
     * Metadata set codes, declared in descending order; no content codes or label map are defined
     * for them here.
     */
    public static final int DATA_SET_RIDE_METADATA = 30007;
    public static final int DATA_SET_RUN_METADATA = 30006;
    public static final int DATA_SET_WALK_METADATA = 30005;

    /**
     * Initial capacity 3 rounds up to a 4-slot table whose resize threshold is 3, so the three
     * entries put below fit without a resize.
     */
    private static final HashMap<Integer, String> BLOOD_PRESSURE_CONTENT_INTERNAL = new HashMap<>(3);
    /**
     * Read-only view over BLOOD_PRESSURE_CONTENT_INTERNAL; get returns null for any code not put
     * below, and put or remove throws UnsupportedOperationException.
     */
    public static final Map<Integer, String> BLOOD_PRESSURE_CONTENT;
    static {
        BLOOD_PRESSURE_CONTENT_INTERNAL.put(CONTENT_BLOOD_PRESSURE_SYSTOLIC,
                "Systolic");
        BLOOD_PRESSURE_CONTENT_INTERNAL.put(CONTENT_BLOOD_PRESSURE_DIASTOLIC,
                "Diastolic");
        BLOOD_PRESSURE_CONTENT_INTERNAL.put(CONTENT_BLOOD_PRESSURE_HEART_RATE, "Pulse");

        // The view reads through to the private map, which nothing in this class changes after
        // this block.
        BLOOD_PRESSURE_CONTENT = Collections.unmodifiableMap(BLOOD_PRESSURE_CONTENT_INTERNAL);
    }

    /**
     * Capacity 8 gives an 8-slot table with threshold 6, so the seventh of the eight puts below
     * triggers one resize; lookups are unaffected.
     */
    private static final HashMap<Integer, String> BLOOD_SUGAR_CONTENT_INTERNAL = new HashMap<>(8);
    public static final Map<Integer, String> BLOOD_SUGAR_CONTENT;
    static {
        BLOOD_SUGAR_CONTENT_INTERNAL.put(CONTENT_BLOOD_SUGAR_BEFORE_BREAKFAST,
                "Before breakfast");
        BLOOD_SUGAR_CONTENT_INTERNAL.put(CONTENT_BLOOD_SUGAR_AFTER_BREAKFAST, "After breakfast");
        BLOOD_SUGAR_CONTENT_INTERNAL.put(CONTENT_BLOOD_SUGAR_BEFORE_LUNCH, "Before lunch");
        BLOOD_SUGAR_CONTENT_INTERNAL.put(CONTENT_BLOOD_SUGAR_AFTER_LUNCH, "After lunch");
        BLOOD_SUGAR_CONTENT_INTERNAL.put(CONTENT_BLOOD_SUGAR_BEFORE_DINNER, "Before dinner");
        BLOOD_SUGAR_CONTENT_INTERNAL.put(CONTENT_BLOOD_SUGAR_AFTER_DINNER, "After dinner");
        BLOOD_SUGAR_CONTENT_INTERNAL.put(CONTENT_BLOOD_SUGAR_BEFORE_BEDTIME, "Before bedtime");
        BLOOD_SUGAR_CONTENT_INTERNAL.put(CONTENT_BLOOD_SUGAR_EARLY_MORNING, "Early morning");

        BLOOD_SUGAR_CONTENT = Collections.unmodifiableMap(BLOOD_SUGAR_CONTENT_INTERNAL);
    }

    /**
     * Capacity 14 rounds up to 16 slots with threshold 12, so the thirteenth of the fourteen puts
     * resizes the table once.
     */
    private static final HashMap<Integer, String> WEIGHT_EX_CONTENT_INTERNAL = new HashMap<>(14);
    public static final Map<Integer, String> WEIGHT_EX_CONTENT;
    static {
        // Labels are keyed by the CONTENT_WEIGHT codes; for example, WEIGHT_EX_CONTENT.get(2022)
        // returns BMI, while CONTENT_WEIGHT_WATER_CONTENT and CONTENT_WEIGHT_WATER_PERCENTAGE map
        // to different labels.
        WEIGHT_EX_CONTENT_INTERNAL.put(CONTENT_WEIGHT_WEIGHT,
                "Weight");
        WEIGHT_EX_CONTENT_INTERNAL.put(CONTENT_WEIGHT_BMI, "BMI");
        WEIGHT_EX_CONTENT_INTERNAL.put(CONTENT_WEIGHT_MUSSLE_MASS,
                "Muscle mass");
        WEIGHT_EX_CONTENT_INTERNAL.put(CONTENT_WEIGHT_BASAL_METABOLIC_RATE, "Basal metabolic rate");
        WEIGHT_EX_CONTENT_INTERNAL.put(CONTENT_WEIGHT_WATER_CONTENT, "Water content");
        WEIGHT_EX_CONTENT_INTERNAL.put(CONTENT_WEIGHT_VISCERAL_FAT,
                "Visceral fat");
        WEIGHT_EX_CONTENT_INTERNAL.put(CONTENT_WEIGHT_BONE_MINERAL, "Bone mineral content");
        WEIGHT_EX_CONTENT_INTERNAL.put(CONTENT_WEIGHT_PROTEIN, "Protein");
        // The label Score also appears in CORE_SLEEP_CONTENT, so a label alone does not identify
        // its set.
        WEIGHT_EX_CONTENT_INTERNAL.put(CONTENT_WEIGHT_SCORE,
                "Score");
        WEIGHT_EX_CONTENT_INTERNAL.put(CONTENT_WEIGHT_BODY_AGE, "Body age");
        WEIGHT_EX_CONTENT_INTERNAL.put(CONTENT_WEIGHT_BODY_FAT_RATE, "Body fat rate");
        WEIGHT_EX_CONTENT_INTERNAL.put(CONTENT_WEIGHT_IMPEDANCE,
                "Impedance");
        WEIGHT_EX_CONTENT_INTERNAL.put(CONTENT_WEIGHT_WATER_PERCENTAGE,
                "Body water");
        WEIGHT_EX_CONTENT_INTERNAL.put(CONTENT_WEIGHT_SKELETAL_MUSCLE_MASS,
                "Skeletal muscle mass");

        WEIGHT_EX_CONTENT = Collections.unmodifiableMap(WEIGHT_EX_CONTENT_INTERNAL);
    }

    /**
     * Capacity 10 rounds up to 16 slots with threshold 12, so all ten entries fit without a
     * resize.
     */
    private static final HashMap<Integer, String> CORE_SLEEP_CONTENT_INTERNAL = new HashMap<>(10);
    public static final Map<Integer, String> CORE_SLEEP_CONTENT;
    static {
        CORE_SLEEP_CONTENT_INTERNAL.put(CONTENT_SLEEP_REM,
                "REM sleep");
        CORE_SLEEP_CONTENT_INTERNAL.put(CONTENT_SLEEP_DEEP, "Deep sleep");
        CORE_SLEEP_CONTENT_INTERNAL.put(CONTENT_SLEEP_LIGHT,
                "Light sleep");
        CORE_SLEEP_CONTENT_INTERNAL.put(CONTENT_SLEEP_WHOLE_DAY_AMOUNT, "Whole day sleep amount");
        CORE_SLEEP_CONTENT_INTERNAL.put(CONTENT_SLEEP_DEEP_CONTINUITY, "Deep sleep continuity");
        CORE_SLEEP_CONTENT_INTERNAL.put(CONTENT_SLEEP_AWAKE_TIMES,
                "Awake times");
        CORE_SLEEP_CONTENT_INTERNAL.put(CONTENT_SLEEP_BED_TIME, "Bed time");
        CORE_SLEEP_CONTENT_INTERNAL.put(CONTENT_SLEEP_RISE_TIME, "Rise time");
        CORE_SLEEP_CONTENT_INTERNAL.put(CONTENT_SLEEP_SCORE,
                "Score");
        CORE_SLEEP_CONTENT_INTERNAL.put(CONTENT_SLEEP_NIGHT_SLEEP_AMOUNT,
                "Night sleep amount");

        CORE_SLEEP_CONTENT = Collections.unmodifiableMap(CORE_SLEEP_CONTENT_INTERNAL);
    }

    /**
     * Same sizing as the blood pressure map: three entries in a 4-slot table with threshold 3.
     */
    private static final HashMap<Integer, String> HEART_CONTENT_INTERNAL = new HashMap<>(3);
    public static final Map<Integer, String> HEART_CONTENT;
    static {
        HEART_CONTENT_INTERNAL.put(CONTENT_HEART_RATE_MAX,
                "Daily maximum heart rate");
        HEART_CONTENT_INTERNAL.put(CONTENT_HEART_RATE_MIN, "Daily minimum heart rates");
        HEART_CONTENT_INTERNAL.put(CONTENT_HEART_RATE_REST, "Daily Resting heart rate");

        HEART_CONTENT = Collections.unmodifiableMap(HEART_CONTENT_INTERNAL);
    }
}
