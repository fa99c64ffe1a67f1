/*
 * Static helpers used across the app, most of them independent of each other. Some work as groups:
 * resizeImage and resizeTourneeImage share resize, and getStoreId feeds isShowCart. The task-alarm
 * methods share queryUserTasks, scheduleTaskAlarm and taskAlarmIntent; scheduling and clearing
 * must build matching PendingIntents, or a cancel will not find the alarm. getCurrentLocation also
 * writes the shared Commons.currentLocation.
 */
package com.pribedor.placeapp.utils;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Patterns;

import com.google.android.gms.maps.model.LatLng;
import com.pribedor.placeapp.objects.crm.Task;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.List;

/**
 * Helpers shared by the screens: unit conversions, config colours, connectivity and location,
 * files and images, and the small statistics the charts draw.
 */
public class Utils {

	/**
	 * 24 hours in milliseconds (86,400,000); the L suffix makes the multiplication run in long.
	 */
	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
	/** The longest side, in pixels, of a picture sent with a message or a ticket. */
	private static final int MAX_IMAGE_SIZE = 1280;
	/** The longest side, in pixels, of a picture sent with a tour report or a CRM form. */
	private static final int MAX_TOURNEE_IMAGE_SIZE = 800;

	/** The broadcast that a CRM task's alarm sends when the task begins. */
	public static final String ACTION_TASK_ALARM = "com.stopebolawhoofficial.TASK_ALARM";
	/**
	 * Extra keys under which taskAlarmIntent stores the task id (a long) and, when there is one,
	 * its action text.
	 */
	public static final String EXTRA_TASK_ID = "task_id";
	public static final String EXTRA_TASK_ACTION = "task_action";
	/** The CRM tasks table ("task" in the CRM content provider) and the columns the alarms read. */
	private static final Uri CRM_TASKS_URI = Uri.parse("content://com.stopebolawhoofficial.database.crm/task");
	/**
	 * queryUserTasks requests id, beginDate and action in this order, and callers read them as
	 * cursor columns 0, 1 and 2.
	 */
	private static final String COL_TASK_ID = "id";
	private static final String COL_TASK_BEGIN_DATE = "beginDate";
	private static final String COL_TASK_ACTION = "action";
	private static final String COL_TASK_TEAM_ID = "teamId";

	private Utils() {
	}

	public static float convertDpToPixel(float dp, Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// densityDpi divided by the 160 dpi baseline gives the scale: at 480 dpi, 10 dp is 30 px.
		// The 160f keeps the division in floating point.
		return dp * (metrics.densityDpi / 160f);
	}

	public static float convertPixelsToDp(float px, Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return px / (metrics.densityDpi / 160f);
	}

	/**
	 * The smallest of the given values.
	 */
	public static float min(float... values) {
		// At least one value is required; a call with none throws ArrayIndexOutOfBoundsException
		// here.
		float min = values[0];
		for (float value : values) {
			min = Math.min(min, value);
		}
		return min;
	}

	/**
	 * The intranet screens write in the app's text colour ("color_text", hex without '#'), black
	 * when it is not configured.
	 */
	public static int getIntranetTextColor(Context context) {
		String color = ConfigsDataHelper.getInstance(context).getConfig("color_text");
		// The config holds the hex digits only, so "FF0000" becomes "#FF0000"; a malformed value
		// makes parseColor throw IllegalArgumentException.
		if (color != null)
			return Color.parseColor("#" + color);
		return Color.BLACK;
	}

