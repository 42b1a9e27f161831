/*
 * Drives the cnx applet against a gateway played over a loopback socket and checks each packet
 * byte for byte. A test calls Listen, opens a page, then calls Accept or Handshake; Write and Read
 * then trade packets in the order the panel sends them. Close in the base class tears everything
 * down after each test. Errors are read from the applet's m_Error, and printed lines from the
 * captured System.out.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.applet.Applet;
import java.io.File;
import java.util.Arrays;
import java.util.Enumeration;

import org.junit.Test;

/**
 * The cnx applet's jobs against a gateway played by the test: connect, send, receive, disconnect.
 */
public class JServerTest extends PageTest
{
	/**
	 * The shared cnx applet, with own join 10.
	 */
	static final String CNX = Applet( "JCnx", "cnx", "JOIN", "10", "CALLJAVASCRIPT", "true" );

	JServer Cnx()
	{
		return ( JServer )Get( "cnx" );
	}

	String Error()
	{
		// m_Error may be null before anything has failed, and this then gives null.
		return Cnx().m_Error == null ? null : Cnx().m_Error.m_strError;
	}

	@Test
	public void ConnectSendsAddressIdModeThenStatusAndOwnJoin() throws Exception
	{
		Listen();
		Open( new File( "examples/panel.html" ) );
		assertArrayEquals( new int[] { 1, 0, 7, 127, 0, 0, 1, 0, 3, 0 }, Accept() );
		Write( 2, 0, 3, 0, 7, 0 );
		// After a status of 0, the panel sends the status request, its own join 10 as 0 and then
		// as 1, and a keep-alive.
		assertArrayEquals( new int[] { 5, 0, 5, 0, 7, 2, 3, 0 }, Read() );
		// Join 10 goes out as 9; 128 in the high byte marks value 0, and the next packet carries 0
		// there for value 1.
		assertArrayEquals( new int[] { 5, 0, 6, 0, 7, 3, 0, 9, 128 }, Read() );
		assertArrayEquals( new int[] { 5, 0, 6, 0, 7, 3, 0, 9, 0 }, Read() );
		assertArrayEquals( new int[] { 0, 0, 0 }, Read() );
	}

	@Test
	public void DynamicAndPeerModes() throws Exception
	{
		Listen();
		Open( Applet( "JCnx", "cnx", "DYNAMIC", "TRUE" ) );
		// Index 9, the last byte of the connect packet, is 1 in dynamic mode and 16 in peer mode.
		assertEquals( 1, Accept()[9] );
		Close();

		// Peer mode overrides dynamic, and the panel sends an analog join one less
		Listen();
		Open( Applet( "JCnx", "cnx", "JOIN", "10", "DYNAMIC", "true", "PEER", "true" ) );
		assertEquals( 16, Accept()[9] );
		Write( 2, 0, 3, 0, 7, 1 );
		// Skips the status request, the own join twice and the keep-alive.
		for( int n = 0; n < 4; n++ )
			Read();
		Cnx().SendAnalog( 3, 300 );
		// Analog join 3 goes out as 2 in peer mode, and 300 is 1 times 256 plus 44.
		assertArrayEquals( new int[] { 5, 0, 7, 0, 7, 4, 1, 2, 1, 44 }, Read() );
	}

	@Test
	public void RefusalsAndNoGatewayShowTheError() throws Exception
	{
		String[] strErrors = { JTCPListen.CNX_NOTCIPNODE, JTCPListen.CNX_NOLICENSE };
		for( int nStatus = 3; nStatus <= 4; nStatus++ )
		{
			Listen();
			Open( CNX );
			Accept();
			// Statuses 3 and 4 are refusals, and strErrors is indexed by nStatus minus 3.
			Write( 2, 0, 3, 0, 7, nStatus );
			// No status request and no own join follow a refusal
			assertArrayEquals( new int[] { 0, 0, 0 }, Read() );
			assertEquals( strErrors[nStatus - 3], Error() );
			assertFalse( Cnx().SendDigital( 5, 1 ) );
			Close();
			// Close restored the real System.out, so output is captured again for the next round.
			CapturePrinted();
		}

		// A node host name that can't be resolved: the error, and no connect packet
		Listen();
		// Cleared so that WaitPrinted below sees only this page's output.
		m_Printed.reset();
		Open( Applet( "JCnx", "cnx", "IP", "no.such.host.invalid" ) );
		// Taken without reading, because no connect packet is expected.
		m_Gateway = m_Server.accept();
		WaitPrinted( Cnx().VERSION );
		assertEquals( "UnknownHost no.such.host.invalid", Error() );
		assertEquals( 0, m_Gateway.getInputStream().available() );
		Close();
		CapturePrinted();

		// No server listens after Close, so the connect attempt itself fails.
		Open( CNX );
		WaitFor( () -> Error() != null );
		assertTrue( Error().startsWith( "Can not connect to host" ) );
	}

