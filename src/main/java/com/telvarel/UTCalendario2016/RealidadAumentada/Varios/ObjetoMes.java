/*
 * Computes once per 2016 month the Monday-first column of day 1 and the month's length; the
 * getters place any day on a week grid from that column alone.
 */
package com.telvarel.UTCalendario2016.RealidadAumentada.Varios;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Un mes del calendario 2016 (mes 0 enero a 11 diciembre). Da lo necesario para colocar un día
 * en la cuadrícula de la página: semanas de lunes a domingo, fila 0 la de día 1.
 */
public class ObjetoMes {
	public static final int ANIO = 2016;

	public int numMes;
	public int primerDiaSemana;	// Columna del día 1: 0 lunes ... 6 domingo
	public int numDias;

	public ObjetoMes(int mes) {
		numMes = mes;
		GregorianCalendar fecha = new GregorianCalendar(ANIO, mes, 1);
		// DAY_OF_WEEK va de domingo (1) a sábado (7); lo pasamos a lunes = 0.
		primerDiaSemana = (fecha.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		numDias = fecha.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	// Fila de la cuadrícula (semana) donde cae el día, de 0 a 5.
	public int getFila(int dia) {
		// January 2016 starts in column 4, so day 31 gives (4+30)/7 = 4 and (4+30)%7 = 6: row 4,
		// Sunday.
		return (primerDiaSemana + dia - 1) / 7;
	}

	// Columna de la cuadrícula donde cae el día, 0 lunes ... 6 domingo.
	public int getColumna(int dia) {
		return (primerDiaSemana + dia - 1) % 7;
	}
}
