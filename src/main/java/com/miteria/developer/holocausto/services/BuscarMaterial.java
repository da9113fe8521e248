/*
 * Holds a material search response as Gson reads it from JSON: a total count plus one entry per
 * material, each carrying its ID and a list of records with title, author, year, source and
 * similar text fields.
 */
package com.miteria.developer.holocausto.services;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BuscarMaterial {

    public BuscarMaterial() {

    }

    /**
     * Read from the CantidadTotal key on its own, separately from Tags, so it need not equal
     * Tags.size().
     */
    @SerializedName("CantidadTotal")
    public int cantidad;

    /**
     * Starts empty, so a response without a Tags key leaves an empty list rather than null.
     */
    @SerializedName("Tags")
    public List<tagsList> Tags = new ArrayList<tagsList>();

    public class tagsList{

        @SerializedName("MaterialID")
        public Integer MaterialID;

        @SerializedName("Tags")
        public List<SubTagsList> SubTags = new ArrayList<SubTagsList>();

        public class SubTagsList{
            @SerializedName("Titulo")
            public String titulo;

            @SerializedName("Descripcion")
            public String descripcion;

            @SerializedName("portada")
            public String portada;

            @SerializedName("FOLIOS")
            public String FOLIOS;

            @SerializedName("DESPACHO_TITULAR")
            public String DESPACHO_TITULAR;

            @SerializedName("NUM_CUADERNO")
            public String NUM_CUADERNO;

            @SerializedName("Autor")
            public String autor;

            @SerializedName("anio")
            public String anio;

            @SerializedName("Fuente")
            public String fuente;

            @SerializedName("TipoMaterialNombre")
            public String tipoMaterialName;

            @SerializedName("Fecha")
            public String fecha;

        }


    }


}
