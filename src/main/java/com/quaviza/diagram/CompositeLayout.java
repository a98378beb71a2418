/*
 * Layout wrapper for the composite algorithm. It reads the aspect ratio from the "ar" parameter,
 * giving 0 when that parameter is absent or not numeric. It reports itself hidden, and setBounds
 * passes that flag to the solver.
 */
package com.quaviza.diagram;

final class CompositeLayout extends LayoutTypeBase {
    private LayoutAlgorithm owner;

    CompositeLayout(LayoutAlgorithm algorithm, LayoutAlgorithm algorithm2) {
        super(algorithm, algorithm2);
        this.owner = algorithm;
    }

    public final double getAspectRatio() {
        if (this.attributes != null) {
            try {
                return Double.parseDouble((String) this.attributes.get("ar"));
            } catch (Exception e) {
            }
        }
        return 0.0d;
    }

    @Override
    public final boolean isHidden() {
        return true;
    }
}
