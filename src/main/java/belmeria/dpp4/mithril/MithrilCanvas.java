/*
 * Hosts the full-screen game canvas that owns the current Screen, forwards key input to it, and
 * flushes its drawing to the display. Screens change through setScreen. Network requests and video
 * loading first show a LoadingScreen on top of the current screen, and returnToPrevious later
 * removes it. The busy flag makes key handlers drop input during setup and error handling.
 * initCanvas must run before any redraw, because it sets the graphics, the screen size and the
 * resources that screens read. As a PlayerListener, the canvas also reacts to video start and
 * error events.
 */
package belmeria.dpp4.mithril;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

import unnamed.ConfirmDialog;
import unnamed.LoadingScreen;
import unnamed.HomeScreen;
import unnamed.MenuModel;
import unnamed.NestedException;
import unnamed.OptionCatalog;
import unnamed.ResourceLoader;
import unnamed.Screen;
import unnamed.SessionScreen;
import unnamed.TaskRunner;
import unnamed.TypedMessage;

public final class MithrilCanvas extends GameCanvas implements PlayerListener {

    public int screenHeight;
    public int screenWidth;
    /**
     * Holds the last key handled by keyPressed, so keyRepeated can ignore repeats of any other
     * key.
     */
    private int lastKeyCode;
    public Mithril midlet;
    public DeviceInfo deviceInfo;
    public Graphics graphics;
    public TaskRunner viewport;
    public Hashtable resources;
    public Screen currentScreen;                    // currently displayed screen
    private NetworkThread networkThread;
    public VideoEngine videoEngine;
    public HomeScreen homeScreen;
    public OptionCatalog session;
    public MenuModel menuModel;
    /**
     * Starts true, so keys pressed before initCanvas finishes are discarded.
     */
    public boolean busy = true;

    public MithrilCanvas(Mithril midlet) {
        // Passing false keeps key events flowing to keyPressed, keyRepeated and keyReleased
        // instead of suppressing them.
        super(false);
        this.midlet = midlet;
        deviceInfo = new DeviceInfo();
        networkThread = new NetworkThread(this);
        viewport = new TaskRunner(this);
        videoEngine = new VideoEngine(this);
        setFullScreenMode(true);
    }

    /**
     * Runs at startup and again from sizeChanged, so it reads the width, height and graphics fresh
     * each time.
     */
    public final void initCanvas() {
        busy = true;
        screenWidth = getWidth();
        screenHeight = getHeight();
        graphics = getGraphics();
        try {
            resources = ResourceLoader.getScreenResources();
            // On a resize the existing screen is kept and only laid out again, so its state
            // survives.
            if (currentScreen == null) {
                this.currentScreen = new HomeScreen(this);        // create first screen
            }
            // Relayout must come before redraw so that painting uses the new screen size.
            currentScreen.relayout();
            redraw();
        } catch (NestedException ne) {
            // Without loaded resources no screen can be built, so a load failure ends the
            // application.
            midlet.exitApplication();
        } catch (IOException ioe) {
            midlet.exitApplication();
        } catch (UnsupportedDisplayException ude) {
            new StringBuffer("<CORE> Unsupported display: ").append(screenWidth).append("x").append(screenHeight).toString();
        }
        // Reached after each caught exception as well, so input is re-enabled even when setup
        // fails.
        busy = false;
    }

    /**
     * Removes a loading screen first, so the dialog's parent is the real screen underneath rather
     * than the spinner. Keys are blocked while the screens are swapped.
     */
    public final void showNetworkError(byte code) {
        new StringBuffer().append("<CORE> Received network error (code ")
                .append(code).append(")").toString();
        busy = true;
        returnToPrevious();
        setScreen(new ConfirmDialog(this, currentScreen, code));
        busy = false;
    }

    /**
     * Only one request may be in flight. A busy network thread produces error dialog code 4
     * instead of queuing the new request.
     */
    public final void pushScreen(TypedMessage request) {
        // check if network thread is busy
        if (networkThread.busy) {
            showNetworkError((byte) 4);
            return;
        }
        // go to loading splash screen
        showWaitScreen();
        // request new screen/page
        networkThread.setRequest(request);
    }

