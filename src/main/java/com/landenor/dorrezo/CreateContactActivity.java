package com.landenor.dorrezo;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;

/**
 * 功能：新增联系人；从查看联系人界面点 “编辑” 进入时，修改该联系人的姓名和号码
 */
public class CreateContactActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_contact);
        // 修改父界面 头部的 title 为 新增联系人
        TextView tvTitle = (TextView) findViewById(R.id.title);
        tvTitle.setText(R.string.add_contact);

        final EditText etInputName = (EditText) findViewById(R.id.etInputName);
        final EditText etInputTel = (EditText) findViewById(R.id.etInputTel);

        // 编辑时带入联系人(号码数据行)的 id、姓名和号码
        Intent intent = getIntent();
        final String contactId = intent.getStringExtra("contactId");
        etInputName.setText(intent.getStringExtra("contactName"));
        etInputTel.setText(intent.getStringExtra("contactNumber"));

        Button btnSaveContact = (Button) findViewById(R.id.btnSaveContact);
        btnSaveContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = etInputName.getText().toString().trim();
                String tel = etInputTel.getText().toString().trim();
                if (name.isEmpty()) {
                    Toast.makeText(CreateContactActivity.this, R.string.please_input_name, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (tel.isEmpty()) {
                    Toast.makeText(CreateContactActivity.this, R.string.please_input_tel, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (contactId == null) {
                    addContact(name, tel);
                } else {
                    updateContact(contactId, name, tel);
                }
                Toast.makeText(CreateContactActivity.this, R.string.operate_success, Toast.LENGTH_SHORT).show();
                backToContacts();
            }
        });

        Button btnBackContact = (Button) findViewById(R.id.btnBackContact);
        btnBackContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToContacts();
            }
        });
    }

    // 先插入一个空的 RawContact，再插入姓名与号码两条数据
    private void addContact(String name, String tel) {
        ContentValues values = new ContentValues();
        Uri rawContactUri = getContentResolver().insert(RawContacts.CONTENT_URI, values);
        long rawContactId = ContentUris.parseId(rawContactUri);

        values.put(Data.RAW_CONTACT_ID, rawContactId);
        values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        values.put(StructuredName.DISPLAY_NAME, name);
        getContentResolver().insert(Data.CONTENT_URI, values);

        values.clear();
        values.put(Data.RAW_CONTACT_ID, rawContactId);
        values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
        values.put(Phone.NUMBER, tel);
        values.put(Phone.TYPE, Phone.TYPE_MOBILE);
        getContentResolver().insert(Data.CONTENT_URI, values);
    }

    // 修改号码数据行，以及同一 RawContact 的姓名数据行
    private void updateContact(String contactId, String name, String tel) {
        Cursor cursor = getContentResolver().query(Data.CONTENT_URI, new String[]{Data.RAW_CONTACT_ID},
                Data._ID + "=?", new String[]{contactId}, null);
        if (cursor.moveToFirst()) {
            ContentValues values = new ContentValues();
            values.put(StructuredName.DISPLAY_NAME, name);
            getContentResolver().update(Data.CONTENT_URI, values, Data.RAW_CONTACT_ID + "=? and " + Data.MIMETYPE + "=?",
                    new String[]{cursor.getString(0), StructuredName.CONTENT_ITEM_TYPE});

            values.clear();
            values.put(Phone.NUMBER, tel);
            getContentResolver().update(Data.CONTENT_URI, values, Data._ID + "=?", new String[]{contactId});
        }
        cursor.close();
    }

    // 返回通讯录(打开本界面时通讯录已关闭)
    private void backToContacts() {
        startActivity(new Intent(this, ContactActivity.class));
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_new_or_edit_contact, menu);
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
