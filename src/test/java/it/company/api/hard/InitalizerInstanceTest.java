/*
 * Checks that replaceHostInUrl swaps only the host, keeping user info, port, escaped path, query
 * and fragment.
 */
package it.company.api.hard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.net.URISyntaxException;

import org.junit.Test;

public class InitalizerInstanceTest {

    @Test
    public void replaceHostInUrlKeepsEverythingButTheHost() throws Exception {
        assertEquals("https://user@new.example.org:8443/a/b%20c?x=1&y=%26#frag",
                InitalizerInstance.Companion.replaceHostInUrl("https://user@old.example.com:8443/a/b%20c?x=1&y=%26#frag", "new.example.org"));
        // The space makes the URI constructor fail on the input, before any host is replaced, so
        // the exception comes from parsing.
        assertThrows(URISyntaxException.class, () -> InitalizerInstance.Companion.replaceHostInUrl("https://bad host/", "new.example.org"));
    }
}
