package com.landenor.dorrezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.Camera;
import android.widget.GridView;

import com.dorrezo.inc.MyConfig;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDownloadManager;

import phone.PhoneProvider;

/** The launcher's home, the app's start, and the flashlight and TTS setup screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() {
		PhoneProvider.registerAll();
		MyConfig.checkVersionURL = "http://127.0.0.1:9/apk/check_apk.php";
	}

	private static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void homeButtonsAndMenuOpenTheirScreens() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		int[] buttons = { R.id.homeSms, R.id.homeContact, R.id.homeTel, R.id.homeTools };
		Class<?>[] screens = { SmsSessionActivity.class, ContactActivity.class, CallLogActivity.class,
				FlashLightActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			home.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), next(home).getComponent().getClassName());
		}
		shadowOf(home).clickMenuItem(R.id.menu_settings);
		assertEquals(UseTTSActivity.class.getName(), next(home).getComponent().getClassName());
		assertTrue(SMSReceiver.hasStart);
		assertTrue(SMSReceiver.tsReadSms.isAlive());
	}

	@Test
	public void appGridListsALauncherAppOnceAndStartsIt() {
		Context context = RuntimeEnvironment.getApplication();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		for (int i = 0; i < 2; i++) {
			ResolveInfo info = new ResolveInfo();
			info.nonLocalizedLabel = "时钟";
			info.activityInfo = new ActivityInfo();
			info.activityInfo.packageName = "com.example.clock";
			info.activityInfo.name = "com.example.clock.ClockActivity";
			info.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
			info.activityInfo.applicationInfo.packageName = "com.example.clock";
			shadowOf(context.getPackageManager()).addResolveInfoForIntent(launcher, info);
		}
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView grid = home.findViewById(R.id.all_apps);
		int clocks = 0;
		int clock = -1;
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if ("时钟".equals(((ApplicationInfo) grid.getAdapter().getItem(i)).title.toString())) {
				clocks++;
				clock = i;
			}
		}
		assertEquals(1, clocks);
		grid.performItemClick(null, clock, clock);
		Intent started = next(home);
		assertEquals("com.example.clock.ClockActivity", started.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED, started.getFlags());
	}

	private static void phoneHas(String feature) {
		FeatureInfo info = new FeatureInfo();
		info.name = feature;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addSystemAvailableFeature(info);
	}

	@Test
	public void flashLightTurnsTheTorchOnAndOffWhenThePhoneHasOne() {
		phoneHas(PackageManager.FEATURE_CAMERA_FLASH);
		ActivityController<FlashLightActivity> controller = Robolectric.buildActivity(FlashLightActivity.class).setup();
		Camera camera = controller.get().camera;
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
		controller.pause().stop().destroy();
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
		assertTrue(shadowOf(camera).isReleased());
	}

	@Test
	public void flashLightWithoutAFlashOnlyLightsTheScreen() {
		phoneHas(PackageManager.FEATURE_CAMERA);
		FlashLightActivity light = Robolectric.buildActivity(FlashLightActivity.class).setup().get();
		assertNull(light.camera);
		assertEquals(1.0f, light.getWindow().getAttributes().screenBrightness, 0f);
	}

	@Test
	public void ttsSetupDownloadsInstallsAndOpensSettings() {
		UseTTSActivity tts = Robolectric.buildActivity(UseTTSActivity.class).setup().get();
		tts.findViewById(R.id.btnDownloadTTS).performClick();
		DownloadManager dm = (DownloadManager) tts.getSystemService(Context.DOWNLOAD_SERVICE);
		ShadowDownloadManager downloads = shadowOf(dm);
		assertEquals(1, downloads.getRequestCount());
		assertEquals(new File(tts.getExternalFilesDir(null), "iflytts.apk").getPath(),
				shadowOf(downloads.getRequest(0)).getDestination().getPath());

		tts.findViewById(R.id.btnInstallTTS).performClick();
		Intent install = next(tts);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(install.getData().getPath().endsWith("com.landenor.dorrezo/files/iflytts.apk"));

		tts.findViewById(R.id.btnOpenSystemSetting).performClick();
		assertEquals("com.android.settings.TTS_SETTINGS", next(tts).getAction());
		assertFalse(tts.isFinishing());
	}
}
