/*
 * Stand-in for the app's CRM server (not the product's code): the data set it answers from and the one
 * generic way it answers, the same way as the Place stand-in (standin.place.PlaceData). The seed
 * (stubs/standin/crm/seed.xml, <seed crmcode="...">) holds
 *   <table name="..."> rows, each row written back as CRMApi, XMLParseUtils and the parser/ handlers read
 *       it (a <result> element whose children are the fields); attributes whose name starts with '_' are
 *       keys that are never sent (the owner _annuaireid, a parent id, a password);
 *   <call op="Op1 Op2" .../> one line per SOAP method: which table answers it and how the request's
 *       values pick, save, update or remove rows;
 *   <file name="..."> XML documents the app fetches by the address a call answers (digital group reports),
 *       served as they are under https://crm-server.example/files/NAME.
 * Attributes of a call:
 *   table="t"             the rows of table t answer (as a .NET DataSet diffgram of <result> rows);
 *   where="p=f,..."       keeps the rows whose field f (attribute or child element) equals the request's
 *                         parameter p; a row without f, or a request without p (or with "", "0", "-1",
 *                         "null"), keeps the row (on a call that updates or removes, it also picks the
 *                         rows to change: an update answers the changed rows);
 *   match="p=f,..."       the same, but strict: the row must have f and equal p (a login that matches no
 *                         row gets no <result>, which CRMApi.login turns into its 'wrong_connect' error);
 *   save="t" set="F=p,.." stores the request as a new row of t: field F from parameter p ("@id" a new id,
 *                         "'x'" the text x, a text with {p} or {@id} filled in; a field F that starts
 *                         with '_' is a key, kept as an attribute; "{@now}" the time of the save);
 *                         key="F,.." replaces a row with the same values of F; from="t(p=f,..):F1 F2;.."
 *                         first copies fields F1 F2 (F>G: F as G; all without a list) of the row of t
 *                         that the request picks (as match does), e.g. the title of the form an answer
 *                         is for; a later t(..) may also pick by a field copied before it (a parent's
 *                         id copied as a key "_x", then that parent's name);
 *                         new="p": a request's p other than "0" or empty is the row's @id, so that with
 *                         key="F" (F=@id) it replaces the row of that id instead of adding one;
 *                         without table or text, the saved row is the answer (reply="F,..": only
 *                         its fields F, for the calls that read the whole row as one value);
 *   update="t" set=".."   sets the fields of set on the rows of t that where picks;
 *   remove="t"            removes the rows of t that where picks; remove="t(p=f,..);t2(..)" removes
 *                         from each table the rows that the request picks as match does;
 *   text="..."            the answer is the method's Result element holding this text ({p} and {@id}
 *                         filled in), for the calls that read <MethodResult> as one value;
 *   none="..."            with text, table and match: the answer is text when a row of the table
 *                         matches the request, else this text (e.g. a password reminder for an
 *                         e-mail that no account has).
 * In a set, {#t(p=f,..,F)} is the number of rows of t that the request picks as match does and that
 * have a field F (e.g. the right answers of a game).
 * A request whose crmcode names another CRM gets an empty answer; a method with no call line answers an
 * empty data set. Saves live in memory for the JVM's life.
 */
package standin.crm;

