/*
 * Runs CRM jobs end to end against StandInServer through CRMApi, the background load tasks and the
 * local tables they fill. Each test starts from a fresh login in logIn, which keeps the returned
 * CRM code in the shared preferences. Load tasks are built with the inline executor NOW and are
 * called through run(). run() calls them on a worker thread while it drains the main looper, so
 * work they post to the main thread runs. This way the tables are filled before the assertions
 * read them.
 */
package com.pribedor.placeapp.controls.ws.crm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.CRMApi;
import com.pribedor.placeapp.controls.db.crm.CompanyTableAdapter;
import com.pribedor.placeapp.controls.db.crm.TaskNextStepTableAdapter;
import com.pribedor.placeapp.controls.db.crm.TaskTableAdapter;
import com.pribedor.placeapp.objects.crm.Project;
import com.pribedor.placeapp.objects.crm.Task;
import com.pribedor.placeapp.controls.db.crm.ads.AdsCategoryTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.FormSaveTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.PlanifyFormStepTableAdapter;
import com.pribedor.placeapp.objects.crm.Ads;
import com.pribedor.placeapp.objects.crm.Company;
import com.pribedor.placeapp.objects.crm.Contact;
import com.pribedor.placeapp.objects.crm.AdsCategory;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.FormQuestionItem;
import com.pribedor.placeapp.objects.crm.FormStep;
import com.pribedor.placeapp.objects.crm.Game;
import com.pribedor.placeapp.objects.crm.GameQuestion;
import com.pribedor.placeapp.utils.CRMConfigsHelper;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import standin.StandInServer;

