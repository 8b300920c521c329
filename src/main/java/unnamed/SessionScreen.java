/*
 * Drives the live-TV channel screen: a carousel of channel icons in the footer, labels for the
 * selected channel's current and next entries, the name of the tuned channel and a panel that
 * bounds the video feed. The constructor builds the whole panel tree, runs one layout pass, then
 * scrolls the carousel so the starting channel sits centred. onKey moves the selection, animating
 * the carousel through the app viewport, or sends a tune request. onMessage reacts to the replies
 * and other messages. relayout rebuilds the carousel after the screen size changes. selectedIndex,
 * selectedChannel and the order of carouselPanel.children are shared state that every navigation
 * step updates together.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import belmeria.dpp4.mithril.MithrilCanvas;

public final class SessionScreen extends Screen
{
	// global resources
	private MithrilCanvas app;

	// layout of major screen areas
	private Panel mainPanel;
	private Panel logoPanel;
	private Panel sliderPanel;
	private Panel carouselPanel;

	// screen images
	private ImageItem background;
	private ImageItem meoLogo;
	private ImageItem tmnLogo;
	private ImageItem footerBackground;
	private ImageItem liveTvSlider;
	private ImageItem liveTvSubheader;

	// taskbar icons
	private ImageItem volumeIcon;
	private ImageItem channelsIcon;
	private ImageItem guideIcon;
	private ImageItem homeIcon;

	// channel icon animation
	private SlideAnimation animation;

	// channels available to use
	private Vector channels;

	// menu items
	private Vector menuItems;

	// currently selected channel
	private int selectedIndex = 0;
	/**
	 * Always the element of channels at selectedIndex; every place that changes selectedIndex
	 * reloads it and refreshes the labels.
	 */
	private RecordingItem selectedChannel;

	// currently tuned channel
	private RecordingItem tunedChannel;

	private ImageItem arrowDownIcon;
	private ImageItem arrowLeftIcon;
	private ImageItem arrowRightIcon;
	private Panel infoPanel;
	private Panel channelPanel;
	private TextLabel currentChannelLabel;
	private TextLabel nextChannelLabel;
	private TextLabel tunedChannelLabel;

	/**
	 * Horizontal distance in pixels that one carousel step covers; the rotations, the slide
	 * animations and the visible-icon count in centerOnSelected all use it.
	 */
	private final int iconStep;
	private Panel liveTvPanel;

	public SessionScreen(MithrilCanvas app, RecordingItem initialChannel)
	{
		super((byte) 4);
		this.app = app;
	
		// retrieve channels
		this.channels = app.session.getEnabledChannels();

		this.iconStep = 61;

		// find the initially given channel and select it
		int startIndex = 0;

		// Channels are matched by id, not by reference; if no id matches, startIndex stays 0 and
		// the first channel is selected.
		if (initialChannel != null)
		{
			for (int i = 0; i < channels.size(); i++)
			{
				RecordingItem channel = (RecordingItem)channels.elementAt(i);

				if (channel.id.equals(initialChannel.id))
				{
					startIndex = i;
					break;
				}
			}
		}

		selectedIndex = startIndex;
		selectedChannel = (RecordingItem)channels.elementAt(selectedIndex);

		// When an initial channel is passed, it counts as already tuned, even if its id was not
		// found and the first channel was picked instead.
		if (initialChannel != null)
			tunedChannel = selectedChannel;

		// The colour property is a hex string, so radix 16 is used.
		int backColor = Integer.parseInt((String)app.resources.get("property.color.app_background"), 16);

		// create icons
		volumeIcon = new ImageItem((Image)this.app.resources.get("gfx.icons.taskbar.volume"));
		channelsIcon = new ImageItem((Image)this.app.resources.get("gfx.icons.taskbar.canais"));	
		guideIcon = new ImageItem((Image)this.app.resources.get("gfx.icons.taskbar.guiatv"));
		homeIcon = new ImageItem((Image)this.app.resources.get("gfx.icons.taskbar.inicio"));
		ImageItem fullscreenIcon = new ImageItem((Image)this.app.resources.get("gfx.icons.taskbar.fullscreen"));	

		// create panels
		mainPanel = new Panel();
		mainPanel.layout = new Alignment();
		mainPanel.setSize(this.app.screenWidth, this.app.screenHeight);
		mainPanel.setBackground(backColor);
		
		// background
		background = new ImageItem((Image)this.app.resources.get("gfx.misc.background_xpart"), true);
		LayoutConstraints constraints = new LayoutConstraints();
		constraints.placements[0] = new Placement(0, 0, mainPanel);
		constraints.placements[2] = new Placement(0, 2, mainPanel);
		mainPanel.add(background, constraints);

		// logo panel
		logoPanel = new Panel();
		logoPanel.layout = new Alignment();
		logoPanel.setBackground(0x000000);
		constraints = new LayoutConstraints();
		constraints.placements[0] = new Placement(0, 0, mainPanel);
		constraints.placements[2] = new Placement(0, 2, mainPanel);
		mainPanel.add(logoPanel, constraints);
		
		meoLogo = new ImageItem((Image)this.app.resources.get("gfx.logos.meomobile"), false);
		constraints = new LayoutConstraints();
		constraints.placements[0] = new Placement(Integer.parseInt((String)app.resources.get("property.logos.meomobile.offsetX")), 0, logoPanel);
		logoPanel.add(meoLogo, constraints);
		
		tmnLogo = new ImageItem((Image)this.app.resources.get("gfx.logos.tmn"), false);
		constraints = new LayoutConstraints();
		constraints.placements[2] = new Placement(0, 2, logoPanel);
		logoPanel.add(tmnLogo, constraints);
		
		// Live TV subheader
		liveTvPanel = new Panel();
		liveTvPanel.layout = new Alignment();
		constraints = new LayoutConstraints();
		constraints.placements[0] = new Placement(0, 0, mainPanel);
		constraints.placements[2] = new Placement(0, 2, mainPanel);
		constraints.placements[3] = new Placement(0, 5, logoPanel);
		mainPanel.add(liveTvPanel, constraints);		
	
		liveTvSubheader = new ImageItem((Image)this.app.resources.get("gfx.labels.subheader_livetv"));
		constraints = new LayoutConstraints();
		constraints.placements[2] = new Placement(0, 0, tmnLogo);
		liveTvPanel.add(liveTvSubheader, constraints);
		
		tunedChannelLabel = new TextLabel("", (Font)app.resources.get("font.small_bold"), 0);
		tunedChannelLabel.centered = true;
		constraints = new LayoutConstraints();
		constraints.placements[0] = new Placement(5, 0, liveTvPanel);
		constraints.placements[2] = new Placement(0, 0, liveTvSubheader);
		constraints.placements[3] = new Placement(2, 3, liveTvPanel);
		liveTvPanel.add(tunedChannelLabel, constraints);

		// footer background
		footerBackground = new ImageItem((Image)this.app.resources.get("gfx.misc.footer_normal_xpart"), true);
		constraints = new LayoutConstraints();
		constraints.placements[0] = new Placement(0, 0, mainPanel);
		constraints.placements[2] = new Placement(0, 2, mainPanel);
		constraints.placements[5] = new Placement(0, 5, mainPanel);
		mainPanel.add(footerBackground, constraints);

		// Dark strip that holds the current and next entry labels of the selected channel.
		channelPanel = new Panel();
		channelPanel.layout = new Alignment();
		channelPanel.setBackground(0x252525);
		constraints = new LayoutConstraints();
		constraints.placements[0] = new Placement(3, 0, mainPanel);
		constraints.placements[2] = new Placement(-3, 2, mainPanel);
		constraints.placements[5] = new Placement(-5, 3, footerBackground);
		mainPanel.add(channelPanel, constraints);
		
		currentChannelLabel = new TextLabel("", (Font)app.resources.get("font.small_bold"), 0xFFFFFF);
		currentChannelLabel.centered = true;
		constraints = new LayoutConstraints();
		constraints.placements[0] = new Placement(2, 0, channelPanel);
		constraints.placements[2] = new Placement(-2, 1, channelPanel);
		channelPanel.add(currentChannelLabel, constraints);
		
		nextChannelLabel = new TextLabel("", (Font)app.resources.get("font.small_bold"), 0xFFFFFF);
		nextChannelLabel.centered = true;
		constraints = new LayoutConstraints();
		constraints.placements[0] = new Placement(2, 1, channelPanel);
		constraints.placements[2] = new Placement(-2, 2, channelPanel);
		channelPanel.add(nextChannelLabel, constraints);

		// information panel (video feed)
		infoPanel = new Panel();
		infoPanel.setBackground(0);
		constraints = new LayoutConstraints();
		constraints.placements[0] = new Placement(2, 0, mainPanel);
		constraints.placements[2] = new Placement(-2, 2, mainPanel);
		mainPanel.add(infoPanel, constraints);
		
		// Arrow indicators
		arrowDownIcon = new ImageItem((Image)app.resources.get("gfx.icons.taskbar.arrow_down"));
		constraints = new LayoutConstraints();
		constraints.placements[1] = new Placement(0, 1, footerBackground);
		constraints.placements[5] = new Placement(0, 5, footerBackground);
		mainPanel.add(arrowDownIcon, constraints);
		
		arrowLeftIcon = new ImageItem((Image)app.resources.get("gfx.icons.taskbar.arrow_left"));
		constraints = new LayoutConstraints();
		constraints.placements[0] = new Placement(4, 0, footerBackground);
		constraints.placements[4] = new Placement(0, 4, footerBackground);
		mainPanel.add(arrowLeftIcon, constraints);
		
		arrowRightIcon = new ImageItem((Image)app.resources.get("gfx.icons.taskbar.arrow_right"));
		constraints = new LayoutConstraints();
		constraints.placements[2] = new Placement(-4, 2, footerBackground);
		constraints.placements[4] = new Placement(0, 4, footerBackground);
		mainPanel.add(arrowRightIcon, constraints);

		// slider panel, between the arrow indicators
		sliderPanel = new Panel();
		sliderPanel.layout = new Alignment();
		constraints = new LayoutConstraints();
		constraints.placements[0] = new Placement(0, 2, arrowLeftIcon);
		constraints.placements[2] = new Placement(0, 0, arrowRightIcon);
		constraints.placements[3] = new Placement(0, 3, footerBackground);
		constraints.placements[5] = new Placement(0, 5, footerBackground);
		mainPanel.add(sliderPanel, constraints);
		
			liveTvSlider = new ImageItem((Image)this.app.resources.get("gfx.sliders.taskbar.livetv_slider"));
			constraints = new LayoutConstraints();
			constraints.placements[1] = new Placement(0, 1, sliderPanel);
			constraints.placements[4] = new Placement(0, 4, sliderPanel);
			sliderPanel.add(liveTvSlider, constraints);
			
			// carousel
			carouselPanel = new Panel();
			carouselPanel.layout = new FlowLayout(11, 0);
			
				// Adds one icon per channel in channel order, so carousel child i and channel i
				// match until a rotation reorders the children.
				loadChannelIcons();
			
			constraints = new LayoutConstraints();
			constraints.placements[0] = new Placement(0, 0, liveTvSlider);
			constraints.placements[4] = new Placement(0, 4, liveTvSlider);
			sliderPanel.add(carouselPanel, constraints);

		// This single layout pass must run before the steps below, which read icon x offsets and
		// liveTvPanel's y and height.
		mainPanel.doLayout();
		
		updateChannelLabels();
		centerSelection();
		
		// Puts the video area 5 pixels below the live-TV subheader panel, with a fixed size.
		infoPanel.setPosition(5, liveTvPanel.y + liveTvPanel.height + 5);
		infoPanel.setSize(230, 188);

		// Runs last because it rotates the carousel, which is only possible once the icons are
		// laid out and the slider width is known.
		centerOnSelected();
	}
	
	/**
	 * Appends icons without clearing first; relayout clears the children itself before calling
	 * this.
	 */
	private void loadChannelIcons()
	{
		for (int i = 0; i < channels.size(); i++)
		{
			RecordingItem channel = (RecordingItem)channels.elementAt(i);			
			ImageItem icon = new ImageItem(channel.icon);

			carouselPanel.add(icon, null);
		}
	}
	
	/**
	 * Expects selectedChannel.programs to hold at least two Commands: the current item at index
	 * 0 and the next at index 1.
	 */
	private void updateChannelLabels()
	{
		Command command;
		
		command = (Command)selectedChannel.programs.elementAt(0);
		currentChannelLabel.setText(command.name);
		
		command = (Command)selectedChannel.programs.elementAt(1);
		nextChannelLabel.setText(command.name);
		
		// The label texts changed, so the strip is laid out again to fit them.
		channelPanel.doLayout();
	}
	
	/**
	 * Moves the carousel left by the selected icon's x offset, so that icon starts at the
	 * carousel's origin. This needs child order to match channel order, which holds right after
	 * loadChannelIcons.
	 */
	private void centerSelection()
	{
		Item selectedIcon = (Item)carouselPanel.children.elementAt(selectedIndex);			
		carouselPanel.translate(-selectedIcon.x, 0);
	}

	public final void onKey(int key)
	{
		// Keys are ignored while an animation runs in the viewport or while the video fills the
		// screen, so a slide is never stacked on one still running.
		if (app.viewport.running || app.videoEngine.isFullscreen)
			return;

		// Acts as if the home icon had been picked from the options menu.
		if (key == -8 || key == Canvas.KEY_STAR)		{
			onWidget(homeIcon);
			return;
		}

		switch (app.getGameAction(key))
		{
			case Canvas.UP: break;

			case Canvas.LEFT:
			{
				// With three or more icons the carousel wraps around. The icon at the far end is
				// first moved to the near end, and then the slide plays.
				if (hasEnoughChannels())
				{
					// rotate icon carousel
					rotateBackward();

					// determine new selected channel
					if (selectedIndex == 0)
						selectedIndex = channels.size() - 1;
					else
						selectedIndex--;

					// and update view
					selectedChannel = (RecordingItem)channels.elementAt(selectedIndex);
					updateChannelLabels();
					
					// activate sliding animation
					animation = new SlideAnimation(carouselPanel, 4, iconStep, 0);
					app.viewport.submit(animation);
					app.viewport.wakeUp();
				}
				else if (selectedIndex > 0)
				{
					// determine new selected channel
					selectedIndex--;

					// and update view
					selectedChannel = (RecordingItem)channels.elementAt(selectedIndex);
					updateChannelLabels();

					// activate sliding animation
					animation = new SlideAnimation(carouselPanel, 4, iconStep, 0);
					app.viewport.submit(animation);
					app.viewport.wakeUp();
				}

				break;
			}

			case Canvas.RIGHT:
			{
				// Mirrors the LEFT case: the front icon goes to the back and the slide runs by
				// -iconStep.
				if (hasEnoughChannels())
				{
					// rotate icon carousel
					rotateForward();

					// determine new selected channel
					if (selectedIndex == channels.size() - 1)
						selectedIndex = 0;
					else
						selectedIndex++;

					// and update view
					selectedChannel = (RecordingItem)channels.elementAt(selectedIndex);
					updateChannelLabels();

					// activate sliding animation
					animation = new SlideAnimation(carouselPanel, 4, -iconStep, 0);
					app.viewport.submit(animation);
					app.viewport.wakeUp();
				}
				else if (selectedIndex < carouselPanel.children.size() - 1)
				{
					// determine new selected channel
					selectedIndex++;

					// and update view
					selectedChannel = (RecordingItem)channels.elementAt(selectedIndex);
					updateChannelLabels();

					// activate sliding animation
					animation = new SlideAnimation(carouselPanel, 4, -iconStep, 0);
					app.viewport.submit(animation);
					app.viewport.wakeUp();
				}

				break;
			}

			case Canvas.FIRE:
			{
				// The selection is marked as tuned before the server replies; a DataResponse with
				// code 300 marks it again and refreshes the label.
				tunedChannel = selectedChannel;

				// A new stream is opened when no video is loaded yet; otherwise the running stream
				// is asked to switch channel.
				if (!app.videoEngine.isLoaded())
				{
					app.pushScreen(new ServerRequest("establish", selectedChannel.id));
				}
				else
				{
					app.pushScreen(new ServerRequest("change", selectedChannel.id));
				}
				
				break;
			}

			case Canvas.DOWN:
			{
				// options menu
				menuItems = new Vector();
				menuItems.addElement(homeIcon);

				menuItems.addElement(volumeIcon);
				menuItems.addElement(guideIcon);
				menuItems.addElement(channelsIcon);

				app.setScreen(new OptionsMenu(app, this, menuItems));

				break;
			}
		}
	}

	public final void update()
	{
		// In fullscreen the video covers the screen, so only a black clear is drawn and the GUI
		// panels are skipped.
		if (app.videoEngine.isFullscreen)
		{
			// clear the background with black
			app.graphics.setColor(0);
			app.graphics.fillRect(0, 0, app.screenWidth, app.screenHeight);
		}
		else
		{
			// paint GUI
			mainPanel.paint(app);
		}
	}

	public final void relayout()
	{
		// A wider-than-tall screen switches the video to fullscreen and leaves the GUI layout
		// alone.
		if (app.screenWidth > app.screenHeight)
		{
			app.videoEngine.setFullScreen(true);
		}
		else
		{
			// rebuild carousel
			carouselPanel.children.removeAllElements();
			carouselPanel.layout = new FlowLayout(11, 0);
			loadChannelIcons();

			// re-layout interface
			mainPanel.setSize(app.screenWidth, app.screenHeight);
			mainPanel.doLayout();
			
			centerSelection();
			
			infoPanel.setPosition(5, liveTvPanel.y + liveTvPanel.height + 5);
			infoPanel.setSize(230, 188);

			centerOnSelected();

			// A visible video is hidden, the screen is set again and the video is shown at the new
			// info-panel bounds, so it follows the re-laid-out GUI.
			if (app.videoEngine.isVisible)
			{
				app.videoEngine.setVisible(false);
				app.setScreen(this);
				app.videoEngine.setBounds(getInfoBounds());
				app.videoEngine.setVisible(true);
			}
		}
	}

	/**
	 * Called from onKey and with the icon picked in OptionsMenu. Any widget other than the
	 * channels, guide or volume icon, including the home icon, falls through to the final branch.
	 */
	public final void onWidget(Item widget)
	{
		if (widget == channelsIcon)
		{
			// The video is released before leaving the screen through this branch and the final
			// one; the guide and volume screens keep it.
			app.videoEngine.release();
			app.setScreen(new Dialog(app, null, (byte) 0));
		}
		else if (widget == guideIcon)
		{
			app.pushScreen(new ProgramDetailScreen(selectedChannel.id, null, false, null));
		}
		else if (widget == volumeIcon)
		{
			app.setScreen(new VolumeScreen(app, this));
		}
		else
		{
			app.videoEngine.release();
			app.setScreen(app.homeScreen);
		}
	}

	public final void onMessage(Message msg)
	{
		Screen screen;

		// Kind 3 carries a SectionNode. An empty program list shows a confirm dialog instead of
		// the guide.
		if (msg.kind == 3)
		{
			app.videoEngine.release();
			SectionNode section = (SectionNode)msg;

			if (!section.programs.isEmpty())
				screen = new ProgramGuideScreen(app, section, (byte) 0);
			else
				screen = new ConfirmDialog(app, this, (byte) 10);

			app.setScreen(screen);
		}
		else if (msg.kind == 2)
		{
			NavigateMessage navCommand = (NavigateMessage)msg;
			app.playVideo(navCommand.url);			
		}
		else if (msg.kind == 0)
		{
			// Code 300 confirms the tune. Code 303 gives a new URL: the current video is released
			// first and then that URL is played. Any other code is shown to the user in a confirm
			// dialog; messages of other kinds are ignored.
			DataResponse response = (DataResponse)msg;

			if (response.code.equals("300"))
			{
				tunedChannel = selectedChannel;
				refreshTunedLabel();
			}
			else if (response.code.equals("303"))
			{
				app.videoEngine.release();
				app.playVideo(response.url);
			}
			else
			{
				app.setScreen(new ConfirmDialog(app, this, (DataResponse)msg));
			}
		}
	}

	/**
	 * Returns {x, y, width, height} of the info panel, taking x and y from getPosition.
	 */
	public final int[] getInfoBounds()
	{
		int[] bounds = new int[4];

		int[] pos = infoPanel.getPosition();

		bounds[0] = pos[0];
		bounds[1] = pos[1];
		bounds[2] = infoPanel.width;
		bounds[3] = infoPanel.height;

		return bounds;
	}
	
	public final void refreshTunedLabel()
	{
		if (tunedChannel != null)
		{
			new StringBuffer().append("Refreshing tuned channel label to ").append(tunedChannel.name).toString();
			tunedChannelLabel.setText(tunedChannel.name);
		}
		else
		{
			tunedChannelLabel.setText("");
		}
		
		// The label text may change its size, so the subheader panel is laid out again before the
		// redraw.
		liveTvPanel.doLayout();
		app.redraw();
	}
	
	public final void clearTunedChannel()
	{
		tunedChannel = null;
		refreshTunedLabel();
	}

	/**
	 * Below three icons the carousel does not wrap, and centerOnSelected does nothing.
	 */
	private boolean hasEnoughChannels()
	{
		if (carouselPanel.children.size() < 3)
			return false;

		return true;
	}

	/**
	 * Example with 5 icons at offsets 0, 61, 122, 183 and 244. The front icon is moved to the end
	 * of the list. Every icon shifts by -61 while the panel moves by +61, so the two cancel out
	 * for the icons that keep their place. The front icon, now at -61, gets +305 and lands at 244,
	 * the last slot.
	 */
	private void rotateForward()
	{
		// save carousel item parameters
		int iconCount = carouselPanel.children.size();

		// get front icon, take it out of the children vector and re-add it at the other end
		Object frontIconObj = carouselPanel.children.firstElement();
		carouselPanel.children.removeElement(frontIconObj);
		carouselPanel.children.addElement(frontIconObj);
		
		// translate all icons so that we bring in the next behind-front icon
		carouselPanel.translate(iconStep, 0);
		shiftIcons(-iconStep, 0);
		
		// adjust this icon to the back of the queue for rotating
		((ImageItem)frontIconObj).translate(iconStep * iconCount, 0);
	}

	/**
	 * The reverse of rotateForward: the last icon goes to the front of the list. Icons shift by
	 * +iconStep while the panel moves by -iconStep, and the moved icon gets -iconStep times the
	 * count. With 5 icons it goes from 244 to 305 and then to 0, the first slot.
	 */
	private void rotateBackward()
	{
		// save carousel item parameters
		int iconCount = carouselPanel.children.size();

		// get last icon, take it out of the children vector and re-add it at the front
		Object backIconObj = carouselPanel.children.lastElement();
		carouselPanel.children.removeElement(backIconObj);
		carouselPanel.children.insertElementAt(backIconObj, 0);

		// translate all icons so that we bring in the next behind-back icon
		carouselPanel.translate(-iconStep, 0);

		shiftIcons(iconStep, 0);

		// adjust this icon to the front of the queue for rotating
		((ImageItem)backIconObj).translate(-iconStep * iconCount, 0);
	}

	/**
	 * Moves only each icon, not the panel; the rotations pair this with an opposite translate of
	 * the panel.
	 */
	private void shiftIcons(int x, int y)
	{
		for (int i = 0; i < carouselPanel.children.size(); i++)
		{
			ImageItem icon = (ImageItem)carouselPanel.children.elementAt(i);
			icon.translate(x, 0);
		}
	}
	
	/**
	 * Without wrap there is nothing to rotate in, so small lists keep the layout order.
	 */
	private void centerOnSelected()
	{
		if (!hasEnoughChannels())
			return;

		// calculate number of icons displayed at any given time
		int itemCount = sliderPanel.width / iconStep;

		// calculate, in number of shifts, the distance of the selected item to the center of the panel
		int shifts = ((itemCount - 1) / 2);
		
		// make decision on whether to shift left or right to achieve centering
		if (selectedIndex < shifts)
		{
			shifts -= selectedIndex;

			for (int i = 0; i < shifts; i++)
				rotateBackward();
		}
		else if (channels.size() - 1 - selectedIndex < shifts)
		{
			shifts -= (channels.size() - 1) - selectedIndex;

			for (int i = 0; i < shifts; i++)
				rotateForward();
		}

		new StringBuffer().append("Shifted ").append(shifts).append(" icons").toString();
	}
}
