/*
 * Checks that loading the mod through ExampleHost creates exactly two entry points, Schlib then
 * SchlibClient, in that order.
 */
package brinerix.schlib;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import brinerix.schlib.example.ExampleHost;

class ModLoadTest {
    @Test
    void entryPointsNamedInFabricModJsonAreCreatedAndRun() throws Exception {
        List<Object> entrypoints = ExampleHost.loadMod();
        assertEquals(List.of(Schlib.class, SchlibClient.class), entrypoints.stream().map(Object::getClass).toList());
    }
}
