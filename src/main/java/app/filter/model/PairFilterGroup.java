package app.filter.model;

import java.util.List;

public class PairFilterGroup extends FilterGroup {
    public ShaderSourcePair second;
    public ShaderSourcePair first;

    public PairFilterGroup(String firstVertexShader, String firstFragmentShader, String secondVertexShader, String secondFragmentShader) {
        super((List)null);
        // first renders before second; second, added last, supplies the group's output texture.
        this.addFilter(this.first = new ShaderSourcePair(firstVertexShader, firstFragmentShader));
        this.addFilter(this.second = new ShaderSourcePair(secondVertexShader, secondFragmentShader));
    }
}
