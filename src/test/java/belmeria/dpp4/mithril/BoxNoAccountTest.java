/*
 * Selects the first account, id "0", and checks that both the recordings entry and the alerts
 * entry open a dialog of kind 7, and that closing the first dialog returns to the section menu.
 */
package belmeria.dpp4.mithril;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import unnamed.MainMenuScreen2;

public class BoxNoAccountTest {

	@Test
	public void accountZeroHasNoRecordingsNorAlerts() throws Exception {
		MithrilCanvas canvas = Handset.startWithServer("Mithril.jad");
		Handset.press(Canvas.RIGHT);
		Handset.press(Canvas.FIRE);
		Handset.press(Canvas.FIRE); // the first account, "0"
		MainMenuScreen2 section = (MainMenuScreen2) canvas.currentScreen;
		assertEquals("0", canvas.menuModel.account.id);

		Handset.press(Canvas.DOWN); // recordings
		Handset.press(Canvas.FIRE);
		assertEquals((byte) 7, Handset.field(canvas.currentScreen, "kind"));
		Handset.press(Canvas.FIRE);
		assertEquals(section, canvas.currentScreen);
		Handset.press(Canvas.RIGHT); // alerts
		Handset.press(Canvas.FIRE);
		assertEquals((byte) 7, Handset.field(canvas.currentScreen, "kind"));
	}
}
