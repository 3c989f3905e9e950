/*
 * Starts the manifest's application under Robolectric and checks that the environment settings it
 * loaded name the GOOGLE SKU and that its plugin manager exists with no plugins.
 */
package com.evtetec.mobilenetwork.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void applicationDecryptsSettingsAndMakesPluginManager() {
        MobileNetworkApplication app = (MobileNetworkApplication) RuntimeEnvironment.getApplication();
        EnvironmentManager environment = EnvironmentManager.getInstance();
        // The SKU arrives upper case, and isSKU matches that form.
        assertEquals("GOOGLE", environment.getSKU());
        assertTrue(environment.isSKU("GOOGLE"));
        assertEquals("{\"Plugins\": []}", environment.getSKUPluginManifestJson());
        assertNotNull(app.getPluginManager());
        // The manifest JSON above lists no plugins, so the manager holds none.
        assertTrue(app.getPluginManager().mPlugins.isEmpty());
    }
}
