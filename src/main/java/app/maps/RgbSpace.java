package app.maps;

/** A curve whose results are kept within [min, max]. */
public final class RgbSpace {
    public final CurveFunction curve;
    public final double min;
    public final double max;

    public RgbSpace(CurveFunction curve, double min, double max) {
        this.curve = curve;
        this.min = min;
        this.max = max;
    }
}
