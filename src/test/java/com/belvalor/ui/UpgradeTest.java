/*
 * Writes a schema-version-0 store file, starts the app and checks that the upgrade numbers memo
 * priorities by ascending time stamp. It also checks that a tag's memo list comes out empty. After
 * priorities are changed and the app restarted, the stored priorities decide the order, not the
 * time stamps.
 */
package com.belvalor.ui;

import com.veldavia.pickle.data.model.Tag;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import io.realm.Realm;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

public class UpgradeTest extends AppHarness {
    /**
     * Each row's values follow this column order; there is no priority column, which the upgrade
     * has to add.
     */
    private static final String MEMO_FIELDS = "class\tMemo\tid=String\tmessage=String\ttype=int\timage=String"
            + "\ttimeStamp=Date\tlistTag=list:Tag\tyoutubeUrl=String\tyoutubeVid=String\togOriginalUrl=String"
            + "\togImageUrl=String\togTitle=String\togDescription=String\togUrl=String";

    @Test
    public void schemaZeroDataIsMigratedAndNumberedByTimeStamp() throws Exception {
        // A file the first version wrote: memos without priority, tags without their memo list.
        Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "default.realm").toPath(), String.join("\n",
                "schemaVersion\t0",
                MEMO_FIELDS,
                "row\tm1\tlater #work\t0\t\\N\t3000\twork|\t\\N\t\\N\t\\N\t\\N\t\\N\t\\N\t\\N",
                "row\tm2\tearliest\t0\t\\N\t1000\t\t\\N\t\\N\t\\N\t\\N\t\\N\t\\N\t\\N",
                "row\tm3\tmiddle #work\t0\t\\N\t2000\twork|\t\\N\t\\N\t\\N\t\\N\t\\N\t\\N\t\\N",
                "class\tTag\ttag=String\tcount=int",
                "row\twork\t2",
                "").getBytes(StandardCharsets.UTF_8));

        start();

        // Time stamps 1000, 2000 and 3000 give this order, not the file's row order m1, m2, m3.
        assertEquals(asList("earliest", "middle #work", "later #work"), shownMessages());
        assertEquals(asList(0, 1, 2), asList(memo("earliest").getPriority(), memo("middle #work").getPriority(),
                memo("later #work").getPriority()));
        Tag work = Realm.getDefaultInstance().where(Tag.class).equalTo("tag", "work").findFirst();
        // The stored tag row has count 2, yet its memo list is empty after the upgrade.
        assertEquals(0, work.getListMemo().size());

        // A later start keeps the stored order, even against the time stamps.
        Realm realm = Realm.getDefaultInstance();
        // Swaps the outer priorities to earliest=2 and later=0, with middle still 1, so the
        // restart must not renumber them by time.
        realm.beginTransaction();
        memo("earliest").setPriority(2);
        memo("later #work").setPriority(0);
        realm.commitTransaction();
        restart();

        assertEquals(asList("later #work", "middle #work", "earliest"), shownMessages());
    }
}
