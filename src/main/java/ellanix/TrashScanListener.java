/*
 * Callbacks for a trash scan: the start, each path scanned, each item found and the full result
 * list.
 */
package ellanix;

import com.daldato.optimizer.engine.trash.TrashItem;

import java.util.List;

public interface TrashScanListener {

  void onStart();

  void onPathScanned(int speed, String path);

  void onItemFound(TrashItem info);

  void onResult(List<TrashItem> allItems);
}
