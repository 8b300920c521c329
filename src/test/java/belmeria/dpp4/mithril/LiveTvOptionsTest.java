/*
 * Walks the options of the live SessionScreen with key presses and checks the canvas after each
 * step, so every step starts from the screen the one before it left. The volume screen changes the
 * video engine's level and goes back to the same SessionScreen. The guide holds a SectionNode per
 * day for channel 101 while the video is unloaded. Once the server state's epgDays is 0, the next
 * day ends in a ConfirmDialog.
 */
package belmeria.dpp4.mithril;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import unnamed.ConfirmDialog;
import unnamed.Dialog;
import unnamed.ProgramGuideScreen;
import unnamed.SectionNode;
import unnamed.SessionScreen;
import unnamed.VolumeScreen;

public class LiveTvOptionsTest {

	@Test
	public void optionsChangeTheVolumeAndOpenTheGuide() throws Exception {
		MithrilCanvas canvas = Handset.startWithServer("Mithril.jad");
		Handset.press(Canvas.FIRE);
		Handset.press(Canvas.FIRE);
		SessionScreen live = (SessionScreen) canvas.currentScreen;

		// volume: the menu opens on it
		Handset.press(Canvas.DOWN);
		Handset.press(Canvas.FIRE);
		assertTrue(canvas.currentScreen instanceof VolumeScreen);
		int volume = canvas.videoEngine.getVolume();
		Handset.press(Canvas.RIGHT);
		assertEquals(volume + 20, canvas.videoEngine.getVolume());
		Handset.press(Canvas.UP);
		assertEquals(live, canvas.currentScreen);

		// guide: the channel's programmes of today, then the next day
		Handset.press(Canvas.DOWN);
		Handset.press(Canvas.RIGHT);
		Handset.press(Canvas.FIRE);
		ProgramGuideScreen guide = (ProgramGuideScreen) canvas.currentScreen;
		assertFalse(canvas.videoEngine.isLoaded());
		String today = ((SectionNode) Handset.field(guide, "guide")).date;
		Handset.press(Canvas.RIGHT);
		SectionNode tomorrow = (SectionNode) Handset.field(canvas.currentScreen, "guide");
		// The expected day is taken from the date the guide showed, not from the clock, so the
		// check still holds when the test runs across midnight.
		assertEquals(Utils.shiftDate(today, 1), tomorrow.date);
		assertEquals("101", tomorrow.channelId);

		// a day without programmes
		Handset.server.state().epgDays = 0;
		Handset.press(Canvas.RIGHT);
		assertTrue(canvas.currentScreen instanceof ConfirmDialog);

		// the guide returns to the options it came from; channels opens the grid
		Handset.press(Canvas.FIRE);
		Handset.key(Canvas.KEY_STAR);
		Handset.press(Canvas.RIGHT);
		Handset.press(Canvas.FIRE);
		assertTrue(canvas.currentScreen instanceof Dialog);
	}
}
