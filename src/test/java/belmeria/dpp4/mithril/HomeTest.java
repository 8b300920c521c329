package belmeria.dpp4.mithril;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;

import org.junit.Test;
import org.microemu.MIDletBridge;

import unnamed.AboutScreen;
import unnamed.HomeScreen;
import unnamed.TextLabel;

public class HomeTest {

	@Test
	public void homeComesUpAndKeysMoveItsSelection() throws Exception {
		MithrilCanvas canvas = Handset.start();
		assertTrue(canvas.currentScreen instanceof HomeScreen);

		// DOWN from the first icon lands on the third: the About screen
		Handset.press(Canvas.DOWN);
		Handset.press(Canvas.FIRE);
		assertTrue(canvas.currentScreen instanceof AboutScreen);

		// KEY_STAR is a key code, not a game action like DOWN or FIRE, so it goes through key
		// rather than press.
		Handset.key(Canvas.KEY_STAR);
		assertEquals(canvas.homeScreen, canvas.currentScreen);

		// a word wider than a label is wrapped with none of its characters lost
		TextLabel label = new TextLabel("www.vidinet.example", (Font) canvas.resources.get("font.small_bold"), 0);
		label.setSize(40, 10);
		label.doLayout();
		// lineOffsets holds start and end pairs into the text. Joining every pair must give the
		// whole text back, and more than one pair shows that it wrapped.
		int[] lines = (int[]) Handset.field(label, "lineOffsets");
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < lines.length - 1; i += 2)
			shown.append("www.vidinet.example", lines[i], lines[i + 1]);
		assertTrue(lines.length > 2);
		assertEquals("www.vidinet.example", shown.toString());

		// a pause and a resume keep a single backlight thread
		MIDletBridge.getMIDletAccess().pauseApp();
		MIDletBridge.getMIDletAccess().startApp();
		// Gives the resumed app time to start its thread before the stacks are read.
		Thread.sleep(300);
		int backlights = 0;
		// Each live thread inside Mithril.run counts once for each such frame, so a thread left
		// over from the pause would make this 2.
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
			for (StackTraceElement frame : stack)
				if (frame.getClassName().equals(Mithril.class.getName()) && frame.getMethodName().equals("run"))
					backlights++;
		assertEquals(1, backlights);
	}
}
