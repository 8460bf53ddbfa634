package es.cm.arq.inf.infraestructurautilidades;

import java.util.logging.Logger;

/**
 *   Sustituto (stubs/) de la clase de trazas de la libreria de infraestructura del fabricante, que
 *   ningun repositorio publica. Escribe cada traza en java.util.logging, bajo el nombre del entorno.
 */
public class Trazas {

	// El logger del entorno
	private Logger logger = null;

	/**
	 * Crea las trazas del entorno indicado
	 * @param entorno
	 */
	public Trazas(String entorno) {
		logger = Logger.getLogger(entorno);
	}

	/**
	 * Escribe una traza
	 * @param titulo
	 * @param texto
	 */
	public void escribir(String titulo, String texto) {
		logger.info(titulo + ": " + texto);
	}
}
