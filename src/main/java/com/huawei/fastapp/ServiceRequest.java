/*
 * Prepares and launches a target described by a ClassPairTarget under a module name. newComponent
 * creates the object for the spec's first class and keeps it. createIntent and createBundle then
 * gather bindings and pass that stored component, with the module name, to their builders, so
 * calling newComponent first is what puts a component into them. startActivity and
 * startActivityForResult build on createIntent, merging in a caller's intent and options.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class ServiceRequest {
    private Object component;

    private boolean detached = false;

    private ClassPairTarget spec;

    private ModuleBindings dependencies;

    private String moduleName;

    @Deprecated
    public ServiceRequest(ServiceEntry paramServiceEntry, TargetClassInfo paramTargetClassInfo) {
        this(paramServiceEntry.getName(), paramTargetClassInfo);
    }

    public ServiceRequest(ServiceEntry paramServiceEntry, ServiceRequest paramServiceRequest) {
        this(paramServiceEntry, paramServiceRequest.getSpec());
    }

    public ServiceRequest(String paramString, TargetClassInfo paramTargetClassInfo) {
        // Only ClassPairTarget specs are accepted; any other TargetClassInfo, including null,
        // throws ClassCastException before any field is set.
        if (!(paramTargetClassInfo instanceof ClassPairTarget))
            throw new ClassCastException("apiSpec can not cast to UIModuleSpec");
        this.spec = (ClassPairTarget)paramTargetClassInfo;
        this.dependencies = new ModuleBindings(paramString);
        this.moduleName = paramString;
    }

    /**
     * Adds the annotation binder's bindings only when it reports not registered; this runs on
     * every createIntent and createBundle call.
     */
    protected void collectDependencies(ModuleBindings paramBindings) {
        AnnotationBinder annotationBinder = (AnnotationBinder)AnnotationBinderFactory.create(this);
        if (!annotationBinder.isRegistered())
            paramBindings.add(annotationBinder.getBindings());
    }

    public <T> T newComponent() {
        // An interface cannot be instantiated, so the stored component is the g object built from
        // the class, and the caller gets its get() result.
        if (this.spec.firstClass.isInterface()) {
            com.huawei.hmf.services.ui.internal.g proxy =
                    new com.huawei.hmf.services.ui.internal.g<>(this.spec.firstClass);
            this.component = proxy;
            return (T) proxy.get();
        }
        try {
            Object object = this.spec.firstClass.newInstance();
            this.component = object;
            return (T) object;
        } catch (InstantiationException|IllegalAccessException instantiationException) {
            return null;
        }
    }

    protected Bundle extractBundle(Intent paramIntent) {
        LauncherOptions launcherOptions = LauncherOptions.wrap(paramIntent);
        Bundle bundle = launcherOptions.getActivityOptions();
        launcherOptions.removeActivityOptions();
        return bundle;
    }

    protected Bundle createBundle(Context paramContext) {
        collectDependencies(this.dependencies);
        com.huawei.hmf.services.ui.internal.e bundleBuilder =
                new com.huawei.hmf.services.ui.internal.e(this.dependencies, this.moduleName);
        bundleBuilder.d(this.component);
        return bundleBuilder.e();
    }

    public Intent createIntent(Context paramContext) {
        collectDependencies(this.dependencies);
        com.huawei.hmf.services.ui.internal.a_2 intentBuilder =
                new com.huawei.hmf.services.ui.internal.a_2(this.dependencies, this.moduleName);
        intentBuilder.h(this.component);
        intentBuilder.i(this.spec.secondClass);
        com.huawei.hmf.services.ui.internal.d moduleInfo = new com.huawei.hmf.services.ui.internal.d();
        moduleInfo.setModule(this.moduleName);
        moduleInfo.setPackageName(paramContext.getPackageName());
        intentBuilder.g(moduleInfo);
        Intent intent = intentBuilder.j();
        // The explicit class is set only when a target class exists; otherwise the intent keeps
        // whatever the builder produced.
        if (this.spec.getTargetClass() != null)
            intent.setClass(paramContext, this.spec.getTargetClass());
        return intent;
    }

    public ClassPairTarget getSpec() {
        return this.spec;
    }

    public boolean isActivity() {
        return Activity.class.isAssignableFrom(this.spec.getTargetClass());
    }

    public boolean isDetached() {
        return this.detached;
    }

    public void setDetached(boolean paramBoolean) {
        this.detached = paramBoolean;
    }

    protected void startActivity(Context paramContext, Intent paramIntent) {
        Bundle bundle;
        Intent intent = createIntent(paramContext);
        if (paramIntent != null) {
            bundle = extractBundle(paramIntent);
            // fillIn with flags 0 copies only fields that are unset in the new intent and merges
            // extras, so values createIntent already set, such as the explicit class, are not
            // overwritten.
            intent.fillIn(paramIntent, 0);
        } else {
            bundle = null;
        }
        // The new-task flag is added whenever the context is not an Activity, alongside any
        // flags already set.
        if (!(paramContext instanceof Activity))
            intent.addFlags(268435456);
        paramContext.startActivity(intent, bundle);
    }

    protected void startActivityForResult(Context param1Context, Intent param1Intent, int param1Int) {
        // The context must be an Activity; anything else throws ClassCastException.
        Activity activity = (Activity)param1Context;
        Intent intent = createIntent(param1Context);
        Bundle bundle;
        if (param1Intent != null) {
            bundle = extractBundle(param1Intent);
            intent.fillIn(param1Intent, 0);
        } else {
            bundle = null;
        }
        Fragment fragment = ResultFragmentHelper.getFragment(activity, param1Int);
        // When ResultFragmentHelper returns null, nothing is started and no error is raised.
        if (fragment != null)
            activity.startActivityFromFragment(fragment, intent, param1Int, bundle);
    }
}
