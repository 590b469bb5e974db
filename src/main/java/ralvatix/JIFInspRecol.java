/*
 * Shows, inside an internal frame, a read-only table of active cash-box sessions fetched from a
 * remote facade found through JNDI, and colours each row by how its sales compare with two
 * thresholds. The constructor stores the caller's session data, looks up the facade, and builds
 * the widgets only if that lookup works, which getInicioGral reports back. Key presses on the
 * table drive everything else: F5 and F6 set the user number and call cargaEstadoCajas, which
 * fills the shared lista array and the table model, while TablaRenderer reads lista to pick each
 * row's colour. F4 asks for confirmation and disposes the frame.
 */
package ralvatix;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.SimpleDateFormat;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.swing.BorderFactory;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import ralvatix.util.JDlgAceptar;
import ralvatix.util.Jdlg_NumeroUsuario;
import ralvatix.util.Jdlg_Pregunta;

import xertms.solicitud.TmsInspRecolFacadeRemote;

/**
 * Inspeccion Recolector.
 */
public class JIFInspRecol extends JInternalFrame implements KeyListener {

    /**
     * Column captions; their count of four fixes how many columns the model shows and how many
     * AnchoColumnas sizes, even though each lista row carries eight values.
     */
    private Object[] encabezado={"Clave Usuario","Nombre","Fecha Inicio Sesion","Terminal"};
    /**
     * Model behind the table; every cell refuses editing, so the listing only changes through
     * setDataVector. When given lista, DefaultTableModel trims each row to the four header
     * columns, so the three threshold values and the last entry survive only in lista.
     */
    private DefaultTableModel xListado = new DefaultTableModel(null,encabezado) {
    @Override public boolean isCellEditable(int row, int col) { return false;}
    };

    /**
     * Remote facade obtained by lookupTmsInspRecolFacade; stays null when the lookup fails, and
     * then the constructor stops before any widget or key listener exists, so no other method
     * reaches it.
     */
    private TmsInspRecolFacadeRemote sesionInspRecolFacade ;
    /**
     * Holds the most recent confirmation dialog opened by CerrarIFrame.
     */
    private Jdlg_Pregunta dialogo;
    /**
     * Turns the session start value into day/month/year text followed by 24-hour time to the
     * second.
     */
    private SimpleDateFormat formatoFechaHora = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
    private SimpleDateFormat formatoFecha = new SimpleDateFormat("dd/MM/yyyy");
    private int fila;

    /**
     * Rows of the latest load, eight values each: user key, name, formatted start, terminal, three
     * numeric values read by TablaRenderer, and the facade's first field. Null when nothing is
     * loaded, which the renderer treats as an all-white table.
     */
    private Object[][] lista;
    /**
     * Replaced by the facade's getTerminalLocal result at the start of every load, so the initial
     * text is never sent as a query.
     */
    private String terminalNombre = "CAPU";
    private long usuarioId = 282L;
    /**
     * Filter passed to the facade; F5 sets it to empty and F6 to the typed number, each time
     * before loading, so the initial value is never used in a query.
     */
    private String usuarioNumero = "9003";
    /**
     * True only after the facade lookup succeeded and the widgets were built; callers read it
     * through getInicioGral.
     */
    private boolean inicioGral;
    /**
     * Caller-supplied session data; the constructor expects at least five entries in a fixed
     * order.
     */
    private Vector datosIniciales = new Vector();

    private long MENU_ID;
    private long USUARIO_ID;
    private String USUARIO_NUMERO;
    private String USUARIO_NOMBRE;
    private long SESION_ID;

