package com.daldato.dxcordova;

import android.content.Context;
import android.util.SparseArray;

public interface IWebDownloader {

    public void download(Context context, SparseArray<Object> paramsMap, IWebDownloadCallback callback);

    public void install();

    public void cancel();

    public String getDownloadPath();

}
