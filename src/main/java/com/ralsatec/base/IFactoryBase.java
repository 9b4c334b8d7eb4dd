package com.ralsatec.base;

import android.app.Activity;
import android.content.Context;

import com.ralsatec.bean.OrderInfo;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.listener.ILoginListener;

/**
 * What a vendor channel adapter offers the SDK: its sign-in, extend api and payment.
 */
public interface IFactoryBase {
    ISdk getSdk();

    IPay getPay();

    interface ISdk {
        /**
         * The channel's sign-in: the channel user (uid, name, token) the SDK server then checks.
         */
        void login(Activity activity, ILoginListener listener);

        boolean callExtendApi(Activity activity, int type);

        void callExtendApiNew(int type, Context context, Object arg);
    }

    interface IPay {
        String getChannelPayParams();

        void pay(Activity activity, OrderInfo orderInfo, RoleInfo roleInfo);
    }
}
