/*
 * Counts values into labelled half-open [lower, upper) buckets taken from a HistogramBuilder,
 * whose sort by lower bound lets record stop early. snapshot turns the counts into shares of all
 * recorded values.
 */
package app.ads.loader;

import java.util.ArrayList;
import java.util.List;

public final class Histogram {
    private final String[] labels;
    private final double[] lowerBounds;
    private final double[] upperBounds;
    private final int[] counts;
    private int total;

    Histogram(HistogramBuilder builder) {
        int size = HistogramBuilder.getUpperBounds(builder).size();
        labels = HistogramBuilder.getLabels(builder).toArray(new String[size]);
        upperBounds = toDoubleArray(HistogramBuilder.getUpperBounds(builder));
        lowerBounds = toDoubleArray(HistogramBuilder.getLowerBounds(builder));
        this.counts = new int[size];
        total = 0;
    }

    private static final double[] toDoubleArray(List<Double> list) {
        double[] arr = new double[list.size()];
        for (int i = 0; i < arr.length; i++) {
            arr[i] = list.get(i);
        }
        return arr;
    }

    public final void record(double value) {
        // Counted on every call, even when no bucket matches.
        this.total++;
        for (int i = 0; i < this.lowerBounds.length; i++) {
            double lower = this.lowerBounds[i];
            if (lower <= value && value < this.upperBounds[i]) {
                this.counts[i]++;
            }
            // Lower bounds rise along the arrays, so no later bucket can hold a value below this
            // one. With [0,10), [5,15) and [20,30), record(7) counts the first two, then stops at
            // the third.
            if (value < lower) {
                break;
            }
        }
    }

    public final List<HistogramBucket> snapshot() {
        ArrayList<HistogramBucket> result = new ArrayList<>(this.labels.length);
        for (int i = 0; i < this.labels.length; i++) {
            // Before any record call, total is 0 and each share is NaN.
            result.add(new HistogramBucket(this.labels[i], this.lowerBounds[i], this.upperBounds[i], (double) this.counts[i] / this.total, this.counts[i]));
        }
        return result;
    }
}
