/*
 * Serves a shortcut that offers one recommended app. onCreate reads a JSON list saved in
 * NetSwitchPrefs, fills a DownloadInfo from its first entry, and then launches, installs, resumes
 * or offers to download that app. The static recState is shared by every instance and steers
 * launchOrDownload. The static accessors expose the private downloader, DownloadInfo, download
 * listener and methods to other classes. Most paths finish the activity; only the download-offer
 * dialog and the traffic-warning dialog keep it open.
 */
package com.daldato.optimizer.module.accelerate;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.mobilesecurity.accelerate.R;
import com.daldato.lib.apkdownloader.DownloadInfo;
import com.daldato.optimizer.download.DownloadMgrActivity;

import ellanix.AccConstants;
import ellanix.ActionCallback;
import ellanix.AppContextHolder;
import ellanix.BaseActivity;
import ellanix.CommonDialog;
import ellanix.DownloadCallback;
import ellanix.DownloadHelper;
import ellanix.DownloadManager;
import ellanix.DownloadNotifier;
import ellanix.IntentFactory;
import ellanix.NetSwitchPrefs;
import ellanix.NetworkUtils;
import ellanix.PredownloadHelper;
import ellanix.RecommendItem;
import ellanix.ShortcutCancelClickListener;
import ellanix.ShortcutDialogClickListener;
import ellanix.ShortcutDownloadClickListener;
import ellanix.ShortcutDownloadListener;
import ellanix.ShortcutInstallCallback;
import ellanix.ShortcutInstallClickListener;
import ellanix.StatsReporter;
import ellanix.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SuperAccRecShortcut extends BaseActivity {
	/**
	 * Filled by loadRecommendations. prepareDownload only ever uses index 0.
	 */
	private List recommendations = new ArrayList();

	/**
	 * Static, so the value outlives a single instance. launchOrDownload acts on 2 and 4, and
	 * several exit paths reset it to 6.
	 */
	public static int recState = 6;
	private DownloadManager downloader;
	private DownloadInfo downloadInfo;

	/**
	 * Created together with this activity and handed out through getDownloadListener.
	 */
	private DownloadCallback downloadListener = new ShortcutDownloadListener(this);

	public static DownloadManager getDownloader(SuperAccRecShortcut shortcut) {
		return shortcut.downloader;
	}

	public static void setRecStateFrom(SuperAccRecShortcut shortcut, int state) {
		shortcut.setRecState(state);
	}

	public static void startDownload(SuperAccRecShortcut shortcut, DownloadInfo downloadInfo2, ActionCallback callback) {
		shortcut.checkNetworkAndDownload(downloadInfo2, callback);
	}

	public static DownloadInfo getDownloadInfo(SuperAccRecShortcut shortcut) {
		return shortcut.downloadInfo;
	}

	public static DownloadCallback getDownloadListener(SuperAccRecShortcut shortcut) {
		return shortcut.downloadListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		init();
	}

	private void init() {
		StatsReporter.getInstance(SuperAccRecShortcut.this).count("sh_rec", "in_sh_sw", 1);

		// The order matters here, because prepareDownload reads the list that loadRecommendations
		// fills.
		loadRecommendations();

		prepareDownload();
	}

	private void loadRecommendations() {
		String maxJsonData = NetSwitchPrefs.getShortcutDownloadData(this);
		// finish() only schedules closing, so init still calls prepareDownload, which then returns
		// early on the empty list.
		if (TextUtils.isEmpty(maxJsonData)) {
			AppContextHolder.showToast(R.string.shortcut_rec_application_no_start, Toast.LENGTH_SHORT);

			finish();
			return;
		}

		try {
			JSONObject dataJSONobject = new JSONObject(maxJsonData);

			// getJSONArray throws when the key is missing or is not an array, so such a payload
			// ends in the catch below.
			JSONArray recList = dataJSONobject.getJSONArray("recommendations");
			if (recList != null && recList.length() > 0) {
				int len = recList.length();
				for (int i = 0; i < len; i++) {
					JSONObject object = (JSONObject) recList.get(i);

					RecommendItem adc = new RecommendItem();
					// optString yields an empty string for a missing key. A missing name therefore
					// later trips the empty-appName check in launchOrDownload.
					adc.name = object.optString("name");
					adc.packageName = object.optString("pkg");
					adc.url = object.optString("url");
					adc.apkSize = object.optLong("apksize");
					adc.iconUrl = object.optString("icon");
					adc.title = object.optString("title");
					adc.description = object.optString("desc");

					recommendations.add(adc);
				}
			}
		} catch (JSONException e) {
			// Drops any entries parsed before the failure, so a partly malformed list offers
			// nothing rather than a partial list.
			recommendations.clear();
		}
	}

	private void prepareDownload() {
		// The downloader and an empty DownloadInfo are assigned before the empty-list check, so
		// they exist even when nothing is offered.
		downloader = DownloadNotifier.getDownloader(SuperAccRecShortcut.this);
		downloadInfo = new DownloadInfo();

		if (recommendations == null || recommendations.size() <= 0) {
			return;
		}

		RecommendItem adc = (RecommendItem) recommendations.get(0);
		downloadInfo.project = "accdownload";
		downloadInfo.savePath = AccConstants.DOWNLOAD_DIR;

		downloadInfo.iconUrl = adc.iconUrl;
		downloadInfo.pkgName = adc.packageName;
		downloadInfo.apkSize = adc.apkSize;
		downloadInfo.apkUrl = adc.url;
		downloadInfo.appName = adc.name;

		launchOrDownload(adc.title, adc.description);
	}

	/**
	 * Tries each outcome in order and stops at the first that applies. It launches the installed
	 * app, rejects an empty name, requires an SD card, installs a predownloaded APK, then installs
	 * an already downloaded file. After that it opens the download manager when recState is 2,
	 * resumes when it is 4, and otherwise offers the download in a dialog.
	 */
	private void launchOrDownload(String title, String desc) {
		if (IntentFactory.isPackageInstalled(this, downloadInfo.pkgName)) {
			Intent launch = getPackageManager().getLaunchIntentForPackage(downloadInfo.pkgName);

			// Without a usable launch intent the app cannot be opened, so the shortcut just
			// closes.
			if (launch == null || !IntentFactory.isIntentAvailable(getApplicationContext(), launch)) {
				recState = 6;

				finish();
				return;
			}
			try
			{
				// Apps whose flags carry bit 0x40000 are launched only while StorageUtils reports
				// the SD card available; others launch directly. Any exception is swallowed, and
				// the activity still closes.
				if((0x40000&getPackageManager().getApplicationInfo(downloadInfo.pkgName, 0).flags)!=0)
				{
					if(StorageUtils.isSdCardAvailable()){
						startActivity(launch);
						StatsReporter.getInstance(SuperAccRecShortcut.this).count("sh_rec", "sh_ci_in", 1);
					}
				}
				else
				{
					startActivity(launch);
					StatsReporter.getInstance(SuperAccRecShortcut.this).count("sh_rec", "sh_ci_in", 1);
				}
			}
			catch(Exception e){}


			recState = 6;

			finish();
			return;
		}

		if (downloadInfo.appName.equals("")) {
			AppContextHolder.showToast(R.string.update_title_download_error, Toast.LENGTH_SHORT);

			finish();
			return;
		}

		// Hint SDCard
		if (!StorageUtils.isSdCardAvailable()) {
			AppContextHolder.showToast(R.string.toolbox_download_error_nosdcard, Toast.LENGTH_SHORT);

			finish();
			return;
		}

		// A non-empty predownloaded path is installed only when IntentFactory can resolve it.
		// Otherwise the flow falls through to the serialized download path.
		String preDownloaded = PredownloadHelper.getPredownloadedPath(this, downloadInfo.pkgName);
		if (!TextUtils.isEmpty(preDownloaded)) {
			Intent install = IntentFactory.resolveApk(this, preDownloaded);
			if (install != null) {
				IntentFactory.startInstall(this, preDownloaded);
				StatsReporter.getInstance(SuperAccRecShortcut.this).count("sh_rec", "sh_pre_is", 1);
				finish();
				return;
			}
		}

		// The string from serialize() is used as the target file path. If that file already
		// exists, the APK is installed instead of being downloaded again.
		String path = downloadInfo.serialize();
		if (new File(path).exists()) {
			StatsReporter.getInstance(SuperAccRecShortcut.this).count("sh_rec", "sh_dl_is", 1);
			IntentFactory.startInstall(this, path);

			recState = 6;

			finish();
			return;
		}

		if (recState == 2) {
			startActivity(new Intent(this, DownloadMgrActivity.class));

			finish();
			return;
		}

		// Resumes with a ShortcutInstallCallback and leaves closing the activity to
		// checkNetworkAndDownload.
		if (recState == 4) {
			ActionCallback callback = new ShortcutInstallCallback(this);
			checkNetworkAndDownload(downloadInfo, callback);
			return;
		}

		// not installed, not downloaded, not downloading, just download
		CommonDialog dialog = new CommonDialog(this);
		dialog.setTitle(title);
		dialog.setMessageText(desc);
		dialog.setOkButton(R.string.common_download, new ShortcutDownloadClickListener(this, dialog));
		dialog.setCancelButton(R.string.common_cancel, new ShortcutCancelClickListener(this, dialog));

		dialog.show();
	}

	/**
	 * Also reached from outside through setRecStateFrom. Because recState is static, the new value
	 * also applies to later instances.
	 */
	private void setRecState(int state) {
		recState = state;

		// state 3 is stored as state 4
		if (recState == 3) {
			recState = 4;
		}
	}

	private void checkNetworkAndDownload(DownloadInfo downloadInfo2, ActionCallback callback) {
		// traffic warning
		int netType = NetworkUtils.getNetworkType(this);
		// Network type 4 asks for confirmation first. OK runs the callback through
		// ShortcutDialogClickListener, and Cancel passes the DownloadInfo to
		// ShortcutInstallClickListener; the activity stays open until one is chosen.
		if (netType == 4) {
			CommonDialog dialog = new CommonDialog(this);
			dialog.setTitle(R.string.common_dialog_title_tip);
			dialog.setMessage(R.string.download_traffic_warning_dialog);
			dialog.setOkButton(R.string.common_ok, new ShortcutDialogClickListener(this, callback, dialog));
			dialog.setCancelButton(R.string.common_cancel, new ShortcutInstallClickListener(this, dialog, downloadInfo2));
			dialog.show();

			return;
		}

		// Only type 1 starts the download. Any type other than 4 or 1 falls through to the
		// no-network toast.
		if (netType == 1) {
			// The toast depends on recState: 4 gets the resume message, and anything else gets the
			// download message naming downloadInfo.appName.
			if (recState == 4) {
				AppContextHolder.showToast(R.string.app_mgr_home_market_downing_resume, Toast.LENGTH_SHORT);
			} else {
				AppContextHolder.showToast(getString(R.string.update_download_message, downloadInfo.appName), Toast.LENGTH_SHORT);
			}
			// network is available
			DownloadHelper.checkNetworkAndStart(this, 3460300L, false, callback);
			StatsReporter.getInstance(SuperAccRecShortcut.this).count("sh_rec", "sh_ci_dl", 1);
			finish();

			return;
		}

		// no network
		Toast.makeText(this, R.string.msg_no_network_availabel, Toast.LENGTH_SHORT).show();
		finish();
	}
}
