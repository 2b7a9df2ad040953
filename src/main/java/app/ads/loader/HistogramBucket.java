package app.ads.loader;

/**
 * One bucket of a Histogram snapshot: [lower, upper), its count and its share of all records.
 */
public final class HistogramBucket {
    public final String label;
    public final double lower;
    public final double upper;
    public final double fraction;
    public final int count;

    HistogramBucket(String label, double lower, double upper, double fraction, int count) {
        this.label = label;
        this.lower = lower;
        this.upper = upper;
        this.fraction = fraction;
        this.count = count;
    }
}
