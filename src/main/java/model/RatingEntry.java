package model;

/**
 * One rating of a group as stored in the database, by its public fields.
 */
public class RatingEntry {
    public float rating;
    public long timestamp;

    public RatingEntry(float rating, long timestamp) {
        this.rating = rating;
        this.timestamp = timestamp;
    }
}
