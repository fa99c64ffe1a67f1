/*
 * Downloads ten sets of project data for one user, parses each XML reply and replaces the matching
 * local table with the parsed rows. callApiMethod fetches the sets one after another and posts
 * each reply as a message, coded 1 to 10, to a Handler on the main Looper. handleMessage starts
 * one parsing task per message on the supplied executor, so earlier sets can be parsed while later
 * ones are still downloading. The parsing tasks share progress, parseError and the latch with
 * callApiMethod, which waits for all ten and then rethrows any recorded failure.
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
import com.pribedor.placeapp.controls.db.crm.ProjectBillLineTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ProjectBillTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ProjectContactTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ProjectHistoricTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ProjectQuoteLineTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ProjectQuoteTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ProjectStepTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ProjectTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ProjectTeamTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ProjectTypeTableAdapter;
import com.pribedor.placeapp.controls.ws.crm.parser.ProjectBillHandler;
import com.pribedor.placeapp.controls.ws.crm.parser.ProjectBillLineHandler;
import com.pribedor.placeapp.controls.ws.crm.parser.ProjectContactHandler;
import com.pribedor.placeapp.controls.ws.crm.parser.ProjectHandler;
import com.pribedor.placeapp.controls.ws.crm.parser.ProjectHistoricHandler;
import com.pribedor.placeapp.controls.ws.crm.parser.ProjectQuoteHandler;
import com.pribedor.placeapp.controls.ws.crm.parser.ProjectQuoteLineHandler;
import com.pribedor.placeapp.controls.ws.crm.parser.ProjectStepHandler;
import com.pribedor.placeapp.controls.ws.crm.parser.ProjectTeamHandler;
import com.pribedor.placeapp.controls.ws.crm.parser.ProjectTypeHandler;

import java.io.StringReader;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

/**
 * Task used to retrieve, parse and store ALL Project data from server
 */
public class LoadProjectDataTask extends BaseCRMTask<Void>
{
	/**
	 * Sent with eight of the ten requests; the step and type lists are fetched without it.
	 */
	String userId;
	/**
	 * Counted down once per data set, stored or failed; callApiMethod waits on it before returning.
	 */
	CountDownLatch countDownLatch;
	/**
	 * A parsing or storing failure, if any; rethrown by callApiMethod once the latch opens.
	 */
	volatile Exception parseError;
	/**
	 * Count of data sets stored so far. A failed set does not add to it, so after any failure the
	 * published percentage never reaches 100.
	 */
	int progress = 0;
	/**
	 * Divisor for the percentage, one step per data set: progress 3 gives Math.round(3 * 100.0f /
	 * 10) = 30.
	 */
	int maxProgress = 10;
	/**
	 * Runs the ten parsing tasks. A serial executor parses one set at a time; a thread pool may
	 * parse several sets at once and write different tables in parallel.
	 */
	Executor executor;
	/**
	 * The latch is made once here and never reset, so an instance serves a single run: after it
	 * has reached zero, a later await returns at once.
	 */
	public LoadProjectDataTask(Context context, @Nullable ApiListener<Void> listener, String userId,
							   Executor executor)
	{
		super(context, listener);
		this.userId = userId;
		this.executor = executor;
		// Ten matches the ten message codes. Each code counts down once, after its table is stored
		// or after its parsing or storing fails.
		countDownLatch = new CountDownLatch(10);
	}

	/**
	 * Must run off the main thread, because the await below would otherwise block the main Looper
	 * that has to deliver the ten messages, and the latch would never open. If a fetch throws, the
	 * exception leaves here before the await, and the sets already posted are still parsed and
	 * stored.
	 */
	@Override
	protected Void callApiMethod() throws Exception
	{
		// Each fetch blocks until its reply arrives. The reply is posted at once, so set 1 can be
		// parsed while set 2 downloads; the message code chooses the branch in handleMessage.
		Message msg = handler.obtainMessage(1);
		msg.obj = mApi.getProjectHistoric(userId);
		handler.sendMessage(msg);

		msg = handler.obtainMessage(2);
		msg.obj = mApi.getProjects(userId);
		handler.sendMessage(msg);

		msg = handler.obtainMessage(3);
		msg.obj = mApi.getProjectContacts(userId);
		handler.sendMessage(msg);

		msg = handler.obtainMessage(4);
		msg.obj = mApi.getProjectBills(userId);
		handler.sendMessage(msg);

		msg = handler.obtainMessage(5);
		msg.obj = mApi.getProjectBillLines(userId);
		handler.sendMessage(msg);

		msg = handler.obtainMessage(6);
		msg.obj = mApi.getProjectQuotes(userId);
		handler.sendMessage(msg);

		msg = handler.obtainMessage(7);
		msg.obj = mApi.getProjectQuoteLines(userId);
		handler.sendMessage(msg);

		msg = handler.obtainMessage(8);
		msg.obj = mApi.getProjectSteps();
		handler.sendMessage(msg);

		msg = handler.obtainMessage(9);
		msg.obj = mApi.getProjectTypes();
		handler.sendMessage(msg);

		msg = handler.obtainMessage(10);
		msg.obj = mApi.getProjectTeams(userId);
		handler.sendMessage(msg);

		// Blocks until all ten sets have been stored or have failed. An exception in a parsing task
		// still counts down, and is rethrown here.
		countDownLatch.await();
		// Each failing set overwrites parseError, so when several fail only the last one written
		// is thrown. Tables of the sets that succeeded stay replaced either way.
		if (parseError != null)
		{
			throw parseError;
		}

		return null;
	}

