package com.ralsatec.base;

import android.app.Activity;
import android.content.Context;

import com.ralsatec.bean.OrderInfo;
import com.ralsatec.bean.RoleInfo;

/**
 * What a vendor channel adapter offers the SDK: its extend api and its payment.
 */
public interface IFactoryBase {
    ISdk getSdk();

    IPay getPay();

    interface ISdk {
        boolean callExtendApi(Activity activity, int type);

        void callExtendApiNew(int type, Context context, Object arg);
    }

    interface IPay {
        String getChannelPayParams();

        void pay(Activity activity, OrderInfo orderInfo, RoleInfo roleInfo);
    }
}
