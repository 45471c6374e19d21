package com.galtadex.core.animation;

import android.graphics.PointF;
import android.view.animation.Interpolator;

/**
 * Interpolator that follows a cubic Bezier curve from {0, 0} to {1, 1}, shaped by
 * the two handle points passed to the constructor. The handle points' x values
 * must lie in the range [0, 1].
 *
 * For a given x, the curve parameter t is approximated iteratively with Newton's
 * method, and the curve's y value at that t is returned.
 */
public class BezierInterpolator implements Interpolator {

    protected PointF start;
    protected PointF end;

    protected PointF cubicCoeff = new PointF();
    protected PointF quadraticCoeff = new PointF();
    protected PointF linearCoeff = new PointF();

    public BezierInterpolator(PointF start, PointF end) {
        if (start.x < 0 || start.x > 1) {
            throw new IllegalArgumentException("startX value must be in the range [0, 1]");
        } else if (end.x < 0 || end.x > 1) {
            throw new IllegalArgumentException("endX value must be in the range [0, 1]");
        }
        this.start = start;
        this.end = end;
    }

    public BezierInterpolator(float startX, float startY, float endX, float endY) {
        this(new PointF(startX, startY), new PointF(endX, endY));
    }

    @Override
    public float getInterpolation(float t) {
        float x = t;

        float t1 = solveForT(x);
        float y = sampleY(t1);

        return y;
    }

    protected float sampleY(float t) {
        // Coefficients are recomputed on each call from the handle points, so this object is not
        // safe to share across threads mid-call.
        linearCoeff.y = 3f * start.y;
        quadraticCoeff.y = 3f * (end.y - start.y) - linearCoeff.y;
        cubicCoeff.y = 1f - linearCoeff.y - quadraticCoeff.y;

        return (t * (linearCoeff.y + (t * (quadraticCoeff.y + (t * cubicCoeff.y)))));
    }

    /**
     * Given an x value, use up to 13 Newton steps to approximate the
     * t value that relates to the x value.
     */
    protected float solveForT(float x) {
        // The input x itself is used as the first guess for t, which is exact for a straight line.
        float t = x;
        int step = 1;
        while (step < 14) {
            // Stops once x(t) is within 0.001 of the target, otherwise after at most 13 Newton
            // steps.
            float diff = sampleX(t) - x;
            if (diff < .001 && diff > -.001) {
                break;
            }
            // Newton step t -= (x(t) - x) / x'(t); it relies on sampleX having just refreshed the
            // x coefficients used by sampleDerivativeX.
            t -= diff / sampleDerivativeX(t);
            ++step;
        }
        return t;
    }

    /**
     * Calculate dx/dt at a given value of t.  This value can be used to
     * determine the equation of a line tangent to the cubic Bezier curve
     * at the given value of t.
     */
    private float sampleDerivativeX(float t) {
        return linearCoeff.x + (2f * quadraticCoeff.x * t) + (3f * cubicCoeff.x * t * t);
    }

    /**
     * Calculate x(t) at a given value of t.
     */
    private float sampleX(float t) {
        // With P0 = 0 and P3 = 1, x(t) = c*t^3 + b*t^2 + a*t where a = 3*x1, b = 3*(x2 - x1) - a,
        // c = 1 - a - b; for handles 0.55 and 0.1, a = 1.65, b = -3, c = 2.35.
        linearCoeff.x = 3f * start.x;
        quadraticCoeff.x = 3f * (end.x - start.x) - linearCoeff.x;
        cubicCoeff.x = 1f - linearCoeff.x - quadraticCoeff.x;

        return (t * (linearCoeff.x + (t * (quadraticCoeff.x + (t * cubicCoeff.x)))));
    }

}
