import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Lays out and draws text with the bitmap font in Assets.renderer. Tags start with a tilde (~b,
 * ~c, ~d, ~l, ~u, ~p), and a tag's text runs to the next tilde.
 */
public final class TextLayout {

	// private members
	private Font font;
	private Font boldFont;

	private Vector lines;
	private String text;
	
	private StringBuffer	sbLine    = new StringBuffer();
	private StringBuffer    sbSpaceCounts = new StringBuffer();
	private StringBuffer    sbWidths  = new StringBuffer();
	private StringBuffer    sbTagCut  = new StringBuffer();

    public int visibleLines;

	private int currentColor; //current text color
	private int maxWidth;
	private Vector colorStack;

	public boolean styled = true; //console format styling
	public boolean centered = false;

	private Vector extraFlags;
	private Vector breakFlags;
	
	private boolean pendingBreak = false;

	
	public TextLayout() {

		// set some default values
		font  = null;
		styled = true;

		lines = new Vector();
		colorStack = new Vector();

		extraFlags = new Vector();
		breakFlags = new Vector();
	}
	
	/**
	 * Returns the width of text size 
	 * @param line string to get the width
	 * @return width of the text
	 */
	public static int textWidth (String line) {
		// Each mapped character adds its glyph width plus spacing, and the last spacing is taken
		// off again. Widths 5 and 6 with spacing 1 give 12. An empty string gives minus the
		// spacing.
		BitmapFont font = Assets.renderer;
		
		int len = line.length(), w = 0, charMappingIdx, index = 0;
		short ch;
		
		while(len --> 0){
			ch = (short) line.charAt(index++);
			// a backslash skips itself and the next character
			if (ch == '\\'){
				index++;
				len--;
				continue;
			}
			charMappingIdx = BitmapFont.findChar(font.charMap, ch);
			if (charMappingIdx >= 0)
			w += font.widths[charMappingIdx] + font.spacing;
		}
		return w - font.spacing;
	}
	
	// returns the number that follows the (index+1)th space in a String
	// ie 1 in " 5 7 9" will return 7
	public static int parseFieldAt (String string, int index)
	{
		// Fields are the space-prefixed integers written by wrapText. For " 0 12 3" and index 1,
		// the scan stops between the spaces at 2 and 5, giving 12.
		int field = 0, end = 0, start = 0, i = 0;
		
		while (i<=index)
		{
			start = string.indexOf (" ", end) ;
			end = string.indexOf (" ",start+1);
			i++;
		}
		if (end!=-1)
			field = Integer.parseInt (string.substring (start+1,end));
		else
			field = Integer.parseInt (string.substring (start+1,string.length()));
		return field; 	    
	}

	/**
	 * Draws text line with a line through or under it
	 * @param line String to draw
	 * @param x	X position to start the line
	 * @param y	Y position to start the line
	 * @param heightDivisor divisor of the font height that gives the offset of the line
	 * @param g context to draw the line
	 */
	private void drawUnderlinedText(String line, int x, int y, int heightDivisor, Graphics g) {

        drawText(line, x, y, g);
        
		g.drawLine (x,y + Assets.renderer.height/heightDivisor, x + textWidth (line), y + Assets.renderer.height/heightDivisor); 
	}

	/**
	 * Draws text line on canvas
	 * @param line String to draw
	 * @param x	X position to start the line
	 * @param y	Y position to start the line
	 * @param g context to draw the line
	 */
	public static void drawText(String line, int x, int y, Graphics g) {
		// for bitmap fonts
		BitmapFont font = Assets.renderer;
		
		int startX, startY;
		int len = line.length(), glyphWidth, charMappingIdx, clipw, cliph, index = 0;
		short ch;
			
		// keep the clip to restore it afterwards
		startY = g.getClipY();
		cliph = g.getClipHeight();
		startX = g.getClipX();
		clipw = g.getClipWidth();
		
		while(len-->0){
			ch = (short) line.charAt(index++);
			if (ch == '\\'){
				index++;
				len--;
				continue;
			}
			
			charMappingIdx = BitmapFont.findChar(font.charMap, ch);
			if (charMappingIdx >= 0){
				glyphWidth = font.widths[charMappingIdx];
				if (ch != ' ') {
					// The clip keeps one cell of the shared strip image, and shifting the image
					// left by the glyph offset puts that cell at x. Spaces only advance x.
					g.setClip(x, y, glyphWidth, font.height);
					g.drawImage(font.image, x - font.offsets[charMappingIdx], y, Graphics.TOP | Graphics.LEFT);
				}
				x += glyphWidth + font.spacing;
			}
		}
		g.setClip (startX, startY, clipw, cliph);
	} 

