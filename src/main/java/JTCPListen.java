import java.io.IOException;

/**
 * Thread that reads and dispatches packets from the CNX Gateway
 */

class JTCPListen extends Thread
{
final static String	CANNOT_READ_SOCKET_ERROR = "Connection closed. Possible causes: 1. This application could not read the incoming data quickly enough. 2. Gateway closed unexpectedly.";
final static String	CNX_CONNCLOSED = "Connection closed by the remote side.";
final static String	CNX_REJECT = "Crestron device not found at specified IP address or the destination has an invalid IP table entry.";
final static String	CNX_NOTCIPNODE = "Destination is not a Crestron device or the destination has an invalid IP table entry.";
final static String CNX_NOLICENSE = "Out of CNX Gateway Licenses.";

final static long DUMMY_PACKET_TIME = 15000;		// Dummy Every 15 seconds

public boolean m_bIsAlive;
JTCPClient m_TCPClientObject;		// The client must register itself so the listener can call its callbacks

long m_lJoin;
long m_lValue;
long m_lHandler;					// Handler from the last data packet

long m_lLastDummyPacket = 0;


/////////////////////////////////////////////////////////////////////////////
//JTCPListen()
//
// Holds a reference to the TCP client so Client Thread can activate the callbacks
/////////////////////////////////////////////////////////////////////////////
public JTCPListen(JTCPClient TCPClientObject)
{
m_TCPClientObject = TCPClientObject;
m_bIsAlive = true;
setPriority(Thread.MAX_PRIORITY);			// Increase Thread priority
}


/////////////////////////////////////////////////////////////////////////////
//run()
//
// Main Thread
/////////////////////////////////////////////////////////////////////////////
public void run() 
{
int iPacketType;

while (true)
	{
	if (!m_bIsAlive)
		{
		this.stop();
		return;
		}
	
	iPacketType=ReadInStream();
	
	switch (iPacketType) 
		{
		case 5:			// Data packet
			ProcessDataPacket();
			break;
			
		case 2:			// Connect response
			ProcessConnectResponse();
			break;
			
		case 4:			// Disconnect
			ProcessDisconnectResponse();
			break;
			
		default:
			int n=ReadInStream()*256 + ReadInStream();
			for (int i=0;i<n;i++) {
				ReadInStream();
				}
		}
	SendDummyPacket();
	}
}


/////////////////////////////////////////////////////////////////////////////
//ProcessDataPacket()
//
// Main Thread
/////////////////////////////////////////////////////////////////////////////
private void ProcessDataPacket()
{
int i;						// Counter
int iSize, iPacketType;
long lJoin, lVal;

long l = (ReadInStream() * 256 + ReadInStream());	// Get Message length
m_lHandler = ReadInStream() * 256 + ReadInStream();	// Get HandlerID
iSize = ReadInStream();
iPacketType = ReadInStream();

switch (iPacketType)
    {
    case 0:		// Digital data
		if (iSize==3)
			{
			int j = ReadInStream() & 0xff;
			int k = ReadInStream() & 0xff;
			lJoin = ((k*256+j) & 0x7fffL) +1;
			
			if (k > 127)	// High bit set means value 0
				lVal = 0;
			else			
				lVal = 1;
				
			m_TCPClientObject.OnDigital(m_lHandler, (int) lJoin, lVal);
			}
		else
			{
			for (i=1;i<iSize;i++)
				ReadInStream();
			}
		break;
			
    case 1:		// Analog data
		lJoin = ReadInStream() & 0xff;
		lVal = (ReadInStream() & 0xff) * 256 +  (ReadInStream() & 0xff);			// Must index high byte first!
		m_TCPClientObject.OnAnalog(m_lHandler, (int) (lJoin + 1), lVal);
		break;
    
    case 2:		// Indirect text
		ProcessIndirectTextPacket((int) (l-4));// We have 4 leftover bytes from the initial ReadInStream() calls
		break;
    
    case 18:	// String data
		ProcessStringPacket((int) (l-4));	// We have 4 leftover bytes from the initial ReadInStream() calls
		break;
    
    case 3:
    default:
		for (i=1;i<iSize;i++)
			ReadInStream();
		break;
    }

}


/////////////////////////////////////////////////////////////////////////////
//ProcessStringPacket()
//
// Main Thread
/////////////////////////////////////////////////////////////////////////////
protected void ProcessStringPacket(int iLength)
{

long	lJoin = (long)ReadInStream() + 1;	// Joins start from 1
--iLength;									// Get rid of join byte from iLength
String	strData = "";

for ( int i=0; i < iLength; i++)
	strData += (char) ReadInStream();
	
if (m_TCPClientObject != null)
    m_TCPClientObject.OnSerial(m_lHandler, (int) lJoin, strData);   	// User callback

}


/////////////////////////////////////////////////////////////////////////////
//ProcessIndirectTextPacket()
//
// Main Thread
/////////////////////////////////////////////////////////////////////////////
protected void ProcessIndirectTextPacket(int iLength)
{
int		buffer[] = new int[Math.max(256, iLength + 2)];
int		position;
int		endPosition;
long	join;
String	outstring;

  for ( position = 0; position < iLength; position++)
      buffer[position] = ReadInStream();

  if (buffer[0] != 35)// Expect "#"
      return;

  position = 1;
  endPosition = iLength;

  while (position < endPosition)
      {
      outstring = "";
      join = 0;

      while (position < endPosition &&
                Character.isDigit((char)buffer[position]))    // Get join
          join = join * 10 + (buffer[position++] - 48);

      position++;         // Skip separator

      while (position < endPosition && 
                buffer[position] != 13 /*Carriage return*/) 
          {
          outstring = outstring + (char)buffer[position++];
          }

      /* OUTSTRING IS READY */
      m_TCPClientObject.OnSerial(m_lHandler, (int) join, outstring);
      position += 2;      // Skip terminator
      }

}

/////////////////////////////////////////////////////////////////////////////
//ProcessDisconnectResponse()
//
// Disconnect codes
/////////////////////////////////////////////////////////////////////////////
private void ProcessDisconnectResponse()
{
int iDisconnectErrorCode;

if (ReadInStream() != 0)
	return;

ReadInStream();					// Index 6 Section Length 
ReadInStream();					// Index 7 Section Length 
ReadInStream();					// Index 8 Client Index 
ReadInStream();					// Index 9 Host Index 
iDisconnectErrorCode = ReadInStream();		// Index 10 IPC error code

//Post error message

switch (iDisconnectErrorCode) 
	{
	case 1:
	    m_TCPClientObject.OnError(CNX_CONNCLOSED);
		break;

     case 2:
	    m_TCPClientObject.OnError(CNX_REJECT);
		break;
	     
	default:
		break;
	}

m_TCPClientObject.OnDisconnect();
this.stop();					// Kill TCP_Listener_Thread
}


/////////////////////////////////////////////////////////////////////////////
//ProcessConnectResponse()
//
// Fill in the m_TCPClientsObject handler lHandler
/////////////////////////////////////////////////////////////////////////////
private void ProcessConnectResponse()
{
m_TCPClientObject.m_bConnected = true;
ReadInStream();				// Size length high byte
ReadInStream();				// Size length low byte
int iHH = ReadInStream();
int iHL = ReadInStream();
m_TCPClientObject.m_lHandler = iHH*256 + iHL;

switch (ReadInStream())		// Connection status
{
   case 0:
      System.out.println("Standard Connection Established\n");
      break;
   case 1:
      System.out.println("Connected and added to master list\n");
      break;
   case 2:
      System.out.println("Connection established without Master List entry.\n");
      break;
   case 3:
      m_TCPClientObject.m_bConnected = false;
      m_TCPClientObject.OnError(CNX_NOTCIPNODE);
      return;
   case 4:
      m_TCPClientObject.m_bConnected = false;
      m_TCPClientObject.OnError(CNX_NOLICENSE);
      return;
}

m_TCPClientObject.OnConnect();
}


/////////////////////////////////////////////////////////////////////////////
//ReadInStream()
//
// Get or return m_inStream packet
/////////////////////////////////////////////////////////////////////////////
private int ReadInStream()
{
int iRet = 0;		// -1 means end of stream, 0x00 is a valid byte

try 
	{
	iRet = m_TCPClientObject.m_inStream.read();
	if(iRet == -1) {
	    System.out.println("Can not read from the inStream!");
	    m_bIsAlive = false;
	    m_TCPClientObject.OnDisconnect();
	    this.stop();
	    }
	} 

catch (IOException e) 
	{
	if (!m_bIsAlive)
		this.stop();			// Closed by the client: nothing to report
	m_bIsAlive = false;// Kill Receive Thread
	m_TCPClientObject.m_bAlreadyShownError = true;
	m_TCPClientObject.OnError(CANNOT_READ_SOCKET_ERROR);
	this.stop();
	}
	
return iRet;
}


/////////////////////////////////////////////////////////////////////////////
//SendDummyPacket()
//
// Keep the peers talking every 15 seconds
/////////////////////////////////////////////////////////////////////////////
protected void SendDummyPacket()
{	
long lTime = System.currentTimeMillis();

if (lTime-m_lLastDummyPacket > DUMMY_PACKET_TIME)
	{
	m_TCPClientObject.SendDummy();
	m_lLastDummyPacket = lTime;
	}

}

}
