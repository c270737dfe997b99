/*
 * Downloads a file from a URL and opens it with a VIEW intent. The constructor splits the URL into
 * a file name and extension, and down() either opens an existing copy or starts a download, asking
 * first when ifAsk is set. MyDownThread reports back through MyUpdateHandler: what 1 carries the
 * saved path, what 2 carries progress, and anything else ends the download. The progress dialog's
 * cancel button sends a message the other way, to the thread's own handler.
 */
package com.dorrezo.lib;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dorrezo.lib.thread.MyDownThread;
import com.landenor.dorrezo.R;

import java.io.File;

public class MyAutoUpdate {
	private static final String TAG = "AutoUpdate";
	
	private Context activity = null;
	private String filePath = "";
	private String fileEx = "";
	private String fileNa = "";
	private String strURL = null;
	
	private ProgressDialog prodialog;	
	private MyDownThread downThread = null;
	private Handler downThreadHandler = null;
	private Handler MyUpdateHandler = null;
	
	private Boolean ifAsk = false;
	
	public MyAutoUpdate(Context activity, String httpUrl, Boolean showAsk){
		this.activity = activity;
		this.strURL = httpUrl; 
		this.ifAsk = showAsk;
		
		filePath = MyIo.getSaveDir();
		// For ".../apk/app.apk" the extension becomes "apk" and the name becomes "app", both taken
		// relative to the last dot.
		fileEx = strURL.substring(strURL.lastIndexOf(".") + 1, strURL.length()).toLowerCase();
		fileNa = strURL.substring(strURL.lastIndexOf("/") + 1, strURL.lastIndexOf("."));
		
		MyUpdateHandler = new Handler(){
			public void handleMessage(Message msg){
				switch (msg.what) {
					case 1:{//下载成功
						String sp = msg.getData().getString("savePath");
						// Reset runs before opening the file so the progress dialog is closed
						// first.
						reset();
						File fp= new File(sp);
						openFile(fp);
						break;
					}
					case 2:{//下载进度
						Bundle data = msg.getData();
						int downSize = data.getInt("downSize"); //已下载大小
						int fileSize = data.getInt("fileSize");	//文件总大小
						// Converts to a percentage, for example 512 of 2048 bytes gives 25.
						prodialog.setProgress(downSize * 100 / fileSize);
						break;
					}
					default:{
						reset();
					}
				}
			}
		};
		
	}
	
	public void down() {
		/**
		 * 1.检查网络连接
		 * 2.文件已经下载则直接打开, 否则提示下载
		 */
		
		if(MyNet.isNetworkAvailable(activity)){
			// Uses the same path layout as delFile, so a finished download is reused instead of
			// fetched again.
			File f = new File(filePath + "/" + fileNa + "." + fileEx);
			if(f.exists()){
				openFile(f);
			}else{
				showUpdateDialog();
			}
		}
		
		
	}
	
	private void showUpdateDialog(){
		if(ifAsk){
			// The download starts only when the positive button is pressed; cancelling leaves no
			// thread or dialog behind.
			new AlertDialog.Builder(activity)
			    .setTitle("Title")
			    .setIcon(R.drawable.ic_launcher)
			    .setMessage("确定下载吗?")
			    .setPositiveButton("下载", new DialogInterface.OnClickListener() {
			                    @Override  
			                    public void onClick(DialogInterface dialog, int which) {    
			                    	downloadTheFile();
			                    	showWaitDialog();
			                        dialog.cancel();
			                    }
				    })
				    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
					                    @Override  
					                    public void onClick(DialogInterface dialog, int which) {    
					                        dialog.cancel();    
					                    }
				    }).show();
		}else{
			showWaitDialog();
        	downloadTheFile();
		}
	}
	
	private void showWaitDialog() {
		prodialog = new ProgressDialog(activity);
		prodialog.setMessage("Waitting for update...");
		prodialog.setIndeterminate(true);
		prodialog.setCancelable(false);
		// Cancelling sends what 1 to the download thread's handler, which is set by
		// downloadTheFile.
		prodialog.setButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Message cancelMsg = downThreadHandler.obtainMessage();
				cancelMsg.what = 1;
				downThreadHandler.sendMessage(cancelMsg);
			}
		});		
		prodialog.setProgress(0);
 		prodialog.show();
	}
	
	private void downloadTheFile() {
		try{
			// Progress and completion messages are routed to MyUpdateHandler, which runs on the
			// thread that created this object.
			downThread = new MyDownThread(0, MyUpdateHandler, strURL, filePath, fileNa, fileEx);/*线程处理器*/
			downThreadHandler = downThread.getThreadHandler();
			downThread.start();
		}catch(Exception e){
			e.printStackTrace();
		}		
	}
	
	private void openFile(File f) {
		Intent intent = new Intent();  
        // Starting an activity from a plain Context, not an Activity, requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
        intent.setAction(android.content.Intent.ACTION_VIEW);
        String type = MyIo.getMIMEType(f);
        intent.setDataAndType(Uri.fromFile(f), type); 
        activity.startActivity(intent);  
	}
	
	/**
	 * Exceptions from stopping the thread are ignored so the dialog is always closed afterwards.
	 */
	private void reset(){		
		try{
			downThread.interrupt();
			MyUpdateHandler.removeCallbacks(downThread);
			downThreadHandler = downThread.getThreadHandler();
		}catch(Exception e){}		
		prodialog.cancel();
		prodialog.dismiss();
	}
	
	/**
	 * Removing the cached file makes the next down() call download again rather than reopen the
	 * old copy.
	 */
	public void delFile(){
		Log.i(TAG, "The TempFile(" + filePath + "/" + fileNa + "." + fileEx + ") was deleted.");
		File myFile = new File(filePath + "/" + fileNa + "." + fileEx);
		if (myFile.exists()) {
			myFile.delete();
		}
	}
}
