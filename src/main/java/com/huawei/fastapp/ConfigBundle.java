/*
 * Collects CameraConfigHolder objects in a CameraX MultiValueSet and produces snapshots of them.
 * asView copies the current holders into a ConfigView. Each of the view's four getters pulls one
 * kind of config from every holder, in element order and dropping nulls: preview, image capture,
 * image analysis or video. clone builds a new bundle holding the same holder objects.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ConfigBundle extends androidx.camera.core.impl.MultiValueSet<CameraConfigHolder> {
    public ConfigBundle(@NonNull CameraConfigHolder... configHolders) {
        // Varargs are added in their given order; create() passes none, so it yields an empty
        // bundle.
        addAll(Arrays.asList(configHolders));
    }

    @NonNull
    public static ConfigBundle create() {
        return new ConfigBundle();
    }

    @NonNull
    @Override
    public androidx.camera.core.impl.MultiValueSet<CameraConfigHolder> clone() {
        // Only references are copied, so the clone and the original share the same holder
        // instances.
        androidx.camera.core.impl.MultiValueSet<CameraConfigHolder> list = ConfigBundle.create();
        list.addAll(getAllItems());
        return list;
    }

    @NonNull
    public ConfigView asView() {
        return new ConfigView(getAllItems());
    }


    /**
     * <p>
     * A snapshot of the elements of {@link ConfigBundle}
     */
    public static final class ConfigView {
        private final List<CameraConfigHolder> elements = new ArrayList<>();

        /**
         * Copies the holders into the view's own list, so holders added to the bundle afterwards
         * do not appear in an existing view.
         */
        ConfigView(List<CameraConfigHolder> sources) {
            for (CameraConfigHolder holder : sources) {
                elements.add(holder);
            }
        }

        @NonNull
        public List<CameraConfigHolder> getElements() {
            // Returns the internal list itself rather than a copy, so a caller that modifies it
            // changes the view.
            return elements;
        }

        @NonNull
        public List<androidx.camera.core.impl.CaptureConfig> getFirsts() {
            // Yields one preview config per holder that has one; a holder without one contributes
            // nothing, so an index here need not match getElements.
            List<androidx.camera.core.impl.CaptureConfig> firsts = new ArrayList<>();
            for (CameraConfigHolder holder : elements) {
                final androidx.camera.core.impl.CaptureConfig first = holder.getPreviewConfig();
                if (first != null) {
                    firsts.add(first);
                }
            }
            return firsts;
        }

        @NonNull
        public List<androidx.camera.core.impl.CaptureConfig> getSeconds() {
            // Same walk as getFirsts, collecting image capture configs.
            List<androidx.camera.core.impl.CaptureConfig> seconds = new ArrayList<>();
            for (CameraConfigHolder holder : elements) {
                final androidx.camera.core.impl.CaptureConfig second = holder.getImageCaptureConfig();
                if (second != null) {
                    seconds.add(second);
                }
            }
            return seconds;
        }

        @NonNull
        public List<androidx.camera.core.impl.CaptureConfig> getThirds() {
            // Same walk as getFirsts, collecting image analysis configs.
            List<androidx.camera.core.impl.CaptureConfig> thirds = new ArrayList<>();
            for (CameraConfigHolder holder : elements) {
                final androidx.camera.core.impl.CaptureConfig third = holder.getImageAnalysisConfig();
                if (third != null) {
                    thirds.add(third);
                }
            }
            return thirds;
        }

        @NonNull
        public List<androidx.camera.core.impl.CaptureConfig> getFourths() {
            // Same walk as getFirsts, collecting video configs.
            List<androidx.camera.core.impl.CaptureConfig> fourths = new ArrayList<>();
            for (CameraConfigHolder holder : elements) {
                final androidx.camera.core.impl.CaptureConfig fourth = holder.getVideoConfig();
                if (fourth != null) {
                    fourths.add(fourth);
                }
            }
            return fourths;
        }
    }
}
