/*
 * Base applet for panel controls: subclasses receive join values through the three abstract
 * handlers and send values by locating the server applet named "cnx" on the same page and
 * forwarding to it.
 */
import java.applet.Applet;

public abstract class JInterface extends Applet
{	
	protected abstract void OnDigital( int nJoin, boolean bValue );
	protected abstract void OnAnalog( int nJoin, long lValue );
	protected abstract void OnSerial( int nJoin, String strValueReceived );
		
	/**
	 * Each send repeats the lookup; false means no server has been found yet, otherwise the
	 * server's own result is returned.
	 */
	public boolean SendAnalog( int nJoin, long lValue )
	{
		FindServerObject();	
		
		if( m_ServerObject == null )
		{
			return false;
		}
		else
		{
			return m_ServerObject.SendAnalog( nJoin, lValue );
		}
	}
	
	public boolean SendSerial( int nJoin, String strValue )
	{
		FindServerObject();
		
		if( m_ServerObject == null )
		{
			return false;
		}
		else
		{
			return m_ServerObject.SendSerial( nJoin, strValue );
		}
	}
	
	public boolean SendDigital( int nJoin, long lValue )
	{
		FindServerObject();
		
		if( m_ServerObject == null )
		{
			return false;
		}
		else
		{
			return m_ServerObject.SendDigital( nJoin, lValue );
		}
	}	
	
	/**
	 * Assigns only on success, so an earlier server reference survives a failed lookup; a
	 * same-named applet of another type is just logged.
	 */
	public void FindServerObject()
	{
		Applet FoundApplet = getAppletContext().getApplet( SERVER_NAME );

		if( FoundApplet != null )
		{
			if( !( FoundApplet instanceof JServer ) )
			{
				System.out.println( "Found applet named " + SERVER_NAME + ", but it's not a Receiver object.\n" );
			}
			else
			{
				m_ServerObject = ( JServer )FoundApplet;				
			}
		}
	}
	
	protected static final String SERVER_NAME = "cnx";
	protected JServer m_ServerObject;
}
