/*
 * Adds nothing to Expr; it only gives Expr another type name.
 */
package com.huawei.fastapp;

import com.huawei.flexiblelayout.parser.expr.Expr;

public interface ExprHandler extends Expr {}
