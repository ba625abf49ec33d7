// Stand-in for the native-templates style holder (default style only).
package com.google.android.ads.nativetemplates;

public class NativeTemplateStyle {
}
