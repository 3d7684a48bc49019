/*
 * Holds one special day as seven strings, stored unchanged by the constructor; id and nombre have
 * no getter, and mes and dia stay text, so a caller parses them before any date arithmetic.
 */
package com.telvarel.UTCalendario2016.RealidadAumentada.Varios;

/**
 * Un día especial leído de appData.json (fechas_especiales). mes va de 1 (enero) a 12, dia es el
 * día del mes, interaccion es "video" o "web" y url lo que se abre al tocarlo.
 */
public class ObjetoDiasEspeciales {
	/**
	 * Package-private, so classes in Varios can read id and nombre directly.
	 */
	String id;
	String nombre;
	String imagen;
	String mes;
	String dia;
	String interaccion;
	String url;

	public ObjetoDiasEspeciales(String id, String nombre, String imagen, String mes, String dia, String interaccion, String url) {
		this.id = id;
		this.nombre = nombre;
		this.imagen = imagen;
		this.mes = mes;
		this.dia = dia;
		this.interaccion = interaccion;
		this.url = url;
	}

	public String getImagen() {
		return imagen;
	}

	public String getMes() {
		return mes;
	}

	public String getDia() {
		return dia;
	}

	public String getInteraccion() {
		return interaccion;
	}

	public String getUrl() {
		return url;
	}
}
