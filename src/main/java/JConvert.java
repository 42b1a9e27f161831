/*
 * Converts between hex digits and characters, parses numbers through Double and turns six-digit
 * RGB hex strings into colours.
 */
import java.awt.Color;

public class JConvert
{
	/**
	 * Maps 0 to 9 onto '0' to '9' and 10 to 15 onto 'A' to 'F'; any other value throws Error.
	 */
	public char HexToAscii( int nDigit ) throws Error
	{
		if( nDigit >= 10 && nDigit <= 15)
		{
			return ( char )( 'A' + ( nDigit - 10 ) );
		}
		else if( nDigit >= 0 && nDigit <=9 )
		{
			return ( char )( '0' + nDigit );
		}
		else
		{
			// exception
			throw new Error( "hex to ascii failed" );
		}
	}
	
	/**
	 * Accepts either letter case; any non-hex character yields 0 rather than failing.
	 */
	static public final int AsciiToHex( char cDigit )
	{
		if( cDigit >= 'a' && cDigit <= 'f' )
		{
			return ( cDigit - 'a' ) + 10;
		}
		else if( cDigit >= 'A' && cDigit <= 'F' )
		{
			return ( cDigit - 'A' ) + 10;
		}
		else if( cDigit >= '0' && cDigit <= '9' )
		{
			return cDigit - '0';
		}
		else
		{
			return 0;
		}
	}
	
	public int StringToInteger( String strValue )
	{
		return ( new Double( strValue ) ).intValue();
	}
	
	/**
	 * Example: "#FF8000" loses its '#', then FF, 80 and 00 give red 255, green 128, blue 0; any
	 * length other than six after stripping gives gray.
	 */
	static public Color ConvertRGB( String strRGBHex )
	{
		if( strRGBHex.charAt(0) == '#' )
		{
			strRGBHex = strRGBHex.substring(1);
		}
		if( strRGBHex.length() != 6 )
		{
			return Color.gray;
		}
		
		int nRed = ( AsciiToHex( strRGBHex.charAt(0) ) * 16 ) + AsciiToHex( strRGBHex.charAt(1) );
		int nGreen = ( AsciiToHex( strRGBHex.charAt(2) ) * 16 ) + AsciiToHex( strRGBHex.charAt(3) );
		int nBlue = ( AsciiToHex( strRGBHex.charAt(4) ) * 16 ) + AsciiToHex( strRGBHex.charAt(5) );
		
		return new Color( nRed, nGreen, nBlue );
	}
}
