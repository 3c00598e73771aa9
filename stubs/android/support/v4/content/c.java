// Stand-in for a support-library type that InterstitialHelperBase names in a field declaration only.
package android.support.v4.content;

public class c {
}
