package com.daldato.dxcordova;

/**
 * Supplies an IWebDownloader; the activity keeps one as its download factory.
 */
public interface IDXCordovaDownloadFactory {

    IWebDownloader getDownloader();
}