	@Override
	protected void onProgressUpdate(Object... values)
	{
		super.onProgressUpdate(values);
		// Only listeners that also implement ExtendedApiListener get the percentage. Every
		// publishProgress call in this class passes a boxed int, so the Integer check holds for
		// them.
		if (mListener instanceof ExtendedApiListener)
		{
			if (values[0] instanceof Integer)
			{
				((ExtendedApiListener) mListener).onUpdate(this, (int) values[0]);
			}
		}
	}

	/**
	 * Bound to the main Looper, so this task can also be made on a worker thread that has none.
	 * Each message starts a parsing task on the executor instead of parsing on that thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper())
	{
		// Runs on the main thread. Every branch repeats the same steps with its own parser and
		// table: parse the XML string in msg.obj, clear the table, add the results, report
		// progress, count down.
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if (msg.what == 1)
			{//Project historic
				// A new AsyncTask per message, since an AsyncTask instance can be executed only
				// once; executeOnExecutor hands the reply string over as params[0].
				new AsyncTask<String, Void, Void>()
				{
					@Override
					protected Void doInBackground(String... params)
					{
						String xmlString = params[0];
						try
						{
							// A fresh factory and parser per task, so tasks running at the same
							// time on the executor share no parser state.
							SAXParserFactory factory = SAXParserFactory.newInstance();
							SAXParser parser = factory.newSAXParser();
							// This local name shadows the outer Handler field inside this task.
							ProjectHistoricHandler handler =
									new ProjectHistoricHandler(mContext);
							InputSource source = new InputSource();
							source.setCharacterStream(new StringReader(xmlString));
							// Any SAX or I/O error jumps to the catch before the table is touched,
							// so a malformed reply leaves the previous rows in place.
							parser.parse(source, handler);

							// Clear before add replaces the whole table instead of merging new
							// rows into the old ones.
							ProjectHistoricTableAdapter.getInstance(mContext).clear();
							ProjectHistoricTableAdapter.getInstance(mContext).add(handler.getResults());

							progress++;
							// Qualified with LoadProjectDataTask.this so the value goes to the
							// outer task's onProgressUpdate and listener, not to this inner task's
							// own.
							LoadProjectDataTask.this.publishProgress(Math.round(progress * 100.0f / maxProgress));
							// Reached only when parsing and storing succeeded. An exception jumps
							// to the catch below, which records it and counts down.
							countDownLatch.countDown();
							// Only a request to the runtime; it may run a collection or ignore it.
							System.gc();
						}
						catch (Exception e)
						{
							// Recorded before the countdown, so the value is set when
							// callApiMethod wakes from await; the field is volatile because it is
							// written on executor threads.
							parseError = e;
							countDownLatch.countDown();
						}
						return null;
					}
				}.executeOnExecutor(executor, (String)msg.obj);
			}
			else if (msg.what == 2)
			{//Project
				// Set 2 follows the same steps as set 1, with ProjectHandler and
				// ProjectTableAdapter.
				new AsyncTask<String, Void, Void>()
				{
					@Override
					protected Void doInBackground(String... params)
					{
						String xmlString = params[0];
						try
						{
							SAXParserFactory factory = SAXParserFactory.newInstance();
							SAXParser parser = factory.newSAXParser();
							ProjectHandler handler =
									new ProjectHandler(mContext);
							InputSource source = new InputSource();
							source.setCharacterStream(new StringReader(xmlString));
							parser.parse(source, handler);

							ProjectTableAdapter.getInstance(mContext).clear();
							ProjectTableAdapter.getInstance(mContext).add(handler.getResults());

							progress++;
							LoadProjectDataTask.this.publishProgress(Math.round(progress * 100.0f / maxProgress));
							countDownLatch.countDown();
							System.gc();
						}
						catch (Exception e)
						{
							parseError = e;
							countDownLatch.countDown();
						}
						return null;
					}
				}.executeOnExecutor(executor, (String)msg.obj);
			}
			else if (msg.what == 3)
			{//Project contact
				new AsyncTask<String, Void, Void>()
				{
					@Override
					protected Void doInBackground(String... params)
					{
						String xmlString = params[0];
						try
						{
							SAXParserFactory factory = SAXParserFactory.newInstance();
							SAXParser parser = factory.newSAXParser();
							ProjectContactHandler handler =
									new ProjectContactHandler(mContext);
							InputSource source = new InputSource();
							source.setCharacterStream(new StringReader(xmlString));
							parser.parse(source, handler);

							ProjectContactTableAdapter.getInstance(mContext).clear();
							ProjectContactTableAdapter.getInstance(mContext).add(handler.getResults());

							progress++;
							LoadProjectDataTask.this.publishProgress(Math.round(progress * 100.0f / maxProgress));
							countDownLatch.countDown();
							System.gc();
						}
						catch (Exception e)
						{
							parseError = e;
							countDownLatch.countDown();
						}
						return null;
					}
				}.executeOnExecutor(executor, (String)msg.obj);
			}
			else if (msg.what == 4)
			{//Project bill
				new AsyncTask<String, Void, Void>()
				{
					@Override
					protected Void doInBackground(String... params)
					{
						String xmlString = params[0];
						try
						{
							SAXParserFactory factory = SAXParserFactory.newInstance();
							SAXParser parser = factory.newSAXParser();
							ProjectBillHandler handler =
									new ProjectBillHandler(mContext);
							InputSource source = new InputSource();
							source.setCharacterStream(new StringReader(xmlString));
							parser.parse(source, handler);

							ProjectBillTableAdapter.getInstance(mContext).clear();
							ProjectBillTableAdapter.getInstance(mContext).add(handler.getResults());

							progress++;
							LoadProjectDataTask.this.publishProgress(Math.round(progress * 100.0f / maxProgress));
							countDownLatch.countDown();
							System.gc();
						}
						catch (Exception e)
						{
							parseError = e;
							countDownLatch.countDown();
						}
						return null;
					}
				}.executeOnExecutor(executor, (String)msg.obj);
			}
			else if (msg.what == 5)
			{//Project bill line
				// Bill lines are stored independently of the bills in branch 4; with a pool
				// executor either table may be written first, and one can fail while the other
				// succeeds.
				new AsyncTask<String, Void, Void>()
				{
					@Override
					protected Void doInBackground(String... params)
					{
						String xmlString = params[0];
						try
						{
							SAXParserFactory factory = SAXParserFactory.newInstance();
							SAXParser parser = factory.newSAXParser();
							ProjectBillLineHandler handler =
									new ProjectBillLineHandler(mContext);
							InputSource source = new InputSource();
							source.setCharacterStream(new StringReader(xmlString));
							parser.parse(source, handler);

							ProjectBillLineTableAdapter.getInstance(mContext).clear();
							ProjectBillLineTableAdapter.getInstance(mContext).add(handler.getResults());

							progress++;
							LoadProjectDataTask.this.publishProgress(Math.round(progress * 100.0f / maxProgress));
							countDownLatch.countDown();
							System.gc();
						}
						catch (Exception e)
						{
							parseError = e;
							countDownLatch.countDown();
						}
						return null;
					}
				}.executeOnExecutor(executor, (String)msg.obj);
			}
			else if (msg.what == 6)
			{//Project quote
				new AsyncTask<String, Void, Void>()
				{
					@Override
					protected Void doInBackground(String... params)
					{
						String xmlString = params[0];
						try
						{
							SAXParserFactory factory = SAXParserFactory.newInstance();
							SAXParser parser = factory.newSAXParser();
							ProjectQuoteHandler handler =
									new ProjectQuoteHandler(mContext);
							InputSource source = new InputSource();
							source.setCharacterStream(new StringReader(xmlString));
							parser.parse(source, handler);

							ProjectQuoteTableAdapter.getInstance(mContext).clear();
							ProjectQuoteTableAdapter.getInstance(mContext).add(handler.getResults());

							progress++;
							LoadProjectDataTask.this.publishProgress(Math.round(progress * 100.0f / maxProgress));
							countDownLatch.countDown();
							System.gc();
						}
						catch (Exception e)
						{
							parseError = e;
							countDownLatch.countDown();
						}
						return null;
					}
				}.executeOnExecutor(executor, (String)msg.obj);
			}
			else if (msg.what == 7)
			{//Project quote line
				new AsyncTask<String, Void, Void>()
				{
					@Override
					protected Void doInBackground(String... params)
					{
						String xmlString = params[0];
						try
						{
							SAXParserFactory factory = SAXParserFactory.newInstance();
							SAXParser parser = factory.newSAXParser();
							ProjectQuoteLineHandler handler =
									new ProjectQuoteLineHandler(mContext);
							InputSource source = new InputSource();
							source.setCharacterStream(new StringReader(xmlString));
							parser.parse(source, handler);

							ProjectQuoteLineTableAdapter.getInstance(mContext).clear();
							ProjectQuoteLineTableAdapter.getInstance(mContext).add(handler.getResults());

							progress++;
							LoadProjectDataTask.this.publishProgress(Math.round(progress * 100.0f / maxProgress));
							countDownLatch.countDown();
							System.gc();
						}
						catch (Exception e)
						{
							parseError = e;
							countDownLatch.countDown();
						}
						return null;
					}
				}.executeOnExecutor(executor, (String)msg.obj);
			}
			else if (msg.what == 8)
			{//Project step
				// Steps come from a fetch made without the user id but are parsed and stored the
				// same way.
				new AsyncTask<String, Void, Void>()
				{
					@Override
					protected Void doInBackground(String... params)
					{
						String xmlString = params[0];
						try
						{
							SAXParserFactory factory = SAXParserFactory.newInstance();
							SAXParser parser = factory.newSAXParser();
							ProjectStepHandler handler =
									new ProjectStepHandler(mContext);
							InputSource source = new InputSource();
							source.setCharacterStream(new StringReader(xmlString));
							parser.parse(source, handler);

							ProjectStepTableAdapter.getInstance(mContext).clear();
							ProjectStepTableAdapter.getInstance(mContext).add(handler.getResults());

							progress++;
							LoadProjectDataTask.this.publishProgress(Math.round(progress * 100.0f / maxProgress));
							countDownLatch.countDown();
							System.gc();
						}
						catch (Exception e)
						{
							parseError = e;
							countDownLatch.countDown();
						}
						return null;
					}
				}.executeOnExecutor(executor, (String)msg.obj);
			}
			else if (msg.what == 9)
			{//Project type
				// Types, like steps, are fetched without the user id.
				new AsyncTask<String, Void, Void>()
				{
					@Override
					protected Void doInBackground(String... params)
					{
						String xmlString = params[0];
						try
						{
							SAXParserFactory factory = SAXParserFactory.newInstance();
							SAXParser parser = factory.newSAXParser();
							ProjectTypeHandler handler =
									new ProjectTypeHandler(mContext);
							InputSource source = new InputSource();
							source.setCharacterStream(new StringReader(xmlString));
							parser.parse(source, handler);

							ProjectTypeTableAdapter.getInstance(mContext).clear();
							ProjectTypeTableAdapter.getInstance(mContext).add(handler.getResults());

							progress++;
							LoadProjectDataTask.this.publishProgress(Math.round(progress * 100.0f / maxProgress));
							countDownLatch.countDown();
							System.gc();
						}
						catch (Exception e)
						{
							parseError = e;
							countDownLatch.countDown();
						}
						return null;
					}
				}.executeOnExecutor(executor, (String)msg.obj);
			}
			else if (msg.what == 10)
			{//Project team
				new AsyncTask<String, Void, Void>()
				{
					@Override
					protected Void doInBackground(String... params)
					{
						String xmlString = params[0];
						try
						{
							SAXParserFactory factory = SAXParserFactory.newInstance();
							SAXParser parser = factory.newSAXParser();
							ProjectTeamHandler handler =
									new ProjectTeamHandler(mContext);
							InputSource source = new InputSource();
							source.setCharacterStream(new StringReader(xmlString));
							parser.parse(source, handler);

							ProjectTeamTableAdapter.getInstance(mContext).clear();
							ProjectTeamTableAdapter.getInstance(mContext).add(handler.getResults());

							// Storing this set may be the tenth success: progress 10 gives
							// Math.round(10 * 100.0f / 10) = 100, reached only when no set failed.
							// The sets may finish in any order, so this is not necessarily the
							// last report.
							progress++;
							LoadProjectDataTask.this.publishProgress(Math.round(progress * 100.0f / maxProgress));
							countDownLatch.countDown();
							System.gc();
						}
						catch (Exception e)
						{
							parseError = e;
							countDownLatch.countDown();
						}
						return null;
					}
				}.executeOnExecutor(executor, (String)msg.obj);
			}
		}
	};
}
