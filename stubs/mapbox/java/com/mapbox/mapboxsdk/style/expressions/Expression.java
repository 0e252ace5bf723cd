// Stand-in for the Mapbox Maps SDK for Android 8.6 (com.mapbox.mapboxsdk.style.expressions): style expressions, kept as their array form; a layer's filter is evaluated over features
// for feature queries (get, zoom, literals, comparisons, match, all/any/!); other operators are only kept.
package com.mapbox.mapboxsdk.style.expressions;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.mapbox.geojson.Feature;

import java.util.ArrayList;
import java.util.List;

public class Expression {
    public final String operator;
    public final Expression[] arguments;

    Expression() {
        operator = null;
        arguments = null;
    }

    public Expression(String operator, Expression... arguments) {
        this.operator = operator;
        this.arguments = arguments;
    }

    public interface ValueExpression {
        Object toValue();
    }

    public static class ExpressionLiteral extends Expression implements ValueExpression {
        public final Object literal;

        public ExpressionLiteral(Object object) {
            this.literal = object;
        }

        @Override
        public Object toValue() {
            return literal;
        }

        @Override
        public Object[] toArray() {
            return new Object[] {"literal", literal};
        }
    }

    public static class Stop {
        public final Object value;
        public final Object output;

        public Stop(Object value, Object output) {
            this.value = value;
            this.output = output;
        }
    }

    public static class Interpolator extends Expression {
        Interpolator(String operator, Expression... arguments) {
            super(operator, arguments);
        }
    }

    public Object[] toArray() {
        List<Object> array = new ArrayList<>();
        array.add(operator);
        if (arguments != null) {
            for (Expression argument : arguments) {
                array.add(argument instanceof ValueExpression ? ((ValueExpression) argument).toValue() : argument.toArray());
            }
        }
        return array.toArray();
    }

    public static Expression literal(Object value) {
        return new ExpressionLiteral(value);
    }

    public static Expression get(String key) {
        return new Expression("get", literal(key));
    }

    public static Expression zoom() {
        return new Expression("zoom");
    }

    public static Expression lte(Expression left, Expression right) {
        return new Expression("<=", left, right);
    }

    public static Expression eq(Expression left, Expression right) {
        return new Expression("==", left, right);
    }

    public static Expression match(Expression... input) {
        return new Expression("match", input);
    }

    public static Expression toColor(Expression input) {
        return new Expression("to-color", input);
    }

    public static Expression rgba(Number red, Number green, Number blue, Number alpha) {
        return new Expression("rgba", literal(red), literal(green), literal(blue), literal(alpha));
    }

    public static Interpolator exponential(Number base) {
        return new Interpolator("exponential", literal(base));
    }

    public static Expression interpolate(Interpolator interpolation, Expression number, Stop... stops) {
        Expression[] arguments = new Expression[2 + stops.length * 2];
        arguments[0] = interpolation;
        arguments[1] = number;
        for (int i = 0; i < stops.length; i++) {
            arguments[2 + 2 * i] = literal(stops[i].value);
            arguments[3 + 2 * i] = literal(stops[i].output);
        }
        return new Expression("interpolate", arguments);
    }

    /** Evaluates the array form of an expression for one feature at one zoom. */
    public static Object evaluate(Object node, Feature feature, double zoom) {
        // The SDK has no counterpart to evaluate, because it evaluates filters natively. Here a
        // node that is not an array is returned unchanged, so a bare constant is its own value.
        if (!(node instanceof Object[])) return node;
        Object[] array = (Object[]) node;
        String op = String.valueOf(array[0]);
        switch (op) {
            case "literal":
                return array[1];
            case "zoom":
                return zoom;
            case "get": {
                JsonElement value = feature.getProperty(String.valueOf(evaluate(array[1], feature, zoom)));
                // A missing key, or an object or array property, gives null here. Null then fails
                // the numeric comparisons below.
                if (value == null || !value.isJsonPrimitive()) return null;
                JsonPrimitive primitive = value.getAsJsonPrimitive();
                return primitive.isNumber() ? (Object) primitive.getAsDouble() : primitive.isBoolean() ? (Object) primitive.getAsBoolean() : primitive.getAsString();
            }
            case "==":
            case "!=": {
                boolean equal = same(evaluate(array[1], feature, zoom), evaluate(array[2], feature, zoom));
                return op.equals("==") == equal;
            }
            case "<":
            case "<=":
            case ">":
            case ">=": {
                Object left = evaluate(array[1], feature, zoom);
                Object right = evaluate(array[2], feature, zoom);
                // Any operand that is not a number makes the ordering comparison false. For
                // example, a string property never passes a <= filter here.
                if (!(left instanceof Number) || !(right instanceof Number)) return false;
                int compare = Double.compare(((Number) left).doubleValue(), ((Number) right).doubleValue());
                return op.equals("<") ? compare < 0 : op.equals("<=") ? compare <= 0 : op.equals(">") ? compare > 0 : compare >= 0;
            }
            case "!":
                return !Boolean.TRUE.equals(evaluate(array[1], feature, zoom));
            case "all":
            case "any": {
                boolean all = op.equals("all");
                for (int i = 1; i < array.length; i++) {
                    if (Boolean.TRUE.equals(evaluate(array[i], feature, zoom)) != all) return !all;
                }
                return all;
            }
            case "match": {
                Object input = evaluate(array[1], feature, zoom);
                for (int i = 2; i + 1 < array.length; i += 2) {
                    if (same(input, evaluate(array[i], feature, zoom))) return evaluate(array[i + 1], feature, zoom);
                }
                return evaluate(array[array.length - 1], feature, zoom);
            }
            // Other operators, such as interpolate or to-color, give null. Null counts as false in
            // all, any and Layer.matches, and as true under !.
            default:
                return null;
        }
    }

    private static boolean same(Object left, Object right) {
        if (left instanceof Number && right instanceof Number) return ((Number) left).doubleValue() == ((Number) right).doubleValue();
        return left == null ? right == null : left.equals(right);
    }

    public static Expression color(int color) {
        return rgba((color >> 16) & 0xff, (color >> 8) & 0xff, color & 0xff, ((color >> 24) & 0xff) / 255f);
    }
}
