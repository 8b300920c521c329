package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import belmeria.dpp4.mithril.MithrilCanvas;

/**
 * Vertical list with rows of fixed height. Each row has a label, an optional icon and, on the
 * selected row, a cursor image.
 */
public final class ItemList extends Item {
	
	// The number of elements currently present on the list. The selected item by default is the first one.
	private int selected;
	public int itemCount;
	
	// The list being rendered.
	private Vector labels;
	public Vector images;
	
	// The label font and the height of each row.
	private Font font;
	private int rowHeight;
	
	// The label padding.
	private int padding;
	
	// The default text color.
	private int textColor;
	
	// The background color between each text line, followed by the background image to be rendered, if applicable.
	private int background;
	private Image bgImage;
	
	// The cursor image to be rendered, if applicable.
	private Image cursorImage;
	
	// The starting point for drawing the images, if applicable.
	private int imageX;
	
	// The horizontal point at which the cursor is drawn.
	private int cursorX;
	
	public ItemList ( int type, Font font, int background, Image cursorImage ) {
		
		// Set the initial selection and row height.
		this.selected = 0;
		this.itemCount = 0;
		// Every row is 50 pixels high, and layout uses this value to size the background image and
		// to place the labels.
		this.rowHeight = 50;
		
		// Allocate all internal structures.
		this.labels = new Vector ();
		this.images = new Vector ();
		
		// Initialize all cursors and padding objects to safe or null values.
		this.padding = 5;
		this.textColor = 0xffffff;
		this.background = 0x0;
		this.bgImage = null;
		this.cursorImage = null;
		this.imageX = 0;
		this.cursorX = 0;
		
		// Save the font and text line separator color.
		this.font = font;
		// This overwrites the default set above, so the separator background always comes from the
		// argument.
		this.background = background;
		
		// Save the cursor image, if applicable.
		this.cursorImage = cursorImage;
	}
	
	/* == Internal List Management ============================================= */
	
	public final void addItem ( String description, Image icon ) {
		
		// Create the label widget and add it onto the list.
		TextLabel label = new TextLabel ( description, this.font, this.textColor );
		label.selectable = true;
		this.labels.addElement ( label );
		
		// Save the image as well, if applicable.
		this.images.addElement ( icon );
		
		// Account for the new item.
		this.itemCount++;
	}

	
	/* == Rendering ============================================================ */
	
  public final void paint ( MithrilCanvas g ) {
		
	  // The clip rectangle is read before translate, so it stays in the original coordinates.
	  int clipOffset = g.graphics.getClipY (), clipHeight = g.graphics.getClipHeight ();
	  
	  int itemCount = 0;
	  
	  // Compute the clipping information and perform a translation of the origin coordinates.
		g.graphics.translate ( x, y );
		int listClipX = g.graphics.getClipX (), listClipY = g.graphics.getClipY (), listClipWidth = g.graphics.getClipWidth (), listClipHeight = g.graphics.getClipHeight ();
		
		// Render all labels and their corresponding objects accordingly if they are visible at the current clipping area.
		for ( ; itemCount < this.itemCount; itemCount++ ) {
			
			// If at least a single pixel has to be rendered, draw the current object item onto the stage.
			if ( y + this.rowHeight * itemCount + this.rowHeight >= clipOffset && y + this.rowHeight * itemCount <= clipOffset + clipHeight ) {
				
				// Center everything by the midpoint of the widget.
				int centerY = this.rowHeight * itemCount + this.rowHeight / 2;
				
				// Draw the background, if applicable.
				g.graphics.drawImage ( this.bgImage, 0, this.rowHeight * itemCount, Graphics.TOP | Graphics.LEFT );
				
				g.graphics.setColor ( 0xFFFFFF );
				// A white separator is drawn one pixel above each row; for the first row it lands
				// at y = -1.
				g.graphics.drawLine ( 0, this.rowHeight * itemCount - 1, this.width, this.rowHeight * itemCount - 1 );
				
				// Render the label and the image, if applicable.
				( (TextLabel) this.labels.elementAt ( itemCount ) ).paint ( g );
				// The label clips to itself; the rest of the row is drawn within the list's clip.
				g.graphics.setClip ( listClipX, listClipY, listClipWidth, listClipHeight );
				
				if ( this.images.elementAt ( itemCount ) != null ) {
					
					g.graphics.drawImage ( (Image) this.images.elementAt ( itemCount ), this.imageX, centerY, Graphics.RIGHT | Graphics.VCENTER );
				}
				
				// Render the cursor on the currently selected line, if applicable.
				if ( itemCount == this.selected ) {
					
					g.graphics.drawImage ( this.cursorImage, this.cursorX, centerY, Graphics.RIGHT | Graphics.VCENTER );
				}
			}
		}
		
		// Restore the origin coordinates, then finish.
		g.graphics.translate ( -x, -y );
	}
	
