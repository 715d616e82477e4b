package app.ui;

import sv.jp.sys.i18n.I18nFactory;
import sv.jp.sys.i18n.LocalizedStrings;
import sv.jp.uifwk.AnimatedImage;
import sv.jp.uifwk.Container;
import sv.jp.uifwk.Screen;
import sv.jp.uifwk.TextItem;
import sv.jp.uifwk.cfg.LookFactory;

/**
 * Show a cover image for the application on startup.
 */
final class SplashScreen extends Screen
{
	public static final synchronized SplashScreen getInstance()
	{
		if (instance == null)
			instance = new SplashScreen();
		return instance;
	}
	
	/**
	 * Create the screen with only the splash image.
	 */
	private SplashScreen ()
	{
		// Uses no LookFactory values, because start shows this screen before LookFactory and the
		// locale are set up.
		super (0, 0);
		AnimatedImage content = new AnimatedImage ();
		content.setImage (0, "/splash.png");
		setBackAction (content);
	}

	
	/**
	 * Initialize the content for this screen.
	 */
	public final void initSplashContent ()
	{
		// Sizes are set only here, once LookFactory is available.
		height = LookFactory.getInstance().getPanelCount();
		width = LookFactory.getInstance().getFrameCount();
		
		// now we fetch the item, which will be displayed as content for the screen:
		LookFactory settings = LookFactory.getInstance();
		// Read here rather than in a static field, because the locale is set after this screen is
		// created.
		strings = I18nFactory.getStringTable();
		Container panel = settings.getPanel("panSplash");

		// add the title line
		TextItem item = (TextItem) settings.getItem("txtSplashTitle");
		item.setText(strings.getStringById((short) 166));
		panel.insertItem(0, item);
		
		// add the warning line
		item = (TextItem) settings.getItem("txtSplashWarning");
		item.setText(strings.getStringById((short) 171));
		panel.insertItem(1, item);
		setContent(panel);
		refresh();
	}
	

	private static SplashScreen instance;
	private static LocalizedStrings strings = null;
}//SplashScreen
