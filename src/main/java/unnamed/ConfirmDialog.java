package unnamed;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import belmeria.dpp4.mithril.MithrilCanvas;

/**
 * Overlay dialog drawn on top of its parent screen. parent must be non-null, since update and
 * relayout call it first.
 */
public final class ConfirmDialog extends Screen {

	/**
	 * The value 5 has no constant. ALERT_DIALOG is set only by the DataResponse constructor.
	 */
	public static final byte WAS_DISCONNECTED = 0;
	public static final byte CONNECTION_FAILURE = 1;
	public static final byte CREDENTIALS_FAILURE = 2;
	public static final byte ALERT_DIALOG = 3;
	public static final byte SYSTEM_FAILURE = 4;
	public static final byte UNSUPPORTED_FUNCTIONALITY = 6;
	public static final byte USERACCOUNT_FAILURE = 7;
	public static final byte NO_RECORDINGS = 8;
	public static final byte SUCCESSFUL_RECORDING_REQUEST = 9;
	public static final byte EPG_UNAVAILABLE = 10;
	public static final byte NO_ALERTS = 11;
	public static final byte PACKAGE_ADDED = 12;
	
	private MithrilCanvas app;

	// variants
	private byte kind;

	// string literals
	private String header;
	private String body;

	private DataResponse alert;

	// widgets
	private Panel container;
	private ImageItem footerImage;
	private ImageItem errorIcon;

	private TextLabel headerLabel;
	private TextLabel bodyLabel;

	/**
	 * A kind with no branch below, ALERT_DIALOG included, leaves header and body null.
	 */
	public ConfirmDialog(MithrilCanvas app, Screen parent, byte kind) {
		super((byte) 1);

		this.kind = kind;
		this.app = app;
		this.parent = parent;

		// create the labels for the dialog
		if (kind == WAS_DISCONNECTED) {
			// The first three kinds share the same network-failure texts.
			header = (String) app.resources
					.get("property.messages.networkFailureHeader");
			body = (String) app.resources
					.get("property.messages.networkFailureBody");

		} else if (kind == CONNECTION_FAILURE) {
			header = (String) app.resources
					.get("property.messages.networkFailureHeader");
			body = (String) app.resources
					.get("property.messages.networkFailureBody");
		} else if (kind == CREDENTIALS_FAILURE) {
			header = (String) app.resources
					.get("property.messages.networkFailureHeader");
			body = (String) app.resources
					.get("property.messages.networkFailureBody");
		} else if (kind == SYSTEM_FAILURE) {
			header = (String) app.resources
					.get("property.messages.systemBusyHeader");
			body = (String) app.resources
					.get("property.messages.systemBusyBody");
		} else if (kind == UNSUPPORTED_FUNCTIONALITY) {
			header = (String) app.resources
					.get("property.messages.unsupportedFunctionalityHeader");
			body = (String) app.resources
					.get("property.messages.unsupportedFunctionalityBody");
		} else if (kind == EPG_UNAVAILABLE) {
			header = (String) app.resources
					.get("property.messages.unavailableEPGHeader");
			body = (String) app.resources
					.get("property.messages.unavailableEPGBody");
		} else if (kind == USERACCOUNT_FAILURE) {
			header = (String) app.resources
					.get("property.messages.noAccountAssociatedHeader");
			body = (String) app.resources
					.get("property.messages.noAccountAssociatedBody");
		} else if (kind == NO_RECORDINGS) {
			header = (String) app.resources
					.get("property.messages.noRecordEventsHeader");
			body = (String) app.resources
					.get("property.messages.noRecordEventsBody");
		} else if (kind == NO_ALERTS) {
			header = (String) app.resources
					.get("property.messages.noAlertsEventsHeader");
			body = (String) app.resources
					.get("property.messages.noAlertsEventsBody");
		} else if (kind == SUCCESSFUL_RECORDING_REQUEST) {
			header = (String) app.resources
					.get("property.messages.recordSuccessfulHeader");
			body = (String) app.resources
					.get("property.messages.recordSuccessfulBody");
		} else if (kind == PACKAGE_ADDED) {
			header = (String) app.resources
					.get("property.messages.packageSubscriptionSuccessfulHeader");
			body = (String) app.resources
					.get("property.messages.packageSubscriptionSuccessfulBody");
		} 

		// build the layout
		buildLayout();
	}

	/**
	 * alert.code holds a numeric status code compared as text and must be non-null. An unlisted
	 * code falls back to the generic header.
	 */
	public ConfirmDialog(MithrilCanvas app, Screen parent,
			DataResponse alert) {
		super((byte) 1);

		// setup reference
		this.app = app;
		this.parent = parent;

		// set the type of dialog
		kind = ALERT_DIALOG;

		// store the alert
		this.alert = alert;

		// setup labels
		if (alert.code.equals("100")) {
			
			// For code "100", extra is appended after a space.
			header = (String) app.resources
					.get("property.messages.newAppVersionHeader")
					+ " " + alert.version;
		}
		else if (alert.code.equals("500") || alert.code.equals("501"))
		{
			header = "Gravação";
			
		}
		else if (alert.code.equals("600") || alert.code.equals("601"))
		{
		header = "Alertas";
			
		}
		else if (alert.code.equals("502"))
		{
		header = "Limite atingido";	
		}
		else if (alert.code.equals("503"))
		{
		header = "Atenção";	
		}
		else if (alert.code.equals("300"))
		{
		header = "Subscrição";	
		}
		else
		{
			header = (String) app.resources
					.get("property.messages.rmsReturnHeader");
		
		}
		// The body is always the alert's label, whatever the code.
		body = alert.description;
		
		// build the layout
		buildLayout();
	}