import java.io.InputStream;
import java.io.StringReader;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public final class CrmData {

    private static final String SEED = "/standin/crm/seed.xml";

    private final Document doc;
    private final String crmCode;
    private final Map<String, List<Element>> tables = new LinkedHashMap<>();
    private final Map<String, Element> calls = new LinkedHashMap<>();
    private final Map<String, String> files = new LinkedHashMap<>();
    private final AtomicInteger ids = new AtomicInteger(9000);

    private CrmData(Document doc) {
        this.doc = doc;
        Element root = doc.getDocumentElement();
        crmCode = root.getAttribute("crmcode");
        for (Element e : children(root)) {
            if ("table".equals(e.getTagName())) {
                tables.computeIfAbsent(e.getAttribute("name"), k -> new ArrayList<>()).addAll(children(e));
            } else if ("call".equals(e.getTagName())) {
                for (String op : e.getAttribute("op").trim().split("\\s+")) {
                    calls.put(op, e);
                }
            } else if ("file".equals(e.getTagName())) {
                files.put(e.getAttribute("name"), e.getTextContent().trim());
            }
        }
    }

    /** Reads the seed from the class path. */
    public static CrmData load() {
        try (InputStream in = CrmData.class.getResourceAsStream(SEED)) {
            if (in == null) {
                throw new IllegalStateException("seed " + SEED + " is not on the class path");
            }
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
            trim(doc.getDocumentElement());
            return new CrmData(doc);
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + SEED, e);
        }
    }

    /** An XML document of the seed by its name, or null. */
    public String file(String name) {
        return files.get(name);
    }

    /** Answers one SOAP request; the method is the body's first element (else the SOAPAction). */
    public synchronized String answer(String body, String soapAction) {
        String op = null;
        Map<String, String> params = new LinkedHashMap<>();
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setNamespaceAware(true);
            Document request = dbf.newDocumentBuilder().parse(new InputSource(new StringReader(body)));
            NodeList bodies = request.getElementsByTagNameNS("*", "Body");
            if (bodies.getLength() > 0 && !children((Element) bodies.item(0)).isEmpty()) {
                Element operation = children((Element) bodies.item(0)).get(0);
                op = operation.getLocalName();
                for (Element param : children(operation)) {
                    // Parameter names are lower-cased and their namespace is dropped, so any case
                    // and namespace reach the same value. An ASMX service matches parameter
                    // elements by exact name in its own namespace, and a parameter it does not
                    // match arrives as null.
                    params.put(param.getLocalName().toLowerCase(), param.getTextContent());
                }
            }
        } catch (Exception e) {
            // an envelope that is not well-formed XML: the SOAPAction names the method
        }
        // ASMX services route by the SOAPAction header by default and answer an envelope that
        // cannot be read with a SOAP fault. This stub picks the method by the body's first element
        // first, and only falls back to the SOAPAction when the body is unreadable or empty.
        if (op == null && soapAction != null) {
            String action = soapAction.replace("\"", "");
            op = action.substring(action.lastIndexOf('/') + 1);
        }
        if (op == null) {
            return null;
        }
        Element call = calls.get(op);
        String code = params.get("crmcode");
        boolean otherCrm = code != null && !isAny(code) && !code.trim().equalsIgnoreCase(crmCode);
        if (call == null || otherCrm) {
            return call != null && call.hasAttribute("text") ? text(op, "") : dataSet(op, new ArrayList<>());
        }
        String id = "";
        Element saved = null;
        if (call.hasAttribute("save")) {
            saved = save(call, params);
            id = saved.getAttribute("_id");
        }
        if (call.hasAttribute("update")) {
            for (Element row : select(table(call.getAttribute("update")), call.getAttribute("where"), params, false)) {
                for (String[] pair : pairs(call.getAttribute("set"))) {
                    put(row, pair[0], fill(pair[1], params, id));
                }
            }
        }
        if (call.hasAttribute("remove") && !call.getAttribute("remove").contains("(")) {
            List<Element> table = table(call.getAttribute("remove"));
            table.removeAll(select(table, call.getAttribute("where"), params, false));
        }
        for (String from : call.getAttribute("remove").split(";")) {
            int open = from.indexOf('(');
            if (open > 0 && from.endsWith(")")) {
                List<Element> table = table(from.substring(0, open).trim());
                table.removeAll(select(table, from.substring(open + 1, from.length() - 1), params, true));
            }
        }
        if (call.hasAttribute("text") && call.hasAttribute("none")) {
            List<Element> rows = select(table(call.getAttribute("table")), call.getAttribute("where"), params, false);
            boolean found = !select(rows, call.getAttribute("match"), params, true).isEmpty();
            return text(op, substitute(call.getAttribute(found ? "text" : "none"), params, id));
        }
        if (call.hasAttribute("text")) {
            return text(op, substitute(call.getAttribute("text"), params, id));
        }
        if (saved != null && !call.hasAttribute("table")) {
            List<Element> one = new ArrayList<>();
            if (call.hasAttribute("reply")) {
                Element reply = doc.createElement("result");
                for (String field : call.getAttribute("reply").split(",")) {
                    put(reply, field.trim(), value(saved, field.trim()));
                }
                saved = reply;
            }
            one.add(saved);
            return dataSet(op, one);
        }
        List<Element> rows = select(table(call.getAttribute("table")), call.getAttribute("where"), params, false);
        return dataSet(op, select(rows, call.getAttribute("match"), params, true));
    }

    private List<Element> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    private Element save(Element call, Map<String, String> params) {
        String given = params.get(call.getAttribute("new").toLowerCase());
        String id = given == null || isAny(given) ? String.valueOf(ids.incrementAndGet()) : given.trim();
        Element row = doc.createElement("result");
        row.setAttribute("_id", id);
        for (String from : call.getAttribute("from").split(";")) {
            copy(row, from.trim(), params);
        }
        for (String[] pair : pairs(call.getAttribute("set"))) {
            put(row, pair[0], fill(pair[1], params, id));
        }
        List<Element> rows = table(call.getAttribute("save"));
        String key = call.getAttribute("key");
        if (!key.isEmpty()) {
            rows.removeIf(old -> {
                for (String field : key.split(",")) {
                    if (!value(row, field.trim()).equalsIgnoreCase(value(old, field.trim()))) {
                        return false;
                    }
                }
                return true;
            });
        }
        rows.add(row);
        return row;
    }

    /**
     * Copies into a new row the fields of the first row of another table that the request picks:
     * "t(p=f,...):F1 F2>G" (F2 copied as G; no fields: all of them).
     */
    private void copy(Element row, String from, Map<String, String> params) {
        int open = from.indexOf('(');
        int close = from.indexOf(')');
        if (open < 0 || close < open) {
            return;
        }
        String fields = from.substring(close + 1).replaceFirst("^:", "").trim();
        Map<String, String> known = new LinkedHashMap<>(params);
        NamedNodeMap keys = row.getAttributes();
        for (int i = 0; i < keys.getLength(); i++) {
            known.put(keys.item(i).getNodeName().toLowerCase(), keys.item(i).getNodeValue());
        }
        for (Element source : select(table(from.substring(0, open).trim()), from.substring(open + 1, close), known, true)) {
            for (Element field : children(source)) {
                if (fields.isEmpty()) {
                    put(row, field.getTagName(), field.getTextContent());
                }
                for (String name : fields.split("\\s+")) {
                    String[] as = name.split(">");
                    if (as[0].equals(field.getTagName())) {
                        put(row, as[as.length - 1], field.getTextContent());
                    }
                }
            }
            return;
        }
    }

    /** Sets a row's field: an attribute for a name that starts with '_' (a key never sent), else a child. */
    private void put(Element row, String name, String text) {
        if (name.startsWith("_")) {
            row.setAttribute(name, text);
            return;
        }
        for (Element child : children(row)) {
            if (child.getTagName().equals(name)) {
                child.setTextContent(text);
                return;
            }
        }
        Element field = doc.createElement(name);
        field.setTextContent(text);
        row.appendChild(field);
    }

    private String fill(String spec, Map<String, String> params, String id) {
        return substitute(spec.contains("{") ? spec : "{" + spec + "}", params, id);
    }

    private String substitute(String text, Map<String, String> params, String id) {
        StringBuilder sb = new StringBuilder();
        int at = 0;
        while (true) {
            int open = text.indexOf('{', at);
            int close = open < 0 ? -1 : text.indexOf('}', open);
            if (close < 0) {
                return sb.append(text.substring(at)).toString();
            }
            sb.append(text, at, open);
            String name = text.substring(open + 1, close);
            if ("@id".equals(name)) {
                sb.append(id);
            } else if ("@now".equals(name)) {
                sb.append(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx", Locale.US).format(ZonedDateTime.now()));
            } else if (name.startsWith("#")) {
                sb.append(count(name.substring(1), params));
            } else if (name.startsWith("'")) {
                sb.append(name.substring(1).replaceAll("'$", ""));
            } else {
                String v = params.get(name.toLowerCase());
                sb.append(v == null ? "" : v);
            }
            at = close + 1;
        }
    }

    /** The number of rows of t that "t(p=f,..,F)" picks as match does and that have each field F named alone. */
    private int count(String spec, Map<String, String> params) {
        int open = spec.indexOf('(');
        String conditions = spec.substring(open + 1, spec.lastIndexOf(')'));
        int n = 0;
        for (Element row : select(table(spec.substring(0, open).trim()), conditions, params, true)) {
            boolean has = true;
            for (String part : conditions.split(",")) {
                has &= part.contains("=") || field(row, part.trim()) != null;
            }
            n += has ? 1 : 0;
        }
        return n;
    }

    private static List<Element> select(List<Element> rows, String spec, Map<String, String> params, boolean strict) {
        List<String[]> conditions = pairs(spec);
        List<Element> kept = new ArrayList<>();
        for (Element row : rows) {
            boolean keep = true;
            for (String[] c : conditions) {
                String wanted = params.get(c[0].toLowerCase());
                String have = field(row, c[1]);
                if (strict) {
                    keep &= wanted != null && have != null && have.trim().equalsIgnoreCase(wanted.trim());
                } else if (have != null && wanted != null && !isAny(wanted)) {
                    keep &= have.trim().equalsIgnoreCase(wanted.trim());
                }
            }
            if (keep) {
                kept.add(row);
            }
        }
        return kept;
    }

    private static boolean isAny(String value) {
        String v = value.trim();
        return v.isEmpty() || "0".equals(v) || "-1".equals(v) || "null".equals(v);
    }

    private static List<String[]> pairs(String spec) {
        List<String[]> list = new ArrayList<>();
        for (String part : spec.split(",(?![^{]*})")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                list.add(new String[]{part.substring(0, eq).trim(), part.substring(eq + 1).trim()});
            }
        }
        return list;
    }

    /** A row's field: its attribute of that name, else its child element's text, else null. */
    private static String field(Element row, String name) {
        if (row.hasAttribute(name)) {
            return row.getAttribute(name);
        }
        for (Element child : children(row)) {
            if (child.getTagName().equals(name)) {
                return child.getTextContent();
            }
        }
        return null;
    }

    private static String value(Element row, String name) {
        String v = field(row, name);
        return v == null ? "" : v;
    }

    // ---- writing the answers ----

    private static final String ENVELOPE_OPEN = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
            + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" "
            + "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
            + "<soap:Body>";
    private static final String ENVELOPE_CLOSE = "</soap:Body></soap:Envelope>";

    private static String open(String op) {
        return ENVELOPE_OPEN + "<" + op + "Response xmlns=\"http://tempuri.org/\"><" + op + "Result>";
    }

    private static String close(String op) {
        return "</" + op + "Result></" + op + "Response>" + ENVELOPE_CLOSE;
    }

    /** A method whose Result element is one value. */
    private static String text(String op, String value) {
        return open(op) + escape(value) + close(op);
    }

    /** The rows as the .NET service sends a DataSet: a diffgram of NewDataSet rows with diffgr:id. */
    private static String dataSet(String op, List<Element> rows) {
        StringBuilder sb = new StringBuilder(open(op));
        sb.append("<diffgr:diffgram xmlns:msdata=\"urn:schemas-microsoft-com:xml-msdata\" ")
                .append("xmlns:diffgr=\"urn:schemas-microsoft-com:xml-diffgram-v1\"><NewDataSet xmlns=\"\">");
        for (int i = 0; i < rows.size(); i++) {
            Element row = rows.get(i);
            sb.append("<result diffgr:id=\"result").append(i + 1).append("\" msdata:rowOrder=\"").append(i).append("\">");
            for (Element field : children(row)) {
                sb.append(write(field));
            }
            sb.append("</result>");
        }
        return sb.append("</NewDataSet></diffgr:diffgram>").append(close(op)).toString();
    }

    static String fault(String message) {
        return ENVELOPE_OPEN + "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + escape(message)
                + "</faultstring></soap:Fault>" + ENVELOPE_CLOSE;
    }

    private static String write(Element e) {
        StringBuilder sb = new StringBuilder().append('<').append(e.getTagName());
        NamedNodeMap attrs = e.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            Attr a = (Attr) attrs.item(i);
            if (!a.getName().startsWith("_")) {
                sb.append(' ').append(a.getName()).append("=\"").append(escape(a.getValue())).append('"');
            }
        }
        sb.append('>');
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                sb.append(write((Element) n));
            } else if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) {
                sb.append(escape(n.getNodeValue()));
            }
        }
        return sb.append("</").append(e.getTagName()).append('>').toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static List<Element> children(Element parent) {
        List<Element> list = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                list.add((Element) n);
            }
        }
        return list;
    }

    /** Drops the seed's indentation and comments, so that a row's children are its fields only. */
    private static void trim(Element e) {
        boolean hasElements = !children(e).isEmpty();
        Node n = e.getFirstChild();
        while (n != null) {
            Node next = n.getNextSibling();
            if (n.getNodeType() == Node.COMMENT_NODE
                    || n.getNodeType() == Node.TEXT_NODE && hasElements && n.getNodeValue().trim().isEmpty()) {
                e.removeChild(n);
            } else if (n.getNodeType() == Node.ELEMENT_NODE) {
                trim((Element) n);
            }
            n = next;
        }
    }
}
