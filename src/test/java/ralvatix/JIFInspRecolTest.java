/*
 * Drives the collection inspection window end to end. Before each test, a data file of cash boxes
 * is written and system properties are pointed at it. The program is then started through
 * JFPrincipal.main with five arguments, and the frame, internal frame and table are located by
 * walking the component tree. Every read and click runs on the event thread through small helpers,
 * and each wait polls until its condition holds or times out. F4, F5 and F6 reach the table as key
 * presses, and the tests check the rows, colours, column widths, notices and dialogs that follow.
 */
package ralvatix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Inspeccion de Recoleccion, arrancada por JFPrincipal con el stand-in de stubs/.
 */
public class JIFInspRecolTest {

    /**
     * Eight '|'-separated fields per line in the facade's order. Four rows belong to CAPU and one
     * to NORTE, so a CAPU listing has four rows. The sales values sit just below the notice value,
     * exactly on it, just below the limit and exactly on it. The third row has an empty session
     * start.
     */
    private static final String TAQUILLAS =
        "1|9001|Uno|999.99|1000|1500|12/12/2026 08:00:00|CAPU\n"
        + "2|9002|Dos|1000|1000|1500|12/12/2026 08:15:30|CAPU\n"
        + "3|9003|Tres|1499.99|1000|1500||CAPU\n"
        + "4|9004|Cuatro|1500|1000|1500|12/12/2026 09:02:10|CAPU\n"
        + "5|9101|Otro|0|1000|1500|12/12/2026 07:45:00|NORTE\n";

    @TempDir
    Path carpeta;
    private Path datos;
    private JFPrincipal principal;
    private JIFInspRecol inspRecol;
    private JTable tabla;

    @BeforeEach
    void datos() throws Exception {
        datos = carpeta.resolve("taquillas.txt");
        Files.writeString(datos, TAQUILLAS);
        // The facade reads both properties and the file on every call, so rewriting the file
        // mid-test changes the next listing without restarting.
        System.setProperty("inspRecol.datos", datos.toString());
        System.setProperty("inspRecol.terminal", "CAPU");
    }

    @AfterEach
    void cerrar() throws Exception {
        // Only sinServidorMuestraErrorYTermina sets this property; clearing it keeps that broken
        // naming setup out of later tests.
        System.clearProperty("java.naming.factory.initial");
        // Disposes every window on the event thread, including dialogs left open by a failed test.
        EventQueue.invokeAndWait(() -> {
            for (Window w : Window.getWindows())
                w.dispose();
        });
    }

    private void iniciar() throws Exception {
        // main reads exactly args[0] to args[4] and builds the frame later on the event thread,
        // hence the polling that follows.
        JFPrincipal.main(new String[] { "282", "9003", "Juan Perez", "1", "10" });
        principal = esperar(() -> {
            // getFrames also returns frames disposed by earlier tests, so only a JFPrincipal that
            // is showing counts.
            for (Frame f : Frame.getFrames())
                if (f instanceof JFPrincipal && f.isShowing())
                    return (JFPrincipal) f;
            return null;
        });
        inspRecol = esperar(() -> buscar(principal, JIFInspRecol.class, f -> f.isShowing()));
        tabla = esperar(() -> buscar(inspRecol, JTable.class, t -> true));
    }

