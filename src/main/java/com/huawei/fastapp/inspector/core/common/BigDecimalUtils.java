/*
 * Divides a float by an int with BigDecimal, rounding to five decimal places before converting
 * back to float; floatDivInt builds both operands from decimal strings and passes DIV_FLAG to
 * floatComputeMethod.
 */
package com.huawei.fastapp.inspector.core.common;

import java.math.BigDecimal;

/**
 * bigDecimal utils
 *
 */
public class BigDecimalUtils {
  private static final int ADD_FLAG = 1;
  private static final int SUB_FLAG = 2;
  private static final int MUL_FLAG = 3;
  private static final int DIV_FLAG = 4;

  /**
   * Any flag outside the four constants falls back to addition.
   */
  private static float floatComputeMethod(
      BigDecimal v1,
      BigDecimal v2,
      int flag) {
    float res;
    switch (flag) {
      case ADD_FLAG:
        res = v1.add(v2).floatValue();
        break;
      case SUB_FLAG:
        res = v1.subtract(v2).floatValue();
        break;
      case MUL_FLAG:
        res = v1.multiply(v2).floatValue();
        break;
      case DIV_FLAG:
        // Scale 5 with half-up rounding means 1.0f divided by 3 gives 0.33333; a zero divisor
        // makes divide throw ArithmeticException.
        res = v1.divide(v2,5, BigDecimal.ROUND_HALF_UP).floatValue();
        break;
      default:
        res = v1.add(v2).floatValue();
        break;
    }
    return res;
  }

  public static float floatDivInt(float a1, int a2) {
    BigDecimal v1 = new BigDecimal(floatToString(a1));
    BigDecimal v2 = new BigDecimal(intToString(a2));
    return floatComputeMethod(v1, v2, DIV_FLAG);
  }

  private static String floatToString(float value) {
    return Float.toString(value);
  }

  private static String intToString(int value) {
    return Integer.toString(value);
  }

}
