/*
 * Refreshes three company reference tables from the CRM API: companies for the user, company
 * origins and company categories. Each step fetches an XML string, parses it with a new SAX parser
 * into a matching handler, then clears the table and stores the handler's results, publishing
 * progress after each step. onProgressUpdate passes those percentages on when the listener is an
 * ExtendedApiListener.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;

import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.ExtendedApiListener;
import com.pribedor.placeapp.controls.db.crm.CompanyCategoryTableAdapter;
import com.pribedor.placeapp.controls.db.crm.CompanyOriginTableAdapter;
import com.pribedor.placeapp.controls.db.crm.CompanyTableAdapter;
import com.pribedor.placeapp.controls.ws.crm.parser.CompanyCategoryHandler;
import com.pribedor.placeapp.controls.ws.crm.parser.CompanyHandler;
import com.pribedor.placeapp.controls.ws.crm.parser.CompanyOriginHandler;

import java.io.StringReader;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

public class LoadCompanyDataTask extends BaseCRMTask<Void> {
    String userId;
    Executor executor;

    CountDownLatch countDownLatch;

    public LoadCompanyDataTask(Context context, @Nullable ApiListener<Void> listener, String userId, Executor executor) {
        super(context, listener);
        // userId only selects which companies are requested; the origin and category requests take
        // no user.
        this.userId = userId;
        this.executor = executor;
        countDownLatch = new CountDownLatch(3);
    }

    @Override
    protected Void callApiMethod() throws Exception {
        // Start and end are logged as epoch milliseconds, bracketing all three steps.
        Log.d("LoadCompanyDataTask", "Start at: " + new Date().getTime());
        // get company list
        // start parser
        SAXParser saxParser = SAXParserFactory.newInstance().newSAXParser();
        // start handler
        CompanyHandler handler = new CompanyHandler(mContext);
        // start input xml
        InputSource source = new InputSource();
        // set xml
        source.setCharacterStream(new StringReader(mApi.getCompanies(userId)));
        // parse string
        saxParser.parse(source, handler);
        // clear old data
        CompanyTableAdapter.getInstance(mContext).clear();
        // store results
        CompanyTableAdapter.getInstance(mContext).add(handler.getResults());
        // The table is cleared only after fetching and parsing succeed, so a network or XML error
        // throws from callApiMethod with the old company rows intact. The published value is
        // round(100f / 3) = round(33.33) = 33.
        publishProgress(Math.round(100f/3));
        // start parser
        SAXParser saxParser2 = SAXParserFactory.newInstance().newSAXParser();
        // start handler
        CompanyOriginHandler handler2 = new CompanyOriginHandler(mContext);
        // start input xml
        InputSource source2 = new InputSource();
        // set xml
        source2.setCharacterStream(new StringReader(mApi.getCompanyOrigin()));
        // parse string
        saxParser2.parse(source2, handler2);
        // clear old data
        CompanyOriginTableAdapter.getInstance(mContext).clear();
        // store results
        CompanyOriginTableAdapter.getInstance(mContext).add(handler2.getResults());
        // round(200f / 3) = round(66.67) = 67. If the origin step fails, companies stay replaced
        // while origins keep their old rows.
        publishProgress(Math.round(200f/3));
        // start parser
        SAXParser saxParser3 = SAXParserFactory.newInstance().newSAXParser();
        // start handler
        CompanyCategoryHandler handler3 = new CompanyCategoryHandler(mContext);
        // start input xml
        InputSource source3 = new InputSource();
        // set xml
        source3.setCharacterStream(new StringReader(mApi.getCompanyCategory()));
        // parse string
        saxParser3.parse(source3, handler3);
        // clear old data
        CompanyCategoryTableAdapter.getInstance(mContext).clear();
        // store results
        CompanyCategoryTableAdapter.getInstance(mContext).add(handler3.getResults());
        // 300f / 3 is exactly 100, marking completion once categories are stored.
        publishProgress(Math.round(300f/3));
        Log.d("LoadCompanyDataTask", "End at: " + new Date().getTime());
        // return
        return null;
    }

    private Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1){
                // parse company xml in background
                new AsyncTask<String, Void, Void>(){
                    @Override
                    protected Void doInBackground(String... params) {
                        String xml = params[0];
                        try {
                            // start parser
                            SAXParser saxParser = SAXParserFactory.newInstance().newSAXParser();
                            // start handler
                            CompanyHandler handler = new CompanyHandler(mContext);
                            // start input xml
                            InputSource source = new InputSource();
                            // set xml
                            source.setCharacterStream(new StringReader(xml));
                            // parse string
                            saxParser.parse(source, handler);
                            // clear old data
                            CompanyTableAdapter.getInstance(mContext).clear();
                            // store results
                            CompanyTableAdapter.getInstance(mContext).add(handler.getResults());
                            countDownLatch.countDown();
                            System.gc();
                        }catch (Exception e){
                            // ignored
                        }
                        // return
                        return null;
                    }
                }.executeOnExecutor(executor, (String)msg.obj);
            } else  if(msg.what == 2){
                // parse company origin xml in background
                new AsyncTask<String, Void, Void>(){
                    @Override
                    protected Void doInBackground(String... params) {
                        String xml = params[0];
                        try {
                            // start parser
                            SAXParser saxParser = SAXParserFactory.newInstance().newSAXParser();
                            // start handler
                            CompanyOriginHandler handler = new CompanyOriginHandler(mContext);
                            // start input xml
                            InputSource source = new InputSource();
                            // set xml
                            source.setCharacterStream(new StringReader(xml));
                            // parse string
                            saxParser.parse(source, handler);
                            // clear old data
                            CompanyOriginTableAdapter.getInstance(mContext).clear();
                            // store results
                            CompanyOriginTableAdapter.getInstance(mContext).add(handler.getResults());
                            countDownLatch.countDown();
                            System.gc();
                        }catch (Exception e){
                            // ignored
                        }
                        // return
                        return null;
                    }
                }.executeOnExecutor(executor, (String)msg.obj);
            } else  if(msg.what == 3){
                // parse company category xml in background
                new AsyncTask<String, Void, Void>(){
                    @Override
                    protected Void doInBackground(String... params) {
                        String xml = params[0];
                        try {
                            // start parser
                            SAXParser saxParser = SAXParserFactory.newInstance().newSAXParser();
                            // start handler
                            CompanyCategoryHandler handler = new CompanyCategoryHandler(mContext);
                            // start input xml
                            InputSource source = new InputSource();
                            // set xml
                            source.setCharacterStream(new StringReader(xml));
                            // parse string
                            saxParser.parse(source, handler);
                            // clear old data
                            CompanyCategoryTableAdapter.getInstance(mContext).clear();
                            // store results
                            CompanyCategoryTableAdapter.getInstance(mContext).add(handler.getResults());
                            countDownLatch.countDown();
                            System.gc();
                        }catch (Exception e){
                            // ignored
                        }
                        // return
                        return null;
                    }
                }.executeOnExecutor(executor, (String)msg.obj);
            }
        }
    };


    @Override
    protected void onProgressUpdate(Object... values) {
        super.onProgressUpdate(values);
        // Only the first value is forwarded, and only when it is an Integer and the listener
        // implements ExtendedApiListener. A plain ApiListener or a null listener gets no progress.
        // values[0] needs at least one value, which every publishProgress call in this class
        // supplies.
        if(mListener instanceof ExtendedApiListener
                && values[0] instanceof Integer){
            ((ExtendedApiListener<Void>)mListener).onUpdate(this, (Integer)values[0]);
        }
    }
}
