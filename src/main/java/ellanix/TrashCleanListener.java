/*
 * Callbacks for a trash clean: the overall start and finish, each type's start and finish, and
 * each item found.
 */
package ellanix;

import com.daldato.optimizer.engine.trash.TrashItem;
import com.daldato.optimizer.engine.trash.TrashType;

public interface TrashCleanListener {

  void onStart();

  void onTypeStart(TrashType type);

  void onItemFound(int speed, TrashItem info);

  void onTypeFinish(TrashType type);

  void onFinish();
}
