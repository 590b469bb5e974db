package ralvatix;

import java.awt.EventQueue;
import java.beans.PropertyVetoException;
import java.util.Vector;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;

/**
 * Ventana principal. Recibe id de usuario, numero de usuario, nombre, id de sesion e id de menu,
 * y abre la Inspeccion de Recoleccion en su escritorio.
 */
public class JFPrincipal extends JFrame {

    private JDesktopPane jDskEscritorio = new JDesktopPane();

    /**
     * Builds the inspection window before showing the frame, so a failed start never shows an
     * empty frame.
     */
    public JFPrincipal(Vector datos_iniciales) {
        super("TMS - Inspección de Recolección");
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        setContentPane(jDskEscritorio);
        setSize(800, 700);
        setLocationRelativeTo(null);

        JIFInspRecol inspRecol = new JIFInspRecol(datos_iniciales);
        // Sin la fachada ya se mostro el error: la ventana no se muestra y el programa termina.
        if (!inspRecol.getInicioGral()) {
            dispose();
            return;
        }

        jDskEscritorio.add(inspRecol);
        setVisible(true);
        inspRecol.setVisible(true);
        try {
            // Selection comes after both are visible. A veto is only printed, and the window stays
            // unselected.
            inspRecol.setSelected(true);
        } catch (PropertyVetoException e) {
            e.printStackTrace();
        }
    }

    public static void main(final String[] args) {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                Vector datos = new Vector();
                // Only the first five arguments are used. Fewer throw
                // ArrayIndexOutOfBoundsException on the event thread, and no window opens.
                for (int i = 0; i < 5; i++)
                    datos.add(args[i]);
                new JFPrincipal(datos);
            }
        });
    }
}
