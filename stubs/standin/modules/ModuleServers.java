/*
 * Stand-in for the module servers (not the product's code), on the in-process server of standin.StandInServer:
 *   www.events-dashboard.example  Valeo /webservices/<call>: check-user-login, check-invited-account,
 *                                 reset-password, scan-product, save-product-status (form posts, JSON answers
 *                                 {"status":"success"|"error","msg":...});
 *   eam.customer.example, inventory-server.example  EAM (Maximo) SOAP /meaweb/services/<method> with basic
 *                                 auth, for the tours and inventory modules (EamData, eam.xml);
 *   fleet-api.example             Horus REST /api/v1: GET vehicules, GET vehicules/{id}, PUT vehicules (one
 *                                 period's counters, checked and saved), GET contrats; a bearer token needed;
 *   incident.example              the Incident portal (config PlaceAppUrlPortail): PortailConnect,
 *                                 PortailRegistration, PortailPasswordLost (form posts, JSON answers).
 * Valeo, Horus and Incident answer from stubs/standin/modules/seed.xml (accounts, products, vehicles, the
 * contract), updated in memory by the saves for the JVM's life. The incident module's configuration is a
 * Place SOAP call (PlaceAppGetIncidentConfig), answered by the Place stand-in.
 */
package standin.modules;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import standin.StandInServer;

public final class ModuleServers {

    private static final String SEED = "/standin/modules/seed.xml";
    private static final String JSON = "application/json; charset=utf-8";

    private static Element seed;
    private static EamData eam;
    private static final AtomicInteger IDS = new AtomicInteger(8000);

    private ModuleServers() {
    }

    /** Registers this stand-in's host names with standin.StandInServer. */
    public static void register() {
        StandInServer.route(ModuleServers::valeo, "www.events-dashboard.example");
        StandInServer.route(ModuleServers::eam, "eam.customer.example", "inventory-server.example");
        StandInServer.route(ModuleServers::horus, "fleet-api.example");
        StandInServer.route(ModuleServers::incident, "incident.example");
    }

    private static synchronized Element seed(String section) {
        if (seed == null) {
            try (InputStream in = ModuleServers.class.getResourceAsStream(SEED)) {
                Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
                trim(doc.getDocumentElement());
                seed = doc.getDocumentElement();
            } catch (Exception e) {
                throw new IllegalStateException("cannot read " + SEED, e);
            }
        }
        return children(seed, section).get(0);
    }

    private static synchronized EamData eamData() {
        if (eam == null) {
            eam = EamData.load();
        }
        return eam;
    }

    // ---- Valeo ----

