/*
 * Shows a modal error message dialog with an OK button and closes it on OK, the window close box,
 * Escape or any key release. Out builds the dialog and hands display to a new thread through run,
 * since showing a modal dialog blocks its caller until it closes.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

public class JDlgError implements Runnable, ActionListener, WindowListener, KeyListener
{
	/**
	 * Initial size in pixels; pack in Out later resizes the dialog to fit its contents, keeping
	 * only the 150,150 position.
	 */
	static final int WIDTH = 400;
	static final int HEIGHT = 100;

	protected String m_strDialogTitle = "Exemplar panel message";		
	protected String m_strError;	 	
	protected Dialog m_Dialog;
	protected Button m_ButtonOK;	 	

	public void windowDeactivated(WindowEvent e){}

	public void keyTyped( KeyEvent ke ){}

	public void keyPressed( KeyEvent ke )
	{ 	 
		if( ke.getKeyCode() == KeyEvent.VK_ESCAPE )
		{
			m_Dialog.setVisible( false ); 	 	
			m_Dialog.dispose();
		}	 	 	 	
	}

	public void windowClosing( WindowEvent e )
	{
		m_Dialog.setVisible( false ); 	 	
		m_Dialog.dispose();
	}

	public void Out( String strError )
	{
		m_strError = strError;
		// Each call gets a fresh hidden Frame as parent; windowClosed disposes it once the dialog
		// goes away.
		m_Dialog = new Dialog( new Frame(), true );					

		Label LabelError = new Label( strError );
		Container LabelPanel = new Panel();				
		LabelPanel.add( LabelError );	 	 	 	

		Container ButtonPanel = new Panel();	 	 				
		m_ButtonOK = new Button();
		m_ButtonOK.setLabel("  OK  ");	 							
		ButtonPanel.add( m_ButtonOK );

		m_ButtonOK.addActionListener( new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				m_Dialog.dispose();	 							
			}
		} );

		m_Dialog.addWindowListener( this );

		m_Dialog.addKeyListener( this );

		m_Dialog.setLayout( new BorderLayout( 5, 5 ) );
		m_Dialog.setTitle( m_strDialogTitle );					
		m_Dialog.setBounds( 150, 150, WIDTH, HEIGHT );					
		m_Dialog.add("North", LabelPanel );	 	
		m_Dialog.add("South", ButtonPanel );					
		m_Dialog.pack();

		( new Thread( this ) ).start();
	}

	public void actionPerformed( ActionEvent e )
	{
		m_Dialog.setVisible( false ); 	 	
		m_Dialog.dispose();
	}

	public void windowOpened( WindowEvent e ){}
	public void windowClosed( WindowEvent e )
	{
		// The dialog is gone; release its owner frame too.
		e.getWindow().getOwner().dispose();
	}
	public void windowDeiconified( WindowEvent e ){}
	public void windowActivated( WindowEvent e ){}
	/**
	 * Any key release closes the dialog, not only Escape.
	 */
	public void keyReleased( KeyEvent e )
	{
		m_Dialog.setVisible( false ); 	 	
		m_Dialog.dispose();
	}
	public void windowIconified( WindowEvent e ){}
	
	public void run()
	{
		m_Dialog.setVisible( true );
	}
}
