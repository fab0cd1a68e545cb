package coop.bancocredicoop.wsproxy;

import org.apache.axis2.engine.AxisServer;

/**
 * Example: serves {@link ServicioImpl} on Axis2's in-process server and calls it through a proxy.
 * Argumentos: dos enteros y un nombre.
 */
public class Ejemplo {

	public static void main(String[] args) throws Exception {
		AxisServer server = new AxisServer();
		server.deployService(ServicioImpl.class.getName());
		try {
			ProxySpec spec = new ProxySpec(Servicio.class, ProxyTest.ENDPOINT, ProxyTest.NS);
			Servicio servicio = (Servicio) Proxy.createWSProxy(spec);
			// Needs three arguments; fewer, or non-integers, throw inside the try, so the server
			// still stops.
			int a = Integer.parseInt(args[0]), b = Integer.parseInt(args[1]);
			System.out.println("sumar(" + a + ", " + b + ") = " + servicio.sumar(a, b));
			System.out.println("saludar(" + args[2] + ") = " + servicio.saludar(args[2]));
			try {
				// fallar always throws on the server; the proxy's RuntimeException is printed, not
				// propagated.
				servicio.fallar(args[2]);
			} catch (RuntimeException e) {
				System.out.println("fallar(" + args[2] + "): " + e.getMessage());
			}
		} finally {
			server.stop();
		}
	}
}
