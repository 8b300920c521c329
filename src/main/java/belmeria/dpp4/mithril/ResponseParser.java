package belmeria.dpp4.mithril;

import java.io.InputStream;
import java.util.Vector;

import unnamed.ChannelListMessage;
import unnamed.Command;
import unnamed.DataResponse;
import unnamed.ItemsMessage;
import unnamed.MenuEntry;
import unnamed.MenuModel;
import unnamed.Message;
import unnamed.NavigateMessage;
import unnamed.NestedException;
import unnamed.OptionCatalog;
import unnamed.ProductInfo;
import unnamed.RecordingItem;
import unnamed.RecordingList;
import unnamed.Reader;
import unnamed.SectionNode;
import unnamed.ServiceEntry;

/**
 * Purpose of this class is to get the XML responses of the server parsed
 * and transformed into 'Message' objects for the client. The response
 * contents are passed via inputStream into the parse() method, which
 * picks the message type from the root element and processes the
 * expected XML structure for it.
 */

public final class ResponseParser {

	/**
	 * Shared XML parser instance; parse() is not thread-safe.
	 */
	private static Reader parser = new Reader();

	/** Parser event of an opening tag */
	private static final int START_TAG = 2;

	/** Parser event of a closing tag */
	private static final int END_TAG = 3;

	/**
	 * Method that is able to process any of the possible messages sent by
	 * the RMS server in its XML documents and parse them into structures.
	 *
	 * @see Message
	 * @see NavigateMessage
	 *
	 * @return Should be an object of one of the belonging classes of 'Message'
	 * @throws NestedException If the response type is not recognized
	 */

	public static Message parse (InputStream inp) throws NestedException {

		Message mm;

		parser.setInput(inp, null);

		// The first event has to be the <rms> root start tag.
		parser.next();
		parser.require(START_TAG, null, "rms");
		// The response type is the root's first attribute, whatever its name.
		String mname = parser.getAttributeValue(0); // Response type, given on the root element

		if(mname.equals("rms.appversionupdate") || mname.equals("rms.return")) {

			String[] sess = parseSessionId(false);
			parser.next();
			parser.require(START_TAG, null, "returnmessage");
			String error = null;
			// The error attribute is optional and stays null when absent.
			if(parser.getAttributeCount() > 0) error = parser.getAttributeValue(0);
			String code = readElement(false, "code");
			String desc = readElement(false, "desc");

			String url = null, version = null;
			// url and version are optional, and version is looked for only after a url; either way
			// the parser must end on </returnmessage>.
			parser.next();
			String tag = parser.getName();
			if(tag.equals("url")) {
				// Passing true because the url start tag is already current after the peek above.
				url = readElement(true, "url");
				parser.next();
				if(parser.getName().equals("version")) {
					version = readElement(true, "version");
					parser.next();
				}
			}
			parser.require(END_TAG, null, "returnmessage");

			DataResponse data = new DataResponse(sess, code, desc, url, version);
			data.error = error;
			mm = data;

		} else if(mname.equals("rms.offers")) {

			String[] sess = parseSessionId(false);
			// Java evaluates arguments left to right, so these readElement calls consume elements
			// in the order written; it must match the document order.
			OptionCatalog rs = new OptionCatalog(sess, readElement(false, "basehttpurl"), readElement(false, "mportal"),
				readElement(false, "advertisingbanner"), parsePackages(false), parseChannels(false));
			mm = rs;

		} else if(mname.equals("rms.subscriptions")) {

			String[] sess = parseSessionId(false);
			OptionCatalog rs = new OptionCatalog(sess, readElement(false, "basehttpurl"), readElement(false, "mportal"),
				readElement(false, "advertisingbanner"), parsePackages(false), new Vector());
			mm = rs;

		} else if(mname.equals("rms.channel.establish")) {

			String[] sess = parseSessionId(false);
			NavigateMessage rs = new NavigateMessage(sess, readElement(false, "url"));
			mm = rs;

		} else if(mname.equals("rms.epg")) {

			String[] sess = parseSessionId(false);
			parser.next();
			parser.require(START_TAG, null, "channel");
			String chid = readElement(false, "id");
			String title = readElement(false, "name");
			Object[] pgs = parseEpg(false);
			// pgs[0] is the epg attribute (empty when absent), pgs[1] the programs.
			SectionNode ci = new SectionNode(sess, (String)pgs[0], chid, title, (Vector)pgs[1]);
			parser.next();
			parser.require(END_TAG, null, "channel");
			mm = ci;

		} else if(mname.equals("rms.remote.accountlist")) {

			// Reads its own sessionid, like the other remote schedule parsers.
			ChannelListMessage ss = parseAccountList();
			mm = ss;

		} else if(mname.equals("rms.remote.offers")) {

			String[] sess = parseSessionId(false);
			MenuModel ss = new MenuModel(sess, parseAccount(false), parseChannels(false));
			mm = ss;

		} else if(mname.equals("rms.remote.recordschedule")) {

			RecordingList ss = parseRecordSchedule();
			mm = ss;

		} else if(mname.equals("rms.remote.alertschedule")) {

			ItemsMessage ss = parseAlertSchedule();
			mm = ss;

		} else throw new NestedException("Unrecognized response type");

		// Advances to the root end tag unless a branch has already reached it.
		if(!(parser.getName().equals("rms"))) {
			parser.next();
			parser.require(END_TAG, null, "rms");
		}

		return mm;
	}

