// Stand-in for androidx.camera.core.impl.CaptureConfig (camera-core): the template type and options of a capture
// request (surfaces are not modelled here).
package androidx.camera.core.impl;

public final class CaptureConfig {
    private final Config mImplementationOptions;

    private final int mTemplateType;

    CaptureConfig(Config implementationOptions, int templateType) {
        mImplementationOptions = implementationOptions;
        mTemplateType = templateType;
    }

    public static CaptureConfig defaultEmptyCaptureConfig() {
        return new CaptureConfig(OptionsBundle.emptyBundle(), -1);
    }

    public Config getImplementationOptions() {
        return mImplementationOptions;
    }

    public int getTemplateType() {
        return mTemplateType;
    }

    public static final class Builder {
        private MutableOptionsBundle mImplementationOptions = MutableOptionsBundle.create();

        private int mTemplateType = -1;

        public void setTemplateType(int templateType) {
            mTemplateType = templateType;
        }

        /**
         * Inserts each option as it stands, whereas CameraX merges a MultiValueSet value into one
         * that is already present.
         */
        public void addImplementationOptions(Config config) {
            for (Config.Option<?> opt : config.listOptions()) {
                @SuppressWarnings("unchecked")
                Config.Option<Object> o = (Config.Option<Object>) opt;
                mImplementationOptions.insertOption(o, config.getOptionPriority(opt), config.retrieveOption(o));
            }
        }

        public CaptureConfig build() {
            return new CaptureConfig(OptionsBundle.from(mImplementationOptions), mTemplateType);
        }
    }
}
