/*
 * Holds an integer numerator and denominator exactly as given, without reducing them, and can
 * build one from a double by walking its continued-fraction convergents.
 */
package com.quaviza.util;

/**
 * A numerator over a denominator, as FractionFormat prints it.
 */
public final class Fraction {
    private final int numerator;
    private final int denominator;

    public Fraction(int numerator, int denominator) {
        this.numerator = numerator;
        this.denominator = denominator;
    }

    /**
     * The continued-fraction convergent of value closest to it whose denominator stays below
     * maxDenominator; 0.3333 with 10 gives 1/3.
     */
    public static Fraction approximate(double value, int maxDenominator) {
        // p0/q0 and p1/q1 are the two latest convergents, seeded as 0/1 and 1/0 so that the first
        // term a gives a/1.
        long p0 = 0, q0 = 1, p1 = 1, q1 = 0;
        double rest = value;
        while (true) {
            long a = (long) Math.floor(rest);
            long p2 = a * p1 + p0;
            long q2 = a * q1 + q0;
            if (q2 >= maxDenominator)
                break;
            p0 = p1;
            q0 = q1;
            p1 = p2;
            q1 = q2;
            double frac = rest - a;
            // Stops once the remainder vanishes or the convergent hits value; 0.5 ends at 1/2
            // without dividing by a zero remainder.
            if (frac < 1e-9 || Math.abs(value - (double) p1 / q1) < 1e-12)
                break;
            rest = 1.0 / frac;
        }
        // q1 stays 0 only when the first denominator, 1, already reaches the limit; value 2.6 with
        // maxDenominator 1 gives 3/1.
        if (q1 == 0)
            return new Fraction((int) Math.round(value), 1);
        return new Fraction((int) p1, (int) q1);
    }

    public int getNumerator() {
        return numerator;
    }

    public int getDenominator() {
        return denominator;
    }
}
