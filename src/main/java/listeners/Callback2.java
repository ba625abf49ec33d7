/*
 * Single-method callback interface whose onResult takes no arguments and returns nothing.
 */
package listeners;

public interface Callback2 {
    void onResult();

}
