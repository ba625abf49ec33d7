// Stand-in for the User Messaging Platform consent request parameters (defaults only).
package com.google.android.ump;

public class ConsentRequestParameters {
}
