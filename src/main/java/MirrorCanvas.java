/*
 * Full-screen canvas with two screens chosen by screenState: 0 shows one of ten frame images with
 * soft-key buttons, and 1 shows scrollable instructions over frame 8. Key releases drive every
 * state change and repaint, and pointer releases are turned into the same key codes, so touch and
 * keys share one path. The instructions are wrapped on first opening and cached in wrappedLines.
 * The last two elements of wrappedLines are metadata rather than lines, so line counts subtract 2.
 * Layout uses the fixed ScreenSize, not the canvas size.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class MirrorCanvas extends GameCanvas 
{
	/**
	 * 0 is the frame screen and 1 is the instructions screen; keyReleased ignores any other value.
	 */
	private int screenState = 0;

	/**
	 * Null until the instructions are first opened; state 1 is only entered after it is set, so
	 * paint can use it.
	 */
	private Vector wrappedLines = null;

	/**
	 * Index of the first shown wrapped line; keyReleased keeps it between 0 and lineCount -
	 * visibleLines.
	 */
	private int scrollOffset = 0;

	private static int leftSoftKey   = -6;
	private static int rightSoftKey  = -7;

	/**
	 * Zero-based, so the file is frame(frameIndex+1).png: 0..9 maps to frame1..frame10.
	 */
	private int frameIndex = 0;

	private Image frameImage = null;
	private Image leftButton = null;
	private Image rightButton = null;

	private Image bottomBar = null;
	private Image upArrow = null;
	private Image downArrow = null;

	private Image rotateIcon =  null;

	public MirrorCanvas() {

		super(false); // no input event suppression

		// Set full screen mode
		super.setFullScreenMode(true);

		// Load images
		frameImage = ImageLoader.loadImage("/frame1.png");

		leftButton = ImageLoader.loadImage("/i.png");
		rightButton = ImageLoader.loadImage("/x.png");

		bottomBar = ImageLoader.loadImage("/b.png");//downBar
		upArrow = ImageLoader.loadImage("/u.png");//upArrow
		downArrow = ImageLoader.loadImage("/d.png");//downArrow

		rotateIcon = ImageLoader.loadImage("/rot.png");
	}

	public final void paint(Graphics g)
	{
		// ask to rotate the phone when the orientation does not fit
		if (((ScreenSize.width < ScreenSize.height) && (getWidth() > getHeight())) || ((ScreenSize.width > ScreenSize.height) && (getWidth() < getHeight())))
		{
			// Reached when one of canvas and ScreenSize is portrait and the other landscape; a
			// square canvas never gets here.
			g.setColor(0x000000);
			g.fillRect(0, 0, getWidth(), getHeight());
			g.drawImage(rotateIcon, getWidth()/2, getHeight()/2, Graphics.VCENTER | Graphics.HCENTER);
			return;
		}

		g.setColor(0x000000);
		g.fillRect(0, 0, ScreenSize.width, ScreenSize.height);
		
		g.drawImage(frameImage, 0, 0, Graphics.TOP | Graphics.LEFT);

		if (screenState == 1)
		{
			// Arrow images
			g.drawImage(upArrow, (ScreenSize.width - upArrow.getWidth()) / 2, ScreenSize.height / 8, Graphics.TOP | Graphics.LEFT);
			g.drawImage(downArrow, (ScreenSize.width - downArrow.getWidth()) / 2, ScreenSize.height - ScreenSize.height / 8 - downArrow.getHeight(), Graphics.TOP | Graphics.LEFT);

			TextLayout layout = MainMidlet.layout;

			// With 240x320, text starts at 40 plus the up arrow's height plus 10.
			int yPos   = ScreenSize.height / 8 + upArrow.getHeight() + 10;
			int xPosition = 0; 

			// For a width of 240 this is 180, the same width wrapText was given.
			int maxWidth = ScreenSize.width - ScreenSize.width / 4;

			int displayHeight = ScreenSize.height - ScreenSize.height / 4 - upArrow.getHeight() - downArrow.getHeight() - 20;

			int lineHeight = Assets.renderer.height;
			// Written into the shared layout so that drawStyledText can read it.
			layout.visibleLines = displayHeight / lineHeight;

			int lineCount = wrappedLines.size()-2;
			// the last element holds the tag widths of the lines
			String justification = wrappedLines.elementAt (wrappedLines.size() - 1).toString ();
			
			if (lineCount >= layout.visibleLines) //long string warpped
			{
				for (int k = 0; (k < layout.visibleLines) && ((k + scrollOffset) < lineCount); k ++)
				{
					if (layout.centered) {
						// textWidth counts tag characters that are never drawn, so the line's tag
						// width is added back. For a width of 240 and a 100-wide line with no
						// tags, xPosition is 80 and x is 30 + 40 = 70. The line then spans
						// 70..170, centered on 120.
						xPosition = maxWidth - TextLayout.textWidth (wrappedLines.elementAt (scrollOffset + k).toString ()) + TextLayout.parseFieldAt (justification, scrollOffset + k);
					} else {
						xPosition = 0;
					}	
						
					if (layout.styled) {
						// firstLine = scrollOffset and lineIndex = k, so drawStyledText keys its
						// color entry on scrollOffset + k.
						layout.drawStyledText (wrappedLines.elementAt (scrollOffset + k).toString (),
											ScreenSize.width/8 + xPosition/2, (yPos + (lineHeight*k)), k - scrollOffset, k, scrollOffset, g);
					} else {
						TextLayout.drawText (wrappedLines.elementAt (scrollOffset + k).toString (), 
										ScreenSize.width/8 + xPosition/2, (yPos + (lineHeight*k)), g);
					}
				}
			} else // pass through
			{
				// All lines fit, so scrollOffset is 0 here and indexing by k matches scrollOffset +
				// k.
				for (int k = 0; (k < lineCount) ; k ++)
				{
					if (layout.centered) {
						xPosition = maxWidth - TextLayout.textWidth (wrappedLines.elementAt (k).toString ()) + TextLayout.parseFieldAt (justification, k);
					}
					else {
						xPosition = 0;
					}
					if (layout.styled) {
						layout.drawStyledText (wrappedLines.elementAt (scrollOffset + k).toString (),
											ScreenSize.width/8 + xPosition/2, (yPos + (lineHeight*k)), k - scrollOffset, k, scrollOffset, g);
					}
					else {
						TextLayout.drawText (wrappedLines.elementAt (scrollOffset + k).toString (), 
										ScreenSize.width/8 + xPosition/2, (yPos + (lineHeight*k)), g);
					}
				}
			}  

			// Bottom bar
			g.drawImage(bottomBar, 0, ScreenSize.height, Graphics.BOTTOM | Graphics.LEFT);
		} 
		else {
			// soft key buttons
			g.drawImage(leftButton, 0, ScreenSize.height, Graphics.BOTTOM | Graphics.LEFT);
			g.drawImage(rightButton, ScreenSize.width, ScreenSize.height, Graphics.BOTTOM | Graphics.RIGHT);
		}
	}

	protected final void keyReleased(int code) 
	{
		// Maps the key code to a game action, so navigation keys count as FIRE, UP and DOWN.
		int action = getGameAction(code);		

		if (screenState == 0) 
		{
			if (((code == KEY_NUM5) || (action == FIRE))){
				// next frame
				frameIndex = (frameIndex + 1) % 10;
				// Wraps after the tenth frame: when frameIndex is 9, it becomes 0 and frame1.png
				// is loaded.
				frameImage = ImageLoader.loadImage("/frame" + (frameIndex + 1) + ".png");
			} 
			else { 
				if (code == leftSoftKey) { 
					// show the instructions
					scrollOffset = 0;
					frameImage = ImageLoader.loadImage("/frame8.png");
					// wrapText appends to the layout's own vector, so calling it again would add
					// to the same lines; the result is kept instead.
					if (wrappedLines == null){
						wrappedLines = MainMidlet.layout.wrapText("In the reflection of your telephone, you will check your look anytime and anywhere!\n\n" + 
													"Supplied by Alex...\n\n"+
						         	 	 			"Control\n\n" +
													"Telephones with a keyboard:\n"+
													"5, OK - change of frame\n"+
													"LSK - Instructions\n"+
													"RSK - Quit\n\n"+
													"Telephones with a touch screen\n"+
													"change of frame - by touching the screen\n" +
													"Instructions - by touching the left lower button\n" +
													"Quit - by touching the right lower button",
								ScreenSize.width - ScreenSize.width / 4);

					}
					screenState = 1;
					
				} else {
					// Any other key on the frame screen returns without a repaint.
					if (code == rightSoftKey) {
						MainMidlet.exitApp();
					} // quit 
					return;
				}
			}
		} // instructions screen
		else if (screenState == 1)
		{
			if (code == leftSoftKey) {
				// Restores the current frame, because opening the instructions replaced it with
				// frame 8.
				frameImage = ImageLoader.loadImage("/frame" + (frameIndex + 1) + ".png");
				screenState = 0;
				
			} else if (code == KEY_NUM2 || action == UP)
			{
				scrollOffset--;
				if (scrollOffset < 0)
					scrollOffset = 0;
			} 
			else if (code == KEY_NUM8 || action == DOWN) 
			{
				int lineHeight      = Assets.renderer.height;
				// Same formula as paint, so the clamp matches the number of lines shown.
				int displayHeight = ScreenSize.height - ScreenSize.height / 4 - upArrow.getHeight() - downArrow.getHeight() - 20;
				int visibleLines = displayHeight / lineHeight;

				scrollOffset++;
				if (scrollOffset + visibleLines > (wrappedLines.size() - 2))
				{
					// With 30 lines and 10 visible, the largest offset is 20, so 21 drops back to
					// 20; with fewer lines than visible, it goes to 0.
					scrollOffset = (wrappedLines.size() - 2) - visibleLines;
					if (scrollOffset < 0)
						scrollOffset = 0;
				}
			}
		}
		else
		{
			return;
		}
		
		repaint();
	}

	protected final void pointerReleased(int x, int y)
	{
		// Soft keys handling
		if ((x <= leftButton.getWidth()) && (y >= ScreenSize.height - leftButton.getHeight()))
		{
			// Activate just as if the left softkey was pressed
			keyReleased(leftSoftKey); // LSK
			return; // Not interested in anything else
		} else if ((x >= ScreenSize.width - leftButton.getWidth()) && (y >= ScreenSize.height - leftButton.getHeight()))
		{
			// Activate just as if the right softkey was pressed
			keyReleased(rightSoftKey); // RSK
			return; // Not interested in anything else
		}

		// Any other tap on the frame screen advances the frame.
		if (screenState == 0)
		{
			// Just behave as if the "5" key is pressed
			keyReleased(KEY_NUM5);
			return;
		}
		else 
		{			
			// Hit boxes use the same positions paint draws the arrows at; taps outside both arrows
			// do nothing.
			int left = (ScreenSize.width - upArrow.getWidth()) / 2; 
			int upY = ScreenSize.height / 8;
			int downY = ScreenSize.height - ScreenSize.height / 8 - downArrow.getHeight();
			// Arrow taps reuse the keys that keyReleased treats as up (2) and down (8).
			if ((x >= left) && (x < left + upArrow.getWidth()) && (y >= upY) && (y <= upY +  upArrow.getHeight())) 
				keyReleased(KEY_NUM2); // up
			else 
			if ((x >= left) && (x < left + upArrow.getWidth()) && (y >= downY ) && (y <= downY + downArrow.getHeight ()))
				keyReleased(KEY_NUM8); // down
		}
	}
}
