/*
 * A single shared record of device identity fields that toString renders as JSON-style text. The
 * SDK version and client OS label are captured from RecordAction and ConfigSDK when the instance
 * is first created. setDeviceId has a special path when an already-set id changes and RecordSDK
 * has a listener: it may replace the new id with ConfigSDK's id, refresh oaid or imei and the
 * type, and then notify the listener with the shared instance.
 */
package com.zenlemex.bean;

import com.zenlemex.action.RecordAction;
import com.zenlemex.common.ConfigSDK;
import com.zenlemex.recordsdk.RecordSDK;

public class ServerBean {
    private String deviceId;
    private String deviceIdType;
    private String deviceKey;
    private String deviceModel;
    private String gaid;
    private String imei;
    private String oaid;
    private String androidId;
    private String oldDeviceId;
    /**
     * Field initializers run inside the constructor, so this value is copied once on the first
     * getInstance and later changes in RecordAction are not seen.
     */
    private String bdcsdkVersion = RecordAction.getInstance().sdk_version;
    /**
     * The debug-mode choice is also fixed at construction, giving "ANDROID_TEST" when debug mode
     * is on and "ANDROID" otherwise.
     */
    private String bdcClientOs = ConfigSDK.instance().getDebugMode() ? "ANDROID_TEST" : "ANDROID";

    private static volatile ServerBean mInstance = null;

    /**
     * Both the method and the inner block lock ServerBean.class, so creation happens at most once.
     */
    public static synchronized ServerBean getInstance() {
        if (mInstance == null) {
            synchronized (ServerBean.class) {
                if (mInstance == null) {
                    mInstance = new ServerBean();
                }
            }
        }
        return mInstance;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setDeviceId(String deviceId) {
        // The special path runs only when an id was already set and the new one differs; the first
        // assignment or a repeated equal value falls through to the plain store below.
        if (this.deviceId != null && !this.deviceId.equals(deviceId)){
            RecordSDK recordSDK = RecordSDK.getInstance();
            if (recordSDK.onServerBeanListener !=null) {
                // The new id is stored first so that the comparisons below test it. deviceIdType
                // must already be non-null here, or equals throws a NullPointerException.
                this.deviceId = deviceId;
                // Example: type "1", new id "X" and oaid "Y" do not match, so the id becomes
                // ConfigSDK's id, and oaid and type are reloaded.
                if (deviceIdType.equals("1") && !this.deviceId.equals(oaid)){
                    this.deviceId = ConfigSDK.instance().getDeviceId();
                    oaid = RecordAction.getInstance().OAID;
                    deviceIdType = ConfigSDK.instance().DEVICEID_TYPE;
                }
                // Uses the type as it may have been reloaded by the block above, so both blocks
                // can run in a single call.
                if (deviceIdType.equals("0") && !this.deviceId.equals(imei)){
                    this.deviceId = ConfigSDK.instance().getDeviceId();
                    imei = ConfigSDK.instance().getImei();
                    deviceIdType = ConfigSDK.instance().DEVICEID_TYPE;
                }
                //设备变更
                recordSDK.onServerBeanListener.onChange(ServerBean.getInstance());
                // The id chosen above stays.
                return;
            }
        }
        // Reached when there is no listener, so the value is stored without any check or
        // notification.
        this.deviceId = deviceId;
    }

    public void setDeviceIdType(String deviceIdType) {
        this.deviceIdType = deviceIdType;
    }

    public void setDeviceKey(String deviceKey) {
        this.deviceKey = deviceKey;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setGaid(String gaid) {
        this.gaid = gaid;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setOldDeviceId(String oldDeviceId) {
        this.oldDeviceId = oldDeviceId;
    }

    @Override
    public String toString() {
        // Field values are placed inside quotes as they are, so a null becomes "null". idfa and
        // idfv are always "0", and imei is written under the key "ime".
        return "{" +
                "\"bdc_device_id\":" + "\"" + deviceId + '\"' +
                ",\"deviceid_type\":" + "\""+ deviceIdType  + '\"' +
                ",\"device_key\":" + "\""+ deviceKey  + '\"' +
                ",\"device_model\":" + "\""+ deviceModel  + '\"' +
                ",\"ime\":" + "\""+ imei  + '\"' +
                ",\"gaid\":" + "\""+ gaid  + '\"' +
                ",\"idfa\":" + "\""+ "0"  + '\"' +
                ",\"idfv\":" + "\""+ "0" + '\"' +
                ",\"android_id\":" + "\""+ androidId  + '\"' +
                ",\"oaid\":" + "\""+ oaid  + '\"' +
                ",\"sdk_version\":" + "\""+ bdcsdkVersion  + '\"' +
                ",\"bdc_client_os\":" + "\""+ bdcClientOs  + '\"' +
                ",\"old_device_id\":" + "\""+ oldDeviceId + '\"' +
                '}';
    }
}
