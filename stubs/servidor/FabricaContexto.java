package servidor;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.OperationNotSupportedException;
import javax.naming.spi.InitialContextFactory;

/**
 * Stand-in del servidor de aplicaciones: su servicio de nombres JNDI. Solo responde lookup de
 * "TmsInspRecolFacadeRemote" con la fachada de este folder; lo demas de Context no se ofrece.
 */
public class FabricaContexto implements InitialContextFactory {

    public Context getInitialContext(Hashtable<?, ?> entorno) {
        return (Context) Proxy.newProxyInstance(FabricaContexto.class.getClassLoader(),
                                                new Class[] { Context.class },
                                                new InvocationHandler() {
            public Object invoke(Object contexto, Method metodo, Object[] args) throws Exception {
                if (!metodo.getName().equals("lookup"))
                    throw new OperationNotSupportedException(metodo.getName());
                String nombre = args[0].toString();
                if (!nombre.equals("TmsInspRecolFacadeRemote"))
                    throw new NameNotFoundException(nombre);
                return new TmsInspRecolFacade();
            }
        });
    }
}
