package unnamed;

import javax.microedition.lcdui.Image;

import belmeria.dpp4.mithril.MithrilCanvas;

/**
 * Screen type 0, shown while a request is pending: the parent screen with a spinner over it.
 */
public final class LoadingScreen extends Screen {

	private MithrilCanvas app;
	private SpriteFrames spinner;
	private FrameAdvanceTask spin;

	public LoadingScreen(MithrilCanvas app, Screen parent) {
		// Type 0: Handset.settle in the tests waits while a screen of this type is current.
		super((byte) 0);

		this.app = app;
		// Must not be null, because relayout and update always call it.
		this.parent = parent;

		spinner = new SpriteFrames((Image) app.resources.get("gfx.misc.spinner"), 8);
		spinner.setSize(spinner.getSize());
		spinner.setPosition((app.screenWidth - spinner.width) / 2, (app.screenHeight - spinner.height) / 2);

		// turn the spinner on the canvas's task runner until stopSpinner
		spin = new FrameAdvanceTask(spinner, 5);
		// wakeUp follows submit so that the task starts without waiting for other work.
		app.viewport.submit(spin);
		app.viewport.wakeUp();
	}

	public final void stopSpinner() {
		// Only stops the task; the spinner is still painted by update.
		spin.active = false;
	}

	public final void onKey(int keyCode) {
	}

	public final void onWidget(Item widget) {
	}

	public final void onMessage(Message message) {
	}

	public final void relayout() {
		// The parent is laid out first, then the spinner is centred again on the new screen size.
		parent.relayout();
		spinner.setPosition((app.screenWidth - spinner.width) / 2, (app.screenHeight - spinner.height) / 2);
	}

	public final void update() {
		// The parent is painted first, so the spinner is drawn over it.
		parent.update();
		spinner.paint(app);
	}
}
