// Stand-in for the JoySDK host's constants.JoyStatus (not served by any registry): holds the
// host's current login state.
package com.melsalia.mixsdk.constants;

public class JoyStatus {
    private static JoyStatus instance;
    private volatile JoyStatusLogin status;

    public static synchronized JoyStatus getInstance() {
        if (instance == null) {
            instance = new JoyStatus();
        }
        return instance;
    }

    public void setJoyStatus(JoyStatusLogin status) {
        this.status = status;
    }

    public JoyStatusLogin getJoyStatus() {
        return status;
    }
}
