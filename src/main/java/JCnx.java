/**
 * Reads the panel's applet parameters into the server's fields, then runs Setup, which applies
 * defaults and prepares the error dialog and JavaScript bridge.
 */
public class JCnx extends JServer
{
	public void init()
	{	
		m_strName = getParameter("NAME");
		m_strFeedBack = getParameter("FEEDBACK");		
		m_strDestinationIP = getParameter("IP");
		m_strDestinationCID = getParameter("CID");		
		m_strMasterList = getParameter("DYNAMIC");	
		m_strCallJavaScript = getParameter("CALLJAVASCRIPT");	
		m_strJoin = getParameter("JOIN");
		m_strPeer = getParameter("PEER");
		
		super.Setup();
	}	
}
