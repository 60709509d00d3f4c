/*
 * Describes one upload: the form field name, the file name sent, and the local path whose bytes
 * getData reads into memory again on each call.
 */
package com.drabenia.ty.android.tool;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 上传的文件：表单字段名、文件名和内容
 */
public class Image {

	private String path;
	private String formName;
	private String fileName;

	public Image(String path, String formName, String fileName) {
		this.path = path;
		this.formName = formName;
		this.fileName = fileName;
	}

	public String getFormName() {
		return formName;
	}

	public String getFileName() {
		return fileName;
	}

	public byte[] getData() {
		File file = new File(path);
		// The array size is the file length at this moment, cast to int, so files of 2 GB or more
		// overflow the cast.
		byte[] data = new byte[(int) file.length()];
		try {
			FileInputStream in = new FileInputStream(file);
			try {
				int read = 0;
				while (read < data.length) {
					int n = in.read(data, read, data.length - read);
					// If the file ends early, the rest of the array stays zero.
					if (n < 0) {
						break;
					}
					read += n;
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// A missing or unreadable file surfaces as an unchecked RuntimeException wrapping the
			// IOException.
			throw new RuntimeException(e);
		}
		return data;
	}
}
