package com.pribedor.placeapp.controls;
import com.pribedor.placeapp.controls.db.crm.ProjectContactTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ProjectTableAdapter;
import com.pribedor.placeapp.controls.db.crm.TaskTableAdapter;
import com.pribedor.placeapp.controls.http.SoapHttpApi;
import com.pribedor.placeapp.controls.ws.BaseWSControlImpl;
import com.pribedor.placeapp.controls.ws.crm.XMLParseUtils;
import com.pribedor.placeapp.controls.ws.crm.parser.ProjectTeamHandler;
import com.pribedor.placeapp.objects.crm.Contact;
import com.pribedor.placeapp.objects.crm.Project;
import com.pribedor.placeapp.objects.crm.ProjectTeam;
import com.pribedor.placeapp.objects.crm.Task;
import com.pribedor.placeapp.objects.crm.TaskNextStep;
import com.pribedor.placeapp.objects.crmclient.UserInfo;
import com.pribedor.placeapp.utils.Configs;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.urbanairship.UAirship;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class CRMApi extends BaseApi {

	/**
	 * Parses the team list with SAX rather than DOM; the handler collects the teams as it streams
	 * the response.
	 */
	public ArrayList<ProjectTeam> getProjectTeams2(String annuaireId) throws Exception {
		Map<String, String> params = new HashMap<String, String>();

		String appCode = new SessionManager(mContext).getAppCode();
		params.put("appcode", appCode);
		params.put("crmcode", Configs.getCRMCode());
		params.put("annuaireid", annuaireId);
		String result = callApiMethod("CRMProjectGetTeam", params);

		SAXParserFactory factory = SAXParserFactory.newInstance();
		// Server responses carry no DTD; refuse one to keep external entities out
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		SAXParser parser = factory.newSAXParser();
		ProjectTeamHandler projectTeamHandler = new ProjectTeamHandler(mContext);
		InputSource inputSource = new InputSource();
		inputSource.setCharacterStream(new StringReader(result));
		parser.parse(inputSource, projectTeamHandler);
		ArrayList<ProjectTeam> listProjectTeam = projectTeamHandler
				.getResults();
		return listProjectTeam;
	}

	public String getTaskTeams(String clientId)
			throws Exception {
		Map<String, String> params = new HashMap<String, String>();

		String appCode = new SessionManager(mContext).getAppCode();
		params.put("appcode", appCode);
		params.put("crmcode", Configs.getCRMCode());
		params.put("clientid", clientId);
		return callApiMethod("CRMTaskGetTeam", params);
	}

	public String getTaskNextStep(String clientId)
			throws Exception {
		Map<String, String> params = new HashMap<String, String>();

		String appCode = new SessionManager(mContext).getAppCode();
		params.put("appcode", appCode);
		params.put("crmcode", Configs.getCRMCode());
		params.put("clientid", clientId);
		return callApiMethod("CRMTaskGetNextStep", params);
	}
	
	/**
	 * Returns one TaskNextStep per "result" element; an empty response gives an empty list rather
	 * than an error.
	 */
	public List<TaskNextStep> getTaskNextStep2(String clientId) throws Exception {
		Map<String, String> params = new HashMap<String, String>();

		String appCode = new SessionManager(mContext).getAppCode();
		params.put("appcode", appCode);
		params.put("crmcode", Configs.getCRMCode());
		params.put("clientid", clientId);
		String xml = callApiMethod("CRMTaskGetNextStep", params);
		NodeList nodes = SoapHttpApi.getDomElement(xml).getElementsByTagName("result");
		List<TaskNextStep> taskNextSteps = new ArrayList<TaskNextStep>();
		for (int i = 0; i < nodes.getLength(); i++) {
			taskNextSteps.add(XMLParseUtils.parseTaskNextStepFromNode(
					mContext, nodes.item(i)));
		}
		return taskNextSteps;
	}

	public String getTasks(String lid)
			throws Exception {
		Map<String, String> params = new HashMap<String, String>();

		String appCode = new SessionManager(mContext).getAppCode();
		params.put("appcode", appCode);
		params.put("crmcode", Configs.getCRMCode());
		// The push channel id is sent so the server can tie the tasks request to this device; it
		// is read from the push library on each call.
		params.put("deviceid", UAirship.shared().getPushManager().getChannelId());
		params.put("lid", lid);
		return callApiMethod("CRMGetTasks", params);
	}

	public Project createProject(Project project, String annuaireId) throws Exception {
		Map<String, String> params = new HashMap<String, String>();

		String appCode = new SessionManager(mContext).getAppCode();
		params.put("appcode", appCode);
		params.put("crmcode", Configs.getCRMCode());
		params.put("annuaireId", annuaireId);
		params.put("typeid", String.valueOf(project.getProjectType()));
		SimpleDateFormat dFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
		Contact contact = project.getContact();

		// A negative contact id marks a contact not yet on the server; it is created first so the
		// project can send its real id.
		if (project.getContactId() < 0) {
			project.setContact(createContact(contact, annuaireId));
		}

		// When the project's company is the contact's company, the contact's copy is used, since
		// createContact may have just given that company its server id. This reads
		// contact.getCompany() before the null check on the project company is the only guard, so
		// the contact and its company must be non-null here.
		if (project.getCompany() != null && project.getCompany().getId() == contact.getCompany().getId()) {
			project.setCompany(project.getContact().getCompany());
		} else if (project.getCompany() != null && project.getCompany().getId() < 0) {
			project.setCompany(createCompany(project.getCompany(), annuaireId));
		}

		params.put("companyid",
				project.getCompany() == null ? String.valueOf(0) : String
						.valueOf(project.getCompany().getId()));
		params.put("contactid",
				project.getContact() == null ? String.valueOf(0) : String
						.valueOf(project.getContact().getId()));
		params.put("titre", project.getName());
		// The Z pattern yields an offset like "+0100"; the replace only matters if a zone name
		// slips in, and the next line splits the last two digits off, so it assumes the string
		// ends in a four-digit offset. Example: "2015-03-02T09:30:00+0100" becomes
		// "2015-03-02T09:30:00+01:00".
		String formattedDate = dFormat.format(new Date(project.getDateBegin())).replace("GMT", "");
		// Turn the "+0100" offset into "+01:00"
		formattedDate = formattedDate.substring(0, formattedDate.length() - 2) + ":" + formattedDate.substring(formattedDate.length() - 2); 
		params.put("begindate", formattedDate);
		params.put("statutid", String.valueOf(project.getStatus()));
		params.put("stepid", String.valueOf(project.getStepId()));
		params.put("priority", String.valueOf(project.getPriorityLevel()));
		params.put("thecomment", project.getProjectComment() == null ? "" : project.getProjectComment());

		String xml = callApiMethod("CRMProjectCreate", params);
		NodeList nodes = SoapHttpApi.getDomElement(xml).getElementsByTagName("result");
		// An empty result means the server created nothing; throwing keeps callers from treating
		// the unchanged project as saved.
		if (nodes.getLength() == 0) {
			throw new Exception("Data Invalid");
		}

		for (int i = 0; i < nodes.getLength(); i++) {
			Node rootNode = nodes.item(i);
			NodeList listNode = rootNode.getChildNodes();
			// Stays 0 when no ProjetId child is present, and then no local table is rewritten and
			// the project keeps its local id.
			long id = 0;
			for (int j = 0; j < listNode.getLength(); j++) {
				Node node = listNode.item(j);
				String textValue = node.getTextContent();
				if (node.getNodeName().equals("ProjetId")) {
					id = Long.parseLong(textValue);
				}
			}

			// The local project row is keyed by its temporary id; the server id must replace it in
			// the project, contact-link and task tables before setId, because those updates look
			// up rows by the old id.
			if (id > 0) {
				// Delete comes before addOrUpdate so the row under the old id does not survive
				// next to the one under the new id.
				ProjectTableAdapter.getInstance(mContext).delete(project.getId());
				ProjectContactTableAdapter.getInstance(mContext).updateProjectId(project.getId(), id);
				TaskTableAdapter.getInstance(mContext).updateProjectId(project.getId(), id);
				project.setId(id);
				ProjectTableAdapter.getInstance(mContext).addOrUpdate(project);
			}
		}
		return project;
	}
	
	public boolean updateCommentProject(Project project, String annuaireId) throws Exception {
		Map<String, String> params = new HashMap<String, String>();

		String appCode = new SessionManager(mContext).getAppCode();
		params.put("appcode", appCode);
		params.put("crmcode", Configs.getCRMCode());
		params.put("annuaireId", annuaireId);
		params.put("projectid", String.valueOf(project.getId()));
		params.put("thecomment", project.getProjectComment() == null ? "" : project.getProjectComment());

		String xml = callApiMethod("CRMProjectUpdateComment", params);
		NodeList nodes = SoapHttpApi.getDomElement(xml).getElementsByTagName("CRMProjectUpdateCommentResult");
		if (nodes.getLength() == 0) {
			return false;
		}
		
		// The result element holds the text "true" on success; any other text, or a missing
		// element, counts as failure.
		return "true".equals(nodes.item(0).getTextContent());
	}

	/**
	 * A task whose project has a negative id belongs to a project not yet on the server, so the
	 * project is created first and the task then refers to it.
	 */
	public Task createTask(Task task, String fromId) throws Exception {

		// If Project has not been created
		if (task.getProject().getId() < 0) {
			task.setProject(createProject(task.getProject(), fromId));
		}

		SimpleDateFormat dFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		Map<String, String> params = new HashMap<String, String>();

		String appCode = new SessionManager(mContext).getAppCode();
		params.put("appcode", appCode);
		params.put("crmcode", Configs.getCRMCode());
		// The project id sent is getProjectActionId, not the id of the project just created above.
		params.put("projectid", String.valueOf(task.getProjectActionId()));
		params.put("nextstepid", String.valueOf(task.getNextStepId()));
		params.put("fromid", fromId);
		params.put("toid", String.valueOf(task.getTeamId()));
		String formattedDate = dFormat.format(new Date(task.getActionDate()));
		// The offset is fixed at +01:00 whatever the device zone, while the date text is formatted
		// in the device's default zone, so the server reads the wall-clock time as if it were in
		// that offset.
		formattedDate += "+01:00";
		params.put("ladate", formattedDate + "");
		params.put("thehour", String.valueOf(task.getHour()));
		params.put("theminute", String.valueOf(task.getMinute()));
		params.put("detail", String.valueOf(task.getComment()));

		String xml = callApiMethod("CRMTasksCreate", params);
		NodeList nodes = SoapHttpApi.getDomElement(xml).getElementsByTagName("result");
		if (nodes.getLength() == 0) {
			throw new Exception("Data Invalid");
		}

		// Only the first "result" element is read; the server's copy replaces the local task,
		// whose row is deleted by its old id.
		Task newTask = XMLParseUtils.parseTaskFromNode(mContext,
				nodes.item(0), null);
		
		TaskTableAdapter.getInstance(mContext).delete(task.getId());
		TaskTableAdapter.getInstance(mContext).addOrUpdate(newTask);
		Calendar now = Calendar.getInstance();
		// An alarm is scheduled only for tasks that begin now or later, so past tasks never raise
		// a reminder.
		if (newTask.getBeginDate() >= now.getTimeInMillis()) {
			Utils.addScheduleAlarm(mContext, newTask);
		}

		return newTask;
	}
	
	/**
	 * Same flow as createTask against the V2 method, adding title, priority and estimated
	 * duration; the file fields are always sent empty.
	 */
	public Task createTask2(Task task, String fromId) throws Exception {

		// If Project has not been created
		if (task.getProject().getId() < 0L) {
			task.setProject(createProject(task.getProject(), fromId));
		}

		SimpleDateFormat dFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		Map<String, String> params = new HashMap<String, String>();

		String appCode = new SessionManager(mContext).getAppCode();
		params.put("appcode", appCode);
		params.put("crmcode", Configs.getCRMCode());
		params.put("projectid", String.valueOf(task.getProjectActionId()));
		params.put("nextstepid", String.valueOf(task.getNextStepId()));
		params.put("fromid", fromId);
		params.put("toid", String.valueOf(task.getTeamId()));
		String formattedDate = dFormat.format(new Date(task.getActionDate()));
		formattedDate += "+01:00";
		params.put("ladate", formattedDate + "");
		params.put("thehour", String.valueOf(task.getHour()));
		params.put("theminute", String.valueOf(task.getMinute()));
		// Unlike createTask, the comment is passed as is, so a null comment is not turned into the
		// text "null".
		params.put("detail", task.getComment());
		params.put("title", task.getAction());
		params.put("priority", String.valueOf(task.getPriority()));
		params.put("estimateduration", String.valueOf(task.getEstimationTime()));
		params.put("thefile", "");
		params.put("filebase64", "");

		String xml = callApiMethod("CRMTasksCreateV2", params);
		NodeList nodes = SoapHttpApi.getDomElement(xml).getElementsByTagName("result");
		if (nodes.getLength() == 0) {
			throw new Exception("Data Invalid");
		}

		Task newTask = XMLParseUtils.parseTaskFromNode(mContext,
				nodes.item(0), null);
		
		TaskTableAdapter.getInstance(mContext).delete(task.getId());
		TaskTableAdapter.getInstance(mContext).addOrUpdate(newTask);
		Calendar now = Calendar.getInstance();
		if (newTask.getBeginDate() >= now.getTimeInMillis()) {
			Utils.addScheduleAlarm(mContext, newTask);
		}

		return newTask;
	}
	
	/**
	 * Creates a task against an ouvrage rather than a project; the result is parsed but neither
	 * stored locally nor scheduled.
	 */
	public Task createOvourageTask(Task task, String fromId) throws Exception {
		SimpleDateFormat dFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		Map<String, String> params = new HashMap<String, String>();

		String appCode = new SessionManager(mContext).getAppCode();
		params.put("appcode", appCode);
		params.put("crmcode", Configs.getCRMCode());
		params.put("ouvrageid", String.valueOf(task.getProjectId()));
		params.put("nextstepid", String.valueOf(task.getNextStepId()));
		params.put("fromid", fromId);
		params.put("toid", String.valueOf(task.getTeamId()));
		String formattedDate = dFormat.format(new Date(task.getActionDate()));
		formattedDate += "+01:00";
		params.put("ladate", formattedDate + "");
		params.put("thehour", String.valueOf(task.getHour()));
		params.put("theminute", String.valueOf(task.getMinute()));
		params.put("detail", String.valueOf(task.getComment()));

		String xml = callApiMethod("CRMTasksCreateOuvrage", params);
		NodeList nodes = SoapHttpApi.getDomElement(xml).getElementsByTagName("result");
		if (nodes.getLength() == 0) {
			throw new Exception("Data Invalid");
		}
		
		Task newTask = XMLParseUtils.parseTaskFromNode(mContext,
				nodes.item(0), null);
		
		return newTask;
	}
	
	public boolean updateStatusProject(Project project, String annuaireId) throws Exception {
		Map<String, String> params = new HashMap<String, String>();

		String appCode = new SessionManager(mContext).getAppCode();
		params.put("appcode", appCode);
		params.put("crmcode", Configs.getCRMCode());
		params.put("annuaireId", annuaireId);
		params.put("projectid", String.valueOf(project.getId()));
		params.put("statutid", String.valueOf(project.getStatus()));
		params.put("stepid", String.valueOf(project.getStepId()));

		String xml = callApiMethod("CRMUpdateProjectStatut", params);
		NodeList nodes = SoapHttpApi.getDomElement(xml).getElementsByTagName("CRMUpdateProjectStatutResult");
		if (nodes.getLength() == 0) {
			return false;
		}
		
		return "true".equals(nodes.item(0).getTextContent());
	}
	
	public boolean removeTask(long taskId) throws Exception {
		Map<String, String> params = new HashMap<String, String>();

		String appCode = new SessionManager(mContext).getAppCode();
		params.put("appcode", appCode);
		params.put("crmcode", Configs.getCRMCode());
		params.put("taskid", String.valueOf(taskId));

		String xml = callApiMethod("CRMTasksRemove", params);
		NodeList nodes = SoapHttpApi.getDomElement(xml).getElementsByTagName("CRMTasksRemoveResult");
		if (nodes.getLength() == 0) {
			return false;
		}
		
		return "true".equals(nodes.item(0).getTextContent());
	}
	
	public ArrayList<Task> getTasksByProjectServerId(Task task) throws Exception {
		Map<String, String> params = new HashMap<String, String>();

		String appCode = new SessionManager(mContext).getAppCode();
		params.put("appcode", appCode);
		params.put("crmcode", Configs.getCRMCode());
		params.put("projectid", String.valueOf(task.getProject().getId()));

		String xml = callApiMethod("CRMGetTasksByProject", params);
		NodeList nodes = SoapHttpApi.getDomElement(xml).getElementsByTagName("result");
		if (nodes.getLength() == 0) {
			return new ArrayList<Task>();
		}
		ArrayList<Task> tasks = new ArrayList<Task>();
		
		// Synchronized local tasks of this project are cleared before the server list is written
		// back, so tasks removed on the server disappear locally. An empty response returns
		// earlier and leaves local rows untouched.
		TaskTableAdapter.getInstance(mContext).clearSynchronizedTaskByProjectId(task.getProject().getId());
		for (int i = 0; i < nodes.getLength(); i++) {
			Task newTask = XMLParseUtils.parseTaskFromNode(mContext,
					nodes.item(i), null);
			tasks.add(newTask);
			TaskTableAdapter.getInstance(mContext).addOrUpdate(newTask);
		}
		
		return tasks;
	}
	
	public boolean updateTask(Task task) throws Exception {
		Map<String, String> params = new HashMap<String, String>();

		String appCode = new SessionManager(mContext).getAppCode();
		params.put("appcode", appCode);
		params.put("crmcode", Configs.getCRMCode());
		params.put("taskid", String.valueOf(task.getId()));
		params.put("thecomment", task.getComment());

		String xml = callApiMethod("CRMTasksUpdate", params);
		NodeList nodes = SoapHttpApi.getDomElement(xml).getElementsByTagName("CRMTasksUpdateResult");
		if (nodes.getLength() == 0) {
			return false;
		}
		
		return "true".equals(nodes.item(0).getTextContent());
	}
	
	/**
	 * isSatisface is sent as the "validate" value and time as the "duration" value, both as their
	 * plain string forms.
	 */
	public boolean closeTask(Task task, String annuaireId, float time, String commentMessage, int isSatisface) throws Exception {
		Map<String, String> params = new HashMap<String, String>();

		String appCode = new SessionManager(mContext).getAppCode();
		params.put("appcode", appCode);
		params.put("crmcode", Configs.getCRMCode());
		params.put("annuaireid", annuaireId);
		params.put("taskid", String.valueOf(task.getId()));
		params.put("duration", String.valueOf(time));
		params.put("thecomment", commentMessage);
		params.put("validate", String.valueOf(isSatisface));

		String xml = callApiMethod("CRMTaskClose", params);
		NodeList nodes = SoapHttpApi.getDomElement(xml).getElementsByTagName("CRMTaskCloseResult");
		if (nodes.getLength() == 0) {
			return false;
		}
		
		return "true".equals(nodes.item(0).getTextContent());
	}
	
	public UserInfo loginClient(String email, String password) throws Exception {
		Map<String, String> params = new HashMap<String, String>();

		String appCode = new SessionManager(mContext).getAppCode();
        params.put("appcode", appCode);
        params.put("crmcode", Configs.getCRMCode());
        params.put("email", email);
        params.put("pwd", password);
        // "AD" is the device type sent for this client.
        params.put("devicetype", "AD");
        params.put("deviceid", UAirship.shared().getPushManager().getChannelId());
        
        try {
        	String xml = callApiMethod("CRMClientConnexion", params);
            NodeList nodes = SoapHttpApi.getDomElement(xml).getElementsByTagName("result");
            if (nodes.getLength() == 0) {
                // No "result" element means the credentials were refused; the message comes from
                // translations with an English fallback.
                throw new Exception(TranslationsDataHelper.getInstance(mContext).getTranslation("wrong_connect", "Wrong username or password").getValue());
            }

            Node item = nodes.item(0);
            NodeList childNodes = item.getChildNodes();
            UserInfo user = new UserInfo();
            for (int i = 0; i < childNodes.getLength(); i++) {
                Node node = childNodes.item(i);
                String textContent = node.getTextContent();
                if (node.getNodeName().equals("ContactId")) {
                    user.setId(textContent);
                } else if (node.getNodeName().equals("ContactName")) {
                    user.setName(textContent);
                } else if (node.getNodeName().equals("ContactMail")) {
                    user.setEmail(textContent);
                } else if (node.getNodeName().equals("ClientId")) {
                    user.setClientId(textContent);
                } else if (node.getNodeName().equals("CRMId")) {
                    user.setCrmId(textContent);
                } else if (node.getNodeName().equals("CRMTemplateVersion")) {
                    // Version fields are parsed with Long.parseLong, so an empty or non-numeric
                    // value throws and the whole login ends in the network error below.
                    user.setTemplateVersion(Long.parseLong(textContent));
                } else if (node.getNodeName().equals("CRMIsClientBill")) {
                    user.setBill("true".equals(textContent));
                } else if (node.getNodeName().equals("CRMIsClientTicket")) {
                    user.setTicket("true".equals(textContent));
                } else if (node.getNodeName().equals("CRMIsClientMessage")) {
                    user.setMessage("true".equals(textContent));
                } else if (node.getNodeName().equals("CRMIsClientDoc")) {
                    user.setDoc("true".equals(textContent));
                } else if (node.getNodeName().equals("ProjetVersion")) {
                    user.setProjectVersion(Long.parseLong(textContent));
                } else if (node.getNodeName().equals("MessageVersion")) {
                    user.setMessageVersion(Long.parseLong(textContent));
                } else if (node.getNodeName().equals("BillVersion")) {
                    user.setBillVersion(Long.parseLong(textContent));
                } else if (node.getNodeName().equals("TicketVersion")) {
                    user.setTicketVersion(Long.parseLong(textContent));
                } else if (node.getNodeName().equals("DocumentVersion")) {
                    user.setDocumentVersion(Long.parseLong(textContent));
                } else if (node.getNodeName().equals(
						"ProjetName")) {
					user.setProjectName(textContent);
				} else if (node.getNodeName().equals(
						"ProjetDateBegin")) {
					user.setProjectBegin(BaseWSControlImpl
							.getSOAPDateLong(textContent));
				}
            }

            return user;
        } catch (Exception e) {
            // ApiException is passed through unchanged; every other failure, including the
            // wrong-login exception thrown above and parse errors, is reported as a connection
            // error.
            if (e instanceof ApiException) {
            	throw e;
            }
            
            throw new Exception(TranslationsDataHelper.getInstance(mContext).getTranslation("error_network", "Connection error").getValue());
        }
	}
}
