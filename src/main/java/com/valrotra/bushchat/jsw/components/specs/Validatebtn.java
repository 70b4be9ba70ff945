/*
 * Package-private panel holding a "Validate" button, an initially empty label for errors found
 * before validation, and an empty panel for validation output; no listener is attached to the
 * button in this class.
 */
package com.valrotra.bushchat.jsw.components.specs;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

class Validatebtn extends JPanel {

    JButton b = new JButton();
    JLabel beforeValidationErrorLabel = new JLabel("");
    JPanel validationOutputPanel = new JPanel();

    public Validatebtn(){
        Border blackline1;
        blackline1 = BorderFactory.createTitledBorder("Validation");
        setBorder(blackline1);
        JPanel p = new JPanel();
        p.add(b);
        add(p);
        b.setText("Validate");
        beforeValidationErrorLabel.setBounds(20, 50, 80, 20);
        add(beforeValidationErrorLabel);
        add(validationOutputPanel);
        setVisible(true);

    }


}
