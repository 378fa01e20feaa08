/*
 * Clamps negative input to zero before raising it to the fixed exponent, so Math.pow never gets a
 * negative base.
 */
package app.maps;

public final class PowerScale implements CurveFunction {
    public final double exponent;

    public PowerScale(double d) {
        this.exponent = d;
    }

    @Override
    public final double evaluate(double v) {
        if (v < 0.0d) {
            v = 0.0d;
        }
        return Math.pow(v, this.exponent);
    }
}
