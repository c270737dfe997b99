package com.landenor.dorrezo;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：显示 通讯录 界面    是一个表，里面显示每个联系人的 姓名和号码  
 * 功能：每个联系人的布局界面由 TextView 控件组成：ID 、 姓名 、号码；
 * 功能：点击每条联系人信息即可 查看 对应的 联系人具体信息；
 * 功能：点击 “新增” btn 即可 新增一个联系人；
 */

public class ContactActivity extends Activity {

    String currentPhoneNumber;
    List<Map<String, String>> allContact; // 存放所有的联系人对象(其电话号码存放到对应的 List<Map> 对象中 )
    List<Map<String, String>> searchContact; // 存放搜索的 联系人
    SimpleAdapter simpleAdapter;
    ListView lv;
    EditText etSearchContact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        // 修改父界面 头部的 title 为 通讯录
        TextView tvContactTitle = (TextView) findViewById(R.id.title);
        tvContactTitle.setText(R.string.contact);

        // 注册搜索文本框事件
        etSearchContact = (EditText) findViewById(R.id.etSearchContact);
        etSearchContact.addTextChangedListener(textWatcher);

        lv = (ListView) findViewById(R.id.contactListView);
        // 所有联系人放入 arrylist;
        allContact = new ArrayList<Map<String, String>>(); // 联系人 表

        // 以电话号码的形式输出联系人信息：取得 ContentResolver 实例
        ContentResolver cr = getContentResolver();

        // 获取 CommonDataKinds.Phone.CONTENT_URI 表查询的 Cursor 实例
        Cursor cursor = cr.query(Phone.CONTENT_URI, null, null, null, null);

        // 遍历 Cursor 实例，所有联系人的 信息存放到 allContact 列表对象中
        while (cursor.moveToNext()) {
            // 一个  联系人对象由 ID、姓名和号码 组成；存放到对应的 Map 中
            Map<String, String> contact = new HashMap<String, String>();

            // 获取联系人的 _ID 字段
            String contactId = cursor.getString(cursor.getColumnIndex(Contacts._ID));

            String contactName = cursor
                    .getString(cursor.getColumnIndex(Contacts.DISPLAY_NAME));
            String contactNumber = cursor.getString(cursor
                    .getColumnIndex(Phone.NUMBER));

            contact.put("contactName", contactName); // 姓名
            contact.put("contactId", contactId); // ID
            contact.put("contactNumber", contactNumber); // 号码

            // 联系人 添加到 联系人表中；
            allContact.add(contact);
        }

        cursor.close();

        simpleAdapter = new SimpleAdapter(ContactActivity.this, allContact,
                R.layout.layout_contactitem, new String[]{"contactId",
                "contactName", "contactNumber",}, new int[]{
                R.id.contactId, R.id.contactName, R.id.contactNumber, });
        lv.setAdapter(simpleAdapter);
        Intent viewContactIntent = new Intent();
        // 联系人点击事件,点击联系人出现联系人布局界面
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                viewContactIntent.setComponent(new ComponentName(ContactActivity.this,
                        ViewContactActivity.class));

                // 联系人id、姓名、号码传递到View Contacts Activity(即查看联系人)

                // 取当前列表（可能是搜索结果）中被点击的联系人
                @SuppressWarnings("unchecked")
                Map<String, String> selected = (Map<String, String>) parent.getItemAtPosition(position);
                String contactId = selected.get("contactId");
                String contactName = selected.get("contactName");
                String contactNumber = selected.get("contactNumber");

                viewContactIntent.putExtra("contactId", contactId);
                viewContactIntent.putExtra("contactName", contactName);
                viewContactIntent.putExtra("contactNumber", contactNumber);

                startActivity(viewContactIntent);
                finish(); // 关闭当前界面；
            }

        });

        // 新增联系人button单击事件
        Button btnNewContact = (Button) findViewById(R.id.btnNewContact);
        btnNewContact.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ContactActivity.this.finish();
                Intent intent = new Intent(ContactActivity.this,
                        CreateContactActivity.class);// 新增联系人
                ContactActivity.this.startActivity(intent);
            }
        });

    }

    /**
     * 输入框文本改变事件，动态实现联系人筛选
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            Log.d("TAG", "beforeTextChanged--------------->");
            Log.d("TAG", "onTextChanged--------------->");
            // 控件中文本
            String str = etSearchContact.getText().toString();

            if (str.isEmpty()) {
                simpleAdapter = new SimpleAdapter(ContactActivity.this, allContact,
                        R.layout.layout_contactitem, new String[]{"contactId",
                        "contactName", "contactNumber",}, new int[]{
                        R.id.contactId, R.id.contactName, R.id.contactNumber, });
                lv.setAdapter(simpleAdapter);
            } else {
                try {
                    // 匹配的联系人填充 searchContact
                    searchContact = new ArrayList<Map<String, String>>();

                    for (Map<String, String> m : allContact) {
                        Map<String, String> contact = new HashMap<String, String>();
                        String contactName = m.get("contactName");
                        String contactId = m.get("contactId");
                        String contactNumber = m.get("contactNumber");

                        if (contactName.contains(str) || contactNumber.contains(str)) {
                            contact.put("contactName", contactName);
                            contact.put("contactId", contactId);
                            contact.put("contactNumber", contactNumber);
                            searchContact.add(contact);
                        }

                    }
                    simpleAdapter = new SimpleAdapter(ContactActivity.this, searchContact,
                            R.layout.layout_contactitem, new String[]{"contactId",
                            "contactName", "contactNumber",}, new int[]{
                            R.id.contactId, R.id.contactName, R.id.contactNumber, });
                    lv.setAdapter(simpleAdapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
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
