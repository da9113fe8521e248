/*
 * Shows a scrolling, paged list of search results for one material type, read from the Intent,
 * fetched through ApiServices.doGetList. onCreate starts the first query, either with the passed
 * search text or with empty text for a "Novedades" list; the search button resets all state and
 * starts again; reaching the bottom of the scroll view asks for the next page. Each answer is
 * appended to parallel arrays at index cantidadMaterial, then dibujar adds rows only for indices
 * from dibujados up to cantidadMaterial, so both counters are reset together with the row
 * container. Tapping a row opens detalle with that row's id; the menu, Up and Back lead to other
 * screens.
 */
package com.miteria.developer.holocausto;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.miteria.developer.holocausto.services.BuscarMaterial;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements OnClickListener only for the search button; each result row gets its own anonymous
 * listener in dibujar.
 */
public class consulta extends AppCompatActivity implements View.OnClickListener {

    /**
     * Parallel arrays: index k in each one holds a field of the k-th stored result across all
     * pages loaded for the current search, and buscarMaterial replaces them all with new arrays.
     */
    String[] anios = new String[99999];
    String[] autores = new String[99999];
    String[] fechas = new String[99999];
    String[] titulos = new String[99999];
    String[] portadas = new String[99999];
    String[] descripciones = new String[99999];
    String[] tipoMaterialName = new String[99999];
    String[] DESPACHO_TITULAR = new String[99999];
    String[] FOLIOS = new String[99999];
    String[] NUM_CUADERNO = new String[99999];
    /**
     * idMateriales[k] is the id sent to detalle when row k is tapped.
     */
    Integer[] idMateriales = new Integer[99999];
    String[] fuentes = new String[9999];
    /**
     * Created in onCreate before the first consultar call, which uses it.
     */
    ApiServices apiInterface;
    /**
     * Looked up again in each method; its visibility doubles as the "page still loading" flag that
     * the scroll listener checks.
     */
    LinearLayout spinner;
    /**
     * Text of the current search, reused for every later page and passed on to detalle.
     */
    String buscarText = "";
    ImageButton buscar;
    /**
     * Type id from the Intent; it picks the title, header text and placeholder image, and for 11
     * the extra expediente fields. Only 6, 7, 8, 9, 11 and 12 are handled.
     */
    Integer material = 0;
    /**
     * Set to 1 when a result had at least one SubTags entry; a result without one is not counted.
     */
    Integer registroEmpty = 0;
    /**
     * Number of results stored so far, which is also the next free array index.
     */
    Integer cantidadMaterial = 0;
    /**
     * The total reported by the server, compared with cantidadMaterial to decide whether scrolling
     * loads more.
     */
    Integer totalMaterialConsultado = 0;
    /**
     * Page number sent with the next request, starting at 1.
     */
    Integer pagina = 1;
    /**
     * Number of stored results already turned into rows, so dibujar only appends the new ones.
     */
    Integer dibujados = 0;
    ScrollView scroll;
    /** The request sent last. Answers to an earlier one, which a new search replaced, are dropped. */
    Call<BuscarMaterial> llamada;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.consultar);
        // getInt gives 0 when the extra is absent; getString gives null, which selects the branch
        // below.
        material = getIntent().getExtras().getInt("material");
        buscarText = getIntent().getExtras().getString("buscarText");
        apiInterface = ApiClient.getClient().create(ApiServices.class);
        // With text, the results get a "Resultados encontrados" header (top 0); without, the empty
        // query gets the "Novedades" banner (top 1).
        if (buscarText != null) {
            Log.d("buscarText", "" + buscarText);
            TextView inputBuscar = (TextView) findViewById(R.id.inputBuscar);
            inputBuscar.setText(buscarText);
            consultar(buscarText,0);
        } else {
            consultar("",1);
        }
        buscar = (ImageButton) findViewById(R.id.buscar);
        buscar.setOnClickListener(this);
        Log.d("Material", "" + material);
        // Only these six ids set a title; any other value keeps the default one.
        switch (material) {
            case 6:
                this.setTitle("Holocausto - Videos");
                break;
            case 7:
                this.setTitle("Holocausto - Fotografías");
                break;
            case 8:
                this.setTitle("Holocausto - Publicaciones");
                break;
            case 9:
                this.setTitle("Holocausto - Prensa");
                break;
            case 11:
                this.setTitle("Holocausto - Expedientes");
                break;
            case 12:
                this.setTitle("Holocausto - Sentencias");
                break;
        }
        // The consultar call above has already assigned spinner, which the listener registered
        // below reads on every scroll.
        scroll = (ScrollView) findViewById(R.id.scrollConsulta);
        // Load the next page when the list is scrolled to the bottom
        scroll.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {

                // The content's bottom is at or above the visible bottom, so the user has reached
                // the end. More pages are requested only while fewer results are stored than the
                // server reported, and no page is still loading (the spinner shows).
                if (scroll.getChildAt(0).getBottom() <= (scroll.getHeight() + scroll.getScrollY()) && (cantidadMaterial < totalMaterialConsultado)
                        && spinner.getVisibility() != View.VISIBLE) {

                    Log.d("Scroll ", "bottom");
                    // Incremented before the request; onFailure steps it back so the same page is
                    // asked for again.
                    pagina++;
                    Log.d("pagina", " " + pagina);
                    consultar(buscarText, 0);

                } else {

                    Log.d("Scroll ", "no bottom");
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the search button is routed here; other views have their own listeners.
        if (v == buscar) {
            buscarMaterial();
        }
    }

    /**
     * Starts a new search from the input field: clears the stored count, drawn rows, page number
     * and every array, then queries page 1 with top 0.
     */
    public void buscarMaterial() {
        // Because consultar replaces llamada, an answer still pending for the earlier search is
        // dropped instead of being appended after this reset.
        cantidadMaterial =0;
        spinner = (LinearLayout) findViewById(R.id.progressBar);
        spinner.setVisibility(View.GONE);
        spinner.setVisibility(View.VISIBLE);
        LinearLayout contenedor = (LinearLayout) findViewById(R.id.contenido);
        contenedor.removeAllViews();
        EditText inputBuscar = (EditText) findViewById(R.id.inputBuscar);
        String textoBuscar = inputBuscar.getText().toString();
        pagina = 1;
        // dibujados must return to 0 along with cantidadMaterial, or dibujar's loop would start
        // past the first rows of the new search.
        dibujados = 0;

        anios = new String[99999];
        autores = new String[99999];
        fechas = new String[99999];
        titulos = new String[99999];
        portadas = new String[99999];
        descripciones = new String[99999];
        tipoMaterialName = new String[99999];
        DESPACHO_TITULAR = new String[99999];
        FOLIOS = new String[99999];
        NUM_CUADERNO = new String[99999];
        idMateriales = new Integer[99999];
        fuentes = new String[9999];
        consultar(textoBuscar,0);
    }

    /**
     * Requests page pagina of textoBuscar for the current material type and records the call in
     * llamada; on success it stores the results, then calls dibujar(top). top is only passed
     * through to dibujar.
     */
    public void consultar(String textoBuscar, final Integer top) {

        spinner = (LinearLayout) findViewById(R.id.progressBar);
        spinner.setVisibility(View.VISIBLE);
        // Stored so that pages requested later by scrolling use the same text.
        buscarText = textoBuscar;

        Call<BuscarMaterial> call = apiInterface.doGetList(textoBuscar, "2", material, pagina);
        // Set before enqueue so both callbacks can tell whether their call is still the latest
        // one.
        llamada = call;

        call.enqueue(new Callback<BuscarMaterial>() {
            @Override
            public void onResponse(Call<BuscarMaterial> call, Response<BuscarMaterial> response) {
                if (call != llamada) {
                    return;
                }
                BuscarMaterial resource = response.body();
                // An error status has no body: it fails like a request that got no answer.
                if (resource == null) {
                    onFailure(call, new Exception("HTTP " + response.code()));
                    return;
                }
                List<BuscarMaterial.tagsList> tagsList = resource.Tags;

                // Overwritten with the server's total on each page.
                totalMaterialConsultado = resource.cantidad;

                Log.d("consultar", "top " + top);
                Log.d("consultar", "pagina " + pagina);
                Log.d("consultar", "textoBuscar " + textoBuscar);
                Log.d("consultar", "cantidadMaterial " + cantidadMaterial);
                Log.d("consultar", "totalMaterialConsultado " + totalMaterialConsultado);

                if (cantidadMaterial <= totalMaterialConsultado) {
                    for (BuscarMaterial.tagsList dataList : tagsList) {
                        List<BuscarMaterial.tagsList.SubTagsList> CamposDinamicosList = dataList.SubTags;

                        // The id is written at the current index before SubTags is checked; a
                        // result with no entries leaves cantidadMaterial unchanged, so the next
                        // result overwrites this slot.
                        idMateriales[cantidadMaterial] = dataList.MaterialID;
                        registroEmpty = 0;

                        // All entries of one result write to the same index, so when there are
                        // several, the last entry's values remain; for example, with two entries
                        // the second one's titulo is kept.
                        for (BuscarMaterial.tagsList.SubTagsList dataCamposList : CamposDinamicosList) {

                            anios[cantidadMaterial] = dataCamposList.anio;
                            autores[cantidadMaterial] = dataCamposList.autor;
                            fechas[cantidadMaterial] = dataCamposList.fecha;
                            titulos[cantidadMaterial] = dataCamposList.titulo;
                            portadas[cantidadMaterial] = dataCamposList.portada;
                            descripciones[cantidadMaterial] = dataCamposList.descripcion;
                            tipoMaterialName[cantidadMaterial] = dataCamposList.tipoMaterialName;
                            fuentes[cantidadMaterial] = dataCamposList.fuente;

                            // Expediente fields are stored only for type 11; for other types they
                            // stay null, and dibujar turns null into empty text.
                            if (material == 11) {
                                DESPACHO_TITULAR[cantidadMaterial] = dataCamposList.DESPACHO_TITULAR;
                                FOLIOS[cantidadMaterial] = dataCamposList.FOLIOS;
                                NUM_CUADERNO[cantidadMaterial] = dataCamposList.NUM_CUADERNO;
                            }
                            registroEmpty = 1;
                        }
                        if (registroEmpty != 0) {
                            cantidadMaterial++;
                        }
                    }
                }
                // Called even when the page added nothing, so the count line is refreshed and a
                // header is added either way.
                dibujar(top);
            }

            @Override
            public void onFailure(Call<BuscarMaterial> call, Throwable t) {
                if (call != llamada) {
                    return;
                }
                // Nothing is drawn. A later page that failed is asked for again on the next scroll.
                call.cancel();
                spinner.setVisibility(View.GONE);
                // pagina never goes below 1; for example, a failed page 3 sets it back to 2, and
                // the next scroll to the bottom increments it to 3 again.
                if (pagina > 1) {
                    pagina--;
                }
                Toast.makeText(getApplicationContext(), "No fue posible consultar la información.", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Hides the spinner, appends a header (Novedades banner for top 1, result count for top 0),
     * updates the total line, then appends one row for each stored result from dibujados to
     * cantidadMaterial - 1. For example, after page 1 stores 10 results and page 2 stores 10 more,
     * the second call draws indices 10 to 19.
     */
    public void dibujar(final Integer top) {

        Log.d("Dibujar", "material " + material);
        Log.d("Dibujar", "cantidadMaterial " + cantidadMaterial);
        Log.d("Dibujar", "dibujados " + dibujados);
        spinner = (LinearLayout) findViewById(R.id.progressBar);
        // Hiding the spinner lets the scroll listener request the next page again.
        spinner.setVisibility(View.GONE);
        LinearLayout contenedor = (LinearLayout) findViewById(R.id.contenido);

        if (top == 1) {
            LinearLayout topCapa = new LinearLayout(getApplicationContext());
            topCapa.setOrientation(LinearLayout.VERTICAL);
            topCapa.setPadding(30, 10, 30, 10);
            topCapa.setBackgroundColor(Color.parseColor("#27acf7"));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(30, 20, 30, 20);

            TextView topText = new TextView(getApplicationContext());
            topText.setTextColor(Color.parseColor("#FFFFFF"));
            topText.setGravity(Gravity.CENTER);

            if (material == 6) {
                topText.setText("Novedades de Videos");
            }

            if (material == 7) {
                topText.setText("Novedades de Fotografía");
            }

            if (material == 8) {
                topText.setText("Novedades de Publicaciones");
            }

            if (material == 12) {
                topText.setText("Novedades de Sentencias");
            }

            if (material == 9) {
                topText.setText("Novedades de Prensa");
            }

            if (material == 11) {
                topText.setText("Novedades de Expedientes");
            }


            topText.setTextSize(20);
            topText.setTypeface(null, Typeface.BOLD);

            topCapa.addView(topText);
            contenedor.addView(topCapa, layoutParams);

        } else {
            TextView resultados = new TextView(getApplicationContext());
            // cantidadMaterial counts everything stored so far across loaded pages, not just this
            // page.
            resultados.setText("Resultados encontrados: " + cantidadMaterial);
            resultados.setGravity(Gravity.CENTER);
            resultados.setTextColor(Color.parseColor("#FFFFFF"));
            resultados.setTextSize(15);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(30, 20, 30, 20);

            contenedor.addView(resultados, layoutParams);
        }

        TextView resultado = (TextView) findViewById(R.id.resultado);
        // For example, "Cantidad total 20 de 57" after two pages of 10 from a search the server
        // reports as 57 results.
        resultado.setText("Cantidad total " + cantidadMaterial + " de " + totalMaterialConsultado);

        for (int i = dibujados; i < cantidadMaterial; i++) {

            LinearLayout linearRow = new LinearLayout(getApplicationContext());
            linearRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            linearRow.setOrientation(LinearLayout.HORIZONTAL);
            linearRow.setWeightSum(3);
            linearRow.setGravity(Gravity.CENTER_VERTICAL);
            linearRow.setPadding(10, 20, 10, 10);
            // Copied into finals so each row's click listener keeps its own index and cover URL.
            final Integer cont = i;
            final String portadaDetalle = portadas[i];

            linearRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d("idMaterial a enviar", "" + idMateriales[cont]);
                    Intent detalle = new Intent(getApplicationContext(), com.miteria.developer.holocausto.detalle.class);
                    detalle.putExtra("idMaterial", idMateriales[cont]);
                    detalle.putExtra("material", material);
                    detalle.putExtra("portadaPrincipal", portadaDetalle);
                    detalle.putExtra("buscarText", buscarText);
                    startActivity(detalle);
                }
            });

            ImageView imagen = new ImageView(getApplicationContext());
            // The image takes weight 2 and the text column weight 1 of the row's weightSum of 3.
            LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 200);
            parms.weight = 2;
            imagen.setLayoutParams(parms);

            // The type icon is set first as a placeholder; Glide replaces it when the result has a
            // cover URL.
            if (material == 6) {
                imagen.setImageResource(R.drawable.videos);
            }

            if (material == 7) {
                imagen.setImageResource(R.drawable.fotografia);
            }

            if (material == 8) {
                imagen.setImageResource(R.drawable.publicaciones);
            }

            if (material == 12) {
                imagen.setImageResource(R.drawable.sentencias);
            }

            if (material == 9) {
                imagen.setImageResource(R.drawable.prensa);
            }

            if (material == 11) {
                imagen.setImageResource(R.drawable.expedientes);
            }

            if (portadas[i] != null) {
                // override(100, 100) asks Glide to decode the image at 100 by 100 pixels.
                Glide.with(getApplicationContext()).load(portadas[i]).apply(new RequestOptions().override(100, 100)).into(imagen);
            }
            linearRow.addView(imagen);

            LinearLayout linearRow2 = new LinearLayout(getApplicationContext());
            LinearLayout.LayoutParams parms2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            parms2.weight = 1;
            linearRow2.setLayoutParams(parms2);
            linearRow2.setOrientation(LinearLayout.VERTICAL);
            linearRow2.setPadding(15, 0, 5, 5);
            linearRow2.setGravity(Gravity.CENTER_VERTICAL);

            TextView titulo = new TextView(getApplicationContext());
            titulo.setGravity(Gravity.CENTER_VERTICAL);
            titulo.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // Expediente rows are titled with DESPACHO_TITULAR; the number i + 1 keeps counting
            // across pages.
            if (material == 11) {
                titulo.setText((i + 1) + ". " + DESPACHO_TITULAR[i]);
            } else {
                titulo.setText((i + 1) + ". " + titulos[i]);
            }

            titulo.setTypeface(null, Typeface.BOLD);
            titulo.setTextSize(13);
            titulo.setTextColor(Color.parseColor("#000000"));
            linearRow2.addView(titulo);

            TextView descripcion = new TextView(getApplicationContext());
            descripcion.setGravity(Gravity.CENTER_VERTICAL);
            descripcion.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            if (material == 11) {
                // For expedientes the cuaderno name comes from titulos, next to NUM_CUADERNO.
                descripcion.setText("\nCuaderno: " + titulos[i] + "\n\n Número de Cuaderno: " + NUM_CUADERNO[i]);
            } else {
                // The entries are rewritten in place with their labels; because dibujados moves
                // past each index, a label is added to an entry only once.
                if (fechas[i] == null) {
                    fechas[i] = "";
                } else {
                    if (material != 11) {
                        fechas[i] = "\nFecha: " + fechas[i];
                    } else {
                        fechas[i] = "";
                    }

                }

                if (descripciones[i] == null) {
                    descripciones[i] = "";
                }
                if (fuentes[i] == null) {
                    fuentes[i] = "";
                } else {
                    fuentes[i] = "\nFuente: " + fuentes[i];
                }

                // An empty author also drops the line, whereas the other fields are checked only
                // for null.
                if (autores[i] == null || autores[i].isEmpty()) {
                    autores[i] = "";
                } else {
                    autores[i] = "\nAutor: " + autores[i];
                }
                if (DESPACHO_TITULAR[i] == null) {
                    DESPACHO_TITULAR[i] = "";
                } else {
                    DESPACHO_TITULAR[i] = "\nDespacho: " + DESPACHO_TITULAR[i];
                }
                if (FOLIOS[i] == null) {
                    FOLIOS[i] = "";
                } else {
                    FOLIOS[i] = "\nCuaderno: " + FOLIOS[i];
                }
                if (NUM_CUADERNO[i] == null) {
                    NUM_CUADERNO[i] = "";
                } else {
                    NUM_CUADERNO[i] = "\nNúmero de cuaderno: " + NUM_CUADERNO[i];
                }
                descripcion.setText(fuentes[i] + fechas[i] + autores[i] + DESPACHO_TITULAR[i] + FOLIOS[i] + NUM_CUADERNO[i]);
            }

            descripcion.setTextSize(12);
            descripcion.setTextColor(Color.parseColor("#000000"));
            linearRow2.addView(descripcion);
            linearRow.addView(linearRow2);

            contenedor.addView(linearRow);

            // Advancing per row lets the next page's call start right after the rows already
            // shown.
            dibujados++;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * The menu item returns to the menu screen and finishes this one, a type item opens a new
     * consulta for that type, and salir asks for confirmation before ending the process. The
     * superclass result is returned for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        int materialTmp = 0;

        // Built up front but started only when a type item matched.
        Intent consulta = new Intent(getApplicationContext(), consulta.class);

        if (id == R.id.menu) {

            Intent menuPrincipal = new Intent(getApplicationContext(), menu.class);
            startActivity(menuPrincipal);
            this.finish();

        } else {

            if (id == R.id.fotografia) {
                materialTmp = 7;
            }
            if (id == R.id.publicaciones) {
                materialTmp = 8;
            }
            if (id == R.id.videos) {
                materialTmp = 6;
            }

            if (id == R.id.sentencias) {
                materialTmp = 12;
            }

            if (id == R.id.prensa) {
                materialTmp = 9;
            }

            if (id == R.id.expedientes) {
                materialTmp = 11;
            }

            if (id == R.id.salir) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

                // set title
                alertDialogBuilder.setTitle("¿Desea salir de la aplicación?");

                // set dialog message
                alertDialogBuilder
                        .setMessage("Presiona Si para salir.")
                        .setCancelable(false)
                        .setPositiveButton("Si", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // if this button is clicked, exit the application
                                moveTaskToBack(true);
                                // After moving the task to the back, the app ends its own process.
                                android.os.Process.killProcess(android.os.Process.myPid());
                                System.exit(1);
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // if this button is clicked, just close
                                // the dialog box and do nothing
                                dialog.cancel();
                            }
                        });

                // create alert dialog
                AlertDialog alertDialog = alertDialogBuilder.create();

                // show it
                alertDialog.show();
            } else if (materialTmp != 0) {

                // Opens a new consulta with no buscarText, so it shows the "Novedades" list for
                // the chosen type. Item ids not matched above, such as Up, open nothing here.
                consulta.putExtra("material", materialTmp);
                startActivity(consulta);

            }

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Up opens the menu screen and finishes this activity instead of using the default parent
     * navigation.
     */
    @Override
    public boolean onSupportNavigateUp() {

        Intent Menu = new Intent(getApplicationContext(), menu.class);
        startActivity(Menu);
        this.finish();

        return true;
    }


    @Override
    public void onBackPressed() {
        // Back likewise opens the menu screen and finishes this activity instead of returning to
        // the previous one.
        Intent menu = new Intent(getApplicationContext(), menu.class);
        startActivity(menu);
        this.finish();
    }

}
