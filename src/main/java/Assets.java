/*
 * Builds the shared fonts once at startup: three system font sizes, a bitmap font made from a
 * glyph image and the FontData tables, and bodyFont set to the small one.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

final class Assets {
	
	private static Font bodyFont  = null;
	private static Font largeFont = null;
	private static Font plainFont = null;

    private static Font smallFont = null;
	static BitmapFont renderer = null;

	static final void initAssets() {

        largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
        plainFont = Font.getFont (Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
 
        smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		

		Image fontImage = ImageLoader.loadImage("/fnt.png");
		
		// renderer is what TextLayout measures and draws with; fontImage is null here if loading
		// failed, since loadImage swallows the error.
		renderer = new BitmapFont(fontImage, FontData.charMap, FontData.offsets, FontData.widths, 1, false);

		bodyFont = smallFont;
	}	

}
