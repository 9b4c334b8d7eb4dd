/*
 * Always-on logging: each method writes a fixed banner line, then the title and the info on
 * separate lines; error logs at error priority, while info and success log at info priority.
 */
package com.zenlemex.until;

import android.util.Log;

public class MLog {
	//错误更改
		public static void error(String sTitle,String sInfo){
			Log.e("ERROR", "BDCSDK----------------------------------\n" + sTitle + "\n" +sInfo);
		}
		
		//信息确认
		public static void info(String sTitle,String sInfo){
			Log.i("INFO", "BDCSDK----------------------------------\n" + sTitle + "\n" +sInfo);
		}
		
		//成功提示
		public static void success(String sTitle,String sInfo){
			Log.i("SUCCESS", "BDCSDK----------------------------------\n" + sTitle + "\n" +sInfo);
		}
}
