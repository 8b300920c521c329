/*
 * Starts the MIDlet against the local RmsServer and opens the account list. It paints the list
 * into an off-screen image with the clip limited to one band and checks that a pixel inside the
 * band is not white. It then moves one row down and checks that fire opens the section menu for
 * the server's second account.
 */
package belmeria.dpp4.mithril;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import unnamed.ItemList;
import unnamed.MainMenuScreen2;
import unnamed.PackagesScreen;

public class BoxAccountsTest {

	@Test
	public void accountListOpensTheOffersOfTheSelectedAccount() throws Exception {
		MithrilCanvas canvas = Handset.startWithServer("Mithril.jad");
		Handset.press(Canvas.RIGHT);
		Handset.press(Canvas.FIRE);
		assertTrue(canvas.currentScreen instanceof PackagesScreen);

		// a repaint clipped to the third row paints that row
		ItemList list = (ItemList) Handset.field(canvas.currentScreen, "listView");
		Image image = Image.createImage(240, 150);
		// The canvas lock is held while its graphics is swapped for the image's and put back.
		synchronized (canvas) {
			Graphics screen = canvas.graphics;
			canvas.graphics = image.getGraphics();
			// The clip covers y 100 to 150, and the pixel read at (10, 125) lies inside it.
			canvas.graphics.setClip(0, 100, 240, 50);
			list.paint(canvas);
			canvas.graphics = screen;
		}
		int[] pixel = new int[1];
		image.getRGB(pixel, 0, 1, 10, 125, 1, 1);
		assertNotEquals(0xFFFFFFFF, pixel[0]);

		// the second account of the seed, one row down
		String second = new ArrayList<String>(Handset.server.state().accounts.keySet()).get(1);
		// The account expected is the one at index 1 in the key order of the server's accounts
		// map, one row below the first.
		Handset.press(Canvas.DOWN);
		Handset.press(Canvas.FIRE);
		assertTrue(canvas.currentScreen instanceof MainMenuScreen2);
		assertEquals(second, canvas.menuModel.account.id);
	}
}
