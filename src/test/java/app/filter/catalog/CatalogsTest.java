package app.filter.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

public class CatalogsTest {

    /** The filter strip puts a divider at each boundary, so they must rise within the strip. */
    @Test
    public void filterIdsAreUniqueAndEveryBoundaryFallsInsideTheStrip() {
        Set<Integer> ids = new HashSet<>();
        for (FilterCatalog.FilterDef filter : FilterCatalog.presets) {
            assertTrue("duplicate filter id " + filter.kind, ids.add(filter.kind));
        }
        int slots = FilterCatalog.presets.length + FilterCatalog.boundaries.length;
        int previous = -1;
        for (int boundary : FilterCatalog.boundaries) {
            assertTrue(boundary > previous && boundary < slots);
            previous = boundary;
        }
    }

    /** Kinds from 10000 up are hashtags to MaskController; the list's first row is "none" (-1). */
    @Test
    public void masksStartWithNoneAndStayBelowTheHashtagIds() {
        MaskCatalog.Mask[] masks = MaskCatalog.getAllMasks();
        assertEquals(-1, masks[0].kind);
        Set<Integer> ids = new HashSet<>();
        for (int i = 1; i < masks.length; i++) {
            assertTrue(masks[i].kind > 0 && masks[i].kind < 10000);
            assertTrue("duplicate mask id " + masks[i].kind, ids.add(masks[i].kind));
        }
    }
}
