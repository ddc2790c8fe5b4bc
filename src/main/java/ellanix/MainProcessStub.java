/*
 * Service-side implementation of the remote interface; each call delegates to a helper, using the
 * context that MainProcessService.getServiceContext returns for the held service. Binder getters
 * return objects built from that context, with getPrimaryBinder, getProcessBinder and
 * getSettingsBinder matching the calls MainProcessClient makes. The report-style setters forward
 * to the service's stats reporter, where the immediate flag picks the Now variant. The preference
 * methods open a SharedPreferences file by the name and mode the caller supplies.
 */
package ellanix;

import android.content.SharedPreferences;
import android.os.IBinder;

import com.daldato.optimizer.processeshost.MainProcessService;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainProcessStub extends MainProcessServiceStub {

	final MainProcessService service;

	public MainProcessStub(MainProcessService service) {
		super();
		this.service = service;
	}

	@Override
	public IBinder getPrimaryBinder() {
		// The context is looked up on every call rather than stored, so each getter always uses
		// the service's current context.
		return PrimaryBinder.create(MainProcessService.getServiceContext(this.service));
	}

	@Override
	public IBinder getProcessBinder() {
		return AntiSpamServiceImpl.getInstance(MainProcessService.getServiceContext(this.service));
	}

	@Override
	public IBinder getAlarmBinder() {
		return null;
	}

	@Override
	public IBinder getMonitorBinder() {
		return null;
	}

	@Override
	public IBinder getStatsBinder() {
		return null;
	}

	@Override
	public IBinder getCleanerBinder() {
		return TrashServiceClient.getInstance(MainProcessService.getServiceContext(this.service));
	}

	@Override
	public IBinder getCacheBinder() {
		return null;
	}

	@Override
	public IBinder getHelperBinder() {
		return null;
	}

	@Override
	public IBinder getNotifyBinder() {
		return null;
	}

	@Override
	public IBinder getSettingsBinder() {
		return SettingsBinder.create(MainProcessService.getServiceContext(this.service));
	}

	@Override
	public IBinder getTaskBinder() {
		return null;
	}

	@Override
	public IBinder getWindowBinder() {
		return null;
	}

	@Override
	public int getIntSetting(String key, int defValue) {
		return 0;
	}

	@Override
	public int getCountForFlag(String key, boolean flag) {
		return 0;
	}

	@Override
	public boolean isKeyEnabled(String key, boolean defValue) {
		// Flag reads and writes go to SystemState, keyed by the caller's key, with defValue
		// returned when nothing is stored.
		return SystemState.isKeyEnabled(MainProcessService.getServiceContext(this.service), key, defValue);
	}

	@Override
	public void setEnabledFlag(String key, boolean enabled) {
		SystemState.setEnabledFlag(MainProcessService.getServiceContext(this.service), key, enabled);
	}

	@Override
	public void removeKey(String key) {
	}

	@Override
	public String getPackageLabel(String pkgName) {
		return null;
	}

	@Override
	public String getSummary() {
		return SummaryUtils.getSummary(MainProcessService.getServiceContext(this.service));
	}

	@Override
	public String getLog() {
		return LogUtils.getLog(MainProcessService.getServiceContext(this.service));
	}

	@Override
	public void reset() {
		// Resets the service's stats reporter.
		MainProcessService.getStatsReporter(this.service).reset();
	}

	@Override
	public void setMode(int mode) {
	}

	@Override
	public String getStatus() {
		return StatusUtils.getStatus(MainProcessService.getServiceContext(this.service));
	}

	@Override
	public void setProcessFilter(String name) {
		// Cancels the event registered under name with AlarmEventManager; nothing is stored as a
		// filter here.
		AlarmEventManager.cancelEvent(MainProcessService.getServiceContext(this.service), name);
	}

	@Override
	public boolean killProcessList(List list, boolean flag) {
		return false;
	}

	@Override
	public boolean ignoreProcessList(List list, boolean flag) {
		return false;
	}

	@Override
	public String getStringSetting(String key, String defValue) {
		try {
			// The result reuses the key variable; ConfigUtils receives the service itself, not its
			// context, and an IOException yields defValue.
			key = ConfigUtils.getString(this.service, key, defValue);
		} catch (IOException ie) {
			key = defValue;
		}
		return key;
	}

	@Override
	public void setLongSetting(String name, long value) {
		// Schedules an AlarmEventManager event called name with value as its time argument.
		AlarmEventManager.postScheduleEvent(MainProcessService.getServiceContext(this.service), name, value);
	}

	@Override
	public String getStringByFlag(String key, boolean flag) {
		return null;
	}

	@Override
	public String getVersionName() {
		return null;
	}

	@Override
	public String getUserId() {
		return null;
	}

	@Override
	public IBinder getServiceBinder(String name) {
		return SystemState.getServiceBinder(name);
	}

	@Override
	public void setPackageFlag(String category, String key, int value, boolean immediate) {
		if (immediate) {
			// value is boxed so it matches the reporter's key/value signature.
			MainProcessService.getStatsReporter(this.service).reportNow(category, key, Integer.valueOf(value));
		} else {
			MainProcessService.getStatsReporter(this.service).report(category, key, Integer.valueOf(value));
		}
	}

	@Override
	public void setPackageEnabled(String category, String json, boolean immediate) {
		// If json is not a valid object, the JSONException is swallowed and nothing is reported in
		// either mode.
		try {
			JSONObject object = new JSONObject(json);
			if (immediate) {
				MainProcessService.getStatsReporter(this.service).reportNow(category, object);
			} else {
				MainProcessService.getStatsReporter(this.service).report(category, object);
			}
		} catch (JSONException ex) {
		}
	}

	@Override
	public void setAppOption(String category, String key, int value, boolean immediate) {
		if (immediate) {
			// Count-style reports, picked by the same immediate flag, use reportCountNow or
			// reportCount instead of reportNow or report.
			MainProcessService.getStatsReporter(this.service).reportCountNow(category, key, Integer.valueOf(value));
		} else {
			MainProcessService.getStatsReporter(this.service).reportCount(category, key, Integer.valueOf(value));
		}
	}

	@Override
	public void setAppFlag(String category, String json, boolean immediate) {
		try {
			JSONObject object = new JSONObject(json);
			if (immediate) {
				MainProcessService.getStatsReporter(this.service).reportCountNow(category, object);
			} else {
				MainProcessService.getStatsReporter(this.service).reportCount(category, object);
			}
		} catch (JSONException ex) {
		}
	}

	@Override
	public void updateAppOption(String category, String json, int value, boolean immediate) {
		try {
			JSONObject object = new JSONObject(json);
			// Unlike setPackageEnabled, the int value travels with the parsed object to the
			// reporter.
			if (immediate) {
				MainProcessService.getStatsReporter(this.service).reportNow(category, object, value);
			} else {
				MainProcessService.getStatsReporter(this.service).report(category, object, value);
			}

		} catch (JSONException ex) {
		}
	}

	@Override
	public void putPackageCount(String category, String key, int value) {
	}

	@Override
	public void setIntForKey(String name, int mode) {
		// Clears every key in the preference file called name, opened with mode, and then commits.
		PrefsCommitter.commit(MainProcessService.getServiceContext(this.service).getSharedPreferences(name, mode).edit().clear());
	}

	@Override
	public void updateAppEntry(String name, String key, int mode) {
		// Removes only key from the file called name and commits.
		PrefsCommitter.commit(MainProcessService.getServiceContext(this.service).getSharedPreferences(name, mode).edit().remove(key));
	}

	@Override
	public void recordEvent(String packageName, String key, String type, int valueType, int mode) {
		// type carries the value as text, and valueType picks its kind: 1 boolean, 2 int, 3 long,
		// 4 float, 5 string. For example, valueType 2 with "42" stores int 42. Parse errors such
		// as NumberFormatException propagate, Boolean.parseBoolean turns any text other than
		// "true" (any case) into false, and any other valueType commits an editor with no changes.
		SharedPreferences prefs = MainProcessService.getServiceContext(this.service).getSharedPreferences(packageName, mode);
		SharedPreferences.Editor editor = prefs.edit();
		if (valueType == 1) {
			editor.putBoolean(key, Boolean.parseBoolean(type));
		} else if (valueType == 2) {
			editor.putInt(key, Integer.parseInt(type));
		} else if (valueType == 3) {
			editor.putLong(key, Long.parseLong(type));
		} else if (valueType == 4) {
			editor.putFloat(key, Float.parseFloat(type));
		} else if (valueType == 5) {
			editor.putString(key, type);
		}
		PrefsCommitter.commit(editor);
	}

	@Override
	public String queryRecord(String packageName, String key, String type, int valueType, int mode) {
		// Here type is the default, given as text, and the result is returned as text; any other
		// valueType returns null. Reading a key stored under a different kind makes
		// SharedPreferences throw ClassCastException.
		SharedPreferences prefs = MainProcessService.getServiceContext(this.service).getSharedPreferences(packageName, mode);
		String result = null;
		if (valueType == 1) {
			result = Boolean.toString(prefs.getBoolean(key, Boolean.parseBoolean(type)));
		} else if (valueType == 2) {
			result = Integer.toString(prefs.getInt(key, Integer.parseInt(type)));
		} else if (valueType == 3) {
			result = Long.toString(prefs.getLong(key, Long.parseLong(type)));
		} else if (valueType == 4) {
			result = Float.toString(prefs.getFloat(key, Float.parseFloat(type)));
		} else if (valueType == 5) {
			result = prefs.getString(key, type);
		}

		return result;
	}

	@Override
	public boolean hasAppRule(String name, String key, int mode) {
		// True only if key exists in that file, whatever its value type.
		return MainProcessService.getServiceContext(this.service).getSharedPreferences(name, mode).contains(key);
	}

	@Override
	public boolean isLocked() {
		return SystemState.isLocked();
	}

	@Override
	public boolean isRunning() {
		return SystemState.isRunning();
	}

	@Override
	public boolean isAvailable() {
		return SystemState.isAvailable();
	}

	@Override
	public boolean isSupported() {
		return SystemState.isSupported(MainProcessService.getServiceContext(this.service));
	}

	@Override
	public boolean isCharging() {
		return false;
	}

	@Override
	public boolean isScreenOn() {
		return false;
	}

	@Override
	public boolean isFlagEnabled(String key, boolean flag) {
		return false;
	}

	@Override
	public boolean isServiceReady() {
		return false;
	}

	@Override
	public void writeData(byte[] data) {
		try {
			ByteArrayInputStream stream = new ByteArrayInputStream(data);
			// The bytes must hold a serialized Throwable; any failure, including a non-Throwable
			// object failing the cast, is swallowed and nothing is reported.
			Throwable error = (Throwable) new ObjectInputStream(stream).readObject();
			ErrorReporter.getInstance(MainProcessService.getServiceContext(this.service)).reportError(error);
		} catch (Exception ex) {
		}
	}

	@Override
	public String getPackageInfo(String pkgName) {
		return null;
	}

	@Override
	public String getPackageName() {
		return null;
	}

}
