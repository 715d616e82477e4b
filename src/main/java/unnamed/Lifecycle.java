/*
 * Declares the start, stop, pause and resume callbacks an implementer receives.
 */
package unnamed;

public interface Lifecycle {

    public void onStart();

    public void onStop();

    public void onPause();

    public void onResume();

}
