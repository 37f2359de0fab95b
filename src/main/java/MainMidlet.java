/*
 * The MIDlet entry point: the constructor sets up the shared assets and a centered text layout
 * before the platform calls startApp, which shows a single canvas.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MainMidlet extends MIDlet {

    private static MainMidlet instance;

	private static MirrorCanvas canvas = null; 
	public static TextLayout layout = null;

    public MainMidlet() {
        instance = this;
		Assets.initAssets();
		layout = new TextLayout();
		layout.centered=true;
    }

	public void startApp() {
        // startApp can run again after a pause, so the canvas is created only once and then
        // reused.
        if (canvas == null) {
			canvas = new MirrorCanvas();
        }
        Display.getDisplay(instance).setCurrent (canvas);
    }

	public void pauseApp(){		
	}
	public void destroyApp(boolean unconditional){
	}

	/**
	 * Static so the canvas can quit without a MIDlet reference; it relies on the constructor
	 * having set instance.
	 */
	static void exitApp(){
		instance.destroyApp(true);
		instance.notifyDestroyed();
	}
}
