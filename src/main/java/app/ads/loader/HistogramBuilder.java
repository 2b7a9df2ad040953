package app.ads.loader;

import java.util.ArrayList;
import java.util.List;

/**
 * Three parallel lists share one index, so every insert must land at the same position in all of
 * them.
 */
public final class HistogramBuilder {
    private final List primaries = new ArrayList();
    private final List tiebreaks = new ArrayList();
    private final List labels = new ArrayList();

    static List getTiebreaks(HistogramBuilder builder) {
        return builder.tiebreaks;
    }

    static List getPrimaries(HistogramBuilder builder) {
        return builder.primaries;
    }

    static List getLabels(HistogramBuilder builder) {
        return builder.labels;
    }

    // Keeps entries sorted by primary value, then by tiebreak value.
    public final HistogramBuilder add(String label, double primary, double tiebreak) {
        int i = 0;
        // Stops at the first entry that sorts after the new one, so an equal (primary, tiebreak)
        // pair goes after existing equals. Adding (1,0) to (0,1),(1,2) gives index 1.
        while (i < this.labels.size() && !(primary < ((Double) this.primaries.get(i)).doubleValue() || (((Double) this.primaries.get(i)).doubleValue() == primary && tiebreak < ((Double) this.tiebreaks.get(i)).doubleValue()))) {
            i++;
        }
        this.labels.add(i, label);
        this.primaries.add(i, Double.valueOf(primary));
        this.tiebreaks.add(i, Double.valueOf(tiebreak));
        return this;
    }

    public final Histogram build() {
        return new Histogram(this);
    }
}
