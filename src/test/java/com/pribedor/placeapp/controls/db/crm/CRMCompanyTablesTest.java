/*
 * Robolectric tests cover the CRM company and project adapters on the CRM ContentProviderDB. setUp
 * registers the provider and then clears both adapters' static mInstance, so getInstance rebuilds
 * them on this test's application. The company adapter is fetched in setUp, and the project
 * adapter inside its own test.
 */
package com.pribedor.placeapp.controls.db.crm;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.pribedor.placeapp.objects.crm.Company;
import com.pribedor.placeapp.objects.crm.Project;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

/**
 * Companies through CompanyTableAdapter and the CRM ContentProviderDB, whose helper builds the
 * tables in onCreate.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CRMCompanyTablesTest {

    private CompanyTableAdapter table;

    @Before
    public void setUp() throws Exception {
        Robolectric.setupContentProvider(ContentProviderDB.class, ContentProviderDB.AUTHORITY);
        // The adapter is a singleton holding the context of the test that created it.
        Field instance = CompanyTableAdapter.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        // A null target in set works only for a static field, and a missing field fails setUp with
        // NoSuchFieldException.
        instance.set(null, null);
        table = CompanyTableAdapter.getInstance(RuntimeEnvironment.getApplication());
        instance = ProjectTableAdapter.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static Company company(long id, String name) {
        Company company = new Company();
        company.setId(id);
        company.setName(name);
        company.setCategoryId(2);
        company.setCategoryName("Client");
        company.setVille("Brest");
        return company;
    }

    @Test
    public void localCompaniesGetNegativeIdsAndServerOnesAreUpdated() {
        // Two server companies, with ids 10 and 11, are stored first, so the later update and the
        // name sort have rows to work on.
        table.add(Arrays.asList(company(10, "delta"), company(11, "Alpha")));

        Company changed = company(10, "Delta");
        changed.setTel("0102030405");
        // A positive id updates the existing row and returns that same id.
        assertEquals(10, table.addOrUpdate(changed));

        Company local = company(0, "bravo");
        // An id of 0 marks a local company, which gets the next negative id (-1, then -2), and
        // that id is also written back onto the object.
        assertEquals(-1, table.addOrUpdate(local));
        assertEquals(-1, local.getId());
        assertEquals(-2, table.addOrUpdate(company(0, "Charlie")));

        List<Company> all = table.getAll();
        assertEquals(4, all.size());
        // Sorted by name whatever its case.
        assertEquals("Alpha", all.get(0).getName());
        assertEquals("bravo", all.get(1).getName());
        assertEquals("Delta", all.get(3).getName());
        assertEquals("0102030405", table.getById(10).getTel());
        assertEquals("Client", table.getById(-1).getCategoryName());
        // Two companies await submission, the same count as the two local ones added with id 0.
        assertEquals(2, table.getCompanyToSubmit().size());
    }

    @Test
    public void theStepLookupWithAStatusKeepsOnlyThatStatus() {
        ProjectTableAdapter projects = ProjectTableAdapter.getInstance(RuntimeEnvironment.getApplication());
        // Two projects share step 3 but differ in status, 1 and 2.
        for (int status = 1; status <= 2; status++) {
            Project project = new Project();
            project.setId(20 + status);
            project.setName("Project " + status);
            project.setStepId(3);
            project.setStatus(status);
            projects.addOrUpdate(project);
        }

        // Looking up step 3 with status 2 must drop the project whose status is 1.
        List<Project> found = projects.getProjectByProjectStepId(3, 2);
        assertEquals(1, found.size());
        assertEquals("Project 2", found.get(0).getName());
    }
}
