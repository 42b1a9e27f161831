/**
 * Holds the applet parameter names a control can carry, as string constants whose values match
 * their suffixes, plus their count. Active and inactive variants come in pairs for text, text
 * colour, frame colour, image and colour, and the last six keys give a string and a sound each for
 * press, release and pointer-over.
 */
public class JParam
{
	/**
	 * JCnx reads "NAME" and "JOIN" as literal strings equal to these values, so changing a value
	 * here does not change what it reads.
	 */
	public static final String PARAM_NAME                 = "NAME";
	public static final String PARAM_CLASS                = "CLASS";
	public static final String PARAM_JOIN                 = "JOIN";
	public static final String PARAM_SERIALJOIN           = "SERIALJOIN";
	public static final String PARAM_WIDTH                = "WIDTH";
	public static final String PARAM_HEIGHT               = "HEIGHT";
	public static final String PARAM_FONT                 = "FONT";
	public static final String PARAM_FONTSIZE             = "FONTSIZE";
	public static final String PARAM_FONTSTYLE            = "FONTSTYLE";
	public static final String PARAM_FONTUNDERLINE        = "FONTUNDERLINE";
	public static final String PARAM_ACTIVE_TEXT          = "ACTIVE_TEXT";
	public static final String PARAM_INACTIVE_TEXT        = "INACTIVE_TEXT";
	public static final String PARAM_ACTIVE_TEXTCOLOR     = "ACTIVE_TEXTCOLOR";
	public static final String PARAM_INACTIVE_TEXTCOLOR   = "INACTIVE_TEXTCOLOR";
	public static final String PARAM_FRAME                = "FRAME";
	public static final String PARAM_STYLE                = "STYLE";
	public static final String PARAM_ACTIVE_FRAMECOLOR   = "ACTIVE_FRAMECOLOR";
	public static final String PARAM_INACTIVE_FRAMECOLOR = "INACTIVE_FRAMECOLOR";
	public static final String PARAM_BACKGROUND           = "BACKGROUND";
	public static final String PARAM_ACTIVE_IMAGE         = "ACTIVE_IMAGE";
	public static final String PARAM_INACTIVE_IMAGE       = "INACTIVE_IMAGE";
	public static final String PARAM_INPUT                = "INPUT";
	public static final String PARAM_ACTIVE_COLOR         = "ACTIVE_COLOR";
	public static final String PARAM_INACTIVE_COLOR       = "INACTIVE_COLOR";
	public static final String PARAM_URL                  = "URL";
	public static final String PARAM_TARGET               = "TARGET";
	public static final String PARAM_TOGGLE               = "TOGGLE";
	public static final String PARAM_REALFEEDBACK         = "REALFEEDBACK";
	public static final String PARAM_TEXTPOSITION         = "TEXTPOSITION";
	public static final String PARAM_IMAGEPOSITION        = "IMAGEPOSITION";
	public static final String PARAM_IMAGESIZE            = "IMAGESIZE";
	public static final String PARAM_BASEDON              = "BASEDON";
	public static final String PARAM_IMAGEWIDTH           = "IMAGEWIDTH";
	public static final String PARAM_IMAGEHEIGHT          = "IMAGEHEIGHT";
	public static final String PARAM_SHAPE                = "SHAPE";
	public static final String PARAM_SHOWJOIN             = "SHOWJOIN";
	public static final String PARAM_PRESS_STRING         = "PRESS_STRING";
	public static final String PARAM_RELEASE_STRING       = "RELEASE_STRING";
	public static final String PARAM_OVER_STRING          = "OVER_STRING";
	public static final String PARAM_PRESS_SOUND          = "PRESS_SOUND";
	public static final String PARAM_RELEASE_SOUND        = "RELEASE_SOUND";
	public static final String PARAM_OVER_SOUND           = "OVER_SOUND";
	
	/**
	 * Equals the number of names declared above, 42; keep it in step when a name is added or
	 * removed.
	 */
	public static final int JPARAM_PARAM_COUNT            = 42;
}
