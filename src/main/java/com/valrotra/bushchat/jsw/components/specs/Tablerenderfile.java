/*
 * Panel with one button that opens a file chooser and stores the chosen table render scale file in
 * `scaleFile`. After each dialog, a label in an inner panel shows either the file name or "No file
 * Selected".
 */
package com.valrotra.bushchat.jsw.components.specs;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class Tablerenderfile extends JPanel implements ActionListener {

    JButton button;
    /**
     * Null until a file is approved, and reset to null whenever the dialog is cancelled or closed.
     */
    File scaleFile;


    public Tablerenderfile() {
        Border blackline1;
        blackline1 = BorderFactory.createTitledBorder("");
        setBorder(blackline1);
        JLabel uri = new JLabel("Table Render Scale Source");
        uri.setBounds(20, 50, 80, 20);
        add(uri);
        button = new JButton("Select Render Scale Source File");
        button.setPreferredSize(new Dimension(250, 30));
        button.addActionListener(this);
        add(button);
        setVisible(true);
    }

    /**
     * Instance initializers run before the constructor body whatever their position, so p and
     * label already exist when actionPerformed runs.
     */
    JPanel p = new JPanel();
    JLabel label = new JLabel();

    @Override
    public void actionPerformed(ActionEvent e) {

        if (e.getSource() == button) {
            JFileChooser fileChooser = new JFileChooser();
            int response = fileChooser.showOpenDialog(null);
            if (response == JFileChooser.APPROVE_OPTION) {
                button.setText("Select Render Scale Source File");
                scaleFile = fileChooser.getSelectedFile();
                System.out.println(scaleFile);
                // Container.add first removes a component from its current parent, so repeated
                // clicks move the same p and label again instead of stacking copies.
                p.add(label);
                add(p);
                label.setText(scaleFile.getName());
                label.setVisible(true);
                setVisible(true);
            } else {
                // Cancelling drops any earlier choice, so a second, cancelled dialog leaves
                // scaleFile null even if a file was picked before.
                scaleFile = null;
                p.add(label);
                add(p);
                label.setText("No file Selected");
                label.setVisible(true);
                setVisible(true);
            }

        }


    }
}
