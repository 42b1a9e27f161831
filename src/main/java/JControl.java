/*
 * Keeps a control's parameters as strings, turns them into colours, a font, a JText and a text
 * position, and draws the background, face, text and border for a subclass. SetParam fills the
 * strings and skips null or empty values. Setup then runs ValidateParameters, followed by the
 * subclass's UpdateImages. m_Text, m_Font and the colours stay null until ValidateParameters has
 * run, so drawing and OnSerial must come after it. OnDigital and OnSerial react only to the
 * control's own JOIN and SERIALJOIN; they swap colours or text and repaint.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;

/**
 * Base for the controls that JWebControl loads by name: keeps the common parameters, turns them
 * into colours, font and text, and draws the frame, text and border that a subclass paints with.
 */
public abstract class JControl extends Container
{
	/**
	 * Each row holds just a parameter name. SetParam and GetParam handle only part of these names,
	 * such as NAME, JOIN and SHAPE; names like CLASS, URL or TOGGLE are passed over by this class.
	 */
	static final String[][] COMMON_PARAM_INFO =
	{
		{ JParam.PARAM_NAME }, { JParam.PARAM_CLASS }, { JParam.PARAM_JOIN }, { JParam.PARAM_SERIALJOIN },
		{ JParam.PARAM_WIDTH }, { JParam.PARAM_HEIGHT }, { JParam.PARAM_FONT }, { JParam.PARAM_FONTSIZE },
		{ JParam.PARAM_FONTSTYLE }, { JParam.PARAM_FONTUNDERLINE }, { JParam.PARAM_ACTIVE_TEXT },
		{ JParam.PARAM_INACTIVE_TEXT }, { JParam.PARAM_ACTIVE_TEXTCOLOR }, { JParam.PARAM_INACTIVE_TEXTCOLOR },
		{ JParam.PARAM_FRAME }, { JParam.PARAM_STYLE }, { JParam.PARAM_ACTIVE_FRAMECOLOR },
		{ JParam.PARAM_INACTIVE_FRAMECOLOR }, { JParam.PARAM_BACKGROUND }, { JParam.PARAM_ACTIVE_IMAGE },
		{ JParam.PARAM_INACTIVE_IMAGE }, { JParam.PARAM_INPUT }, { JParam.PARAM_ACTIVE_COLOR },
		{ JParam.PARAM_INACTIVE_COLOR }, { JParam.PARAM_URL }, { JParam.PARAM_TARGET }, { JParam.PARAM_TOGGLE },
		{ JParam.PARAM_REALFEEDBACK }, { JParam.PARAM_TEXTPOSITION }, { JParam.PARAM_IMAGEPOSITION },
		{ JParam.PARAM_IMAGESIZE }, { JParam.PARAM_BASEDON }, { JParam.PARAM_IMAGEWIDTH },
		{ JParam.PARAM_IMAGEHEIGHT }, { JParam.PARAM_SHAPE }, { JParam.PARAM_SHOWJOIN },
		{ JParam.PARAM_PRESS_STRING }, { JParam.PARAM_RELEASE_STRING }, { JParam.PARAM_OVER_STRING },
		{ JParam.PARAM_PRESS_SOUND }, { JParam.PARAM_RELEASE_SOUND }, { JParam.PARAM_OVER_SOUND }
	};

	/**
	 * LoadImages casts this to Applet, so it must be an Applet before images load; this class
	 * never assigns it.
	 */
	protected Container m_Container;
	/**
	 * Cached size that DrawFrame, DrawText and DrawBorder use instead of getSize(); SizeChanged
	 * updates it, so it is zero until that runs.
	 */
	protected int m_nWidth;
	protected int m_nHeight;

	/**
	 * Current face colour; it points at the active or inactive colour, depending on the last
	 * OnDigital for the own join.
	 */
	protected Color m_colorFace;
	protected Color m_colorActiveFace;
	protected Color m_colorInActiveFace;
	protected Color m_colorFrame;
	protected Color m_colorActiveFrame;
	protected Color m_colorInActiveFrame;
	protected Color m_colorBackground;

