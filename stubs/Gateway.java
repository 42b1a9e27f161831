/*
 * Stand-in for the gateway of the control system, a server that commands other machines and can't
 * be had here. It listens on this machine's loopback address, port 41794, serves one panel
 * connection after another, prints each packet it parses and answers from what it parsed: a
 * connect response to a connect packet, and every digital, analog and serial join sent back to
 * the panel as feedback, as a control program that mirrors its inputs would.
 *
 * Start: java -cp target/classes Gateway [STATUS]   (STATUS: the connect response's status)
 * Typed lines go to the connected panel: d JOIN 0|1, a JOIN VALUE, s JOIN TEXT,
 * t JOIN,TEXT (indirect text), x CODE (disconnect).
 */
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class Gateway
{
	static final int MODE_DYNAMIC = 1;
	static final int MODE_PEER = 16;
	static final String TYPED_LINES = "Type: d JOIN 0|1, a JOIN VALUE, s JOIN TEXT, t JOIN,TEXT, x CODE";

	static int m_nStatus = -1;			// Connect status given on the command line
	static int m_nHandler = 0;			// Handler of the connected panel
	static int m_nMode;					// Connect mode of the connected panel
	static DataOutputStream m_outStream;

	public static void main( String[] args ) throws IOException
	{
		if( args.length > 0 )
		{
			m_nStatus = Integer.parseInt( args[0] );
		}

		ServerSocket Server = new ServerSocket( JTCPClient.PORT, 1, InetAddress.getLoopbackAddress() );
		System.out.println( "Gateway listening on " + Server.getLocalSocketAddress() );

		new Thread( new Runnable()
		{
			public void run()
			{
				ReadTypedLines();
			}
		} ).start();

		while( true )
		{
			Socket Panel = Server.accept();
			System.out.println( "Panel connected from " + Panel.getRemoteSocketAddress() );
			try
			{
				Serve( Panel );
			}
			catch( IOException e )
			{
				System.out.println( "Panel connection closed: " + e );
			}
			m_outStream = null;
			Panel.close();
		}
	}

	/**
	 * Reads the panel's packets, each a type byte, a two-byte size and that many bytes, until it
	 * disconnects.
	 */
	static void Serve( Socket Panel ) throws IOException
	{
		DataInputStream inStream = new DataInputStream( Panel.getInputStream() );
		m_outStream = new DataOutputStream( Panel.getOutputStream() );

		while( true )
		{
			int nType = inStream.readUnsignedByte();
			byte[] Data = new byte[ inStream.readUnsignedShort() ];
			inStream.readFully( Data );

			switch( nType )
			{
				case 0:
					System.out.println( "dummy" );
					break;

				case 1:
					ProcessConnect( Data );
					break;

				case 3:
					System.out.println( "disconnect" );
					return;

				case 5:
				case 7:
					ProcessData( Data );
					break;

				default:
					System.out.println( "packet of type " + nType + ", " + Data.length + " bytes" );
			}
		}
	}

	/**
	 * Control-system address (4 bytes), ID (2 bytes), mode (1 byte); answers with a new handler
	 * and the status: 1 for dynamic, 0 otherwise, or the one given on the command line.
	 */
	static void ProcessConnect( byte[] Data ) throws IOException
	{
		m_nMode = Data[6] & 0xff;
		m_nHandler++;

		int nStatus = m_nStatus;
		if( nStatus < 0 )
		{
			nStatus = ( m_nMode == MODE_DYNAMIC ) ? 1 : 0;
		}

		System.out.println( "connect " + ( Data[0] & 0xff ) + "." + ( Data[1] & 0xff ) + "." + ( Data[2] & 0xff ) + "." + ( Data[3] & 0xff ) + " ID " + ( ( Data[4] & 0xff ) * 256 + ( Data[5] & 0xff ) ) + " mode " + m_nMode + ", answer status " + nStatus );
		Send( 2, new byte[] { ( byte )( m_nHandler / 256 ), ( byte )m_nHandler, ( byte )nStatus } );
	}

	/**
	 * Handler (2 bytes), then sections: a length byte that counts the type byte and the data after
	 * it, and the type byte.
	 */
	static void ProcessData( byte[] Data ) throws IOException
	{
		int nLength;

		for( int i = 2; i + 1 < Data.length; i += 1 + nLength )
		{
			nLength = Data[i] & 0xff;
			int nSectionType = Data[i + 1] & 0xff;
			int nJoin = Data[i + 2] & 0xff;

			if( nSectionType == 0 )
			{
				// Join one less, low byte first; the high bit of the high byte means value 0
				int nHigh = Data[i + 3] & 0xff;
				nJoin = ( nHigh & 0x7f ) * 256 + nJoin + 1;
				int nValue = ( nHigh > 127 ) ? 0 : 1;
				System.out.println( "digital " + nJoin + " " + nValue );
				SendDigital( nJoin, nValue );
			}
			else if( nSectionType == 1 )
			{
				// The panel sends the analog join as it is, in peer mode one less
				if( m_nMode == MODE_PEER )
				{
					nJoin++;
				}
				int nValue = ( Data[i + 3] & 0xff ) * 256 + ( Data[i + 4] & 0xff );
				System.out.println( "analog " + nJoin + " " + nValue );
				SendAnalog( nJoin, nValue );
			}
			else if( nSectionType == 0x12 )
			{
				String strText = new String( Data, i + 3, nLength - 2, "ISO-8859-1" );
				System.out.println( "serial " + ( nJoin + 1 ) + " " + strText );
				SendSerial( nJoin + 1, strText );
			}
			else if( nSectionType == 3 )
			{
				System.out.println( "status request" );
			}
			else
			{
				System.out.println( "data section of type " + nSectionType );
			}
		}
	}

	// The panel adds one to every join it reads.
	static void SendDigital( int nJoin, int nValue ) throws IOException
	{
		SendData( 0, new byte[] { ( byte )( nJoin - 1 ), ( byte )( ( nJoin - 1 ) / 256 + ( nValue == 0 ? 128 : 0 ) ) } );
	}

	static void SendAnalog( int nJoin, int nValue ) throws IOException
	{
		SendData( 1, new byte[] { ( byte )( nJoin - 1 ), ( byte )( nValue / 256 ), ( byte )nValue } );
	}

	static void SendSerial( int nJoin, String strText ) throws IOException
	{
		byte[] Text = strText.getBytes( "ISO-8859-1" );
		byte[] Payload = new byte[ Text.length + 1 ];
		Payload[0] = ( byte )( nJoin - 1 );
		System.arraycopy( Text, 0, Payload, 1, Text.length );
		SendData( 0x12, Payload );
	}

	/**
	 * A data packet of one section to the panel: handler, section length, section type, payload.
	 */
	static void SendData( int nSectionType, byte[] Payload ) throws IOException
	{
		byte[] Data = new byte[ Payload.length + 4 ];
		Data[0] = ( byte )( m_nHandler / 256 );
		Data[1] = ( byte )m_nHandler;
		Data[2] = ( byte )( Payload.length + 1 );
		Data[3] = ( byte )nSectionType;
		System.arraycopy( Payload, 0, Data, 4, Payload.length );
		Send( 5, Data );
	}

	static synchronized void Send( int nType, byte[] Data ) throws IOException
	{
		if( m_outStream == null )
		{
			System.out.println( "No panel is connected" );
			return;
		}
		m_outStream.write( nType );
		m_outStream.writeShort( Data.length );
		m_outStream.write( Data );
		m_outStream.flush();
	}

	static void ReadTypedLines()
	{
		BufferedReader Reader = new BufferedReader( new InputStreamReader( System.in ) );
		String strLine;

		try
		{
			while( ( strLine = Reader.readLine() ) != null )
			{
				String[] strWords = strLine.trim().split( " +", 3 );
				try
				{
					if( strWords[0].equals( "d" ) )
						SendDigital( Integer.parseInt( strWords[1] ), Integer.parseInt( strWords[2] ) );
					else if( strWords[0].equals( "a" ) )
						SendAnalog( Integer.parseInt( strWords[1] ), Integer.parseInt( strWords[2] ) );
					else if( strWords[0].equals( "s" ) )
						SendSerial( Integer.parseInt( strWords[1] ), strWords[2] );
					else if( strWords[0].equals( "t" ) )
						SendData( 2, ( "#" + strLine.trim().substring( 2 ) + "\r" ).getBytes( "ISO-8859-1" ) );
					else if( strWords[0].equals( "x" ) )
						Send( 4, new byte[] { 0, 0, 0, ( byte )Integer.parseInt( strWords[1] ) } );
					else
						System.out.println( TYPED_LINES );
				}
				catch( RuntimeException e )
				{
					System.out.println( TYPED_LINES );
				}
				catch( IOException e )
				{
					System.out.println( "Can not send: " + e );
				}
			}
		}
		catch( IOException e )
		{
		}
	}
}
