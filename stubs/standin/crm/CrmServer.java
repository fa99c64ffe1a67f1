/*
 * Stand-in for the app's CRM server (not the product's code): answers the SOAP calls that CRMApi posts to
 * https://crm-server.example/services/crmserviceV10.asmx from the seed data set of CrmData
 * (stubs/standin/crm/seed.xml), and serves the XML documents whose address some calls answer (GET
 * /files/NAME). It shares the in-process server of standin.StandInServer.
 */
package standin.crm;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

import standin.StandInServer;

public final class CrmServer {

    /** The host name of the CRM SOAP service. */
    static final String HOST = "crm-server.example";

    private static CrmData data;

    private CrmServer() {
    }

    /** Registers this stand-in's host names with standin.StandInServer. */
    public static void register() {
        StandInServer.route(CrmServer::soap, HOST);
    }

    /** The data set the stand-in answers from (loaded from the seed on first use). */
    public static synchronized CrmData data() {
        if (data == null) {
            data = CrmData.load();
        }
        return data;
    }

    private static void soap(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!"POST".equalsIgnoreCase(exchange.getRequestMethod())) {
            String xml = path.startsWith("/files/") ? data().file(path.substring("/files/".length())) : null;
            if (xml == null) {
                StandInServer.send(exchange, 404, "text/plain", "no file " + path);
            } else {
                StandInServer.send(exchange, 200, "text/xml; charset=utf-8", xml);
            }
            return;
        }
        String action = exchange.getRequestHeaders().getFirst("SOAPAction");
        String answer = data().answer(StandInServer.body(exchange), action);
        if (answer == null) {
            // An ASMX service also answers an unknown method with HTTP 500 and a soap:Client
            // fault, but its faultstring names the SOAPAction it did not recognise.
            StandInServer.send(exchange, 500, "text/xml; charset=utf-8", CrmData.fault("Unknown operation"));
        } else {
            StandInServer.send(exchange, 200, "text/xml; charset=utf-8", answer);
        }
    }
}
