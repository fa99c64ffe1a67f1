package com.pribedor.placeapp.controls;

import com.pribedor.placeapp.controls.db.crm.ProjectTableAdapter;
import com.pribedor.placeapp.controls.db.crmclient.BillsTableAdapter;
import com.pribedor.placeapp.controls.db.crmclient.DocumentTableAdapter;
import com.pribedor.placeapp.controls.db.crmclient.MessageTableAdapter;
import com.pribedor.placeapp.controls.db.crmclient.TicketCategoryTableAdapter;
import com.pribedor.placeapp.controls.db.crmclient.TicketExchangeTableAdapter;
import com.pribedor.placeapp.controls.db.crmclient.TicketTableAdapter;
import com.pribedor.placeapp.controls.http.SoapHttpApi;
import com.pribedor.placeapp.controls.ws.BaseWSControlImpl;
import com.pribedor.placeapp.objects.crm.Project;
import com.pribedor.placeapp.objects.crmclient.Bill;
import com.pribedor.placeapp.objects.crmclient.Document;
import com.pribedor.placeapp.objects.crmclient.Message;
import com.pribedor.placeapp.objects.crmclient.Ticket;
import com.pribedor.placeapp.objects.crmclient.TicketCategory;
import com.pribedor.placeapp.objects.crmclient.TicketExchange;
import com.pribedor.placeapp.utils.Configs;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.urbanairship.UAirship;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

// Methods that call the CRM web service, read the XML reply into client objects
// and store them in local tables.
public class CRMApi extends BaseApi {