	@Test
	public void SendReachesTheWire() throws Exception
	{
		Listen();
		Open( CNX + Applet( "JWebControl", "label", "CLASS", "JImage" ) );
		JInterface Control = ( JInterface )Get( "label" );
		Accept();
		// A send reports false before the gateway has answered.
		assertFalse( Control.SendDigital( 5, 1 ) );
		Write( 2, 0, 3, 0, 7, 0 );
		for( int n = 0; n < 4; n++ )
			Read();

		// A control finds cnx; the join goes one less, low byte first, value 0 in the high bit
		assertTrue( Control.SendDigital( 5, 1 ) );
		assertArrayEquals( new int[] { 5, 0, 6, 0, 7, 3, 0, 4, 0 }, Read() );
		Control.SendDigital( 300, 0 );
		// Join 300 goes out as 299, which is 43 plus 1 times 256; value 0 adds 128 to that high
		// byte, giving 129.
		assertArrayEquals( new int[] { 5, 0, 6, 0, 7, 3, 0, 43, 129 }, Read() );
		Control.SendAnalog( 3, 300 );
		assertArrayEquals( new int[] { 5, 0, 7, 0, 7, 4, 1, 3, 1, 44 }, Read() );
		Control.SendSerial( 2, "hi" );
		assertArrayEquals( new int[] { 5, 0, 7, 0, 7, 4, 18, 1, 'h', 'i' }, Read() );
		// Without FEEDBACK=VIRTUAL nothing is echoed to the page
		assertFalse( m_Printed.toString().contains( "onDigital(5, 1)" ) );

		// 130 characters, more than one packet holds.
		char[] Text = new char[ 130 ];
		Arrays.fill( Text, 'x' );
		Control.SendSerial( 2, new String( Text ) );
		int[] First = Read();
		int[] Second = Read();
		assertArrayEquals( new int[] { 5, 0, 128, 0, 7, 125, 18, 1 }, Arrays.copyOf( First, 8 ) );
		// The first packet carries 123 characters and the second the remaining 7.
		assertEquals( 8 + 123, First.length );
		assertArrayEquals( new int[] { 5, 0, 12, 0, 7, 9, 18, 1, 'x', 'x', 'x', 'x', 'x', 'x', 'x' }, Second );
	}

	@Test
	public void VirtualFeedbackEchoesToThePageAtOnce() throws Exception
	{
		// There is no Listen here, so the connection fails, yet virtual feedback still reaches the
		// page and the probe.
		Open( Applet( "JCnx", "cnx", "FEEDBACK", "virtual", "CALLJAVASCRIPT", "true" ) + Applet( "JWebControl", "probe", "CLASS", "JProbe", "TYPE", "da" ) );
		WaitFor( () -> Error() != null );
		assertFalse( Cnx().SendDigital( 5, 1 ) );
		assertFalse( Cnx().SendAnalog( 3, 300 ) );
		WaitPrinted( "onDigital(5, 1)" );
		WaitPrinted( "onAnalog(3, 300)" );
		// TYPE "da" registers the probe for digital and analog joins.
		assertEquals( "[d 5 true, a 3 300]", Probe( "probe" ).m_Received.toString() );
	}

	JProbe Probe( String strName )
	{
		return ( JProbe )( ( JWebControl )Get( strName ) ).m_Control;
	}

