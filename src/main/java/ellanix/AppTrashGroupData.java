/*
 * Holds one app's trash group: the inherited item fields serve as the group header, and items
 * holds the children that parseGroup fills, per-root-path groups that in turn hold leaf entries.
 */
package ellanix;

import com.daldato.optimizer.engine.trash.AppTrashItemGroup;

import java.util.ArrayList;
import java.util.List;

public class AppTrashGroupData extends AppTrashItemData {
	public int groupId;
	public int state = 2;
	protected ArrayList<AppTrashItemData> items = new ArrayList<AppTrashItemData>();
	public String cacheJson;

	/**
	 * AppTrashItemData does not override equals, so this only rejects adding the very same object
	 * twice.
	 */
	public void addItem(AppTrashItemData item) {
		if (!items.contains(item)) {
			items.add(item);
		}
	}

	public List<AppTrashItemData> getItems() {
		return items;
	}

	public AppTrashItemGroup toGroup() {
		AppTrashItemGroup group = new AppTrashItemGroup();
		group.groupId = groupId;
		group.appName = appName;
		group.appType = appType;
		group.pkgName = pkgName;
		return group;
	}

	/**
	 * Copies groupId, appName, rootPath and pkgName only; appType, fileType and items stay at
	 * their defaults.
	 */
	public AppTrashGroupData copyGroupHeader() {
		AppTrashGroupData header = new AppTrashGroupData();
		header.groupId = this.groupId;
		header.appName = this.appName;
		header.rootPath = this.rootPath;
		header.pkgName = this.pkgName;
		return header;
	}
}
