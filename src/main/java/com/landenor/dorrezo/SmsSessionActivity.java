/*
 * Shows the list of SMS conversations and lets the user open one or start a new message. onCreate
 * shows a modal "loading" dialog, builds the click listeners and a Handler, then starts
 * MyReadSmsFromCacheFileThread with that Handler. A message with what == 1 carries the
 * conversation list, which fills the ListView, restores the earlier scroll position and closes the
 * dialog. Any other message shows a toast and closes the dialog. thisSessionList is shared between
 * the Handler and the item-click listener, so row positions always index the list now in the
 * adapter.
 */
package com.landenor.dorrezo;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.dorrezo.lib.thread.MyReadSmsFromCacheFileThread;

import java.util.ArrayList;
import java.util.Map;

public class SmsSessionActivity extends Activity {

	private Handler mHandler;
	public MyReadSmsFromCacheFileThread tsReadSms;
	private ProgressDialog prodialog;
	ArrayList<Map<String,String>> thisSessionList=new ArrayList<Map<String,String>>();
	private String select_postion="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sms_session);
		
		NotificationManager mNotificationManager =
			    (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

		// Opening the conversation list clears the notification posted under
		// SMSReceiver.NOTIFICATION_ID.
		mNotificationManager.cancel(SMSReceiver.NOTIFICATION_ID);
		
		  //初始化档对话框  
		prodialog=ProgressDialog.show(this, "正在载入...", null, true,false); 
		// Row position to scroll back to, sent as a String; it is null when the extra is absent,
		// and then no position is restored.
		select_postion=this.getIntent().getStringExtra("select_postion");
		if(select_postion!=null)
			Log.i("select_postion",select_postion);

		// customize title
		TextView title = (TextView) this.findViewById(R.id.title);
		title.setText(R.string.sms);


		// customize list view
		final ListView lv =(ListView)this.findViewById(R.id.smsSessionList);
		// One Intent is reused for every click; each click overwrites its component and extras.
		final Intent smsSessionIntent= new Intent();

		//list listen
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v,
					int position, long id) {
				smsSessionIntent.setComponent(new ComponentName(SmsSessionActivity.this,
						SmsListActivity.class));
				// The row's map supplies the thread id, contact and number under the same keys the
				// reader thread filled in.
				String thread_id=thisSessionList.get(position).get("sms_thread_id");
				String contact=thisSessionList.get(position).get("contact");
				String phone_number=thisSessionList.get(position).get("phone_number");//可能出错
				smsSessionIntent.putExtra("thread_id", thread_id);
				smsSessionIntent.putExtra("contact",contact);
				smsSessionIntent.putExtra("phone_number",phone_number);
				// The clicked position travels as a String so it can come back later as a string
				// extra like select_postion.
				smsSessionIntent.putExtra("previous_activity_postion",String.valueOf(position));
				
				Log.i("select_postion",String.valueOf(position));
				startActivity(smsSessionIntent);
				// This screen closes rather than staying on the back stack.
				SmsSessionActivity.this.finish();
			}
		});
		
		//侦听新建短信按钮
		final Intent newSmsIntent =new Intent();
		Button btnNewSms = (Button) this.findViewById(R.id.btnNewSms);
		btnNewSms.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				newSmsIntent.setComponent(new ComponentName(SmsSessionActivity.this,
						CreateSmsActivity.class));
				String phoneNumber="";
				// An empty number makes the new-message screen start with no recipient.
				newSmsIntent.putExtra("phoneNumber", phoneNumber);
				startActivity(newSmsIntent);
			}
		});
		// Created in onCreate, so the no-argument Handler uses the main thread's looper and can
		// touch views in handleMessage.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					thisSessionList = (ArrayList<Map<String,String>>) msg.obj;

					// The key array and view-id array pair up by index, e.g. "contact" goes into
					// R.id.contact and "sms_thread_id" into R.id.sms_thread_id.
					SimpleAdapter simpleAdapter = new SimpleAdapter(SmsSessionActivity.this,
							thisSessionList,
							R.layout.layout_sms_session_item,
							new String[] { "contact", "last_mms", "final_count","date_mms","sms_thread_id"},
							new int[] { R.id.contact, R.id.last_mms,
									R.id.final_count,R.id.date_mms ,R.id.sms_thread_id}

							);
					lv.setAdapter(simpleAdapter);
					
					//恢复之前选中的位置，不超过列表长度
					if(select_postion!=null && !select_postion.isEmpty()){
					// The position is clamped to the list size, e.g. a saved "7" with 5 rows
					// becomes 5.
					int lv_postion=Integer.parseInt(select_postion);
					if (lv_postion>thisSessionList.size())
						lv_postion=thisSessionList.size();
					lv.setSelection(lv_postion);
					}
					// Removes any posts of the thread's Runnable still queued on this Handler; it
					// does not stop the thread.
					mHandler.removeCallbacks(tsReadSms);
					prodialog.cancel();
					prodialog.dismiss();
				} else {
					Toast toast = Toast.makeText(getApplicationContext(),
							"自定义位置Toast", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					prodialog.cancel();
					prodialog.dismiss();
				}
			}
		};
		
		// The Handler must exist before this line, because the thread receives it in its
		// constructor and reports through it.
		tsReadSms =new MyReadSmsFromCacheFileThread(SmsSessionActivity.this, mHandler);
		tsReadSms.start();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_sms, menu);
		return true;
	}
	@Override
	public void onResume() {
	super.onResume();


	// Paired with the call in onPause so the statistics service can time each visit to this
	// screen.
	StatService.onResume(this);
	}

	@Override
	public void onPause() {
	super.onPause();

	StatService.onPause(this);
	}
}
