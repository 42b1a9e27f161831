import java.awt.Color;
import java.awt.Graphics;

/**
 * Holds up to MAX_LINES text lines and draws them at one of nine anchor positions, with an
 * optional shadow and underline.
 */
public class JText
{

	// CONSTANTS

	final static int MAX_LINES = 32;

	// DEFAULTS

	final static int TEXT_SPACING = 4;
	final static int UNDERLINE_SPACING = 1;
	final static int SHADOW_OFFSET = 1;

	static final int EDGE_DISTANCE = 10;

	static final int UPPER_LEFT = 1;
	static final int UPPER_CENTER = 2;
	static final int UPPER_RIGHT = 3;
	static final int CENTER_LEFT = 4;
	static final int CENTER_MIDDLE = 5;
	static final int CENTER_RIGHT = 6;
	static final int LOWER_LEFT = 7;
	static final int LOWER_CENTER = 8;
	static final int LOWER_RIGHT = 9;

	private int 	m_nAlignText;

	private String [] m_strArrayText = new String[MAX_LINES];
	protected int		m_nFontX;
	protected int		m_nFontY;
	protected int m_nTextLines;
	protected int m_nWidth;
	protected int m_nHeight;
	protected Graphics m_Graphics;

	private int	m_nOffset	 = 0;
	private boolean m_bDesignMode;
	private boolean m_bUnderline;
	private boolean m_bDisplayIndirectText;
	private String m_strRemainingText;


	/**
	 * nLine is 1-based. For the upper and lower cases the line pitch is nHeight + TEXT_SPACING,
	 * which is the font ascent. An unknown alignment leaves the previous position unchanged.
	 */
	protected void CalculateFontPosition(Graphics d,String strText, int nLine)
	{
	//A handy small method for calculating the fontX and
	//fontY. At this point, all dimensions are known, so
	//pre-calculating the font placement should be easy
	//

		int nHeight = d.getFontMetrics().getAscent() - TEXT_SPACING;
		int nWidth = d.getFontMetrics().stringWidth(strText);
		switch (m_nAlignText)
		{
			case UPPER_LEFT:
				// Ascent 12 gives baselines at 22, 34 and 46 for lines 1 to 3.
				m_nFontY = EDGE_DISTANCE + (nHeight + TEXT_SPACING) * nLine;
				m_nFontX = EDGE_DISTANCE;
				break;
			case UPPER_CENTER:
				m_nFontY = EDGE_DISTANCE + (nHeight + TEXT_SPACING) * nLine;
				// Width 200 and string width 50 give x = 75.
				m_nFontX = (m_nWidth / 2) - (nWidth / 2);
				break;
			case UPPER_RIGHT:
				m_nFontY = EDGE_DISTANCE + (nHeight + TEXT_SPACING) * nLine;
				// Width 200 and string width 50 give x = 140.
				m_nFontX = m_nWidth - (nWidth + EDGE_DISTANCE);
				break;
			case CENTER_LEFT:
				m_nFontY = CalculateCenterFontY(nLine, d);
				m_nFontX = EDGE_DISTANCE;
				break;
			case CENTER_MIDDLE:
				m_nFontY = CalculateCenterFontY(nLine, d);
				m_nFontX = (m_nWidth / 2) - (nWidth / 2);
				break;
			case CENTER_RIGHT:
				m_nFontY = CalculateCenterFontY(nLine, d);
				m_nFontX = m_nWidth - (nWidth + EDGE_DISTANCE);
				break;
			case LOWER_LEFT:
				// Height 100, three lines and ascent 12 give baselines at 66, 78 and 90. The last
				// line always sits EDGE_DISTANCE above the bottom.
				m_nFontY = m_nHeight - EDGE_DISTANCE -(nHeight + TEXT_SPACING) * (m_nTextLines-nLine);
				m_nFontX = EDGE_DISTANCE;

				break;
			case LOWER_CENTER:
				m_nFontY = m_nHeight - EDGE_DISTANCE -(nHeight + TEXT_SPACING) * (m_nTextLines-nLine);
				m_nFontX = (m_nWidth / 2) - (nWidth / 2);
				break;
			case LOWER_RIGHT:
				m_nFontY = m_nHeight - EDGE_DISTANCE -(nHeight + TEXT_SPACING) * (m_nTextLines-nLine);
				m_nFontX = m_nWidth - (nWidth + EDGE_DISTANCE);
				break;
		}
	}

