/*
 * Decides which running apps get marked. It keeps a package-to-type map loaded from the apprunning
 * table, plus two pattern whitelists that are copied from assets and loaded from the app's files.
 * A single instance, built by readStoredValue, caches the types. setProcessType writes a changed
 * type and broadcasts it, and the registered receiver then reloads the whole map. collectProcesses
 * and collectProcessesWithServices walk running processes and then started services, fold them
 * into one AppItem per package, and run each new item through updateMarkState, which combines the
 * stored type, the home and input-method packages and the whitelists. The whitelists load lazily
 * while empty, and installFile or restoreSystemWhitelist move a new file into place, reload it and
 * drop the singleton.
 */
package ellanix;

import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class ProcessManager {

  /**
   * Shared with ProtectTypeChangedReceiver, where it gates the debug log.
   */
  static final boolean DEBUG = Config2.debugMode;
  private static final boolean sVerbose = Config2.debugMode && false;
  
  /**
   * Package names that isUserApp never treats as user apps. An entry ending in a dot matches as a
   * prefix, and the others match only exactly.
   */
  private static final String[] PROTECTED_PREFIXES = {
    "com.android.providers.",
    "system",
    "com.android.phone",
    "android",
    "com.android.systemui",
  };
  
  /**
   * Compared with AppItem.packageName in collectProcessesWithServices to force an item to be
   * marked.
   */
  private static final String[] TTS_COMPONENTS = {
    "com.google.android.tts",
    "android.speech.tts.TtsEngines",
  };
  
  /**
   * Patterns from process_white_list.txt. A reload replaces the reference rather than editing the
   * set, and an empty set makes isAllowed run getVersion first.
   */
  private static HashSet sProcessWhitelist = new HashSet();
  /**
   * Patterns from system_white_list.txt. isAllowed consults it only when called with enabled true,
   * and it is reloaded the same way as sProcessWhitelist.
   */
  private static HashSet sSystemWhitelist = new HashSet();
  
  /**
   * Opened for each read and write of the apprunning table and closed right after it.
   */
  private final ProcessDbHelper mDbHelper;
  /**
   * Cache of package name to process type: -1 marks the package, and 1 or 2 unmark it.
   * getProcessType returns 0 for a missing key. Every access locks on the map itself.
   */
  private final HashMap mProcessTypes = new HashMap();
  
  // cached for 30 seconds
  private static String sDefaultInputMethod = null;
  /**
   * Starts at 0, meaning nothing has been fetched yet.
   */
  private static long sInputMethodTime = 0;
  
  // cached for 5 minutes
  private static String sHomePackage = null;
  private static long sHomePackageTime = 0;
  
  /**
   * Sorted package names of every activity that answers the HOME intent, filled by
   * getLauncherPackages.
   */
  private static ArrayList sLauncherPackages = new ArrayList();
  
  /**
   * Volatile so the double-checked creation in readStoredValue hands out a fully built instance.
   */
  private static volatile ProcessManager sInstance;
  
  /**
   * Holds only the application context so the long-lived singleton doesn't keep the caller's
   * context. Types are loaded before the receiver is registered.
   */
  private ProcessManager(Context context) {
    mDbHelper = new ProcessDbHelper(context.getApplicationContext());
    loadProcessTypes();
    
    registerReceiver(context);
  }
  
  /**
   * Set by registerReceiver, whose null check keeps the receiver from being registered twice.
   */
  ProtectTypeChangedReceiver mReceiver;
  
  private void registerReceiver(Context context) {
    if (mReceiver == null) {
      // This is the same action that setProcessType broadcasts, so the instance reloads its own
      // map after each change.
      IntentFilter i = new IntentFilter("action.acc.protected.type.changed");
      mReceiver = new ProtectTypeChangedReceiver(this);
      LocalBroadcastHelper.getInstance(context).registerReceiver(mReceiver, i);
    }
  }
  
  /**
   * Called by release before the singleton is dropped.
   */
  private void unregisterReceiver(Context context) {
    if (mReceiver != null) {
      LocalBroadcastHelper.getInstance(context).unregisterReceiver(mReceiver);
    }
  }
  
  /**
   * Builds the new map from the table outside the lock, then swaps the contents under the lock, so
   * readers never see a half-filled map. If p_name repeats, the last row read wins.
   */
  final void loadProcessTypes() {
    HashMap processTypes = new HashMap();
    SQLiteDatabase db = mDbHelper.getWritableDatabase();
    
    Cursor c = db.query("apprunning",
      new String[]{
        "p_name",
        "p_type"
      },
      null, null, null, null, null);
    
    while (c.moveToNext()) {
      String name = c.getString(0);
      int type = c.getInt(1);
      processTypes.put(name, type);
    }
    
    c.close();
    db.close();
    
    synchronized (mProcessTypes) {
      mProcessTypes.clear();
      mProcessTypes.putAll(processTypes);
    }
  }

  /**
   * Copies the bundled process whitelist when the stored format version differs from
   * WHITE_LIST_DB_FORMAT_VERSION or the pref version is below 11, records both versions, then
   * always reloads. On a first run the lookups return their defaults, -1 and 0, so the copy
   * happens.
   */
  public static void getVersion(Context context) {
    synchronized (sProcessWhitelist) {
      int dbVersion = DbConfigPrefs.getDbFormatVersion(context, "process_whitelist", -1);
      int localVersion = DbConfigPrefs.getPrefInt(context, "process_whitelist", 0);
      if (dbVersion != ProcessManager.WHITE_LIST_DB_FORMAT_VERSION || localVersion < 11) {
        AssetFileCopier.copyAssetToFiles(context, ProcessManager.WHITE_LIST_DEFAULT);
        DbConfigPrefs.setDbFormatVersion(context, "process_whitelist", ProcessManager.WHITE_LIST_DB_FORMAT_VERSION);
        DbConfigPrefs.setPrefInt(context, "process_whitelist", 11);
      }
      getLatestVersion(context);
    }
  }
  /**
   * Reads process_white_list.txt through AssetListReader. An IOException leaves an empty set,
   * which makes the next isAllowed call run getVersion again.
   */
  public static void getLatestVersion(Context context) {
    synchronized (sProcessWhitelist) {
      HashSet whitelist;
      try {
        whitelist = AssetListReader.loadSet(context, WHITE_LIST_DEFAULT);
      } catch (IOException e) {
        if (DEBUG) {
          Logger.warnWithException("ProcessManagerImpl", "failed to load " + WHITE_LIST_DEFAULT, e);
        }
        whitelist = new HashSet();
      }
      sProcessWhitelist = whitelist;
    }
  }
  
  /**
   * File name of the process whitelist; installFile moves new versions to this name in the app's
   * files directory.
   */
  private static final String WHITE_LIST_DEFAULT = "process_white_list.txt";

  /**
   * The format version of the stored process whitelist.
   */
  private static final int WHITE_LIST_DB_FORMAT_VERSION = 3;
  
  /**
   * Does the same copy-then-reload as getVersion for the system whitelist, with pref version 6 and
   * format version 2 as the current values.
   */
  public static void isEnabled(Context context) {
    synchronized (sSystemWhitelist) {
      int localVersion = DbConfigPrefs.getPrefInt(context, "system_whitelist", 0);
      int dbVersion = DbConfigPrefs.getDbFormatVersion(context, "system_whitelist", -1);
      if (localVersion < 6 || dbVersion != 2) {
        AssetFileCopier.copyAssetToFiles(context, "system_white_list.txt");
        DbConfigPrefs.setPrefInt(context, "system_whitelist", 6);
        DbConfigPrefs.setDbFormatVersion(context, "system_whitelist", 2);
      }
      readStoredTime(context);
    }
  }
  
  /**
   * Loads system_white_list.txt, falling back to an empty set on an IOException.
   */
  public static void readStoredTime(Context context) {
    synchronized (sSystemWhitelist) {
      HashSet whitelist;
      try {
        whitelist = AssetListReader.loadSet(context, "system_white_list.txt");
      } catch (IOException e) {
        if (DEBUG) {
          Logger.warnWithException("ProcessManagerImpl", "failed to load system_white_list.txt", e);
        }
        whitelist = new HashSet();
      }
      
      // Added after loading, even when loading failed, so the set is never empty and isAllowed
      // doesn't reload it on every call.
      whitelist.add("com.daldato.*");
      
      sSystemWhitelist = whitelist;
    }
  }
  
  /**
   * Removes a package's stored type so that it is resolved afresh, and swallows delete errors. No
   * broadcast is sent, so the only cache updated here is the current singleton's.
   */
  public static void deleteProcessType(Context context, String packageName) {
    SQLiteDatabase db = new ProcessDbHelper(context).getWritableDatabase();
    if (db != null) {
      try {
        db.delete("apprunning",
          "p_name=?",
          new String[]{packageName});
      } catch (Exception e) {
      } finally {
        db.close();
      }
    }
    
    if (sInstance != null) {
      sInstance.removeCachedType(packageName);
    }
  }
  
  private void removeCachedType(String packageName) {
    synchronized (mProcessTypes) {
      mProcessTypes.remove(packageName);
    }
  }
  
  /**
   * Returns the stored type when there is one. Otherwise it returns -1 for a package that
   * isAllowed rejects and that is neither the home nor the default input method package, and 1 for
   * anything else. The result is not written back.
   */
  private int resolveProcessType(Context context, InstalledApp app) {
    int type = 0;

    String packageName = app.getPackageName();
    int oldType = getProcessType(packageName);
    if (oldType == 0) {
      if (!isAllowed(context, packageName, app.isSystemApp()) && 
        !packageName.equals(getHomePackage(context)) &&
        !packageName.equals(getDefaultInputMethod(context))) {
        type = -1;
      } else {
        type = 1;
      }
      
    } else {
      type = oldType;
    }
    
    return type;
  }
  
  /**
   * Double-checked lazy creation. The class lock is the one release holds, so creation and release
   * don't interleave.
   */
  public static ProcessManager readStoredValue(Context context) {
    if (sInstance == null) {
      synchronized (ProcessManager.class) {
        if (sInstance == null) {
          sInstance = new ProcessManager(context);
        }
      }
    }

    return sInstance;
  }
  
  /**
   * Unregisters the receiver and drops the instance, so the next readStoredValue builds a new one
   * and reloads the types from the database.
   */
  private static synchronized void release(Context context) {
    if (sInstance != null) {
      sInstance.unregisterReceiver(context);
      sInstance = null;
    }
  }
  
  /**
   * Queries HOME activities only while the cached list is empty, so an empty result is queried
   * again on the next call. Callers get the shared list itself.
   */
  public static synchronized ArrayList getLauncherPackages(Context ctx) {
    if (sLauncherPackages.isEmpty()) {
      Intent launcherIntent = new Intent(Intent.ACTION_MAIN);
      launcherIntent.addCategory(Intent.CATEGORY_HOME);
      List<ResolveInfo> launchers = ctx.getPackageManager().queryIntentActivities(launcherIntent, 0);
      for (int i = 0; launchers != null && i < launchers.size(); ++i) {
        String launcherPackage = launchers.get(i).activityInfo.packageName;
        sLauncherPackages.add(launcherPackage);
      }
      Collections.sort(sLauncherPackages);
    }
    
    return sLauncherPackages;
  }
  
  /**
   * Updates the cache first, then writes the row and broadcasts only when the type is new or
   * different; setting 1 over a cached 1 does nothing more.
   */
  public void setProcessType(final String processName, final int newType, Context context) {
    Integer old;
    synchronized (mProcessTypes) {
      old = (Integer) mProcessTypes.put(processName, newType);
    }
    
    if (old == null || newType != old.intValue()) {
      
      ContentValues values = new ContentValues();
      values.put("p_name", processName);
      values.put("p_type", newType);
      
      SQLiteDatabase db = mDbHelper.getWritableDatabase();
      db.replace("apprunning", null, values);
      db.close();
      
      // This instance's own receiver also gets this broadcast and reloads the whole map from the
      // table just written.
      LocalBroadcastHelper.getInstance(context).sendBroadcast(new Intent("action.acc.protected.type.changed"));
    }

  }
  
  /**
   * Returns 0 for a package with no cached entry.
   */
  public int getProcessType(String packageName) {
    synchronized (mProcessTypes) {
      
      if (mProcessTypes.containsKey(packageName)) {
        return (Integer) mProcessTypes.get(packageName);
      }
      return 0;
    }
  }
  
  /**
   * Covers installed apps from AppInfoManager. A stored type is used as it is. An unstored package
   * gets a resolved type only if isUserApp accepts it; otherwise it is left out.
   */
  public HashMap getProcessTypeMap(Context context) {
    HashMap processTypes = new HashMap();
    ArrayList<InstalledApp> apps = AppInfoManager.getInstance(context).getInstalledApps(true);
    for (InstalledApp app : apps) {
      String packageName = app.getPackageName();
      Object storedType;
      synchronized (mProcessTypes) {
        storedType = mProcessTypes.get(packageName);
      }
      if (storedType == null) {
        if (isUserApp(context, packageName, app.getUid())) {
          processTypes.put(packageName, resolveProcessType(context, app));
        }
      } else {
        processTypes.put(packageName, storedType);
      }
    }
    
    return processTypes;
  }
  
  /**
   * The 30-second window uses elapsedRealtime, so wall-clock changes don't affect it. Example: a
   * value fetched at 100000 ms is reused until elapsedRealtime passes 130000.
   */
  public static String getDefaultInputMethod(Context context) {
    if (sInputMethodTime == 0 || sInputMethodTime + 30000 < SystemClock.elapsedRealtime()) {
      sDefaultInputMethod = MemoryUtils.getDefaultInputMethod(context);
      sInputMethodTime = SystemClock.elapsedRealtime();
    }
    
    return sDefaultInputMethod;
  }
  
  /**
   * Resolves the default HOME activity. If that returns nothing or is denied, a single installed
   * launcher is used; with no launchers or several, the previous value, possibly null, stays. The
   * time is stamped in every case, so a failed lookup is also kept for 5 minutes.
   */
  public static String getHomePackage(Context context) {
    if (sHomePackageTime == 0 || sHomePackageTime + 300000 < SystemClock.elapsedRealtime()) {
      Intent homeScreen = new Intent(Intent.ACTION_MAIN);
      homeScreen.addCategory(Intent.CATEGORY_HOME);
      homeScreen.addCategory(Intent.CATEGORY_DEFAULT);
      PackageManager pm = context.getPackageManager();
      ResolveInfo info = null;
      try {
        info = pm.resolveActivity(homeScreen, PackageManager.MATCH_DEFAULT_ONLY);
      } catch (SecurityException e) {
        // ignore
      }
      
      if (info != null && info.activityInfo != null) {
        sHomePackage = info.activityInfo.packageName;
      } else {
        ArrayList launchers = getLauncherPackages(context);
        if (launchers.size() == 1) {
          sHomePackage = (String) launchers.get(0);
        }
      }
      sHomePackageTime = SystemClock.elapsedRealtime();
    }
    return sHomePackage;
  }
  
  /**
   * Example: "com.android.providers.media" matches the dotted prefix entry and "android" matches
   * exactly, but "android.foo" matches nothing because the "android" entry has no trailing dot.
   */
  public static boolean isProtectedPackage(String packageName) {
    for (String prefix : PROTECTED_PREFIXES) {
      if (packageName.equals(prefix) ||
        prefix.endsWith(".") && packageName.startsWith(prefix)) {
        return true;
      }
    }
    return false;
  }
  
  /**
   * Prefers a pkgList entry equal to the process name, then the last pkgList entry, then the
   * process name itself. Example: process "com.x:sync" with pkgList {"com.x"} gives "com.x".
   */
  public static String getProcessPackageName(ActivityManager.RunningAppProcessInfo app) {
    String name = app.processName;
    String pkg = null;
    if (app.pkgList != null) {
      for (String p : app.pkgList) {
        pkg = p;
        
        if (p.equals(name)) {
          return p;
        }
      }
    }
    
    if (pkg != null) {
      return pkg;
    }
    
    return name;
  }
  
  public static boolean isUserApp(Context context, String packageName, int uid) {
    // On Android, uids below 10000 belong to the system rather than to installed apps.
    if (uid < 10000) {
      return false;
    }
    
    if (isProtectedPackage(packageName)) {
      return false;
    }
    
    if (context.getPackageName().equals(packageName)) {
      return false;
    }
    
    return true;
  }
  
  /**
   * True for the default input method, the home package, any item with selected set (a visible or
   * foreground process) and every launcher package.
   */
  public static boolean isProtectedProcess(Context context, AppItem info) {
    return (info.packageName.equals(getDefaultInputMethod(context)) || 
      info.packageName.equals(getHomePackage(context)) || info.selected || getLauncherPackages(context).contains(info.packageName));
  }
  
  /**
   * The home and default input method packages always pass. Any other package passes if it matches
   * the process whitelist or, when enabled is true, the system whitelist. Each list is loaded on
   * first use while it is empty. Callers pass the app's system-app flag as enabled.
   */
  public static boolean isAllowed(Context context, String pkg, boolean enabled) {
    if (!pkg.equals(getDefaultInputMethod(context)) && !pkg.equals(getHomePackage(context))) {
      if (sProcessWhitelist.size() == 0) {
        ProcessManager.getVersion(context);
      }
      
      boolean allowed = AssetListReader.matches(pkg, sProcessWhitelist);
      if (!allowed) {
        if (enabled) {
          if (sSystemWhitelist.size() == 0) {
            ProcessManager.isEnabled(context);
          }
          
          if (AssetListReader.matches(pkg, sSystemWhitelist)) {
            return true;
          }
        }
        
        return false;
      }

      return true;
    }

    return true;
  }
  
  /**
   * Merges running processes and started services into one AppItem per package. The callback
   * gets every item, and the return value holds only marked (systemApp) items. An empty process
   * list returns early without looking at services.
   */
  public List collectProcesses(Context context, boolean items, boolean economical, boolean enabled,
    final AppListCallback callback) {
    
    if (callback != null) {
      callback.onLoadStart();
    }
    
    // Maps a package name to its AppItem, so a package with several processes or services ends up
    // as one item.
    HashMap knowApps = new HashMap();
    final List allList = new ArrayList();
    ArrayList markedList = new ArrayList();
    ActivityManager mgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    final List<ActivityManager.RunningAppProcessInfo> processes = mgr.getRunningAppProcesses();
    // With nothing running, the callback still gets an empty list so its load completes.
    if (processes == null || processes.size() == 0) {
      if (callback != null) {
        callback.onListReady(allList);
      }
      return markedList;
    }
    
    // At most 100 services are returned.
    final List<ActivityManager.RunningServiceInfo> services = mgr.getRunningServices(100);
    
    String self = context.getPackageName();
    // Progress counts over both lists, and skipped entries still advance it. Example: 8 processes
    // and 12 services give a count of 20, and the 5th process reports 5 * 100 / 20 = 25.
    int count = processes.size() + services.size();
    int progress = 0;
    
    for (ActivityManager.RunningAppProcessInfo proc : processes) {
      ++progress;
      String packageName = getProcessPackageName(proc);
      // The app never lists itself.
      if (self.equals(packageName)) {
        continue;
      }
      // A hit means another process of the same package was already seen; only its pid is added
      // below.
      AppItem info = (AppItem) knowApps.get(packageName);
      
      if (info == null) {
        if (sVerbose) {
          Logger.debug("ProcessManagerImpl", "checking package " + packageName + " : " + proc.uid);
        }
        if (isUserApp(context, packageName, proc.uid)) {
          // Packages that AppInfoManager doesn't know are skipped rather than shown.
          InstalledApp app = AppInfoManager.getInstance(context).getApp(packageName);
          if (app == null) {
            if (DEBUG) {
              Logger.warn("ProcessManagerImpl", "app not found: " + packageName);
            }
            continue;
          }
          
          info = new AppItem();
          if (items) {
            info.packageName = app.getPackageName(); // in case of multi-process packages
            // A perceptible importance counts as selected, which isProtectedProcess treats as
            // protected.
            info.selected = isPerceptibleProcess(proc);
            info.label = app.getLabel();
            info.icon = app.getIcon();
            info.enabled = app.isSystemApp();
          } else {
            info.packageName = packageName;
            info.selected = isPerceptibleProcess(proc);
            info.enabled = app.isSystemApp();
          }
          
          // Sets locked and systemApp. It must run after enabled is set, because isAllowed reads
          // it.
          updateMarkState(context, info);
          
          if (self.equals(packageName)) {
            info.systemApp = false;
            info.hidden = true;
            info.locked = true;
          }
          
          // With enabled, marked items that are protected processes are unmarked again.
          if (enabled) {
            if (info.systemApp && isProtectedProcess(context, info)) {
              info.systemApp = false;
            }
          }
          
          if (sVerbose) {
            Logger.debug("ProcessManagerImpl", "package " + packageName + ":"
              + info.selected
              + " mark? " + info.systemApp + " : " +
              sLauncherPackages.contains(packageName) 
                );
          }
        } else {
          continue;
        }
      }
      
      if (!info.tags.contains(proc.pid)) {
        info.tags.add(proc.pid);
      }
      
      if (economical) {
        // Recomputed for each pid added, so sortOrder ends up as the sum over all of the package's
        // pids.
        info.sortOrder = sumMemory(mgr, info.tags);
      }
      
      // Also runs for reused items; the contains check in addIfMarked keeps a single entry.
      addIfMarked(info, markedList);

      knowApps.put(packageName, info);
      
      if (!allList.contains(info)) {
        allList.add(info);
      }
      
      if (callback != null) {
        callback.onItemChanged(info, progress * 100 / count);
      }
    }
    
    if (services != null) {
      for (ActivityManager.RunningServiceInfo proc : services) {
        ++progress;
        // Only services that were started and are not restarting count.
        if (!proc.started || proc.restarting > 0) {
          continue;
        }
        
        String packageName = proc.service.getPackageName();
        if (self.equals(packageName)) {
          continue;
        }

        // An item already built from a process is reused as it is; the service's pid and component
        // are added only to new items.
        AppItem info = (AppItem) knowApps.get(packageName);
        
        if (info == null) {
          
          if (sVerbose) {
            Logger.debug("ProcessManagerImpl", "checking package " + packageName + " : " + proc.uid);
          }
          
          if (isUserApp(context, packageName, proc.uid)) {
            InstalledApp app = AppInfoManager.getInstance(context).getApp(packageName);
            if (app == null) {
              if (DEBUG) {
                Logger.warn("ProcessManagerImpl", "app not found: " + packageName);
              }
              continue;
            }
            
            info = new AppItem();
            if (items) {
              info.packageName = app.getPackageName(); // in case of multi-process packages
              // A foreground service marks the item selected.
              info.selected = proc.foreground;
              info.label = app.getLabel();
              info.icon = app.getIcon();
              info.enabled = app.isSystemApp();
            } else {
              info.packageName = packageName;
              info.selected = proc.foreground;
              info.enabled = app.isSystemApp();
            }
            
            updateMarkState(context, info);
            
            if (enabled) {
              if (info.systemApp && isProtectedProcess(context, info)) {
                info.systemApp = false;
              }
            }
            
            if (sVerbose) {
              Logger.debug("ProcessManagerImpl", "package " + packageName + " mark? " + info.systemApp);
            }
            
            // warnings collects the service components that brought this package in.
            info.warnings.add(proc.service);
            
            if (!info.tags.contains(proc.pid)) {
              info.tags.add(proc.pid);
            }
            
            if (economical) {
              info.sortOrder = sumMemory(mgr, info.tags);
            }
          } else {
            continue;
          }
        }
        
        addIfMarked(info, markedList);

        knowApps.put(packageName, info);
        
        if (!allList.contains(info)) {
          allList.add(info);
        }
        
        if (callback != null) {
          callback.onItemChanged(info, progress * 100 / count);
        }
      }
    }
    
    if (callback != null) {
      callback.onListReady(allList);
    }

    return markedList;
  }
  
  /**
   * Walks the same way as collectProcesses, with these differences. Stopped or uninstalled
   * packages are skipped. The home and input method packages get enabled set before marking.
   * Protected processes are not unmarked. TTS entries are forced to be marked. With economical and
   * enabled, an item whose summed memory is 0 or less is skipped before it is stored.
   */
  public List collectProcessesWithServices(Context context, boolean items,
    boolean economical, boolean enabled, AppListCallback callback) {
    
    if (callback != null) {
      callback.onLoadStart();
    }
    
    HashMap knowApps = new HashMap();
    List allList = new ArrayList();
    ArrayList markedList = new ArrayList();
    ActivityManager mgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningAppProcessInfo> processes = mgr.getRunningAppProcesses();
    if (processes == null || processes.size() == 0) {
      if (callback != null) {
        callback.onListReady(allList);
      }
      return markedList;
    }
    
    List<ActivityManager.RunningServiceInfo> services = mgr.getRunningServices(100);
    
    String self = context.getPackageName();
    int count = processes.size() + services.size();
    int progress = 0;
    
    // Fetched once and compared against each new item in both loops.
    final String home = getHomePackage(context);
    final String ime = getDefaultInputMethod(context);

    for (ActivityManager.RunningAppProcessInfo proc : processes) {
      ++progress;
      String packageName = getProcessPackageName(proc);
      if (self.equals(packageName)) {
        continue;
      }

      // FLAG_STOPPED marks an app in the stopped state, and NameNotFoundException means the
      // package isn't installed; both cases are skipped.
      try {
        ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
        if ((appInfo.flags & ApplicationInfo.FLAG_STOPPED) != 0) {
          continue;
        }
      } catch (PackageManager.NameNotFoundException e) {
        continue;
      }
      AppItem info = (AppItem) knowApps.get(packageName);
      
      if (info == null) {
        if (sVerbose) {
          Logger.debug("ProcessManagerImpl", "checking package " + packageName + " : " + proc.uid);
        }
        if (isUserApp(context, packageName, proc.uid)) {
          InstalledApp app = AppInfoManager.getInstance(context).getApp(packageName);
          if (app == null) {
            if (DEBUG) {
              Logger.warn("ProcessManagerImpl", "app not found: " + packageName);
            }
            continue;
          }
          info = new AppItem();
          
          if (items) {
            info.packageName = app.getPackageName(); // in case of multi-process packages
            info.selected = isPerceptibleProcess(proc);
            info.label = app.getLabel();
            info.icon = app.getIcon();
            info.enabled = app.isSystemApp();
          } else {
            info.packageName = packageName;
            info.selected = isPerceptibleProcess(proc);
            info.enabled = app.isSystemApp();
          }

          // The home and input method packages get the system-app flag on the item before marking.
          if (packageName.equals(home) || packageName.equals(ime)) {
            info.enabled = true;
          }
          
          updateMarkState(context, info);
          
          if (self.equals(packageName)) {
            info.systemApp = false;
            info.hidden = true;
            info.locked = true;
          }
          
          if (sVerbose) {
            Logger.debug("ProcessManagerImpl", "package " + packageName + ":"
              + info.selected
              + " mark? " + info.systemApp + " : " +
              sLauncherPackages.contains(packageName)
            );
          }
        } else {
          continue;
        }
      }
      
      if (!info.tags.contains(proc.pid)) {
        info.tags.add(proc.pid);
      }
      
      if (economical) {
        info.sortOrder = sumMemory(mgr, info.tags);
        if (enabled) {
          // A zero total drops the item before knowApps stores it, so a later process of the same
          // package starts a new item.
          if (info.sortOrder <= 0) {
            continue;
          }
        }
      }
      
      // TTS engines are always marked and never treated as system-whitelisted
      for (String tts : TTS_COMPONENTS) {
        if (tts.equals(info.packageName)) {
          info.enabled = false;
          info.systemApp = true;
          break;
        }
      }

      addIfMarked(info, markedList);
      
      knowApps.put(packageName, info);
      
      if (!allList.contains(info)) {
        allList.add(info);
      }
      
      if (callback != null) {
        callback.onItemChanged(info, progress * 100 / count);
      }
    }

    if (services != null) {
      for (ActivityManager.RunningServiceInfo proc : services) {
        ++progress;
        if (!proc.started || proc.restarting > 0) {
          continue;
        }
        
        String packageName = proc.service.getPackageName();
        if (self.equals(packageName)) {
          continue;
        }
        
        try {
          ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
          if ((appInfo.flags & ApplicationInfo.FLAG_STOPPED) != 0) {
            continue;
          }
        } catch (PackageManager.NameNotFoundException e) {
          continue;
        }

        AppItem info = (AppItem) knowApps.get(packageName);
        
        if (info == null) {
          
          if (sVerbose) {
            Logger.debug("ProcessManagerImpl", "checking package " + packageName + " : " + proc.uid);
          }
          
          if (isUserApp(context, packageName, proc.uid)) {
            InstalledApp app = AppInfoManager.getInstance(context).getApp(packageName);
            if (app == null) {
              if (DEBUG) {
                Logger.warn("ProcessManagerImpl", "app not found: " + packageName);
              }
              continue;
            }
            
            info = new AppItem();
            if (items) {
              info.packageName = app.getPackageName(); // in case of multi-process packages
              info.selected = proc.foreground;
              info.label = app.getLabel();
              info.icon = app.getIcon();
              info.enabled = app.isSystemApp();
            } else {
              info.packageName = packageName;
              info.selected = proc.foreground;
              info.enabled = app.isSystemApp();
            }
            
            if (packageName.equals(home) || packageName.equals(ime)) {
              info.enabled = true;
            }

            updateMarkState(context, info);
            
            if (sVerbose) {
              Logger.debug("ProcessManagerImpl", "package " + packageName + " mark? " + info.systemApp);
            }
            
            info.warnings.add(proc.service);
            
            if (!info.tags.contains(proc.pid)) {
              info.tags.add(proc.pid);
            }
            
            if (economical) {
              info.sortOrder = sumMemory(mgr, info.tags);
              if (enabled) {
                if (info.sortOrder <= 0) {
                  continue;
                }
              }
            }
          } else {
            continue;
          }
        }
        
        // Applies the same forced marking as the process loop, including to items reused from
        // knowApps.
        for (String tts : TTS_COMPONENTS) {
          if (tts.equals(info.packageName)) {
            info.enabled = false;
            info.systemApp = true;
            break;
          }
        }

        addIfMarked(info, markedList);
        
        knowApps.put(packageName, info);
        
        if (!allList.contains(info)) {
          allList.add(info);
        }
        
        if (callback != null) {
          callback.onItemChanged(info, progress * 100 / count);
        }
      }
    }
    
    if (callback != null) {
      callback.onListReady(allList);
    }
    
    return markedList;
  }
  
  /**
   * The stored type decides the mark: 1 or 2 unmarks and -1 marks. With no stored type, home and
   * input method count as 1, and any other package is marked exactly when isAllowed rejects it.
   * locked is always set from isAllowed. Example: an unstored package on neither whitelist gets
   * locked false and systemApp true.
   */
  private void updateMarkState(Context context, AppItem info) {
    int type = getProcessType(info.packageName);
    if (type == 0 &&
      (info.packageName.equals(getHomePackage(context)) || info.packageName.equals(getDefaultInputMethod(context)))) {
      type = 1;
    }
    
    info.locked = isAllowed(context, info.packageName, info.enabled);
    
    if (type == 1 || type == 2) {
      info.systemApp = false;
    } else if (type == -1) {
      info.systemApp = true;
    } else {
      info.systemApp = !info.locked;
    }
  }
  
  /**
   * Uses contains so that an item reached through several processes or services appears only once.
   */
  private void addIfMarked(AppItem info, List markedList) {
    if (info.systemApp && !markedList.contains(info)) {
      markedList.add(info);
    }
  }
  
  /**
   * Lower importance values mean more important. The range from 100 (IMPORTANCE_FOREGROUND) to 200
   * (IMPORTANCE_VISIBLE) includes foreground services at 125.
   */
  private boolean isPerceptibleProcess(ActivityManager.RunningAppProcessInfo info) {
    return (info.importance >= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
      info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE);
  }
  
  /**
   * Copies the Integer pids into an int array for MemoryUtils.getProcessMemory and adds up every
   * value it returns; a null list gives 0.
   */
  private int sumMemory(ActivityManager mgr, List appTags) {
    int totalMemory = 0;
    if (appTags != null) {
      int tagCount = appTags.size();
      int[] tags = new int[appTags.size()];
      for (int i = 0; i < tagCount; i++) {
        tags[i] = (Integer) appTags.get(i);
      }
      int[] memory = MemoryUtils.getProcessMemory(mgr, tags);
      for (int i = 0; i < memory.length; i++) {
        totalMemory += memory[i];
      }
    }
    return totalMemory;
  }
  
  /**
   * Moves a new file over the process whitelist in the files directory. On success it reloads the
   * set and releases the singleton; a failed rename returns false and reloads nothing.
   */
  public static boolean installFile(Context context, File file) {
    boolean result = file.renameTo(context.getFileStreamPath(WHITE_LIST_DEFAULT));
    if (result) {
      ProcessManager.getLatestVersion(context);
      ProcessManager.release(context);
    }
    return result;
  }

  /**
   * Does the same as installFile, for system_white_list.txt.
   */
  public static boolean restoreSystemWhitelist(Context context, File file) {
    boolean result = file.renameTo(context.getFileStreamPath("system_white_list.txt"));
    if (result) {
      ProcessManager.readStoredTime(context);
      ProcessManager.release(context);
    }
    return result;
  }
  
}
