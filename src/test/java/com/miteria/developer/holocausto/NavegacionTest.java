/*
 * Checks how the screens lead to one another: the start screen and menu, and the category images
 * in both orientations. It also covers the options menu shared by consulta, detalle and galeria,
 * Back and Up, the libro web page, and the image that opens a store page. Most tests launch a
 * screen directly with a ready intent, then read the intent it starts next, so the target screen
 * is never launched.
 */
package com.miteria.developer.holocausto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;

import standin.Start;

public class NavegacionTest extends AppTest {

    @Test
    public void theStartScreenOpensTheMenuAndMenuBackReturnsToIt() throws Exception {
        // Start.launch gives the launcher activity, which must be inicio.
        Activity inicio = Start.launch();
        assertEquals(com.miteria.developer.holocausto.inicio.class, inicio.getClass());
        assertTrue(Start.texts(inicio.getWindow().getDecorView()).contains("Entrar"));

        inicio.findViewById(R.id.entrar).performClick();
        // inicio finishes itself when it opens the menu, so menu's Back has to start inicio anew
        // rather than return to it.
        assertTrue(inicio.isFinishing());
        menu menu = follow(inicio, menu.class);
        menu.onBackPressed();
        assertTrue(menu.isFinishing());
        assertEquals(inicio.getClass().getName(), next(menu).getComponent().getClassName());
    }

    @Test
    public void eachCategoryImageOpensItsConsulta() throws Exception {
        categorias(2);
    }

    @Test
    @Config(qualifiers = "land")
    public void theLandscapeMenuHoldsTheSameCategories() throws Exception {
        // The landscape resources lay out the same six images three to a row.
        categorias(3);
    }

    /** The menu from the start screen: its rows hold porFila images, and each opens its code. */
    private static void categorias(int porFila) throws Exception {
        menu menu = abrirMenu();
        // The image's grandparent is its row, so that row's child count is the number of images
        // per row.
        assertEquals(porFila, ((ViewGroup) menu.findViewById(R.id.videos).getParent().getParent()).getChildCount());
        // Pairs each image id with the material code its consulta should receive.
        int[][] codigos = {{R.id.videos, 6}, {R.id.fotografia, 7}, {R.id.publicaciones, 8},
                {R.id.prensa, 9}, {R.id.expedientes, 11}, {R.id.sentencias, 12}};
        for (int[] codigo : codigos) {
            menu.findViewById(codigo[0]).performClick();
            // next reads the most recent start, so each click is checked before the next one is
            // made.
            Intent consulta = next(menu);
            assertEquals(consulta.class.getName(), consulta.getComponent().getClassName());
            assertEquals(codigo[1], consulta.getIntExtra("material", 0));
        }
        // The Up item also leads back to inicio.
        shadowOf(menu).clickMenuItem(android.R.id.home);
        assertEquals(inicio.class.getName(), next(menu).getComponent().getClassName());
    }

    /**
     * A consulta intent with a type and a search text, used to launch screens without going
     * through the menu.
     */
    static Intent consulta() {
        return new Intent().putExtra("material", 11).putExtra("buscarText", "juzgado");
    }

    static Intent detalle() {
        // Adds a record id and a null cover. The null still puts the key, so it counts as one of
        // the four extras that galeria passes back.
        return consulta().putExtra("idMaterial", 1101).putExtra("portadaPrincipal", (String) null);
    }

