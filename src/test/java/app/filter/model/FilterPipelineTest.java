/*
 * Exercises the filter chain with GL calls routed through ShaderNamesShadow. Every catalog filter
 * built by SeekBarStyler.getFilter must be a real subclass, pass its intensity to every leaf and
 * look up only names its shaders declare. FilterGroup must chain the textures of its children.
 * TileFilterGroup must give each cell its own filter and let one filter be swapped for another.
 */
package app.filter.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.camera.core.filter.model.FilterRenderer;
import app.filter.catalog.FilterCatalog;
import app.util.SeekBarStyler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShaderNamesShadow.class)
public class FilterPipelineTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** One step of the chain as the renderer runs it. */
    private static void draw(QueuedFilter filter, int input) {
        // 64 x 48 is the frame that the tile test halves into 32 x 24 cells.
        filter.onOutputSizeChanged(64, 48);
        filter.setInputTexture(input);
        filter.bindFramebuffer();
    }

    /**
     * Flattens nested FilterGroups depth first into their non-group filters, so intensity can be
     * checked on each filter that does the drawing.
     */
    private static void leaves(QueuedFilter filter, List<QueuedFilter> out) {
        if (filter instanceof FilterGroup) {
            for (QueuedFilter child : ((FilterGroup) filter).filters) {
                leaves(child, out);
            }
        } else {
            out.add(filter);
        }
    }

    @Test
    public void factoryBuildsEveryCatalogFilterAndItsShadersDeclareWhatItLooksUp() {
        List<QueuedFilter> filters = new ArrayList<>();
        for (FilterCatalog.FilterDef def : FilterCatalog.presets) {
            QueuedFilter filter = SeekBarStyler.getFilter(context, def.kind);
            // Kind 0 may stay the plain QueuedFilter, while every other kind must map to a
            // subclass.
            if (def.kind != 0) {
                assertNotEquals("id " + def.kind, QueuedFilter.class, filter.getClass());
            }
            filter.setIntensity(0.3F);
            List<QueuedFilter> leaves = new ArrayList<>();
            leaves(filter, leaves);
            for (QueuedFilter leaf : leaves) {
                assertEquals("id " + def.kind, 0.3F, leaf.intensity, 0.0F);
            }
            filters.add(filter);
        }
        filters.add(new BeautyFilter(context));
        filters.add(new FilterRenderer());
        filters.add(new RenderSurface());
        for (QueuedFilter filter : filters) {
            draw(filter, 5);
        }
        SpriteRenderer sprite = new SpriteRenderer();
        sprite.draw();
        // missing gathers each lookup of a name that no attached shader declares, so an empty list
        // means every attribute and uniform asked for exists.
        assertEquals(Arrays.asList(), ShaderNamesShadow.missing);
    }

    @Test
    public void groupFeedsEachChildThePreviousOutputAndTwoInputFiltersTheGroupInput() {
        QueuedFilter first = new QueuedFilter();
        QueuedFilter second = new QueuedFilter();
        BeautyFilter.SmoothFilter mix = new BeautyFilter.SmoothFilter();
        // mix takes two inputs: the group's input as its first texture and the previous child's
        // output as its second.
        FilterGroup group = new FilterGroup(null).addFilter(first).addFilter(second).addFilter(mix);
        draw(group, 7);
        assertEquals(7, first.inputTexture);
        assertEquals(first.getTextureId(), second.inputTexture);
        assertEquals(7, mix.inputTexture);
        assertEquals(second.getTextureId(), mix.inputTexture2);
        assertNotEquals(0, mix.getTextureId());
        // The group exposes the output texture of its last child as its own.
        assertEquals(mix.getTextureId(), group.getTextureId());
    }

    @Test
    public void tilesSplitTheFrameIntoCellsAndReplaceFilterSwapsOne() {
        TileFilterGroup tiles = new TileFilterGroup();
        QueuedFilter topRight = new QueuedFilter();
        tiles.buildTiles(2, 2, new ArrayList<>(Arrays.asList(null, topRight, null, null)));
        draw(tiles, 9);
        assertEquals(32, topRight.frameWidth);
        assertEquals(24, topRight.frameHeight);
        // A cell's filter reads from the tile framebuffer's texture, not from the group input 9.
        assertEquals(tiles.tileFrameBuffer.textureId, topRight.inputTexture);
        float[] cell = new float[8];
        tiles.tileTextureBuffers.get(1).get(cell);
        // Cell 1's texture coordinates span x 0.5 to 1 and y 0.5 to 1, the quarter the test calls
        // top right.
        assertTrue(Arrays.equals(new float[]{0.5F, 0.5F, 1F, 0.5F, 0.5F, 1F, 1F, 1F}, cell));

        // The factory is called with a null context, which kind 1002 does not need in order to
        // build.
        QueuedFilter blur = SeekBarStyler.getFilter(null, 1002);
        tiles.replaceFilter(1, blur);
        assertNotSame(topRight, tiles.filters.get(1));
        draw(tiles, 9);
        // After replaceFilter and another draw, the old filter's texture id is 0, and the new one
        // takes over the 32-wide cell.
        assertEquals(0, topRight.getTextureId());
        assertEquals(32, blur.frameWidth);
    }
}
