/*
 * Runs a memory-boost screen: it lists apps from the background loaders, lets the user start,
 * cancel and finish a boost, then shows a result tip, a recommended download and update prompts.
 * onCreate wires the views, then initState registers receivers, measures memory, loads the app
 * list and decides whether to show the accessibility guide. The first onResume starts the gauge
 * animation, whose listeners drive the next steps, while background work reports back through
 * handler messages that onMessage handles. resultItems is shared with the list adapter, and an
 * item's systemApp flag marks it as selected. Which path a boost takes depends on the
 * accessibility service status kept in accState.
 */
package ellanix;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobilesecurity.accelerate.R;
import com.daldato.optimizer.module.accelerate.accessbility.DXAccessibilityService;
import com.daldato.optimizer.module.accelerate.view.GaugeView;
import com.daldato.optimizer.module.appmanager.appssearch.view.HorizontalListView;
import com.daldato.optimizer.ui.DxPageTips;
import com.daldato.optimizer.ui.DxRevealButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides the view listeners it implements the callbacks of the accelerator, the updater, the UI
 * handler and the app list loader, so every background result returns to this one object.
 */
public class AccelerateActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        AccelerateCallback, UpdateCallback, MessageCallback, AppListCallback {
    /**
     * isExcludedModel compares each entry with Build.MODEL, ignoring case, and a match suppresses
     * the accessibility guide.
     */
    private static final String[] excludedModels = { "" };
    /**
     * The adapter is built on this same list, so any add or remove here shows only after
     * notifyDataSetChanged, which messages 1008 and 1011 and removeItem trigger.
     */
    protected ArrayList resultItems = new ArrayList();
    /**
     * Messages sent here use the same codes that onMessage switches on: 1003, 1005, 1008, 1009,
     * 1011 and 1414.
     */
    UiHandler handler;
    AppFilterManager filterManager;
    private QuickHelperProcessAdapter adapter;
    ImageView resultBackground;
    ImageView resultArrow;
    private DxRevealButton openButton;
    TextView resultText;
    private TextView resultTipText;
    GaugeView gaugeView;
    DxRevealButton startButton;
    private HorizontalListView appList;
    LinearLayout descLayout;
    LinearLayout loadingLayout;
    private LinearLayout downloadLayout;
    LinearLayout resultLayout;
    private CheckBox recCheckBox;
    private TextView recDesText;
    private AccessibilityAccelerator accelerator;
    View userTips;
    RelativeLayout userLayout;
    TextView accDesText;
    DxPageTips rankingTips;
    private LinearLayout homeAccLayout;
    /**
     * Set by handleUpdate when the update's alt_pos does not match the position asked for but is 0
     * or 1; onBackPressed then retries the update with position 1 instead of closing.
     */
    private boolean altPending = false;
    /**
     * Keeps onResume and onNewIntent from starting the gauge animation twice; onDestroy clears it.
     */
    private boolean animationStarted = false;
    private AccessibilityGuideReceiver guideReceiver;
    AccessibilityStateReceiver2 accReceiver;
    /**
     * Set first in onDestroy; beginAccelerate checks it before starting the accessibility
     * accelerator.
     */
    private boolean destroyed;
    private BroadcastReceiver updateReceiver;
    /**
     * Chooses the float-window tips in updateResultText; cleared there when those tips have
     * nothing to show, so the retry falls through to the ordinary tips.
     */
    private boolean fromFloatWindow = false;
    boolean updateFlag = false;
    private String[] settingItems;
    private String[] resultStates;
    /**
     * Set once showFinishButton has turned the start button into the finish button.
     */
    boolean finishMode = false;
    TextView loadingText;
    RecommendHelper recommendHelper;
    /**
     * The float window type from prefs: in updateResultText, 0 shows released memory and 1 shows
     * the selected-app count.
     */
    private int entryMode;
    /**
     * Set on the first onResume, so the time that reportElapsedTime sends covers the gauge
     * animations and the boost.
     */
    private long startTime;
    /**
     * Service status from DXAccessibilityService, read again before each decision: 1 lets a boost
     * use AccessibilityAccelerator, while 0 and 2 lead to the guide and to the open-assist tip.
     */
    int accState;
    /**
     * The first value of MemoryUtils.getMemoryInfo(), read in initState and again when message
     * 1005 arrives; the result texts compare the two readings.
     */
    int memBefore;
    int memAfter;
    /** The apps selected when the boost started; none means there was nothing to boost. */
    int selectedAtBoost;
    /**
     * Set by the cancel button; updateResultText then shows the continue tip, unless no app is
     * selected.
     */
    boolean cancelled;
    ValueAnimator scanAnimator;
    /** The preparing text's animation, started and cancelled by PrepareAnimatorListener. */
    Animator loadingAnimator;
    /** True between onPause and onResume; the animation listeners skip their next step then. */
    boolean paused;
    private ValueAnimator gaugeAnimator;
    /**
     * Created with the field, so onDestroy's null check always passes; initState registers it for
     * the two whitelist actions.
     */
    private BroadcastReceiver whitelistReceiver = new WhitelistReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Both values are read before any reporting, so the entry stat and updateResultText's
        // float-window branch see the same source.
        fromFloatWindow = intent.getBooleanExtra("extra_via_float_window", false);
        entryMode = FloatWindowPrefs.getFloatWindowTypes(this);
        if (!fromFloatWindow) {
            StatsReporter.getInstance(this).reportEvent("taxi_superacc", "t_acc_in", 1);
        } else {
            StatsReporter.getInstance(this).reportEvent("taxi_superacc", "t_acc_in_fw", 1);
        }
        FloatWindowPrefs.setFloatWindowLastIn(this, System.currentTimeMillis());

        // initViews must run first: initState sets rankingTips visibility and loads items into the
        // adapter created there.
        initViews();
        initState();

