/*
 * Asks for a user number in a dialog whose modality the caller chooses. One listener serves Enter
 * in the field, Aceptar and Cancelar; it stores the trimmed text unless Cancelar was the source,
 * then disposes the dialog. The constructor does not show it, so the caller calls setVisible(true)
 * and reads getNumeroUsuario afterwards.
 */
package ralvatix.util;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Pide el numero de usuario. getNumeroUsuario da "" al cancelar, cerrar o dejarlo en blanco.
 */
public class Jdlg_NumeroUsuario extends JDialog implements ActionListener {

    /**
     * Starts as "" so closing the window or pressing Cancelar, which never assign it, both leave
     * an empty result.
     */
    private String numeroUsuario = "";
    private JTextField jTxtNumero = new JTextField(10);
    private JButton jBtnAceptar = new JButton("Aceptar");
    private JButton jBtnCancelar = new JButton("Cancelar");

    /**
     * Only when modal is true does setVisible(true) wait for the answer; otherwise
     * getNumeroUsuario called right after showing still returns "".
     */
    public Jdlg_NumeroUsuario(Frame parent, boolean modal) {
        super(parent, "Número de Usuario", modal);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        JPanel jPnlNumero = new JPanel(new FlowLayout());
        jPnlNumero.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
        jPnlNumero.add(new JLabel("Número de usuario:"));
        jPnlNumero.add(jTxtNumero);

        // Enter en el campo acepta.
        jTxtNumero.addActionListener(this);
        jBtnAceptar.addActionListener(this);
        jBtnCancelar.addActionListener(this);
        JPanel jPnlBotones = new JPanel(new FlowLayout());
        jPnlBotones.add(jBtnAceptar);
        jPnlBotones.add(jBtnCancelar);

        getContentPane().add(jPnlNumero, BorderLayout.CENTER);
        getContentPane().add(jPnlBotones, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(parent);
    }

    public void actionPerformed(ActionEvent evt) {
        // Any source other than Cancelar stores the text, which covers both Aceptar and Enter in
        // the field. The trim turns an all-blank entry such as "  " into "".
        if (evt.getSource() != jBtnCancelar)
            numeroUsuario = jTxtNumero.getText().trim();
        dispose();
    }

    public String getNumeroUsuario()
    {
        return numeroUsuario;
    }
}
