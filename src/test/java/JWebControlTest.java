/*
 * Opens pages holding one JWebControl with CLASS JImage and checks its parameters, its painting
 * and its reaction to its own joins. Paint draws the control into a 60 by 40 image, the applet's
 * size. TextBounds finds where the blue text landed, so placement can be checked pixel by pixel.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;

import org.junit.Test;

/**
 * The page control: JWebControl loading JImage by its CLASS parameter, as the page uses it.
 */
public class JWebControlTest extends PageTest
{
	JWebControl OpenControl( String... strParams ) throws Exception
	{
		Open( Applet( "JWebControl", "label", strParams ) );
		JWebControl Control = ( JWebControl )Get( "label" );
		// A width of 60, the applet's width, shows that the control has taken its size.
		WaitFor( () -> Control.getWidth() == 60 );
		return Control;
	}

	static BufferedImage Paint( JWebControl Control )
	{
		BufferedImage Image = new BufferedImage( 60, 40, BufferedImage.TYPE_INT_RGB );
		// Calls paint directly, so no window is needed.
		Control.paint( Image.getGraphics() );
		return Image;
	}

	/**
	 * The bounds of the pixels in the text's colour, blue.
	 */
	static Rectangle TextBounds( BufferedImage Image )
	{
		// Stays null when no pixel is blue.
		Rectangle Bounds = null;
		for( int x = 0; x < Image.getWidth(); x++ )
			for( int y = 0; y < Image.getHeight(); y++ )
				if( Image.getRGB( x, y ) == Color.blue.getRGB() )
				{
					if( Bounds == null )
						Bounds = new Rectangle( x, y, 1, 1 );
					else
						Bounds.add( x, y );
				}
		return Bounds;
	}

	@Test
	public void TextControlRegistersAndPaintsItsText() throws Exception
	{
		JWebControl Control = OpenControl( "CLASS", "JImage", "INACTIVE_TEXT", "Hi|there", "JOIN", "4" );
		assertEquals( "label 0 d", Control.getAppletInfo() );

		BufferedImage Image = Paint( Control );
		Rectangle Bounds = TextBounds( Image );
		// The two lines sit more than 10 pixels in from each side and span more than 15 pixels of
		// height.
		assertTrue( Bounds.x > 10 && Bounds.x + Bounds.width < 50 );
		assertTrue( Bounds.height > 15 );
		// A white face just inside the default black border at the corner.
		assertEquals( Color.white.getRGB(), Image.getRGB( 3, 3 ) );
		assertEquals( Color.black.getRGB(), Image.getRGB( 0, 0 ) );
	}

	@Test
	public void TextLinesSplitAtTheFirstSeparator() throws Exception
	{
		JWebControl Control = OpenControl( "CLASS", "JImage", "INACTIVE_TEXT", "a|b|c" );
		int[] Pipes = Paint( Control ).getRGB( 0, 0, 60, 40, null, 0, 60 );
		Control.SetParam( "INACTIVE_TEXT", "a\nb|c" );
		Control.m_Control.ValidateParameters();
		// The newline version must paint exactly the same pixels as the all-pipe text.
		assertArrayEquals( Pipes, Paint( Control ).getRGB( 0, 0, 60, 40, null, 0, 60 ) );

		// More lines than the control holds
		Control.SetParam( "INACTIVE_TEXT", new String( new char[ 39 ] ).replace( "\0", "x|" ) + "x" );
		Control.m_Control.ValidateParameters();
		Paint( Control );
	}

	@Test
	public void ImageControlDrawsItsImage() throws Exception
	{
		JWebControl Control = OpenControl( "CLASS", "JImage", "INACTIVE_IMAGE", new File( "examples/lamp.png" ).toURI().toString() );
		// The 32 by 32 lamp size is reported through IMAGEWIDTH and IMAGEHEIGHT.
		assertEquals( "32", Control.GetParam( "IMAGEWIDTH" ) );
		assertEquals( "32", Control.GetParam( "IMAGEHEIGHT" ) );
		// The lamp's yellow, stretched over the whole control
		assertEquals( new Color( 255, 220, 80 ).getRGB(), Paint( Control ).getRGB( 30, 15 ) );
	}

