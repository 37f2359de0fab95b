/*
 * Drives MainMidlet's canvas on one 240x320 emulated device with key and pointer releases, then
 * paints it and compares pixels with the flat colours of the placeholder images. Every test shares
 * the one canvas, so each test that opens the instructions closes them again. The text-area
 * geometry is derived once in start and used to compare scrolled rows.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.junit.BeforeClass;
import org.junit.Test;

/** The jobs of the 240x320 screen, driven through the canvas that MainMidlet shows. */
public class MirrorCanvasTest {

	static final int W = 240, H = 320;
	/**
	 * Key code the tests send as the left soft key, which toggles between the frame and the
	 * instructions.
	 */
	static final int LSK = -6;

	static MirrorCanvas canvas;
	static int[] startScreen;

	/** The instructions text area, as paint lays it out. */
	static int lineHeight, textTop, visibleLines, upY, downY;

	@BeforeClass
	public static void start() throws Exception {
		canvas = Host.start(W, H);
		startScreen = Host.paint(canvas, W, H);
		int arrowHeight = ImageLoader.loadImage("/u.png").getHeight();
		lineHeight = Assets.renderer.height;
		// Text starts below the H/8 margin (40 here), the up arrow and a 10 pixel gap, so textTop
		// is 50 plus the arrow height.
		textTop = H / 8 + arrowHeight + 10;
		// The middle three quarters of the height, less both arrows and two 10 pixel gaps, in
		// whole lines: (220 - 2 * arrowHeight) / lineHeight.
		visibleLines = (H - H / 4 - 2 * arrowHeight - 20) / lineHeight;
		upY = H / 8 + arrowHeight / 2;
		downY = H - H / 8 - arrowHeight / 2;
	}

	static int at(int[] screen, int x, int y) {
		return screen[y * W + x];
	}

	static int[] screen() throws InterruptedException {
		return Host.paint(canvas, W, H);
	}

	/** The number of the frame behind the screen, read from its top left corner. */
	static int frameShown() throws InterruptedException {
		int color = at(screen(), 2, 2);
		for (int n = 1; n <= 10; n++) {
			if (color == Host.colorOf("/frame" + n + ".png")) {
				return n;
			}
		}
		// Returns 0 when no frame colour matches; on the instructions it returns 8, as their
		// background shares frame8's colour.
		return 0;
	}

	static void assertFrameWithButtons(int[] screen, int frame) {
		// The frame shows at the top left and bottom centre, with the i and x buttons in the
		// bottom corners.
		assertEquals(Host.colorOf("/frame" + frame + ".png"), at(screen, 2, 2));
		assertEquals(Host.colorOf("/frame" + frame + ".png"), at(screen, W / 2, H - 2));
		assertEquals(Host.colorOf("/i.png"), at(screen, 2, H - 2));
		assertEquals(Host.colorOf("/x.png"), at(screen, W - 3, H - 2));
	}

	/** The rows of the text area, from the given line on. */
	static int[] textRows(int[] screen, int fromLine, int lines) {
		int from = (textTop + fromLine * lineHeight) * W;
		return Arrays.copyOfRange(screen, from, from + lines * lineHeight * W);
	}

	static void assertOneLineDown(int[] before, int[] after) {
		assertArrayEquals(textRows(before, 1, visibleLines - 1), textRows(after, 0, visibleLines - 1));
	}

	@Test
	public void startShowsFrameOneAndTheSoftKeyButtons() throws Exception {
		assertFrameWithButtons(startScreen, 1);
	}

	@Test
	public void fiveFireAndATapMoveOnOneFrameAndFrameTenWrapsToOne() throws Exception {
		int frame = frameShown();
		canvas.keyReleased(53);
		// frame % 10 + 1 is the next frame and wraps 10 to 1.
		assertEquals(frame % 10 + 1, frameShown());
		canvas.keyReleased(canvas.getKeyCode(Canvas.FIRE));
		assertEquals((frame + 1) % 10 + 1, frameShown());
		canvas.pointerReleased(W / 2, H / 2);
		assertEquals((frame + 2) % 10 + 1, frameShown());
		// At most ten presses reach frame 10, so the press after the loop must wrap to 1.
		for (int i = 0; i < 10 && frameShown() != 10; i++) {
			canvas.keyReleased(53);
		}
		canvas.keyReleased(53);
		assertFrameWithButtons(screen(), 1);
	}

