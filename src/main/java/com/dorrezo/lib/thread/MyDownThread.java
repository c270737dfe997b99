package com.dorrezo.lib.thread;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.webkit.URLUtil;

import com.dorrezo.lib.MyIo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class MyDownThread extends MyThread {

	private String err = null;

    //下载文件大小
    private int fileSize = 0;
    //已下载多少
    private int downSize = 0;
    
    //下载路径
    private String thisHttpUrl=null;
    //下载后保存的路径
    private String thisSavePath=null;
    //下载后的文件名
    private String thisFileName=null;
    //下载后的文件扩展名
    private String thisFileExt=null;
    
    private String currentTempFilePath=null;
    
    /**
	 * 
	 * @param thisThreadId 线程id
	 * @param thisHandler 该线程要给哪个handler发消息
	 * @param httpurl 下载网址
	 * @param savePath 文件下载后保存路径
	 * @param fileName 文件名
	 * @param fileExt 扩展名
	 * 
	 * 1.拿到数据流;
	 * 2.保存文件;
	 * 3.给thisHandler发消息;
	 */
	public MyDownThread(int thisThreadId,Handler thisHandler,String httpurl,String savePath,String fileName,String fileExt) {
		super(thisThreadId,thisHandler);
		thisHttpUrl=httpurl;
		thisSavePath=savePath;
		thisFileName=fileName;
		thisFileExt=fileExt;
	}
	
	@Override
	public void run(){
	    if(!URLUtil.isNetworkUrl(thisHttpUrl)){
	    	Log.i("down_thread", "getDataSource() It's a wrong URL!");
	    }else{
	    	File myTempFile = null;
		    try {
		    	 URL myURL = new URL(thisHttpUrl);
			     URLConnection conn = myURL.openConnection();
			     conn.connect();
			     InputStream is = conn.getInputStream();
			     fileSize = conn.getContentLength();
			     downSize=0;
			     if (is != null){
			    	//保存文件;
		    		myTempFile = MyIo.myCreateFile(thisSavePath,thisFileName+"."+thisFileExt);
		    		currentTempFilePath=myTempFile.getAbsolutePath();
		    		
		    		FileOutputStream fos = new FileOutputStream(myTempFile);  
		    		byte[] buf = new byte[128]; 
                    int numread; 
                    while (true) {  
                    	numread = is.read(buf);
                    	if(numread<=0){
                    		//文件保存完毕，去告诉handler
                    		mySendMessage(1);
                    		break;
                    	}
                    	downSize+=numread;
                    	if(ifstop){
							mySendMessage(0);
							if (myTempFile != null && myTempFile.exists()) {
						        myTempFile.delete();
						    }
                    		break;
                    	}else{
							mySendMessage(2);
                    	} 
	                    fos.write(buf,0,numread);
                    } 
                    fos.close();
			     }else{
			    	//准备向handler发消息,我们出错了;
	                mySendMessage(0);		    	 
			     }
			     is.close();
		    }catch (Exception e){  
                err = "down error: "+ e.getMessage();
                Log.e("down_thread", err,e);			    
			    //准备向handler发消息,我们出错了;
	            mySendMessage(0);
	            if (myTempFile != null && myTempFile.exists()) {
			        myTempFile.delete();
                }
		    }
	  		isstop=true;
	    }
	}
	
	//准备向handler发消息
	private void mySendMessage(int t){
		Bundle data = new Bundle();
		//数字代表意义：0结果失败；1结果成功；2正在下载
        if(t==1){
			data.putString("savePath",currentTempFilePath);
        }else if(t==2){
    		data.putInt("fileSize",fileSize);
    		data.putInt("downSize",downSize);  
        }
    	tSendMessage(data,t);
	}
	
	 
}
