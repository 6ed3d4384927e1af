package com.huawei.fastapp;

import android.app.Fragment;
import android.os.Bundle;

import com.huawei.hmf.annotation.FragmentDefine;
import com.huawei.hmf.services.ui.internal.ArgumentsParser;

/**
 * Delegate that wraps a fragment and its arguments.
 */
public class FragmentServiceResponse extends ServiceResponse {
    private static final String TAG = "FragmentModuleDelegate";

    private Fragment fragment;
    FragmentServiceResponse(Fragment fragment) {
        super(fragment);
        this.fragment = fragment;
    }

    public static FragmentServiceResponse of(Fragment fragment) {
        return new FragmentServiceResponse(fragment);
    }

    /**
     * A Fragment receives the bundle as its arguments. Any other object is wrapped in a
     * BundleHolder together with the bundle.
     */
    public static ServiceResponse create(Object fragmentObject, Bundle bundle) {
        if (fragmentObject instanceof Fragment) {
            Fragment fragment = (Fragment) fragmentObject;
            fragment.setArguments(bundle);
            return of(fragment);
        } else {
            return new BundleHolder(fragmentObject, bundle);
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends Fragment> T getFragment() {
        return (T) fragment;
    }

    /**
     * Parse incoming parameters from arguments using the {@link FragmentDefine} annotation of the fragment.
     * This methods throws IllegalArgumentException if activity is null.
     *
     * @param <T> the type to convert to
     * @return a parsed parameter model object or null if there are no incoming arguments
     */
    public <T> T getParsedArguments() {
        Bundle bundle = fragment.getArguments();
        if (bundle == null) {
            return null;
        }
        // This runs only after arguments are found, so a detached fragment without arguments
        // returns null instead of throwing.
        if (fragment.getActivity() == null) {
            throw new IllegalArgumentException("Activity is null, fragment may not bind to any activity");
        }

        ArgumentsParser parser = new ArgumentsParser(bundle);
        String serviceName = parser.getServiceName();
        // The lookup result is not used here.
        if (serviceName != null) {
            RemoteConnector.getServiceManager().lookup(serviceName);
        }
        // If the fragment class has no FragmentDefine annotation, parse receives null.
        return parser.parse(fragment.getClass().getAnnotation(FragmentDefine.class));
    }

    /**
     * Get the fragment as a specified target type
     *
     * @param classType the real type definition
     * @param <R> the type of the cast target
     * @return a instance with specified type or null if the type of fragment does not match.
     */
    public <R> R getFragmentAs(Class<R> classType) {
        return classType.isInstance(fragment) ? classType.cast(fragment) : null;
    }
}
