/*
 * Bridges the panel to the page's JavaScript: it binds the applet's browser window on construction
 * and calls the page functions onDigital, onAnalog and onSerial with the join and value converted
 * to strings.
 */
import java.applet.Applet;

import netscape.javascript.JSObject;

public class JScript
{
	static final String ONDIGITAL_FN = "onDigital";
	static final String ONANALOG_FN = "onAnalog";
	static final String ONSERIAL_FN = "onSerial";
	
	JSObject m_JSWin;
	
	/**
	 * Any failure, including a window that was never bound and so throws NullPointerException
	 * here, is printed and reported as false.
	 */
	private boolean CallJavaScriptFunction( String strFunction, String[] strArgs )
	{
		try
		{
			m_JSWin.call( strFunction, strArgs );
			
			return true;
		}
		catch( Exception e )
		{	
			System.out.println( "Exception " + e );
			return false;
		}
	}
	
	public boolean OnAnalog( long lJoin, long lValue )
	{
		// Example: join 5 and value 100 pass the arguments "5" and "100".
		return CallJavaScriptFunction( ONANALOG_FN, new String[] { lJoin + "", lValue + "" } );
	}
	
	public JScript( Applet ParentApplet )
	{	
		CreateJavaScriptObject( ParentApplet );		
	}
	
	public boolean OnSerial( long lJoin, String strValue )
	{
		return CallJavaScriptFunction( ONSERIAL_FN, new String[] { lJoin + "", strValue } );
	}
	
	public boolean OnDigital( long lJoin, long lValue )
	{
		return CallJavaScriptFunction( ONDIGITAL_FN, new String[] { lJoin + "", lValue + "" } );
	}
	
	private boolean CreateJavaScriptObject( Applet ParentApplet )
	{
		try
		{
			m_JSWin = JSObject.getWindow( ParentApplet );
			return true;
		}
		catch( Exception e )
		{	
			System.out.println( "Exception " + e );	
			return false;
		}		
	}
}
