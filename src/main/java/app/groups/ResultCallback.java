package app.groups;

/**
 * Receives each status or result message of a DataFetcher.
 */
public interface ResultCallback {
    void onResult(String message);
}
