/*
 * JLabel used as a container for a "URI Mapping" caption and a text field, `uritext`, where the
 * mapping path is typed. It has no layout manager, so the setBounds values fix where each child
 * sits.
 */
package com.valrotra.bushchat.jsw.components.specs;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;

public class URImap extends JLabel {

    JPanel p = new JPanel();
    JLabel l1 = new JLabel();
    JTextField uritext = new JTextField();

    public URImap(){

        Border blackline1;
        blackline1 = BorderFactory.createTitledBorder("");
        setBorder(blackline1);
        JLabel uri = new JLabel("URI Mapping");
        uri.setBounds(20, 30, 80, 60 );
        uritext.setBounds(120, 40, 400, 50 );
        add(uri);
        add(uritext);
        setSize(300,300);
        // With a null layout, the bounds given above decide each child's position and size;
        // changing them moves the field.
        setLayout(null);
        setVisible(true);
    }


}
