/*
 * Declares the two Retrofit GET requests, a paged material search and a detail lookup by material
 * id, that ApiClient's Retrofit instance turns into calls.
 */
package com.miteria.developer.holocausto;

import com.miteria.developer.holocausto.services.BuscarMaterial;
import com.miteria.developer.holocausto.services.MaterialDetalle;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

interface ApiServices {

    /**
     * The four values go into the query string; consulta sends fuenteID "2" and counts
     * paginaNumero up from 1 as the user scrolls.
     */
    @GET("/Buscado/?")
    Call<BuscarMaterial> doGetList(@Query("textoAbuscar") String textoAbuscar,
                                   @Query("fuenteID") String fuenteID,
                                   @Query("tipoMaterialID") int tipoMaterialID,
                                   @Query("paginaNumero") int paginaNumero);

    @GET("/DetalleMaterialBuscadoHol/?")
    Call<MaterialDetalle> getDetailMaterial(@Query("MaterialID") Integer MaterialID);

}
