/*
 * Downloads three sets of task data (next steps, tasks and task teams) and replaces each set's
 * local table with the freshly parsed rows. callApiMethod fetches the three XML strings in turn
 * and posts each one to a main-Looper Handler as message 1, 2 or 3. For each message, the Handler
 * starts an AsyncTask on the supplied executor that SAX-parses the string and rewrites the
 * matching table. A CountDownLatch of three, shared with those parse tasks, holds callApiMethod
 * until all three have ended. The volatile loadError carries a parse or storage failure back so it
 * can be rethrown, and each success raises the shared progress count and publishes a percentage.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.ExtendedApiListener;
import com.pribedor.placeapp.controls.db.crm.TaskNextStepTableAdapter;
import com.pribedor.placeapp.controls.db.crm.TaskTableAdapter;
import com.pribedor.placeapp.controls.db.crm.TaskTeamTableAdapter;
import com.pribedor.placeapp.controls.ws.crm.parser.TaskHandler;
import com.pribedor.placeapp.controls.ws.crm.parser.TaskNextStepHandler;
import com.pribedor.placeapp.controls.ws.crm.parser.TaskTeamHandler;

import java.io.StringReader;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

public class LoadTaskDataTask extends BaseCRMTask<Void> {
	String userId, clientId;

	public LoadTaskDataTask(Context context, @Nullable ApiListener<Void> listener, String userId, String clientId, Executor executor){
		super(context, listener);
		this.userId = userId;
		this.clientId = clientId;
		this.executor = executor;

		// The count of three matches the three messages posted in callApiMethod. Each parse task
		// counts down exactly once, either after storing or in its catch, so await returns only
		// when all three have ended.
		countDownLatch = new CountDownLatch(3);
	}

	@Override
	protected Void callApiMethod() throws Exception {
		// The network fetch runs here, before posting; only parsing and storage move to the
		// executor. The what values 1, 2 and 3 pick the branch in handleMessage.
		Message message = handler.obtainMessage(1);
		message.obj = mApi.getTaskNextStep(userId);
		handler.sendMessage(message);

		message = handler.obtainMessage(2);
		message.obj = mApi.getTasks(userId);
		handler.sendMessage(message);

		message = handler.obtainMessage(3);
		message.obj = mApi.getTaskTeams(clientId);
		handler.sendMessage(message);

		// If a fetch above throws, the remaining messages are never posted and this wait is never
		// reached. If several parse tasks fail, loadError holds whichever failure was written
		// last, and that is the one rethrown.
		countDownLatch.await();
		if(loadError != null)
			throw loadError;

		return null;
	}



	@Override
	protected void onProgressUpdate(Object... values) {
		super.onProgressUpdate(values);
		// Only an Integer first value is forwarded, and only to an ExtendedApiListener; a plain
		// ApiListener gets nothing beyond the base behaviour.
		if(mListener instanceof ExtendedApiListener && values[0] instanceof Integer)
			((ExtendedApiListener) mListener).onUpdate(this, (Integer) values[0]);
	}

	CountDownLatch countDownLatch;
	/**
	 * Written in the catch blocks of the parse tasks on executor threads and read by callApiMethod
	 * once the latch reaches zero.
	 */
	volatile Exception loadError;

	Executor executor;
	int progress = 0;
	/**
	 * Divisor for the published percentage: after 1, 2 and 3 successes, Math.round(progress * 100
	 * / 3) gives 33, 67 and 100.
	 */
	int maxProgress = 3;

	/**
	 * Bound to the main Looper, so this task can also be made on a worker thread that has none.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if(msg.what == 1){

				new AsyncTask<String, Void, Void>() {

					@Override
					protected Void doInBackground(String... params) {
						String datas = params[0];
						try{
							SAXParser saxParser = SAXParserFactory.newInstance().newSAXParser();
							TaskNextStepHandler handler = new TaskNextStepHandler(mContext);
							InputSource inputSource = new InputSource();
							inputSource.setCharacterStream(new StringReader(datas));

							saxParser.parse(inputSource, handler);

							// Clearing only after parse returns means a malformed document leaves
							// the previous next-step rows in place. Clear then add makes the table
							// hold exactly this download's results.
							TaskNextStepTableAdapter.getInstance(mContext).clear();
							TaskNextStepTableAdapter.getInstance(mContext).add(handler.getResults());
							progress++;
							// Calls the outer task's publishProgress, not the inner AsyncTask's,
							// so the percentage reaches onProgressUpdate above.
							LoadTaskDataTask.this.publishProgress(Math.round(progress * 100.0F / maxProgress));
							countDownLatch.countDown();
							System.gc();
						}catch (Exception e){
							// The failure path must count down too, or await in callApiMethod
							// would never return.
							loadError = e;
							countDownLatch.countDown();
						}
						return null;
					}
				}.executeOnExecutor(executor, (String) msg.obj);

			}else if(msg.what == 2){

				// Message 2 follows the same parse, clear, add and count-down steps as message 1,
				// here for the tasks table.
				new AsyncTask<String, Void, Void>() {

					@Override
					protected Void doInBackground(String... params) {
						String datas = params[0];
						try{
							SAXParser saxParser = SAXParserFactory.newInstance().newSAXParser();
							TaskHandler handler = new TaskHandler(mContext);
							InputSource inputSource = new InputSource();
							inputSource.setCharacterStream(new StringReader(datas));

							saxParser.parse(inputSource, handler);

							TaskTableAdapter.getInstance(mContext).clear();
							TaskTableAdapter.getInstance(mContext).add(handler.getResults());
							progress++;
							LoadTaskDataTask.this.publishProgress(Math.round(progress * 100.0F / maxProgress));
							countDownLatch.countDown();
							System.gc();
						}catch (Exception e){
							loadError = e;
							countDownLatch.countDown();
						}
						return null;
					}
				}.executeOnExecutor(executor, (String) msg.obj);

			}else if(msg.what == 3){

				// Message 3 does the same for the task team table, using the team data fetched
				// with clientId rather than userId.
				new AsyncTask<String, Void, Void>() {

					@Override
					protected Void doInBackground(String... params) {
						String datas = params[0];
						try{
							SAXParser saxParser = SAXParserFactory.newInstance().newSAXParser();
							TaskTeamHandler handler = new TaskTeamHandler(mContext);
							InputSource inputSource = new InputSource();
							inputSource.setCharacterStream(new StringReader(datas));

							saxParser.parse(inputSource, handler);

							TaskTeamTableAdapter.getInstance(mContext).clear();
							TaskTeamTableAdapter.getInstance(mContext).add(handler.getResults());
							progress++;
							LoadTaskDataTask.this.publishProgress(Math.round(progress * 100.0F / maxProgress));
							countDownLatch.countDown();
							System.gc();
						}catch (Exception e){
							loadError = e;
							countDownLatch.countDown();
						}
						return null;
					}
				}.executeOnExecutor(executor, (String) msg.obj);

			}

		}
	};
}
