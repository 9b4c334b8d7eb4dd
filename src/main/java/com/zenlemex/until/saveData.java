package com.zenlemex.until;

import android.content.Context;
import android.content.SharedPreferences;

public class saveData {
	
	//读取数据
	 public static String getSettingNote(Context context,String path,String key){
		 if(context == null){
			 MLogDebug.error("saveData收到的context为空2！！！", "");
		 }
		 SharedPreferences settings = context.getSharedPreferences(path, Context.MODE_PRIVATE);
		 // saveSettingNote stores its value under the entry named path, so it is read from there.
		 String value = settings.getString(path, null);
		return value;
	 }

	 //保存数据
	 public static void saveSettingNote(Context context,String path,String value){
		 if(context == null){
			 MLogDebug.error("saveData收到的context为空1！！！", "");
		 }
		SharedPreferences settings = context.getSharedPreferences(path, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(path, value);
		editor.commit();
	 }
}
