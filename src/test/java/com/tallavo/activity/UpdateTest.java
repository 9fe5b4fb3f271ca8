/*
 * Robolectric tests of the update check and UpdateService, run against a local Python http.server
 * that serves version.json and the apk from a directory. A test either starts that server or
 * leaves it off; MainActivity's check then shows a prompt, or no prompt when the server cannot be
 * reached, and the positive button starts UpdateService. runUpdateService drives that service
 * until its notification carries a final text, which the tests compare for success or failure, and
 * on success the downloaded file is compared with the served apk.
 */
package com.tallavo.activity;

import static com.tallavo.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.tallavo.common.FileUtils;
import com.tallavo.service.UpdateService;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/** The update check against the stand-in server of stubs/update, started as the README says. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	/**
	 * The server process; it is destroyed and waited for after each test, so the port is free for
	 * the next test.
	 */
	private Process standIn;

	@Before
	public void promptNotYetShown() {
		// updateChecked is static and so outlives a single activity; resetting it lets every
		// test's MainActivity run the check and prompt again.
		MainActivity.updateChecked = false;
	}

	@After
	public void stopStandIn() throws Exception {
		if (standIn != null) {
			standIn.destroy();
			standIn.waitFor();
		}
	}

	private void startStandIn(String directory) throws Exception {
		// The server's output goes to a log file so that nothing blocks on an unread pipe.
		standIn = new ProcessBuilder("python3", "-m", "http.server", "8765", "--bind", "localhost",
				"--directory", directory).redirectErrorStream(true).redirectOutput(new File("target/stand-in.log")).start();
		// Polls for up to about 10 s, 100 tries 100 ms apart, until a socket connects, and fails
		// the test if it never does.
		for (int i = 0; i < 100; i++) {
			try (Socket socket = new Socket("localhost", 8765)) {
				return;
			} catch (Exception notYet) {
				Thread.sleep(100);
			}
		}
		fail("the stand-in did not start");
	}

	/** Runs the service that 更新 starts, until it posts its final notification and stops itself. */
	private Notification runUpdateService(Intent started) throws Exception {
		UpdateService service = Robolectric.buildService(UpdateService.class, started).create().startCommand(0, 1).get();
		ShadowNotificationManager notifications = shadowOf((NotificationManager)
				RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
		// The notification exists while the download runs; only its final state has text, so the
		// wait is on that text rather than on the notification itself.
		waitUntil(() -> notifications.getNotification(118).extras.getCharSequence(Notification.EXTRA_TEXT) != null);
		assertTrue(shadowOf(service).isStoppedBySelf());
		return notifications.getNotification(118);
	}

	@Test
	public void aNewerVersionPromptsAndUpdateDownloadsItWithANotification() throws Exception {
		startStandIn("stubs/update");
		launch(MainActivity.class, new Intent());
		waitUntil(() -> dialogMessage() != null);
		assertEquals("发现新版本，建议立即更新使用！\n1.1版：新增按人查看日志。", dialogMessage());
		press(DialogInterface.BUTTON_POSITIVE);
		// The positive button starts UpdateService, and the started intent is reused to drive the
		// service directly.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(UpdateService.class.getName(), started.getComponent().getClassName());

		Notification done = runUpdateService(started);
		assertEquals("下载成功，点击安装", done.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS, done.defaults);
		// The bytes saved at FileUtils.apkFile have to equal the served apk byte for byte.
		assertArrayEquals(Files.readAllBytes(Path.of("stubs/update/tallavo.apk")),
				Files.readAllBytes(FileUtils.apkFile.toPath()));
	}

	@Test
	public void aMissingDownloadIsNotifiedAsFailed() throws Exception {
		Path server = Files.createTempDirectory("update");
		// Only version.json is served, so the apk request fails while the version file is still
		// there.
		Files.copy(Path.of("stubs/update/version.json"), server.resolve("version.json"));
		startStandIn(server.toString());
		Notification failed = runUpdateService(new Intent(RuntimeEnvironment.getApplication(), UpdateService.class));
		assertEquals("下载失败", failed.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void aServerThatCantBeReachedAtDownloadIsNotifiedAsFailed() throws Exception {
		// No server is started here, so the download cannot connect at all.
		Notification failed = runUpdateService(new Intent(RuntimeEnvironment.getApplication(), UpdateService.class));
		assertEquals("下载失败", failed.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void withTheStandInStoppedNoPromptShowsAndTheAppGoesOn() throws Exception {
		MainActivity main = launch(MainActivity.class, new Intent());
		// Gives the check time to fail in the background; afterwards there is still no dialog, and
		// the screen shows its normal summary.
		Thread.sleep(500);
		idle();
		assertNull(dialogMessage());
		assertEquals("总共0人.", ((android.widget.TextView) main.findViewById(R.id.userInfo)).getText().toString());
	}
}
