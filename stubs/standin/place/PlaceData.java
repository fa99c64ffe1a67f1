/*
 * Stand-in for the app's Place server (not the product's code): the data set it answers from and the one
 * generic way it answers. The seed (stubs/standin/place/seed.xml) holds
 *   <table name="..."> rows, each row written back as the parsers read it (element name, attributes,
 *       child elements); attributes whose name starts with '_' are keys that are never sent;
 *   <call op="Op1 Op2" .../> one line per SOAP operation: which table answers it and how the request's
 *       values pick the rows;
 *   <file name="..."> XML files served as they are (XMLApi's config and data files).
 * Attributes of a call:
 *   table="t"             the rows of table t answer (as a .NET DataSet diffgram, like the real service);
 *   where="p=f,..."       keeps the rows whose field f (attribute or child element) equals the request's
 *                         parameter p; a row without f, or a request without p (or with "", "0", "-1"),
 *                         keeps the row (on a call that saves, updates or removes, match picks the rows
 *                         to change instead);
 *   match="p=f,..."       the same, but strict: the row must have f and equal p (logins, codes);
 *   then="t1" else="t2"   when rows are left, the rows of t1 answer instead (a plain "yes"); when no row
 *                         is left, the rows of t2 answer (a refused login or code);
 *   save="t" set="F=p,.." stores the request as a new row of t: field F from parameter p ("@id" a new id,
 *                         "'x'" the text x, a text with {p} or {@id} filled in; a field F that starts
 *                         with '_' is a key, kept as an attribute; "{@now}" the time of the save; a
 *                         field set before it counts as a parameter, e.g. an answer's question);
 *                         key="F,.." replaces a row with the same values of F;
 *                         without table or text, the saved row is the answer;
 *   update="t"            sets the fields of set="F=p,.." on the rows of t that match (inc="F" adds 1 to
 *                         field F), e.g. an alert switched on, an answer counted;
 *   remove="t"            removes the rows of t that match;
 *   limit="p"             answers at most as many rows as the request's parameter p says (top N);
 *   range="b,e"           answers a page: rows number b to e (parameters b and e, counted from 1);
 *   count="F"             answers one row whose field F is the number of rows picked (lines of an order);
 *   mark="t:F=v:x=g,.."   answers a row with its field F set to v when table t holds a row whose field g
 *                         equals x for every pair: x is the request's parameter x, or with '@' the
 *                         answered row's own field (a survey this device has answered is shown closed).
 *   with="F=v,.."         answers each row with its field F set to v, filled in as set's values are (a
 *                         loyalty programme with the points of the member who asks);
 *   newest="true"         answers the rows last saved first (the last form sent on a scan);
 *   having="t:x=g,.."     answers only the rows for which table t holds a row whose field g equals x
 *                         for every pair, x as in mark or a quoted 'text' (the forms of the groups
 *                         that the asking member manages);
 *   keep="URL=p"          with save: keeps the file whose bytes the request's parameter p carries in
 *                         Base64 at the address URL (filled in as set's values are), for the file hosts
 *                         to serve; "{@file}" in set is then that address ("" when p sent no bytes).
 * A set value "{t:g=p:F}" is the field F of the first row of table t whose field g equals the request's
 * parameter p (a posted message's creator name from the member's id); "{@now+N}" is the time N days after
 * the save.
 * An operation with no call line answers an empty data set. Saves live in memory for the JVM's life.
 */
package standin.place;

