/*
 * Paints a bevelled disc: a brighter half over the upper left, a darker half over the lower right,
 * then a slightly smaller disc in the base colour on top, leaving a thin lit and shaded rim;
 * UpdateParameters supplies size, offset and colours.
 */
import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;

public class JCircle extends Container
{
	private int m_nWidth;
	private int m_nOffset;
	
	public void Draw( Graphics g )
	{
		g.setColor( m_ColorBrighter );			
		// Arc angles run counter-clockwise from three o'clock, so 46 to 226 degrees covers the
		// upper-left half.
		g.fillArc( m_nOffset, m_nOffset, m_nWidth, m_nWidth, 46, 180 );
		g.setColor( m_ColorDarker );			
		g.fillArc( m_nOffset, m_nOffset, m_nWidth, m_nWidth, 226, 180 );
		g.setColor( m_Color );			
		g.fillArc( m_nOffset + 2, m_nOffset + 2, m_nWidth - 5, m_nWidth - 5, 0, 360 );
	}
	
	public void Clear( Graphics g )
	{
		g.setColor( m_Color );			
		g.fillArc( 0, 0, m_nWidth, m_nWidth, 0, 360 );
	}
	
	public JCircle( int nWidth, int nOffset, Color Color )
	{
		UpdateParameters( nWidth, nOffset, Color );
	}
	
	public void UpdateParameters( int nWidth, int nOffset, Color Color )
	{
		m_Color = Color;
		m_ColorBrighter = Color.brighter();	
		m_ColorDarker = Color.darker();
		
		m_nWidth = nWidth;
		m_nOffset = nOffset;
	}

	private Color m_Color;
	private Color m_ColorBrighter;
	private Color m_ColorDarker;
}
