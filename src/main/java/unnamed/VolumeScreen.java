/*
 * Volume overlay that draws a footer-style banner strip with up, left and right arrows and a
 * framed volume bar on top of the screen it was opened from. Left and right keys move an integer
 * level between 0 and the bar's last frame index. setVolume converts that level to a volume of
 * level times step, sends it to the video engine, switches the bar frame and flushes only the
 * bar's rectangle. Up or fire returns to the saved parent. The parent must be non-null, because
 * update and relayout always delegate to it.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import belmeria.dpp4.mithril.MithrilCanvas;

public final class VolumeScreen extends Screen {
  
  private MithrilCanvas app;
  private Panel layout;
  private ImageItem topBanner;
  private ImageItem upArrow;
  private ImageItem leftArrow;
  private ImageItem rightArrow;
  private SpriteFrames volumeBar;
  /**
   * Current bar frame index, kept within 0 to frameCount - 1 by the key handler.
   */
  private int level;
  /**
   * Volume units per level, set once after layout from the bar's frame count.
   */
  private int step;
  
  public VolumeScreen ( MithrilCanvas app, Screen parent ) {
    
    // Call the parent class' basic initializer.
    super ( (byte) 12 );
    
    this.level = 0;
    this.step = 0;
    
    this.app = app;
    // Kept both as the screen to return to and as the screen painted underneath this overlay.
    this.parent = parent;
    
    // Create the widgets and their layout.
    this.layout = new Panel ();
    this.layout.layout = new Alignment ();
    this.layout.setSize ( this.app.screenWidth, this.app.screenHeight );
    
    this.topBanner = new ImageItem ( ( Image ) this.app.resources.get ( "gfx.misc.footer_normal_xpart" ), true );
    LayoutConstraints topBannerConstraints = new LayoutConstraints ();
    this.layout.add ( this.topBanner, topBannerConstraints );
    
    this.upArrow = new ImageItem ( ( Image ) this.app.resources.get ( "gfx.icons.taskbar.arrow_up" ) );
    LayoutConstraints upArrowConstraints = new LayoutConstraints ();
    this.layout.add ( this.upArrow, upArrowConstraints );
    
    this.leftArrow = new ImageItem ( ( Image ) this.app.resources.get ( "gfx.icons.taskbar.arrow_left" ) );
    LayoutConstraints leftArrowConstraints = new LayoutConstraints ();
    this.rightArrow = new ImageItem ( ( Image ) this.app.resources.get ( "gfx.icons.taskbar.arrow_right" ) );
    LayoutConstraints rightArrowConstraints = new LayoutConstraints ();
    this.layout.add ( this.leftArrow, leftArrowConstraints );
    this.layout.add ( this.rightArrow, rightArrowConstraints );
    
    this.volumeBar = new SpriteFrames ( (Image) this.app.resources.get ( "gfx.misc.volume" ), 6 );
    LayoutConstraints volumeBarConstraints = new LayoutConstraints ();
    this.layout.add ( this.volumeBar, volumeBarConstraints );
    
    // Anchor each widget to the sides of its neighbours (offset, side, target).
    topBannerConstraints.placements [0] = new Placement ( 0, 0, this.layout );
    topBannerConstraints.placements [2] = new Placement ( 0, 2, this.layout );
    topBannerConstraints.placements [5] = new Placement ( 0, 5, this.layout );
    upArrowConstraints.placements [1] = new Placement ( 0, 1, this.topBanner );
    upArrowConstraints.placements [3] = new Placement ( 0, 3, this.topBanner );
    leftArrowConstraints.placements [0] = new Placement ( 4, 0, this.topBanner );
    leftArrowConstraints.placements [4] = new Placement ( 0, 4, this.topBanner );
    rightArrowConstraints.placements [2] = new Placement ( -4, 2, this.topBanner );
    rightArrowConstraints.placements [4] = new Placement ( 0, 4, this.topBanner );
    volumeBarConstraints.placements [1] = new Placement ( 0, 1, this.topBanner );
    volumeBarConstraints.placements [4] = new Placement ( 0, 4, this.topBanner );
    
    // Execute the layout for the first time
    this.layout.doLayout ();
    
    // Show the current volume level.
    this.step = 100 / (this.volumeBar.frameCount - 1);
    // With a 6-frame bar, step is 100 / 5 = 20, and a current volume of 55 maps to level 55 / 20 =
    // 2, because integer division rounds down.
    this.level = ( this.app.videoEngine.getVolume () / this.step );
    this.volumeBar.currentFrame = this.level;
  }
  
  public final void onKey ( int keyCode ) {
    
    // Ignore any keypresses if a modal message is already present.
    if ( this.app.viewport.running ) {
      
      return;
    }
    
    // Keys are matched by game action, so any key the canvas maps to LEFT, RIGHT, UP or FIRE
    // works.
    switch ( this.app.getGameAction ( keyCode ) ) {
      
      // Lower the volume.
      case Canvas.LEFT:
      
      // The guard stops the level at 0; the pre-decrement updates the field before setVolume reads
      // it.
      if ( this.level > 0 ) {
        
      	this.setVolume ( --this.level );
      }
      break;
        
      // Raise the volume.
      case Canvas.RIGHT:
        
      // The upper bound is the last frame index; at level 5 with step 20, setVolume sends 100.
      if ( this.level < this.volumeBar.frameCount - 1 ) {
        
      	this.setVolume ( ++this.level );
      }
      break;
        
      // Go back to the previous screen.
      case Canvas.UP:
      
      this.app.setScreen ( this.parent );
      break;
      
      case Canvas.DOWN:
      
      // DOWN is deliberately ignored.
      break;
      
      case Canvas.FIRE:
      
      this.app.setScreen ( this.parent );
      break;
        
      default:
    }
  }
  
  public final void onWidget ( Item widget ) {
    
  }
  
  public final void onMessage ( Message message ) {
    
  }
  
  public final void update () {
    
    // The parent is drawn first so the banner and bar appear over it.
    this.parent.update ();
    this.layout.paint ( this.app );
  }
  
  /**
   * The size is set before both layouts run, so the parent and this overlay lay out against the
   * same screen dimensions.
   */
  public final void relayout() {
    
    // Setup the area.
    this.layout.setSize ( this.app.screenWidth, this.app.screenHeight );
    
    // Update the parent for redrawing.
    this.parent.relayout ();
    
    // Perform the layout of the widgets.
    this.layout.doLayout();
  }
  
  /**
   * For example, level 3 with step 20 sets the volume to 60 and shows frame 3.
   */
  private void setVolume ( int level ) {
    
    // Update the volume engine
    this.app.videoEngine.setVolume ( level * this.step );
    
    // Advance the frame count accordingly
    this.volumeBar.currentFrame = level;
    
    // Update the canvas
    this.app.currentScreen.update ();
    // Only the bar's bounds are pushed to the display, so a volume change redraws just the bar
    // area.
    this.app.flushGraphics ( this.volumeBar.x, this.volumeBar.y, this.volumeBar.width, this.volumeBar.height );
  }
}
