// Stand-in for Google Play services' tasks: OnCompleteListener, named as the app calls it.
package d.b.b.b.i;

public interface d_2<T> {
    /** The task completed. */
    void a(i<T> task);
}
