package belmeria.dpp4.mithril;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import rms.RmsServer;

/** Runs the real MIDlet in MicroEmulator's Headless host and presses its keys. */
final class Handset {

	/**
	 * One MIDlet for each JVM: every start replaces these fields, and the helpers below read them.
	 */
	static MithrilCanvas canvas;
	static RmsServer server;

	/** Starts the MIDlet and waits for its first screen. */
	static MithrilCanvas start() {
		return start("Mithril.jad");
	}

	/**
	 * Starts the server stand-in on loopback as the HTTP proxy, then the MIDlet on a handset with
	 * RTSP video.
	 */
	static MithrilCanvas startWithServer(String jad) throws Exception {
		// Port 0 lets the system pick a free port, which is read back through server.port().
		server = RmsServer.start(0);
		// Every HTTP request of the MIDlet goes through the loopback server as its proxy.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		// Set before the MIDlet starts; ChannelGridTest checks that video loads.
		System.setProperty("microedition.media.version", "1.1");
		return start(jad);
	}

	static MithrilCanvas start(String jad) {
		// A 240 by 320 screen; BoxAccountsTest draws into a 240-pixel-wide image to match.
		Headless.main(new String[] { "--usesystemclassloader", "--resizableDevice", "240", "320",
				"belmeria.dpp4.mithril.Mithril", "--propertiesjad", jad });
		waitFor(() -> MIDletBridge.getCurrentMIDlet() != null
				&& Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() instanceof MithrilCanvas);
		canvas = (MithrilCanvas) Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
		// Waits until the first screen is shown and no request is pending.
		waitFor(() -> !canvas.busy && canvas.currentScreen != null);
		return canvas;
	}

	/** Presses the key of a game action, as the handset's keypad does. */
	static void press(int gameAction) {
		// Goes through this device's key code for the action, as a real keypad press does.
		key(canvas.getKeyCode(gameAction));
	}

	/** Presses a raw key code, then waits until animations and requests are over. */
	static void key(int keyCode) {
		send(keyCode);
		settle();
	}

	/** Presses a raw key code and returns at once. */
	static void send(int keyCode) {
		// Press and release are sent together, so key repeat never starts.
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(keyCode);
	}

	/** Waits until no animation runs and no screen is loading. */
	static void settle() {
		// Gives the key event time to start its work; otherwise settle could see the old idle
		// state and return too early.
		sleep(100);
		// Type 0 is the loading screen.
		waitFor(() -> !canvas.viewport.running && !canvas.busy && canvas.currentScreen.type != 0);
	}

	/** A private field of a screen, read the way a debugger shows it. */
	static Object field(Object owner, String name) throws Exception {
		java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
		// Needed to read private fields.
		field.setAccessible(true);
		return field.get(owner);
	}

	static void waitFor(BooleanSupplier condition) {
		// Fails after 10 seconds, checking every 20 ms.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			sleep(20);
		}
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// An interruption fails the test instead of being swallowed.
			throw new AssertionError(e);
		}
	}
}
