package es.cm.arq.sd.seguridad;

/**
 *   Componente: Excepciones
 *
 *
 */
public class ValidarUsuarioLDAPException extends Exception {
    
	//Codigos de Error
	// Usuario-Funcion
	public static final String USU_PAS_NO_VALIDADO = "SDIP201E";
	/**
	 * Codes are compared case-insensitively by the constructor and by escribirTraza.
	 */
	public static final String USU_PAS_INCORRECTO = "SDD0900E";
	public static final String CONTRASEÑA_REVOCADA = "SDD0920E";	
	// Usuario-Permiso
	public static final String USU_FUN_NO_VALIDADO = "AQAL107E";
	public static final String FUNCION_NO_EXISTE = "AQAL104E";	
	public static final String USU_FUN_NO_PERMITIDA = "AQAL100E";
	public static final String LONGITUD_INCORRECTA = "AQAL001E";	
	/**
	 * Numeric string codes.
	 */
	public static final String PROPIEDAD_NO_EXISTENTE = "20";
	public static final String ERROR_LDAP = "30";

	//El código del error asociado a la excepcion
	private String codError;
	// La descripción del error asociado la excepcion
	private String descripcionError = new String();
	// La excepcion asociada
	private Exception excepcionAnterior = null;
	
    
	/**
	 * An unknown code leaves the description as an empty string.
	 */
	public ValidarUsuarioLDAPException(String codigo){
    	
    	// Passing a null code throws NullPointerException at the first equalsIgnoreCase.
    	this.codError = codigo;    	
    	
        if (codigo.equalsIgnoreCase(ValidarUsuarioLDAPException.USU_PAS_NO_VALIDADO)){
            descripcionError = "Usuario/Password no validado";            
        }else if (codigo.equalsIgnoreCase(ValidarUsuarioLDAPException.USU_PAS_INCORRECTO)){
            descripcionError = "Usario y/o Password incorrecta";            
        }else if (codigo.equalsIgnoreCase(ValidarUsuarioLDAPException.CONTRASEÑA_REVOCADA)){
		    	descripcionError = "Password revocada";            
        } else if (codigo.equalsIgnoreCase(ValidarUsuarioLDAPException.USU_FUN_NO_VALIDADO)){
            descripcionError = "Funcion no validada";            
        } else if (codigo.equalsIgnoreCase(ValidarUsuarioLDAPException.FUNCION_NO_EXISTE)) {
            descripcionError = "La funcion no existe";            
        } else if (codigo.equalsIgnoreCase(ValidarUsuarioLDAPException.USU_FUN_NO_PERMITIDA)) {
            descripcionError = "Funcion no permitida al usuario";            
        } else if (codigo.equalsIgnoreCase(ValidarUsuarioLDAPException.PROPIEDAD_NO_EXISTENTE)) {
            descripcionError = "La propiedad no existe";            
        } else if (codigo.equalsIgnoreCase(ValidarUsuarioLDAPException.ERROR_LDAP)) {
		    descripcionError = "Error al acceder al LDAP";            
        } else if (codigo.equalsIgnoreCase(ValidarUsuarioLDAPException.LONGITUD_INCORRECTA)) {
            descripcionError = "Longitud incorrecta"; 
        }    	
    }

    /**
	 * Crea una excepcion con el codigo dado y la excepcion que la había generado
	 */	
	public ValidarUsuarioLDAPException(String codigo, Exception excepcion){
		// The cause is kept in excepcionAnterior, so getCause() returns null.
		this(codigo);
		this.excepcionAnterior = excepcion;
	}
    
    
	/**
	 * Crea una excepcion con el codigo dado, una descripcion especifica y la excepcion
	 * que la había generado
	 * @param codigo
	 * @param descripcion
	 * @param excepcion
	 */
	public ValidarUsuarioLDAPException(String codigo, String descripcion, Exception excepcion){

		// The given description replaces the standard text for the code, and may be null.
		this.codError = codigo;    			
		this.descripcionError = descripcion;
		this.excepcionAnterior = excepcion;

	}
	
    /**
	 * Crea una excepcion con el codigo dado, una descripcion especifica 
	 * @param codigo
	 * @param descripcion
	 */
	public ValidarUsuarioLDAPException(String codigo, String descripcion){

		this.codError = codigo;    			
		this.descripcionError = descripcion;

	}	
	
	/**
	 * @return El código del error asociado a la excepcion
	 */
	public String getCodigoError(){
		return this.codError;
	}
	
	
	/**
	 * @return Devuelve la descripcion asociada 
	 */
	public String getDescripcionError(){
		    
		return this.descripcionError;
	}
	
	
	/**
	 * @return Devuelve la excepcion invocante 
	 */
	public Exception getExcepcionAnterior(){
		return this.excepcionAnterior;		
	} 
	
	
	/**
	 * Uses String.valueOf so a null code prints as "null" instead of throwing.
	 */
	public String toString() {
		return new StringBuffer(String.valueOf(getCodigoError())).append(" - ").append(getDescripcionError()).toString();
	}
}
