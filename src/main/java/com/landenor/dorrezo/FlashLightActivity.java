package com.landenor.dorrezo;

import android.app.Activity;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.baidu.mobstat.StatService;

public class FlashLightActivity extends Activity {
    LinearLayout main; // 整个界面
    Camera camera; // 相机，用来开启、关闭闪光灯
    boolean hasFlashLight = false; // 表示设备是否支持闪光灯，true 表示支持；标记用

    // 开启手电筒，并将屏幕调至最亮、保持常亮
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN); // 去掉信号等默认布局

        setContentView(R.layout.activity_flash_light);
        /*
         * 检测设备的特征，CAMERA_FLASH 表示相机闪光灯(与相机共用),CAMERA_AUTOFOCUS
         * 表示自动对焦，CAMERA_FRONT 前置摄像头 检测是否有手电筒功能
         */
        FeatureInfo[] feature = getPackageManager().getSystemAvailableFeatures();
        for (FeatureInfo info : feature) {
            if (PackageManager.FEATURE_CAMERA_FLASH.equals(info.name)) {    // 设备支持拍照闪光灯
                hasFlashLight = true;    // 表示设备有手电筒
                break;
            }
        }

        // 设备有手电筒功能
        if (hasFlashLight) {
            camera = Camera.open();
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(parameters);

        }

        main = (LinearLayout) findViewById(R.id.activityFlashLight);
        main.setBackgroundDrawable(getResources().getDrawable(R.drawable.light));

        WindowManager.LayoutParams lParams = getWindow().getAttributes();
        lParams.screenBrightness = 1.0f;

        getWindow().setAttributes(lParams);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        event.getAction();
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        if (hasFlashLight) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
            camera.release();

        }
        super.onDestroy();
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
