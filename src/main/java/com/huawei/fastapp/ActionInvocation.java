/*
 * Describes one action call as a calling package name, a module name and a target, put together
 * through the nested Builder. Callers get a Builder from builder(), set the fields they need and
 * call build(). The constructor copies the builder's values and fills in a missing calling package
 * from the application context. No shown method changes the fields after construction.
 */
package com.huawei.fastapp;

public class ActionInvocation {

    private String callingPackageName;

    private String moduleName;

    private ActionTarget target;

    ActionInvocation(Builder builder) {
        callingPackageName = builder.callingPackageName;
        // A null calling package falls back to the package name of the context held by
        // AppContextHolder. Module name and target are copied as given, null included.
        if (callingPackageName == null)
            callingPackageName = AppContextHolder.getAppContext().getPackageName();
        moduleName = builder.moduleName;
        target = builder.target;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getCallingPackageName() {
        return callingPackageName;
    }

    public String getModuleName() {
        return moduleName;
    }

    public ActionTarget getTarget() {
        return target;
    }

    @Override
    public String toString() {
        // The target is appended through its own toString, so a null target prints as "null".
        return "ActionInvocation{" +
            "CallingPackageName='" + callingPackageName + '\'' +
            ", ModuleName='" + moduleName + '\'' +
            ", " + target +
            '}';
    }

    public static class Builder {

        private String callingPackageName;

        private String moduleName;

        private ActionTarget target;

        /**
         * With the constructor private, builder() is the only way to obtain a Builder.
         */
        private Builder() {
        }

        public ActionInvocation build() {
            Builder builder = this;
            return new ActionInvocation(builder);
        }

        public Builder setCallingPackageName(String callingPackageName) {
            this.callingPackageName = callingPackageName;
            return this;
        }

        public Builder setModuleName(String moduleName) {
            this.moduleName = moduleName;
            return this;
        }

        public Builder setTarget(ActionTarget target) {
            this.target = target;
            return this;
        }
    }
}
