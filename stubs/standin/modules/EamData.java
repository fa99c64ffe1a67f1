/*
 * Stand-in for the EAM (Maximo) SOAP services of the tours and inventory modules (not the product's code):
 * the records it keeps and the two kinds of call it answers at /meaweb/services/<method>. The seed
 * (stubs/standin/modules/eam.xml) holds
 *   <account user=".." password=".."/>  the basic-auth accounts (any other header is refused with 401);
 *   WORKORDER (tours with their SR reports), LOCATIONS (stores) and INVENTORY (store items) records, written
 *   as the parsers read them (no namespace prefix).
 * Query<OS>: the query's record element (WORKORDER, LOCATIONS, INVENTORY) picks the records of that name whose
 *   fields, at the same path, meet every condition: operator "=" (or none) equals one of a comma list, "SW"
 *   starts with, "<", "<=", ">", ">=" compare dates (ISO with offset) or numbers; an empty condition wants an
 *   empty field; <WHERE>field='value'</WHERE> also. The answer is Query<OS>Response/<OS>Set with the records.
 * Sync<OS>: each record of <OS>Set is merged into the record of that name and key (WONUM, TICKETID, WORKLOGID,
 *   ITEMNUM+LOCATION) anywhere in the data: its fields replace the stored ones, a sub-record with a key (an SR,
 *   a WORKLOG) is merged into the one with that key or, with an empty key, added with a new key, DOCLINKS
 *   and MULTIASSETLOCCI are added; an INVBALANCES/ADJUSTEDPHYSCNT (a count) sets CURBAL and PHYSCNTDATE. A
 *   record that does not exist answers a SOAP fault. Saves live in memory for the JVM's life.
 */
package standin.modules;

import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Holds one DOM built from the seed by load(), with the account entries moved out into a map, and
 * answers every request against that shared tree inside the synchronized answer, so a Query sees
 * what earlier Syncs wrote.
 */
final class EamData {

    private static final String SEED = "/standin/modules/eam.xml";
    private static final String MAXIMO = "http://www.ibm.com/maximo";
    /** The key fields of each kind of record. */
    private static final Map<String, String[]> KEYS = new HashMap<>();
    /** Sub-records that are always added, never merged. */
    private static final List<String> ADDED = List.of("DOCLINKS", "MULTIASSETLOCCI");

    static {
        KEYS.put("WORKORDER", new String[]{"WONUM"});
        KEYS.put("SR", new String[]{"TICKETID"});
        KEYS.put("WORKLOG", new String[]{"WORKLOGID"});
        KEYS.put("INVENTORY", new String[]{"ITEMNUM", "LOCATION"});
        KEYS.put("LOCATIONS", new String[]{"LOCATION"});
    }

    private final Document doc;
    private final Element data;
    private final Map<String, String> accounts = new HashMap<>();
    private final AtomicInteger ids = new AtomicInteger(7000);

    private EamData(Document doc) {
        this.doc = doc;
        this.data = doc.getDocumentElement();
        for (Element account : ModuleServers.children(data, "account")) {
            accounts.put(account.getAttribute("user"), account.getAttribute("password"));
            data.removeChild(account);
        }
    }

