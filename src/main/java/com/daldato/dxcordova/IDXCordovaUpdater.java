/*
 * Host hooks for app updates: checkUpdate and updatePerm answer through a boolean callback, while
 * doUpdate starts the update and gives no reply.
 */
package com.daldato.dxcordova;

/**
 * @see com.daldato.dxcordova.plugins.DXCordovaUpdater
 */
public interface IDXCordovaUpdater {

    public void checkUpdate(IResultCallback callback);

    public void updatePerm(IResultCallback callback);

    public void doUpdate();

    public static interface IResultCallback {

        public void send(boolean hasUpdate);
    }

}
