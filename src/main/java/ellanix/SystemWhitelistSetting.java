/*
 * Versioned config entry for the system whitelist. It stores its version under its key's int pref,
 * reports 2 as the latest version, and installs by handing the file to
 * ProcessManager.restoreSystemWhitelist.
 */
package ellanix;

import android.content.Context;

import java.io.File;

public class SystemWhitelistSetting extends TimedConfigItem {

  public SystemWhitelistSetting() {
    super("system_whitelist");
  }
  
  @Override
  public int getVersion(Context context) {
    return DbConfigPrefs.getPrefInt(context, key, 0);
  }

  @Override
  public void setVersion(Context context, int version) {
    DbConfigPrefs.setPrefInt(context, key, version);
  }

  @Override
  public int getLatestVersion(Context context) {
    return 2;
  }

  @Override
  public boolean installFile(Context context, File file) {
    return ProcessManager.restoreSystemWhitelist(context, file);
  }

}