    private static void valeo(HttpExchange exchange) throws IOException {
        String call = lastSegment(exchange);
        Map<String, String> form = form(StandInServer.body(exchange));
        Element valeo = seed("valeo");
        Object answer;
        synchronized (ModuleServers.class) {
            switch (call) {
                case "check-user-login": {
                    // a Google account is known by its e-mail; its Google id is kept at its first login
                    Element user = one(valeo, "user", "email", form.get("v_email"));
                    if (user != null && user.getAttribute("google_id").isEmpty()) {
                        user.setAttribute("google_id", form.getOrDefault("v_google_id", ""));
                    }
                    answer = user == null ? error("User unknown") : success(map("user_id", user.getAttribute("user_id")));
                    break;
                }
                case "check-invited-account": {
                    Element user = one(valeo, "user", "email", form.get("email"));
                    boolean ok = user != null && "true".equals(user.getAttribute("invited"))
                            && user.getAttribute("password").equals(form.get("password"));
                    answer = ok ? success(map("user_id", user.getAttribute("user_id"))) : error("Wrong e-mail or password");
                    break;
                }
                case "reset-password": {
                    Element user = one(valeo, "user", "email", form.get("email"));
                    if (user != null) {
                        user.setAttribute("resets", String.valueOf(number(user.getAttribute("resets")) + 1));
                    }
                    answer = user == null ? error("User unknown") : success("An e-mail has been sent to " + form.get("email"));
                    break;
                }
                case "scan-product": {
                    // the app posts the scanned code's JSON text; its productReferenceNumber names the product
                    String reference = form.getOrDefault("refrence", "");
                    try {
                        Object scanned = Json.read(reference);
                        if (scanned instanceof Map) {
                            reference = String.valueOf(((Map<?, ?>) scanned).get("productReferenceNumber"));
                        }
                    } catch (RuntimeException plainReference) {
                        // a plain reference number
                    }
                    Element product = one(valeo, "product", "ref", reference);
                    answer = product == null ? error("Product unknown") : success(map("product_id", product.getAttribute("product_id"),
                            "product_name", product.getAttribute("product_name"),
                            "current_status", product.getAttribute("current_status"),
                            "current_state", product.getAttribute("current_state"),
                            "comment", product.getAttribute("comment"),
                            "status_date", product.getAttribute("status_date"),
                            "setup_pdf", product.getAttribute("setup_pdf"),
                            "key_pdf", product.getAttribute("key_pdf")));
                    break;
                }
                case "save-product-status": {
                    Element product = one(valeo, "product", "ref", form.get("productRefNo"));
                    Element user = one(valeo, "user", "user_id", form.get("userId"));
                    if (product == null || user == null) {
                        answer = error(product == null ? "Product unknown" : "User unknown");
                    } else {
                        product.setAttribute("current_state", form.getOrDefault("selState", ""));
                        product.setAttribute("current_status", form.getOrDefault("selStatus", ""));
                        product.setAttribute("comment", form.getOrDefault("taComment", ""));
                        product.setAttribute("status_date", form.getOrDefault("txtStatusDate", ""));
                        product.setAttribute("updated_by", user.getAttribute("user_id"));
                        answer = success("Status saved");
                    }
                    break;
                }
                default:
                    StandInServer.send(exchange, 404, JSON, Json.write(error("no web service " + call)));
                    return;
            }
        }
        StandInServer.send(exchange, 200, JSON, Json.write(answer));
    }

    private static Map<String, Object> success(Object msg) {
        return map("status", "success", "msg", msg);
    }

    private static Map<String, Object> error(String msg) {
        return map("status", "error", "msg", msg);
    }

    // ---- EAM ----

