package belmeria.dpp4.mithril;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.net.Socket;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import unnamed.ConfirmDialog;
import unnamed.HomeScreen;
import unnamed.VersionCheckScreen;

public class NetworkErrorsJobTest {

	@Test
	public void failedAndDoubledRequestsShowTheirDialogs() throws Exception {
		MithrilCanvas canvas = Handset.startWithServer("Mithril.jad");

		// the server is down: the network failure dialog over home
		Handset.server.stop();
		Handset.press(Canvas.FIRE);
		assertTrue(canvas.currentScreen instanceof ConfirmDialog);
		assertEquals((byte) 0, Handset.field(canvas.currentScreen, "kind"));
		Handset.press(Canvas.FIRE);
		assertTrue(canvas.currentScreen instanceof HomeScreen);

		// a server that never answers keeps the request pending; a second one is refused
		ServerSocket silent = new ServerSocket(0);
		System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
		silent.setSoTimeout(10000);
		Handset.send(canvas.getKeyCode(Canvas.FIRE));
		Socket pending = silent.accept();
		canvas.pushScreen(new VersionCheckScreen(canvas.midlet.appVersion));
		assertTrue(canvas.currentScreen instanceof ConfirmDialog);
		assertEquals((byte) 4, Handset.field(canvas.currentScreen, "kind"));
		pending.close();
		silent.close();
	}
}
