/*
 * Expression node that adds its left and right operands. When both evaluate to Numbers, they are
 * added at the wider of their two types in NUMBER_CLASSES order. Otherwise both values are joined
 * as strings.
 */
package com.huawei.fastapp;

import com.huawei.flexiblelayout.parser.expr.ExprException;

public class AdditionExpression extends ExpressionEvaluator implements ExprVisitor {
    /**
     * Ordered from widest to narrowest, so a smaller index means a wider type.
     */
    static final Class<?>[] NUMBER_CLASSES = {
            Double.class, Float.class,
            Long.class, Integer.class,
            Short.class, Byte.class,
    };
    private Expression left, right;

    static Number addNumbers(Number left, Number right) {
        // Example: Integer (3) plus Double (0) gives min 0, a double sum. Any class not listed
        // gives -1, which falls to the default double case.
        int t = Math.min(indexOfNumberClass(left.getClass()), indexOfNumberClass(right.getClass()));
        switch (t) {
            case 0:
                return left.doubleValue() + right.doubleValue();
            case 1:
                return left.floatValue() + right.floatValue();
            case 2:
                return left.longValue() + right.longValue();
            case 3:
                return left.intValue() + right.intValue();
            case 4:
                // Java promotes short and byte sums to int, so cases 4 and 5 yield Integer values.
                return left.shortValue() + right.shortValue();
            case 5:
                return left.byteValue() + right.byteValue();
            default:
                return left.doubleValue() + right.doubleValue();
        }
    }

    static int indexOfNumberClass(Class<? extends Number> clazz) {
        for (int i = 0; i < NUMBER_CLASSES.length; ++i) {
            // Matches the exact class only, so subclasses and other Number types return -1.
            if (clazz == NUMBER_CLASSES[i]) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void setLeft(Expression left) throws ExprException {
        this.left = left;
    }

    @Override
    public void setRight(Expression right) throws ExprException {
        this.right = right;
    }

    @Override
    public boolean isComplete() {
        // evaluate dereferences both operands, so it must only run once this is true.
        return left != null && right != null;
    }

    @Override
    public Object evaluate(Object o) throws ExprException {
        Object leftValue = left.evaluate(o);
        Object rightValue = right.evaluate(o);
        if (leftValue instanceof Number && rightValue instanceof Number) {
            return addNumbers((Number) leftValue, (Number) rightValue);
        }
        // Non-numeric operands are concatenated in order, for example 1 and "a" give "1a", and a
        // null value appears as "null".
        return "" + leftValue + rightValue;
    }

    @Override
    public String getName() {
        return "addition";
    }
}
