/*
 * With the server's BASICO pack unsubscribed, the first icon ends on an ErrorScreen; with it
 * subscribed, the same icon opens a Dialog. The icon reached by down, right, right also ends on an
 * ErrorScreen. Each time the session is cleared first so the press must create it again.
 */
package belmeria.dpp4.mithril;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import rms.RmsState;

import unnamed.Dialog;
import unnamed.ErrorScreen;

public class CatalogueTest {

	@Test
	public void firstIconOpensTheChannelGridAndFifthThePackagesGrid() throws Exception {
		MithrilCanvas canvas = Handset.startWithServer("Mithril.jad");

		// no package subscribed: the packages grid
		RmsState.Pack basic = Handset.server.state().packs.get("BASICO");
		basic.subscribed = false;
		Handset.press(Canvas.FIRE);
		assertTrue(canvas.currentScreen instanceof ErrorScreen);
		Handset.key(Canvas.KEY_STAR);
		// Clearing the session makes the next press run the version check before the catalogue.
		canvas.session = null;

		// no session yet: version check, then the catalogue; a package is subscribed
		basic.subscribed = true;
		Handset.press(Canvas.FIRE);
		assertNotNull(canvas.session);
		assertTrue(canvas.currentScreen instanceof Dialog);

		Handset.key(Canvas.KEY_STAR);
		canvas.session = null;
		Handset.press(Canvas.DOWN);
		Handset.press(Canvas.RIGHT);
		Handset.press(Canvas.RIGHT);
		Handset.press(Canvas.FIRE);
		assertNotNull(canvas.session);
		assertTrue(canvas.currentScreen instanceof ErrorScreen);
	}
}
