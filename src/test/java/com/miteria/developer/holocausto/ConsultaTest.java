/*
 * Checks the consulta list screen, reached through the menu as AppTest drives it, against the
 * local archive server. That server's /Buscado/ answers ten materials a page with a total count.
 * The tests cover the first page of a type, the extra lines of expedientes, searching, paging on
 * scroll, dropping a stale page after a new search, failures, and opening a record. texts gives a
 * heading line first, then two texts per material: a numbered title and its fields.
 */
package com.miteria.developer.holocausto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.List;

import standin.ArchiveApi;

public class ConsultaTest extends AppTest {

    @Test
    public void novedadesListTheFirstPageOfTheType() throws Exception {
        consulta consulta = abrirConsulta(R.id.fotografia);

        assertEquals("Holocausto - Fotografías", consulta.getTitle().toString());
        // Ten of the type's twelve photos fit on the first page, so the count reads 10 de 12.
        assertEquals("[Cantidad total 10 de 12]", texts(consulta, R.id.resultado).toString());
        List<String> filas = texts(consulta, R.id.contenido);
        assertEquals("Novedades de Fotografía", filas.get(0));
        assertEquals("1. Fachada del Palacio 1", filas.get(1));
        assertEquals("\nFuente: Fototeca\nFecha: 1985-11-06", filas.get(2));
        // Material n's title sits at index 2n - 1, after the heading and the n - 1 pairs before
        // it, so material 10 lands at 19.
        assertEquals("10. Fachada del Palacio 10", filas.get(19));
    }

    @Test
    public void expedientesShowTheirDespachoAndCuaderno() throws Exception {
        consulta consulta = abrirConsulta(R.id.expedientes);

        List<String> filas = texts(consulta, R.id.contenido);
        assertEquals("Novedades de Expedientes", filas.get(0));
        assertEquals("1. Juzgado 30 de Instrucción Criminal", filas.get(1));
        // An expediente's second text shows its cuaderno and that cuaderno's number, where a photo
        // shows its source and date.
        assertEquals("\nCuaderno: Cuaderno principal\n\n Número de Cuaderno: 3", filas.get(2));
    }

    @Test
    public void searchRestartsTheListWithItsMatches() throws Exception {
        consulta consulta = abrirConsulta(R.id.fotografia);

        buscar(consulta, "palacio");
        List<String> filas = texts(consulta, R.id.contenido);
        // Four photos match and are numbered again from 1. The list holds the heading and four
        // pairs, 1 + 4 × 2 = 9 texts, with the fourth title at index 7.
        assertEquals("Resultados encontrados: 4", filas.get(0));
        assertEquals("1. Fachada del Palacio 1", filas.get(1));
        assertEquals("4. Fachada del Palacio 10", filas.get(7));
        assertEquals(9, filas.size());
        assertEquals("[Cantidad total 4 de 4]", texts(consulta, R.id.resultado).toString());

        buscar(consulta, "ninguna coincidencia");
        // With no match only the heading remains, and both counts fall to zero.
        assertEquals("[Resultados encontrados: 0]", texts(consulta, R.id.contenido).toString());
        assertEquals("[Cantidad total 0 de 0]", texts(consulta, R.id.resultado).toString());
    }

    /**
     * Types the text and taps buscar, then waits for the spinner to hide, which shows that the
     * answer was drawn.
     */
    private static void buscar(consulta consulta, String texto) {
        ((EditText) consulta.findViewById(R.id.inputBuscar)).setText(texto);
        consulta.findViewById(R.id.buscar).performClick();
        await(() -> consulta.findViewById(R.id.progressBar).getVisibility() == View.GONE);
    }

