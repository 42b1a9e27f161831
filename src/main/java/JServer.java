/*
 * Acts as the gateway-facing applet: it takes its settings from applet parameters, scans the
 * page's other applets to learn which names want digital, analog or serial values, connects
 * through JTCPClient, and routes each value received back to those applets by name, optionally
 * mirroring it to page JavaScript. Setup must run before start and before any send, since they use
 * the parsed CID, IP, dynamic flag and m_strFeedBack. With VIRTUAL feedback each outgoing value is
 * also delivered locally at once, as if received from client 0.
 */
import java.applet.Applet;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

public abstract class JServer extends JTCPClient
{
	final static String DEFAULT_FEEDBACK = "REAL";
	final static String DEFAULT_CID = "3";
	final static String DEFAULT_DYNAMIC = "false";
	/**
	 * Milliseconds slept before each applet scan.
	 */
	final static int GET_APPLETS_TIMEOUT = 300;
	final static int MAX_JOINS = 1001;
	
	/**
	 * Printed to the console at the end of start.
	 */
	public String VERSION = "Exemplar panel v1.3.15";
	
	static final String ONDISCONNECT = "Disconnected from the CNX Gateway.";
	
	/**
	 * Created in Setup; OnError needs it.
	 */
	public JDlgError m_Error;	
	
	public boolean m_bMasterList;
	
	/**
	 * Clears the panel's own join before closing, undoing the set sent in OnConnect.
	 */
	public void stop()
	{
		SendDigital( m_nJoin, 0 );
		super.close();		
	}
	
	public void Press( int nJoin )
	{
		SendDigital( nJoin, 1 );
	}
	
	/**
	 * The VIRTUAL check ignores case and runs before the send, so local controls update whatever
	 * the send returns.
	 */
	public boolean SendAnalog( int nJoin, long lValue )
	{		
		if( m_strFeedBack.equalsIgnoreCase( "VIRTUAL" ) )
		{
			OnAnalog( 0, nJoin, lValue );
		}
	
		return super.SendAnalog( nJoin, lValue, 0 );
	}
	
	protected void OnDisconnect()
	{
		m_bConnected = false;
	}
	
	private void GetAppletsPause()
	{
		try
		{
			Thread.sleep( GET_APPLETS_TIMEOUT );
		}
		catch( InterruptedException e )
		{
		}
	}	
	
	/**
	 * JavaScript hears the value first, even for joins below 1. Each name in the analog list is
	 * looked up again; a missing applet or one that is not a JInterface throws, the exception is
	 * swallowed and the loop moves on.
	 */
	protected void OnAnalog( long lClientID, int nJoin, long lValue )
	{	
		if( m_bCallJavaScript )
		{
			m_JScript.OnAnalog( nJoin, lValue );	
		}
		
		
		Applet CurrentApplet = null;
		String strName = null;
		
		int n = 0;
		
		if( nJoin < 1 )
		{
			return;
		}
		else
		{
			while( true )
			{	
				if( n >= m_AnalogVector.size() )
				{
					break;
				}
				
				strName = m_AnalogVector.elementAt(n).toString();
									
				CurrentApplet = getAppletContext().getApplet( strName );
				
				try
				{
					( ( JInterface ) CurrentApplet ) .OnAnalog( nJoin, lValue );
				}
				catch( Exception e )
				{ }
				
				n++;	
			}
		}
	}
	
	/**
	 * Fills defaults and derives flags: DYNAMIC, CALLJAVASCRIPT and PEER are true only for a
	 * case-insensitive "true", while anything else or absence gives false; a missing JOIN gives 0,
	 * and "12.0" parses as 12.
	 */
	private void Validate()
	{	
		if( m_strFeedBack == null )
		{
			m_strFeedBack = DEFAULT_FEEDBACK;			
		}
				
		if( m_strDestinationCID == null )
		{
			m_strDestinationCID = DEFAULT_CID;			
		}
		
		if( m_strMasterList == null )
		{
			m_strMasterList = DEFAULT_DYNAMIC;
			m_bDynamicMaster = false;
		}
		if( m_strMasterList.equalsIgnoreCase( "true" ) )
		{
			m_bDynamicMaster = true;						
		}
		else
		{
			m_bDynamicMaster = false;
		}
		
		// running in javascript mode?
		m_bCallJavaScript = false;
		
		if( m_strCallJavaScript == null )
		{	
			m_bCallJavaScript = false;
		}
		else if( m_strCallJavaScript.equalsIgnoreCase( "true" ) )
		{
			m_bCallJavaScript = true;			
		}

		m_bPeer = false;
		if( m_strPeer == null )
		{
			m_bPeer = false;
		}
		else if( m_strPeer.equalsIgnoreCase( "true" ) )
		{
			m_bPeer = true;			
		}
		
		if( m_strJoin == null )
		{
			m_nJoin = 0;
		}
		else
		{
			m_nJoin = StringToInteger( m_strJoin );
		}
	}
	
