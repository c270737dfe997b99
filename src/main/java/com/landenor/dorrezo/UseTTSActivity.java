/*
 * Offers three steps for getting a text-to-speech engine: download its installer, install it, and
 * open the system TTS settings. The download button queues a DownloadManager request that saves
 * iflytts.apk in this app's external files directory. The install button rebuilds that same path
 * by hand and asks the system installer to open it, so it relies on the download having finished
 * there first.
 */
package com.landenor.dorrezo;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;

public class UseTTSActivity extends Activity {

	private DownloadManager downloadManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_use_tts);

		// customize title
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.use_tts);


		Button btnDownloadTTS = (Button) findViewById(R.id.btnDownloadTTS);
		btnDownloadTTS.setOnClickListener(new View.OnClickListener() {



			// 下载TTS安装包

			@Override
			public void onClick(View v) {
				// The DownloadManager service is fetched again on each click.
				downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
				String downloadUri="http://www.baidupcs.com/file/47532249a7af831d1c9ca9530cb41ee9?fid=YOUR_FID&time=1362116263&sign=YOUR_SIGN&expires=8h&sh=1&response-cache-control=private";
				Uri uri = Uri.parse(downloadUri);
				DownloadManager.Request request = new DownloadManager.Request(uri);
				// 设置数据下载时的网络类型
				// 移动网络 NETWORK_MOBILE ，WIFI环境 NETWORK_WIFI
				request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
						| DownloadManager.Request.NETWORK_WIFI);

				// 在状态栏显示
				request.setShowRunningNotification(true);

				// 在下载管理界面中显示
				request.setVisibleInDownloadsUi(true);

				// 设置下载的目标位置：应用私有的外部文件目录
				request.setDestinationInExternalFilesDir(UseTTSActivity.this, null,
						"iflytts.apk");

				// The returned download id is not kept; the system service carries on the download
				// after this returns.
				downloadManager.enqueue(request);

			}
		});

		Button btnInstallTTS = (Button) findViewById(R.id.btnInstallTTS);
		btnInstallTTS.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String path = "";
				Intent intent = null;
				// This path must match the download destination above; changing the file name or
				// package in one place breaks the install.
				path = Environment.getExternalStorageDirectory().getPath()
						+ "/Android/data/com.landenor.dorrezo/files/iflytts.apk";
				File file = new File(path);

				//手动安装
				intent = new Intent(Intent.ACTION_VIEW);  
				// ACTION_VIEW with the package-archive MIME type hands the file to the system
				// package installer.
				intent.setDataAndType(Uri.fromFile(file),  
				  "application/vnd.android.package-archive");

				startActivity(intent);
			}

		});

		Button btnOpenSystemSetting = (Button) findViewById(R.id.btnOpenSystemSetting);
		btnOpenSystemSetting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An intent action string that opens the system's text-to-speech settings screen.
				Intent intent = new Intent("com.android.settings.TTS_SETTINGS");
				startActivity(intent);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_use_tts, menu);
		return true;
	}

}
