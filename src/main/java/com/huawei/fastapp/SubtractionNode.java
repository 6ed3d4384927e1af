/*
 * Expression node for the binary minus operator. The parser sets the left and right operands, and
 * evaluate evaluates both against the same input object and subtracts the results. subtractNumbers
 * chooses the arithmetic type from the ranks that AdditionExpression.indexOfNumberClass gives each
 * operand's class: the smaller rank wins, and double is the fallback.
 */
package com.huawei.fastapp;

import com.huawei.flexiblelayout.parser.expr.ExprException;

public class SubtractionNode extends ExpressionEvaluator implements ExprVisitor {
    private Expression leftOperand;
    private Expression rightOperand;

    @Override
    public String getName() {
        return "subtraction";
    }

    @Override
    public void setLeft(Expression operand) throws ExprException {
        leftOperand = operand;
    }

    @Override
    public void setRight(Expression operand) throws ExprException {
        rightOperand = operand;
    }

    @Override
    public boolean isComplete() {
        // Both operands are required, because evaluate uses them without null checks.
        return leftOperand != null && rightOperand != null;
    }

    static Number subtractNumbers(Number number1, Number number2) {
        // For example, if one operand ranks 2 and the other 3, long subtraction is used. Any rank
        // outside 1 to 5 selects double.
        switch (Math.min(
                AdditionExpression.indexOfNumberClass(number1.getClass()),
                AdditionExpression.indexOfNumberClass(number2.getClass()))) {
            case 1:
                return number1.floatValue() - number2.floatValue();
            case 2:
                return number1.longValue() - number2.longValue();
            case 3:
                return number1.intValue() - number2.intValue();
            // The short and byte cases still yield an Integer, because Java promotes both operands
            // to int before subtracting.
            case 4:
                return number1.shortValue() - number2.shortValue();
            case 5:
                return number1.byteValue() - number2.byteValue();
            default:
                return number1.doubleValue() - number2.doubleValue();
        }
    }

    @Override
    public Object evaluate(Object obj) throws ExprException {
        // The left operand is evaluated before the right one, each against the same input object.
        Object object1 = leftOperand.evaluate(obj);
        Object object2 = rightOperand.evaluate(obj);

        if (object1 instanceof Number && object2 instanceof Number) {
            return SubtractionNode.subtractNumbers((Number) object1, (Number) object2);
        }

        // Reached when either side evaluates to something other than a Number, including null.
        throw new ExprException("Expected Number to the left and right of minus sign.");
    }

}
