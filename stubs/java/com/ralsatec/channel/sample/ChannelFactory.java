package com.ralsatec.channel.sample;

import android.app.Activity;
import android.content.Context;

import com.ralsatec.RalsaTec;
import com.ralsatec.base.IFactoryBase;
import com.ralsatec.bean.OrderInfo;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.bean.UserInfo;
import com.ralsatec.common.ErrorCode;
import com.ralsatec.http.HttpApi;
import com.ralsatec.listener.ICommonListener;
import com.ralsatec.listener.ILoginListener;
import com.ralsatec.listener.IPayListener;
import com.ralsatec.utils.CryptoUtils2;

/**
 * Stand-in for the com.ralsatec SDK's sample channel, whose sign-in and billing services are hosts
 * we lack. Sign-in: the account name entered ({@link #account}; null is a cancelled sign-in, ""
 * a refused one) gives the channel user: uid and token computed from the name, as the SDK server
 * stand-in checks them. Billing answers unpaid unless a test's own call sets {@link #paid}; a paid
 * order is reported to the SDK server (the sample callback) and then as a success.
 */
public class ChannelFactory implements IFactoryBase, IFactoryBase.ISdk, IFactoryBase.IPay {
    public static volatile String account = "player";
    public static volatile boolean paid;

    /** The channel token of a user: what the SDK server stand-in checks. */
    public static String channelToken(String uid, String name) {
        return CryptoUtils2.md5(uid + ":" + name);
    }

    @Override
    public ISdk getSdk() {
        return this;
    }

    @Override
    public IPay getPay() {
        return this;
    }

    @Override
    public void login(Activity activity, ILoginListener listener) {
        String name = account;
        if (name == null) {
            listener.onCancel();
        } else if (name.isEmpty()) {
            listener.onFailed(ErrorCode.SAMPLE_ACCOUNT_TIP.getCodeAndMessage());
        } else {
            UserInfo user = new UserInfo();
            user.setUsername(name);
            user.setUid("s" + CryptoUtils2.md5(name).substring(0, 16));
            user.setToken(channelToken(user.getUid(), name));
            listener.onSuccess(user);
        }
    }

    @Override
    public boolean callExtendApi(Activity activity, int type) {
        return false;
    }

    @Override
    public void callExtendApiNew(int type, Context context, Object arg) {
    }

    @Override
    public String getChannelPayParams() {
        return "";
    }

    @Override
    public void pay(Activity activity, final OrderInfo orderInfo, RoleInfo roleInfo) {
        final IPayListener result = RalsaTec.getInstance().getPayListener();
        if (!paid) {
            result.onFailed(orderInfo.getCpOrderId(), ErrorCode.SAMPLE_VIRTUAL_PAY_FAILED.getCodeAndMessage());
            return;
        }
        HttpApi.getInstance().sampleNotifyPaySuccess(activity, orderInfo.getSdkOrderId(), new ICommonListener() {
            @Override
            public void onSuccess(int code, String msg) {
                result.onSuccess(orderInfo.getSdkOrderId(), orderInfo.getCpOrderId(), orderInfo.getExtraParams());
            }

            @Override
            public void onFailed(int code, String msg) {
                result.onFailed(orderInfo.getCpOrderId(), "code:" + code + ",msg:" + msg);
            }
        });
    }
}
