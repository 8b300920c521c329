/*
 * Opens the packages grid, an ErrorScreen, from home with DOWN, RIGHT, RIGHT, FIRE. The trial
 * package one row down must open its channel Dialog directly, and the star key must return to that
 * same grid. Subscribing to the second package through its OptionsMenu must mark DESPORTO
 * subscribed on the server and enable channel 202 in the session.
 */
package belmeria.dpp4.mithril;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import unnamed.ConfirmDialog;
import unnamed.Dialog;
import unnamed.ErrorScreen;
import unnamed.OptionsMenu;

public class PackagesTest {

	@Test
	public void packagesGridSubscribesAndOpensChannels() throws Exception {
		MithrilCanvas canvas = Handset.startWithServer("Mithril.jad");
		Handset.press(Canvas.DOWN);
		Handset.press(Canvas.RIGHT);
		Handset.press(Canvas.RIGHT);
		Handset.press(Canvas.FIRE);
		assertTrue(canvas.currentScreen instanceof ErrorScreen);
		ErrorScreen packages = (ErrorScreen) canvas.currentScreen;

		// the trial package, one row down, opens its channels directly
		Handset.press(Canvas.DOWN);
		Handset.press(Canvas.FIRE);
		assertTrue(canvas.currentScreen instanceof Dialog);
		assertEquals(4, ((java.util.Vector) Handset.field(canvas.currentScreen, "items")).size());
		Handset.key(Canvas.KEY_STAR);
		assertEquals(packages, canvas.currentScreen);

		// the second package: options, subscribe
		Handset.press(Canvas.UP);
		Handset.press(Canvas.RIGHT);
		// Checked before subscribing, so the later check on channel 202 proves that the
		// subscription enabled it.
		assertFalse(canvas.session.findChannel("202").enabled);
		Handset.press(Canvas.FIRE);
		assertTrue(canvas.currentScreen instanceof OptionsMenu);
		Handset.press(Canvas.FIRE);

		assertTrue(canvas.currentScreen instanceof ConfirmDialog);
		assertTrue(Handset.server.state().isSubscribed("DESPORTO"));
		assertTrue(canvas.session.findChannel("202").enabled);
		Handset.press(Canvas.FIRE);
		assertTrue(canvas.currentScreen instanceof Dialog);
	}
}
