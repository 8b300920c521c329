/*
 * Opens account 1002's alerts and cancels both through the options menu, checking the server's
 * list after each cancel. After the first cancel a new AgendaScreen is shown with the other alert.
 * After the last one a dialog of kind 11 appears, closing it returns to the section menu, and
 * opening alerts from there shows kind 11 again.
 */
package belmeria.dpp4.mithril;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import rms.RmsState;
import unnamed.AgendaScreen;
import unnamed.MainMenuScreen2;

public class BoxAlertsTest {

	@Test
	public void alertsAreListedAndCancelled() throws Exception {
		MithrilCanvas canvas = Handset.startWithServer("Mithril.jad");
		// The asserts read this server-side list after each cancel to see that it shrinks.
		List<RmsState.Event> alerts = Handset.server.state().accounts.get("1002").alerts;
		Handset.press(Canvas.RIGHT);
		Handset.press(Canvas.FIRE);
		Handset.press(Canvas.DOWN);
		Handset.press(Canvas.DOWN);
		Handset.press(Canvas.FIRE); // account 1002: two alerts
		MainMenuScreen2 section = (MainMenuScreen2) canvas.currentScreen;
		Handset.press(Canvas.DOWN);
		Handset.press(Canvas.RIGHT);
		Handset.press(Canvas.FIRE);
		AgendaScreen list = (AgendaScreen) canvas.currentScreen;

		// options open on cancel; the list comes again with the other alert
		Handset.press(Canvas.FIRE);
		Handset.press(Canvas.FIRE);
		assertEquals(1, alerts.size());
		assertTrue(canvas.currentScreen instanceof AgendaScreen);
		// The list is rebuilt as a new screen instead of the old one being shown again.
		assertNotEquals(list, canvas.currentScreen);

		// the last one: the schedule is empty, dialog 11, then again from the section menu
		Handset.press(Canvas.FIRE);
		Handset.press(Canvas.FIRE);
		assertEquals(0, alerts.size());
		assertEquals((byte) 11, Handset.field(canvas.currentScreen, "kind"));
		Handset.press(Canvas.FIRE);
		// The section menu captured before opening the alerts is the screen closing the dialog
		// returns to.
		assertEquals(section, canvas.currentScreen);
		Handset.press(Canvas.FIRE);
		assertEquals((byte) 11, Handset.field(canvas.currentScreen, "kind"));
	}
}
