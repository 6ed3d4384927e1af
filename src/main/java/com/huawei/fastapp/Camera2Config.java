/*
 * Wraps a CameraX Config so Camera2 settings can be read back through typed getters: the capture
 * template type, the device and session callbacks, an event-callback bundle, and values for any
 * CaptureRequest key. Values are written through Camera2ConfigBuilder, which collects them in a
 * MutableOptionsBundle and passes an OptionsBundle made from it to the constructor.
 * Camera2EventBuilder is the other way in: it adds the event callback to another extendable
 * builder's config. Each CaptureRequest key is stored as an option whose id is OPTION_PREFIX
 * followed by the key name, so getCaptureRequestKeys can find all of them by that prefix.
 */
package com.huawei.fastapp;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.camera.core.ExtendableBuilder;
import androidx.camera.core.impl.Config;
import androidx.camera.core.impl.MutableConfig;
import androidx.camera.core.impl.MutableOptionsBundle;
import androidx.camera.core.impl.OptionsBundle;
import androidx.camera.core.impl.ReadableConfig;

import java.util.HashSet;
import java.util.Set;

public final class Camera2Config implements ReadableConfig {
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static final Config.Option<Integer> TEMPLATE_TYPE = Config.Option.create("camera2.captureRequest.templateType", Integer.TYPE);
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static final Config.Option<CameraDevice.StateCallback> DEVICE_STATE_CALLBACK = Config.Option.create("camera2.cameraDevice.stateCallback", CameraDevice.StateCallback.class);
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static final Config.Option<CameraCaptureSession.StateCallback> SESSION_STATE_CALLBACK = Config.Option.create("camera2.cameraCaptureSession.stateCallback", CameraCaptureSession.StateCallback.class);
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static final Config.Option<CameraCaptureSession.CaptureCallback> SESSION_CAPTURE_CALLBACK = Config.Option.create("camera2.cameraCaptureSession.captureCallback", CameraCaptureSession.CaptureCallback.class);
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static final Config.Option<ConfigBundle> CAMERA_EVENT_CALLBACK = Config.Option.create("camera2.cameraEvent.callback", ConfigBundle.class);
    /**
     * Shared start of every capture-request option id. toCaptureRequestOption prepends it and
     * getCaptureRequestKeys searches by it, so the two stay in step only through this one
     * constant.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static final String OPTION_PREFIX = "camera2.captureRequest.option.";
    private final Config config;

    public static final class Camera2ConfigBuilder implements ExtendableBuilder<Camera2Config> {
        private final MutableOptionsBundle mutableConfig = MutableOptionsBundle.create();

        @NonNull
        public Camera2ConfigBuilder mergeConfig(@NonNull Config config) {
            for (Config.Option option : config.listOptions()) {
                // Only the value is retrieved, so each option is inserted without the priority it
                // had in the source config.
                this.mutableConfig.insertOption(option, config.retrieveOption(option));
            }
            return this;
        }

        @Override
        @NonNull
        public MutableConfig getMutableConfig() {
            return this.mutableConfig;
        }

        @NonNull
        public <ValueT> Camera2ConfigBuilder setCaptureRequestOption(@NonNull CaptureRequest.Key<ValueT> key, @NonNull ValueT value) {
            this.mutableConfig.insertOption(Camera2Config.toCaptureRequestOption(key), value);
            return this;
        }

        @NonNull
        public <ValueT> Camera2ConfigBuilder setCaptureRequestOptionWithPriority(@NonNull CaptureRequest.Key<ValueT> key, @NonNull ValueT value, @NonNull Config.OptionPriority priority) {
            this.mutableConfig.insertOption(Camera2Config.toCaptureRequestOption(key), priority, value);
            return this;
        }

        @Override
        @NonNull
        public Camera2Config build() {
            // The finished Camera2Config reads from an OptionsBundle built from the options
            // collected so far.
            return new Camera2Config(OptionsBundle.from(this.mutableConfig));
        }
    }

    public static final class Camera2EventBuilder<T> {
        /**
         * Writes into the wrapped builder's own mutable config, so the event callback travels with
         * whatever that builder later builds.
         */
        ExtendableBuilder<T> builder;

        public Camera2EventBuilder(@NonNull ExtendableBuilder<T> builder) {
            this.builder = builder;
        }

        @NonNull
        public Camera2EventBuilder<T> setCameraEventCallback(@NonNull ConfigBundle implementation) {
            this.builder.getMutableConfig().insertOption(Camera2Config.CAMERA_EVENT_CALLBACK, implementation);
            return this;
        }
    }

    public Camera2Config(@NonNull Config config) {
        this.config = config;
    }

    @Nullable
    public CameraDevice.StateCallback getDeviceStateCallback(@Nullable CameraDevice.StateCallback valueIfMissing) {
        return (CameraDevice.StateCallback) this.config.retrieveOption(DEVICE_STATE_CALLBACK, valueIfMissing);
    }

    @Nullable
    public CameraCaptureSession.CaptureCallback getSessionCaptureCallback(@Nullable CameraCaptureSession.CaptureCallback valueIfMissing) {
        return (CameraCaptureSession.CaptureCallback) this.config.retrieveOption(SESSION_CAPTURE_CALLBACK, valueIfMissing);
    }

    @Nullable
    public CameraCaptureSession.StateCallback getSessionStateCallback(@Nullable CameraCaptureSession.StateCallback valueIfMissing) {
        return (CameraCaptureSession.StateCallback) this.config.retrieveOption(SESSION_STATE_CALLBACK, valueIfMissing);
    }

    @Nullable
    public ConfigBundle getCameraEventCallback(@Nullable ConfigBundle valueIfMissing) {
        return (ConfigBundle) this.config.retrieveOption(CAMERA_EVENT_CALLBACK, valueIfMissing);
    }

    /**
     * The default is boxed to match the Integer option and the stored value is unboxed, so callers
     * always get a plain int.
     */
    public int getTemplateType(int valueIfMissing) {
        return ((Integer) this.config.retrieveOption(TEMPLATE_TYPE, Integer.valueOf(valueIfMissing))).intValue();
    }

    @Nullable
    public <ValueT> ValueT getCaptureRequestValue(@NonNull CaptureRequest.Key<ValueT> key, @Nullable ValueT valueIfMissing) {
        // Looks the value up under the same prefixed id that the builder used; the cast to ValueT
        // is unchecked and relies on the builder having stored a value of the key's type.
        return (ValueT) this.config.retrieveOption(toCaptureRequestOption(key), valueIfMissing);
    }

    @NonNull
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static Config.Option<Object> toCaptureRequestOption(@NonNull CaptureRequest.Key<?> key) {
        // For example, the key named android.control.aeMode becomes the option id
        // camera2.captureRequest.option.android.control.aeMode; the key itself is passed as the
        // option's token.
        return Config.Option.create(OPTION_PREFIX + key.getName(), Object.class, key);
    }

    @NonNull
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public Set<Config.Option<?>> getCaptureRequestKeys() {
        final Set<Config.Option<?>> keys = new HashSet();
        // findOptions visits every option whose id starts with the prefix; returning true from the
        // matcher keeps the search going, so all capture-request options are collected.
        findOptions(OPTION_PREFIX, new Config.OptionMatcher() {
            @Override
            public boolean onOptionMatched(@NonNull Config.Option<?> option) {
                keys.add(option);
                return true;
            }
        });
        return keys;
    }

    @Override
    @NonNull
    public Config getConfig() {
        return this.config;
    }
}
