/*
 * Splits a loop expression such as "(i, item) in list" into alias names and a source expression,
 * then prepares format templates that declare those aliases as script variables. The first
 * whitespace-bounded "in" or "of" separates the alias part from the source; parentheses are
 * stripped and the aliases split on commas. runItemStatements fills the templates with a numeric
 * index for array-style iteration, and runKeyStatements with a property key plus index for
 * object-style iteration. Both evaluate each declaration through the CardContext and register the
 * declared names with its data provider.
 */
package com.huawei.fastapp;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * For指令解析器
 *
 */
public class ForExpressionParser {
    private static final String IN_OF_SEPARATOR_PATTERN = "\\s+(?:in|of)\\s+";
    private static final String PARENTHESES_PATTERN = "\\(|\\)";
    private static final String COMMA_PATTERN = "[\\s]*,[\\s]*";

    private final String expression;
    private String itemName;
    private String keyName;
    private String indexName = null;
    private String stringKeyName = null;
    private String numberIndexName = null;
    private String sourceExpression;
    private String indexStatement;
    private String itemStatement;
    private String keyStatement;
    private String stringStatement;
    private String numberStatement;
    private String[] variableNames;

    /**
     * fot指令解析器
     *
     * @param expression for指令表达式
     */
    public ForExpressionParser(String expression) {
        this.expression = expression;
        parse(expression);
    }

    private void parse(String expression) {
        // The limit of 2 splits only at the first separator, so "x in a in b" gives source "a in
        // b"; with no separator the length is 1 and every field stays null.
        String[] forExpressionArray = expression.split(IN_OF_SEPARATOR_PATTERN, 2);
        if (forExpressionArray.length != 2) {
            return;
        }
        sourceExpression = forExpressionArray[1].trim();
        // Example: "(i, item)" becomes the aliases i and item.
        String[] aliasArray = forExpressionArray[0].trim().replaceAll(PARENTHESES_PATTERN, "").split(COMMA_PATTERN);
        variableNames = aliasArray;
        //for item in data,如果有一个别名，则代表数组元素的别名
        if (aliasArray.length == 1) {
            itemName = aliasArray[0];
            keyName = aliasArray[0];
            // (key， value) in value3,如果有两个别名,则第一个代表数组元素的下标,第二别名代表数组元素的值
        } else if (aliasArray.length == 2) {
            indexName = aliasArray[0];
            numberIndexName = aliasArray[0];
            itemName = aliasArray[1];
            keyName = aliasArray[1];
            // (key， value， key) in value3,如果有三个别名,则第一个代表数组元素的下标,第二别名代表数组元素的值，第三个为隐藏变量，代表数组的下标或者对象的键
        } else if (aliasArray.length == 3) {
            indexName = aliasArray[0];
            numberIndexName = aliasArray[0];
            itemName = aliasArray[1];
            keyName = aliasArray[1];
            stringKeyName = aliasArray[2];
        } else {
            // More than three aliases leaves every statement null, though variableNames still
            // holds them.
            return;
        }
        if (itemName != null) {
            // For "(i, item) in list", index 2 yields "var item = list[2]" and "var i = 2".
            itemStatement = "var " + itemName + " = " + sourceExpression + "[%d]";
        }
        if (indexName != null) {
            indexStatement = "var " + indexName + " = %d";
        }
        if (keyName != null) {
            // Key "a" turns this into "var item = list.a"; a third alias, if present, receives the
            // key as a quoted string.
            keyStatement = "var " + keyName + " = " + sourceExpression + ".%s";
        }
        if (stringKeyName != null) {
            stringStatement = "var " + stringKeyName + " = '%s'";
        }
        if (numberIndexName != null) {
            numberStatement = "var " + numberIndexName + " = %d";
        }

    }

    public void runItemStatements(CardContext view, int index) {
        List<String> readyInsertName = new ArrayList<>();
        if (itemStatement != null) {
            view.getAttribute(String.format(Locale.ENGLISH, itemStatement, index), false);
            readyInsertName.add(itemName);
        }
        if (indexStatement != null) {
            view.getAttribute(String.format(Locale.ENGLISH, indexStatement, index), false);
            readyInsertName.add(indexName);
        }
        // Called even when no statement was run, passing an empty list.
        view.getDataProvider().addVariableNames(readyInsertName);
    }

    public void runKeyStatements(CardContext view, String key, int index) {
        List<String> readyInsertName = new ArrayList<>();
        if (keyStatement != null) {
            view.getAttribute(String.format(Locale.ENGLISH, keyStatement, key), false);
            readyInsertName.add(keyName);
        }
        if (stringStatement != null) {
            view.getAttribute(String.format(Locale.ENGLISH, stringStatement, key), false);
            readyInsertName.add(stringKeyName);
        }
        if (numberStatement != null) {
            view.getAttribute(String.format(Locale.ENGLISH, numberStatement, index), false);
            readyInsertName.add(numberIndexName);
        }
        view.getDataProvider().addVariableNames(readyInsertName);
    }

    public String[] getVariableNames() {
        return variableNames;
    }

    public String getSourceExpression() {
        return sourceExpression;
    }

    public String getExpression() {
        return expression;
    }
}
