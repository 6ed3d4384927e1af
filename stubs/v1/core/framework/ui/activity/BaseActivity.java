// Stands in for the maker's module-binding framework (v1 core): v1.core.framework.ui.activity.BaseActivity, with only the members this project calls.
// AUTOGEN
package v1.core.framework.ui.activity;

public class BaseActivity<T> {
    public Object ResumeTracker;  // TODO type: ResumeTracker.getInstance().onActivityResumed(this);
}
