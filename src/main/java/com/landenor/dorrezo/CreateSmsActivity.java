package com.landenor.dorrezo;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;

/*
 *编写一个发送短信的类
 */
public class CreateSmsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_sms);

        // 修改父界面 头部的 title 为 添加短信
        TextView tvAddSmsTitle = (TextView) findViewById(R.id.title);
        tvAddSmsTitle.setText(R.string.add_sms);

        // 获取短信管理器
        // getDefault()方法用于获取SmsManager实例，sendTextMessage()方法用于发送短信
        final SmsManager sManager = SmsManager.getDefault();

        final EditText etSmsReceiver = (EditText) findViewById(R.id.etSmsReceiver); // 短信接收人
        final EditText etSmsContent = (EditText) findViewById(R.id.etSmsContent);    // 短信内容

        Intent getIntent = getIntent();
        final String phoneNumber = getIntent.getStringExtra("phoneNumber");
        etSmsReceiver.setText(phoneNumber);

        // 返回按键
        Button btnBack = (Button) findViewById(R.id.btnBack);

        // 发送按键
        Button btnSendSms = (Button) findViewById(R.id.btnSendSms);

        /**
         * 短信界面中：发送短息返回按键 事件，关闭新增短息界面；
         */
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateSmsActivity.this.finish();
            }
        });


        /**
         * 短信界面中：发送按键 事件，发送短信内容至对方，并提示发送结果；
         */
        btnSendSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String smsContent = etSmsContent.getText().toString();
                String smsReceiver = etSmsReceiver.getText().toString();

                // SmsManager的实例就可以调用sendTextMessage(String doNumber,String
                // scAddress,String text,PendingIntent sentIntent,
                // PendingIntent deliveryIntent)方法发送短信
                PendingIntent pi = PendingIntent.getActivity(CreateSmsActivity.this, 0,
                        new Intent(), 0);
                Log.i("smsContent--", smsContent);
                Log.i("smsReceiver--", smsReceiver);
                try {
                    sManager.sendTextMessage(smsReceiver, null,
                            etSmsContent.getText().toString(), pi, null);

                    Toast.makeText(CreateSmsActivity.this, "发送成功", Toast.LENGTH_LONG)
                            .show();

                    // 将已发送的短信写入 短信库 的已发送箱中；
                    ContentValues values = new ContentValues();
                    values.put("date", System.currentTimeMillis());
                    values.put("read", 0);
                    values.put("type", Telephony.Sms.MESSAGE_TYPE_SENT);
                    values.put("address", smsReceiver);
                    values.put("body", etSmsContent.getText().toString());
                    getContentResolver()
                            .insert(Uri.parse("content://sms/sent"), values);

                    CreateSmsActivity.this.finish();
                } catch (Exception e) {
                    Toast.makeText(CreateSmsActivity.this, "发送失败！内容或号码不正确",
                            Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.create_sms, menu);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);     //百度统计sdk接口调用
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);     //百度统计sdk接口调用
    }

}
