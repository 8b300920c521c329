package unnamed;

/**
 * Cycles a sprite's frames, moving one frame every interval calls to advance and wrapping from the
 * last frame to 0.
 */
public final class FrameAdvanceTask extends ScreenEvent {


	// ticks between frame changes
	private int interval = 5;

	// ticks since the last frame change
	private int ticks;


	/**
	 * The interval argument is not stored, so the field keeps its default of 5.
	 */
	public FrameAdvanceTask(SpriteFrames sprite, int interval) {

		super((byte) 1, sprite);

	}


	public final boolean advance() {

		// did we advance?
		boolean updated = false;

		// increment tick counter
		ticks++;

		// see if it's time to flip the page
		if(ticks == interval) {

			SpriteFrames sprite = (SpriteFrames)item;

			if(sprite.currentFrame == (sprite.frameCount - 1))
				sprite.currentFrame = 0;
			else
				sprite.currentFrame++;

			ticks = 0;

			updated = true;

		}

		return updated;

	}


}
