package es.cm.arq.inf.infraestructurabase;

/**
 *   Sustituto (stubs/) de la clase de la libreria de infraestructura del fabricante, que ningun
 *   repositorio publica. Solo tiene los miembros que llama ValidarUsuarioLDAP: la instancia unica
 *   del entorno de ejecucion y el subcontexto especifico que se le indica.
 */
public class EntornoEjecucion {

	// La instancia unica
	private static EntornoEjecucion instancia = new EntornoEjecucion();

	// El subcontexto especifico del entorno
	private String subContexto = null;

	private EntornoEjecucion() {
	}

	/**
	 * Devuelve la instancia unica del entorno de ejecucion
	 * @return EntornoEjecucion
	 */
	public static EntornoEjecucion getInstanceEntornoEjecucion() {
		return instancia;
	}

	/**
	 * Guarda el subcontexto especifico del entorno
	 * @param subContexto
	 */
	public void setSubContextoEntornoEspecifico(String subContexto) {
		this.subContexto = subContexto;
	}
}