	public boolean SendSerial( int nJoin, String strValue )
	{
		if( m_strFeedBack.equalsIgnoreCase( "VIRTUAL" ) )
		{
			OnSerial( 0, nJoin, strValue );
		}		
	
		return super.SendSerial( nJoin, strValue, 0 );
	}
	
	/**
	 * Fresh lists on each scan keep a rescan from duplicating names.
	 */
	private void ClearVectors()
	{
		m_DigitalVector = new Vector();
		m_AnalogVector = new Vector();
		m_SerialVector = new Vector();
	}

	/**
	 * Sends 0 then 1 on the panel's own join, so it goes through a fresh reset and set on every
	 * connection.
	 */
	protected void OnConnect()
	{
		GetStatus();
		
		// send reset
		SendDigital( m_nJoin, 0 );
		
		// send set
		SendDigital( m_nJoin, 1 );
	}
		
	/**
	 * Validate must run before the JScript check because it sets m_bCallJavaScript; the server
	 * address is the host the page came from.
	 */
	public void Setup()
	{
		m_Error = new JDlgError();
		super.SetServerIP( getDocumentBase().getHost() );

				
		// convert param values
		Validate();		
		
		if( m_bCallJavaScript )
		{	
			m_JScript = new JScript( this );
		}
	}
	
	public void Release( int nJoin )
	{
		SendDigital( nJoin, 0 );
	}
	
	public boolean SendDigital( int nJoin, long lValue )
	{
		if( m_strFeedBack.equalsIgnoreCase( "VIRTUAL" ) )
		{
			OnDigital( 0, nJoin, lValue );
		}
		
		return super.SendDigital( nJoin, lValue, 0 );
	}
	
	protected void OnSerial( long lClientID, int nJoin, String strValueReceived )
	{	
		if( ( m_bCallJavaScript ) && ( m_JScript != null ) )
		{
			m_JScript.OnSerial( nJoin, strValueReceived );
		}
	
		Applet CurrentApplet = null;
		String strName = null;
		
		int n = 0;
		
		if( nJoin < 1 )
		{
			return;
		}
		else
		{
			while( true )
			{	
				if( n >= m_SerialVector.size() )
				{
					break;
				}
				
				strName = m_SerialVector.elementAt(n).toString();
							
				CurrentApplet = getAppletContext().getApplet( strName );
				
				// Names whose applet is no longer on the page are skipped.
				if( CurrentApplet != null )
				{
					( ( JInterface ) CurrentApplet ) .OnSerial( nJoin, strValueReceived );	
				}
				
				n++;	
			}
		}
	}
	
	protected void OnError( String strError )
	{
		System.out.println( strError + "\n" );
		m_Error.Out( strError );
	}
	
	public void SendDigital( int nJoin, boolean bState )
	{		
		if( bState == true )
		{
			SendDigital( nJoin, 1 );
		}
		else
		{
			SendDigital( nJoin, 0 );
		}
	}
	
	/**
	 * Type codes: d, a and s add the name to one list; ds adds it to digital and serial, da to
	 * digital and analog; any other code is ignored.
	 */
	private void AddToTable( String strType, String strName )
	{	
		if( strType.equals( "d" ) )
		{
			m_DigitalVector.addElement( strName );
		}
		else if( strType.equals( "a" ) )
		{
			m_AnalogVector.addElement( strName );
		}
		else if( strType.equals( "s" ) )
		{
			m_SerialVector.addElement( strName );
		}
		else if( strType.equals( "ds" ) )
		{
			m_DigitalVector.addElement( strName );
			m_SerialVector.addElement( strName );
		}	
		else if( strType.equals( "da" ) )
		{
			m_DigitalVector.addElement( strName );
			m_AnalogVector.addElement( strName );
		}			
	}
	
    /**
     * The CID is parsed as the port, so a non-integer value throws NumberFormatException here. The
     * routing lists are built before Connect, so values arriving once connected find their
     * targets.
     */
    public void start()
	{
	    int nPort;
		
				
		// convert the CID from the string form to integer form		
		nPort = new Integer( m_strDestinationCID ).intValue();
			
		try
		{
			Thread.sleep( GET_APPLETS_TIMEOUT );
		}
		catch( InterruptedException e )
		{	
		}
		
		GetAllApplets();
					
		super.Connect( m_strDestinationIP, nPort, m_bDynamicMaster );		
		
	    System.out.println( VERSION );	    
	}
    
