package belmeria.dpp4.mithril;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Runs the real MIDlet in MicroEmulator's Headless host and presses its keys. */
final class Handset {

	static MithrilCanvas canvas;

	/** Starts the MIDlet and waits for its first screen. */
	static MithrilCanvas start() {
		Headless.main(new String[] { "--usesystemclassloader", "--resizableDevice", "240", "320",
				"belmeria.dpp4.mithril.Mithril", "--propertiesjad", "Mithril.jad" });
		waitFor(() -> MIDletBridge.getCurrentMIDlet() != null
				&& Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() instanceof MithrilCanvas);
		canvas = (MithrilCanvas) Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
		waitFor(() -> !canvas.busy && canvas.currentScreen != null);
		return canvas;
	}

	/** Presses the key of a game action, as the handset's keypad does. */
	static void press(int gameAction) {
		key(canvas.getKeyCode(gameAction));
	}

	/** Presses a raw key code, then waits until animations and requests are over. */
	static void key(int keyCode) {
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(keyCode);
		settle();
	}

	/** Waits until no animation runs and no screen is loading. */
	static void settle() {
		sleep(100);
		waitFor(() -> !canvas.viewport.running && !canvas.busy && canvas.currentScreen.type != 0);
	}

	static void waitFor(BooleanSupplier condition) {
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
			throw new AssertionError(e);
		}
	}
}
