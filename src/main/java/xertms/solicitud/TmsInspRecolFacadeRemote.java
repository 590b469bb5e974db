package xertms.solicitud;

import java.util.Vector;

/**
 * Fachada remota de Inspeccion de Recoleccion.
 */
public interface TmsInspRecolFacadeRemote {

    /**
     * Nombre de la terminal local.
     */
    String getTerminalLocal();

    /**
     * Cajas activas de la terminal; numeroUsuario vacio da todas. Cada linea es un Vector con
     * id, numero de usuario, nombre, venta acumulada, aviso de recoleccion, limite de venta,
     * inicio de sesion y terminal.
     */
    Vector obtenerEstadoCajasActivas(String terminal, String numeroUsuario);
}
