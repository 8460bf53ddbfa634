package es.cm.arq.sd.seguridad;

import es.cm.arq.inf.infraestructurabase.EntornoEjecucion;
import es.cm.arq.inf.infraestructurautilidades.Trazas;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.naming.AuthenticationException;
import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.Rdn;

/**
 *   Componente: Clase que valida un usuario y un password contra el repositorio LDAP. Además valida la funcion pasada, y comprueba
 *               si el usuario tiene permiso sobre la misma. Si es así devuelve la informacion relativa a la asignacion.
 *
 *
 *   Propiedades definidas en el fichero LDAP.properties
 *
 *   				INIT_CTX
 *   				SERVIDOR
 *   				RAMA_PW
 *   			    FILTRO_PW
 *   		        RAMA_FUNCION
 *   			    FILTRO_FUNCION
 *   				RAMA_USUARIO_FUNCION
 */

public class ValidarUsuarioLDAP {

	//Para las trazas
	private Trazas trz = null;

	// Context
	private DirContext ctx = null;

	// Nombre del identificador para indicar el servidor LDAP.
	private final static String PROPIEDAD_SERVIDOR_LDAP = "SERVIDOR";
	/**
	 * Both keys must be present; conectar throws PROPIEDAD_NO_EXISTENTE when either is null.
	 */
	private final static String PROPIEDAD_INIT_CTX = "INIT_CTX";

	// Nombre del entorno definido en propiedades -- para trazas
	private static final String ENTORNO_SSA = "SSA";
	
	//Longitudes de password y usuario
	private  final static int LONG_USUARIO = 7;
	/**
	 * Lengths are upper bounds only; a shorter user or password passes the length check.
	 */
	private  final static int LONG_PW = 8;
	
	/**
	 * Constructor
	 * 
	 * Crea el entorno y las trazas.
	 */
	public ValidarUsuarioLDAP() throws ValidarUsuarioLDAPException {
		// Crear entorno
		try{
			//crea es entorno
			EntornoEjecucion entornoARQ = EntornoEjecucion.getInstanceEntornoEjecucion();
			// A failure here is only printed to stderr, so construction still succeeds.
			entornoARQ.setSubContextoEntornoEspecifico(ENTORNO_SSA); 
		}catch(Throwable t){
			//escribir traza
			System.err.println("ERROR al crear el entorno SSA " + t.toString());
		}
		// Inicializar las trazas
		try {
			// trz stays null if Trazas cannot be built, and escribirTraza then writes to stderr
			// instead.
			trz = new Trazas(ENTORNO_SSA);
		}catch(Throwable t){
			//escribir traza
			System.err.println("ERROR al crear las trazas " + t.toString());
		}		
	}

	/**
	 * Conectar al servidor ldap 
	 * @throws ValidarUsuarioLDAPException
	 */
	private void conectar() throws ValidarUsuarioLDAPException {

		// Obtener la propiedad que identifica la clase del servidor
		String valorInitialContext = PropiedadesLDAP.getValor(PROPIEDAD_INIT_CTX);
		if (null == valorInitialContext) {
			throw new ValidarUsuarioLDAPException(ValidarUsuarioLDAPException.PROPIEDAD_NO_EXISTENTE,
					"La propiedad - " + PROPIEDAD_INIT_CTX
							+ " - no existe en el fichero de propiedades");
		}

		// Obtener la propiedad del servidor
		String urlServidorLdap = PropiedadesLDAP.getValor(PROPIEDAD_SERVIDOR_LDAP);
		if (null == urlServidorLdap) {
			throw new ValidarUsuarioLDAPException(ValidarUsuarioLDAPException.PROPIEDAD_NO_EXISTENTE,
					"La propiedad - " + PROPIEDAD_SERVIDOR_LDAP
							+ " - no existe en el fichero de propiedades");
		}

		Hashtable env = new Hashtable();
		env.put(Context.INITIAL_CONTEXT_FACTORY, valorInitialContext);
		env.put(Context.PROVIDER_URL, urlServidorLdap);
				
		//Crear el manager context
		try{
			// Opening the context overwrites ctx, so each public call needs its own
			// conectar/desconectar pair.
			ctx = new InitialDirContext(env);
		}catch (NamingException e) {
			String error = null;
			if ( e.getRootCause() != null )
				error = e.getRootCause().toString();
			else
				error = e.getMessage();
			ValidarUsuarioLDAPException ex = new ValidarUsuarioLDAPException(ValidarUsuarioLDAPException.ERROR_LDAP, error, e);
			
			//Escribir la traza
			this.escribirTraza(ex);

			throw ex;			
		}
		// env holds only the factory and URL at this point, so no credentials end up in the trace.
		if (null != trz)
			trz.escribir("Conectado a LDAP ", env.toString() );
	}

