/*
 * Holds the detail record of one material as Gson reads it from JSON: a list of attached files
 * plus many flat text fields, each filled only when its key is present. All scalar fields are
 * Strings, so any numbers or dates arrive unparsed.
 */
package com.miteria.developer.holocausto.services;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MaterialDetalle {

    public MaterialDetalle() {

    }

    /**
     * Starts empty, so a response without Tags yields an empty list; each entry pairs a file path
     * with its extension.
     */
    @SerializedName("Tags")
    public List<tagsList> Tags = new ArrayList<tagsList>();

    /**
     * Entry type of Tags; as a non-static inner class, each instance is tied to an enclosing
     * MaterialDetalle.
     */
    public class tagsList{

        @SerializedName("RutaArchivo")
        public String RutaArchivo;

        @SerializedName("Extension")
        public String Extension;

    }

    @SerializedName("Imagenes")
    public String Imagenes;

    @SerializedName("anio")
    public String anio;

    @SerializedName("portada")
    public String portada;

    @SerializedName("Duracion")
    public String Duracion;

    @SerializedName("TipoMaterialNombre")
    public String TipoMaterialNombre;

    @SerializedName("CAJA")
    public String CAJA;

    @SerializedName("FOLIOS")
    public String FOLIOS;

    /**
     * Separate from the Observaciones field below: Gson matches JSON keys case-sensitively, so
     * OBSERVACIONES and Observaciones fill different fields.
     */
    @SerializedName("OBSERVACIONES")
    public String OBSERVACIONES;

    @SerializedName("Titulo")
    public String Titulo;

    @SerializedName("Descripcion")
    public String Descripcion;

    @SerializedName("Fecha")
    public String Fecha;

    @SerializedName("Autor")
    public String Autor;

    @SerializedName("Sentencia")
    public String sentencia;

    @SerializedName("Idioma")
    public String Idioma;

    /**
     * IMPUTADO and the INPUTADO key further down are different keys, each filling its own field.
     */
    @SerializedName("IMPUTADO")
    public String imputado;

    @SerializedName("Descriptores")
    public String Descriptores;

    /**
     * The JSON key contains a space, which SerializedName accepts because the name is matched only
     * as a plain string.
     */
    @SerializedName("Magistrado Ponente")
    public String magistradoPonente;

    @SerializedName("Lugar_Edicion")
    public String Lugar_Edicion;

    @SerializedName("Editorial")
    public String Editorial;

    @SerializedName("Tema")
    public String Tema;

    @SerializedName("N_Registro")
    public String N_Registro;

    @SerializedName("Corporacion")
    public String Corporacion;

    @SerializedName("Observaciones")
    public String Observaciones;

    @SerializedName("INPUTADO")
    public String INPUTADO;

    @SerializedName("PaginasArticulo")
    public String PaginasArticulo;

    @SerializedName("Fuente")
    public String Fuente;

    @SerializedName("Edicion")
    public String Edicion;

    @SerializedName("Volumen")
    public String Volumen;

    @SerializedName("FechaArticulo")
    public String FechaArticulo;

    @SerializedName("DESPACHO_TITULAR")
    public String DESPACHO_TITULAR;

    @SerializedName("RADICADO")
    public String RADICADO;

    @SerializedName("Notas")
    public String Notas;

    @SerializedName("Paginas")
    public String Paginas;

    @SerializedName("NUM_CUADERNO")
    public String NUM_CUADERNO;

    @SerializedName("TomoIdentificacion")
    public String TomoIdentificacion;

    @SerializedName("NUMERO_PROCESO")
    public String NUMERO_PROCESO;

    @SerializedName("TomoPagina")
    public String TomoPagina;

}
