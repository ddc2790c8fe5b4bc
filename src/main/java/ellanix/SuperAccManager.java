/*
 * Drives a run over a queue of package names, opening each package's system app-details screen
 * through AppSettingLaunchActivity while an accessibility service, toggled by local broadcasts,
 * acts on it. start() resets counters and, when accessibility is usable, registers receivers and
 * posts TaskRunnable. processNextPackage() arms TimeoutChecker and opens the head's screen, and
 * onPackageChecked() pops it and schedules the next. MonitorThread ends the run when the
 * foreground app leaves the allowed set, and finish() reports statistics and releases everything.
 */
package ellanix;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;

import com.daldato.optimizer.module.accelerate.accessbility.DXAccessibilityService;
import com.daldato.optimizer.module.accelerate.util.AppSettingLaunchActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class SuperAccManager {
    private Context appContext;
    private PackageRestartReceiver packageReceiver = new PackageRestartReceiver(this);
    private AccBroadcastReceiver bridgeReceiver = new AccBroadcastReceiver(this);
    /**
     * Work queue whose index 0 is the package being handled. startKilling installs the caller's
     * list itself, so removals here also change that list, and TimeoutChecker reads it directly.
     */
    List pendingPackages = new ArrayList();
    /**
     * Packages that may be in the foreground during a run: this app and the settings app, filled
     * in the constructor.
     */
    private final HashSet allowedPackages = new HashSet();
    private MonitorThread monitorThread =null;
    private long lastStartTime =0 ;
    /**
     * Queue head at the moment the timeout was armed; TimeoutChecker acts only if the head still
     * matches it.
     */
    String currentPackage = "";
    Handler handler = null;
    private Runnable timeoutChecker = new TimeoutChecker(this);
    private int totalCount = 0;
    private int killedCount = 0;
    int timeoutCount =0;
    private int notFoundCount =0;
    private long startTime ;
    private Locale locale;
    private KillProgressListener listener = null;
    private ActivityManager activityManager ;

    /**
     * Static, so shared by every instance: set by start() and cleared by finish() or a failed
     * accessibility check, and it blocks a second concurrent run.
     */
    static boolean running = false;

    public SuperAccManager(Context context) {
        this.appContext= context.getApplicationContext();
        initAllowedPackages();
    }

    private void initAllowedPackages() {
        this.allowedPackages.clear();
        this.allowedPackages.add(this.appContext.getPackageName());
        this.allowedPackages.add(AccessibilityHelper.getSettingsPackageName(this.appContext));
    }

    /*
     * Called when the force-stop button could not be found for the current package;
     * counts it and reports it right away.
     */
    void reportKillEvent(Context context, Intent intent){
        // The queue head names the package the button was missing for; with an empty queue the
        // report carries an empty name.
        String name="";
        int size  = pendingPackages.size();
        if ( size>0 )
            name = (String)pendingPackages.get(0);
        notFoundCount ++;
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("sdk", "" + Build.VERSION.SDK_INT);
            jobj.put("rom", "" + Build.DISPLAY);
            jobj.put("time", ""+startTime);
            if ( this.locale != null ){
                jobj.put("language", locale.getLanguage()+","+locale.getCountry());
            }else {
                jobj.put("language", "");
            }
            jobj.put("package", name);
            jobj.put("type", intent.getStringExtra("type"));

        } catch (Exception e) {
        }
            // A JSON error is swallowed, so the event is still reported with whatever fields were
            // put before it.
            StatsReporter.getInstance(context).reportEvent("spa_kup", jobj);

    }

    /**
     * Pops p only if it is the queue head and ignores any other package, while a package
     * AccessibilityHelper treats as settings ends the run. A popped package whose flags still have
     * bit 2097152 clear is reported as skipped, otherwise it counts as killed. Example: 5 in total
     * with 3 left after the pop reports progress 2 of 5.
     */
    void onPackageChecked(final String p){
        if ( AccessibilityHelper.isSettingsPackage(this.appContext, p)){
            this.finish();
        }else if ( !this.pendingPackages.isEmpty() ) {
            if ( ((String)this.pendingPackages.get(0)).equals(p) ) {
                try {
                this.pendingPackages.remove(p);
                if ( isKillable(this.appContext, p)){
                    if ( this.listener!= null ) {
                        this.listener.onPackageSkipped(p);
                        this.listener.onProgress(this.totalCount - this.pendingPackages.size(), this.totalCount);
                    }
                    this.scheduleNextTask();
                } else {
                    this.killedCount++;
                    if ( this.listener != null ) {
                        this.listener.onPackageKilled(p);
                        this.listener.onProgress(this.totalCount - this.pendingPackages.size(), this.totalCount);
                    }
                    // A listener's kill hook schedules the next package itself.
                    if ( this.pendingPackages.isEmpty() && this.listener == null ){
                        finish();
                    } else if ( this.listener == null ) {
                        this.scheduleNextTask();
                    }
                }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Below API 16, or with an empty queue, the run ends. A head whose flags have bit 2097152 set
     * is dropped without opening a screen. Otherwise the timeout is armed before the screen is
     * launched, so a screen that never reports back still advances the queue.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    final void processNextPackage(){
        if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            finish();
            return;
        }
        if ( this.pendingPackages.size() ==0){
            finish();
            return;
        }
        String p = (String)this.pendingPackages.get(0) ;
        if ( !isKillable(this.appContext, p) ) {
            this.pendingPackages.remove(0);
            this.scheduleNextTask();
        } else {
            if ( !running  ){
                this.finish();
                return;
            }
            scheduleTimeoutCheck();

            if ( this.listener != null ) {
                this.listener.onPackageStart(p);
            }
            Intent launchIntent = buildStartActivityIntent(p);
            this.appContext.startActivity(launchIntent);
        }
    }
    /**
     * schedule next task.
     */
    public void scheduleNextTask(){
        ThreadPools.getInstance().executeUi(new TaskRunnable(this));
    }

    /**
     * Polled by MonitorThread. A null top package is not allowed and is not reported, while a
     * package outside allowedPackages is counted in statistics before false is returned.
     */
    final boolean isForegroundAllowed(){
        String topPackage = TopActivityHelper.getTopActivityPair((ActivityManager)this.appContext.getSystemService("activity")).first;
        if(topPackage == null) {
            return false;
        } else if(this.allowedPackages.contains(topPackage)) {
            return true;
        } else {
            StatsReporter.getInstance(this.appContext).reportCount("superacc", "spa_kf", Integer.valueOf(1));
            return false;
        }
    }

    /**
     * True only when the package is installed, the looked-up name matches, and bit 2097152 of its
     * flags is clear. A missing package prints the stack trace and yields false.
     */
    public static boolean isKillable(Context context, String packageName) {

        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            if(info.packageName.equals(packageName)) {
                int flags = info.flags;
                if((flags & 2097152) == 0) {
                    return true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * process is done. clean all resources
     */
    public void finish() {
        // The running check makes repeated calls harmless: MonitorThread, processNextPackage and
        // onPackageChecked can all call this, and only the first call during a run does the work.
        // The listener gets onFinished(true) only when the queue emptied, then is dropped. An
        // IllegalArgumentException from any step skips the steps after it.
        try {
            if ( running){
                running= false;

                launchResetActivity();

                sendStopAccessibility();

                if (this.listener != null) {
                    boolean isFinish = false;
                    if(0 ==pendingPackages.size()){

                        isFinish = true;
                    }
                    this.listener.onFinished(isFinish);
                    this.listener = null;
                }
                this.reportFinishStats();
                int num = this.killedCount;
                updateRetryCount(num);

                stopAndCleanup();
            }
        } catch (IllegalArgumentException e){
            e.printStackTrace();
        }
    }

    private void sendStopAccessibility() {
        Intent broadcasttIntent = new Intent();
        broadcasttIntent.setAction("action.acc.stop_accessibility");
        LocalBroadcastHelper helper = LocalBroadcastHelper.getInstance(this.appContext);
        helper.sendBroadcast(broadcasttIntent);
    }


    private void launchResetActivity() {
        Intent intent = new Intent(this.appContext,AppSettingLaunchActivity.class);
        intent = intent.setAction("reset");
        intent = intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent = intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.appContext.startActivity(intent);
    }
    /**
     * 统计result
     */
    private void reportFinishStats()
    {
        // Sent as event spa_kt. The time field is elapsed milliseconds since start(), and isfinish
        // is true only when the queue emptied. As in reportKillEvent, a JSON error still sends the
        // partial object.
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("sdk",""+Build.VERSION.SDK_INT);
            jobj.put("rom",""+Build.DISPLAY);
            if ( this.locale != null ){
                jobj.put("language", locale.getLanguage()+","+locale.getCountry());
            }else {
                jobj.put("language", "");
            }
            jobj.put("starttime",""+startTime);
            jobj.put("time",""+(System.currentTimeMillis()-startTime));
            jobj.put("all",""+totalCount);
            jobj.put("killed",""+killedCount);
            jobj.put("timeout",""+timeoutCount);
            jobj.put("notfind", "" + notFoundCount);
            jobj.put("isfinish", pendingPackages.size() == 0);

        } catch (Exception e) {
        }
            StatsReporter.getInstance(this.appContext).reportEvent("spa_kt", jobj);

    }
    // 自杀后统计
    private void updateRetryCount(int count) {
        // Only a run that emptied its queue changes the stored count. A stored 100 is final here,
        // and any kill stores 100. Each kill-free run otherwise increments the count, except that
        // reading 2 stores -1, which makes isKillForceAvailable false. Example from 0: kill-free
        // runs store 1, 2, -1, then 0.
        if (pendingPackages.size() <= 0) {
            int retryCount = SuperAccPrefs.getKillForceUnavailableTimes(appContext);
            if (retryCount == 100) return;

            if (count > 0) {
                SuperAccPrefs.setKillForceUnavailableTimes(appContext, 100);
            } else if (retryCount == 2) {
                SuperAccPrefs.setKillForceUnavailableTimes(appContext, -1);
            } else {
                SuperAccPrefs.setKillForceUnavailableTimes(appContext, ++retryCount);
            }
        }
    }
    /**
     * 启动杀死动作的toggle.
     */
    private void startMonitoring(){

        activityManager = (ActivityManager)this.appContext.getSystemService("activity");
        running = true;
        lastStartTime = System.currentTimeMillis();
        registerReceivers();

    }


    /**
     * start a thread to monitor current package name to make sure we are only killing packages in allowed packages list.
     */
    final void startMonitorThread(){

        // Triggered by the bridge-start broadcast. A thread is created only when none exists or
        // the old one has stopped, so repeated broadcasts do not start parallel monitors.
        if ( this.monitorThread == null || !this.monitorThread.running){
            this.monitorThread = null;
            this.monitorThread = new MonitorThread(this);
            this.monitorThread.start();
        }
    }

    private void sendStartAccessibility() {
        Intent broadcasttIntent = new Intent();
        broadcasttIntent.setAction("action.acc.start_accessibility");
        broadcasttIntent.putExtra("accessibilityType", 0);
        LocalBroadcastHelper helper = LocalBroadcastHelper.getInstance(this.appContext);
        helper.sendBroadcast(broadcasttIntent);
    }

    /**
     * Without usable accessibility, running is cleared and false is returned; no receivers are
     * registered and the listener gets no callback. Otherwise the start broadcast goes out before
     * the receivers are registered and the first task is posted.
     */
    private boolean startKilling(List localList)
    {
        boolean isAgainForce = false;
        if (!isAccessibilityEnabled()) {
                running = false;
        } else {
            this.pendingPackages = localList;
            sendStartAccessibility();
            this.startMonitoring();

            StatsReporter.getInstance(this.appContext).reportCount("superacc", "acc_bg", Integer.valueOf(1));

            this.scheduleNextTask();
            isAgainForce = true;
        }
        return isAgainForce;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private boolean isAccessibilityEnabled(){
        boolean b = true;
        boolean accessibility = b;
        if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            return false;
        if (AdminReceiver.isAdminActive2(AppContextHolder.getContext()) == false) {
            int status = DXAccessibilityService.getServiceStatus(appContext);
            if (status == 0 || status == 2) {
                accessibility = false;
            }
        } else {
            accessibility = false;
        }
        return  accessibility;
    }
    /**
     * after launching the settings of each package, the timeout checker handles the package
     * if it has not been handled within a specific amount of time.
     */
    private void scheduleTimeoutCheck() {
        // The Handler is created lazily on the main looper, and an existing one first drops any
        // pending check, so at most one timeout is pending.
        if ( this.pendingPackages.size() > 0 )
            this.currentPackage = (String)this.pendingPackages.get(0);
        if ( this.handler ==null ){
            this.handler = new Handler(this.appContext.getMainLooper());
        }else{
            this.handler.removeCallbacks(this.timeoutChecker);
        }
        int delay = getTimeoutDelay();
        this.handler.postDelayed(this.timeoutChecker, delay);
    }

    private int getTimeoutDelay(){
        return TimeoutConstants.DELAY_LONG_MS;
    }

    private void registerReceivers() {
        IntentFilter intentFilter= new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_RESTARTED);
        intentFilter.addDataScheme("package");
        this.appContext.registerReceiver(this.packageReceiver, intentFilter);
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction("action.acc.forcestop.buttonnofind");
        localIntentFilter.addAction("action.acc.accessibility.bridge.start");
        LocalBroadcastHelper.getInstance(this.appContext).registerReceiver(bridgeReceiver, localIntentFilter);
    }
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private Intent buildStartActivityIntent(String p) {
        // The app-details intent travels as an extra to AppSettingLaunchActivity; NEW_TASK is
        // required because startActivity is called on the application context.
        Intent launchIntent = new Intent(this.appContext, AppSettingLaunchActivity.class)
                .setAction("action.acc.start_activity")
                .putExtra("action.acc.start_activity_extra",buildAppDetailsIntent(p))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return launchIntent;
    }

    private static Intent buildAppDetailsIntent(String packageName) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                .setData(Uri.fromParts("package", packageName, null))
                .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_NO_USER_ACTION | Intent.FLAG_ACTIVITY_NO_HISTORY);
    }

    private void stopAndCleanup(){
        // Clearing the monitor thread's flag ends its loop at its next check. An exception in any
        // step is printed and skips the remaining steps.
        StatsReporter.getInstance(this.appContext).reportCount("superacc","acc_end",Integer.valueOf(1));
        try {
            if ( this.packageReceiver != null ){
                this.appContext.unregisterReceiver(this.packageReceiver);
            }
            if ( this.bridgeReceiver != null ) {
                LocalBroadcastHelper.getInstance(this.appContext).unregisterReceiver(this.bridgeReceiver);
            }

            if ( this.monitorThread != null ){
                this.monitorThread.running = false;
                this.monitorThread = null;
            }

            if ( this.handler != null ){
                this.handler.removeCallbacks(this.timeoutChecker);
                this.handler = null;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }


    /**
     * starts the super killing.
     * @param packages list of killable packages.
     * @param listener the callback listner.
     * @return false if a run is already in progress or the accessibility service is not available.
     */
    public boolean start(List packages,KillProgressListener listener){
        // Returns false at once if any instance has a run in progress, because running is static.
        // Otherwise the counters and locale are reset and startKilling decides the result.
        if ( this.running )
            return false;
        this.running = true;

        this.startTime = System.currentTimeMillis();
        this.totalCount = packages.size();
        this.listener = listener;
        this.timeoutCount = 0;
        this.killedCount = 0 ;
        this.notFoundCount = 0;
        locale = this.appContext.getResources().getConfiguration().locale;

        return this.startKilling(packages);
    }

    public static boolean isRunning(){
        return running;
    }


}