	/**
	 * Splits text into lines that fit the width. The last two elements
	 * hold the space counts and the tag widths of every line.
	 */
	public final Vector wrapText (String text, int width) {	

		// Lines and the index and width buffers are not cleared, so a second call appends to the
		// first result.
		maxWidth = width;

		int start = 0;
		int lastSpaceIndex = 0;
		int lastspaces = 0;
		int candidateSpaces = 0;
		int candidateTagWidth = 0, tagwidth = 0;
		int length = text.length();
		int forcedBreak = 0;

		int endIndex = text.length ();

		int TAG_B_LEN = textWidth ("~b");
		int TAG_U_LEN = textWidth ("~u");
		int TAG_D_LEN = textWidth ("~d");
		int TAG_L_LEN = textWidth ("~l");
		int TAG_C_LEN = textWidth ("~c");

		sbLine.setLength (0);

		// Empty text returns without appending the two summary strings.
		if (text.length () == 0) return lines;

		// run through text
		while(start < length)
		{
			// A newline or a space, whichever comes first, ends the current word. A newline sets
			// forcedBreak to 1, which forces a break.
			int returnIndex = text.indexOf ('\n', start);
			int spaceIndex  = text.indexOf (' ', start);

			// use length as a last resort
			if (spaceIndex == -1 && returnIndex == -1) {
				endIndex = length;
			} 
			else if (spaceIndex != -1 && returnIndex != -1) { 
				// have both
				if (returnIndex < spaceIndex) {
					endIndex = returnIndex;
					forcedBreak = 1;
				}
				if (returnIndex > spaceIndex) {
					endIndex = spaceIndex;
					lastspaces ++;
				}
			}
			if (returnIndex != -1 && spaceIndex == -1) { 
				// have return always break line
				endIndex = returnIndex;
				forcedBreak = 1;
			} 
			if (spaceIndex != -1 && returnIndex == -1) { 
				// space just break if needed 
				endIndex = spaceIndex;
				lastspaces ++;
			}

			if (spaceIndex == -1 && returnIndex == -1) {
				sbLine.append(text.substring(start, endIndex));
			} else {
				// Each word keeps its delimiter, so lastspaces counts the spaces now in sbLine.
				// Only the final word has none.
				sbLine.append(text.substring(start, endIndex + 1));
			}

			// sum up the width of the tags in the line
			tagwidth  = 0;
			int tagi = 0;
			while (sbLine.toString().indexOf("~", tagi) != -1) 
			{
				int tagIndex = sbLine.toString().indexOf("~", tagi);
				char tag     = sbLine.toString().charAt (tagIndex+1);
				switch (tag) 
				{
					case 'b':tagwidth = tagwidth + TAG_B_LEN; tagi = tagIndex + 1; break;
					// A colour tag is ten characters long: the tilde, c and eight more. All of it
					// is measured and subtracted.
					case 'c':tagwidth = tagwidth + TAG_C_LEN + textWidth (sbLine.toString ().substring (tagIndex+2,(tagIndex+10))); tagi = tagIndex + 1; break;
					case 'd':tagwidth = tagwidth + TAG_D_LEN; tagi = tagIndex + 1; break;
					case 'l':tagwidth = tagwidth + TAG_L_LEN; tagi = tagIndex + 1; break;
					
					case 'p':
					{
						forcedBreak = 0; pendingBreak = false;
						Integer.parseInt (sbLine.toString().substring ((tagIndex+3),(tagIndex+6)));
						// tag cut: drop every ~p tag from the line
						String line = sbLine.toString ();
						int strLen = line.length ();
						
						int ti = 0;
						int put = 0; 
						sbTagCut.setLength (0);
						
						while (line.indexOf('~', ti) != -1) {
							int tilde = line.indexOf('~', ti);
							char chr  = line.charAt (tilde+1);
							ti = tilde + 1;

							switch (chr) 
							{
								// A ~p tag is seven characters long, and copying resumes after it.
								case 'p' : sbTagCut.append (line.substring (put, tilde)); put = tilde + 7; break;
								default : break;
							}
						}
						if (put < strLen) sbTagCut.append (line.substring (put, strLen)); 
						String cut = sbTagCut.toString ();
						sbLine.setLength (0);
						sbLine.append (cut); 
						tagi = tagIndex + 1;
						break;
					}
					
					case 'u':tagwidth = tagwidth + TAG_U_LEN; tagi = tagIndex + 1; break;

					default: tagi = tagIndex + 1; break;
				}
			}

			// When the only counted space is the trailing delimiter, or there is none, sbLine is a
			// single word wider than the limit. It cannot split at a space, so it goes out as its
			// own line.
			if (textWidth (sbLine.toString ()) - tagwidth > maxWidth && (lastspaces==0 || lastspaces==1)){

				// first space do add the line and start new
				if (sbLine.toString().charAt (sbLine.toString ().length()-1) == ' ')
					lastspaces--;	
			
				if (lastspaces == 0 )
				{
					// a word ended by a newline goes out without it, and the break is used up
					if (forcedBreak == 1) { sbLine.setLength (sbLine.length () - 1); forcedBreak = 0; }
					lines.addElement (sbLine.toString());
					
					sbSpaceCounts.append (" ").append (Integer.toString (lastspaces));
					sbWidths.append (" ").append (Integer.toString (tagwidth));
					if (pendingBreak) {
						breakFlags.addElement (Integer.toString(1)); // 1 = break
						extraFlags.addElement (Integer.toString(0)); 
					} else {
						breakFlags.addElement (Integer.toString(0));
						extraFlags.addElement (Integer.toString(0)); 
					}
					pendingBreak = false;

					sbLine.setLength (0);

					lastspaces = 0;
				}
			}

			// decide what to draw
			if (textWidth (sbLine.toString ()) - tagwidth <= maxWidth) {

				// The line fits, so it becomes the latest candidate. candidateSpaces ends up counting
				// only inner spaces: a leading space is trimmed and a trailing one is excluded.
				this.text = sbLine.toString ();
				candidateSpaces = lastspaces;
				candidateTagWidth=tagwidth;
				if ( ((this.text.length() > 1) && (this.text.charAt (0) == ' ') ) ) {
					this.text = this.text.substring (1,this.text.length()); 
					candidateSpaces--;
				}

				if ( ((this.text.length () != 0)) && (this.text.charAt (this.text.length()-1) == ' ') ) {
					candidateSpaces--;
				}  

				if (forcedBreak == 1){
					
					// A line holding only the newline becomes " ", so dropping the last character
					// leaves an empty line.
					if (this.text.length()-1==0) {
						this.text = " ";
					}

					// drop the line break character
					this.text = this.text.substring (0,this.text.length()-1);
					lines.addElement (this.text);
					if (pendingBreak) {
						breakFlags.addElement (Integer.toString(1)); // 1 = break
						extraFlags.addElement (Integer.toString(0)); 
					} else {
						breakFlags.addElement (Integer.toString(0));
						extraFlags.addElement (Integer.toString(0)); 
					}
					pendingBreak = false;

					sbSpaceCounts.append (" ").append (Integer.toString (0));
					sbWidths.append (" ").append (Integer.toString (0));
					forcedBreak = 0;
					sbLine.setLength (0);
					this.text = "";
					lastspaces = 0;
				}
				lastSpaceIndex = endIndex;
				start = endIndex + 1;
				continue;
			}

			// the line got too wide: keep the last fitting one and go back
			lines.addElement (this.text);
			sbSpaceCounts.append (" ").append (Integer.toString (candidateSpaces));
			sbWidths.append (" ").append (Integer.toString (candidateTagWidth));
			if (pendingBreak) {
				breakFlags.addElement (Integer.toString(1)); // 1 = break
				extraFlags.addElement (Integer.toString(0)); 
			} else {
				breakFlags.addElement (Integer.toString(0));
				extraFlags.addElement (Integer.toString(0)); 
			}
			pendingBreak = false;
			sbLine.setLength (0);
			lastspaces = 0;
			// Restarting after the last fitting space reads the overflowing word again at the
			// start of a new line.
			start = lastSpaceIndex + 1;
		}
			
		if (this.text.length() > 0){
			lines.addElement (this.text);
			if (pendingBreak) {
				breakFlags.addElement (Integer.toString(1)); // 1 = break
				extraFlags.addElement (Integer.toString(0)); 
			} else {
				breakFlags.addElement (Integer.toString(0));
				extraFlags.addElement (Integer.toString(0)); 
			}
			pendingBreak = false;

			if ( ((this.text.length () != 0)) && (this.text.charAt (this.text.length()-1) == ' ') ) {
				lastspaces--;
			}  
			sbSpaceCounts.append (" ").append (Integer.toString (lastspaces));
			sbWidths.append (" ").append (Integer.toString (tagwidth));	
			sbLine.setLength (0);
		}
		// The last two elements hold the space-separated space counts and tag widths, one per
		// line. Callers take size() - 2 as the line count and read fields with parseFieldAt.
		lines.addElement  (sbSpaceCounts.toString ());
		lines.addElement  (sbWidths.toString ());
		return lines;
	}  	

