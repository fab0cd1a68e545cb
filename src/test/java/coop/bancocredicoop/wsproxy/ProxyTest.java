/*
 * Tests a dynamic web-service proxy against Axis2's in-process server, which deploys ServicioImpl
 * once before all tests and stops after them. Each test builds a proxy from a ProxySpec for
 * Servicio and checks one behaviour: call results and socket cleanup, use of a given class loader,
 * spec changes made after creation applying to later calls, and options reaching the raw HTTP
 * request. A further test checks that faults surface as RuntimeException wrapping AxisFault. To
 * capture requests, the proxy is aimed at a local socket that never answers, so the call times out
 * and the buffered bytes can then be read.
 */
package coop.bancocredicoop.wsproxy;

import static org.junit.Assert.*;

import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Scanner;

import org.apache.axis2.AxisFault;
import org.apache.axis2.engine.AxisServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.management.UnixOperatingSystemMXBean;

public class ProxyTest {

	static final String NS = "http://wsproxy.bancocredicoop.coop";
	static final String SERVICIOS = "http://localhost:6060/axis2/services/";
	/**
	 * Resolves to .../services/ServicioImpl, the service path these tests expect the deployed POJO
	 * to have.
	 */
	static final String ENDPOINT = SERVICIOS + ServicioImpl.class.getSimpleName();
	static AxisServer server;

	@BeforeClass
	public static void iniciar() throws Exception {
		server = new AxisServer();
		server.deployService(ServicioImpl.class.getName());
	}

	@AfterClass
	public static void detener() throws Exception {
		server.stop();
	}

	static Servicio proxy(String endpoint) {
		return (Servicio) Proxy.createWSProxy(new ProxySpec(Servicio.class, endpoint, NS));
	}

	@Test
	public void llamaLasOperacionesDelServicio() {
		Servicio servicio = proxy(ENDPOINT);
		assertEquals(5, servicio.sumar(2, 3));
		assertEquals("Hola Ana", servicio.saludar("Ana"));
		// cada llamada cierra su conexión: las repetidas no acumulan sockets abiertos
		long abiertos = descriptoresAbiertos();
		for (int i = 0; i < 20; i++)
			servicio.sumar(i, i);
		// A leak of one socket per call would raise the count by about 20, well past this margin
		// of 10.
		assertTrue(descriptoresAbiertos() - abiertos < 10);
	}

	static long descriptoresAbiertos() {
		// The cast only succeeds on JVMs whose OS bean implements UnixOperatingSystemMXBean;
		// elsewhere it throws ClassCastException.
		return ((UnixOperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean()).getOpenFileDescriptorCount();
	}

	@Test
	public void usaElClassLoaderDado() throws Exception {
		URL clases = Servicio.class.getProtectionDomain().getCodeSource().getLocation();
		// A null parent stops delegation, so this loader defines a second, distinct Servicio class
		// that the default createWSProxy rejects.
		ClassLoader otro = new URLClassLoader(new URL[] { clases }, null);
		Class interfaz = otro.loadClass(Servicio.class.getName());
		ProxySpec spec = new ProxySpec(interfaz, ENDPOINT, NS);
		assertThrows(IllegalArgumentException.class, () -> Proxy.createWSProxy(spec));
		Object proxy = Proxy.createWSProxy(spec, otro);
		// Reflection is needed because the proxy can't be cast to this test's Servicio; the boxed
		// Integer 7 equals the expected value.
		assertEquals(7, interfaz.getMethod("sumar", int.class, int.class).invoke(proxy, 3, 4));
	}

	@Test
	public void leeLaSpecEnCadaLlamada() {
		ProxySpec spec = new ProxySpec();
		spec.setServiceInterface(Servicio.class);
		spec.setOperationNamespaceURI(NS);
		spec.setURLEndpoint(SERVICIOS + "NoExiste");
		Servicio servicio = (Servicio) Proxy.createWSProxy(spec);
		assertThrows(RuntimeException.class, () -> servicio.sumar(1, 1));
		spec.setURLEndpoint(ENDPOINT);
		assertEquals(2, servicio.sumar(1, 1));
	}

	@Test
	public void lasOpcionesLleganAlPedido() throws Exception {
		// Port 0 picks a free port, and the socket is only accepted after each call, so the
		// request waits in the backlog of 2, one slot per call.
		try (ServerSocket mudo = new ServerSocket(0, 2, InetAddress.getLoopbackAddress())) {
			ProxySpec spec = new ProxySpec(Servicio.class, "http://localhost:" + mudo.getLocalPort() + "/x", "urn:prueba");
			// The helper expects the call to fail after about one second, between 900 and 2500 ms.
			spec.setTimeout(1);
			Servicio servicio = (Servicio) Proxy.createWSProxy(spec);
			String pedido = pedidoSinRespuesta(mudo, servicio);
			// Chunked transfer is on here without being set, and the namespace appears in quotes.
			assertTrue(pedido, pedido.contains("Transfer-Encoding: chunked") && pedido.contains("\"urn:prueba\""));
			spec.setChunked(false);
			pedido = pedidoSinRespuesta(mudo, servicio);
			assertTrue(pedido, pedido.contains("Content-Length:") && !pedido.contains("chunked"));
		}
	}

	// llama sin respuesta del servidor: falla por timeout en alrededor de un segundo
	static String pedidoSinRespuesta(ServerSocket mudo, Servicio servicio) throws Exception {
		long inicio = System.currentTimeMillis();
		assertThrows(RuntimeException.class, () -> servicio.saludar("Ana"));
		long demora = System.currentTimeMillis() - inicio;
		assertTrue("demora " + demora, demora >= 900 && demora < 2500);
		try (Socket conexion = mudo.accept()) {
			conexion.setSoTimeout(1000);
			// With the "\A" delimiter, the whole stream is one token. The one-second read timeout
			// ends the read, and Scanner returns what it has buffered.
			return new Scanner(conexion.getInputStream(), "UTF-8").useDelimiter("\\A").next();
		}
	}

	@Test
	public void lasFallasLleganComoRuntimeException() {
		assertAxisFault(() -> proxy(ENDPOINT).fallar("motivo"));
		// Nothing listens on port 1, so the connection failure must also arrive wrapped as an
		// AxisFault.
		assertAxisFault(() -> proxy("http://localhost:1/x").saludar("Ana"));
	}

	static void assertAxisFault(org.junit.function.ThrowingRunnable llamada) {
		RuntimeException e = assertThrows(RuntimeException.class, llamada);
		assertTrue(e.getMessage(), e.getMessage().startsWith("Se produjo un AxisFault:"));
		assertTrue(e.getCause() instanceof AxisFault);
	}
}
