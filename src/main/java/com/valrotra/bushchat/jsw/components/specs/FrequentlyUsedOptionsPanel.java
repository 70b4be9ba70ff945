/*
 * Builds the Options panel on the Home tab as three rows. The first holds three check boxes, the
 * second the table layout check box with four mutually exclusive output formats, and the third an
 * OIM JSON type combo box. Homepage reads these widgets directly when validation starts.
 */
package com.valrotra.bushchat.jsw.components.specs;

import com.valrotra.jCComponents.oim.OIMFactory;

import java.awt.FlowLayout;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.Border;

public class FrequentlyUsedOptionsPanel extends JPanel
{
	
	JRadioButton r1=new JRadioButton();
	JRadioButton r2=new JRadioButton();
	JRadioButton r3=new JRadioButton();
	JRadioButton r4=new JRadioButton();
	
	JCheckBox chkbox=new JCheckBox("Preload Taxonomy");
	JCheckBox chkbox1=new JCheckBox("Disable Schema VaLidation");
	JCheckBox chkbox2=new JCheckBox("Generate Table Layout");
	JCheckBox chkbox3=new JCheckBox("Disable Rendering Norm");

	
	JComboBox<?> cb=new JComboBox<>();
	
	private static final long serialVersionUID = -3161541205844598437L;

	public FrequentlyUsedOptionsPanel()
	{
		
		JPanel panel1 = new JPanel();
		JPanel panel2 = new JPanel();
	    JPanel panel3 = new JPanel();
	
		chkbox.setVisible(true);
		panel1.add(chkbox);
		chkbox1.setVisible(true);
		panel1.add(chkbox1);
		chkbox3.setVisible(true);
		panel1.add(chkbox3);
		add(panel1);
		
		
		chkbox2.setVisible(true);
		panel2.add(chkbox2);
		
		// These replace the field initialisers, so the fields Homepage reads are the grouped,
		// labelled buttons that are on screen.
		r1 = new JRadioButton("html with aspect");
		r2 = new JRadioButton("html");
		r3 = new JRadioButton("xml");
		r4 = new JRadioButton("json");
		ButtonGroup bg = new ButtonGroup();
		bg.add(r1);
		bg.add(r2);
		bg.add(r3);
		bg.add(r4);
		panel2.add(r1);
		panel2.add(r2);
		panel2.add(r3);
		panel2.add(r4);
		
		add(panel2);
		
		Border blackline = BorderFactory.createTitledBorder("Options");
		setBorder(blackline);
		setLayout(new FlowLayout(FlowLayout.LEFT));
	
		setVisible(true);
		
		

		JLabel oimTypeLbl = new JLabel("OIM JSON type :");
		panel3.add(oimTypeLbl);
		// The combo entries are "NONE" followed by each OIM_TYPE constant name in declaration
		// order, so NONE is the initial selection.
		String[] country = addToBeg(Stream.of(OIMFactory.OIM_TYPE.values()).map(OIMFactory.OIM_TYPE::name), "NONE").toArray(String[]::new);
		
		cb = new JComboBox<>(country);
		cb.setSize(20, 20);
		panel3.add(cb);
		add(panel3);
		
	}
	
	/**
	 * Drains the stream into a list, inserts the element at index zero and returns a stream over
	 * that list; the input stream is consumed. For example, a stream of A and B with NONE gives
	 * NONE, A, B.
	 */
	public static <T> Stream<T> addToBeg (Stream<T> stream, T element)
	{
		
	    List<T> result = stream.collect(Collectors.toList());
	    result.add(0, element);
	    return result.stream();
	}

}
