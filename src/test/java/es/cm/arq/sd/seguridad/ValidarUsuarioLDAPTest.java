/*
 * Runs ValidarUsuarioLDAP's public methods against an in-memory LDAP directory, which is started
 * once for the class and loaded from the sample LDIF. Each test first checks a successful call. It
 * then uses rechazada to assert the error code of each rejected call, and desconectado to confirm
 * through reflection that the private ctx field has been cleared. The last test checks exception
 * texts and the messages logged under "SSA". Every test shares the static server, so it must be
 * listening before any test runs and is shut down after all of them.
 */
package es.cm.arq.sd.seguridad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.naming.directory.SearchResult;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

/**
 * Pruebas de ValidarUsuarioLDAP contra el directorio de ejemplo (stubs/directorio.ldif), servido por
 * el servidor en memoria de UnboundID en el puerto de la propiedad SERVIDOR.
 */
public class ValidarUsuarioLDAPTest {

	private static InMemoryDirectoryServer servidor = null;

	@BeforeClass
	public static void arrancarDirectorio() throws Exception {
		// The port comes from the SERVIDOR URI so that the class under test reaches this server;
		// getPort returns -1 when that URI has no explicit port.
		int puerto = new URI(PropiedadesLDAP.getValor("SERVIDOR")).getPort();
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=cm,dc=es");
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("LDAP", puerto));
		servidor = new InMemoryDirectoryServer(config);
		// The true argument clears any existing entries before the LDIF is loaded, so the
		// directory holds only the sample data.
		servidor.importFromLDIF(true, "stubs/directorio.ldif");
		servidor.startListening();
	}

	@AfterClass
	public static void pararDirectorio() {
		servidor.shutDown(true);
	}

	/**
	 * Comprueba que la llamada es rechazada con el codigo dado
	 */
	private static void rechazada(String codigo, Llamada llamada) throws Exception {
		// fail throws an AssertionError, which the catch below does not trap, so a call that
		// succeeds fails the test. Any other exception type propagates and also fails it.
		try {
			llamada.llamar();
			fail("Se esperaba " + codigo);
		} catch (ValidarUsuarioLDAPException e) {
			assertEquals(codigo, e.getCodigoError());
		}
	}

	/**
	 * Comprueba que la llamada ha cerrado su contexto con el directorio
	 */
	private static void desconectado(ValidarUsuarioLDAP v) throws Exception {
		// The private field is looked up by name, so renaming ctx in ValidarUsuarioLDAP makes this
		// helper throw NoSuchFieldException.
		Field ctx = ValidarUsuarioLDAP.class.getDeclaredField("ctx");
		ctx.setAccessible(true);
		assertNull(ctx.get(v));
	}

	/**
	 * Lets each test pass a deferred call to rechazada as an anonymous class; llamar is declared
	 * to throw Exception so any method under test fits.
	 */
	private interface Llamada {
		void llamar() throws Exception;
	}

	@Test
	public void validarUsuarioPassword() throws Exception {
		final ValidarUsuarioLDAP v = new ValidarUsuarioLDAP();
		assertTrue(v.validarUsuario("ana", "anapw1"));
		rechazada("SDIP201E", new Llamada() { public void llamar() throws Exception { v.validarUsuario("ana", "malo"); } });
		// This runs after a rejected call, so it checks that the context is cleared on the failure
		// path too.
		desconectado(v);
		rechazada("SDIP201E", new Llamada() { public void llamar() throws Exception { v.validarUsuario("pepe", "anapw1"); } });
		rechazada("SDD0900E", new Llamada() { public void llamar() throws Exception { v.validarUsuario("ana", ""); } });
		rechazada("SDIP201E", new Llamada() { public void llamar() throws Exception { v.validarUsuario(null, "anapw1"); } });
		// Longer names or passwords get AQAL001E, while a wrong password or unknown user gets
		// SDIP201E.
		rechazada("AQAL001E", new Llamada() { public void llamar() throws Exception { v.validarUsuario("anagarcia", "anapw1"); } });
		rechazada("AQAL001E", new Llamada() { public void llamar() throws Exception { v.validarUsuario("ana", "anapw1234"); } });
	}

	@Test
	public void validarUsuarioFuncion() throws Exception {
		final ValidarUsuarioLDAP v = new ValidarUsuarioLDAP();
		assertTrue(v.validarUsuario("ana", "anapw1", "NOMINAS"));
		// Funcion inexistente y funcion no asignada: el directorio no tiene la entrada buscada
		rechazada("AQAL107E", new Llamada() { public void llamar() throws Exception { v.validarUsuario("ana", "anapw1", "NOEXIS"); } });
		rechazada("AQAL107E", new Llamada() { public void llamar() throws Exception { v.validarUsuario("ana", "anapw1", "COMPRAS"); } });
		desconectado(v);
		rechazada("SDIP201E", new Llamada() { public void llamar() throws Exception { v.validarUsuario("ana", "malo", "NOMINAS"); } });
	}

	@Test
	public void infoUsuarioFuncion() throws Exception {
		final ValidarUsuarioLDAP v = new ValidarUsuarioLDAP();
		Asignacion[] asigs = v.infoUsuarioFuncion("ana", "anapw1", "NOMINAS");
		String[] tipos = new String[asigs.length];
		for (int i = 0; i < asigs.length; i++) {
			assertEquals("ana", asigs[i].getUsuario());
			assertEquals("NOMINAS", asigs[i].getFuncion());
			tipos[i] = asigs[i].getTipoAutorizacion();
		}
		// Sorting makes the check independent of the order in which the directory returns the
		// assignments.
		Arrays.sort(tipos);
		assertArrayEquals(new String[] { "ALTA", "CONSULTA" }, tipos);
		rechazada("AQAL107E", new Llamada() { public void llamar() throws Exception { v.infoUsuarioFuncion("ana", "anapw1", "COMPRAS"); } });
		desconectado(v);
	}

	@Test
	public void funcionesUsuario() throws Exception {
		final ValidarUsuarioLDAP v = new ValidarUsuarioLDAP();
		Enumeration funciones = v.funcionesUsuario("ana", "anapw1");
		// The array of two, together with the hasMoreElements check below, asserts exactly two
		// functions.
		String[] nombres = new String[2];
		for (int i = 0; i < nombres.length; i++) {
			nombres[i] = ((SearchResult) funciones.nextElement()).getName();
		}
		assertTrue(!funciones.hasMoreElements());
		Arrays.sort(nombres);
		assertArrayEquals(new String[] { "cn=COMPRAS", "cn=NOMINAS" }, nombres);
		// With a wrong password, funcionesUsuario reports AQAL107E, unlike validarUsuario, which
		// reports SDIP201E.
		rechazada("AQAL107E", new Llamada() { public void llamar() throws Exception { v.funcionesUsuario("ana", "malo"); } });
		desconectado(v);
		rechazada("SDD0900E", new Llamada() { public void llamar() throws Exception { v.funcionesUsuario("ana", null); } });
		rechazada("SDD0900E", new Llamada() { public void llamar() throws Exception { v.funcionesUsuario("ana", ""); } });
	}

	@Test
	public void excepcionesYTrazas() throws Exception {
		// The lower-case code still finds its description, an unknown code gives an empty
		// description, and toString yields "code - description". The two-argument constructor uses
		// the description it is given.
		assertEquals("Usario y/o Password incorrecta", new ValidarUsuarioLDAPException("sdd0900e").getDescripcionError());
		assertEquals("", new ValidarUsuarioLDAPException("XXXX").getDescripcionError());
		assertEquals("AQAL104E - La funcion no existe", new ValidarUsuarioLDAPException("AQAL104E").toString());
		assertEquals("20 - Falta", new ValidarUsuarioLDAPException("20", "Falta").toString());

		// La conexion y el rechazo quedan en las trazas del entorno SSA
		final StringBuffer trazas = new StringBuffer();
		Handler h = new Handler() {
			public void publish(LogRecord r) { trazas.append(r.getMessage()).append('\n'); }
			public void flush() { }
			public void close() { }
		};
		// The handler goes on the "SSA" logger and is removed in finally, so later tests do not
		// keep appending to this buffer.
		Logger.getLogger("SSA").addHandler(h);
		try {
			new ValidarUsuarioLDAP().validarUsuario("ana", "");
			fail("Se esperaba SDD0900E");
		} catch (ValidarUsuarioLDAPException e) {
			assertTrue(trazas.toString(), trazas.indexOf("Conectado a LDAP") != -1);
			assertTrue(trazas.toString(), trazas.indexOf("SDD0900E -- USU_PAS_INCORRECTO") != -1);
		} finally {
			Logger.getLogger("SSA").removeHandler(h);
		}
	}
}
