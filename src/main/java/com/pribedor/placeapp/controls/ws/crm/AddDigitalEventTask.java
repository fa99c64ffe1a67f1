/*
 * Saves a digital-group event and its form answers to the CRM API, either once or repeatedly on a
 * date schedule, and caches each saved event and its answers locally. Each pass of the loop sends
 * the event with the current occurrence's dates and sends every answer in the way its question
 * type requires. It then closes the save and advances the dates according to the repeat type. The
 * date field supplies both the time of day of every occurrence and the limit after which no
 * occurrence may start.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.db.crm.digital.EventQuestionAnswers2TableAdapter;
import com.pribedor.placeapp.controls.db.crm.digital.EventTableAdapter;
import com.pribedor.placeapp.dialogs.crm.ChooseEventRepeatDialog;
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

public class AddDigitalEventTask extends BaseCRMTask<List<Event>> {

	private String userId;
	private Event event;
	private List<FormQuestion> questions;
	ChooseEventRepeatDialog.RepeatType type;
	Calendar date;
	public AddDigitalEventTask(Context context, @Nullable ApiListener<List<Event>> callback, String userId, Event event, List<FormQuestion> questions, 
			ChooseEventRepeatDialog.RepeatType type, Calendar date) {
		super(context, callback);
		this.event = event;
		this.userId = userId;
		this.questions = questions;
		this.type = type;
		this.date = date;
	}

	@Override
	protected List<Event> callApiMethod() throws Exception {
			
		List<Event> retour = new ArrayList<Event>();
		
		// Begin and end keep the event's own calendar days but take the hour, minute, second and
		// millisecond of date, so every occurrence starts and ends at that time.
		Calendar calBegin = Calendar.getInstance();
		calBegin.setTimeInMillis(event.getBeginDate());
		calBegin.set(Calendar.HOUR_OF_DAY, date.get(Calendar.HOUR_OF_DAY));
		calBegin.set(Calendar.MINUTE, date.get(Calendar.MINUTE));
		calBegin.set(Calendar.SECOND, date.get(Calendar.SECOND));
		calBegin.set(Calendar.MILLISECOND, date.get(Calendar.MILLISECOND));
		
		Calendar calEnd = Calendar.getInstance();
		calEnd.setTimeInMillis(event.getEndDate());
		calEnd.set(Calendar.HOUR_OF_DAY, date.get(Calendar.HOUR_OF_DAY));
		calEnd.set(Calendar.MINUTE, date.get(Calendar.MINUTE));
		calEnd.set(Calendar.SECOND, date.get(Calendar.SECOND));
		calEnd.set(Calendar.MILLISECOND, date.get(Calendar.MILLISECOND));
		boolean canStop;
		do{
			// The caller's event object is overwritten on each pass, so after the loop it holds
			// the last occurrence's dates.
			event.setBeginDate(calBegin.getTimeInMillis());
			event.setEndDate(calEnd.getTimeInMillis());
			// This local event is the server's saved copy and supplies the id for the answer
			// calls, while the request itself is built from the this.event field.
			Event event = mApi.digitalGroupEventSave(userId, SharedPreferenceHelper.getInstance(IApplication.getInstance()).getCRMUserName(), 
					this.event.getGroupId(), this.event.getId(), this.event.getCatId(), this.event.getTitle(), this.event.getDes(), this.event.getLocation(),
					this.event.getDuration(), this.event.getIntensity(), this.event.getBeginDate(), this.event.getBeginHour(), this.event.getBeginMinute(), 
					this.event.getEndDate(), this.event.getEndHour(), this.event.getEndMinute(), this.event.getAmpm());
			
			// When the save returns null, no answers, closing call or local rows are written for
			// that occurrence, but the null is still added to the result.
			if(event!=null){
				for(FormQuestion question : questions){
					// Question types that match no branch below are not sent. For these text
					// types, only the first answer's title is sent.
					if(question.getType().equals("TX") || question.getType().equals("RC") || question.getType().equals("QC") 
							|| question.getType().equals("BC") || question.getType().equals("TM")){
						if(question.getAnswers().size() > 0)
							mApi.digitalGroupEventTextSave(event.getId(), question.getId(), question.getAnswers().get(0).getTitle());
					}
					else if(question.getType().equals("IN")){
						if(question.getAnswers().size() > 0)
							mApi.digitalGroupEventIntegerSave(event.getId(), question.getId(), question.getAnswers().get(0).getTitle());
						
					}
					else if(question.getType().equals("CO")){
						if(question.getAnswers().size() > 0){
							double latitude = 0;
							double longitude = 0;
							try{
								// The first answer is read as "latitude,longitude", so
								// "48.85,2.35" gives 48.85 and 2.35. If parsing fails, any value
								// not yet parsed stays 0 and the call is still made.
								String[] latLong = question.getAnswers().get(0).getTitle().split(",");
								latitude = Double.parseDouble(latLong[0]);
								longitude = Double.parseDouble(latLong[1]);
							}
							catch(Exception e){}
							mApi.digitalGroupEventCoordinateSave(event.getId(), question.getId(), latitude, longitude);
						}
					}
					else if(question.getType().equals("DC") || question.getType().equals("PC") || question.getType().equals("CE")){
						if(question.getAnswers().size() > 0)
							mApi.digitalGroupEventDecimalSave(event.getId(), question.getId(), question.getAnswers().get(0).getTitle());
					}
					else if(question.getType().equals("HR")){
						if(question.getAnswers().size() > 0){
							Locale locale = Locale.getDefault();
							SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", locale);
							try {
								// The first answer holds a time in milliseconds, which is sent as
								// hours and minutes in the default time zone. A non-numeric value
								// skips the save.
								long dateInMilli = Long.parseLong(question.getAnswers().get(0).getTitle());
								mApi.digitalGroupEventTextSave(event.getId(), question.getId(), dateFormat.format(new Date(dateInMilli)));
							} catch (Exception e) {}
						}

					}
					else if(question.getType().equals("DT")){
						// This local date is separate from the date field. It starts as now, so a
						// missing or non-numeric answer still sends the current time.
						Date date = new Date();
						try{
							if(question.getAnswers().size() > 0)
								date.setTime(Long.parseLong(question.getAnswers().get(0).getTitle()));
						}
						catch(Exception e){}
						Locale locale = Locale.getDefault();
						SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", locale);
						mApi.digitalGroupEventDateSave(event.getId(), question.getId(), dateFormat.format(date));
					}
					else if(question.getType().equals("UP") || question.getType().equals("DD") || question.getType().equals("SI") || question.getType().equals("UD")){
						if(question.getAnswers().size() > 0){
							String fileName = question.getAnswers().get(0).getTitle();
							File f = new File(fileName);
							// The image is resized before the existence check, and nothing is sent
							// when the file is absent.
							Utils.resizeTourneeImage(mContext, f);
							if(f.exists()) {
								String base64 = CreateBase64FromFile.getBase64FromFile(f);
								mApi.digitalGroupEventFileSavebase64(event.getId(), question.getId(), f.getName(), base64);
							}
						}
					}
					else if(question.getType().equals("RB") || question.getType().equals("CB") 
							|| question.getType().equals("IL") || question.getType().equals("DL")
							|| question.getType().equals("IQ") || question.getType().equals("EE")
							|| question.getType().equals("EM") || question.getType().equals("RI")
							|| question.getType().equals("CI") || question.getType().equals("CR")){
						// Choice-style types send one call per selected item, keyed by item id
						// with no question id, so no answers means no calls.
						for(FormQuestionItem item : question.getAnswers()){
							mApi.digitalGroupEventItemSave(event.getId(), item.getId());
						}
					}
					else if(question.getType().equals("BO") || question.getType().equals("IM")){
						// The value is true only when the first answer's title is exactly "true",
						// and no answer sends false.
						mApi.digitalGroupEventBooleanSave(event.getId(), question.getId(), question.getAnswers().size() > 0 && "true".equals(question.getAnswers().get(0).getTitle()));
					}
					else if(question.getType().equals("DU")){
						// No answer sends 0, but a non-numeric answer throws out of the whole
						// method, so no later occurrences are saved.
						mApi.ouvrageEventIntegerSave(event.getId(), question.getId(), question.getAnswers().size() > 0 ? Long.parseLong(question.getAnswers().get(0).getTitle()) : 0, 0);
					}	
				}
				
				mApi.digitalGroupEventSaveEnd(event.getId(), userId);
				for(FormQuestion question : questions){
					// Cached answers for this question and event are removed before the new ones
					// are added, so saving again does not duplicate rows.
					EventQuestionAnswers2TableAdapter.getInstance(IApplication.getInstance()).remove(question.getId(), event.getId());
					for(FormQuestionItem item : question.getAnswers()){						
						EventQuestionAnswers2TableAdapter.getInstance(IApplication.getInstance()).add(item, question.getId(), event.getId());
					}
				}
				EventTableAdapter.getInstance(mContext).add(event);

			}
			retour.add(event);

			// EVERY_DAY moves one day ahead. EVERY_WEEK moves day by day until the begin day is
			// neither Saturday nor Sunday, so a Friday advances to Monday. EVERY_DAY_WEEK moves
			// seven days ahead.
			if(this.type == ChooseEventRepeatDialog.RepeatType.EVERY_DAY)
			{
				calBegin.add(Calendar.DATE, 1);
				calEnd.add(Calendar.DATE, 1);
			}
			else if(this.type == ChooseEventRepeatDialog.RepeatType.EVERY_WEEK)
			{
				do{
					calBegin.add(Calendar.DATE, 1);
					calEnd.add(Calendar.DATE, 1);
				}while(calBegin.get(Calendar.DAY_OF_WEEK)==Calendar.SATURDAY || calBegin.get(Calendar.DAY_OF_WEEK)==Calendar.SUNDAY);

			}
			else if(this.type == ChooseEventRepeatDialog.RepeatType.EVERY_DAY_WEEK)
			{
				calBegin.add(Calendar.DATE, 7);
				calEnd.add(Calendar.DATE, 7);
			}
			
			// NONE stops after one pass, and other types stop once the advanced begin is later
			// than date. For example, with EVERY_DAY, a begin on the 1st and date on the 5th at
			// 09:00 give occurrences on the 1st through the 5th, because the 5th at 09:00 is not
			// later than date.
			canStop  = this.type == ChooseEventRepeatDialog.RepeatType.NONE;
			if(this.type != ChooseEventRepeatDialog.RepeatType.NONE)
			{
				canStop = calBegin.getTimeInMillis()>date.getTimeInMillis();
			}
		}while(!canStop);
			
		return retour;
	}
}
