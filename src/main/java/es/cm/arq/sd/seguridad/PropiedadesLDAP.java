/*
 * Reads the LDAP settings once, at class initialization, from a classpath resource into one shared
 * Properties table, then answers lookups by key.
 */
package es.cm.arq.sd.seguridad;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropiedadesLDAP {
	private static final String CONFIGURACION = "/properties/LDAP.properties";
	private static Properties prop = null;

	static {
		prop = new Properties();
		InputStream inputS = PropiedadesLDAP.class.getResourceAsStream(PropiedadesLDAP.CONFIGURACION);
		try {
			prop.load(inputS);
		} catch (IOException e) {
		} finally {
			try {
				inputS.close();
			} catch (IOException e) {
			}
		}

	}

	/**
	 * Returns null for an absent key, which the connect step checks before building its
	 * environment.
	 */
	public static String getValor(String clave) {
		return prop.getProperty(clave);
	}
	

}
