/*
 * Builds a JDK dynamic proxy that implements the spec's service interface and passes calls on it
 * to a WSInvocationHandler built from the same spec.
 */
package coop.bancocredicoop.wsproxy;

public class Proxy {

	private Proxy() {        
    }
   
	public static final Object createWSProxy(ProxySpec proxySpec) {
        WSInvocationHandler handler = new WSInvocationHandler( proxySpec );
        // Uses this class's loader, which must be able to see the service interface, or
        // newProxyInstance throws IllegalArgumentException.
        return java.lang.reflect.Proxy.newProxyInstance(
        	Proxy.class.getClassLoader(), 
            new Class[] { proxySpec.getServiceInterface() }, handler);
    }

    /**
     * Lets the caller pick the loader when this class's own loader cannot see the service
     * interface.
     */
    public static final Object createWSProxy(ProxySpec proxySpec, ClassLoader classLoader) {
        WSInvocationHandler handler = new WSInvocationHandler( proxySpec );
        return java.lang.reflect.Proxy.newProxyInstance( classLoader, 
        		new Class[]{ proxySpec.getServiceInterface() }, handler );
    }
    
}
