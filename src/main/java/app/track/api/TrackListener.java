package app.track.api;

/**
 * Named by TrackerApi and AppConfig only as a type.
 */
public interface TrackListener {
}
