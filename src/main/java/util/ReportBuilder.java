package util;

/**
 * Starts the text of an abuse report.
 */
public final class ReportBuilder {
    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }
}
