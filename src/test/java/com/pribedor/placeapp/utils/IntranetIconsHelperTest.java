/*
 * Creates IntranetIconsHelper instances for each theme code and checks the drawable id returned
 * for every IntranetIcon role, both per instance and through the shared static instance. The
 * @After hook clears that shared instance so one test's theme does not carry into the next.
 */
package com.pribedor.placeapp.utils;

import static org.junit.Assert.assertEquals;

import com.pribedor.placeapp.utils.IntranetIconsHelper.IntranetIcon;
import com.stopebolawhoofficial.R;

import org.junit.After;
import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

/**
 * The colour theme of the intranet icons (config IntraIcon) picks one drawable per screen and tab.
 */
public class IntranetIconsHelperTest {

    /**
     * The ten theme codes the first test covers, used exactly as written.
     */
    private static final String[] THEMES = {"bnr", "bny", "gny", "grn", "grb", "org", "pin", "ppl", "red", "blu"};

    @After
    public void dropSharedInstance() {
        IntranetIconsHelper.clear();
    }

    @Test
    public void everyThemeGivesOwnIconForEveryRole() {
        Set<Integer> all = new HashSet<Integer>();
        for (String theme : THEMES) {
            IntranetIconsHelper helper = new IntranetIconsHelper(theme);
            for (IntranetIcon icon : IntranetIcon.values()) {
                all.add(helper.getIcon(icon));
            }
        }
        // The set of ids reaches themes × roles only if no two theme/role pairs share a drawable
        // id.
        assertEquals(THEMES.length * IntranetIcon.values().length, all.size());
    }

    @Test
    public void themeIgnoresCaseAndAnUnknownOneFallsBackToBlue() {
        // "BNR" and "Ppl" resolve to the lower-case themes, and "teal", which is not a theme code,
        // yields the blu drawable.
        assertEquals(R.drawable.intranet_tab_home_bnr, new IntranetIconsHelper("BNR").getIcon(IntranetIcon.INTRANET_HOME));
        assertEquals(R.drawable.intranet_icon_attachment_ppl,
                new IntranetIconsHelper("Ppl").getIcon(IntranetIcon.INTRANET_IC_ATTACHMENT));
        assertEquals(R.drawable.intranet_tab_group_document_blu,
                new IntranetIconsHelper("teal").getIcon(IntranetIcon.INTRANET_GROUP_DOC));
    }

    @Test
    public void sharedInstanceKeepsTheFirstThemeUntilCleared() {
        // The shared instance keeps the theme of its first call, so asking for grn afterwards
        // still gives the red drawable until clear resets it.
        IntranetIconsHelper.getInstance("red");
        assertEquals(R.drawable.intranet_tab_message_red,
                IntranetIconsHelper.getInstance("grn").getIcon(IntranetIcon.INTRANET_MESSAGE));

        IntranetIconsHelper.clear();
        assertEquals(R.drawable.intranet_tab_message_grn,
                IntranetIconsHelper.getInstance("grn").getIcon(IntranetIcon.INTRANET_MESSAGE));
    }
}
