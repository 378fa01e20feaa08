package app.maps;

/** A transfer curve of one variable. */
public interface CurveFunction {
    double evaluate(double x);
}
