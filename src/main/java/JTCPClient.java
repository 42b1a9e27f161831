import java.applet.Applet;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;

public abstract class JTCPClient extends Applet
{
	// Constants
		
final static int	PORT = 41794;
final static int 	QUERRY = 1;
final static int 	NO_QUERRY = 0;
final static int 	CONNECT_TIMEOUT = 5;
final static int 	MAX_SEND_STRING = 123;
final static int	CLOSE_SLEEP = 2000;				// 2 seconds
final static int	TCP_RECEIVE_BUFFER = 2048;
final static String TIMEOUT_ERROR = "Timed out waiting for connection response. Make sure destination is a valid Crestron device.";
final static String	RESET_BY_PEER_ERROR = "CNX Gateway closed communications.";
final static String	SECURITY_ERROR = "To enable communications run a Web Server and use loopback address 127.0.0.1 or the IP address of this machine.";
final static String SERVER_DISCONNECT = "Disconnected from the CNX Gateway.";

// CONNECT MODES
final static int 	MODE_STATIC = 0;
final static int 	MODE_DYNAMIC = 1;
final static int 	MODE_PEER = 16;

// Data

public Socket m_Connection = null;
public boolean m_bConnected = false;
public boolean m_bAlreadyShownError = false;

protected JTCPListen TCP_Listener_Thread;	// Listens for TCP packets in thread

public DataOutputStream m_outStream = null;
public DataInputStream m_inStream = null;
	
protected byte m_Packet[];
protected InetAddress m_InetAddress;		// Contains dialed online server address

protected String m_strServerIP;			// Contains dialed out Server IP address
protected String m_strNodeIP;			// Address last connected to
protected boolean m_bFeedback;			// Were last connected with feedback
protected boolean m_bPeer;			// Were last connected in Peer Mode
public long m_lCrestNetID;			// Last connected CrestNet ID
public long m_lHandler;			// Handler assigned by the gateway

protected boolean m_bSocketCreated;		// Did socket connect??
protected boolean m_bGotConnect;		// Did we successfully receive connect packet from Gateway?


/////////////////////////////////////////////////////////////////////////////////////
//Procedure:	JTCPClient()
//
// Purpose:	    Called automatically upon instantiation.  Inits The buffer
//
/////////////////////////////////////////////////////////////////////////////////////
public JTCPClient()
    {
    m_Packet = new byte[300];
    }

/////////////////////////////////////////////////////////////////////////////////
//Procedure:	Connect
//
// Purpose:	    Open TCP connection to CNX gateway:41794 and tell it to
//              connect to a CIP address and server CrestNet ID
//
/////////////////////////////////////////////////////////////////////////////////
public boolean Connect(String strNodeIP, long lCrestNetID, boolean bFeedback)
{
m_strNodeIP = strNodeIP;
m_lCrestNetID = lCrestNetID;
m_bFeedback = bFeedback;

if (m_bGotConnect)
	Disconnect();				// Disconnect here otherwise we cannot create a socket

m_Connection = null;

// Establishes a connection to the CNX Gateway
try 
   	{
   	m_Connection = new Socket(m_strServerIP, PORT);
   	m_inStream = new DataInputStream( m_Connection.getInputStream());
   	m_outStream = new DataOutputStream( m_Connection.getOutputStream());
   	m_bSocketCreated = true;	// Used in close()
   	}
   	
catch (IOException e) 
   	{
    m_bAlreadyShownError = true;
    OnError("Can not connect to host: " + m_strServerIP + "  Make sure Crestron CNX Gateway is running.");
    m_bSocketCreated = false;
    return false;
   	}
   	
catch (SecurityException e) 
   	{
    m_bAlreadyShownError = true;	// Notify only once when error in Connect or Send, else Click Event 
    OnError(SECURITY_ERROR);
    m_bSocketCreated = false;
    return false;
   	}
   	
//  Disable Nagle's algorithm (TCP_NODELAY)
   	
try
    {
    m_Connection.setTcpNoDelay(true);
    }
catch (SocketException e) { }

if (!m_strServerIP.equals(""))
	System.out.println("Connected to CNX Gateway IP: " + m_strServerIP + ".");

// Start Receive Thread so Applet can read/process incoming packets

Receive();	

// Create and send the gateway packet, then if gateway is happy it will connect to CIP IP and set up programs and send back a Connect Response packet

CreateConnectPacket(bFeedback);
if (m_InetAddress == null)
	return false;				// The node's host name is unknown: nothing to send
Send(10);
return true;
}

/////////////////////////////////////////////////////////////////////////////////
//Procedure:	Disconnect()
//
// Purpose:	    Send a DISCONNECT PACKET to the CNX Gateway
//
/////////////////////////////////////////////////////////////////////////////////
boolean Disconnect()
{
  m_Packet[0] = (byte) 3;
  m_Packet[1] = 0;
  m_Packet[2] = (byte) 2;
  m_Packet[3] = (byte) (m_lHandler/256);
  m_Packet[4] = (byte) (m_lHandler%256);
  
  Send(5);
 
  m_bConnected = false;
  return true;
}

/////////////////////////////////////////////////////////////////////////////////
//Procedure:	SendDummy()
//
// Purpose:	    Send a DUMMY packet
//
/////////////////////////////////////////////////////////////////////////////////
public boolean SendDummy()
{
  m_Packet[0] = 0;
  m_Packet[1] = 0;
  m_Packet[2] = 0;
  
  if (!Send(3))
  	return false;
  
  return true;
}


/////////////////////////////////////////////////////////////////////////////////
//Procedure:	SendAnalog()
//
// Purpose:	    Send an ANALOG packet (i.e. 0 up to 65535)
//
/////////////////////////////////////////////////////////////////////////////////
public boolean SendAnalog(long lJoin, long lValue, long lQuerry)
{
  if (!m_bConnected)	// Don't send if there is no connection
  	return false;
	
// Peer mode indicates user wants join+1
if (m_bPeer)
	lJoin -= 1;
  
  if (lQuerry == QUERRY)
  	m_Packet[0] = (byte) 7;			// Set for feedback
  else
  	m_Packet[0] = (byte) 5;			// Some error checking for Gateway
  	
  m_Packet[1] = 0;
  m_Packet[2] = (byte) 7;				// Size low byte
  m_Packet[3] = (byte) (m_lHandler/256);	// Send Java Handler to Gateway
  m_Packet[4] = (byte) (m_lHandler%256);
  m_Packet[5] = (byte) 4;				// Data section length
  m_Packet[6] = (byte) 1;				// Analog data
  m_Packet[7] = (byte) (lJoin%256);	// Join
  m_Packet[8] = (byte) (lJoin/256);
  m_Packet[8] = (byte) (lValue/256);	// High byte
  m_Packet[9] = (byte) (lValue%256);	// Forget high bit -- this is not a signed number

  if (!Send(10))
  	return false;
  
  return true;
  }


/////////////////////////////////////////////////////////////////////////////////
//Procedure:	SendSerial()
//
// Purpose:	    Send a Serial String packet
//
/////////////////////////////////////////////////////////////////////////////////
public boolean SendSerial(long lJoin, String strMessage, long lQuerry)
{
int i;														// Counter
int		iLength = strMessage.length();

  if (!m_bConnected)
  	return (false);
  
  if (iLength >= MAX_SEND_STRING)
  	iLength = MAX_SEND_STRING;					// Send first part then recurse for rest
  
  m_Packet[0] = (byte) 5;								// Packet to gateway
  m_Packet[1] = (byte) 0;
  m_Packet[2] = (byte) (iLength + 5);					// iLength + 2 handler bytes + 3 control bytes
  m_Packet[3] = (byte) (m_lHandler/256);				// Send Java Handler to Gateway
  m_Packet[4] = (byte) (m_lHandler%256);
  m_Packet[5] = (byte) (iLength + 2);					// Add 1 for type byte, 1 for join byte
  m_Packet[6] = (byte) 0x12;							// Serial Data
  m_Packet[7] = (byte) (lJoin-1);						// Join number, zero based
  int index = 8;

  for (i=0;i<iLength;i++)
      m_Packet[index++]= (byte)strMessage.charAt(i);
  	
  if (!Send(index))
  	return (false);
	
  if (strMessage.length() > MAX_SEND_STRING)
  	return SendSerial(lJoin, strMessage.substring(MAX_SEND_STRING), lQuerry);
  
  return (true);
}


/////////////////////////////////////////////////////////////////////////////////
//Procedure:	SendDigital()
//
// Purpose:	    Send a DIGITAL packet
//
/////////////////////////////////////////////////////////////////////////////////
public boolean SendDigital(long lJoin, long lValue, long lQuerry)
{
  if (!m_bConnected)	// Don't send if there is no connection
  	return false;

  if (lJoin == 0)		// User sends join = 0 or Crestron error
  	return true;

if (lQuerry == QUERRY)
  	m_Packet[0] = (byte) 7;			// Set for feedback
  else
  	m_Packet[0] = (byte) 5;			// Some error checking for Gateway

  m_Packet[1] = 0;
  m_Packet[2] = (byte) 6;				// Size low byte
  m_Packet[3] = (byte) (m_lHandler/256);	// Send Java Handler to Gateway
  m_Packet[4] = (byte) (m_lHandler%256);
  m_Packet[5] = (byte) 3;				// Data section length
  m_Packet[6] = (byte) 0;				// Digital data
  m_Packet[7] = (byte) (( (lJoin - 1) % 256));			// One less for Crestron
  m_Packet[8] = (byte) (( (lJoin - 1) / 256));
	
  // The high bit of the join's high byte is set when the value is 0
  if (lValue == 0)
  	m_Packet[8] += 128;
	
  if (!Send(9))
  	return false;
  
  return true;
  }


/////////////////////////////////////////////////////////////////////////////////
//Procedure:	Send()
//
// Purpose:	    Send a packet to the gateway
//
/////////////////////////////////////////////////////////////////////////////////
protected boolean Send(int iSize)
{

try
	{
    m_outStream.write(m_Packet, 0,iSize);
    m_outStream.flush();
    }
catch (Exception e)
	{
	if (m_bAlreadyShownError == false)
		{
		m_bAlreadyShownError = true;
		OnError(RESET_BY_PEER_ERROR);
      	return false;
		}
	System.out.println(RESET_BY_PEER_ERROR);	// Otherwise show here
	return false;
	}
return true;
}


/////////////////////////////////////////////////////////////////////////////////
//Procedure:	CreateConnectPacket
//
// Purpose:	    Build the connect packet for the CNX Gateway
//
/////////////////////////////////////////////////////////////////////////////////
protected void CreateConnectPacket(boolean bFeedback)
{

long	lMode;						// Will we get DIGITAL and ANALOG feedback

if (!bFeedback)
	lMode = MODE_STATIC;
else 
	lMode = MODE_DYNAMIC;

// Peer mode overrides the feedback mode

if (m_bPeer)
	lMode = MODE_PEER;

// CREATE THE PACKET

m_Packet[0] = (byte) 1;					// ConnectType, TCP client
m_Packet[1] = 0;						// Size high byte
m_Packet[2] = (byte) 7;					// Size low byte (the size of the following packet)

// PUT dialed out hostname into connect packet as four address bytes

try
	{
  	m_InetAddress = InetAddress.getByName(m_strNodeIP);
	}

catch (UnknownHostException e)
	{
	OnError("UnknownHost " + m_strNodeIP);
	m_bAlreadyShownError = true;
	m_InetAddress = null;
	return;
	}

m_Packet[3] = m_InetAddress.getAddress()[0];
m_Packet[4] = m_InetAddress.getAddress()[1];
m_Packet[5] = m_InetAddress.getAddress()[2];
m_Packet[6] = m_InetAddress.getAddress()[3];

m_Packet[7] = (byte)(m_lCrestNetID/256);	// High byte
m_Packet[8] = (byte)(m_lCrestNetID%256);	// Low byte
m_Packet[9] = (byte)(lMode);				// Connect mode
}

/**
* Listen for TCP
*/
public void Receive()
{
TCP_Listener_Thread = new JTCPListen(this);
TCP_Listener_Thread.start();
}


public void close()
    {
    try
    	{
    	Thread.sleep(CLOSE_SLEEP);	// 2 seconds
    	}
    catch (java.lang.InterruptedException e){}
    
    Disconnect();
    
    if (TCP_Listener_Thread != null)
    	{
    	TCP_Listener_Thread.m_bIsAlive = false;	// The read that the close below ends is no error
		TCP_Listener_Thread.stop();
		}
		
 	if (m_bSocketCreated)
 		{
 		try 
	   		{
			m_inStream.close();
			m_outStream.close();
			m_Connection.close(); 
        	m_bSocketCreated = false; 
			}
		catch(java.io.IOException e)
			{
			System.out.println("IOException occurred while closing socket.");
			}
 		}
    }

public void SetServerIP(String strData)
    {
    m_strServerIP =  strData;
    }
    
public boolean GetStatus()
{
  
  m_Packet[0] = 0x05; // PACKET TO GATEWAY
  m_Packet[1] = 0x00; // 
  m_Packet[2] = 0x05; // SIZE (FROM THIS BYTE ON)
  m_Packet[3] = (byte) (this.m_lHandler/256);
  m_Packet[4] = (byte) (this.m_lHandler%256);

  m_Packet[5] = (byte) 2;				// Data section length
  m_Packet[6] = (byte) 3;				// Status request
  m_Packet[7] = (byte) 0;

  if (!Send(8))
  	return false;
  
  return true;
}

abstract protected void OnConnect();
abstract protected void OnDigital(long lHandler, int iJoin, long lValue);
abstract protected void OnAnalog(long lHandler, int iJoin, long lValue);
abstract protected void OnSerial(long lHandler, int iJoin, String strName);
abstract protected void OnDisconnect();	// Set m_bConnected false in your derived class!
abstract protected void OnError(String strError);

}
