package coop.bancocredicoop.wsproxy;

public class ProxySpec {
	
	private Class serviceInterface;	
	private String URLEndpoint;
	private String operationNamespace;
	private long timeout; //en segundos
	private boolean chunked;
	
	/**
	 * Chunked transfer is enabled here by default, while the no-argument constructor leaves it
	 * false and the timeout at zero.
	 */
	public ProxySpec(Class interfaz, String URLWebService, String operationNamespaceURI ) {
		this.serviceInterface = interfaz;
		this.URLEndpoint = URLWebService;
		this.operationNamespace = operationNamespaceURI;
		// por defecto se habilita el procesamiento por chunks
		this.chunked = true;
	}

	public ProxySpec() {
	}

	/**
	 * @param interfaz The serviceInterface to set.
	 */
	public void setServiceInterface(Class interfaz) {
		this.serviceInterface = interfaz;
	}
	
	/**
	 * @param timeout The timeout to set.
	 */
	public void setTimeout(long timeout) {
		this.timeout = timeout;
	}
	
	/**
	 * @return Returns the timeout.
	 */
	public long getTimeout() {
		return this.timeout * 1000L;
	}

	
	/**
	 * @param endpoint The endpoint to set.
	 */
	public void setURLEndpoint(String endpoint) {
		this.URLEndpoint = endpoint;
	}

	/**
	 * @param chunk The chunked flag to set.
	 */
	public void setChunked(boolean chunk) {
		this.chunked = chunk;
	}

	/**
	 * @return Returns the operationNamespace.
	 */
	public String getOperationNamespace() {
		return this.operationNamespace;
	}
	
	/**
	 * @param operationNamespaceURI The operationNamespaceURI to set.
	 */
	public void setOperationNamespaceURI(String operationNamespaceURI) {
		this.operationNamespace = operationNamespaceURI;
	}
	
	public Class getServiceInterface() {
		return this.serviceInterface;
	}
	
	public String getURLEndpoint() {
		return this.URLEndpoint;
	}

	/**
	 * The primitive flag is boxed on return, so it is never null.
	 */
	public Boolean isChunked() {
		return this.chunked;
	}

}
