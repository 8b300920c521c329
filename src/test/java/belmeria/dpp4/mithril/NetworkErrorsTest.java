package belmeria.dpp4.mithril;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import unnamed.ConfirmDialog;
import unnamed.HomeScreen;
import unnamed.VersionCheckScreen;

public class NetworkErrorsTest {

	@Test
	public void failedAndDoubledRequestsShowTheirDialogs() throws Exception {
		MithrilCanvas canvas = Handset.startWithServer("Mithril.jad");

		// the server is down: the network failure dialog over home
		Handset.server.stop();
		// With the server stopped, FIRE on home fails with the kind 0 dialog, and a second FIRE
		// dismisses it back to home.
		Handset.press(Canvas.FIRE);
		assertTrue(canvas.currentScreen instanceof ConfirmDialog);
		assertEquals((byte) 0, Handset.field(canvas.currentScreen, "kind"));
		Handset.press(Canvas.FIRE);
		assertTrue(canvas.currentScreen instanceof HomeScreen);

		// a server that answers with an error, or with what does not parse: the connection is closed
		assertTrue(closedAfter("HTTP/1.1 500 Internal Server Error\r\nConnection: close\r\n\r\n"));
		assertEquals((byte) 0, Handset.field(canvas.currentScreen, "kind"));
		Handset.press(Canvas.FIRE);
		assertTrue(closedAfter("HTTP/1.1 200 OK\r\n\r\n<rms type=\"rms.return\"><sessionid x=\"1\">abc</rms>"));
		// A reply that does not parse gives kind 1, unlike the HTTP error's kind 0.
		assertEquals((byte) 1, Handset.field(canvas.currentScreen, "kind"));
		Handset.press(Canvas.FIRE);

		// a server that never answers keeps the request pending; a second one is refused
		ServerSocket silent = new ServerSocket(0);
		// Pointing http.proxyPort at this socket sends the client's next request here.
		System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
		// accept gives up after 10 s with SocketTimeoutException instead of hanging the test.
		silent.setSoTimeout(10000);
		Handset.send(canvas.getKeyCode(Canvas.FIRE));
		Socket pending = silent.accept();
		// While the first request is still pending, this screen's request is refused with the kind
		// 4 dialog.
		canvas.pushScreen(new VersionCheckScreen(canvas.midlet.appVersion));
		assertTrue(canvas.currentScreen instanceof ConfirmDialog);
		assertEquals((byte) 4, Handset.field(canvas.currentScreen, "kind"));
		pending.close();
		silent.close();
	}

	/** Answers the request that FIRE on home sends, then tells whether the client closes the socket. */
	private static boolean closedAfter(String response) throws Exception {
		ServerSocket server = new ServerSocket(0);
		System.setProperty("http.proxyPort", String.valueOf(server.getLocalPort()));
		server.setSoTimeout(10000);
		Handset.send(Handset.canvas.getKeyCode(Canvas.FIRE));
		// The reply is written before the request is read, so the client can read it at once.
		try (Socket client = server.accept()) {
			client.getOutputStream().write(response.getBytes("UTF-8"));
			// Reads until the client closes. Three seconds without a close throws
			// SocketTimeoutException, and the method returns false.
			client.setSoTimeout(3000);
			InputStream request = client.getInputStream();
			while (request.read() != -1)
				;
			// Lets the dialog come up before the caller checks its kind.
			Handset.settle();
			return true;
		} catch (SocketTimeoutException e) {
			return false;
		} finally {
			server.close();
		}
	}
}
