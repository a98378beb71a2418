package com.quaviza.math;

import java.util.ArrayList;

/**
 * One piece of a cubic spline, a + b t + c t^2 + d t^3 for t from 0 to 1.
 */
public final class CubicSegment {
    private final float a, b, c, d;

    public CubicSegment(float a, float b, float c, float d) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
    }

    public float evaluate(float t) {
        return ((d * t + c) * t + b) * t + a;
    }

    /**
     * Splits sorted keys into runs of consecutive values: 1, 2, 3, 5, 6 gives [1, 2, 3] and
     * [5, 6]. A gap starts a new run.
     */
    public static ArrayList groupRuns(ArrayList sortedKeys) {
        ArrayList runs = new ArrayList();
        ArrayList run = null;
        int previous = 0;
        for (int i = 0; i < sortedKeys.size(); i++) {
            int key = ((Integer) sortedKeys.get(i)).intValue();
            if (run == null || key != previous + 1) {
                run = new ArrayList();
                runs.add(run);
            }
            run.add(Integer.valueOf(key));
            previous = key;
        }
        return runs;
    }
}
