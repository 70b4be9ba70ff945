/*
 * Builds the Advanced tab, which stacks seven file and URI selector panels in an eight-row grid.
 * The panels are package fields, so Homepage can read the chosen files and the URI text when
 * validation runs.
 */
package com.valrotra.bushchat.jsw.components.specs;

import java.awt.GridLayout;

import javax.swing.JPanel;

public class Advancedhome extends JPanel
{
	URImap uriMap=new URImap();
	Selectsourcefile sourceFile=new Selectsourcefile();
	Tablerenderfile tableRenderFile=new Tablerenderfile();
	Selectformulafile formulaFile=new Selectformulafile();
	Selecttablefile tableFile=new Selecttablefile();
	Selecttemplate templateFile= new Selecttemplate();
	Selectlabel labelFile=new Selectlabel();
	
	
	public Advancedhome()
	{
		add(uriMap);
		add(sourceFile);
		add(tableRenderFile);
		add(formulaFile);
		add(tableFile);
		
		add(templateFile);
		add(labelFile);
		
		
		
		addAncestorListener(null);
		setLayout(new GridLayout(8,0));
		setVisible(true);
	}


}
