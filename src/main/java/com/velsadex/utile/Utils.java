/*
 * Static helpers for UI code: dp-to-pixel conversion, showing and hiding the soft keyboard,
 * turning timestamps and durations into display text, and decoding, scaling and circle-cropping
 * bitmaps. Date text uses the default time zone with a SimpleDateFormat in Locale.CHINA, built
 * anew on each call. The installation ID is kept through SharedPreferencesUtils, so it persists
 * between runs.
 */
package com.velsadex.utile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * 通用工具：尺寸换算、软键盘、时间文字、图片处理和设备标识。
 */
public class Utils {

	/**
	 * 性别文字，下标即服务器的 gender 值，0 表示未设置
	 */
	public static final String[] Gender = new String[] { "未设置", "男", "女" };

	/**
	 * 电脑技能熟练程度，选择器的行号即下标；卡片里保存的 level 从 1 开始，对应下标 level - 1
	 */
	public static final String[] ComputerLevel = new String[] { "了解", "熟悉", "熟练", "精通" };

	/**
	 * Preference key under which getUniqueUUID keeps the generated ID in velsadex_config.
	 */
	private static final String KEY_UUID = "unique_uuid";

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive results to the nearest pixel: 1 dp at
		// density 1.5 gives 1.5 + 0.5 = 2.0, so 2 px.
		return (int) (dpValue * scale + 0.5f);
	}

	public static void showSoftInput(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	public static void hideSoftInput(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is found through the window the view is attached to.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * 毫秒时间按 yyyy-MM-dd 显示
	 */
	public static String getDate(long millis) {
		return getDate(millis, "yyyy-MM-dd");
	}

	public static String getDate(long millis, String pattern) {
		// A new formatter per call avoids sharing a SimpleDateFormat, which is not thread-safe.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
	}

	/**
	 * 距今过去的时间，参数为秒：刚刚、x分钟前、x小时前、x天前，超过30天显示日期
	 */
	public static String getPassTime(long seconds) {
		// Seconds elapsed since the given epoch second; a timestamp in the future gives a negative
		// value and shows as "刚刚". For example, 7300 s ago gives 7300 / 3600 = 2, so "2小时前".
		long pass = System.currentTimeMillis() / 1000 - seconds;
		if (pass < 60) {
			return "刚刚";
		} else if (pass < 60 * 60) {
			return pass / 60 + "分钟前";
		} else if (pass < 24 * 60 * 60) {
			return pass / (60 * 60) + "小时前";
		} else if (pass < 30 * 24 * 60 * 60) {
			return pass / (24 * 60 * 60) + "天前";
		}
		// Multiplying by 1000L converts seconds to milliseconds in long arithmetic before
		// formatting.
		return getDate(seconds * 1000L);
	}

	/**
	 * 聊天里的时间，参数为毫秒：今天只显示时分，昨天加“昨天”，今年显示月日，更早显示年月日
	 */
	public static String getChatTimeTemp(long millis) {
		Calendar now = Calendar.getInstance();
		Calendar time = Calendar.getInstance();
		time.setTimeInMillis(millis);
		Calendar yesterday = Calendar.getInstance();
		// Stepping back by DAY_OF_YEAR rolls over the year, so on Jan 1 yesterday is Dec 31 of the
		// previous year.
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		if (sameDay(now, time)) {
			return getDate(millis, "HH:mm");
		} else if (sameDay(yesterday, time)) {
			return "昨天 " + getDate(millis, "HH:mm");
		} else if (now.get(Calendar.YEAR) == time.get(Calendar.YEAR)) {
			return getDate(millis, "MM-dd HH:mm");
		}
		return getDate(millis, "yyyy-MM-dd HH:mm");
	}

	private static boolean sameDay(Calendar a, Calendar b) {
		// The year is compared too, so the same day of year in different years does not match.
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * 视频时长(秒，可带小数)显示为 分:秒，例如 "95" 显示为 "01:35"；空的时长按 0 秒
	 */
	public static String getOften(String duration) {
		long seconds = 0;
		if (!TextUtils.isEmpty(duration)) {
			// Rounds to the nearest second, e.g. "94.6" becomes 95 and shows "01:35"; minutes are
			// not capped, so 3725 s shows "62:05".
			seconds = Math.round(Double.parseDouble(duration));
		}
		return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
	}

	/**
	 * 本机安装的唯一标识：第一次使用时生成，之后一直相同
	 */
	public static String getUniqueUUID(Context context) {
		SharedPreferencesUtils preferences = SharedPreferencesUtils.getInstance(context);
		String uuid = preferences.getValueByKeyString(KEY_UUID, "");
		// An empty stored value is treated like a missing one and replaced with a fresh ID.
		if (TextUtils.isEmpty(uuid)) {
			uuid = UUID.randomUUID().toString();
			preferences.putKVP(KEY_UUID, uuid);
		}
		return uuid;
	}

	/**
	 * 读入图片并缩放到 width x height：先按整数倍采样减少内存，再精确缩放
	 */
	public static Bitmap resizeImage(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		// Doubles the sample size while the next halving still covers the target in both
		// dimensions: 4000x3000 to 500x500 stops at 4 because 3000 / 8 = 375 < 500, so about
		// 1000x750 is decoded.
		while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		// decodeFile returns null when the file cannot be decoded.
		if (bitmap == null) {
			return null;
		}
		// Scales to the exact size without keeping the aspect ratio, so a differently shaped image
		// is stretched.
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * 取图片中间的正方形裁成圆形，圆外透明
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		// Centers the square on the longer side: 300x200 gives size 200, left 50, top 0.
		int left = (bitmap.getWidth() - size) / 2;
		int top = (bitmap.getHeight() - size) / 2;
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		// SRC_IN keeps the bitmap only where the circle was already drawn, which is why the circle
		// must be drawn first; pixels outside stay transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
		return output;
	}
}