    /**
     * Builds the frame from the caller's session vector; if the facade cannot be found it shows an
     * error dialog and returns early, leaving the frame without widgets and inicioGral false, so
     * the caller must check getInicioGral before showing it.
     */
    public JIFInspRecol(Vector datos_iniciales) {
        datosIniciales = datos_iniciales;
        inicioGral = false;

        // Entries 0 to 4 go to USUARIO_ID, USUARIO_NUMERO, USUARIO_NOMBRE, SESION_ID and MENU_ID
        // through toString; entries 0, 3 and 4 must be numeric text or Long.valueOf throws
        // NumberFormatException, and a vector with fewer than five entries throws before the
        // lookup runs.
        USUARIO_ID = Long.valueOf(datosIniciales.get(0).toString());
        USUARIO_NUMERO = datosIniciales.get(1).toString();
        USUARIO_NOMBRE = datosIniciales.get(2).toString();
        SESION_ID = Long.valueOf(datosIniciales.get(3).toString());
        MENU_ID = Long.valueOf(datosIniciales.get(4).toString());


        // The lookup runs before initComponents, so a failed connection leaves nothing built that
        // could later use the null facade.
        sesionInspRecolFacade = lookupTmsInspRecolFacade();
        if (sesionInspRecolFacade == null) {
            new JDlgAceptar("TMS - Inspección de Recolección", "Error al conectar a base de datos.", Color.RED);
            return;
        }

        inicioGral = true;
        initComponents();
        // Starts the table empty with the four captions, and lista is still null, so the renderer
        // has nothing to colour.
        xListado.setDataVector ( null, encabezado );
        
        // Sizes the columns from the width pack gave the scroll pane; formComponentShown repeats
        // this once the frame is actually shown.
        AnchoColumnas();
        // HTML text replaces the placeholder set in initComponents and lists the three function
        // keys handled by keyPressed, each key name in red.
        jLblEstado.setText("<html><font color=FF0000>F4</font> Cerrar Aplicación | <font color=FF0000>F5</font> Buscar Todos | <font color=FF0000>F6</font> Buscar por número de usuario</html>");
    }

    /**
     * Looks up the remote facade under the JNDI name TmsInspRecolFacadeRemote with the default
     * InitialContext environment; on NamingException it prints the stack trace and returns null,
     * which the constructor turns into an error dialog.
     */
    private TmsInspRecolFacadeRemote lookupTmsInspRecolFacade(){

        try {
            Context c = new InitialContext();
            return (TmsInspRecolFacadeRemote) c.lookup("TmsInspRecolFacadeRemote");
        } catch (NamingException ne) {
            ne.printStackTrace();

            return null;
        }
    }

    /**
     * Splits the scroll pane's current width 15/50/20/15 percent across the four columns, which
     * adds up to the full width. With 800 pixels this gives 120, 400, 160 and 120.
     */
    private void AnchoColumnas()
    {
        TableColumn  column = null;
        // The width is read at each call, so the split follows the scroll pane only when the
        // constructor, formComponentShown or cargaEstadoCajas call this method.
        int anchoContenedor = jScpActualizar.getWidth();
        for (int i = 0; i < encabezado.length; i++)
        {
            // Header reordering is disabled in initComponents, so view column i is always caption
            // i here.
            column = jTblActualizar.getColumnModel().getColumn(i);
            switch( i ){
                case 0:
                    column.setPreferredWidth(Math.round(anchoContenedor * 0.15F));
                    break;
                case 1:
                    column.setPreferredWidth(Math.round(anchoContenedor * 0.50F));
                    break;
                case 2:
                    column.setPreferredWidth(Math.round(anchoContenedor * 0.2F));
                    break;
                case 3:
                    column.setPreferredWidth(Math.round(anchoContenedor * 0.15F));
                    break;
                default:break;
            }
            // Locking user resizing keeps the proportions as computed until the next call.
            column.setResizable(false);
        }
    }

    /**
     * Reports whether the constructor got past the facade lookup; false means the frame has no
     * widgets and should not be shown.
     */
    public boolean getInicioGral()
    {
        return inicioGral;
    }

    /**
     * Asks with a Jdlg_Pregunta showing the given message; a response of 0 leaves the frame open
     * and any other value disposes it.
     */
    private void CerrarIFrame(String Mensaje){
        dialogo = new Jdlg_Pregunta("¡Confirme!", Mensaje);
        dialogo.setVisible(true);
        if (dialogo.getRespuesta() == 0)
            return;

        this.dispose();

    }

