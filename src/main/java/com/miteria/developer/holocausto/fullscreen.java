package com.miteria.developer.holocausto;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.Arrays;

/**
 * Shows one photo of a gallery full size. galeria hands over the tapped photo's URL in "galeria"
 * and every photo in "galeriaFull", of which the first contador are filled; the buttons move
 * between those, stopping at both ends.
 */
public class fullscreen extends AppCompatActivity implements View.OnClickListener {
    Integer idMaterial = 0;
    Integer material = 0;
    Integer contador = 0;
    Integer posicion = 0;
    String portadaPrincipal = "";
    String buscarText = "";
    String[] galeriaFull;
    ImageView foto;
    Button anterior, siguiente;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fullscreen);
        Bundle extras = getIntent().getExtras();
        idMaterial = extras.getInt("idMaterial");
        material = extras.getInt("material");
        portadaPrincipal = extras.getString("portadaPrincipal");
        buscarText = extras.getString("buscarText");
        galeriaFull = extras.getStringArray("galeriaFull");
        contador = extras.getInt("contador");
        posicion = Math.max(0, Arrays.asList(galeriaFull).subList(0, contador).indexOf(extras.getString("galeria")));

        foto = (ImageView) findViewById(R.id.foto);
        anterior = (Button) findViewById(R.id.anterior);
        anterior.setOnClickListener(this);
        siguiente = (Button) findViewById(R.id.siguiente);
        siguiente.setOnClickListener(this);
        mostrar();
    }

    @Override
    public void onClick(View v) {
        if (v == anterior && posicion > 0) {
            posicion--;
        }
        if (v == siguiente && posicion < contador - 1) {
            posicion++;
        }
        mostrar();
    }

    public void mostrar() {
        Glide.with(getApplicationContext()).load(galeriaFull[posicion]).into(foto);
    }

    /**
     * Back and Up open galeria again for the same material, as galeria does towards detalle.
     */
    @Override
    public void onBackPressed() {
        Intent galeria = new Intent(getApplicationContext(), com.miteria.developer.holocausto.galeria.class);
        galeria.putExtra("idMaterial", idMaterial);
        galeria.putExtra("material", material);
        galeria.putExtra("portadaPrincipal", portadaPrincipal);
        galeria.putExtra("buscarText", buscarText);
        startActivity(galeria);
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