    /**
     * The one-element array carries the result out of the lambda, since a lambda cannot assign a
     * local variable. Checked exceptions are rethrown wrapped in IllegalStateException, and the
     * cast to T is unchecked.
     */
    private static <T> T enEdt(Callable<T> llamada) throws Exception {
        Object[] valor = new Object[1];
        EventQueue.invokeAndWait(() -> {
            try {
                valor[0] = llamada.call();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        return (T) valor[0];
    }

    /** Repite la llamada en el EDT hasta que da algo distinto de null y de false. */
    private static <T> T esperar(Callable<T> condicion) throws Exception {
        // 200 tries with 50 ms pauses allow roughly 10 seconds before the AssertionError. A
        // Boolean result counts only when true, so a condition may return either a found object or
        // a test.
        for (int i = 0; i < 200; i++) {
            T valor = enEdt(condicion);
            if (valor != null && !Boolean.FALSE.equals(valor))
                return valor;
            Thread.sleep(50);
        }
        throw new AssertionError("No llego a cumplirse la espera");
    }

    /**
     * Depth-first search that checks the component itself before its children and returns the
     * first match in child order, or null.
     */
    private static <T> T buscar(Component c, Class<T> tipo, Predicate<T> condicion) {
        if (tipo.isInstance(c) && condicion.test(tipo.cast(c)))
            return tipo.cast(c);
        if (c instanceof Container)
            for (Component hijo : ((Container) c).getComponents()) {
                T encontrado = buscar(hijo, tipo, condicion);
                if (encontrado != null)
                    return encontrado;
            }
        return null;
    }

    private void pulsar(int tecla) {
        // Uses invokeLater because a key that opens a modal dialog would, under invokeAndWait,
        // hold the test thread until that dialog closed, so the test could never answer it.
        EventQueue.invokeLater(() -> tabla.dispatchEvent(new KeyEvent(tabla, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
                                                                      0, tecla, KeyEvent.CHAR_UNDEFINED)));
    }

    /**
     * Matches showing Dialog windows by title. The error dialog has the same title as the main
     * frame, and the Dialog check keeps the frame out.
     */
    private static Dialog dialogo(String titulo) throws Exception {
        return esperar(() -> {
            for (Window w : Window.getWindows())
                if (w instanceof Dialog && w.isShowing() && titulo.equals(((Dialog) w).getTitle()))
                    return (Dialog) w;
            return null;
        });
    }

    private static void presionar(Container c, String texto) throws Exception {
        // A null text matches the first button found, which aviso uses for the option pane's only
        // button.
        JButton boton = buscar(c, JButton.class, b -> texto == null || texto.equals(b.getText()));
        EventQueue.invokeAndWait(boton::doClick);
    }

    /** Espera el aviso interno con ese mensaje y lo acepta. */
    private void aviso(String mensaje) throws Exception {
        // The notice is a JOptionPane inside the main frame's component tree, not a separate
        // window, so it is searched under principal and matched by exact message.
        presionar(esperar(() -> buscar(principal, JOptionPane.class, p -> p.isShowing() && mensaje.equals(p.getMessage()))), null);
    }

    /**
     * With boton null, postActionEvent acts as Enter in the field, which the dialog treats like
     * Aceptar.
     */
    private void numeroUsuario(String numero, String boton) throws Exception {
        pulsar(KeyEvent.VK_F6);
        Dialog dlg = dialogo("Número de Usuario");
        JTextField campo = buscar(dlg, JTextField.class, t -> true);
        EventQueue.invokeAndWait(() -> campo.setText(numero));
        if (boton == null)
            EventQueue.invokeAndWait(campo::postActionEvent);
        else
            presionar(dlg, boton);
    }

    /**
     * String.valueOf would show a null cell as "null", so expecting "" for the empty session start
     * means the table returns an empty value there.
     */
    private String celda(int fila, int columna) throws Exception {
        return enEdt(() -> String.valueOf(tabla.getValueAt(fila, columna)));
    }

    private int filas() throws Exception {
        return enEdt(() -> tabla.getRowCount());
    }

    @Test
    void inicioMuestraEncabezadosSinFilasYTeclas() throws Exception {
        iniciar();
        // Only four columns are shown, although each facade line carries eight values.
        assertEquals("Clave Usuario|Nombre|Fecha Inicio Sesion|Terminal",
                     enEdt(() -> tabla.getColumnName(0) + "|" + tabla.getColumnName(1) + "|"
                                   + tabla.getColumnName(2) + "|" + tabla.getColumnName(3)));
        assertEquals(0, filas());
        assertNotNull(buscar(inspRecol, JLabel.class, l -> l.getText().contains("F4</font> Cerrar Aplicación")
                                                           && l.getText().contains("F6</font> Buscar por número de usuario")));
        // Polled because selection is requested on the event thread after the frame is shown.
        assertTrue(esperar(() -> inspRecol.isSelected()));
    }

    @Test
    void sinServidorMuestraErrorYTermina() throws Exception {
        // A factory class that does not exist makes the naming lookup fail. The test expects a red
        // error message, after which the program ends.
        System.setProperty("java.naming.factory.initial", "servidor.NoExiste");
        JFPrincipal.main(new String[] { "282", "9003", "Juan Perez", "1", "10" });
        Dialog error = dialogo("TMS - Inspección de Recolección");
        JLabel mensaje = buscar(error, JLabel.class, l -> "Error al conectar a base de datos.".equals(l.getText()));
        assertEquals(Color.RED, mensaje.getForeground());
        presionar(error, "Aceptar");
        // Returns false while any JFPrincipal is still displayable, so success requires both the
        // frame and the error dialog to be disposed.
        esperar(() -> {
            for (Frame f : Frame.getFrames())
                if (f instanceof JFPrincipal && f.isDisplayable())
                    return false;
            return !error.isDisplayable();
        });
    }

    @Test
    void f5ListaLasCajasDeLaTerminalLocal() throws Exception {
        iniciar();
        pulsar(KeyEvent.VK_F5);
        // Five lines in the file, but the NORTE one is filtered out, leaving four.
        esperar(() -> tabla.getRowCount() == 4);
        assertEquals("9001|Uno|12/12/2026 08:00:00|CAPU",
                     celda(0, 0) + "|" + celda(0, 1) + "|" + celda(0, 2) + "|" + celda(0, 3));
        assertEquals("", celda(2, 2));
        assertEquals("9004", celda(3, 0));

        // The file now holds only the NORTE row, so the CAPU listing is empty and the test expects
        // the notice and a cleared table.
        Files.writeString(datos, "5|9101|Otro|0|1000|1500|12/12/2026 07:45:00|NORTE\n");
        pulsar(KeyEvent.VK_F5);
        aviso("No existen taquillas vendiendo.");
        assertEquals(0, filas());
    }

    @Test
    void f6ListaSoloAlUsuario() throws Exception {
        iniciar();
        numeroUsuario("9003", "Aceptar");
        esperar(() -> tabla.getRowCount() == 1);
        assertEquals("9003|Tres", celda(0, 0) + "|" + celda(0, 1));

        // Both a cancelled entry and a blank one, which trims to "", must leave the earlier
        // one-row result untouched.
        numeroUsuario("9001", "Cancelar");
        numeroUsuario("  ", null);
        assertEquals(1, filas());
        assertEquals("9003", celda(0, 0));

        // An unknown number must raise the notice and empty the table.
        numeroUsuario("8888", "Aceptar");
        aviso("No se encontro al usuario.");
        assertEquals(0, filas());
    }

    @Test
    void f4CierraSoloConSi() throws Exception {
        iniciar();
        pulsar(KeyEvent.VK_F4);
        presionar(dialogo("¡Confirme!"), "No");
        assertFalse(enEdt(() -> inspRecol.isClosed()));
        // After No, the internal frame stays open and shows again once the dialog is gone.
        assertTrue(esperar(() -> inspRecol.isShowing()));

        pulsar(KeyEvent.VK_F4);
        presionar(dialogo("¡Confirme!"), "Sí");
        esperar(() -> inspRecol.isClosed());
    }

    @Test
    void coloresPorLimitesYAnchosDeColumna() throws Exception {
        iniciar();
        pulsar(KeyEvent.VK_F5);
        esperar(() -> tabla.getRowCount() == 4);
        // With notice 1000 and limit 1500, sales of 999.99 give near-white, 1000 and 1499.99 give
        // yellow, and 1500 gives red. Every column of a row shares its colour.
        Color[] esperados = { new Color(254, 254, 254), new Color(254, 254, 0), new Color(254, 254, 0), new Color(254, 0, 0) };
        for (int fila = 0; fila < 4; fila++) {
            int f = fila;
            for (int columna = 0; columna < 4; columna++) {
                int c = columna;
                assertEquals(esperados[f], enEdt(() -> tabla.prepareRenderer(tabla.getCellRenderer(f, c), f, c).getBackground()),
                             "fila " + f + " columna " + c);
            }
        }

        JScrollPane scp = buscar(inspRecol, JScrollPane.class, s -> true);
        // Each preferred width is the scroll pane width times its share, rounded; a width of 780
        // would give 117, 390, 156 and 117. The shares add up to 1.0.
        float[] porcentajes = { 0.15F, 0.50F, 0.2F, 0.15F };
        int ancho = enEdt(() -> scp.getWidth());
        assertTrue(ancho > 0);
        for (int i = 0; i < 4; i++) {
            int columna = i;
            assertEquals(Math.round(ancho * porcentajes[i]),
                         (int) enEdt(() -> tabla.getColumnModel().getColumn(columna).getPreferredWidth()));
            // Every column must also be locked against resizing, which keeps these widths fixed.
            assertFalse(enEdt(() -> tabla.getColumnModel().getColumn(columna).getResizable()));
        }
    }
}
