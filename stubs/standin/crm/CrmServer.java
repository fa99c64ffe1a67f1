/*
 * Stand-in server (not the product's code): registers its handlers with standin.StandInServer.
 */
package standin.crm;

public final class CrmServer {

    private CrmServer() {
    }

    /** Registers this stand-in's host names with standin.StandInServer. */
    public static void register() {
    }
}