	@Test
	public void ReceivedJoinsReachRegisteredControlsAndScript() throws Exception
	{
		Listen();
		Open( CNX + Applet( "JWebControl", "da", "CLASS", "JProbe", "TYPE", "da" ) + Applet( "JWebControl", "s", "CLASS", "JProbe", "TYPE", "s" ) );
		Handshake();
		Write( 5, 0, 6, 0, 7, 3, 0, 4, 0 );
		Write( 5, 0, 7, 0, 7, 4, 1, 2, 1, 44 );
		Write( 5, 0, 7, 0, 7, 4, 18, 1, 'h', 'i' );
		// A packet of another type; it reaches the serial probe as join 6 with the text yo.
		Write( 5, 0, 10, 0, 7, 7, 2, '#', '6', ',', 'y', 'o', '\r' );

		// Waits for the serial probe's second entry, the last one to arrive.
		WaitFor( () -> Probe( "s" ).m_Received.size() == 2 );
		assertEquals( "[d 5 true, a 3 300]", Probe( "da" ).m_Received.toString() );
		assertEquals( "[s 2 hi, s 6 yo]", Probe( "s" ).m_Received.toString() );
		WaitPrinted( "onDigital(5, 1)" );
		WaitPrinted( "onAnalog(3, 300)" );
		WaitPrinted( "onSerial(2, hi)" );
		WaitPrinted( "onSerial(6, yo)" );
	}

	@Test
	public void PageStopSendsOwnJoinOffAndDisconnect() throws Exception
	{
		Listen();
		Open( CNX );
		Handshake();
		// Kept before the browser goes, since Cnx() needs m_Browser.
		JServer Cnx = Cnx();
		m_Browser.Close();
		// Set to null so that the @After Close does not close the browser a second time.
		m_Browser = null;
		assertArrayEquals( new int[] { 5, 0, 6, 0, 7, 3, 0, 9, 128 }, Read() );
		assertArrayEquals( new int[] { 3, 0, 2, 0, 7 }, Read() );
		// Closing the socket under the listener is no error
		WaitFor( () -> !Cnx.TCP_Listener_Thread.isAlive() );
		assertNull( Cnx.m_Error.m_strError );
	}

	@Test
	public void GatewayDisconnectShowsTheErrorAndEndsSending() throws Exception
	{
		String[] strErrors = { JTCPListen.CNX_CONNCLOSED, JTCPListen.CNX_REJECT };
		for( int nCode = 1; nCode <= 2; nCode++ )
		{
			Listen();
			Open( CNX );
			Handshake();
			// The last byte is the reason code, 1 or 2, which selects the expected error from
			// strErrors.
			Write( 4, 0, 4, 0, 0, 0, nCode );
			WaitFor( () -> !Cnx().m_bConnected );
			assertEquals( strErrors[nCode - 1], Error() );
			assertFalse( Cnx().SendDigital( 5, 1 ) );
			Close();
		}

		// A gateway that just closes the connection ends it too, with no error
		Listen();
		Open( CNX );
		Handshake();
		m_Gateway.close();
		WaitFor( () -> !Cnx().TCP_Listener_Thread.isAlive() );
		assertFalse( Cnx().SendDigital( 5, 1 ) );
		assertNull( Error() );
	}

	/**
	 * A control whose class takes long to load.
	 */
	public static class SlowProbe extends JProbe
	{
		public SlowProbe() throws InterruptedException
		{
			// Sleeps in the constructor so that this control is still loading while cnx scans the
			// page.
			Thread.sleep( 1500 );
		}
	}

	@Test
	public void ScanSkipsMissingControlsAndWaitsForUnloadedOnes() throws Exception
	{
		Listen();
		// The first listing of the applets fails, as it may in the browser
		m_Browser = new Browser( Page( CNX + Applet( "JWebControl", "ghost", "CLASS", "JNoSuchControl" ) + Applet( "JWebControl", "slow", "CLASS", "JServerTest$SlowProbe", "TYPE", "s" ) + Applet( "JWebControl", "d", "CLASS", "JProbe", "TYPE", "d" ) ).toURI().toURL() )
		{
			boolean m_bListed;

			public Enumeration<Applet> getApplets()
			{
				if( !m_bListed )
				{
					m_bListed = true;
					throw new ClassCastException();
				}
				return super.getApplets();
			}
		};
		Handshake();
		Write( 5, 0, 6, 0, 7, 3, 0, 4, 0 );
		Write( 5, 0, 7, 0, 7, 4, 18, 1, 'h', 'i' );
		// Passes once the slow probe has loaded and received the serial join; ghost, which has no
		// class, is skipped.
		WaitFor( () -> Probe( "slow" ).m_Received.size() == 1 );
		// TYPE "d" receives only the digital join, not the serial one.
		assertEquals( "[d 5 true]", Probe( "d" ).m_Received.toString() );
	}
}