	/* == Geometry Management =================================================== */
	
	public final int[] getContentSize () {
		
		int [] contentSize = new int [2];
		
		// Compute the total available space for rendering (the width remains unchanged)
		// The height is computed from the number of rows.
		contentSize [0] = this.width;
		contentSize [1] = this.itemCount * this.rowHeight;
		
		return contentSize;
	}
	
	public final int[] getMinSize () {
		
		int [] minSize = new int [2];
		
		// No actual sizing is needed.
		return minSize;
	}
	
	public final void doLayout () {
		
		int x = 0, y = 0, width = 0, lineDiff = 0;
		int [] backgroundImageBits;
		TextLabel currentLabel = null;
		
		// Compute the horizontal positions of the cursor and the icons.
		this.cursorX = this.width - this.padding;
		// Icons are right-aligned just left of the cursor column, which is itself right-aligned at
		// padding pixels from the right edge.
		this.imageX = this.cursorX - this.cursorImage.getWidth ();
		
		// Allocate a new array for the panel bits.
		backgroundImageBits = new int [this.width * this.rowHeight];
		
		// Assign the skin color to the background color array.
		for ( ; x < backgroundImageBits.length; x++ ) {
			
			backgroundImageBits [x] = this.background;
		}
		
		// Render the background image onto the buffer, after it has been processed.
		this.bgImage = Image.createRGBImage ( backgroundImageBits, this.width, this.rowHeight, true );
		
		// Reset the counter and compute the labels width, leaving out the padding on both sides and the cursor.
		x = 0;
		// For a 240-pixel width, padding 5 and a 20-pixel cursor, the text width is 240 - 5 - 5 -
		// 20 = 210.
		width = this.width - this.padding - this.padding - this.cursorImage.getWidth ();
		
		// Position and size each label within its row.
		for ( ; x < this.itemCount; x++ ) {
			
			// Reset the width again before each iteration.
			lineDiff = width;
			currentLabel = (TextLabel) this.labels.elementAt ( x );
			
			// Compute the point at which the label should be rendered.
			y = this.rowHeight * x + ( this.rowHeight - ( this.font.getHeight () << 1 ) ) / 2;
			
			// Search for any associated icon.
			if ( this.images.elementAt ( x ) != null ) {
				
				// Fix the width by adding the specified padding on the box side between the text and the icon.
				lineDiff -= ( (Image) this.images.elementAt ( x ) ).getWidth () + this.padding;
			}
			
			currentLabel.setPosition ( this.padding, y );
			currentLabel.setSize ( lineDiff, this.font.getHeight () << 1 );
			currentLabel.doLayout ();
		}
	}
	
	/**
	 * The entry is not range-checked; a value outside 0..itemCount-1 simply draws no cursor.
	 */
	public final void setSelected ( int entry ) {
		
		// Mark the given entry as selected; the cursor follows it on the next paint.
		this.selected = entry;
	}
}
