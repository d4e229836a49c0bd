// Stand-in for Google Play services' tasks: Task, named as the app calls it. The stand-ins'
// tasks have already completed successfully when they are handed out.
package d.b.b.b.i;

public class i<T> {
    /** Adds a listener, called at once since the task has completed. */
    public i<T> b(d_2<T> listener) {
        listener.a(this);
        return this;
    }

    /** Whether the task succeeded. */
    public boolean n() {
        return true;
    }
}
