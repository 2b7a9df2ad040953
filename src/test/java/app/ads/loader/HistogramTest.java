/*
 * Checks that Histogram buckets may overlap, with a value counted in every [lower, upper) bucket
 * that holds it, and that a snapshot orders buckets by lower and then upper bound.
 */
package app.ads.loader;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

public class HistogramTest {
    @Test
    public void overlappingBucketsCountAValueInEachAndSortByBounds() {
        Histogram histogram = new HistogramBuilder()
                .add("high", 5, 15)
                .add("wide", 0, 20)
                .add("low", 0, 10)
                .build();
        // 7 falls in low, wide and high, and 12 falls in wide and high. 25 falls in none but still
        // counts toward the total of 3.
        histogram.record(7);
        histogram.record(12);
        histogram.record(25);
        List<HistogramBucket> buckets = histogram.snapshot();
        String[] labels = {"low", "wide", "high"};
        // Hence low has 1, wide 2 and high 2, and each fraction is its count over 3 records.
        int[] counts = {1, 2, 2};
        for (int i = 0; i < 3; i++) {
            HistogramBucket bucket = buckets.get(i);
            assertEquals(labels[i], bucket.label);
            assertEquals(counts[i], bucket.count);
            assertEquals(counts[i] / 3.0, bucket.fraction, 1e-9);
        }
        assertEquals(5, buckets.get(2).lower, 0);
        assertEquals(15, buckets.get(2).upper, 0);
    }
}
