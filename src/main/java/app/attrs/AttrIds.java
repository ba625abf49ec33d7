/*
 * Seven ids sit in viewIds and two in groupIds, each a public static field.
 */
package app.attrs;

// Attribute resource id arrays.
public abstract class AttrIds {
    public static final int[] viewIds = {0x010100b3, 0x7f040294, 0x7f040295, 0x7f040296, 0x7f0402c7, 0x7f0402d1, 0x7f0402d2};
    public static final int[] groupIds = {0x7f040284, 0x7f04042d};
}
