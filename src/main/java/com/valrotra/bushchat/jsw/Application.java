/*
 * Opens the main window: a 700 by 1000 frame whose one-row grid holds a single Homepage tab pane.
 * Closing the frame exits the process.
 */
package com.valrotra.bushchat.jsw;

import com.valrotra.bushchat.jsw.components.specs.Homepage;

import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.JFrame;

public class Application extends JFrame 
{

	
	
	Application() 
	{
		
		super("Bushchat_v5.0.1");
		setSize(700,1000);
		setLayout( new GridLayout(1,0) );
		getContentPane().setBackground(Color.lightGray);
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		
		Homepage hp= new Homepage();
		add(hp);
		setVisible(true);
		setVisible(true);
		
	}
	
	
	public static void main(String[] args) 
	{
		new Application();
		
		
	}

}
