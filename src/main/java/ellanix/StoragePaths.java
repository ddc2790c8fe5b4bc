/*
 * Lists storage mount paths. Before API 9 it parses /proc/mounts. From API 9 it calls
 * StorageManager.getVolumePaths by reflection and keeps each existing volume whose size is
 * nonzero. On failure, either branch adds the primary external storage directory. When parsing
 * finds nothing, the older branch also adds the SD card path and reports a raw mounts dump.
 */
package ellanix;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StoragePaths {
	@TargetApi(9)
	public static String[] getStoragePaths(Context c) {
		List paths = new ArrayList();

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			StringBuilder sb = new StringBuilder();

			try {
				// sb collects every raw mounts line for the report sent below.
				paths.addAll(new MountsParser().readMountPoints(new FileReader(
						"/proc/mounts"), sb));
			} catch (FileNotFoundException e) {
				e.printStackTrace();

				File path = Environment.getExternalStorageDirectory();
				if (path != null) {
					paths.add(path.getAbsolutePath());
				}
			}

			// Reached with an empty list, e.g. a readable /proc/mounts with no accepted entry, or
			// a missing file and a null external directory.
			if (paths.size() == 0) {
				if (StorageUtils.isSdCardAvailable()) {
                    String sdCardPath = StorageUtils.getExternalSdcardPath();
					// The empty check guards only the list; the report still records the path text
					// as returned.
					if (!TextUtils.isEmpty(sdCardPath)) {
						paths.add(sdCardPath);
					}

					sb.append("\n").append("System API : ").append("\n");
					sb.append("External Storage : ").append(sdCardPath)
					.append("\n");

					String innerSdcardPath = StorageUtils.getInternalSdcardPath();
					sb.append("Internal Storage : ").append(innerSdcardPath)
					.append("\n");

					JSONObject json = new JSONObject();
					try {
						json.put("mounts_info", sb.toString());
					} catch (JSONException e) {
					}
					StatsReporter2.getInstance(c).reportJsonEvent("dual_sdcard",
							json);
				}
			}
		} else {
			StorageManager sm = (StorageManager) c
					.getSystemService(Context.STORAGE_SERVICE);

			try {
				// getVolumePaths is a hidden API, hence the reflection and setAccessible.
				Method method = StorageManager.class.getDeclaredMethod(
						"getVolumePaths", new Class[] {});
				method.setAccessible(true);
				Object result = method.invoke(sm);
				if (result != null && result instanceof String[]) {
					String[] volumes = (String[]) result;
					for (String path : volumes) {
						if (!TextUtils.isEmpty(path)
								&& new File(path).exists()) {
							StatFs statFs = new StatFs(path);
							// The cast to long happens before multiplying, so large volumes don't
							// overflow int: 4,000,000 blocks of 4096 bytes is about 16.4e9, beyond
							// int range. Zero-sized volumes are skipped.
							if (((long) statFs.getBlockCount())
									* statFs.getBlockSize() != 0) {
								paths.add(path);
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();

				// Paths added before the exception are kept, and the primary external directory is
				// appended after them.
				File path = Environment.getExternalStorageDirectory();
				if (path != null) {
					paths.add(path.getAbsolutePath());
				}
			}
		}

		return (String[]) paths.toArray(new String[paths.size()]);
	}
}
