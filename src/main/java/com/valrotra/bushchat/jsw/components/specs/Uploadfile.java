/*
 * Panel whose "Select Files" button opens a file chooser and keeps the one chosen file in
 * `inputFile`. After the dialog closes, an inner label shows the file name, or "No file Selected"
 * when the dialog was cancelled.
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

public class Uploadfile extends JPanel implements ActionListener {
JButton button;
/**
 * Holds a single file even though the button says "Files"; it is null before the first approval
 * and after any cancel.
 */
File inputFile;

    public Uploadfile() {
        Border blackline1;
        blackline1 = BorderFactory.createTitledBorder("Upload File For Validation");
        setBorder(blackline1);
        button = new JButton("Select Files");
        button.addActionListener(this);
        add(button);
        setVisible(true);
    }
    /**
     * These initializers run before the constructor body, so p and label are ready when the first
     * click arrives.
     */
    JPanel p = new JPanel();
    JLabel label = new JLabel();

    @Override
    public void actionPerformed(ActionEvent e) {

        if(e.getSource() == button ){
            JFileChooser fileChooser = new JFileChooser();
            int response = fileChooser.showOpenDialog(null);
            if (response == JFileChooser.APPROVE_OPTION)
            {
                button.setText("Select Files");
                inputFile = fileChooser.getSelectedFile();
                System.out.println(inputFile);
                // Adding p again just moves it back into this panel, because Container.add
                // detaches it first, so only one label is ever shown.
                p.add(label);
                add(p);
                label.setText(inputFile.getName());
                label.setVisible(true);
                setVisible(true);
            }else {
                // Any earlier selection is discarded when the dialog is not approved.
                inputFile = null;
                p.add(label);
                add(p);
                label.setText("No file Selected");
                label.setVisible(true);
                setVisible(true);
            }
        }
    }
}
