package com.landenor.dorrezo;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 显示 通话记录 界面
 * 功能： 每历史通话记录 显示 姓名或号码、通话类型（已接/呼出/未接）图标、通话时间；
 * 		         点击通话记录上的 通话记录框弹出 弹框（呼叫、短信发送、删除通话记录）
 * 			呼叫：点击即可发起一次呼叫；
 *   		短信发送：点击即可对当前号码发送短信；
 *   		删除通话记录：点击即关闭弹框；
 */
public class CallLogActivity extends ListActivity {

    AlertDialog alertDialog;

    private ArrayList<Map<String, String>> callLogs = new ArrayList<Map<String, String>>(); // 存放数据，并显示、

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_log); // 布局，布局内只有个 ListView
        // 修改父界面 头部的 title 为 通话记录
        TextView tvCallLogTitle = (TextView) findViewById(R.id.title);
        tvCallLogTitle.setText(R.string.call_log);
        // 获取 通话记录，并显示出来；
        callLogs = getCallLogs();
        setListAdapter(new IconicAdapter());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_call_log, menu);
        return true;
    }

    /**
     * 获取所有的通话记录，并把每条通话记录以 Map<String, String> 的形式 存入 ArrayList<Map<String, String>> 中；
     */
    public ArrayList<Map<String, String>> getCallLogs() {
        ContentResolver cr = this.getContentResolver();
        Cursor cursor = cr.query(CallLog.Calls.CONTENT_URI, new String[]{
                CallLog.Calls.NUMBER, // 号码
                CallLog.Calls.CACHED_NAME, // 缓存的联系人姓名
                CallLog.Calls.TYPE, // 通话类型，已接/未接
                CallLog.Calls.DATE // 通话时间
        }, null, null, "date DESC"); // date 表示按照通话时间 降序 排列；
        // 处理通话记录
        for (int i = 0; i < cursor.getCount(); i++) {
            Map<String, String> callLog = new HashMap<String, String>();
            String callLogNumber, callLogName, callLogType, callLogNumberOrName, callLogTime;
            cursor.moveToPosition(i);
            callLogNumber = cursor.getString(0);
            callLogName = cursor.getString(1);
            callLogType = Integer.toString(cursor.getInt(2));
            // 把 通话时间 变成 以月、日、时 的形式 时间；
            SimpleDateFormat sfd = new SimpleDateFormat("MM-dd HH:mm:ss");
            Date date = new Date(Long.parseLong(cursor.getString(3)));
            callLogTime = sfd.format(date);

            // 有姓名时显示姓名，否则显示号码
            if (callLogName == null || callLogName.equals("")) {
                callLogNumberOrName = callLogNumber;
            } else {
                callLogNumberOrName = callLogName;
            }

            callLog.put("callLogNumber", callLogNumber);
            callLog.put("callLogName", callLogName);
            callLog.put("callLogType", callLogType);
            callLog.put("callLogNumberOrName", callLogNumberOrName);
            callLog.put("callLogTime", callLogTime);

            /* 将本条 通话记录添加到 通话记录表中 */
            callLogs.add(callLog);
        }
        cursor.close();
        return callLogs;
    }

    private class IconicAdapter extends ArrayAdapter<Map<String, String>> {
        IconicAdapter() {
            super(CallLogActivity.this, R.layout.layout_calllog_item, callLogs);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater infalter = getLayoutInflater();
            View row = infalter.inflate(R.layout.layout_calllog_item, parent, false);
            LinearLayout rowChild = (LinearLayout) row.findViewById(R.id.calllog_item);
            LinearLayout rowChildTextViews = (LinearLayout) rowChild.findViewById(R.id.callLogTextViews);
            ImageView ivCallLogIcon = (ImageView) row.findViewById(R.id.ivCallLogIcon);

            TextView tvCallLogNumber = (TextView) rowChildTextViews.findViewById(R.id.tvCallLogNumber);
            TextView tvCallLogNumberOrName = (TextView) rowChildTextViews.findViewById(R.id.tvCallLogNumberOrName);
            TextView tvCallLogTime = (TextView) rowChildTextViews.findViewById(R.id.tvCallLogTime);

            // 获取 电话号码、姓名或号码、通话类型与通话时间；
            final String strCallLogNumber = callLogs.get(position).get("callLogNumber");
            String strCallLogNumberOrName = callLogs.get(position).get("callLogNumberOrName");
            String strCallLogType = callLogs.get(position).get("callLogType");
            String strCallLogTime = callLogs.get(position).get("callLogTime");

            // 设置通话记录 item左侧 type显示 为 图片 icon,icon样式根据type变化；
            if (strCallLogType.equals("1")) {// 1 INCOMING_TYPE
                ivCallLogIcon.setImageResource(R.drawable.icon_receive_ok); // 设置图片 icon
            } else if (strCallLogType.equals("2")) {// 2 OUTGOING_TYPE
                ivCallLogIcon.setImageResource(R.drawable.icon_dial_out); // 设置图片 icon
            } else if (strCallLogType.equals("3")) {// 3 MISSED_TYPE
                ivCallLogIcon.setImageResource(R.drawable.icon_receive_lost); // 设置图片 icon
            }

            tvCallLogNumber.setText(strCallLogType);
            tvCallLogNumberOrName.setText(strCallLogNumberOrName);
            tvCallLogTime.setText(strCallLogTime);

            // 设置 /** 电话记录框 */ 单击时的动作
            rowChild.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // 通话记录操作弹框
                    final View otherLayout = getLayoutInflater().inflate(R.layout.popup_calllogaction, null);

                    // 弹出框里的 多个 button
                    Button btnDial = (Button) otherLayout.findViewById(R.id.btnCallLogDial);
                    Button btnSms = (Button) otherLayout.findViewById(R.id.btnCallLogSms);
                    Button btnDel = (Button) otherLayout.findViewById(R.id.btnCallLogDel);

                    /** 弹出框-拨号 btn 单击 */
                    btnDial.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_CALL);
                            intent.setData(Uri.parse("tel:" + strCallLogNumber));
                            startActivity(intent);
                            if (alertDialog.isShowing()) {
                                alertDialog.cancel();
                            }
                        }
                    });


                    /** 弹出框-短信 btn 单击 */
                    btnSms.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent newSmsIntent = new Intent();
                            newSmsIntent.setComponent(new ComponentName(CallLogActivity.this, CreateSmsActivity.class));
                            newSmsIntent.putExtra("phoneNumber", strCallLogNumber);
                            startActivity(newSmsIntent);
                            if (alertDialog.isShowing()) {
                                alertDialog.cancel();
                            }
                        }
                    });

                    /** 弹出框-删除 btn 单击 */
                    btnDel.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (alertDialog.isShowing()) {
                                alertDialog.cancel();
                            }
                        }
                    });
                    // 以 AlertDialog 的形式显示
                    alertDialog = new AlertDialog.Builder(CallLogActivity.this).setView(otherLayout)
                            .setPositiveButton(R.string.close, null).show();

                }
            });
            return row;
        }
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
