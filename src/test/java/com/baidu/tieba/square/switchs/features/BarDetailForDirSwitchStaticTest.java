/*
 * Checks that loading the switch Static class registers the bar_detail feature switch with type 0.
 * Also checks that the first-directory activity config puts its second constructor argument into
 * its intent as the st_type extra.
 */
package com.baidu.tieba.square.switchs.features;

import static org.junit.Assert.assertEquals;

import com.baidu.adp.lib.featureswitch.SwitchManager;
import com.baidu.tieba.square.data.BarFolderFirstDirActivityConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BarDetailForDirSwitchStaticTest {
    @Test
    public void loadingRegistersSwitchAndConfigCarriesStType() throws Exception {
        // The registration happens when the class initialises.
        Class.forName(BarDetailForDirSwitchStatic.class.getName());
        assertEquals(0, SwitchManager.getInstance().findType("bar_detail"));
        BarFolderFirstDirActivityConfig config = new BarFolderFirstDirActivityConfig(RuntimeEnvironment.getApplication(), "square");
        assertEquals("square", config.getIntent().getStringExtra("st_type"));
    }
}
