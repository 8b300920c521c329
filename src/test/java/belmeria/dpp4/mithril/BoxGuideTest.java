/*
 * Opens the guide of account 1001's first channel, steps to the next day, and schedules a
 * recording and then an alert of that day's first programme through the options menu. Each action
 * ends in a confirmation dialog. The test then checks that the newest record and the newest alert
 * on the server carry the expected programme id.
 */
package belmeria.dpp4.mithril;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import rms.RmsState;
import unnamed.ConfirmDialog;
import unnamed.MainMenuScreen;
import unnamed.OptionsMenu;
import unnamed.ProgramGuideScreen;

public class BoxGuideTest {

	@Test
	public void guideSchedulesARecordingAndAnAlertOnTheAccount() throws Exception {
		MithrilCanvas canvas = Handset.startWithServer("Mithril.jad");
		Handset.press(Canvas.RIGHT);
		Handset.press(Canvas.FIRE);
		Handset.press(Canvas.DOWN);
		Handset.press(Canvas.FIRE); // account 1001, its first channel is 101
		Handset.press(Canvas.FIRE);
		assertTrue(canvas.currentScreen instanceof MainMenuScreen);
		Handset.press(Canvas.FIRE);
		assertTrue(canvas.currentScreen instanceof OptionsMenu);
		Handset.press(Canvas.FIRE); // programmes
		assertTrue(canvas.currentScreen instanceof ProgramGuideScreen);

		// tomorrow's first programme: record, then alert
		Handset.press(Canvas.RIGHT);
		// After the right key and settle, the current screen is the guide built from the next
		// day's reply.
		ProgramGuideScreen tomorrow = (ProgramGuideScreen) canvas.currentScreen;
		Handset.press(Canvas.FIRE);
		Handset.press(Canvas.FIRE);
		assertTrue(canvas.currentScreen instanceof ConfirmDialog);
		Handset.press(Canvas.FIRE);
		// Closing the dialog returns to the same guide object, since the guide is the dialog's
		// parent.
		assertEquals(tomorrow, canvas.currentScreen);
		Handset.press(Canvas.FIRE);
		// The option chosen this time is one step right of the one chosen for the recording.
		Handset.press(Canvas.RIGHT);
		Handset.press(Canvas.FIRE);
		assertTrue(canvas.currentScreen instanceof ConfirmDialog);

		RmsState.Account account = Handset.server.state().accounts.get("1001");
		// The expected id is the channel, a dash, tomorrow as yyyyMMdd and "0000", the first
		// programme of that day.
		String programId = "101-" + LocalDate.now().plusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE) + "0000";
		assertEquals(programId, account.records.get(account.records.size() - 1).program.id);
		assertEquals(programId, account.alerts.get(account.alerts.size() - 1).program.id);
	}
}
