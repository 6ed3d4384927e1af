package com.huawei.fastapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.fastapp.core.LayerContext;
import com.huawei.fastapp.utils.FastLogUtils;

import java.lang.reflect.Field;
import java.security.AccessController;
import java.security.PrivilegedAction;

/**
 * Inflates view related.
 */
public class ViewInflater {

    /**
     * Inflates controller's layout with application layertype context.
     *
     * @param  context Context
     * @param  resource layout res id
     * @param root ViewGroup
     * @return inflated view
     */
    public static View inflateWithContext(Context context, int resource, ViewGroup root) {
        View view = null;

        try {
            // mContext is private in LayoutInflater, so it can only be reached by reflection.
            final Field field = LayoutInflater.class.getDeclaredField("mContext");

            AccessController.doPrivileged(new PrivilegedAction<Object>() {
                @Override
                public Object run() {
                    field.setAccessible(true);
                    return null;
                }
            });

            // The old value is read first so it can be put back after inflating.
            Object oriContext = field.get(LayoutInflater.from(context));
            // replace mcontext in inflater for control
            field.set(LayoutInflater.from(context), context);
            // View.inflate uses the inflater from LayoutInflater.from(context), which is the
            // instance patched above.
            view = View.inflate(context, resource, root);
            //change the context back
            field.set(LayoutInflater.from(context), oriContext);
        } catch (IllegalAccessException | NoSuchFieldException ex) {
            FastLogUtils.d("invoke for controller view fail");
            if (view == null) {
                view = View.inflate(context, resource, root);
            }
        }
        return view;
    }

    /**
     * Inflates controller's layout with application layertype context, with or without attachToRoot.
     *
     * @param context Context
     * @param resource layout res id
     * @param root ViewGroup
     * @param attachToRoot indicate attach this view to root view group or not
     * @return inflated view
     */
    public static View inflateWithContextAttach(Context context, int resource, ViewGroup root, boolean attachToRoot) {
        View view = null;

        try {
            final Field field = LayoutInflater.class.getDeclaredField("mContext");

            AccessController.doPrivileged(new PrivilegedAction<Object>() {
                @Override
                public Object run() {
                    field.setAccessible(true);
                    return null;
                }
            });

            // Same swap-inflate-restore sequence as inflateWithContext, but attachToRoot is passed
            // through.
            Object oriContext = field.get(LayoutInflater.from(context));
            // replace mcontext in inflater for control
            field.set(LayoutInflater.from(context), context);
            view = (View) (LayoutInflater.from(context).inflate(resource, root, attachToRoot));
            //change the context back
            field.set(LayoutInflater.from(context), oriContext);
        } catch (IllegalAccessException | NoSuchFieldException ex) {
            FastLogUtils.d("invoke for controller view fail");
            if (view == null) {
                view = LayoutInflater.from(context).inflate(resource, root, attachToRoot);
            }
        }

        return view;
    }

    /**
     * unwrap a AppContext to get Base Context.
     *
     * @param context context
     * @return Context
     */
    public static Context unwrapContext(Context context) {
        // Only a LayerContext is unwrapped. If its base context is null, or the argument is any
        // other context, the argument is returned unchanged.
        if (context instanceof LayerContext) {
            LayerContext layerContext = (LayerContext) context;
            Context baseContext = layerContext.getBaseContext();
            if (baseContext != null) {
                return baseContext;
            }
        }
        return context;
    }
}