/**
 * The CRM jobs that rest on the CRM server's answers, through the app's own CRMApi, parsers and
 * tables: the home's template, the task next steps, a task added and marked done, a contact added, an audit form sent and read
 * back, an ad posted in a category, the game, a work order's form validated, the password reminder,
 * and the company load of the sync.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = IApplication.class)
public class CrmSeedJobsTest {

    /**
     * Endpoint given to every CRMApi built in this class.
     */
    private static final String URL = "https://crm-server.example/services/crmserviceV10.asmx";
    /**
     * Runs each command at once on the calling thread, so work handed to it has no pool to wait
     * for and stays on the thread that run() starts.
     */
    private static final Executor NOW = Runnable::run;

    private Context context;
    private CRMApi api;

    /**
     * Starts StandInServer before the API is built. It then logs in and stores the CRM code from
     * the login answer through SharedPreferenceHelper before each test body runs.
     */
    @Before
    public void logIn() throws Exception {
        StandInServer.start();
        context = RuntimeEnvironment.getApplication();
        api = new CRMApi(context, URL);
        SharedPreferenceHelper.getInstance(context)
                .setCRMCode(api.login("claire.martin@crm.example", "secret").getCrmCode());
    }

    @Test
    public void theHomeTemplateGivesItsVersionAndTurnsOnTheFollowUp() throws Exception {
        // The template is saved into CRMConfigsHelper so that the loaded and follow-up checks
        // below read what the server sent.
        Map<String, String> template = api.getTemplate();
        CRMConfigsHelper.getInstance(context).saveData(template);
        // HomeFragment reads the version as a number before it runs its set-up
        assertEquals(api.verify("1"), Long.parseLong(template.get("CRMTemplateVersion")));
        assertTrue(CRMConfigsHelper.getInstance(context).isLoaded());
        assertTrue(CRMConfigsHelper.getInstance(context).isCommSuivi());
    }

    @Test
    public void aNewTaskCanPickACommercialNextStep() throws Exception {
        // The load must leave at least one commercial next step in the local table.
        run(new LoadTaskDataTask(context, null, "1", "1", NOW)::callApiMethod);
        assertFalse(TaskNextStepTableAdapter.getInstance(context).getComercialNextStep().isEmpty());
    }

    @Test
    public void aTaskIsListedAndMarkedDone() throws Exception {
        Project project = new Project();
        project.setId(1);
        Task task = new Task();
        task.setProject(project);
        task.setProjectActionId(1);
        task.setNextStepId(1);
        task.setTeamId(1);
        task.setActionDate(1797235200000L);
        task.setComment("Bring the plans");
        task.setActionType("EXT");
        // The server assigns the task id; the test keeps it to find the same row after each
        // reload.
        long id = api.createTask(task, "1").getId();

        // The task is only looked up in the local table, so the task data is loaded again after
        // creation before getTaskById can find it.
        run(new LoadTaskDataTask(context, null, "1", "1", NOW)::callApiMethod);
        Task listed = TaskTableAdapter.getInstance(context).getTaskById(id);
        assertEquals("Bring the plans", listed.getComment());

        // closeTask reports success as a boolean. Its last argument, 2, is the status that the
        // next reload must show for the task.
        assertTrue(api.closeTask(listed, "1", 1f, "Done", 2));
        run(new LoadTaskDataTask(context, null, "1", "1", NOW)::callApiMethod);
        assertEquals(2, TaskTableAdapter.getInstance(context).getTaskById(id).getStatus());
    }

    @Test
    public void aContactAddedWithAJobTitleReadsBackWithItAndItsCompanyAddress() throws Exception {
        Company company = new Company();
        company.setId(2);
        Contact contact = new Contact();
        contact.setFirstName("Nina");
        contact.setLastName("Weber");
        contact.setCompany(company);
        contact.setUserCategoryId(3);
        // ContactDetailFragment shows these under the contact's name
        Contact added = api.createContact(contact, "1");
        assertEquals("Fonction nom C", added.getFunctionName());
        assertEquals("Avenue de la Gare 12", added.getCompanyAddress());
        // Zip and town are read separately and joined with one space to compare.
        assertEquals("1003 Lausanne", added.getCompanyZip() + " " + added.getCompanyVille());
    }

    @Test
    public void anAuditFormHasRequiredQuestionsAndIsReadBackAsSent() throws Exception {
        // Takes the first audit form; an empty list fails here with an index error.
        Form form = api.getAuditFormList("1").get(0);
        List<FormQuestion> questions = api.getAuditFormQuestion(form.getId());
        boolean required = false;
        for (FormQuestion q : questions) {
            // isRequired is text, so only the exact string true counts, and one required question
            // is enough.
            required |= "true".equals(q.getIsRequired());
        }
        assertTrue(required);

        // The three save calls go in the order start, answer, end. The response id returned by the
        // first call ties the other two to the same response.
        long responseId = api.auditSaveForm("1", form.getId(), form.getStructId(), "");
        api.auditSaveFormText(responseId, questions.get(0).getId(), "Anna Keller");
        api.auditSaveFormEnd(form.getId(), responseId);

        boolean listed = false;
        for (Form sent : api.getAuditValideFormList("1")) {
            // getResponseId returns text, so the numeric id is turned into a string before
            // comparing.
            listed |= String.valueOf(responseId).equals(sent.getResponseId());
        }
        assertTrue(listed);
        // Reads the answers back for the same form and response. Exactly one answer must come
        // back, holding the text and question of the single answer sent.
        List<FormQuestionItem> answers = api.getAuditFormResponseListQuestion(form.getId(), String.valueOf(responseId));
        assertEquals(1, answers.size());
        assertEquals("Anna Keller", answers.get(0).getTitle());
        assertEquals(questions.get(0).getId(), answers.get(0).getQuestionId());
    }

    @Test
    public void anAuditFormLeadsToThePowerPointExport() throws Exception {
        boolean pp = false;
        for (Form form : api.getAuditFormList("1")) {
            // Passes as soon as any audit form in the list has type PP.
            pp |= "PP".equals(form.getType());
        }
        assertTrue(pp);
    }

    @Test
    public void anAdIsPostedInACategoryOfTheList() throws Exception {
        run(new LoadAnnonceoDataTask(context, null, "1", NOW)::callApiMethod);
        List<AdsCategory> categories = AdsCategoryTableAdapter.getInstance(context).getCategories();
        assertFalse(categories.isEmpty());
        // Takes the first sub-category of the first top-level category and posts the ad there;
        // either list being empty throws an index error.
        AdsCategory category = AdsCategoryTableAdapter.getInstance(context).getSubCategories(categories.get(0).getId()).get(0);

        Ads ad = api.addAds("1", "Spare desk", category.getId(), 1, 1, "DK-7", "Free to a good home", 1, 1797235200000L, 1797840000000L);
        boolean listed = false;
        for (Ads a : api.getAdsList("1")) {
            // An ad counts only when both its id and its title match the one just posted.
            listed |= a.getId() == ad.getId() && "Spare desk".equals(a.getTitle());
        }
        assertTrue(listed);
    }

    @Test
    public void aGameHasAnswerableQuestions() throws Exception {
        Game game = api.getCRMGameList("1").get(0);
        // The first game must be of type Q4 or BI.
        assertTrue("Q4".equals(game.getType()) || "BI".equals(game.getType()));
        boolean answerable = false;
        for (GameQuestion q : api.getCRMGameQuestionList(game.getId())) {
            // At least one of the game's questions must have type QT.
            answerable |= "QT".equals(q.getType());
        }
        assertTrue(answerable);
    }

    @Test
    public void aWorkOrderFormValidatedWithACommentLeavesTheListToValidate() throws Exception {
        run(new LoadOvourageDataTask(context, null, "1", NOW)::callApiMethod);
        // InterventionFragment's "Form to validate": section IN, status 3
        List<Form> toValidate = FormSaveTableAdapter.getInstance(context).getByTypeAndStatus(1, "IN", 3);
        assertFalse(toValidate.isEmpty());
        Form form = toValidate.get(0);

        // callApiMethod is called directly on the test thread here, not through run(), and must
        // return true for a validation with a comment.
        assertTrue(new OvourageValidateFormTask(context, null, form.getSavedId(), form.getId(),
                form.getResponseId(), "1", "Checked on site", true, 3).callApiMethod());
        // After a reload, no form still listed with status 3 in section IN may carry the validated
        // form's response id.
        run(new LoadOvourageDataTask(context, null, "1", NOW)::callApiMethod);
        for (Form left : FormSaveTableAdapter.getInstance(context).getByTypeAndStatus(1, "IN", 3)) {
            assertFalse(form.getResponseId().equals(left.getResponseId()));
        }
    }

    @Test
    public void theOvourageLoadKeepsThePlannedFormsOwnSteps() throws Exception {
        LoadOvourageDataTask load = new LoadOvourageDataTask(context, null, "1", NOW);
        // The task's mApi is swapped for a subclass that renames the first step planifyFormStep
        // returns, so the stored name can only come from that call.
        load.mApi = new CRMApi(context, URL) {
            @Override
            public ArrayList<FormStep> planifyFormStep(String annuaireId, long ouvrageFormId, long parentId) throws Exception {
                // super makes the real request; get(0) throws if the answer has no steps.
                ArrayList<FormStep> steps = super.planifyFormStep(annuaireId, ouvrageFormId, parentId);
                steps.get(0).setName("Planned visit");
                return steps;
            }
        };
        run(load::callApiMethod);
        // Step 1 in the planned step table must carry the renamed name, showing the load stored
        // what planifyFormStep returned.
        assertEquals("Planned visit", PlanifyFormStepTableAdapter.getInstance(context).getById(1).getName());
    }

    @Test
    public void thePasswordReminderAnswersByWhetherTheAccountExists() throws Exception {
        // Both reminder calls must return true for an account the server knows and false for an
        // unknown address.
        assertTrue(api.forgotPassword("claire.martin@crm.example", "en"));
        assertFalse(api.forgotPassword("nobody@crm.example", "en"));
        assertTrue(api.forgotPasswordClient("anne.client@crm.example", "en"));
        assertFalse(api.forgotPasswordClient("nobody@crm.example", "en"));
    }

    /** LoadClientProjectDataTask makes the company task on its own worker thread, which has no looper. */
    @Test
    public void aCompanyLoadMadeOnAWorkerThreadFillsTheCompanies() throws Exception {
        // The task is constructed inside the lambda, so on run()'s worker thread rather than the
        // test thread.
        run(() -> new LoadCompanyDataTask(context, null, "1", NOW).callApiMethod());
        assertFalse(CompanyTableAdapter.getInstance(context).getAll().isEmpty());
    }

    /**
     * Runs work on a new thread and drains the main looper every 10 ms until the work ends or 30
     * seconds pass, so anything the work posts to the main thread gets run. A worker still alive
     * after the deadline fails the test. Otherwise, any Throwable the work threw, assertion errors
     * included, is thrown again here wrapped in an AssertionError.
     */
    private static void run(Callable<?> work) throws Exception {
        // A one-element array lets the lambda hand its failure back to this thread.
        Throwable[] failure = new Throwable[1];
        Thread worker = new Thread(() -> {
            try {
                work.call();
            } catch (Throwable e) {
                failure[0] = e;
            }
        });
        worker.start();
        long end = System.currentTimeMillis() + 30000;
        while (worker.isAlive() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Once isAlive has returned false, the worker's write to failure is visible here under the
        // Java memory model's rule for thread termination.
        assertFalse("the task did not finish", worker.isAlive());
        if (failure[0] != null) {
            throw new AssertionError(failure[0]);
        }
    }
}
