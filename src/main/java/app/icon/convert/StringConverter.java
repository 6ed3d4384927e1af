/*
 * Single-method contract that turns a string into a value of type T.
 */
package app.icon.convert;

/**
 * <p>
 * 类型转换
 */
public interface StringConverter<T> {
    T convert(String value);
}
