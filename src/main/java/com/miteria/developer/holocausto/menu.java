/*
 * Main category menu. It inflates a landscape or portrait layout according to the current
 * orientation and makes this activity the click listener of six GIF views. A tap on each view maps
 * to a material code, which consultar passes to the consulta screen. Back and up both start inicio
 * and finish this screen, and personalizar clears the title once the views are wired.
 */
package com.miteria.developer.holocausto;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import pl.droidsonroids.gif.GifImageView;

public class menu extends AppCompatActivity implements View.OnClickListener{
    GifImageView fotografia, publicaciones, prensa, expedientes,sentencias,videos;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int orientation = this.getResources().getConfiguration().orientation;
        // The orientation is read only at creation, so the layout choice holds until the activity
        // is recreated.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView( R.layout.menu_landscape );
        }else{
            setContentView(R.layout.menu);
        }
        fotografia=(GifImageView) findViewById(R.id.fotografia);
        fotografia.setOnClickListener(this);
        publicaciones=(GifImageView) findViewById(R.id.publicaciones);
        publicaciones.setOnClickListener(this);
        videos=(GifImageView) findViewById(R.id.videos);
        videos.setOnClickListener(this);
        sentencias=(GifImageView) findViewById(R.id.sentencias);
        sentencias.setOnClickListener(this);
        prensa=(GifImageView) findViewById(R.id.prensa);
        prensa.setOnClickListener(this);
        expedientes=(GifImageView) findViewById(R.id.expedientes);
        expedientes.setOnClickListener(this);
        personalizar();
    }

    @Override
    public void onClick(View v) {
        // Views are told apart by identity, and each maps to the same code that galeria turns into
        // its title, for example 6 for videos and 12 for sentences.
        if(v==videos)
            consultar(6);
        if(v==fotografia)
            consultar(7);
        if(v==publicaciones)
            consultar(8);
        if(v==sentencias)
            consultar(12);
        if(v==prensa)
            consultar(9);
        if(v==expedientes)
            consultar(11);
    }
    /**
     * Starts consulta without finishing, so back from there returns to this menu.
     */
    public void consultar(Integer material) {
        Intent consulta = new Intent(getApplicationContext(), consulta.class);
        consulta.putExtra("material",material);
        startActivity(consulta);
    }

    @Override
    public boolean onSupportNavigateUp() {
        Intent Inicio = new Intent(getApplicationContext(), inicio.class);
        startActivity(Inicio);
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        Intent Inicio = new Intent(getApplicationContext(), inicio.class);
        startActivity(Inicio);
        finish();
    }
    public void personalizar(){
        setTitle("");
    }
}