	/**
	 * Processes the account list
	 *
	 * @return Message in the form of a linked structure
	 */
	private static ChannelListMessage parseAccountList () {

		ChannelListMessage fin = null;
		String[] sess = parseSessionId(false);
		parser.next();
		parser.require(START_TAG, null, "accountlist");
		Vector acclist = new Vector();
		// next() both advances and tests; when no further account follows, the parser sits on the
		// end tag checked below, so an empty list is accepted.
		while(parser.next() == START_TAG && parser.getName().equals("account")) {
			// true because the loop already moved onto the account start tag.
			ServiceEntry pgr = parseAccount(true);
			acclist.addElement(pgr);
		}
		parser.require(END_TAG, null, "accountlist");

		fin = new ChannelListMessage(sess, acclist);
		return fin;
	}

	/**
	 * Processes the scheduled recordings list
	 *
	 * @return Message in the form of a linked structure
	 */
	private static RecordingList parseRecordSchedule () {

		String[] sess = parseSessionId(false);
		parser.next();
		parser.require(START_TAG, null, "eventlist");
		Vector rec = new Vector();
		while(parser.next() == START_TAG && parser.getName().equals("event")) {
			MenuEntry pgr = parseEvent(true);
			rec.addElement(pgr);
		}
		parser.require(END_TAG, null, "eventlist");

		RecordingList fin = new RecordingList(sess, rec);
		return fin;
	}

	/**
	 * Processes the scheduled alerts list
	 *
	 * @return Message in the form of a linked structure
	 */
	private static ItemsMessage parseAlertSchedule () {

		String[] sess = parseSessionId(false);
		parser.next();
		parser.require(START_TAG, null, "eventlist");
		Vector rec = new Vector();
		while(parser.next() == START_TAG && parser.getName().equals("event")) {
			MenuEntry pgr = parseEvent(true);
			rec.addElement(pgr);
		}
		parser.require(END_TAG, null, "eventlist");

		ItemsMessage fin = new ItemsMessage(sess, rec);
		return fin;
	}

	/**
	 * Processes the list of packages and creates a Vector with all of them.
	 *
	 * @return Vector of ProductInfo
	 */

	private static Vector parsePackages (boolean ignoreNextTag) {

		parser.next();
		parser.require(START_TAG, null, "packagelist");
		Vector pacs = new Vector();
		while(parser.next() == START_TAG && parser.getName().equals("pack")) {

			parser.require(START_TAG, null, "pack");
			// Arguments are read left to right, so these nine elements must appear in exactly this
			// order.
			ProductInfo pack = new ProductInfo(readElement(false, "id"), readElement(false, "issubscribed"),
				readElement(false, "name"), readElement(false, "description"), readElement(false, "iconurl"),
				readElement(false, "price"), readElement(false, "duration"), readElement(false, "requires"),
				readElement(false, "type")); // Read all package infos.
			parser.next();
			parser.require(END_TAG, null, "pack");
			pacs.addElement(pack);
		}
		parser.require(END_TAG, null, "packagelist");

		return pacs;
	}

	/**
	 * Processes the channel list, including the program guide of every
	 * channel.
	 *
	 * @return Vector of RecordingItem
	 */

	private static Vector parseChannels (boolean ignoreNextTag) {

		parser.next();
		Vector grps = new Vector();

		parser.require(START_TAG, null, "channellist");
		while(parser.next() == START_TAG && parser.getName().equals("channel")) {

			parser.require(START_TAG, null, "channel");

			String id = readElement(false, "id");
			String ord = readElement(false, "order");
			String cat = readElement(false, "category");
			String tit = readElement(false, "name");
			String des = readElement(false, "description");
			String udu = readElement(false, "iconurl");
			String pca = readElement(false, "inpackages");
			String pri = readElement(false, "price");
			String subsc = readElement(false, "issubscribed");
			// The epg attribute is discarded; only the program list is kept.
			Vector epg = (Vector)(parseEpg(false)[1]); // The program list of the 'epg'

			parser.next();
			parser.require(END_TAG, null, "channel");
			grps.addElement(new RecordingItem(id, ord, cat, tit, des, udu, pca, pri, subsc, epg));
		}
		parser.require(END_TAG, null, "channellist");

		return grps;
	}

