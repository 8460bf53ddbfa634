import es.cm.arq.sd.seguridad.Asignacion;
import es.cm.arq.sd.seguridad.ValidarUsuarioLDAP;
import es.cm.arq.sd.seguridad.ValidarUsuarioLDAPException;

import java.util.Enumeration;

/**
 *   Ejemplo: valida un usuario y su password, lista las funciones y, si se indica una funcion,
 *   comprueba el permiso del usuario y muestra sus asignaciones.
 *
 *   java -cp target/classes examples/EjemploValidarUsuario.java <usuario> <password> [<funcion>]
 */
public class EjemploValidarUsuario {

	/**
	 * Needs at least a user and a password, or args[0] and args[1] throw outside the catch. A
	 * third argument also checks that function.
	 */
	public static void main(String[] args) {
		try {
			ValidarUsuarioLDAP validador = new ValidarUsuarioLDAP();
			System.out.println("validarUsuario: " + validador.validarUsuario(args[0], args[1]));
			Enumeration funciones = validador.funcionesUsuario(args[0], args[1]);
			int n = 0;
			// Only counts the functions; each element is read and discarded.
			for (; funciones.hasMoreElements(); n++) {
				funciones.nextElement();
			}
			System.out.println("funcionesUsuario: " + n + " funciones");
			if (args.length > 2) {
				System.out.println("validarUsuario " + args[2] + ": " + validador.validarUsuario(args[0], args[1], args[2]));
				Asignacion[] asigs = validador.infoUsuarioFuncion(args[0], args[1], args[2]);
				for (int i = 0; i < asigs.length; i++) {
					System.out.println("Asignacion: " + asigs[i].getUsuario() + " " + asigs[i].getFuncion() + " "
							+ asigs[i].getTipoAutorizacion());
				}
			}
		} catch (ValidarUsuarioLDAPException e) {
			// Only ValidarUsuarioLDAPException is caught, printed as "code - description".
			System.out.println(e.toString());
		}
	}
}