	/**
	 * ValidateParameters sets this from whether INACTIVE_IMAGE was given.
	 */
	protected boolean m_bImageControl;
	protected Image m_InActiveImage;
	protected int m_nImageWidth;
	protected int m_nImageHeight;
	protected int m_nInActiveImageWidth;
	protected int m_nInActiveImageHeight;

	protected Font m_Font;
	protected JText m_Text;
	protected int m_nTextPosition;
	private boolean m_bDesignMode;

	// Parameter values as strings; each holds its default until the page gives one. IMAGEWIDTH and
	// IMAGEHEIGHT only report the image's size.
	protected String m_strName = "";
	/**
	 * OnDigital compares this as text with the join number, so "4" matches join 4 but "04" never
	 * does.
	 */
	protected String m_strJoin = "0";
	protected String m_strSerialJoin = "0";
	protected String m_strFont = "Dialog";
	/**
	 * ValidateParameters parses this with Integer.parseInt, so a value such as "11pt" throws
	 * NumberFormatException there.
	 */
	protected String m_strFontSize = "11";
	protected String m_strFontStyle = "plain";
	protected String m_strFontUnderline = "false";
	protected String m_strInActiveText = "";
	/**
	 * ValidateParameters parses this into m_nTextPosition, under the same parse rule as the font
	 * size.
	 */
	protected String m_strTextPosition = "" + JText.CENTER_MIDDLE;
	/**
	 * Null by default, which makes the control a non-image one; SetParam cannot set it back to
	 * null.
	 */
	protected String m_strInActiveImage;
	/**
	 * JConvert.ConvertRGB converts these colour strings; the tests pass both "#ff0000" and
	 * "00FF00" forms.
	 */
	protected String m_strActiveColor = "ffffff";
	protected String m_strInActiveColor = "ffffff";
	protected String m_strActiveFrameColor = "000000";
	protected String m_strInActiveFrameColor = "000000";
	protected String m_strBackground = "ffffff";
	/**
	 * Only "3d", in any case, gives DrawBorder's raised border; any other value draws a plain
	 * rectangle.
	 */
	protected String m_strStyle = "2d";
	/**
	 * Only "round", in any case, draws a circular face; any other value fills the whole rectangle.
	 */
	protected String m_strShape = "rectangle";
	/**
	 * Only UpdateImageSizeString writes these, and GetParam reads them; SetParam does not accept
	 * IMAGEWIDTH or IMAGEHEIGHT.
	 */
	protected String m_strImageWidth = "0";
	protected String m_strImageHeight = "0";

	/**
	 * Subclass hooks; Setup calls UpdateImages right after ValidateParameters.
	 */
	public abstract boolean Create( Container Container, int nButtonID, Rectangle Rectangle );
	public abstract String[][] GetParamInfo();
	public abstract String GetControlInfo();
	public abstract int GetParamCount();
	public abstract void Destroy();
	protected abstract void UpdateImages();

	/**
	 * This takes effect at the next ValidateParameters, which hands it to a new JText; the
	 * existing m_Text keeps the mode it was built with.
	 */
	public void SetDesignMode( boolean bDesignMode )
	{
		m_bDesignMode = bDesignMode;
	}

	public boolean IsDesignMode()
	{
		return m_bDesignMode;
	}

	/**
	 * Returns the shared static table itself, so a caller that changes a row changes it for every
	 * control.
	 */
	public String[][] GetCommonParamInfo()
	{
		return COMMON_PARAM_INFO;
	}

	/**
	 * The count comes from JParam, not from the length of COMMON_PARAM_INFO.
	 */
	public int GetCommonParamCount()
	{
		return JParam.JPARAM_PARAM_COUNT;
	}

