/*
 * Static facade over android.os.Trace that routes every call to one Tracer fixed when the class
 * loads. Because ENABLED is a constant true, that Tracer is always the API 18 one. The pair and
 * triple variants concatenate their parts into a single section name. Each begin must be matched
 * by an endSection on the same thread, as Trace requires.
 */
package com.huawei.fastapp;

import android.annotation.TargetApi;
import android.os.Trace;

public class TraceCompat {
    private static final boolean ENABLED = true;
    /**
     * IMPL is created once and shared by every static call; with ENABLED constant true it is
     * always an Api18Tracer.
     */
    private static final Tracer IMPL = ENABLED ? new Api18Tracer() : new NoOpTracer();

    public static void beginSection(String sectionName) {
        IMPL.beginSection(sectionName);
    }

    public static void beginSectionPair(String tag, String value) {
        IMPL.beginSectionPair(tag, value);
    }

    public static void beginSectionTriple(String scriptTag, String scriptSubTag, String scriptFileName) {
        IMPL.beginSectionTriple(scriptTag, scriptSubTag, scriptFileName);
    }

    public static void endSection() {
        IMPL.endSection();
    }

    @TargetApi(18)
    private static final class Api18Tracer extends Tracer {
        private Api18Tracer() {
        }

        /**
         * Trace.beginSection throws IllegalArgumentException for names longer than 127 characters,
         * hence the cut; a null name fails on length().
         */
        @Override
        void beginSection(String sectionName) {
            // Section names are cut to at most 127 characters
            Trace.beginSection(sectionName.length() > 127 ? sectionName.substring(0, 127) : sectionName);
        }

        @Override
        void beginSectionPair(String tag, String value) {
            // The parts are joined with no separator, e.g. tag "load" and value "main" give the
            // section "loadmain", which is then cut like any other name.
            beginSection(tag + value);
        }

        @Override
        void beginSectionTriple(String scriptTag, String scriptSubTag, String scriptFileName) {
            // All three parts are joined with no separator before the length cut, so a long first
            // part can push the later parts out of the name.
            beginSection(scriptTag + scriptSubTag + scriptFileName);
        }

        @Override
        void endSection() {
            Trace.endSection();
        }
    }

    private static abstract class Tracer {
        abstract void beginSection(String sectionName);

        abstract void beginSectionPair(String tag, String value);

        abstract void beginSectionTriple(String scriptTag, String scriptSubTag, String scriptFileName);

        abstract void endSection();

        private Tracer() {
        }
    }

    private static final class NoOpTracer extends Tracer {
        private NoOpTracer() {
        }

        @Override
        void beginSection(String sectionName) {
        }

        @Override
        void beginSectionPair(String tag, String value) {
        }

        @Override
        void beginSectionTriple(String scriptTag, String scriptSubTag, String scriptFileName) {
        }

        @Override
        void endSection() {
        }
    }

    /**
     * Returns the same constant that chose IMPL, so it tells whether calls reach Trace.
     */
    public static final boolean isEnabled() {
        return ENABLED;
    }
}
