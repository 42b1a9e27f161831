import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

public class JImage extends JControl
{	
	private Image m_BufferImage = null; 
	/**
	 * Starts true, so the first buffer is made only when SizeChanged() reports a change; until
	 * then paint returns early.
	 */
	private boolean m_bBufferImageCreated = true;
	public final int JIMAGE_PARAM_COUNT = 0;
	
	public JImage()
	{
	}
	
	public boolean Create( Container Container, int nButtonID, Rectangle Rectangle )
	{
		m_Container = Container;
		
		if( IsDesignMode() )
		{
			DesignModeDefaults();
		}
		else
		{
			WebModeDefaults();
		}
		
		// superclass setup
		Setup();
		
		return true;
	}
	
	public String GetParam( String strParameterName )
	{
		return super.GetParam( strParameterName );
	}
	
	public void paint( Graphics g )
	{
		Graphics GraphicsToUse = g;
		if( IsDesignMode() )
		{
			ValidateParameters();
			// In design mode drawing goes to the container's graphics, not to the one passed in.
			GraphicsToUse = m_Container.getGraphics();
		}	
		
		Graphics MainGraphics = null;		
		
		if( !m_bBufferImageCreated || SizeChanged() )
		{
			// create buffered image of the proper dimensions
			m_BufferImage = createImage( m_nWidth, m_nHeight );
			m_bBufferImageCreated = true;	
		}

		// the buffer image is null, other operations are skipped
		if( m_BufferImage == null )
		{
			// createImage returns null while the component is not displayable, so nothing is drawn
			// until it is.
			return;
		}
		
		// create a buffered graphics
		MainGraphics = m_BufferImage.getGraphics();

		// the graphics are null, other operations are skipped		
		if( MainGraphics == null )
		{
			return;
		}
		
		// Always painted with the active face and frame colors, which overwrite the current ones
		// on every paint.
		m_colorFace = m_colorActiveFace;
		m_colorFrame = m_colorActiveFrame;				
		
		// draw the frame
		DrawFrame( MainGraphics );
		
		// An image control draws its inactive image stretched to the full control size.
		if( m_bImageControl )
		{
			// this is an image control
			MainGraphics.drawImage( m_InActiveImage, 0, 0, m_nWidth, m_nHeight, this );
		}
		else
		{
			// this is a text control	
			MainGraphics.setColor( Color.blue );
	
			// set the font
			SetFont( MainGraphics );
			
			// draw the text
			DrawText( MainGraphics );
		}
		
		// draw the border
		DrawBorder( MainGraphics );
				
		// finally put the buffer image on the main graphics
		GraphicsToUse.drawImage( m_BufferImage, 0, 0, this );
		MainGraphics.dispose();
		if( IsDesignMode() )
		{
			GraphicsToUse.dispose();
		}
	}
	
	public String[][] GetParamInfo()
	{
		return new String[ JIMAGE_PARAM_COUNT ][];
	}
	
	public String GetControlInfo()
	{
		// The join is forced to "0". The result is three space-separated tokens, name, join and
		// "d", the form JServer.GetAllApplets registers; a name with a space breaks that count.
		m_strJoin = "0";		
		return m_strName + " " + m_strJoin + " " + "d";
	}
	
	public void Destroy()
	{
	}
	
	private void DesignModeDefaults()
	{
		// default text
		m_strInActiveText = "Image";	
		
		// default font
		m_strFontSize = "11";
		m_strFontStyle = "plain";
		
		// default colors
		m_strInActiveColor = "c0c0c0";				
		m_strBackground = "c0c0c0";
		
		// default style
		m_strStyle = "2d";
	}
	
	public int GetParamCount()
	{
		return JIMAGE_PARAM_COUNT;
	}
	
	/**
	 * Skips the default background clear; the buffered image covers the whole area.
	 */
	public void update( Graphics g )
	{   
		paint( g );
	}
	
	private void WebModeDefaults()
	{
		// default colors
		m_strInActiveColor = "ffffff";				
		m_strBackground = "ffffff";
		
		// default style
		m_strStyle = "2d";
	}
	
	protected void UpdateImages()
	{	
		if( IsImageControl() )
		{
			LoadImages();		
			
			GetNormalImageSize();
			
			// The image size follows the inactive image, the one paint draws.
			m_nImageWidth = m_nInActiveImageWidth;
			m_nImageHeight = m_nInActiveImageHeight;
			
			UpdateImageSizeString();
		}
	}
	
	public void SetParam(String strParameterName, String strValue)
	{
		super.SetParam( strParameterName, strValue );
	}
}
