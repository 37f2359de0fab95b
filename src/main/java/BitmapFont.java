import javax.microedition.lcdui.Image;

/**
 * A font drawn from one strip of glyph cells. Glyph i sits at x offsets[i] in the strip and is
 * widths[i] wide; spacing is the gap after each glyph, and the strip's height is the line height.
 */
public final class BitmapFont {

	Image image;
	short[] charMap;
	int[] offsets;
	int[] widths;
	int spacing;
	int height;

	BitmapFont(Image image, short[] charMap, int[] offsets, int[] widths, int spacing, boolean unused) {
		this.image = image;
		this.charMap = charMap;
		this.offsets = offsets;
		this.widths = widths;
		this.spacing = spacing;
		this.height = image.getHeight();
	}

	/**
	 * Returns the index of ch in charMap, or -1 where charMap lacks it.
	 */
	static int findChar(short[] charMap, short ch) {
		for (int i = 0; i < charMap.length; i++) {
			if (charMap[i] == ch) {
				return i;
			}
		}
		return -1;
	}
}