	/**
	 * A parameter that the page leaves out (null) or empty keeps the value it had; names the
	 * control does not use are ignored.
	 */
	public void SetParam( String strName, String strValue )
	{
		// Keeps the earlier value or default, so INACTIVE_TEXT cannot be cleared to an empty
		// string here once set.
		if( strValue == null || strValue.length() == 0 )
		{
			return;
		}

		// Names match without regard to case, so "join" and "JOIN" set the same field; a null
		// strName throws NullPointerException here.
		if( strName.equalsIgnoreCase( JParam.PARAM_NAME ) )
			m_strName = strValue;
		else if( strName.equalsIgnoreCase( JParam.PARAM_JOIN ) )
			m_strJoin = strValue;
		else if( strName.equalsIgnoreCase( JParam.PARAM_SERIALJOIN ) )
			m_strSerialJoin = strValue;
		else if( strName.equalsIgnoreCase( JParam.PARAM_FONT ) )
			m_strFont = strValue;
		else if( strName.equalsIgnoreCase( JParam.PARAM_FONTSIZE ) )
			m_strFontSize = strValue;
		else if( strName.equalsIgnoreCase( JParam.PARAM_FONTSTYLE ) )
			m_strFontStyle = strValue;
		else if( strName.equalsIgnoreCase( JParam.PARAM_FONTUNDERLINE ) )
			m_strFontUnderline = strValue;
		else if( strName.equalsIgnoreCase( JParam.PARAM_INACTIVE_TEXT ) )
			m_strInActiveText = strValue;
		else if( strName.equalsIgnoreCase( JParam.PARAM_TEXTPOSITION ) )
			m_strTextPosition = strValue;
		else if( strName.equalsIgnoreCase( JParam.PARAM_INACTIVE_IMAGE ) )
			m_strInActiveImage = strValue;
		else if( strName.equalsIgnoreCase( JParam.PARAM_ACTIVE_COLOR ) )
			m_strActiveColor = strValue;
		else if( strName.equalsIgnoreCase( JParam.PARAM_INACTIVE_COLOR ) )
			m_strInActiveColor = strValue;
		else if( strName.equalsIgnoreCase( JParam.PARAM_ACTIVE_FRAMECOLOR ) )
			m_strActiveFrameColor = strValue;
		else if( strName.equalsIgnoreCase( JParam.PARAM_INACTIVE_FRAMECOLOR ) )
			m_strInActiveFrameColor = strValue;
		else if( strName.equalsIgnoreCase( JParam.PARAM_BACKGROUND ) )
			m_strBackground = strValue;
		else if( strName.equalsIgnoreCase( JParam.PARAM_STYLE ) )
			m_strStyle = strValue;
		else if( strName.equalsIgnoreCase( JParam.PARAM_SHAPE ) )
			m_strShape = strValue;
	}

	public String GetParam( String strName )
	{
		// Uses the same case-insensitive matching as SetParam, plus IMAGEWIDTH and IMAGEHEIGHT;
		// INACTIVE_IMAGE gives null when no image was set.
		if( strName.equalsIgnoreCase( JParam.PARAM_NAME ) )
			return m_strName;
		else if( strName.equalsIgnoreCase( JParam.PARAM_JOIN ) )
			return m_strJoin;
		else if( strName.equalsIgnoreCase( JParam.PARAM_SERIALJOIN ) )
			return m_strSerialJoin;
		else if( strName.equalsIgnoreCase( JParam.PARAM_FONT ) )
			return m_strFont;
		else if( strName.equalsIgnoreCase( JParam.PARAM_FONTSIZE ) )
			return m_strFontSize;
		else if( strName.equalsIgnoreCase( JParam.PARAM_FONTSTYLE ) )
			return m_strFontStyle;
		else if( strName.equalsIgnoreCase( JParam.PARAM_FONTUNDERLINE ) )
			return m_strFontUnderline;
		else if( strName.equalsIgnoreCase( JParam.PARAM_INACTIVE_TEXT ) )
			return m_strInActiveText;
		else if( strName.equalsIgnoreCase( JParam.PARAM_TEXTPOSITION ) )
			return m_strTextPosition;
		else if( strName.equalsIgnoreCase( JParam.PARAM_INACTIVE_IMAGE ) )
			return m_strInActiveImage;
		else if( strName.equalsIgnoreCase( JParam.PARAM_ACTIVE_COLOR ) )
			return m_strActiveColor;
		else if( strName.equalsIgnoreCase( JParam.PARAM_INACTIVE_COLOR ) )
			return m_strInActiveColor;
		else if( strName.equalsIgnoreCase( JParam.PARAM_ACTIVE_FRAMECOLOR ) )
			return m_strActiveFrameColor;
		else if( strName.equalsIgnoreCase( JParam.PARAM_INACTIVE_FRAMECOLOR ) )
			return m_strInActiveFrameColor;
		else if( strName.equalsIgnoreCase( JParam.PARAM_BACKGROUND ) )
			return m_strBackground;
		else if( strName.equalsIgnoreCase( JParam.PARAM_STYLE ) )
			return m_strStyle;
		else if( strName.equalsIgnoreCase( JParam.PARAM_SHAPE ) )
			return m_strShape;
		else if( strName.equalsIgnoreCase( JParam.PARAM_IMAGEWIDTH ) )
			return m_strImageWidth;
		else if( strName.equalsIgnoreCase( JParam.PARAM_IMAGEHEIGHT ) )
			return m_strImageHeight;
		// Unknown names give null, and so do common names this class does not store, such as
		// CLASS.
		return null;
	}

