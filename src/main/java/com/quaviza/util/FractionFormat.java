/*
 * A Format that writes numbers as fractions. The constructor reads the pattern: a run of digits
 * fixes the denominator, while a run of '#' sets a power-of-ten bound used for approximation.
 * toFractionString splits the value into a whole part and a remainder and builds the fraction from
 * them. It writes a mixed number when the label is non-empty and an improper fraction otherwise.
 * Parsing returns null.
 */
package com.quaviza.util;

import java.math.BigDecimal;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FractionFormat
extends Format {
    /**
     * The pattern "8" gives maxDenominator 8. "##" gives maxDenominator -1 and denominatorPower
     * 100. A pattern with no match, a "0", or digits too long for an int give maxDenominator 100.
     */
    public FractionFormat(String prefix, String pattern) {
        label = prefix;
        Matcher matcher = FRACTION_PATTERN.matcher(pattern);
        int denominator = -1;
        int power = -1;
        int exact;
        if (matcher.find()) {
            if (matcher.group(2) != null) {
                try {
                    exact = Integer.parseInt(matcher.group(2));
                    exact = exact == 0 ? -1 : exact;
                }
                catch (NumberFormatException numberFormatException) {
                    exact = denominator;
                }
                power = denominator;
            } else {
                exact = denominator;
                if (matcher.group(1) != null) {
                    int digits = matcher.group(1).length();
                    // The number of '#' is capped at 4, so the bound never exceeds 10000.
                    if (digits > 4) {
                        digits = 4;
                    }
                    power = (int)Math.pow(10.0, digits);
                    exact = denominator;
                }
            }
        } else {
            power = denominator;
            exact = denominator;
        }
        denominator = exact;
        if (exact <= 0) {
            denominator = power > 0 ? exact : 100;
        }
        maxDenominator = denominator;
        denominatorPower = power;
    }

    /**
     * The value goes through doubleValue, and the result is prefixed with "-" when negative. Zero
     * gives "0", and a whole number gives only its digits. If building the fraction throws a
     * RuntimeException, the plain double text is returned.
     */
    private String toFractionString(Number value) {
        BigDecimal whole;
        BigDecimal fraction;
        Fraction numerator;
        BigDecimal number = new BigDecimal(value.doubleValue());
        boolean negative = number.compareTo(BigDecimal.ZERO) < 0;
        BigDecimal absolute = number.abs();
        whole = new BigDecimal(absolute.toBigInteger());
        fraction = absolute.remainder(BigDecimal.ONE);
        if (whole.add(fraction).compareTo(BigDecimal.ZERO) == 0) {
            return "0";
        }
        if (fraction.compareTo(BigDecimal.ZERO) == 0) {
            StringBuilder result0 = new StringBuilder();
            if (negative) {
                result0.append("-");
            }
            return result0.append(whole).toString();
        }
        try {
            numerator = this.maxDenominator > 0
                    ? new Fraction((int) Math.round(fraction.doubleValue() * this.maxDenominator), this.maxDenominator)
                    : Fraction.approximate(fraction.doubleValue(), this.denominatorPower);
        }
        catch (RuntimeException rt) {
            return Double.toString(number.doubleValue());
        }
        StringBuilder result = new StringBuilder();
        if (negative) {
            result.append("-");
        }
        // The label itself is never written. It only chooses the form of the output. For 2.25 with
        // denominator 4, an empty label gives "9/4", while a non-empty one gives "2 1/4".
        if (label == null || label.isEmpty()) {
            int denominator = numerator.getDenominator();
            int i = numerator.getNumerator();
            result.append(whole.multiply(new BigDecimal(denominator)).add(new BigDecimal(i)).toBigInteger()).append("/").append(denominator);
            return result.toString();
        }
        // A remainder that rounds to 0 keeps only the whole part, so 2.01 with denominator 4 gives
        // "2". One that rounds up to the denominator carries, so 2.9 gives "3".
        if (numerator.getNumerator() == 0) {
            result.append(whole);
        } else if (numerator.getNumerator() == numerator.getDenominator()) {
            result.append(whole.add(BigDecimal.ONE));
        } else {
            if (whole.compareTo(BigDecimal.ZERO) > 0) {
                result.append(whole).append(" ");
            }
            result.append(numerator.getNumerator()).append("/").append(numerator.getDenominator());
        }
        return result.toString();
    }

    @Override
    public final StringBuffer format(Object object, StringBuffer result, FieldPosition fieldPos) {
        result.append(toFractionString((Number)object));
        return result;
    }

    @Override
    public final Object parseObject(String source, ParsePosition pos) {
        return null;
    }

    /**
     * Matches the first run of '#' (group 1) or of digits (group 2).
     */
    private static final Pattern FRACTION_PATTERN = Pattern.compile("(?:(#+)|(\\d+))");
    private final String label;
    private final int maxDenominator;
    private final int denominatorPower;
}
