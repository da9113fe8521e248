/*
 * Checks the galeria screen, opened either as a user does through menu, consulta and detalle, or
 * directly with an intent. The tests cover files of an expediente as buttons, photos as a grid,
 * and the empty and failed cases. They also cover opening files outside the app, with a warning
 * for some formats, and the full-screen photo with its way back. Rows are picked by number below
 * the consulta heading, so row 1 of fotografia is material 701.
 */
package com.miteria.developer.holocausto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class GaleriaTest extends AppTest {

    /**
     * Chains the screens so that each test starts on a gallery that has finished loading.
     */
    static galeria abrirGaleria(int categoria, int fila) throws Exception {
        return abrirGaleria(abrirDetalle(abrirConsulta(categoria), fila));
    }

    /**
     * Reads the dialog's body through the platform's message id, which AlertDialog uses for its
     * text.
     */
    static String mensaje(AlertDialog dialogo) {
        return ((TextView) dialogo.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void filesOfAnExpedienteAreButtons() throws Exception {
        galeria galeria = abrirGaleria(R.id.expedientes, 1);

        assertEquals("Holocausto - Expedientes", galeria.getTitle().toString());
        assertEquals("[Cantidad total: 2]", texts(galeria, R.id.cantidad).toString());
        // Each file becomes one button, labelled with its position counted from 1.
        assertEquals("[Ver Expediente 1, Ver Expediente 2]", texts(galeria, R.id.galeria).toString());
    }

    @Test
    public void photosAreAGridOfTwoARow() throws Exception {
        galeria galeria = abrirGaleria(R.id.fotografia, 1);

        assertEquals("[Cantidad total: 3]", texts(galeria, R.id.cantidad).toString());
        ViewGroup filas = galeria.findViewById(R.id.galeria);
        // Three photos at two per row give two rows: a full first row, and one photo alone in the
        // second.
        assertEquals(2, filas.getChildCount());
        assertEquals(2, ((ViewGroup) filas.getChildAt(0)).getChildCount());
        ImageView ultima = (ImageView) ((ViewGroup) filas.getChildAt(1)).getChildAt(0);
        // Waiting on the lone photo of the second row shows that its image loads too, not only the
        // first row's.
        await(() -> ultima.getDrawable() != null);
    }

    @Test
    public void aRecordWithoutFilesSaysSo() throws Exception {
        // Row 2 of prensa is a record with no files.
        galeria galeria = abrirGaleria(R.id.prensa, 2);

        assertEquals("No hay información", mensaje(dialogo()));
        // The count line switches to a not-found text, and the grid stays empty.
        assertEquals("[No se encontraron resultados]", texts(galeria, R.id.cantidad).toString());
        assertEquals(0, ((ViewGroup) galeria.findViewById(R.id.galeria)).getChildCount());
    }

    @Test
    public void aGalleryTheArchiveDoesNotHoldSaysSo() {
        // Launched directly with an id that no record holds, so the gallery request gets an error
        // status and the screen shows the failure text.
        galeria galeria = launch(galeria.class, new Intent().putExtra("idMaterial", 799).putExtra("material", 7));

        await(() -> galeria.findViewById(R.id.buscando).getVisibility() == View.GONE);
        assertEquals(FALLO, ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ViewGroup) galeria.findViewById(R.id.galeria)).getChildCount());
    }

    @Test
    public void listedFormatsWarnBeforeOpeningOthersOpenAtOnce() throws Exception {
        galeria galeria = abrirGaleria(R.id.expedientes, 1);
        ViewGroup botones = galeria.findViewById(R.id.galeria);
        String doc = api.url() + "archivos/expediente.doc";

        botones.getChildAt(0).performClick();
        // The first button is a doc file, which asks before opening.
        assertTrue(mensaje(dialogo()).contains("archivos con extensión (doc)"));
        pulsar(DialogInterface.BUTTON_POSITIVE);
        Intent navegador = next(galeria);
        // Accepting hands the file's URL to an outside viewer through an ACTION_VIEW intent.
        assertEquals(Intent.ACTION_VIEW, navegador.getAction());
        assertEquals(doc, navegador.getDataString());

        botones.getChildAt(0).performClick();
        pulsar(DialogInterface.BUTTON_NEGATIVE);
        // Declining starts nothing; the ruta text appears instead, with the file's URL under a
        // heading.
        assertNull(shadowOf(galeria).getNextStartedActivity());
        assertEquals(View.VISIBLE, galeria.findViewById(R.id.ruta).getVisibility());
        assertEquals("Ruta del material seleccionado: \n\n" + doc, ((TextView) galeria.findViewById(R.id.ruta)).getText().toString());

        botones.getChildAt(1).performClick();
        // The pdf opens at once. The intent is sent, and the latest dialog, the one dismissed
        // before, is not showing.
        assertEquals(api.url() + "archivos/expediente.pdf", next(galeria).getDataString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aPhotoOpensFullScreenAndMovesWithinTheGallery() throws Exception {
        galeria galeria = abrirGaleria(R.id.fotografia, 1);

        ((ViewGroup) ((ViewGroup) galeria.findViewById(R.id.galeria)).getChildAt(0)).getChildAt(1).performClick();
        // Tapping the second photo of the first row finishes the gallery and starts fullscreen.
        assertTrue(galeria.isFinishing());
        fullscreen fullscreen = follow(galeria, fullscreen.class);
        assertEquals(api.url() + "archivos/foto2.png", fullscreen.getIntent().getStringExtra("galeria"));
        // fullscreen finds the tapped URL among the gallery's photos, and foto2 is at index 1.
        assertEquals(1, (int) fullscreen.posicion);
        ImageView foto = fullscreen.findViewById(R.id.foto);
        await(() -> foto.getDrawable() != null);

        View siguiente = fullscreen.findViewById(R.id.siguiente);
        View anterior = fullscreen.findViewById(R.id.anterior);
        siguiente.performClick();
        assertEquals(2, (int) fullscreen.posicion);
        siguiente.performClick();
        // With three photos the last index is 2, so a second tap on siguiente stays there.
        assertEquals(2, (int) fullscreen.posicion);
        anterior.performClick();
        anterior.performClick();
        anterior.performClick();
        // Three taps back from index 2 stop at 0 instead of going below it.
        assertEquals(0, (int) fullscreen.posicion);

        fullscreen.onBackPressed();
        assertTrue(fullscreen.isFinishing());
        // Back reopens the gallery of the same material, 701. It carries the type, the cover and
        // the empty search text, so that gallery can load again.
        galeria otra = follow(fullscreen, galeria.class);
        assertEquals(701, otra.getIntent().getIntExtra("idMaterial", 0));
        assertEquals(7, otra.getIntent().getIntExtra("material", 0));
        assertEquals(api.url() + "archivos/foto1.png", otra.getIntent().getStringExtra("portadaPrincipal"));
        assertEquals("", otra.getIntent().getStringExtra("buscarText"));
    }
}
