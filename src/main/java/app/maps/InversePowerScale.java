/*
 * Clamps negative input to zero, then takes the exponent-th root, which undoes PowerScale with the
 * same exponent.
 */
package app.maps;

public final class InversePowerScale implements CurveFunction {
    public final double exponent;

    public InversePowerScale(double d) {
        this.exponent = d;
    }

    @Override
    public final double evaluate(double v) {
        if (v < 0.0d) {
            v = 0.0d;
        }
        return Math.pow(v, 1.0d / this.exponent);
    }
}
