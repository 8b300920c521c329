/*
 * With the microedition.media.version system property cleared after start, FIRE on home must end
 * in a ConfirmDialog of kind 6 and leave the canvas without a session.
 */
package belmeria.dpp4.mithril;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import unnamed.ConfirmDialog;

public class NoVideoTest {

	@Test
	public void aHandsetWithoutRtspVideoGetsDialogSix() throws Exception {
		MithrilCanvas canvas = Handset.startWithServer("Mithril.jad");
		System.clearProperty("microedition.media.version");

		Handset.press(Canvas.FIRE);

		assertTrue(canvas.currentScreen instanceof ConfirmDialog);
		assertEquals((byte) 6, Handset.field(canvas.currentScreen, "kind"));
		assertNull(canvas.session);
	}
}
