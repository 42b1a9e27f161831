/*
 * Stand-in for the browser plug-in's JavaScript window class, which the JDK no longer holds. It has
 * only the two members that JScript calls. The window itself comes from the page's host: the
 * applet's AppletContext when that is a JSObject, as the stand-in browser in stubs/ is.
 */
package netscape.javascript;

import java.applet.Applet;

public abstract class JSObject
{
	public static JSObject getWindow( Applet ParentApplet )
	{
		if( ParentApplet.getAppletContext() instanceof JSObject )
		{
			return ( JSObject )ParentApplet.getAppletContext();
		}
		throw new IllegalStateException( "The page's host has no JavaScript window" );
	}

	public abstract Object call( String strFunction, Object[] Args );
}
