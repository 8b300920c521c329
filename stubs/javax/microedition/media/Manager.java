package javax.microedition.media;

import java.io.IOException;

/**
 * Stand-in for the handset's media manager: the handset plays 3GPP video over RTSP, which the
 * emulator cannot, so RTSP locators get a VideoPlayer stand-in. It must come before
 * microemu-midp's Manager on the class path.
 */
public final class Manager {

	public static String[] getSupportedContentTypes(String protocol) {
		if ("rtsp".equals(protocol)) {
			return new String[] { "video/3gpp" };
		}
		return new String[0];
	}

	public static Player createPlayer(String locator) throws IOException, MediaException {
		// A null locator throws MediaException here, unlike JSR-135, which throws
		// IllegalArgumentException.
		if (locator == null || !locator.startsWith("rtsp://")) {
			throw new MediaException("Unsupported locator: " + locator);
		}
		return new VideoPlayer();
	}
}
