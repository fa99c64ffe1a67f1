/*
 * Provides the shared plumbing for web-service controllers. getDomElement parses replies into a
 * DOM, and the date helpers convert SOAP timestamps to epoch milliseconds. The class also keeps
 * the most recent WebServiceCommunicator. fetch always cancels that communicator and creates a new
 * one wired to the stored listener and executor; getStatus and cancel act on whichever
 * communicator is newest.
 */
package com.pribedor.placeapp.controls.ws;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.utils.WebServiceCommunicator;

import java.io.IOException;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Executor;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class BaseWSControlImpl implements BaseWSControl  {
    /**
     * Listener handed to every new communicator; cancel clears it on the old one.
     */
    private WebServiceCommunicatorListener mWCListener;
    protected Context mContext;
    /**
     * Most recent communicator; null until the first fetch.
     */
    private WebServiceCommunicator mWComunicator;
    /**
     * Optional executor passed to each new communicator; null unless given by the constructor or
     * setExecutor.
     */
    private Executor mExecutor;

    public BaseWSControlImpl(Context context, WebServiceCommunicatorListener wsCommunicatorListener) {
        mContext = context;
        mWCListener = wsCommunicatorListener;
    }

    public BaseWSControlImpl(Context context, WebServiceCommunicatorListener wsCommunicatorListener,
                             Executor executor) {
        this(context, wsCommunicatorListener);
        mExecutor = executor;
    }

    /**
     * Returns null instead of throwing when the text is not well-formed or the parser cannot be
     * configured, logging the message first; the parsers treat null as an empty reply.
     */
    public static Document getDomElement(String xmlStr) {
        DocumentBuilder builder;
        Document doc;
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // Refuse DOCTYPE declarations where the parser supports it, to keep external entities out
            try {
                dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
            }
            // Entity references are left unexpanded, which still applies when the DOCTYPE feature
            // above is unavailable.
            dbf.setExpandEntityReferences(false);
            builder = dbf.newDocumentBuilder();

            InputSource is = new InputSource();
            // The reply is already a Java string, so it is read as characters and no byte encoding
            // has to be detected.
            is.setCharacterStream(new StringReader(xmlStr));
            doc = builder.parse(is);
        } catch (ParserConfigurationException e) {
            Log.e("Error: ", e.getMessage());
            return null;
        } catch (SAXException e) {
            Log.e("Error: ", e.getMessage());
            return null;
        } catch (IOException e) {
            Log.e("Error: ", e.getMessage());
            return null;
        }
        return doc;
    }

    /**
     * Strips the last six characters, such as an offset like +01:00, and parses the rest in the
     * default time zone. For a 25-character timestamp, the 19 characters left match the first
     * pattern.
     */
    public static long getSOAPDateLong(String dateStr) {
        String str = dateStr.substring(0, dateStr.length() - 6);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
        try {
            java.util.Date dt = sdf.parse(str);
            return dt.getTime();
        } catch (Exception e) {
            // The fallback patterns are tried on the same stripped text. If all three fail, the
            // current time is returned, so callers cannot tell a bad date from now.
            sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz", Locale.getDefault());
            try {
                java.util.Date dt = sdf.parse(str);
                return dt.getTime();
            } catch (Exception ex) {
                sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.getDefault());
                try {
                    java.util.Date dt = sdf.parse(str);
                    return dt.getTime();
                } catch (Exception exc) {
                    return Calendar.getInstance().getTimeInMillis();
                }
            }
        }
    }

    /**
     * Parses the full string including its offset, trying the ZZZZZ pattern before the general z
     * pattern, and likewise falls back to the current time.
     */
    public static long getSOAPDateLongWithTimeZone(String dateStr) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.getDefault());
        try {
            java.util.Date dt = sdf.parse(dateStr);
            return dt.getTime();
        } catch (Exception e) {
            sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz", Locale.getDefault());
            try {
                java.util.Date dt = sdf.parse(dateStr);
                return dt.getTime();
            } catch (Exception ex) {
                return Calendar.getInstance().getTimeInMillis();
            }
        }
    }

    /**
     * Reports FINISHED when no request has been made yet, so callers can check for idleness
     * without a null test.
     */
    public AsyncTask.Status getStatus() {
        if (mWComunicator != null) {
            return mWComunicator.getStatus();
        } else {
            return AsyncTask.Status.FINISHED;
        }
    }

    public void setExecutor(Executor executor) {
        mExecutor = executor;
    }

    /**
     * Asks the newest communicator to stop and clears its listener. The reference is kept, so
     * getStatus keeps reporting that communicator.
     */
    public void cancel() {
        if (mWComunicator != null) {
            mWComunicator.cancel(true);
            mWComunicator.setWebServiceCommuncatorListener(null);
        }
    }

    /**
     * A new communicator is created for each call because an AsyncTask can run only once.
     * Cancelling first detaches the previous one from the listener.
     */
    protected void fetch(WebServiceCommunicator.WebServiceFlag flag, String xmlStr) {
        cancel();
        mWComunicator = new WebServiceCommunicator(mContext, this);
        mWComunicator.setWebServiceCommuncatorListener(mWCListener);
        mWComunicator.setExecutor(mExecutor);
        mWComunicator.fetch(flag, xmlStr);
    }
}
