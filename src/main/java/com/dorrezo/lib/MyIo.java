package com.dorrezo.lib;

import android.os.Environment;
import android.webkit.MimeTypeMap;

import com.dorrezo.inc.MyConfig;

import java.io.File;
import java.io.IOException;

public class MyIo {
	/**
	 * 应用在外部存储上的目录(不存在则创建)
	 */
	public static String getSaveDir() {
		File dir = new File(Environment.getExternalStorageDirectory(), MyConfig.dir_dorreZo);
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	/**
	 * 应用目录下的子目录(不存在则创建)
	 */
	public static String getSaveDir(String subDir) {
		File dir = new File(getSaveDir(), subDir);
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	/**
	 * 创建目录与文件
	 */
	public static File myCreateFile(String dir, String fileName) throws IOException {
		File d = new File(dir);
		d.mkdirs();
		File f = new File(d, fileName);
		f.createNewFile();
		return f;
	}

	/**
	 * 根据扩展名取得文件的MIME类型
	 */
	public static String getMIMEType(File f) {
		String name = f.getName();
		String ext = name.substring(name.lastIndexOf(".") + 1).toLowerCase();
		if (ext.equals("apk")) {
			return "application/vnd.android.package-archive";
		}
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		return type == null ? "*/*" : type;
	}
}
