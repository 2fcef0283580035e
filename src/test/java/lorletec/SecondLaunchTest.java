package lorletec;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 4: a second launch hands its argument to the running program. */
public class SecondLaunchTest {

    @Test
    public void aSecondLaunchQueuesItsArgumentInTheFirst() throws Exception {
        AppHarness.start();
        assertEquals(0, AppHarness.runMain("paperpal:9001,1001,1002,1003,1004,1005,1006,1007,1008,1009,1010"));
        AppHarness.waitFor("the forwarded row", () -> AppHarness.toolTips().contains("9001"));
        AppHarness.waitFor("a plural 11", () -> String.valueOf(Lorletec.window.panel.progressBar.getString()).contains("out 11 papers"));
        // a second launch with no argument has nothing to hand on and just ends
        assertEquals(0, AppHarness.runMain());
    }
}
