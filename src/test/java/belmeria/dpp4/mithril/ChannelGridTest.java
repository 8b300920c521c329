/*
 * Opens the channel grid, moves to channel 201, which starts disabled, and subscribes to it
 * through the options menu. The test checks that both the client session and the server now allow
 * the channel. Closing the dialog returns to the grid, and fire then opens a SessionScreen with
 * the video loaded.
 */
package belmeria.dpp4.mithril;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import unnamed.ConfirmDialog;
import unnamed.Dialog;
import unnamed.OptionsMenu;
import unnamed.SessionScreen;

public class ChannelGridTest {

	@Test
	public void dayPriceChannelIsSubscribedAloneThenWatched() throws Exception {
		MithrilCanvas canvas = Handset.startWithServer("Mithril.jad");
		Handset.press(Canvas.FIRE);
		Dialog grid = (Dialog) canvas.currentScreen;

		// the fifth slot: a channel with a day price, not subscribed
		Handset.press(Canvas.DOWN);
		// Down then right lands on the slot of channel 201.
		Handset.press(Canvas.RIGHT);
		assertFalse(canvas.session.findChannel("201").enabled);
		Handset.press(Canvas.FIRE);
		assertTrue(canvas.currentScreen instanceof OptionsMenu);
		Handset.press(Canvas.FIRE);

		assertTrue(canvas.currentScreen instanceof ConfirmDialog);
		assertTrue(canvas.session.findChannel("201").enabled);
		// The server state is checked too, not only the client's session.
		assertTrue(Handset.server.state().isWatchable("201"));

		Handset.press(Canvas.FIRE);
		assertEquals(grid, canvas.currentScreen);
		Handset.press(Canvas.FIRE);
		assertTrue(canvas.currentScreen instanceof SessionScreen);
		assertTrue(canvas.videoEngine.isLoaded());
	}
}
