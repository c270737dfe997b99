package com.dorrezo.lib.thread;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.PhoneLookup;

import com.dorrezo.lib.MyIo;
import com.landenor.dorrezo.SMSReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyReadSmsThread extends Thread {
    private Handler mHandler = null;
    private Boolean ifWhile = true;
	private Context context = null;

    public MyReadSmsThread(Context _context, Handler _handler) {
    	mHandler = _handler;
    	context = _context;
    }
    public MyReadSmsThread(Context _context, Handler _handler ,Boolean ifwhile) {
    	mHandler = _handler;
    	ifWhile = ifwhile;
    	context = _context;
    }
    public MyReadSmsThread(Context _context, Boolean ifwhile) {
    	ifWhile = ifwhile;
    	context = _context;
    }
    public MyReadSmsThread(Context _context) {
    	context = _context;
    }
    
	@Override
    public void run() {
    	do {
        	getContacts_LastMessage();
        	if(mHandler!=null){
	            Message msg = mHandler.obtainMessage();  
	            msg.what =1;  
	            mHandler.sendMessage(msg);
        	}
	        try {  
	            // 线程暂停  
	            Thread.sleep(5000);  
	        } catch (Exception e) {
	            e.printStackTrace();  
	        }   
        } while (ifWhile);     
    }
    
    // 读取每个短信会话的最后一条信息
    public ArrayList<Map<String, String>> getContacts_LastMessage() {
        ArrayList<Map<String, String>> sessionList = new ArrayList<Map<String, String>>();

        // 得到ContentResolver对象
        ContentResolver cr = context.getContentResolver();
        // 取得短信会话的光标，按日期排序
        Cursor cursor = cr.query(
                 Uri.parse("content://sms/"),
    		new String[] {"* from threads order by date desc limit 5--"}, null,null,null); 
        while (cursor.moveToNext()) {
	        Map<String, String> smsSession = new HashMap<String, String>();
            int thread_id = cursor.getColumnIndex("_id"); // 取得会话id
            
            int date = cursor.getColumnIndex("date");
        	int message_count = cursor.getColumnIndex("message_count");
            int snippet = cursor.getColumnIndex("snippet");
            
            int index_ifread =  cursor.getColumnIndex("read");
    		int ifread = Integer.parseInt(cursor.getString(index_ifread));
    		// 新建sdf日期格式化对象（24小时值模式）
            SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    		//获得发送短信的时间的毫秒数
            Date date_format = new Date(Long.parseLong(cursor.getString(date)));
    		//获得用sdf按我们定义的短信模式格式化时间，以用于显示在界面上
            String time = sfd.format(date_format);
            //获得获得发送短信的时间毫秒数，用做排序
            long date_format_long=date_format.getTime();
            String[] info=getPhoneNum(cursor.getString(thread_id),ifread);
            String last_mms=cursor.getString(snippet);
        	//简单的处理短信内容
    		if(last_mms!=null&&last_mms.length()>14){
    			String str=last_mms.substring(0, 14);
    			last_mms=str+"...";
    		}
    		String date_mms=time;
    		String count_mms = cursor.getString(message_count);

    		String contact=getContactNameFromPhoneNum(info[0]);
    		String final_count="("+info[1]+"/"+count_mms+")";
    		String sms_thread_id = ""+cursor.getString(thread_id);
    		if(contact.equals("")){
    			//如果获取不到通讯录的名字，就直接显示电话号码
    			smsSession=getData(info[0],last_mms,final_count,date_mms,sms_thread_id,info[0]);
    		}else{
    			smsSession=getData(contact,last_mms,final_count,date_mms,sms_thread_id,info[0]);
    	    }
    		//将发送短信的时间毫秒数也放入字典中，排序要用,不会显示在界面上
    		smsSession.put("date_format_long", date_format_long+"");
	        sessionList.add(smsSession);
        }
        cursor.close();
        //根据发送时间进行排序，最新的放最前面
		int iCount=sessionList.size();
		for(int i=0;i<iCount-1;i++){
			for(int j=0;j<iCount-i-1;j++){
	            Map<String, String> m1 = sessionList.get(j);
	            Map<String, String> m2 = sessionList.get(j+1);
	            long num1=Long.parseLong( m1.get("date_format_long"));
	            long num2=Long.parseLong( m2.get("date_format_long"));
				if(num1<num2){
					sessionList.set(j, m2);
					sessionList.set(j+1, m1);
				}
			}
		}
		
		//获取短信的cache文件目录
		String savePath = MyIo.getSaveDir("smsfile");
		String saveFile = "mySessionList_file_" + System.currentTimeMillis() +".txt";
		
		try {
			//防止文件太多，超过数量就删除最早的cache文件
			if(SMSReceiver.mySessionList_file_list.size()>2){
				File rm_f = new File(SMSReceiver.mySessionList_file_list.get(0));
				if(rm_f.exists()){
					rm_f.delete();
				}
				SMSReceiver.mySessionList_file_list.remove(0);
			}

			//创建临时文件
			File myTempFile = MyIo.myCreateFile(savePath,saveFile);					
			FileOutputStream fos = new FileOutputStream(myTempFile);
    		
			iCount=sessionList.size();
			for(int i=0;i<iCount;i++){
				Map<String, String> m = sessionList.get(i);			            
		        String contact = m.get("contact");   
	    	    String last_mms = m.get("last_mms");  
	    	    String final_count = m.get("final_count");   
	    	    String date_mms = m.get("date_mms");   
	    	    //用来删除短信的参数
	    	    String sms_thread_id = m.get("sms_thread_id"); 
	    	    String phone_number = m.get("phone_number"); 
	    	    //把短信会话写入cache文件
				fos.write((contact+"&mynbsp;"+last_mms+"&mynbsp;"+final_count+"&mynbsp;"+date_mms+"&mynbsp;"+sms_thread_id+"&mynbsp;"+phone_number+"&mybr;").getBytes());
			}
			fos.close();
			SMSReceiver.mySessionList_file=myTempFile.getAbsolutePath();
			SMSReceiver.mySessionList_file_list.add(myTempFile.getAbsolutePath());
		}catch(Exception e){
			 e.printStackTrace();
		}	
        return sessionList;
    }
    
    //这儿是拼接获得的信息
    public Map<String, String> getData(String contact,String last_mms,String final_count,String date_mms,String thread_id,String phone_number){
        Map<String, String> session = new HashMap<String, String>();
        session.put("contact", contact+final_count);
        session.put("last_mms", last_mms);
        session.put("final_count", final_count);
        session.put("date_mms", date_mms);
        session.put("sms_thread_id",thread_id);
        session.put("phone_number",phone_number);
        return session;
    }

    // 取得联系人的名字
    public String getContactNameFromPhoneNum(String PhoneNum) {
        String strPeopleName = "";
        //如果电话号码不为空，或不等于空字符串，就获取联系人的名字
 		if(PhoneNum!=null&&PhoneNum!=""){
	        // 查询出通讯录联系人的姓名
	        Cursor cursor = context.getContentResolver().query(
	                Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI,
	                        PhoneNum), new String[] { PhoneLookup._ID,
	                        PhoneLookup.NUMBER, PhoneLookup.DISPLAY_NAME,
	                        PhoneLookup.TYPE, PhoneLookup.LABEL }, null, null, null);
	        while (cursor.moveToFirst()) {
	            int index_PeopleName = cursor.getColumnIndex(PhoneLookup.DISPLAY_NAME);
	            strPeopleName = cursor.getString(index_PeopleName);
	            break;
	        }
	        cursor.close();
 		}
        // 返回联系人的姓名
        return strPeopleName;
    }

    //获取该会话对应的号码，以及该会话未读信息的数目
    public String[] getPhoneNum(String thread_id,int ifread){
    	String PhoneNum = "";
    	int noread_mms=0;
    	String[] info={"",""};
        String[] projection = new String[] { "thread_id", "address", "person", "body", "date", "type", "read" };
        Uri uri = Uri.parse("content://sms/");
        ContentResolver cr = context.getContentResolver();
        Cursor cursor;

        //如果有未读的短信，查询该会话的所有短信，这样才能获得未读的短信数目与对应的号码。
        //否则只查询最新的一条短信
		if(ifread==0){
			//获取该短信会话所对应的所有短信，用来计算未读短信数目
		    cursor = cr.query(uri, projection, "thread_id=? ",  new String[] { thread_id }, null);
		}else{
			//获取该短信会话所对应的，该联系人的最新的一条短信
	        cursor = cr.query(uri, projection, "thread_id=? ",  new String[] { thread_id }, "date desc limit 1");
		}
        while (cursor.moveToNext()) {
        	//获取该联系人的号码
            int phoneNumber = cursor.getColumnIndex("address"); 
            //获取该短信的格式，read为0未读，read为1已读 
            int isread = cursor.getColumnIndex("read"); 
    		if(cursor.getString(isread).equals("0")){
    			noread_mms++;
    		}
            PhoneNum = cursor.getString(phoneNumber);
        }
        cursor.close();
        info[0]=PhoneNum;
        info[1]=Integer.toString(noread_mms);
        return info;
    }

}