        boolean showFloatWindow = FloatWindowPrefs.isFloatWindowOn(this);
        if (showFloatWindow) {
            FloatWindowPrefs.setFloatWindowOn(this, true);
        }
    }

    /**
     * Initialize the main views of the activity.
     */
    private void initViews() {
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.superacc_home_result);
        homeAccLayout = findViewById(R.id.home_acc_layout);
        gaugeView = findViewById(R.id.gauge_view);
        openButton = findViewById(R.id.btn_open_didi);
        userLayout = findViewById(R.id.user_layout);
        userTips = findViewById(R.id.image_user_tips);
        resultBackground = findViewById(R.id.super_result_bg);
        resultArrow = findViewById(R.id.super_result_arrow);
        resultLayout = findViewById(R.id.superacc_result_layout);
        resultText = findViewById(R.id.superacc_result_text);
        resultTipText = findViewById(R.id.superacc_res_driver);
        loadingText = findViewById(R.id.super_loading);
        rankingTips = findViewById(R.id.ranking_list);
        appList = findViewById(R.id.app_list_acc);
        startButton = findViewById(R.id.btn_start_acc);
        loadingLayout = findViewById(R.id.super_acc_loading_layout);
        descLayout = findViewById(R.id.super_acc_des_layout);
        downloadLayout = findViewById(R.id.result_download_layout);
        recCheckBox = findViewById(R.id.super_rec_stat);
        recDesText = findViewById(R.id.super_rec_des);
        accDesText = findViewById(R.id.super_acc_des_txt);
        recCheckBox.setOnCheckedChangeListener(this);
        rankingTips.setOnClickListener(this);
        userLayout.setOnClickListener(this);
        startButton.setOnClickListener(this);
        // showMoreMenu reads indexes 0 to 5, so this array needs at least six entries.
        settingItems = getResources().getStringArray(R.array.superacc_settings);
        // updateResultText picks indexes 0 to 3 at random, so at least four entries are needed.
        resultStates = getResources().getStringArray(R.array.superacc_result_show_state);

        handler = new UiHandler(this);

        // The adapter receives the live resultItems list, not a copy, and also serves as the item
        // click listener below.
        adapter = new QuickHelperProcessAdapter(this, this, resultItems);
        appList.setAdapter(adapter);
        appList.setOnItemClickListener(adapter);

    }

    /**
     * Initialize application state.
     */
    private void initState() {
        recommendHelper = new RecommendHelper();
        // Clears any cancel saved by an earlier visit, so updateResultText's cancel check starts
        // false.
        SuperAccPrefs.setSuperAccCancel(this, false);
        IntentFilter filterInner = new IntentFilter();
        filterInner.addAction("action.acc.whitelist.add");
        filterInner.addAction("action.acc.whitelist.remove");
        // Local registration, undone in onDestroy through unregisterSafely.
        LocalBroadcastHelper.getInstance(this).registerReceiver(whitelistReceiver, filterInner);
        accState = DXAccessibilityService.getServiceStatus(this);

        memBefore = MemoryUtils.getMemoryInfo()[0];
        // Type 0 sends the before-boost key; message 1005 later sends the after-boost key with
        // type 1.
        reportMemoryPercent(0, memBefore);

        // Clears the list and fills it through UpdateStatusRunnable; items arrive via
        // onItemChanged.
        loadAppList();

        startClearCache();

        if (filterManager == null) {
            filterManager = AppFilterManager.getInstance(this);
        }

        // Check update
        updateReceiver = new UpdateUiCommandReceiver(this);
        IntentFilter filter = new IntentFilter("com.daldato.appupdate.intent.UPDATE_UICMD_CALLBACK");
        // A platform broadcast, not a local one: only senders holding the package's UPDATE
        // permission reach it, and onDestroy removes it with unregisterReceiver rather than
        // unregisterSafely.
        registerReceiver(updateReceiver, filter, getPackageName()
                + ".permission.UPDATE", null);
        updateFlag = UpdateUtils.shouldShowUpdate(this, null);

        // needsAccessibilityGuide also refreshes accState; the first eligible visit shows the
        // guide dialog and clears the first-in flag, and later visits show only the ranking tips
        // banner, whose click calls connectAccessibility.
        if (needsAccessibilityGuide()) {
            boolean isFirstIn = SuperAccPrefs.isFirstIn(this);
            if (isFirstIn) {
                SuperAccPrefs.setFirstIn(this, false);
                showGuideDialog();
            } else {
                rankingTips.setVisibility(View.VISIBLE);
            }
        }
        // Runs on every creation, so the count that checkRecommendation reads rises once per
        // visit.
        resetGuide();
    }

    private void resetGuide() {
        SuperAccPrefs.incrementSuperAccCount(this);
        SuperAccPrefs.updateSuperAccCountTwo(this, -1);
    }

    private boolean isExcludedModel() {
        for (String model : excludedModels) {
            if (Build.MODEL.equalsIgnoreCase(model)) {
                return true;
            }
        }
        return false;
    }

    private boolean needsAccessibilityGuide() {
        // Refreshing accState here keeps later reads of the field current as well.
        accState = DXAccessibilityService.getServiceStatus(this);
        return (accState == 0 || accState == 2) && !isExcludedModel();
    }

    private void unregisterSafely(BroadcastReceiver receiver) {
        // An IllegalArgumentException from an unregistered receiver is swallowed, so onDestroy can
        // call this for every receiver it holds.
        try {
            LocalBroadcastHelper.getInstance(this).unregisterReceiver(receiver);
        } catch (IllegalArgumentException ignored) {
            // Ignore if receiver is not registered.
        }
    }

    private void reportMemoryPercent(int type, int usedMemory) {
        int[] memoryLevel = MemoryUtils.getMemoryInfo();
        int total = memoryLevel[1];
        // Integer percent of memory left out of the total; for example, total 4000 and usedMemory
        // 1000 give 3000 * 100 / 4000 = 75, sent as "75%".
        int percent = ((total - usedMemory) * 100) / total;
        try {
            JSONObject json = new JSONObject();
            if (type > 0) {
                json.put("t_acc_a_mem_c", String.valueOf(percent) + "%");
                StatsReporter.getInstance(this).reportJson("taxi_superacc", json);
            } else {
                json.put("t_acc_b_mem_c", String.valueOf(percent) + "%");
                StatsReporter.getInstance(this).reportJson("taxi_superacc", json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void startClearCache() {
        // Runs on a new plain thread each time, so it does not wait for the UI.
        new Thread(new ClearCacheRunnable(this)).start();
    }

    /**
     * Load app list.
     */
    private void loadAppList() {
        // Emptied first so the loader's onItemChanged calls rebuild the list without stale
        // entries.
        resultItems.clear();
        ThreadPools.getInstance().executeUi(new UpdateStatusRunnable(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The animation listeners check this flag, so they resume stepping once the screen is
        // visible again.
        paused = false;

        // Only the first resume starts the gauge and stamps startTime; later resumes leave the
        // running sequence alone.
        if (!animationStarted) {
            startTime = System.currentTimeMillis();
            startGaugeAnimation();
            animationStarted = true;
        }
        // The same tips flag highlights the first item in showMoreMenu.
        boolean isFirstIn = SuperAccPrefs.isSuperAccShowTips(this);
        if (isFirstIn) {
            userTips.setVisibility(View.VISIBLE);
        } else {
            userTips.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        animationStarted = false;
        super.onDestroy();
        // Status 1 with the float window on saves the on flag again as the activity closes.
        accState = DXAccessibilityService.getServiceStatus(this);
        if (accState == 1 && FloatWindowPrefs.isFloatWindowOn(this)) {
            FloatWindowPrefs.setFloatWindowOn(this, true);
        }

        // guideReceiver and accReceiver exist only once connectAccessibility has run, hence the
        // null checks.
        if (guideReceiver != null) {
            unregisterSafely(guideReceiver);
        }

        if (accReceiver != null) {
            unregisterSafely(accReceiver);
        }

        if (updateReceiver != null) {
            unregisterReceiver(updateReceiver);
        }

        if (whitelistReceiver != null) {
            unregisterSafely(whitelistReceiver);
        }

        // Stops a boost still in progress when the screen closes.
        if (accelerator != null) {
            accelerator.stop();
        }

        // Per the animator API, cancel() also calls onAnimationEnd on the listeners, so the end
        // listeners still run once here.
        if (gaugeAnimator != null)
            gaugeAnimator.cancel();
        if (scanAnimator != null)
            scanAnimator.cancel();
    }

    /**
     * Starts gauge animation.
     */
    private void startGaugeAnimation() {
        // false selects the gauge's preparing mode; startScanAnimation later passes true.
        gaugeView.startLoading(false);
        // The five keyframes are spaced evenly over 4000 ms, so each leg takes 1000 ms: 0 up to
        // 15, back to 0, up to 30, back to 0; ProgressUpdateListener receives each value and
        // PrepareAnimatorListener handles start and end.
        gaugeAnimator = ValueAnimator.ofInt(new int[]{ 0, 15, 0, 30, 0 });
        gaugeAnimator.setInterpolator(new LinearInterpolator());
        gaugeAnimator.addUpdateListener(new ProgressUpdateListener(this));
        gaugeAnimator.addListener(new PrepareAnimatorListener(this));
        gaugeAnimator.setDuration(4000L).start();
    }

    /**
     * Show guide dialog.
     */
    private void showGuideDialog() {
        // No dialog is built once the activity is finishing.
        if (!isFinishing()) {
            CommonDialog dialog = new CommonDialog(this);
            dialog.hideTitleBar();
            View guideLayout = dialog.inflateContentStub(R.layout.superacc_home_guide_dialog);
            // The guide layout fills the dialog with no padding.
            dialog.setContentPadding(0, 0, 0, 0);
            // Both actions receive the dialog as well as the activity, and each has its own
            // listener.
            guideLayout.findViewById(R.id.btn_setting).setOnClickListener(new RefreshClickListener(this, dialog));
            guideLayout.findViewById(R.id.kill_guide_layout).setOnClickListener(new ShowListClickListener(this, dialog));
            dialog.setOnCancelListener(new CancelDialogListener(this));
            // A touch outside cancels the dialog, which also runs CancelDialogListener.
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    final void animateAppList() {
        // A shake: seven keyframes over 1500 ms give six legs of 250 ms, swinging left 25, right
        // 30 and left 35 pixels before returning to 0.
        ObjectAnimator anim = ObjectAnimator.ofFloat(appList,
                "translationX", new float[]{0.0F, -25.0F, 0.0F, 30.0F, 0.0F, -35.0F, 0.0F});
        anim.setDuration(1500L);
        anim.start();
    }

    final void connectAccessibility() {
        // Status 0 shows only the guide; status 2 first registers accReceiver for the connect
        // action and then shows the guide; status 1 does nothing.
        accState = DXAccessibilityService.getServiceStatus(this);
        if (accState == 0) {
            guideReceiver = new AccessibilityGuideReceiver(this);
            guideReceiver.checkAndShowGuide();
        } else if (accState == 2) {
            accReceiver = new AccessibilityStateReceiver2(this);
            IntentFilter intentFilter = new IntentFilter("action.acc.accessibility.service.connect");
            LocalBroadcastHelper.getInstance(this).registerReceiver(accReceiver, intentFilter);
            guideReceiver = new AccessibilityGuideReceiver(this);
            guideReceiver.checkAndShowGuide();
        }
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onItemChanged(AppItem appinfo, int total) {
        // Only items with enabled false and systemApp true are added, and contains skips
        // duplicates, so the list holds the selected items the loader reports.
        if (!appinfo.enabled) {
            if (appinfo.systemApp && !resultItems.contains(appinfo)) {
                resultItems.add(appinfo);
                // Each addition posts 1008, so the adapter refreshes once per item.
                handler.sendEmptyMessage(1008);
            }
        }
    }

    @Override
    public void onListReady(List apps) {
    }

    @Override
    public void onProcessStart(String processName) {
        // Do nothing
    }

    @Override
    public void onProcessEnd(String processName) {
        // Do nothing
    }

    @Override
    public void onResult(boolean enabled) {
        // Do nothing
    }

    @Override
    public void onProcessSkipped(String processName) {
        // Do nothing
    }

    @Override
    public void onFinished(int killed) {
        // The same message the cancel button sends, so a finished boost and a cancelled one both
        // reach the result steps in onMessage.
        handler.obtainMessage(1005).sendToTarget();
    }

    @Override
    public void onProgress(long current, long total) {
        // Do nothing
    }

    private void handleUpdate(boolean manual, int code) {
        if (UpdateUtils.shouldShowUpdate(this, null)) {
            UpdateInfo info = UpdateUtils.getUpdateInfo(this);
            StatsReporter stats = StatsReporter.getInstance(AccelerateActivity.this);
            int altPos;
            try {
                // alt_pos from the update's extra JSON decides where the prompt may appear;
                // onMessage asks with code 0 and onBackPressed with code 1.
                JSONObject obj = new JSONObject(info.extraJson);
                altPos = obj.getInt("alt_pos");
                // On a mismatch nothing is shown. For example, alt_pos 1 asked with code 0 sets
                // altPending, and the next back press asks with code 1, which matches and shows
                // the prompt.
                if (altPos != code) {
                    if (altPos == 0 || altPos == 1) {
                        altPending = true;
                    } else {
                        altPending = false;
                    }
                    return;
                } else {
                    altPending = false;
                }
            } catch (Exception ignore) {
                // A missing alt_pos or malformed JSON ends the call without a prompt, leaving
                // altPending as it was.
                return;
            }

            boolean pending = NotificationFlags.isUpdateNotificationShown(this);
            // Shown when asked manually, when the update state is 1 or 2, or when an update
            // notification is pending.
            if (info != null && (manual || info.state == 1 || info.state == 2 || pending)) {
                if (pending) {
                    // The pending notification, id 4, is removed and its flag cleared, since the
                    // dialog replaces it.
                    NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    nm.cancel(4);
                    NotificationFlags.setUpdateNotificationShown(this, false);
                }
                // Passes !manual and this activity as the UpdateCallback, whose onResult(int,
                // boolean) closes the screen for action 2.
                UpdateDialogHelper.getInstance().showUpdateIfAvailable(this, !manual, this);

                if (altPos == 1) {
                    stats.reportEventWithContext(this, "sau", "udapo", 1);
                } else if (altPos == 0) {
                    stats.reportEventWithContext(this, "sau", "udapz", 1);
                }

                // Manual and automatic prompts send different commands to the updater.
                if (manual) {
                    AppUpdateCommander.getInstance(this).sendCommand("dl-ck");
                } else {
                    AppUpdateCommander.getInstance(this).sendCommand("dl-sta");
                }
            }
        }
    }

    /**
     * Handle app manager result
     */
    @Override
    public void onResult(int action, boolean result) {
        // Only action 2 closes the screen; other actions are ignored.
        if (action == 2) {
            finish();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Saved so that checkRecommendation ticks the box again the next time the download layout
        // shows.
        SuperAccPrefs.setSuperAccResultState(this, isChecked);
    }

    @Override
    public void onClick(View v) {
        // Only the ranking tips click sets an id, so at most one stat event is sent below.
        String id = null;
        if (v == openButton) {
            finish();
        } else if (v == startButton) {
            // The button's text is its state: finish text runs the finish steps, cancel text
            // cancels, and any other text starts a boost.
            if (startButton.getText().equals(getString(R.string.superacc_finish_btn))) {
                // A ticked recommendation box hands the close to confirmDownload, which either
                // finishes or waits for the traffic dialog.
                if (recCheckBox.isChecked()) {
                    SuperAccPrefs.setSuperAccResultChecked(this, true);
                    confirmDownload();
                } else {
                    // Records that the recommendation was shown but left unticked.
                    if (downloadLayout.getVisibility() == View.VISIBLE) {
                        StatsReporter.getInstance(this).reportEvent("rs_rec", "rs_dl_box_no_ck", 1);
                    }
                    finish();
                }
                StatsReporter.getInstance(this).reportEvent("taxi_superacc", "s_acc_c_finish", 1);
            } else if (startButton.getText().equals(getString(R.string.superacc_cancel_btn))) {
                // The flag must be set before 1005 is handled, so updateResultText shows the
                // continue tip.
                cancelled = true;
                handler.sendEmptyMessage(1005);
            } else {
                beginAccelerate();
            }
        } else if (v == userLayout) {
            showMoreMenu(v);
        }

        // A separate check outside the else-if chain; rankingTips matches none of the buttons
        // above.
        if (v == rankingTips) {
            connectAccessibility();
            id = "super_ban_ci";
        }

        if (id != null) {
            StatsReporter.getInstance(this).reportEvent("taxi_superacc", id, 1);
        }
    }

    /**
     * Confirm download recommendation app.
     */
    private void confirmDownload() {
        int type = NetworkUtils.getNetworkType(this);
        // For network type 4 the user first sees the traffic warning: OK starts the download
        // through RecDownloadClickListener and Cancel goes to FinishClickListener; any other type
        // downloads at once and closes.
        if (type == 4) {
            CommonDialog dialog = new CommonDialog(this);
            dialog.setTitle(R.string.common_dialog_title_tip);
            dialog.setMessage(R.string.download_traffic_warning_dialog);
            dialog.setOkButton(R.string.common_ok, new RecDownloadClickListener(this));
            dialog.setCancelButton(R.string.common_cancel, new FinishClickListener(this));
            dialog.show();
        } else {
            StatsReporter.getInstance(this).reportEvent("rs_rec", "rs_rec_dl", 1);
            recommendHelper.startDownload();
            finish();
        }
    }

    /**
     * 启动加速
     */
    private void beginAccelerate() {
        // Relabelling to the cancel text sends the next click to onClick's cancel branch.
        startButton.setBackgroundResource(R.drawable.superacc_btn_background);
        startButton.setTextColor(getResources().getColor(R.color.common_blue));
        startButton.setText(R.string.superacc_cancel_btn);
        accState = DXAccessibilityService.getServiceStatus(this);
        // Counted before either path starts, since the boost can change the selection.
        selectedAtBoost = getSelectedItems().size();
        // Status 1 runs AccessibilityAccelerator and the super-mode colour animation; any other
        // status runs LoadItemsRunnable and the normal animation, and each path sends its own
        // acc_type stat.
        if (accState == 1) {
            if (!destroyed) {
                runAccelerator();
                animateBackgroundColor(true);
            }
            StatsReporter.getInstance(AccelerateActivity.this).reportEvent("acc_type", "acc_type_super", 1);
        } else {
            ThreadPools.getInstance().executeUi(new LoadItemsRunnable(this));
            animateBackgroundColor(false);
            StatsReporter.getInstance(AccelerateActivity.this).reportEvent("acc_type", "acc_type_normal", 1);
        }
    }

    /**
     * Run dialog to show result.
     */
    private void runAccelerator() {
        ArrayList selectedPkg = getSelectedItems();
        accelerator = new AccessibilityAccelerator(this);
        // Passes the selected subset, the whole list, true, and this activity as the callback,
        // whose onFinished posts 1005.
        accelerator.start(selectedPkg, resultItems, true, this);
    }

    final ArrayList getSelectedItems() {
        // A fresh list on each call, keeping resultItems order; empty when nothing is selected.
        ArrayList<AppItem> selectedPkg = new ArrayList();
        for (AppItem appInfo : (ArrayList<AppItem>) resultItems) {
            if (appInfo.systemApp) {
                selectedPkg.add(appInfo);
            }
        }
        return selectedPkg;
    }

    private void animateBackgroundColor(boolean isSuperMode) {
        int endColor, startColor;
        startColor = getApplicationContext().getResources().getColor(
                R.color.common_blue);
        endColor = getApplicationContext().getResources().getColor(
                R.color.common_blue);
        // ArgbEvaluator blends the two colours channel by channel; ToggleAnimatorListener receives
        // isSuperMode to act on the end.
        ObjectAnimator anim = ObjectAnimator.ofObject(
                homeAccLayout, "backgroundColor",
                new ArgbEvaluator(),
                new Object[] { startColor, endColor });
        anim.setInterpolator(new AccelerateInterpolator());
        anim.addListener(new ToggleAnimatorListener(this, isSuperMode));
        // 2500 ms when apps are selected and 1000 ms when none are, the same rule
        // startScanAnimation uses.
        if (getSelectedItems().size() > 0) {
            anim.setDuration(2500L);
        } else {
            anim.setDuration(1000L);
        }
        anim.start();

    }

    /**
     * Starts the gauge scan animation.
     */
    final void startScanAnimation() {
        gaugeView.startLoading(true);
        // The gauge view is also a Runnable and runs on its own new thread.
        new Thread(gaugeView).start();

        // Sweeps from 0 to 270 with ease in and out; TargetValueUpdateListener receives each value
        // and AnimationEndListener runs when it ends.
        ValueAnimator scanRateAnimator = ValueAnimator.ofInt(new int[]{ 0, 270 });
        scanRateAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        scanRateAnimator.addUpdateListener(new TargetValueUpdateListener(this));
        scanRateAnimator.addListener(new AnimationEndListener(this));
        if (getSelectedItems().size() > 0) {
            scanRateAnimator.setDuration(2500L);
        } else {
            scanRateAnimator.setDuration(1000L);
        }
        scanRateAnimator.start();
    }

    /**
     * Slides the loading layout out.
     */
    final void animateLoadingOut() {
        // Slides the layout down by its own height over 500 ms; before the first layout pass
        // getHeight() is 0, so it would not move. DelayedMessageAnimatorListener continues the
        // sequence.
        ObjectAnimator anim = ObjectAnimator.ofFloat(loadingLayout, "translationY",
                new float[]{0.0F, loadingLayout.getHeight()});
        anim.setDuration(500L);
        anim.addListener(new DelayedMessageAnimatorListener(this));
        anim.start();
    }

    @Override
    public void onMessage(Message msg) {
        switch (msg.what) {
            case 1003:
                // handleUpdate checks shouldShowUpdate again, so this check only saves a call.
                if (UpdateUtils.shouldShowUpdate(this, null)) {
                    handleUpdate(false, 0);
                }
                break;
            case 1005:
                // The second memory reading: it feeds the after-boost stat, then the elapsed time,
                // then the arrow animation whose listener leads on to the result views.
                memAfter = MemoryUtils.getMemoryInfo()[0];
                reportMemoryPercent(1, memAfter);
                reportElapsedTime();
                animateHomeArrow();
                break;
            case 1008:
                adapter.notifyDataSetChanged();
                break;
            case 1009:
                // msg.obj is the RecommendItem posted by loadRecommendItem.
                RecommendItem item = (RecommendItem) msg.obj;
                recDesText.setText(item.description);
                InstalledApp app = AppInfoManager.getInstance(this).getApp(item.packageName);
                // An already installed app hides the box and unticks it, so finishing or going
                // back will not start a download.
                if (app != null) {
                    downloadLayout.setVisibility(View.GONE);
                    recCheckBox.setChecked(false);
                    StatsReporter.getInstance(this).reportEvent("rs_rec_app_ex", app.getLabel(), 1);
                } else {
                    // For this one package, a second installed package also counts as installed.
                    if ("cn.opda.a.phonoalbumshoushou".equals(item.packageName)) {
                        InstalledApp oldApp = AppInfoManager.getInstance(this).getApp("com.daldato.optimizer.channel");
                        if (oldApp != null) {
                            downloadLayout.setVisibility(View.GONE);
                            recCheckBox.setChecked(false);
                            StatsReporter.getInstance(this).reportEvent("rs_rec_ms_and_chann_ex", oldApp.getLabel(), 1);
                        } else {
                            StatsReporter.getInstance(this).reportEvent("rs_rec", "rs_rec_sw", 1);
                        }
                    } else {
                        StatsReporter.getInstance(this).reportEvent("rs_rec", "rs_rec_sw", 1);
                    }
                }
                break;
            case 1011:
                adapter.notifyDataSetChanged();
                // Refreshes the list, then posts 1013 through the handler.
                handler.sendEmptyMessage(1013);
                break;
            case 1414:
                AppItem appItem = (AppItem) msg.obj;
                // msg.obj is the AppItem to drop, matched by package name.
                removeItem(appItem.packageName);
                break;
            default:
                break;
        }
    }

    private void removeItem(String pkg) {
        for (AppItem item : (ArrayList<AppItem>) resultItems) {
            if (item.packageName.equals(pkg)) {
                // Breaking right after remove is needed: continuing the for-each after a removal
                // would throw ConcurrentModificationException.
                resultItems.remove(item);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    private void reportElapsedTime() {
        // Measured from the first onResume; for example, 6500 ms elapsed is sent as "6500ms".
        long elapsed = System.currentTimeMillis() - startTime;
        try {
            JSONObject json = new JSONObject();
            json.put("t_acc_t", String.valueOf(elapsed) + "ms");
            StatsReporter.getInstance(this).reportJson("taxi_superacc", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rotate and fade in the result arrow.
     */
    private void animateHomeArrow() {
        AnimatorSet anim = new AnimatorSet();
        // Turns the arrow from -180 to 0 degrees around Y while it fades in, both over 700 ms, and
        // ResultAnimatorListener takes over when the set ends.
        ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(resultArrow,
                "rotationY", new float[]{-180.0F, 0.0F});
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(resultArrow, "alpha", new float[]{0.0f, 1.0f});
        anim.setInterpolator(new LinearInterpolator());
        anim.playTogether(rotateAnim, alphaAnim);
        anim.addListener(new ResultAnimatorListener(this));
        anim.setDuration(700L);
        anim.start();
    }

    final void showFinishButton() {
        finishMode = true;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) startButton.getLayoutParams();
        // 16 dp in pixels for the current density; at density 2.0 this is 32 px on each side.
        int padding = dpToPx(this, 16.0F);
        layoutParams.setMargins(padding, padding, padding, padding);
        startButton.setLayoutParams(layoutParams);
        startButton.setVisibility(View.VISIBLE);
        rankingTips.setVisibility(View.GONE);
        startButton.setBackgroundResource(R.color.common_blue);
        startButton.setTextColor(getResources().getColor(R.color.common_white));
        // The finish text sends the next click to onClick's finish branch.
        startButton.setText(R.string.superacc_finish_btn);
        appList.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        // The reverse of animateLoadingOut: it slides back up from its own height to 0 over 200
        // ms.
        ObjectAnimator anim = ObjectAnimator.ofFloat(loadingLayout, "translationY",
                new float[]{loadingLayout.getHeight(), 0.0F});
        anim.setDuration(200L);
        anim.start();
    }

    /**
     * show the Memory show
     */
    final void updateResultText() {
        // && binds tighter than ||, so this reads as (not cancelled and no saved cancel) or no
        // item selected; a cancel with nothing selected still shows a normal result.
        if (!cancelled && !SuperAccPrefs.isSuperAccCancel(this) || allItemsUnselected()) {
            // Without the service (status 0 or 2) the tip asks the user to open it.
            if (accState == 0 || accState == 2) {
                resultTipText.setText(R.string.superacc_result_open_assist);
            } else {
                if (fromFloatWindow) {
                    switch (entryMode) {
                        case 0:
                            showReleasedMemory(memBefore, memAfter);
                            break;
                        case 1:
                            // With nothing selected, fromFloatWindow is cleared before the
                            // recursive call, so the second pass takes the non-float branch and
                            // the recursion ends.
                            if (hasSelectedItem()) {
                                int count = countSelectedItems();
                                resultTipText.setText(getString(R.string.superacc_result_state_hot, count));
                            } else {
                                fromFloatWindow = false;
                                updateResultText();
                            }
                            break;
                        default:
                            break;
                    }
                } else {
                    // random is 0 to 4, so 0 to 3 picks one of the first four result states (four
                    // chances in five) and 4 shows the percent tip.
                    int random = (int) (Math.random() * 5.0D);
                    if (random < 4) {
                        resultTipText.setText(resultStates[random]);
                    } else {
                        showPercentResult(memBefore, memAfter);
                    }

                }

            }
        } else {
            resultTipText.setText(R.string.superacc_result_continue_acc);
        }
    }

    private int countSelectedItems() {
        int count = 0;
        // Uses the same systemApp test as getSelectedItems, so the count equals
        // getSelectedItems().size().
        if (resultItems != null && resultItems.size() > 0) {
            for (AppItem item : (ArrayList<AppItem>) resultItems) {
                if (item.systemApp) {
                    count++;
                }
            }
        }
        return count;
    }

    public boolean hasSelectedItem() {
        if (resultItems != null && resultItems.size() > 0) {
            for (AppItem item : (ArrayList<AppItem>) resultItems) {
                if (item.systemApp) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * 判断是否没有勾选任何item
     */
    public boolean allItemsUnselected() {
        // True when no item has systemApp set, and also for an empty list, where the loop is
        // skipped.
        boolean unSelected = true;
        if (resultItems == null || resultItems.size() > 0) {
            for (AppItem item : (ArrayList<AppItem>) resultItems) {
                if (item.systemApp) {
                    unSelected = false;
                }
            }
            return unSelected;
        }
        return unSelected;
    }

    private void showPercentResult(int i, int j) {
        // Total memory scaled down by a million, then used to pick a random range.
        float total = MemoryUtils.getMemoryInfo()[1] / 1000000.0f;
        int percent[] = { ((j - i) * 100) / i };
        int randFlag = 0;
        if (total > 2.0F) {
            // Above 2 the range is 20 to 60; strictly between 1 and 2 it is 10 to 50; below 1 it
            // is 1 to 15; exactly 1.0 or 2.0 matches no band and leaves 0.
            randFlag = (int) (20.0 + Math.random() * 41.0);
        } else if (total > 1.0F && total < 2.0F) {
            randFlag = (int) (10.0 + Math.random() * 41.0);
        } else if (total < 1.0F) {
            randFlag = (int) (Math.random() * 15.0 + 1.0);
        }

        // A positive change is added and capped at 92. For example, i 1000 and j 1100 give 10, and
        // with a random 30 the tip shows 40.
        if (percent[0] > 0) {
            randFlag = (percent[0] + randFlag >= 92) ? 92 : (percent[0] + randFlag);
        }

        String content = getString(R.string.supreacc_home_already_open_tips, randFlag);
        resultTipText.setText(content);
        reportRate(0, randFlag);
    }

    final void showMemoryResult(int type, int memBefore, int memAfter) {
        int rate = 85;
        // Percent change from memBefore to memAfter, using integer division.
        int sumRate[] = { ((memAfter - memBefore) * 100) / memBefore };
        if (type == 0) {
            resultText.setText(getString(R.string.superacc_acc_noneed));
        } else {
            // Math.random() * 100 lies in [0, 100), so the remainder is 0 to 9.
            int random = (int) (Math.random() * 100.0) % 10;
            // A change of zero or less shows 1 to 10; otherwise change + random + 10 is used if it
            // stays within 85, and 85 remains when it would exceed that. For example, 1000 to 1200
            // gives 20, and with random 5 that is 35.
            if (sumRate[0] <= 0) {
                rate = random + 1;
            } else if ((sumRate[0] + random + 10) <= 85) {
                rate = sumRate[0] + random + 10;
            }

            String result = getString(R.string.superacc_home_already_open, rate);
            SpannableString spanText = new SpannableString(result);
            reportRate(1, rate);
            // Enlarges the text from index 3 up to, but not including, the last character, so the
            // formatted string must be at least four characters long or setSpan throws.
            spanText.setSpan(new AbsoluteSizeSpan(getResources()
                            .getDimensionPixelOffset(R.dimen.superacc_release_text_size)),
                    3, spanText.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            resultText.setText(spanText);
        }
    }

    private void showReleasedMemory(int memBefore, int memAfter) {
        // Integer division by 1000; for example, a change of 250000 shows 250, while zero or less
        // falls back to the ordinary tips through the recursive call.
        int released = (memAfter - memBefore) / 1000;
        if (released > 0) {
            resultTipText.setText(getString(R.string.superacc_result_release_memory, released));
        } else {
            fromFloatWindow = false;
            updateResultText();
        }
    }

    final void checkRecommendation() {
        int superAccCount = SuperAccPrefs.getSuperAccCount(this);
        int config = NetSwitchPrefs.getSuperAccDataShowCount(this);
        // -1 turns recommendations off, 0 shows them on every visit, and any other value shows
        // them on every config-th visit; with 3 that is counts 3, 6 and 9, since resetGuide raises
        // the count once per creation.
        if (config != -1 && (config == 0 || (superAccCount % config == 0))) {
            // Once the show-one flag is saved, the layout stays hidden; hasResultOnlyDisplay
            // decides whether the first eligible visit saves it.
            if (!SuperAccPrefs.isSuperAccResultShowOne(this)) {
                downloadLayout.setVisibility(View.VISIBLE);
                if (SuperAccPrefs.isSuperAccResultState(this)) {
                    recCheckBox.setChecked(true);
                }
                loadRecommendItem();
            }

            if (NetSwitchPrefs.hasResultOnlyDisplay(this)) {
                SuperAccPrefs.setSuperAccResultShowOne(this, true);
            }
        }
    }

    private void loadRecommendItem() {
        String json = NetSwitchPrefs.getSuperAccDownloadData(this);
        JSONObject object;
        JSONArray array;
        JSONObject infoObject;
        RecommendItem item = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                object = new JSONObject(json);
                array = object.getJSONArray("recommendations");
                if (array != null && array.length() > 0) {
                    int len = array.length();
                    // showCount is fixed at 1, so only the first recommendation is read even when
                    // more are present.
                    int showCount = 1;
                    if (showCount > len) {
                        showCount = len;
                    }
                    for (int i = 0; i < showCount; i++) {
                        infoObject = (JSONObject) array.get(i);
                        item = new RecommendItem();
                        item.name = infoObject.optString("name");
                        item.packageName = infoObject.optString("pkg");
                        item.url = infoObject.optString("url");
                        item.apkSize = infoObject.optLong("apksize");
                        item.iconUrl = infoObject.optString("icon");
                        item.description = infoObject.optString("desc");
                    }
                }
                // Any JSONException skips this step, so nothing is posted and the layout keeps its
                // default text.
                if (item != null) {
                    recommendHelper.setRecommendItem(this, item);
                    // Posted rather than applied here, so onMessage's 1009 case sets the text and
                    // checks whether the app is installed.
                    handler.obtainMessage(1009, item).sendToTarget();
                }
            } catch (JSONException e) {
                // Do nothing
            }
        }
    }

    private void reportRate(int type, int rate) {
        try {
            JSONObject json = new JSONObject();
            // Type 1 comes from showMemoryResult and type 0 from showPercentResult; each uses its
            // own key.
            if (type > 0) {
                json.put("t_acc_c", String.valueOf(rate) + "%");
                StatsReporter.getInstance(this).reportJson("taxi_superacc", json);
            } else {
                json.put("t_acc_d_c", String.valueOf(rate) + "%");
                StatsReporter.getInstance(this).reportJson("taxi_superacc", json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showMoreMenu(View v) {
        // One Intent is shared by the feedback, settings, download manager and about listeners.
        Intent intent = new Intent();
        MenuPopup menu = new MenuPopup(v);
        PopupMenuItem item;
        // Tips
        item = new PopupMenuItem();
        item.setTitle(settingItems[0]);
        // While the tips flag is set, the first item is highlighted, matching the userTips badge
        // shown in onResume.
        boolean first = SuperAccPrefs.isSuperAccShowTips(this);
        if (first) {
            item.setHighlighted(true);
        }
        item.setClickListener(new TaskManTabClickListener(this, menu));
        menu.addItem(item);

        // Feedback
        item = new PopupMenuItem();
        item.setTitle(settingItems[1]);
        item.setClickListener(new FeedbackClickListener(this, intent, menu));
        menu.addItem(item);

        // Settings
        item = new PopupMenuItem();
        item.setTitle(settingItems[2]);
        item.setClickListener(new QuickHelperSettingsClickListener(this, intent, menu));
        menu.addItem(item);

        // Download manager
        item = new PopupMenuItem();
        item.setTitle(settingItems[3]);
        item.setClickListener(new DownloadMgrClickListener(this, intent, menu));
        // The download manager item is added only while a download runs, so the menu has five or
        // six items.
        if (DownloadPrefs.isDownloading(this)) {
            menu.addItem(item);
        }

        // About
        item = new PopupMenuItem();
        item.setTitle(settingItems[4]);
        item.setClickListener(new AboutClickListener(this, intent, menu));
        menu.addItem(item);

        // Update
        item = new PopupMenuItem();
        item.setTitle(settingItems[5]);
        item.setClickListener(new UpdateClickListener(this, menu));
        menu.addItem(item);

        menu.show();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Either extra hides the ranking banner and starts the gauge if it has not already
        // started; startTime is left as it was.
        boolean showAnim = intent.getBooleanExtra("srvconn", false) || intent.getBooleanExtra("extra.superacc_open", false);
        if (showAnim) {
            rankingTips.setVisibility(View.GONE);
            if (!animationStarted) {
                startGaugeAnimation();
                animationStarted = true;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // confirmDownload either calls finish() or shows a dialog whose buttons decide, so back
        // does not close the activity itself then.
        if (recCheckBox.isChecked()) {
            SuperAccPrefs.setSuperAccResultChecked(this, true);
            confirmDownload();
        } else {
            if (downloadLayout.getVisibility() == View.VISIBLE) {
                StatsReporter.getInstance(this).reportEvent("rs_rec", "rs_dl_box_no_ck", 1);
            }
        }
        // A pending alternate update takes the back press and shows the prompt; otherwise the
        // screen closes only when the box is unticked.
        if (altPending) {
            handleUpdate(false, 1);
        } else if (!recCheckBox.isChecked()) {
            super.onBackPressed();
        }
    }

    final void animateEnterAlpha() {
        // Six keyframes over 1000 ms give five legs of 200 ms, so the tips badge blinks in three
        // times; ProgressAnimatorListener runs when it ends.
        ObjectAnimator anim = ObjectAnimator.ofFloat(userTips,
                "alpha", new float[]{0f, 1f, 0f, 1f, 0f, 1f});
        anim.setDuration(1000L);
        anim.addListener(new ProgressAnimatorListener(this));
        anim.start();
    }

    private void updateItemFlag(String pkg, boolean flag) {
        // Changes only the first item with that package and does not refresh the adapter.
        for (AppItem item : (ArrayList<AppItem>) resultItems) {
            if (item.packageName.equals(pkg)) {
                item.systemApp = flag;
                break;
            }
        }
    }

    /**
     * Marks the item of the package as selected (true) or kept (false); for WhitelistReceiver and
     * the app list adapter.
     */
    static void updateWhitelist(AccelerateActivity owner, String pkg, boolean flag) {
        owner.updateItemFlag(pkg, flag);
    }

    /**
     * Starts the update download from the menu; see startUpdateDownload.
     */
    static void notifyUpdate(AccelerateActivity owner, boolean manual) {
        owner.startUpdateDownload(manual);
    }

    private int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel for positive values: 3 dp at
        // density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dp * scale + 0.5f);
    }

    private void startUpdateDownload(boolean manual) {
        // The same show rules as handleUpdate's second half, but without the alt_pos check and the
        // position stats.
        UpdateInfo info = UpdateUtils.getUpdateInfo(this);
        boolean pending = NotificationFlags.isUpdateNotificationShown(this);
        if (info != null && (manual || info.state == 1 || info.state == 2 || pending)) {
            if (pending) {
                NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                nm.cancel(4);
                NotificationFlags.setUpdateNotificationShown(this, false);
            }
            UpdateDialogHelper.getInstance().showUpdateIfAvailable(this, !manual, this);

            if (manual) {
                AppUpdateCommander.getInstance(this).sendCommand("dl-ck");
            } else {
                AppUpdateCommander.getInstance(this).sendCommand("dl-sta");
            }
        }

    }

}
