/*
 * Reloads the owning ProcessManager's cached process types from the database whenever the
 * protected-type-changed local broadcast arrives. setProcessType sends that broadcast after each
 * changed write.
 */
package ellanix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ProtectTypeChangedReceiver extends BroadcastReceiver {
  
  final ProcessManager mOwner;
  
  ProtectTypeChangedReceiver(ProcessManager owner) {
    mOwner = owner;
  }
  
  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    if (ProcessManager.DEBUG) {
      Logger.debug("ProcessManagerImpl", " ProtectSuggestedTypeChangedReceiver enter" + ", action:" + action
        + ", pid : " + android.os.Process.myPid());
    }
    
    if ("action.acc.protected.type.changed".equals(action)) {
      mOwner.loadProcessTypes();
    }
    
  }
  
}
