/*
 * Shows the files of one item. It reads an item id, a category code and two strings from the
 * launching intent, then fetches the item's tags with Retrofit. Each tag's file path and extension
 * go into two parallel arrays, and pintar draws them. Category 7 and any code without a label get
 * rows of thumbnails that open the fullscreen screen. Codes 6, 8, 9, 11 and 12 get one labelled
 * button per file that opens it through navegador. The count in contador bounds all drawing, and
 * back, up and the options menu leave for other screens, passing the same extras on.
 */
package com.miteria.developer.holocausto;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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

public class galeria extends AppCompatActivity implements View.OnClickListener {
    /**
     * Hidden path field, shown only when the user declines, in navegador's dialog, to open a file
     * in an external app.
     */
    EditText ruta;
    Integer idMaterial = 0;
    /**
     * Number of tags stored by the last response. It stays 0 until the response arrives, and with
     * zero pintar shows the no-results dialog.
     */
    Integer contador = 0;
    Integer material = 0;
    /**
     * Holds each tag's file URL at the same index as its extension in galeryFormatos. Only indexes
     * below contador are filled, and the arrays are new for each instance, so later slots are
     * null; pintar relies on that when it checks i + 1 and i + 2 at the end of the list.
     */
    String[] galeryPhoto = new String[99999];
    String[] galeryFormatos = new String[99999];
    /**
     * Passed on unchanged, with buscarText, idMaterial and material, to the fullscreen and detalle
     * screens.
     */
    String portadaPrincipal = "";
    String buscarText = "";
    ApiServices apiInterface;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.galeria);

        // Built before consultar runs, since consultar sends its request through it.
        apiInterface = ApiClient.getClient().create(ApiServices.class);
        // getExtras() must not be null, so this screen has to be started with extras; a missing
        // int key reads as 0.
        idMaterial = getIntent().getExtras().getInt("idMaterial");
        material = getIntent().getExtras().getInt("material");
        portadaPrincipal = getIntent().getExtras().getString("portadaPrincipal");
        buscarText = getIntent().getExtras().getString("buscarText");

        // The request is asynchronous, so the title and static views below are set up before any
        // tags are drawn; Retrofit delivers the callback on the main thread, where pintar can
        // touch the views.
        consultar();
        Log.d("Material",""+material);
        // Picks the title from the category code; codes without a case keep the default title.
        switch (material){
            case 6:
                setTitle("Holocausto - Videos");
                break;
            case 7:
                setTitle("Holocausto - Fotografías");
                break;
            case 8:
                setTitle("Holocausto - Publicaciones");
                break;
            case 9:
                setTitle("Holocausto - Prensa");
                break;
            case 11:
                setTitle("Holocausto - Expedientes");
                break;
            case 12:
                setTitle("Holocausto - Sentencias");
                break;
        }

        ImageView puffin=(ImageView) findViewById(R.id.puffin);
        // Opens a fixed store page in whatever app handles ACTION_VIEW for it.
        puffin.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                String url = "https://play.google.com/store/apps/details?id=com.cloudmosa.puffinFree&hl=es";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        LinearLayout notiPuffin= (LinearLayout) findViewById(R.id.notiPuffin);
        if(estaInstaladaAplicacion("com.cloudmosa.puffinFree",getApplicationContext())){
            notiPuffin.setVisibility(View.GONE);
        }else{
            notiPuffin.setVisibility(View.VISIBLE);
        }

        notiPuffin.setVisibility(View.GONE);

        // The path field starts hidden; only the No button in navegador's dialog shows it.
        ruta = (EditText) findViewById(R.id.ruta);
        ruta.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) { }

    /**
     * Refills both arrays from index 0 and sets contador to the number of tags, then builds the
     * views. On failure nothing is drawn, the "buscando" text is hidden and a message says so.
     */
    public void consultar(){
        Call<MaterialDetalle> call = apiInterface.getDetailMaterial(idMaterial);
        call.enqueue(new Callback<MaterialDetalle>() {
            @Override
            public void onResponse(Call<MaterialDetalle> call, Response<MaterialDetalle> response) {
                MaterialDetalle resource = response.body();
                // An error status has no body: it fails like a request that got no answer.
                if (resource == null) {
                    onFailure(call, new Exception("HTTP " + response.code()));
                    return;
                }
                List<MaterialDetalle.tagsList> tagsList = resource.Tags;
                contador=0;
                // No tag list counts as no files.
                if (tagsList != null) {
                    // One tag per index, in list order; each array has 99999 slots, which is the
                    // most tags this loop can store.
                    for (MaterialDetalle.tagsList dataList : tagsList) {
                        galeryPhoto[contador]=dataList.RutaArchivo;
                        galeryFormatos[contador]=dataList.Extension;
                        contador++;
                    }
                }
                // Drawing runs only on a non-null body, before the searching text is hidden; the
                // failure branch hides that text itself.
                pintar();
                TextView buscando= (TextView) findViewById(R.id.buscando);
                buscando.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<MaterialDetalle> call, Throwable t) {
                call.cancel();
                findViewById(R.id.buscando).setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "No fue posible consultar la información.", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Appends one view per file, or one per row of photos, to the galeria container. It does not
     * clear the container first, so each call adds to what is already there.
     */
    public void pintar(){
        LinearLayout contenedor =(LinearLayout) findViewById(R.id.galeria);

        Integer widthGalery=300;
        Integer heightGalery=300;

        // Read here for the row weight sum; the three-photo check further down reads the
        // orientation again.
        int orientation = this.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            widthGalery=270;
            heightGalery=270;
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(widthGalery, heightGalery);
        params.setMargins(15, 15, 15, 15);

        TextView cantidad =(TextView) findViewById(R.id.cantidad);
        // With no files, a modal dialog and a no-results label are shown, and the loop below draws
        // nothing.
        if(contador==0){
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle( "Resultado de la busqueda" );
            alertDialogBuilder
                    .setMessage( "No hay información" )
                    .setCancelable( false )
                    .setPositiveButton( "OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                            dialog.cancel();
                        }
                    } );

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();

            cantidad.setText("No se encontraron resultados");
            cantidad.setVisibility(View.VISIBLE);

        }else{
            // Publications and sentences (8 and 12) hide the count, just as their buttons carry no
            // number.
            if(material==8 || material==12)
                cantidad.setText("");
            else
                cantidad.setText("Cantidad total: "+contador);
            cantidad.setVisibility(View.VISIBLE);

        }

        // Button categories step one file per pass, while photo rows also advance i inside the
        // body, stepping two or three files per pass.
        for (Integer i = 0; i < contador; i++) {
            // Codes 6, 8, 9, 11 and 12 list their files as buttons; 7 and every other code fall
            // through to thumbnail rows.
            if(material==8 || material==6 || material==12 || material==11 || material==9){
                String titulo="";
                switch (material){
                    case 11:
                        titulo="Ver Expediente";
                        break;
                    case 8:
                        titulo="Ver Publicación";
                        break;
                    case 12:
                        titulo="Ver Sentencia";
                        break;
                    case 6:
                        titulo="Ver Video";
                        break;
                    case 9:
                        titulo="Ver Prensa";
                        break;
                }

                Button libro = new Button(this.getApplicationContext());
                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(600, 100);
                layoutParams2.setMargins(15, 15, 15, 15);
                // Copied to a final local so that the click handler opens this file rather than
                // whatever i holds later.
                final Integer idLibro = i;
                Integer contadorLibro = i + 1;
                libro.setTransformationMethod(null);
                // Example: for videos the third button reads "Ver Video 3", while every
                // publication button reads just "Ver Publicación".
                if (material == 8 || material == 12) {
                    libro.setText(titulo);
                } else {
                    libro.setText(titulo + " " + contadorLibro);
                }
                libro.setBackgroundColor(Color.parseColor("#424596"));
                libro.setTextColor(Color.parseColor("#FFFFFF"));
                libro.setPadding(30, 10, 30, 10);
                libro.setGravity(Gravity.CENTER);
                // The extension is read from galeryFormatos at click time, using the same index as
                // the URL.
                libro.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        navegador(idLibro, galeryFormatos[idLibro]);
                    }
                });
                contenedor.addView(libro,layoutParams2);
            }else{
                LinearLayout fila = new LinearLayout(this.getApplicationContext());
                LinearLayout.LayoutParams paramsFila = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                fila.setOrientation(LinearLayout.HORIZONTAL);
                fila.setBackgroundColor(Color.parseColor("#FFFFFF"));
                // Portrait rows hold two equal-weight thumbnails, landscape rows three.
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    fila.setWeightSum(3);
                }else{
                    fila.setWeightSum(2);
                }
                fila.setLayoutParams(paramsFila);

                // The first slot of a row is always below contador, so this test fails only for a
                // tag whose path came back null.
                if (galeryPhoto[i] != null) {
                    Log.d("Foto ", "1");
                    ImageButton foto1 = new ImageButton(this.getApplicationContext());
                    foto1.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    LinearLayout.LayoutParams paramsFoto1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 200);
                    paramsFoto1.weight = 1.0f;
                    paramsFoto1.setMargins(10, 10, 10, 10);
                    // Glide loads the image from the URL into the button asynchronously.
                    Glide.with(this.getApplicationContext()).load(galeryPhoto[i]).into(foto1);
                    foto1.setLayoutParams(paramsFoto1);
                    final Integer idGalery = i;
                    foto1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opens fullscreen with the chosen URL, the whole path array and
                            // contador, so that screen knows how many entries are filled, then
                            // finishes this screen.
                            Intent fullscreen = new Intent(getApplicationContext(), fullscreen.class);
                            fullscreen.putExtra("idMaterial", idMaterial);
                            fullscreen.putExtra("galeria", galeryPhoto[idGalery]);
                            fullscreen.putExtra("material", material);
                            fullscreen.putExtra("portadaPrincipal", portadaPrincipal);
                            fullscreen.putExtra("galeriaFull", galeryPhoto);
                            fullscreen.putExtra("contador", contador);
                            fullscreen.putExtra("buscarText", buscarText);
                            startActivity(fullscreen);
                            finish();
                        }
                    });
                    fila.addView(foto1);
                }

                // Reads one past the row start. At the end of an odd-length list this is index
                // contador, which was never filled and is null, so the row gets one thumbnail.
                // Example: portrait with contador 5 gives rows [0,1], [2,3] and [4].
                if (galeryPhoto[i + 1] != null) {
                    Log.d("Foto ", "2");
                    ImageButton foto2 = new ImageButton(this.getApplicationContext());
                    foto2.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    LinearLayout.LayoutParams paramsFoto2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 200);
                    paramsFoto2.weight = 1.0f;
                    paramsFoto2.setMargins(10, 10, 10, 10);
                    Glide.with(this.getApplicationContext()).load(galeryPhoto[i + 1]).into(foto2);
                    foto2.setLayoutParams(paramsFoto2);
                    final Integer idGalery2 = i + 1;
                    foto2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent fullscreen = new Intent(getApplicationContext(), fullscreen.class);
                            fullscreen.putExtra("idMaterial", idMaterial);
                            fullscreen.putExtra("galeria", galeryPhoto[idGalery2]);
                            fullscreen.putExtra("portadaPrincipal", portadaPrincipal);
                            fullscreen.putExtra("material", material);
                            fullscreen.putExtra("galeriaFull", galeryPhoto);
                            fullscreen.putExtra("contador", contador);
                            fullscreen.putExtra("buscarText", buscarText);
                            startActivity(fullscreen);
                            finish();
                        }
                    });
                    fila.addView(foto2);
                }

                // Example: landscape with contador 5 gives rows [0,1,2] and [3,4], because at i =
                // 3 slot 5 is null.
                if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (galeryPhoto[i + 2] != null) {
                        ImageButton foto3 = new ImageButton(this.getApplicationContext());
                        foto3.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        LinearLayout.LayoutParams paramsFoto3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 200);
                        paramsFoto3.weight = 1.0f;
                        paramsFoto3.setMargins(10, 10, 10, 10);
                        Glide.with(this.getApplicationContext()).load(galeryPhoto[i + 2]).into(foto3);
                        foto3.setLayoutParams(paramsFoto3);
                        final Integer idGalery3 = i + 2;
                        foto3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent fullscreen = new Intent(getApplicationContext(), fullscreen.class);
                                fullscreen.putExtra("idMaterial", idMaterial);
                                fullscreen.putExtra("galeria", galeryPhoto[idGalery3]);
                                fullscreen.putExtra("portadaPrincipal", portadaPrincipal);
                                fullscreen.putExtra("material", material);
                                fullscreen.putExtra("galeriaFull", galeryPhoto);
                                fullscreen.putExtra("contador", contador);
                                fullscreen.putExtra("buscarText", buscarText);
                                startActivity(fullscreen);
                                finish();
                            }
                        });
                        fila.addView(foto3);
                    }
                    // together with the loop increment this moves past the three photos of the row
                    i=i+2;
                }else{
                    // Together with the loop increment, this moves past the two photos of a
                    // portrait row.
                    i++;
                }

                // Added even when none of its slots held a path, which leaves an empty row.
                contenedor.addView(fila);
            }

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Each category item maps to the same material code that menu uses; materialTmp stays 0
        // for menu, salir and unknown items.
        int id = item.getItemId();
        int materialTmp = 0;
        // Created up front but started only when an item set a non-zero code.
        Intent consulta = new Intent(getApplicationContext(), consulta.class);
        if (id == R.id.menu) {
            // Goes to the main menu and finishes this screen.
            Intent menu = new Intent(getApplicationContext(), com.miteria.developer.holocausto.menu.class);
            startActivity(menu);
            finish();
        } else {
            if (id == R.id.fotografia) materialTmp = 7;

            if (id == R.id.publicaciones) materialTmp = 8;

            if (id == R.id.videos) materialTmp = 6;

            if (id == R.id.sentencias) materialTmp = 12;

            if (id == R.id.prensa) materialTmp = 9;

            if (id == R.id.expedientes) materialTmp = 11;

            if(id == R.id.salir) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder( this );
                alertDialogBuilder.setTitle( "¿Desea salir de la aplicación?" );
                alertDialogBuilder
                        .setMessage( "Presiona Si para salir." )
                        .setCancelable( false )
                        .setPositiveButton( "Si", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // Sends the task to the back, then ends the process. The dialog
                                // can't be dismissed without a choice, since it is not cancelable.
                                moveTaskToBack(true);
                                android.os.Process.killProcess(android.os.Process.myPid());
                                System.exit(1);
                            }
                        } )
                        .setNegativeButton( "No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        } );
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }else if (materialTmp != 0) {
                consulta.putExtra("material", materialTmp);
                startActivity(consulta);
            }
        }
        // Called for every item, including those handled above, and its result is returned as is.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back does not pop to the previous screen: it starts detalle with the same four extras
        // and finishes this one.
        Intent detalle = new Intent(getApplicationContext(), com.miteria.developer.holocausto.detalle.class);
        detalle.putExtra("idMaterial", idMaterial);
        detalle.putExtra("material", material);
        detalle.putExtra("portadaPrincipal", portadaPrincipal);
        detalle.putExtra("buscarText", buscarText);
        startActivity(detalle);
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up does the same as back, then returns true to mark the event handled.
        Intent detalle = new Intent(getApplicationContext(), com.miteria.developer.holocausto.detalle.class);
        detalle.putExtra("idMaterial", idMaterial);
        detalle.putExtra("material", material);
        detalle.putExtra("portadaPrincipal", portadaPrincipal);
        detalle.putExtra("buscarText", buscarText);
        startActivity(detalle);
        finish();
        return true;
    }

    /**
     * id indexes both arrays; extension must not be null, since contains is called on it.
     */
    public void navegador(Integer id, String extension) {

        final Integer archivo=id;
        // Matching is by substring, so for example "docx" matches through "doc". These types get a
        // choice dialog, while all other types open at once.
        if ( (extension.contains("tif") || extension.contains("flv") || extension.contains("asf") || extension.contains("xls")
                || extension.contains("xlsx") || extension.contains("doc") ||extension.contains("avi") ||extension.contains("html")) ) {

            String mensaje = "Para visualizar este contenido, se sugiere instalar un navegador que permita reproducir " +
                    "archivos con extensión (" + extension +"). Presiona 'Sí' para visualizar desde el navegador o 'No' "
                    +"para continuar en la aplicación.";

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

            alertDialogBuilder.setTitle( "Señor usuario:" );

            alertDialogBuilder
                    .setMessage( mensaje )
                    .setCancelable( false )
                    .setPositiveButton( "Sí", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // The URL is looked up again by index when the button is tapped.
                            Log.d( "Formato: ", "" + galeryFormatos[archivo].trim() );
                            String url = galeryPhoto[archivo];
                            Intent i = new Intent( Intent.ACTION_VIEW );
                            i.setData( Uri.parse( url ) );
                            startActivity( i );
                        }
                    } )
                    .setNegativeButton( "No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // Declining shows the file's path in the hidden field instead of
                            // opening the file.
                            ruta.setVisibility( View.VISIBLE );
                            ruta.setText( "Ruta del material seleccionado: \n\n" + galeryPhoto[archivo] );
                            dialog.cancel();
                        }
                    } );

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }else{
            // Hands the URL to whatever app handles ACTION_VIEW for it.
            String url = galeryPhoto[archivo];
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        }
    }

    /**
     * Returns true when the package manager knows the named package, and false when it throws
     * NameNotFoundException; onCreate uses the result to set the notice's visibility.
     */
    private boolean estaInstaladaAplicacion(String nombrePaquete, Context context) {
        PackageManager packageManager = context.getPackageManager();

        try {
            packageManager.getPackageInfo(nombrePaquete, PackageManager.GET_ACTIVITIES);
            return true;

        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
