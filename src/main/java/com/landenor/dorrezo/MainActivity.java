package com.landenor.dorrezo;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dorrezo.inc.MyConfig;
import com.dorrezo.lib.MyAutoUpdate;
import com.dorrezo.lib.MyCheckVersion;
import com.dorrezo.lib.thread.MyReadSmsThread;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * 桌面主界面：短信、通讯录、通话记录、工具四个大按钮，以及已安装应用的列表
 */
public class MainActivity extends Activity {

	private ArrayList<ApplicationInfo> mApplications;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// 读取短信会话的线程，每个进程只启动一次
		if (!SMSReceiver.hasStart) {
			SMSReceiver.tsReadSms = new MyReadSmsThread(getApplicationContext());
			SMSReceiver.tsReadSms.start();
			SMSReceiver.hasStart = true;
		}

		checkVersion();

		setHomeButton(R.id.homeSms, SmsSessionActivity.class);
		setHomeButton(R.id.homeContact, ContactActivity.class);
		setHomeButton(R.id.homeTel, CallLogActivity.class);
		setHomeButton(R.id.homeTools, FlashLightActivity.class);

		loadApplications();
		GridView grid = (GridView) findViewById(R.id.all_apps);
		grid.setAdapter(new ApplicationsAdapter());
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				startActivity(mApplications.get(position).intent);
			}
		});
	}

	private void setHomeButton(int id, final Class<?> activity) {
		findViewById(id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, activity));
			}
		});
	}

	/**
	 * 检查新版本，有新版本时提示下载
	 */
	private void checkVersion() {
		MyCheckVersion.getCurrentVersion(this);
		new Thread() {
			@Override
			public void run() {
				try {
					MyCheckVersion.getLastVersion();
					if (Integer.parseInt(MyConfig.lastVersionCode) > Integer.parseInt(MyConfig.versionCode)) {
						runOnUiThread(new Runnable() {
							public void run() {
								new MyAutoUpdate(MainActivity.this, MyConfig.lastApkUrl, true).down();
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 读取所有可启动的应用，HashSet 去掉重复的应用
	 */
	private void loadApplications() {
		PackageManager manager = getPackageManager();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> apps = manager.queryIntentActivities(mainIntent, 0);

		LinkedHashSet<ApplicationInfo> applications = new LinkedHashSet<ApplicationInfo>();
		for (ResolveInfo info : apps) {
			ApplicationInfo application = new ApplicationInfo();
			application.title = info.loadLabel(manager);
			application.setActivity(new ComponentName(info.activityInfo.applicationInfo.packageName,
					info.activityInfo.name), Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			application.icon = info.activityInfo.loadIcon(manager);
			applications.add(application);
		}
		mApplications = new ArrayList<ApplicationInfo>(applications);
	}

	private class ApplicationsAdapter extends ArrayAdapter<ApplicationInfo> {
		ApplicationsAdapter() {
			super(MainActivity.this, R.layout.home_app_item, mApplications);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View item = getLayoutInflater().inflate(R.layout.home_app_item, parent, false);
			ApplicationInfo info = mApplications.get(position);
			((ImageView) item.findViewById(R.id.home_app_item_image)).setImageDrawable(info.icon);
			((TextView) item.findViewById(R.id.home_app_item_textview)).setText(info.title);
			return item;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_settings) {
			startActivity(new Intent(this, UseTTSActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
