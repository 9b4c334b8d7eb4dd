/*
 * A single callback that receives the RoleInfo once confirmation is given.
 */
package com.ralsatec.listener;

import com.ralsatec.bean.RoleInfo;

public interface IAuthConfirmListener {
    void confirm(RoleInfo roleInfo);
}
