package unnamed;

import java.util.Vector;

/**
 * Catalog message whose options are enabled by matching their parts against the filter list.
 */
public final class OptionCatalog extends Message {
	
	public Vector filters;
	
	public Vector options;
	
	public OptionCatalog(String[] resolved, String indiceA1, String title, String indiceA2, Vector filters, Vector options) {
		super((byte) 1, resolved[0], resolved[1]);
		this.filters = filters;
		this.options = options;
		// Enabled flags are set once, at construction; applyFilters only ever sets flags to true
		// and never clears them.
		applyFilters();
	}
	
	// Enables each option that has one of its parts listed as an active filter
	public final void applyFilters() {
		OptionCatalog catalog = this;
		for (int i = 0; i < catalog.options.size(); i++) {
			RecordingItem item = (RecordingItem) catalog.options.elementAt(i);
			// Options with hasUrl set are skipped here and keep their own enabled flag.
			if (!item.hasUrl) {
				for (int j = 0; j < item.parts.length; j++) {
					String product = item.parts[j];
					int index = 0;
					Object found = null;
					while (true) {
						// Linear search for the first filter whose title equals the part; a later
						// duplicate title is never checked.
						if (index < catalog.filters.size()) {
							ProductInfo candidate;
							if ((candidate = (ProductInfo) catalog.filters.elementAt(index)).title.equals(product)) {
								found = candidate;
								break;
							}
							++index;
							continue;
						}
						break;
					}
					ProductInfo service = (ProductInfo) found;
					// A part with no matching filter, or one that is inactive, leaves the option
					// unchanged.
					if (found != null && service.active) {
						item.enabled = true;
					}
				}
			}
		}
	}
	
	public final Vector getSelectedOptions() {
		int count = options.size();
		Vector result = new Vector();
		for (int i = 0; i < count; i++) {
			RecordingItem item = (RecordingItem) options.elementAt(i);
			if (item.enabled) {
				result.addElement(item);
			}
		}
		return result;
	}
	
	public final boolean hasSelected() {
		for (int i = 0; i < options.size(); i++) {
			RecordingItem item = (RecordingItem) options.elementAt(i);
			if (item.enabled) {
				return true;
			}
		}
		return false;
	}
	
	// The options whose parts list the given package
	public final Vector filterRecordings(String packageId, boolean trial) {
		Vector result = new Vector();
		for (int i = 0; i < options.size(); i++) {
			RecordingItem item = (RecordingItem) options.elementAt(i);
			for (int j = 0; j < item.parts.length; j++) {
				if (item.parts[j].equals(packageId)) {
					result.addElement(item);
					break;
				}
			}
		}
		return result;
	}
	
	/**
	 * Returns the first option with a matching id, or null if none matches.
	 */
	public final RecordingItem findOption(String keyId) {
		for (int i = 0; i < options.size(); i++) {
			RecordingItem item = (RecordingItem) options.elementAt(i);
			if (item.id.equals(keyId)) {
				return item;
			}
		}
		return null;
	}
}
