package coop.bancocredicoop.wsproxy;

/**
 * POJO deployed on Axis2's in-process server; its results are computed from the arguments.
 */
public class ServicioImpl implements Servicio {

	public int sumar(int a, int b) {
		return a + b;
	}

	public String saludar(String nombre) {
		return "Hola " + nombre;
	}

	public String fallar(String motivo) {
		// Always throws; callers receive it as a RuntimeException caused by an AxisFault.
		throw new IllegalStateException(motivo);
	}
}
