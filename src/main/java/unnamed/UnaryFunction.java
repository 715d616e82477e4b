/*
 * Real function of one variable with derivative, integral and inverse.
 */
package unnamed;

public interface UnaryFunction extends GlyphSource {
    double apply(double v);

    double derivative(double v);

    double integral(double offset);

    double inverse(double threshold);
}