	/**
	 * Processes an 'epg' element with its list of programs.
	 *
	 * @return Array holding the attribute of the 'epg' element (or an empty
	 *         String) and the Vector of programs
	 */

	private static Object[] parseEpg (boolean ignoreNextTag) {

		parser.next();
		parser.require(START_TAG, null, "epg");
		String id = "";

		if(parser.getAttributeCount() > 0) id = parser.getAttributeValue(0);
		Vector shows = new Vector();

		// The loop has already consumed each program start tag, hence parseProgram(true).
		while(parser.next() == START_TAG && parser.getName().equals("program"))
			shows.addElement(parseProgram(true));

		parser.require(END_TAG, null, "epg");

		Object[] closeEpg = new Object[2];
		closeEpg[0] = id;
		closeEpg[1] = shows;

		return closeEpg;
	}

	/**
	 * Processes the parameters that define a program, including the
	 * attributes of its scheduled recording and alert, which may be null.
	 *
	 * @return Message in the form of a linked structure
	 */

	private static Command parseProgram (boolean ignoreNextTag) {
		
		if (!ignoreNextTag) {
			parser.next();
		}
		
		parser.require(START_TAG, null, "program");

		String id = readElement(false, "id");
		String starttime = readElement(false, "starttime");
		String endtime = readElement(false, "endtime");
		String duration = readElement(false, "duration");
		String name = readElement(false, "name");
		String description = readElement(false, "description");

		boolean recsch = false;
		String recData = null;
		parser.next();
		parser.require(START_TAG, null, "hasrecordscheduled");
		// The attribute is read only when there is exactly one; otherwise recData stays null.
		if(parser.getAttributeCount() == 1) recData = parser.getAttributeValue(0);
		// nextText reads the element text and leaves the parser on its end tag.
		parser.nextText();
		parser.require(END_TAG, null, "hasrecordscheduled");

		boolean alertsch = false;
		String alertData = null;
		parser.next();
		parser.require(START_TAG, null, "hasalertscheduled");
		if(parser.getAttributeCount() == 1) alertData = parser.getAttributeValue(0);
		parser.nextText();
		parser.require(END_TAG, null, "hasalertscheduled");

		parser.next();
		parser.require(END_TAG, null, "program");

		return new Command(id, starttime, endtime, duration, name, description, recData, alertData);
	}

	/**
	 * @return Message in the form of a linked structure
	 */
	private static ServiceEntry parseAccount (boolean ignoreNextTag) {

		if (!ignoreNextTag) parser.next();
		parser.require(START_TAG, null, "account");

		String id = readElement(false, "id");
		String name = readElement(false, "name");
		String description = readElement(false, "description");

		parser.next();
		parser.require(END_TAG, null, "account");

		return new ServiceEntry(id, name, description);
	}

	/**
	 * Reads the sessionid element that every message passed by the server
	 * carries.
	 *
	 * @return The text of the sessionid at index 0 and its attribute at index 1
	 */
	private static String[] parseSessionId (boolean ignoreNextTag) {

		String[] sess = new String[2];
		parser.next();
		parser.require(START_TAG, null, "sessionid");
		// The sessionid element must carry at least one attribute.
		sess[1] = parser.getAttributeValue(0);
		sess[0] = parser.nextText();
		parser.require(END_TAG, null, "sessionid");
		return sess;
	}

	/**
	 * Processes an event: its id, its channel and its program.
	 *
	 * @return Message in the form of a linked structure
	 */

	private static MenuEntry parseEvent (boolean ignoreNextTag) {

		// Always expects the event start tag to be the current event already.
		parser.require(START_TAG, null, "event");

		String idevent = readElement(false, "id");

		parser.next();
		parser.require(START_TAG, null, "channel");
		String id = readElement(false, "id");
		String tit = readElement(false, "name");

		parser.next();
		parser.require(END_TAG, null, "channel");

		// false: the program start tag has not been consumed yet.
		Command rd = parseProgram(false);

		parser.next();
		parser.require(END_TAG, null, "event");

		return new MenuEntry(idevent, id, tit, rd);
	}

	/**
	 * Reads a simple element with the given name and returns its text.
	 *
	 * @return The text of the element
	 */

	private static String readElement (boolean ignoreNextTag, String name) {

		// Callers that peeked at the start tag pass true to avoid skipping it.
		if (!ignoreNextTag) {
			parser.next();
		}
		parser.require(START_TAG, null, name);
		// nextText leaves the parser on the matching end tag, which is then checked.
		String handler = parser.nextText();
		parser.require(END_TAG, null, name);

		return handler;
	}
}
