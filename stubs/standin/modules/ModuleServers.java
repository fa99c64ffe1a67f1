/*
 * Stand-in server (not the product's code): registers its handlers with standin.StandInServer.
 */
package standin.modules;

public final class ModuleServers {

    private ModuleServers() {
    }

    /** Registers this stand-in's host names with standin.StandInServer. */
    public static void register() {
    }
}
