package com.eldefen.utils;

import android.content.ClipboardManager;
import android.content.Context;

import com.eldefen.common.HtAppcation;

import java.util.Random;

/**
 * Copies text to the clipboard and scrambles a uid string with a random salt and random letters.
 */
public class TextUtils {
	// 自动复制内容
    public static void Copy(String txt) {
    	// Gets the clipboard service through the context from HtAppcation.getInstance(). setText
    	// replaces the current clipboard content.
    	ClipboardManager clip = 
			     (ClipboardManager)HtAppcation.getInstance().getSystemService(Context.CLIPBOARD_SERVICE); 
		clip.setText(txt); // 复制
    }
    
    
    public static String encode(String uid) {
		Float length = (float) (uid.length() / 2.0);
		// Divides by 2.0 so odd lengths round up. For a five-character uid, 2.5 becomes 3.
		int halfPosition = (int) Math.ceil(length);// 根据返回ID的长度取1/2的位置
		String param = get5RandomNum();// 5位随机数

		// Puts the back half first, then the five digits, then the front half. For "12345" this
		// gives "45" + digits + "123". An empty uid leaves only the digits.
		String s = uid.substring(halfPosition, uid.length()) + param
				+ uid.substring(0, halfPosition);
		String result = Base64.encode(s.getBytes());// Base64编码
		String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		// Math.random()*26 gives an index from 0 to 25, so each pass picks one uppercase letter
		// and puts it in front. Four passes add four letters.
		for (int i = 0; i < 4; i++) {
			int index = (int) (Math.random() * 26);
			result = chars.charAt(index) + result;
		}// 在Base64编码后结果的最前面加入4个随机的大写字母
		return result;
	}

	private static String get5RandomNum() {// 得到5位随机数
		String param = "";
		Random r = new Random();
		// nextInt(89999) returns 0 to 89998, so adding 10000 gives 10000 to 99998. The result is
		// always exactly five digits.
		param += (r.nextInt(89999) + 10000);

		return param;
	}
}
