package belmeria.dpp4.mithril;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import com.nokia.mid.ui.DeviceControl;

import unnamed.Command;
import unnamed.RecordingItem;
import unnamed.SessionScreen;

public class LiveTvTest {

	/**
	 * Reads a label's text field by name.
	 */
	private static String text(Object label) throws Exception {
		return (String) Handset.field(label, "text");
	}

	@Test
	public void liveTvPlaysTheTunedChannelAndTurnsTheCarousel() throws Exception {
		MithrilCanvas canvas = Handset.startWithServer("Mithril.jad");
		Handset.press(Canvas.FIRE);
		Handset.press(Canvas.FIRE);
		SessionScreen live = (SessionScreen) canvas.currentScreen;

		// the stream plays inside the info area, the tuned channel's name shows
		assertTrue(canvas.videoEngine.isLoaded() && canvas.videoEngine.isVisible);
		int[] info = live.getInfoBounds();
		// info is x, y, width, height, while the engine's bounds are left, top, right, bottom. For
		// example, 0, 40, 240, 180 must give 0, 40, 240, 220.
		assertArrayEquals(new int[] { info[0], info[1], info[0] + info[2], info[1] + info[3] }, canvas.videoEngine.getBounds());
		assertEquals("Canal Um", text(Handset.field(live, "tunedChannelLabel")));

		// RIGHT turns to the next channel and shows its programme now and next
		Handset.press(Canvas.RIGHT);
		RecordingItem next = (RecordingItem) Handset.field(live, "selectedChannel");
		assertEquals("102", next.id);
		// programs holds the programme on now at 0 and the next one at 1.
		assertEquals(((Command) next.programs.elementAt(0)).name, text(Handset.field(live, "currentChannelLabel")));
		assertEquals(((Command) next.programs.elementAt(1)).name, text(Handset.field(live, "nextChannelLabel")));

		// FIRE tunes it with a change of the playing stream
		Handset.press(Canvas.FIRE);
		assertEquals(live, canvas.currentScreen);
		assertEquals("Canal Dois", text(Handset.field(live, "tunedChannelLabel")));

		// the backlight is kept on while the video is loaded
		Handset.waitFor(() -> DeviceControl.lights[0] == 100);
	}
}
