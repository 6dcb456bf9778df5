/*
 * Sorts a mixed list of file names with the comparator's shared instance and checks the complete
 * order it produces.
 */
package cn.hutool.core.comparator;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class WindowsExplorerStringComparatorTest {

    @Test
    public void sortsAsAFileExplorer() {
        List<String> names = new ArrayList<>(Arrays.asList(
                "b.txt", "a10", "1", "A2", "a 1", "01", "a1.txt", "001", "a1"));
        names.sort(WindowsExplorerStringComparator.INSTANCE);
        // Numbers compare by value, so 2 comes before 10. Equal values order by leading zeros,
        // "001" first. Letter case is ignored (A2 sits among the a-names), and "a 1" comes before
        // "a1".
        assertEquals(Arrays.asList(
                "001", "01", "1", "a 1", "a1", "a1.txt", "A2", "a10", "b.txt"), names);
    }
}
