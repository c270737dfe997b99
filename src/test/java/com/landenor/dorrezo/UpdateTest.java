package com.landenor.dorrezo;

import static com.landenor.dorrezo.PhoneRows.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.dorrezo.inc.MyConfig;
import com.dorrezo.lib.MyAutoUpdate;
import com.dorrezo.lib.MyIo;
import com.dorrezo.lib.MyNet;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import phone.PhoneProvider;
import updates.UpdateServer;

/** The self-update: version check at start, download and open of the APK, against the update-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private UpdateServer server;
	private final byte[] apk = new byte[100000];

	@Before
	public void setUp() throws Exception {
		PhoneProvider.registerAll();
		new File(folder.getRoot(), "apk").mkdirs();
		for (int i = 0; i < apk.length; i++) {
			apk[i] = (byte) i;
		}
		Files.write(new File(folder.getRoot(), "apk/dorreZo_v3.3.apk").toPath(), apk);
		server = new UpdateServer(folder.getRoot());
		MyConfig.checkVersionURL = server.url("/apk/check_apk.php");
		MyConfig.lastVersionInfo = "";
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void serverOffers(String versionCode) throws Exception {
		String json = "{\"lastVersionCode\":\"" + versionCode + "\",\"lastVersionName\":\"3.3\",\"lastApkUrl\":\""
				+ server.url("/apk/dorreZo_v3.3.apk") + "\",\"lastVersionInfo\":\"v3.3\"}";
		Files.write(new File(folder.getRoot(), "apk/check_apk.php").toPath(), json.getBytes(StandardCharsets.UTF_8));
	}

	private static File saved() {
		return new File(MyIo.getSaveDir(), "dorreZo_v3.3.apk");
	}

	@Test
	public void newerVersionIsOfferedDownloadedAndOpened() throws Exception {
		serverOffers("33");
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("确定下载吗?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);

		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("application/vnd.android.package-archive", open.getType());
		assertEquals(saved().getPath(), open.getData().getPath());
		assertArrayEquals(apk, Files.readAllBytes(saved().toPath()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void theSameVersionOffersNothing() throws Exception {
		serverOffers("32");
		Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> "v3.3".equals(MyConfig.lastVersionInfo));
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void aFailedDownloadLeavesNoFileAndNoDialog() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		String[] urls = { server.url("/apk/dorreZo_v3.3.apk"), server.url("/apk/dorreZo_v3.3.apk") };
		new File(folder.getRoot(), "apk/dorreZo_v3.3.apk").delete(); // 404
		for (int i = 0; i < urls.length; i++) {
			if (i == 1) {
				server.stop(); // down
			}
			new MyAutoUpdate(activity, urls[i], true).down();
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			final Dialog progress = ShadowDialog.getLatestDialog();
			waitFor(() -> !progress.isShowing());
			assertFalse(saved().exists());
			assertNull(shadowOf(activity).getNextStartedActivity());
		}
	}

	@Test
	public void cancellingTheDownloadStopsItAndDeletesThePart() {
		server.holdAfter(50000);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		new MyAutoUpdate(activity, server.url("/apk/dorreZo_v3.3.apk"), true).down();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> saved().length() == 50000);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		server.goOn();
		waitFor(() -> !saved().exists());
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aSavedApkOpensAtOnceAndNoNetworkDoesNothing() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Files.write(saved().toPath(), apk);
		new MyAutoUpdate(activity, server.url("/apk/dorreZo_v3.3.apk"), true).down();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(saved().getPath(), shadowOf(activity).getNextStartedActivity().getData().getPath());

		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		new MyAutoUpdate(activity, server.url("/apk/dorreZo_v3.3.apk"), true).down();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void networkTypeAndSpeed() {
		Context context = Robolectric.buildActivity(Activity.class).get();
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		int[][] networks = { { ConnectivityManager.TYPE_WIFI, 0 },
				{ ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSDPA },
				{ ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_GPRS } };
		String[] types = { "TYPE_WIFI", "NETWORK_TYPE_HSDPA", "NETWORK_TYPE_GPRS" };
		boolean[] fast = { true, true, false };
		for (int i = 0; i < networks.length; i++) {
			shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
					networks[i][0], networks[i][1], true, NetworkInfo.State.CONNECTED));
			assertEquals(types[i], MyNet.getNetworkType(context));
			assertEquals(fast[i], MyNet.ifNetworkInHighWay(context));
			assertTrue(MyNet.isNetworkAvailable(context));
		}
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals("FALSE", MyNet.getNetworkType(context));
		assertFalse(MyNet.ifNetworkInHighWay(context));
		assertFalse(MyNet.isNetworkAvailable(context));
	}
}
