/*
 * Stand-in for the tracking SDK's static facade track.TrackApi (not served by any registry): keeps
 * the device uuid the app hands it.
 */
package track;

public class TrackApi {
    private static volatile String uuid;

    public static void setUuid(String uuid) {
        TrackApi.uuid = uuid;
    }
}
