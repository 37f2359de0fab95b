/*
 * Checks that releasing the pointer near the bottom right corner of a 240x320 device ends
 * MainMidlet, waiting up to five seconds.
 */
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class QuitTest {

	@Test
	public void aTapOnTheRightButtonEndsTheMidlet() throws Exception {
		MirrorCanvas canvas = Host.start(240, 320);
		canvas.pointerReleased(238, 318);
		// MicroEmulator's launcher becomes the current MIDlet.
		for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() instanceof MainMidlet; i++) {
			Thread.sleep(50);
		}
		assertFalse(MIDletBridge.getCurrentMIDlet() instanceof MainMidlet);
	}
}
