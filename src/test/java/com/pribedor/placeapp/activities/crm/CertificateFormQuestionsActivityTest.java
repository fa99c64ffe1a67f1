/*
 * Stores a form with one LQ question in the certificate tables through their singleton adapters,
 * opens CertificateFormQuestionsActivity with the form as its "form" extra, and fills a row's
 * column by clicking it and typing into the MaterialDialog that opens. One test saves and reads
 * the row back by question id and saved id. The other submits with no active network and expects
 * the screen to close. Each test uses its own form id (9800, 9810), so rows stored by one are not
 * read by the other.
 */
package com.pribedor.placeapp.activities.crm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pribedor.placeapp.controls.db.crm.CertificateFormQuestionTableAdapter;
import com.pribedor.placeapp.controls.db.crm.CertificateFormsTableAdapter;
import com.pribedor.placeapp.controls.db.crm.CertificateLQQuestionItemTableAdapter;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.crm.LQQuestionItem;
import com.stopebolawhoofficial.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A certificate form with a list question (LQ), filled on the device: a new row keeps what the
 * user typed in it, and a required list question that is filled lets the form be sent.
 */
@RunWith(RobolectricTestRunner.class)
public class CertificateFormQuestionsActivityTest {

    /** Opens a form of one LQ question; its saved id is the form's. */
    private static CertificateFormQuestionsActivity open(Form form, String required) {
        FormQuestion question = new FormQuestion();
        // The question id is the form id plus one, so form 9800 gives "9801", the id the first
        // test queries.
        question.setId(String.valueOf(form.getId() + 1));
        question.setType("LQ");
        question.setTitle("Legal notices");
        question.setIsRequired(required);
        CertificateFormQuestionTableAdapter.getInstance(RuntimeEnvironment.getApplication()).addOrUpdate(question, form.getId());
        form.setTitle("Certificate");
        CertificateFormsTableAdapter.getInstance(RuntimeEnvironment.getApplication()).add(form);
        // The form travels as the "form" extra, the same way the screen is opened in the app.
        CertificateFormQuestionsActivity activity = Robolectric.buildActivity(CertificateFormQuestionsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CertificateFormQuestionsActivity.class).putExtra("form", form))
                .setup().visible().get();
        // Runs the main-thread work queued during setup, so the list rows exist before the test
        // clicks them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Types the text in the row's column through its input dialog. */
    private static void type(CertificateFormQuestionsActivity activity, int column, String text) {
        activity.findViewById(column).performClick();
        // The column's click must have opened a MaterialDialog as the latest dialog; otherwise the
        // cast fails.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText(text);
        // Pressing the positive button is what writes the typed text back into the row; setting
        // the text alone does not.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    @Test
    public void savedListRowWithOnlyItsSecondColumnIsKept() {
        Form form = new Form();
        form.setId(9800);
        CertificateFormQuestionsActivity activity = open(form, "false");
        // Only the second column is filled, leaving the first one empty.
        type(activity, R.id.tv_legal2, "Notary");
        activity.findViewById(R.id.btn_save).performClick();

        // A save that succeeds closes the screen.
        assertTrue(activity.isFinishing());
        // Reads the stored rows by the question id built in open and the form's saved id.
        List<LQQuestionItem> rows = CertificateLQQuestionItemTableAdapter.getInstance(RuntimeEnvironment.getApplication())
                .getByQuestion("9801", form.getSavedId());
        assertEquals("the typed row was not stored", 1, rows.size());
        assertEquals("Notary", rows.get(0).getLegal2());
    }

    @Test
    public void filledRequiredListQuestionIsSent() {
        // Offline, a sent form is kept on the device until the network comes back.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        Form form = new Form();
        form.setId(9810);
        CertificateFormQuestionsActivity activity = open(form, "true");
        // Fills the required question through its first column.
        type(activity, R.id.tv_legal1, "Notary");
        activity.findViewById(R.id.btn_submit).performClick();

        // A form that is refused keeps the screen open, so isFinishing shows that the submit was
        // accepted.
        assertTrue("the filled form was refused", activity.isFinishing());
    }
}
