package app.groups;

/**
 * Told by DataFetcher when the cached data is ready, either current already or freshly saved.
 */
public interface ActionListener {
    void onDataLoaded();
}