	/**
	 * Desconectarse del servidor ldap
	 * @throws ValidarUsuarioLDAPException
	 */
	private void desconectar() throws ValidarUsuarioLDAPException {
		// ctx is set to null only after a successful close, so ctx stays set if close throws.
		try{
			if (ctx != null) {
				ctx.close();
				ctx = null;
			}
				
		}catch (NamingException e) {
			String error = null;
			if ( e.getRootCause() != null )
				error = e.getRootCause().toString();
			else
				error = e.getMessage();
			ValidarUsuarioLDAPException ex = new ValidarUsuarioLDAPException(ValidarUsuarioLDAPException.ERROR_LDAP, error, e);
			
			//Escribir la traza
			this.escribirTraza(ex);

			throw ex;
			
		}
		
	}
	/**
	 * funcionesUsuario
	 * @param usuario
	 * @param password
	 * @return Enumeration (objeto)
	 * @throws ValidarUsuarioLDAPException
	 */
	public Enumeration funcionesUsuario(String usuario, String password)
	throws ValidarUsuarioLDAPException {
				
		String MY_SEARCHBASE = "ou=Funciones,dc=cm,dc=es";
		NamingEnumeration results = null;
		//vector para devolver las funciones encontradas
		Vector v = new Vector();
		
		if (null == password || password.length() == 0) {
			ValidarUsuarioLDAPException ex = new ValidarUsuarioLDAPException(
					ValidarUsuarioLDAPException.USU_PAS_INCORRECTO);
			// Escribir la traza
			this.escribirTraza(ex);
			throw ex;
		}
		
		try {
					
			conectar();
			// Configura los controles (searchCtls) :

			SearchControls constraints = new SearchControls();

			constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);

			String filtro = "(objectclass=groupofuniquenames)";

			if (ctx == null) {
				ValidarUsuarioLDAPException ex = new ValidarUsuarioLDAPException(
						ValidarUsuarioLDAPException.ERROR_LDAP,
						"No conectado al ldap.");
				// Escribir la traza
				this.escribirTraza(ex);
				throw ex;
			}
			
			// Autenticacion simple con las credenciales del usuario
            ctx.addToEnvironment(Context.SECURITY_AUTHENTICATION,"simple");
            // The user value is escaped with Rdn.escapeValue so characters such as ',' or '='
            // cannot change the DN.
            ctx.addToEnvironment(Context.SECURITY_PRINCIPAL,"uid="+Rdn.escapeValue(usuario)+",ou=empleados,dc=cm,dc=es");
            ctx.addToEnvironment(Context.SECURITY_CREDENTIALS,password);
            
			// The new credentials take effect on this search, so an authentication failure
			// surfaces here as a NamingException.
			results = ctx.search(MY_SEARCHBASE, filtro, constraints);

			if (results.hasMoreElements()) {
				Object elem = null;
				
				while (results.hasMoreElements()){
					elem = results.nextElement();
					System.out.println(elem);
					v.add(elem);
				}

				//Desconectar
				desconectar();
				
			}else{

				// El usuario no tiene la función denegado
				ValidarUsuarioLDAPException ex = new ValidarUsuarioLDAPException(
						ValidarUsuarioLDAPException.USU_FUN_NO_PERMITIDA);
				// Escribir la traza
				this.escribirTraza(ex);
				//Desconectar
				desconectar();				
				throw ex;
			}
		}catch (NamingException ne) {
			String error = null;
			if ( ne.getRootCause() != null )
				error = ne.getRootCause().toString();
			else
				error = ne.getMessage();
			
			ValidarUsuarioLDAPException ex = null;
			// "R004026" in the server message is mapped to AQAL100E; any other naming error
			// becomes AQAL107E.
			if ( error.indexOf("R004026") != -1)
				ex = new ValidarUsuarioLDAPException( ValidarUsuarioLDAPException.USU_FUN_NO_PERMITIDA, error, ne );
			else
				ex = new ValidarUsuarioLDAPException( ValidarUsuarioLDAPException.USU_FUN_NO_VALIDADO, error, ne );

			//Escribir la traza
			this.escribirTraza(ex);
			//Desconectar
			desconectar();
			
			throw ex;			
		}
		return v.elements();		
		
	}

	/**
	 * Valida un usuario y su función
	 * @param usuario
	 * @param funcion
	 * @return Asignacion[] 
	 *         Los valores de la asignacion
	 * @throws ValidarUsuarioLDAPException
	 */
	private Asignacion[] validarUsuarioFuncion(String usuario, String funcion)
			throws ValidarUsuarioLDAPException {
				
		//Id del usuario en el LDAP
		String MY_SEARCHBASE = PropiedadesLDAP.getValor("RAMA_USUARIO_FUNCION");
		StringBuffer strB = new StringBuffer(MY_SEARCHBASE);
		// The template must contain "%usuario%" and "%funcion%"; if one is missing, indexOf
		// returns -1 and replace throws StringIndexOutOfBoundsException.
		int index = MY_SEARCHBASE.indexOf("%usuario%");
		strB.replace(index, index + "%usuario%".length(), Rdn.escapeValue(usuario));
		MY_SEARCHBASE = strB.toString();
		// Searched in the already substituted string, so the index is valid for strB.
		index = MY_SEARCHBASE.indexOf("%funcion%");
		strB.replace(index, index + "%funcion%".length(), Rdn.escapeValue(funcion));
		MY_SEARCHBASE = strB.toString();
		NamingEnumeration results = null;
		
		try {
					
			// Configura los controles (searchCtls) :

			SearchControls constraints = new SearchControls();

			constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);

			// The same FILTRO_FUNCION filter is used for the function lookup.
			String filtro = PropiedadesLDAP.getValor("FILTRO_FUNCION");

			// Callers must have called conectar first; this method does not connect by itself.
			if (ctx == null) {
				ValidarUsuarioLDAPException ex = new ValidarUsuarioLDAPException(
						ValidarUsuarioLDAPException.ERROR_LDAP,
						"No conectado al ldap.");
				// Escribir la traza
				this.escribirTraza(ex);
				throw ex;
			}
			
			results = ctx.search(MY_SEARCHBASE, filtro, constraints);
			
			Asignacion asig = null;
			//vector para manejar todas las asignaciones de un usuario a una misma función
			Vector v = new Vector();
			
			while (results.hasMoreElements()){
				
				asig = new Asignacion();
				
				//Atributos de la enumeracion
				Attributes attr = ((SearchResult) results.next()).getAttributes();

				asig.code = funcion;
				asig.user = usuario;
				// Throws NullPointerException if an entry lacks "employeetype"; the other
				// Asignacion fields are not set here.
				asig.autzType = attr.get("employeetype").get().toString();
				v.add(asig);
			}

			// No match means the user has no assignment to the function.
			if (v.size() == 0){
				// El usuario no tiene la función 
				ValidarUsuarioLDAPException ex = new ValidarUsuarioLDAPException(ValidarUsuarioLDAPException.USU_FUN_NO_PERMITIDA);
				// Escribir la traza
				this.escribirTraza(ex);
				throw ex;
			}
			
//			PASAR LAS ASIGNACIONES DEL tipo VECT al tipo Array :
			Asignacion[] asigs = new Asignacion[v.size()];
			for (int i = 0; i < v.size(); i++){
				asigs[i] = (Asignacion) v.elementAt(i);
			}
			
		
			// The array always has at least one element; the only empty case throws above.
			return asigs;

			
		}catch (NamingException ne) {
			
			String error = null;
			if ( ne.getRootCause() != null )
				error = ne.getRootCause().toString();
			else
				error = ne.getMessage();
			
			ValidarUsuarioLDAPException ex = null;
			if ( error.indexOf("R004026") != -1)
				ex = new ValidarUsuarioLDAPException( ValidarUsuarioLDAPException.USU_FUN_NO_PERMITIDA, error, ne );
			else
				ex = new ValidarUsuarioLDAPException( ValidarUsuarioLDAPException.USU_FUN_NO_VALIDADO, error, ne );

			//Escribir la traza
			this.escribirTraza(ex);
			
			throw ex;			
		}		
		
	}
	
	/**
	 * Valida la existencia de la funcion 
	 * @param funcion
	 * @return boolean
	 *         True si no ha saltado una excepcion
	 * @throws ValidarUsuarioLDAPException
	 */
	private boolean validarFuncion(String funcion) throws ValidarUsuarioLDAPException {		
		
		//Id de la función en el LDAP
		String MY_SEARCHBASE = PropiedadesLDAP.getValor("RAMA_FUNCION");
		StringBuffer strB = new StringBuffer(MY_SEARCHBASE);
		// RAMA_FUNCION must contain "%funcion%".
		int index = MY_SEARCHBASE.indexOf("%funcion%");
		strB.replace(index, index + "%funcion%".length(), Rdn.escapeValue(funcion));
		MY_SEARCHBASE = strB.toString();
		NamingEnumeration results = null;
		
		try {
					
			// Configura los controles (searchCtls) :

			SearchControls constraints = new SearchControls();

			constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);

			String filtro = PropiedadesLDAP.getValor("FILTRO_FUNCION");

			if (ctx == null) {
				ValidarUsuarioLDAPException ex = new ValidarUsuarioLDAPException(
						ValidarUsuarioLDAPException.ERROR_LDAP,
						"No conectado al ldap.");
				// Escribir la traza
				this.escribirTraza(ex);
				throw ex;
			}
			
			// Recibe los enlaces con los atributos que se mostrán:
			results = ctx.search(MY_SEARCHBASE, filtro, constraints);
		
			// Only the existence of an entry is checked; its attributes are not read.
			if (!results.hasMoreElements()){

				// La funcion no existe - escribir la traza
				ValidarUsuarioLDAPException ex = new ValidarUsuarioLDAPException(
						ValidarUsuarioLDAPException.FUNCION_NO_EXISTE);
				// Escribir la traza
				this.escribirTraza(ex);
				throw ex;
			}
		
			return true;
			
		}catch (NamingException ne) {
			String error = null;
			if ( ne.getRootCause() != null )
				error = ne.getRootCause().toString();
			else
				error = ne.getMessage();
			
			ValidarUsuarioLDAPException ex = null;
			// Here the same "R004026" marker maps to AQAL104E (function does not exist), not
			// AQAL100E.
			if ( error.indexOf("R004026") != -1)
				ex = new ValidarUsuarioLDAPException( ValidarUsuarioLDAPException.FUNCION_NO_EXISTE, error, ne );
			else
				ex = new ValidarUsuarioLDAPException( ValidarUsuarioLDAPException.USU_FUN_NO_VALIDADO, error, ne );

			//Escribir la traza
			this.escribirTraza(ex);
			
			throw ex;			
		}		
		
	}

	/**
	 * Valida un usuario y su password
	 * @param usuario
	 * @param password
	 * @return boolean
	 *         True si no ha saltado una excepcion
	 * @throws ValidarUsuarioLDAPException
	 */
	private boolean validarUsuarioPassword(String usuario, String password)
			throws ValidarUsuarioLDAPException {		
		
		//Id del usuario en el LDAP
		String MY_SEARCHBASE = PropiedadesLDAP.getValor("RAMA_PW");
		StringBuffer strB = new StringBuffer(MY_SEARCHBASE);
		int index = MY_SEARCHBASE.indexOf("%usuario%");
		strB.replace(index, index + "%usuario%".length(), Rdn.escapeValue(usuario));
		MY_SEARCHBASE = strB.toString();
		NamingEnumeration results = null;
				
		try {
						
			if (ctx == null) {
				ValidarUsuarioLDAPException ex = new ValidarUsuarioLDAPException(
						ValidarUsuarioLDAPException.ERROR_LDAP,
						"No conectado al ldap.");
				// Escribir la traza
				this.escribirTraza(ex);
				throw ex;
			}
			
			// An empty password is rejected before binding.
			if (null == password || password.length() == 0) {
				ValidarUsuarioLDAPException ex = new ValidarUsuarioLDAPException(
						ValidarUsuarioLDAPException.USU_PAS_INCORRECTO);
				// Escribir la traza
				this.escribirTraza(ex);
				throw ex;
			}
                       
			// Autenticacion simple con el DN y la password del usuario
            ctx.addToEnvironment(Context.SECURITY_AUTHENTICATION,"simple");
            ctx.addToEnvironment(Context.SECURITY_PRINCIPAL,MY_SEARCHBASE);
            ctx.addToEnvironment(Context.SECURITY_CREDENTIALS,password);

			// Configura los controles (searchCtls) :

			SearchControls constraints = new SearchControls();

			constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);

			String filtro = PropiedadesLDAP.getValor("FILTRO_PW");
			
			// The bind with the user's DN and password happens on this search, so wrong
			// credentials show up as AuthenticationException.
			results = ctx.search(MY_SEARCHBASE, filtro, constraints);

		
			if (!results.hasMoreElements()){

				// La contraseña no es correcta - escribir la traza
				ValidarUsuarioLDAPException ex = new ValidarUsuarioLDAPException(
						ValidarUsuarioLDAPException.USU_PAS_INCORRECTO);
				// Escribir la traza
				this.escribirTraza(ex);
				throw ex;
			}else{
				return true;
			}
			
		}catch (AuthenticationException ae) {
			
			// If getMessage returns null, the indexOf call below throws NullPointerException.
			String error = ae.getMessage();
			ValidarUsuarioLDAPException ex = null;
			// Checked in order: "R000104" means wrong credentials, "R000102" means a revoked
			// password, anything else means not validated.
			if ( error.indexOf("R000104") != -1)
				ex = new ValidarUsuarioLDAPException( ValidarUsuarioLDAPException.USU_PAS_INCORRECTO, error, ae );
			else{
				if ( error.indexOf("R000102") != -1)
					ex = new ValidarUsuarioLDAPException( ValidarUsuarioLDAPException.CONTRASEÑA_REVOCADA, error, ae );
				else
					ex = new ValidarUsuarioLDAPException( ValidarUsuarioLDAPException.USU_PAS_NO_VALIDADO, error, ae );				
			}
			//Escribir la traza
			this.escribirTraza(ex);
			
			throw ex;			
		}catch (NamingException ne) {
			String error = null;
			if ( ne.getRootCause() != null )
				error = ne.getRootCause().toString();
			else
				error = ne.getMessage();
			
			ValidarUsuarioLDAPException ex = new ValidarUsuarioLDAPException( ValidarUsuarioLDAPException.USU_PAS_NO_VALIDADO, error, ne );

			//Escribir la traza
			this.escribirTraza(ex);
			
			throw ex;			
		}		
		
	}

    /**
	 * Valida la existencia del usuario y password, y comprueba si tiene permiso para la función indicada.
	 * @param usuario
	 * @param password
	 * @param funcion
	 * @return boolean : True si usuario/password TIENE permiso para la función indicada
	 * @throws ValidarUsuarioLDAPException : El usuario no tiene permiso sobre la función indicada
	 */
	public boolean validarUsuario(String usuario, String password,	String funcion) 
		throws ValidarUsuarioLDAPException {
			
			// The password itself is never put into the message; only "null" or a mask is shown.
			if (null == usuario || null == password || null == funcion) {
			
				StringBuffer str = new StringBuffer();
				str.append("Usuario --> ");
				str.append(usuario);
				str.append(" Password --> ");
				if (null == password)
					str.append("null");
				else
					str.append("******");
				str.append(" Funcion --> ");
				str.append(funcion);

				ValidarUsuarioLDAPException ex = new ValidarUsuarioLDAPException(ValidarUsuarioLDAPException.USU_PAS_NO_VALIDADO,
						"Ausencia Usuario / Pw / Función. " + str.toString() );

				//Escribir la traza
				this.escribirTraza(ex);
								
				throw ex;			
			}

			// Length checks run before connecting, so an oversized value never reaches the server.
			if (password.length() > LONG_PW) {
				
				ValidarUsuarioLDAPException ex = new ValidarUsuarioLDAPException(ValidarUsuarioLDAPException.LONGITUD_INCORRECTA,
						"Longitud incorrecta password. ( " + password.length()+ " )");

				//Escribir la traza
				this.escribirTraza(ex);
				
				throw ex;
				
			}
			if (usuario.length() > LONG_USUARIO) {

				ValidarUsuarioLDAPException ex = new ValidarUsuarioLDAPException(ValidarUsuarioLDAPException.LONGITUD_INCORRECTA,
						"Longitud incorrecta usuario " + usuario);
				//Escribir la traza
				this.escribirTraza(ex);
				
				throw ex;
				
			}		
				   	
			conectar();
			
			try {
				// Short-circuit evaluation: each check runs only if the previous one passed, and any
				// failure throws rather than returning false.
				return (validarUsuarioPassword(usuario, password) && validarFuncion(funcion) && 
							   (validarUsuarioFuncion(usuario,funcion) != null));
			} finally {
				// El contexto se cierra también cuando una comprobación lanza la excepción
				desconectar();
			}
		}

	/**
	 * Valida la existencia del usuario y password, y comprueba si tiene permiso para la función indicada. Devuelve la asociacion entre 
	 * usuario y función
	 * @param usuario
	 * @param password
	 * @param funcion
	 * @return Asignacion[] 
	 *         Devuelve la información de la asignación.
	 * @throws ValidarUsuarioLDAPException
	 */
	public Asignacion[] infoUsuarioFuncion(String usuario, String password,	String funcion) 
		throws ValidarUsuarioLDAPException {
			
			if (null == usuario || null == password || null == funcion) {
			
				StringBuffer str = new StringBuffer();
				str.append("Usuario --> ");
				str.append(usuario);
				str.append(" Password --> ");
				if (null == password)
					str.append("null");
				else
					str.append("******");
				str.append(" Funcion --> ");
				str.append(funcion);
				
				ValidarUsuarioLDAPException ex = new ValidarUsuarioLDAPException(ValidarUsuarioLDAPException.USU_PAS_NO_VALIDADO,
						"Ausencia Usuario / Pw / Función. " + str.toString() );

				//Escribir la traza
				this.escribirTraza(ex);
								
				throw ex;			
			}

			if (password.length() > LONG_PW) {
				
				ValidarUsuarioLDAPException ex = new ValidarUsuarioLDAPException(ValidarUsuarioLDAPException.LONGITUD_INCORRECTA,
						"Longitud incorrecta password. ( " + password.length()+ " )");

				//Escribir la traza
				this.escribirTraza(ex);
				
				throw ex;
				
			}
			if (usuario.length() > LONG_USUARIO) {

				ValidarUsuarioLDAPException ex = new ValidarUsuarioLDAPException(ValidarUsuarioLDAPException.LONGITUD_INCORRECTA,
						"Longitud incorrecta usuario " + usuario);
				//Escribir la traza
				this.escribirTraza(ex);
				
				throw ex;
				
			}		
	
			// Unlike validarUsuario, function existence is not checked separately, so a missing
			// function surfaces as AQAL100E.
			conectar();	
			try {
				// The return value is ignored; a failure is reported only by the exception.
				validarUsuarioPassword(usuario, password);
				return validarUsuarioFuncion(usuario,funcion);
			} finally {
				desconectar();
			}
		}
	
	/**
	 * Valida la existencia del usuario y password.
	 * @param usuario
	 * @param password
	 * @return boolean : True si usuario/password es correcto
	 * @throws ValidarUsuarioLDAPException
	 */
	public boolean validarUsuario(String usuario, String password) throws ValidarUsuarioLDAPException {

			if (null == usuario || null == password ) {
					
						StringBuffer str = new StringBuffer();
						str.append("Usuario --> ");
						str.append(usuario);
						str.append(" Password --> ");
						if (null == password)
							str.append("null");
						else
							str.append("******");				
						
					ValidarUsuarioLDAPException ex = new ValidarUsuarioLDAPException(ValidarUsuarioLDAPException.USU_PAS_NO_VALIDADO,
							"Ausencia Usuario / Pw. " + str.toString() );
	
					//Escribir la traza
					this.escribirTraza(ex);
									
					throw ex;			
			}
	
			if (password.length() > LONG_PW) {
						
						ValidarUsuarioLDAPException ex = new ValidarUsuarioLDAPException(ValidarUsuarioLDAPException.LONGITUD_INCORRECTA,
						"Longitud incorrecta password. ( " + password.length()+ " )");
	
						//Escribir la traza
						this.escribirTraza(ex);
						
						throw ex;
						
			}
			if (usuario.length() > LONG_USUARIO) {
	
						ValidarUsuarioLDAPException ex = new ValidarUsuarioLDAPException(ValidarUsuarioLDAPException.LONGITUD_INCORRECTA,
						"Longitud incorrecta usuario " + usuario);
						//Escribir la traza
						this.escribirTraza(ex);
						
						throw ex;
						
			}		
	
			conectar();	
			try {
				return validarUsuarioPassword(usuario, password);
			} finally {
				desconectar();
			}
	}
	
	
    /**
	 * Genera las trazas 
	 * @param ex
	 */
	private void escribirTraza(ValidarUsuarioLDAPException ex) {

		StringBuffer str = new StringBuffer();
		// The code is never null for exceptions built in this class, so equalsIgnoreCase is not
		// called on null.
		String codigo = ex.getCodigoError();
		str.append(codigo);
		str.append(" -- ");
		
		// The checks are independent ifs; the codes are all distinct, so at most one label is
		// appended.
		if ( codigo.equalsIgnoreCase(ValidarUsuarioLDAPException.USU_PAS_NO_VALIDADO)){
			str.append("USU_PAS_NO_VALIDADO" );
		}
		if ( codigo.equalsIgnoreCase(ValidarUsuarioLDAPException.USU_PAS_INCORRECTO)){
			str.append("USU_PAS_INCORRECTO" );
		}	
		if ( codigo.equalsIgnoreCase(ValidarUsuarioLDAPException.CONTRASEÑA_REVOCADA)){
			str.append("CONTRASEÑA_REVOCADA" );
		}
		
		if ( codigo.equalsIgnoreCase(ValidarUsuarioLDAPException.USU_FUN_NO_VALIDADO)){
			str.append("USU_FUN_NO_VALIDADO" );
		}
		if ( codigo.equalsIgnoreCase(ValidarUsuarioLDAPException.FUNCION_NO_EXISTE)){
			str.append("FUNCION_NO_EXISTE" );
		}			
		if ( codigo.equalsIgnoreCase(ValidarUsuarioLDAPException.USU_FUN_NO_PERMITIDA)){
			str.append("USU_FUN_NO_PERMITIDA" );
		}		
		if ( codigo.equalsIgnoreCase(ValidarUsuarioLDAPException.PROPIEDAD_NO_EXISTENTE)){
			str.append("PROPIEDAD_NO_EXISTENTE" );
		}
		if ( codigo.equalsIgnoreCase(ValidarUsuarioLDAPException.ERROR_LDAP)){
			str.append("ERROR_LDAP" );
		}
		str.append(" -- ");
		str.append(ex.getDescripcionError());

		//Escribir la traza
		if (null == trz){
			//escribir traza
			System.err.println("VAL. USUARIO/PW - LDAP: " + str.toString());
			// The cause is logged separately because it is kept in a custom field, not as
			// Throwable's cause.
			if ( null != ex.getExcepcionAnterior())
				System.err.println("VAL. USUARIO/PW - LDAP: "
						+ ex.getExcepcionAnterior().toString());
			return;
		}
		trz.escribir("VAL. USUARIO/PW - LDAP", str.toString());
		if ( null != ex.getExcepcionAnterior())
			trz.escribir("VAL. USUARIO/PW - LDAP", ex.getExcepcionAnterior().toString());
	}
}
