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
    public Object invoke(Object o, Method method, Object[] objects) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(sdk, objects);
    }
}
