package belmeria.dpp4.mithril;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;

import unnamed.KeyValue;
import unnamed.Message;
import unnamed.NestedException;
import unnamed.OptionCatalog;
import unnamed.ProductInfo;
import unnamed.ProgramDetailScreen;
import unnamed.RecordingItem;
import unnamed.ServerRequest;
import unnamed.ActionRequest;
import unnamed.TypedMessage;

/**
 * This class handles the network communication on its own thread.
 *
 * @see ResponseParser
 * @see NestedException
 * @see TypedMessage
 * @see MithrilCanvas
 */

public final class NetworkThread extends Thread {

	/**
	 * Reference to the class that instantiated NetworkThread, to be notified
	 * of the end of the request and possible exceptions that may have been
	 * generated in the process.
	 *
	 * @see MithrilCanvas
	 */
	private MithrilCanvas owner;

	/**
	 * Request to be dealt with
	 *
	 * @see TypedMessage
	 */
	private TypedMessage request;

	/**
	 * Connection of the current request.
	 *
	 * @see HttpConnection
	 */
	private HttpConnection connection;

	/**
	 * Input stream of the current connection.
	 */
	private InputStream input;

	/**
	 * True while this thread is handling a request, false while it is
	 * waiting for a new one.
	 */
	public boolean busy = false;

	public NetworkThread (MithrilCanvas scr) {

		// start() runs inside the constructor, so the thread is already waiting for its first
		// request when this returns.
		setPriority(Thread.MAX_PRIORITY);

		owner = scr;
		start();
	}

	/**
	 * Sets the request to be handled and wakes up this thread.
	 *
	 * @see TypedMessage
	 * @param  req New request to be handled.
	 */
	public final void  setRequest (TypedMessage req) {

		// wakeUp needs this thread's monitor, which run() holds except inside wait(), so the
		// notify blocks until the current request is finished.
		request = req; // Set the request
		wakeUp();
	}

	/**
	 * Main loop: Every time a new request has been set (setRequest), this
	 * thread is woken up and it immediately starts fetching data.
	 *
	 * @see TypedMessage
	 */
	public final synchronized void run () {

		while (true) {

			// busy is false only while waiting; it turns true as soon as a notify arrives.
			busy = false;

			try {
				wait();
				busy = true;

				String url = null; // Where to go to fetch info

				// The type picks the endpoint and its query parameters; each case casts the
				// request to the class matching that type.
				switch(request.type) {

					case 1: // Home
						url = "http://rms.example:80/rms/home.action?jversion=" + owner.midlet.appVersion;
						break;

					case 2: // Subscription
						KeyValue subsReq = (KeyValue)request;
						url = "http://rms.example:80/rms/subscribe.action?act=" + subsReq.act +
						"&packageId=" + subsReq.packageId;
						break;

					case 3: // Channel action
						ServerRequest channelReq = (ServerRequest)request;
						url = "http://rms.example:80/rms/channel.action?act=" + channelReq.act +
						"&channelId=" + channelReq.channelId + "&vendor=" + owner.deviceInfo.vendor +
						"&device=" + owner.deviceInfo.model + "&src=jme";
						break;

					case 4: // Program guide
						ProgramDetailScreen programReq = (ProgramDetailScreen)request;

						url = "http://rms.example:80/rms/epg.action?channelId=" + programReq.channelId;

						if(programReq.iptvService)
							url += "&service=iptv&accountId=" + programReq.accountId;

						if(programReq.date != null)
							url += "&date=" + programReq.date;
						break;

					case 5: // Remote actions
						ActionRequest offersReq = (ActionRequest)request;

						url = "http://rms.example:80/rms/remote.action?act=" + offersReq.act;

						// The application version is sent only with the "offers" action.
						if(offersReq.act.equals("offers")) url += "&jversion=" + owner.midlet.appVersion;

						if(offersReq.iptvService) url += "&service=iptv";

						// Optional parameters are appended only when set, always in this order.
						if(offersReq.accountId != null) url += "&accountId=" + offersReq.accountId;
						if(offersReq.date != null) url += "&date=" + offersReq.date;
						if(offersReq.eventId != null) url += "&eventId=" + offersReq.eventId;
						if(offersReq.programId != null) url += "&programId=" + offersReq.programId;
						break;

					default:
						break;
				}

				// This local is the response stream and hides the request field for the rest of
				// the block.
				InputStream request = openConnection(url);
				Message result = ResponseParser.parse(request);
				// Closed before loadImages, because each image download reuses the connection and
				// input fields through openConnection.
				closeConnection();
				// A failed image download throws IOException here, so the screen never receives
				// the parsed message and error 0 is shown.
				loadImages(result);

				new StringBuffer().append("<CORE> New network event (code ").append(result.kind).append(")").toString();
				// owner.busy is true only while the previous screen is restored and the new
				// message is delivered to the current one.
				owner.busy = true;
				owner.returnToPrevious();
				owner.currentScreen.onMessage(result);
				owner.busy = false;
				
			} catch (IOException ioe) {
				// Error connecting to the network
				owner.showNetworkError((byte) 0);

			} catch (NestedException e) {
				// Unable to parse incoming response stream from server
				owner.showNetworkError((byte) 1);

			} catch (SecurityException e) {
				// Error code 2: the platform refused the network connection.
				owner.showNetworkError((byte) 2);

			} catch (InterruptedException e) {
				// Thread is awaiting to receive a network request.
			} finally {
				// Also closes the connection of a failed request or image download
				closeConnection();
			}
		}
	}