    static EamData load() {
        try (InputStream in = EamData.class.getResourceAsStream(SEED)) {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
            ModuleServers.trim(doc.getDocumentElement());
            return new EamData(doc);
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + SEED, e);
        }
    }

    /** True when the Authorization header is "Basic " + base64(user:password) of a seed account. */
    boolean allowed(String authorization) {
        if (authorization == null || !authorization.startsWith("Basic ")) {
            return false;
        }
        try {
            String pair = new String(Base64.getMimeDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
            int colon = pair.indexOf(':');
            return colon > 0 && pair.substring(colon + 1).equals(accounts.get(pair.substring(0, colon)));
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** Answers one SOAP request of the service {@code method}; null when the body names no operation. */
    synchronized String answer(String method, String body) throws Exception {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        Element envelope = dbf.newDocumentBuilder().parse(new InputSource(new StringReader(body))).getDocumentElement();
        ModuleServers.trim(envelope);
        Element soapBody = first(envelope, "Body");
        Element operation = soapBody == null ? null : first(soapBody, null);
        if (operation == null) {
            return null;
        }
        String op = operation.getLocalName();
        Element set = first(operation, null);
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">")
                .append("<soapenv:Body><").append(op).append("Response xmlns=\"").append(MAXIMO).append("\" creationDateTime=\"")
                .append(now()).append("\"><").append(method).append("Set>");
        if (op.startsWith("Query")) {
            for (Element record : query(set)) {
                sb.append(ModuleServers.xml(record));
            }
        } else if (op.startsWith("Sync")) {
            for (Element record : children(set)) {
                Element stored = find(data, record);
                if (stored == null) {
                    return fault("BMXAA4214E - " + record.getLocalName() + " " + String.join("/", keyValues(record))
                            + " does not exist");
                }
                merge(stored, record);
                sb.append(ModuleServers.xml(stored));
            }
        } else {
            return null;
        }
        sb.append("</").append(method).append("Set></").append(op).append("Response></soapenv:Body></soapenv:Envelope>");
        return sb.toString();
    }

    static String fault(String message) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soapenv:Body><soapenv:Fault><faultcode>soapenv:Server</faultcode><faultstring>"
                + ModuleServers.escape(message) + "</faultstring></soapenv:Fault></soapenv:Body></soapenv:Envelope>";
    }

    // ---- Query ----

    private List<Element> query(Element queryElement) {
        List<Element> found = new ArrayList<>();
        Element template = null;
        String where = null;
        for (Element e : children(queryElement)) {
            if ("WHERE".equals(e.getLocalName())) {
                where = e.getTextContent();
            } else {
                template = e;
            }
        }
        if (template == null) {
            return found;
        }
        List<String[]> conditions = new ArrayList<>();
        conditions(template, "", conditions);
        if (where != null) {
            // Only the AND-joined parts written as field='value' become conditions, and they are
            // matched like the "=" operator. Any other part of the clause is dropped without
            // error, whereas Maximo applies the WHERE text as an SQL where clause.
            for (String part : where.split("(?i)\\s+and\\s+")) {
                String[] pair = part.split("=", 2);
                if (pair.length == 2) {
                    conditions.add(new String[]{pair[0].trim().toUpperCase(), "=", pair[1].trim().replace("'", "")});
                }
            }
        }
        for (Element record : ModuleServers.children(data, template.getLocalName())) {
            boolean keep = true;
            for (String[] c : conditions) {
                keep &= meets(values(record, c[0]), c[1], c[2]);
            }
            if (keep) {
                found.add(record);
            }
        }
        return found;
    }

    /** Collects the template's leaves as {path, operator, value}. */
    private static void conditions(Element e, String path, List<String[]> out) {
        List<Element> kids = children(e);
        for (Element kid : kids) {
            String p = path.isEmpty() ? kid.getLocalName() : path + "/" + kid.getLocalName();
            if (children(kid).isEmpty()) {
                out.add(new String[]{p, kid.getAttribute("operator"), kid.getTextContent().trim()});
            } else {
                conditions(kid, p, out);
            }
        }
    }

    private static List<String> values(Element record, String path) {
        List<Element> level = new ArrayList<>();
        level.add(record);
        for (String name : path.split("/")) {
            List<Element> next = new ArrayList<>();
            for (Element e : level) {
                next.addAll(ModuleServers.children(e, name));
            }
            level = next;
        }
        List<String> values = new ArrayList<>();
        for (Element e : level) {
            values.add(e.getTextContent().trim());
        }
        return values;
    }

    private static boolean meets(List<String> values, String operator, String wanted) {
        if (wanted.isEmpty()) {
            return values.stream().allMatch(String::isEmpty);
        }
        for (String have : values) {
            switch (operator) {
                case "":
                case "=":
                    for (String one : wanted.split(",")) {
                        if (have.equalsIgnoreCase(one.trim())) {
                            return true;
                        }
                    }
                    break;
                case "SW":
                    if (have.toUpperCase().startsWith(wanted.toUpperCase())) {
                        return true;
                    }
                    break;
                default:
                    if (!have.isEmpty()) {
                        int c = compare(have, wanted);
                        if ("<".equals(operator) ? c < 0 : "<=".equals(operator) ? c <= 0
                                : ">".equals(operator) ? c > 0 : c >= 0) {
                            return true;
                        }
                    }
            }
        }
        return false;
    }

    private static int compare(String a, String b) {
        try {
            return OffsetDateTime.parse(a).compareTo(OffsetDateTime.parse(b));
        } catch (RuntimeException notDates) {
            try {
                return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
            } catch (NumberFormatException notNumbers) {
                return a.compareTo(b);
            }
        }
    }

    // ---- Sync ----

    /** The stored record of the same name and key, anywhere under {@code parent}. */
    private static Element find(Element parent, Element record) {
        List<String> key = keyValues(record);
        if (key.isEmpty() || key.contains("")) {
            return null;
        }
        for (Element e : children(parent)) {
            if (e.getTagName().equals(record.getLocalName()) && keyValues(e).equals(key)) {
                return e;
            }
            Element inner = find(e, record);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    private static List<String> keyValues(Element record) {
        List<String> values = new ArrayList<>();
        String name = record.getLocalName() != null ? record.getLocalName() : record.getTagName();
        for (String field : KEYS.getOrDefault(name, new String[0])) {
            List<String> v = values(record, field);
            values.add(v.isEmpty() ? "" : v.get(0));
        }
        return values;
    }

    private void merge(Element stored, Element sent) {
        for (Element field : children(sent)) {
            String name = field.getLocalName();
            if (!children(field).isEmpty() || ADDED.contains(name)) {
                Element target = null;
                if (KEYS.containsKey(name)) {
                    target = keyValues(field).contains("") ? null : findChild(stored, field);
                } else if (!ADDED.contains(name)) {
                    List<Element> same = ModuleServers.children(stored, name);
                    target = same.isEmpty() ? null : same.get(0);
                }
                if (target == null) {
                    target = doc.createElement(name);
                    stored.appendChild(target);
                    if (KEYS.containsKey(name)) {
                        String prefix = "SR".equals(name) ? "SR" : "";
                        set(target, KEYS.get(name)[0], prefix + ids.incrementAndGet());
                    }
                    if ("WORKLOG".equals(name) && ModuleServers.children(field, "CREATEDATE").isEmpty()) {
                        set(target, "CREATEDATE", now());
                    }
                }
                merge(target, field);
            } else if ("ADJUSTEDPHYSCNT".equals(name)) {
                set(stored, "CURBAL", field.getTextContent().trim());
                set(stored, "PHYSCNTDATE", now());
            } else if (!(KEYS.containsKey(stored.getTagName()) && field.getTextContent().trim().isEmpty()
                    && List.of(KEYS.get(stored.getTagName())).contains(name))) {
                set(stored, name, field.getTextContent().trim());
            }
        }
    }

    private static Element findChild(Element stored, Element sent) {
        for (Element e : ModuleServers.children(stored, sent.getLocalName())) {
            if (keyValues(e).equals(keyValues(sent))) {
                return e;
            }
        }
        return null;
    }

    private void set(Element record, String name, String value) {
        List<Element> same = ModuleServers.children(record, name);
        Element field = same.isEmpty() ? doc.createElement(name) : same.get(0);
        field.setTextContent(value);
        if (same.isEmpty()) {
            record.appendChild(field);
        }
    }

    private static String now() {
        return OffsetDateTime.now(ZoneOffset.UTC).truncatedTo(ChronoUnit.SECONDS)
                .format(DateTimeFormatter.ISO_OFFSET_DATE_TIME).replace("Z", "+00:00");
    }

    private static Element first(Element parent, String localName) {
        for (Element e : children(parent)) {
            if (localName == null || localName.equals(e.getLocalName())) {
                return e;
            }
        }
        return null;
    }

    private static List<Element> children(Element parent) {
        return ModuleServers.children(parent, null);
    }
}
