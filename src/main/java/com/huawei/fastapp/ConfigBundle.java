package com.huawei.fastapp;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ConfigBundle extends androidx.camera.core.impl.b1<CameraConfigHolder> {
    public ConfigBundle(@NonNull CameraConfigHolder... configHolders) {
        // With no arguments an empty list is passed, which is how create() builds a bundle.
        a(Arrays.asList(configHolders));
    }

    @NonNull
    public static ConfigBundle create() {
        return new ConfigBundle();
    }

    @NonNull
    @Override
    public androidx.camera.core.impl.b1<CameraConfigHolder> clone() {
        // Starts from an empty bundle, so the copy holds only what c() returns at this moment.
        androidx.camera.core.impl.b1<CameraConfigHolder> list = ConfigBundle.create();
        list.a(c());
        return list;
    }

    @NonNull
    public ConfigView asView() {
        // The view copies the elements into its own list, so later bundle changes don't show in
        // it.
        return new ConfigView(c());
    }


    /**
     * <p>
     * A snapshot of the elements of {@link ConfigBundle}
     */
    public static final class ConfigView {
        private final List<CameraConfigHolder> elements = new ArrayList<>();

        /**
         * Copies references only; holders stay shared, and null holders would make the getters
         * below throw.
         */
        ConfigView(List<CameraConfigHolder> sources) {
            for (CameraConfigHolder holder : sources) {
                elements.add(holder);
            }
        }

        @NonNull
        public List<CameraConfigHolder> getElements() {
            // Returns the internal list itself, so caller edits affect later getFirsts and the
            // other getters.
            return elements;
        }

        @NonNull
        public List<androidx.camera.core.impl.f0> getFirsts() {
            // Holders without a first entry are skipped, so positions here need not match
            // getElements or the other getters.
            List<androidx.camera.core.impl.f0> firsts = new ArrayList<>();
            for (CameraConfigHolder holder : elements) {
                final androidx.camera.core.impl.f0 first = holder.getFirst();
                if (first != null) {
                    firsts.add(first);
                }
            }
            return firsts;
        }

        @NonNull
        public List<androidx.camera.core.impl.f0> getSeconds() {
            List<androidx.camera.core.impl.f0> seconds = new ArrayList<>();
            for (CameraConfigHolder holder : elements) {
                final androidx.camera.core.impl.f0 second = holder.getSecond();
                if (second != null) {
                    seconds.add(second);
                }
            }
            return seconds;
        }

        @NonNull
        public List<androidx.camera.core.impl.f0> getThirds() {
            List<androidx.camera.core.impl.f0> thirds = new ArrayList<>();
            for (CameraConfigHolder holder : elements) {
                final androidx.camera.core.impl.f0 third = holder.getThird();
                if (third != null) {
                    thirds.add(third);
                }
            }
            return thirds;
        }

        @NonNull
        public List<androidx.camera.core.impl.f0> getFourths() {
            List<androidx.camera.core.impl.f0> fourths = new ArrayList<>();
            for (CameraConfigHolder holder : elements) {
                final androidx.camera.core.impl.f0 fourth = holder.getFourth();
                if (fourth != null) {
                    fourths.add(fourth);
                }
            }
            return fourths;
        }
    }
}
