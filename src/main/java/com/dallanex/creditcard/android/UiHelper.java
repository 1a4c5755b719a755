/*
 * Provides static helpers for the card screens: formatting and checking expiry dates, validating
 * phone numbers, hiding the soft keyboard, counting connected networks, and showing toasts and
 * alerts. showToast keeps a single Toast in static fields and reuses it while the context stays
 * the same.
 */
package com.dallanex.creditcard.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * UI转换、UI操作类
 */
public final class UiHelper {

    private static Toast toast = null;
    private static Context toastContext = null;

    /**
     * 给定年，月返回 月份/两位年份 格式的字符串
     * 
     * @param year
     *            年
     * @param month
     *            月
     * @return 月份/两位年份 格式的字符串
     */
    public static String formatExpiry(int year, int month) {
    	// Month 7 and a year ending in 34 give "07/34"; the year needs at least two digits, or the
    	// substring bounds go negative.
    	String strMonth = String.format("%02d", month);
    	String strYear = String.valueOf(year);
    	strYear = strYear.subSequence(strYear.length() - 2, strYear.length()).toString();
        return strMonth + "/" + strYear;
    }

    /**
     * 隐藏系统输入键盘
     * 
     * @param activity
     */
    public static void hideKeyboard(Activity activity) {
        try {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			// getCurrentFocus is null when no view has focus; the resulting exception is caught
			// and printed, and the keyboard stays as it was.
			imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);      
		}catch(Exception e){
			e.printStackTrace();
		}
    }

    /**
     * 显示 Toast
     * 
     * @param context
     * @param message
     */
	public static void showToast(Context context, String message) {
		// The first call creates the shared Toast; later calls with the same context cancel it and
		// swap in the text, while a new context gets a fresh Toast.
		if (toast == null) {
			toastContext = context;
			toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
			toast.setMargin(0.02f, 0);
		} else {
			if (context == toastContext) {
				toast.cancel();
				toast.setText(message);
			} else {
				toast.cancel();
				toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
				toast.setMargin(0.02f, 0);
				toastContext = context;
				toast.setText(message);
			}
		}

		toast.show(); // 将Toast显示出来
	}

	/**
	 * 显示警告噢
	 * 
	 * @param context
	 * @param title
	 * @param message
	 */
	public final static void showAlert(Context context, String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton("", new AlertPositiveListener());

		builder.create();
		builder.show();
	}

	/**
	 * 显示警告噢
	 * 
	 * @param context
	 * @param title
	 * @param message
	 */
	public final static void showAlertWithListeners(final Context context,
			String title, String message,
			DialogInterface.OnClickListener listener,
			DialogInterface.OnKeyListener keyListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton("", listener);
		builder.setOnKeyListener(keyListener);
		builder.create();
		builder.show();
	}

	/**
	 * 检查当前是否有多条处于连接状态的网络。
	 * 
	 * @param inContext
	 * @return 连接的网络多于一条时返回true
	 */
	public static boolean hasMultipleNetworks(Context inContext) {
		boolean retval = false;
		int numberConnected = 0;

		ConnectivityManager connec = (ConnectivityManager) (inContext
				.getSystemService(Context.CONNECTIVITY_SERVICE));
		if (connec != null) {
			// Counts the entries that report connected; the result is true only from two upward,
			// so one network or none gives false.
			NetworkInfo[] networks = connec.getAllNetworkInfo();
			for (int i = 0; i < networks.length; i++) {
				NetworkInfo network = networks[i];
				if (network.isConnected())
					numberConnected++;
			}
			if (numberConnected > 1)
				retval = true;
		}
		return retval;

	}

	/**
	 * 判断是否有效的手机号码
	 */
	public static boolean isValidPhone(String phone) {
		
		// A valid number has exactly 11 characters, all digits, starting with 1.
		if (phone.startsWith("1")) {
			if (phone.length() != 11) {
				return false;
			}
			if (!isNumeric(phone)) {
				return false;
			}
			return true;
		}
		return false;
	}

	public static void hideKeyboardFromWindow(Activity activity) {
		try{
			InputMethodManager imm = (InputMethodManager) activity
			.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Uses the decor view's token, so this works even when no view has focus.
			imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}catch(Exception e){
				e.printStackTrace();
			}
		}

	/**
	 * 卡有效期验证
	 * 
	 * @param context
	 * @param authexpdate
	 * @return
	 */
	public static boolean checkExpiryDate(Context context, String authexpdate) {
		boolean result = false;
		if (TextUtils.isEmpty(authexpdate)) {
			showToast(context, "请选择有效期");
			return result;
		}
		// Expects MM/YY or MMYY: once the slash is removed, the first two characters are the month
		// and the rest is the two-digit year, compared with the current year minus 2000.
		String newDate = authexpdate.replace("/", "");
		// 前两位是月份，之后是年
		String year = newDate.substring(2, newDate.length());
		// 输入年
		int selectedYear = Integer.parseInt(year);
		// 当前年
		Calendar calendar = Calendar.getInstance();
		int currentYear = calendar.get(Calendar.YEAR) - 2000;
		// Calendar.MONTH counts from 0, hence the + 1 below.
		int currentMonth = calendar.get(Calendar.MONTH);

		// A later year passes at once; in the current year, an earlier month fails: month 5 when
		// Calendar.MONTH is 5 gives 5 - 6 = -1.
		if (selectedYear - currentYear > 0) {
			result = true;
		} else {
			if (selectedYear - currentYear == 0) {
				String selectedMonth = newDate.substring(0, 2);
				int s = Integer.parseInt(selectedMonth) - (currentMonth + 1);
				if (s < 0) {
					showToast(context, "请选择正确的有效期");
					result = false;
					return result;
				}
			}
			result = true;
		}
		return result;
	}

	/**
     * 匹配是否为数字
     * @param str 可能为中文，也可能是数字
     * @return 是数字返回true，否则false，不是数字
     */
    public static boolean isNumeric(String str){
    	// The whole string must be digits; an empty string also matches.
    	Pattern pattern = Pattern.compile("[0-9]*");
    	Matcher matcher = pattern.matcher(str);
    	if(!matcher.matches()){
    		return false;
    	} else {
    		return true;
    	}
    }

    /**
     * 取前四个字符，交换前后两对；不足四个字符时返回空串
     * 例如：输入为 1234 返回 3412
     * @param strSrc
     * @return
     */
	public static String swapHalves(String strSrc) {
		
		char[] strCard = strSrc.toCharArray();
		StringBuffer sb = new StringBuffer();
		
		// Characters past the fourth are dropped, so "123456" gives "3412".
		if(strCard.length >= 4) {
			sb.append(strCard[2]);
			sb.append(strCard[3]);
			sb.append(strCard[0]);
			sb.append(strCard[1]);
		}
		
		return sb.toString();
	}

}
