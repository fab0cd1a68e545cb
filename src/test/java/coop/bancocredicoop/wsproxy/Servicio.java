package coop.bancocredicoop.wsproxy;

/**
 * Service interface of the caller's side, served by {@link ServicioImpl} in the tests and the example.
 */
public interface Servicio {

	/**
	 * Served by ServicioImpl: sumar(2, 3) gives 5.
	 */
	int sumar(int a, int b);

	String saludar(String nombre);

	// falla siempre en el servidor con el motivo recibido
	String fallar(String motivo);
}
