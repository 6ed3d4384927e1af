package com.huawei.fastapp;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.flexiblelayout.parser.expr.ExprException;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses the expressions of card layouts ("{{...}}" in "if", "show", "for" and data values) into
 * expression nodes. The language is what the nodes give: data paths (item.title, each segment
 * read from the map the previous one gave), literals (numbers, 'text' or "text", true, false,
 * null), ! (not), + and - (sum, text join, difference), == and != (equal, not equal), and
 * parentheses. ! binds tightest, then + and -, then == and !=; operators of one level run left to
 * right.
 */
public class ExpressionParser {
    private static final String TAG = "ExpressionParser";

    private static final String KIND_IF = "if";

    private static final String KIND_FOR = "for";

    private final String text;

    private int pos;

    private ExpressionParser(String text) {
        this.text = text;
    }

    /**
     * Builds the expression of a layout attribute kind, or null when the text does not parse.
     *
     * @param kind "if" for a condition, "for" for a loop, anything else ("var") for a value
     * @param text the expression, with or without its "{{ }}"
     * @return ConditionNode, ForExpression or ExpressionNode
     */
    public static Object createExpression(String kind, String text) {
        Expression root = parseRoot(text);
        return root == null ? null : newNode(kind, root);
    }

    /**
     * Like createExpression, but never null: text that does not parse gives a node without a
     * value (a condition that is never met, a loop over nothing).
     */
    public static Object parse(String kind, String text) {
        return newNode(kind, parseRoot(text));
    }

    private static ExpressionNode newNode(String kind, Expression root) {
        if (KIND_IF.equals(kind)) {
            return new ConditionNode(root);
        }
        if (KIND_FOR.equals(kind)) {
            return new ForExpression(root);
        }
        return new ExpressionNode(root);
    }

    private static Expression parseRoot(String text) {
        if (text == null) {
            return null;
        }
        String body = text.trim();
        if (body.startsWith("{{") && body.endsWith("}}") && body.length() >= 4) {
            body = body.substring(2, body.length() - 2);
        }
        try {
            ExpressionParser parser = new ExpressionParser(body);
            Expression root = parser.parseEquality();
            parser.skipSpaces();
            if (parser.pos < body.length()) {
                throw parser.error("unexpected '" + body.charAt(parser.pos) + "'");
            }
            return root;
        } catch (ExprException e) {
            FastLogUtils.w(TAG, "Bad expression: " + e.getMessage());
            return null;
        }
    }

    private Expression parseEquality() {
        Expression left = parseAdditive();
        while (true) {
            skipSpaces();
            ExprVisitor operator;
            if (text.startsWith("==", pos)) {
                operator = new EqualsOperator();
            } else if (text.startsWith("!=", pos)) {
                operator = new NotEqualsOperator();
            } else {
                return left;
            }
            pos += 2;
            // "===" and "!==" mean the same here.
            if (pos < text.length() && text.charAt(pos) == '=') {
                pos++;
            }
            left = binary(operator, left, parseAdditive());
        }
    }

    private Expression parseAdditive() {
        Expression left = parseUnary();
        while (true) {
            skipSpaces();
            ExprVisitor operator;
            if (peek('+')) {
                operator = new AdditionExpression();
            } else if (peek('-')) {
                operator = new SubtractionNode();
            } else {
                return left;
            }
            pos++;
            left = binary(operator, left, parseUnary());
        }
    }

    private Expression binary(ExprVisitor operator, Expression left, Expression right) {
        operator.setLeft(left);
        operator.setRight(right);
        if (!operator.isComplete()) {
            throw error("missing operand");
        }
        return operator;
    }

