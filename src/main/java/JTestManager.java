/*
 * A test applet built on JServer that logs every digital, analog and serial value it sends or
 * receives into on-screen lists. Each send method logs the join and value to its own "Send" list,
 * then passes the call to the superclass. Each receive callback lets the superclass handle the
 * value first, then logs it to its own list and to the combined "All signals" list. init copies
 * the applet parameters into inherited fields and builds seven labelled list panels. It then calls
 * super.Setup() and finally wires each "clear" button to empty its own list.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class JTestManager extends JServer
{

	/**
	 * Combined log. Only received values from OnDigital, OnAnalog and OnSerial are added here;
	 * sent values appear only in their per-type lists.
	 */
	protected Panel m_PanelAll;
	protected Label m_LabelAll;
	protected List m_ListAll;
	protected Button m_ButtonAll;

	protected Panel m_PanelSendDigital;
	protected Label m_LabelSendDigital;
	protected List m_ListSendDigital;
	protected Button m_ButtonSendDigital;

	protected Panel m_PanelOnDigital;
	protected Label m_LabelOnDigital;
	protected List m_ListOnDigital;
	protected Button m_ButtonOnDigital;

	protected Panel m_PanelSendAnalog;
	protected Label m_LabelSendAnalog;
	protected List m_ListSendAnalog;
	protected Button m_ButtonSendAnalog;

	protected Panel m_PanelOnAnalog;
	protected Label m_LabelOnAnalog;
	protected List m_ListOnAnalog;
	protected Button m_ButtonOnAnalog;

	protected Panel m_PanelSendSerial;
	protected Label m_LabelSendSerial;
	protected List m_ListSendSerial;
	protected Button m_ButtonSendSerial;

	protected Panel m_PanelOnSerial;
	protected Label m_LabelOnSerial;
	protected List m_ListOnSerial;
	protected Button m_ButtonOnSerial;


	/**
	 * The entry is logged before delegating, so a send whose superclass call returns false still
	 * shows in the list.
	 */
	public boolean SendAnalog( int nJoin, long lValue )
	{
		// Index 0 inserts at the top, so the newest entry is listed first; join 5 with value 100
		// shows as " Join: 5  100".
		m_ListSendAnalog.addItem( " Join: " + nJoin + "  " + lValue,0);
		return super.SendAnalog( nJoin, lValue);
	}

	/**
	 * The superclass handles the value first, then the same text goes into both the analog list
	 * and the combined list.
	 */
	protected void OnAnalog( long lClientID, int nJoin, long lValue)
	{
		super.OnAnalog( lClientID,nJoin, lValue);
		m_ListOnAnalog.addItem( " Join: " + nJoin + "  " + lValue,0);
		m_ListAll.addItem( " Join: " + nJoin + "  " + lValue,0);
	}

	/**
	 * The outgoing string is logged as given, including any line breaks, before the superclass
	 * sends it.
	 */
	public boolean SendSerial( int nJoin, String strSend )
	{
		m_ListSendSerial.addItem( " Join: " + nJoin + "  " + strSend,0);
		return super.SendSerial( nJoin, strSend);
	}

	protected void OnSerial( long lClientID,int nJoin, String strReceive)
	{
		super.OnSerial( lClientID,nJoin, strReceive);
		m_ListOnSerial.addItem( " Join: " + nJoin + "  " + strReceive,0);
		m_ListAll.addItem( " Join: " + nJoin + "  " + strReceive,0);
	}

	/**
	 * The long value is logged exactly as passed, with no conversion to on or off.
	 */
	public boolean SendDigital( int nJoin, long lValue )
	{
		m_ListSendDigital.addItem( " Join: " + nJoin + "  " + lValue,0);
		return super.SendDigital( nJoin, lValue);
	}

	public void init()
	{
		// These fields are inherited from JServer and are all filled before super.Setup() is
		// called further down.
		m_strName      = getParameter( "NAME");
		m_strFeedBack  = getParameter( "FEEDBACK");
		m_strDestinationIP = getParameter( "IP");
		m_strDestinationCID = getParameter( "CID");
		m_strMasterList  = getParameter( "DYNAMIC");
		m_strCallJavaScript = getParameter( "CALLJAVASCRIPT");
		m_strJoin = getParameter( "JOIN");
		m_strPeer = getParameter( "PEER");

		// Two rows: the top row holds the send logs and the bottom row holds the receive logs plus
		// the combined log.
		setLayout( new GridLayout( 2, 1));

		m_PanelSendDigital= new Panel();
		m_LabelSendDigital= new Label( "SendDigital");
		// Each list shows five visible rows and allows multiple selection; the same settings are
		// used for all seven lists.
		m_ListSendDigital= new List(5, true);
		m_ButtonSendDigital= new Button( "clear");
		m_PanelSendDigital.setLayout(new BorderLayout());
		m_PanelSendDigital.add(m_LabelSendDigital, "North");
		m_PanelSendDigital.add(m_ListSendDigital, "Center");
		m_PanelSendDigital.add(m_ButtonSendDigital, "South");

		m_PanelOnDigital= new Panel();
		m_LabelOnDigital= new Label( "OnDigital");
		m_ListOnDigital= new List(5, true);
		m_ButtonOnDigital= new Button( "clear");
		m_PanelOnDigital.setLayout(new BorderLayout());
		m_PanelOnDigital.add(m_LabelOnDigital, "North");
		m_PanelOnDigital.add(m_ListOnDigital, "Center");
		m_PanelOnDigital.add(m_ButtonOnDigital, "South");

		m_PanelSendAnalog= new Panel();
		m_LabelSendAnalog= new Label( "SendAnalog");
		m_ListSendAnalog= new List(5, true);
		m_ButtonSendAnalog= new Button( "clear");
		m_PanelSendAnalog.setLayout(new BorderLayout());
		m_PanelSendAnalog.add(m_LabelSendAnalog, "North");
		m_PanelSendAnalog.add(m_ListSendAnalog, "Center");
		m_PanelSendAnalog.add(m_ButtonSendAnalog, "South");

		m_PanelOnAnalog= new Panel();
		m_LabelOnAnalog= new Label( "OnAnalog");
		m_ListOnAnalog= new List(5, true);
		m_ButtonOnAnalog= new Button( "clear");
		m_PanelOnAnalog.setLayout(new BorderLayout());
		m_PanelOnAnalog.add(m_LabelOnAnalog, "North");
		m_PanelOnAnalog.add(m_ListOnAnalog, "Center");
		m_PanelOnAnalog.add(m_ButtonOnAnalog, "South");

		m_PanelSendSerial= new Panel();
		m_LabelSendSerial= new Label( "SendSerial");
		m_ListSendSerial= new List(5, true);
		m_ButtonSendSerial= new Button( "clear");
		m_PanelSendSerial.setLayout(new BorderLayout());
		m_PanelSendSerial.add(m_LabelSendSerial, "North");
		m_PanelSendSerial.add(m_ListSendSerial, "Center");
		m_PanelSendSerial.add(m_ButtonSendSerial, "South");

		m_PanelOnSerial= new Panel();
		m_LabelOnSerial= new Label( "OnSerial");
		m_ListOnSerial= new List(5, true);
		m_ButtonOnSerial= new Button( "clear");
		m_PanelOnSerial.setLayout(new BorderLayout());
		m_PanelOnSerial.add(m_LabelOnSerial, "North");
		m_PanelOnSerial.add(m_ListOnSerial, "Center");
		m_PanelOnSerial.add(m_ButtonOnSerial, "South");

		m_PanelAll= new Panel();
		m_LabelAll= new Label( "All signals");
		m_ListAll= new List(5, true);
		m_ButtonAll= new Button( "clear");
		m_PanelAll .setLayout(new BorderLayout());
		m_PanelAll.add(m_LabelAll, "North");
		m_PanelAll.add(m_ListAll, "Center");
		m_PanelAll.add(m_ButtonAll, "South");

		// These panels keep AWT's default FlowLayout, so each labelled sub-panel is laid out side
		// by side at its preferred size.
		Panel left = new Panel();
	    Panel right = new Panel();
	    left.add(m_PanelSendDigital);
	    left.add(m_PanelSendAnalog);
	    left.add(m_PanelSendSerial);
	    right.add(m_PanelOnDigital);
	    right.add(m_PanelOnAnalog);
	    right.add(m_PanelOnSerial);
	    right.add(m_PanelAll);
	    add(left);
	    add(right);

	    // The send and receive overrides write into the lists, so the lists are built before Setup
	    // runs.
	    super.Setup();
	    
	    // Each clear button empties only its own list. Clearing a per-type list leaves the same
	    // entries in the combined list.
	    m_ButtonSendDigital.addActionListener(new ActionListener ()
	    {
	      public void actionPerformed (ActionEvent e)
	      {
	        m_ListSendDigital.removeAll();
	      } 
	    });
	    m_ButtonOnDigital.addActionListener(new ActionListener ()
	    {
	      public void actionPerformed (ActionEvent e)
	      {
	        m_ListOnDigital.removeAll();
	      } 
	    });
	    m_ButtonSendAnalog.addActionListener(new ActionListener ()

	    {
	      public void actionPerformed(ActionEvent e){
	        m_ListSendAnalog.removeAll();
	        } 
	    } );
	    m_ButtonOnAnalog.addActionListener(new ActionListener ()

	    {
	      public void actionPerformed(ActionEvent e){
	        m_ListOnAnalog.removeAll();
	        } 
	    });
	    m_ButtonSendSerial.addActionListener(new ActionListener ()

	    {
	      public void actionPerformed(ActionEvent e){
	        m_ListSendSerial.removeAll();
	        } 
	    });
	    m_ButtonOnSerial.addActionListener(new ActionListener ()

	    {
	      public void actionPerformed(ActionEvent e){
	        m_ListOnSerial.removeAll();
	        }     
	    });
	    m_ButtonAll.addActionListener(new ActionListener ()
	    {
	      public void actionPerformed(ActionEvent e){
	        m_ListAll.removeAll();
	        }
	    });
	}


	/**
	 * Mirrors OnAnalog: the superclass runs first, then the entry is logged to the digital list
	 * and the combined list.
	 */
	protected void OnDigital( long lClientID, int nJoin, long lValue)
	{
		super.OnDigital( lClientID,nJoin, lValue);
		m_ListOnDigital.addItem( " Join: " + nJoin + "  " + lValue,0);
		m_ListAll.addItem( " Join: " + nJoin + "  " + lValue,0);
	}

} // end of class
