package unnamed;

import java.util.Vector;

/**
 * Catalog message whose channels are enabled by matching their packages against the subscribed
 * ones.
 */
public final class OptionCatalog extends Message {
	
	public Vector packages;
	
	public Vector channels;
	
	public OptionCatalog(String[] session, String baseHttpUrl, String mportal, String advertisingBanner, Vector packages, Vector channels) {
		super((byte) 1, session[0], session[1]);
		this.packages = packages;
		this.channels = channels;
		// Enabled flags are set once, at construction; enableSubscribedChannels only ever sets flags
		// to true and never clears them.
		enableSubscribedChannels();
	}
	
	// Enables each channel that has one of its packages subscribed
	public final void enableSubscribedChannels() {
		for (int i = 0; i < channels.size(); i++) {
			RecordingItem item = (RecordingItem) channels.elementAt(i);
			// Channels with hasPrice set are skipped here and keep their own enabled flag.
			if (!item.hasPrice) {
				for (int j = 0; j < item.packages.length; j++) {
					String product = item.packages[j];
					int index = 0;
					ProductInfo found = null;
					while (true) {
						// Linear search for the first package whose id equals the channel's; a later
						// duplicate id is never checked.
						if (index < packages.size()) {
							ProductInfo candidate;
							if ((candidate = (ProductInfo) packages.elementAt(index)).id.equals(product)) {
								found = candidate;
								break;
							}
							++index;
							continue;
						}
						break;
					}
					// A package with no match, or one that is not subscribed, leaves the channel
					// unchanged.
					if (found != null && found.active) {
						item.enabled = true;
					}
				}
			}
		}
	}
	
	public final Vector getEnabledChannels() {
		int count = channels.size();
		Vector result = new Vector();
		for (int i = 0; i < count; i++) {
			RecordingItem item = (RecordingItem) channels.elementAt(i);
			if (item.enabled) {
				result.addElement(item);
			}
		}
		return result;
	}
	
	public final boolean hasEnabledChannels() {
		for (int i = 0; i < channels.size(); i++) {
			RecordingItem item = (RecordingItem) channels.elementAt(i);
			if (item.enabled) {
				return true;
			}
		}
		return false;
	}
	
	// The channels whose packages list the given package
	public final Vector filterChannels(String packageId, boolean trial) {
		Vector result = new Vector();
		for (int i = 0; i < channels.size(); i++) {
			RecordingItem item = (RecordingItem) channels.elementAt(i);
			for (int j = 0; j < item.packages.length; j++) {
				if (item.packages[j].equals(packageId)) {
					result.addElement(item);
					break;
				}
			}
		}
		return result;
	}
	
	/**
	 * Returns the first channel with a matching id, or null if none matches.
	 */
	public final RecordingItem findChannel(String channelId) {
		for (int i = 0; i < channels.size(); i++) {
			RecordingItem item = (RecordingItem) channels.elementAt(i);
			if (item.id.equals(channelId)) {
				return item;
			}
		}
		return null;
	}
}
