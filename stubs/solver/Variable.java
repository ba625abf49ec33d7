// Stand-in for ConstraintLayout's solver SolverVariable: its nine strength values and its name.
package solver;

public final class Variable {
    public final float[] strengths = new float[9];
    public String name;

    @Override
    public String toString() {
        return name == null ? "Variable" : name;
    }
}
