import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;

/**
 * Hosts a page in the stand-in browser and plays the gateway on a loopback socket of its own, so
 * that the bytes on the wire can be checked exactly. The panel's handler is always 7.
 */
public abstract class PageTest
{
	static final int TIMEOUT = 5000;

	protected Browser m_Browser;
	protected ServerSocket m_Server;
	protected Socket m_Gateway;
	protected DataInputStream m_inStream;
	protected ByteArrayOutputStream m_Printed = new ByteArrayOutputStream();
	private PrintStream m_SystemOut;

	@Before
	public void CapturePrinted()
	{
		m_SystemOut = System.out;
		System.setOut( new PrintStream( m_Printed, true ) );
	}

	@After
	public void Close() throws IOException
	{
		if( m_Browser != null )
			m_Browser.Close();
		if( m_Gateway != null )
			m_Gateway.close();
		if( m_Server != null )
			m_Server.close();
		m_Browser = null;
		m_Gateway = null;
		m_Server = null;
		System.setOut( m_SystemOut );
	}

	static String Applet( String strClass, String strName, String... strParams )
	{
		StringBuffer strApplet = new StringBuffer( "<applet code=\"" + strClass + ".class\" name=\"" + strName + "\" width=\"60\" height=\"40\">\n" );
		for( int n = 0; n < strParams.length; n += 2 )
			strApplet.append( "<param name=\"" + strParams[n] + "\" value=\"" + strParams[n + 1] + "\">\n" );
		return strApplet + "</applet>\n";
	}

	protected Browser Open( String strApplets ) throws Exception
	{
		return Open( Page( strApplets ) );
	}

	static File Page( String strApplets ) throws Exception
	{
		File Page = File.createTempFile( "page", ".html" );
		Page.deleteOnExit();
		FileWriter Writer = new FileWriter( Page );
		Writer.write( "<html><body>\n" + strApplets + "</body></html>\n" );
		Writer.close();
		return Page;
	}

	protected Browser Open( File Page ) throws Exception
	{
		m_Browser = new Browser( Page.toURI().toURL() );
		return m_Browser;
	}

	protected java.applet.Applet Get( String strName )
	{
		return m_Browser.getApplet( strName );
	}

	protected void Listen() throws IOException
	{
		m_Server = new ServerSocket();
		m_Server.setReuseAddress( true );
		m_Server.bind( new InetSocketAddress( InetAddress.getLoopbackAddress(), JTCPClient.PORT ) );
		m_Server.setSoTimeout( TIMEOUT );
	}

	/**
	 * Takes the panel's connection and returns its connect packet.
	 */
	protected int[] Accept() throws IOException
	{
		m_Gateway = m_Server.accept();
		m_Gateway.setSoTimeout( TIMEOUT );
		m_inStream = new DataInputStream( m_Gateway.getInputStream() );
		return Read();
	}

	/**
	 * Answers the connect packet and reads what the panel sends on connect: the status request, its
	 * own JOIN (10) 0 then 1, and the first keep-alive.
	 */
	protected void Handshake() throws IOException
	{
		Accept();
		Write( 2, 0, 3, 0, 7, 0 );
		for( int n = 0; n < 4; n++ )
			Read();
	}

	/**
	 * One packet: type, two size bytes and that many bytes, each unsigned.
	 */
	protected int[] Read() throws IOException
	{
		int nType = m_inStream.readUnsignedByte();
		int nSize = m_inStream.readUnsignedShort();
		int[] Packet = new int[ nSize + 3 ];
		Packet[0] = nType;
		Packet[1] = nSize / 256;
		Packet[2] = nSize % 256;
		for( int n = 3; n < Packet.length; n++ )
			Packet[n] = m_inStream.readUnsignedByte();
		return Packet;
	}

	protected void Write( int... Bytes ) throws IOException
	{
		for( int nByte : Bytes )
			m_Gateway.getOutputStream().write( nByte );
		m_Gateway.getOutputStream().flush();
	}

	static void WaitFor( BooleanSupplier Condition ) throws InterruptedException
	{
		long lEnd = System.currentTimeMillis() + TIMEOUT;
		while( !Condition.getAsBoolean() )
		{
			assertTrue( "timed out", System.currentTimeMillis() < lEnd );
			Thread.sleep( 20 );
		}
	}

	protected void WaitPrinted( String strLine ) throws InterruptedException
	{
		WaitFor( () -> m_Printed.toString().contains( strLine + "\n" ) );
	}
}
