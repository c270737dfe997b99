package com.dorrezo.lib.thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class MyThread extends Thread {
	//线程id	
	protected int  thisThreadId=0;
	//线程是否要中断
	protected Boolean ifstop=false;
	//线程是否已中断
	protected Boolean isstop=false;
	//线程所传递对象的handler
	protected Handler thisHandler= null;		
	//接收停止消息的handler,收到what为1的消息后设置ifstop,由线程内部的循环停止自身
	protected Handler myThreadHandler=null;
	
	public MyThread(int TThreadId,Handler THandler){
		thisThreadId=TThreadId;
		thisHandler=THandler;
		myThreadHandler = new Handler() { 
            public void handleMessage(Message msg) { 
                if(msg.what==1){
                	ifstop=true;
                }
            } 
        };
        
	}
	
	public Handler getThreadHandler() {
		return myThreadHandler;
	}
	
	protected void tSendMessage(Bundle data,int t){
        data.putInt("threadId", thisThreadId);
		Message msg = thisHandler.obtainMessage();		
		msg.what=t;
        msg.setData(data);
        thisHandler.sendMessage(msg);
	}
	
}