	/**
	 * Truncates toward zero: "7.9" gives 7 and "-2.5" gives -2.
	 */
	public int StringToInteger( String strArg )
	{
		return new Double( strArg ).intValue();
	}

    /**
     * Only exactly 1 is true; 2 or -1 gives false.
     */
    protected boolean ValueToBool( long lValue )
	{
		if( lValue == 1 )
		{
			return true;
		}
		else
		{
			return false;
		}
	}	
    
	/**
	 * Rebuilds the three routing lists from each applet's info string, "name join type"; for
	 * example JImage reports its name, "0" and "d" and so lands in the digital list. Only the
	 * first and third tokens affect routing.
	 */
	public void GetAllApplets()
	{	
		ClearVectors();
		
		Enumeration			InitialEnum  = null;	
								
		try
		{			
			InitialEnum = getAppletContext().getApplets();
		}
		catch( java.lang.ClassCastException e )
		{
			GetAppletsPause();
			GetAllApplets();
			return;
		}
		
		JWebControl CurrentAppletObject;
		
		String strParsedAppletInfo = null;		
		String strCurrentAppletName = null;				
		String strCurrentAppletType = null;
					
		String strCurrentAppletControlType = null;

		while( true ) 
		{		
			// fill vector from java string section
			if( !InitialEnum.hasMoreElements() )
			{
				break;
			}
			
			try
			{						
				// Applets that are not JWebControl throw ClassCastException and are skipped.
				CurrentAppletObject = ( JWebControl )( InitialEnum.nextElement() );
				
				// A control that is not yet initialised throws NullPointerException here, which
				// leads to a pause and a rescan.
				strParsedAppletInfo = CurrentAppletObject.getAppletInfo();

				if( strParsedAppletInfo == null )
				{
					continue;
				}
				
				if( !strParsedAppletInfo.equalsIgnoreCase("") )
				{
					// parse the applet info
					StringTokenizer ParsedMessage = new StringTokenizer( strParsedAppletInfo, " ", false );
					
					if( ParsedMessage.countTokens() == 3 )
					{
						strCurrentAppletName = ParsedMessage.nextToken(); 					
						strCurrentAppletControlType = ParsedMessage.nextToken();
						strCurrentAppletType = ParsedMessage.nextToken();
	
						AddToTable( strCurrentAppletType, strCurrentAppletName );
					}
					else
					{
						// an info string without exactly three tokens ends the scan
						break;
					}
				}
				else
				{
					// An empty info string stops the whole scan, leaving the lists as filled so
					// far.
					return;
				}
			}
			
			catch( java.lang.ClassCastException e )
			{
				continue;
			}
			
			catch( java.lang.NullPointerException e )
			{
				// After the pause the scan restarts from scratch, which ClearVectors makes
				// repeatable.
				GetAppletsPause();
				GetAllApplets();				
				return;
			}
			
			catch( java.util.NoSuchElementException e )
			{
				continue;
			}			
		}
	}
    
	protected void OnDigital( long lClientID, int nJoin, long lValue )
	{
		if( ( m_bCallJavaScript ) && ( m_JScript != null ) )
		{
			m_JScript.OnDigital( nJoin, lValue );
		}	
	
		Applet CurrentApplet = null;
		String strName = null;
		
		int n = 0;
		
		if( nJoin < 1 )
		{
			return;
		}
		else
		{
			while( true )
			{	
				if( n >= m_DigitalVector.size() )
				{
					break;
				}
				
				strName = m_DigitalVector.elementAt( n ).toString();
							
				CurrentApplet = getAppletContext().getApplet( strName );
				
				// Values other than exactly 1 reach controls as false.
				if( CurrentApplet != null )
				{
					( ( JInterface ) CurrentApplet ) .OnDigital( nJoin, ValueToBool( lValue ) );
				}
				
				n++;	
			}
		}
	}
    
	/**
	 * Raw applet parameter strings, set by JCnx.init and normalised by Validate.
	 */
	protected String m_strFeedBack;
	protected String m_strName;
	protected String m_strDestinationIP;
	protected String m_strDestinationCID;
	protected String m_strMasterList;
	protected String m_strCallJavaScript;
	protected String m_strJoin;
	protected String m_strPeer;	

	/**
	 * The panel's own join, reset and set on connect and cleared on stop.
	 */
	protected int m_nJoin = 0;
    	
	boolean m_bDynamicMaster;	
	boolean m_bCallJavaScript;
	
	JScript m_JScript;
	
	/**
	 * Hold applet names, not references, so each delivery looks the applet up again.
	 */
	private Vector m_DigitalVector;
	private Vector m_AnalogVector;
	private Vector m_SerialVector;
}