    private Expression parseUnary() {
        skipSpaces();
        if (peek('!') && !text.startsWith("!=", pos)) {
            pos++;
            NotExpression not = new NotExpression();
            not.setOperand(parseUnary());
            if (!not.isComplete()) {
                throw error("missing operand");
            }
            return not;
        }
        if (peek('-') && pos + 1 < text.length() && Character.isDigit(text.charAt(pos + 1))) {
            pos++;
            Number number = (Number) parseNumber().evaluate(null);
            return new ConstantExpr(number instanceof Double ? (Object) (-number.doubleValue())
                : number instanceof Long ? (Object) (-number.longValue()) : (Object) (-number.intValue()));
        }
        return parsePrimary();
    }

    private Expression parsePrimary() {
        skipSpaces();
        if (pos >= text.length()) {
            throw error("missing operand");
        }
        char c = text.charAt(pos);
        if (c == '(') {
            pos++;
            Expression inner = parseEquality();
            skipSpaces();
            if (!peek(')')) {
                throw error("missing ')'");
            }
            pos++;
            return inner;
        }
        if (c == '\'' || c == '"') {
            return parseString(c);
        }
        if (Character.isDigit(c)) {
            return parseNumber();
        }
        if (isNameStart(c)) {
            return parsePath();
        }
        throw error("unexpected '" + c + "'");
    }

    private Expression parseString(char quote) {
        StringBuilder value = new StringBuilder();
        pos++;
        while (pos < text.length()) {
            char c = text.charAt(pos++);
            if (c == quote) {
                return new ConstantExpr(value.toString());
            }
            if (c == '\\' && pos < text.length()) {
                c = text.charAt(pos++);
            }
            value.append(c);
        }
        throw error("unterminated text");
    }

    private Expression parseNumber() {
        int start = pos;
        while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.')) {
            pos++;
        }
        String number = text.substring(start, pos);
        try {
            if (number.indexOf('.') >= 0) {
                return new ConstantExpr(Double.parseDouble(number));
            }
            long value = Long.parseLong(number);
            return new ConstantExpr(value > Integer.MAX_VALUE ? (Object) value : (Object) (int) value);
        } catch (NumberFormatException e) {
            throw error("bad number " + number);
        }
    }

    private Expression parsePath() {
        String name = parseName();
        switch (name) {
            case "true":
                return new ConstantExpr(Boolean.TRUE);
            case "false":
                return new ConstantExpr(Boolean.FALSE);
            case "null":
                return new ConstantExpr(null);
            default:
                break;
        }
        List<ExprValueNode> segments = new ArrayList<>();
        segments.add(new ExprValueNode(name));
        while (peek('.')) {
            pos++;
            if (pos >= text.length() || !isNameStart(text.charAt(pos))) {
                throw error("missing name after '.'");
            }
            segments.add(new ExprValueNode(parseName()));
        }
        return new PathNode(segments);
    }

    private String parseName() {
        int start = pos;
        while (pos < text.length() && (isNameStart(text.charAt(pos)) || Character.isDigit(text.charAt(pos)))) {
            pos++;
        }
        return text.substring(start, pos);
    }

    private static boolean isNameStart(char c) {
        return Character.isLetter(c) || c == '_' || c == '$';
    }

    private boolean peek(char c) {
        return pos < text.length() && text.charAt(pos) == c;
    }

    private void skipSpaces() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
            pos++;
        }
    }

    private ExprException error(String message) {
        return new ExprException(message + " at " + pos + " in \"" + text + "\"");
    }

    /**
     * A data path: the first segment is read from the context, each further one from the map the
     * previous one gave. Values are wrapped on the way (JSON objects and arrays as params and
     * lists), so a missing map anywhere gives null.
     */
    private static class PathNode implements Expression {
        private final List<ExprValueNode> segments;

        PathNode(List<ExprValueNode> segments) {
            this.segments = segments;
        }

        @Override
        public Object evaluate(Object context) throws ExprException {
            Object value = JsonWrapperUtils.wrapObject(context);
            for (ExprValueNode segment : segments) {
                value = JsonWrapperUtils.wrapObject(segment.evaluate(value));
            }
            return value;
        }
    }
}