    /**
     * Asks the server which projects a contact may access, then makes the local project table
     * match the reply and returns the parsed projects.
     */
    public List<com.pribedor.placeapp.objects.crmclient.Project> verifyClient(String contactId) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("lid", contactId);
        // The push channel id is sent with the request; it is taken from the push SDK's shared
        // instance at call time.
        params.put("deviceid", UAirship.shared().getPushManager().getChannelId());
        try {
            NodeList items = SoapHttpApi.getDomElement(callApiMethod("CRMClientVerify", params))
                    .getElementsByTagName("result");
            List<com.pribedor.placeapp.objects.crmclient.Project> result = new ArrayList<com.pribedor.placeapp.objects.crmclient.Project>();
            for (int i = 0; i < items.getLength(); i++) {
                // Child nodes include whitespace text nodes between elements; their names match
                // none of the tags below, so they are skipped.
                NodeList nodes = items.item(i).getChildNodes();
                com.pribedor.placeapp.objects.crmclient.Project project = new com.pribedor.placeapp.objects.crmclient.Project();
                for (int j = 0; j < nodes.getLength(); j++) {
                    Node node = nodes.item(j);
                    String value = node.getTextContent();

                    if (node.getNodeName().equals("CRMIsClientBill")) {
                        // Only the exact lowercase text "true" sets a flag; "True", "1" or an
                        // empty element all give false.
                        project.setBill("true".equals(value));
                    } else if (node.getNodeName().equals("CRMIsClientQuote")) {
                        project.setQuote("true".equals(value));
                    } else if (node.getNodeName().equals("CRMIsClientTicket")) {
                        project.setTicket("true".equals(value));
                    } else if (node.getNodeName().equals("CRMIsClientMessage")) {
                        project.setMessage("true".equals(value));
                    } else if (node.getNodeName().equals("CRMIsClientDoc")) {
                        project.setDoc("true".equals(value));
                    } else if (node.getNodeName().equals("ProjetVersion")) {
                        // project version is ignored
                    } else if (node.getNodeName().equals("MessageVersion")) {
                        // A missing or non-numeric version value throws here and fails the whole
                        // verification, unlike the bill and ticket status fields, which are parsed
                        // leniently.
                        project.setMessageVersion(Long.parseLong(value));
                    } else if (node.getNodeName().equals("BillVersion")) {
                        project.setBillVersion(Long.parseLong(value));
                    } else if (node.getNodeName().equals("TicketVersion")) {
                        project.setTicketVersion(Long.parseLong(value));
                    } else if (node.getNodeName().equals("DocumentVersion")) {
                        project.setDocumentVersion(Long.parseLong(value));
                    } else if (node.getNodeName().equals("ProjetName")) {
                        project.setName(value);
                    } else if (node.getNodeName().equals("ProjetDateBegin")) {
                        project.setBeginDate(BaseWSControlImpl.getSOAPDateLong(value));
                    } else if (node.getNodeName().equals("ProjetId")) {
                        project.setId(value);
                    }
                }
                result.add(project);
            }

            // The stored list is read before the new rows are added, so only projects that were
            // kept locally before this call are checked for removal.
            List<com.pribedor.placeapp.objects.crmclient.Project> projects = com.pribedor.placeapp.controls.db.crmclient.ProjectTableAdapter.getInstance().getAll();
            List<String> ids = new ArrayList<String>();
            for (com.pribedor.placeapp.objects.crmclient.Project project : result) {
                ids.add(project.getId());
            }

            // Remove locally stored projects that the server no longer returns
            for (com.pribedor.placeapp.objects.crmclient.Project project : projects) {
                if (!ids.contains(project.getId())) {
                    // Local ids are parsed as long for deletion, so a stored project whose id is
                    // not numeric makes this throw NumberFormatException, which the catch below
                    // reports as a connection error.
                    com.pribedor.placeapp.controls.db.crmclient.ProjectTableAdapter.getInstance().delete(Long.parseLong(project.getId()));
                }
            }

            // Rows are added only after stale ones are deleted, so the table ends up holding the
            // server's current set of projects.
            com.pribedor.placeapp.controls.db.crmclient.ProjectTableAdapter.getInstance().add(result);

            return result;
        } catch (Exception e) {
            // ApiException passes through unchanged so callers can tell a server-side error from a
            // transport or parse failure.
            if (e instanceof ApiException) {
                throw e;
            }
            // Any other failure, including a malformed date or number in the reply, is reported as
            // the translated network error; the original cause is not kept.
            throw new Exception(TranslationsDataHelper.getInstance(mContext).getTranslation("error_network", "Connection error").getValue());
        }
    }

    /**
     * Returns true only when the reply's result element text is exactly "1"; a missing element
     * gives false rather than an error.
     */
    public boolean forgotPasswordClient(String email, String lang) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("email", email);
        params.put("langue", lang);

        // Unlike the other calls, this one has no catch, so transport and parse errors reach the
        // caller as they are.
        NodeList items = SoapHttpApi.getDomElement(callApiMethod("CRMClientGetPassword", params))
                .getElementsByTagName("CRMClientGetPasswordResult");
        if (items.getLength() == 0) {
            return false;
        }
        return "1".equals(items.item(0).getTextContent());
    }

    /**
     * Fetches a project's messages, stamps each with the requested project id and saves them to
     * the local message table.
     */
    public List<Message> getMessages(String clientId, String projectId) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("contactid", clientId);
        params.put("projetid", projectId);
        try {
            NodeList items = SoapHttpApi.getDomElement(callApiMethod("CRMClientGetMessages", params))
                    .getElementsByTagName("result");
            List<Message> result = new ArrayList<Message>();
            for (int i = 0; i < items.getLength(); i++) {
                NodeList nodes = items.item(i).getChildNodes();

                Message message = new Message();
                for (int j = 0; j < nodes.getLength(); j++) {
                    Node node = nodes.item(j);
                    String value = node.getTextContent();

                    if (node.getNodeName().equals("MessageId")) {
                        message.setId(value);
                    } else if (node.getNodeName().equals("MessageDate")) {
                        message.setDate(BaseWSControlImpl.getSOAPDateLong(value));
                    } else if (node.getNodeName().equals("MessageCreator")) {
                        message.setCreator(value);
                    } else if (node.getNodeName().equals("MessageMessage")) {
                        message.setMessage(value);
                    } else if (node.getNodeName().equals("MessageFile")) {
                        message.setFile(value);
                    }
                }
                // The reply does not carry the project id, so it is taken from the request to let
                // the local table be cleared and queried per project.
                message.setProjectId(projectId);
                result.add(message);

                MessageTableAdapter.getInstance().clear(projectId);
                MessageTableAdapter.getInstance().add(result);
            }

            return result;
        } catch (Exception e) {
            if (e instanceof ApiException) {
                throw e;
            }
            throw new Exception(TranslationsDataHelper.getInstance(mContext).getTranslation("error_network", "Connection error").getValue());
        }
    }

    /**
     * Posts a message with an optional attachment name and base64 content; returns the message
     * echoed back by the server, or null when the reply has no result element.
     */
    public Message addMessage(String clientId, String projectId, String msg, String file, String content) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("contactid", clientId);
        params.put("projetid", projectId);
        params.put("themessage", msg);
        params.put("picture", file);
        params.put("picturebase64", content);
        try {
            NodeList items = SoapHttpApi.getDomElement(callApiMethod("CRMClientAddMessage", params))
                    .getElementsByTagName("result");
            List<Message> result = new ArrayList<Message>();

            // Only the first result element is read; any further ones are ignored.
            if (items.getLength() > 0) {
                Message message = new Message();
                NodeList nodes = items.item(0).getChildNodes();
                for (int j = 0; j < nodes.getLength(); j++) {
                    Node node = nodes.item(j);
                    String value = node.getTextContent();

                    if (node.getNodeName().equals("MessageId")) {
                        message.setId(value);
                    } else if (node.getNodeName().equals("MessageDate")) {
                        message.setDate(BaseWSControlImpl.getSOAPDateLong(value));
                    } else if (node.getNodeName().equals("MessageCreator")) {
                        message.setCreator(value);
                    } else if (node.getNodeName().equals("MessageMessage")) {
                        message.setMessage(value);
                    } else if (node.getNodeName().equals("MessageFile")) {
                        message.setFile(value);
                    }
                }
                // The new message is returned but not written to the local table here.
                message.setProjectId(projectId);
                return message;
            }

            return null;
        } catch (Exception e) {
            if (e instanceof ApiException) {
                throw e;
            }
            throw new Exception(TranslationsDataHelper.getInstance(mContext).getTranslation("error_network", "Connection error").getValue());
        }

    }

    /**
     * Fetches a project's documents and stores them locally under the requested project id.
     */
    public List<Document> getDocuments(String clientId, String projectId) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("contactid", clientId);
        // This call sends the project key as "projetId", with a capital I, unlike the messages and
        // bills calls.
        params.put("projetId", projectId);
        try {
            NodeList items = SoapHttpApi.getDomElement(callApiMethod("CRMClientGetDocuments", params))
                    .getElementsByTagName("result");
            List<Document> result = new ArrayList<Document>();
            for (int i = 0; i < items.getLength(); i++) {
                NodeList nodes = items.item(i).getChildNodes();

                Document document = new Document();
                for (int j = 0; j < nodes.getLength(); j++) {
                    Node node = nodes.item(j);
                    String value = node.getTextContent();

                    if (node.getNodeName().equals("DocId")) {
                        document.setId(value);
                    } else if (node.getNodeName().equals("DocDate")) {
                        document.setDate(BaseWSControlImpl.getSOAPDateLong(value));
                    } else if (node.getNodeName().equals("DocTitle")) {
                        document.setTitle(value);
                    } else if (node.getNodeName().equals("DocFile")) {
                        document.setFile(value);
                    }
                }
                document.setProjectId(projectId);
                result.add(document);

                DocumentTableAdapter.getInstance().clear(projectId);
                DocumentTableAdapter.getInstance().add(result);
            }

            return result;
        } catch (Exception e) {
            if (e instanceof ApiException) {
                throw e;
            }
            throw new Exception(TranslationsDataHelper.getInstance(mContext).getTranslation("error_network", "Connection error").getValue());
        }
    }

    /**
     * Fetches a project's bills and stores them locally under the requested project id.
     */
    public List<Bill> getBills(String clientId, String projectId) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("contactid", clientId);
        params.put("projetid", projectId);

        try {
            NodeList items = SoapHttpApi.getDomElement(callApiMethod("CRMClientGetBills", params))
                    .getElementsByTagName("result");
            List<Bill> result = new ArrayList<Bill>();
            for (int i = 0; i < items.getLength(); i++) {
                NodeList nodes = items.item(i).getChildNodes();

                Bill document = new Bill();
                for (int j = 0; j < nodes.getLength(); j++) {
                    Node node = nodes.item(j);
                    String value = node.getTextContent();

                    if (node.getNodeName().equals("FactureId")) {
                        document.setId(value);
                    } else if (node.getNodeName().equals("FactureDate")) {
                        document.setDate(BaseWSControlImpl.getSOAPDateLong(value));
                    } else if (node.getNodeName().equals("FactureStatut")) {
                        // A non-numeric status is ignored, leaving the bill's status at whatever
                        // value the Bill object starts with, and the other fields are still read.
                        try {
                            document.setStatus(Integer.parseInt(value));
                        } catch (NumberFormatException e) {
                            //Do nothing
                        }
                    } else if (node.getNodeName().equals("FactureTitle")) {
                        document.setTitle(value);
                    } else if (node.getNodeName().equals("DevisUrl")) {
                        document.setUrl(value);
                    } else if (node.getNodeName().equals("DeviseSigle")) {
                        document.setDeviceSigle(value);
                    } else if (node.getNodeName().equals("FactureTotalTTC")) {
                        document.setTotalTtc(value);
                    } else if (node.getNodeName().equals("FactureReference")) {
                        document.setReference(value);
                    }
                }
                document.setProjectId(projectId);
                result.add(document);
                BillsTableAdapter.getInstance().clear(projectId);
                BillsTableAdapter.getInstance().add(result);
            }

            return result;
        } catch (Exception e) {
            if (e instanceof ApiException) {
                throw e;
            }
            throw new Exception(TranslationsDataHelper.getInstance(mContext).getTranslation("error_network", "Connection error").getValue());
        }
    }

    /**
     * Fetches the ticket categories for a contact; the local category table is not split by
     * project, so it is cleared as a whole.
     */
    public List<TicketCategory> getTicketCategory(String clientId) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("contactid", clientId);
        try {
            NodeList items = SoapHttpApi.getDomElement(callApiMethod("CRMClientGetTicketCategory", params))
                    .getElementsByTagName("result");
            List<TicketCategory> result = new ArrayList<TicketCategory>();
            for (int i = 0; i < items.getLength(); i++) {
                NodeList nodes = items.item(i).getChildNodes();

                TicketCategory document = new TicketCategory();
                for (int j = 0; j < nodes.getLength(); j++) {
                    Node node = nodes.item(j);
                    String value = node.getTextContent();

                    if (node.getNodeName().equals("TCategoryId")) {
                        document.setId(value);
                    } else if (node.getNodeName().equals("TCategoryName")) {
                        document.setName(value);
                    }
                }
                result.add(document);

                TicketCategoryTableAdapter.getInstance().clear();
                TicketCategoryTableAdapter.getInstance().add(result);
            }

            return result;
        } catch (Exception e) {
            if (e instanceof ApiException) {
                throw e;
            }
            throw new Exception(TranslationsDataHelper.getInstance(mContext).getTranslation("error_network", "Connection error").getValue());
        }
    }

    /**
     * Fetches a project's tickets and stores them locally under the requested project id.
     */
    public List<Ticket> getTicket(String clientId, String projectId) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("contactid", clientId);
        params.put("projetId", projectId);

        try {
            NodeList items = SoapHttpApi.getDomElement(callApiMethod("CRMClientGetTickets", params))
                    .getElementsByTagName("result");
            List<Ticket> result = new ArrayList<Ticket>();
            for (int i = 0; i < items.getLength(); i++) {
                NodeList nodes = items.item(i).getChildNodes();

                Ticket ticket = new Ticket();
                for (int j = 0; j < nodes.getLength(); j++) {
                    Node node = nodes.item(j);
                    String value = node.getTextContent();

                    if (node.getNodeName().equals("TicketId")) {
                        ticket.setId(value);
                    } else if (node.getNodeName().equals("TCategoryName")) {
                        ticket.setCategoryName(value);
                    } else if (node.getNodeName().equals("TicketDate")) {
                        ticket.setDate(BaseWSControlImpl.getSOAPDateLong(value));
                    } else if (node.getNodeName().equals("TicketIsBloquant")) {
                        // Only the exact text "true" marks the ticket as blocking.
                        ticket.setBlouquant("true".equals(value));
                    } else if (node.getNodeName().equals("TicketTitle")) {
                        ticket.setTitle(value);
                    } else if (node.getNodeName().equals("TicketDesc")) {
                        ticket.setDescription(value);
                    } else if (node.getNodeName().equals("TicketCloseDate")) {
                        ticket.setCloseDate(BaseWSControlImpl.getSOAPDateLong(value));
                    } else if (node.getNodeName().equals("TicketCode")) {
                        ticket.setCode(value);
                    } else if (node.getNodeName().equals("TicketStatut")) {
                        // As with bills, a non-numeric status is ignored and the rest of the
                        // ticket is still read.
                        try {
                            ticket.setStatus(Integer.parseInt(value));
                        } catch (NumberFormatException e) {
                            //Do nothing
                        }
                    } else if (node.getNodeName().equals("TicketFile1")) {
                        ticket.setFile(value);
                    }
                }
                ticket.setProjectId(projectId);
                result.add(ticket);
                TicketTableAdapter.getInstance().clear(projectId);
                TicketTableAdapter.getInstance().add(result);
            }

            return result;
        } catch (Exception e) {
            if (e instanceof ApiException) {
                throw e;
            }
            throw new Exception(TranslationsDataHelper.getInstance(mContext).getTranslation("error_network", "Connection error").getValue());
        }
    }

    /**
     * Fetches the exchanges on all tickets of a project; the project id is passed to the local
     * table separately because exchange rows only carry a ticket id.
     */
    public List<TicketExchange> getTicketExchanges(String clientId, String projectId) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("contactid", clientId);
        params.put("projetid", projectId);
        try {
            NodeList items = SoapHttpApi.getDomElement(callApiMethod("CRMClientGetTicketsExchange", params))
                    .getElementsByTagName("result");
            List<TicketExchange> result = new ArrayList<TicketExchange>();
            for (int i = 0; i < items.getLength(); i++) {
                NodeList nodes = items.item(i).getChildNodes();

                TicketExchange document = new TicketExchange();
                for (int j = 0; j < nodes.getLength(); j++) {
                    Node node = nodes.item(j);
                    String value = node.getTextContent();

                    if (node.getNodeName().equals("TExchangeId")) {
                        document.setId(value);
                    } else if (node.getNodeName().equals("TicketId")) {
                        document.setTicketId(value);
                    } else if (node.getNodeName().equals("TExchangeType")) {
                        document.setType(value);
                    } else if (node.getNodeName().equals("TExchangeDate")) {
                        document.setDate(BaseWSControlImpl.getSOAPDateLong(value));
                    } else if (node.getNodeName().equals("TExchangeCreator")) {
                        document.setCreator(value);
                    } else if (node.getNodeName().equals("TExchangeContent")) {
                        document.setContent(value);
                    } else if (node.getNodeName().equals("TExchangeFile")) {
                        document.setFile(value);
                    }
                }
                result.add(document);

                TicketExchangeTableAdapter.getInstance().clear(projectId);
                TicketExchangeTableAdapter.getInstance().add(result, projectId);
            }

            return result;
        } catch (Exception e) {
            if (e instanceof ApiException) {
                throw e;
            }
            throw new Exception(TranslationsDataHelper.getInstance(mContext).getTranslation("error_network", "Connection error").getValue());
        }
    }

    /**
     * Posts a reply to a ticket with an optional attachment; returns the exchange echoed back by
     * the server, or null when the reply has no result element.
     */
    public TicketExchange addTicketExchange(String clientId, String ticketId, String msg, String file, String content) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("contactid", clientId);
        params.put("ticketid", ticketId);
        params.put("message", msg);
        params.put("picture", file);
        params.put("picturebase64", content);
        try {
            NodeList items = SoapHttpApi.getDomElement(callApiMethod("CRMClientAddTicketsExchange", params))
                    .getElementsByTagName("result");
            // Only the first result element is read, and the exchange is returned without being
            // stored locally.
            if (items.getLength() > 0) {
                TicketExchange document = new TicketExchange();
                NodeList nodes = items.item(0).getChildNodes();
                for (int j = 0; j < nodes.getLength(); j++) {
                    Node node = nodes.item(j);
                    String value = node.getTextContent();

                    if (node.getNodeName().equals("TExchangeId")) {
                        document.setId(value);
                    } else if (node.getNodeName().equals("TicketId")) {
                        document.setTicketId(value);
                    } else if (node.getNodeName().equals("TExchangeType")) {
                        document.setType(value);
                    } else if (node.getNodeName().equals("TExchangeDate")) {
                        document.setDate(BaseWSControlImpl.getSOAPDateLong(value));
                    } else if (node.getNodeName().equals("TExchangeCreator")) {
                        document.setCreator(value);
                    } else if (node.getNodeName().equals("TExchangeContent")) {
                        document.setContent(value);
                    } else if (node.getNodeName().equals("TExchangeFile")) {
                        document.setFile(value);
                    }
                }
                return document;
            }

            return null;
        } catch (Exception e) {
            if (e instanceof ApiException) {
                throw e;
            }
            throw new Exception(TranslationsDataHelper.getInstance(mContext).getTranslation("error_network", "Connection error").getValue());
        }

    }

}
