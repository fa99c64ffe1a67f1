/*
 * Saves an event built from a digital template form to the server, sends each question's answer
 * against the returned event id, caches the results locally, registers the event as a template,
 * and then reloads the template list and template answers into local tables. Before the save, the
 * event's begin and end keep their own days but take the time of day from the supplied calendar.
 * Answers can only be sent once the event save has returned an id, and the closing save call comes
 * after every answer. An exception thrown outside the local try blocks stops all remaining steps.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.db.crm.digital.EventQuestionAnswers2TableAdapter;
import com.pribedor.placeapp.controls.db.crm.digital.EventTableAdapter;
import com.pribedor.placeapp.controls.db.crm.digital.EventTemlateTableAdapter;
import com.pribedor.placeapp.controls.db.crm.digital.EventTemplateQuestionAnswersTableAdapter;
import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.FormQuestionItem;
import com.pribedor.placeapp.objects.crm.Event;
import com.pribedor.placeapp.utils.CreateBase64FromFile;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.pribedor.placeapp.utils.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AddDigitalTemplateEventTask extends BaseCRMTask<List<Event>> {

    private Event event;
    private String userId;
    private List<FormQuestion> questions;
    /**
     * Supplies only the time of day (hour, minute, second, millisecond) that is copied onto both
     * the begin and end dates; its own day is ignored.
     */
    Calendar date;
    /**
     * Name under which the saved event is registered as a template.
     */
    String templateTitle;

    public AddDigitalTemplateEventTask(Context context, @Nullable ApiListener<List<Event>> apiListener, String userId, Event event, List<FormQuestion> questions, Calendar date,String templateTitle) {
        super(context, apiListener);
        this.event = event;
        this.userId = userId;
        this.questions = questions;
        this.date = date;
        this.templateTitle = templateTitle;
    }

    @Override
    protected List<Event> callApiMethod() throws Exception {
        List<Event> events = new ArrayList<>();
        // Keeps the day from the event's begin timestamp and overwrites its time of day. With a
        // begin at 09:00 on some day and date at 14:30:00.000, the begin becomes 14:30 on that
        // same day.
        Calendar beginDate = Calendar.getInstance();
        beginDate.setTimeInMillis(event.getBeginDate());
        beginDate.set(Calendar.HOUR_OF_DAY, date.get(Calendar.HOUR_OF_DAY));
        beginDate.set(Calendar.MINUTE, date.get(Calendar.MINUTE));
        beginDate.set(Calendar.SECOND, date.get(Calendar.SECOND));
        beginDate.set(Calendar.MILLISECOND, date.get(Calendar.MILLISECOND));

        // The end gets the same time of day as the begin, so the two differ only by their days. An
        // event within one day therefore ends up with equal begin and end timestamps.
        Calendar endDate = Calendar.getInstance();
        endDate.setTimeInMillis(event.getEndDate());
        endDate.set(Calendar.HOUR_OF_DAY, date.get(Calendar.HOUR_OF_DAY));
        endDate.set(Calendar.MINUTE, date.get(Calendar.MINUTE));
        endDate.set(Calendar.SECOND, date.get(Calendar.SECOND));
        endDate.set(Calendar.MILLISECOND, date.get(Calendar.MILLISECOND));
        // The event passed in is changed in place, so the caller sees the merged timestamps.
        event.setBeginDate(beginDate.getTimeInMillis());
        event.setEndDate(endDate.getTimeInMillis());
        // The server returns the stored event, and its id, not the local event's id, keys every
        // answer and cache write below.
        Event eventToreturn = mApi.digitalGroupEventSave(userId, SharedPreferenceHelper.getInstance(IApplication.getInstance()).getCRMUserName(), event.getGroupId(), event.getId(), event.getCatId(), event.getTitle(), event.getDes(), event.getLocation(), event.getDuration(), event.getIntensity(), event.getBeginDate(), event.getBeginHour(), event.getBeginMinute(), event.getEndDate(), event.getEndHour(), event.getEndMinute(), event.getAmpm());
        // With a null result no answers, cache rows or template are written. The null is still
        // added to the returned list, and the template tables are still refreshed.
        if (eventToreturn != null) {
            for (FormQuestion question : questions) {
                // Text-like types send only the first answer's title as a string; questions
                // without answers are skipped.
                if (question.getType().equals("TX") || question.getType().equals("RC") || question.getType().equals("QC") || question.getType().equals("BC") || question.getType().equals("TM")) {
                    if (question.getAnswers().size() > 0)
                        mApi.digitalGroupEventTextSave(eventToreturn.getId(), question.getId(), question.getAnswers().get(0).getTitle());
                } else if (question.getType().equals("IN")) {
                    if (question.getAnswers().size() > 0)
                        mApi.digitalGroupEventIntegerSave(eventToreturn.getId(), question.getId(), question.getAnswers().get(0).getTitle());
                } else if (question.getType().equals("CO")) {
                    if (question.getAnswers().size() > 0) {
                        // A coordinate answer is read as "lat,lng", so "48.85,2.35" sends 48.85
                        // and 2.35. If parsing fails part way, any value not yet parsed stays 0,
                        // so a bad second part sends the parsed latitude with a longitude of 0.
                        double lat = 0, lng = 0;
                        try {
                            String[] info = question.getAnswers().get(0).getTitle().split(",");
                            lat = Double.parseDouble(info[0]);
                            lng = Double.parseDouble(info[1]);
                        } catch (Exception e) {
                        }
                        mApi.digitalGroupEventCoordinateSave(eventToreturn.getId(), question.getId(), lat, lng);
                    }

                } else if (question.getType().equals("DC") || question.getType().equals("CE") || question.getType().equals("PC")) {
                    if (question.getAnswers().size() > 0)
                        mApi.digitalGroupEventDecimalSave(eventToreturn.getId(), question.getId(), question.getAnswers().get(0).getTitle());
                } else if (question.getType().equals("HR")) {
                    if (question.getAnswers().size() > 0) {
                        // The answer holds epoch milliseconds and is sent as hour and minute in
                        // the device time zone. A non-numeric answer is caught, and nothing is
                        // sent for this question.
                        SimpleDateFormat dateFormatter = new SimpleDateFormat("HH:mm", Locale.getDefault());
                        try {
                            mApi.digitalGroupEventTextSave(eventToreturn.getId(), question.getId(), dateFormatter.format(new Date(Long.parseLong(question.getAnswers().get(0).getTitle()))));
                        } catch (Exception e) {
                        }
                    }
                } else if (question.getType().equals("DT")) {
                    // A date question is always sent. With no answer, or one that does not parse,
                    // it falls back to the current time.
                    Date dateBegin = new Date();
                    try {
                        if (question.getAnswers().size() > 0)
                            dateBegin.setTime(Long.parseLong(question.getAnswers().get(0).getTitle()));
                    } catch (Exception e) {
                    }
                    // Formatted with the device locale and time zone, including the zone offset.
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.getDefault());
                    mApi.digitalGroupEventDateSave(eventToreturn.getId(), question.getId(), df.format(dateBegin));
                } else if (question.getType().equals("UP") || question.getType().equals("DD") || question.getType().equals("SI") || question.getType().equals("UD")) {
                    if (question.getAnswers().size() > 0) {
                        // The answer title is a local file path. The image is resized before it is
                        // read, and a path that does not exist is skipped without an error.
                        File file = new File(question.getAnswers().get(0).getTitle());
                        Utils.resizeTourneeImage(mContext, file);
                        if (file.exists()) {
                            String base64Content = CreateBase64FromFile.getBase64FromFile(file);
                            mApi.digitalGroupEventFileSavebase64(eventToreturn.getId(), question.getId(), file.getName(), base64Content);
                        }
                    }
                } else if (question.getType().equals("RB") || question.getType().equals("CB") ||
                        question.getType().equals("IL") || question.getType().equals("DL") ||
                        question.getType().equals("IQ") || question.getType().equals("EE") ||
                        question.getType().equals("EM") || question.getType().equals("RI") ||
                        question.getType().equals("CI") || question.getType().equals("CR")) {
                    // Choice types send one call per selected item, using only the item id; with
                    // no selection nothing is sent.
                    for (FormQuestionItem item : question.getAnswers()) {
                        mApi.digitalGroupEventItemSave(eventToreturn.getId(), item.getId());
                    }
                } else if (question.getType().equals("BO")||question.getType().equals("IM")){
                    // Sent even when there is no answer, in which case the value is false. Only
                    // the exact string "true" counts as true.
                    mApi.digitalGroupEventBooleanSave(eventToreturn.getId(), question.getId(), question.getAnswers().size()>0&&"true".equals(question.getAnswers().get(0).getTitle()));
                }else if (question.getType().equals("DU")){
                    // A missing answer sends 0. A non-numeric answer throws NumberFormatException
                    // out of the task before the closing save call.
                    mApi.ouvrageEventIntegerSave(eventToreturn.getId(), question.getId(), question.getAnswers().size()>0? Long.parseLong(question.getAnswers().get(0).getTitle()):0,0);
                }
            }
            // Closes the save for this event id once every answer call has returned.
            mApi.digitalGroupEventSaveEnd(eventToreturn.getId(), userId);
            for (FormQuestion formQuestion : questions) {

                // Local answers for each question are replaced rather than merged. Rows for this
                // question and event are removed, then every current answer is added, including
                // answers of types that sent nothing to the server.
                EventQuestionAnswers2TableAdapter.getInstance(IApplication.getInstance()).
                        remove(formQuestion.getId(), eventToreturn.getId());
                for (FormQuestionItem item : formQuestion.getAnswers()) {
                    EventQuestionAnswers2TableAdapter.getInstance(IApplication.getInstance()).
                            add(item, formQuestion.getId(), eventToreturn.getId());
                }
            }
            EventTableAdapter.getInstance(mContext).add(eventToreturn);
            // Registers the saved event as a template under templateTitle, after the local copy is
            // stored.
            mApi.digitalGroupGetEventTemplateCreate(userId,eventToreturn.getId(),templateTitle);
        }
        events.add(eventToreturn);
        // Each fetch runs before its local table is cleared, so a failed fetch throws and leaves
        // that table as it was.
        ArrayList<Event> tEvents = mApi.digitalGroupGetEventTemplateList(userId);
        EventTemlateTableAdapter.getInstance(mContext).clear();
        EventTemlateTableAdapter.getInstance(mContext).add(tEvents);
        // Template answers and template question items are fetched separately and combined into
        // one list for the same table.
        ArrayList<FormQuestionItem>tEvenResponses = mApi.digitalGroupGetEventTemplateListResponses(userId);
        tEvenResponses.addAll(mApi.digitalGroupGetEventTemplateListQuestionItem(userId));
        EventTemplateQuestionAnswersTableAdapter.getInstance(mContext).clear();
        EventTemplateQuestionAnswersTableAdapter.getInstance(mContext).add(tEvenResponses);
        return events;
    }
}
