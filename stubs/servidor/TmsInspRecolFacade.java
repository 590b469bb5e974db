package servidor;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Vector;

import xertms.solicitud.TmsInspRecolFacadeRemote;

/**
 * Stand-in del servidor de aplicaciones: la fachada de Inspeccion de Recoleccion, que lee en cada
 * llamada las cajas activas de un archivo de texto, una por renglon, con sus ocho valores
 * separados por '|': id, numero de usuario, nombre, venta acumulada, aviso de recoleccion,
 * limite de venta, inicio de sesion (dd/MM/yyyy HH:mm:ss, o vacio) y terminal.
 * El archivo lo da la propiedad inspRecol.datos y la terminal local inspRecol.terminal.
 */
public class TmsInspRecolFacade implements TmsInspRecolFacadeRemote {

    public String getTerminalLocal() {
        return System.getProperty("inspRecol.terminal", "CAPU");
    }

    public Vector obtenerEstadoCajasActivas(String terminal, String numeroUsuario) {
        Vector lineas = new Vector();
        String archivo = System.getProperty("inspRecol.datos", "stubs/taquillas.txt");
        try {
            for (String renglon : Files.readAllLines(Paths.get(archivo), StandardCharsets.UTF_8)) {
                String[] campo = renglon.split("\\|", -1);
                if (campo.length < 8 || !campo[7].trim().equals(terminal)
                    || (!numeroUsuario.equals("") && !campo[1].trim().equals(numeroUsuario)))
                    continue;

                Vector linea = new Vector();
                linea.add(Long.valueOf(campo[0].trim()));
                linea.add(campo[1].trim());
                linea.add(campo[2].trim());
                for (int i = 3; i < 6; i++)
                    linea.add(Double.valueOf(campo[i].trim()));
                linea.add(campo[6].trim().equals("") ? null : new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").parse(campo[6].trim()));
                linea.add(campo[7].trim());
                lineas.add(linea);
            }
        } catch (Exception e) {
            throw new IllegalStateException("No se pudo leer " + archivo, e);
        }
        return lineas;
    }
}
