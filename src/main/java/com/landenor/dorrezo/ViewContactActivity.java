/*
 * Shows one contact's name and number, both taken from the launching intent, and offers dial, SMS,
 * speak, edit and delete actions. A TextToSpeech engine is created in onCreate and shut down in
 * onDestroy, and the speak button uses it. Deleting looks up the raw contact behind the given Data
 * row id, deletes that RawContacts row with a batch operation, and then returns to
 * ContactActivity. Both edit and delete close this screen, so it is never shown again with stale
 * details.
 */
package com.landenor.dorrezo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.speech.tts.TextToSpeech;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;

import java.util.ArrayList;

public class ViewContactActivity extends Activity {

	private TextToSpeech tts;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_contact);
		
		// customize title
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.contact_detail);
		
		Button btnContactDial=(Button)findViewById(R.id.btnContactDial);
		Button btnContactSms=(Button)findViewById(R.id.btnContactSms);
		Button btnContactSpeak=(Button)findViewById(R.id.btnContactSpeak);
		final Button btnContactEdit=(Button)findViewById(R.id.btnContactEdit);
		Button btnContactDel=(Button)findViewById(R.id.btnContactDel);
		final TextView tvContactName=(TextView)findViewById(R.id.tvContactName);
		final TextView tvContactNumber=(TextView)findViewById(R.id.tvContactNumber);
		
		Intent contactIntent=getIntent();
		final String contactName=contactIntent.getStringExtra("contactName");
		final String contactNumber=contactIntent.getStringExtra("contactNumber");
		// contactId is matched against the Data table's _ID in the delete query, so it must be a
		// Data row id, not a raw-contact id.
		final String contactId=contactIntent.getStringExtra("contactId");
		// No init listener is passed, so nothing here waits for the engine to finish starting.
		tts=new TextToSpeech(this,null);
		
		tvContactName.setText(contactName);
		tvContactNumber.setText(contactNumber);
		//拨打电话			
		btnContactDial.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){			
				Intent intent =new Intent();
				intent.setAction(Intent.ACTION_CALL);
				// ACTION_CALL places the call directly instead of opening the dialer, which
				// requires the CALL_PHONE permission.
				intent.setData(Uri.parse("tel:"+contactNumber));
				startActivity(intent);
			}
		});
		
		//发送短信
		btnContactSms.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent newSmsIntent=new Intent();
				newSmsIntent.setComponent(new ComponentName(ViewContactActivity.this,CreateSmsActivity.class));
				String phoneNumber=contactNumber;
			
				newSmsIntent.putExtra("phoneNumber", phoneNumber);
				startActivity(newSmsIntent);
			}
			
		});
		
		//朗读通信录
		btnContactSpeak.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// QUEUE_FLUSH drops whatever is being spoken, so repeated taps restart the phrase
				// instead of queueing it.
				tts.speak(getString(R.string.speak_contact_name)+contactName+"，"+getString(R.string.speak_contact_number)+contactNumber,TextToSpeech.QUEUE_FLUSH,null);
			}
			
		});
		
		//编辑通信录
		btnContactEdit.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The editor gets the same three extras this screen received, so it can load and
				// update the same contact.
				Intent editIntent=new Intent(ViewContactActivity.this,CreateContactActivity.class);
				editIntent.putExtra("contactId", contactId);
				editIntent.putExtra("contactName", contactName);
				editIntent.putExtra("contactNumber", contactNumber);
				startActivity(editIntent);
				// Closed so that returning from the editor does not show the old name and number.
				finish();
			}
			
		});
		
		
		//删除通信录
		//只需要操作RawContacts表，并删除raw_contact_id指定的记录即可。在RawContacts表中删除一条数据时，android联系人应用会自动删除其他表中与该raw_contact_id相关联的记录。    
		btnContactDel.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {			
		new AlertDialog.Builder(ViewContactActivity.this).setMessage("确定删除吗?")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
		     @Override
		     public void onClick(DialogInterface dialog, int which) { 
		    	 // The ? placeholder is bound to contactId, and only the RAW_CONTACT_ID column is
		    	 // fetched.
		    	 Cursor cursor=getContentResolver().query(ContactsContract.Data.CONTENT_URI,new String[]{ContactsContract.Data.RAW_CONTACT_ID},ContactsContract.Data._ID+ "=?",new String[]{contactId},null);
		    	 long Id;
		    	 ArrayList<ContentProviderOperation> ops =new ArrayList<ContentProviderOperation>();
		    	 // With no matching row, nothing is deleted, but the screen still closes and shows
		    	 // the success toast.
		    	 if(cursor.moveToFirst()){
		    		do{
		    			Id=cursor.getLong(cursor.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID));
		    			// Builds a delete for one raw-contact URI, e.g. raw contact 42 becomes the
		    			// RawContacts content URI ending in /42.
		    			ops.add(ContentProviderOperation.newDelete(ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, Id)).build());
		    			
		    			 try {
		    				 // Any exception from the batch is caught and ignored, so the steps
		    				 // below run whether or not the delete succeeded.
		    				 getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
		    			 } catch (Exception e) {
		    				
		    			 }
		    			 
		    		}while(cursor.moveToNext());
		    	 }		 		    	 
		    	 cursor.close();
		    	 // This screen closes and ContactActivity opens fresh, so the list it shows is
		    	 // loaded after the delete.
		    	 finish();
                 Intent intent =new Intent(ViewContactActivity.this,ContactActivity.class);
                 startActivity(intent);
                 
                 Toast.makeText(ViewContactActivity.this, R.string.operate_success,  Toast.LENGTH_SHORT).show();
		         dialog.cancel();
		                        }
		                     })
		     .setNegativeButton("取消", new DialogInterface.OnClickListener() {
		         @Override
		         public void onClick(DialogInterface dialog, int which) {
		             dialog.cancel();
		         }
		     })
		     .show();	
			}
			
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_view_contact, menu);
		return true;
	}
	@Override
	protected void onDestroy() {
		// Releases the speech engine before the activity is torn down; tts is always set in
		// onCreate, so it is not null here.
		tts.shutdown();
		super.onDestroy();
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
