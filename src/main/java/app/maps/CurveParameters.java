/*
 * Holds the seven coefficients of a piecewise curve, fixed at construction: linear parts below the
 * threshold and power parts above it.
 */
package app.maps;

/** A piecewise curve: linear below threshold, a power above it. */
public final class CurveParameters {
    public final double scale;
    public final double offset;
    public final double gamma;
    public final double powerOffset;
    public final double threshold;
    public final double linearSlope;
    public final double linearOffset;

    /**
     * Each value is stored exactly as given, with no range or ordering checks.
     */
    public CurveParameters(double scale, double offset, double gamma, double powerOffset, double threshold,
            double linearSlope, double linearOffset) {
        this.scale = scale;
        this.offset = offset;
        this.gamma = gamma;
        this.powerOffset = powerOffset;
        this.threshold = threshold;
        this.linearSlope = linearSlope;
        this.linearOffset = linearOffset;
    }
}
