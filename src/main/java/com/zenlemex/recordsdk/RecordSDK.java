/*
 * Analytics entry point. init must run first: it stores the config, sets up ConfigSDK, creates the
 * upload service and fills the shared ServerBean. updataOaid may come before or after init. Before
 * init it only stores the OAID in RecordAction, which init's getDeviceId then prefers. After init
 * it recomputes the device id and saves it. The device id is kept under bdc_device_id by saveData,
 * so each run can report the previous run's id. event drops events until init has set the context.
 */
package com.zenlemex.recordsdk;

import android.content.Context;
import android.os.Build;

import com.zenlemex.action.RecordAction;
import com.zenlemex.bean.AliConfig;
import com.zenlemex.bean.BdcConfig;
import com.zenlemex.bean.RecordBean;
import com.zenlemex.bean.ServerBean;
import com.zenlemex.common.ConfigSDK;
import com.zenlemex.common.DebugEventRuleCheck;
import com.zenlemex.until.MLog;
import com.zenlemex.until.MLogDebug;
import com.zenlemex.until.saveData;
import com.zenlemex.upload.LogUploadService;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The BDC analytics SDK: works out the device identity (ServerBean), tells onServerBeanListener
 * of it and of each change, and uploads events.
 */
public class RecordSDK {
    private static final String DEVICE_ID_KEY = "bdc_device_id";
    /**
     * volatile makes the double-checked locking in getInstance work, so no thread sees a
     * half-built instance.
     */
    private static volatile RecordSDK mInstance = null;

    public interface OnServerBeanListener {
        void onChange(ServerBean serverBean);
    }

    /**
     * Must be assigned before init to receive init's notice; init skips the call when it is null.
     */
    public OnServerBeanListener onServerBeanListener;
    private Context context;
    private LogUploadService uploadService;

    public static RecordSDK getInstance() {
        if (mInstance == null) {
            synchronized (RecordSDK.class) {
                if (mInstance == null) {
                    mInstance = new RecordSDK();
                }
            }
        }
        return mInstance;
    }

    /**
     * Fills ServerBean, keeping the id of the last run as old_device_id, and hands it to
     * onServerBeanListener.
     */
    public void init(Context context, BdcConfig bdcConfig, AliConfig aliConfig) {
        BdcConfig.setBdcConfig(bdcConfig);
        bdcConfig.setConfig(true);
        ConfigSDK config = ConfigSDK.instance();
        // Runs before getDeviceId below, because getImei and getAndroidId read the context that
        // ConfigSDK.init stores.
        config.init(context, bdcConfig);
        this.context = context.getApplicationContext();
        uploadService = new LogUploadService(bdcConfig, aliConfig);

        // Must run before DEVICEID_TYPE is read on the next lines, since getDeviceId sets it. With
        // an empty OAID the type is "0" and the id is the IMEI, or the Android id if there is no
        // IMEI.
        String deviceId = config.getDeviceId();
        ServerBean bean = ServerBean.getInstance();
        bean.setDeviceIdType(config.DEVICEID_TYPE);
        bean.setImei(config.getImei());
        bean.setOaid(RecordAction.getInstance().OAID);
        bean.setAndroidId(config.getAndroidId());
        bean.setDeviceModel(Build.MODEL);
        // The old id is read before the new one is saved on the next line. The other order would
        // make old_device_id equal the new id.
        bean.setOldDeviceId(saveData.getSettingNote(this.context, DEVICE_ID_KEY, DEVICE_ID_KEY));
        saveData.saveSettingNote(this.context, DEVICE_ID_KEY, deviceId);
        bean.setDeviceId(deviceId);
        MLog.success("BDCSDK初始化完成", bean.toString());
        if (onServerBeanListener != null) {
            onServerBeanListener.onChange(bean);
        }
    }

    /**
     * A new OAID becomes the device id; ServerBean then tells onServerBeanListener of the change.
     */
    public void updataOaid(String oaid) {
        // Null, empty or unchanged OAIDs return at once, so a repeated call never moves the device
        // id along.
        if (oaid == null || oaid.isEmpty() || oaid.equals(RecordAction.getInstance().OAID)) {
            return;
        }
        RecordAction.getInstance().OAID = oaid;
        if (context == null) {
            // init picks it up.
            return;
        }
        ServerBean bean = ServerBean.getInstance();
        // The OAID is now non-empty, so getDeviceId returns it and sets DEVICEID_TYPE to "1".
        String deviceId = ConfigSDK.instance().getDeviceId();
        bean.setOaid(oaid);
        // Taken before setDeviceId below overwrites the bean's device id.
        bean.setOldDeviceId(bean.getDeviceId());
        bean.setDeviceIdType(ConfigSDK.instance().DEVICEID_TYPE);
        saveData.saveSettingNote(context, DEVICE_ID_KEY, deviceId);
        bean.setDeviceId(deviceId);
    }

    /**
     * Uploads the event with the device identity; in debug mode it is first checked against the
     * events every game must send.
     */
    public void event(RecordBean recordBean) {
        // context is only set by init, and uploadService is still null before init, so events sent
        // early are logged and dropped.
        if (context == null) {
            MLog.error("BDCSDK未初始化", "event " + recordBean.getEventId() + " dropped");
            return;
        }
        if (ConfigSDK.instance().getDebugMode()) {
            // A failed check is only logged; the event is still uploaded.
            try {
                DebugEventRuleCheck.getInstance().debugEventCheck(recordBean);
            } catch (RuntimeException e) {
                MLogDebug.error("\"" + recordBean.getEventId() + "\" 事件检测失败！！！", "" + e);
            }
        }
        ServerBean bean = ServerBean.getInstance();
        // LinkedHashMap keeps the fields in the order they are put.
        Map<String, String> log = new LinkedHashMap<String, String>();
        log.put("event_id", recordBean.getEventId());
        log.put("event_name", recordBean.getEventName());
        log.put("extra", recordBean.getExtra());
        log.put("bdc_device_id", bean.getDeviceId());
        log.put("oaid", RecordAction.getInstance().OAID);
        log.put("sdk_version", RecordAction.getInstance().sdk_version);
        log.put("app_key", BdcConfig.getInstance().getAppKey());
        // Send time in milliseconds since the epoch, taken when event runs, not when the
        // RecordBean was made.
        log.put("time", String.valueOf(System.currentTimeMillis()));
        uploadService.send(log);
    }
}
