/*
 * Starts the handset from a temporary JAD that declares version 0.9.0. FIRE on home must end in a
 * ConfirmDialog holding a DataResponse with code 100 and the server's appVersion, with no session
 * opened.
 */
package belmeria.dpp4.mithril;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import unnamed.ConfirmDialog;
import unnamed.DataResponse;

public class VersionUpdateTest {

	@Test
	public void anOlderVersionGetsTheUpdateDialog() throws Exception {
		File jad = File.createTempFile("old", ".jad");
		jad.deleteOnExit();
		FileWriter out = new FileWriter(jad);
		// 0.9.0 must compare older than the server state's appVersion; otherwise home.action
		// answers with the offers and not the update notice.
		out.write("MIDlet-Name: Mithril\nMIDlet-Vendor: Belmeria\nMIDlet-Version: 0.9.0\n"
				+ "MIDlet-1: Mithril, , belmeria.dpp4.mithril.Mithril\n");
		out.close();
		MithrilCanvas canvas = Handset.startWithServer(jad.getPath());

		Handset.press(Canvas.FIRE);

		assertTrue(canvas.currentScreen instanceof ConfirmDialog);
		DataResponse alert = (DataResponse) Handset.field(canvas.currentScreen, "alert");
		assertEquals("100", alert.code);
		assertEquals(Handset.server.state().appVersion, alert.version);
		assertNull(canvas.session);
	}
}