	@Test
	public void leftSoftKeyOrItsButtonShowsTheInstructions() throws Exception {
		canvas.keyReleased(LSK);
		int[] keyed = screen();
		// Closes the instructions so that the button tap reopens them rather than closing them.
		canvas.keyReleased(LSK);
		canvas.pointerReleased(2, H - 2);
		int[] tapped = screen();
		canvas.keyReleased(LSK);
		assertArrayEquals(keyed, tapped);

		int background = Host.colorOf("/frame8.png");
		assertEquals(background, at(keyed, 2, 2));
		assertEquals(Host.colorOf("/u.png"), at(keyed, W / 2, upY));
		assertEquals(Host.colorOf("/d.png"), at(keyed, W / 2, downY));
		assertEquals(Host.colorOf("/b.png"), at(keyed, 2, H - 2));
		// The text starts on the first line and is wrapped into the middle three quarters.
		assertTrue(hasText(textRows(keyed, 0, 1)));
		int[] text = textRows(keyed, 0, visibleLines);
		for (int i = 0; i < text.length; i++) {
			// Columns within W/8 (30 pixels) of either edge must stay background.
			if (i % W < W / 8 || i % W >= W - W / 8) {
				assertEquals(background, text[i]);
			}
		}
	}

	@Test
	public void keysAndArrowTapsScrollOneLineWithinTheText() throws Exception {
		canvas.keyReleased(LSK);
		int[] top = screen();
		canvas.keyReleased(50);
		assertArrayEquals(top, screen());

		canvas.keyReleased(56);
		assertOneLineDown(top, screen());
		canvas.keyReleased(50);
		assertArrayEquals(top, screen());
		canvas.keyReleased(canvas.getKeyCode(Canvas.DOWN));
		assertOneLineDown(top, screen());
		canvas.keyReleased(canvas.getKeyCode(Canvas.UP));
		assertArrayEquals(top, screen());
		canvas.pointerReleased(W / 2, downY);
		assertOneLineDown(top, screen());
		canvas.pointerReleased(W / 2, upY);
		assertArrayEquals(top, screen());

		// Fifty presses are taken as enough to reach the end, where one more press changes
		// nothing.
		for (int i = 0; i < 50; i++) {
			canvas.keyReleased(56);
		}
		int[] last = screen();
		canvas.keyReleased(56);
		assertArrayEquals(last, screen());
		// The last page ends with the last line, which holds text.
		assertTrue(hasText(textRows(last, visibleLines - 1, 1)));
		canvas.keyReleased(50);
		// Scrolling up one line from the end must give a screen that last is one line below.
		assertOneLineDown(screen(), last);
		canvas.keyReleased(LSK);
	}

	static boolean hasText(int[] rows) {
		for (int i = 1; i < rows.length; i++) {
			if (rows[i] != rows[0]) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void leftSoftKeyOnTheInstructionsBringsBackTheFrame() throws Exception {
		// Frame 8 shares the instructions background, so move off it to make the return to the
		// frame visible.
		if (frameShown() == 8) {
			canvas.keyReleased(53);
		}
		int frame = frameShown();
		canvas.keyReleased(LSK);
		assertEquals(8, frameShown());
		canvas.keyReleased(LSK);
		assertFrameWithButtons(screen(), frame);
	}

	@Test
	public void startAppAgainKeepsTheCanvasFrameAndScroll() throws Exception {
		canvas.keyReleased(LSK);
		canvas.keyReleased(56);
		int[] before = screen();
		Host.midlet.startApp();
		screen(); // after the host has taken the new current screen
		MirrorCanvas current = (MirrorCanvas) Display.getDisplay(Host.midlet).getCurrent();
		// A second startApp must keep the same canvas current, with the same frame and scroll
		// position.
		assertSame(canvas, current);
		assertArrayEquals(before, Host.paint(current, W, H));
		canvas.keyReleased(LSK);
	}
}
