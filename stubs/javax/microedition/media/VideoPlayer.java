/*
 * Serves itself as its own video and volume control and only stores what is set on it.
 */
package javax.microedition.media;

import java.util.Vector;

import javax.microedition.media.control.VideoControl;
import javax.microedition.media.control.VolumeControl;

import org.microemu.midp.media.BasicPlayer;

/**
 * Stand-in for the handset's RTSP video player: it decodes nothing, keeps the display area and
 * volume it is given, and tells its listeners STARTED when started.
 */
final class VideoPlayer extends BasicPlayer implements VideoControl, VolumeControl {

	private int x, y, width, height;
	private boolean visible, fullScreen, muted;
	private int level = 100;

	public void realize() throws MediaException {
		setState(REALIZED);
	}

	public void prefetch() throws MediaException {
		setState(PREFETCHED);
	}

	public void start() throws MediaException {
		super.start();
		Vector listeners = getListenersVector();
		for (int i = 0; i < listeners.size(); i++) {
			((PlayerListener) listeners.elementAt(i)).playerUpdate(this, PlayerListener.STARTED, null);
		}
	}

	public void close() {
		setState(CLOSED);
	}

	public String getContentType() {
		return "video/3gpp";
	}

	public Control[] getControls() {
		return new Control[] { this };
	}

	/**
	 * Only short names match here; JSR-135 players also accept the fully qualified control names,
	 * which give null in this stub.
	 */
	public Control getControl(String controlType) {
		if (controlType.equals("VideoControl") || controlType.equals("VolumeControl")) {
			return this;
		}
		return null;
	}

	public Object initDisplayMode(int mode, Object arg) {
		return null;
	}

	public void setDisplayLocation(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void setDisplaySize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public void setDisplayFullScreen(boolean fullScreenMode) {
		fullScreen = fullScreenMode;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public int getDisplayX() {
		return x;
	}

	public int getDisplayY() {
		return y;
	}

	public int getDisplayWidth() {
		return width;
	}

	public int getDisplayHeight() {
		return height;
	}

	public void setMute(boolean mute) {
		muted = mute;
	}

	public boolean isMuted() {
		return muted;
	}

	public int setLevel(int level) {
		this.level = Math.max(0, Math.min(100, level));
		return this.level;
	}

	public int getLevel() {
		return level;
	}
}