	// --- methods ---
	// build the dialog's widgets and layout
	private final void buildLayout() {
		// ===== create widgets =====
		// container
		container = new Panel();
		container.layout = new Alignment();
		// Sized before any child is added, and again in relayout.
		container.resize(app.screenWidth, app.screenHeight);

		// footer image
		footerImage = new ImageItem((Image) app.resources
				.get("gfx.misc.footer_notification_xpart"), true);
		LayoutConstraints footerConstraints = new LayoutConstraints();
		container.add(footerImage, footerConstraints);

		// error icon
		errorIcon = new ImageItem((Image) app.resources
				.get("gfx.misc.error_sign"));
		LayoutConstraints errorIconConstraints = new LayoutConstraints();
		container.add(errorIcon, errorIconConstraints);

		// text labels
		headerLabel = new TextLabel(header, (Font) app.resources
				.get("font.small_bold"), 0xFFFFFF);
		// header and body must already be set, since the labels take them at construction.
		headerLabel.ellipsis = true;
		LayoutConstraints headerConstraints = new LayoutConstraints();
		container.add(headerLabel, headerConstraints);

		bodyLabel = new TextLabel(body, (Font) app.resources
				.get("font.small"), 0xFFFFFF);
		bodyLabel.ellipsis = true;
		LayoutConstraints bodyConstraints = new LayoutConstraints();
		container.add(bodyLabel, bodyConstraints);

		// ===== configure layout =====
		// footer
		footerConstraints.placements[0] = new Placement(0, 0,
				container);
		footerConstraints.placements[2] = new Placement(0, 2,
				container);
		footerConstraints.placements[5] = new Placement(0, 5,
				container);

		// error sign icon
		errorIconConstraints.placements[2] = new Placement(0, 2,
				footerImage);
		errorIconConstraints.placements[3] = new Placement(0, 3,
				footerImage);

		// header labels
		headerConstraints.placements[0] = new Placement(3, 0,
				footerImage);
		headerConstraints.placements[2] = new Placement(0, 0,
				errorIcon);
		headerConstraints.placements[3] = new Placement(2, 3,
				footerImage);

		// body labels
		bodyConstraints.placements[0] = new Placement(3, 0,
				footerImage);
		bodyConstraints.placements[2] = new Placement(0, 0,
				errorIcon);
		bodyConstraints.placements[3] = new Placement(0, 5,
				headerLabel);
		bodyConstraints.placements[5] = new Placement(0, 5,
				container);

		// update the layout of the container
		container.doLayout();
	}

	/**
	 * Handle key-press events on the <code>Screen</code>.
	 * 
	 * @param key The code of the key detected.
	 */
	public final void onKey(int key) {
		// do nothing if the viewport is handling an animation
		if (app.viewport.running)
			return;

		// always handle the right-alt/back keys
		switch (key) {
		case -8:
		case '*':
			// There is no return here, so the game-action switch below still runs for these keys.
			app.setScreen(parent);
			// fall through
		default:
		}

		// UP and DOWN are consumed. Only FIRE closes the dialog, and other keys do nothing.
		switch (app.getGameAction(key)) {
		case Canvas.UP:
			return;
		case Canvas.DOWN:
			return;
		case Canvas.FIRE:
			if (kind == ConfirmDialog.ALERT_DIALOG) {
				// check if the alert is an app upgrade and if it is, open the
				// browser and close the reconnection dialog
				if (alert.code.equals("100")) {
					// launch the application's URL in a browser
					try {
						// For an upgrade alert this opens alert.value and keeps the dialog
						// showing. If no connection is found, the exception is dropped and the
						// dialog stays.
						app.midlet.platformRequest(alert.url);
					} catch (ConnectionNotFoundException e) {
					}

				} else {
					// go back to the parent screen
					app.setScreen(parent);
				}
			} else {
				// go back to the parent screen
				app.setScreen(parent);
			}
		}
	}

	/**
	 * Update the screen's display.
	 */
	public final void update() {
		// repaint the parent screen
		parent.update();

		// paint all GUI elements on the canvas
		container.paint(app);
	}

	/**
	 * Re-layout the screen's contents.
	 */
	public final void relayout() {
		// update the parent screen first
		parent.relayout();

		// resize dialog
		container.resize(app.screenWidth, app.screenHeight);

		// re-layout dialog widgets
		container.doLayout();
	}

	/**
	 * Handle key-down events on the screen's actionable widgets.
	 * 
	 * @param widget The <code>Widget</code> that caused the event.
	 */
	public final void onWidget(Item widget) {
	}

	/**
	 * Handle received messages received on the <code>Screen</code>.
	 * 
	 * @param msg The received <code>Message</code> object.
	 */
	public final void onMessage(Message msg) {
	}
}
