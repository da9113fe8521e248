/*
 * Loads one fixed web page into the libro WebView with the plugin state turned on. The idMaterial
 * and material extras are read into fields but do not change which page is shown.
 */
package com.miteria.developer.holocausto;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class libro extends AppCompatActivity implements View.OnClickListener {
    Integer idMaterial = 0;
    Integer material = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.libro);

        // getExtras() must not be null, so this screen has to be started with extras.
        idMaterial=getIntent().getExtras().getInt("idMaterial");
        material=getIntent().getExtras().getInt("material");

        WebView libro=(WebView)findViewById(R.id.libro);
        String pdf = "http://203.0.113.10:9094/zz_webdokument2/VIDEOTECA/Publicaciones/00000000/2917//index.html";

        libro.getSettings().setPluginState(WebSettings.PluginState.ON);
        libro.loadUrl(pdf);

    }

    @Override
    public void onClick(View v) {

    }
}
