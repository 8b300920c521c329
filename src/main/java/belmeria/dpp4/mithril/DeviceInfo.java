package belmeria.dpp4.mithril;

import javax.microedition.media.Manager;

/**
 * Detects the vendor and model of the device from the system properties.
 */

public final class DeviceInfo implements Runnable {

	/**
	 * The vendor of the device where this is running, sent to the server
	 * with channel requests.
	 */
	public String vendor;

	/**
	 * The model of the device where this is running, sent to the server
	 * with channel requests.
	 */
	public String model;

	/**
	 * Constructor
	 */

	public DeviceInfo () {

		// Gather Vendor/Model from available device properties
		vendor = "";
		model = "";
		// device.model is checked after the platform prefixes, so when both properties exist the
		// Motorola values replace any vendor and model read here.
		String pf = System.getProperty("microedition.platform");
		String gm = System.getProperty("device.model");
		// With no known prefix and no device.model, vendor and model stay empty strings.
		if(pf != null) {
			if(pf.startsWith("Nokia")) {
				vendor = "Nokia";
				int index = pf.indexOf("/");
				if(index == -1) index = pf.length();
				// Model is the text after the prefix up to the first slash, or to the end without
				// one: "Nokia6230/2.0" gives "6230".
				model = pf.substring(5, index);
			} else if(pf.startsWith("SonyEricsson")) {
				vendor = "Sony-Ericsson";
				int index = pf.indexOf("/");
				if(index == -1) index = pf.length();
				model = pf.substring(12, index);
			} else if(pf.startsWith("SAMSUNG")) {
				vendor = "Samsung";
				int index = pf.indexOf("/");
				if(index == -1) index = pf.length();
				// Skips the separator after the 7-letter prefix: "SAMSUNG-SGH-E250/1.0" gives
				// "SGH-E250".
				model = pf.substring(8, index);
			} else if(pf.startsWith("LG")) {
				vendor = "LG";
				int index = pf.indexOf("/");
				if(index == -1) index = pf.length();
				// Also skips one separator: "LG-KU990/1.0" gives "KU990".
				model = pf.substring(3, index);
			}
		}
		if(gm != null) {
			// The device.model property is taken as a Motorola device
			vendor = "Motorola";
			model = gm;
		}
		new StringBuffer().append("<HANDSET> New device found (Vendor: ").append(vendor).append("; Model: ").append(model)
			.append(")").toString();

		startDeviceControlThread();
	}

	/**
	 * Tells whether the device can play 3GPP video over RTSP.
	 */

	public final boolean supportsRtspVideo () {

		boolean result;
		result = (System.getProperty("microedition.media.version") != null);
		if(result) return Utils.containsString(Manager.getSupportedContentTypes("rtsp"), "video/3gpp");
		else return false;
	}


	/*
	 * Starts this thread when the Nokia DeviceControl API is available
	 */

	private void startDeviceControlThread() {
		try {
			// Probing by name keeps the thread from starting on devices without the Nokia
			// DeviceControl class.
			Class.forName("com.nokia.mid.ui.DeviceControl");
			Thread th = new Thread(this);
			th.start();
		} catch (ClassNotFoundException e) {
		}

	 }

	public final void run () {
		while(true) {
		try {
			Thread.sleep(15 * 1000);
		} catch (InterruptedException e) {
		}

		}

	}


}
