/*
 * Maps each IntranetIcon constant to an Android drawable resource id taken from one of ten icon
 * sets, picked by a three-letter theme code. The constructor fills a LinkedHashMap with fourteen
 * entries for the matching set. getInstance caches one such object in a static field, and getIcon
 * reads from it by key. Because the theme is fixed when the cached object is built, switching
 * themes needs clear() first and then getInstance with the new code. The public constructor can
 * also build a separate instance that is never cached.
 */
package com.pribedor.placeapp.utils;

import com.stopebolawhoofficial.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds one theme's icon table. Every theme branch in the constructor puts all fourteen enum
 * constants, so a lookup with any non-null constant finds an entry.
 */
public class IntranetIconsHelper {
    /**
     * Keys for the icon table. Adding a constant means adding a put for it in all ten constructor
     * branches; otherwise getIcon for it finds no entry and unboxing the missing Integer throws
     * NullPointerException.
     */
    public enum IntranetIcon
    {
        INTRANET_HOME,
        INTRANET_CONTACT,
        INTRANET_MESSAGE,
        INTRANET_GROUP,
        INTRANET_EVENT,
        INTRANET_EVENT_CALENDAR,
        INTRANET_GROUP_FORM,
        INTRANET_GROUP_MEMBER,
        INTRANET_GROUP_DOC,
        INTRANET_GROUP_PHOTO,
        INTRANET_GROUP_EVENT,
        INTRANET_GROUP_EVENT_CALENDAR,
        INTRANET_GROUP_SURVEY,
        INTRANET_IC_ATTACHMENT
    }

    /**
     * Cached object handed out by getInstance; null until the first call and again after clear().
     */
    private static IntranetIconsHelper mInstance;

    /**
     * Enum constant to drawable id, filled once in the constructor and only emptied by clear().
     */
    private Map<IntranetIcon, Integer> mIntranetIcons;

