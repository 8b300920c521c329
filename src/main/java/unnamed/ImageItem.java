/*
 * Draws an image at the item's position with up to two overlay images centred on it. When tiled, a
 * resize that changes the width repeats the image across a new offscreen copy of that size.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import belmeria.dpp4.mithril.MithrilCanvas;

public final class ImageItem extends Item {
	private Image image;
	private Image scaledImage;
	public Image[] overlays = new Image[2];

	private boolean tiled;

	public ImageItem(Image image) {
		this(image, false);
	}

	public ImageItem(Image image, boolean tiled) {
		this.image = image;
		this.scaledImage = image;
		this.tiled = tiled;
		setSize(getSourceSize());
	}
	
	public final int[] getSize() {
		int[] size = new int[2];
		size[0] = scaledImage.getWidth();
		size[1] = scaledImage.getHeight();
		return size;
	}
	
	public final void paint(MithrilCanvas canvas) {
		if(visible) {
			canvas.graphics.drawImage(scaledImage, x, y, Graphics.LEFT|Graphics.TOP);
			// paint overlays
			for(int i = 0; i < overlays.length; i++) {
				// Overlays are drawn in array order, so overlay 1 covers overlay 0.
				if(overlays[i] != null) {
					canvas.graphics.drawImage(overlays[i], x+width/2, y+height/2, 
							Graphics.VCENTER|Graphics.HCENTER);
				}
			}
		}
	}
	
	public final int[] getSourceSize() {
		int[] size = new int[2];
		size[0] = image.getWidth();
		size[1] = image.getHeight();
		return size;
	}


	public final void resize(int width, int height) {
		if(width != this.width /* horizontal resize */ && tiled) {
			// Tile the image, make an offscreen copy of size width x height
			scaledImage = Image.createImage(width, height);
			Graphics g = scaledImage.getGraphics();
			int iwidth = image.getWidth();

			// Copies start at x 0 and step by the image width. A width of 100 with an image 30
			// wide draws at 0, 30, 60 and 90, and the last copy is clipped.
			for(int x = 0; x <= width; x += iwidth) {
				g.drawImage(image, x, 0, Graphics.LEFT|Graphics.TOP);
			}
		}
		super.resize(width, height);
	}
}
