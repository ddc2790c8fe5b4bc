package ellanix;

import android.os.Bundle;
import android.support.v4.content.Loader;

/**
 * Receives create, finish and reset events for loaders identified by an int id.
 */
public interface LoaderCallbacks
{

    /**
     * 创建一个新的Loader.

     * @param id Loader的ID
     * @param args Bundle参数
     * @return 新的Loader实例
     */
    public Loader onCreateLoader(int id, Bundle args);

    /**
     * 加载结束时回调

     * @param loader 原加载器
     * @param data loader加载的数据
     */
    public void onLoadFinished(Loader loader, Object data);

    /**
     * Loader重置时回调

     * @param loader
     */
    public void onLoaderReset(Loader loader);
}
