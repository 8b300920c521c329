/*
 * Draws one frame of a horizontal strip of equally wide frames in a single image. The strip is
 * selected by currentFrame, and the size reported is one frame wide.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import belmeria.dpp4.mithril.MithrilCanvas;

public final class SpriteFrames extends Item {

    private Image frameImage;
    public int frameCount;
    public int currentFrame = 0;

    public SpriteFrames(Image frameImage, int noFrames) {
        frameCount = noFrames;
        this.frameImage = frameImage;
    }

    public final void paint(MithrilCanvas app) {
        // The source x is the item's width times currentFrame, which matches the frames only when
        // width equals one frame width.
        app.graphics.drawRegion(frameImage, width * currentFrame, 0, width, height, 0, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public final int[] getPreferredSize() {
        int[] size = new int[2];
        // A 120-pixel-wide strip with 4 frames gives frames 30 pixels wide.
        size[0] = frameImage.getWidth() / frameCount;
        size[1] = frameImage.getHeight();
        return size;
    }

    public final int[] getSize() {
        int[] size = new int[2];
        size[0] = frameImage.getWidth() / frameCount;
        size[1] = frameImage.getHeight();
        return size;
    }
}
