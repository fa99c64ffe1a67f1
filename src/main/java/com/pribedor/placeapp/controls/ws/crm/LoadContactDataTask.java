/*
 * Refreshes the contact and user category tables from the CRM API. callApiMethod fetches each XML
 * string and parses it with a SAX parser into ContactHandler or UserCategoryHandler. It then
 * clears and refills the matching table, publishing 50 after contacts and 100 after categories.
 * onProgressUpdate forwards those values to an ExtendedApiListener.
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
import com.pribedor.placeapp.controls.db.crm.ContactTableAdapter;
import com.pribedor.placeapp.controls.db.crm.UserCategoryTableAdapter;
import com.pribedor.placeapp.controls.ws.crm.parser.ContactHandler;
import com.pribedor.placeapp.controls.ws.crm.parser.UserCategoryHandler;

import java.io.StringReader;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

public class LoadContactDataTask extends BaseCRMTask<Void> {
    String userId;
    Executor executor;

    CountDownLatch countDownLatch;

    public LoadContactDataTask(Context context, @Nullable ApiListener<Void> listener, String userId, Executor executor) {
        super(context, listener);
        // userId applies only to the contact request; user categories are requested without it.
        this.userId = userId;
        this.executor = executor;
        countDownLatch = new CountDownLatch(2);
    }
    @Override
    protected Void callApiMethod() throws Exception {
        // get contact list
        // start parser
        SAXParser saxParser = SAXParserFactory.newInstance().newSAXParser();
        // start handler
        ContactHandler contactHandler = new ContactHandler(mContext);
        // start input xml
        InputSource source = new InputSource();
        // set xml
        source.setCharacterStream(new StringReader(mApi.getContacts(userId)));
        // parse string
        saxParser.parse(source, contactHandler);
        // store data
        ContactTableAdapter.getInstance(mContext).clear();
        // The table is cleared only after the XML has been fetched and parsed, so an error there
        // leaves the old contacts and stops before categories.
        ContactTableAdapter.getInstance(mContext).add(contactHandler.getResults());
        // Contacts are the first of two steps, hence 50.
        publishProgress(50);

        // start parser
        SAXParser saxParser2 = SAXParserFactory.newInstance().newSAXParser();
        // start handler
        UserCategoryHandler userCategoryHandler = new UserCategoryHandler(mContext);
        // start input xml
        InputSource source2 = new InputSource();
        // set xml
        source2.setCharacterStream(new StringReader(mApi.getUserCategory()));
        // parse string
        saxParser2.parse(source2, userCategoryHandler);
        // store data
        UserCategoryTableAdapter.getInstance(mContext).clear();
        UserCategoryTableAdapter.getInstance(mContext).add(userCategoryHandler.getResults());
        // If the category step fails, contacts stay replaced while categories keep their old rows.
        publishProgress(100);

        return null;
    }
    private Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1){
                // parse contact xml in background
                new AsyncTask<String, Void, Void>(){
                    @Override
                    protected Void doInBackground(String... params) {
                        String xml = params[0];
                        try {
                            // start parser
                            SAXParser saxParser = SAXParserFactory.newInstance().newSAXParser();
                            // start handler
                            ContactHandler handler = new ContactHandler(mContext);
                            // start input xml
                            InputSource source = new InputSource();
                            // set xml
                            source.setCharacterStream(new StringReader(xml));
                            // parse string
                            saxParser.parse(source, handler);
                            // store data
                            ContactTableAdapter.getInstance(mContext).clear();
                            ContactTableAdapter.getInstance(mContext).add(handler.getResults());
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
                // parse user category xml in background
                new AsyncTask<String, Void, Void>(){
                    @Override
                    protected Void doInBackground(String... params) {
                        String xml = params[0];
                        try {
                            // start parser
                            SAXParser saxParser = SAXParserFactory.newInstance().newSAXParser();
                            // start handler
                            UserCategoryHandler handler = new UserCategoryHandler(mContext);
                            // start input xml
                            InputSource source = new InputSource();
                            // set xml
                            source.setCharacterStream(new StringReader(xml));
                            // parse string
                            saxParser.parse(source, handler);
                            // store data
                            UserCategoryTableAdapter.getInstance(mContext).clear();
                            UserCategoryTableAdapter.getInstance(mContext).add(handler.getResults());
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
        // Only an Integer first value reaches an ExtendedApiListener; other listeners get no
        // progress. Both publishProgress calls here pass exactly one Integer.
        if(mListener instanceof ExtendedApiListener
                && values[0] instanceof Integer){
            ((ExtendedApiListener<Void>)mListener).onUpdate(this, (Integer)values[0]);
        }
    }
}
