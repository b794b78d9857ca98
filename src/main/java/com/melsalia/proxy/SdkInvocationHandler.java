/*
 * Forwards every call made on an IAFSDK proxy straight to the wrapped sdk object with the same
 * arguments.
 */
package com.melsalia.proxy;

import com.melsalia.listener.IAFSDK;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SdkInvocationHandler implements InvocationHandler {

    private IAFSDK sdk;

    public SdkInvocationHandler(IAFSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        // Exceptions thrown by the target arrive wrapped in InvocationTargetException.
        return method.invoke(sdk, args);
    }
}
