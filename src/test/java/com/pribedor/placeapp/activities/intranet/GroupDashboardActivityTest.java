/*
 * Checks that the group dashboard builds its tab strip from the group's show flags and from the
 * icon suffix in the static IntranetDashboardFragment.CONFIGS map, and that tab clicks move the
 * ViewPager and change the nav title. setUp saves a colour into the shared ConfigsDataHelper
 * store. The test sets CONFIGS before launching the activity, because the icons are chosen when
 * the activity is built. tearDown destroys the activity first and only then resets the static icon
 * helper and CONFIGS, so the next test starts from empty shared state.
 */
package com.pribedor.placeapp.activities.intranet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pribedor.placeapp.fragments.intranet.IntranetDashboardFragment;
import com.pribedor.placeapp.objects.IPair;
import com.pribedor.placeapp.objects.IntranetGroup;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.IntranetIconsHelper;
import com.stopebolawhoofficial.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A group opened from the intranet: one icon tab per section the group shows, in the theme of the
 * intranet config, kept in step with the pages.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupDashboardActivityTest {

    /**
     * Assigned inside the test and used by tearDown to take the activity through pause, stop and
     * destroy.
     */
    private ActivityController<GroupDashboardActivity> controller;

    @Before
    public void setUp() {
        // The event calendar takes its colour from the Place server's configuration.
        ConfigsDataHelper.getInstance(RuntimeEnvironment.getApplication())
                .saveAll(Collections.singletonList(new IPair("color_nav", "3366cc")));
    }

    @After
    public void tearDown() {
        // The group's members answer on a background thread: a closed screen lays out no late reply.
        controller.pause().stop().destroy();
        // IntranetIconsHelper and CONFIGS are static and outlive the test in the same JVM, so they
        // are reset here and the next test's icons come only from the CONFIGS it sets itself.
        IntranetIconsHelper.clear();
        IntranetDashboardFragment.CONFIGS = null;
    }

    /**
     * Reads back, through Robolectric's shadow, the drawable resource the tab's ImageView was
     * created from; every tab child is expected to be an ImageView, otherwise the cast throws.
     */
    private static int iconOf(View tab) {
        return shadowOf(((ImageView) tab).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tabsFollowTheGroupSectionsAndTheEventTabTogglesTheCalendar() {
        Map<String, String> configs = new HashMap<String, String>();
        // Every expected drawable below ends in the same suffix, so the tabs must take their icons
        // from this value.
        configs.put("IntraIcon", "grn");
        IntranetDashboardFragment.CONFIGS = configs;

        IntranetGroup group = new IntranetGroup();
        group.setId("2");
        group.setName("Sales");
        group.setAccessType("PU");
        group.setShowMember(true);
        group.setShowMessage(true);
        group.setShowEvent(true);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupDashboardActivity.class);
        intent.putExtra("group", group);
        controller = Robolectric.buildActivity(GroupDashboardActivity.class, intent).setup();
        GroupDashboardActivity activity = controller.get();

        // The tab layout's first child is the strip that holds one view per tab, so its child
        // count is the number of tabs.
        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.sliding_tabs)).getChildAt(0);
        // Four tabs: home always comes first, then one tab for each of the three show flags that
        // are set, in the order member, message, event.
        assertEquals(4, strip.getChildCount());
        assertEquals(R.drawable.intranet_tab_home_grn, iconOf(strip.getChildAt(0)));
        assertEquals(R.drawable.intranet_tab_group_member_grn, iconOf(strip.getChildAt(1)));
        assertEquals(R.drawable.intranet_tab_message_grn, iconOf(strip.getChildAt(2)));
        assertEquals(R.drawable.intranet_tab_group_event_grn, iconOf(strip.getChildAt(3)));
        assertEquals("Sales", activity.getNavTitle());
        // four tabs fit, so neither scroll arrow shows
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.sliding_tab_forward).getVisibility());

        strip.getChildAt(3).performClick();
        // The click's page change is posted to the main looper; idling the looper lets the
        // ViewPager and the nav title catch up before the asserts.
        ShadowLooper.idleMainLooper();
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals("Event", activity.getNavTitle());

        // tapping the open event tab again switches it to the calendar and back
        strip.getChildAt(3).performClick();
        assertEquals(R.drawable.intranet_tab_group_event_calendar_grn, iconOf(strip.getChildAt(3)));
        strip.getChildAt(3).performClick();
        assertEquals(R.drawable.intranet_tab_group_event_grn, iconOf(strip.getChildAt(3)));
    }
}