	/**
	 * A button background in the given colour that turns darker while pressed.
	 */
	public static Drawable generateStalistButton(int color) {
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		// Lowers the HSV brightness by 20% (1.0 becomes 0.8) while keeping hue, saturation and the
		// original alpha.
		hsv[2] *= 0.8f;
		int pressed = Color.HSVToColor(Color.alpha(color), hsv);
		StateListDrawable drawable = new StateListDrawable();
		// The pressed state must come first. A StateListDrawable uses the first state that
		// matches, and the empty set matches every state, so it has to be last.
		drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(pressed));
		drawable.addState(new int[]{}, new ColorDrawable(color));
		return drawable;
	}

	/**
	 * A flat shape in the given colour whose corners are rounded by radius pixels.
	 */
	public static Drawable createRoundedConerDrawable(int color, int radius) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(color);
		drawable.setCornerRadius(radius);
		return drawable;
	}

	/**
	 * A copy of the image, width by height pixels, on a transparent canvas grown by size pixels,
	 * with a shadow of the given colour offset by dx and dy under it.
	 */
	public static Bitmap createImageWithShadow(Bitmap image, int height, int width, int color, int size, float dx, float dy) {
		// An ALPHA_8 bitmap keeps only the image's alpha. Drawn with shadowPaint, it is filled in
		// the paint's colour, which turns it into the image's silhouette.
		Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
		Canvas maskCanvas = new Canvas(mask);
		Bitmap scaled = Bitmap.createScaledBitmap(image, width, height, true);
		maskCanvas.drawBitmap(scaled, 0, 0, null);

		// The canvas grows by size on every side plus the absolute offset: for a 100 x 100 image
		// with size 10, dx -5 and dy 5, it is 125 x 125.
		Bitmap result = Bitmap.createBitmap(width + size * 2 + (int) Math.abs(dx), height + size * 2 + (int) Math.abs(dy),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		shadowPaint.setColor(color);
		// Setting the alpha after the colour makes the shadow half-transparent whatever alpha the
		// given colour had.
		shadowPaint.setAlpha(128);
		// A negative offset moves the image right or down so the shadow stays on the canvas. In
		// the example above, the image sits at (15, 10) and the shadow at (10, 15).
		float left = size + Math.max(0, -dx);
		float top = size + Math.max(0, -dy);
		canvas.drawBitmap(mask, left + dx, top + dy, shadowPaint);
		canvas.drawBitmap(scaled, left, top, null);
		return result;
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null)
			return false;
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo is null when no network is active.
		return info != null && info.isConnected();
	}

	public static boolean isGpsEnabled(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * The newest last-known position of the GPS, network or passive provider, which also becomes
	 * Commons.currentLocation. When no provider knows one (or location is not permitted), the
	 * position already in Commons.currentLocation, which may be null.
	 */
	public static LatLng getCurrentLocation(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		boolean permitted = context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				|| context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
		if (lm != null && permitted) {
			Location best = null;
			// The fix with the latest timestamp wins, not the most accurate one. A provider that
			// is missing or not permitted throws and is skipped.
			for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER}) {
				try {
					Location location = lm.getLastKnownLocation(provider);
					if (location != null && (best == null || location.getTime() > best.getTime()))
						best = location;
				} catch (SecurityException | IllegalArgumentException e) {
					// this provider is not available
				}
			}
			if (best != null)
				Commons.currentLocation = new LatLng(best.getLatitude(), best.getLongitude());
		}
		return Commons.currentLocation;
	}

	/**
	 * The distance between two points given in degrees: in kilometres for unit 'K', in nautical
	 * miles for 'N', otherwise in statute miles.
	 */
	public static double distance(double lat1, double lon1, double lat2, double lon2, char unit) {
		double theta = lon1 - lon2;
		double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2))
				+ Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta));
		// Rounding can push the cosine slightly past 1 for identical points, which would make acos
		// return NaN; the clamp gives a distance of 0 instead.
		dist = Math.acos(Math.min(1.0, Math.max(-1.0, dist)));
		dist = rad2deg(dist);
		// Arc degrees times 60 gives nautical miles, and 1.1515 converts that to statute miles.
		// One degree gives about 69.09 miles, which is 111.19 km with 'K' or 60.0 with 'N'. The
		// unit letter is case-sensitive, so 'k' gives miles.
		dist = dist * 60 * 1.1515;
		if (unit == 'K') {
			dist = dist * 1.609344;
		} else if (unit == 'N') {
			dist = dist * 0.8684;
		}
		return dist;
	}

	private static double deg2rad(double deg) {
		return deg * Math.PI / 180.0;
	}

	public static double rad2deg(double rad) {
		return rad * 180.0 / Math.PI;
	}

	/**
	 * The store id configured for store slot 1 to 10 ("StoreId1" ...), 0 when there is none.
	 */
	public static int getStoreId(Context context, int slot) {
		// Any slot number builds a key. The "0" default and the trim mean that a missing or
		// space-padded value still parses, and non-numeric text gives 0.
		String id = ConfigsDataHelper.getInstance(context).getConfig("StoreId" + slot, "0");
		try {
			return Integer.parseInt(id.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * The store id when a non-zero id is one of the configured store slots (so its screens show
	 * the cart), else 0.
	 */
	public static int isShowCart(Context context, int storeId) {
		if (storeId == 0)
			return 0;
		// One config lookup per slot, 1 to 10. The store id itself is returned, not a flag, so
		// callers compare the result against 0.
		for (int slot = 1; slot <= 10; slot++) {
			if (getStoreId(context, slot) == storeId)
				return storeId;
		}
		return 0;
	}

	/**
	 * The device's Android id, which the Place server takes as the device id.
	 */
	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}

	public static boolean isEmailValid(String email) {
		// The address is trimmed before matching, so leading or trailing spaces are accepted.
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
	}

	/**
	 * True when the name is a street number ("12", "12b", "12-14"), which the address line then
	 * gives with its street instead.
	 */
	public static boolean isValidArea(String name) {
		// "12", "12 b", "12-14" and "12 / 14a" match, while "b12" and "12-" do not. A null name
		// throws.
		return name.trim().matches("\\d+\\s*[a-zA-Z]?(\\s*[-/]\\s*\\d+\\s*[a-zA-Z]?)?");
	}

	/**
	 * The text with its accents stripped, as StringUtils does it.
	 */
	public static String removeAccent(String text) {
		return StringUtils.removeAccent(text);
	}

	/**
	 * Whole days from the first time to the second (negative when the second is earlier), rounded
	 * so that a daylight-saving hour does not change the count.
	 */
	public static long getDifferenceDays(long from, long to) {
		// Dividing as a double and rounding absorbs a daylight-saving hour: a 23-hour span gives
		// 0.958, which rounds to 1.
		return Math.round((to - from) / (double) DAY_MILLIS);
	}

	/**
	 * True when both times fall on the same calendar day in the device's time zone.
	 */
	public static boolean isSameDate(long time1, long time2) {
		Calendar c1 = Calendar.getInstance();
		c1.setTimeInMillis(time1);
		Calendar c2 = Calendar.getInstance();
		c2.setTimeInMillis(time2);
		// Both times are read in the device's default zone; comparing the year as well as the day
		// of year keeps the same date in different years apart.
		return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * The mean of the values, 0 for none.
	 */
	public static float average(List<Float> values) {
		if (values.isEmpty())
			return 0;
		float sum = 0;
		for (Float value : values) {
			// Null elements throw when unboxed.
			sum += value;
		}
		return sum / values.size();
	}

	/**
	 * The population standard deviation of the values (2 and 4 give 1), 0 for none.
	 */
	public static double standardDeviation(List<Float> values) {
		if (values.isEmpty())
			return 0;
		float mean = average(values);
		double sum = 0;
		for (Float value : values) {
			// The sum is divided by the count, not the count minus one.
			sum += (value - mean) * (value - mean);
		}
		return Math.sqrt(sum / values.size());
	}

	/**
	 * The name of the file at the end of a path or URL ("a/b/c.pdf" gives "c.pdf").
	 */
	public static String getFileName(String path) {
		// With no '/', lastIndexOf gives -1, so the whole string is returned; a trailing '/' gives
		// "".
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/**
	 * The extension of the file name, lower case and without the dot ("c.PDF" gives "pdf"), or ""
	 * when it has none.
	 */
	public static String getFileExtension(String path) {
		String name = getFileName(path);
		int dot = name.lastIndexOf('.');
		// "archive.tar.gz" gives "gz" and "name." gives "", but a leading dot still counts, so
		// ".hidden" gives "hidden".
		if (dot < 0 || dot == name.length() - 1)
			return "";
		return name.substring(dot + 1).toLowerCase();
	}

	/**
	 * The file path behind a picked gallery or document URI: the path of a file URI, or the
	 * media store's data column of a content URI; null when it cannot be resolved.
	 */
	public static String getPathFromGallery(Context context, Uri uri) {
		if (uri == null)
			return null;
		if ("file".equalsIgnoreCase(uri.getScheme()))
			return uri.getPath();
		if (!"content".equalsIgnoreCase(uri.getScheme()))
			return null;
		// Only the DATA column is requested. A provider that does not expose it gives index -1,
		// and the method then returns null.
		String[] projection = {MediaStore.MediaColumns.DATA};
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, projection, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
				if (index >= 0)
					return cursor.getString(index);
			}
		} catch (RuntimeException e) {
			return null;
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return null;
	}

	public static void copyFileUsingFileStreams(File source, File dest) throws IOException {
		InputStream input = null;
		OutputStream output = null;
		try {
			input = new FileInputStream(source);
			// The destination is created or truncated and then filled with the source's bytes.
			output = new FileOutputStream(dest);
			byte[] buf = new byte[8192];
			int bytesRead;
			while ((bytesRead = input.read(buf)) > 0) {
				output.write(buf, 0, bytesRead);
			}
		} finally {
			if (input != null)
				input.close();
			if (output != null)
				output.close();
		}
	}

	/**
	 * Shrinks a picture in place so that its longest side is at most 1280 pixels.
	 */
	public static void resizeImage(Context context, File file) {
		resize(file, MAX_IMAGE_SIZE);
	}

	/**
	 * Shrinks a picture in place so that its longest side is at most 800 pixels.
	 */
	public static void resizeTourneeImage(Context context, File file) {
		resize(file, MAX_TOURNEE_IMAGE_SIZE);
	}

	/**
	 * Rewrites the file as a JPEG no larger than maxSize on its longest side; a file that is
	 * missing, not an image, or already small enough is left as it is.
	 */
	private static void resize(File file, int maxSize) {
		if (file == null || !file.exists())
			return;
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), bounds);
		int longest = Math.max(bounds.outWidth, bounds.outHeight);
		// A missing or undecodable image leaves outWidth and outHeight negative, so it also stops
		// here unchanged.
		if (longest <= maxSize)
			return;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		// Picks the largest power-of-two sample size that keeps the decoded longest side at or
		// above maxSize, so the exact scale below only ever shrinks. For a 4000 x 3000 photo and
		// 1280, 4000 / 2 = 2000 passes but 4000 / 4 = 1000 does not, so the photo decodes at 2000
		// x 1500.
		while (longest / (options.inSampleSize * 2) >= maxSize) {
			options.inSampleSize *= 2;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
		if (bitmap == null)
			return;
		// Continuing the example, 1280 / 2000 = 0.64 gives 1280 x 960.
		float scale = (float) maxSize / Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (scale < 1) {
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
					Math.round(bitmap.getHeight() * scale), true);
			// createScaledBitmap can return the same bitmap when the size does not change, and
			// recycling it then would destroy the result.
			if (scaled != bitmap)
				bitmap.recycle();
			bitmap = scaled;
		}
		FileOutputStream out = null;
		try {
			// Opening the stream truncates the file. The new content is JPEG at quality 85 even if
			// the file held another format, and the file name is kept.
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
		} catch (IOException e) {
			// the original file stays as it was
		} finally {
			bitmap.recycle();
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// nothing more to write
				}
			}
		}
	}

	/**
	 * Writes a black-on-white QR code of the text, size by size pixels, as a PNG file.
	 */
	public static void generateQRCode(File file, String text, int size) throws WriterException, IOException {
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
		// The width and height come from the matrix rather than from size, so the pixel array
		// always fits what the writer produced.
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Pixels are stored row by row, so the pixel at (x, y) is at index y * width + x.
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
		FileOutputStream out = new FileOutputStream(file);
		try {
			// PNG is lossless, so the quality argument has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
			bitmap.recycle();
		}
	}

	/**
	 * Sets an alarm for the moment the task begins; a task that has already begun gets none. A
	 * task keeps one alarm, so setting it again moves it.
	 */
	public static void addScheduleAlarm(Context context, Task task) {
		// The begin date is compared with the current time inside scheduleTaskAlarm, so a task
		// that has already begun is skipped there.
		scheduleTaskAlarm(context, task.getId(), task.getBeginDate(), task.getAction());
	}

	/**
	 * Sets the alarms of every task of the user (its team id) that has not begun yet, as the CRM
	 * task table holds them.
	 */
	public static void addScheduleAlarm(Context context, String userId) {
		Cursor cursor = queryUserTasks(context, userId, true);
		if (cursor == null)
			return;
		try {
			while (cursor.moveToNext()) {
				// Columns 0, 1 and 2 follow the order id, beginDate, action in which
				// queryUserTasks requests them.
				scheduleTaskAlarm(context, cursor.getLong(0), cursor.getLong(1), cursor.getString(2));
			}
		} finally {
			cursor.close();
		}
	}

	public static void clearScheduleAlarm(Context context, long taskId) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// FLAG_NO_CREATE returns an existing matching PendingIntent, or null when none is pending
		// for this task. Matching ignores extras, so passing no action still finds an alarm that
		// was set with one.
		PendingIntent pending = taskAlarmIntent(context, taskId, null, PendingIntent.FLAG_NO_CREATE);
		if (pending != null) {
			if (alarmManager != null)
				alarmManager.cancel(pending);
			// The PendingIntent itself is cancelled too, so a later FLAG_NO_CREATE lookup for this
			// task returns null.
			pending.cancel();
		}
	}

	/**
	 * Removes the alarms of every task of the user (its team id) in the CRM task table.
	 */
	public static void clearScheduleAlarm(Context context, String userId) {
		// With upcomingOnly false, every task of the team id is selected, whatever its begin date.
		Cursor cursor = queryUserTasks(context, userId, false);
		if (cursor == null)
			return;
		try {
			while (cursor.moveToNext()) {
				clearScheduleAlarm(context, cursor.getLong(0));
			}
		} finally {
			cursor.close();
		}
	}

	private static Cursor queryUserTasks(Context context, String userId, boolean upcomingOnly) {
		// Callers treat a null cursor as nothing to do, whether it comes from a missing userId, a
		// failed query, or a query that returned null.
		if (userId == null)
			return null;
		// The id is passed as a selection argument, not spliced into the SQL text.
		String selection = COL_TASK_TEAM_ID + "=?";
		String[] args = new String[]{userId};
		if (upcomingOnly) {
			// Upcoming means a begin date at or after the current time in epoch milliseconds,
			// passed as a string argument.
			selection += " AND " + COL_TASK_BEGIN_DATE + ">=?";
			args = new String[]{userId, String.valueOf(System.currentTimeMillis())};
		}
		try {
			return context.getContentResolver().query(CRM_TASKS_URI,
					new String[]{COL_TASK_ID, COL_TASK_BEGIN_DATE, COL_TASK_ACTION}, selection, args, null);
		} catch (RuntimeException e) {
			// no CRM task table on this install
			return null;
		}
	}

	private static void scheduleTaskAlarm(Context context, long taskId, long beginDate, String action) {
		// A begin date in the past gets no alarm; AlarmManager would otherwise fire such an alarm
		// at once.
		if (beginDate < System.currentTimeMillis())
			return;
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		if (alarmManager == null)
			return;
		// RTC_WAKEUP uses wall-clock milliseconds and wakes the device, though set may be
		// delivered late on recent Android versions. FLAG_UPDATE_CURRENT reuses the task's
		// PendingIntent, so scheduling again replaces the earlier time.
		alarmManager.set(AlarmManager.RTC_WAKEUP, beginDate,
				taskAlarmIntent(context, taskId, action, PendingIntent.FLAG_UPDATE_CURRENT));
	}

	/**
	 * One pending broadcast per task, told apart by the task id (as request code and data).
	 */
	private static PendingIntent taskAlarmIntent(Context context, long taskId, String action, int flags) {
		Intent intent = new Intent(ACTION_TASK_ALARM);
		// setPackage limits delivery to receivers in this app.
		intent.setPackage(context.getPackageName());
		// The data Uri keeps each task's intent distinct even when two ids truncate to the same
		// int request code.
		intent.setData(Uri.parse("crmtask://" + taskId));
		intent.putExtra(EXTRA_TASK_ID, taskId);
		if (action != null)
			intent.putExtra(EXTRA_TASK_ACTION, action);
		// FLAG_IMMUTABLE is added on every call, since apps targeting Android 12 or later must
		// state mutability for each PendingIntent.
		return PendingIntent.getBroadcast(context, (int) taskId, intent, flags | PendingIntent.FLAG_IMMUTABLE);
	}
}
