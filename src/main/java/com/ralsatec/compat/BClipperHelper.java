/*
 * Holds one piece of pasted clipboard text as pending state and acts on it later. parseClipData
 * accepts two forms: a prefixed custom URI whose host names a function and whose data parameter is
 * required, or an http(s) URL whose path contains rolebind and that carries game_id.
 * startClipperLogic then either dispatches the custom function (show the bind dialog for h5bind,
 * or open the data in the in-app browser for openInnerWebImm), or sends the URL to the server and
 * shows the bind dialog from the reply. Confirming the bind dialog opens a role selection dialog
 * built from cached roles. All state lives in fields of the shared instance, so parseClipData must
 * run before startClipperLogic, and reset ends each cycle.
 */
package com.ralsatec.compat;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.ralsatec.bean.RoleInfo;
import com.ralsatec.browser.Browser;
import com.ralsatec.dialog.BindRoleDialog;
import com.ralsatec.dialog.DialogStackManager;
import com.ralsatec.dialog.RoleSelectDialog;
import com.ralsatec.http.HttpApi;
import com.ralsatec.listener.IAuthConfirmListener;
import com.ralsatec.listener.IBrowserCallback;
import com.ralsatec.listener.ICommonListener;
import com.ralsatec.utils.RoleCache;
import com.ralsatec.utils.SdkContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BClipperHelper {

    private final static String logTag = "framelib.BClipperHelper";
    /**
     * 粘贴板交互，条件判断要求，前缀必须为:usdk-3d4f25a6c633a2122dc6aed0565ac0d0:
     */
    private static final String clipPrefix = "usdk-3d4f25a6c633a2122dc6aed0565ac0d0:";
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a half-built
     * instance.
     */
    private static volatile BClipperHelper instance;
    /**
     * Set to true only by the two parse methods after their checks pass, and cleared by reset and
     * showChooseDialog, so one clip is acted on at most once.
     */
    private boolean clipReady = false;
    private String functionName;
    /**
     * 剪贴板，宿主组装的 token 内容
     */
    private String eventData;

    private String gameId;

    private String gameName;

    /**
     * 绑定角色申请 http 前缀
     */
    private String clipUrl;

    private Activity hostActivity;

    private String eventName;

    /**
     * Caps how many cached roles the selection dialog shows; 0 means no cap. It is filled only
     * from the server reply in the http flow.
     */
    private int limitCount = 0;

    private static final String roleBindName = "rolebind";

    private static final String h5BindName = "h5bind";

    private static final String openInnerWebImmName = "openInnerWebImm";

    private static final String openInnerWebSRName = "openInnerWebSR";

    /**
     * Only the keys are used, as the set of hosts parseUsdkSchema accepts; the values stay empty.
     * rolebind is not a key because it is matched as a path substring in the http form.
     */
    private Map<String, String> functionMap = new HashMap<>();


    public enum Event {
        SW_KF_ROLE_BIND("sw_kf_role_bind");

        private String value;

        Event(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }


    /**
     * Registers the three accepted hosts; a custom URI with any other host is ignored.
     */
    private BClipperHelper() {
        functionMap.put(h5BindName, "");
        functionMap.put(openInnerWebImmName, "");
        functionMap.put(openInnerWebSRName, "");
    }

    /**
     * Double-checked locking: the second null test inside the lock stops two threads that both saw
     * null from creating two instances.
     */
    public static BClipperHelper getInstance() {
        if (instance == null) {
            synchronized (BClipperHelper.class) {
                if (instance == null) {
                    instance = new BClipperHelper();
                }
            }
        }

        return instance;
    }

    /**
     * 是否粘贴板或者剪贴板有数据待处理
     */
    public boolean clipperParse() {
        // Only reports the flag that parseClipData may have set; it parses nothing itself.
        return this.clipReady;
    }

    /**
     * 1.检查粘贴板数据格式，判断数据合法性
     */
    public void parseClipData(String clipText) {

        Log.d(logTag, "checkLegalClipData$parseClipData clipText: " + clipText);
        try {
            // Empty or null text clears any clip still pending from before.
            if (TextUtils.isEmpty(clipText)) {
                reset();
                return;
            }
            // Text that matches neither form leaves earlier pending state as it was, without a
            // reset.
            if (clipText.startsWith(clipPrefix)) {
                parseUsdkSchema(clipText);
            } else if (isHttpUrl(clipText)) {
                //解析http前缀
                parseHttpSchema(clipText);
            }
        } catch (Throwable t) {
            // Any exception while parsing drops all pending state instead of leaving it half
            // filled.
            reset();
        }

    }

    private boolean isHttpUrl(String url) {
        return url.startsWith("http://") || url.startsWith("https://");
    }

    /**
     * 解析用户研发自定义schema
     */
    private void parseUsdkSchema(String clipText) {
        // The whole text is parsed, so for text formed as the prefix followed by
        // "//h5bind?data=abc&game_id=12", the host is h5bind and data is abc.
        final Uri uri = Uri.parse(clipText);
        if (uri == null) {
            return;
        }
        String fun = uri.getHost();
        Log.d(logTag, "parseUSDKPrefixSchema#checkLegalClipData fun: " + fun);
        // A null host or an unknown host fails containsKey, and the clip is silently ignored.
        if (functionMap.containsKey(fun)) {
            //data 参数必填
            String data = uri.getQueryParameter("data");
            // Without data the clip is rejected and the ready flag is not set.
            if (TextUtils.isEmpty(data)) {
                return;
            }
            this.clipReady = true;
            this.functionName = fun;
            this.eventData = data;

            // game_id and game_name are optional here, but the h5bind path later rejects a game_id
            // that is missing or not numeric.
            this.gameId = uri.getQueryParameter("game_id");

            this.gameName = uri.getQueryParameter("game_name");
        }
    }

    /**
     * 解析http协议回调指令串
     */
    private void parseHttpSchema(String clipText) {
        Uri uri = Uri.parse(clipText);
        if (uri == null) {
            return;
        }
        // The path test below uses contains, so a path such as /api/rolebind/check matches.
        String path = uri.getPath();

        String gameId = uri.getQueryParameter("game_id");

        Log.d(logTag, "parseHttpPrefixSchema#path : " + path);
        Log.d(logTag, "parseHttpPrefixSchema#gameId : " + gameId);

        // A rolebind path and a non-empty game_id are both needed; the whole text is kept as
        // clipUrl because it is what gets sent to the server.
        if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(gameId) && path.contains(roleBindName)) {
            this.clipReady = true;
            this.clipUrl = clipText;
            this.gameId = gameId;
        }
    }

    /**
     * 根据前缀启动相关逻辑
     *
     * @param activity 上下文
     */
    public void startClipperLogic(Activity activity) {
        if (!this.clipReady) {
            return;
        }
        // The custom form is checked first; clipUrl is used only when no function name and data
        // are set.
        if (!TextUtils.isEmpty(this.functionName) && !TextUtils.isEmpty(this.eventData)) {
            dispatchClipFunction(activity);
        } else if (!TextUtils.isEmpty(this.clipUrl)) {
            // This is a plain string comparison with the decimal game id, so a game_id of 012 does
            // not match a gid of 12. On a mismatch the clip stays pending, without a reset.
            if (TextUtils.equals(this.gameId, String.valueOf(SdkContext.getInstance().getGameInfo().getGid()))) {
                requestBindRoleCode(activity);
            }

        }
    }

    /**
     * 处理非http前缀逻辑
     */
    private void dispatchClipFunction(Activity activity) {
        // These checks are repeated because dispatch can be reached whenever functionName and
        // eventData are set.
        if (!this.clipReady || TextUtils.isEmpty(this.eventData)) {
            return;
        }
        if (TextUtils.equals(this.functionName, h5BindName)) {
            startH5BindFunction(activity);
        } else if (TextUtils.equals(this.functionName, openInnerWebImmName)) {
            startOpenInnerWebFunction(activity);
        } else if (TextUtils.equals(this.functionName, openInnerWebSRName)) {
        }
    }

    private void requestBindRoleCode(final Activity activity) {
        // The call runs asynchronously. Whatever thread onSuccess runs on, checkRoleListAndShow
        // moves the dialog onto the UI thread.
        HttpApi.getInstance().checkBindRoleCode(activity, this.clipUrl, new ICommonListener() {
            @Override
            public void onFailed(int code, String msg) {
                // A failure is only logged; the clip stays ready.
                Log.d(logTag, "startHttpPrefixLogic#onFailed code：" + code + ";msg:" + msg);
            }

            @Override
            public void onSuccess(int code, final String data) {
                Log.d(logTag, "startHttpPrefixLogic#onSuccess：" + data);
                try {
                    // The reply must hold a roleBindCodeParse object, or JSONException is logged
                    // and the clip stays pending. Missing inner fields become "" through
                    // optString, or 0 (no cap) for limitCount.
                    JSONObject jsonObject = new JSONObject(data);
                    JSONObject roleBindParse = jsonObject.getJSONObject("roleBindCodeParse");
                    String content = roleBindParse.optString("content");
                    String title = roleBindParse.optString("title");
                    eventData = roleBindParse.optString("kfToken");
                    eventName = roleBindParse.optString("event");
                    limitCount = roleBindParse.optInt("limitCount");

                    // Type 1 marks the http flow, whose dialog shows the server-given title and
                    // content.
                    checkRoleListAndShow(activity, title, content, 1);
                } catch (JSONException e) {
                    Log.d(logTag, "startHttpPrefixLogic#JSONException:" + e.getMessage());
                }
            }
        });
    }

    public void startH5BindFunction(Activity activity) {
        // If any precondition fails, the pending data is cleared rather than kept for a retry.
        if (!clipReady || !this.functionName.equals(h5BindName) || TextUtils.isEmpty(this.eventData) || TextUtils.isEmpty(this.gameId)) {
            //处理后释放数据
            reset();
            return;
        }
        // Type 0 marks the h5 flow; title and content are null because that dialog shows game_name
        // instead.
        checkRoleListAndShow(activity, null, null, 0);
    }


    /**
     * 在内部浏览器中打开 eventData 链接
     */
    public void startOpenInnerWebFunction(final Activity activity) {
        // If the conditions fail, nothing happens and the state is kept; the browser callbacks
        // ignore the outcome.
        if (clipReady && this.functionName.equals(openInnerWebImmName) && !TextUtils.isEmpty(this.eventData)) {
            Browser.openBrowser(activity, this.eventData, new IBrowserCallback() {
                @Override
                public void onSuccess(String url) {

                }

                @Override
                public void onFailed(String url, String errMsg) {

                }
            });
            // The reset runs right after the browser is started, so the same clip cannot open the
            // page again.
            reset();
        }
    }

    /**
     * 检查粘贴板角色数据
     *
     * @param type     0： h5，1：http 类型
     */
    private void checkRoleListAndShow(final Activity activity, String title, String content, int type) {
        // -1 is the failure sentinel: a game_id of "abc", or literally "-1", ends here without a
        // reset.
        int mGameId = -1;
        try {
            mGameId = Integer.parseInt(this.gameId);
        } catch (Exception e) {
            Log.d(logTag, "解析gameId 异常：非数字");
        }
        if (mGameId == -1) {
            return;
        }
        Log.d(logTag, "mGameId:" + mGameId);
        // A clip meant for another game returns without a reset, so it stays pending.
        if (SdkContext.getInstance().getGameInfo().getGid() != mGameId) {
            return;
        }
        List<RoleInfo> list = RoleCache.getInstance().getRoleList();
        // With no cached roles there is nothing to bind, so the clip is dropped.
        if (list == null || list.isEmpty()) {
            reset();
        } else {
            // Dialogs must be shown on the UI thread, and this method can be reached from the HTTP
            // callback.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showBindDialog(activity, title, content, type);
                }
            });
        }
    }


    /**
     * 显示绑定角色弹框
     */
    private void showBindDialog(Activity activity, String title, String content, int type) {
        // The activity is kept because the callback's sure method later shows the selection dialog
        // on it.
        this.hostActivity = activity;
        SdkContext.getInstance().setActivity(this.hostActivity);
        // Type 0 passes game_name and type 1 passes the server title and content; any other type
        // shows nothing.
        if (type == 0) {
            DialogStackManager.showDialog(hostActivity, BindRoleDialog.class,
                    DialogStackManager.<String, Object>newParams().with("key_show_back", false)
                            .with("key_show_close", false)
                            .with("type", type)
                            .with("game_name", this.gameName)
                            .with("callback", this.clipCallback));
        } else if (type == 1) {
            DialogStackManager.showDialog(hostActivity, BindRoleDialog.class,
                    DialogStackManager.<String, Object>newParams().with("key_show_back", false)
                            .with("key_show_close", false)
                            .with("type", type)
                            .with("title", title)
                            .with("content", content)
                            .with("callback", this.clipCallback));
        }
    }


    /**
     * cancel drops the clip. sure builds the role list and opens the selection dialog, passing the
     * dialog's type back in.
     */
    private final BindRoleDialog.Callback clipCallback = new BindRoleDialog.Callback() {
        @Override
        public void cancel() {
            reset();
        }

        @Override
        public void sure(int type) {
            List<RoleInfo> list = RoleCache.getInstance().getRoleList();
            // The h5 flow uses a fixed event name; the http flow keeps the event name taken from
            // the server reply.
            if (type == 0) {
                eventName = Event.SW_KF_ROLE_BIND.getValue();
            }
            //只显示指定个数的角色数据
            List<RoleInfo> listShow = new ArrayList<>();
            // A negative cap from the server is treated as 0, meaning no cap.
            if (limitCount < 0) {
                limitCount = 0;
            }
            // With limitCount 2 and roles [A,B,C,D,E], listShow becomes [A,B]. With limitCount 5
            // and only 3 roles, all 3 are kept.
            if (limitCount != 0 && limitCount < list.size()) {
                for (int i = 0; i < limitCount; i++) {
                    listShow.add(list.get(i));
                }
                list = listShow;
            }
            showChooseDialog(hostActivity, list);
        }
    };

    private void showChooseDialog(Activity activity, List<RoleInfo> cacheList) {
        Log.d(logTag, "showChooseDialog: cacheList = " + cacheList);
        // The flag is cleared before the dialog so that a new startClipperLogic call cannot start
        // the flow again.
        clipReady = false;
        try {
            // This reverses the given list in place, so [A,B] is shown as [B,A].
            Collections.reverse(cacheList);

            DialogStackManager.showDialog(activity, RoleSelectDialog.class,
                    DialogStackManager.<String, Object>newParams().with("key_show_back", false)
                            .with("key_show_close", false)
                            .with("cacheList", cacheList)
                            .with("key_type", "bind")
                            .with("event_name", this.eventName)
                            .with("event_data", this.eventData)
                            .with("listener", new IAuthConfirmListener() {
                                @Override
                                public void confirm(RoleInfo roleInfo) {
                                }
                            }));
        } catch (Throwable ignore) {
        }
        // The reset runs after the event values have been put into the dialog parameters, so
        // clearing the fields does not affect the dialog already opened.
        reset();
    }

    /**
     * Clears every clip field and sets limitCount back to 0 (no cap); hostActivity is not cleared.
     */
    private void reset() {
        clipReady = false;
        functionName = null;
        eventData = null;
        gameId = null;
        gameName = null;
        clipUrl = null;
        eventName = null;
        limitCount = 0;
    }

}
