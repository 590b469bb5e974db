/*
 * Shows a modal message with a single Aceptar button and caller-chosen text colour. The dialog is
 * made visible at the end of the constructor, so `new JDlgAceptar(...)` blocks until the user
 * accepts or closes it.
 */
package ralvatix.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Mensaje con boton Aceptar. Se muestra desde el constructor y regresa al aceptarse o cerrarse.
 */
public class JDlgAceptar extends JDialog {

    public JDlgAceptar(String titulo, String mensaje, Color color) {
        // Casting null to Frame picks the JDialog(Frame, String, boolean) constructor, which a
        // bare null would leave ambiguous; true makes the dialog modal, and it has no owner.
        super((Frame) null, titulo, true);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        JLabel jLblMensaje = new JLabel(mensaje, JLabel.CENTER);
        jLblMensaje.setFont(new Font("Tahoma", Font.BOLD, 12));
        jLblMensaje.setForeground(color);
        jLblMensaje.setBorder(BorderFactory.createEmptyBorder(15, 20, 10, 20));

        JButton jBtnAceptar = new JButton("Aceptar");
        jBtnAceptar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dispose();
            }
        });
        JPanel jPnlBotones = new JPanel(new FlowLayout());
        jPnlBotones.add(jBtnAceptar);

        getContentPane().add(jLblMensaje, BorderLayout.CENTER);
        getContentPane().add(jPnlBotones, BorderLayout.SOUTH);
        // Enter also triggers Aceptar, so the message can be dismissed from the keyboard.
        getRootPane().setDefaultButton(jBtnAceptar);
        pack();
        setLocationRelativeTo(null);
        // Must stay last: with a modal dialog, any statement after this runs only once the dialog
        // has closed.
        setVisible(true);
    }
}