    /**
     * The loading screen stays up until playerUpdate sees STARTED or ERROR. A load failure
     * releases the engine and shows error code 0, which also removes the loading screen.
     */
    public final void playVideo(String sdp) {
        showWaitScreen();
        try {
            videoEngine.load(sdp);
        } catch (IOException ioe) {
            videoEngine.release();
            showNetworkError((byte) 0);
        } catch (MediaException me) {
            videoEngine.release();
            showNetworkError((byte) 0);
        }
    }

    /**
     * Paints the current screen into the off-screen buffer, then flushes it.
     */
    public synchronized final void redraw() {
        currentScreen.update();                                    // repaint current screen
        if (videoEngine.isVisible) {
            // do not flush the area covered by the video
            int[] videoBounds = videoEngine.getBounds();
            // While video is visible, only the bands above and below it are flushed, with
            // bounds[1] as the video top and bounds[3] as its bottom. For example, bounds 40 and
            // 160 on a 320-high screen flush rows 0–40 and 160–320.
            flushGraphics(0, 0, screenWidth, videoBounds[1]);
            flushGraphics(0, videoBounds[3], screenWidth, screenHeight - videoBounds[3]);
        } else {
            flushGraphics();                                    // flush whole screen
        }
    }

    /**
     * No relayout happens here, so the screen passed in must already be laid out for the current
     * size.
     */
    public final void setScreen(Screen screen) {
        // repaint new screen
        currentScreen = screen;
        redraw();
    }

    private void showWaitScreen() {
        LoadingScreen screen = new LoadingScreen(this, currentScreen);
        setScreen(screen);
    }

    /**
     * Type 0 marks a LoadingScreen. For any other type the call does nothing, so callers may
     * invoke it without checking first.
     */
    public final void returnToPrevious() {
        // if leaving a loading splash screen
        if (currentScreen.type == 0) {
            ((LoadingScreen) currentScreen).stopSpinner();                    // stop loading spinner
            // return to previous screen
            Screen previous = currentScreen.parent;
            setScreen(previous);
        }
    }

    /**
     * On STARTED, the screen under the loading screen is cast to SessionScreen, and the video is
     * placed over its info area.
     */
    public final void playerUpdate(Player player, String event, Object message) {
        new StringBuffer("<VIDEOENGINE> New event received: ").append(event).toString();
        if (event.equals(PlayerListener.STARTED)) {
            returnToPrevious();
            SessionScreen sessionScreen = (SessionScreen) currentScreen;
            sessionScreen.refreshTunedLabel();
            videoEngine.setBounds(sessionScreen.getInfoBounds());
            videoEngine.setVisible(true);
        } else if (event.equals(PlayerListener.ERROR)) {
            // On ERROR, the loading screen is removed first. Types 12 and 13 then step back one
            // more screen, and a type 4 screen clears its tuned channel before the error dialog is
            // shown and the engine released.
            returnToPrevious();
            // go back to the parent screen for these screen types
            if (currentScreen.type == 12 || currentScreen.type == 13) {
                setScreen(currentScreen.parent);
            }
            if (currentScreen.type == 4) {
                SessionScreen sessionScreen = (SessionScreen) currentScreen;
                sessionScreen.clearTunedChannel();
                showNetworkError((byte) 0);
                videoEngine.release();
            }
        }
    }

    /**
     * Running animations are cancelled because their offsets belong to the old layout. initCanvas
     * then re-reads the size and lays the screen out again.
     */
    protected final void sizeChanged(int w, int h) {
        // if there is an active event, interrupt transition
        if (viewport.running) {
            viewport.cancelAll();
        }
        initCanvas();
    }

    protected final void keyPressed(int keycode) {
        // discard input while busy
        if (!busy) {
            currentScreen.onKey(keycode);
            // Recorded only when the key was handled, so repeats of a key pressed during busy are
            // ignored too.
            lastKeyCode = keycode;
        }
    }

    protected final void keyReleased(int arg0) {
        // nothing to do
    }

    protected final void keyRepeated(int keycode) {
        // only repeat the last pressed key
        if (!busy && lastKeyCode == keycode) {
            currentScreen.onKey(keycode);
        }
    }
}
