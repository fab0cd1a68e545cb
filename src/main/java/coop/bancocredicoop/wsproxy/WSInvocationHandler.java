package coop.bancocredicoop.wsproxy;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import javax.xml.namespace.QName;

import org.apache.axis2.AxisFault;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.Options;
import org.apache.axis2.rpc.client.RPCServiceClient;
import org.apache.axis2.transport.http.HTTPConstants;
import org.apache.commons.httpclient.SimpleHttpConnectionManager;

public class WSInvocationHandler implements InvocationHandler {

	private ProxySpec proxySpec;
	
	public WSInvocationHandler( ProxySpec proxySpec ) {
		this.proxySpec = proxySpec;
	}

	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // crea un conector propio de la interfaz sobre el que generamos el proxy
       
		// equals, hashCode y toString de Object se resuelven en el proxy, no son operaciones remotas
		if (method.getDeclaringClass() == Object.class)
			return method.getName().equals("equals") ? proxy == args[0] : method.invoke(this, args);
		return invokeWS(method, args);
            
    }

	/**
	 * Each call builds a new client, so changes to the spec are seen by the next call.
	 */
	private Object invokeWS(Method method, Object[] args) {
		
		Object result = null;
		RPCServiceClient serviceClient = null;
		
		try {
						
			serviceClient = new RPCServiceClient();			 
			Options options = serviceClient.getOptions();
			
			EndpointReference targetEPR = new EndpointReference( proxySpec.getURLEndpoint() );			
			options.setTo(targetEPR);	

			options.setTimeOutInMilliSeconds(proxySpec.getTimeout());
			options.setProperty(HTTPConstants.CHUNKED, proxySpec.isChunked());
			// la conexión de esta llamada se cierra al liberarse, en vez de quedar abierta en un pool propio
			options.setProperty(HTTPConstants.MULTITHREAD_HTTP_CONNECTION_MANAGER, new SimpleHttpConnectionManager(true));
			
			// The remote operation is named after the Java method in the spec's namespace, so
			// overloads cannot be told apart.
			QName operation = new QName(proxySpec.getOperationNamespace(), method.getName());
			Class[] returnTypes = new Class[] { method.getReturnType() };
			
			// A method without parameters gets null args from the proxy, so an empty array is sent
			// instead.
			Object[] params = args != null ? args : new Object[]{};			
			Object[] response = serviceClient.invokeBlocking(operation, params, returnTypes);			
			// Only the first element of the response is returned, converted to the method's
			// declared return type.
			result = response[0];
			
		} catch (AxisFault f) {
			throw new RuntimeException( "Se produjo un AxisFault:" + f.getMessage() , f );					
		} finally {
			// libera la conexión y el contexto de configuración que creó el cliente de esta llamada
			if (serviceClient != null) try {
				serviceClient.cleanupTransport();
				serviceClient.cleanup();
			} catch (AxisFault f) {
				throw new RuntimeException( "Se produjo un AxisFault:" + f.getMessage() , f );
			}
		}
		
		return result;
	}
	
}
