/*
 * Stand-in for the web browser and its Java plug-in, which no browser here has. It does the
 * plug-in's part and no more: it reads an HTML page, creates its applets with their parameters and
 * one shared applet context, shows them in one window, and calls init, start, stop and destroy.
 * It also plays the page's JavaScript window (each call prints one line) and the page's script
 * calling applet methods (each line of standard input: APPLETNAME METHOD ARG...).
 *
 * Start: java --limit-modules java.desktop -cp target/classes Browser PAGE.html
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import netscape.javascript.JSObject;

public class Browser extends JSObject implements AppletContext
{
	static final Pattern APPLET = Pattern.compile( "<applet(.*?)>(.*?)</applet>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL );
	static final Pattern PARAM = Pattern.compile( "<param(.*?)>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL );
	static final Pattern ATTRIBUTE = Pattern.compile( "(\\w+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))" );

	protected URL m_urlPage;
	protected Vector<Applet> m_Applets = new Vector<Applet>();
	protected Frame m_Frame;

	/**
	 * Gives an applet its parameters: the attributes of its applet tag and its param lines, names
	 * compared without regard to case.
	 */
	class PageAppletStub implements AppletStub
	{
		Hashtable<String, String> m_Params = new Hashtable<String, String>();

		public boolean isActive()
		{
			return true;
		}

		public URL getDocumentBase()
		{
			return m_urlPage;
		}

		public URL getCodeBase()
		{
			return m_urlPage;
		}

		public String getParameter( String strName )
		{
			return m_Params.get( strName.toUpperCase() );
		}

		public AppletContext getAppletContext()
		{
			return Browser.this;
		}

		public void appletResize( int nWidth, int nHeight )
		{
		}
	}

	public static void main( String[] args ) throws Exception
	{
		Browser PageBrowser = new Browser( new File( args[0] ).toURI().toURL() );
		BufferedReader Reader = new BufferedReader( new InputStreamReader( System.in ) );
		String strLine;

		while( ( strLine = Reader.readLine() ) != null )
		{
			Object Result = PageBrowser.Call( strLine );
			if( Result != null )
			{
				System.out.println( Result );
			}
		}
		PageBrowser.Close();
		System.exit( 0 );
	}

	/**
	 * Reads the page, shows its applets in one window and starts each on a thread of its own.
	 */
	public Browser( URL urlPage ) throws Exception
	{
		m_urlPage = urlPage;
		m_Frame = new Frame( urlPage.toString() );
		m_Frame.setLayout( new FlowLayout( FlowLayout.LEFT ) );
		m_Frame.addWindowListener( new WindowAdapter()
		{
			public void windowClosing( WindowEvent e )
			{
				Close();
				System.exit( 0 );
			}
		} );

		Matcher AppletMatcher = APPLET.matcher( ReadPage() );
		while( AppletMatcher.find() )
		{
			PageAppletStub Stub = new PageAppletStub();
			ReadAttributes( AppletMatcher.group( 1 ), Stub.m_Params );
			Matcher ParamMatcher = PARAM.matcher( AppletMatcher.group( 2 ) );
			while( ParamMatcher.find() )
			{
				Hashtable<String, String> Param = new Hashtable<String, String>();
				ReadAttributes( ParamMatcher.group( 1 ), Param );
				Stub.m_Params.put( Param.get( "NAME" ).toUpperCase(), Param.get( "VALUE" ) );
			}

			String strClass = Stub.getParameter( "CODE" ).replaceAll( "\\.class$", "" );
			Applet PageApplet = ( Applet )Class.forName( strClass ).newInstance();
			PageApplet.setStub( Stub );
			PageApplet.setPreferredSize( new Dimension( Integer.parseInt( Stub.getParameter( "WIDTH" ) ), Integer.parseInt( Stub.getParameter( "HEIGHT" ) ) ) );
			// Hidden until its init has run, so that nothing paints a half-made applet.
			PageApplet.setVisible( false );
			m_Applets.addElement( PageApplet );
			m_Frame.add( PageApplet );
		}
		m_Frame.pack();
		m_Frame.setVisible( true );

		for( final Applet PageApplet : m_Applets )
		{
			new Thread( new Runnable()
			{
				public void run()
				{
					PageApplet.init();
					PageApplet.setVisible( true );
					m_Frame.pack();
					PageApplet.start();
				}
			} ).start();
		}
	}

	private String ReadPage() throws Exception
	{
		InputStream Stream = m_urlPage.openStream();
		StringBuffer strPage = new StringBuffer();
		byte[] Buffer = new byte[ 4096 ];
		int nRead;

		while( ( nRead = Stream.read( Buffer ) ) > 0 )
		{
			strPage.append( new String( Buffer, 0, nRead, "ISO-8859-1" ) );
		}
		Stream.close();
		return strPage.toString();
	}

	private static void ReadAttributes( String strTag, Hashtable<String, String> Attributes )
	{
		Matcher AttributeMatcher = ATTRIBUTE.matcher( strTag );
		while( AttributeMatcher.find() )
		{
			String strValue = AttributeMatcher.group( 2 );
			if( strValue == null )
			{
				strValue = AttributeMatcher.group( 3 ) != null ? AttributeMatcher.group( 3 ) : AttributeMatcher.group( 4 );
			}
			Attributes.put( AttributeMatcher.group( 1 ).toUpperCase(), strValue );
		}
	}

	/**
	 * Calls a public method of a named applet, as the page's script did: "cnx SendAnalog 3 300".
	 * Returns what the method returns, or a line that says why nothing was called.
	 */
	public Object Call( String strLine )
	{
		String[] strWords = strLine.trim().split( " +", 3 );
		if( strWords.length < 2 )
		{
			return "Type: APPLETNAME METHOD ARG...";
		}

		Applet PageApplet = getApplet( strWords[0] );
		if( PageApplet == null )
		{
			return "No applet named " + strWords[0];
		}

		boolean bFound = false;
		for( Method AppletMethod : PageApplet.getClass().getMethods() )
		{
			if( !AppletMethod.getName().equals( strWords[1] ) )
			{
				continue;
			}
			bFound = true;

			Object[] Args = ConvertArgs( strWords.length > 2 ? strWords[2] : "", AppletMethod.getParameterTypes() );
			if( Args == null )
			{
				continue;
			}
			try
			{
				return AppletMethod.invoke( PageApplet, Args );
			}
			catch( InvocationTargetException e )
			{
				return "Exception " + e.getCause();
			}
			catch( IllegalAccessException e )
			{
				return "Exception " + e;
			}
		}

		if( !bFound )
		{
			return "No method " + strWords[1] + " in applet " + strWords[0];
		}
		return "The arguments fit no " + strWords[1] + " of applet " + strWords[0];
	}

	/**
	 * Turns the words into the parameter types; a last String takes the rest of the line. Null when
	 * they don't fit.
	 */
	private static Object[] ConvertArgs( String strArgs, Class<?>[] Types )
	{
		String[] strArgWords = strArgs.length() == 0 ? new String[ 0 ] : strArgs.split( " +", Types.length );
		Object[] Args = new Object[ Types.length ];

		if( strArgWords.length != Types.length )
		{
			return null;
		}
		try
		{
			for( int n = 0; n < Types.length; n++ )
			{
				if( Types[n] == int.class )
					Args[n] = Integer.valueOf( strArgWords[n] );
				else if( Types[n] == long.class )
					Args[n] = Long.valueOf( strArgWords[n] );
				else if( Types[n] == String.class )
					Args[n] = strArgWords[n];
				else if( Types[n] == boolean.class && strArgWords[n].matches( "true|false" ) )
					Args[n] = Boolean.valueOf( strArgWords[n] );
				else
					return null;
			}
		}
		catch( NumberFormatException e )
		{
			return null;
		}
		return Args;
	}

	/**
	 * Stops, then destroys every applet, as the plug-in did when the page was left.
	 */
	public void Close()
	{
		for( Applet PageApplet : m_Applets )
		{
			PageApplet.stop();
		}
		for( Applet PageApplet : m_Applets )
		{
			PageApplet.destroy();
		}
		m_Frame.dispose();
	}

	// The page's JavaScript window: each call prints one line.
	public Object call( String strFunction, Object[] Args )
	{
		StringBuffer strCall = new StringBuffer( strFunction + "(" );
		for( int n = 0; n < Args.length; n++ )
		{
			strCall.append( ( n > 0 ? ", " : "" ) + Args[n] );
		}
		System.out.println( strCall + ")" );
		return null;
	}

	// The shared applet context.
	public Applet getApplet( String strName )
	{
		for( Applet PageApplet : m_Applets )
		{
			if( strName.equalsIgnoreCase( PageApplet.getParameter( "NAME" ) ) )
			{
				return PageApplet;
			}
		}
		return null;
	}

	public Enumeration<Applet> getApplets()
	{
		return m_Applets.elements();
	}

	public Image getImage( URL urlImage )
	{
		return Toolkit.getDefaultToolkit().getImage( urlImage );
	}

	public AudioClip getAudioClip( URL urlClip )
	{
		return null;
	}

	public void showDocument( URL urlDocument )
	{
	}

	public void showDocument( URL urlDocument, String strTarget )
	{
	}

	public void showStatus( String strStatus )
	{
	}

	public void setStream( String strKey, InputStream Stream )
	{
	}

	public InputStream getStream( String strKey )
	{
		return null;
	}

	public Iterator<String> getStreamKeys()
	{
		return null;
	}
}
