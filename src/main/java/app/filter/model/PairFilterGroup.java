/*
 * Two-filter chain built from four shader sources. The first filter renders the group input, the
 * second renders the first's output, and the second's framebuffer holds the group output.
 */
package app.filter.model;

public class PairFilterGroup extends FilterGroup {
    public QueuedFilter second;
    public QueuedFilter first;

    public PairFilterGroup(String firstVertexShader, String firstFragmentShader, String secondVertexShader, String secondFragmentShader) {
        super(null);
        this.addFilter(this.first = new QueuedFilter(firstVertexShader, firstFragmentShader));
        this.addFilter(this.second = new QueuedFilter(secondVertexShader, secondFragmentShader));
    }
}