	/**
	 * Turns the parameter strings into the colours, font, text and text position that painting
	 * uses. The control starts in its inactive colours.
	 */
	public void ValidateParameters()
	{
		// Any FONTSTYLE other than bold or italic falls back to plain, and the two styles are
		// never combined.
		int nStyle = Font.PLAIN;

		// All five colours are converted again on each call, so values changed with SetParam take
		// effect here.
		m_colorActiveFace = JConvert.ConvertRGB( m_strActiveColor );
		m_colorInActiveFace = JConvert.ConvertRGB( m_strInActiveColor );
		m_colorActiveFrame = JConvert.ConvertRGB( m_strActiveFrameColor );
		m_colorInActiveFrame = JConvert.ConvertRGB( m_strInActiveFrameColor );
		m_colorBackground = JConvert.ConvertRGB( m_strBackground );
		// Resets the control to inactive even if OnDigital had made it active; after a join has
		// arrived, calling this again shows the inactive colours until the next OnDigital.
		m_colorFace = m_colorInActiveFace;
		m_colorFrame = m_colorInActiveFrame;

		m_bImageControl = ( m_strInActiveImage != null );

		if( m_strFontStyle.equalsIgnoreCase( "bold" ) )
			nStyle = Font.BOLD;
		else if( m_strFontStyle.equalsIgnoreCase( "italic" ) )
			nStyle = Font.ITALIC;
		// A non-numeric FONTSIZE throws here, which leaves m_Text and m_nTextPosition unset.
		m_Font = new Font( m_strFont, nStyle, Integer.parseInt( m_strFontSize ) );

		m_nTextPosition = Integer.parseInt( m_strTextPosition );
		// Builds a new JText on each call. Text from OnSerial survives, because OnSerial also
		// stores it in m_strInActiveText, which is reloaded here.
		m_Text = new JText( IsDesignMode() );
		m_Text.UpdateText( m_strInActiveText );
		// Underline is on only for "true" in any case, so "yes" or "1" leave it off.
		m_Text.SetUnderline( m_strFontUnderline.equalsIgnoreCase( "true" ) );
	}

	public void Setup()
	{
		// Parameters come first, so UpdateImages sees m_bImageControl and the colours already set.
		ValidateParameters();
		UpdateImages();
	}

	/**
	 * True when the control's size differs from m_nWidth and m_nHeight, which then take the new
	 * size.
	 */
	public boolean SizeChanged()
	{
		// For example, a control grown from 60 by 40 to 80 by 40 returns true and stores 80; the
		// next call with no resize returns false.
		if( getSize().width == m_nWidth && getSize().height == m_nHeight )
		{
			return false;
		}
		m_nWidth = getSize().width;
		m_nHeight = getSize().height;
		return true;
	}

