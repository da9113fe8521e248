package com.miteria.developer.holocausto;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

/**
 * Start screen, the launcher activity. Its one button opens the category menu; menu's Back and Up
 * start this screen again, so it finishes itself on the way out.
 */
public class inicio extends AppCompatActivity implements View.OnClickListener {
    Button entrar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inicio);
        entrar = (Button) findViewById(R.id.entrar);
        entrar.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == entrar) {
            Intent menu = new Intent(getApplicationContext(), com.miteria.developer.holocausto.menu.class);
            startActivity(menu);
            finish();
        }
    }
}
