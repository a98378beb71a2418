/*
 * Fits a polynomial to sample points once in the constructor and evaluates it later. Coefficients
 * are stored lowest power first and evaluate reads them with Horner's rule.
 */
package com.quaviza.math;

/**
 * Least-squares polynomial through the points: nCoeffs coefficients, so 2 gives a straight line
 * and 3 a parabola.
 */
public final class SplineInterpolator {
    private final double[] coeffs;

    public SplineInterpolator(double[] x, double[] y, int nCoeffs) {
        // Normal equations (X^T X) c = X^T y, solved by Gaussian elimination with partial pivoting.
        double[][] m = new double[nCoeffs][nCoeffs + 1];
        // Row i, column j sums x^(i+j) and the last column sums x^i times y; Math.pow(0, 0) is 1,
        // so x = 0 still counts. Points (0,1), (1,3), (2,5) with nCoeffs 2 give
        // [[3,3|9],[3,5|13]].
        for (int p = 0; p < x.length; p++) {
            for (int i = 0; i < nCoeffs; i++) {
                for (int j = 0; j < nCoeffs; j++) {
                    m[i][j] += Math.pow(x[p], i + j);
                }
                m[i][nCoeffs] += Math.pow(x[p], i) * y[p];
            }
        }
        for (int col = 0; col < nCoeffs; col++) {
            int pivot = col;
            for (int r = col + 1; r < nCoeffs; r++) {
                if (Math.abs(m[r][col]) > Math.abs(m[pivot][col])) {
                    pivot = r;
                }
            }
            double[] t = m[col];
            m[col] = m[pivot];
            m[pivot] = t;
            // Every other row is cleared, not just those below, so the matrix ends diagonal and no
            // back substitution is needed.
            for (int r = 0; r < nCoeffs; r++) {
                if (r != col && m[col][col] != 0) {
                    double f = m[r][col] / m[col][col];
                    for (int k = col; k <= nCoeffs; k++) {
                        m[r][k] -= f * m[col][k];
                    }
                }
            }
        }
        coeffs = new double[nCoeffs];
        for (int i = 0; i < nCoeffs; i++) {
            coeffs[i] = m[i][i] != 0 ? m[i][nCoeffs] / m[i][i] : 0;
        }
    }

    public double evaluate(double x) {
        double result = 0;
        for (int i = coeffs.length - 1; i >= 0; i--) {
            result = result * x + coeffs[i];
        }
        return result;
    }
}
