import java.util.Vector;

/**
 * A control of the tests' own: registers for the value types in its TYPE parameter and records
 * every join that reaches it.
 */
public class JProbe extends JImage
{
	String m_strType;
	Vector<String> m_Received = new Vector<String>();

	public String[][] GetParamInfo()
	{
		return new String[][] { { "TYPE" } };
	}

	public int GetParamCount()
	{
		return 1;
	}

	public void SetParam( String strName, String strValue )
	{
		if( strName.equals( "TYPE" ) )
			m_strType = strValue;
		else
			super.SetParam( strName, strValue );
	}

	public String GetControlInfo()
	{
		return m_strName + " 0 " + m_strType;
	}

	public void OnDigital( int nJoin, boolean bValue )
	{
		m_Received.add( "d " + nJoin + " " + bValue );
	}

	public void OnAnalog( int nJoin, long lValue )
	{
		m_Received.add( "a " + nJoin + " " + lValue );
	}

	public void OnSerial( int nJoin, String strValue )
	{
		m_Received.add( "s " + nJoin + " " + strValue );
	}
}
