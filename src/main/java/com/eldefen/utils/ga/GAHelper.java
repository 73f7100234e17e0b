/*
 * Reports one analytics event to two statistics services, Baidu StatService and Umeng
 * MobclickAgent, using the same context, action and label for both.
 */
package com.eldefen.utils.ga;

import android.content.Context;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

public class GAHelper{
	
	public static void sendEvent(Context mContext, String action, String label){
		StatService.onEvent(mContext, action, label);
		MobclickAgent.onEvent(mContext, action, label);
	}
	
}
