/*
 * Reads a verification code from the newest unread SMS in the inbox. fetchCaptcha checks the
 * device id first. readSmsCode queries the inbox content provider for unread messages, newest
 * first, and accepts the top one only if its body holds both keywords, then marks it read.
 * extractCode pulls out the first standalone six-character alphanumeric run, and every failure
 * path ends in an empty string.
 */
package com.melsalia.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsCaptchaUtil {

    /**
     * This is only a starting value; readSmsCode overwrites it from a string resource before every
     * query.
     */
    private static String senderKeyword = "游戏";
    private static String captchaKeyword = "验证码";//内容中的关键字
    private static int captchaLength = 6;//验证码长度
    private static String readFlag = "0"; // 0 未读, 1 已读
    /**
     * Tested before a message is processed. It is set while a message is marked read and cleared
     * before readSmsCode leaves the try block.
     */
    private static boolean reading = false;

    /**
     * 提取指定位数的字母数字串
     *
     * @param SrcString
     *            源字符串
     * @param DigitsLength
     *            提取的位数
     * @return
     */
    public static String extractCode(String SrcString, int DigitsLength) {
        // The lookbehind and lookahead require the run to be bounded by non-alphanumerics or the
        // ends of the string, so exactly DigitsLength characters match. With 6, "验证码123456，"
        // yields 123456 and "1234567" yields nothing. Any standalone six-letter word also matches,
        // and the first match in the text wins.
        String regex = "(?<![a-zA-Z0-9])([a-zA-Z0-9]{" + DigitsLength
                + "})(?![a-zA-Z0-9])";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(SrcString);
        if (matcher.find()) {
            return matcher.group(0);
        }
        // No match, including empty input, returns an empty string rather than null.
        return "";
    }

    public static String readSmsCode(Activity activity) {
        String smsString="";
        Cursor cursor = null;
        try {
        	senderKeyword = activity.getString(ResourceUtil.getStringId(activity, "af_captcha_auto_write_name"));
        	Uri inboxUri = Uri.parse("content://sms/inbox");
        	String[] projection = new String[] { "_id", "read", "body" };
        	// Only rows whose read column equals readFlag are selected, so a message marked read
        	// by an earlier call is not picked again.
        	String selection = " read='" + readFlag + "' ";
        	String[] selectionArgs = {};
        	ContentResolver cr = activity.getContentResolver();
        	cursor = cr.query(inboxUri, projection, selection,
        			selectionArgs, "date desc");
        	// Only the first row of the date-descending cursor is examined. If the newest unread
        	// message lacks the keywords, older unread messages are not tried.
        	if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst() && !reading) {
        		int colIndex = cursor.getColumnIndex("body");
        		smsString = cursor.getString(colIndex);
        		// Newlines become spaces so the keyword checks and the extraction treat the body
        		// as a single line.
        		smsString = smsString.replaceAll("\n", " ");
        		if (smsString.contains(senderKeyword)&&smsString.contains(captchaKeyword)) {
        			int colIndexId = cursor.getColumnIndex("_id");
        			String id = cursor.getString(colIndexId);

        			ContentValues values = new ContentValues();
        			values.put("read", 1);
        			// Marking the message read by its _id keeps the same code from being returned
        			// on the next call.
        			cr.update(inboxUri, values, "_id=?", new String[]{id});
        			reading = true;
        		} else {
        			smsString="";
        		}
        	} else {
        		smsString="";
        	}
        	reading = false;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
        // Extraction runs after the finally block, so it also receives the empty string from a
        // rejected message and returns empty.
        smsString=extractCode(smsString, captchaLength);
        return smsString;
    }

    public static String fetchCaptcha(Activity activity) {
    	 try {
    	TelephonyManager tm=(TelephonyManager)activity.getSystemService(Activity.TELEPHONY_SERVICE);
    	 String device_id = tm.getDeviceId();
    	// A device id containing six zeros ends the lookup with an empty result. A null id or a
    	// missing permission throws here and lands in the catch, which also gives an empty result.
    	if (device_id.contains("000000")) {
			return "";
		}
    	 String smsCode=readSmsCode(activity);
    	if (!TextUtils.isEmpty(smsCode)) {
    		return smsCode;
		}
		} catch (Exception e) {
		e.printStackTrace();
		}
    	return "";
    }

}
