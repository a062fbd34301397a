/*
 * Builds small configs whose fields mark categories, sub-categories, groups and options in
 * declaration order, opens each through ScreenHarness and checks the layout by clicking rows,
 * scrolling and comparing footer pixels. Every option is a boolean that starts false, so a value
 * that turns true shows which option a click reached, and one left unchanged shows a click went
 * elsewhere. Row and side positions come from ScreenHarness.row and side, which assume one-line
 * rows.
 */
package brinerix.schlib;

import static brinerix.schlib.ScreenHarness.row;
import static brinerix.schlib.ScreenHarness.side;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import brinerix.schlib.annotations.Category;
import brinerix.schlib.annotations.ConfigOption;
import brinerix.schlib.annotations.Group;
import brinerix.schlib.annotations.SubCategory;
import brinerix.schlib.config.ManagedConfig;

class ScreenTest {
    static class MakeUpConfig extends ManagedConfig {
        /**
         * Same description text as Second, so its footer line should match the one drawn over
         * Second's side entry.
         */
        @ConfigOption(name = "Before any category", description = "The second")
        public boolean general;

        @Category(name = "Second", description = "The second")
        transient int second;

        @ConfigOption(name = "No widget for a plain String")
        public String unsupported = "left out";

        @ConfigOption(name = "First in Second")
        public boolean first;

        @ConfigOption(name = "Sent to Third", category = "Third")
        public boolean elsewhere;

        @ConfigOption(name = "Still in Second")
        public boolean still;

        /**
         * Listed right under Second, ahead of Third, although Third was first seen earlier.
         */
        @SubCategory(name = "Sub", description = "The sub", parent = "Second")
        transient int sub;

        @ConfigOption(name = "In Sub")
        public boolean inSub;

        MakeUpConfig() {
            super("schlib-test-makeup");
        }
    }

    @Test
    void categoriesInFirstSeenOrderWithSubCategoryExplicitCategoryUnsupportedFieldLeftOutAndDescriptions() throws Exception {
        MakeUpConfig config = new MakeUpConfig();
        ScreenHarness ui = new ScreenHarness(config);

        // Over a side list entry, its description shows as an option's with the same text does;
        // Third has none.
        int[] optionLine = ui.footer(200, row(0));
        assertArrayEquals(optionLine, ui.footer(50, side(1)));
        int[] subLine = ui.footer(50, side(2));
        assertFalse(Arrays.equals(optionLine, subLine));
        assertFalse(Arrays.equals(ui.footer(50, side(3)), subLine));

        // The side list: General, Second, its Sub, Third; General is shown first.
        ui.click(200, row(0));
        assertTrue(config.general);

        // Second's rows 0 and 1 are First and Still, so neither the String field nor the option
        // sent to Third took a row there.
        ui.selectSideEntry(1);
        ui.click(200, row(0));
        ui.click(200, row(1));
        assertTrue(config.first);
        assertTrue(config.still);
        assertFalse(config.elsewhere);

        ui.selectSideEntry(2);
        ui.click(200, row(0));
        assertTrue(config.inSub);

        ui.selectSideEntry(3);
        ui.click(200, row(0));
        assertTrue(config.elsewhere);
    }

    /**
     * Fifteen one-line rows make 315 px, more than the 232 px content area, so the list scrolls.
     */
    static class LongConfig extends ManagedConfig {
        @ConfigOption(name = "0") public boolean s0;
        @ConfigOption(name = "1") public boolean s1;
        @ConfigOption(name = "2") public boolean s2;
        @ConfigOption(name = "3") public boolean s3;
        @ConfigOption(name = "4") public boolean s4;
        @ConfigOption(name = "5") public boolean s5;
        @ConfigOption(name = "6") public boolean s6;
        @ConfigOption(name = "7") public boolean s7;
        @ConfigOption(name = "8") public boolean s8;
        @ConfigOption(name = "9") public boolean s9;
        @ConfigOption(name = "10") public boolean s10;
        @ConfigOption(name = "11") public boolean s11;
        @ConfigOption(name = "12") public boolean s12;
        @ConfigOption(name = "13") public boolean s13;
        @ConfigOption(name = "14") public boolean s14;

        LongConfig() {
            super("schlib-test-long");
        }
    }

    @Test
    void wheelScrollsALongCategoryUpToItsEnd() throws Exception {
        LongConfig config = new LongConfig();
        ScreenHarness ui = new ScreenHarness(config);

        // Seven notches of 12 px move the rows up by four rows of 21 px.
        ui.scroll(-7);
        // 84 px is exactly four rows, so row 0 is now s4.
        ui.click(200, row(0));
        assertTrue(config.s4);
        assertFalse(config.s0);

        // Scrolling stops once the last row is in view: 15 rows and padding in 232 px.
        ui.scroll(-20);
        // Unstopped, 20 more notches would add 240 px and push every row above the content area;
        // this point lands in s14 only because scrolling stopped at the end.
        ui.click(200, row(10) - 3);
        assertTrue(config.s14);
    }

    static class GroupConfig extends ManagedConfig {
        @Category(name = "One")
        transient int one;

        @Group(name = "A")
        transient int groupA;

        @ConfigOption(name = "In A")
        public boolean inA;

        @Group(name = "B")
        transient int groupB;

        @ConfigOption(name = "In B")
        public boolean inB;

        @SubCategory(name = "Sub", parent = "One")
        transient int sub;

        @Group(name = "C")
        transient int groupC;

        @ConfigOption(name = "In C")
        public boolean inC;

        @Category(name = "Two")
        transient int two;

        /**
         * Declared before D, so it belongs to no group and is row 0 of Two.
         */
        @ConfigOption(name = "In Two")
        public boolean inTwo;

        @Group(name = "D", expanded = true)
        transient int groupD;

        @ConfigOption(name = "In D")
        public boolean inD;

        GroupConfig() {
            super("schlib-test-groups");
        }
    }

    @Test
    void groupsClosedByAnyMarkerKeepTheirOptionsWhichTakeClicksOnlyWhileOpenAndExpandedOnesStartOpen() throws Exception {
        GroupConfig config = new GroupConfig();
        ScreenHarness ui = new ScreenHarness(config);

        // Row 0 is A's closed header and row 1 B's; opening A pushes In A into row 1.
        ui.click(200, row(0));
        ui.click(200, row(1));
        assertTrue(config.inA);

        // Once A is closed, a click where its option was reaches B's header, not the option.
        ui.click(200, row(0));
        ui.click(200, row(1));
        assertTrue(config.inA);
        ui.click(200, row(2));
        assertTrue(config.inB);

        // Side entry 1 is Sub; C holds In C, so B ended at the sub-category marker.
        ui.selectSideEntry(1);
        ui.click(200, row(0));
        ui.click(200, row(1));
        assertTrue(config.inC);

        ui.selectSideEntry(2);
        ui.click(200, row(0));
        assertTrue(config.inTwo);

        // D starts open, and its header still closes it.
        ui.click(200, row(2));
        assertTrue(config.inD);
        // With D closed nothing sits at row 2, so In D keeps its value.
        ui.click(200, row(1));
        ui.click(200, row(2));
        assertTrue(config.inD);
    }
}
