// Stand-in for the JoySDK host's constants.JoyStatusLogin (not served by any registry): the
// host's login states.
package com.melsalia.mixsdk.constants;

public enum JoyStatusLogin {
    Initialized
}
