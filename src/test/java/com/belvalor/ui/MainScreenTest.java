package com.belvalor.ui;

import com.veldavia.pickle.util.ThemePrefs;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class MainScreenTest extends AppHarness {

    @Test
    public void startShowsStoredMemosInPriorityOrder() {
        ThemePrefs.saveBooleanPref(RuntimeEnvironment.getApplication(), "sortedByPos", true);
        store("second", 1, 1000);
        store("third", 2, 3000);
        store("first", 0, 2000);

        start();

        assertEquals(Arrays.asList("first", "second", "third"), shownMessages());
    }
}