	/**
	 * Draws only line 0. The constructor sets line 0 to an empty string, so it is never null here.
	 */
	public void DrawText(Graphics d, int x, int y)
	{
		d.drawString(m_strArrayText[0], x, y);

	}

	public void SetOffset(int nOffset )
	{
		m_nOffset = nOffset;
	}

	public JText(boolean bDesignMode )
	{
		m_bDesignMode = bDesignMode;
		m_strArrayText[0] = "";
	}

	/**
	 * An empty string sets the line count to 0, so nothing is drawn. Otherwise UpdateText
	 * re-parses the text and replaces the count.
	 */
	public boolean UpdateIndirectText(String strText)
	{
		if (strText.equalsIgnoreCase("")==true)
		{
			m_nTextLines = 0;
			return true;
		}

		if ( m_nTextLines < MAX_LINES )
			m_strArrayText[ m_nTextLines++ ]= strText;
		UpdateText( strText );

		return true;
	}


	/**
	 * The first '|', '\n' or '\r' ends the line, so "a\nb|c" first yields "a". An empty segment
	 * becomes " " so that it keeps its line. Once no separator remains, the tail is returned
	 * without being consumed, so later calls return it again.
	 */
	private String GetNextLine()
	{
		String strText;
		int nPos, nNext;
		nPos = m_strRemainingText.indexOf( '|' );
		nNext = m_strRemainingText.indexOf( '\n' );
		if ( nPos == -1 || ( nNext != -1 && nNext < nPos ) )
		{
			nPos = nNext;
		}
		nNext = m_strRemainingText.indexOf( '\r' );
		if ( nPos == -1 || ( nNext != -1 && nNext < nPos ) )
		{
			nPos = nNext;
		}
		if ( nPos < 0 )
		{
			// String wasn't found in remaining text, return
			// the remaining string
			return m_strRemainingText;
		}
		strText = m_strRemainingText.substring(0,nPos);
		m_strRemainingText = m_strRemainingText.substring(nPos+1, m_strRemainingText.length());

		if (strText.length() < 1)
			strText = " ";
		return strText;
	}
	/**
	 * Parses as a double and truncates toward zero: "3.9" gives 3 and "-2.5" gives -2. Null or
	 * unparsable text gives 0.
	 */
	private int StringToInteger(String strText)
	{
		Double dpart;
		try
		{
			dpart = new Double( strText );
		}
		catch(Exception e)
		{
				return 0;
		}

		return (int)dpart.doubleValue();
	}

	/**
	 * Each '\n', '\r' or '|' adds one line: "a|b\nc" gives 3 and "a|" gives 2.
	 */
	private int GetNumberOfTextLines(String strText )
	{
	//strText is known in whole... so calculate the
	//number of text lines, which is important
	//information if someone is trying to center
	//
	//So... this is just a quick little piece of code
	//which is used in UpdateText to help calculate
	//the number of text lines

		int nCtr,nCount;

		nCount = 1; //there's always at least one line
		for (nCtr = 0; nCtr < strText.length(); nCtr++)
		{
			if (strText.charAt(nCtr) == '\n' || strText.charAt(nCtr) == '\r' || strText.charAt(nCtr) == '|')
			{
				nCount++;
			}
		}
		return nCount;

	}

	public void SetDisplayIndirectText(boolean bDisplay)
	{
		m_bDisplayIndirectText = bDisplay;
	}

	public void SetUnderline(boolean bEnable)
	{
		m_bUnderline = bEnable;
	}

