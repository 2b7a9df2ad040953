package app.ads.loader;

import java.util.ArrayList;
import java.util.List;

/**
 * Three parallel lists share one index, so every insert must land at the same position in all of
 * them.
 */
public final class HistogramBuilder {
    private final List<Double> lowerBounds = new ArrayList<>();
    private final List<Double> upperBounds = new ArrayList<>();
    private final List<String> labels = new ArrayList<>();

    static List<Double> getUpperBounds(HistogramBuilder builder) {
        return builder.upperBounds;
    }

    static List<Double> getLowerBounds(HistogramBuilder builder) {
        return builder.lowerBounds;
    }

    static List<String> getLabels(HistogramBuilder builder) {
        return builder.labels;
    }

    // Keeps entries sorted by lower bound, then by upper bound.
    public final HistogramBuilder add(String label, double lower, double upper) {
        int i = 0;
        // Stops at the first entry that sorts after the new one, so an equal (lower, upper)
        // pair goes after existing equals. Adding (1,0) to (0,1),(1,2) gives index 1.
        while (i < this.labels.size() && !(lower < this.lowerBounds.get(i) || (this.lowerBounds.get(i) == lower && upper < this.upperBounds.get(i)))) {
            i++;
        }
        this.labels.add(i, label);
        this.lowerBounds.add(i, lower);
        this.upperBounds.add(i, upper);
        return this;
    }

    public final Histogram build() {
        return new Histogram(this);
    }
}
