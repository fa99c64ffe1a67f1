/*
 * Stand-in server (not the product's code): registers its handlers with standin.StandInServer.
 */
package standin.place;

public final class PlaceServer {

    private PlaceServer() {
    }

    /** Registers this stand-in's host names with standin.StandInServer. */
    public static void register() {
    }
}
