/*
 * Loads a resource image by path, returns null instead of throwing when loading fails, then
 * requests garbage collection.
 */
import javax.microedition.lcdui.Image;

public final class ImageLoader {

	static final Image loadImage(String path)
	{
		Image image = null;

		try {
			image = Image.createImage(path);
		} catch (Throwable t) { }

		System.gc();

		return image;
	}
	
}
