/*
 * Shows a titled panel with a label and a button that opens a file chooser. On approval the chosen
 * file is kept in externalLBFile and its name is shown in a label below. On cancel the field is
 * set to null and "No file Selected" is shown instead.
 */
package com.valrotra.bushchat.jsw.components.specs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class Externallinkbase extends JPanel implements ActionListener
{

	
	JButton button;
	File externalLBFile; 
	
	public Externallinkbase() 
	{
		Border blackline1 = BorderFactory.createTitledBorder("");
		setBorder(blackline1);
		JLabel uri = new JLabel("External Linkbase Source");
		uri.setBounds(20, 50, 80, 20);
		add(uri);
		
		button=new JButton("Select Files ");
		button.addActionListener(this);  
		add(button);
		setVisible(true);
		
		
	}
	
	JPanel p=new JPanel();
	JLabel label=new JLabel();
  
	@Override
	public void actionPerformed(ActionEvent evt) 
	{
	
		if(evt.getSource()==button)
		{	
			JFileChooser fileChooser = new JFileChooser();
			// A null parent centres the dialog on screen; the call blocks until the user approves
			// or cancels.
			int response = fileChooser.showOpenDialog(null);
			if (response == JFileChooser.APPROVE_OPTION) 
			{

				button.setText("Select Files");
				externalLBFile = fileChooser.getSelectedFile();
				System.out.println(externalLBFile);
				// p and label are the same objects on every click, and adding a component to its
				// current parent only moves it, so one label is shown and its text updated.
				p.add(label);
				add(p);
				label.setText(externalLBFile.getName());
				label.setVisible(true);
				setVisible(true);
			}
			else
			{
				externalLBFile = null;
				p.add(label);
				add(p);
				label.setText("No file Selected");
				label.setVisible(true);
				setVisible(true);
			}
		}
		
		
	}
	

}