	public void DrawFrame( Graphics g )
	{
		// The background covers the whole area first, so with a round shape the corners outside
		// the circle keep the background colour.
		g.setColor( m_colorBackground );
		g.fillRect( 0, 0, m_nWidth, m_nHeight );

		if( m_strShape.equalsIgnoreCase( "round" ) )
		{
			// Passes the shorter side: 40 for a 60 by 40 control.
			new JCircle( Math.min( m_nWidth, m_nHeight ), 0, m_colorFace ).Draw( g );
		}
		else
		{
			g.setColor( m_colorFace );
			g.fillRect( 0, 0, m_nWidth, m_nHeight );
		}
	}

	public void SetFont( Graphics g )
	{
		g.setFont( m_Font );
	}

	/**
	 * Draws in the colour already set on g.
	 */
	public void DrawText( Graphics g )
	{
		// Needs m_Text from ValidateParameters and the size from SizeChanged; the font comes from
		// an earlier SetFont on g.
		m_Text.DrawText( g, m_nWidth, m_nHeight, m_nTextPosition );
	}

	public void DrawBorder( Graphics g )
	{
		g.setColor( m_colorFrame );

		// Width minus one, because drawRect covers width plus one pixels; a 60-wide control's
		// border ends at pixel 59.
		if( m_strStyle.equalsIgnoreCase( "3d" ) )
			g.draw3DRect( 0, 0, m_nWidth - 1, m_nHeight - 1, true );
		else
			g.drawRect( 0, 0, m_nWidth - 1, m_nHeight - 1 );
	}

	public boolean IsImageControl()
	{
		return m_bImageControl;
	}

	/**
	 * Loads INACTIVE_IMAGE relative to the page of the applet that holds this control and waits
	 * until it is loaded.
	 */
	public void LoadImages()
	{
		// Throws ClassCastException if m_Container is not an Applet. The image name is resolved
		// against the page's document base, so a relative name loads next to the page and a full
		// URL is taken as it is.
		Applet ParentApplet = ( Applet )m_Container;
		MediaTracker Tracker = new MediaTracker( this );

		m_InActiveImage = ParentApplet.getImage( ParentApplet.getDocumentBase(), m_strInActiveImage );
		Tracker.addImage( m_InActiveImage, 0 );
		try
		{
			// Blocks the calling thread until the image has loaded or failed. An interrupt ends
			// the wait early and is ignored, so the image may be incomplete.
			Tracker.waitForID( 0 );
		}
		catch( InterruptedException e )
		{
		}
	}

	public void GetNormalImageSize()
	{
		// Image.getWidth returns -1 while the size is not yet known, so call this after
		// LoadImages.
		m_nInActiveImageWidth = m_InActiveImage.getWidth( this );
		m_nInActiveImageHeight = m_InActiveImage.getHeight( this );
	}

	public void UpdateImageSizeString()
	{
		// This class never assigns m_nImageWidth or m_nImageHeight, so they must be set before
		// this copies them.
		m_strImageWidth = "" + m_nImageWidth;
		m_strImageHeight = "" + m_nImageHeight;
	}

	/**
	 * The control's own JOIN switches it between its active and inactive colours.
	 */
	public void OnDigital( int nJoin, boolean bValue )
	{
		// The comparison is on text: "" + 4 is "4", so a JOIN of "4" reacts to join 4 and ignores
		// join 3.
		if( !m_strJoin.equals( "" + nJoin ) )
		{
			return;
		}

		if( bValue )
		{
			m_colorFace = m_colorActiveFace;
			m_colorFrame = m_colorActiveFrame;
		}
		else
		{
			m_colorFace = m_colorInActiveFace;
			m_colorFrame = m_colorInActiveFrame;
		}
		repaint();
	}

	public void OnAnalog( int nJoin, long lValue )
	{
	}

	/**
	 * The control's own SERIALJOIN replaces the text it shows.
	 */
	public void OnSerial( int nJoin, String strValue )
	{
		// The same text comparison as OnDigital, made against SERIALJOIN.
		if( !m_strSerialJoin.equals( "" + nJoin ) )
		{
			return;
		}

		// The text is stored as well as shown, so GetParam("INACTIVE_TEXT") returns it and a later
		// ValidateParameters keeps it.
		m_strInActiveText = strValue;
		m_Text.UpdateText( strValue );
		repaint();
	}

	public void stop()
	{
	}
}