    @Test
    public void scrollingToTheBottomAppendsTheNextPage() throws Exception {
        consulta consulta = abrirConsulta(R.id.fotografia);

        // A user who scrolls on before the page arrives asks for it once.
        desplazar(consulta);
        desplazar(consulta);
        // The page number is 2 and not 3, because the second scroll asked for nothing while the
        // first scroll's page was pending.
        assertEquals(2, (int) consulta.pagina);
        // The count reaching 12 de 12 shows that the second page, holding two photos, was
        // appended.
        await(() -> texts(consulta, R.id.resultado).toString().equals("[Cantidad total 12 de 12]"));
        List<String> filas = texts(consulta, R.id.contenido);
        // The first page filled indices 0 to 20, so the second page's heading comes at 21 and
        // carries the running total of 12.
        assertEquals("Resultados encontrados: 12", filas.get(21));
        // The last title sits one before the end, because its fields text follows it.
        assertEquals("12. Plaza de Bolívar 12", filas.get(filas.size() - 2));
    }

    /** Scrolls the list to its bottom. */
    private static void desplazar(consulta consulta) {
        ScrollView scroll = consulta.findViewById(R.id.scrollConsulta);
        scroll.fullScroll(View.FOCUS_DOWN);
        // Android tells the scroll listeners when it draws the window, which Robolectric never
        // does: dispatch the change as that draw would.
        ReflectionHelpers.callInstanceMethod(scroll.getViewTreeObserver(), "dispatchOnScrollChanged");
    }

    @Test
    public void aNewSearchDropsThePageThatTheOldOneAskedFor() throws Exception {
        consulta consulta = abrirConsulta(R.id.fotografia);

        // This scroll asks for page 2 of the unfiltered list, and the search starts before that
        // answer can be drawn.
        desplazar(consulta);
        buscar(consulta, "palacio");
        // Time for the old page's answer to arrive, too.
        long hasta = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > hasta);
        // Still 4 of 4 with nine texts, so the late page 2 was not added to the search results.
        assertEquals("[Cantidad total 4 de 4]", texts(consulta, R.id.resultado).toString());
        assertEquals(9, texts(consulta, R.id.contenido).size());
    }

    @Test
    public void aFailedPageHidesTheSpinnerAndIsAskedForAgain() throws Exception {
        // An error status, on the first page.
        HttpServer error = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path answers 500 with no body; port 0 lets the system choose a free port.
        error.createContext("/", exchange -> exchange.sendResponseHeaders(500, -1));
        error.start();
        System.setProperty("holocausto.api", "http://127.0.0.1:" + error.getAddress().getPort() + "/");
        // abrirConsulta returns only after the spinner hides, so reaching the next line already
        // shows that a failed first page hides it.
        abrirConsulta(R.id.fotografia);
        error.stop(0);
        assertEquals(FALLO, ShadowToast.getTextOfLatestToast());

        // No answer, on the second page: the next scroll asks for that page again.
        ArchiveApi caido = ArchiveApi.start();
        // This server answers the first page and is then stopped, so page 2 gets no answer at all
        // rather than an error status.
        System.setProperty("holocausto.api", caido.url());
        consulta consulta = abrirConsulta(R.id.fotografia);
        caido.stop();
        ShadowToast.reset();
        desplazar(consulta);
        await(() -> consulta.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals(FALLO, ShadowToast.getTextOfLatestToast());
        // pagina stays at 1 after the failure, so the next scroll asks for page 2 again instead of
        // skipping it.
        assertEquals(1, (int) consulta.pagina);
    }

    @Test
    public void aRowOpensItsRecord() throws Exception {
        consulta consulta = abrirConsulta(R.id.fotografia);

        // Child 2 of contenido is the second material, since child 0 is the heading. Its id 702
        // and type 7 travel in the intent, along with its cover as a URL on the local server.
        detalle detalle = abrirDetalle(consulta, 2);
        Intent intent = detalle.getIntent();
        assertEquals(702, intent.getIntExtra("idMaterial", 0));
        assertEquals(7, intent.getIntExtra("material", 0));
        assertEquals(api.url() + "archivos/foto2.png", intent.getStringExtra("portadaPrincipal"));
        // No search was typed, so buscarText arrives empty, not null.
        assertEquals("", intent.getStringExtra("buscarText"));
        assertTrue(texts(detalle, R.id.titulo).contains("Plaza de Bolívar 2"));
    }
}
