package com.huawei.fastapp;

import androidx.annotation.NonNull;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.apache.commons.jexl3.JxltEngine;

/**
 * Wraps a JEXL expression by evaluating it on behalf of a View that uses this expression for
 * one of its attributes.
 */
public class ExpressionBinding {

    /**
     * Each entry is compared with the first path segment of a variable reference.
     */
    private static final List<String> reservedRoots =
        Arrays.asList("configuration", "message");
    /**
     * Compared only with the first segment, so $item.name counts as a loop variable.
     */
    private static final List<String> loopVariables =
        Arrays.asList("$item", "$idx");

    private EvaluationCallback callback;
    private QuickCardViewModel variableResolver;
    private String expressionText;

    private boolean onlyReservedVariables;
    private boolean usesLoopVariables;

    /**
     * Create an ExpressionBinding that is tied to a View
     *
     * @param variableResolver variable context for the expression
     * @param expressionText the original expression as a string
     * @param expression the Expression object used to calculate values when the template is rerendered
     * @param callback the callback to run when the expression value changes
     */
    public ExpressionBinding(
            QuickCardViewModel variableResolver,
            String expressionText,
            JxltEngine.Expression expression,
            EvaluationCallback callback) {
        this.variableResolver = variableResolver;
        this.expressionText = expressionText;
        this.callback = callback;

        // Variables referenced by the expression.
        Set<List<String>> variables = expression.getVariables();

        // Track every referenced variable while this binding is set as the global registry target.
        BindingListenerRegistry.setGlobalRegistry(this);
        for (List<String> variable: variables) {
            variableResolver.getVariableTracker().track(variable);
        }
        // Cleared straight after the loop, so later tracking is not tied to this binding.
        BindingListenerRegistry.setGlobalRegistry(null);

        this.onlyReservedVariables = allVariablesIn(reservedRoots, variables);
        this.usesLoopVariables = anyVariableIn(loopVariables, variables);
    }

    /**
     * False for a null or empty set. Empty references are skipped, so a set holding only empty
     * references gives true.
     */
    private static boolean allVariablesIn(List<String> root, Set<List<String>> vars) {
        if (vars == null || vars.isEmpty()) {
            return false;
        }
        for (List<String> variableReference: vars) {
            if (variableReference.size() < 1) {
                continue;
            } else if (!root.contains(variableReference.get(0))) {
                return false;
            }
        }
        return true;
    }

    /**
     * False for a null or empty set. Empty references are skipped and can never match.
     */
    private static boolean anyVariableIn(List<String> root, Set<List<String>> vars) {
        if (vars == null || vars.isEmpty()) {
            return false;
        }
        for (List<String> variableReference: vars) {
            if (variableReference.size() < 1) {
                continue;
            } else if (root.contains(variableReference.get(0))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Registers this binding with the given registry.
     * @param registry the registry to add this binding to
     */
    public void accept(BindingListenerRegistry registry) {
        registry.addListener(this);
    }

    /**
     * Run the expression using the context of the associated view
     *
     * @return Result of the expression.
     */
    public Object evaluate() {
        return variableResolver.evaluateValue(expressionText);
    }

    /**
     * Does this expression use any of the loop variables (ie. $item or $idx)?
     */
    public boolean isUsingLoopVariables() {
        return usesLoopVariables;
    }

    /**
     * True when every referenced variable root is a reserved one (configuration, message).
     */
    public boolean isOnlyReserved() {
        return onlyReservedVariables;
    }

    // Pass in to a call site when the callback is defined
    public interface EvaluationCallback {
        void run(Object result);
    }

    /**
     * Calculate the result of the expression and pass it into the supplied callback
     */
    public void runCallback() {
        // Without a callback, the expression is not evaluated at all.
        if (callback != null) {
            Object result = evaluate();
            callback.run(result);
        }
    }



    @NonNull
    @Override
    public String toString() {
        // Evaluates the expression on every call. A null result falls back to Object.toString.
        Object result = evaluate();
        return result != null ? result.toString() : super.toString();
    }
}
