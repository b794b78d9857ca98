// Stand-in for the JoySDK host's JoyUserAdapter (not served by any registry): the base of a user
// plug-in such as AofeiUser, which implements every IUser call itself.
package com.melsalia.mixsdk;

import com.melsalia.mixsdk.listener.IUser;

public abstract class JoyUserAdapter implements IUser {
}
