/*
 * Gives string names to fragments, in the same way that ActivityNames does for activities.
 */
package app.constants;

/**
 * Fragment names
 */
public interface FragmentNames {

    String WEBVIEW_FRAGMENT = "webview_fragment";
    String SIMPLE_LIST_FRAGMENT = "simple.list.fragment";
}