	@Test
	public void UnknownClassLeavesTheAppletEmpty() throws Exception
	{
		Open( Applet( "JWebControl", "ghost", "CLASS", "JNoSuchControl" ) );
		// The missing class is printed, and the applet gets no child.
		WaitPrinted( "Missing Class File: JNoSuchControl" );
		assertEquals( 0, ( ( JWebControl )Get( "ghost" ) ).getComponentCount() );
	}

	@Test
	public void ParametersKeptAndDefaulted() throws Exception
	{
		JWebControl Control = OpenControl( "CLASS", "JImage", "FONTSIZE", "14", "INACTIVE_TEXT", "" );
		assertEquals( "label", Control.GetParam( "NAME" ) );
		assertEquals( "14", Control.GetParam( "FONTSIZE" ) );
		// An empty value keeps the default, which is empty too.
		assertEquals( "", Control.GetParam( "INACTIVE_TEXT" ) );
		assertEquals( "Dialog", Control.GetParam( "FONT" ) );
		// TEXTPOSITION's default, taken from JText.CENTER_MIDDLE.
		assertEquals( "5", Control.GetParam( "TEXTPOSITION" ) );
		// A null value is ignored, so 14 remains.
		Control.SetParam( "FONTSIZE", null );
		assertEquals( "14", Control.GetParam( "FONTSIZE" ) );
		Control.SetParam( "NO_SUCH_PARAM", "1" );
		// Unknown names are neither stored nor returned.
		assertNull( Control.GetParam( "NO_SUCH_PARAM" ) );
	}

	@Test
	public void ColoursOfFaceFrameAndRoundShape() throws Exception
	{
		JWebControl Control = OpenControl( "CLASS", "JImage", "ACTIVE_COLOR", "#ff0000", "ACTIVE_FRAMECOLOR", "00FF00", "SHAPE", "round" );
		BufferedImage Image = Paint( Control );
		// The pixels checked are the frame colour at the corner, the background outside the circle
		// near the right edge, and the face colour inside the circle.
		assertEquals( Color.green.getRGB(), Image.getRGB( 0, 0 ) );
		assertEquals( Color.white.getRGB(), Image.getRGB( 58, 3 ) );
		assertEquals( Color.red.getRGB(), Image.getRGB( 20, 20 ) );

		assertEquals( new Color( 255, 128, 0 ), JConvert.ConvertRGB( "#ff8000" ) );
		// The three-digit "fff" converts to gray, not white.
		assertEquals( Color.gray, JConvert.ConvertRGB( "fff" ) );
	}

	@Test
	public void TextPositionPlacesTheText() throws Exception
	{
		JWebControl Control = OpenControl( "CLASS", "JImage", "INACTIVE_TEXT", "ab", "TEXTPOSITION", "1" );
		Rectangle UpperLeft = TextBounds( Paint( Control ) );
		Control.SetParam( "TEXTPOSITION", "9" );
		// Validated again so that the new position reaches m_nTextPosition.
		Control.m_Control.ValidateParameters();
		Rectangle LowerRight = TextBounds( Paint( Control ) );

		assertTrue( UpperLeft.x >= 10 && UpperLeft.x < 15 && UpperLeft.y < 20 );
		// Position 1 puts the text at the upper left and 9 at the lower right, each inside a
		// margin of about 10 pixels.
		assertTrue( LowerRight.x + LowerRight.width <= 50 && LowerRight.x > 30 && LowerRight.y > 20 );
	}

	@Test
	public void OwnJoinsChangeTheControl() throws Exception
	{
		// Built without a page, so ValidateParameters alone prepares the colours and text.
		JImage Control = new JImage();
		Control.SetParam( "JOIN", "4" );
		Control.SetParam( "SERIALJOIN", "2" );
		Control.SetParam( "ACTIVE_COLOR", "ff0000" );
		Control.ValidateParameters();
		// Join 3 is not the own join 4, so the face stays white.
		Control.OnDigital( 3, true );
		assertEquals( Color.white, Control.m_colorFace );
		Control.OnDigital( 4, true );
		assertEquals( Color.red, Control.m_colorFace );
		Control.OnDigital( 4, false );
		assertEquals( Color.white, Control.m_colorFace );

		// Serial join 1 is not SERIALJOIN 2, so it is ignored.
		Control.OnSerial( 1, "other" );
		Control.OnSerial( 2, "new text" );
		assertEquals( "new text", Control.GetParam( "INACTIVE_TEXT" ) );
	}
}
