import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts MainMidlet in MicroEmulator with no display, on a device of the given size, as the tests
 * drive it. A device size is set once per JVM, so each test class that calls start runs alone.
 */
final class Host {

	static MainMidlet midlet;

	static MirrorCanvas start(final int width, final int height) throws InterruptedException {
		Thread host = new Thread() {
			public void run() {
				Headless.main(new String[] {"--resizableDevice", "" + width, "" + height, "--appclassloader", "system", "MainMidlet"});
			}
		};
		host.setDaemon(true);
		host.start();
		for (int i = 0; i < 400; i++) {
			MIDlet current = MIDletBridge.getCurrentMIDlet();
			// A Display asked for before the MIDlet has started never gets the canvas.
			MIDletAccess access = current instanceof MainMidlet ? MIDletBridge.getMIDletAccess(current) : null;
			if (access != null && access.getDisplayAccess() != null && Display.getDisplay(current).getCurrent() != null) {
				midlet = (MainMidlet) current;
				return (MirrorCanvas) Display.getDisplay(current).getCurrent();
			}
			Thread.sleep(50);
		}
		throw new AssertionError("MainMidlet did not start");
	}

	/**
	 * Paints the canvas into a width x height image and returns its pixels as 0xRRGGBB. It paints
	 * on the host's event thread, where the host's own repaints run, as paint is not thread-safe.
	 */
	static int[] paint(final MirrorCanvas canvas, int width, int height) throws InterruptedException {
		final Image image = Image.createImage(width, height);
		final Object done = new Object();
		synchronized (done) {
			Display.getDisplay(midlet).callSerially(new Runnable() {
				public void run() {
					try {
						canvas.paint(image.getGraphics());
					} finally {
						synchronized (done) {
							done.notify();
						}
					}
				}
			});
			done.wait(5000);
		}
		return pixels(image);
	}

	static int[] pixels(Image image) {
		int[] pixels = new int[image.getWidth() * image.getHeight()];
		image.getRGB(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] &= 0xFFFFFF;
		}
		return pixels;
	}

	/** The flat colour of a placeholder image. */
	static int colorOf(String resource) {
		return pixels(ImageLoader.loadImage(resource))[0];
	}
}
