package com.huawei.fastapp;

import com.huawei.fastapp.utils.FastLogUtils;

import org.apache.commons.jexl3.JexlArithmetic;
import org.apache.commons.jexl3.JexlBuilder;
import org.apache.commons.jexl3.JexlEngine;
import org.apache.commons.jexl3.JexlScript;
import org.apache.commons.jexl3.JxltEngine;
import org.apache.commons.jexl3.introspection.JexlPermissions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The JEXL engine that evaluates the "${...}" expressions and scripts of cards and i18n texts. The script helpers
 * (GlobalMethods: format, time, base64, uri coding ...) are its default function namespace.
 */
public class ExpressionEngine {
    private static final String TAG = "ExpressionEngine";

    private static volatile JexlEngine jexlEngine;

    private static volatile JxltEngine jxltEngine;

    private static volatile GlobalMethods globalMethods;

    public ExpressionEngine() {
    }

    /**
     * A template expression ("text ${expr} text") of the shared engine.
     */
    public static JxltEngine.Expression createExpression(String expression) {
        initEngine();
        return jxltEngine.createExpression(expression);
    }

    public JexlScript createScript(String script) {
        return getEngine().createScript(script);
    }

    public static JexlEngine getEngine() {
        initEngine();
        return jexlEngine;
    }

    public static GlobalMethods getGlobalMethods() {
        return globalMethods;
    }

    private static ExpressionEngine sInstance;

    public static synchronized ExpressionEngine getInstance() {
        if (sInstance == null) {
            sInstance = new ExpressionEngine();
        }
        return sInstance;
    }

    public static JexlEngine getJexlEngine() {
        return getEngine();
    }

    /**
     * The variable paths a template reads, e.g. "${item.name}" gives [[item, name]].
     */
    public static List<List<String>> getVariablePaths(String expression) {
        List<List<String>> paths = new ArrayList<>();
        if (expression == null) {
            return paths;
        }
        try {
            Set<List<String>> variables = createExpression(expression).getVariables();
            if (variables != null) {
                paths.addAll(variables);
            }
        } catch (JxltEngine.Exception e) {
            FastLogUtils.w(TAG, "getVariablePaths: bad expression");
        }
        return paths;
    }

    public static void initEngine() {
        if (jexlEngine != null) {
            return;
        }
        synchronized (ExpressionEngine.class) {
            if (jexlEngine != null) {
                return;
            }
            GlobalMethods methods = new GlobalMethods();
            Map<String, Object> namespaces = new HashMap<>();
            // The null namespace holds the functions called without a prefix: atob(x), formatDate(...).
            namespaces.put(null, methods);
            // The card's actions and these functions are the app's own classes, which JEXL's default
            // permissions leave uncallable.
            JexlEngine engine = new JexlBuilder().namespaces(namespaces)
                .permissions(JexlPermissions.RESTRICTED.compose("com.huawei.*"))
                .arithmetic(new JexlArithmetic(false) {
                    // A "+" with text on either side joins them as text ('Price: ' + 4.5), where
                    // JEXL's own add would read the text as a number.
                    @Override
                    public Object add(Object left, Object right) {
                        return left instanceof String || right instanceof String
                            ? toString(left).concat(toString(right)) : super.add(left, right);
                    }
                })
                .strict(false).silent(false).create();
            globalMethods = methods;
            jxltEngine = engine.createJxltEngine();
            jexlEngine = engine;
        }
    }

    public static void initialize() {
        initEngine();
    }

}
