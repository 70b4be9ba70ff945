/*
 * Builds a panel holding a "Clear Cache" button inside a nested panel; a Swing component has only
 * one parent, so the button ends up in the nested panel.
 */
package com.valrotra.bushchat.jsw.components.specs;

import javax.swing.JButton;
import javax.swing.JPanel;

public class Clearbtn extends JPanel
{
	JButton button1=new JButton();
	JPanel panel=new JPanel();
	
	
	
	Clearbtn()
	{
		add(button1);
		add(button1);
		setVisible(true);

		JPanel p = new JPanel();
		add(p);
		
		button1.setText("Clear Cache");
		p.add(button1);

		
		
	}

	

	 

}
