package com.pribedor.placeapp.controls;

import static org.junit.Assert.fail;

import android.content.Context;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.objects.tournee.CardLife;
import com.pribedor.placeapp.objects.tournee.Report;
import com.pribedor.placeapp.objects.tournee.Tour;
import com.pribedor.placeapp.utils.Base64;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import standin.StandInServer;

/**
 * A tour's synchronisation against the EAM stand-in (stubs/standin/modules).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = IApplication.class)
public class TourneeApiTest {

    private static final String EAM = "https://eam.customer.example/meaweb/services";

    private Context context;

    @Before
    public void startStandIn() throws Exception {
        StandInServer.start();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void aNewReportWhosePhotoCannotBeReadIsNotSentAsDone() throws Exception {
        Report report = new Report();
        report.setDescription("Traverse fendue");
        report.setWayCode("V1-NORD");
        report.setReportDate(System.currentTimeMillis());
        report.setCardLifes(new ArrayList<CardLife>());
        report.setPicture1Name("traverse.jpg");
        report.setPicture1Path(new File(context.getCacheDir(), "gone/traverse.jpg").getPath());
        report.setUpdatedPic1(true);
        Tour tour = new Tour();
        tour.setCode("TOU-1001");
        tour.setReports(new ArrayList<Report>());
        tour.getReports().add(report);

        TourneeApi api = new TourneeApi(context, EAM, Base64.encodeBytes("tech:secret".getBytes()));
        try {
            api.updateTour(tour);
            fail("the tour was taken as synchronised without its photo");
        } catch (FileNotFoundException expected) {
            // the tour stays on the device to be sent again
        }
    }
}
