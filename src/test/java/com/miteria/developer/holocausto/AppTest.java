package com.miteria.developer.holocausto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.ArchiveApi;
import standin.Start;

/**
 * Runs the app as a user does: from the launcher activity, each next screen started with the
 * intent that the screen before it sent, against the archive API's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static ArchiveApi api;

    /** What a screen says when the API gives no answer, or an error status. */
    static final String FALLO = "No fue posible consultar la información.";

    @BeforeClass
    public static void startApi() throws IOException {
        api = ArchiveApi.start();
    }

    /** Each test starts with the app pointed at the stand-in. */
    @Before
    public void pointAtApi() {
        System.setProperty("holocausto.api", api.url());
    }

    @AfterClass
    public static void stopApi() {
        api.stop();
    }

    static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The intent that from started last: the screen on top. */
    static Intent next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        return intent;
    }

    /** Launches the screen that from started, with its intent. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = next(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return launch(type, intent);
    }

    /** Runs the main looper, where the API's answers arrive, until the condition holds. */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    static AlertDialog dialogo() {
        AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialogo.isShowing());
        return dialogo;
    }

    /** Taps a button of the dialog on screen; the dialog runs its listener from the main looper. */
    static void pulsar(int boton) {
        dialogo().getButton(boton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> texts(Activity activity, int id) {
        return Start.texts(activity.findViewById(id));
    }

    /** The launcher screen, then its button: the menu. */
    static menu abrirMenu() throws Exception {
        Activity inicio = Start.launch();
        inicio.findViewById(R.id.entrar).performClick();
        return follow(inicio, menu.class);
    }

    /** The menu, then the category image with that id: its consulta, loaded. */
    static consulta abrirConsulta(int categoria) throws Exception {
        menu menu = abrirMenu();
        menu.findViewById(categoria).performClick();
        consulta consulta = follow(menu, consulta.class);
        await(() -> consulta.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        return consulta;
    }

    /** Taps the row with that number on the first page, below its heading line, and loads detalle. */
    static detalle abrirDetalle(consulta consulta, int fila) {
        ((ViewGroup) consulta.findViewById(R.id.contenido)).getChildAt(fila).performClick();
        detalle detalle = follow(consulta, detalle.class);
        await(() -> ((ViewGroup) detalle.findViewById(R.id.contenido)).getChildCount() > 0);
        return detalle;
    }

    static galeria abrirGaleria(detalle detalle) {
        detalle.findViewById(R.id.galeria).performClick();
        galeria galeria = follow(detalle, galeria.class);
        await(() -> galeria.findViewById(R.id.buscando).getVisibility() == View.GONE);
        return galeria;
    }
}
