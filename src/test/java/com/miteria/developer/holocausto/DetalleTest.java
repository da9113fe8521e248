/*
 * Checks the detalle screen that a consulta row opens: its title, its gallery button with the file
 * count, its fields and cover, and what it shows for an id the archive lacks.
 */
package com.miteria.developer.holocausto;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class DetalleTest extends AppTest {

    @Test
    public void aPhotoShowsItsCoverFieldsAndFileCount() throws Exception {
        detalle detalle = abrirDetalle(abrirConsulta(R.id.fotografia), 1);

        assertEquals("Holocausto - Fotografías", detalle.getTitle().toString());
        assertEquals("[Fachada del Palacio 1]", texts(detalle, R.id.titulo).toString());
        // The button counts the record's files, which is three for this photo.
        assertEquals("[Ver Galería (3)]", texts(detalle, R.id.galeria).toString());
        List<String> campos = texts(detalle, R.id.contenido);
        // The fields form one text, each a label, a colon and its value followed by a blank line;
        // the rights notice is a second text.
        assertEquals("Año: 1985\n\nFecha: 1985-11-06\n\nFuente: Fototeca\n\nTipo: Fotografía\n\n", campos.get(0));
        assertEquals("Rama Judicial, República de Colombia.\n\nTodos los derechos reservados ®2019, "
                + "Prohibida su reproducción total o parcial sin autorización.", campos.get(1));
        ImageView portada = detalle.findViewById(R.id.portada);
        // A non-null drawable shows that the cover was fetched from the local server and set.
        await(() -> portada.getDrawable() != null);
    }

    @Test
    public void anExpedienteIsHeadedByItsDespacho() throws Exception {
        detalle detalle = abrirDetalle(abrirConsulta(R.id.expedientes), 1);

        // An expediente is titled by its despacho, and its button says Expedientes where a photo's
        // says Galería.
        assertEquals("[Juzgado 30 de Instrucción Criminal]", texts(detalle, R.id.titulo).toString());
        assertEquals("[Ver Expedientes (2)]", texts(detalle, R.id.galeria).toString());
        assertEquals("Despacho: Juzgado 30 de Instrucción Criminal\n\nCuaderno: Cuaderno principal\n\n"
                + "Radicado: 1985-0042\n\nFecha: 1986-02-14\n\nFolios: 250\n\nNúmero de cuaderno: 3\n\n"
                + "Observaciones: Original en buen estado\n\nTipo: Expediente\n\n", texts(detalle, R.id.contenido).get(0));
        ImageView portada = detalle.findViewById(R.id.portada);
        // The cover here comes from the app's expedientes drawable, not from a download.
        assertEquals(R.drawable.expedientes, shadowOf(portada.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aRecordTheArchiveDoesNotHoldSaysSo() {
        // Launched directly with an id that no record holds, so the server answers the detail
        // request with 404.
        detalle detalle = launch(detalle.class, new Intent().putExtra("idMaterial", 799).putExtra("material", 7));

        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(FALLO, ShadowToast.getTextOfLatestToast());
        // With nothing to count, the button shows zero files.
        assertEquals("[Ver Galería (0)]", texts(detalle, R.id.galeria).toString());
    }
}
