/*
 * Measures and deletes folder trees on disk. getCacheSize adds up all file lengths beneath a
 * folder recursively and formats the total; deleteFolderFile removes entries depth first.
 */
package com.drabenia.ty.android.tool;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小与清除
 */
public class DataCleanManager {

	/**
	 * 文件夹的大小，换算为 B、KB、MB 或 GB
	 */
	public static String getCacheSize(File file) throws Exception {
		return getFormatSize(getFolderSize(file));
	}

	public static long getFolderSize(File file) throws Exception {
		long size = 0;
		// listFiles gives null for a plain file or an unreadable folder, so those count as 0 here
		// rather than as their length.
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += f.isDirectory() ? getFolderSize(f) : f.length();
			}
		}
		return size;
	}

	public static String getFormatSize(double size) {
		String[] units = { "B", "KB", "MB", "GB" };
		int unit = 0;
		// 500 gives "500B" and 1536 gives 1.5, shown as "1.50KB"; the loop stops at GB, so 2048 GB
		// stays "2048.00GB".
		while (size >= 1024 && unit < units.length - 1) {
			size /= 1024;
			unit++;
		}
		return new BigDecimal(size).setScale(unit == 0 ? 0 : 2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[unit];
	}

	/**
	 * 删除文件夹下的文件；deleteThisPath 为 true 时连同该文件夹一起删除
	 */
	public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
		File file = new File(filePath);
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				// Children are deleted first, so each folder is empty when its own delete runs.
				deleteFolderFile(f.getAbsolutePath(), true);
			}
		}
		// Plain files are always deleted, while the starting folder is kept unless deleteThisPath
		// is true; a failed delete is ignored.
		if (deleteThisPath || !file.isDirectory()) {
			file.delete();
		}
	}
}