	/**
	 * Draws a text line that may hold style tags
	 * @param line String to draw
	 * @param x	X position to start the line
	 * @param y	Y position to start the line
	 * @param row row relative to the first shown line
	 * @param lineIndex index of the line among the shown ones
	 * @param firstLine index of the first shown line
	 * @param g context to draw the line
	 */
	public final void drawStyledText(String line, int x, int y, int row, int lineIndex, int firstLine, Graphics g) {

		// colorStack holds the start colour of line firstLine + lineIndex, so a ~c colour carries onto
		// later lines and comes back when scrolling back. Entries are only appended in order, so
		// lines must first be drawn in order.
		int     w = 0;
		char    tag = ' ';
		int startc = g.getColor(); //start as default color

		text     = line;

		if (text.length () != 0) {
			int i    = text.indexOf("~");
			int tage = text.indexOf("~",i+1);
			int lineNumber = lineIndex + firstLine;

			// SET START COLOR !
			if (colorStack.size () == 0) {
				colorStack.addElement (Integer.toString (startc));
				currentColor = startc;
			}

			if (colorStack.size () == lineNumber)
				colorStack.addElement (Integer.toString (currentColor));

			if (colorStack.size () >= lineNumber) {
				g.setColor (Integer.parseInt (colorStack.elementAt (lineNumber).toString ()));
			}

			if (i == -1) {
				i = 0;
				drawText(line, x, y, g);
			} else {
				if (tage == -1) {tage = text.length();}
				String beforeTag = text.substring (0, i);
				tag = text.charAt (i + 1);
				w = textWidth (beforeTag);
				drawText(beforeTag, x, y, g); // draw before the first tag 
			}

			while (i != -1) {
				switch (tag) {
					case 'b':
						String ts = text.substring (i + 2, tage);
						boldFont = Font.getFont (Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
						g.setFont (boldFont);
						drawText (ts, x + w, y, g);
						w = w + textWidth (ts);
					break;  

					case 'c': 
						// Characters 3 to 8 after the tilde are six hex digits, so ff8000 gives
						// 0xFF8000. The drawn text starts ten characters after the tilde.
						int color = Integer.parseInt (text.substring (i + 2, tage).substring (1, 7), 16);
						String coloredText = text.substring (i + 10, tage);
						g.setColor (color);
						drawText (coloredText, x + w, y, g);
						w += textWidth (coloredText);
						currentColor = color;
					break;

					case 'd':
						String tf = text.substring (i + 2, tage);
						g.setColor (startc);
						g.setFont (Font.getDefaultFont ());
						drawText (tf, x + w, y, g);
						w = w + textWidth (tf);
						currentColor = startc;
					break; 

					case 'l':
						String tl = text.substring (i + 2, tage);
						drawUnderlinedText (tl, x + w, y, 2, g);
						w = w + textWidth (tl);
					break;

					case 'p':
						Integer.parseInt(text.substring (i + 3, i + 6));
					break;

					case 'u':		
						String tu = text.substring (i + 2, tage);
						drawUnderlinedText (tu, x + w, y, 1,g);

						w = w + textWidth (tu);
					break;  

					default:
					break;
				} 

				// Set next < start >
				i = text.indexOf ("~", i+1);
				tag = text.charAt (i+1);
				tage = text.indexOf ("~", i+1);
				if (tage == -1) {tage = text.length();}
			}

			g.setColor(startc);
		}
		
		if (colorStack.size () == lineIndex + firstLine) {
			colorStack.addElement (Integer.toString (currentColor));
		}
	}
}
