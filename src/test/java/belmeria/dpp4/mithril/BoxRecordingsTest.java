/*
 * Opens account 1001's recordings and cancels both through the options menu, checking the server's
 * list after each cancel. After the first cancel a new RecordingsScreen is shown with the other
 * recording. After the last one a dialog of kind 8 appears, closing it returns to the section
 * menu, and opening recordings from there shows kind 8 again.
 */
package belmeria.dpp4.mithril;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import rms.RmsState;
import unnamed.MainMenuScreen2;
import unnamed.RecordingsScreen;

public class BoxRecordingsTest {

	@Test
	public void recordingsAreListedAndCancelled() throws Exception {
		MithrilCanvas canvas = Handset.startWithServer("Mithril.jad");
		// The asserts read this server-side list after each cancel to see that it shrinks.
		List<RmsState.Event> records = Handset.server.state().accounts.get("1001").records;
		Handset.press(Canvas.RIGHT);
		Handset.press(Canvas.FIRE);
		Handset.press(Canvas.DOWN);
		Handset.press(Canvas.FIRE); // account 1001: two recordings
		MainMenuScreen2 section = (MainMenuScreen2) canvas.currentScreen;
		Handset.press(Canvas.DOWN);
		Handset.press(Canvas.FIRE);
		RecordingsScreen list = (RecordingsScreen) canvas.currentScreen;

		// options open on cancel; the list comes again with the other recording
		Handset.press(Canvas.FIRE);
		Handset.press(Canvas.FIRE);
		assertEquals(1, records.size());
		assertTrue(canvas.currentScreen instanceof RecordingsScreen);
		// The list is rebuilt as a new screen, not the old one shown again.
		assertNotEquals(list, canvas.currentScreen);

		// the last one: the schedule is empty, dialog 8, then again from the section menu
		Handset.press(Canvas.FIRE);
		Handset.press(Canvas.FIRE);
		assertEquals(0, records.size());
		assertEquals((byte) 8, Handset.field(canvas.currentScreen, "kind"));
		Handset.press(Canvas.FIRE);
		assertEquals(section, canvas.currentScreen);
		Handset.press(Canvas.FIRE);
		assertEquals((byte) 8, Handset.field(canvas.currentScreen, "kind"));
	}
}
