/*
 * Exposes the Aofei adapter to the host through IUser, with each method delegating to the AofeiSDK
 * singleton. Building an AofeiUser starts SDK init with JoySDK's parameters, so one must exist
 * before login or other calls.
 */
package com.melsalia.mixsdk;

import android.app.Activity;

import com.melsalia.mixsdk.listener.IUser;
import com.melsalia.mixsdk.model.UserExtraData;
import com.melsalia.mixsdk.utils.Arrays;

public class AofeiUser extends JoyUserAdapter implements IUser {

    /**
     * isSupportMethod reports true only for these five names; setFloatStatus is implemented but
     * not listed.
     */
    private String[] supportedMethods = new String[]{"login", "logout", "exit", "showAccountCenter", "submitExtraData"};

    public AofeiUser(Activity context) {
        // Each new AofeiUser re-parses the parameters and starts init again.
        AofeiSDK.getInstance().initSDK(context, JoySDK.getInstance().getSDKParams());
    }

    public void login() {
        AofeiSDK.getInstance().login();
    }

    public void logout() {
        AofeiSDK.getInstance().logout();
    }

    public void exit() {
        AofeiSDK.getInstance().exit();
    }

    public void setFloatStatus(int status) {
        AofeiSDK.getInstance().setFloatStatus(status);
    }

    public boolean showAccountCenter() {
        return AofeiSDK.getInstance().showAccountCenter();
    }

    public void submitExtraData(UserExtraData extraData) {
        AofeiSDK.getInstance().submitExtraData(extraData);
    }

    public boolean isSupportMethod(String methodName) {
        return Arrays.contain(this.supportedMethods, methodName);
    }
}
