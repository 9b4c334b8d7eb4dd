/*
 * Lazily created singleton that reads channel data from the RalsaTec singleton and forwards the
 * device OAID to RecordSDK. Each getter catches both Error and Exception, logs them through MLog
 * and returns the literal "error" or "exception" in place of a value, so callers detect failure by
 * those markers, not by a thrown exception. The OAID arrives asynchronously through a callback.
 */
package com.zenlemex.until.getreflex;

import android.app.Activity;
import android.content.Context;

import com.ralsatec.RalsaTec;
import com.ralsatec.listener.IResultListener;
import com.zenlemex.recordsdk.RecordSDK;
import com.zenlemex.until.MLog;
import com.zenlemex.until.MLogDebug;

public class BdcsdkReflex {
	/**
	 * volatile lets the double-checked locking in getInstance publish a fully built instance.
	 */
	private static volatile BdcsdkReflex mInstance = null;
	
	public static BdcsdkReflex getInstance(){
		if(mInstance==null){
			synchronized (BdcsdkReflex.class) {
				// Checked again under the lock so two threads passing the first check together
				// create only one instance.
				if(mInstance==null){
					mInstance=new BdcsdkReflex();
				}
			}
		}
		return mInstance;
	}
	
	//获取USDK渠道-用户ID
	public String getUsdkUserId() {
		String  userId = "";
        // Error is caught as well as Exception so linkage failures such as NoClassDefFoundError
        // also become the "error" marker.
        try {
        	userId=RalsaTec.getInstance().getUserInfo().getUid();//自动获取-用户ID
        } catch (Error e) {
    		MLog.error("BDCSDK自动获取UserId时发生错误", "" + e);
        	e.printStackTrace();
			return "error";
        } catch (Exception e) {
    		MLog.error("BDCSDK自动获取UserId时发生异常", "" + e);
    		e.printStackTrace();
			return "exception";
        }
		return userId;
	}

	//获取USDK渠道-渠道ID
	public String getUsdkChannelId(){
		String  channelId = "";
        try {
        	// Concatenating with "" turns whatever getChannelId returns into a String.
        	channelId=""+RalsaTec.getInstance().getChannelId();//自动获取-渠道ID
        } catch (Error e) {
    		MLog.error("BDCSDK自动获取ChannelId时发生错误", "" + e);
        	e.printStackTrace();
			return "error";
        } catch (Exception e) {
    		MLog.error("BDCSDK自动获取ChannelId时发生异常", "" + e);
    		e.printStackTrace();
			return "exception";
        }
		return channelId;
	}

	//获取USDK渠道-渠道AppID
	public String getUsdkAppChannelId(Activity activity){
		String  appChannelId = "";
        try {
        	// Unlike the other getters, this lookup needs the caller's Activity.
        	appChannelId=RalsaTec.getInstance().getProjectId(activity);//自动获取-渠道AppID
        } catch (Error e) {
    		MLog.error("BDCSDK自动获取AppChannelId时发生错误", "" + e);
        	e.printStackTrace();
			return "error";
        } catch (Exception e) {
    		MLog.error("BDCSDK自动获取AppChannelId时发生异常", "" + e);
    		e.printStackTrace();
			return "exception";
        }
		return appChannelId;
	}

	//获取USDK渠道-渠道名称
	public String getUsdkChannelName(){
		String  channelName = "";
        try {
        	channelName=RalsaTec.getInstance().getChannelName();//自动获取-渠道名称
        } catch (Error e) {
    		MLog.error("BDCSDK自动获取ChannelName时发生错误", "" + e);
        	e.printStackTrace();
			return "error";
        } catch (Exception e) {
    		MLog.error("BDCSDK自动获取ChannelName时发生异常", "" + e);
    		e.printStackTrace();
			return "exception";
        }
		return channelName;
	}

	//获取USDK渠道-AdsJson
	public String getUsdkAdsJson(){
		String  adsJson="";
        try {
            adsJson=RalsaTec.getInstance().getChannelMsg();//自动获取-AdsJson
        } catch (Error e) {
    		MLog.error("BDCSDK自动获取ADS_JSON时发生错误", "" + e);
        	e.printStackTrace();
			return "error";
        } catch (Exception e) {
    		MLog.error("BDCSDK自动获取ADS_JSON时发生异常", "" + e);
    		e.printStackTrace();
			return "exception";
        }
		return adsJson;
	}

	//获取USDK渠道-OAID
	public void getUsdkOAID(Context context){
        try {
        	// onRet may run after getUsdkOAID has returned, so it has its own try/catch; the outer
        	// one covers only making the request.
        	RalsaTec.getInstance().getOAID(context, new IResultListener() {
				@Override
				public void onRet(String oaid) {
					try {
						MLog.info("BDCSDK获取到的OAID为：", oaid);
			    		MLogDebug.success("BDCSDK自动获取USDK-OAID成功：", oaid);
						RecordSDK.getInstance().updataOaid(oaid);//更新-oaid
					} catch (Error e) {
			    		MLogDebug.error("BDCSDK自动获取USDK-OAID错误", "" + e);
			        	e.printStackTrace();
			        } catch (Exception e) {
			    		MLogDebug.error("BDCSDK自动获取USDK-OAID失败", "" + e);
			    		e.printStackTrace();
			        }
				}
			});
        } catch (Error e) {
    		// OAID failures go through MLogDebug, so they are logged only in debug mode, unlike
    		// the getters' MLog failures.
    		MLogDebug.error("BDCSDK自动获取USDK-OAID错误：", "" + e);
        	e.printStackTrace();
        } catch (Exception e) {
    		MLogDebug.error("BDCSDK自动获取USDK-OAID失败：", "" + e);
    		e.printStackTrace();
        }
	}
}
