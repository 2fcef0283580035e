package lorletec;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 4: a second launch hands its argument to the running program. */
public class SecondLaunchTest {

    @Test
    public void aSecondLaunchQueuesItsArgumentInTheFirst() throws Exception {
        AppHarness.start();
        assertEquals(0, AppHarness.runMain("paperpal:9001"));
        AppHarness.waitFor("the forwarded row", () -> AppHarness.toolTips().contains("9001"));
    }
}
