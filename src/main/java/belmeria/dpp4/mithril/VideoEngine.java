package belmeria.dpp4.mithril;

import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;
import javax.microedition.media.control.VolumeControl;

/**
 * Provides a simpler interface our thread classes to control the behavior
 * of the VideoControl.
 *
 * @see VideoControl
 */

public final class VideoEngine {

	private MithrilCanvas host;

	/**
	 * Video control of the player
	 *
	 * @see VideoControl
	 */
	private VideoControl VC = null;

	/**
	 * Volume control of the player, may be null.
	 *
	 * @see VolumeControl
	 */
	private VolumeControl volumeControl;

	/**
	 * Player instance
	 *
	 * @see Player
	 */
	private Player player = null;

	/**
	 * Default level, applied on every load and kept across loads.
	 */
	private int volume = 60;
	public boolean isFullscreen = false;
	public boolean isVisible = false;

	public VideoEngine (MithrilCanvas host) {

		this.host = host;
	}

	/**
	 * Loads a stream from the specified URL and starts playing it.
	 *
	 * @param  address Where to fetch the stream from
	 */
	public final void load (String address) throws IOException, MediaException {

		new StringBuffer().append("<VIDEOENGINE> Loading video... (URL:  ").append(address).append(")").toString();
		player = Manager.createPlayer(address);
		// The host canvas receives the player's events.
		player.addPlayerListener(host);
		// Controls are only available once the player is realized.
		player.realize();

		VC = (VideoControl)player.getControl("VideoControl");
		if(VC == null) throw new MediaException();
		else {
			// initDisplayMode must be called before any other VideoControl method.
			VC.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, host);
		}

		// The video stays hidden until a caller sets its bounds and visibility.
		setVisible(false);
		// May be null; setVolume then only stores the level.
		volumeControl = (VolumeControl)player.getControl("VolumeControl");

		// Prefetch is required since startVideo only starts a PREFETCHED player.
		player.prefetch();
		startVideo();
		setVolume(volume);
	}
	
	/**
	 * Returns true if the video engine has been loaded
	 *
	 * @return True if it is loaded
	 */
	public final boolean isLoaded () {
		// True as soon as a player exists, whether or not it is playing; Mithril keeps the
		// backlight on while this holds.
		if(player != null) return true;
		else return false;
	}

	/**
	 * Terminates the player instance, it should be used only when the
	 * app is about to die or we don't want the video to be shown any longer.
	 */
	public final void release () {

		if(player != null) {
			// Hidden before closing, while the video control is still usable.
			setVisible(false);
			player.close();
			VC = null;
			player = null;
		}
	}

	/**
	 * Starts-up playback of the video, if the player was set.
	 *
	 * @see Player
	 */
	private void startVideo () throws MediaException {

		if(player != null && player.getState() == Player.PREFETCHED)
			player.start();
	}

	/**
	 * Defines whether the screen should be occupied by the video in
	 * fullscreen mode or not.
	 *
	 * @param  mode True for showing the video in fullscreen mode
	 */

	public final void setFullScreen (boolean mode) {

		new StringBuffer().append("<VIDEOENGINE> Setting FULLSCREEN = ").append(mode).toString();
		if(VC != null) {
			try {
				VC.setDisplayFullScreen(mode);
				// The flag changes only after the device accepted the mode.
				isFullscreen = mode;
			}
			catch (MediaException me) {
				return;
			}
		}
	}

	/**
	 * Defines the location and size of the video on the screen, NOTE: When
	 * calling this, setFullScreen(false) will be done automatically
	 *
	 * @param bnd Value types: [x, y, width, height]
	 */

	public final void setBounds (int[] bnd) {

		if(VC != null) {
			new StringBuffer().append("<VIDEOENGINE> Setting video position to (").append(bnd[0]).append(",")
				.append(bnd[1]).append(") with size ").append(bnd[2]).append("x").append(bnd[3]).toString();
			try {
				// Windowed mode first, since location and size apply to the non-fullscreen
				// display.
				setFullScreen(false);

				VC.setDisplayLocation(bnd[0], bnd[1]);
				VC.setDisplaySize(bnd[2], bnd[3]);
			} catch (MediaException me) {
				return;
			}
		}
	}

	/**
	 * Changes the volume to the specified value. A nonexistent VolumeControl
	 * means that the volume level can be set but it won't have any effect.
	 *
	 * @param vol Absolute volume level, in this case 0-100
	 */
	public final void setVolume (int vol) {

		new StringBuffer().append("<VIDEOENGINE> Setting sound volume to ").append(vol).toString();

		// Stored even without a volume control and reapplied on the next load.
		volume = vol;
		if(volumeControl != null) {
			// MMAPI clamps levels below 0 to 0 and above 100 to 100.
			volumeControl.setLevel(volume);
		}
	}

	/**
	 * Getter method for volume.
	 *
	 * @return Volume level in the specified units
	 */

	public final int getVolume () { return volume; }

	/**
	 * Set the video visibility.
	 *
	 * @param  toggle True = Show the video
	 * @see    VideoControl
	 */

	public final void setVisible (boolean toggle) {

		new StringBuffer().append("<VIDEOENGINE> Setting video VISIBILITY = ").append(toggle).toString();
		if(VC != null) {
			VC.setVisible(toggle);
			isVisible = toggle;
		}
	}

	/**
	 * @return Video area as [left, top, right, bottom]
	 */
	public final int[] getBounds () {

		// Needs a loaded player. Returns edges, not size: x 10 with width 100 gives right 110.
		int[] result = new int[4];
		result[0] = VC.getDisplayX();
		result[1] = VC.getDisplayY();
		result[2] = result[0] + VC.getDisplayWidth();
		result[3] = result[1] + VC.getDisplayHeight();
		return result;
	}
}