	public void UpdateText(String strNew)
	{
	//strNew has been passed by the calling procedure, so
	//automatically begin by:
	//
	//1) Store the remaining text in a temporary location
	//2) Finding the number of text lines present
	//3) Begin parsing the text lines
		int nCtr;

		// With this update, check for possibility of
		// carriage returns - that is, \r must be eliminated
		strNew = RemoveCarriageReturns( strNew );

		m_strRemainingText = strNew;
		m_nTextLines = Math.min( GetNumberOfTextLines(m_strRemainingText), MAX_LINES );
		for (nCtr = 0; nCtr < m_nTextLines; nCtr++)
		{
			m_strArrayText[nCtr] = GetNextLine();
		}//for
	}//UpdateText


	/**
	 * Carriage returns are stripped only in design mode. Otherwise each '\r' counts as a line
	 * break, so "a\r\nb" becomes 3 lines instead of 2.
	 */
	private String RemoveCarriageReturns(String strSource)
	{
		String strFinal;
		int nPos;

		if ( m_bDesignMode == true)
		{
			strFinal = "";

			for (nPos = 0; nPos < strSource.length(); nPos++)
			{
				if (strSource.charAt(nPos)!= '\r')
				{
					strFinal = strFinal + strSource.charAt(nPos);
				}
			}
			return strFinal;
		}
		else
		{
			return strSource;
		}
	}


	public void DrawText(Graphics d,int nWidth, int nHeight, int nAlign )
	{
		int nCtr;
		Color c;

		// These must be set before CalculateFontPosition, which reads them.
		m_nWidth = nWidth;
		m_nHeight = nHeight;
		m_nAlignText = nAlign;

		c = d.getColor();
		for ( nCtr = 0; nCtr < m_nTextLines; nCtr++ )
		{
			// calculate FontX and FontY based on information known available
			CalculateFontPosition( d, m_strArrayText[nCtr], (nCtr+1));

			// shadow?
			if ( m_bDisplayIndirectText == true )
			{
				// The shadow is drawn black at +2 and white at +1, then the text in the caller's
				// colour on top.
				d.setColor( Color.black );
				d.drawString( m_strArrayText[nCtr], m_nFontX + m_nOffset + SHADOW_OFFSET + 1, m_nFontY + m_nOffset + SHADOW_OFFSET + 1);
				d.setColor( Color.white );
				d.drawString( m_strArrayText[nCtr], m_nFontX + m_nOffset + SHADOW_OFFSET, m_nFontY + m_nOffset + SHADOW_OFFSET );
			}
			d.setColor( c );

			d.drawString( m_strArrayText[nCtr], m_nFontX + m_nOffset, m_nFontY + m_nOffset );

			if ( m_bUnderline == true )
			{
				int nUnderlineWidth = d.getFontMetrics().stringWidth( m_strArrayText[nCtr]);
				// Underline sits UNDERLINE_SPACING below the baseline and spans that line's own
				// width.
				d.drawLine( m_nFontX + m_nOffset, (m_nFontY +  UNDERLINE_SPACING + m_nOffset), m_nFontX + m_nOffset + nUnderlineWidth, (m_nFontY +  UNDERLINE_SPACING + m_nOffset) );
			}
		}//for nCtr
	}

	/**
	 * The pitch here is ascent + TEXT_SPACING. Height 100, ascent 12, descent 3 and three lines
	 * give baselines at 39, 55 and 71.
	 */
	private int CalculateCenterFontY(int nLine, Graphics d)
	{
		int nHeight;
		int nTotalHeight;
		int nDescent;

		nHeight = d.getFontMetrics().getAscent();
		nDescent = d.getFontMetrics().getDescent();
		nTotalHeight = m_nTextLines * (nHeight + TEXT_SPACING);

		return ((m_nHeight/2) + (nTotalHeight/2)) - ((m_nTextLines - nLine) * (nHeight+TEXT_SPACING)) - nDescent;
	}

} // end of class
