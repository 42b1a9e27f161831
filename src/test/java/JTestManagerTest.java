/*
 * Checks that JTestManager, used as cnx on the test page, lists each join it sends and receives,
 * and that each clear button empties its own list and leaves the next one untouched.
 */
import static org.junit.Assert.assertEquals;

import java.awt.Button;
import java.awt.List;
import java.awt.event.ActionEvent;
import java.io.File;

import org.junit.Test;

/**
 * The test panel: JTestManager as cnx lists every join it sends and receives.
 */
public class JTestManagerTest extends PageTest
{
	@Test
	public void ListsSentAndReceivedJoinsAndClearsEachList() throws Exception
	{
		Listen();
		Open( new File( "examples/test.html" ) );
		Handshake();
		JTestManager Cnx = ( JTestManager )Get( "cnx" );
		Cnx.SendAnalog( 3, 300 );
		Cnx.SendSerial( 2, "hi" );
		Write( 5, 0, 6, 0, 7, 3, 0, 4, 0 );
		Write( 5, 0, 7, 0, 7, 4, 1, 2, 1, 44 );
		Write( 5, 0, 7, 0, 7, 4, 18, 1, 'h', 'i' );
		// Waits until the three joins written above have been received.
		WaitFor( () -> Cnx.m_ListAll.getItemCount() == 3 );

		List[] Lists = { Cnx.m_ListSendDigital, Cnx.m_ListSendAnalog, Cnx.m_ListSendSerial, Cnx.m_ListOnDigital, Cnx.m_ListOnAnalog, Cnx.m_ListOnSerial, Cnx.m_ListAll };
		Button[] Buttons = { Cnx.m_ButtonSendDigital, Cnx.m_ButtonSendAnalog, Cnx.m_ButtonSendSerial, Cnx.m_ButtonOnDigital, Cnx.m_ButtonOnAnalog, Cnx.m_ButtonOnSerial, Cnx.m_ButtonAll };
		// Item 0 is the newest entry in each list.
		String[] strNewest = { " Join: 10  1", " Join: 3  300", " Join: 2  hi", " Join: 5  1", " Join: 3  300", " Join: 2  hi", " Join: 2  hi" };
		for( int n = 0; n < Lists.length; n++ )
			assertEquals( strNewest[n], Lists[n].getItem( 0 ) );
		// Own join 10 went out as 0 and then as 1, so the older entry holds 0.
		assertEquals( " Join: 10  0", Cnx.m_ListSendDigital.getItem( 1 ) );

		for( int n = 0; n < Lists.length; n++ )
		{
			// Counts the next list before the click, so the test can show that the clear leaves it
			// alone.
			int nNextCount = ( n + 1 < Lists.length ) ? Lists[n + 1].getItemCount() : 0;
			Buttons[n].dispatchEvent( new ActionEvent( Buttons[n], ActionEvent.ACTION_PERFORMED, "clear" ) );
			assertEquals( 0, Lists[n].getItemCount() );
			if( n + 1 < Lists.length )
				assertEquals( nNextCount, Lists[n + 1].getItemCount() );
		}
	}
}
