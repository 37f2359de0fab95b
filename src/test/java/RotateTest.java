/*
 * On a 320x240 landscape device the canvas paints black corners and the rotate image at the
 * centre, pixel 160,120.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RotateTest {

	@Test
	public void aLandscapeScreenAsksToRotate() throws Exception {
		int[] screen = Host.paint(Host.start(320, 240), 320, 240);
		assertEquals(0x000000, screen[2 * 320 + 2]);
		assertEquals(0x000000, screen[238 * 320 + 318]);
		assertEquals(Host.colorOf("/rot.png"), screen[120 * 320 + 160]);
	}
}
