/*
 * Asks a yes/no question in an always-modal dialog with no owner. The constructor only builds it,
 * so the caller calls setVisible(true), which blocks until a button or the close box ends it, and
 * then reads getRespuesta.
 */
package ralvatix.util;

import java.awt.BorderLayout;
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
 * Pregunta Si / No. getRespuesta da 1 para Si y 0 para No o al cerrar.
 */
public class Jdlg_Pregunta extends JDialog implements ActionListener {

    /**
     * Stays 0 when the window is closed without a button, so closing counts as No.
     */
    private int respuesta = 0;
    private JButton jBtnSi = new JButton("Sí");
    private JButton jBtnNo = new JButton("No");

    public Jdlg_Pregunta(String titulo, String mensaje) {
        super((Frame) null, titulo, true);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        JLabel jLblMensaje = new JLabel(mensaje, JLabel.CENTER);
        jLblMensaje.setFont(new Font("Tahoma", Font.BOLD, 12));
        jLblMensaje.setBorder(BorderFactory.createEmptyBorder(15, 20, 10, 20));

        jBtnSi.addActionListener(this);
        jBtnNo.addActionListener(this);
        JPanel jPnlBotones = new JPanel(new FlowLayout());
        jPnlBotones.add(jBtnSi);
        jPnlBotones.add(jBtnNo);

        getContentPane().add(jLblMensaje, BorderLayout.CENTER);
        getContentPane().add(jPnlBotones, BorderLayout.SOUTH);
        // Enter triggers No, so only an explicit click on Sí yields 1.
        getRootPane().setDefaultButton(jBtnNo);
        pack();
        setLocationRelativeTo(null);
    }

    public void actionPerformed(ActionEvent evt) {
        // Any source other than Sí, which here can only be No, gives 0.
        respuesta = evt.getSource() == jBtnSi ? 1 : 0;
        dispose();
    }

    public int getRespuesta()
    {
        return respuesta;
    }
}