    /**
     * Creates the table, three colour swatches with captions, the status label and a corner label,
     * and lays them out with GroupLayout; the listener added here clears and refocuses the table
     * whenever the frame is shown.
     */
    private void initComponents() {

        jScpActualizar = new JScrollPane();
        jTblActualizar = new JTable();
        jLblVenta = new JLabel();
        jLblRecol = new JLabel();
        jLblNoVenta = new JLabel();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jLblEstado = new JLabel();
        jLabel4 = new JLabel();

        addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                formComponentShown(evt);
            }
        });

        // Titled border around the table with a bold Tahoma 11 caption in dark gray.
        jScpActualizar.setBorder(BorderFactory.createTitledBorder(null,
                                                                  "Limites de Efectivo",
                                                                  TitledBorder.DEFAULT_JUSTIFICATION,
                                                                  TitledBorder.DEFAULT_POSITION,
                                                                  new Font("Tahoma", 1, 11),
                                                                  Color.darkGray));

        jScpActualizar.setFocusable(false);

        jTblActualizar.setFont(new Font("Tahoma", 1, 11));
        jTblActualizar.setModel(new DefaultTableModel(new Object[][] { },
                                                      new String[] { }));
        // Replaces the empty model set just above, so the table displays xListado from here on.
        jTblActualizar.setModel(xListado);
        // The frame listens for keys on the table only, so F4, F5 and F6 work only while the table
        // has keyboard focus.
        jTblActualizar.addKeyListener(this);
        // Without reordering, view column order equals model column order, which AnchoColumnas
        // relies on.
        jTblActualizar.getTableHeader().setReorderingAllowed(false);
        // Every cell, whatever its value class, goes through TablaRenderer, so all cells in a row
        // share that row's colour.
        jTblActualizar.setDefaultRenderer(Object.class, new TablaRenderer());
        jScpActualizar.setViewportView(jTblActualizar);

        // White swatch beside the Venta caption; like the other swatches it must be opaque, or its
        // background is not painted.
        jLblVenta.setBackground(new Color(255, 255, 255));

        jLblVenta.setFocusable(false);

        jLblVenta.setOpaque(true);

        // Yellow swatch beside the Recoleccion caption, matching the renderer's middle band.
        jLblRecol.setBackground(Color.yellow);
        jLblRecol.setFocusable(false);
        jLblRecol.setOpaque(true);

        // Red swatch beside the No Venta caption, matching the renderer's top band.
        jLblNoVenta.setBackground(Color.red);
        jLblNoVenta.setFocusable(false);
        jLblNoVenta.setOpaque(true);

        jLabel1.setFont(new Font("Tahoma", 1, 11));
        jLabel1.setText("Venta");
        jLabel1.setFocusable(false);

        jLabel2.setFont(new Font("Tahoma", 1, 11));
        jLabel2.setText("Recoleccion");
        jLabel2.setFocusable(false);

        jLabel3.setFont(new Font("Tahoma", 1, 11));
        jLabel3.setText("No Venta");
        jLabel3.setFocusable(false);

        // Placeholder only; the constructor replaces it with the function-key help.
        jLblEstado.setText("estado");

        jLblEstado.setFocusable(false);

        jLabel4.setFont(new Font("Tahoma", 1, 11));
        jLabel4.setText("Rev.09.10.08");

        // Horizontally the table fills the width, 730 pixels preferred, above a legend row of
        // caption and 70-pixel swatch pairs separated by fixed 15, 14 and 26 pixel gaps, with the
        // status label taking the remaining width; jLabel4 sits right-aligned above.
        GroupLayout layout =
            new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING,
                                                                                      layout.createSequentialGroup().addContainerGap().add(layout.createParallelGroup(GroupLayout.TRAILING).add(GroupLayout.LEADING,
                                                                                                                                                                                                 jScpActualizar,
                                                                                                                                                                                                 GroupLayout.DEFAULT_SIZE,
                                                                                                                                                                                                 730,
                                                                                                                                                                                                 Short.MAX_VALUE).add(GroupLayout.LEADING,
                                                                                                                                                                                                                      layout.createSequentialGroup().add(jLabel1).addPreferredGap(LayoutStyle.RELATED).add(jLblVenta,
                                                                                                                                                                                                                                                                                                          GroupLayout.PREFERRED_SIZE,
                                                                                                                                                                                                                                                                                                          70,
                                                                                                                                                                                                                                                                                                          GroupLayout.PREFERRED_SIZE).add(15,
                                                                                                                                                                                                                                                                                                                                          15,
                                                                                                                                                                                                                                                                                                                                          15).add(jLabel2).addPreferredGap(LayoutStyle.RELATED).add(jLblRecol,
                                                                                                                                                                                                                                                                                                                                                                                   GroupLayout.PREFERRED_SIZE,
                                                                                                                                                                                                                                                                                                                                                                                   70,
                                                                                                                                                                                                                                                                                                                                                                                   GroupLayout.PREFERRED_SIZE).add(14,
                                                                                                                                                                                                                                                                                                                                                                                                                                   14,
                                                                                                                                                                                                                                                                                                                                                                                                                                   14).add(jLabel3).addPreferredGap(LayoutStyle.RELATED).add(jLblNoVenta,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                      GroupLayout.PREFERRED_SIZE,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                      70,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                      GroupLayout.PREFERRED_SIZE).add(26,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                      26,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                      26).add(jLblEstado,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                              GroupLayout.DEFAULT_SIZE,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                              297,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                              Short.MAX_VALUE)).add(jLabel4)).addContainerGap()));
        // Vertically jLabel4 sits on top, the table takes all extra height from 530 pixels
        // preferred, and the legend swatches and status label stay 19 pixels high at the bottom.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().add(jLabel4).addPreferredGap(LayoutStyle.RELATED).add(jScpActualizar,
                                                                                                                                                                   GroupLayout.DEFAULT_SIZE,
                                                                                                                                                                   530,
                                                                                                                                                                   Short.MAX_VALUE).addPreferredGap(LayoutStyle.RELATED).add(layout.createParallelGroup(GroupLayout.LEADING,
                                                                                                                                                                                                                                                       false).add(layout.createParallelGroup(GroupLayout.BASELINE).add(jLabel1).add(jLblVenta,
                                                                                                                                                                                                                                                                                                                                                    GroupLayout.PREFERRED_SIZE,
                                                                                                                                                                                                                                                                                                                                                    19,
                                                                                                                                                                                                                                                                                                                                                    GroupLayout.PREFERRED_SIZE).add(jLabel2).add(jLblRecol,
                                                                                                                                                                                                                                                                                                                                                                                                 GroupLayout.PREFERRED_SIZE,
                                                                                                                                                                                                                                                                                                                                                                                                 19,
                                                                                                                                                                                                                                                                                                                                                                                                 GroupLayout.PREFERRED_SIZE).add(jLabel3).add(jLblNoVenta,
                                                                                                                                                                                                                                                                                                                                                                                                                                              GroupLayout.PREFERRED_SIZE,
                                                                                                                                                                                                                                                                                                                                                                                                                                              19,
                                                                                                                                                                                                                                                                                                                                                                                                                                              GroupLayout.PREFERRED_SIZE)).add(jLblEstado,
                                                                                                                                                                                                                                                                                                                                                                                                                                                               GroupLayout.PREFERRED_SIZE,
                                                                                                                                                                                                                                                                                                                                                                                                                                                               19,
                                                                                                                                                                                                                                                                                                                                                                                                                                                               GroupLayout.PREFERRED_SIZE)).addContainerGap()));

        // pack sizes the frame to its preferred sizes, which gives the scroll pane the width that
        // AnchoColumnas reads right after in the constructor.
        pack();
    }

    /**
     * Each time the frame becomes visible it empties the table, re-splits the column widths for
     * the laid-out size, and moves focus to the table so the function keys reach keyPressed.
     */
    private void formComponentShown(ComponentEvent evt) {
        xListado.setDataVector(null, encabezado);
        AnchoColumnas();
        jTblActualizar.requestFocusInWindow();
    }

    /**
     * Asks the facade for active boxes of the local terminal filtered by usuarioNumero, copies
     * each row into lista and pushes the result to the table; returns true when at least one row
     * came back. With three rows, lista becomes 3 by 8, the table shows three rows of four columns
     * and the result is true; with none, lista is null, the table empties and the result is false.
     */
    private boolean cargaEstadoCajas()
    {
        boolean bandera = false;
        terminalNombre = sesionInspRecolFacade.getTerminalLocal();

        Vector Lineas = sesionInspRecolFacade.obtenerEstadoCajasActivas(terminalNombre, usuarioNumero);
        if(Lineas.size() == 0)
            lista = null;
        else
            bandera = true;

        if(bandera){
            lista = new Object[Lineas.size()][8];
            for(int i=0;i<Lineas.size();i++){
                // Each element must be a Vector with at least eight entries; positions 1, 2, 6 and
                // 7 fill the visible columns and positions 3, 4, 5 and 0 go to the hidden slots 4
                // to 7.
                Vector subLinea = (Vector)Lineas.get(i);
                lista[i][0]= subLinea.get(1);
                lista[i][1]= subLinea.get(2);
                String fecha;
                // A missing start time shows as blank text; otherwise the value must be a Date or
                // a Number, or SimpleDateFormat.format throws IllegalArgumentException.
                if(subLinea.get(6)==null)
                    fecha = "";
                else
                    fecha = formatoFechaHora.format(subLinea.get(6));
                lista[i][2]=fecha;
                lista[i][3]=subLinea.get(7);
                lista[i][4]=subLinea.get(3);
                lista[i][5]=subLinea.get(4);
                lista[i][6]=subLinea.get(5);
                lista[i][7]=subLinea.get(0);
            }
        }
        // The model keeps only the first four values of each row, while lista keeps all eight for
        // the renderer.
        xListado.setDataVector(lista, encabezado);
        // setDataVector fires a structure change that makes JTable rebuild its columns, dropping
        // the widths and resize locks, so they are set again here.
        AnchoColumnas();
        return bandera;
    }

    /**
     * Required by KeyListener; typed events are ignored.
     */
    public void keyTyped(KeyEvent e) {
    }

    /**
     * Only F4, F5 and F6 pressed on the table do anything; every other key falls through the
     * switch unchanged.
     */
    public void keyPressed(KeyEvent e) {
        switch( e.getKeyCode() )
        {
            case KeyEvent.VK_F4 :
                CerrarIFrame("¿Desea cerrar la aplicación?");
                break;
            case KeyEvent.VK_F5 :
                // The empty number is what the status line calls search all; it is sent to the
                // facade as the filter.
                usuarioNumero = "";
                if(!cargaEstadoCajas()){
                    lista = null;
                    JOptionPane.showInternalMessageDialog(this,"No existen taquillas vendiendo.","¡Aviso!",JOptionPane.ERROR_MESSAGE);
                }
                break;
            case KeyEvent.VK_F6 :
                // An empty number from the dialog returns without querying, so the previous
                // listing and usuarioNumero stay as they were.
                Jdlg_NumeroUsuario dlg = new Jdlg_NumeroUsuario(null, true);

                dlg.setVisible(true);
                if(dlg.getNumeroUsuario().equals("")) {
                    return;
                }
                usuarioNumero = dlg.getNumeroUsuario();

                // When no rows come back, cargaEstadoCajas has already emptied the table before
                // this message appears.
                if(!cargaEstadoCajas()){
                    lista = null;
                    JOptionPane.showInternalMessageDialog(this,"No se encontro al usuario.","¡Aviso!",JOptionPane.ERROR_MESSAGE);
                }
                break;
        }
    }

    /**
     * Required by KeyListener; released events are ignored.
     */
    public void keyReleased(KeyEvent e) {
    }

    /**
     * Colours cells by three numbers stored in lista for the row: accVta below aviRec gives white,
     * below LimVta gives yellow, otherwise red. With aviRec 1000 and LimVta 2000, accVta 500 is
     * white, 1500 is yellow and 2000 is red.
     */
    private class TablaRenderer extends DefaultTableCellRenderer {
        private Color BLANCO = new Color(254,254,254);
        private Color AMARILLO = new Color(254,254,0);
        private Color ROJO = new Color(254,0,0);

        /**
         * Called by JTable for each visible cell; the column argument only goes to the superclass,
         * so the colour depends on the row alone.
         */
        public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focused, int row, int column) {

            // The superclass sets text, font and selection colours; setting the background
            // afterwards replaces the selection background, so selected rows keep their threshold
            // colour.
            super.getTableCellRendererComponent(table, value, selected, focused, row, column);
            // Before any load, or after a load with no rows, there is no data to compare, so cells
            // stay white.
            if(lista == null) {
                setBackground(BLANCO);
                return this;
            }

            // The view row indexes lista directly, which matches because no sorter is set and the
            // model rows come in lista order; these three entries must hold numeric text or
            // Double.valueOf throws.
            double accVta = Double.valueOf(lista[row][4].toString());
            double aviRec = Double.valueOf(lista[row][5].toString());
            double LimVta = Double.valueOf(lista[row][6].toString());
            Color bg = accVta < aviRec ?    BLANCO  :
                              accVta < LimVta ?     AMARILLO:
                              ROJO;
            setBackground ( bg );
            return this;
        }
    }

    /**
     * Bold captions of the legend row, plus the label shown above the table at the right.
     */
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLblEstado;
    /**
     * Opaque colour swatches of the legend row, each 70 by 19 pixels in the layout.
     */
    private JLabel jLblNoVenta;
    private JLabel jLblRecol;
    private JLabel jLblVenta;
    /**
     * Scroll pane with the titled border whose width AnchoColumnas splits among the columns.
     */
    private JScrollPane jScpActualizar;
    /**
     * Listing table; its key listener is the frame itself and its renderer is TablaRenderer.
     */
    private JTable jTblActualizar;
}
