package com.telvarel.UTCalendario2016;

/****************************************************************************/
/* BuildConfig                                                             */
/* ===========                                                              */
/* Esta clase provee de información del tipo de Build hecho en el proyecto  */
/* indicando si es depuración o no.                                            */
/****************************************************************************/


/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
    public final static boolean DEBUG = false;
}