    private static void eam(HttpExchange exchange) throws IOException {
        String method = lastSegment(exchange);
        String xml = "text/xml; charset=utf-8";
        if (!exchange.getRequestURI().getPath().startsWith("/meaweb/services/")) {
            StandInServer.send(exchange, 404, "text/plain", "no service at " + exchange.getRequestURI().getPath());
            return;
        }
        EamData data = eamData();
        if (!data.allowed(exchange.getRequestHeaders().getFirst("Authorization"))) {
            exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"maximo\"");
            StandInServer.send(exchange, 401, xml, EamData.fault("BMXAA7901E - You cannot log in at this time."));
            return;
        }
        String answer;
        try {
            answer = data.answer(method, StandInServer.body(exchange));
        } catch (Exception notXml) {
            answer = null;
        }
        if (answer == null) {
            StandInServer.send(exchange, 500, xml, EamData.fault("BMXAA1234E - no operation in the request to " + method));
        } else {
            StandInServer.send(exchange, answer.contains("<soapenv:Fault>") ? 500 : 200, xml, answer);
        }
    }

    // ---- Horus ----

    private static void horus(HttpExchange exchange) throws IOException {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String token = auth == null || !auth.toLowerCase().startsWith("bearer ") ? "" : auth.substring(7).trim();
        if (token.isEmpty() || "null".equals(token)) {
            StandInServer.send(exchange, 401, JSON, Json.write(map("Message", "Authorization has been denied for this request.")));
            return;
        }
        String path = exchange.getRequestURI().getPath().replaceAll("/+$", "");
        String method = exchange.getRequestMethod().toUpperCase();
        Element horus = seed("horus");
        Object answer = null;
        synchronized (ModuleServers.class) {
            if ("GET".equals(method) && path.equals("/api/v1/vehicules")) {
                List<Object> list = new ArrayList<>();
                for (Element vehicle : children(horus, "vehicule")) {
                    list.add(fields(vehicle));
                }
                answer = list;
            } else if ("GET".equals(method) && path.startsWith("/api/v1/vehicules/")) {
                Element vehicle = one(horus, "vehicule", "ID", path.substring(path.lastIndexOf('/') + 1));
                answer = vehicle == null ? null : state(vehicle);
            } else if ("PUT".equals(method) && path.equals("/api/v1/vehicules")) {
                Object sent = Json.read(StandInServer.body(exchange));
                Map<?, ?> entry = sent instanceof Map ? (Map<?, ?>) sent : new LinkedHashMap<>();
                Element vehicle = one(horus, "vehicule", "ID", String.valueOf(entry.get("IdVehicule")));
                answer = vehicle == null ? null : saveCounters(vehicle, entry);
            } else if ("GET".equals(method) && path.equals("/api/v1/contrats")) {
                answer = fields(children(horus, "contrat").get(0));
            }
        }
        if (answer == null) {
            StandInServer.send(exchange, 404, JSON, Json.write(map("Message", "No resource found at " + path)));
        } else {
            StandInServer.send(exchange, 200, JSON, Json.write(answer));
        }
    }

    /** A vehicle's state: its counter at the start of the first open period and its open periods. */
    private static Map<String, Object> state(Element vehicle) {
        Element state = children(vehicle, "etat").get(0);
        Map<String, Object> map = map("IdVehicule", Long.valueOf(vehicle.getAttribute("ID")),
                "Affectation", vehicle.getAttribute("Affectation"));
        map.putAll(fields(state));
        List<Object> periods = new ArrayList<>();
        for (Element period : children(state, "periode")) {
            periods.add(fields(period));
        }
        map.put("Periodes", periods);
        return map;
    }

    /**
     * Takes the counters of the sent periods in order: each closes the open period with the same start date
     * when its final counter is not below the running start counter and its private distance fits in the
     * distance driven; a closed period leaves the open list and its final counter starts the next one.
     */
    private static Map<String, Object> saveCounters(Element vehicle, Map<?, ?> entry) {
        Element state = children(vehicle, "etat").get(0);
        long start = "true".equals(state.getAttribute("AutorisationModifCompteurDebut")) && entry.get("CompteurDebutPeriode") != null
                ? number(String.valueOf(entry.get("CompteurDebutPeriode"))) : number(state.getAttribute("CompteurDebutPeriode"));
        int saved = 0;
        List<String> errors = new ArrayList<>();
        Object sentPeriods = entry.get("Periodes");
        for (Object item : sentPeriods instanceof List ? (List<?>) sentPeriods : new ArrayList<>()) {
            Map<?, ?> period = (Map<?, ?>) item;
            Element open = one(state, "periode", "DateDebut", String.valueOf(period.get("DateDebut")));
            long end = number(String.valueOf(period.get("CompteurFinal")));
            long privateKm = number(String.valueOf(period.get("KilometragePrive")));
            if (open == null) {
                errors.add("Période du " + period.get("DateDebut") + " inconnue ou déjà saisie");
            } else if (end < start) {
                errors.add("Compteur final " + end + " inférieur au compteur de début " + start);
            } else if (privateKm < 0 || privateKm > end - start) {
                errors.add("Kilométrage privé " + privateKm + " supérieur à la distance parcourue " + (end - start));
            } else {
                state.removeChild(open);
                start = end;
                saved++;
            }
        }
        state.setAttribute("CompteurDebutPeriode", String.valueOf(start));
        if (entry.get("Auteur") != null) {
            state.setAttribute("Auteur", String.valueOf(entry.get("Auteur")));
        }
        String summary = saved + " période(s) enregistrée(s)" + (errors.isEmpty() ? "" : ", " + errors.size()
                + " en erreur : " + String.join(" ; ", errors));
        return map("NombreDeSaisiesEnErreur", (long) errors.size(), "ResultatSynthetique", summary,
                "EtatApresSaisie", state(vehicle));
    }

    /** An element's attributes as JSON fields: numbers and true/false typed, an empty value null. */
    private static Map<String, Object> fields(Element e) {
        Map<String, Object> map = new LinkedHashMap<>();
        NamedNodeMap attrs = e.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            Attr a = (Attr) attrs.item(i);
            String v = a.getValue();
            map.put(a.getName(), v.isEmpty() ? null : v.matches("-?\\d{1,18}") ? (Object) Long.valueOf(v)
                    : "true".equals(v) || "false".equals(v) ? (Object) Boolean.valueOf(v) : v);
        }
        return map;
    }

    // ---- Incident ----

    private static void incident(HttpExchange exchange) throws IOException {
        String call = lastSegment(exchange);
        Map<String, String> form = form(StandInServer.body(exchange));
        Element incident = seed("incident");
        String app = form.getOrDefault("appcode", "");
        Object answer;
        synchronized (ModuleServers.class) {
            Element account = null;
            for (Element a : children(incident, "account")) {
                if (a.getAttribute("appcode").equalsIgnoreCase(app) && a.getAttribute("email").equalsIgnoreCase(form.getOrDefault("email", ""))) {
                    account = a;
                }
            }
            switch (call) {
                case "PortailConnect":
                    answer = account != null && account.getAttribute("password").equals(form.get("password"))
                            ? map("PortailUserid", Long.valueOf(account.getAttribute("userid")),
                            "PortailFirstName", account.getAttribute("firstname"), "PortailLastName", account.getAttribute("lastname"))
                            : map("PortailUserid", 0L, "message", "Wrong e-mail or password");
                    break;
                case "PortailRegistration":
                    if (account != null) {
                        answer = map("ok", 2L, "message", "User exists");
                    } else if (form.getOrDefault("email", "").isEmpty() || form.getOrDefault("password", "").isEmpty()) {
                        answer = map("ok", 0L, "message", "E-mail and password are required");
                    } else {
                        Element added = incident.getOwnerDocument().createElement("account");
                        added.setAttribute("appcode", app);
                        added.setAttribute("userid", String.valueOf(IDS.incrementAndGet()));
                        added.setAttribute("email", form.get("email"));
                        added.setAttribute("password", form.get("password"));
                        added.setAttribute("firstname", form.getOrDefault("firtname", ""));
                        added.setAttribute("lastname", form.getOrDefault("lastname", ""));
                        incident.appendChild(added);
                        answer = map("ok", 1L);
                    }
                    break;
                case "PortailPasswordLost":
                    answer = account == null ? map("ok", 0L, "message", "Unknown e-mail address")
                            : map("ok", 1L, "message", "A new password has been sent to " + account.getAttribute("email"));
                    break;
                default:
                    StandInServer.send(exchange, 404, JSON, Json.write(map("ok", 0L, "message", "no call " + call)));
                    return;
            }
        }
        StandInServer.send(exchange, 200, JSON, Json.write(answer));
    }

    // ---- helpers ----

    private static String lastSegment(HttpExchange exchange) {
        String path = exchange.getRequestURI().getPath().replaceAll("/+$", "");
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** An application/x-www-form-urlencoded body. */
    private static Map<String, String> form(String body) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /** The child named {@code name} whose attribute {@code field} equals {@code value} (ignoring case). */
    private static Element one(Element parent, String name, String field, String value) {
        for (Element e : children(parent, name)) {
            if (value != null && e.getAttribute(field).equalsIgnoreCase(value.trim())) {
                return e;
            }
        }
        return null;
    }

    private static long number(String value) {
        try {
            return (long) Double.parseDouble(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** The element children, all of them or those of a (local) name. */
    static List<Element> children(Element parent, String name) {
        List<Element> list = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                String local = n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
                if (name == null || name.equals(local)) {
                    list.add((Element) n);
                }
            }
        }
        return list;
    }

    /** Drops indentation and comments, so that a record's children are its fields only. */
    static void trim(Element e) {
        boolean hasElements = !children(e, null).isEmpty();
        Node n = e.getFirstChild();
        while (n != null) {
            Node next = n.getNextSibling();
            if ((n.getNodeType() == Node.TEXT_NODE && hasElements && n.getNodeValue().trim().isEmpty())
                    || n.getNodeType() == Node.COMMENT_NODE) {
                e.removeChild(n);
            } else if (n.getNodeType() == Node.ELEMENT_NODE) {
                trim((Element) n);
            }
            n = next;
        }
    }

    /** A stored record as XML, without prefixes. */
    static String xml(Element e) {
        StringBuilder sb = new StringBuilder("<").append(e.getTagName());
        NamedNodeMap attrs = e.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            Attr a = (Attr) attrs.item(i);
            sb.append(' ').append(a.getName()).append("=\"").append(escape(a.getValue())).append('"');
        }
        sb.append('>');
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                sb.append(xml((Element) n));
            } else if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) {
                sb.append(escape(n.getNodeValue()));
            }
        }
        return sb.append("</").append(e.getTagName()).append('>').toString();
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
