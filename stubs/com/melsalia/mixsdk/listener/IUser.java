// Stand-in for the JoySDK host's listener.IUser (not served by any registry): the calls the host
// makes on its user plug-in.
package com.melsalia.mixsdk.listener;

import com.melsalia.mixsdk.model.UserExtraData;

public interface IUser {
    void login();

    void logout();

    void exit();

    void setFloatStatus(int status);

    boolean showAccountCenter();

    void submitExtraData(UserExtraData extraData);

    boolean isSupportMethod(String methodName);
}