    /** Chooses the item of the options menu that the screen's action bar holds. */
    static void elegir(AppCompatActivity pantalla, int id, String titulo) {
        // The action bar here is the appcompat Toolbar, and its menu holds the options the screen
        // inflated.
        Toolbar barra = pantalla.findViewById(android.support.v7.appcompat.R.id.action_bar);
        assertEquals(titulo, barra.getMenu().findItem(id).getTitle().toString());
        // Dispatching through onMenuItemSelected runs the screen's own item handling, as a tap
        // would.
        pantalla.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, barra.getMenu().findItem(id));
    }

    @Test
    public void theOptionsMenuOpensMenuATypeOrAsksBeforeLeaving() {
        // galeria is launched with the same intent as detalle.
        AppCompatActivity[] pantallas = {launch(consulta.class, consulta()), launch(detalle.class, detalle()),
                launch(galeria.class, detalle())};
        for (AppCompatActivity pantalla : pantallas) {
            elegir(pantalla, R.id.prensa, "Prensa");
            Intent novedades = next(pantalla);
            assertEquals(consulta.class.getName(), novedades.getComponent().getClassName());
            assertEquals(9, novedades.getIntExtra("material", 0));
            // Choosing a type opens its novedades, with the type's code and no search text.
            assertNull(novedades.getStringExtra("buscarText"));

            elegir(pantalla, R.id.salir, "Salir");
            AlertDialog salir = dialogo();
            TextView titulo = salir.findViewById(android.support.v7.appcompat.R.id.alertTitle);
            assertEquals("¿Desea salir de la aplicación?", titulo.getText().toString());
            pulsar(DialogInterface.BUTTON_NEGATIVE);
            assertFalse(salir.isShowing());
            // Declining the exit dialog closes it and leaves the screen running.
            assertFalse(pantalla.isFinishing());

            elegir(pantalla, R.id.menu, "Menú");
            assertEquals(menu.class.getName(), next(pantalla).getComponent().getClassName());
            // Menú starts the menu and also finishes the current screen.
            assertTrue(pantalla.isFinishing());
        }
    }

    @Test
    public void backAndUpOpenTheScreenAbove() {
        // Each screen goes back one level. consulta returns to the menu with no extras, and
        // detalle to consulta with its type and search. galeria returns to detalle with all four
        // values.
        vuelve(consulta.class, consulta(), menu.class);
        vuelve(detalle.class, detalle(), consulta.class, "material", "buscarText");
        vuelve(galeria.class, detalle(), detalle.class, "idMaterial", "material", "portadaPrincipal", "buscarText");
    }

    /** Back, then Up on a second copy, each finish the screen and open destino with these extras. */
    private static void vuelve(Class<? extends AppCompatActivity> tipo, Intent intent, Class<?> destino, String... extras) {
        // Each pass launches a fresh copy, because the pass before finishes its screen.
        for (boolean arriba : new boolean[] {false, true}) {
            AppCompatActivity pantalla = launch(tipo, intent);
            if (arriba) {
                ActionBar barra = pantalla.getSupportActionBar();
                // The action bar must show Up before Up is tapped.
                assertNotEquals(0, barra.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
                shadowOf(pantalla).clickMenuItem(android.R.id.home);
            } else {
                pantalla.onBackPressed();
            }
            assertTrue(pantalla.isFinishing());
            Intent abierta = next(pantalla);
            // A second read gives null, so exactly one screen was started.
            assertNull(shadowOf(pantalla).getNextStartedActivity());
            assertEquals(destino.getName(), abierta.getComponent().getClassName());
            // The target gets exactly the listed extras and no others; a null bundle counts as
            // zero.
            assertEquals(extras.length, abierta.getExtras() == null ? 0 : abierta.getExtras().size());
            for (String extra : extras) {
                // Each value must equal the one the screen was launched with.
                assertEquals(intent.getExtras().get(extra), abierta.getExtras().get(extra));
            }
        }
    }

    @Test
    public void libroLoadsItsPageWithPluginsOn() {
        libro libro = launch(libro.class, new Intent().putExtra("idMaterial", 801).putExtra("material", 8));
        WebView pagina = libro.findViewById(R.id.libro);
        // The expected page keeps the default server's host although pointAtApi set the local one,
        // so this address does not follow that setting.
        assertEquals("http://203.0.113.10:9094/zz_webdokument2/VIDEOTECA/Publicaciones/00000000/2917//index.html",
                shadowOf(pagina).getLastLoadedUrl());
        // Plugin support is turned on in the WebView's settings.
        assertEquals(WebSettings.PluginState.ON, pagina.getSettings().getPluginState());
    }

    @Test
    public void thePuffinImageOpensItsStorePage() {
        galeria galeria = launch(galeria.class, detalle());
        // The notice view starts hidden.
        assertEquals(View.GONE, galeria.findViewById(R.id.notiPuffin).getVisibility());
        galeria.findViewById(R.id.puffin).performClick();
        Intent tienda = next(galeria);
        assertEquals(Intent.ACTION_VIEW, tienda.getAction());
        // Tapping the image sends an ACTION_VIEW intent for that store page rather than showing it
        // inside the app.
        assertEquals("https://play.google.com/store/apps/details?id=com.cloudmosa.puffinFree&hl=es", tienda.getDataString());
    }
}