	/**
	 * Wakes up this thread, thus allowing the dispatching of a new HTTP
	 * request.
	 *
	 * @see TypedMessage
	 */
	private synchronized void wakeUp() { notify(); }

	/**
	 * Actually opens the HttpConnection, i.e. sends the HTTP GET request
	 * without any further tasks. This method returns the inputStream from
	 * the connection; exceptions must be handled by the caller.
	 *
	 * @see    HttpConnection
	 * @param  address Where to go
	 * @return Returns an InputStream coming from the connection
	 * @throws IOException If the connection fails or the server does not answer HTTP 200
	 */
	private InputStream openConnection (String address) throws IOException {

		new StringBuffer().append("[thread-network] Connecting to remote URL = ").append(address).toString();

		// Open connection
		connection = (HttpConnection) Connector.open(address);

		// Any status other than 200 becomes an IOException, reported to the user as network error
		// 0.
		if((connection.getResponseCode()) == HttpConnection.HTTP_OK) // Server returned something useful
			return input = connection.openInputStream();
		else {
			new StringBuffer().append("[thread-network] Server returned an HTTP protocol error, code = ")
				.append(connection.getResponseCode()).toString();
			throw new IOException();
		}
	}
	
	/**
	 * Method that closes the HttpConnection we were using to fetch the page,
	 * and its input stream
	 */
	private void closeConnection () {

		// Errors while closing are ignored; the fields are not cleared, so a later call closes the
		// same objects again.
		try {
			if(input != null)
				input.close();
			if(connection != null)
				connection.close();
		} catch (IOException e) {}
	}

	/**
	 * This method is called after reception of the network payload to load
	 * the images whose URLs are given in the message. Downloaded images are
	 * kept in the owner's cache.
	 *
	 * @param m Parsed message recently sent by the RMS
	 */
	private void loadImages (Message m) throws IOException {

		// Does this message need any images to be downloaded?
		switch(m.kind) {
			case 1: // Catalog with packages and channels
				OptionCatalog s = (OptionCatalog)m;
				// The image cache is keyed by icon URL, so packages and channels sharing a URL
				// download it only once.
				for(int i = 0; i < s.packages.size(); i++) {
					// First of all get a hold on the data...
					ProductInfo pi = (ProductInfo)s.packages.elementAt(i);
					// ...then try to get its image from cache.
					Image res = (Image)owner.resources.get(pi.iconUrl);
					if(res == null) { // Image cannot be found in cache...
						// ...so it has to be downloaded.
						new StringBuffer().append("[thread-network] Downloading remote resource > ").append(pi.iconUrl).toString();
						res = downloadImage(pi.iconUrl);

						owner.resources.put(pi.iconUrl, res); // Put it in local cache
					}
					// Store the image into the structure so the views can access it straightaway
					pi.icon = res;
				}

				for(int i = 0; i < s.channels.size(); i++) {
					// First of all get a hold on the data...
					RecordingItem ri = (RecordingItem)s.channels.elementAt(i);
					// ...then try to get its image from cache.
					Image res = (Image)owner.resources.get(ri.iconUrl);
					if(res == null) { // Image cannot be found in cache...
						// ...so it has to be downloaded.
						new StringBuffer().append("[thread-network] Downloading remote resource > ").append(ri.iconUrl).toString();
						res = downloadImage(ri.iconUrl);

						owner.resources.put(ri.iconUrl, res); // Put it in local cache
					}
					// Store the image into the structure so the views can access it straightaway
					ri.icon = res;
				}
				// Only catalog messages (kind 1) carry images; every other kind passes through
				// unchanged.
				break;
		}
	}

	/**
	 * Downloads an image from the given URL.
	 *
	 * @param url Where we should go and fetch the image
	 * @return The downloaded image
	 *
	 * @see Image
	 */

	private Image downloadImage (String url) throws IOException {

		// openConnection also stores this stream in the input field, which is what closeConnection
		// closes.
		InputStream input = openConnection(url);
		// The whole image is decoded from the stream before the connection is closed.
		Image res = Image.createImage(input);
		closeConnection();
		return res;
	}
}
