/*
 * Shows one SMS conversation, chosen by the thread_id extra, as a chat-style list and keeps it
 * current. A Timer thread polls the provider every 5 seconds while the activity is visible. When
 * the fetched list differs from the shown one, it posts to timerHandler, which fetches again on
 * the UI thread, rebinds IconicAdapter and scrolls to the end. Fetching through getSmsList also
 * marks unread messages read, which is why polling pauses while hidden. Whole-thread deletion runs
 * on Ts_del_session and reports back through del_session_handler, while per-message delete, reply
 * and dial come from a popup on each row.
 */
package com.landenor.dorrezo;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SmsListActivity extends ListActivity implements
		TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener {
	// 检查TTS语音数据是否存在
	private static final int REQ_CHECK_TTS_DATA = 110;

	/**
	 * Only reset to false here and in onResume; while it stays false, onResume skips the TTS data
	 * check.
	 */
	private boolean isSetting = false;

	// 语速参数相关
	private boolean isRateChanged = false;
	private TextToSpeech mTts;

	// 判断TTS引擎是否处于播放中
	private boolean isStopped = false;
	/**
	 * Applied in onInit once the engine reports success; 1.0f is normal speed.
	 */
	private float mSpeechRate = 1.0f;

	// 界面是否可见，不可见时不刷新短信（否则新短信会被标记为已读）
	private volatile boolean isVisible = false;

	/**
	 * Shown when a whole-thread delete starts and closed by del_session_handler when that delete
	 * reports back.
	 */
	ProgressDialog del_proDialog;
	private TextView title;

	/**
	 * Filled from the launching intent; it is the selection value for every query, update and
	 * delete this activity makes.
	 */
	private String thread_id = "";
	private String contact = "";
	private String phone_number = "";
	/**
	 * Sent back to SmsSessionActivity as select_postion when leaving, and forwarded unchanged when
	 * this activity restarts itself after a single-message delete.
	 */
	private String previous_activity_postion = "";

	/**
	 * The list bound to the adapter. The timer compares each fresh fetch against it with equals,
	 * which compares the maps entry by entry, so a change in row count or in any date, body, type,
	 * address or id value counts as a difference.
	 */
	private ArrayList<Map<String, String>> mythis_smsList = new ArrayList<Map<String, String>>();
	private Handler timerHandler;
	/**
	 * Its single background thread runs the polling task; it is cancelled in onDestroy.
	 */
	private Timer timer = new Timer();
	private Ts_del_session ts_del_session;
	private Handler del_session_handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sms_list);

		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Clears the new-SMS notification that SMSReceiver posts under the shared id.
		mNotificationManager.cancel(SMSReceiver.NOTIFICATION_ID);

		// 设置listView
		TextView title = (TextView) findViewById(R.id.title);
		TextView tvPhoneNumber = (TextView) findViewById(R.id.tvPhoneNumber);

		Intent smsSessionIntent = this.getIntent();
		thread_id = smsSessionIntent.getStringExtra("thread_id");
		contact = smsSessionIntent.getStringExtra("contact");
		phone_number = smsSessionIntent.getStringExtra("phone_number");
		previous_activity_postion = smsSessionIntent
				.getStringExtra("previous_activity_postion");
		Log.i("previous_activity_postion", previous_activity_postion);
		title.setText(contact);
		tvPhoneNumber.setText(phone_number);

		Button btnReplySms = (Button) findViewById(R.id.btnReplySms);
		// One Intent is reused across clicks; its component and extra are set again on each click.
		final Intent newSmsIntent = new Intent();
		btnReplySms.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				newSmsIntent.setComponent(new ComponentName(SmsListActivity.this,
						CreateSmsActivity.class));
				newSmsIntent.putExtra("phoneNumber", phone_number);
				startActivity(newSmsIntent);
			}
		});

		Button btnDelSession = (Button) findViewById(R.id.btnDelSession);
		btnDelSession.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				new AlertDialog.Builder(SmsListActivity.this)
						.setMessage("确定删除整个会话吗?")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.cancel();
										// Indeterminate and not cancelable, so the user waits
										// until del_session_handler closes it.
										del_proDialog = ProgressDialog.show(SmsListActivity.this, "正在操作...", null, true, false);
										ts_del_session = new Ts_del_session();
										ts_del_session.start();
									}
								}).setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.cancel();
									}
								}).show();
			}
		});

		// Created on the UI thread in onCreate, so its messages run there; what==1 is the only
		// message Ts_del_session sends.
		del_session_handler = new Handler() {
			public void handleMessage(Message message) {
				if (message.what == 1) {
					del_proDialog.cancel();//ProgressDialog cancel掉
					del_proDialog.dismiss();//ProgressDialog dismiss
					Toast toast = Toast.makeText(SmsListActivity.this, "操作成功", Toast.LENGTH_SHORT);  
					toast.setGravity(Gravity.CENTER, 0, 0);  
					toast.show();
					
					try {
						Intent smsSessionIntent = new Intent();
						smsSessionIntent.setComponent(new ComponentName(
								SmsListActivity.this, SmsSessionActivity.class));
						smsSessionIntent.putExtra("select_postion",
								previous_activity_postion);
						// Goes back to the session list with the saved position and finishes,
						// since the conversation no longer exists.
						SmsListActivity.this.startActivity(smsSessionIntent);
						SmsListActivity.this.finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
		
		timerHandler = new Handler() {
			public void handleMessage(Message message) {
				// isVisible is checked again because the message may arrive after onStop; the list
				// is fetched anew here rather than taken from the timer thread.
				if (message.what == 1 && isVisible) {
					NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
					mNotificationManager.cancel(SMSReceiver.NOTIFICATION_ID);
					
					mythis_smsList = getSmsList(thread_id);
					//listView绑定
					iconicAdapter = new IconicAdapter(mythis_smsList);
					setListAdapter(iconicAdapter);
					
					ListView lvSmsList = getListView();
					// Selecting position size(), one past the last row, aims at the bottom, where
					// the newest message sits because the query sorts oldest first.
					lvSmsList.setSelection(mythis_smsList.size());
				}
			}
		};

		// 初使化定时器
		timer.scheduleAtFixedRate(new TimerTask() {
			// Runs on the Timer thread, first after 100 ms and then every 5000 ms.
			public void run() {
				if (!isVisible) {
					return;
				}
				// This fetch also marks unread messages read, so it only runs while the screen is
				// visible.
				ArrayList<Map<String, String>> new_smsList = getSmsList(thread_id);
				// 消息差异
				if (new_smsList.equals(mythis_smsList)) {
				} else {
					// Equal lists do nothing; any difference hands the refresh to the UI thread
					// through message what=1.
					Log.i("smslist", "new sms");
					Message m = timerHandler.obtainMessage();
					m.what = 1;
					timerHandler.sendMessage(m);
				}
			}
		},
				100, 5000);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.sms_list, menu);
		return true;
	}

	/**
	 * Queries every message in the thread, oldest first, and returns one map per message with keys
	 * date, body, type, address, id and thread_id. As a side effect, each row whose read column is
	 * "0" gets an update that sets read to 1, matched on thread_id and _id. For example, a thread
	 * of three messages with one unread yields three maps and one update call; an empty thread
	 * yields an empty list.
	 */
	public ArrayList<Map<String, String>> getSmsList(String thread_id) {
		String[] projection = new String[] { "thread_id", "_id", "address",
				"person", "body", "date", "type", "read" };
		Uri uri = Uri.parse("content://sms/");
		ContentResolver cr = getContentResolver();

		// 根据thread_id查找
		Cursor cursor = cr.query(uri, projection, "thread_id=?",
				new String[] { thread_id }, // 设置信件批次为选择项
				"date asc");

		ArrayList<Map<String, String>> smsList = new ArrayList<Map<String, String>>();
		while (cursor.moveToNext()) {
			Map<String, String> smsInfo = new HashMap<String, String>();
			int isread = cursor.getColumnIndex("read");
			String id = cursor.getString(cursor.getColumnIndex("_id"));
			String address = cursor.getString(cursor.getColumnIndex("address"));
			// The read column is compared as text; "0" means unread, the value SMSReceiver writes.
			if (cursor.getString(isread).equals("0")) {
				// 未读短信标记为已读
				ContentResolver cr_update = getContentResolver();
				ContentValues cv_update = new ContentValues();
				cv_update.put("read", "1");
				cr_update.update(Uri.parse("content://sms"), cv_update,
						" thread_id=? and _id=?",
						new String[] { thread_id + "", id + "" });
			}
			// Month-day and 24-hour time with no year, in the device's default time zone.
			SimpleDateFormat sfd = new SimpleDateFormat("MM-dd HH:mm");
			// The date column holds epoch milliseconds as text; java.sql.Date keeps the full
			// millisecond value, so hours and minutes still format.
			Date date_format = new Date(
					Long.parseLong(cursor.getString(cursor
							.getColumnIndex("date"))));
			String date = sfd.format(date_format);
			String body = cursor.getString(cursor.getColumnIndex("body"));
			String type = cursor.getString(cursor.getColumnIndex("type"));

			smsInfo.put("date", date);
			smsInfo.put("body", body);
			smsInfo.put("type", type);
			smsInfo.put("address", address);
			smsInfo.put("id", id);
			// Taken from the argument, not the row; it matches because the query filters on it.
			smsInfo.put("thread_id", thread_id);

			smsList.add(smsInfo);
		}
		cursor.close();
		return smsList;
	}

	private IconicAdapter iconicAdapter;

	/**
	 * 初始化完成后设置Listener、语速
	 */
	public void onInit(int status) {
		// Only a successful init applies the speech rate and registers this activity for
		// completion callbacks.
		if (status == TextToSpeech.SUCCESS) {
			mTts.setSpeechRate(mSpeechRate);
			mTts.setOnUtteranceCompletedListener(this);

			if (isRateChanged) {
				isRateChanged = false;
			}
		}

	}

	/**
	 * 播放完成回调
	 */
	public void onUtteranceCompleted(final String uttId) {
		// Utterance callbacks do not arrive on the UI thread, so the Toast is posted to it.
		runOnUiThread(new Runnable() {
			public void run() {
				// isStopped separates a stop made through ttsStop from a natural finish; uttId
				// fills the string's format argument.
				int id = isStopped ? R.string.utte_stopped
						: R.string.utte_completed;
				Toast.makeText(getApplicationContext(), getString(id, uttId), Toast.LENGTH_SHORT)
						.show();
			}
		});
	}

	/**
	 * 语音检测回调处理
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a passing voice-data check creates an engine; any other result leaves mTts as it
		// was.
		if (requestCode == REQ_CHECK_TTS_DATA) {
			switch (resultCode) {
			case TextToSpeech.Engine.CHECK_VOICE_DATA_PASS:
					// 检查成功，创建TTS实例
				if (mTts != null) {
					ttsStop();
					ttsShutDown();
				}
				mTts = new TextToSpeech(this, this);
				break;

			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 检测TTS语音数据是否存在
	 */
	private boolean checkTtsData() {
		// Reports whether the check activity could be launched, not whether the data exists; the
		// actual answer comes to onActivityResult.
		boolean ret = false;
		try {
			Intent ttsIntent = new Intent();
			ttsIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
			startActivityForResult(ttsIntent, REQ_CHECK_TTS_DATA);
			ret = true;
		} catch (ActivityNotFoundException e) {
			ret = false;
		}
		return ret;
	}

	/**
	 * TTS数据不存在，提示安装
	 */
	private void notifyReinstallDialog() {
		new AlertDialog.Builder(this).setTitle("TTS引擎数据错误")
				.setMessage("是否尝试重装TTS引擎数据到设备上？")
				.setPositiveButton("是", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						Intent installIntent = new Intent();
						installIntent
								.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
						startActivity(installIntent);
					}
				}).setNegativeButton("否", null).show();
	}

	/**
	 * 跳转到语音合成设置界面
	 */
	private boolean toTtsSettings() {
		boolean result = false;
		try {
			// Returns false instead of throwing when no activity handles the settings action.
			startActivity(new Intent("com.android.settings.TTS_SETTINGS"));
			result = true;
		} catch (ActivityNotFoundException e) {
		}
		return result;
	}

	// 在onStart时检查TTS语音数据是否存在
	protected void onStart() {
		// Set before the check so the polling task resumes on its next tick.
		isVisible = true;
		checkTtsData();
		super.onStart();
	}

	// 退出本界面后停止语音朗读和短信刷新
	protected void onStop() {
		// Pauses polling, and with it the marking of messages as read, while the screen is hidden.
		isVisible = false;
		ttsStop();
		super.onStop();
	}

	// 关闭本界面后停止刷新短信的定时器
	protected void onDestroy() {
		// Ends the Timer thread; any refresh message already queued is still checked against
		// isVisible in timerHandler.
		timer.cancel();
		super.onDestroy();
	}

	// 按下Back键返回会话列表并finish
	public void onBackPressed() {
		// Engine errors are only logged, so navigation back still happens.
		try {
			ttsStop();
			ttsShutDown();

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		Intent smsSessionIntent = new Intent();
		smsSessionIntent.setComponent(new ComponentName(SmsListActivity.this,
				SmsSessionActivity.class));
		// Returns to the session list carrying the saved position as select_postion, then finishes
		// this activity.
		smsSessionIntent.putExtra("thread_id", thread_id);
		smsSessionIntent.putExtra("contact", contact);
		smsSessionIntent.putExtra("select_postion", previous_activity_postion);
		this.startActivity(smsSessionIntent);

		this.finish();
	}

	/**
	 * 播放
	 */
	private int ttsPlay() {
		// -1 when no engine exists, otherwise the value speak returns.
		int result = -1;
		if (null != mTts) {
			isStopped = false;

			// 取条目的字符串
			String textTitle = title.getText().toString();
			String text = title.getText().toString();
			HashMap<String, String> myHashAlarm = new HashMap<String, String>();
			// 设置utterance id
			myHashAlarm.put(
					TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID,
					textTitle);
			// QUEUE_FLUSH drops anything still queued; the title text serves as both the spoken
			// text and the utterance id later passed to onUtteranceCompleted.
			result = mTts.speak(text, TextToSpeech.QUEUE_FLUSH,
					myHashAlarm);
		}
		return result;
	}

	/**
	 * 停止播放
	 */
	private int ttsStop() {
		// Marked stopped even when no engine exists, so a later completion callback reports as
		// stopped.
		isStopped = true;
		return (null == mTts) ? -1 : mTts.stop();
	}

	/**
	 * 释放TTS引擎
	 */
	private void ttsShutDown() {
		if (null != mTts) {
			mTts.shutdown();
		}
	}

	// 从设置界面返回主界面时检测TTS语音数据是否存在
	public void onResume() {
		// Reruns the TTS data check only when isSetting flags a return from settings, then clears
		// the flag.
		if (isSetting) {
			checkTtsData();
			isSetting = false;
		}
		super.onResume();
		// Baidu Mobile Stats session tracking is paired: onResume here, onPause below.
		StatService.onResume(this);
	}

	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	/**
	 * Builds one chat bubble per message map: type "1" rows are drawn as received and every other
	 * type as sent.
	 */
	private class IconicAdapter extends ArrayAdapter<Map<String, String>> {

		/**
		 * The same list object handed to ArrayAdapter, so a position indexes both.
		 */
		public ArrayList<Map<String, String>> this_smsList;

		public IconicAdapter(ArrayList<Map<String, String>> smsList) {
			super(SmsListActivity.this, R.layout.layout_sms_item, smsList);
			this_smsList = smsList;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			LayoutInflater infalter = getLayoutInflater();
			// A new row is inflated on every call; convertView is not reused.
			View row = infalter.inflate(R.layout.layout_sms_item, parent, false);
			LinearLayout rowChild = (LinearLayout) row.findViewById(R.id.sms_item);

			TextView tvSmsBody = (TextView) row.findViewById(R.id.sms_body);
			TextView tvSmsDate = (TextView) row.findViewById(R.id.sms_date);
			TextView tvSmsType = (TextView) row.findViewById(R.id.sms_type);

			String smsType = this_smsList.get(position).get("type");
			String smsDate = this_smsList.get(position).get("date");

			// 标题color 1为receive 2为send
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			// Received: yellow bubble with a 50 px right margin and the receive-time label before
			// the date.
			if (smsType.equals("1")) {
				// sms接收
				rowChild.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_yellow));
				llp.setMargins(0, 0, 50, 0); // llp.setMargins(left, top,
												// right, bottom);
				llp.gravity = Gravity.RIGHT; // Gravity.RIGHT
				smsDate = "接收时间" + smsDate;
			} else {
				// sms发送
				rowChild.setBackgroundDrawable(getResources().getDrawable(R.drawable.button));
				// Sent: default bubble with a 50 px left margin; both branches use right gravity,
				// so only the margin side, background and label differ.
				llp.setMargins(50, 0, 0, 0); // llp.setMargins(left, top,
												// right, bottom);
				llp.gravity = Gravity.RIGHT; // Gravity.RIGHT
				smsDate = "发送时间" + smsDate;
			}
			rowChild.setLayoutParams(llp);

			tvSmsBody.setText(this_smsList.get(position).get("body"));
			tvSmsDate.setText(smsDate);
			// The raw type code is shown as text, for example "1" or "2".
			tvSmsType.setText(smsType);

			// 点击事件
			rowChild.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v_item) {
					LayoutInflater inflater = SmsListActivity.this
							.getLayoutInflater();
					final View otherLayout = inflater.inflate(
							R.layout.popup_smsaction, null);

					// 获取参数删除对应条目
					final String smsid = IconicAdapter.this.this_smsList
							.get(position).get("id");
					final String sms_thread_id = IconicAdapter.this.this_smsList
							.get(position).get("thread_id");
					final String address = IconicAdapter.this.this_smsList
							.get(position).get("address");

					// The popup holds the delete, reply and dial buttons, and each one closes it
					// before acting.
					final AlertDialog altert = new AlertDialog.Builder(
							SmsListActivity.this).setView(otherLayout)
							.setPositiveButton(R.string.close, null).show();

					// 组件初使化
					Button item_btnSmsDel = (Button) otherLayout
							.findViewById(R.id.btnSmsDel);
					item_btnSmsDel.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							altert.cancel();
							new AlertDialog.Builder(SmsListActivity.this)
									.setMessage("确定删除吗?")
									.setPositiveButton("确定",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {

													ContentResolver cr_update = getContentResolver();
													// Deletes only this message, matched on both its
													// thread and its own id.
													cr_update
															.delete(Uri
																	.parse("content://sms"),
																	" thread_id=? and _id=?",
																	new String[] {
																			sms_thread_id
																					+ "",
																			smsid
																					+ "" });

													try {
														Toast toast = Toast.makeText(SmsListActivity.this, "操作成功", Toast.LENGTH_SHORT);  
														toast.setGravity(Gravity.CENTER, 0, 0);  
														toast.show();
														// Restarts this activity with the same extras and
														// finishes the current one, so the list is rebuilt
														// without the deleted message.
														Intent smsSessionIntent = new Intent();
														smsSessionIntent
																.setComponent(new ComponentName(
																		SmsListActivity.this,
																		SmsListActivity.class));
														smsSessionIntent
																.putExtra(
																		"thread_id",
																		thread_id);
														smsSessionIntent
																.putExtra(
																		"contact",
																		contact);
														smsSessionIntent
																.putExtra(
																		"phone_number",
																		phone_number);
														smsSessionIntent
																.putExtra(
																		"previous_activity_postion",
																		previous_activity_postion);
														SmsListActivity.this
																.startActivity(smsSessionIntent);
														SmsListActivity.this
																.finish();
													} catch (Exception e) {
														e.printStackTrace();
													}
												}
											})
									.setNegativeButton("取消",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.cancel();
												}
											}).show();
						}

					});

					// 组件初使化
					Button item_btnSmsReply = (Button) otherLayout
							.findViewById(R.id.btnSmsReply);
					item_btnSmsReply.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							altert.cancel();
							Intent newSmsIntent = new Intent();
							newSmsIntent.setComponent(new ComponentName(
									SmsListActivity.this,
									CreateSmsActivity.class));
							// Reply goes to the row's own address rather than to the
							// conversation's phone_number.
							newSmsIntent.putExtra("phoneNumber", address);
							startActivity(newSmsIntent);

						}

					});

					// 组件初使化
					Button item_btnSmsDial = (Button) otherLayout
							.findViewById(R.id.btnSmsDial);
					item_btnSmsDial.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							altert.cancel();
							Intent intent = new Intent();
							// ACTION_CALL places the call directly without the dialer's
							// confirmation step and needs the call permission.
							intent.setAction(Intent.ACTION_CALL);
							intent.setData(Uri.parse("tel:" + address));
							startActivity(intent);

						}

					});

				}

			});

			return (row);
		}
	}

	// 删除整个会话的线程
	private class Ts_del_session extends Thread {
		public Ts_del_session() {
		}

		@Override
		public void run() {
			// Runs off the UI thread and removes every message whose thread_id matches.
			ContentResolver cr_update = getContentResolver();
			cr_update.delete(Uri.parse("content://sms"), " thread_id=? ",
					new String[] { thread_id + "" });
			
			// 等待5秒后通知Handler关闭对话框
			long del_s_time = System.currentTimeMillis();
			while (5000 + del_s_time > System.currentTimeMillis()) {
			}

			// Delivered on the UI thread that created del_session_handler, which closes the dialog
			// and leaves the screen.
			final Message m = del_session_handler.obtainMessage();
			m.what = 1;
			del_session_handler.sendMessage(m);
		}
	}
}
