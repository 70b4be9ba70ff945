/*
 * Builds the Home tab: specification choice, cache button, options, file type, upload and validate
 * panels in a six-row grid. The fields are package-visible, so Homepage reads their state
 * directly.
 */
package com.valrotra.bushchat.jsw.components.specs;

import java.awt.GridLayout;

import javax.swing.JPanel;

public class Home extends JPanel
{

	SpecSelection spec1=new SpecSelection();
	Clearbtn clear=new Clearbtn();
	FrequentlyUsedOptionsPanel optionpane=new FrequentlyUsedOptionsPanel();
    Selectfile selectfile=new Selectfile();
	Uploadfile uploadfile=new Uploadfile();
	Validatebtn validatebtn=new Validatebtn();
	
	public Home()
	{
		add(spec1);
		add(clear);
		add(optionpane);
		add(selectfile);
		add(uploadfile);
		add(validatebtn);

		addAncestorListener(null);
		setLayout(new GridLayout(6,0));
		setVisible(true);
		
	}
}
