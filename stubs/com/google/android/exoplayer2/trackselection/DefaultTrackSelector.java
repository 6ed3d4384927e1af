// Stand-in for com.google.android.exoplayer2.trackselection.DefaultTrackSelector (ExoPlayer 2.11 core): the default
// selector with its parameters.
package com.google.android.exoplayer2.trackselection;

import android.content.Context;

public class DefaultTrackSelector extends TrackSelector {
    public static final class Parameters {
        public static final Parameters DEFAULT = new Parameters(null, Integer.MAX_VALUE, Integer.MAX_VALUE);

        public final String preferredAudioLanguage;
        public final int maxVideoWidth;
        public final int maxVideoHeight;

        Parameters(String preferredAudioLanguage, int maxVideoWidth, int maxVideoHeight) {
            this.preferredAudioLanguage = preferredAudioLanguage;
            this.maxVideoWidth = maxVideoWidth;
            this.maxVideoHeight = maxVideoHeight;
        }

        public ParametersBuilder buildUpon() {
            return new ParametersBuilder(this);
        }
    }

    public static final class ParametersBuilder {
        private String preferredAudioLanguage;
        private int maxVideoWidth;
        private int maxVideoHeight;

        public ParametersBuilder() {
            this(Parameters.DEFAULT);
        }

        ParametersBuilder(Parameters initialValues) {
            preferredAudioLanguage = initialValues.preferredAudioLanguage;
            maxVideoWidth = initialValues.maxVideoWidth;
            maxVideoHeight = initialValues.maxVideoHeight;
        }

        public ParametersBuilder setPreferredAudioLanguage(String preferredAudioLanguage) {
            this.preferredAudioLanguage = preferredAudioLanguage;
            return this;
        }

        public ParametersBuilder setMaxVideoSize(int maxVideoWidth, int maxVideoHeight) {
            this.maxVideoWidth = maxVideoWidth;
            this.maxVideoHeight = maxVideoHeight;
            return this;
        }

        public Parameters build() {
            return new Parameters(preferredAudioLanguage, maxVideoWidth, maxVideoHeight);
        }
    }

    private final TrackSelection.Factory trackSelectionFactory;
    private Parameters parameters = Parameters.DEFAULT;

    public DefaultTrackSelector() {
        this(new AdaptiveTrackSelection.Factory());
    }

    public DefaultTrackSelector(Context context) {
        this(new AdaptiveTrackSelection.Factory());
    }

    public DefaultTrackSelector(TrackSelection.Factory trackSelectionFactory) {
        this.trackSelectionFactory = trackSelectionFactory;
    }

    /**
     * Only stores the parameters in this stub; ExoPlayer's selector also invalidates when they
     * change, so the player selects tracks again.
     */
    public void setParameters(Parameters parameters) {
        this.parameters = parameters;
    }

    public void setParameters(ParametersBuilder parametersBuilder) {
        this.parameters = parametersBuilder.build();
    }

    public Parameters getParameters() {
        return parameters;
    }

    public ParametersBuilder buildUponParameters() {
        return parameters.buildUpon();
    }
}
