/*
 * Gets the accessibility service enabled. It reads the service status and either reports the
 * current state at once or opens the system accessibility settings with a guide overlay and waits.
 * Each outcome is sent as a local broadcast carrying the caller's extra.from value, stored through
 * setConnected, and optionally followed by opening a main page. Success arrives through
 * onNewIntent with srvconn or through setConnectedFrom; failure is judged in onActivityResult when
 * settings returns without a connection. removeGuideWindow takes the overlay down and may be
 * called more than once.
 */
package com.daldato.optimizer.module.accelerate.accessbility;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;

import com.baidu.mobilesecurity.accelerate.R;
import com.daldato.optimizer.module.accelerate.PhoneAccActivity;

import ellanix.AccelerateActivity;
import ellanix.BaseActivity;
import ellanix.ConnectStateReceiver;
import ellanix.GuideCloseListener;
import ellanix.GuideDismissRunnable;
import ellanix.GuideWindowHost;
import ellanix.LocalBroadcastHelper;
import ellanix.SuperAccPrefs;

/**
 * 主要功能: 打开辅助服务的界面
 */
public class OpenAccessibilityActivity extends BaseActivity implements GuideWindowHost {
    
    private WindowManager windowManager;
    private View overlayView;
    /**
     * Read by onActivityResult and launchTargetPage, so it has to be set before either runs.
     * setConnectedFrom lets other classes update it.
     */
    private boolean connected = false;
    private ConnectStateReceiver connectReceiver;
    
    private int fromSource;
    
    /**
     * Taken from extra.is_open_main_page. When it is false, launchTargetPage does nothing.
     */
    private boolean openMainPage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Intent uaIntent = getIntent();
        openMainPage = uaIntent.getBooleanExtra("extra.is_open_main_page", false);
        fromSource = uaIntent.getIntExtra("extra.from", -1);
        
        int status = DXAccessibilityService.getServiceStatus(getApplicationContext());
        
        if (status == 0 || 2 == status) { //已经被杀掉或从未启用
        
            // The receiver is registered before settings opens, so the service's connect broadcast
            // can arrive while settings is in front.
            connectReceiver = new ConnectStateReceiver(this);
            
            IntentFilter connectFilter = new IntentFilter("action.acc.accessibility.service.connect");
            
            LocalBroadcastHelper.getInstance(this).registerReceiver(connectReceiver, connectFilter);
            
            if (!DXAccessibilityService.openAccessibilitySettings(this)) {
                // When settings could not be opened the activity reports failure and closes.
                broadcastState(false);
                launchTargetPage();
                
                finish();
                return;
            }
            
            // Reached only when settings opened, so the overlay exists only while a result for
            // request 101 is pending.
            showSettingGuide(getApplicationContext());
        } else if (1 == status) { //已经启用
            
            // setConnected runs before launchTargetPage, because launchTargetPage picks the page
            // to open from the connected field.
            setConnected(true);
            broadcastState(true);
            launchTargetPage();
            
            finish();
        } else {
            
            // The remaining status is -1 (API below 16), which is reported as unconnected.
            setConnected(false);
            broadcastState(false);
            launchTargetPage();
            
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 101 matches the request code used by DXAccessibilityService.openAccessibilitySettings.
        if (101 == requestCode) {
            // remove window in any case
            removeGuideWindow();
            // If a connect signal already set connected, the activity is left as it is here.
            if(!connected){
                broadcastState(false);
                launchTargetPage();
                
                finish();
            }
            // result will be ignored, to check availability by broadcast message
        }
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        // This local shadows the field. Only a true srvconn extra acts; a missing or false one
        // leaves the activity unchanged.
        boolean connected = intent.getBooleanExtra("srvconn", false);
        if (connected) {
            setConnected(true);
            broadcastState(true);
            launchTargetPage();
            
            finish();
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // Only the status 0 or 2 branch creates the receiver, hence the null check. Clearing the
        // field prevents a second unregister.
        if (connectReceiver != null) {
            LocalBroadcastHelper.getInstance(this).unregisterReceiver(connectReceiver);
            connectReceiver = null;
        }
    }
    
    public static void setConnectedFrom(OpenAccessibilityActivity from, boolean connected) {
        from.setConnected(connected);
    }
    
    private void setConnected(boolean val) {
        connected = val;

        Context ctx = getApplicationContext();
        
        // Stores the flag in SuperAccPrefs as well as in the field.
        SuperAccPrefs.setAccServiceRun(ctx, val);
    }
    
    private void broadcastState(boolean success) {
        Intent intent = new Intent();
        // Carries the caller's extra.from value, which is -1 when the extra was absent.
        intent.putExtra("extra.from", fromSource);
        if (success) {
            SuperAccPrefs.resetKillByAppExitGuideFailTime(this);
            intent.setAction("action.acc.accessibility.connected");
        } else {
            intent.setAction("action.acc.accessibility.unconnected");
        }

        LocalBroadcastHelper helper = LocalBroadcastHelper.getInstance(this);
        helper.sendBroadcast(intent);
    }
    
    private void launchTargetPage(){
        
        if(openMainPage){
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // connected picks the page: true opens AccelerateActivity with extra.superacc_open
            // set, and false opens PhoneAccActivity.
            if (connected) {
                intent.setClass(this, AccelerateActivity.class);
                intent.putExtra("extra.superacc_open", connected);
            }else{
                intent.setClass(this, PhoneAccActivity.class);
            }
            openActivity(intent);
        }
    }

    private void showSettingGuide(Context context) {

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // TYPE_SYSTEM_ALERT draws above the settings screen. FLAG_NOT_FOCUSABLE leaves key input
        // with settings, while the keep-screen-on and turn-screen-on flags hold the display on.
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        params.format = PixelFormat.RGBA_8888;

        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;

        params.gravity = Gravity.BOTTOM;
        params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        WindowManager wManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wManager.getDefaultDisplay().getWidth();
        int screenHeight = wManager.getDefaultDisplay().getHeight();
        // Portrait gives full width, the dimen as height and bottom gravity. Otherwise the dimen
        // becomes the width, with full height and left gravity. Example: a 1080x1920 screen is
        // portrait, so the window is 1080 wide.
        if (screenHeight > screenWidth) {// vertical
            params.width = screenWidth;
            params.height = (int) context.getResources().getDimension(R.dimen.superacc_setting_guide_height);
            params.gravity = Gravity.BOTTOM;
        } else {
            params.width = (int) context.getResources().getDimension(R.dimen.superacc_setting_guide_height);
            params.height = screenHeight;
            params.gravity = Gravity.LEFT;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        overlayView = inflater.inflate(R.layout.superacc_setting_guide_window_layout, null);
        overlayView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        windowManager.addView(overlayView, params);

        // The close listener and a runnable posted after 5000 ms both receive this activity as the
        // GuideWindowHost.
        overlayView.findViewById(R.id.guide_close).setOnClickListener(new GuideCloseListener(this));
        Handler handler = new Handler();
        handler.postDelayed(new GuideDismissRunnable(this), 5000);
    }

    /**
     * Nulling both fields makes later calls skip removeView, so onActivityResult can call this
     * even after the overlay is already gone.
     */
    public void removeGuideWindow() {
        if (windowManager != null) {
            windowManager.removeView(overlayView);
        }

        overlayView = null;
        windowManager = null;
    }
}
