/*
 * An applet host that loads the JControl subclass named by the CLASS parameter and forwards
 * painting, events, joins and parameters to it. init parses WIDTH and HEIGHT, creates the control
 * by reflection and switches design mode off. It then copies the declared parameters from the
 * applet tag and creates the control at the given size. If loading fails, m_bLoadFailed is set and
 * init returns early. stop, paint, destroy, update and handleEvent check m_Control for null, while
 * the join callbacks and parameter methods assume a loaded control.
 */
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Rectangle;

public class JWebControl extends JInterface
{

	static final String ERROR_MISSING_CLASS = "Missing Class File: ";

	protected JControl m_Control;
	protected boolean m_bLoadFailed;	// set when the CLASS could not be loaded

	protected Rectangle m_Rect;         // size of form

	//--------------------------------------------------------------
	// Inherited Commands
	//--------------------------------------------------------------
	public void stop()
	{
		if ( m_Control != null )
			m_Control.stop();
	}

	protected void OnAnalog ( int nJoin, long lValue )
	{
		m_Control.OnAnalog( nJoin, lValue );
	}

	public String GetParam(String strName)
	{
		return m_Control.GetParam( strName );
	}

	public void paint(Graphics g)
	{
		if ( m_Control != null )
		{
			// The control is resized to the applet's full current bounds on every paint, so it
			// follows any applet resize.
			m_Control.reshape( 0, 0, bounds().width, bounds().height );
			m_Control.paint(  g );
		}
	}

	public void destroy()
	{
		if ( m_Control != null )
			m_Control.Destroy();
	}
	public void update (Graphics g)
	{
		if ( m_Control != null )
			m_Control.update( g );
	}
	protected void OnSerial (int nJoin, String strValue)
	{
		m_Control.OnSerial( nJoin, strValue);
	}

	public String getAppletInfo()
	{
		// Returns null when the class failed to load; otherwise the control supplies its own
		// description.
		if ( m_bLoadFailed )
			return null;
		return m_Control.GetControlInfo();
	}
	//--------------------------------------------------------------

	public boolean InitObject( String strClass )
	{
		try
		{
			// newInstance uses the class's no-argument constructor.
			m_Control = (JControl) Class.forName( strClass).newInstance();
			if ( m_Control != null )
			{
				// The loaded class name is stored on the control as its NAME parameter.
				SetParam("NAME", strClass);
				return true;
			}
		}
		catch( ClassNotFoundException e)
		{
			System.out.println( ERROR_MISSING_CLASS + strClass);
			return false;
		}
		catch( InstantiationException e)
		{
			return false;
		}
		catch( IllegalAccessException e )
		{
			return false;
		}

		return false;
	}

	public void init()
	{
		String strClass;
		int nWidth, nHeight;

	// first get the class to load and the size of the control
		strClass = getParameter("CLASS");
		// Both sizes are parsed before the class is loaded, so a non-numeric WIDTH or HEIGHT
		// throws NumberFormatException from init.
		nWidth = Integer.parseInt( getParameter( "WIDTH") );
		nHeight = Integer.parseInt( getParameter( "HEIGHT") );

		if ( InitObject( strClass)==false)
		{
			m_bLoadFailed = true;
			return;
		}

		// Design mode is switched off before any parameters are applied.
		m_Control.SetDesignMode( false );
		SetParamInfo();

		m_Rect = new Rectangle( 0, 0, nWidth, nHeight );
		m_Control.Create( this, 0, m_Rect );
		add( m_Control );

	}

	// Command handler routines
	public boolean handleEvent(Event ev)
	{
		if ( m_Control != null)
			return m_Control.handleEvent( ev);

		return false;
	}
	protected void OnDigital(int nJoin, boolean bValue)
	{
		m_Control.OnDigital( nJoin, bValue );
	}

	// Parameter routines
	public void SetParam (String strParam, String strValue)
	{
		m_Control.SetParam( strParam, strValue);
	}

	protected void SetParamInfo()
	{
		String strParamInfo[][];
		String strCommonParamInfo[][];
		int nCtr;
	// Get parameters
		strParamInfo = m_Control.GetParamInfo();
		strCommonParamInfo = m_Control.GetCommonParamInfo();

	// Set parameters

	// "common" parameters first
		for ( nCtr= 0; nCtr < m_Control.GetCommonParamCount(); nCtr++ )
		{
			SetParam( strCommonParamInfo[nCtr][0], getParameter( strCommonParamInfo[nCtr][0]) );
		}

		for ( nCtr = 0; nCtr < m_Control.GetParamCount(); nCtr++ )
		{
			SetParam( strParamInfo[nCtr][0], getParameter( strParamInfo[nCtr][0]) );
		}
	}
}
