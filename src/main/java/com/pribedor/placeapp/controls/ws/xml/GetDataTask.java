package com.pribedor.placeapp.controls.ws.xml;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.objects.xml.ConfigObject;
import com.pribedor.placeapp.objects.xml.DataObject;
import com.pribedor.placeapp.objects.xml.XMLData;
import com.pribedor.placeapp.utils.ConfigsDataHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Loads one form type's XML config and data, downloading each file only when no cached copy
 * exists. The config is parsed first by ConfigHandler and the data second by DataHandler, and both
 * fill the same XMLData. The rows are then sorted on their title fields.
 */
public class GetDataTask extends BaseXMLTask<XMLData> {

	/**
	 * Deletes both cached files for a type, so the next callApiMethod for that type downloads them
	 * again.
	 */
	public static void clearCacheData(int type) {
		File folder = IApplication.getInstance().getExternalFilesDir(DATA_FOLDER);
		// Cache names add the type number, so type 3 uses CONFIG3 and DATA3 inside the xml folder.
		File config = new File(folder, CONFIG_FILE + type);
		if (config.exists())
			config.delete();

		File data = new File(folder, DATA_FILE + type);
		if (data.exists())
			data.delete();
	}

	private static final String DATA_FOLDER = "xml";
	private static final String CONFIG_FILE = "CONFIG";
	private static final String DATA_FILE = "DATA";

	int type;

	public GetDataTask(Context context, @Nullable ApiListener<XMLData> listener, int formtype) {
		super(context, listener);
		type = formtype;
	}

	@Override
	protected XMLData callApiMethod() throws Exception {
		XMLData result = new XMLData();

		File folder = IApplication.getInstance().getExternalFilesDir(DATA_FOLDER);
		if (!folder.exists())
			folder.mkdirs();
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = dbf.newDocumentBuilder();

		// Config and data files are downloaded once and then read from the local cache
		File config = new File(folder, CONFIG_FILE+ type);
		if (!config.exists()) {
			InputStream is = null;
			try {
				// The address comes from the urlpicture and PlaceAppId config values. Type 3 asks
				// for a file ending in /XML3config.xml.
				URLConnection c = prepareConnection(ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("urlpicture") + "/upload/placeapplication/" + ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("PlaceAppId") + "/XML" + type + "config.xml");
				c.connect();

				is = c.getInputStream();

				// A failed download removes the partial file, so it is not parsed as the cache on
				// later runs.
				FileOutputStream localFileOutputStream = new FileOutputStream(config);
				boolean complete = false;
				try {
				byte[] bytes = new byte[1024*4];
				int e;
				// read returns -1 at end of stream. Only positive counts are written, and the loop
				// ends after -1.
				do {
					e = is.read(bytes);
					if (e > 0) {
						localFileOutputStream.write(bytes, 0, e);
					}
				} while (e >= 0);
				complete = true;
				} finally {
					localFileOutputStream.close();
					if (!complete)
						config.delete();
				}
			} finally {
				if (is != null)
					try {
						is.close();
					} catch (IOException ignored) {
					}
			}
		}
		
		SAXParser sp = SAXParserFactory.newInstance().newSAXParser();

		// The config is parsed before the data, and the sort below uses the title list that
		// parsing leaves in result.
		sp.parse(config, new ConfigHandler(result));

		File data = new File(folder, DATA_FILE + type);
		if (!data.exists()) {
			InputStream is = null;
			try {
				URLConnection c = prepareConnection(ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("urlpicture") + "/upload/placeapplication/" + ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("PlaceAppId") + "/XML" + type + "data.xml");
				c.connect();

				is = c.getInputStream();

				FileOutputStream localFileOutputStream = new FileOutputStream(data);
				boolean complete = false;
				try {
				byte[] bytes = new byte[1024*4];
				int e;
				do {
					e = is.read(bytes);
					if (e > 0) {
						localFileOutputStream.write(bytes, 0, e);
					}
				} while (e >= 0);
				complete = true;
				} finally {
					localFileOutputStream.close();
					if (!complete)
						data.delete();
				}
			} finally {
				if (is != null)
					try {
						is.close();
					} catch (IOException ignored) {
					}
			}
		}  
		
		SAXParser sp2 = SAXParserFactory.newInstance().newSAXParser();
		sp2.parse(data, new DataHandler(result));
 		
		if (result.getTitleData().size() > 0) {
			// Rows are ordered by their title values joined with spaces and compared as strings.
			// With titles name and city, a row with name A and city Paris sorts by "A Paris".
			Collections.sort(result.getData(), new Comparator<DataObject>() {
	
				@Override
				public int compare(DataObject prev, DataObject next) {
					String prevs = "", nexts = "";
	
					for (String title : result.getTitleData()) {
						if (prevs.length() > 0)
							prevs += " ";
						if (nexts.length() > 0)
							nexts += " ";
	
						// A missing value is appended as the text null by string concatenation.
						prevs += prev.getData().get(title);
						nexts += next.getData().get(title);
					}
	
					return prevs.compareTo(nexts);
				}
			});
		}
		
		return result;
	}
	
