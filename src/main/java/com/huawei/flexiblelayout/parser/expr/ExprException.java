package com.huawei.flexiblelayout.parser.expr;

/**
 * An expression that cannot be evaluated (wrong operand types, missing value ...).
 */
public class ExprException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public ExprException(String message) {
        super(message);
    }

    public ExprException(String message, Throwable cause) {
        super(message, cause);
    }
}
