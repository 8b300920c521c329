package belmeria.dpp4.mithril;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import unnamed.MainMenuScreen2;
import unnamed.PackagesScreen;

public class BoxAccountsJobTest {

	@Test
	public void accountListOpensTheOffersOfTheSelectedAccount() throws Exception {
		MithrilCanvas canvas = Handset.startWithServer("Mithril.jad");
		Handset.press(Canvas.RIGHT);
		Handset.press(Canvas.FIRE);
		assertTrue(canvas.currentScreen instanceof PackagesScreen);

		// the second account of the seed, one row down
		String second = new ArrayList<String>(Handset.server.state().accounts.keySet()).get(1);
		Handset.press(Canvas.DOWN);
		Handset.press(Canvas.FIRE);
		assertTrue(canvas.currentScreen instanceof MainMenuScreen2);
		assertEquals(second, canvas.menuModel.header.offerId);
	}
}
