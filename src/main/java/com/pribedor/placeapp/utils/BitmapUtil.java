/*
 * Static helpers used across the app: dp and pixel conversion, lenient JSON reads that fall back
 * to "" or -1, parsing the last segment of a URI, logging to logcat and to an appended text file,
 * bitmap down-scaling and sampled loading, and formatting a time-range title.
 */
package com.pribedor.placeapp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class BitmapUtil {

	public static int PixelFromDp(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// The cast truncates: 3 dp at density 1.5 gives 4.5, which is stored as 4.
		return (int) (dpValue * scale);
	}
	
	public static int DpFromPixel(Context context, int pixelsValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pixelsValue / scale);
	}

	/**
	 * A missing key gives "" and a printed stack trace. A value that is present is returned
	 * trimmed.
	 */
	public static String getJSonString(JSONObject obj, String key){
		String rs = "";
		try{
			rs = obj.getString(key).trim();
			if(rs == null || rs.length() < 1)
				return "";
		}catch(JSONException de){
			de.printStackTrace();
			rs = "";
		}
		return rs;
	}

	public static Integer getJSonInt(JSONObject obj, String key){
		Integer rs = -1;
		try{
			String value = obj.getString(key);
			// A missing key or a value that is not a whole number yields -1.
			rs = Integer.parseInt(value);
		}catch(JSONException de){
			de.printStackTrace();
			rs = -1;
		}catch(NumberFormatException ne){
			ne.printStackTrace();
			rs = -1;
		}
		return rs;
	}
	
	public static String getTableName(Uri uri){
		String rs = uri.getLastPathSegment();
		return rs;		
	}
	
	/**
	 * Expects a numeric last segment, so .../items/42 gives 42. Anything else throws
	 * NumberFormatException to the caller.
	 */
	public static long getUriLongValue(Uri uri){
		String rsStr = uri.getLastPathSegment();
		long id = Long.valueOf(rsStr);
		return id;
	}

	public static void log(String title, String string) {
		Log.e(title, string);		
	}

	/**
	 * Each call opens the file, appends one line "label|message (time)" and closes it. The hh in
	 * the pattern is the 12-hour clock, and errors are only printed.
	 */
	public static void appendLog(String label, String message)
	  {
	    long now = Calendar.getInstance().getTimeInMillis();
	    File logFile = new File(Environment.getExternalStorageDirectory() + "/logsmartCarVoice.txt");
	    if (!logFile.exists())
	    {
	      try
	      {
	        logFile.createNewFile();
	      }
	      catch (IOException e)
	      {
	        e.printStackTrace();
	      }
	    }
	    try
	    {
	      BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
	      buf.append(label + "|" + message + " (" + DateFormat.format("yyyy-MM-dd hh:mm:ss", now) + ")");
	      buf.newLine();
	      buf.close();
	    }
	    catch (IOException e)
	    {
	      e.printStackTrace();
	    }
	  }
	

	/**
	 * Shrinks the bitmap to fit both limits while keeping its aspect ratio, and never enlarges it.
	 * For 2000x1000 with limits 800x800 the scale is 2.5, giving 800x400. The input bitmap is
	 * recycled unless it is returned as is, so callers must not use it afterwards.
	 */
	public static Bitmap resizeImageBitmap(Bitmap mybitmap, int maxWidth, int maxHeight)
	{
		float scaleW = 1f;
		float scaleH = 1f;

		if (mybitmap.getWidth() > maxWidth) {

			scaleW = (float) mybitmap.getWidth() / maxWidth;
		}

		if (mybitmap.getHeight() > maxHeight) {

			scaleH = (float) mybitmap.getHeight() / maxHeight;
		}

		float scale = Math.max(scaleW, scaleH);

		int width2 = (int)((float)mybitmap.getWidth() / scale);
		int height2 = (int)((float)mybitmap.getHeight() / scale);
		Bitmap myBitmap2 = Bitmap.createScaledBitmap(mybitmap, width2, height2, true);

		if (myBitmap2 != mybitmap) {
			mybitmap.recycle();
		}

		return myBitmap2;
	}
	
	public static Drawable retrieve(String path){
		File f = new File(path);
		if(f.exists()){
			return Drawable.createFromPath(path);
		}else{
			return null;
		}
	}
	
	public static Bitmap loadResizedBitmap(String photo , int maxWidth, int maxHeight, boolean exact)
	{
		Bitmap b = null;

		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first decode reads only the dimensions into opts, with no pixels. A file that cannot
		// be decoded leaves them non-positive, and the method then returns null.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(photo, opts);

		if (opts.outHeight > 0 && opts.outWidth > 0)
		{
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = 2;
			// RGB_565 uses two bytes per pixel and drops transparency.
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			
			// For 4000x3000 with limits 800x600, the loop stops at 5, where 800 is no longer above
			// 800. Stepping back gives 4 and a 1000x750 decode. The loop needs both sides above
			// the limits, and if it never runs, the step back leaves 1 and decodes at full size.
			while (opts.outWidth / opts.inSampleSize > maxWidth
							&& opts.outHeight / opts.inSampleSize > maxHeight)
			{
				opts.inSampleSize++;
			}

			opts.inSampleSize--;
			b = BitmapFactory.decodeFile(photo, opts);
			// A landscape image wider than the limit is fitted to maxWidth, then refitted to
			// maxHeight if it is still too tall, so 1000x750 becomes 800x600. Square images match
			// neither branch and keep their decoded size.
			if(b != null && b.getWidth() > b.getHeight() && b.getWidth() > maxWidth)
			{
				int height = b.getHeight();
				int width = b.getWidth();

				float ratio = (float) height / (float) width;
				int toWidth = maxWidth;
				int toHeight = (int) ((float) toWidth * ratio);

				b = Bitmap.createScaledBitmap(b, toWidth, toHeight, false);
				if(b.getHeight() > maxHeight)
				{
					ratio = (float) width / (float) height;
					toHeight = maxHeight;
					toWidth = (int) ((float) toHeight * ratio);
					b = Bitmap.createScaledBitmap(b, toWidth, toHeight, false);
				}
			}
			else if (b != null && b.getHeight() > b.getWidth() && b.getHeight() > maxHeight)
			{
				int height = b.getHeight();
				int width = b.getWidth();

				float ratio = (float) width / (float) height;
				int toHeight = maxHeight;
				int toWidth = (int) ((float) toHeight * ratio);

				b = Bitmap.createScaledBitmap(b, toWidth, toHeight, false);

			}

			// exact forces the size to maxWidth x maxHeight regardless of aspect ratio.
			if(b != null && exact){
				b = Bitmap.createScaledBitmap(b, maxWidth, maxHeight, false);
			}
		}

		if (b != null)
		{
			Log.i("BITMAP SIZE", b.getWidth() + " - " + b.getHeight());
		}

		return b;
	}

	public static String getTodayTitle(String frameTitle, String time_from, String time_to) {
		// Titles under 3 characters give "", and a title without a dash is returned unchanged.
		// Otherwise the first two dash parts follow the times, so "AM-PM" with 8h and 12h gives
		// "(8h AM - 12h PM)".
		if(frameTitle.length() < 3){
			return "";
		}else{
			String[] strings = frameTitle.split("-");
			if(strings.length < 2){
				return frameTitle;
			}else
				return "("+ time_from+ " "+ strings[0] +" - "+ time_to +" "+ strings[1]+")";
		}
	}

}