    /**
     * Picks a set by comparing theme against nine codes, ignoring case, and the first match wins.
     * Theme must not be null: equalsIgnoreCase is called on it, so a null theme throws
     * NullPointerException before any entry is put.
     */
    public IntranetIconsHelper(String theme)
    {
        // Insertion order differs between branches: GROUP_MEMBER comes before GROUP_DOC for grn
        // but after GROUP_PHOTO for bnr. This class only reads by key, so that order has no effect
        // here.
        mIntranetIcons = new LinkedHashMap<IntranetIcon, Integer>();

        // Unknown theme codes fall back to the blue icon set
        if (theme.equalsIgnoreCase("bnr"))
        {
            // Worked example: getInstance("BNR") and getInstance("bnr") both land here because the
            // test ignores case, and getIcon(INTRANET_HOME) then returns the id of
            // intranet_tab_home_bnr.
            mIntranetIcons.put(IntranetIcon.INTRANET_HOME, R.drawable.intranet_tab_home_bnr);
            mIntranetIcons.put(IntranetIcon.INTRANET_CONTACT, R.drawable.intranet_tab_contact_bnr);
            mIntranetIcons.put(IntranetIcon.INTRANET_MESSAGE, R.drawable.intranet_tab_message_bnr);
            mIntranetIcons.put(IntranetIcon.INTRANET_GROUP, R.drawable.intranet_tab_group_bnr);
            mIntranetIcons.put(IntranetIcon.INTRANET_EVENT, R.drawable.intranet_tab_event_bnr);
            mIntranetIcons.put(IntranetIcon.INTRANET_EVENT_CALENDAR, R.drawable.intranet_tab_event_calendar_bnr);
            mIntranetIcons.put(IntranetIcon.INTRANET_GROUP_FORM, R.drawable.intranet_tab_group_form_bnr);
            mIntranetIcons.put(IntranetIcon.INTRANET_GROUP_DOC, R.drawable.intranet_tab_group_document_bnr);
            mIntranetIcons.put(IntranetIcon.INTRANET_GROUP_PHOTO, R.drawable.intranet_tab_group_photo_bnr);
            mIntranetIcons.put(IntranetIcon.INTRANET_GROUP_MEMBER, R.drawable.intranet_tab_group_member_bnr);
            mIntranetIcons.put(IntranetIcon.INTRANET_GROUP_EVENT, R.drawable.intranet_tab_group_event_bnr);
            mIntranetIcons.put(IntranetIcon.INTRANET_GROUP_EVENT_CALENDAR, R.drawable.intranet_tab_group_event_calendar_bnr);
            mIntranetIcons.put(IntranetIcon.INTRANET_GROUP_SURVEY, R.drawable.intranet_tab_group_survey_bnr);

            // The attachment entry uses the intranet_icon_ prefix rather than intranet_tab_, yet
            // it is read through the same getIcon call as the thirteen tab entries.
            mIntranetIcons.put(IntranetIcon.INTRANET_IC_ATTACHMENT, R.drawable.intranet_icon_attachment_bnr);
        }
        else if (theme.equalsIgnoreCase("bny"))
        {
            // Same fourteen keys as the other branches; only the resource suffix changes. A new
            // theme is added by copying a branch, changing the suffix, and adding its
            // equalsIgnoreCase test before the final else.
            mIntranetIcons.put(IntranetIcon.INTRANET_HOME, R.drawable.intranet_tab_home_bny);
            mIntranetIcons.put(IntranetIcon.INTRANET_CONTACT, R.drawable.intranet_tab_contact_bny);
            mIntranetIcons.put(IntranetIcon.INTRANET_MESSAGE, R.drawable.intranet_tab_message_bny);
            mIntranetIcons.put(IntranetIcon.INTRANET_GROUP, R.drawable.intranet_tab_group_bny);
            mIntranetIcons.put(IntranetIcon.INTRANET_EVENT, R.drawable.intranet_tab_event_bny);
            mIntranetIcons.put(IntranetIcon.INTRANET_EVENT_CALENDAR, R.drawable.intranet_tab_event_calendar_bny);
            mIntranetIcons.put(IntranetIcon.INTRANET_GROUP_FORM, R.drawable.intranet_tab_group_form_bny);
            mIntranetIcons.put(IntranetIcon.INTRANET_GROUP_DOC, R.drawable.intranet_tab_group_document_bny);
            mIntranetIcons.put(IntranetIcon.INTRANET_GROUP_PHOTO, R.drawable.intranet_tab_group_photo_bny);
            mIntranetIcons.put(IntranetIcon.INTRANET_GROUP_EVENT, R.drawable.intranet_tab_group_event_bny);
            mIntranetIcons.put(IntranetIcon.INTRANET_GROUP_MEMBER, R.drawable.intranet_tab_group_member_bny);
            mIntranetIcons.put(IntranetIcon.INTRANET_GROUP_EVENT_CALENDAR, R.drawable.intranet_tab_group_event_calendar_bny);
            mIntranetIcons.put(IntranetIcon.INTRANET_GROUP_SURVEY, R.drawable.intranet_tab_group_survey_bny);

            mIntranetIcons.put(IntranetIcon.INTRANET_IC_ATTACHMENT, R.drawable.intranet_icon_attachment_bny);
        }
        else if (theme.equalsIgnoreCase("gny"))
        {
            // Codes must match exactly apart from case: "gny " with a trailing space, or "gn",
            // fails all nine tests and drops to the final else.
            mIntranetIcons.put(IntranetIcon.INTRANET_HOME, R.drawable.intranet_tab_home_gny);
            mIntranetIcons.put(IntranetIcon.INTRANET_CONTACT, R.drawable.intranet_tab_contact_gny);
            mIntranetIcons.put(IntranetIcon.INTRANET_MESSAGE, R.drawable.intranet_tab_message_gny);
            mIntranetIcons.put(IntranetIcon.INTRANET_GROUP, R.drawable.intranet_tab_group_gny);
            mIntranetIcons.put(IntranetIcon.INTRANET_EVENT, R.drawable.intranet_tab_event_gny);
            mIntranetIcons.put(IntranetIcon.INTRANET_EVENT_CALENDAR, R.drawable.intranet_tab_event_calendar_gny);
            mIntranetIcons.put(IntranetIcon.INTRANET_GROUP_FORM, R.drawable.intranet_tab_group_form_gny);
            mIntranetIcons.put(IntranetIcon.INTRANET_GROUP_DOC, R.drawable.intranet_tab_group_document_gny);
            mIntranetIcons.put(IntranetIcon.INTRANET_GROUP_PHOTO, R.drawable.intranet_tab_group_photo_gny);
            mIntranetIcons.put(IntranetIcon.INTRANET_GROUP_EVENT, R.drawable.intranet_tab_group_event_gny);
            mIntranetIcons.put(IntranetIcon.INTRANET_GROUP_MEMBER, R.drawable.intranet_tab_group_member_gny);
            mIntranetIcons.put(IntranetIcon.INTRANET_GROUP_EVENT_CALENDAR, R.drawable.intranet_tab_group_event_calendar_gny);
            mIntranetIcons.put(IntranetIcon.INTRANET_GROUP_SURVEY, R.drawable.intranet_tab_group_survey_gny);

            mIntranetIcons.put(IntranetIcon.INTRANET_IC_ATTACHMENT, R.drawable.intranet_icon_attachment_gny);
        }
        else if (theme.equalsIgnoreCase("grn"))
        {
            // The enum name INTRANET_GROUP_DOC maps to a resource named with _group_document_ in
            // every branch, so search for document, not doc, when locating these drawables.
            mIntranetIcons.put(IntranetIcon.INTRANET_HOME, R.drawable.intranet_tab_home_grn);
            mIntranetIcons.put(IntranetIcon.INTRANET_CONTACT, R.drawable.intranet_tab_contact_grn);
            mIntranetIcons.put(IntranetIcon.INTRANET_MESSAGE, R.drawable.intranet_tab_message_grn);
            mIntranetIcons.put(IntranetIcon.INTRANET_GROUP, R.drawable.intranet_tab_group_grn);
            mIntranetIcons.put(IntranetIcon.INTRANET_EVENT, R.drawable.intranet_tab_event_grn);
            mIntranetIcons.put(IntranetIcon.INTRANET_EVENT_CALENDAR, R.drawable.intranet_tab_event_calendar_grn);
            mIntranetIcons.put(IntranetIcon.INTRANET_GROUP_FORM, R.drawable.intranet_tab_group_form_grn);
            mIntranetIcons.put(IntranetIcon.INTRANET_GROUP_MEMBER, R.drawable.intranet_tab_group_member_grn);
            mIntranetIcons.put(IntranetIcon.INTRANET_GROUP_DOC, R.drawable.intranet_tab_group_document_grn);
            mIntranetIcons.put(IntranetIcon.INTRANET_GROUP_PHOTO, R.drawable.intranet_tab_group_photo_grn);
            mIntranetIcons.put(IntranetIcon.INTRANET_GROUP_EVENT, R.drawable.intranet_tab_group_event_grn);
            mIntranetIcons.put(IntranetIcon.INTRANET_GROUP_EVENT_CALENDAR, R.drawable.intranet_tab_group_event_calendar_grn);
            mIntranetIcons.put(IntranetIcon.INTRANET_GROUP_SURVEY, R.drawable.intranet_tab_group_survey_grn);

            mIntranetIcons.put(IntranetIcon.INTRANET_IC_ATTACHMENT, R.drawable.intranet_icon_attachment_grn);
        }
        else if (theme.equalsIgnoreCase("org"))
        {
            // No put here replaces an earlier one, because the map starts empty and each key
            // appears once per branch. The finished map therefore holds exactly fourteen entries.
            mIntranetIcons.put(IntranetIcon.INTRANET_HOME, R.drawable.intranet_tab_home_org);
            mIntranetIcons.put(IntranetIcon.INTRANET_CONTACT, R.drawable.intranet_tab_contact_org);
            mIntranetIcons.put(IntranetIcon.INTRANET_MESSAGE, R.drawable.intranet_tab_message_org);
            mIntranetIcons.put(IntranetIcon.INTRANET_GROUP, R.drawable.intranet_tab_group_org);
            mIntranetIcons.put(IntranetIcon.INTRANET_EVENT, R.drawable.intranet_tab_event_org);
            mIntranetIcons.put(IntranetIcon.INTRANET_EVENT_CALENDAR, R.drawable.intranet_tab_event_calendar_org);
            mIntranetIcons.put(IntranetIcon.INTRANET_GROUP_FORM, R.drawable.intranet_tab_group_form_org);
            mIntranetIcons.put(IntranetIcon.INTRANET_GROUP_DOC, R.drawable.intranet_tab_group_document_org);
            mIntranetIcons.put(IntranetIcon.INTRANET_GROUP_PHOTO, R.drawable.intranet_tab_group_photo_org);
            mIntranetIcons.put(IntranetIcon.INTRANET_GROUP_EVENT, R.drawable.intranet_tab_group_event_org);
            mIntranetIcons.put(IntranetIcon.INTRANET_GROUP_MEMBER, R.drawable.intranet_tab_group_member_org);
            mIntranetIcons.put(IntranetIcon.INTRANET_GROUP_EVENT_CALENDAR, R.drawable.intranet_tab_group_event_calendar_org);
            mIntranetIcons.put(IntranetIcon.INTRANET_GROUP_SURVEY, R.drawable.intranet_tab_group_survey_org);

            mIntranetIcons.put(IntranetIcon.INTRANET_IC_ATTACHMENT, R.drawable.intranet_icon_attachment_org);
        }
        else if (theme.equalsIgnoreCase("pin"))
        {
            mIntranetIcons.put(IntranetIcon.INTRANET_HOME, R.drawable.intranet_tab_home_pin);
            mIntranetIcons.put(IntranetIcon.INTRANET_CONTACT, R.drawable.intranet_tab_contact_pin);
            mIntranetIcons.put(IntranetIcon.INTRANET_MESSAGE, R.drawable.intranet_tab_message_pin);
            mIntranetIcons.put(IntranetIcon.INTRANET_GROUP, R.drawable.intranet_tab_group_pin);
            mIntranetIcons.put(IntranetIcon.INTRANET_EVENT, R.drawable.intranet_tab_event_pin);
            mIntranetIcons.put(IntranetIcon.INTRANET_EVENT_CALENDAR, R.drawable.intranet_tab_event_calendar_pin);
            mIntranetIcons.put(IntranetIcon.INTRANET_GROUP_FORM, R.drawable.intranet_tab_group_form_pin);
            mIntranetIcons.put(IntranetIcon.INTRANET_GROUP_DOC, R.drawable.intranet_tab_group_document_pin);
            mIntranetIcons.put(IntranetIcon.INTRANET_GROUP_PHOTO, R.drawable.intranet_tab_group_photo_pin);
            mIntranetIcons.put(IntranetIcon.INTRANET_GROUP_MEMBER, R.drawable.intranet_tab_group_member_pin);
            mIntranetIcons.put(IntranetIcon.INTRANET_GROUP_EVENT, R.drawable.intranet_tab_group_event_pin);
            mIntranetIcons.put(IntranetIcon.INTRANET_GROUP_EVENT_CALENDAR, R.drawable.intranet_tab_group_event_calendar_pin);
            mIntranetIcons.put(IntranetIcon.INTRANET_GROUP_SURVEY, R.drawable.intranet_tab_group_survey_pin);

            mIntranetIcons.put(IntranetIcon.INTRANET_IC_ATTACHMENT, R.drawable.intranet_icon_attachment_pin);
        }
        else if (theme.equalsIgnoreCase("ppl"))
        {
            // These ids come from the generated R class imported above, so renaming or deleting
            // one of these drawable files stops this line from compiling rather than failing at
            // runtime.
            mIntranetIcons.put(IntranetIcon.INTRANET_HOME, R.drawable.intranet_tab_home_ppl);
            mIntranetIcons.put(IntranetIcon.INTRANET_CONTACT, R.drawable.intranet_tab_contact_ppl);
            mIntranetIcons.put(IntranetIcon.INTRANET_MESSAGE, R.drawable.intranet_tab_message_ppl);
            mIntranetIcons.put(IntranetIcon.INTRANET_GROUP, R.drawable.intranet_tab_group_ppl);
            mIntranetIcons.put(IntranetIcon.INTRANET_EVENT, R.drawable.intranet_tab_event_ppl);
            mIntranetIcons.put(IntranetIcon.INTRANET_EVENT_CALENDAR, R.drawable.intranet_tab_event_calendar_ppl);
            mIntranetIcons.put(IntranetIcon.INTRANET_GROUP_FORM, R.drawable.intranet_tab_group_form_ppl);
            mIntranetIcons.put(IntranetIcon.INTRANET_GROUP_MEMBER, R.drawable.intranet_tab_group_member_ppl);
            mIntranetIcons.put(IntranetIcon.INTRANET_GROUP_DOC, R.drawable.intranet_tab_group_document_ppl);
            mIntranetIcons.put(IntranetIcon.INTRANET_GROUP_PHOTO, R.drawable.intranet_tab_group_photo_ppl);
            mIntranetIcons.put(IntranetIcon.INTRANET_GROUP_EVENT, R.drawable.intranet_tab_group_event_ppl);
            mIntranetIcons.put(IntranetIcon.INTRANET_GROUP_EVENT_CALENDAR, R.drawable.intranet_tab_group_event_calendar_ppl);
            mIntranetIcons.put(IntranetIcon.INTRANET_GROUP_SURVEY, R.drawable.intranet_tab_group_survey_ppl);

            mIntranetIcons.put(IntranetIcon.INTRANET_IC_ATTACHMENT, R.drawable.intranet_icon_attachment_ppl);
        }
        else if (theme.equalsIgnoreCase("red"))
        {
            // A code reaching this branch has already failed seven comparisons. Branch order only
            // decides the winner when two tests could match the same string, and the nine distinct
            // codes never do.
            mIntranetIcons.put(IntranetIcon.INTRANET_HOME, R.drawable.intranet_tab_home_red);
            mIntranetIcons.put(IntranetIcon.INTRANET_CONTACT, R.drawable.intranet_tab_contact_red);
            mIntranetIcons.put(IntranetIcon.INTRANET_MESSAGE, R.drawable.intranet_tab_message_red);
            mIntranetIcons.put(IntranetIcon.INTRANET_GROUP, R.drawable.intranet_tab_group_red);
            mIntranetIcons.put(IntranetIcon.INTRANET_EVENT, R.drawable.intranet_tab_event_red);
            mIntranetIcons.put(IntranetIcon.INTRANET_EVENT_CALENDAR, R.drawable.intranet_tab_event_calendar_red);
            mIntranetIcons.put(IntranetIcon.INTRANET_GROUP_FORM, R.drawable.intranet_tab_group_form_red);
            mIntranetIcons.put(IntranetIcon.INTRANET_GROUP_MEMBER, R.drawable.intranet_tab_group_member_red);
            mIntranetIcons.put(IntranetIcon.INTRANET_GROUP_DOC, R.drawable.intranet_tab_group_document_red);
            mIntranetIcons.put(IntranetIcon.INTRANET_GROUP_PHOTO, R.drawable.intranet_tab_group_photo_red);
            mIntranetIcons.put(IntranetIcon.INTRANET_GROUP_EVENT, R.drawable.intranet_tab_group_event_red);
            mIntranetIcons.put(IntranetIcon.INTRANET_GROUP_EVENT_CALENDAR, R.drawable.intranet_tab_group_event_calendar_red);
            mIntranetIcons.put(IntranetIcon.INTRANET_GROUP_SURVEY, R.drawable.intranet_tab_group_survey_red);

            mIntranetIcons.put(IntranetIcon.INTRANET_IC_ATTACHMENT, R.drawable.intranet_icon_attachment_red);
        }
        else if (theme.equalsIgnoreCase("grb"))
        {
            // grb is the last named code checked; any string that misses it falls through to the
            // default set below.
            mIntranetIcons.put(IntranetIcon.INTRANET_HOME, R.drawable.intranet_tab_home_grb);
            mIntranetIcons.put(IntranetIcon.INTRANET_CONTACT, R.drawable.intranet_tab_contact_grb);
            mIntranetIcons.put(IntranetIcon.INTRANET_MESSAGE, R.drawable.intranet_tab_message_grb);
            mIntranetIcons.put(IntranetIcon.INTRANET_GROUP, R.drawable.intranet_tab_group_grb);
            mIntranetIcons.put(IntranetIcon.INTRANET_EVENT, R.drawable.intranet_tab_event_grb);
            mIntranetIcons.put(IntranetIcon.INTRANET_EVENT_CALENDAR, R.drawable.intranet_tab_event_calendar_grb);
            mIntranetIcons.put(IntranetIcon.INTRANET_GROUP_FORM, R.drawable.intranet_tab_group_form_grb);
            mIntranetIcons.put(IntranetIcon.INTRANET_GROUP_MEMBER, R.drawable.intranet_tab_group_member_grb);
            mIntranetIcons.put(IntranetIcon.INTRANET_GROUP_DOC, R.drawable.intranet_tab_group_document_grb);
            mIntranetIcons.put(IntranetIcon.INTRANET_GROUP_PHOTO, R.drawable.intranet_tab_group_photo_grb);
            mIntranetIcons.put(IntranetIcon.INTRANET_GROUP_EVENT, R.drawable.intranet_tab_group_event_grb);
            mIntranetIcons.put(IntranetIcon.INTRANET_GROUP_EVENT_CALENDAR, R.drawable.intranet_tab_group_event_calendar_grb);
            mIntranetIcons.put(IntranetIcon.INTRANET_GROUP_SURVEY, R.drawable.intranet_tab_group_survey_grb);

            mIntranetIcons.put(IntranetIcon.INTRANET_IC_ATTACHMENT, R.drawable.intranet_icon_attachment_grb);
        }
        else
        {
            // Reached for every non-null string that matches none of the nine codes, for example
            // "xyz" or "blue".
            mIntranetIcons.put(IntranetIcon.INTRANET_HOME, R.drawable.intranet_tab_home_blu);
            mIntranetIcons.put(IntranetIcon.INTRANET_CONTACT, R.drawable.intranet_tab_contact_blu);
            mIntranetIcons.put(IntranetIcon.INTRANET_MESSAGE, R.drawable.intranet_tab_message_blu);
            mIntranetIcons.put(IntranetIcon.INTRANET_GROUP, R.drawable.intranet_tab_group_blu);
            mIntranetIcons.put(IntranetIcon.INTRANET_EVENT, R.drawable.intranet_tab_event_blu);
            mIntranetIcons.put(IntranetIcon.INTRANET_EVENT_CALENDAR, R.drawable.intranet_tab_event_calendar_blu);
            mIntranetIcons.put(IntranetIcon.INTRANET_GROUP_FORM, R.drawable.intranet_tab_group_form_blu);
            mIntranetIcons.put(IntranetIcon.INTRANET_GROUP_DOC, R.drawable.intranet_tab_group_document_blu);
            mIntranetIcons.put(IntranetIcon.INTRANET_GROUP_PHOTO, R.drawable.intranet_tab_group_photo_blu);
            mIntranetIcons.put(IntranetIcon.INTRANET_GROUP_MEMBER, R.drawable.intranet_tab_group_member_blu);
            mIntranetIcons.put(IntranetIcon.INTRANET_GROUP_EVENT, R.drawable.intranet_tab_group_event_blu);
            mIntranetIcons.put(IntranetIcon.INTRANET_GROUP_EVENT_CALENDAR, R.drawable.intranet_tab_group_event_calendar_blu);
            mIntranetIcons.put(IntranetIcon.INTRANET_GROUP_SURVEY, R.drawable.intranet_tab_group_survey_blu);

            // As in the named branches, this entry completes the fourteen keys, so lookups behave
            // the same whatever theme code was passed.
            mIntranetIcons.put(IntranetIcon.INTRANET_IC_ATTACHMENT, R.drawable.intranet_icon_attachment_blu);
        }
    }

    // The theme is only used on first creation; later calls return the cached instance
    public static IntranetIconsHelper getInstance(String theme)
    {
        // Only the first call, or the first after clear(), builds the table. For example,
        // getInstance("red") then getInstance("pin") returns red icons both times.
        if (mInstance == null)
        {
            mInstance = new IntranetIconsHelper(theme);
        }

        return mInstance;
    }

    /**
     * Resets the cache so the next getInstance call builds a fresh table for its own theme; call
     * it whenever the theme code changes.
     */
    public static void clear()
    {
        if (mInstance != null)
        {
            // Emptying the old map also affects any caller still holding that instance, so such
            // callers must fetch again through getInstance after clear().
            mInstance.mIntranetIcons.clear();
        }
        // Assigning null outside the check leaves the call harmless when nothing was cached yet.
        mInstance = null;
    }

    public int getIcon(IntranetIcon icon)
    {
        // get returns an Integer that is unboxed to int. A null icon argument, or a map emptied by
        // clear(), yields null here, and the unboxing throws NullPointerException.
        return mIntranetIcons.get(icon);
    }
}
