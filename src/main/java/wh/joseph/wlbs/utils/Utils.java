/*
 * Static helpers and shared constants for the app: device identity, settings kept in a private
 * preferences file named "info", request encryption and signing, cache-folder sizing and deletion,
 * coloured text highlighting, duration formatting and character checks, plus long display texts.
 * Every preference method opens the same "info" file and overwrites the shared static sp and
 * editor fields on each call, so those fields only ever reflect the most recent call. getDecrypt,
 * getEncrypt and the envelope builders read the static deskey, appKey and VERSION fields, so
 * changing any of those alters every encrypted or signed payload. Nothing here needs a set call
 * order; a getter called before its setter returns its default.
 */
package wh.joseph.wlbs.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import wh.joseph.wlbs.LoginActivity;
import wh.joseph.wlbs.des.DesUtil;
import wh.joseph.wlbs.des.MD5;
import wh.joseph.wlbs.service.MyService;

public class Utils {

	public static ExampleApplication app;
	public static double latitude;
	public static double longitude;
	public static SharedPreferences sp;
	public static SharedPreferences.Editor editor;
	/**
	 * Host and port held as mutable statics, so any code can repoint the connection at runtime.
	 */
	public static String socketIP = "203.0.113.50";
	public static int PORT = 5637;
	public static String apkName = "物流巴士";
	public static boolean netTag;
	/**
	 * DES key read by both getDecrypt and getEncrypt; the two stay compatible only while they
	 * share this value.
	 */
	public static String deskey = "YOUR_KEY";
	/**
	 * Sent as "key" in every envelope and concatenated into the MD5 sign, so a change alters every
	 * signature.
	 */
	public static String appKey = "YOUR_APP_KEY";
	public static int userType = 1;
	public static String cacheFile = Environment.getExternalStorageDirectory()
			+ "/wlbs/";
	public static long mExitTime;
	public static String URLHead = "http://shipper.example/";
	public static String URLHead1 = "http://carrier.example/";
	public static String OrderHead = "http://order.example/";
	public static String PayHead = "http://pay.example/";
	public static final String DB_NAME = "wlbs.db";
	public static final int DB_VERSION = 2;
	/**
	 * The data directory is normally "/data", giving "/data/data/wh.joseph.wlbs/databases/".
	 */
	public static final String DB_PATH = "/data"
			+ Environment.getDataDirectory().getAbsolutePath()
			+ "/wh.joseph.wlbs/databases/";
	public static String model;
	/**
	 * Stores the device id in the static imei field as well as returning it; a null id or any
	 * thrown exception (for example a missing phone permission) yields "" rather than null.
	 */
	public static String getImei(Activity context) {
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			imei = tm.getDeviceId();
			if (imei == null) {
				imei = "";
			}
		} catch (Exception ex) {
			imei = "";
		}
		return imei;
	}

	/**
	 * Same logic as the Activity overload, taking a MyService as the context; both write the same
	 * static imei field.
	 */
	public static String getImei(MyService context) {
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			imei = tm.getDeviceId();
			if (imei == null) {
				imei = "";
			}
		} catch (Exception ex) {
			imei = "";
		}
		return imei;
	}

	// Returns true when the string holds a real value (not null, empty or "null").
	public static boolean hasValue(String str) {
		if (str == null || "".equals(str) || "null".equals(str)) {
			return false;
		}
		return true;
	}

	/**
	 * Caches Build.MODEL in the static model field each time it is called.
	 */
	public static String getModel() {
		model = Build.MODEL;
		return model;
	}

	public static String imei;

	/**
	 * Every setter below opens the same private "info" file and uses commit(), which writes
	 * synchronously before returning; its boolean result is ignored, so a failed write goes
	 * unnoticed.
	 */
	public static void setShowTime(Activity context, long time) {
		sp = context.getSharedPreferences("info", Context.MODE_PRIVATE);
		editor = sp.edit();
		editor.putLong("time", time);
		editor.commit();
	}

	/**
	 * Writes under "time1", a key separate from setShowTime's "time"; read it back with
	 * getShowTime1.
	 */
	public static void setShowTime1(Activity context, long time) {
		sp = context.getSharedPreferences("info", Context.MODE_PRIVATE);
		editor = sp.edit();
		editor.putLong("time1", time);
		editor.commit();
	}

	/**
	 * Returns 0 when nothing has been stored yet.
	 */
	public static long getShowTime(Activity activity) {
		sp = activity.getSharedPreferences("info", Context.MODE_PRIVATE);
		return sp.getLong("time", 0);
	}

	public static long getShowTime1(Activity activity) {
		sp = activity.getSharedPreferences("info", Context.MODE_PRIVATE);
		return sp.getLong("time1", 0);
	}

	public static void setSound(Activity context, boolean tag) {
		sp = context.getSharedPreferences("info", Context.MODE_PRIVATE);
		editor = sp.edit();
		editor.putBoolean("sound", tag);
		editor.commit();
	}

	public static void setCount(Activity context, int count) {
		sp = context.getSharedPreferences("info", Context.MODE_PRIVATE);
		editor = sp.edit();
		editor.putInt("count", count);
		editor.commit();
	}
	
	public static void setOnline(Activity context, int count) {
		sp = context.getSharedPreferences("info", Context.MODE_PRIVATE);
		editor = sp.edit();
		editor.putInt("online", count);
		editor.commit();
	}

	public static void setZD(Activity context, boolean tag) {
		sp = context.getSharedPreferences("info", Context.MODE_PRIVATE);
		editor = sp.edit();
		editor.putBoolean("zd", tag);
		editor.commit();
	}

	public static void setSession(Activity context, String session) {
		sp = context.getSharedPreferences("info", Context.MODE_PRIVATE);
		editor = sp.edit();
		editor.putString("session", session);
		editor.commit();
	}

	/**
	 * Writes the same "session" key as the Activity overload, so a value set from the service is
	 * what getSession later reads.
	 */
	public static void setSession(MyService context, String session) {
		sp = context.getSharedPreferences("info", Context.MODE_PRIVATE);
		editor = sp.edit();
		editor.putString("session", session);
		editor.commit();
	}

	public static void setUsername(Activity context, String name) {
		sp = context.getSharedPreferences("info", Context.MODE_PRIVATE);
		editor = sp.edit();
		editor.putString("name", name);
		editor.commit();
	}

	public static void setPhone(Activity context, String phone) {
		sp = context.getSharedPreferences("info", Context.MODE_PRIVATE);
		editor = sp.edit();
		editor.putString("phone", phone);
		editor.commit();
	}

	public static String getPhone(Activity activity) {
		sp = activity.getSharedPreferences("info", Context.MODE_PRIVATE);
		return sp.getString("phone", "");
	}

	/**
	 * Generic key access into the same "info" file, so a name such as "session" or "phone"
	 * overwrites the value the dedicated setters use.
	 */
	public static void setString(Activity context, String name, String value) {
		sp = context.getSharedPreferences("info", Context.MODE_PRIVATE);
		editor = sp.edit();
		editor.putString(name, value);
		editor.commit();
	}

	public static String getString(Activity activity, String name) {
		sp = activity.getSharedPreferences("info", Context.MODE_PRIVATE);
		return sp.getString(name, "");
	}

	public static int getCount(Activity activity) {
		sp = activity.getSharedPreferences("info", Context.MODE_PRIVATE);
		return sp.getInt("count", 0);
	}

	public static void setRemeber(Activity context, boolean tag) {
		sp = context.getSharedPreferences("info", Context.MODE_PRIVATE);
		editor = sp.edit();
		editor.putBoolean("remeber", tag);
		editor.commit();
	}

	/**
	 * Unlike the other boolean getters, this defaults to true when the key was never written.
	 */
	public static boolean getRemeber(Activity activity) {
		sp = activity.getSharedPreferences("info", Context.MODE_PRIVATE);
		return sp.getBoolean("remeber", true);
	}

	public static void setNewIcon(Activity context, boolean tag) {
		sp = context.getSharedPreferences("info", Context.MODE_PRIVATE);
		editor = sp.edit();
		editor.putBoolean("newicon", tag);
		editor.commit();
	}

	/**
	 * Writes the same "newicon" key as setNewIcon, only from a MyService context.
	 */
	public static void setNewIcon1(MyService context, boolean tag) {
		sp = context.getSharedPreferences("info", Context.MODE_PRIVATE);
		editor = sp.edit();
		editor.putBoolean("newicon", tag);
		editor.commit();
	}

	public static boolean getNewIcon(Activity activity) {
		sp = activity.getSharedPreferences("info", Context.MODE_PRIVATE);
		return sp.getBoolean("newicon", false);
	}

	public static String getUsername(Activity activity) {
		sp = activity.getSharedPreferences("info", Context.MODE_PRIVATE);
		return sp.getString("name", "");
	}

	/**
	 * Pixel size follows the current orientation, so width and height swap when the device
	 * rotates.
	 */
	public static int getDisplayWidth(Activity context) {
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	public static int getDisplayHeight(Activity context) {
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	public static String getSession(Activity activity) {
		sp = activity.getSharedPreferences("info", Context.MODE_PRIVATE);
		return sp.getString("session", "");
	}

	public static boolean getSound(Activity activity) {
		sp = activity.getSharedPreferences("info", Context.MODE_PRIVATE);
		return sp.getBoolean("sound", false);
	}

	public static boolean getZD(Activity activity) {
		sp = activity.getSharedPreferences("info", Context.MODE_PRIVATE);
		return sp.getBoolean("zd", false);
	}

	/**
	 * URL-decodes the input as UTF-8 before DES-decrypting it; any failure, including a null
	 * input, is printed and yields "" rather than an exception.
	 */
	public static String getDecrypt(String param) {
		String result = "";
		try {
			result = DesUtil.decryptDES(URLDecoder.decode(param, "utf-8"),
					deskey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Unlike getDecrypt, no URL step is applied here: the DES output is returned as produced, or
	 * "" if encryption throws.
	 */
	public static String getEncrypt(String param) {
		String result = "";
		try {
			result = DesUtil.encryptDES(param, deskey);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return result;
	}

	/**
	 * VERSION is the value placed in envelopes and signed; VERSION1 is not used by any method
	 * here.
	 */
	public static final String VERSION = "1.0.0.3";
	public static final String VERSION1 = "1.0.3";

	// Fills the common request envelope; the sign is the MD5 of data, key, version, format, timestamp and session.
	public static void getCommonSign(JSONObject object, String session,
			String format, long now, String jsonString) {
		// The timestamp is stored as a string, but the same decimal digits go into the sign, so
		// both match; "model" is fixed and not signed. Any exception is swallowed, which can leave
		// the object partly filled.
		try {
			object.put("key", appKey);
			object.put("version", VERSION);
			object.put("session", session);
			object.put("format", format);
			object.put("model", "ANDROID");
			object.put("timestamp", now + "");
			// Example of the sign input order: data "{}", format "json", now 1000, session "s"
			// gives MD5 of "{}" + appKey + VERSION + "json1000s"; reordering these parts changes
			// the sign.
			object.put("sign", MD5.md5(jsonString + appKey + VERSION + format
					+ now + session));
			object.put("data", jsonString);
		} catch (Exception e) {
		}
	}

	/**
	 * Builds the same envelope as getCommonSign with "sign" set to "", so field changes must be
	 * made in both methods.
	 */
	public static void getCommonUnSign(JSONObject object, String session,
			String format, long now, String jsonString) {
		try {
			object.put("key", appKey);
			object.put("version", VERSION);
			object.put("session", session);
			object.put("format", format);
			object.put("model", "ANDROID");
			object.put("timestamp", now + "");
			object.put("sign", "");
			object.put("data", jsonString);
		} catch (Exception e) {
		}
	}

	/**
	 * Returns the total byte length of all plain files under a directory, recursing into
	 * subfolders. A plain file or an unreadable path makes listFiles return null, so the result is
	 * 0 rather than that file's own length.
	 */
	public static long getFolderSize(File file) throws Exception {
		long size = 0;
		File[] fileList = file.listFiles();
		if (fileList == null) {
			return size;
		}
		for (int i = 0; i < fileList.length; i++) {
			if (fileList[i].isDirectory()) {
				size = size + getFolderSize(fileList[i]);
			} else {
				size = size + fileList[i].length();
			}
		}
		return size;

	}

	/**
	 * Deletes depth-first: children are removed before their parent is checked. With
	 * deleteThisPath false only the contents go and the folder itself stays; an empty or null path
	 * does nothing.
	 */
	public static void deleteFolderFile(String filePath, boolean deleteThisPath)
			throws IOException {
		if (!TextUtils.isEmpty(filePath)) {
			File file = new File(filePath);

			if (file.isDirectory()) {
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					deleteFolderFile(files[i].getAbsolutePath(), true);
				}
			}
			if (deleteThisPath) {
				if (!file.isDirectory()) {
					file.delete();
				} else {
					// A directory is removed only once it is empty, so one child that fails to
					// delete keeps every ancestor folder in place.
					if (file.listFiles().length == 0) {
						file.delete();
					}
				}
			}
		}
	}

	/**
	 * Pattern.quote makes the search text literal despite the parameter name, so "." or "(" match
	 * only themselves. Each non-overlapping match gets its own span in the fixed colour; for "5"
	 * in "5 of 15" spans cover 0-1 and 6-7. EXCLUSIVE_EXCLUSIVE keeps text typed at a span's edges
	 * uncoloured.
	 */
	public static SpannableStringBuilder changeLabelColor(CharSequence regex,
			String result) {
		SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(
				result);
		Pattern AT_PATTERN = Pattern.compile(Pattern.quote(regex.toString()));
		Matcher atMather = AT_PATTERN.matcher(result);
		while (atMather.find()) {
			spannableBuilder.setSpan(new ForegroundColorSpan(Color.argb(255,
					223, 107, 23)), atMather.start(), atMather.end(),
					SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannableBuilder;
	}

	/**
	 * Same as changeLabelColor for two search strings; both get the same colour, so overlapping
	 * matches simply stack identical spans.
	 */
	public static SpannableStringBuilder changeLabelColor1(CharSequence regex,
			CharSequence regex1, String result) {
		SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(
				result);
		Pattern AT_PATTERN = Pattern.compile(Pattern.quote(regex.toString()));
		Matcher atMather = AT_PATTERN.matcher(result);
		while (atMather.find()) {
			spannableBuilder.setSpan(new ForegroundColorSpan(Color.argb(255,
					223, 107, 23)), atMather.start(), atMather.end(),
					SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		Pattern AT_PATTERN1 = Pattern.compile(Pattern.quote(regex1.toString()));
		Matcher atMather1 = AT_PATTERN1.matcher(result);
		while (atMather1.find()) {
			spannableBuilder.setSpan(new ForegroundColorSpan(Color.argb(255,
					223, 107, 23)), atMather1.start(), atMather1.end(),
					SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannableBuilder;
	}

	/**
	 * Three search strings, each matched independently over the original text with the same
	 * colour.
	 */
	public static SpannableStringBuilder changeLabelColor2(CharSequence regex,
			CharSequence regex1, CharSequence regex2, String result) {
		SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(
				result);
		Pattern AT_PATTERN = Pattern.compile(Pattern.quote(regex.toString()));
		Matcher atMather = AT_PATTERN.matcher(result);
		while (atMather.find()) {
			spannableBuilder.setSpan(new ForegroundColorSpan(Color.argb(255,
					223, 107, 23)), atMather.start(), atMather.end(),
					SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		Pattern AT_PATTERN1 = Pattern.compile(Pattern.quote(regex1.toString()));
		Matcher atMather1 = AT_PATTERN1.matcher(result);
		while (atMather1.find()) {
			spannableBuilder.setSpan(new ForegroundColorSpan(Color.argb(255,
					223, 107, 23)), atMather1.start(), atMather1.end(),
					SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		Pattern AT_PATTERN2 = Pattern.compile(Pattern.quote(regex2.toString()));
		Matcher atMather2 = AT_PATTERN2.matcher(result);
		while (atMather2.find()) {
			spannableBuilder.setSpan(new ForegroundColorSpan(Color.argb(255,
					223, 107, 23)), atMather2.start(), atMather2.end(),
					SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannableBuilder;
	}

	/**
	 * Starts the login screen with no flags, so the calling activity stays on the back stack
	 * beneath it.
	 */
	public static void toLoginActivity(Activity context) {
		Intent i = new Intent(context, LoginActivity.class);
		context.startActivity(i);
	}

	// Formats a duration given in minutes as days, hours and minutes.
	public static String getTime(int time) {
		// Takes minutes; integer division already truncates before Math.floor. For 1500: day
		// 1500/1440 = 1, hour (1500%1440)/60 = 1, minute 60%60 = 0, giving "1天 1小时 0分钟".
		int day = (int) Math.floor(time / 1440);
		int hour = (int) Math.floor(time % 1440 / 60);
		int minute = (int) Math.floor(time % 1440 % 60);
		return day + "天 " + hour + "小时 " + minute + "分钟";
	}

	// Formats an elapsed time in milliseconds as "... ago" using the largest non-zero unit.
	public static String getTimeInterval(int time) {
		// Each unit is divided from the whole time, not from a remainder, so only the first
		// non-zero unit counts. For 5400000 ms, day is 0 and hour is 1, giving "1小时前"; under 1000
		// ms, or a negative value, returns "".
		int day = (int) Math.floor(time / 86400000);
		int hour = (int) Math.floor(time / 3600000);
		int minute = (int) Math.floor(time / 60000);
		int second = (int) Math.floor(time / 1000);
		if (day > 0) {
			return day + "天前";
		} else if (hour > 0) {
			return hour + "小时前";
		} else if (minute > 0) {
			return minute + "分钟前";
		} else if (second > 0) {
			return second + "秒前";
		}
		return "";
	}

	// Returns true when the text contains a Latin letter or a Chinese character.
	public static boolean checkNumber(String text) {
		return Pattern.compile("[a-zA-Z]").matcher(text).find()
				|| Pattern.compile("[\u4e00-\u9fa5]").matcher(text).find();
	}

	/**
	 * find() with ".*[a-zA-Z]" is true exactly when some Latin letter appears anywhere in the
	 * text.
	 */
	public static boolean checkZiMu(String text) {
		Pattern p = Pattern.compile(".*[a-zA-Z]");
		Matcher m = p.matcher(text);
		return m.find();
	}

	/**
	 * True when the text holds at least one Latin letter and one digit in either order: "a1" and
	 * "1a" match, "abc" and "123" do not.
	 */
	public static boolean checkShuZiAndZiMu(String text) {
		Pattern p = Pattern.compile(".*[a-zA-Z].*[0-9]|.*[0-9].*[a-zA-Z]");
		Matcher m = p.matcher(text);
		return m.find();
	}

	/**
	 * Besides CJK ideographs this also accepts general punctuation, CJK symbols and half- or
	 * full-width forms, so a full-width comma returns true.
	 */
	public static boolean checkHanzi(char text) {
		Character.UnicodeBlock ub = Character.UnicodeBlock.of(text);
		return ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				|| ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
				|| ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
				|| ub == Character.UnicodeBlock.GENERAL_PUNCTUATION
				|| ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
				|| ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
	}

	// Multi-byte characters make the encoded length exceed the char count.
	public static boolean checkHanZi(String s) {
		// getBytes() uses the platform default charset, UTF-8 on Android: "a中" gives 4 bytes for 2
		// chars, so true. Any non-ASCII character, such as an accented letter, also returns true.
		int bytesLength = s.getBytes().length;
		int sLength = s.length();
		int hasNum = bytesLength - sLength;
		return hasNum != 0;
	}

	/**
	 * Folder for images; it sits under cacheFile, so deleteFolderFile or getFolderSize on
	 * cacheFile also covers it.
	 */
	public static String filePath = Environment.getExternalStorageDirectory()
			+ "/wlbs/images/";


	/**
	 * The values below are plain strings prefixed with the package name; they are not final, so
	 * any code can reassign them.
	 */
	public static String addressShowTag = "wh.joseph.wlbs.addressShowTag";

	public static String addressTag = "wh.joseph.wlbs.addressTag";

	public static String registerTag = "wh.joseph.wlbs.registerTag";

	public static String loginTag = "wh.joseph.wlbs.loginTag";

	public static String countTag = "wh.joseph.wlbs.countTag";

	public static String collectTag = "wh.joseph.wlbs.collectTag";

	public static String twolistTag = "wh.joseph.wlbs.twolistTag";

	public static String twomapTag = "wh.joseph.wlbs.twomapTag";

	public static String fourTag = "wh.joseph.wlbs.fourTag";

	public static String goodsTag = "wh.joseph.wlbs.goodsTag";

	public static String orderTag = "wh.joseph.wlbs.orderTag";

	public static String ordercontentTag = "wh.joseph.wlbs.ordercontentTag";

	public static String newiconTag = "wh.joseph.wlbs.newiconTag";
	public static String newiconTag1 = "wh.joseph.wlbs.newiconTag1";
	public static String newiconTag2 = "wh.joseph.wlbs.newiconTag2";

	public static String socketReconnect = "wh.joseph.wlbs.socketRconnect";

	public static String socketStop = "wh.joseph.wlbs.socketStop";

	public static String exitLoginTag = "wh.joseph.wlbs.exitLoginTag";

	/**
	 * Only the file's name is used: the Uri points at that name directly under the external
	 * storage root, whatever folder the given file was in, and is always typed as an installable
	 * package. FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the viewer.
	 */
	public static void openFile(Context context, File file) {
		Log.e("OpenFile", file.getName());
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		Uri uri = Uri.fromFile(new File(Environment
				.getExternalStorageDirectory(), file.getName()));
		intent.setDataAndType(uri,
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/**
	 * Multi-line Chinese display text with embedded newlines and no format placeholders; nothing
	 * here parses it.
	 */
	public static String serviceAgreement = "本协议是由注册用户与示例企业订立的相关权利义务规范，本协议对您及【物流巴士】均具有法律约束效力。\n"
			+ "\n"
			+ "服务范围\n"
			+ "我们平台为货主提供两部分服务，一是物流巴士平台找车功能服务；二是汉口北市场特价拼车服务。\n"
			+ "\n"
			+ "物流巴士服务说明\n"
			+ "\n"
			+ "关于平台车辆\n"
			+ "车主自由注册，后台管理员对注册资料（包括但不限于身份证/驾驶证/行驶证）进行审核，我们目前只允许四类车型车主入驻本平台，四类车型分别是金杯/依维柯/厢货和小面。\n"
			+ "\n"
			+ "关于交易起运押金\n"
			+ "为防止部分货主恶意叫车，造成司机空驶损失，我们对每次交易下单冻结50元押金，如果发生恶意叫车或临时悔单，司机有权利要求押金赔偿。\n"
			+ "\n"
			+ "关于价格\n"
			+ "巴士详情页面可以看到司机设置的价格信息，但运输实际价格要双方自行确定并在线下完成交易。上述交易起运押金不参与运输实际价格的计算与结算。\n"
			+ "\n"
			+ "关于发票\n"
			+ "平台本身对单笔交易不提供发票，如果您想索要发票，请查看车辆详情信息时关注对方是否提供发票服务，必要时请直接致电对方询问。\n"
			+ "\n"
			+ "关于争议\n"
			+ "平台现在只负责介入解决货主发货日期悔单并没有通知司机，导致司机跑空车的争议，如果双方不能认定50元交易押金如何归属，可由司机方要求管理员介入。平台系统提示的争议处理操作，如果一方在48小时内不回应，交易押金会自动归属对方。\n"
			+ "\n"
			+ "\n"
			+ "特价拼车服务说明\n"
			+ "\n"
			+ "关于服务范围\n"
			+ "目前主要服务对象是汉口北市场的货主，运输范围汉口/汉阳/武昌方向\n"
			+ "\n"
			+ "关于服务价格\n"
			+ "具体服务价格体系请参照价格说明页面，交易方式为线下交易\n";

	/**
	 * Guide text that embeds the service hotline in hyphenated form, separate from the digits-only
	 * TEL field.
	 */
	public static String busGuide = "找车直接下单\n"
			+ "\n"
			+ "第一步：找到合适的车辆\n"
			+ "通过app导航【找车】【周边】，搜索到物流巴士，点击可查看巴士详情\n"
			+ "\n"
			+ "第二步：联系车主\n"
			+ "如果你通过查看巴士详情，想约车拉货，可以电联车主进行详谈。您需要和司机协商好运输时间和价格\n"
			+ "\n"
			+ "第三步：在线下单\n"
			+ "如果电联后双方约定好拉货日期，您可以在【巴士详情】页面点击【立即下单】，填写下单信息\n"
			+ "\n"
			+ "第四步：支付交易押金\n"
			+ "您需要通过支付宝缴纳50元押金，支付成功后即可生成订单。\n"
			+ "\n"
			+ "第五步：联系运输\n"
			+ "从订单生成后，双方可以根据订单发货时间地点，来进行实际运输业务操作，并线下结算。\n"
			+ "\n"
			+ "第六步：评价订单\n"
			+ "订单完成后，您可以对交易进行评论，取回50元交易押金。\n"
			+ "\n"
			+ "货源抢单 选车下单\n"
			+ "\n"
			+ "第一步：发布货源\n"
			+ "进入app导航【货源】，点击右上角【发布货源】，填写货源信息并提交保存\n"
			+ "\n"
			+ "第二步：查看抢单车辆信息\n"
			+ "在货源列表中，可查看该货源最新报名抢单人数，点击可查看具体抢单司机及车辆信息。部分司机可能还会直接报价。\n"
			+ "\n"
			+ "第三步：联系车主\n"
			+ "您可以选择合适的司机直接电联谈业务，您需要和司机协商好运输时间和价格\n"
			+ "\n"
			+ "后续步骤：在线下单/支付交易押金/联系运输/评价订单......和上述规则一致\n"
			+ "\n"
			+ "交易中出现任何您疑虑的情况，可随时拨打服务热线 400-555-0100\n"
			+ "\n"
			+ "\n"
			+ "货车车型说明\n"
			+ "小型面包车，体积2m³，接受最大货物尺寸 1.5*1*1m³，最高载重0.8吨；\n"
			+ "金杯，体积6m³，接受最大货物尺寸 2.5*1.7*1.5m³，最高载重1.5吨；\n"
			+ "依维柯，体积10m³，接受最大货物尺寸3.5*2*1.7m³，最高载重3吨；\n"
			+ "平板货车，体积15m³，接受最大货物尺寸 4*1.8*2m³，最高载重6吨；\n";

	public static String carpoolGuide = "特价拼车是我们平台凭借自有车辆，为汉口北市场用户提供的低价拼车服务，价格比武汉市场均价低20-30%。如果您是汉口北商户，运输目的地位于武昌、汉口、汉阳三个区位，就请参与体验吧！！！\n"
			+ "\n"
			+ "第一步：下单\n"
			+ "进入app导航【拼车】，根据运输目的地选择武昌/汉口/汉阳下单通道，在下单页面提交货物运输信息。\n"
			+ "\n"
			+ "第二步：等待确认\n"
			+ "我们将在10分钟内根据当前运力状况，对您的订单做出确认，确认结果是【已接单】或【已拒单】\n"
			+ "\n"
			+ "第三步：联系运输\n"
			+ "【已接单】的订单，我们将指派具体司机和您联系运输，装车时需要根据我们的收费标准结合货物的实际重量体积以及路程进行计算，并线下缴费。司机将会为你提供运单进行签名确认，请您在运输完成前务必保留好。\n"
			+ "\n"
			+ "第四步：确认运输完成\n"
			+ "货送到后，您将收到消息提示，如果长时间未收到提示，请拨打服务热线 400-555-0100\n"
			+ "\n"
			+ "\n"
			+ "提示：汉口北特价拼车使用的是依维柯车型，体积10m³，接受最大货物尺寸3.5*2*1.7m³，最高载重3吨\n";

	/**
	 * Nearly the same text as serviceAgreement, differing only in blank lines; an edit to one is
	 * not carried over to the other.
	 */
	public static String shipperAgreement = "本协议是由注册用户与示例企业订立的相关权利义务规范，本协议对您及【物流巴士】均具有法律约束效力。\n"
			+ "\n"
			+ "服务范围\n"
			+ "我们平台为货主提供两部分服务，一是物流巴士平台找车功能服务；二是汉口北市场特价拼车服务。\n"
			+ "\n"
			+ "物流巴士服务说明\n"
			+ "\n"
			+ "关于平台车辆\n"
			+ "车主自由注册，后台管理员对注册资料（包括但不限于身份证/驾驶证/行驶证）进行审核，我们目前只允许四类车型车主入驻本平台，四类车型分别是金杯/依维柯/厢货和小面。\n"
			+ "\n"
			+ "关于交易起运押金\n"
			+ "为防止部分货主恶意叫车，造成司机空驶损失，我们对每次交易下单冻结50元押金，如果发生恶意叫车或临时悔单，司机有权利要求押金赔偿。\n"
			+ "\n"
			+ "关于价格\n"
			+ "巴士详情页面可以看到司机设置的价格信息，但运输实际价格要双方自行确定并在线下完成交易。上述交易起运押金不参与运输实际价格的计算与结算。\n"
			+ "\n"
			+ "关于发票\n"
			+ "平台本身对单笔交易不提供发票，如果您想索要发票，请查看车辆详情信息时关注对方是否提供发票服务，必要时请直接致电对方询问。\n"
			+ "\n"
			+ "关于争议\n"
			+ "平台现在只负责介入解决货主发货日期悔单并没有通知司机，导致司机跑空车的争议，如果双方不能认定50元交易押金如何归属，可由司机方要求管理员介入。平台系统提示的争议处理操作，如果一方在48小时内不回应，交易押金会自动归属对方。\n"
			+ "\n"
			+ "特价拼车服务说明\n"
			+ "\n"
			+ "关于服务范围\n"
			+ "目前主要服务对象是汉口北市场的货主，运输范围汉口/汉阳/武昌方向\n" + "\n" + "关于服务价格\n" + "具体服务价格体系请参照价格说明页面，交易方式为线下交易\n";

	/**
	 * Digits only, with no separators; the guides carry the same number as literal text, so it has
	 * to be changed in each place.
	 */
	public static String TEL = "4005550100";

	/**
	 * Fare text for display only; no method here computes prices from these figures.
	 */
	public static String prices = "• 汉口方向\n" + "起运价格30元（10公里内）\n" + "超出部分3元/公里\n" + "\n" + "• 汉阳方向\n" + "起运价格40元（13公里内）\n"
			+ "超出部分3元/公里\n" + "\n" + "• 武昌方向\n" + "起运价格50元（15公里内）\n" + "超出部分3元/公里\n" + "\n"
			+ "提示：运输距离将根据百度地图，出发地目的地之间默认的驾车距离（非公交距离或步行距离）\n" + "\n" + "\n"
			+ "车型：汉口北特价拼车使用的是依维柯车型，体积10m³，接受最大货物尺寸3.5*2*1.7m³，最高载重3吨\n";

}