	protected HttpURLConnection prepareConnection(String url)
			throws IOException {
	    URL obj = new URL(url);
	    // The cast throws for a URL whose connection is not HTTP. Connect and read each wait up to
	    // 60 seconds.
	    HttpURLConnection con = (HttpURLConnection) obj.openConnection();
	    con.setConnectTimeout(60000);
	    con.setReadTimeout(60000);
	    con.setUseCaches(false);
		return con;
	}

	/**
	 * Builds one ConfigObject per data element from its name attribute and its displayname,
	 * isfilter, istitle and islist children, then adds it to result.
	 */
	public class ConfigHandler extends DefaultHandler {

		// Used to hold created ConfigObject.
		ConfigObject object = null;
		// Used to hold the text content of an object.
		String text = null;
		ArrayList<Pair<String,String>> results = new ArrayList<Pair<String,String>>();
		XMLData result = null; 

		public ConfigHandler(XMLData result) {
	        this.result = result;
	    }
		
		@Override
		public void startElement(String url, String name, String qName,
				Attributes attributes) throws SAXException {
			text = "";

			if (qName.equalsIgnoreCase("data")) {

				object = new ConfigObject();
				object.setName(attributes.getValue("name"));
			}
		}

		@Override
		public void endElement(String url, String name, String qname)
				throws SAXException {
			if (qname.equals("data")) {
				result.addData(object);
				object = null;
			} else if (object == null) {
				// do nothing
			} else if (qname.equals("displayname")) {
				object.setDisplayName(text);
			} else if (qname.equals("isfilter")) {
				// Only the text true, in any case, sets the flag. Any other text clears it.
				object.setFilter("true".equalsIgnoreCase(text));
			} else if (qname.equals("istitle")) {
				object.setTitle("true".equalsIgnoreCase(text));
			} else if (qname.equals("islist")) {
				object.setList("true".equalsIgnoreCase(text));
			}
		}

		@Override
		public void characters(char buffer[], int start, int caracters) {
			// SAX may split one element's text across several calls, so pieces are appended until
			// the next start element resets text.
			text = text + new String(buffer, start, caracters);
		}
	}

	/**
	 * Turns each data element into a DataObject holding every child element's name and text. It
	 * also collects, per child element name, the distinct non-empty values in first-seen order.
	 */
	public class DataHandler extends DefaultHandler {

		// Used to hold created DataObject.
		DataObject object = new DataObject();
		// Used to hold the text content of an object.
		String text = null;
		// Used to hold the list of DataObject.
		XMLData result = null; 
		
		public DataHandler(XMLData result) {
	        this.result = result;
	    }
		
		@Override
		public void startElement(String url, String name, String qName,
				Attributes attributes) throws SAXException {
			text = "";

			if (qName.equalsIgnoreCase("data")) {
				object = new DataObject();
			}
		}

		@Override
		public void endElement(String url, String name, String qname)
				throws SAXException {
			if (qname.equals("data")) {
				result.getData().add(object);
				object = null;
			} else if (object == null) {
				// do nothing
			} else {
				// Two rows with city Paris add Paris once to the city filter list. Empty values
				// are stored on the row but never become filter entries.
				object.addData(qname, text);
				if (!TextUtils.isEmpty(text)) {

					ArrayList<String> list = null;
					if (result.getFilterData().containsKey(qname)) {
						list = result.getFilterData().get(qname);
					} else {
						list = new ArrayList<String>();
						result.getFilterData().put(qname, list);
					}
					if (!list.contains(text))
						list.add(text);
				}
			}
		}

		@Override
		public void characters(char buffer[], int start, int caracters) {
			text = text + new String(buffer, start, caracters);
		}
	}
}
