package ellanix;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Parse mount point(includes SDCard, etc.) info from /proc/mounts file, and
 * return all valid mount point paths contained in it.
 */
class MountsParser {
	/**
	 * 判断空白字符串。
	 *
	 * @param str
	 *            字符串
	 * @return false-不是空白字符串；true-是空白字符串
	 */
	private final boolean isBlank(String str) {
		// Null and whitespace-only strings both count as blank.
		return str == null || str.trim().equals("");
	}

	/**
	 * 添加符合要求的数据到规则集中。
	 *
	 * @param mDevKey
	 *            设备规则关键字
	 * @param optStrList
	 *            mount选项
	 * @param devRulesMap
	 *            规则集
	 */
	private final void addRules(String mDevKey, String optStrList,
			HashMap devRulesMap) {
		// Only key=value options are kept. A set is stored only when it is non-empty, and it
		// replaces any earlier set under the same key.
		if (optStrList != null) {
			TreeSet<String> optRulesSet = new TreeSet<String>();
			String[] optArray = optStrList.split(",");
			for (String opt : optArray) {
				if (opt != null && opt.contains("=")) {
					// this is right the opt format e.g. mask=000
					optRulesSet.add(opt);
				}
			}

			if (optRulesSet.size() != 0) {
				devRulesMap.put(mDevKey, optRulesSet);
				return;
			}
		}
	}

	/**
	 * 判断是否有与指定相同的规则组合。
	 *
	 * @param mDevKey
	 *            设备规则关键字
	 * @param optStrList
	 *            mount选项
	 * @param devRulesMap
	 *            规则集
	 * @return true-其他设备规则中存在相同的规则组合
	 */
	@SuppressWarnings("unchecked")
	private final boolean hasDuplicateRules(String mDevKey, String optStrList,
			HashMap devRulesMap) {
		// true only if some set stored under a different key holds exactly the same key=value
		// options, in any order. "rw,uid=1000,gid=1015" matches a stored {gid=1015, uid=1000}. A
		// list with no key=value options never matches, since empty sets are never stored.
		if (optStrList != null) {
			TreeSet<String> optRulesSet = new TreeSet<String>();
			String[] optArray = optStrList.split(",");
			for (String opt : optArray) {
				if (opt != null && opt.contains("=")) {
					// this is right the opt format e.g. mask=000
					optRulesSet.add(opt);
				}
			}

			int optRulesSize = optRulesSet.size();
			Set<Map.Entry<String, TreeSet<String>>> set = devRulesMap
					.entrySet();
			for (Map.Entry<String, TreeSet<String>> entry : set) {
				if (entry != null) {
					String key = entry.getKey();
					if (!key.equals(mDevKey)) {
						TreeSet<String> entrySet = (TreeSet<String>) entry
								.getValue();
						if (entrySet.size() == optRulesSize) {
							int isSameCount = 0; // 集合元素比对计数器
							// 获取集合元素比对计数器
							for (String opt : optRulesSet) {
								if (entrySet.contains(opt)) {
									isSameCount++;
								}
							}
							// 如果元素逐一相同则返回true
							if (isSameCount == optRulesSize) {
								return true;
							}
						}
					}
				}
			}
		}
		return false;
	}

	/*
	 * Reads mount lines in the /proc/mounts format, appends every raw line to
	 * sb, and returns the accepted mount points as a sorted list.
	 */
	final List readMountPoints(Reader mountPointReader, StringBuilder sb) {
		String line;

		List fsList = new ArrayList();

		BufferedReader reader = null;
		try {
			reader = new BufferedReader(mountPointReader);
			// The TreeSet drops repeated mount points and gives the result its sorted order.
			TreeSet<String> tempSet = new TreeSet<String>();
			HashMap devRulesMap = new HashMap();
			while ((line = reader.readLine()) != null) {
				// Every raw line is recorded, including the ones skipped below.
				sb.append(line + "\n");
				String[] fields = line.split("\\s+");
				// Device, mount point, type and options are all needed, so shorter lines are
				// skipped.
				if (fields == null || fields.length < 4) {
					continue;
				}

				final String mMountPoint = fields[1]; // mount point
				final String mDevice = fields[0]; // device
				final String mFileSystemType = fields[2]; // file system

				if (isBlank(mMountPoint) || isBlank(mDevice)
						|| isBlank(mFileSystemType)) {
					continue;
				}

				if (mFileSystemType.equals("fuse")) {
					// 只针对虚拟挂载目录才允许通过，否则过滤掉没用的挂载。
					if (mDevice.matches("(?i).*dev.*")
							&& !mMountPoint
									.matches("(?i).*((shell)|(legacy)|(android)|(obb)).*")) {
						tempSet.add(mMountPoint);
					}
				} else if (mFileSystemType.equals("vfat")) {
					// vfat 挂载需要过滤，挂载选项与已记录规则完全相同的 vold 设备被忽略。
					if (mDevice.matches("(?i).*dev/block.*")
							&& mMountPoint.matches("/HWUserData.*")) {
						if (fields[3] != null) {
							addRules("(?i).*dev/block.*", fields[3], devRulesMap);
						}
						tempSet.add(mMountPoint);
					} else if (mDevice.matches("(?i).*dev/block/vold.*")
							&& !mMountPoint
									.matches("(?i).*((secure)|(asec)|(firmware)|(backup)).*")) {
						// A vold vfat mount is dropped only when its options duplicate a set
						// recorded by an earlier /HWUserData line. A later /HWUserData line does
						// not affect it.
						if ((devRulesMap.size() == 0 || fields[3] == null || !hasDuplicateRules(
								"(?i).*dev/block/vold.*", fields[3],
								devRulesMap))) {
							tempSet.add(mMountPoint);
						}
					}
				} else if (mFileSystemType.equals("ext4")) {
					// 该类型挂载目录只需要关注存储卡即可，其他全部过滤掉。
					if (mDevice.matches("(?i).*dev/block/vold.*")
							&& mMountPoint.matches("/storage/sdcard0")) {
						tempSet.add(mMountPoint);
					}
				} else if (mFileSystemType.equals("sdcardfs")) {
					// sdcardfs 只保留来自 data 且不是 shell/legacy/android/obb 的目录。
					if (mDevice.matches("(?i).*data.*")
							&& !mMountPoint
									.matches("(?i).*((shell)|(legacy)|(android)|(obb)).*")) {
						tempSet.add(mMountPoint);
					}
				}
			}
			// Copied only after the whole file is read, so a read error returns an empty list.
			fsList.addAll(tempSet);
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} finally {
			try {
				if (reader != null)
					reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return fsList;
	}
}
