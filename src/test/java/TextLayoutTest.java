import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules that the instructions screen rests on, with the font that MainMidlet loads. */
public class TextLayoutTest {

	@BeforeClass
	public static void start() throws Exception {
		Host.start(240, 320);
	}

	static void assertWrapped(String text, int width, String[] expected) {
		assertArrayEquals(expected, new TextLayout().wrapText(text, width).toArray());
	}

	@Test
	public void wrapTextBreaksLinesAndSumsUpSpacesAndTags() {
		// At spaces, keeping the delimiter; the summaries count each line's inner spaces.
		assertWrapped("aa bb cc dd ee", TextLayout.textWidth("aa bb cc "), new String[] {"aa bb cc ", "dd ee", " 2 1", " 0 0"});
		// A newline always breaks, and two make an empty line.
		assertWrapped("Hi\n\nthere", 200, new String[] {"Hi", "", "there", " 0 0 0", " 0 0 0"});
		// A word wider than the width goes out as a line of its own.
		assertWrapped("aaaaaaaaaaaa bb", 30, new String[] {"aaaaaaaaaaaa ", "bb", " 0 0", " 0 0"});
		// A newline at the end breaks only once, and one may follow a word wider than the width.
		assertWrapped("Hi\n", 200, new String[] {"Hi", " 0", " 0"});
		assertWrapped("aaaaaaaaaaaa\nbb", 30, new String[] {"aaaaaaaaaaaa", "bb", " 0 0", " 0 0"});
		// Tags are measured apart, and their width is summed per line.
		String tags = " " + (TextLayout.textWidth("~b") + TextLayout.textWidth("~d")) + " 0";
		assertWrapped("x ~bbold~d y z", 40, new String[] {"x ~bbold~d ", "y z", " 1 1", tags});
	}

	@Test
	public void textWidthAddsGlyphWidthsAndSpacing() {
		BitmapFont font = Assets.renderer;
		int a = font.widths[BitmapFont.findChar(font.charMap, (short) 'a')];
		int b = font.widths[BitmapFont.findChar(font.charMap, (short) 'b')];
		assertEquals(a + font.spacing + b, TextLayout.textWidth("ab"));
		assertEquals(-font.spacing, TextLayout.textWidth(""));
		// Unmapped characters and backslash escapes take no room.
		assertEquals(TextLayout.textWidth("ab"), TextLayout.textWidth("a\u00e9b"));
		assertEquals(TextLayout.textWidth("ab"), TextLayout.textWidth("a\\xb"));
	}

	@Test
	public void parseFieldAtReadsTheSpacePrefixedFields() {
		assertEquals(0, TextLayout.parseFieldAt(" 0 12 3", 0));
		assertEquals(12, TextLayout.parseFieldAt(" 0 12 3", 1));
		assertEquals(3, TextLayout.parseFieldAt(" 0 12 3", 2));
	}

	@Test
	public void styleTagsUnderlineStrikeAndGoBackToTheDefault() {
		Image image = Image.createImage(240, 40);
		Graphics g = image.getGraphics();
		g.setColor(0xFF0000);
		new TextLayout().drawStyledText("a ~uunder ~lstruck ~bbold ~dz", 10, 10, 0, 0, 0, g);
		int[] pixels = Host.pixels(image);

		int height = Assets.renderer.height;
		int under = 10 + TextLayout.textWidth("a ");
		int struck = under + TextLayout.textWidth("under ");
		int z = struck + TextLayout.textWidth("struck ") + TextLayout.textWidth("bold ");
		// ~u runs along the bottom of its text, ~l through the middle of its own.
		assertEquals(0xFF0000, pixels[(10 + height) * 240 + under + 2]);
		assertEquals(0xFFFFFF, pixels[(10 + height / 2) * 240 + under + 2]);
		assertEquals(0xFF0000, pixels[(10 + height / 2) * 240 + struck + 2]);
		assertEquals(0xFFFFFF, pixels[(10 + height) * 240 + struck + 2]);
		// ~d draws the rest.
		boolean drawn = false;
		for (int y = 10; y < 10 + height; y++) {
			for (int x = z; x < z + TextLayout.textWidth("z"); x++) {
				drawn |= pixels[y * 240 + x] != 0xFFFFFF;
			}
		}
		assertTrue(drawn);
	}
}
