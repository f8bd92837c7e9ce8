/*
 * Performs decimal arithmetic on numbers passed and returned as strings, parsing each operand into
 * a BigDecimal and returning toPlainString output so no exponent notation appears. The add, sub,
 * mul and div families round HALF_UP to a scale that defaults to 0 and is 10 in the variants
 * ending in 10. Max, min and getPositiveNum all decide through compare. A string that is not a
 * number makes the BigDecimal constructor throw NumberFormatException.
 */
package com.example.bodymnq;

import ch.obermuhlner.math.big.BigDecimalMath;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

public class BigDecimalUnit {
    public static String add(String oSrc, String oDelta) {
        return add(oSrc, oDelta, 0);
    }

    public static String add(String oSrc, String oDelta, int scale) {
        // Negative scales become 0; at scale 0, ("2.4","0.1") gives "3" and ("-2.4","-0.1") gives
        // "-3", since HALF_UP rounds ties away from zero.
        scale = Math.max(0, scale);
        BigDecimal src = new BigDecimal(oSrc);
        BigDecimal delta = new BigDecimal(oDelta);
        BigDecimal result = src.add(delta).setScale(scale, RoundingMode.HALF_UP);
        return result.toPlainString();
    }

    public static String add10(String oSrc, String oDelta) {
        return add(oSrc, oDelta, 10);
    }

    public static String sub(String oSrc, String oDelta) {
        return sub(oSrc, oDelta, 0);
    }

    public static String sub(String oSrc, String oDelta, int scale) {
        scale = Math.max(0, scale);
        BigDecimal src = new BigDecimal(oSrc);
        BigDecimal delta = new BigDecimal(oDelta);
        BigDecimal result = src.subtract(delta).setScale(scale, RoundingMode.HALF_UP);
        return result.toPlainString();
    }

    public static String sub10(String oSrc, String oDelta) {
        return sub(oSrc, oDelta, 10);
    }

    public static String mul(String oSrc, String oDelta, int scale) {
        scale = Math.max(0, scale);
        BigDecimal src = new BigDecimal(oSrc);
        BigDecimal delta = new BigDecimal(oDelta);
        BigDecimal result = src.multiply(delta).setScale(scale, RoundingMode.HALF_UP);
        return result.toPlainString();
    }

    public static String mul(String oSrc, String oDelta) {
        return mul(oSrc, oDelta, 0);
    }

    public static String mul10(String oSrc, String oDelta) {
        return mul(oSrc, oDelta, 10);
    }

    public static String div(String oSrc, String oDelta, int scale) {
        BigDecimal src = new BigDecimal(oSrc);
        BigDecimal delta = new BigDecimal(oDelta);
        // Scale is not clamped here, and a zero divisor throws ArithmeticException; ("1","3")
        // gives "0" at scale 0 and "0.3333333333" through div10.
        BigDecimal result = src.divide(delta, scale, RoundingMode.HALF_UP);
        return result.toPlainString();
    }

    public static String div(String oSrc, String oDelta) {
        return div(oSrc, oDelta, 0);
    }

    public static String div10(String oSrc, String oDelta) {
        return div(oSrc, oDelta, 10);
    }

    public static String quotient(String oSrc, String oDelta) {
        // The integral part of oSrc / oDelta: ("7.5","2") gives "3" and ("-7","2") gives "-3".
        return new BigDecimal(oSrc).divideToIntegralValue(new BigDecimal(oDelta)).setScale(0, RoundingMode.UNNECESSARY).toPlainString();
    }

    public static String remainder(String oSrc, String oDelta) {
        BigDecimal src = new BigDecimal(oSrc);
        BigDecimal delta = new BigDecimal(oDelta);
        // The remainder takes the sign of oSrc: ("-7","2") gives "-1", which pairs with quotient's
        // "-3" since -3*2 + -1 = -7.
        return src.remainder(delta).toPlainString();
    }

    public static int compare(String oSrc, String oDelta) {
        BigDecimal src = new BigDecimal(oSrc);
        BigDecimal delta = new BigDecimal(oDelta);
        // compareTo ignores scale, so "2.0" and "2" compare as 0.
        return src.compareTo(delta);
    }

    public static String pow(String oBase, String oExponent, int precision) {
        // The MathContext counts significant digits, not decimal places.
        BigDecimal result = BigDecimalMath.pow(new BigDecimal(oBase), new BigDecimal(oExponent), new MathContext(precision));
        return result.toPlainString();
    }

    public static String max(String oSrc, String oDelta) {
        // On equal values max returns oSrc and min returns oDelta, each as the caller's original
        // string.
        return compare(oSrc, oDelta) < 0 ? oDelta : oSrc;
    }

    public static String min(String oSrc, String oDelta) {
        return compare(oSrc, oDelta) < 0 ? oSrc : oDelta;
    }

    public static String getPositiveNum(String value) {
        // Non-negative input comes back unchanged rather than normalized: "-0.5" gives "0" while
        // "007" stays "007".
        return compare(value, "0") < 0 ? "0" : value;
    }
}
