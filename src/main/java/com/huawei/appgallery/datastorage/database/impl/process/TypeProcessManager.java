/*
 * Builds two lookup tables from a Java class to its column handler, both filled once when the
 * class loads. One covers String, long, int, float and boolean, keyed by both wrapper and
 * primitive class. The other holds the single enum handler.
 */
package com.huawei.appgallery.datastorage.database.impl.process;

import com.huawei.appgallery.datastorage.database.impl.ITypeProcess;

import java.util.HashMap;
import java.util.Map;

/**
 * @see ITypeProcess
 */
public class TypeProcessManager {

    public static final Map<Class, ITypeProcess> BASIC_TYPE_PROCESS;

    public static final Map<Class, ITypeProcess> EXTEND_TYPE_PROCESS;

    static {
        BASIC_TYPE_PROCESS = new HashMap<Class, ITypeProcess>();
        BASIC_TYPE_PROCESS.put(String.class, new StringProcess());

        LongProcess longTypeProcess = new LongProcess();
        // One handler instance serves both keys, so a field declared as Long or long finds the
        // same handler.
        BASIC_TYPE_PROCESS.put(Long.class, longTypeProcess);
        BASIC_TYPE_PROCESS.put(Long.TYPE, longTypeProcess);

        IntegerProcess integerTypeProcess = new IntegerProcess();
        BASIC_TYPE_PROCESS.put(Integer.class, integerTypeProcess);
        BASIC_TYPE_PROCESS.put(Integer.TYPE, integerTypeProcess);

        FloatProcess floatTypeProcess = new FloatProcess();
        BASIC_TYPE_PROCESS.put(Float.class, floatTypeProcess);
        BASIC_TYPE_PROCESS.put(Float.TYPE, floatTypeProcess);

        BooleanProcess booleanTypeProcess = new BooleanProcess();
        BASIC_TYPE_PROCESS.put(Boolean.class, booleanTypeProcess);
        BASIC_TYPE_PROCESS.put(Boolean.TYPE, booleanTypeProcess);

        EXTEND_TYPE_PROCESS = new HashMap<Class, ITypeProcess>();
        // Keyed by Enum.class alone, so a direct get with a concrete enum class returns null.
        EXTEND_TYPE_PROCESS.put(Enum.class, new EnumProcess());
    }
}
