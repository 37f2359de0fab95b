/**
 * A fixed screen size parsed once from a "WIDTHxHEIGHT" string; width and height stay 0 if parsing
 * fails.
 */
public final class ScreenSize {

	public static int width  = 0;
	public static int height = 0;
	
	static {

		String screenSize = "240x320";
		
		try {
			width  = Integer.valueOf(screenSize.substring(0, screenSize.indexOf("x")));
			height = Integer.valueOf(screenSize.substring(screenSize.indexOf("x") + 1));
		} catch (Exception e) { }
		
	}
	
}
