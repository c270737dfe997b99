package com.dorrezo.lib.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dorrezo.lib.MyNet;
import com.landenor.dorrezo.SMSReceiver;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyReadSmsFromCacheFileThread extends Thread {
    private Handler mHandler = null;
	private Context context = null;

    public MyReadSmsFromCacheFileThread(Context _context, Handler _handler) {
    	mHandler = _handler;
    	context = _context;
    }
    @Override
    public void run() {
    	ArrayList<Map<String, String>> this_sessionList = new ArrayList<Map<String, String>>();
    	//另一个线程将短信的cache文件写完了,开始读取短信cache文件
    	//如果没有，那么一直读
    	String p;
    	while((p = SMSReceiver.mySessionList_file)==null){}	
		File f = new File(p);
		try {
			//整个文件读完再解码，避免汉字被512字节的边界截断
			String str = new String(MyNet.ReadInputStream(new FileInputStream(f)));
			String[] array_str = str.split("&mybr;");
			for(String r:array_str){
				if(r!=null&&r.trim()!=""){   
	    	    	String[] array_s = r.split("&mynbsp;");	        	
	    	    	if(array_s.length==6){
            			Map<String, String> session = new HashMap<String, String>();
	    	    		session.put("contact", array_s[0] );   //第一行显示名字	
	    	    	    session.put("last_mms", array_s[1]);   //第二行显示短信内容	
	    	    	    session.put("final_count", array_s[2]);   //第三行显示内容
	    	    	    session.put("date_mms", array_s[3]);   //第四行最右边显示日期时间
	    	    	    //用来删除短信的参数
	    	    	    session.put("sms_thread_id",array_s[4]);
	    	    	    session.put("phone_number",array_s[5]);
	    	    	        	
	    	    	    this_sessionList.add(session);  
	    	    	} 
				}
			}        	
	        Message msg = mHandler.obtainMessage();  
	        msg.what =1;  
	        msg.obj = this_sessionList;
	        mHandler.sendMessage(msg);
			return;
		} catch (Exception e) {
			e.printStackTrace();
			//出错通知前台
            Message msg = mHandler.obtainMessage();  
            msg.what =0;  
            mHandler.sendMessage(msg);
		}
    }
}
