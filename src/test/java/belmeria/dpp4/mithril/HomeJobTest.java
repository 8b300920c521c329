package belmeria.dpp4.mithril;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import unnamed.AboutScreen;
import unnamed.HomeScreen;

public class HomeJobTest {

	@Test
	public void homeComesUpAndKeysMoveItsSelection() {
		MithrilCanvas canvas = Handset.start();
		assertTrue(canvas.currentScreen instanceof HomeScreen);

		// DOWN from the first icon lands on the third: the About screen
		Handset.press(Canvas.DOWN);
		Handset.press(Canvas.FIRE);
		assertTrue(canvas.currentScreen instanceof AboutScreen);

		Handset.key(Canvas.KEY_STAR);
		assertEquals(canvas.homeScreen, canvas.currentScreen);
	}
}
