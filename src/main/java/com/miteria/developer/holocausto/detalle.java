/*
 * Shows the detail screen for one archive item. onCreate reads an item id, a material type code, a
 * cover image URL and a search text from the launching intent, then consultar fetches the item
 * through the Retrofit ApiServices client. The asynchronous response fills the title, the cover
 * image and an HTML list of labelled fields in the contenido layout, and counts the tags shown on
 * the gallery button. The material code, held in a shared field, picks the screen title, the cover
 * drawable, which fields appear and in what order, and the button text. The gallery button, back,
 * Up and the menu items start other screens and pass the code and search text along.
 */
package com.miteria.developer.holocausto;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miteria.developer.holocausto.services.MaterialDetalle;
import com.bumptech.glide.Glide;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class detalle extends AppCompatActivity implements  View.OnClickListener{
    /**
     * Filled from the response title in consultar; the empty default holds until the response
     * arrives.
     */
    String titulo = "";
    String portada = "";
    String informacion = "";
    Button galeria;
    ApiServices apiInterface;
    /**
     * idMaterial and material come from getInt, which yields a primitive, so they are never null,
     * and the switch and == tests against int literals compare values.
     */
    Integer idMaterial = 0;
    Integer material = 0;
    /**
     * Number of tags in the last response. It is 0 until then and is shown in the gallery button
     * text.
     */
    Integer contador = 0;
    /**
     * Cover image URL from the intent. It may be null, which selects the default photo drawable
     * for the codes that use a URL.
     */
    String portadaPrincipal = "";
    /**
     * Search text received from the launching screen and handed on unchanged to the gallery and
     * list screens.
     */
    String buscarText = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detalle);
        // The intent must carry extras. A missing int key gives 0 and a missing string key gives
        // null.
        idMaterial = getIntent().getExtras().getInt("idMaterial");
        material = getIntent().getExtras().getInt("material");
        portadaPrincipal = getIntent().getExtras().getString("portadaPrincipal");
        buscarText = getIntent().getExtras().getString("buscarText");
        Log.d("idMaterial",""+idMaterial);
        // The client must exist before consultar, which builds its call from it.
        apiInterface = ApiClient.getClient().create(ApiServices.class);

        // The request runs in the background and Retrofit on Android delivers its callback on the
        // main thread, so the callback runs after onCreate has returned and the button below is
        // set up.
        consultar();

        galeria = (Button)findViewById(R.id.galeria);
        galeria.setOnClickListener(this);

        // Shows a count of 0 until the response recounts the tags and calls this again.
        changeTextGalery();

        Log.d("Material",""+material);
        // Codes outside 6, 7, 8, 9, 11 and 12 keep the default activity title.
        switch(material){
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
    }

    @Override
    public void onClick(View v) {
        if (v == galeria) {
            // This local Intent hides the galeria button field inside the block. It forwards all
            // four intent values, so the gallery screen gets the same item, type, cover and search
            // text.
            Intent galeria = new Intent(getApplicationContext(),com.miteria.developer.holocausto.galeria.class);
            galeria.putExtra("idMaterial",idMaterial);
            galeria.putExtra("material", material);
            galeria.putExtra("portadaPrincipal", portadaPrincipal);
            galeria.putExtra("buscarText", buscarText);
            startActivity(galeria);
        }
    }

    public void consultar(){
        // The request is built for the item id read in onCreate.
        Call<MaterialDetalle> call = apiInterface.getDetailMaterial(idMaterial);
        call.enqueue(new Callback<MaterialDetalle>() {
            @Override
            public void onResponse(Call<MaterialDetalle> call, Response<MaterialDetalle> response) {
                final MaterialDetalle resource= response.body();
                // An error status has no body: it fails like a request that got no answer.
                if(resource == null){
                    onFailure(call, new Exception("HTTP " + response.code()));
                    return;
                }

                List<MaterialDetalle.tagsList> tagsList = resource.Tags;

                // Reset before counting so the count equals the tag list length rather than adding
                // to an earlier count; 3 tags give "Ver Galería (3)", and no tag list gives 0.
                contador = 0;
                if(tagsList != null) {
                    for (MaterialDetalle.tagsList dataList : tagsList) {
                        contador = contador + 1;
                    }
                }

                // Runs after contador is set, so the button shows the new count.
                changeTextGalery();
                titulo = resource.Titulo;
                portada = resource.portada;

                // Expediente items (code 11) show the despacho as their heading. Their title is
                // listed further down as Cuaderno instead.
                TextView tituloView = (TextView)findViewById(R.id.titulo);
                if(material==11){
                    tituloView.setText(resource.DESPACHO_TITULAR);
                }else{
                    tituloView.setText(titulo);
                }


                ImageView portadaView = (ImageView)findViewById(R.id.portada);

                // Video, publication, sentence and expediente items always use a fixed drawable.
                // Only codes 7, 9 and unlisted codes load the cover URL from the intent.
                if(material == 8){
                    portadaView.setImageResource(R.drawable.publicaciones);
                }else if(material == 6){
                    portadaView.setImageResource(R.drawable.videos);
                }else if(material == 12){
                    portadaView.setImageResource(R.drawable.sentencias);
                }else if(material == 11){
                    portadaView.setImageResource(R.drawable.expedientes);
                }else{
                    if(portadaPrincipal != null){
                        // Glide loads the URL asynchronously into the view, tied to the
                        // application context.
                        Glide.with(getApplicationContext()).load(portadaPrincipal).into(portadaView);
                    }else{
                        portadaView.setImageResource(R.drawable.fotografia);
                    }
                }

                LinearLayout contenido = (LinearLayout)findViewById(R.id.contenido);

                // Reset so each response builds the text from scratch. Each present field adds a
                // bold label, its value and a blank line. Null fields add nothing, and only the
                // fields that are also checked against the empty string skip empty values.
                informacion = "";

                // Several fields have two guarded copies with opposite material tests, which puts
                // them at different positions per type. For code 9, the title, author, article
                // date, pages and source come right after the register number; for other codes,
                // author, article date and source appear further down.
                if(resource.N_Registro!=null) {
                    informacion = informacion + "<b>Número de registro:</b> " + resource.N_Registro + "<br/><br/>";
                }

                if(resource.Titulo!=null && material == 9) {
                    informacion = informacion + "<b>Título del artículo:</b> " + resource.Titulo + "<br/><br/>";
                }

                // Author must also be non-empty. The later author check covers every code except
                // 9.
                if(resource.Autor!=null && !"".equals(resource.Autor) && material == 9) {
                    informacion = informacion + "<b>Autor:</b> " + resource.Autor + "<br/><br/>";
                }

                if(resource.FechaArticulo!=null && material == 9) {
                    informacion = informacion + "<b>Fecha artículo:</b> " + resource.FechaArticulo + "<br/><br/>";
                }

                // This check and the next one are complementary and adjacent, so article pages
                // appear at this position for every code.
                if(resource.PaginasArticulo!=null && material == 9) {
                    informacion = informacion + "<b>Páginas artículo:</b> " + resource.PaginasArticulo + "<br/><br/>";
                }

                if(resource.PaginasArticulo!=null && material != 9) {
                    informacion = informacion + "<b>Páginas artículo:</b> " + resource.PaginasArticulo + "<br/><br/>";
                }

                if(resource.Fuente!=null && material == 9) {
                    informacion = informacion + "<b>Fuente:</b> " + resource.Fuente + "<br/><br/>";
                }

                // Publications (8) list the source here. The later source check excludes 8 and 9,
                // so no item lists it twice.
                if(resource.Fuente!=null && material == 8) {
                    informacion = informacion + "<b>Fuente:</b> " + resource.Fuente + "<br/><br/>";
                }

                if(resource.NUMERO_PROCESO!=null){
                    informacion = informacion + "<b>Número de proceso:</b> "+resource.NUMERO_PROCESO+"<br/><br/>";
                }


                if(resource.magistradoPonente!=null){
                    informacion = informacion + "<b>Magistrado ponente:</b> "+resource.magistradoPonente+"<br/><br/>";
                }

                if(resource.DESPACHO_TITULAR!=null){
                    informacion = informacion + "<b>Despacho:</b> "+resource.DESPACHO_TITULAR+"<br/><br/>";
                }

                // For expedientes, the title is labelled Cuaderno here because the heading shows
                // the despacho.
                if(material == 11 && resource.Titulo!=null){
                    informacion = informacion + "<b>Cuaderno:</b> "+resource.Titulo+"<br/><br/>";
                }

                if(resource.Autor!=null && !"".equals(resource.Autor) && material != 9) {
                    informacion = informacion + "<b>Autor:</b> " + resource.Autor + "<br/><br/>";
                }

                if(resource.Lugar_Edicion!=null){
                    informacion = informacion + "<b>Lugar de edición:</b> "+resource.Lugar_Edicion+"<br/><br/>";
                }

                if(resource.TomoIdentificacion!=null){
                    informacion = informacion + "<b>Tomo identificación</b>: "+resource.TomoIdentificacion+"<br/><br/>";
                }

                if(resource.TomoPagina!=null){
                    informacion = informacion + "<b>Tomo página:</b> "+resource.TomoPagina+"<br/><br/>";
                }

                if(resource.RADICADO!=null){
                    informacion = informacion + "<b>Radicado:</b> "+resource.RADICADO+"<br/><br/>";
                }

                if(resource.FechaArticulo!=null && material != 9) {
                    informacion = informacion + "<b>Fecha artículo:</b> " + resource.FechaArticulo + "<br/><br/>";
                }

                // Year is shown only for photos, sentences and unlisted codes.
                if(resource.anio!=null && material != 8 && material != 9 && material != 6 && material != 11){
                    informacion = informacion + "<b>Año:</b> "+resource.anio+"<br/><br/>";
                }

                if(resource.sentencia!=null && !"".equals(resource.sentencia)){
                    informacion = informacion + "<b>Sentencia:</b> "+resource.sentencia+"<br/><br/>";
                }

                // Two distinct response fields are used: Observaciones for codes other than 9 and
                // 11, and OBSERVACIONES, further down, for code 11 only.
                if(resource.Observaciones!=null  && material != 11 && material != 9){
                    informacion = informacion + "<b>Observaciones:</b> "+resource.Observaciones+"<br/><br/>";
                }

                if(resource.imputado!=null){
                    informacion = informacion + "<b>Imputado:</b> "+resource.imputado+"<br/><br/>";
                }

                if(resource.Fecha!=null && material != 9){
                    informacion = informacion + "<b>Fecha:</b> "+resource.Fecha+"<br/><br/>";
                }



                if(resource.FOLIOS!=null){
                    informacion = informacion + "<b>Folios:</b> "+resource.FOLIOS+"<br/><br/>";
                }

                if(resource.CAJA!=null){
                    informacion = informacion + "<b>Caja:</b> "+resource.CAJA+"<br/><br/>";
                }


                // Hidden for videos.
                if(resource.NUM_CUADERNO!=null && material != 6){
                    informacion = informacion + "<b>Número de cuaderno:</b> "+resource.NUM_CUADERNO+"<br/><br/>";
                }

                // Same label as the Observaciones check above, but it reads the upper-case field
                // and only for expedientes.
                if(resource.OBSERVACIONES!=null && material == 11){
                    informacion = informacion + "<b>Observaciones:</b> "+resource.OBSERVACIONES+"<br/><br/>";
                }


                // Neither publications nor press items reach this source check, since each already
                // listed the source near the top.
                if(resource.Fuente!=null && material != 8 && material != 9) {
                    informacion = informacion + "<b>Fuente:</b> " + resource.Fuente + "<br/><br/>";
                }


                // Publications get the corporation near the end instead; press items never show
                // it.
                if(resource.Corporacion!=null && material != 8 && material != 9){
                    informacion = informacion + "<b>Corporación:</b> "+resource.Corporacion+"<br/><br/>";
                }

                if(resource.Tema!=null){
                    informacion = informacion + "<b>Tema:</b> "+resource.Tema+"<br/><br/>";
                }

                if(resource.Descripcion!=null && !"".equals(resource.Descripcion)){
                    informacion = informacion + "<b>Descripción:</b> "+resource.Descripcion+"<br/><br/>";
                }

                if(resource.Descriptores!=null && !"".equals(resource.Descriptores)){
                    informacion = informacion + "<b>Descriptores:</b> "+resource.Descriptores+"<br/><br/>";
                }

                if(resource.Imagenes!=null && !"".equals(resource.Imagenes)){
                    informacion = informacion + "<b>Imágenes:</b> "+resource.Imagenes+"<br/><br/>";
                }


                if(resource.Paginas!=null && !"".equals(resource.Paginas)){
                    informacion = informacion + "<b>Páginas:</b> "+resource.Paginas+"<br/><br/>";
                }

                if(resource.Volumen!=null && !"".equals(resource.Volumen)){
                    informacion = informacion + "<b>Volumen:</b> "+resource.Volumen+"<br/><br/>";
                }

                if(resource.Edicion!=null && !"".equals(resource.Edicion)){
                    informacion = informacion + "<b>Edición:</b> "+resource.Edicion+"<br/><br/>";
                }

                if(resource.Editorial!=null && !"".equals(resource.Editorial)){
                    informacion = informacion + "<b>Editorial:</b> "+resource.Editorial+"<br/><br/>";
                }

                if(resource.Idioma!=null && !"".equals(resource.Idioma)){
                    informacion = informacion + "<b>Idioma:</b> "+resource.Idioma+"<br/><br/>";
                }

                if(resource.Corporacion!=null && material == 8){
                    informacion = informacion + "<b>Corporación:</b> "+resource.Corporacion+"<br/><br/>";
                }

                if(resource.Duracion!=null){
                    informacion = informacion + "<b>Duración:</b> "+resource.Duracion+"<br/><br/>";
                }

                if(resource.Notas!=null){
                    informacion = informacion + "<b>Notas:</b> "+resource.Notas+"<br/><br/>";
                }

                // The type label is left out for press items.
                if(resource.TipoMaterialNombre!=null && material != 9){
                    informacion = informacion + "<b>Tipo:</b> "+resource.TipoMaterialNombre+"<br/><br/>";
                }

                // Views are created in code and appended to contenido. One response adds this text
                // view and the rights notice below it.
                TextView infoMaterial = new TextView(getApplicationContext());
                infoMaterial.setTextColor(Color.parseColor("#000000"));
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                infoMaterial.setLayoutParams(param);
                infoMaterial.setTypeface(Typeface.create("sans-serif-thin", Typeface.NORMAL));

                // Html.fromHtml turns the bold tags and line breaks into styled text.
                infoMaterial.setText(Html.fromHtml(informacion));
                infoMaterial.setTextSize(13);
                contenido.addView(infoMaterial);

                // A fixed notice appended after the item details, bold on a white background.
                TextView derechos = new TextView(getApplicationContext());
                LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                derechos.setLayoutParams(param2);
                derechos.setText("Rama Judicial, República de Colombia.\n\nTodos los derechos reservados ®2019, Prohibida su reproducción total o parcial sin autorización.");

                derechos.setBackgroundColor(Color.parseColor("#FFFFFF"));
                derechos.setTypeface(null, Typeface.BOLD);
                derechos.setTextColor(Color.parseColor("#000000"));
                contenido.addView(derechos);

            }

            @Override
            public void onFailure(Call<MaterialDetalle> call, Throwable t) {
                // Nothing else is shown on failure, and the button keeps the count of 0.
                call.cancel();
                Toast.makeText(getApplicationContext(), "No fue posible consultar la información.", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated menu visible.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the six listed ids set a code. Any other id, such as Up, opens nothing here.
        int materialTmp = 0;

        // Built for every item, but only started in the final branch.
        Intent consulta = new Intent(getApplicationContext(),consulta.class);
        // The menu item replaces this screen with the main menu and finishes this one, so back
        // does not return here.
        if(id == R.id.menu){
            Intent menu = new Intent(getApplicationContext(), com.miteria.developer.holocausto.menu.class);
            startActivity(menu);
            finish();
        }else{
            // The ids are tested in turn and at most one matches, so at most one code is kept.
            if(id == R.id.fotografia){
                materialTmp = 7;
            }
            if(id == R.id.publicaciones){
                materialTmp = 8;
            }
            if(id == R.id.videos){
                materialTmp = 6;
            }
            if(id == R.id.sentencias){
                materialTmp = 12;
            }
            if(id == R.id.prensa){
                materialTmp = 9;
            }
            if(id == R.id.expedientes){
                materialTmp = 11;
            }

            // Exit asks for confirmation. With setCancelable(false), back and outside taps do not
            // dismiss the dialog; only its buttons do.
            if (id == R.id.salir) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

                alertDialogBuilder.setTitle("¿Desea salir de la aplicación?");

                alertDialogBuilder
                        .setMessage("Presiona Si para salir.")
                        .setCancelable(false)
                        .setPositiveButton("Si",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                // Sends the task to the background, then ends the process and the
                                // VM. Nothing after these calls runs.
                                moveTaskToBack(true);
                                android.os.Process.killProcess(android.os.Process.myPid());
                                System.exit(1);
                            }
                        })
                        .setNegativeButton("No",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                // No only closes the dialog and leaves the screen as it is.
                                dialog.cancel();
                            }
                        });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }else if(materialTmp != 0){
                consulta.putExtra("material", materialTmp);
                startActivity(consulta);
            }
        }


        // Always delegates to the superclass and returns its result, whether or not an item was
        // handled above.
        return super.onOptionsItemSelected(item);
    }


    /**
     * Reads the button from the layout on each call rather than from the galeria field. Types 8
     * and 12 show no count; code 6 with 4 tags gives Ver Vídeos (4). Other codes leave the text
     * from the layout.
     */
    public void changeTextGalery(){
        Button galeria = (Button)findViewById(R.id.galeria);
        switch(material){
            case 6:
                galeria.setText("Ver Vídeos ("+contador+")");
                break;
            case 7:
                galeria.setText("Ver Galería ("+contador+")");
                break;
            case 8:
                galeria.setText("Ver Publicación");
                break;
            case 9:
                galeria.setText("Ver Prensa ("+contador+")");
                break;
            case 11:
                galeria.setText("Ver Expedientes ("+contador+")");
                break;
            case 12:
                galeria.setText("Ver Sentencia");
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back starts a new list screen for the same type and search text and finishes this one,
        // instead of the default back behaviour.
        Intent consulta = new Intent(getApplicationContext(),consulta.class);
        consulta.putExtra("material", material);
        consulta.putExtra("buscarText", buscarText);
        startActivity(consulta);
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {

        // Up follows the same route as back. Returning true reports the navigation as handled.
        Intent consulta = new Intent(getApplicationContext(),consulta.class);
        consulta.putExtra("material", material);
        consulta.putExtra("buscarText", buscarText);
        startActivity(consulta);
        finish();
        return true;
    }
}