import java.io.InputStream;
import java.io.StringReader;
import java.net.URI;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public final class PlaceData {

    private static final String SEED = "/standin/place/seed.xml";

    private final Document doc;
    private final Map<String, List<Element>> tables = new LinkedHashMap<>();
    private final Map<String, Element> calls = new LinkedHashMap<>();
    private final Map<String, String> files = new LinkedHashMap<>();
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger(9000);

    private PlaceData(Document doc) {
        this.doc = doc;
        Element root = doc.getDocumentElement();
        for (Element e : children(root)) {
            String name = e.getAttribute("name");
            if ("table".equals(e.getTagName())) {
                tables.computeIfAbsent(name, k -> new ArrayList<>()).addAll(children(e));
            } else if ("call".equals(e.getTagName())) {
                for (String op : e.getAttribute("op").trim().split("\\s+")) {
                    calls.put(op, e);
                }
            } else if ("file".equals(e.getTagName())) {
                Element content = children(e).get(0);
                files.put(name, write(content, false, 0));
            }
        }
    }

    /** Reads the seed from the class path. */
    public static PlaceData load() {
        try (InputStream in = PlaceData.class.getResourceAsStream(SEED)) {
            if (in == null) {
                throw new IllegalStateException("seed " + SEED + " is not on the class path");
            }
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document doc = builder.parse(in);
            trim(doc.getDocumentElement());
            return new PlaceData(doc);
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + SEED, e);
        }
    }

    /** An XML file of the seed by its name (each XML section has its own XML{n}config.xml and XML{n}data.xml). */
    public String file(String name) {
        return files.get(name);
    }

    /** The bytes of a file kept from a request, by its address's path ("/upload/..."), or null. */
    public byte[] upload(String path) {
        return uploads.get(path);
    }

    /** Answers one SOAP request; the operation is the body's first element (else the SOAPAction). */
    public synchronized String answer(String body, String soapAction) {
        String op = null;
        Map<String, String> params = new LinkedHashMap<>();
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setNamespaceAware(true);
            Document request = dbf.newDocumentBuilder().parse(new InputSource(new StringReader(body)));
            NodeList bodies = request.getElementsByTagNameNS("*", "Body");
            if (bodies.getLength() > 0) {
                List<Element> ops = children((Element) bodies.item(0));
                if (!ops.isEmpty()) {
                    Element operation = ops.get(0);
                    op = operation.getLocalName();
                    for (Element param : children(operation)) {
                        params.put(param.getLocalName(), param.getTextContent());
                    }
                }
            }
        } catch (Exception e) {
            // an envelope that is not well-formed XML (a value sent unescaped): the SOAPAction names the call
        }
        if (op == null && soapAction != null) {
            String action = soapAction.replace("\"", "");
            op = action.substring(action.lastIndexOf('/') + 1);
        }
        if (op == null) {
            return null;
        }
        Element call = calls.get(op);
        if (call == null) {
            return dataSet(op, new ArrayList<>());
        }
        String id = "";
        Element saved = null;
        if (call.hasAttribute("save")) {
            saved = save(call, params);
            id = saved.getAttribute("_id");
        }
        if (call.hasAttribute("update")) {
            List<Element> table = tables.getOrDefault(call.getAttribute("update"), new ArrayList<>());
            for (Element row : select(table, call.getAttribute("match"), params, true)) {
                for (String[] pair : pairs(call.getAttribute("set"))) {
                    put(row, pair[0], fill(pair[1], params, id));
                }
                if (call.hasAttribute("inc")) {
                    String inc = call.getAttribute("inc");
                    put(row, inc, String.valueOf(Integer.parseInt("0" + value(row, inc).trim()) + 1));
                }
            }
        }
        if (call.hasAttribute("remove")) {
            List<Element> table = tables.computeIfAbsent(call.getAttribute("remove"), k -> new ArrayList<>());
            table.removeAll(select(table, call.getAttribute("match"), params, true));
        }
        if (saved != null && !call.hasAttribute("table")) {
            List<Element> one = new ArrayList<>();
            one.add(saved);
            return dataSet(op, one);
        }
        List<Element> rows = tables.getOrDefault(call.getAttribute("table"), new ArrayList<>());
        if (saved == null && !call.hasAttribute("update") && !call.hasAttribute("remove")) {
            // where and match pick the answer's rows unless they picked the rows to change
            rows = select(rows, call.getAttribute("where"), params, false);
            rows = select(rows, call.getAttribute("match"), params, true);
        }
        if (!rows.isEmpty() && call.hasAttribute("then")) {
            rows = tables.getOrDefault(call.getAttribute("then"), new ArrayList<>());
        } else if (rows.isEmpty() && call.hasAttribute("else")) {
            rows = tables.getOrDefault(call.getAttribute("else"), new ArrayList<>());
        }
        if ("true".equals(call.getAttribute("newest"))) {
            rows = new ArrayList<>(rows);
            Collections.reverse(rows);
        }
        if (call.hasAttribute("range")) {
            String[] ends = call.getAttribute("range").split(",");
            int from = Math.max(0, number(params.get(ends[0].trim()), 1) - 1);
            int to = Math.min(rows.size(), number(params.get(ends[1].trim()), rows.size()));
            rows = from < to ? new ArrayList<>(rows.subList(from, to)) : new ArrayList<>();
        }
        if (call.hasAttribute("limit")) {
            int top = number(params.get(call.getAttribute("limit")), rows.size());
            if (top > 0 && top < rows.size()) {
                rows = new ArrayList<>(rows.subList(0, top));
            }
        }
        if (call.hasAttribute("mark")) {
            rows = mark(rows, call.getAttribute("mark"), params);
        }
        if (call.hasAttribute("having")) {
            String[] parts = call.getAttribute("having").split(":", 2);
            List<Element> kept = new ArrayList<>();
            for (Element row : rows) {
                if (holds(parts[0].trim(), pairs(parts[1]), row, params)) {
                    kept.add(row);
                }
            }
            rows = kept;
        }
        if (call.hasAttribute("with")) {
            List<Element> filled = new ArrayList<>();
            for (Element row : rows) {
                Element copy = (Element) row.cloneNode(true);
                for (String[] pair : pairs(call.getAttribute("with"))) {
                    put(copy, pair[0], fill(pair[1], params, id));
                }
                filled.add(copy);
            }
            rows = filled;
        }
        if (call.hasAttribute("count")) {
            Element row = doc.createElement("result");
            put(row, call.getAttribute("count"), String.valueOf(rows.size()));
            List<Element> one = new ArrayList<>();
            one.add(row);
            return dataSet(op, one);
        }
        return dataSet(op, rows);
    }

    private Element save(Element call, Map<String, String> params) {
        String table = call.getAttribute("save");
        String id = String.valueOf(ids.incrementAndGet());
        Element row = doc.createElement("result");
        row.setAttribute("_id", id);
        Map<String, String> scope = new LinkedHashMap<>(params);
        scope.put("@file", "");
        for (String[] keep : pairs(call.getAttribute("keep"))) {
            String code = params.get(keep[1]);
            if (code != null && !code.trim().isEmpty() && !"null".equals(code.trim())) {
                String address = fill(keep[0], params, id);
                uploads.put(URI.create(address).getPath().replaceAll("/{2,}", "/"),
                        Base64.getMimeDecoder().decode(code.trim()));
                scope.put("@file", address);
            }
        }
        for (String[] pair : pairs(call.getAttribute("set"))) {
            String v = fill(pair[1], scope, id);
            put(row, pair[0], v);
            scope.put(pair[0], v);
        }
        List<Element> rows = tables.computeIfAbsent(table, k -> new ArrayList<>());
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

    /** The rows, each one that a row of the mark's table matches answered as a copy with the field set. */
    private List<Element> mark(List<Element> rows, String spec, Map<String, String> params) {
        String[] parts = spec.split(":", 3);
        String[] set = pairs(parts[1]).get(0);
        List<String[]> conditions = pairs(parts[2]);
        List<Element> marked = new ArrayList<>();
        for (Element row : rows) {
            if (holds(parts[0].trim(), conditions, row, params)) {
                Element copy = (Element) row.cloneNode(true);
                put(copy, set[0], set[1]);
                marked.add(copy);
            } else {
                marked.add(row);
            }
        }
        return marked;
    }

    /** Whether a row of the table has, for every x=g, field g equal to x: a request's parameter, '@F' or 'text'. */
    private boolean holds(String table, List<String[]> conditions, Element row, Map<String, String> params) {
        for (Element other : tables.getOrDefault(table, new ArrayList<>())) {
            boolean same = true;
            for (String[] c : conditions) {
                String wanted = c[0].startsWith("@") ? value(row, c[0].substring(1))
                        : c[0].startsWith("'") ? c[0].replace("'", "") : params.get(c[0]);
                same &= wanted != null && value(other, c[1]).trim().equalsIgnoreCase(wanted.trim());
            }
            if (same) {
                return true;
            }
        }
        return false;
    }

    /** The field of the first row of a table whose field equals a request's parameter ("t:g=p:F"). */
    private String lookup(String spec, Map<String, String> params) {
        String[] parts = spec.split(":", 3);
        String[] by = pairs(parts[1]).get(0);
        String wanted = params.get(by[1]);
        for (Element row : tables.getOrDefault(parts[0], new ArrayList<>())) {
            if (wanted != null && value(row, by[0]).trim().equalsIgnoreCase(wanted.trim())) {
                return value(row, parts[2]);
            }
        }
        return "";
    }

    private String substitute(String text, Map<String, String> params, String id) {
        StringBuilder sb = new StringBuilder();
        int at = 0;
        while (true) {
            int open = text.indexOf('{', at);
            int close = open < 0 ? -1 : text.indexOf('}', open);
            if (close < 0) {
                sb.append(text.substring(at));
                return sb.toString();
            }
            sb.append(text, at, open);
            String name = text.substring(open + 1, close);
            if ("@id".equals(name)) {
                sb.append(id);
            } else if (name.startsWith("@now")) {
                int days = name.startsWith("@now+") ? number(name.substring(5), 0) : 0;
                sb.append(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx", Locale.US)
                        .format(ZonedDateTime.now().plusDays(days)));
            } else if (name.startsWith("'")) {
                sb.append(name.substring(1).replaceAll("'$", ""));
            } else if (name.split(":").length == 3) {
                sb.append(lookup(name, params));
            } else {
                String v = params.get(name);
                sb.append(v == null ? "" : v);
            }
            at = close + 1;
        }
    }

    private static List<Element> select(List<Element> rows, String spec, Map<String, String> params, boolean strict) {
        List<String[]> conditions = pairs(spec);
        if (conditions.isEmpty()) {
            return new ArrayList<>(rows);
        }
        List<Element> kept = new ArrayList<>();
        for (Element row : rows) {
            boolean keep = true;
            for (String[] c : conditions) {
                String wanted = params.get(c[0]);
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

    private static int number(String value, int fallback) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static boolean isAny(String value) {
        String v = value.trim();
        return v.isEmpty() || "0".equals(v) || "-1".equals(v) || "null".equals(v);
    }

    private static List<String[]> pairs(String spec) {
        List<String[]> list = new ArrayList<>();
        for (String part : spec.split(",")) {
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

    /** The rows as the .NET service sends a DataSet: a diffgram of NewDataSet rows with diffgr:id. */
    private static String dataSet(String op, List<Element> rows) {
        // Unlike a DataSet returned by an ASP.NET (ASMX) web method, whose result holds an
        // xs:schema ahead of the diffgram, this stub writes the diffgram alone, so the answer
        // carries no column types.
        StringBuilder sb = new StringBuilder(ENVELOPE_OPEN);
        sb.append('<').append(op).append("Response xmlns=\"http://tempuri.org/\"><").append(op).append("Result>");
        sb.append("<diffgr:diffgram xmlns:msdata=\"urn:schemas-microsoft-com:xml-msdata\" ")
                .append("xmlns:diffgr=\"urn:schemas-microsoft-com:xml-diffgram-v1\"><NewDataSet xmlns=\"\">");
        for (int i = 0; i < rows.size(); i++) {
            sb.append(write(rows.get(i), true, i));
        }
        sb.append("</NewDataSet></diffgr:diffgram>");
        sb.append("</").append(op).append("Result></").append(op).append("Response>").append(ENVELOPE_CLOSE);
        return sb.toString();
    }

    static String fault(String message) {
        return ENVELOPE_OPEN + "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + escape(message)
                + "</faultstring></soap:Fault>" + ENVELOPE_CLOSE;
    }

    private static String write(Element e, boolean row, int index) {
        StringBuilder sb = new StringBuilder();
        sb.append('<').append(e.getTagName());
        if (row) {
            sb.append(" diffgr:id=\"").append(e.getTagName()).append(index + 1).append("\" msdata:rowOrder=\"")
                    .append(index).append('"');
        }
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
                sb.append(write((Element) n, false, 0));
            } else if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) {
                sb.append(escape(n.getNodeValue()));
            }
        }
        sb.append("</").append(e.getTagName()).append('>');
        return sb.toString();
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

    /** Drops the seed's indentation, so that a row's children are its fields only (parsers read them all). */
    private static void trim(Element e) {
        Node n = e.getFirstChild();
        boolean hasElements = !children(e).isEmpty();
        while (n != null) {
            Node next = n.getNextSibling();
            if (n.getNodeType() == Node.TEXT_NODE && hasElements && n.getNodeValue().trim().isEmpty()) {
                e.removeChild(n);
            } else if (n.getNodeType() == Node.COMMENT_NODE) {
                e.removeChild(n);
            } else if (n.getNodeType() == Node.ELEMENT_NODE) {
                trim((Element) n);
            }
            n = next;
        }
    }
}
