/*
 * Checks that three debug-tracked events (IDs 20001, 20003 and 20007) arrive with their required
 * fields, and logs the outcome through MLogDebug. debugEventCheck is the entry point: it validates
 * the event id, then the event name, then required keys in the parsed extra JSON. Each event that
 * passes sets a public flag, and getEventSize counts the flags to report progress out of 3. The
 * flags live on the shared instance from getInstance, so progress builds up across calls.
 */
package com.zenlemex.common;

import com.alibaba.fastjson.JSON;
import com.zenlemex.bean.RecordBean;
import com.zenlemex.until.MLogDebug;

import java.util.Map;

/**
 * Debug模式下事件完整性检查
 */
public class DebugEventRuleCheck {

    // debug 默认检测事件
    // 打开游戏
    public boolean openGame = false;
    // sdk账号登陆
    public boolean sdkLogin = false;
    // 角色登陆
    public boolean roleLogin = false;


    // 单例创建
    private static volatile DebugEventRuleCheck mInstance;

    // 上报错误提示
    private void debugError(String event_name,String key){
        // Callers pass either the name of the missing field or "必传" when the extra JSON is absent.
        String debug = " \""+event_name+"\" 事件检测失败！！！";
        MLogDebug.error(debug,"请传入不为空的 \""+ key +"\" 字段。");

    }

    // 上报成功提示
    private void debugSuccess(String event_name){
        // For example, with openGame and sdkLogin set the count is 2, so a warning reads "2/3";
        // success is logged only once all three flags are set.
        if (getEventSize() != 3){
            MLogDebug.warning("Debug模式下默认检测：打开游戏、sdk账号登陆、角色登陆，共计3个事件。","当前检测到 \"" + event_name +  "\" 事件触发。事件接入检测完成: "+getEventSize() +"/3");
        } else {
            MLogDebug.success("Debug模式下默认检测：打开游戏、sdk账号登陆、角色登陆，共计3个事件。","当前检测到 \"" + event_name +  "\" 事件触发。事件接入检测完成: "+getEventSize() +"/3");
        }
    }
    // 获取通过检测的事件数
    private Integer getEventSize(){
        // Each set flag adds one, so the result is always between 0 and 3.
        Integer size = 0;
        if (openGame){
            size ++;
        }
        if (sdkLogin){
            size ++;
        }
        if (roleLogin){
            size ++;
        }
        return size;
    }

    /**
     * The volatile field and the second null check inside the lock mean concurrent first callers
     * get the same instance, so the flags are shared.
     */
    public static DebugEventRuleCheck getInstance(){
        if (mInstance == null){
            synchronized (DebugEventRuleCheck.class){
                if (mInstance == null){
                    mInstance = new DebugEventRuleCheck();
                }
            }
        }
        return mInstance;
    }

    /**
     * Besides null and empty, the literal "0" also counts as missing, so a user_id of "0" fails.
     */
    private boolean isString(String str){
        if (str == null) return false;
        if (str.isEmpty()) return false;
        if (str.length() < 1) return false;
        if (str.equals("0")) return false;
        return true;
    }


    // 上报检测
    public void debugEventCheck(RecordBean recordBean){
        String event_id = recordBean.getEventId();
        boolean hasName = isString(recordBean.getEventName());
        // A null parse result sets extraMissing, which fails events 20003 and 20007 before any field
        // lookup.
        Map<String,String> extra = (Map<String, String>) JSON.parse(recordBean.getExtra());
        boolean extraMissing = false;
        if (extra == null){
            extraMissing = true;
        }

        // An invalid id logs an error and returns before the switch, so no flag changes.
        if (!isString(event_id)){
            debugError("当前","event_id");
            return;
        }
        // Flags are only ever set to true, so a later failing event never clears an earlier pass.
        switch (event_id){
            case "20001":
                if (hasName){
                    openGame = true;
                    debugSuccess("打开游戏");
                } else {
                    debugError("打开游戏", "event_name");
                }
                break;
            case "20003":
                if (hasName){
                    if (extraMissing){
                        debugError("sdk账号登陆", "必传");
                        return;
                    }
                    if (!isString(extra.get("user_id"))){
                        debugError("sdk账号登陆","user_id");
                    } else {
                        sdkLogin = true;
                        debugSuccess("sdk账号登陆");
                    }
                } else {
                    debugError("sdk账号登陆","event_name");
                }
                break;
            case "20007":
                if (hasName){
                    if (extraMissing){
                        debugError("角色登陆", "必传");
                        return;
                    }
                    if (!isString(extra.get("role_id"))){
                        debugError("角色登陆","role_id");
                    } else {
                        roleLogin = true;
                        debugSuccess("角色登陆");
                    }
                } else {
                    debugError("角色登陆","event_name");
                }
                break;
            // Any other id only reports progress, and says nothing once all three events have
            // passed.
            default:
                if (getEventSize() != 3){
                    MLogDebug.warning("Debug模式下默认检测：打开游戏、sdk账号登陆、角色登陆，共计3个事件。","当前检测到已完成事件 "+getEventSize() +"/3");
                }
                break;

        }
    }

}
