package es.cm.arq.sd.seguridad;

/**
 *   Componente: Clase que modela una asignacion. De un usuario a una funcion y las caracteristicas de la misma.
 *
 *
 */
 
public class Asignacion {


	/**
	 * Fields are protected and have no setters, so only classes in this package (such as
	 * ValidarUsuarioLDAP) fill them in.
	 */
	protected String user = null;
	
	protected String code = null;
	
	protected String subsystem = null;
	
	protected String autzType = null;
	
	/**
	 * Never assigned by the code shown, so it keeps the default false, as does
	 * limitationExistsType.
	 */
	protected boolean restrictionExistsType;
	
	protected boolean limitationExistsType;
	

	/**
	 * Devolver el valor del usuario
	 * @return
	 */
	public String  getUsuario(){
		return this.user; 
	}
	
	/**
	 * devolver el valor de la funcion
	 * @return
	 */
	public String  getFuncion(){
		return this.code;
	}
	
	/**
	 * Devolver el valor del subsistema
	 * @return Returns the subsystem.
	 */
	public String getSubsistema() {
		return subsystem;
	}

	/**
	 * Devolver el tipo de autorizacion de la asignacion de la funcion
	 * @return
	 */
	public String  getTipoAutorizacion(){
		// Copied from the "employeetype" attribute of the matching LDAP entry.
		return this.autzType; 
	}
	
	/**
	 * El valor del restricionExistsType
	 * @return Returns the restrictionExistsType.
	 */
	public boolean isRestrictionExistsType() {
		return restrictionExistsType;
	}
	

	/**
	 * El valor del limitationExistsType
	 * @return Returns the limitationExistsType.
	 */
	public boolean isLimitationExistsType() {
		return limitationExistsType;
	}
}
