/*
 * A plain record for one cached path of an app, filled from the database JSON and converted to the
 * engine's item type for callers.
 */
package ellanix;

import com.daldato.optimizer.engine.trash.AppTrashItem;

public class AppTrashItemData {
	public int appType;
	public String appName;
	public String rootPath;
	public String cachePath;
	public String pathDesp;
	public int fileType;
	public int cleanSuggest;
	public String pkgName;
	public int depth = 0;
	public String deleteEffect;

	/**
	 * rootPath, cachePath and depth are not carried over to the engine item.
	 */
	public AppTrashItem toAppTrashItem() {
		AppTrashItem item = new AppTrashItem();
		item.appType = this.appType;
		item.appName = this.appName;
		item.pkgName = this.pkgName;
		item.pathDesp = this.pathDesp;
		item.fileType = this.fileType;
		item.cleanSuggest = this.cleanSuggest;
		item.deleteEffect = this.deleteEffect;
		return item;
	}
}
