/*
 * Keeps a weighted geometric mean of measurements, blending their logarithms so each new sample
 * moves the average by a ratio rather than a difference.
 */
package com.zenvelix.android.performancev2.pstate.net;

class ExponentialGeometricAverage {

    private final double alpha;
    private final int window;
    /**
     * -1 means no measurement has been taken yet, and getAverage returns it until the first
     * addMeasurement.
     */
    private double average = -1;
    private int sampleCount;

    public ExponentialGeometricAverage(double alpha) {
        this.alpha = alpha;
        // For alpha 0.25 the window is ceil(4) = 4, so the fixed weighting starts with the sixth
        // sample; alpha 0 makes the window effectively unbounded.
        this.window = alpha == 0.0D ? Integer.MAX_VALUE : (int) Math.ceil(1.0D / alpha);
    }

    public void addMeasurement(double measurement) {
        double newWeight = (1.0D - this.alpha);
        if (this.sampleCount > this.window) {
            this.average = Math.exp((newWeight * Math.log(this.average)) + (this.alpha * Math.log(measurement)));
        } else if (this.sampleCount > 0) {
            // While warming up, the weight of the old average grows with the number of samples seen.
            double retained = newWeight * this.sampleCount / (this.sampleCount + 1.0D);
            this.average = Math.exp(retained * Math.log(this.average) + (1.0D - retained) * Math.log(measurement));
        } else {
            this.average = measurement;
        }

        ++this.sampleCount;
    }

    public double getAverage() {
        return this.average;
    }

    public void reset() {
        this.average = -1.0D;
        this.sampleCount = 0;
    }
}
