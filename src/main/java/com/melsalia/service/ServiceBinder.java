/*
 * Binder returned from AFService.onBind so bound clients can reach the service instance.
 */
package com.melsalia.service;

import android.os.Binder;

public class ServiceBinder extends Binder {
    final AFService service;

    public ServiceBinder(AFService service) {
        this.service = service;
    }

    public AFService getService() {
        return service;
    }

}
